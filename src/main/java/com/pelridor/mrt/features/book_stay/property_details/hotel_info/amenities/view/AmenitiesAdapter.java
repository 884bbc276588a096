/*
 * Shows the parsed amenity rows in a RecyclerView using one row layout, and binds each row through
 * AmenitiesViewHolder. The list starts as whatever the constructor receives, possibly null.
 * updateAdapterData swaps it wholesale, after which every row is rebound.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model.AmenityItem;
import com.draneria.spg.R;

import java.util.List;

public class AmenitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AmenityItem> mAmenitiesList;
    private Context mContext;

    public AmenitiesAdapter(Context context, List<AmenityItem> amenitiesList) {
        mContext = context;
        mAmenitiesList = amenitiesList;
    }

    /**
     * Keeps the caller's list reference as given, and refreshes all rows since no per-item changes
     * are tracked.
     */
    public void updateAdapterData(List<AmenityItem> amenitiesList) {
        mAmenitiesList = amenitiesList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_amenities_list_row,
                parent, false);
        AmenitiesViewHolder holder = new AmenitiesViewHolder(rowView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null && viewHolder instanceof AmenitiesViewHolder) {
            if (mAmenitiesList != null && mAmenitiesList.get(position) != null) {
                ((AmenitiesViewHolder) viewHolder).setTitle(mAmenitiesList.get(position).getTitle());
                ((AmenitiesViewHolder) viewHolder).setDescription(mAmenitiesList.get(position).getDescription());
                // The last row hides the normal divider but keeps its space, and shows the shadow
                // divider. Other rows show the normal divider and remove the shadow one entirely,
                // because recycled holders keep whatever visibility they last had.
                if(position == (getItemCount() -1)) {
                    ((AmenitiesViewHolder) viewHolder).mAmenityDividerView.setVisibility(View.INVISIBLE);
                    ((AmenitiesViewHolder) viewHolder).mAmenityShadowDividerView.setVisibility(View.VISIBLE);
                } else {
                    ((AmenitiesViewHolder) viewHolder).mAmenityDividerView.setVisibility(View.VISIBLE);
                    ((AmenitiesViewHolder) viewHolder).mAmenityShadowDividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which is the state before the first data arrives.
        return mAmenitiesList != null ? mAmenitiesList.size() : 0;
    }
}
