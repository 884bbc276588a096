/*
 * Shows filter items in a RecyclerView as header rows or checkbox rows, choosing each row's kind
 * from the item's type: 0 makes a header and 1 makes a checkbox row. updateAdapterData swaps in
 * the list and redraws every row. When a checkbox is clicked, its checked state is written back
 * into the amenity of the item stored in that checkbox's tag, so the list held here records the
 * user's choices. The same list is handed to the sticky header library through getAdapterData.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterAmenityItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holder.ERSFilterHeaderViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holder.ERSFiltersBodyItemViewHolder;
import com.draneria.spg.R;

import java.util.List;

public class ERSFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, StickyHeaderHandler {
    private List<FilterItem> mERSFilterBaseItemsList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // header
            case 0:
                view = inflater.inflate(R.layout.property_details_landing_page_header_view, parent, false);
                viewHolder = new ERSFilterHeaderViewHolder(view);
                break;
            // filter item
            case 1:
                view = inflater.inflate(R.layout.layout_ers_filter_item, parent, false);
                viewHolder = new ERSFiltersBodyItemViewHolder(view);
                break;
            default:
                viewHolder = new ERSFiltersBodyItemViewHolder(null);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is not null here, because getItemCount returns 0 when it is null and no row is
        // bound.
        final FilterItem item = mERSFilterBaseItemsList.get(position);
        if (item != null) {
            if (holder instanceof ERSFiltersBodyItemViewHolder) {
                // Rule: every item whose type is 1 must be a FilterAmenityItem, or this cast
                // throws.
                FilterAmenityItem filterAmenityItem = (FilterAmenityItem) item;
                ERSFiltersBodyItemViewHolder filtersBodyItemViewHolder = (ERSFiltersBodyItemViewHolder) holder;
                // Holders are recycled, so each bind overwrites the tag with the current item;
                // onClick reads the tag to find which amenity the box belongs to.
                filtersBodyItemViewHolder.mCheckBox.setTag(R.id.key_item, filterAmenityItem);
                filtersBodyItemViewHolder.mCheckBox.setOnClickListener(this);
                filterAmenityItem.getAmenity().setSelected(filterAmenityItem.getAmenity().isSelected());
                // Only the last row hides its divider: with 5 items, position 4 is GONE and
                // positions 0 to 3 are VISIBLE.
                if (position == getItemCount() - 1) {
                    filtersBodyItemViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    filtersBodyItemViewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                filtersBodyItemViewHolder.bindData(filterAmenityItem.getAmenity());
            } else if (holder instanceof ERSFilterHeaderViewHolder) {
                FilterHeaderItem filterHeaderItem = (FilterHeaderItem) item;
                ERSFilterHeaderViewHolder headerViewHolder = (ERSFilterHeaderViewHolder) holder;
                // A header item of type 0 shows its title; any other type shows empty text.
                headerViewHolder.bindData(filterHeaderItem.getType() == 0 ? ((FilterHeaderItem)item).getTitle() : "");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Integer type = getERSFilterDetailsItemType(position);
        // With no list, or a position past its end, the type falls back to the base adapter's
        // default.
        return type != null ? type : super.getItemViewType(position);
    }

    private Integer getERSFilterDetailsItemType(int position) {
        FilterItem item = getERSFilterBaseItemByPosition(position);
        if (item != null) {
            return item.getType();
        }
        return null;
    }

    /**
     * Gives null when the list is null or empty, or when the position is at or past its size.
     */
    private FilterItem getERSFilterBaseItemByPosition(int position) {
        FilterItem item = null;

        if (mERSFilterBaseItemsList != null && !mERSFilterBaseItemsList.isEmpty()) {
            if (position < mERSFilterBaseItemsList.size()) {
                item = mERSFilterBaseItemsList.get(position);
            }
        }

        return item;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (mERSFilterBaseItemsList != null) {
            itemCount = mERSFilterBaseItemsList.size();
        }
        return itemCount;
    }

    @Override
    public List<?> getAdapterData() {
        return mERSFilterBaseItemsList;
    }

    @Override
    public void onClick(View v) {
        // A click acts only on a CheckBox whose tag is a FilterAmenityItem. A CheckBox toggles
        // before it calls its click listener, so isChecked already holds the new state.
        if (v instanceof CheckBox) {
            Object tag = v.getTag(R.id.key_item);
            if (tag != null) {
                if (tag instanceof FilterAmenityItem) {
                    FilterAmenityItem filterAmenityItem = (FilterAmenityItem) tag;
                    filterAmenityItem.getAmenity().setSelected(((CheckBox)v).isChecked());
                }
            }
        }
    }

    /**
     * The list is kept by reference, not copied, and every visible row is rebound.
     */
    public void updateAdapterData(List<FilterItem> filterBaseItems) {
        mERSFilterBaseItemsList = filterBaseItems;
        notifyDataSetChanged();
    }
}
