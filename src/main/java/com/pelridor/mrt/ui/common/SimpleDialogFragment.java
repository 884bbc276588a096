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
        args.putString("extra_dialog_fragment_title", title);
        args.putString("extra_dialog_fragment_message", message);
        args.putString("extra_dialog_fragment_positive_button_text", positiveButtonText);
        args.putString("extra_dialog_fragment_negative_button_text", negativeButtonText);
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
            getArguments().putString("extra_dialog_fragment_title", getArguments().getString("extra_dialog_fragment_title"));
            getArguments().putString("extra_dialog_fragment_message", getArguments().getString("extra_dialog_fragment_message"));
            getArguments().putString("extra_dialog_fragment_positive_button_text", getArguments().getString("extra_dialog_fragment_positive_button_text"));
            getArguments().putString("extra_dialog_fragment_negative_button_text", getArguments().getString("extra_dialog_fragment_negative_button_text"));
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
