/*
 * Holds the single text view of a section header row and sets its title; SpaAdapter picks the
 * title from the header's section before calling bindData.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class SpaHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView mHeaderTextView;

    public SpaHeaderViewHolder(View itemView) {
        super(itemView);
        mHeaderTextView = itemView.findViewById(R.id.property_landing_page_recycler_view_header_text_view);
    }

    public void bindData(String headerText) {
        mHeaderTextView.setText(headerText);
    }
}
