/*
 * Renders the presenter's flat list of header and spa entries in a RecyclerView and gives the same
 * list to the sticky-header layout manager. Each entry's type number picks the row layout: 0
 * inflates a section header and 1 a spa card. Rows show nothing until updateAdapterData supplies a
 * list, which replaces the whole data set. Spa rows get the screen's view so their clicks can
 * reach the fragment.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.in_stay.spa.SpaContract;
import com.draneria.spg.R;

import java.util.List;

public class SpaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler {
    /**
     * Null until the first updateAdapterData call; onBindViewHolder reads it without a check,
     * which is safe only because getItemCount reports zero while it is null.
     */
    private List<SpaListItem> mSpaBaseItemList;
    private Context mContext;
    private SpaContract.View mView;

    public SpaAdapter(Context context, SpaContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The cases match the type numbers SpaPresenter assigns to headers and spa rows.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.property_details_landing_page_header_view, parent, false);
                viewHolder = new SpaHeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.category_info_spa_landing_page_item, parent, false);
                // Spa cards receive the context for resources and the view for click handling.
                viewHolder = new SpaItemViewHolder(mContext, mView, view);
                break;
            default:
                viewHolder = new SpaItemViewHolder(mContext, mView, null);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // RecyclerView binds only positions below getItemCount, so this lookup stays within
            // the list.
            SpaListItem spaBaseItem = mSpaBaseItemList.get(position);
            if (spaBaseItem != null) {
                // Holder class and item class correspond because both come from the same item's
                // type, so the casts below match; the header title depends on the section, with
                // ON_PROPERTY and NEARBY each picking a different string resource.
                if (holder instanceof SpaHeaderViewHolder) {
                    ((SpaHeaderViewHolder) holder).bindData(((SpaHeaderItem) spaBaseItem).getSection() == SpaHeaderItem.Section.ON_PROPERTY ?
                            mContext.getString(R.string.hotel_info_dining_at_this_hotel) : mContext.getString(R.string.hotel_info_dining_nearby));
                } else if (holder instanceof SpaItemViewHolder) {
                    ((SpaItemViewHolder) holder).bindData(((SpaItem) spaBaseItem).getSpa());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so no binding happens before data arrives.
        return mSpaBaseItemList != null && !mSpaBaseItemList.isEmpty() ? mSpaBaseItemList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Integer viewType = getPropertyDetailsItemType(position);

        // Falls back to the RecyclerView default type when no item exists at that position.
        return (viewType != null) ? viewType : super.getItemViewType(position);
    }

    private Integer getPropertyDetailsItemType(int position) {
        SpaListItem spaListItem = getSpaBaseItemByPosition(position);
        return (spaListItem != null) ? Integer.valueOf(spaListItem.getType()) : null;
    }

    private SpaListItem getSpaBaseItemByPosition(int position) {
        // Returns null for positions past the end instead of throwing.
        return (mSpaBaseItemList != null && !mSpaBaseItemList.isEmpty() && position < mSpaBaseItemList.size()) ?
                mSpaBaseItemList.get(position) : null;
    }

    public void updateAdapterData(List<SpaListItem> spaBaseItemList) {
        // Keeps the caller's list reference and redraws every row; later changes to that list
        // appear only after another notify.
        mSpaBaseItemList = spaBaseItemList;
        notifyDataSetChanged();
    }

    @Override
    public List<?> getAdapterData() {
        // Returns the live list, so the sticky-header layout manager sees the same entries,
        // including the SpaHeaderItem objects that implement StickyHeader.
        return mSpaBaseItemList;
    }
}
