/*
 * Holder for a header entry that looks up the header TextView once at creation, so each bind only
 * sets its text.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class MobileKeyDiagnosticMenuHeaderItemViewHolder extends MobileKeyDiagnosticMenuBaseViewHolder {
    public TextView mHeaderTextView;

    public MobileKeyDiagnosticMenuHeaderItemViewHolder( View itemView) {
        super( itemView);
        mHeaderTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_list_item_header_text);
    }
}
