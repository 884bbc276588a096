/*
 * Turns a received PushNotification into a system notification that opens an activity when tapped.
 * onHandleWork takes the notification from the intent extra and hands it to notify with channel id
 * "1", logging any exception. notify compares the action id without regard to case to choose the
 * text, a notification id and, for most codes, a deep-link URI built from URL_PREFIX and query
 * parameters. It then copies every non-empty payload field into the intent as extras. Finally it
 * wraps the intent in a PendingIntent and posts it with the body as the tag, so a later
 * notification with the same body and id replaces the earlier one.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.draneria.spg.R;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class DefaultPushNotificationHandlingService extends JobIntentService {

    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = DefaultPushNotificationHandlingService.class.getSimpleName();

    // Creating URL for redirect upon clicking on notification
    private static final String URL_PREFIX = "example://app.example";
    /**
     * These are joined by the builders in notify. PUSH_NOTIFICATION_IDENTIFIER_TAG is already a
     * key=value pair and is appended last to every deep link built here.
     */
    private static final String URL_SCREEN_ACTION_ID = "actionId";
    private static final String URL_SEPARATOR_QUESTION_MARK = "?";
    private static final String URL_SEPARATOR_EQUALS = "=";
    private static final String URL_SEPARATOR_AMPERSAND = "&";
    private static final String URL_PARAMETER_CONFIRMATION = "confirmationno";
    private static final String URL_PARAMETER_MESSAGE = "nmessage";
    private static final String URL_PARAMETER_DESCRIPTION = "ndescription";
    private static final String URL_PARAMETER_NOTIFICATION_TYPE = "notificationtype";
    private static final String URL_PARAMETER_SRID = "srid";
    private static final String PUSH_NOTIFICATION_IDENTIFIER_TAG = "link_type=push";

    /**
     * Supplies the configurable room-upgrade text for the RRU action. It is injected in the
     * constructor.
     */
    @Inject ConfigManager mConfigManager;

    /**
     * The name argument is not used. Injection runs in the constructor through the application
     * singleton, so mConfigManager is set before any work is handled.
     */
    public DefaultPushNotificationHandlingService(String name) {
        MainApplication.getInstance().getMainComponent().injectDefaultPushNotificationHandlingService(this);
    }

    /**
     * The system creates services through a public no-argument constructor. This one delegates so
     * that injection happens in one place.
     */
    public DefaultPushNotificationHandlingService() {
        this("default-push-notification-handling-service");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // Anything else in the extra, including null, is ignored without a notification or a
            // log entry.
            if (intent.getParcelableExtra("_extra_notification")
                    instanceof PushNotification) {
                // Every notification posted here uses channel id "1".
                notify((PushNotification) intent.getParcelableExtra(
                        "_extra_notification"), "1");
            }
        } catch (Exception e) {
            // A failure while building or posting one notification is logged, and the job simply
            // ends.
            Log2.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void notify(PushNotification pushNotification, String channelId) {

        // A null notification posts nothing.
        if (pushNotification != null) {

            // Stays empty when the action id matches no branch, and for DL, EL and SL only if a
            // branch sets nothing. getPushTitle then falls back to the title or a build-specific
            // default.
            String message = "";
            // Starts with no action and no target. The branches add a data URI, and DL/EL also add
            // a target class.
            Intent notifyIntent = new Intent();
            StringBuilder actionIdUrlBuilder = new StringBuilder();
            notifyIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Stays 1 for unmatched action ids and for DL/EL. RRU and ya also use 1, so any of
            // these with equal bodies replace one another.
            int notificationId = 1;
            // Creating URL for redirect upon clicking on notification
            if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RRN")) {
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("RRN")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_MESSAGE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(getString(R.string.notification_room_ready))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_DESCRIPTION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(Uri.encode(pushNotification.getBody()))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_NOTIFICATION_TYPE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(0)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                // Uri.parse does no validation, so whatever was appended becomes the data as it
                // stands.
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));

                // Each branch picks its own id, but some are shared: 1 for RRU and ya, and 9 for
                // MRS and RUS.
                notificationId = 0;
                message = getString(R.string.notification_room_ready);

            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RRU")) {
                // The config text comes first. A debug-menu build always replaces it with a fixed
                // string, and an empty result from either falls back to the default room-upgrade
                // string.
                message = mConfigManager.getCheckInOutMessage("mobilePushRoomReadyUpgrade1");
                if(BuildFlags.enableDebugMenu) {
                    message = getString(R.string.out_of_app_notification_room_upgrade);
                }
                if (StringUtils.isEmpty(message)) {
                    message = getString(R.string.notification_room_upgrade);
                }
                // Same long form as RRN, but nmessage carries the chosen message and
                // notificationtype is 1.
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("RRU")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_MESSAGE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(message)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_DESCRIPTION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(Uri.encode(pushNotification.getBody()))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_NOTIFICATION_TYPE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(1)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));

                notificationId = 1;

            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "CIE")) {
                message = getString(R.string.notification_check_in_message);
                // Short form with only the action id, confirmation number and push marker.
                // Example: cnum 123 gives
                // URL_PREFIX?actionId=CIE&confirmationno=123&link_type=push.
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("CIE")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 2;

            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "COE")) {
                message = getString(R.string.notification_check_out_message);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("COE")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                // COE differs from CIE only in its code, its text and id 3.
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 3;

            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SFC")) {
                message = getString(R.string.notification_chat_message);
                // Adds srid with the service request id after the confirmation number, unencoded.
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("SFC")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_SRID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getServiceRequestId())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 7;

            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SL")) {
                message = getString(R.string.notification_survey_message);

                // SL builds no deep link. With a URL, the intent is replaced by an ACTION_VIEW
                // intent for that URL, which drops the browsable category. Without one, the intent
                // carries no data at all.
                if (StringUtils.isNotEmpty(pushNotification.getUrl())) {
                    notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushNotification.getUrl()));
                }
                notificationId = 13;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RMN")) {
                // RMN, RMS, MRN, MRS, RUS and SFD all use the mobile key header as their text and
                // the short link form. They differ only in code and id.
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("RMN")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 12;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RMS")) {
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("RMS")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 11;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "MRN")
                    || StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RUN")) {
                // RUN is handled as MRN: the URI says actionId=MRN for both, and both use id 10.
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("MRN")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 10;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "MRS")) {
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("MRS")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                // MRS and RUS both use id 9, so with the same body one replaces the other.
                notificationId = 9;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "RUS")) {
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("RUS")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 9;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SFD")) {
                message = getString(R.string.mobile_key_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("SFD")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 8;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "ya")) {
                // The code is written in lowercase, as ya, and the id is 1, which is shared with
                // RRU and with unmatched action ids.
                message = getString(R.string.rewards_my_account_label);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("ya")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);
                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 1;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SNAG")) {
                // SNAG, SNAD and ISS build the long form like RRN. Their notificationtype equals
                // their notification id: 14, 15 and 16.
                message = getString(R.string.sna_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("SNAG")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_MESSAGE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(message)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_DESCRIPTION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(Uri.encode(pushNotification.getBody()))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_NOTIFICATION_TYPE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(14)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 14;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SNAD")) {
                message = getString(R.string.sna_header);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("SNAD")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_MESSAGE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(message)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_DESCRIPTION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(Uri.encode(pushNotification.getBody()))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_NOTIFICATION_TYPE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(15)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 15;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "ISS")) {
                // ISS takes its text from the guest feedback string resource and puts it into
                // nmessage unencoded.
                message = getString(R.string.PUSH_NOTIFICATION_GUEST_FEEDBACK_TITLE);
                actionIdUrlBuilder.append(URL_PREFIX)
                        .append(URL_SEPARATOR_QUESTION_MARK)
                        .append(URL_SCREEN_ACTION_ID)
                        .append(URL_SEPARATOR_EQUALS)
                        .append("ISS")
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_CONFIRMATION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(pushNotification.getCnum())
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_MESSAGE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(message)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_DESCRIPTION)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(Uri.encode(pushNotification.getBody()))
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(URL_PARAMETER_NOTIFICATION_TYPE)
                        .append(URL_SEPARATOR_EQUALS)
                        .append(16)
                        .append(URL_SEPARATOR_AMPERSAND)
                        .append(PUSH_NOTIFICATION_IDENTIFIER_TAG);

                notifyIntent.setData(Uri.parse(actionIdUrlBuilder.toString()));
                notificationId = 16;
            } else if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "DL")
                    || StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "EL")) {

                // DL and EL use the notification's own destination URL. Without one, nothing is
                // set, so the intent has only the browsable category, the message stays empty and
                // the id stays 1.
                if (StringUtils.isNotEmpty(pushNotification.getDestinationUrl())) {
                    notifyIntent.setData(Uri.parse(pushNotification.getDestinationUrl()));
                    // Makes the intent explicit, so it opens BackgroundTaskHandlerActivity with
                    // the URL as data instead of being resolved from the URI.
                    notifyIntent.setClass(this, BackgroundTaskHandlerActivity.class);
                }
            }

            // From here, every non-empty field is copied as an extra under its own key, whichever
            // branch ran. The opened activity therefore receives the raw payload as well as the
            // URI.
            if (StringUtils.isNotEmpty(pushNotification.getMId())) {
                notifyIntent.putExtra("_mId", pushNotification.getMId());
            }

            if (StringUtils.isNotEmpty(pushNotification.getDId())) {
                notifyIntent.putExtra("_dId",
                        pushNotification.getDId());
            }

            if (StringUtils.isNotEmpty(pushNotification.getTitle())) {
                notifyIntent.putExtra("title", pushNotification.getTitle());
            }

            if (StringUtils.isNotEmpty(pushNotification.getBody())) {
                notifyIntent.putExtra("_msg", pushNotification.getBody());
            }
            if (StringUtils.isNotEmpty(pushNotification.getSn())) {
                notifyIntent.putExtra("SN", pushNotification.getSn());
            }

            if (StringUtils.isNotEmpty(pushNotification.getActionLocKey())) {
                notifyIntent.putExtra("actionLocKey", pushNotification.getActionLocKey());
            }

            if (StringUtils.isNotEmpty(pushNotification.getLocKey())) {
                notifyIntent.putExtra("loc-key", pushNotification.getLocKey());
            }

            if (StringUtils.isNotEmpty(pushNotification.getActionId())) {
                notifyIntent.putExtra("action_id",
                        pushNotification.getActionId());
            }

            if (StringUtils.isNotEmpty(pushNotification.getBadge())) {
                notifyIntent.putExtra("badge", pushNotification.getBadge());
            }

            if (StringUtils.isNotEmpty(pushNotification.getCategory())) {
                notifyIntent.putExtra("category", pushNotification.getCategory());
            }

            if (StringUtils.isNotEmpty(pushNotification.getSound())) {
                notifyIntent.putExtra("sound", pushNotification.getSound());
            }

            if (StringUtils.isNotEmpty(pushNotification.getCnum())) {
                notifyIntent.putExtra("cnum", pushNotification.getCnum());
            }

            if (StringUtils.isNotEmpty(pushNotification.getCampaignKey())) {
                notifyIntent.putExtra("ck", pushNotification.getCampaignKey());
            }

            if (StringUtils.isNotEmpty(pushNotification.getSourceId())) {
                notifyIntent.putExtra("source-id",
                        pushNotification.getSourceId());
            }

            if (StringUtils.isNotEmpty(pushNotification.getRegistrationToken())) {
                notifyIntent.putExtra("registrationToken", pushNotification.getRegistrationToken());
            }

            if (StringUtils.isNotEmpty(pushNotification.getCustomerKey())) {
                notifyIntent.putExtra("nck", pushNotification.getCustomerKey());
            }

            if (StringUtils.isNotEmpty(pushNotification.getSentTime())) {
                notifyIntent.putExtra("google.sent_time", pushNotification.getSentTime());
            }

            if (StringUtils.isNotEmpty(pushNotification.getServiceRequestId())) {
                notifyIntent.putExtra("srid", pushNotification.getServiceRequestId());
            }

            // Long.toString never returns an empty string, so time_message_received is always
            // added, even when it is 0.
            if (StringUtils.isNotEmpty(Long.toString(pushNotification.getTimeMessageReceived()))) {
                notifyIntent.putExtra("time_message_received",
                        pushNotification.getTimeMessageReceived());
            }

            if (StringUtils.isNotEmpty(pushNotification.getTurl())) {
                notifyIntent.putExtra("turl", pushNotification.getTurl());
            }

            if (StringUtils.isNotEmpty(pushNotification.getUrl())) {
                notifyIntent.putExtra("url", pushNotification.getUrl());
            }
            if (StringUtils.isNotEmpty(pushNotification.getProgramName())) {
                notifyIntent.putExtra("programName",
                        pushNotification.getProgramName());
            }
            // Added for every action id, not only for DL and EL.
            if (StringUtils.isNotEmpty(pushNotification.getDestinationUrl())) {
                notifyIntent.putExtra("destinationUrl",
                        pushNotification.getDestinationUrl());
            }

            // Request code 0 is used for every notification. Intents that differ only in extras
            // count as the same PendingIntent, so FLAG_UPDATE_CURRENT rewrites the extras of an
            // earlier one with equal action, data, class and categories. Example: two SL
            // notifications without a URL both open with the second one's extras.
            final PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);

            // Icon and color follow the same build-flag order: debug menu first, then certificate
            // pinning, then the default resource. BigTextStyle shows the full body when expanded,
            // and the content text shows it collapsed.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext(),channelId).setCategory(NotificationCompat.CATEGORY_MESSAGE)
                            .setSmallIcon(BuildFlags.enableDebugMenu ? R.drawable.ico_rc_notification : BuildFlags.enableCertificatePinning ? R.drawable.ico_spg_notification : R.drawable.ico_marriott)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getBody()))
                            .setContentTitle(getPushTitle(pushNotification, message))
                            .setColor(ContextCompat.getColor(this, BuildFlags.enableDebugMenu ? R.color.ui_black : BuildFlags.enableCertificatePinning ? R.color.draneria_purple : R.color.mr_blue))
                            .setContentText(pushNotification.getBody())
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setContentIntent(pIntent)
                            .setAutoCancel(true);

            // The body is the tag, so notifications with the same id but different bodies appear
            // side by side, while an identical body and id replace the earlier one.
            notificationManager.notify(pushNotification.getBody(), notificationId,
                    builder.build());
        }
    }

    /**
     * Title order: the notification's own title if it is non-empty, then the branch message, then
     * a fixed name chosen by the debug-menu flag and then the strict-mode flag. Example: an
     * unknown action id with no title has an empty message, so it gets the default name.
     */
    private String getPushTitle(PushNotification pushNotification, String message) {
        String returnString = message;
        if (pushNotification != null &&
                StringUtils.isNotEmpty(pushNotification.getTitle())) {
            returnString = pushNotification.getTitle();
        } else if (!StringUtils.isNotEmpty(returnString)) {
            returnString = BuildFlags.enableDebugMenu ? "Example Luxury" : BuildFlags.enableStrictMode ? "Example Hotels" : "Example Resorts";
        }
        return returnString;
    }

}
