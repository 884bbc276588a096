/*
 * Keeps a fixed table of known feature flags with built-in defaults, fetches their values from
 * Adobe Target on a background thread and caches each result as a boolean in the app preferences.
 * refresh hands run to AsyncTask's thread pool unless the ten-minute window set by the last
 * completed run is still open. run seeds any missing stored values with defaults and sends one
 * TargetFlagRequest per flag, and each answer comes back through onFeatureFlagReceived.
 * isFlagEnabled checks a debug override string ("default", "enabled" or "disabled") in the debug
 * preferences first, then falls back to the stored boolean. getDebugFlags and setDebugOverride
 * read and write those override strings for a debug menu.
 */
package com.pelridor.mrt.core.target;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.adobe.mobile.Target;
import com.adobe.mobile.TargetRequestObject;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AdobeAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class TargetFeatureFlags implements FeatureFlagReceiver, Runnable{

    /**
     * Keyed by flag name. The key set decides which flags are requested and which responses get
     * stored. Each entry holds the built-in default and the last raw string Target returned.
     */
    private HashMap<String, FlagEntry> flags;
    private SharedPreferences flagPreferences;
    /**
     * Holds the override strings, keyed by flag name. A missing key means "default", so no
     * override applies.
     */
    private SharedPreferences debugPreferences;
    /**
     * Wall-clock time in milliseconds before which refresh skips the fetch. It starts at 0, so the
     * first refresh always runs.
     */
    private long nextRefreshTime = 0;
    private static final String TAG = TargetFeatureFlags.class.getSimpleName();

    public TargetFeatureFlags(Context context, SharedPreferences appPreferences, SharedPreferences debugPreferences) {
        flags = new HashMap<>();

        // Built-in defaults, used when a flag has no stored value and when Target returns a null
        // or blank value. A flag missing from this table is never requested, and its responses are
        // only logged.
        flags.put("Android-GoogleSmartLockProd", new FlagEntry(true));
        flags.put("MRT_Android_Fingerprint_Prod", new FlagEntry(true));
        flags.put("SPG_Android_SNA_Prod", new FlagEntry(true));
        flags.put("MRTSaveGuestInfoToProfile_PRD", new FlagEntry(true));
        flags.put("MRTSaveRoomPreferencesToProfile_PRD", new FlagEntry(true));
        flags.put("MRTUseCreditCardZeroAuthorization_Android_PROD", new FlagEntry(true));
        flags.put("AndroidModifyResProd", new FlagEntry(true));
        flags.put("MRT_Android_Modify_Payment_Prod", new FlagEntry(true));
        flags.put("MRT_Android_Redemption_Booking_Prod", new FlagEntry(true));
        flags.put("MRT_Android_Unavailable_Hotels_Prod", new FlagEntry(true));
        flags.put("MRT_Android_5_Corp_Code_Prod", new FlagEntry(true));
        flags.put("Android-ScanCCProd", new FlagEntry(true));
        flags.put("MRT_Android_Auto_Display_Check_In_Modal_Prod", new FlagEntry(true));
        flags.put("MRT_Android_Send_Consumers_Subscription_Prod", new FlagEntry(true));
        flags.put("Android-Smart_Destination_Prod", new FlagEntry(true));
        flags.put("MRT_Android_Promo_Messaging_Reservation_Confirmation_Prod", new FlagEntry(false));
        flags.put("MRT_Android_Display_ERS_Rates_PROD", new FlagEntry(true));
        flags.put("MRTRewardsAccountCreditCardMbox_Android_PROD", new FlagEntry(true));
        flags.put("EnableGimbalSpgPROD", new FlagEntry(true));
        flags.put("PostGimbalEventsSpgPROD", new FlagEntry(true));
        flags.put("MRT_Android_TBOP_SPG_SIGN_IN_PROD", new FlagEntry(true));
        flags.put("MRT_Android_TBOP_SEARCH_PROD", new FlagEntry(true));
        flags.put("MRT_Android_TBOP_RESERVATIONS_PROD", new FlagEntry(true));
        flags.put("MRT_Android_TBOP_REWARDS_PROD", new FlagEntry(true));
        flags.put("MRT_Android_TBOP_About_Rewards_PROD", new FlagEntry(true));
        flags.put("MRT_Android_SPG_Migration_Complete_PROD", new FlagEntry(true));
        flags.put("MRT_Android_MobileKey_Register_Prod", new FlagEntry(true));
        flags.put("MRT_Android_MobileKey_Prod", new FlagEntry(true));
        flags.put("MRT_Android_Valhalla_KillSwitch_Prod", new FlagEntry(false));
        flags.put("MRT_Android_TBOP_ACCOUNT_MERGE_NATIVE_PROD", new FlagEntry(false));
        flags.put("MRTAllSPGActivityMigratedFeature", new FlagEntry(true));
        flags.put("MRT_Android_Valhalla_Room_Preferences_Prod", new FlagEntry(false));
        flags.put("MRT_Android_SNA_Feature_OldRates_PROD", new FlagEntry(true));
        flags.put("SPG_Android_Hotel_Shuttle_Prod", new FlagEntry(true));
        flags.put("SPG_Android_Saflock_PROD", new FlagEntry(false));
        flags.put("SPG_Android_Ving_PROD", new FlagEntry(false));
        flags.put("SPG_Android_Onity_PROD", new FlagEntry(false));
        flags.put("SPG_Android_VIEW_ENROLL_PROMOTIONS_PROD", new FlagEntry(false));
        flags.put("SPG_PROACTIVE_SURVEY_PROD", new FlagEntry(true));
        flags.put("MRT_CR30_REMOVAL_WARNING_MESSAGE_PROD", new FlagEntry(false));
        flags.put("MRT_LOOK_UP_MEMBER_NUMBER_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_EDIT_CONSUMER_ONE_TIME_PASSWORD_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_EDIT_CONSUMER_OTP_NO_EMAIL_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_SIGN_IN_SCREEN_OBOP_HELP_MESSAGE_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_REWARDS_ACCOUNT_HIDE_NEXT_LEVEL_TEXT_PROD", new FlagEntry(false));
        flags.put("MRT_ANDROID_OBOP_SECOND_SIGN_IN_MESSAGE_PROD", new FlagEntry(false));

        flagPreferences = appPreferences;
        this.debugPreferences = debugPreferences;
    }

    public void refresh()
    {
        // Example: a run finishing at time T sets nextRefreshTime to T+600000, so refresh at T+5
        // min is skipped and refresh at T+11 min schedules a new run.
        if(nextRefreshTime<System.currentTimeMillis()) {
            // Runs run() off the calling thread. Flag values arrive later through the request
            // callbacks.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
        }
        else
        {
            Log2.info(TAG,"Job skipped : no need to refresh flags:");
        }
    }

    /**
     * For a name with no override and no stored value, this returns false, not the table default.
     */
    public boolean isFlagEnabled(String name) {
        return resolveFlag(name);
    }

    private boolean resolveFlag(String name) {
        // A null result means no override is set. Any other value wins over the stored flag.
        Boolean resolvedFlag = getDebugOverride(name);

        if(resolvedFlag != null) {
            return resolvedFlag;
        }
        else {
            // Reads false if run has not yet seeded this flag and no response has arrived.
            return flagPreferences.getBoolean(name, false);
        }
    }

    @Override
    public void onFeatureFlagReceived(String name, String value) {
        Log2.info(TAG, "onFeatureFlagReceived:FeatureFlag: " + name + " Value: " + value);

        // Unknown names are only logged. Nothing is stored for them.
        if(flags.containsKey(name)) {
            flags.get(name).setTargetState(value);

            // A null or blank value falls back to the entry's built-in default. Otherwise
            // Boolean.parseBoolean applies, so "TRUE" gives true while "1" or "yes" gives false.
            // apply() writes in the background.
            flagPreferences.edit().putBoolean(name, (value != null && !value.trim().isEmpty()) ? Boolean.parseBoolean(value) : flags.get(name).defaultState).apply();

        }
        else {
            // if a feature flag is called in target that is not defined here there should be a warning
            Log2.warn(TAG, "Feature Flag \"" + name + "\" not configured");
        }
    }


    @Override
    public void run() {
        Set<String> flagNames = flags.keySet();
        List<TargetRequestObject> requests = new ArrayList<>();

        for (String flagName : flagNames) {
            // check local storage before pulling from target. If it is not in local storage, use default value.
            if (!flagPreferences.contains(flagName)) {
                // Seeding here lets isFlagEnabled return the built-in default until Target
                // answers, instead of false.
                flagPreferences.edit().putBoolean(flagName, flags.get(flagName).defaultState).apply();
            }

            // Each request carries this object as its receiver, so every answer lands in
            // onFeatureFlagReceived.
            requests.add(new TargetFlagRequest(flagName, this));
        }

        Target.loadRequests(requests, AdobeAnalyticsHelper.DEFAULT_TRACKING_PARAMS);
        // The next window is set once the requests are issued, not when their answers arrive. A
        // refresh called while run is still in progress can therefore schedule another run.
        nextRefreshTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
    }

    /**
     * Builds one debug entry per known flag. Order follows HashMap iteration, so it is not stable.
     */
    public List<DebugOptionsFeatureFlag> getDebugFlags() {
        List<DebugOptionsFeatureFlag> debugFlagsList = new ArrayList<>();

        for(String flagName : flags.keySet()) {
            DebugOptionsFeatureFlag newFlag = new DebugOptionsFeatureFlag();
            newFlag.setFeatureFlagName(flagName);

            // get overrides debug menu value from local storage
            String overrides    = debugPreferences.getString(flagName, "default");
            boolean enabled     = flagPreferences.getBoolean(flagName, false); // get current enabled value from local storage

            // if overrides value exists, then set the enabled state to that of the override value
            if(overrides.equals("enabled")) {
                // "enabled" yields true and "disabled" yields false. Any other string, including
                // "default", leaves the stored value in place. These equals checks are
                // case-sensitive.
                enabled = StringUtils.equalsIgnoreCase(overrides, "enabled");
            } else if (overrides.equals("disabled")) {
                enabled = StringUtils.equalsIgnoreCase(overrides, "enabled");
            }

            // The "default state" field gets the currently stored value, which may already hold a
            // Target answer rather than the built-in default.
            boolean currentValue = flagPreferences.getBoolean(flagName, false);
            newFlag.setFeatureFlagDefaultState(currentValue);

            newFlag.setFeatureFlagDebugValue(overrides);
            // Stays null until a response for this flag has arrived in this process.
            newFlag.setFeatureFlagTargetState(flags.get(flagName).targetState);
            newFlag.setFeatureFlagSelectedState(enabled);

            debugFlagsList.add(newFlag);
        }

        return debugFlagsList;
    }

    private Boolean getDebugOverride(String flagName) {
        String override = debugPreferences.getString(flagName, "default");

        if(StringUtils.equalsIgnoreCase(override, "default")) {
            return null;
        } else {
            // Any string other than "default" (in any case) counts as an override. Only "enabled"
            // in any case gives true; every other string gives false.
            return StringUtils.equalsIgnoreCase(override, "enabled");
        }
    }

    /**
     * A null or empty name is ignored and nothing is written.
     */
    public void setDebugOverride(String flagName, String flagValue) {
        if(StringUtils.isNotEmpty(flagName)) {
            SharedPreferences.Editor editor = debugPreferences.edit();

            // if enabled state is default then remove the preference instead of resetting default value
            if (StringUtils.equalsIgnoreCase(flagValue, "default")) {
                editor.remove(flagName);
            } else {
                editor.putString(flagName, flagValue);
            }

            editor.apply();
        }
    }

    /**
     * Per-flag state in the table. The default is fixed at construction, while targetState is
     * overwritten by each Target response.
     */
    public class FlagEntry {
        public final boolean defaultState;
        public String targetState;

        public FlagEntry(boolean defaultState) {
            this.defaultState = defaultState;
        }

        public void setTargetState(String targetState) {
            this.targetState = targetState;
        }
    }

}
