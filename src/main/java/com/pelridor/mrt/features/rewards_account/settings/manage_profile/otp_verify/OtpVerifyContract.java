package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * This interface defines a contract between Presenter and View for OTP Verify Screen.
 */
public interface OtpVerifyContract {

    /**
     * OtpVerifyPresenter contract in between View and Presenter
     */
    interface OtpVerifyPresenter {

        /**
         * Requests a new one-time code for this transaction; the fragment calls it only on first
         * creation, not after a state restore.
         */
        void sendOtp();

        /**
         * Validate the OTP entered by the user
         */
        void validateOtp(String otp);

        /**
         * Handle Network Response as per screen requirement
         */
        void handleResponse(NetworkResponse response);

        void trackScreen();

        void trackSubmit();
    }

    /**
     * OtpVerifyView contract in between Presenter and View
     */
    interface OtpVerifyView {

        void hideProgressIndicator();

        void showSuccessMessage();

        void goToEditPersonalInfoScreen();

        /**
         * The fragment also pops back to the previous screen after showing the error.
         */
        void showNotificationError(String error);
    }
}
