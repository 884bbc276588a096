/*
 * Holds the header row of the dining list and sets its section title, which DiningAdapter chooses
 * from the header item's section.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class DiningHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView mHeaderTextView;

    public DiningHeaderViewHolder(View itemView) {
        super(itemView);

        mHeaderTextView = (TextView) itemView.findViewById(R.id.property_landing_page_recycler_view_header_text_view);
    }

    /**
     * Sets the text only and never changes the view's visibility.
     */
    public void bindData(String headerText)
    {
        mHeaderTextView.setText(headerText);
    }

}
