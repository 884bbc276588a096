package com.pelridor.mrt.core.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.ConsumerSubscriptionResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.PostConsumerSubscriptionResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.Subscription;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerSubscriptionRequest;
import com.pelridor.mrt.core.network.services.consumers.request.UpdateConsumerSubscriptionRequest;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.ui.common.NetworkRequestSenderService;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Service responsible for subscribing or unsubscribing the device for push notifications.
 *     The existing consumer subscriptions are fetched and, if needed, a
 *     {@link UpdateConsumerSubscriptionRequest} is issued.  The outcome is reported to the
 *     supplied result receiver.
 */
public class PushNotificationRegistrationService extends NetworkRequestSenderService
{
    private static final String TAG = PushNotificationRegistrationService.class.getSimpleName();

    /**
     * This constant defines the value of the code attribute for the "Push" notification method.
     */
    private static final String NOTIFICATION_METHOD = "Push";

    /**
     * This constant defines the value of the type attribute for all {@link UpdateConsumerSubscriptionRequest}
     *     objects.
     */
    private static final String NOTIFICATION_TYPE   = "MGRS";

    /**
     * This constant defines the value of the brands attribute for all {@link UpdateConsumerSubscriptionRequest}
     *     objects.
     */
    private static final String NOTIFICATION_BRANDS = "All";

    /**
     * The registration flag defines the type of update needed: 4096 to subscribe, 4097 to
     *     unsubscribe.
     */
    private int mRegistrationFlag;

    /**
     * Default value for the registration flag
     */
    private static final int    DEFAULT_VALUE               = 0;

    /**
     * Registration key of the push notification provider.  This is also referenced as the
     *     subscription key.
     */
    private String mRegistrationKey;

    /**
     * Consumer ID
     */
    private String mCustomerId;

    /**
     * Guest service device ID used to join all the events pertaining to the device.
     */
    private String mGuestServiceDeviceId;

    /**
     * The device make and model is passed in for subscription add event.
     */
    private String mDeviceInfo;

    /**
     * Provides access to all feature flags
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * This is the power manage wake lock created in this service
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Result receiver to be notified when this service is completed doing its work.
     */
    private ResultReceiver      mResultReceiver;

    /**
     * Indicates if the feature flag "MRT_Android_Send_Consumers_Subscription_Prod"
     * will be overridden.
     */
    private boolean mOverrideFeatureFlag;

    /**
     * Inject the dependencies of this service and acquire a partial wake lock.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log2.info(TAG, "in on create..");
        MainApplication app = (MainApplication) this.getApplicationContext();
        app.getMainComponent().injectPushNotificationRegistrationService(this);

        PowerManager mgr = (PowerManager)this.getSystemService(Context.POWER_SERVICE);

        // A partial wake lock keeps the CPU running while the subscription requests complete with
        // the screen off. It is acquired without a timeout, so it stays held until onDestroy
        // releases it.
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
    }

    /**
     * This method is called, immediately after the service starts up - process the
     *     extras for this intent and start the registration.
     * @param intent passed to this service (will contain the registration key).
     * @param flags for this start command
     * @param startId identifier for the start process
     * @return value indicating the restart function we've requested in case the
     *     Android framework itself decides we need to stop and then re-start this service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        Log2.info(TAG, "on start command....");

        getValuesFromIntent(intent);

        startRegistration();

        return START_REDELIVER_INTENT;//Intent is redelivered if the service is killed before finishing.
    }

    private void getValuesFromIntent(Intent intent) {
        // Missing extra leaves 0, and requestConsumerSubscriptions then reports 8198 without
        // sending anything. Only 4096 means subscribe. Every other value is treated as unsubscribe
        // when the update request is built.
        mRegistrationFlag = intent.getIntExtra("_extra_service_action", DEFAULT_VALUE);

        // Every outcome is sent through this receiver without a null check, so callers must always
        // supply it.
        mResultReceiver = intent.getParcelableExtra("_receiver_tag");

        mRegistrationKey = intent.getStringExtra("_extra_registration_key");

        mCustomerId = intent.getStringExtra("_extra_customer_id");

        mGuestServiceDeviceId = intent.getStringExtra("_extra_guest_service_device_id");

        mDeviceInfo = intent.getStringExtra("_extra_device_info");

        // Defaults to false, so the feature flag gate applies unless a caller asks to skip it.
        mOverrideFeatureFlag = intent.getBooleanExtra("_extra_override_consumer_feature_flag",
                                                      false);
    }

    /**
     * If the override feature flag is passed, the consumerSubscription API is called directly.
     *
     * Otherwise the consumerSubscription API is only called if the feature flag is ON.
     */
    private void startRegistration()
    {
        if (mOverrideFeatureFlag) {
            requestConsumerSubscriptions();
        } else {
            checkConsumersFeatureFlag();
        }
    }

    /**
     * Bind to this service.
     * @param intent given to kick off the binding process.
     * @return a special binder object that lets the caller switch between subscribe and unsubscribe.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // Registration starts at once with the flag from the intent. subscribe() and unsubscribe()
        // only overwrite mRegistrationFlag. A change takes effect only if made before the
        // subscriptions response is handled.
        getValuesFromIntent(intent);
        startRegistration();
        return new PushNotificationBinder() {
            @Override
            public void subscribe() {
                mRegistrationFlag = 4096;
            }

            @Override
            public void unsubscribe() {
                mRegistrationFlag = 4097;
            }

            @Override
            public String getServiceName() {
                return "stay";
            }
        };
    }

    /**
     * Overload to destroy this service.
     */
    @Override
    public void onDestroy()
    {
        // Balances the acquire in onCreate. The null check covers onCreate failing before the lock
        // was created.
        super.onDestroy();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Handles the responses of the subscription requests and reports the outcome to the
     *     result receiver.
     *
     * @param response of the request we just sent.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response)
    {
        /**
         * Check if the response instance is ConsumerSubscriptionResponse which means
         * that we fetched list of subscriptions and we need to check if push
         * subscription with deviceId key exists or not.
         */
        if (response != null) {
            Log2.info(TAG, "response received:"+response.getClass().getSimpleName());

            // A failure of either request reports 4100, with the registration flag in the bundle
            // so the receiver can tell which action failed. A null response reports nothing.
            if (response.isHttpStatusCodeSuccess()) {

                if (response instanceof ConsumerSubscriptionResponse) {
                    Log2.info(TAG, "Stopping the service....");
                    ConsumerSubscriptionResponse consumerSubscriptionResponse = (ConsumerSubscriptionResponse) response;

                    // This either issues an update request or reports the current state straight
                    // away.
                    processSubscription(getPushNotificationSubscriptionIfExist(consumerSubscriptionResponse), response);

                } else if (response instanceof PostConsumerSubscriptionResponse) {
                    Log2.info(TAG, "Subscription added");
                    PostConsumerSubscriptionResponse subResp = (PostConsumerSubscriptionResponse) response;

                    Subscription subscription = null;

                    // An empty list leaves subscription null, which reports 8198.
                    List<Subscription> subList = subResp.getSubscriptions();

                    //Stops at the push subscription; if none matches, the last entry is used.
                    for (Subscription sub : subList) {
                        subscription = sub;
                        if ((sub.getMethod() != null) &&
                                (sub.getMethod().getCode() != null)&&
                                sub.getMethod().getCode().equalsIgnoreCase(NOTIFICATION_METHOD)) {
                            break;
                        }
                    }

                    //4098: subscribed, 4099: not subscribed, 8198: no subscription
                    if (subscription != null) {
                        mResultReceiver.send((subscription.getSubscribed())? 4098: 4099, new Bundle());
                    } else {
                        mResultReceiver.send(8198, new Bundle());
                    }
                }
            } else {
                //Return error
                Bundle bundle = new Bundle();
                bundle.putInt("_extra_service_action", mRegistrationFlag);
                mResultReceiver.send(4100, bundle);
            }
        }
    }

    private void checkConsumersFeatureFlag() {
        // If the flag manager was not injected or the flag is off, no request is made and no
        // result is ever sent.
        if (mFeatureFlagManager != null &&
                mFeatureFlagManager.isFlagEnabled("MRT_Android_Send_Consumers_Subscription_Prod")) {
            requestConsumerSubscriptions();
        }
    }

    /**
     * Method to process subscription result. Method checks the type of
     * registration previously done and the current request and make
     * updateSubscription if needed else just return the subscription callback.
     * @param subscription
     * @param response
     */
    private void processSubscription(Subscription subscription, NetworkResponse response) {
        // A null subscription means no entry matched this device, so one is written with the
        // current flag, whether subscribing or unsubscribing.
        if (subscription == null) {
            addPushNotificationSubscription(response);
        } else {

            // For example, an unsubscribed entry with flag 4096, or a subscribed entry with flag
            // 4097, needs an update. Any other pairing already matches the request.
            if ((!subscription.getSubscribed() && (mRegistrationFlag == 4096)) ||
                (subscription.getSubscribed() && (mRegistrationFlag == 4097))) {
                //In the case where the current registration type is different from the last
                //registration type, the subscription is updated.
                addPushNotificationSubscription(response);
            } else if (!StringUtils.equals(subscription.getDeviceId(), mRegistrationKey) &&
                    (mRegistrationFlag == 4096)) {
                //This check is to be done only in case where the registration type is of
                //subscribe type. Here if the device id do not match, we need to register again.
                addPushNotificationSubscription(response);
            } else {
                /**
                 * In the case where there is no change in subscription
                 * we just call back with the current subscription state.
                 */
                mResultReceiver.send((subscription.getSubscribed())? 4098: 4099, new Bundle());
            }

        }
    }

    private Subscription getPushNotificationSubscriptionIfExist(ConsumerSubscriptionResponse response) {
        List<Subscription> subscriptionList = response.getSubscriptions();

        Subscription pushSubscription = null;

        if (subscriptionList == null) return pushSubscription;

        for (Subscription subscription : subscriptionList) {
            // All four fields must match ignoring case, and the first match wins. StringUtils
            // treats two nulls as equal, so an unset local value matches an entry that also lacks
            // it.
            if (subscription.getMethod() != null
                    && StringUtils.equalsIgnoreCase(subscription.getMethod().getCode(), NOTIFICATION_METHOD)
                    && StringUtils.equalsIgnoreCase(subscription.getDeviceId(), mRegistrationKey)
                    && StringUtils.equalsIgnoreCase(subscription.getGuestServiceDeviceId(), mGuestServiceDeviceId)
                    && StringUtils.equalsIgnoreCase(subscription.getDeviceInfo(), mDeviceInfo))
            {
                pushSubscription = subscription;
                break;
            }
        }
        return pushSubscription;
    }

    /**
     * Method adds or updates the push notification subscription according to the registration flag.
     */
    private void addPushNotificationSubscription(NetworkResponse response) {
        Log2.info(TAG, "addding push notification subscription....");
        // setSubscribe is true only for 4096. The ETag is taken from whichever response led to
        // this call.
        NetworkUtils.isRequestValid(new UpdateConsumerSubscriptionRequest.Builder(this)
                .setConsumerId(mCustomerId)
                .setETag(response.getETag())
                .setType(NOTIFICATION_TYPE)
                .setMethod(NOTIFICATION_METHOD)
                .setBrand(NOTIFICATION_BRANDS)
                .setSubscribe(mRegistrationFlag == 4096)
                .setDeviceId(mRegistrationKey)
                .setGuestServiceDeviceId(mGuestServiceDeviceId)
                .setDeviceInfo(mDeviceInfo)
                .build());

        NetworkUtils.startService();
    }

    /**
     * start a getConsumerSubscription request.
     */
    private void requestConsumerSubscriptions()
    {
        //Without a registration flag there is nothing to register.
        if (mRegistrationFlag == DEFAULT_VALUE) {
            // This path sends a null bundle, while the others send a Bundle, so receivers must
            // accept null result data.
            mResultReceiver.send(8198, null);
            return;
        }

        Log2.info(TAG, "making consumer subscription call..");
        NetworkUtils.isRequestValid(new GetConsumerSubscriptionRequest.Builder(this)
                .setConsumerId(mCustomerId)
                .setIsAsync(false)
                .setCacheResponse(true)
                .build());

        NetworkUtils.startService();
    }
}
