/*
 * Defines the view and presenter pair for choosing where a one-time passcode is sent. The
 * presenter sends a risk request, handles its reply and masks contact values, while the view
 * supplies the device id, shows the available options and reports errors.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options;

import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public interface OtpOptionsContract {

    //region View
    interface View {

        String getDeviceId();

        void displayOtpOptions(boolean isEmailOptionAvailable, boolean isMobileOptionAvailable);

        void showNotificationError(String message);
    }
    //endregion View

    //region Presenter
    interface Presenter {

        StringBuilder maskPhone(Phone phone, String phoneNumber);

        String getMaskedAuthValue(String authMode, String authValue);

        StringBuilder maskEmail(String mEmail, String maskCharacter);

        void sendRiskRequest();

        /**
         * Receives the network reply that the view forwards to it.
         */
        void handleNetworkResponse(NetworkResponse networkResponse);

        String getTransactionId();

        void trackScreenView();

        void trackDone();

        void trackSelection(String authMode);
    }
    //endregion Presenter
}
