/*
 * Row holder for the hotel description. It shows the label text, clamped to three lines when
 * collapsed and allowed up to 1000 lines when expanded. A second text view shows the matching
 * toggle label.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.draneria.spg.R;

public class HotelInfoDescriptionViewHolder extends HotelInfoViewHolder {
    public TextView mDescriptionTextView;
    public TextView mMoreDescriptionTextView;

    public HotelInfoDescriptionViewHolder(View itemView) {
        super(itemView);

        mDescriptionTextView = (TextView) itemView.findViewById(R.id.hotel_info_description_text_view);
        mMoreDescriptionTextView = (TextView) itemView.findViewById(R.id.hotel_info__more_description_text_view);
    }

    public void bind(FlagInfo hotelInfoItem, int showMoreDescId, int showLessDescId) {
        mDescriptionTextView.setText(hotelInfoItem.getLabel());

        // Enabled means expanded: the full text shows with the show-less label. Otherwise the text
        // is cut at three lines and the show-more label invites expanding it.
        if (hotelInfoItem.getEnabled()) {
            mDescriptionTextView.setMaxLines(1000);
            mMoreDescriptionTextView.setText(showLessDescId);
        } else {
            mDescriptionTextView.setMaxLines(3);
            mMoreDescriptionTextView.setText(showMoreDescId);
        }
    }
}
