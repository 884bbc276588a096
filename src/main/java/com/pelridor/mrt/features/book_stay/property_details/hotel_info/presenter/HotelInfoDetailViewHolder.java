/*
 * Row holder for a detail entry. It shows one text label given as a string resource id.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class HotelInfoDetailViewHolder extends HotelInfoViewHolder {
    public TextView mNameTextView;

    public HotelInfoDetailViewHolder(View itemView) {
        super(itemView);

        mNameTextView = (TextView) itemView.findViewById(R.id.hotel_info_name_text_view);
    }

    /**
     * name is a string resource id; TextView.setText(int) looks it up in the app resources, so it
     * is not a literal value.
     */
    public void bind(int name) {
        mNameTextView.setText(name);
    }
}
