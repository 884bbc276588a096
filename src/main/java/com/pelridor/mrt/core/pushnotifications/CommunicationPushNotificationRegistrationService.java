/*
 * Keeps a consumer's PUSH communication subscription on the server in line with a requested
 * subscribe or unsubscribe action, and reports the outcome through a ResultReceiver. A start or a
 * bind copies the customer id, action code, receiver and override flag from the intent extras into
 * fields. Unless the feature flag check stops it, it then sends a GET for the consumer's
 * communication options. The responses come back through handleNetworkResponse. A GET response
 * either leads to an update carrying the response ETag or to an immediate result, and the update's
 * own response becomes a subscribed or unsubscribed result code. A partial wake lock is held from
 * onCreate until onDestroy.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.CommunicationOption;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.GetConsumerCommunicationResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.PostConsumerCommunicationResponse;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerCommunicationRequest;
import com.pelridor.mrt.core.network.services.consumers.request.UpdateConsumerCommunicationRequest;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.ui.common.NetworkRequestSenderService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class CommunicationPushNotificationRegistrationService extends NetworkRequestSenderService {

    private static final String TAG =
            CommunicationPushNotificationRegistrationService.class.getSimpleName();
    /**
     * Action code meaning none was given. Also the 0 that postCommunications returns when it has
     * already sent an update or a result itself.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final String NOTIFICATION_METHOD_PUSH = "PUSH";
    private String mCustomerId;
    /**
     * Action code: 8192 asks for subscribed=true and 8193 for subscribed=false. It is read again
     * in postCommunications when the GET response arrives, so a change made through the binder
     * before then still applies.
     */
    private int mRegistrationFlag;
    /**
     * Receives every outcome: 8194 subscribed, 8195 not subscribed, 8196 unsuccessful HTTP status,
     * and 8197 when the options or the ETag could not be used.
     */
    private ResultReceiver mResultReceiver;
    private PowerManager.WakeLock mWakeLock;
    /**
     * When true, the feature flag check is skipped and the GET is sent directly.
     */
    private boolean mOverrideFeatureFlag;
    @Inject TargetFeatureFlags mFeatureFlagManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ((MainApplication) getApplicationContext()).getMainComponent().injectCommunicationPushNotificationRegistrationService(this);
        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU awake while the requests run. It is released only in onDestroy.
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Each start overwrites the fields, so a second start before the first response arrives
        // also changes the customer, action and receiver used when that first response is handled.
        Bundle extras = intent.getExtras();
        mCustomerId = extras.getString("_extra_customer_id");
        mRegistrationFlag = extras.getInt("_extra_service_action", DEFAULT_VALUE);
        mResultReceiver = extras.getParcelable("_receiver_tag");
        mOverrideFeatureFlag = extras.getBoolean("_extra_override_consumer_feature_flag", false);
        startRegistration();
        // If the process is killed before the start is finished, the system restarts the service
        // with the same intent and the registration runs again.
        return Service.START_REDELIVER_INTENT;
    }

    private void startRegistration() {
        if (mOverrideFeatureFlag) {
            requestConsumerCommunication();
        } else {
            checkConsumersFeatureFlag();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isHeld check avoids releasing a lock that is no longer held, which would throw.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding reads the same extras as onStartCommand and starts the request at once, before
        // the caller holds the returned binder.
        Bundle extras = intent.getExtras();
        mCustomerId = extras.getString("_extra_customer_id");
        mRegistrationFlag = extras.getInt("_extra_service_action", DEFAULT_VALUE);
        mResultReceiver = extras.getParcelable("_receiver_tag");
        mOverrideFeatureFlag = extras.getBoolean("_extra_override_consumer_feature_flag", false);
        startRegistration();
        return new PushNotificationBinder() {

            @Override
            public void subscribe() {
                // Sends no new request. It only changes how a GET response that has not yet
                // arrived is applied in postCommunications.
                mRegistrationFlag = 8192;
            }

            @Override
            public void unsubscribe() {
                mRegistrationFlag = 8193;
            }

            @Override
            public String getServiceName() {
                return "promotion";
            }
        };
    }

    /**
     * A null response is ignored and no result is sent. Any unsuccessful status sends 8196,
     * whatever the response type.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

        if (networkResponse != null) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                if (networkResponse instanceof GetConsumerCommunicationResponse) {
                    GetConsumerCommunicationResponse getCommunication =
                            (GetConsumerCommunicationResponse) networkResponse;
                    List<CommunicationOption> currentCommunications =
                            getExistingPushNotificationCommunications(getCommunication);

                    int networkRequestSuccessful =
                            postCommunications(currentCommunications, networkResponse);

                    // postCommunications returns -1 only when the ETag is missing or the list
                    // fails validation. 0 means an update or a result has already gone out.
                    if (networkRequestSuccessful != 0) {
                        mResultReceiver.send(8197, null);
                    }

                } else if (networkResponse instanceof PostConsumerCommunicationResponse) {
                    PostConsumerCommunicationResponse postCommunication =
                            (PostConsumerCommunicationResponse) networkResponse;
                    List<CommunicationOption> communicationOptions =
                            postCommunication.getCommunicationOptions();

                    CommunicationOption communictionOption = null;

                    // Stops at the first option whose method code is PUSH. Without one, the loop
                    // leaves the last option in the variable, and for an empty list it stays null.
                    for (CommunicationOption communicationOption : communicationOptions) {
                        communictionOption = communicationOption;
                        if (communictionOption.getMethod() != null
                                && communictionOption.getMethod().getCode() != null
                                && communictionOption.getMethod()
                                .getCode()
                                .equalsIgnoreCase(NOTIFICATION_METHOD_PUSH)) {
                            break;
                        }
                    }

                    // Example: options [EMAIL subscribed, PUSH not subscribed] give 8195, and an
                    // empty list gives 8197.
                    if (communictionOption != null) {
                        mResultReceiver.send(
                                communictionOption.getSubscribed() ? 8194 : 8195, new Bundle());
                    } else {
                        mResultReceiver.send(8197, new Bundle());
                    }
                }

            } else {
                Bundle bundle = new Bundle();
                // Returns the action code that was in effect, under the same key used for the
                // incoming extra.
                bundle.putInt("_extra_service_action", mRegistrationFlag);
                mResultReceiver.send(8196, bundle);
            }
        }
    }

    private void checkConsumersFeatureFlag() {

        // With no injected manager or the flag off, nothing is requested and the receiver never
        // hears back.
        if (mFeatureFlagManager != null && mFeatureFlagManager.isFlagEnabled("MRT_Android_Send_Consumers_Subscription_Prod")) {
            requestConsumerCommunication();
        }
    }

    private void requestConsumerCommunication() {
        // A start without an action code sends nothing.
        if (mRegistrationFlag != DEFAULT_VALUE) {
            GetConsumerCommunicationRequest.Builder getCritieriaBuilder =
                    new GetConsumerCommunicationRequest.Builder(this);
            GetConsumerCommunicationRequest getRequest = getCritieriaBuilder.setConsumerId(mCustomerId)
                    .setIsAsync(false)
                    .setCacheResponse(false)
                    .build();

            NetworkUtils.isRequestValid(getRequest);
            NetworkUtils.startService();
        }
    }

    /**
     * Returns null when the response has no options. Otherwise it returns a new list of copies
     * carrying only the type code, method code and subscribed flag, for every method and not just
     * PUSH. Options missing any of these values are dropped, so the update posts only complete
     * entries.
     */
    private List<CommunicationOption> getExistingPushNotificationCommunications(
            GetConsumerCommunicationResponse getCommunications) {
        List<CommunicationOption> communicationOptions =
                getCommunications.getCommunicationOptions();
        List<CommunicationOption> currentCommunications = null;

        if (communicationOptions != null) {
            currentCommunications = new ArrayList<>();
            for (CommunicationOption communicationOption : communicationOptions) {

                if (communicationOption.getType() != null
                        && communicationOption.getType().getCode() != null
                        && communicationOption.getMethod() != null
                        && communicationOption.getMethod().getCode() != null
                        && communicationOption.getSubscribed() != null) {

                    String type = communicationOption.getType().getCode();
                    String method = communicationOption.getMethod().getCode();

                    CommunicationOption communication = new CommunicationOption();
                    Type atype = new Type(null, type, null, null, null);
                    communication.setType(atype);
                    Type amethod = new Type(null, method, null, null, null);
                    communication.setMethod(amethod);
                    communication.setSubscribed(communicationOption.getSubscribed());

                    currentCommunications.add(communication);
                }
            }
        }
        return currentCommunications;
    }

    /**
     * Looks for the first PUSH option whose state differs from the request. Example: with flag
     * 8192, a PUSH option with subscribed=false matches; it is set to true and the whole list is
     * sent back with the ETag. With flag 8192 and PUSH already subscribed, nothing changes and
     * 8194 is reported at once.
     */
    private int postCommunications(List<CommunicationOption> currentCommunications,
            NetworkResponse networkResponse) {
        int networkRequestSuccessful = DEFAULT_VALUE;

        if (networkResponse != null && !StringUtils.isEmpty(networkResponse.getETag())) {
            if (EmailValidator.isValidList(currentCommunications)) {
                int arrayIndex = DEFAULT_VALUE;

                CommunicationOption communicationOption = null;
                CommunicationOption pushOption = null;

                for (CommunicationOption communication : currentCommunications) {
                    communicationOption = communication;
                    if (communicationOption.getMethod() != null
                            && communicationOption.getMethod().getCode() != null
                            && communicationOption.getMethod()
                            .getCode()
                            .equalsIgnoreCase(NOTIFICATION_METHOD_PUSH) && ((!(
                            communicationOption.getSubscribed()) && mRegistrationFlag == 8192)
                            || (communicationOption.getSubscribed() && mRegistrationFlag
                            == 8193))) {
                        communicationOption.setSubscribed(mRegistrationFlag == 8192);
                        // arrayIndex follows the loop position, so the changed object goes back
                        // into its own slot and keeps the list order sent in the update.
                        currentCommunications.set(arrayIndex, communicationOption);
                        addPushNotificationCommunication(currentCommunications,
                                networkResponse.getETag());
                        // The result arrives later, when the PUSH option is read from the update's
                        // response.
                        return networkRequestSuccessful;
                    }
                    // Remembers the first PUSH option even when no change is needed, so the report
                    // below can use it.
                    if (pushOption == null && communicationOption.getMethod() != null
                            && StringUtils.equalsIgnoreCase(communicationOption.getMethod().getCode(), NOTIFICATION_METHOD_PUSH)) {
                        pushOption = communicationOption;
                    }
                    arrayIndex++;
                }

                // Nothing to change: report the subscription state of the first PUSH option,
                // or of the last option when there is no PUSH option
                if (pushOption != null) {
                    communicationOption = pushOption;
                }
                mResultReceiver.send(communicationOption.getSubscribed() ? 8194 : 8195,
                        new Bundle());
                return networkRequestSuccessful;
            } else {
                networkRequestSuccessful = -1;
            }
        } else {
            networkRequestSuccessful = -1;
        }
        return networkRequestSuccessful;
    }

    private void addPushNotificationCommunication(
            List<CommunicationOption> currentCommunications, String etag) {

        UpdateConsumerCommunicationRequest.Builder updatePreferenceBuilder =
                new UpdateConsumerCommunicationRequest.Builder(this);

        UpdateConsumerCommunicationRequest updateRequest =
                updatePreferenceBuilder.setConsumerId(
                mCustomerId)
                .setETag(etag)
                .setIsAsync(true)
                .setCommunicationsArray(currentCommunications)
                .build();

        // The update is built with setIsAsync(true), whereas the GET used setIsAsync(false).
        NetworkUtils.isRequestValid(updateRequest);
        NetworkUtils.startService();
    }
}
