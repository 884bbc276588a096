/*
 * Backs a RecyclerView grid of picker items, with an optional mass-select cell at position 0 that
 * shifts every item down one position. View types pick the mass-select holder or an image-only or
 * titled holder, and binding reads the image, title and content description from each item. Holder
 * clicks flow through onBrandSelectionNotifyAdapter to the fragment listener. Turning on mass
 * select also pauses selection in the shared MultiSelector. notifyAdapterDataSetChanged sets the
 * selector's maximum selection count to the number of items.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class GridPickerAdapter<T extends GridPickerItem> extends RecyclerView.Adapter<BaseImageGridPickerViewHolder> implements BaseImageGridPickerViewHolder.OnViewHolderClickListener {

    private static final String TAG = GridPickerAdapter.class.getSimpleName();

    private MultiSelector mMultiSelector;
    /**
     * The list is kept by reference; call notifyAdapterDataSetChanged after changing it.
     */
    private ArrayList<T> mItemProviders;
    private boolean mHasMassSelectOption;
    private boolean mHasTitles;

    private String mCustomSelectAllText;

    /**
     * These values come from getItemViewType and are switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_MASS_SELECT = 0;
    private final int VIEW_TYPE_DEFAULT = 1;
    private OnAdapterClickListener mOnBrandSelectionNotifyFragment;

    public GridPickerAdapter(MultiSelector multiSelector, ArrayList<T> itemProviders, OnAdapterClickListener brandSelectionNotifyFragment) {
        mMultiSelector = multiSelector;
        mItemProviders = itemProviders;
        mHasMassSelectOption = false;
        mHasTitles = false;
        mOnBrandSelectionNotifyFragment = brandSelectionNotifyFragment;
    }

    @Override
    public BaseImageGridPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MASS_SELECT:
                View massSelectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picker_mass_select, parent, false);
                return new MassSelectGridPickerViewHolder(massSelectView, mMultiSelector);
            case VIEW_TYPE_DEFAULT:
                // The layout for the default type depends on mHasTitles when the holder is
                // created. Set titles before any holder is created, because binding casts to the
                // titled holder whenever titles are on.
                if (!mHasTitles) {
                    View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picker_image_only, parent, false);
                    return new ImageGridPickerViewHolder(imageView, mMultiSelector);
                } else {
                    View imageAndTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picker_image_and_title, parent, false);
                    return new TitledImageGridPickerViewHolder(imageAndTitleView, mMultiSelector);
                }
            default:
                View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picker_image_only, parent, false);
                return new ImageGridPickerViewHolder(imageView, mMultiSelector);
        }
    }

    @Override
    public void onBindViewHolder(BaseImageGridPickerViewHolder holder, int position) {

        // Set again on each bind so that a recycled holder reports its clicks to this adapter.
        holder.setOnBrandSelectionNotifyAdapter(this);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_MASS_SELECT:

                // With no custom text, the mass-select cell is not bound at all and keeps its
                // layout text and its previous activated state.
                if (StringUtils.isNotEmpty(mCustomSelectAllText)) {
                    ((MassSelectGridPickerViewHolder) holder).bindView(mCustomSelectAllText);
                    if (holder.mHolderView != null && holder.mHolderView.getContext() != null && AppUtils.isTouchExplorationEnabled(holder.mHolderView.getContext())) {
                        ((MassSelectGridPickerViewHolder) holder).itemView.setContentDescription(mCustomSelectAllText);
                        // Labels the accessibility click action, which is set only while touch
                        // exploration is on.
                        AccessibilityUtils.setClickActionLabel(((MassSelectGridPickerViewHolder) holder).itemView, "Unselect");
                    }
                }

                break;

            case VIEW_TYPE_DEFAULT:

                // Subtracts the mass-select row: with it on, adapter position 3 reads item 2, and
                // without it position 3 reads item 3.
                int providerPos = position - (mHasMassSelectOption ? 1 : 0);
                // A null item leaves the recycled holder showing its previous content.
                if(mItemProviders.get(providerPos) != null){

                    if (!mHasTitles) {
                        ((ImageGridPickerViewHolder) holder).bindView(mItemProviders.get(providerPos).getImage());
                        if (!TextUtils.isEmpty(mItemProviders.get(providerPos).getContentDescription()) && holder.mHolderView != null && holder.mHolderView.getContext() != null && AppUtils.isTouchExplorationEnabled(holder.mHolderView.getContext())) {
                            ((ImageGridPickerViewHolder) holder).itemView.setContentDescription(mItemProviders.get(providerPos).getContentDescription());
                            AccessibilityUtils.setClickActionLabel(((ImageGridPickerViewHolder) holder).itemView, "Select");
                        }
                    } else {
                        ((TitledImageGridPickerViewHolder) holder).bindView(mItemProviders.get(providerPos).getImage(), mItemProviders.get(providerPos).getTitle());
                    }
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell when mass select is on; for example, 5 items give 6.
        return mItemProviders.size() + (mHasMassSelectOption ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_DEFAULT;

        // Only position 0, and only with mass select on, has the mass-select type.
        if (mHasMassSelectOption)
            switch (position) {
                case 0:
                    viewType = VIEW_TYPE_MASS_SELECT;
                    break;
            }

        return viewType;
    }

    public boolean isHasMassSelectOption() {
        return mHasMassSelectOption;
    }

    /**
     * Also pauses or resumes selection in the shared selector; the item count changes by one, so
     * the view needs a data-set notification afterwards.
     */
    public void setHasMassSelectOption(boolean hasMassSelectOption) {
        mHasMassSelectOption = hasMassSelectOption;
        mMultiSelector.setSelectionPaused(mHasMassSelectOption);
    }

    public boolean isHasTitles() {
        return mHasTitles;
    }

    public void setHasTitles(boolean hasTitles) {
        mHasTitles = hasTitles;
    }


    public String getCustomSelectAllText() {
        return mCustomSelectAllText;
    }

    public void setCustomSelectAllText(String customSelectAllText) {
        mCustomSelectAllText = customSelectAllText;
    }


    @Override
    public void onBrandSelectionNotifyAdapter(int position) {
        if (mOnBrandSelectionNotifyFragment != null)
            mOnBrandSelectionNotifyFragment.onBrandSelectionNotifyFragment(position);
    }

    public void notifyAdapterDataSetChanged() {
        notifyDataSetChanged();
        // The maximum excludes the mass-select row: with 5 items it is 5, although getItemCount
        // returns 6.
        mMultiSelector.setMaxSelectionCount(mItemProviders.size());
    }

    public interface OnAdapterClickListener {
        void onBrandSelectionNotifyFragment(int position);
    }
}
