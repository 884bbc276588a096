/*
 * Holder for a reservation entry that looks up the row container, the five text fields and the
 * divider once, so binding only sets text, background and visibility.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class MobileKeyDiagnosticMenuReservationItemViewHolder extends MobileKeyDiagnosticMenuBaseViewHolder {
    /**
     * Receives the background choice, the click listener and the R.id.key_item tag in
     * onBindViewHolder.
     */
    public RelativeLayout mMobileKeyDiagnosticMenuLayout;
    public TextView mPropertyNameTextView;
    public TextView mStayDatesTextView;
	public TextView mConfirmationTextView;
	public TextView mLockVendorTextView;
	public TextView mDKEnabledTextView;
    /**
     * The adapter sets its visibility on every bind, so a recycled view never keeps a stale state.
     */
    public View mDividerView;

    public MobileKeyDiagnosticMenuReservationItemViewHolder(View itemView) {
        super( itemView);
        mMobileKeyDiagnosticMenuLayout = (RelativeLayout) itemView.findViewById( R.id.mobile_key_diagnostic_menu_row_layout);
        mPropertyNameTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_property_name_text_view);
        mStayDatesTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_stay_dates_text_view);
	    mConfirmationTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_item_confirmation_value);
	    mLockVendorTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_item_lock_vendor_value);
	    mDKEnabledTextView = (TextView) itemView.findViewById( R.id.mobile_key_diagnostic_menu_item_dk_enabled_value);
	    mDividerView = (View) itemView.findViewById( R.id.mobile_key_diagnostic_menu_divider);
    }


}
