/*
 * Feeds a RecyclerView of dining rows built from a list of DiningItem entries, where each entry
 * reports its own view type. Type 0 inflates a section header bound to a DiningHeaderViewHolder,
 * and type 1 inflates a restaurant row bound to a DiningItemViewHolder. The list is supplied later
 * through updateAdapterData, so until then the adapter reports zero items. The same list is
 * exposed through getAdapterData to the sticky-header layout manager that the fragment builds with
 * this adapter, so headers and rows sit on the same positions for both. Row holders receive the
 * fragment's DiningContract.View so that their clicks reach it.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.DiningContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.DiningItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.HeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.RestaurantItem;
import com.draneria.spg.R;

import java.util.List;

public class DiningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {

    /**
     * View type values. Each DiningItem's getType must return one of them, because
     * onBindViewHolder casts the item to the class that matches the holder created for that type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private DiningContract.View mView;

    /**
     * Held by reference and null until updateAdapterData is first called.
     */
    private List<DiningItem> mDiningBaseItemList;

    public DiningAdapter(Context context, DiningContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_HEADER:
                headerView = inflater.inflate(R.layout.property_details_landing_page_header_view, parent, false);
                viewHolder = new DiningHeaderViewHolder(headerView);
                break;

            case TYPE_ITEM:
                View view
                        = inflater.inflate(R.layout.dining_item_row, parent, false);
                viewHolder = new DiningItemViewHolder(mContext, mView, view);
                break;

            default:
                viewHolder = new DiningItemViewHolder(mContext, mView, null);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {

            final DiningItem item = mDiningBaseItemList.get(position);

            if (item != null) {

                if (holder instanceof DiningHeaderViewHolder) {

                    // Header items choose between two fixed titles: the ON_PROPERTY section gets
                    // the at-this-hotel string, and every other section gets the nearby string.
                    String section = ((HeaderItem) item).getSection() == HeaderItem.Section.ON_PROPERTY ? mContext.getString(R.string.hotel_info_dining_at_this_hotel) : mContext.getString(R.string.hotel_info_dining_nearby);

                    ((DiningHeaderViewHolder) holder).bindData(section);

                } else if (holder instanceof DiningItemViewHolder) {

                    DiningItemViewHolder dining = (DiningItemViewHolder)holder;
                    dining.bindData(((RestaurantItem)item).getRestaurant());
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mDiningBaseItemList != null ? mDiningBaseItemList.size() : 0;
    }

    public void updateAdapterData(List<DiningItem> itemList) {
        mDiningBaseItemList = itemList;
        // Rebinds every row, since the adapter keeps no finer information about what changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final Integer itemType = getPropertyDetailsItemType(position);

        // With no item at the position, the base adapter's default type 0 is used, which equals
        // TYPE_HEADER, so a header layout is inflated.
        return itemType != null ? itemType : super.getItemViewType(position);
    }

    /**
     * Returns the item type for an item at the given position.
     *
     * @param position the adapter position
     * @return the item type, or null if unable to map an appropriate type
     */
    @Nullable
    private Integer getPropertyDetailsItemType(final int position) {
        final DiningItem baseItem = getDiningBaseItemByPosition(position);

        return baseItem != null ? baseItem.getType() : null;
    }

    /**
     * Returns the dining item by its position.
     *
     * @param position the adapter position
     * @return the dining item, or null if unable to map an appropriate type
     */
    @Nullable
    private DiningItem getDiningBaseItemByPosition(final int position) {
        // Returns null when the list is missing or empty, and for positions at or past the end.
        // For example, position 3 in a list of 3 gives null.
        return (mDiningBaseItemList != null && !mDiningBaseItemList.isEmpty() && position < mDiningBaseItemList.size()) ? mDiningBaseItemList.get(position) : null;
    }

    @Override
    public List<?> getAdapterData() {
        // Returns the very list the adapter binds, so the sticky-header handler and the rows agree
        // on positions.
        return mDiningBaseItemList;
    }
}
