/*
 * Builds a dialog with a spinner beside a message, laid out in code rather than from a layout
 * file. newInstance resolves the message text once and keeps it in the arguments bundle.
 * onCreateDialog reads it back each time the dialog is built, including when the fragment is
 * recreated from saved state.
 */
package com.pelridor.mrt.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal "working" dialog: a spinner and a message. It cannot be cancelled by the member; the
 * screen that shows it dismisses it by its tag when the work ends.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "arg_progress_message";

    public static ProgressDialogFragment newInstance(Context context, int messageResId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The resolved text is stored, not the resource id, so a Context is needed when the
        // fragment is created.
        args.putString(ARG_MESSAGE, context.getString(messageResId));
        fragment.setArguments(args);
        // Set on the fragment, which applies it to each dialog it creates, so back presses and
        // outside touches leave it open.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Converts 16dp to pixels; at density 2.0 this is 32 px, used around the content and
        // between the spinner and the text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        message.setPadding(padding, 0, 0, 0);
        // With no arguments the message is left empty instead of failing.
        message.setText(getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null);
        content.addView(message);
        return new AlertDialog.Builder(getContext()).setView(content).create();
    }
}
