/*
 * Finds the header TextView once, when the holder is built, and sets its text each time a header
 * row is bound.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class ERSFilterHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView mHeaderTextView;

    public ERSFilterHeaderViewHolder(View view) {
        super(view);
        mHeaderTextView = view.findViewById(R.id.property_landing_page_recycler_view_header_text_view);
    }

    /**
     * Shows the given string as the header text; an empty string leaves the header blank.
     */
    public void bindData(String data) {
        mHeaderTextView.setText(data);
    }
}
