/*
 * Holds the views of one property details list row that shows the rate tabs. The constructor looks
 * up the tab strip, the room count label, the filter icon and the filter count label once by id,
 * so binding code can reuse them without repeated lookups.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsItemViewHolder;
import com.draneria.spg.R;

public class PropertyDetailsRateTabAndViewPagerLayoutViewHolder extends PropertyDetailsItemViewHolder {
    /**
     * Each of these fields is null if the inflated layout has no view with the matching id,
     * because findViewById returns null in that case.
     */
    public TabLayout mTabLayout;
    public TextView mNumberOfRoomsTextView;
    public ImageView mRoomsFilterImageView;
    public TextView mFilterCountView;

    public PropertyDetailsRateTabAndViewPagerLayoutViewHolder(View view) {
        super(view);
        mTabLayout = (TabLayout) view.findViewById(R.id.property_details_rates_tab_layout);
        mNumberOfRoomsTextView = (TextView) view.findViewById(R.id.property_details_rates_tab_number_of_rooms_text_view);
        mRoomsFilterImageView = (ImageView) view.findViewById(R.id.ers_rooms_filter_img_view);
        mFilterCountView = (TextView) view.findViewById(R.id.ers_rooms_filter_count_text_view);
    }
}
