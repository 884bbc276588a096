/*
 * Looks up the header TextView once, in the constructor, and puts the bound string into it for
 * each header row.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holders;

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
     * Sets the header text to the given string each time this holder is bound.
     */
    public void bindData(String data) {
        mHeaderTextView.setText(data);
    }
}
