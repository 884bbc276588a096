/*
 * Drives one fingerprint authentication session and shows its progress in an icon and a status
 * text. startListening calls FingerprintManager.authenticate with a fresh CancellationSignal and
 * this object as the callback. stopListening cancels the session and marks it self-cancelled so
 * that the resulting cancellation error is not shown. Results go back through Callback:
 * onAuthenticated after a success, onError after an unrecoverable error or the third failed match.
 * Help and failed-match messages are shown in red with an error icon.
 */
package com.pelridor.mrt.features.fingerprint.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

/******************************************************************************
 * FingerprintUiHelper                                                        *
 *                                                                            *
 * <p>Fingerprint helper class for Android M and onward.                      *
 ******************************************************************************/
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /*************************************************
     * Constants for the delays used in this class.  *
     *************************************************/
    private static final long ERROR_TIMEOUT_MILLIS = 200;
    /**
     * Pause between showing the success state and calling onAuthenticated, so the green
     * confirmation is visible first.
     */
    private static final long SUCCESS_DELAY_MILLIS = 100;

    /**************************************************
     * Private members.                               *
     **************************************************/
    private boolean mSelfCancelled;
    private final FontableTextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Non-null only while a session is running, which lets stopListening do nothing when the
     * session is already stopped.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Failed matches so far, starting from the value the owner passes in; only
     * onAuthenticationFailed changes it.
     */
    private int mFingerprintAttemptCount = 0;
    private final ImageView mIcon;
    private final FingerprintManager mFingerprintManager;

    /******************************************************************************
     * Callback interface for the fingerprint.                                    *
     ******************************************************************************/
    public interface Callback {
        void onAuthenticated();

        /**
         * Invoked for an unrecoverable error while the screen is on and the session was not
         * self-cancelled, or when failed matches reach three.
         */
        void onError();

        /**
         * Lets the owner mirror the self-cancel state when stopListening runs.
         */
        void setSelfCancelled(boolean cancelled);

        /**
         * Errors are shown and reported only while this returns true.
         */
        boolean isScreenInteractive();
    }

    /*******************************************************************************
     * Constructor                                                                 *
     *                                                                             *
     * @param fingerprintManager The fingerprint manager.                          *
     * @param icon               The icon to show animations.                      *
     * @param errorTextView      The error text view to render messages.           *
     * @param fingerprintAttemptCount Number of failed attempts the user has to       *
     *                               authenticate.                                 *
     * @param callback           Interface to callback.                            *
     *******************************************************************************/
    FingerprintUiHelper(FingerprintManager fingerprintManager,
                        ImageView icon, FontableTextView errorTextView, int fingerprintAttemptCount, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mFingerprintAttemptCount = fingerprintAttemptCount;
        mCallback = callback;
    }

    /*************************************************
     * Returns if fingerprint authentication exists. *
     *                                               *
     * @return true if available, false otherwise.   *
     *************************************************/
    public boolean isFingerprintAuthAvailable() {
        // A sensor and at least one enrolled fingerprint are both needed; if either is missing,
        // startListening does nothing.
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /***************************************************************************
     * Start listening for authentication events.                               *
     *                                                                          *
     * @param cryptoObject   The crypto object for authentication.              *
     * @param isSelfCancelled True if authentication errors should be ignored   *
     *                       as a self-initiated cancellation.                  *
     ***************************************************************************/
    public void startListening(FingerprintManager.CryptoObject cryptoObject, boolean isSelfCancelled) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }

        // A cancelled CancellationSignal cannot be reused, so each start gets a new one, which
        // stopListening later cancels and drops.
        mCancellationSignal = new CancellationSignal();
        // The dialog passes false here, so error display is active again for the new session.
        mSelfCancelled = isSelfCancelled;

        // Flags are 0 and the handler is null; this object receives every result callback below,
        // and the crypto object ties a successful match to the keystore key behind its cipher.
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0, this, null);

        // Resets the icon to the neutral prompt, replacing any error or success icon left from an
        // earlier session.
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    // Stops listening to fingerprint events
    public void stopListening() {
        if (mCancellationSignal != null) {
            // Set before cancel() because cancelling makes the system deliver an error callback,
            // which this flag then suppresses.
            mSelfCancelled = true;
            mCallback.setSelfCancelled(true);
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /*******************************
     * Overridable callback events *
     *******************************/

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Skipped when stopListening cancelled the session or the screen is off; otherwise the
        // message is shown and the owner is told, which in the dialog ends the session.
        if (!mSelfCancelled && mCallback.isScreenInteractive()) {
            showError(errString);
            mCallback.onError();
        }
    }

    /***********************************************************************************
     * Called for informational purposes about events in the authentication process.   *
     ***********************************************************************************/
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages do not count as failed attempts; they only switch the status to the error
        // styling.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // Starting from 0, the first and second failures show the not-recognized message and the
        // third calls onError instead; the test is equality, so only the failure that brings the
        // count to exactly three triggers it.
        mFingerprintAttemptCount++;
        if (mFingerprintAttemptCount == 3) {
            mCallback.onError();
        } else {
            showError(mIcon.getResources().getString(
                    R.string.fingerprint_not_recognized));
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Shows the green success state first; onAuthenticated runs later from a runnable posted
        // on the icon view after SUCCESS_DELAY_MILLIS.
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.ui_green_success, null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mErrorTextView.setContentDescription(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    /*************************
     * Private methods       *
     *************************/
    private void showError(CharSequence error) {
        // Shared by the help, failed-match and error paths: error icon and red text, with the same
        // text set as the content description for accessibility.
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.ui_red_failure, null));
        mErrorTextView.setContentDescription(error);
    }

}
