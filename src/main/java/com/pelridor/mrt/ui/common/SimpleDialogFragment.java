package com.pelridor.mrt.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

/**
 * Very simple confirmation dialog.  Callbacks not implemented, when needed,
 * reccomend a parameter passed in for you convenience.
 */
public class SimpleDialogFragment
        extends PositiveNegativeDialogFragment {

    @SuppressWarnings("unused")
    private static final String TAG = SimpleDialogFragment.class.getSimpleName();

    /**
     * Returns a new instance of this fragment.
     *
     * @param title              The dialog title.
     * @param message            The dialog message.
     * @param positiveButtonText Positive Button Text (i.e. OK/Retry).
     * @param negativeButtonText Negative Button Text.
     * @return A new instance of fragment SimpleDialogFragment.
     */
    public static SimpleDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
        // These keys are the ones onCreate reads back. Arguments survive fragment re-creation;
        // plain fields would not.
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DIALOG_FRAGMENT_TITLE, title);
        args.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, message);
        args.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor, so all state must
     * live in the arguments.
     */
    public SimpleDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each value is written back under the same key, and a missing key is stored as null. Null
        // arguments are skipped.
        if (getArguments() != null) {
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_TITLE, getArguments().getString(EXTRA_DIALOG_FRAGMENT_TITLE));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, getArguments().getString(EXTRA_DIALOG_FRAGMENT_MESSAGE));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));
        }

        // The call comes after the writes so the base class sees the values in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        // Both callbacks do nothing, and a new listener is made on every call.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Hide the dialog title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

}
