/*
 * Keeps the title, message and dialog type in the fragment arguments so they survive recreation,
 * while the handler lives only in a field that newInstance sets. When the positive button is
 * tapped, getHandler supplies the handler, falling back to the hosting activity once the field has
 * been lost, and the stored type goes to doPositiveClick. No negative button is set.
 */
package com.draneria.spg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Warns that the booking session is about to end or has ended. The positive button hands the
 * dialog's type back to the handler, so it can decide where the user goes next.
 */
public class BookingSessionAlertDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String DIALOG_TYPE = "dialog_type";

    public interface BookingSessionAlertDialogHandler {
        void doPositiveClick(int dialogType);
    }

    /**
     * Not kept in the arguments, so it is null after the framework recreates the fragment;
     * getHandler covers that case.
     */
    private BookingSessionAlertDialogHandler mHandler;

    public static BookingSessionAlertDialogFragment newInstance(String title, String message,
            BookingSessionAlertDialogHandler handler, int dialogType) {
        BookingSessionAlertDialogFragment frag = new BookingSessionAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(DIALOG_TYPE, dialogType);
        frag.setArguments(args);
        frag.mHandler = handler;
        return frag;
    }

    /**
     * After recreation the handler is the hosting activity, when it is one.
     */
    private BookingSessionAlertDialogHandler getHandler() {
        if (mHandler == null && getActivity() instanceof BookingSessionAlertDialogHandler) {
            mHandler = (BookingSessionAlertDialogHandler) getActivity();
        }
        return mHandler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built and captured by the listener, so a tap reports the
        // type given to newInstance.
        final int dialogType = getArguments().getInt(DIALOG_TYPE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BookingSessionAlertDialogHandler handler = getHandler();
                        // With no handler field and a host activity that does not implement the
                        // interface, a tap only dismisses the dialog.
                        if (handler != null) {
                            handler.doPositiveClick(dialogType);
                        }
                    }
                })
                .create();
    }
}
