/*
 * Shows the hotel-info rows in a RecyclerView. Each item's major value picks the row type: 0 is an
 * expandable description and anything else is a detail row labelled by a string resource. At bind
 * time each row's item, position and decoration type are stored as view tags. The adapter is the
 * one click listener for every row, and it reads those tags back to report the clicked item and
 * position to the listener passed in.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.BaseInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.draneria.spg.R;

import java.util.List;

/**
 * One adapter instance listens for clicks on every row, so onClick gets the item and position from
 * tags on the clicked view instead of from a holder.
 */
public class HotelInfoAdapter extends RecyclerView.Adapter<HotelInfoViewHolder> implements View.OnClickListener {
    /**
     * Both updateHotelInfo methods replace this reference. It may be null, and getItemCount then
     * reports zero rows.
     */
    private List<BaseInfo> mHotelInfoItemList;

    public interface OnHotelInfoItemClickListener {
        void onHotelInfoItemClick(BaseInfo hotelInfoItem, int position);
    }

    private OnHotelInfoItemClickListener mOnHotelInfoItemClickListener;

    public HotelInfoAdapter(List<BaseInfo> hotelInfoItemList, OnHotelInfoItemClickListener onHotelInfoItemClickListener) {
        mHotelInfoItemList = hotelInfoItemList;
        mOnHotelInfoItemClickListener = onHotelInfoItemClickListener;
    }

    @Override
    public HotelInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HotelInfoViewHolder hotelInfoViewHolder = null;

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // viewType comes from getItemViewType, which is the item's major value: 0 inflates the
        // description layout and 1 inflates the detail layout.
        switch (viewType) {
            case 0:
                hotelInfoViewHolder = new HotelInfoDescriptionViewHolder(inflater.inflate(R.layout.hotel_info_description_item, parent, false));
                break;

            case 1:
                hotelInfoViewHolder = new HotelInfoDetailViewHolder(inflater.inflate(R.layout.hotel_info_detail_item, parent, false));
                break;
        }

        return hotelInfoViewHolder;
    }

    @Override
    public void onBindViewHolder(HotelInfoViewHolder holder, int position) {
        if (holder != null) {
            BaseInfo hotelInfoItem = mHotelInfoItemList.get(position);

            // Major value 0 must be a FlagInfo or the cast fails. Every other value binds as a
            // detail row that shows the item's minor value.
            switch (hotelInfoItem.getMajorValue()) {
                case 0:
                    HotelInfoDescriptionViewHolder hotelInfoDescriptionViewHolder = (HotelInfoDescriptionViewHolder) holder;
                    // The two string ids become the toggle label; the holder picks one from the
                    // item's enabled flag.
                    hotelInfoDescriptionViewHolder.bind((FlagInfo) hotelInfoItem, R.string.hotel_info_show_more, R.string.hotel_info_show_less);
                    break;

                case 1:
                default:
                    HotelInfoDetailViewHolder hotelInfoDetailViewHolder = (HotelInfoDetailViewHolder) holder;
                    hotelInfoDetailViewHolder.bind(hotelInfoItem.getMinorValue());
                    break;
            }

            // Associating data to view
            holder.itemView.setTag(R.id.key_item, hotelInfoItem);
            // The position is stored at bind time, so it stays correct only while rows are rebound
            // after list changes, which the update methods trigger.
            holder.itemView.setTag(R.id.key_item_position, position);
            holder.itemView.setOnClickListener(this);

            // Decoration type: 1 for the last item, 0 otherwise
            if (position == getItemCount() - 1) {
                holder.itemView.setTag(R.id.key_item_decoration_type, 1);
            } else {
                holder.itemView.setTag(R.id.key_item_decoration_type, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mHotelInfoItemList == null ? 0 : mHotelInfoItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mHotelInfoItemList.get(position).getMajorValue();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.key_item);
        // A missing tag, or one of the wrong type, becomes null, which suppresses the callback
        // below.
        BaseInfo hotelInfoItem = object instanceof BaseInfo ? (BaseInfo) object : null;
        Object positionTag = v.getTag(R.id.key_item_position);
        Integer itemPosition = positionTag instanceof Integer ? (Integer) positionTag : null;

        // Callback
        if (hotelInfoItem != null && itemPosition != null && mOnHotelInfoItemClickListener != null) {
            mOnHotelInfoItemClickListener.onHotelInfoItemClick(hotelInfoItem, itemPosition);
        }
    }

    public List<BaseInfo> getHotelInfoItemList() {
        return mHotelInfoItemList;
    }

    public void updateHotelInfo(List<BaseInfo> hotelInfoItemList) {
        // All rows are rebound, which refreshes every stored position and decoration tag.
        mHotelInfoItemList = hotelInfoItemList;
        notifyDataSetChanged();
    }

    public void updateHotelInfo(List<BaseInfo> hotelInfoItemList, int changePosition) {
        mHotelInfoItemList = hotelInfoItemList;
        // Only changePosition is rebound, so the new list must match the old one at every other
        // position, or those rows keep stale data and tags.
        notifyItemChanged(changePosition);
    }
}
