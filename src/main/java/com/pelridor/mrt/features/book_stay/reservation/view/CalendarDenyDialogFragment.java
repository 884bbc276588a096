package com.pelridor.mrt.features.book_stay.reservation.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.draneria.spg.R;

/**
 * Shown when the calendar permission was denied for good, so the stay cannot be added to the
 * calendar until the guest allows it in the app's settings.
 */
public class CalendarDenyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reservation_review_add_to_calendar)
                .setMessage(R.string.calendar_deny_dialog_message)
                .setPositiveButton(R.string.alert_dialog_button_title_dismiss, null)
                .create();
    }
}
