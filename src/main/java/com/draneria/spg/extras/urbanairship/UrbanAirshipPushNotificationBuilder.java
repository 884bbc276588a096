/*
 * Builds Android notifications for Urban Airship pushes about mobile check-in, and blocks the
 * calling background thread while it gathers reservation data. For a logged-in user,
 * createNotification reads the reservation from the local content provider and refreshes user data
 * if the reservation is missing. It then asks MciManager for the check-in status, waiting on a
 * latch after each asynchronous request. The notificationType extra picks a helper that fills the
 * shared NotificationCompat.Builder and builds it; room-release pushes also wait for a key update,
 * with one retry. Every wait shares mCountdownLatch and one force-continue runnable on mHandler
 * that opens the latch after a timeout. Per-push state lives in instance fields, so overlapping
 * calls on one instance would share it.
 */
package com.draneria.spg.extras.urbanairship;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.torlator.tools.DebugTools;
import com.mparticle.MParticle;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.mci.MciStatusActivity;
import com.draneria.spg.mci.MciUpdateCallbacks;
import com.draneria.spg.misc.SPGPreferences;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.NotificationIDGenerator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrbanAirshipPushNotificationBuilder extends NotificationFactory {

    private static final Logger log = LoggerFactory.getLogger(UrbanAirshipPushNotificationBuilder.class);

    /**
     * 10 seconds, i.e. 10000 ms. This is the longest a single latch wait lasts, except that a room
     * release retry extends its wait to cover the retry. A logged-in push
     * with no cached reservation can wait twice in getReservation, so up to about 20 s.
     */
    private static final long MAX_DELAY_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    /**
     * Label of the newest latch, set by UACountdownLatch and printed when the timeout forces a
     * latch open.
     */
    private String mWhatWereWaitingOn;

    /**
     * Runs the timeout runnable, the room-release retry and LoginReceiver results. It must belong
     * to a different thread than the one calling createNotification, or the timeout could never
     * fire while that thread waits.
     */
    Handler mHandler;

    Context mContext;

    /**
     * Created fresh for each push in createNotificationWrapped; the type helpers and KeyCallbacks
     * all write into this one builder.
     */
    NotificationCompat.Builder mNotificationBuilder;

    /**
     * Reservation for the current push; the broadcast receiver can replace it with an updated
     * copy, and KeyCallbacks reads its hotel name.
     */
    UserReservation mReservation = null;

    String mAlert;

    Bundle mExtras;

    /**
     * Taken from the push's reservationId extra and matched against the reservation table's
     * confirmation-number column.
     */
    String reservationId;

    /**
     * Latch the worker thread is waiting on now. Each new UACountdownLatch replaces it, and
     * callbacks compare against it to ignore stale results.
     */
    UACountdownLatch mCountdownLatch = null;

    /**
     * Starts a dedicated handler thread, so the thread calling createNotification can never be the
     * handler's thread and the second check there passes.
     */
    public UrbanAirshipPushNotificationBuilder(Context context) {
        super(context);
        mContext = context;
        HandlerThread mHandlerThread = new HandlerThread("BusHandler");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * The caller supplies the handler. Its looper must not belong to the thread that later calls
     * createNotification, which createNotificationWrapped enforces with an IllegalStateException.
     */
    public UrbanAirshipPushNotificationBuilder(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        mContext = context;
    }

    /**
     * IDs come from Urban Airship's NotificationIDGenerator here, not from the per-type constants
     * that getNextId(Bundle) returns.
     */
    @Override
    public int getNextId(PushMessage message) {
        return NotificationIDGenerator.nextID();
    }

    @Override
    public Notification createNotification(PushMessage pushMessage, int notificationId) {
        Notification notification = null;
        try {
            notification =  createNotificationWrapped(pushMessage, notificationId);
            return notification;
        } catch (Exception e) {
            log.error("Caught exception trying to create notification: " + e.getMessage() + "\n" + e.getStackTrace());
            MParticle.getInstance().logException(e);
            throw e;
        }
    }

    private Notification createNotificationWrapped(PushMessage pushMessage, int notificationId) {
        // The method can block for many seconds on latches, so the main thread is refused. Running
        // on mHandler's thread is refused too, since that thread must stay free to run the timeout
        // and LoginReceiver results that open the latch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            log.error("You can't do this on a main thread");
            throw new IllegalStateException("Do this on a background thread");
        }
        if (mHandler.getLooper().equals(Looper.myLooper())) {
            log.error("Handler must be on different thread than this");
            throw new IllegalStateException("Pass in handler from another thread");
        }

        Notification notification = null;

        mAlert = pushMessage.getAlert();
        mExtras = pushMessage.getPushBundle();

        log.debug("createNotification pushMessage bundle: " + mExtras.toString());

        reservationId = mExtras.getString("reservationId");

        String userId = UserTools.getUserId(mContext);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, 0);

        // Defaults to true, so pushes show unless the user turned them off. When they are off,
        // null is returned before any database or network work.
        boolean showPush = sharedPreferences.getBoolean("showPushNotifications", true);

        if (!showPush) {
            log.debug("Push notifications are disabled in settings");
            return null;
        }

        String preferenceUri = sharedPreferences.getString("pushNotificationSFX", "");

        // Only a non-empty value that URLUtil accepts becomes the sound; an empty or invalid
        // preference leaves soundUri null.
        Uri soundUri = null;
        if (!TextUtils.isEmpty(preferenceUri) && URLUtil.isValidUrl(preferenceUri)) {
            soundUri = Uri.parse(preferenceUri);
        }

        // Settings shared by every type. Vibration waits 0 ms, buzzes 200 ms, pauses 300 ms and
        // buzzes 200 ms again; sound plays on the ring stream, and tapping dismisses the
        // notification.
        mNotificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_spg_notif)
                .setVibrate(new long[]{0, 200, 300, 200})
                .setSound(soundUri, AudioManager.STREAM_RING)
                .setAutoCancel(true);

        if (TextUtils.isEmpty(userId)) {

            //There is no logged in user.  Show a notification that allows the user to
            //sign in and then continue with MCI

            notification = getUserLoggedOutNotification();

        } else {

            //There is a logged in user.  Find the reservation in the database,
            //refreshing the user data if it isn't there.

            getReservation();

            // Announces locally that a push was processed, after the blocking lookup and whatever
            // its outcome.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.urbanairship.push.RECEIVED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);

            // With no reservation, nothing is built and the method returns null.
            if (mReservation == null) {
                log.error("No stay found for " + reservationId);
                if (DebugTools.isDebuggable(mContext)) {
                    showDebugToast("Debug mode error: No reservation found for ID " + reservationId);
                }
            }
            else {
                // Type names match ignoring case, so "optin" and "OPTIN" both pick the opt-in
                // helper. Each helper builds its notification and returns it directly.
                if (mExtras.containsKey("notificationType")) {
                    String notificationValue = mExtras.getString("notificationType");

                    if ("OPTIN".equalsIgnoreCase(notificationValue)) {
                        return getOptInNotification(mReservation, reservationId, mAlert, mExtras);
                    } else if ("ROOMRELEASE".equalsIgnoreCase(notificationValue)) {
                        return getRoomReleaseNotification(mReservation, reservationId, mAlert, mExtras);
                    } else if ("VERIFYID".equalsIgnoreCase(notificationValue)) {
                        return getVerifyIdNotification(mReservation, reservationId, mAlert, mExtras);
                    } else if ("VERIFYIDRP".equalsIgnoreCase(notificationValue)) {
                        return getVerifyIdRpNotification(mReservation, reservationId, mAlert, mExtras);
                    } else if ("VERIFYRP".equalsIgnoreCase(notificationValue)) {
                        return getVerifyRPNotification(mReservation, reservationId, mAlert, mExtras);
                    } else if ("VERIFYCC".equalsIgnoreCase(notificationValue)) {
                        return getVerifyCCNotification(reservationId, mAlert, mExtras);
                    } else if ("UPGRADE".equalsIgnoreCase(notificationValue)) {
                        return getUpgradeNotification(mReservation, mAlert);
                    } else if ("SURVEY".equalsIgnoreCase(notificationValue)) {
                        return getDepartureNotification(reservationId, mAlert, mExtras);
                    } else {
                        // In debuggable builds an unknown type sets a debug title but returns
                        // null, since notification is still null here. In release builds it falls
                        // through, and the builder is built with only the common settings.
                        if (DebugTools.isDebuggable(mContext)) {
                            mNotificationBuilder.setContentTitle("Unknown push notification type. " + notificationValue);
                            mNotificationBuilder.setContentText(mAlert);
                            log.error("Unknown notification type " + notificationValue);
                            showDebugToast("Unknown notification type " + notificationValue);
                            return notification;
                        }
                    }
                }
                else {
                    // Same rule when the type extra is absent: a debug build with an alert returns
                    // null; otherwise the bare builder is built below.
                    if (!TextUtils.isEmpty(mAlert) && DebugTools.isDebuggable(mContext)) {
                        mNotificationBuilder.setContentTitle(mAlert);
                        mNotificationBuilder.setContentText("Unknown push notification type. " + mExtras.toString());
                        log.error("Unknown push notification type " + mExtras.toString());
                        showDebugToast("Unknown notification type " + mExtras.toString());
                        return notification;
                    }
                }

                if (mNotificationBuilder != null) {
                    notification = mNotificationBuilder.build();
                }
                else {
                    showDebugToast("Debug mode: Unknown or invalid push notification received " + mExtras.toString());
                }
            }
        }

        return notification;
    }


    /**
     * Fills mReservation in up to three blocking steps. First it queries the table by
     * reservationId; if that finds nothing, it refreshes user data and queries again. Last it
     * sends an MCI status request. That final wait ends early only when the update broadcast
     * matches a reservation already found; otherwise it lasts the full timeout. The closing table
     * query replaces mReservation, including any copy the broadcast stored.
     */
    private void getReservation() {
        if (!TextUtils.isEmpty(reservationId)) {
            mReservation = getUserReservationFromTable(reservationId);
        }

        if (mReservation == null) {
            //Refresh the UserData and query the local database for the reservation info
            mReservation = fetchReservation(reservationId);
        }

        //Ask the MCI backend for the status of the reservation and wait for the update broadcast
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocalBroadcastReceiver,
                new IntentFilter("com.draneria.spg.onmciuserreservationupdated"));

        // The receiver is registered just above, before this request, so a quick update broadcast
        // is still caught.
        MciManager.getInstance().getMobileCheckinStatus(reservationId);

        // Created after the request is sent. A broadcast arriving before this line counts down the
        // earlier latch, or none, and this wait then runs until the timeout.
        mCountdownLatch = new UACountdownLatch(1, "Get Mobile Checkin Status call");
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt just opens the latch and moves on to unregistering and the final query.
            mCountdownLatch.countDown();
            log.error("Inturrupted during mci get mobile checkin status");
        }

        // An IllegalArgumentException from unregistering is ignored, so the lookup still reaches
        // the final table query.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            //ignore this error
        }

        mReservation = getUserReservationFromTable(reservationId);
    }

    /**
     * The same pending intent serves as the sign-in action and the tap target. The hotel name is
     * used only when mReservation and its property are non-null; otherwise the no-hotel text is
     * shown.
     */
    private Notification getUserLoggedOutNotification() {
        PendingIntent pendingIntent = MciStatusActivity.newFakeDeeplinkIntent(mContext, reservationId, mAlert, mExtras);

        String hotelName;
        String notificationTextString;

        if (mReservation != null && mReservation.getProperty() != null) {
            hotelName = mReservation.getHotelName();
            notificationTextString = String.format(mContext.getString(R.string.mci_push_notification_optin_text), hotelName);
        }
        else {
            notificationTextString = mContext.getString(R.string.mci_push_notification_optin_text_nohotel);
        }

        mNotificationBuilder.setContentTitle(mContext.getString(R.string.mci_push_notification_optin_title))
                .setContentText(notificationTextString)
                .addAction(0, mContext.getString(R.string.mci_push_notification_signin), pendingIntent);

        mNotificationBuilder.setContentIntent(pendingIntent);

        return mNotificationBuilder.build();
    }

  /**
   * Sets a provisional checked-in text, then blocks until KeyCallbacks reports, which may
   * overwrite title, text, ticker and tap intent. If no callback arrives, the timeout opens the
   * latch and the provisional text is built. Example: a first update with one key calls tryAgain.
   * The retry fires 12 s later, and the timeout moves to 22 s from that call, so this wait can
   * last about 22 s.
   */
  private Notification getRoomReleaseNotification(UserReservation reservation, String reservationId, String alert, Bundle extras) {
        String template = mContext.getString(R.string.mci_pushnotification_roomrelease);
        String notificationTextString;

        String title = mContext.getString(R.string.mci_checked_in_notification);

        mNotificationBuilder.setContentTitle(title);

        String hotelName = null;

        // An empty hotel name falls back to the generic hotel phrase for the template.
        if (TextUtils.isEmpty(reservation.getHotelName())) {
            hotelName = mContext.getString(R.string.mci_pushnotification_generichotelmessage);
        }
        else {
            hotelName = reservation.getHotelName();
        }
        notificationTextString = String.format(template, hotelName);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        // The latch must exist before KeyCallbacks is constructed, because each KeyCallbacks
        // captures the current latch when it is created.
        mCountdownLatch = new UACountdownLatch(1, "Update Endpoint call");

        MciManager.getInstance().updateSources(new KeyCallbacks(false));
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            //Inturrupted.  Don't do anything.  Should timeout or be inturrupted in just a little bit
        }

        return mNotificationBuilder.build();
    }

    /**
     * Uses the generic hotel phrase when the name is empty and formats it into the verify-ID
     * template. No content intent is set, so tapping only dismisses.
     */
    private Notification getVerifyIdNotification(UserReservation reservation, String reservationId, String alert, Bundle extras) {
        String template = mContext.getString(R.string.mci_pushnotification_verifyid);
        String notificationTextString;

        String hotelName = TextUtils.isEmpty(reservation.getHotelName()) ?
                mContext.getString(R.string.mci_pushnotification_generichotelmessage) : reservation.getHotelName();
        notificationTextString = String.format(template, hotelName);

        String title = mContext.getString(R.string.mci_checked_in_notification);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Passes the hotel name as it stands through getString's format arguments, without the
     * generic-name fallback.
     */
    private Notification getVerifyIdRpNotification(UserReservation reservation, String reservationId, String alert, Bundle extras) {
        String notificationTextString = mContext.getString(R.string.mci_push_notification_verifyidrp, reservation.getHotelName());
        String title = mContext.getString(R.string.mci_checked_in_notification);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Same steps as the verify-ID helper, but with the verify-RP template.
     */
    private Notification getVerifyRPNotification(UserReservation reservation, String reservationId, String alert, Bundle extras) {
        String template = mContext.getString(R.string.mci_push_notification_verifyrp);
        String notificationTextString;

        String hotelName = TextUtils.isEmpty(reservation.getHotelName()) ?
                mContext.getString(R.string.mci_pushnotification_generichotelmessage) : reservation.getHotelName();
        notificationTextString = String.format(template, hotelName);

        String title = mContext.getString(R.string.mci_checked_in_notification);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Fixed text with no hotel name; no reservation is consulted.
     */
    private Notification getVerifyCCNotification(String reservationId, String alert, Bundle extras) {
        String notificationTextString = mContext.getString(R.string.mci_push_notification_verifycc);
        String title = mContext.getString(R.string.mci_checked_in_notification);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Fixed upgrade text under the keyless title; the reservation and alert parameters are not
     * read.
     */
    private Notification getUpgradeNotification(UserReservation reservation, String alert) {
        String notificationTextString = mContext.getString(R.string.mci_pushnotification_upgraded);
        String title = mContext.getString(R.string.keyless_message);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Unlike the verify and upgrade helpers, sets a tap target that opens MciStatusActivity with
     * this reservation ID and the push's alert and extras.
     */
    private Notification getDepartureNotification(String reservationId, String alert, Bundle extras) {
        String notificationTextString = mContext.getString(R.string.mci_push_notification_departure);
        String title = mContext.getString(R.string.keyless_message);

        mNotificationBuilder.setContentTitle(title);

        mNotificationBuilder.setContentText(notificationTextString);

        mNotificationBuilder.setTicker(notificationTextString);

        mNotificationBuilder.setContentIntent(MciStatusActivity.newPendingIntent(mContext, reservationId, alert, extras));

        mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

        return mNotificationBuilder.build();
    }

    /**
     * Returns null when given no reservation, after a debug-only toast and vibration. Otherwise it
     * builds the opt-in title and text, using the hotel name or the generic phrase.
     */
    private Notification getOptInNotification(UserReservation reservation, String reservationId, String alert, Bundle extras) {
        Notification notification;

        if (reservation == null) {
            //Still couldn't find reservation

            if (DebugTools.isDebuggable(mContext)) {
                log.debug("Still can't find mReservation " + reservationId);
                showDebugToast("Can't find " + reservationId);
                Vibrator vib = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Four 100 ms pulses separated by 150 ms gaps; the repeat index -1 plays the
                // pattern once.
                long[] pattern = new long[] { 0, 100, 150, 100, 150, 100, 150, 100 };
                vib.vibrate(pattern, -1);
            }

            notification = null;

        } else {
            showDebugToast("Reservation refresh success");

            String hotelName = TextUtils.isEmpty(reservation.getHotelName()) ?
                    mContext.getString(R.string.mci_pushnotification_generichotelmessage) : reservation.getHotelName();
            String notificationTextString = String.format(mContext.getString(R.string.mci_push_notification_optin_text),
                    hotelName);

            mNotificationBuilder.setContentTitle(mContext.getString(R.string.mci_push_notification_optin_title))
                    .setContentText(notificationTextString)
                    .setTicker(notificationTextString)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextString));

            notification = mNotificationBuilder.build();
        }

        return notification;
    }

    /**
     * Queries the reservation content URI for rows whose confirmation-number column equals stayId.
     * It wraps the first row in a UserReservation and warns if there are more. Returns null when
     * the cursor is null or empty; the cursor is closed either way.
     */
    private UserReservation getUserReservationFromTable(String stayId) {
        UserReservation userReservation = null;
        //Check the local database for the reservation
        String where = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " = ?";

        String[] whereArgs = new String[]{stayId};

        Cursor cursor = mContext.getContentResolver().query(DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri, null,
                where, whereArgs, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            userReservation = new UserReservation(cursor);

            log.debug("Reservation " + userReservation.getHotelName() + " loaded");

            if (cursor.getCount() > 1){
                log.warn("More than 1 mReservation found for " + stayId);
            }
        }
        else {
            log.error("No mReservation found for " + stayId);
        }

        if (cursor != null) {
            cursor.close();
        }

        return userReservation;
    }

    /**
     * Starts a user-data refresh whose result arrives through LoginReceiver on mHandler, then
     * waits for it or the timeout and reads the table again. Any result code opens the latch, so a
     * failed refresh just leads to a second lookup that may also return null.
     */
    private UserReservation fetchReservation(String stayId) {
        //Refresh the logged in user's data

        UserTools.refreshUserData(mContext, new LoginReceiver(mHandler));

        mCountdownLatch = new UACountdownLatch(1, "User Login call");
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            //Inturrupted.  Don't do anything.  Should timeout in just a little bit
        }

        UserReservation reservation = getUserReservationFromTable(stayId);

        return reservation;
    }

    /**
     * Maps the notificationType extra to a fixed ID, ignoring case; for example "verifyidrp" gives
     * 101020. A missing, empty or unrecognized type gives ID_NOTIFICATION_UNKNOWN.
     */
    public int getNextId(Bundle message) {

        String notificationValue = message.getString("notificationType");

        int id = ID_NOTIFICATION_UNKNOWN;

        if (!TextUtils.isEmpty(notificationValue)) {
            if (notificationValue.equalsIgnoreCase("OPTIN")) {
                id = ID_NOTIFICATION_OPT_IN;
            } else if (notificationValue.equalsIgnoreCase("ROOMRELEASE")) {
                id = ID_NOTIFICATION_ROOMRELEASE;
            } else if (notificationValue.equalsIgnoreCase("VERIFYID")) {
                id = ID_NOTIFICATION_VERIFYID;
            }else if (notificationValue.equalsIgnoreCase("VERIFYIDRP")) {
                id = ID_NOTIFICATION_VERIFYIDRP;
            } else if (notificationValue.equalsIgnoreCase("VERIFYRP")) {
                id = ID_NOTIFICATION_VERIFYRP;
            } else if (notificationValue.equalsIgnoreCase("VERIFYCC")) {
                id = ID_NOTIFICATION_VERIFYCC;
            } else if (notificationValue.equalsIgnoreCase("UPGRADE")) {
                id = ID_NOTIFICATION_UPGRADE;
            } else if (notificationValue.equalsIgnoreCase("SURVEY")) {
                id = ID_NOTIFICATION_SURVEY;
            }
        }
        return id;
    }

    /**
     * Fixed IDs returned by getNextId(Bundle), one per push type plus one for unknown; all nine
     * values differ.
     */
    public static final int ID_NOTIFICATION_OPT_IN = 101011;

    public static final int ID_NOTIFICATION_ROOMRELEASE = 101012;

    public static final int ID_NOTIFICATION_VERIFYID = 101013;

    public static final int ID_NOTIFICATION_VERIFYIDRP = 101020;

    public static final int ID_NOTIFICATION_VERIFYRP = 101014;

    public static final int ID_NOTIFICATION_VERIFYCC = 101015;

    public static final int ID_NOTIFICATION_UPGRADE = 101016;

    public static final int ID_NOTIFICATION_SURVEY = 101017;

    public static final int ID_NOTIFICATION_UNKNOWN = 101019;

    /**
     * Does nothing in non-debuggable builds. The toast is posted through runOnUiThread, which
     * needs an Activity; any other context only logs the message.
     */
    private void showDebugToast(final String message) {
        if (DebugTools.isDebuggable(mContext)) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                log.warn("Can't show toast for message: " + message);
            }
        }
    }

    /**
     * Accepts only the reservation-updated action. It acts only when a latch exists, a reservation
     * is already held, and the update's confirmation number matches it ignoring case; then it
     * stores the update and opens the latch.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.draneria.spg.onmciuserreservationupdated".equals(intent.getAction())) {

                UserReservation updatedReservation = intent.getParcelableExtra("key_userreservation");

                if (mCountdownLatch != null &&
                        mReservation != null &&
                        mReservation.getConfirmationNumber().equalsIgnoreCase(updatedReservation.getConfirmationNumber())) {
                    mReservation = updatedReservation;
                    mCountdownLatch.countDown();
                }
            }
        }
    };


    /**
     * A single shared instance, so the removeCallbacks calls before each postDelayed cancel any
     * earlier pending timeout. When it runs, it opens whatever latch is current.
     */
    Runnable mForceContinueRunnable =new Runnable() {
        @Override
        public void run() {
            if (mCountdownLatch.getCount() > 0) {
                log.warn("Forcing continue through countdown latch of " + mWhatWereWaitingOn);
                mCountdownLatch.countDown();
            }
        }
    };

    /**
     * Each new latch restarts the single timeout at MAX_DELAY_TIMEOUT, so only the newest wait is
     * guarded; creating one also overwrites mWhatWereWaitingOn.
     */
    class UACountdownLatch extends CountDownLatch {

        public UACountdownLatch(int count, String whatWereWaitingOn) {
            super(count);
            mWhatWereWaitingOn = whatWereWaitingOn;
            mHandler.removeCallbacks(mForceContinueRunnable);
            mHandler.postDelayed(mForceContinueRunnable, MAX_DELAY_TIMEOUT);
        }
    }

    /**
     * Handles the result of MciManager.updateSources for a room-release push. mLatch pins the
     * latch that was current at construction, and results for a latch that was replaced or already
     * opened are dropped.
     */
    private class KeyCallbacks implements MciUpdateCallbacks {

        /**
         * True for the retry instance, so a second failure shows the failure text instead of
         * retrying again.
         */
        private boolean mTryingAgain;

        private final UACountdownLatch mLatch = mCountdownLatch;

        KeyCallbacks(boolean tryingAgain) {
            mTryingAgain = tryingAgain;
        }

        /**
         * Replaces the provisional text with the room-release title and text, using the
         * no-property text when the hotel name is empty. It adds a tap intent to
         * MciStatusActivity, then opens the latch so the worker thread builds the result.
         */
        private void showTheGoodMessage() {

            String content;
            String title = mContext.getString(R.string.mci_pushnotification_roomrelease_title);

            if (!TextUtils.isEmpty(mReservation.getHotelName())) {
                content = String.format(mContext.getString(R.string.mci_pushnotification_roomrelease),
                        mReservation.getHotelName());
            }
            else {
                content = mContext.getString(R.string.mci_pushnotification_roomrelease_noproperty);
            }

            mNotificationBuilder.setContentTitle(title);

            mNotificationBuilder.setContentText(content);

            mNotificationBuilder.setTicker(mContext.getString(R.string.mci_pushnotification_roomrelease_ticker));

            mNotificationBuilder.setContentIntent(MciStatusActivity.newPendingIntent(mContext, reservationId, mAlert, mExtras));

            mCountdownLatch.countDown();
        }

        /**
         * Moves the timeout out to 12 s plus MAX_DELAY_TIMEOUT, 22 s in all, so the retry
         * scheduled 12 s later still has 10 s to report. The retry runs only if the same latch is
         * still current and unopened.
         */
        private void tryAgain() {
            mHandler.removeCallbacks(mForceContinueRunnable);
            mHandler.postDelayed(mForceContinueRunnable, TimeUnit.SECONDS.toMillis(12) + MAX_DELAY_TIMEOUT);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLatch == mCountdownLatch && mLatch.getCount() > 0) {
                        MciManager.getInstance().updateSources(new KeyCallbacks(true));
                    }
                }
            }, TimeUnit.SECONDS.toMillis(12));
        }

        /**
         * The content string has no format specifier, so String.format returns it unchanged and
         * the hotel name does not appear. Title, text and ticker are literal strings in code
         * rather than resources.
         */
        private void showTheBadMessage() {
            String content = "Failed to get key";
            String title = "Failure";

            mNotificationBuilder.setContentTitle(title);

            mNotificationBuilder.setContentText(String.format(content, mReservation.getHotelName()));

            mNotificationBuilder.setTicker("Key Failure");

            mNotificationBuilder.setContentIntent(MciStatusActivity.newPendingIntent(mContext, reservationId, mAlert, mExtras));

            mCountdownLatch.countDown();

        }

        /**
         * Success with more than one available key shows the good message. Otherwise the first
         * attempt retries and the retry shows the failure. Example: success with availableKeys 1
         * on the first call goes to tryAgain.
         */
        @Override
        public void updateCompleted(boolean success, int availableKeys) {
            if (mLatch != mCountdownLatch || mLatch.getCount() == 0) {
                return;
            }
            if (success && availableKeys > 1) {
                showTheGoodMessage();
            }
            else if (!mTryingAgain) {
                tryAgain();
            }
            else {
                showTheBadMessage();
            }
        }
    }

    /**
     * Opens the current latch on any result code and never reads resultData. Because it is built
     * with mHandler, results arrive on that thread while the worker thread waits.
     */
    private class LoginReceiver extends ResultReceiver  {

        public LoginReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mCountdownLatch != null) {
                mCountdownLatch.countDown();
            }
        }
    }

}
