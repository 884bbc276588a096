/*
 * Shows a mixed list of a header, points rows and a footer in a RecyclerView, each kind with its
 * own layout and view holder. Each item's getViewType picks the view type for its position.
 * onCreateViewHolder maps types 1, 2 and 3 to header, points-info and footer holders.
 * onBindViewHolder then checks the holder class and casts the item at that position to the
 * matching item class. The list is set from outside by updateHotelCategoryAdapterList, and
 * counting and type lookup both tolerate a missing list.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryRowItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierFooterItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder.HotelCategoryTierBaseViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder.HotelCategoryTierFooterViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder.HotelCategoryTierHeaderViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder.HotelCategoryTierPointsInfoViewHolder;
import com.draneria.spg.R;

import java.util.List;

/**
 * Adapter for showing hotel tiers, this will have several different view types and thus
 * several different view holders....
 **/
public class HotelCategoryTierAdapter extends RecyclerView.Adapter<HotelCategoryTierBaseViewHolder>{

    /**
     * Null until updateHotelCategoryAdapterList is called; getItemCount then reports 0, so no rows
     * are created or bound.
     */
    private List<CategoryTierItem> mHotelCategoryTierBaseItemList;

    @Override
    public HotelCategoryTierBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        HotelCategoryTierBaseViewHolder hotelCategoryTierBaseViewHolder = null;
        // Only types 1 to 3 produce a holder; for any other type the holder stays null.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.hotel_category_tier_header, parent, false);
                hotelCategoryTierBaseViewHolder = new HotelCategoryTierHeaderViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.hotel_category_tier_points_info, parent, false);
                hotelCategoryTierBaseViewHolder = new HotelCategoryTierPointsInfoViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.hotel_category_tier_footer, parent, false);
                hotelCategoryTierBaseViewHolder = new HotelCategoryTierFooterViewHolder(view);
                break;
        }
        return hotelCategoryTierBaseViewHolder;
    }

    @Override
    public void onBindViewHolder(HotelCategoryTierBaseViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, so this lookup is in
        // range.
        CategoryTierItem categoryTierBaseItem = mHotelCategoryTierBaseItemList.get(position);
        if(holder != null && categoryTierBaseItem != null) {

            //Hotel Category Tier HeaderView ViewHolder
            if (holder instanceof HotelCategoryTierHeaderViewHolder) {
                HotelCategoryTierHeaderViewHolder hotelCategoryTierHeaderViewHolder = (HotelCategoryTierHeaderViewHolder) holder;
                CategoryTierHeaderItem categoryTierHeaderItem = (CategoryTierHeaderItem) categoryTierBaseItem;
                hotelCategoryTierHeaderViewHolder.mCategoryTierHeaderTextView.setText(categoryTierHeaderItem.headerText);
                hotelCategoryTierHeaderViewHolder.mCategoryTierInfoTextView.setText(categoryTierHeaderItem.detailsText);
            }

            //Hotel Category Tier PointsInfoView ViewHolder
            if (holder instanceof HotelCategoryTierPointsInfoViewHolder) {
                HotelCategoryTierPointsInfoViewHolder hotelCategoryTierPointsInfoViewHolder = (HotelCategoryTierPointsInfoViewHolder)holder;
                CategoryRowItem categoryRowItem = (CategoryRowItem)categoryTierBaseItem;
                hotelCategoryTierPointsInfoViewHolder.mCategoryTierNumberTextView.setText(categoryRowItem.number);
                hotelCategoryTierPointsInfoViewHolder.mCategoryTierRewardPointsTextView.setText(categoryRowItem.rewardPoints);
                hotelCategoryTierPointsInfoViewHolder.mCategoryTierPointSaverPointsTextView.setText(categoryRowItem.pointSaverPoints);
            }

            //Hotel Category Tier FooterView ViewHolder
            if (holder instanceof HotelCategoryTierFooterViewHolder) {
                HotelCategoryTierFooterViewHolder hotelCategoryTierFooterViewHolder = (HotelCategoryTierFooterViewHolder) holder;
                CategoryTierFooterItem categoryTierFooterItem = (CategoryTierFooterItem) categoryTierBaseItem;
                hotelCategoryTierFooterViewHolder.mCategoryTierAdditionalInfoTextView.setText(categoryTierFooterItem.additionalInfo);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mHotelCategoryTierBaseItemList != null ? mHotelCategoryTierBaseItemList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Integer hotelCategoryTierItemType = getHotelCategoryTierItemType(position);
        // Out-of-range positions or null items fall back to RecyclerView's default type, which is
        // 0.
        return hotelCategoryTierItemType != null ? hotelCategoryTierItemType : super.getItemViewType(position);
    }

    private Integer getHotelCategoryTierItemType(int position) {
        CategoryTierItem categoryTierItem = getCategoryTierItemFromList(position);
        return categoryTierItem != null ? categoryTierItem.getViewType() : null;
    }

    /**
     * Checks null, empty and bounds first, so with seven items position 7 or -1 returns null
     * instead of throwing.
     */
    private CategoryTierItem getCategoryTierItemFromList(int position) {
        CategoryTierItem categoryTierItem = null;
        if(mHotelCategoryTierBaseItemList != null
                && !mHotelCategoryTierBaseItemList.isEmpty()
                && position >= 0
                && position < mHotelCategoryTierBaseItemList.size()){
               categoryTierItem = mHotelCategoryTierBaseItemList.get(position);
        }
        return categoryTierItem;
    }

    public void updateHotelCategoryAdapterList(final List<CategoryTierItem> mHotelCategoryTierBaseItemList){
        // Keeps the caller's list itself, not a copy, and triggers no redraw here; rows change on
        // screen only when RecyclerView next binds them or is notified.
        this.mHotelCategoryTierBaseItemList = mHotelCategoryTierBaseItemList;
    }
}
