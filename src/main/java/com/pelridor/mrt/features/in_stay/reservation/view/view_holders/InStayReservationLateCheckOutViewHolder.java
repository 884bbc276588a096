/*
 * Fills the late check-out tile, choosing its description, button label, button icon and button
 * visibility from the item's integer state and phone number. The constructor captures the view's
 * context, which is used only to format strings that take the phone number as an argument. bind
 * acts only on LateCheckOutItem tiles. For any other tile, or a state other than 0, 1 or 2, it
 * leaves the views as the previous bind left them.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.LateCheckOutItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class InStayReservationLateCheckOutViewHolder extends InStayReservationBaseViewHolder {

    private Context mContext;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;

    public InStayReservationLateCheckOutViewHolder(View lateCheckOutItemView) {
        super(lateCheckOutItemView);

        mContext = lateCheckOutItemView.getContext();

        mTitleTextView = (TextView) lateCheckOutItemView.findViewById(R.id.late_check_out_title_text_view);
        mDescriptionTextView = (TextView) lateCheckOutItemView.findViewById(R.id.late_check_out_description_text_view);

        mButton = (Button) lateCheckOutItemView.findViewById(R.id.late_check_out_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(AmenityTile tile) {

        if (tile instanceof LateCheckOutItem) {
            LateCheckOutItem lateCheckOutItem = (LateCheckOutItem) tile;
            // The title is the same for every state; only the description and the button vary.
            mTitleTextView.setText(R.string.label_upcoming_reservation_late_checkout_snooze);

            // State 0 offers chat and state 1 offers a call. State 2 confirms once a phone number
            // is present. Every branch sets the button's visibility itself, so a holder bound
            // earlier in another state is fully overwritten.
            switch (lateCheckOutItem.getState()) {
                case 0:
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_late_checkout_chat);
                    mButton.setText(R.string.chat_chat_with_us);
                    mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_view_chat, 0, 0, 0);
                    mButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // With no phone number, the call text is taken from the resource without a
                    // format argument. Otherwise the number is substituted into that same string.
                    if (StringUtils.isEmpty(lateCheckOutItem.getPhoneNumber())) {
                        mDescriptionTextView.setText(R.string.label_upcoming_reservation_late_checkout_call);
                    } else {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_late_checkout_call, lateCheckOutItem.getPhoneNumber()));
                    }
                    mButton.setText(R.string.all_reservations_call_us_button_label);
                    // The icon goes in the left compound-drawable slot; the zeros leave top, right
                    // and bottom empty.
                    mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_call, 0, 0, 0);
                    mButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // With an empty number, state 2 falls back to the same call button and text as
                    // state 1. Only a non-empty number shows the confirmed text.
                    if (StringUtils.isEmpty(lateCheckOutItem.getPhoneNumber())) {
                        mButton.setVisibility(View.VISIBLE);
                        mButton.setText(R.string.all_reservations_call_us_button_label);
                        mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_call, 0, 0, 0);
                        mDescriptionTextView.setText(R.string.label_upcoming_reservation_late_checkout_call);
                    } else {
                        // GONE removes the button from layout entirely, so the confirmed
                        // description takes its space instead of leaving a gap.
                        mButton.setVisibility(View.GONE);
                        mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_late_checkout_confirmed, lateCheckOutItem.getPhoneNumber()));
                    }
                    break;
            }
        }
    }
}
