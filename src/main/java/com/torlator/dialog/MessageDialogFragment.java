/*
 * Builds a message dialog from fragment arguments and routes its button clicks, tagged with the
 * fragment's tag, to whichever target fragment or host activity implements MessageDialogListener
 * at click time. Callers create it through newInstance, whose arguments are read back in
 * onCreateDialog, and then show it under a tag that the listener uses to tell several dialogs
 * apart.
 */
package com.torlator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Message dialog with a positive and an optional negative button; the clicks go to the target
 * fragment or activity that implements {@link MessageDialogListener}, with this dialog's tag.
 */
public class MessageDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    public static MessageDialogFragment newInstance(String title, String message, String positiveButtonText) {
        // A null negative text means onCreateDialog adds no negative button.
        return newInstance(title, message, positiveButtonText, null);
    }

    public static MessageDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButtonText);
        args.putString(ARG_NEGATIVE, negativeButtonText);
        // The texts go into the arguments rather than fields because the platform keeps the
        // arguments when it recreates the fragment, for example after rotation, and then calls
        // only the no-argument constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is looked up on each click instead of being held, so after
                        // a recreation it reaches the current activity. With no implementer, the
                        // click only closes the dialog.
                        MessageDialogListener listener = FragTools.getListener(MessageDialogFragment.this, MessageDialogListener.class);
                        if (listener != null) {
                            listener.onDialogPositiveClick(getTag(), MessageDialogFragment.this);
                        }
                    }
                });
        String negative = args.getString(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageDialogListener listener = FragTools.getListener(MessageDialogFragment.this, MessageDialogListener.class);
                    if (listener != null) {
                        listener.onDialogNegativeClick(getTag(), MessageDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
