/*
 * Shows an alert whose title, message and integer type come from its arguments, with one OK button
 * that passes the type to a listener. The arguments bundle survives recreation but the listener,
 * set only by newInstance, does not, so a click after recreation falls back to the hosting
 * activity if it implements BookingSessionDialogListener, and otherwise does nothing.
 */
package com.draneria.spg.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The booking session dialog: a title, a message and one OK button that reports the dialog's type
 * to its listener (the listener given, or the hosting activity after a recreation).
 */
public class BookingSessionDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TYPE = "type";

    /**
     * Not saved with the fragment: null after recreation, or when newInstance was given null.
     */
    private BookingSessionDialogListener listener;

    public static BookingSessionDialog newInstance(String title, String message,
                                                   BookingSessionDialogListener listener, int type) {
        BookingSessionDialog dialog = new BookingSessionDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and made final so the click listener reports the type this dialog was created
        // with.
        final int type = getArguments().getInt(ARG_TYPE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BookingSessionDialogListener target = listener;
                        if (target == null && getActivity() instanceof BookingSessionDialogListener) {
                            target = (BookingSessionDialogListener) getActivity();
                        }
                        if (target != null) {
                            target.onDialogResult(type);
                        }
                    }
                })
                .create();
    }
}
