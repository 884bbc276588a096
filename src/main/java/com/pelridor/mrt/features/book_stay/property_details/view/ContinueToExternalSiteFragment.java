/*
 * Shows a confirmation dialog before leaving the app for an external URL. newInstance packs the
 * message, both button labels and the URL into the arguments bundle. onCreate reads the URL back
 * into mUrl before the superclass creates its own state. The positive callback opens the URL
 * through the hosting HomeActivity and then reports the redirect to a parent
 * PropertyDetailsFragment. The negative callback does nothing, and the dialog is built without a
 * title bar.
 */
package com.pelridor.mrt.features.book_stay.property_details.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;
import com.pelridor.mrt.ui.home.HomeActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment representing a dialog that asks the user for confirmation that they
 * want to continue to an external site before proceeding.
 */
public class ContinueToExternalSiteFragment extends PositiveNegativeDialogFragment {

    // A string that uniquely identifies this fragment.
    private static final String TAG = ContinueToExternalSiteFragment.class.getSimpleName();

    // Bundle key for the string that identifies the external site to redirect to.
    private static final String EXTRA_URL = "extra_incoming_url";

    /**
     * Loaded from the arguments in onCreate. It stays null when no arguments were set, and then
     * the positive button opens no browser.
     */
    private String mUrl;

    /**
     * Everything goes into the arguments bundle, which the framework keeps across fragment
     * recreation, so the URL is recovered in onCreate rather than held only in a field. The
     * message and button keys come from the superclass and EXTRA_URL from this class.
     */
    public static ContinueToExternalSiteFragment newInstance(String message, String positiveButton,
                                                             String negativeButton, String url) {
        ContinueToExternalSiteFragment fragment = new ContinueToExternalSiteFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, message);
        args.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButton);
        args.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButton);
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are null when the fragment was created without newInstance, and then mUrl is
        // left null.
        if (getArguments() != null) {
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE,
                    getArguments().getString(EXTRA_DIALOG_FRAGMENT_MESSAGE));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT,
                    getArguments().getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT,
                    getArguments().getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));
            mUrl = getArguments().getString(EXTRA_URL);
        }
        // Runs after mUrl is read, so the field is already set when the superclass performs its
        // own creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The browser launch and the tracking happen only when the host is HomeActivity;
                // under any other activity this click has no effect here.
                if (getActivity() instanceof HomeActivity) {
                    // A null or empty URL skips the browser, but the redirect is still tracked
                    // below as long as the host is HomeActivity.
                    if (StringUtils.isNotEmpty(mUrl)) {
                        ((HomeActivity) getActivity()).launchBrowser(mUrl);
                    }
                    // getParentFragment is non-null only when this dialog was shown through a
                    // fragment's child fragment manager, so tracking needs it to be shown from
                    // PropertyDetailsFragment.
                    if (getParentFragment() instanceof PropertyDetailsFragment) {
                        ((PropertyDetailsFragment) getParentFragment()).trackRedirectToBrowser();
                    }
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {
        // Returns a listener with an empty body, so the negative button adds no behaviour beyond
        // the superclass's handling.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        };
    }

    /**
     * Runs after the superclass builds the dialog, so its setup is kept and only the title bar is
     * removed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hide the dialog title for this dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
