/*
 * Keeps the single header TextView found by id when the holder is created, so binding code can set
 * the header text without searching again.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsItemViewHolder;
import com.draneria.spg.R;

public class PropertyDetailsHeaderViewHolder extends PropertyDetailsItemViewHolder {

    public TextView mHeader;

    public PropertyDetailsHeaderViewHolder(View itemView) {
        super(itemView);
        mHeader = (TextView) itemView.findViewById(R.id.property_details_header_text_view);
    }
}
