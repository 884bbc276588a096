/*
 * Presents passcode delivery options for a profile change. sendRiskRequest posts a consumer risk
 * assessment with device metadata and the profile eTag. The reply comes back through
 * handleNetworkResponse, which stores the transaction id, sets the email and SMS availability
 * flags and asks the view to display options, or shows the first user-facing failure message. The
 * masking helpers shorten phone numbers and email addresses for labels and for the next
 * verification step, and the tracking methods report analytics under one page name.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerRisksRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerRisksRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerRisksResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.OtpOptionsContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OtpOptionsPresenter implements OtpOptionsContract.Presenter {

    //region Variables
    private OtpOptionsContract.View view;
    private NetworkResponseListener networkClient;
    private AuthTokenStore authManager;
    /**
     * Set only from a successful risk response with a non-empty id; it stays null until then and
     * is read by the view when navigating to verification.
     */
    private String transactionId;
    /**
     * Both flags are only ever set to true, so a later response can add options but never clear
     * them.
     */
    private boolean emailAvailable;
    private boolean smsAvailable;
    private String eTag;
    //endregion Variables

    //region Constructors
    public OtpOptionsPresenter(OtpOptionsContract.View view, NetworkResponseListener networkClient, AuthTokenStore authManager, String eTag) {
        this.view = view;
        this.networkClient = networkClient;
        this.authManager = authManager;
        this.eTag = eTag;
    }
    //endregion Constructors

    //region OtpOptionsContract.Presenter
    @Override
    public StringBuilder maskPhone(Phone phone, String mMobileNumber) {
        // Keeps the last four digits: for "5551234567", substringFromEnd takes characters 6 to 10,
        // "4567", giving "•••4567 " plus the phone type description in parentheses when there is
        // one. A number shorter than four characters makes substring throw.
        String phoneNumber = substringFromEnd(mMobileNumber, 4, 0);
        StringBuilder builder = new StringBuilder();

        builder.append("•");
        builder.append("•");
        builder.append("•");
        builder.append(phoneNumber);
        builder.append(" ");
        if (phone.getType() != null && StringUtils.isNotEmpty(phone.getType().getDescription())) {
            builder.append("(");
            builder.append(phone.getType().getDescription());
            builder.append(")");
        }
        return builder;
    }

    /**
     * Masks the value for the chosen mode: SMS keeps only the last four digits, and email goes
     * through maskEmail with "." as the mask. Mode matching ignores case, and any other mode,
     * including null, returns null.
     */
    @Override
    public String getMaskedAuthValue(String transactionMode, String transactionValue) {
        String maskedTransValue = null;

        if (StringUtils.equalsIgnoreCase(transactionMode, "OOB_SMS")) {
            maskedTransValue = substringFromEnd(transactionValue, 4, 0);
        } else if (StringUtils.equalsIgnoreCase(transactionMode, "OOB_EMAIL")) {
            maskedTransValue = maskEmail(transactionValue, ".").toString();
        }

        return maskedTransValue;
    }

    /**
     * Returns the slice that starts startIndex characters before the end and stops endIndex
     * characters before it; this requires text.length() >= startIndex >= endIndex >= 0.
     */
    public String substringFromEnd(String text, int startIndex, int endIndex) {
        return text.substring(text.length() - startIndex, text.length() - endIndex);
    }

    @Override
    public StringBuilder maskEmail(String mEmail, String maskCharacter) {
        String[] emailAddressArray = mEmail.split("@");
        String firstTwoCharacters = emailAddressArray[0].substring(0, Math.min(2, emailAddressArray[0].length()));

        firstTwoCharacters = firstTwoCharacters.toLowerCase();

        return new StringBuilder(firstTwoCharacters)
                .append(maskCharacter)
                .append(maskCharacter)
                .append(maskCharacter)
                .append("@")
                .append(emailAddressArray[1].toLowerCase());
    }

    @Override
    public void sendRiskRequest() {
        // Builds an asynchronous, uncached request for the current customer that carries the eTag
        // and a body with the device id, the event name and the metadata list; networkClient is
        // handed to the builder.
        PostConsumerRisksRequest postConsumerRisksRequest = new PostConsumerRisksRequest.Builder(networkClient)
                .setETag(eTag)
                .setConsumerId(authManager.getCustomerId())
                .addBodyParams(new PostConsumerRisksRequestBodyParam.Builder()
                        .setDeviceId(view.getDeviceId())
                        .setEvent("change-address")
                        .setMetadata(buildRiskMetadata())
                        .build())
                .setIsAsync(true)
                .setCacheResponse(false)
                .build();

        // Validation runs before the service starts, and the reply arrives later through
        // handleNetworkResponse.
        NetworkUtils.isRequestValid(postConsumerRisksRequest);
        NetworkUtils.startService();
    }

    /**
     * Builds six key/value entries in a fixed order: the device print (the same device id sent in
     * the body), a fixed cookie value, the app's language code, a fixed referrer, a fixed IP value
     * and the JVM's http.agent property, which is null when that property is unset.
     */
    private List<KeyValue> buildRiskMetadata() {
        List<KeyValue> metadataList = new ArrayList<KeyValue>();

        KeyValue devicePrint = new KeyValue();
        devicePrint.setKey("devicePrint");
        devicePrint.setValue(view.getDeviceId());
        metadataList.add(devicePrint);

        KeyValue deviceTokenCookie = new KeyValue();
        deviceTokenCookie.setKey("deviceTokenCookie");
        deviceTokenCookie.setValue("gatewayprod");
        metadataList.add(deviceTokenCookie);

        KeyValue httpAcceptLanguage = new KeyValue();
        httpAcceptLanguage.setKey("httpAcceptLanguage");
        httpAcceptLanguage.setValue(AppUtils.getLanguageCode());
        metadataList.add(httpAcceptLanguage);

        KeyValue httpReferrer = new KeyValue();
        httpReferrer.setKey("httpReferrer");
        httpReferrer.setValue("https://www.hotels.example/default.mi");
        metadataList.add(httpReferrer);

        KeyValue ipAddress = new KeyValue();
        ipAddress.setKey("ipAddress");
        ipAddress.setValue("255.255.255.255");
        metadataList.add(ipAddress);

        KeyValue userAgent = new KeyValue();
        userAgent.setKey("userAgent");
        userAgent.setValue(System.getProperty("http.agent"));
        metadataList.add(userAgent);

        return metadataList;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // On success only a PostConsumerRisksResponse is processed; other successful response
        // types are ignored.
        if (networkResponse.isHttpStatusCodeSuccess()) {
            if (networkResponse instanceof PostConsumerRisksResponse) {
                parseRiskResponse((PostConsumerRisksResponse) networkResponse);
            }
        } else {
            // Every failure is tracked as a form error with its status code, URL and failure
            // messages before any message is shown.
            AnalyticsHelper.trackFormError("Settings|Account Profile|Display Consumer Profile|OTP Options",
                    "OTP Options",
                    networkResponse.getHttpStatusCode(),
                    ((PostConsumerRisksResponse) networkResponse).getUrl(),
                    networkResponse.getFailureMessages());
            List<Message> failureMessage = networkResponse.getFailureMessages();
            if (failureMessage != null && !failureMessage.isEmpty()) {
                // Shows only the first message whose type is exactly "user" and then stops; if no
                // message matches, nothing is shown.
                for (int index = 0; index < failureMessage.size(); index++) {
                    if (failureMessage.get(index).getType().equals("user")) {
                        view.showNotificationError(networkResponse.getFailureMessages().get(index).getMessage());
                        return;
                    }
                }
            }
        }
    }

    private void parseRiskResponse(PostConsumerRisksResponse postConsumerRisksResponse) {
        // An empty transaction id leaves any earlier id in place.
        if (StringUtils.isNotEmpty(postConsumerRisksResponse.getTransactionId())) {
            transactionId = postConsumerRisksResponse.getTransactionId();
        }

        if (postConsumerRisksResponse.getAuthenticationMethods() != null) {
            if (!postConsumerRisksResponse.getAuthenticationMethods().isEmpty()) {
                // If the first method entry is null, the whole list is skipped and both flags keep
                // their earlier values.
                if (postConsumerRisksResponse.getAuthenticationMethods().get(0) != null) {
                    for (Status statusObj : postConsumerRisksResponse.getAuthenticationMethods()) {
                        // Codes are compared ignoring case; any code other than the two passcode
                        // modes is ignored.
                        if (StringUtils.equalsIgnoreCase(statusObj.getCode(), "OOB_EMAIL")) {
                            emailAvailable = true;
                        } else if (StringUtils.equalsIgnoreCase(statusObj.getCode(), "OOB_SMS")) {
                            smsAvailable = true;
                        }
                    }
                }
            }
        }
        // The view is told to display options even when no methods are listed, so it can show its
        // no-options state.
        view.displayOtpOptions(emailAvailable, smsAvailable);
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }
    //endregion OtpOptionsContract.Presenter

    //region Analytics
    @Override
    public void trackScreenView() {
        AnalyticsHelper.trackPageView("Settings|Account Profile|Display Consumer Profile|OTP Options");
    }

    @Override
    public void trackDone() {
        AnalyticsTracker.trackLink("Settings|Account Profile|Display Consumer Profile|OTP Options", "body", "Done");
    }

    /**
     * Any mode ending in "OOB_EMAIL", ignoring case, is reported as an email selection; everything
     * else, including null, is reported as SMS.
     */
    @Override
    public void trackSelection(String mSelectedAuthenticationMode) {
        AnalyticsTracker.trackLink("Settings|Account Profile|Display Consumer Profile|OTP Options",
                "body",
                StringUtils.endsWithIgnoreCase(mSelectedAuthenticationMode, "OOB_EMAIL") ?
                        "Email Selected" :
                        "SMS Selected");
    }
    //endregion Analytics
}
