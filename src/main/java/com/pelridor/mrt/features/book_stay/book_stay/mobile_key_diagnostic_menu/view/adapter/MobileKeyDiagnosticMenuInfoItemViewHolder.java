/*
 * Holder for an info entry; it finds the info TextView once at creation, and onBindViewHolder
 * writes the entry's text into it.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class MobileKeyDiagnosticMenuInfoItemViewHolder extends MobileKeyDiagnosticMenuBaseViewHolder {
    public TextView mInfoTextView;

    public MobileKeyDiagnosticMenuInfoItemViewHolder(View itemView) {
        super( itemView);
        mInfoTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_list_item_info_text);
    }
}
