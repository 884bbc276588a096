/*
 * Shows a dialog asking for a fingerprint and runs recognition through a FingerprintUiHelper that
 * is started in onResume and stopped in onPause. The outcome goes to the target fragment when it
 * implements Listener: authenticated, error or cancelled. The mCancelDismiss flag decides whether
 * a dismissal counts as a cancellation: the success and error paths clear it before dismissing,
 * while the Cancel button and other dismissals leave it set. The CryptoObject given to newInstance
 * is handed to the fingerprint manager on each start, and the instance is retained across activity
 * re-creation.
 */
package com.pelridor.mrt.features.fingerprint.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.features.fingerprint.Fingerprint;
import com.pelridor.mrt.features.fingerprint.presenter.KeyStoreAuthenticator;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

/******************************************************************************
 * FingerprintDialogFragment                                                  *
 *                                                                            *
 * <p>DialogFragment that asks for user to place finger on fingerprint        *
 * sensor.                                                                    *
 *                                                                            *
 ******************************************************************************/
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialogFragment extends DialogFragment implements View.OnClickListener, FingerprintUiHelper.Callback {

    /*************************************************
     * Listener for the callback from this fragment. *
     *************************************************/
    public interface Listener {
        void onFingerprintCancelled();

        void onFingerprintAuthenticated();

        void onFingerprintError();
    }

    /**
     * Set only through setCryptoObject, normally from newInstance, and passed unchanged to every
     * startListening call.
     */
    private FingerprintManager.CryptoObject mCryptoObject;
    /**
     * Used only by the Cancel button to record the cancellation.
     */
    private Fingerprint.Authenticator mFingerprintPresenter;
    /**
     * Initial failed-attempt count given to the helper when the view is built; the helper counts
     * later failures on its own copy, and this field is reset to zero when authentication becomes
     * unavailable.
     */
    private int mFingerprintAttemptCount;
    /**
     * Mirrors the helper's self-cancel state through setSelfCancelled; onResume clears it before
     * listening starts again.
     */
    private boolean mIsSelfCancelled;
    private FingerprintUiHelper mFingerprintUiHelper;

    // Whether dismissing the dialog reports a cancellation to the target fragment
    private boolean mCancelDismiss = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintPresenter = new KeyStoreAuthenticator();
        } else {
            mFingerprintPresenter = null;
        }

        // Applied in onCreate because a DialogFragment style has to be set before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

        mFingerprintAttemptCount = 0;
    }

    /**
     * Stores the CryptoObject and sets the target fragment with request code 0; results reach the
     * target through Listener calls, not through onActivityResult.
     */
    public static FingerprintDialogFragment newInstance(FingerprintManager.CryptoObject cryptoObject, Fragment targetFragment) {
        FingerprintDialogFragment fingerprintFragment = new FingerprintDialogFragment();
        fingerprintFragment.setCryptoObject(cryptoObject);
        fingerprintFragment.setTargetFragment(targetFragment, 0);
        return fingerprintFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Change title into multiple lines
        TextView titleText = (TextView) getDialog().findViewById(android.R.id.title);
        // Lets the header wrap onto a second line instead of being cut off.
        titleText.setSingleLine(false);
        titleText.setMaxLines(2);

        // Update the title in the dialog
        getDialog().setTitle(getString(R.string.fingerprint_header));

        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        View fingerprintDialogView = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        // Sets up the Cancel button
        TextView cancelTextView = (TextView) fingerprintDialogView.findViewById(R.id.cancel_text_view);
        cancelTextView.setOnClickListener(this);

        // Sets fingerprint views and icon
        View fingerprintLayoutView = fingerprintDialogView.findViewById(R.id.fingerprint_container);
        // Built after the views exist because the helper writes to the icon and status text
        // directly; this fragment is passed as its Callback.
        mFingerprintUiHelper = new FingerprintUiHelper(
                getActivity().getSystemService(FingerprintManager.class),
                (ImageView) fingerprintDialogView.findViewById(R.id.fingerprint_icon),
                (FontableTextView) fingerprintDialogView.findViewById(R.id.fingerprint_status),
                mFingerprintAttemptCount, this);
        cancelTextView.setText(R.string.fingerprint_dialog_cancel);
        cancelTextView.setContentDescription(getString(R.string.fingerprint_dialog_cancel));
        fingerprintLayoutView.setVisibility(View.VISIBLE);

        // Reports an error if fingerprint authentication is not available
        if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            // With no sensor or no enrolled fingerprint, this reports an error and dismisses at
            // once, so the dialog never waits on a sensor that cannot answer.
            fingerprintAuthNotAvailable();
        }

        return fingerprintDialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before every start so errors from the new session are shown; stopListening in
        // onPause sets it back through setSelfCancelled.
        mIsSelfCancelled = false;
        // Listening runs only between onResume and onPause, so the sensor is held only while the
        // dialog is in the foreground.
        mFingerprintUiHelper.startListening(mCryptoObject, mIsSelfCancelled);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface){
        // Skipped after success or error, which have already reported; still true when the Cancel
        // button or any other dismissal closes the dialog.
        if(mCancelDismiss) {
            Fragment fragment = getTargetFragment();
            if (fragment instanceof FingerprintDialogFragment.Listener) {
                // Sends the callback to the target fragment
                ((FingerprintDialogFragment.Listener) fragment).onFingerprintCancelled();
            }
        }
        super.onDismiss(dialogInterface);
    }

    // Destroy all views related to this fragment.
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Keeps the retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            // With the dismiss message cleared, destroying the view during re-creation does not
            // run onDismiss, so no cancellation is reported for a dialog that is coming back.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject mCryptoObject) {
        this.mCryptoObject = mCryptoObject;
    }

    @Override
    public void onAuthenticated() {
        Fragment fragment = getTargetFragment();
        if (fragment instanceof FingerprintDialogFragment.Listener) {
            // Sends the callback to the target fragment
            ((FingerprintDialogFragment.Listener) fragment).onFingerprintAuthenticated();
        }

        // Cleared after the success callback and before dismiss, so onDismiss does not also report
        // a cancellation.
        mCancelDismiss = false;
        dismiss();
    }

    @Override
    public void onError() {
        // Both the helper's unrecoverable errors and its third failed match end up here.
        fingerprintAuthNotAvailable();
    }

    @Override
    public void setSelfCancelled(boolean selfCancelled) {
        // The helper's stopListening calls this with true; only onResume sets the flag back to
        // false.
        mIsSelfCancelled = selfCancelled;
    }

    @Override
    public boolean isScreenInteractive() {
        // The helper checks this so that errors arriving while the screen is off are neither shown
        // nor reported.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    private void fingerprintAuthNotAvailable() {
        // Fingerprint is not available, stops listening to fingerprint sensors
        mFingerprintUiHelper.stopListening();

        // Resets fingerprint attempt count
        mFingerprintAttemptCount = 0;

        Fragment fragment = getTargetFragment();
        if (fragment instanceof FingerprintDialogFragment.Listener) {
            // Sends the callback to the target fragment
            ((FingerprintDialogFragment.Listener) fragment).onFingerprintError();
        }

        // Cleared before dismiss so the error report is not followed by a cancel report from
        // onDismiss.
        mCancelDismiss = false;
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() ) {
            case R.id.cancel_text_view:
                // Records the cancel in analytics before the dialog is dismissed.
                mFingerprintPresenter.cancelSignIn();
                mCancelDismiss = true; // Reports the cancellation to the target fragment on dismiss
                dismiss();
                break;
        }
    }
}
