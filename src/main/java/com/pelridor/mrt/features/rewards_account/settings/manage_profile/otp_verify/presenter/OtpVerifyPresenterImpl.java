/*
 * Drives the OTP step of profile editing by building two requests from the constructor's
 * transaction id, authentication method, masked value and eTag, plus the customer id read from the
 * token store. sendOtp asks for a code to be sent, and validateOtp submits the code the user
 * typed. Both pass their request to NetworkUtils and then call startService. Results come back
 * through handleResponse, which the view calls with each response. A successful validation moves
 * the view on to the edit screen, while any failed response hides the progress indicator and may
 * show a user-facing message.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerOTPValidateRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerOTPRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerOTPRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerOTPValidateResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.OtpVerifyContract;

import java.util.List;

/**
 * OtpVerifyPresenterImpl implements OtpVerifyPresenter for its view component OtpVerifyFragment
 */
public class OtpVerifyPresenterImpl implements OtpVerifyContract.OtpVerifyPresenter {

    private final OtpVerifyContract.OtpVerifyView view;
    /**
     * Listener given to every request builder; in OtpVerifyFragment it is the fragment itself,
     * whose handleNetworkResponse hands each response back to handleResponse.
     */
    private NetworkResponseListener networkService;
    private AuthTokenStore authManager;
    private String transactionId;
    private String authenticationMethod;
    private String maskedValue;
    private String eTag;
    /**
     * Filled only in onOtpValidated, from the successful validate response.
     */
    private String accessToken;

    public OtpVerifyPresenterImpl(OtpVerifyContract.OtpVerifyView view, NetworkResponseListener networkService,
                                  AuthTokenStore authManager, String transactionId, String authMode,
                                  String maskedAuthValue, String eTag) {
        this.view = view;
        this.networkService = networkService;
        this.authManager = authManager;
        this.transactionId = transactionId;
        this.authenticationMethod = authMode;
        this.maskedValue = maskedAuthValue;
        this.eTag = eTag;
    }


    @Override
    public void sendOtp() {
        // Transaction id, method and masked value travel in the body, while the eTag and customer
        // id are set on the request itself below.
        PostConsumerOTPRequestBodyParams postConsumerOTPRequestBodyParams =
                new PostConsumerOTPRequestBodyParams.Builder()
                        .setTransactionId(transactionId)
                        .setAuthenticationMethod(authenticationMethod)
                        .setMaskedValue(maskedValue)
                        .build();
        // The request goes to isRequestValid first and startService runs after it, the same
        // two-step order that validateOtp follows.
        NetworkUtils.isRequestValid(new PostConsumerOTPRequest.Builder(networkService)
                .setETag(eTag)
                .setId(authManager.getCustomerId())
                .addBodyParams(postConsumerOTPRequestBodyParams)
                .setIsAsync(true)
                .setCacheResponse(false)
                .build());
        NetworkUtils.startService();
    }

    @Override
    public void validateOtp(String otp) {

        // Reuses the transaction id and method that sendOtp sent, so both requests refer to the
        // same transaction.
        NetworkUtils.isRequestValid(
                new GetConsumerOTPValidateRequest
                        .Builder(networkService)
                        .setOTP(otp)
                        .setConsumerId(authManager.getCustomerId())
                        .setTransactionId(transactionId)
                        .setAuthenticationMethod(authenticationMethod)
                        .build());
        NetworkUtils.startService();
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        // Only a successful validate response is acted on; a successful send-code response falls
        // through and leaves the screen waiting for input.
        if (response.isHttpStatusCodeSuccess()) {
            if (response instanceof GetConsumerOTPValidateResponse) {
                onOtpValidated((GetConsumerOTPValidateResponse) response);
            }
        } else {
            if (response instanceof GetConsumerOTPValidateResponse) {
                // Failure analytics are sent only for a failed validation, but every failed
                // response, including a failed send, still reaches the message handling below.
                AnalyticsHelper.trackFormError("Settings|Account Profile|Display Consumer Profile|OTP Submit", "OTP Submit", response.getHttpStatusCode(), ((GetConsumerOTPValidateResponse) response).getUrl(), response.getFailureMessages());
            }
            // Shows the first message whose type is "user" and stops there. With no such message,
            // or none at all, only the progress indicator is hidden.
            this.view.hideProgressIndicator();
            List<Message> errorMessage = response.getFailureMessages();
            if (errorMessage != null && !errorMessage.isEmpty()) {
                for (int index = 0; index < errorMessage.size(); index++) {
                    if (errorMessage.get(index).getType().equals("user")) {
                        view.showNotificationError(response.getFailureMessages().get(index).getMessage());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Order matters: the indicator is reset and the success notice shown before the edit screen
     * replaces this fragment.
     */
    private void onOtpValidated(GetConsumerOTPValidateResponse response) {
        this.accessToken = response.getAccessToken();
        this.view.hideProgressIndicator();
        this.view.showSuccessMessage();
        this.view.goToEditPersonalInfoScreen();
    }

    @Override
    public void trackScreen() {
        // Uses the same page name as the form-error and submit tracking calls in this class.
        AnalyticsHelper.trackPageView("Settings|Account Profile|Display Consumer Profile|OTP Submit");
    }

    @Override
    public void trackSubmit() {
        AnalyticsTracker.trackLink("Settings|Account Profile|Display Consumer Profile|OTP Submit", "body", "Done");
    }
}
