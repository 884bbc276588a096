/*
 * Holder for a row entry that resolves its container, title, description and divider views once at
 * creation. The adapter sets the texts, chooses the background and divider visibility, and
 * attaches the click listener to the container.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class MobileKeyDiagnosticMenuRowItemViewHolder extends MobileKeyDiagnosticMenuBaseViewHolder {
    /**
     * Carries the R.id.key_item tag that onClick reads back.
     */
    public RelativeLayout mMobileKeyDiagnosticMenuLayout;
    public TextView mTitleTextView;
	public TextView mDescriptionTextView;
    public View mDividerView;

    public MobileKeyDiagnosticMenuRowItemViewHolder( View itemView) {
        super( itemView);
        mMobileKeyDiagnosticMenuLayout = (RelativeLayout) itemView.findViewById( R.id.mobile_key_diagnostic_menu_row_layout);
        mTitleTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_item_title_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_item_description_text_view);
        mDividerView = (View) itemView.findViewById( R.id.mobile_key_diagnostic_menu_divider);
    }
}
