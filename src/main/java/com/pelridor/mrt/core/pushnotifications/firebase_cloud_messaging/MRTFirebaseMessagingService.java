/*
 * Receives Firebase data messages, copies the known payload keys into a PushNotification, reports
 * the receipt through the Neolane runner, and hands the notification to the injected provider.
 * onMessageReceived works in a fixed order: inject the provider, skip payloads tagged by the Xtify
 * SDK, read the fields, pick the tracking host from the turl value, notify receipt, then dispatch.
 * The provider then decides whether its listener actually sees the notification. The remaining
 * overrides only call their base implementations.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

public class MRTFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MRTFirebaseMessagingService.class.getSimpleName();

    @Inject
    FirebasePushNotificationProvider mProvider;

    /**
     * These are the payload keys matched in onMessageReceived; any other key is ignored. The KEY_
     * constants in PushNotification carry the same strings.
     */
    public static final String DELIVERY_ID_KEY = "_dId";
    public static final String BROAD_LOG_ID_KEY = "_mId";
    public static final String TITLE_KEY = "title";
    public static final String BODY_KEY = "_msg";
    public static final String SN_KEY = "SN";
    public static final String ACTION_ID_KEY = "action_id";
    public static final String LOC_KEY = "loc-key";
    public static final String ACTION_LOC_KEY = "actionLocKey";
    public static final String BADGE_KEY = "badge";
    public static final String SOUND_KEY = "sound";
    public static final String CATEGORY_KEY = "category";
    public static final String CONFIRMATION_NUMBER_KEY = "cnum";
    public static final String CAMPAIGN_KEY = "ck";
    public static final String SOURCE_ID_KEY = "source-id";
    public static final String REGISTRATION_TOKEN_KEY = "registrationToken";
    public static final String CUSTOMER_KEY = "nck";
    public static final String SERVICE_REQUEST_ID_KEY = "srid";
    public static final String TURL_KEY = "turl";
    public static final String URL_KEY = "url";
    public static final String PROGRAM_NAME = "programName";
    public static final String DESTINATION_URL = "destinationUrl";
    public static final String SENT_TIME_KEY = "google.sent_time";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Injection runs on every message, so mProvider is set before dispatchNotification is
        // called at the end.
        MainApplication.getInstance().getMainComponent().inject(this);

        // getData returns the message's data payload as string pairs.
        Map<String, String> data = remoteMessage.getData();

        // Every field starts as StringUtils.EMPTY, so a key absent from the payload reaches
        // PushNotification as empty rather than null.
        String deliveryId = StringUtils.EMPTY;
        String broadlogId = StringUtils.EMPTY;
        String title = StringUtils.EMPTY;
        String body = StringUtils.EMPTY;
        String sn = StringUtils.EMPTY;
        String actionLocKey = StringUtils.EMPTY;
        String locKey = StringUtils.EMPTY;
        String actionId = StringUtils.EMPTY;
        String badge = StringUtils.EMPTY;
        String category = StringUtils.EMPTY;
        String sound = StringUtils.EMPTY;
        String confirmationNumber = StringUtils.EMPTY;
        String campaign = StringUtils.EMPTY;
        String sourceId = StringUtils.EMPTY;
        String registrationToken = StringUtils.EMPTY;
        String nck = StringUtils.EMPTY;
        String msgSentTime = StringUtils.EMPTY;
        String serviceRequestId = StringUtils.EMPTY;
        String turl = StringUtils.EMPTY;
        String url = StringUtils.EMPTY;
        String programName = StringUtils.EMPTY;
        String destinationUrl = StringUtils.EMPTY;

        // messages from the Xtify SDK are not handled here
        if (data != null && data.containsKey("com.xtify.sdk.NOTIF_ID")) {
            // Such payloads return here, before any tracking or dispatch.
            return;
        }
        Log2.info(TAG, "onMessageReceived method called: " + "");
        // Each entry sets at most one field. The switch has no default, so unrecognised keys leave
        // every field unchanged.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // A switch on strings compares with equals, so matching is case-sensitive: a key
            // "Title" would not fill title.
            switch (key) {
                case DELIVERY_ID_KEY:
                    deliveryId = value;
                    break;
                case BROAD_LOG_ID_KEY:
                    broadlogId = value;
                    break;
                case TITLE_KEY:
                    title = value;
                    break;
                case BODY_KEY:
                    body = value;
                    break;
                case SN_KEY:
                    sn = value;
                    break;
                case ACTION_LOC_KEY:
                    actionLocKey = value;
                    break;
                case LOC_KEY:
                    locKey = value;
                    break;
                case ACTION_ID_KEY:
                    actionId = value;
                    break;
                case BADGE_KEY:
                    badge = value;
                    break;
                case CATEGORY_KEY:
                    category = value;
                    break;
                case SOUND_KEY:
                    sound = value;
                    break;
                case CONFIRMATION_NUMBER_KEY:
                    confirmationNumber = value;
                    break;
                case CAMPAIGN_KEY:
                    campaign = value;
                    break;
                case SOURCE_ID_KEY:
                    sourceId = value;
                    break;
                case REGISTRATION_TOKEN_KEY:
                    registrationToken = value;
                    break;
                case CUSTOMER_KEY:
                    nck = value;
                    break;
                case SENT_TIME_KEY:
                    msgSentTime = value;
                    break;
                case SERVICE_REQUEST_ID_KEY:
                    serviceRequestId = value;
                    break;
                case TURL_KEY:
                    turl = value;
                    break;
                case URL_KEY:
                    url = value;
                    break;
                case PROGRAM_NAME:
                    programName = value;
                    break;
                case DESTINATION_URL:
                    destinationUrl = value;
                    break;
            }
        }

        // Only the exact string "1" selects the first tracking host. An absent turl (still empty)
        // or any other value, such as "0" or "true", selects the second.
        if ("1".equals(turl)) {
            Neolane.getInstance().setTrackingHost("https://tracking-host-a.example");
        } else {
            Neolane.getInstance().setTrackingHost("https://tracking-host-b.example");
        }

        Log2.info(TAG, "onMessageReceived method called:  body: " + body);
        // Integer.valueOf throws NumberFormatException when _mId is missing or not numeric, for
        // example "" or "abc". The catch logs it and skips the receipt call, but the notification
        // is still built and dispatched below.
        try {
            new NeolaneAsyncRunner(Neolane.getInstance())
                    .notifyReceive(Integer.valueOf(broadlogId), deliveryId, new NeolaneAsyncRunner.RequestListener() {
                        @Override
                        public void onComplete(String s, Object o) {

                        }

                        @Override
                        public void onIOException(IOException e, Object o) {

                        }

                        @Override
                        public void onNeolaneException(NeolaneException sr, Object o) {

                        }
                    });
        } catch (Exception e) {
            Log2.debug(TAG, e.getMessage());
        }

        // The receive time comes from System.currentTimeMillis() here. Argument order matters,
        // because turl, url, programName and destinationUrl come after that long while all the
        // others are same-typed strings.
        PushNotification pushNotification = new PushNotification(deliveryId, broadlogId, title, body, sn,
                actionLocKey, locKey, actionId,
                badge, category, sound, confirmationNumber,
                campaign, sourceId, registrationToken, nck, msgSentTime, serviceRequestId, System.currentTimeMillis(), turl, url, programName, destinationUrl);

        // Passes the application context rather than the service itself; the provider still
        // filters on the listener and on the enabled state.
        mProvider.dispatchNotification(getApplicationContext(), pushNotification);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }
}
