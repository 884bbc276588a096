/*
 * Implements the app's push controller on top of Firebase. It holds one listener and lets
 * notifications through only while the messaging service component is enabled. It also records the
 * last registered instance ID in shared preferences: register tells the listener only when that ID
 * changes. onTokenRefreshed re-registers while an access token is stored, and unregister clears
 * the preferences so that the next register reports again.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.pushnotifications.PushNotificationController;
import com.pelridor.mrt.core.util.AuthTokenStore;

import org.apache.commons.lang3.StringUtils;

public class FirebasePushNotificationProvider implements PushNotificationController {
    private static final String TAG = FirebasePushNotificationProvider.class.getSimpleName();

    private Context context;

    private NotificationListener listener;

    private SharedPreferences preferences;

    private AuthTokenStore settings;

    public FirebasePushNotificationProvider(Context context, SharedPreferences preferences, AuthTokenStore settings) {
        this.context = context;
        this.preferences = preferences;
        this.settings = settings;
    }

    /**
     * A notification is dropped when no listener is set or when the messaging service component is
     * disabled.
     */
    public void dispatchNotification(Context context, PushNotification pushNotification) {
        // ignore notifications that have occurred if disabled after registered.
        if (listener != null && isEnabled()) {
            listener.onNotificationReceived(context, pushNotification);
        }
    }

    @Override
    public void addListener(NotificationListener notificationListener) {
        // Replaces any earlier listener, since only one is held.
        listener = notificationListener;
    }

    @Override
    public void register() {

        Log2.info(TAG, "isNotificationEnabled::::" + isEnabled());
        String accessToken = getProviderName();
        // A missing entry reads as "" and the comparison ignores case. The first call with a
        // non-empty ID therefore stores it and, if a listener is set, fires
        // onPushNotificationServiceRegistered with a null second argument. An unchanged ID does
        // neither.
        if (!StringUtils.equalsIgnoreCase(preferences.getString("KEY_SHARED_PREFS_ARG__registration_key", ""), accessToken)) {
            preferences.edit().putString("KEY_SHARED_PREFS_ARG__registration_key", accessToken).apply();
            if (listener != null) {
                listener.onPushNotificationServiceRegistered(accessToken, null);
            }
        }
    }

    @Override
    public String getProviderName() {

        return FirebaseInstanceId.getInstance().getId();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // DONT_KILL_APP keeps the process running while the component state changes; isEnabled
        // reads this same setting back.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MRTFirebaseMessagingService.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void onTokenRefreshed(String token) {
        // Registration is attempted only when the settings store reports an access token. register
        // reads the instance ID itself.
        if (settings.hasAccessToken()) {
            register();
        }
    }

    @Override
    public boolean isEnabled() {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, MRTFirebaseMessagingService.class);
        // The DEFAULT state, meaning setEnabled has never changed it, counts as enabled. Only an
        // explicit setEnabled(false) makes this return false.
        return packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Override
    public void unregister() {
        // Removes every entry in these preferences, not just the registration key.
        preferences.edit().clear().apply();
    }


    @Override
    public String getRegistrationToken() {
        return "Adobe";
    }
}
