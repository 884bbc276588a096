/*
 * Holds the views of one contact row, looked up once so that binding does not search the layout
 * again. The root view itself is the card, so the click listener set on cardView covers the whole
 * row. The adapter toggles the divider and the shadow for each position.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Class defined to represent the View Holder class in Contact Us List Adapter
 */

public class ContactUsListViewHolder extends RecyclerView.ViewHolder {

    public View cardView;
    public TextView countryNameTextView;
    public TextView contactNumberTextView;
    public View listDividerView;
    public View shadowView;

    public ContactUsListViewHolder(View itemView) {
        super(itemView);
        cardView = itemView;
        countryNameTextView = (TextView) itemView.findViewById(R.id.country_name_textview);
        contactNumberTextView = (TextView) itemView.findViewById(R.id.contact_num_textview);
        listDividerView = itemView.findViewById(R.id.list_divider_view);
        shadowView = itemView.findViewById(R.id.shadow_view);
    }
}
