/*
 * Backs a RecyclerView of header, option and footer rows. Each item's getViewType value serves
 * both as the view type and as the layout resource to inflate. After a whole-list or single-item
 * update, the adapter checks the last item and caches it with its index when it is a footer. The
 * progress and submit setters then change that cached footer in place and redraw only its row.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.ui.common.views.BaseViewHolder;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class SNAUpgradeOptionsAdapter extends RecyclerView.Adapter<BaseViewHolder<UpgradeOptionItem>> {

    private List<UpgradeOptionItem> mDataList = new ArrayList<>();
    private Picasso mPicasso;
    /**
     * Index of the cached footer; it means something only while mOptionsFooterItem is non-null.
     */
    private int mFooterIndex;
    private UpgradeOptionFooter mOptionsFooterItem;

    public SNAUpgradeOptionsAdapter(Picasso picasso) {
        mPicasso = picasso;
    }

    @Override
    public BaseViewHolder<UpgradeOptionItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is a layout resource id, so it is inflated directly; any id other than the
        // header and option layouts gets a footer holder.
        View view = inflater.inflate(viewType, parent, false);

        BaseViewHolder<UpgradeOptionItem> baseViewHolder;

        if (viewType == R.layout.sna_upgrade_option_header_layout) {
            baseViewHolder = new UpgradeOptionsHeaderViewHolder(view, mPicasso);
        } else if (viewType == R.layout.layout_upgrade_option_layout) {
            baseViewHolder = new UpgradeOptionViewHolder(view, mPicasso);
        } else {
            baseViewHolder = new UpgradeOptionFooterViewHolder(view);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<UpgradeOptionItem> holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getViewType();
    }

    public void notifyData(List<UpgradeOptionItem> dataList) {
        // A null list is ignored. The caller's list object itself is kept, so later
        // notifyData(item) calls write into that same list.
        if (dataList != null) {
            // 1. Data list
            mDataList = dataList;
            findFooterItem();
            // 2. Notify changes
            notifyDataSetChanged();
        }
    }

    private void findFooterItem() {
        // Needs a non-empty list, because the last index is read unconditionally. When the last
        // item is not a footer, the footer and index found earlier are kept.
        int footerIndex = mDataList.size() - 1;
        if (mDataList.get(footerIndex) instanceof UpgradeOptionFooter) {
            mOptionsFooterItem = (UpgradeOptionFooter) mDataList.get(footerIndex);
            mFooterIndex = footerIndex;
        }
    }

    public void notifyData(UpgradeOptionItem item) {
        if (item != null) {
            // The item's own getPosition must be a valid index in the current list; set replaces
            // the entry and never inserts.
            mDataList.set(item.getPosition(), item);
            findFooterItem();
            notifyItemChanged(item.getPosition());
        }
    }

    public void notifyData(int position) {
        notifyItemChanged(position);
    }

    public void setProgressBarVisibility(boolean visibility) {
        if (mOptionsFooterItem != null) {
            // The footer's checked flag drives its progress bar. A redraw happens only on a real
            // change or when the flag is still null. For example, false on a null flag sets it and
            // redraws, and a second false does nothing.
            if (mOptionsFooterItem.getChecked() == null || mOptionsFooterItem.getChecked() != visibility) {
                mOptionsFooterItem.setChecked(visibility);
                notifyItemChanged(mFooterIndex);
            }
        }

    }

    public void setEnableSubmitButton(boolean isENabled) {
        if (mOptionsFooterItem != null) {
            if (mOptionsFooterItem.getEnabled() == null || isENabled != mOptionsFooterItem.getEnabled()) {
                mOptionsFooterItem.setEnabled(isENabled);
                notifyItemChanged(mFooterIndex);
            }
        }
    }

    public boolean isProgressBarVisible() {
        // A null flag counts as hidden.
        return mOptionsFooterItem != null && Boolean.TRUE.equals(mOptionsFooterItem.getChecked());
    }

}
