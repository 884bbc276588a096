package com.pelridor.mrt.features.sign_in.sign_in.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;
import com.pelridor.mrt.ui.home.SignInActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Two-button dialog whose positive button opens the first https link found in its message. Title
 * and message arrive under this class's own keys and are copied to the base class keys in
 * onCreate.
 */
public class ForcePasswordChangeDialogFragment extends PositiveNegativeDialogFragment {

    private static final String TAG = ForcePasswordChangeDialogFragment.class.getSimpleName();

    // these are the incoming arguments the caller passes in,
    // but we really just copy these into the standard arguments
    // for PositiveNegativeDialogFragment to use.
    private static final String EXTRA_INCOMING_TITLE = "extra_incoming_title";
    private static final String EXTRA_INCOMING_MESSAGE = "extra_incoming_message";

    public static ForcePasswordChangeDialogFragment newInstance(String title, String message,
            String positiveButtonText, String negativeButtonText) {
        ForcePasswordChangeDialogFragment fragment = new ForcePasswordChangeDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_INCOMING_TITLE, title);
        args.putString(EXTRA_INCOMING_MESSAGE, message);
        args.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        // Buttons are always stacked vertically for this dialog.
        args.putBoolean(EXTRA_DIALOG_FRAGMENT_IS_BUTTON_ORDER_VERTICAL, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Copy the incoming arguments, one at a time, into the ones
        // PositiveNegativeDialogFragment reads.
        if (getArguments() != null) {
            getArguments().putString(
                    EXTRA_DIALOG_FRAGMENT_TITLE, getArguments().getString(EXTRA_INCOMING_TITLE));
            getArguments().putString(
                    EXTRA_DIALOG_FRAGMENT_MESSAGE, getArguments().getString(EXTRA_INCOMING_MESSAGE));
            // Both button texts were already stored under the base keys, so these two puts write
            // back the same values.
            getArguments().putString(
                    EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));
            getArguments().putString(
                    EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));
        }

        // Runs after the copy, so the base class finds the copied keys if it reads them here.
        super.onCreate(savedInstanceState);
    }

    /*
     * Provide the callback for the positive button.
     */
    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // On any other host, or once detached (getActivity() is null), this click opens
                // nothing.
                if (getActivity() instanceof SignInActivity) {

                    // The message actually contains the URL buried within it,
                    // so find it. It will be starting with "https://" so find that.
                    // Take it from the index of "https://" up to the next whitespace,
                    // without trailing sentence punctuation.
                    int urlStart = mMessage.indexOf("https://");
                    String urlToAccess = urlStart >= 0
                            ? StringUtils.stripEnd(mMessage.substring(urlStart).split("\\s", 2)[0], ".,;:!?")
                            : null;
                    if (StringUtils.isNotEmpty(urlToAccess)) {
                        ((SignInActivity) getActivity()).launchBrowser(urlToAccess);
                    }
                }
            }
        };
    }

    /*
     * Provide the callback for the negative button.
     */
    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // With no title, the title area is removed instead of being left blank.
        if (StringUtils.isEmpty(mTitle)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }
}
