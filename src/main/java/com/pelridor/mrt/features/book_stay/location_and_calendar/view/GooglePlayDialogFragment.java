/*
 * Shows the Google Play services error dialog for an error code passed in the fragment arguments,
 * and tells an optional listener when the dialog goes away. A resolution started from that dialog
 * reports back to the activity under request code REQUEST_RESOLVE_ERROR.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayDialogFragment extends DialogFragment {

    public static final String DIALOG_ERROR = "dialog_error";
    public static final int REQUEST_RESOLVE_ERROR = 1001;

    private GooglePlayDialogListener mGooglePlayDialogFragmentListener;

    public interface GooglePlayDialogListener {
        void onDialogDismissed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        int errorCode = this.getArguments().getInt(DIALOG_ERROR);
        // The code is the int stored under DIALOG_ERROR in the arguments set before the dialog is
        // shown; a missing key reads as 0.
        return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and held as a plain field. It is called only after the
        // framework's own dismissal handling has run.
        if (mGooglePlayDialogFragmentListener != null) {
            mGooglePlayDialogFragmentListener.onDialogDismissed();
        }
    }

    public void setGooglePlayDialogFragmentListener(GooglePlayDialogListener googlePlayDialogFragmentListener) {
        mGooglePlayDialogFragmentListener = googlePlayDialogFragmentListener;
    }

}
