/*
 * Defines the string keys under which the app stores settings and cached values in shared
 * preferences, plus a few non-key constants. It extends DraneriaPreferences, and
 * SupportContactManager reaches SHARED_PREFERENCE_FILE through this class to open the preference
 * file. Among the keys, SupportContactManager writes and reads the three contact-number entries.
 */
package com.draneria.spg.misc;

import com.draneria.shared.tools.DraneriaPreferences;

public class SPGPreferences extends DraneriaPreferences {

    /** Shared Preferences */
    public static final String PREF_BYPASS_SECURITY_QUESTIONS = "bypassSecurityQuestions";
    public static final String PREF_VIBRATE_ON_UNLOCK = "bVibrateOnUnlock"; //vibrate phone on keyless unlock
    public static final String PREF_LOCAL_EXPERIENCE_BOOL = "bLocalExperience";
    //is this the first run of the app with starpoints
    public static final String PREF_SEEN_STARPOINTS_BEFORE = "sStarpointsBefore";
    //mci user information
    public static final String PREF_MCI_DEVICE_NAME = "sMciDeviceName";
    public static final String PREF_MCI_DEVICE_ID = "sMciDeviceId";
    public static final String PREF_MCI_ACTIVE_GEOFENCE = "sMciActiveGeofence";
    public static final String PREF_SET_NUMBER = "sSetNumber";
    //mci registration and activation information
    public static final String PREF_MCI_ACTIVATION_CODE = "sActivationCode";
    public static final String PREF_MCI_NOTIFICATION_ID = "sNotificationId";
    public static final String PREF_MCI_REGISTRATION_STATUS_CODE = "sRegistrationStatusCode";
    public static final String PREF_MCI_TMIE_OF_LAST_FAILURE = "timeOfLastRegistrationFailure";
    //UrbanAirship related preferences
    public static final String PREF_URBANAIRSHIP_PREFERENCE = "urbanairship_prod";
    public static final String VALUE_URBANAIRSHIP_PREFERENCE_PROD = "ua_prod";
    public static final String VALUE_URBANAIRSHIP_PREFERENCE_DEBUG = "ua_debug";
    public static final String PREF_MCI_SPAM = "keylessSpam";
    public static final String PREF_MCI_SHOW_PUSH_NOTIFICATIONS = "showPushNotifications";
    public static final String PREF_MCI_PUSH_NOTIFICATION_SFX = "pushNotificationSFX";

    public static final String PREF_MCI_REGISTERING_SPG_NUMBER = "registeringusertoken";
    public static final String PREF_MCI_LAST_REGISTERED_SPG_NUMBER = "lastregisteredusertoken";

    /**
     * Written by SupportContactManager with the first Amex contact's phone number after a
     * successful fetch. getAmexPhoneNumber reads it back, with "" as the default, when no list is
     * held in memory.
     */
    public static final String PREF_AMEX_NUMBER = "amexNumber";

    /**
     * An int count rather than a preference key.
     */
    public static final int NUM_RATE_PREFERENCES = 3;
    /**
     * Holds the first customer care contact's raw phone number. The getter strips the trailing "
     * ({...})" block only when reading, so the stored text may still contain it.
     */
    public static final String PREF_CUSTOMER_CARE_NUMBER = "customerCareNumber";
    /**
     * Holds the unlock-account contact serialized by UnlockAccountCustomerCareContact.toJson. When
     * that serialization fails, null is written, which per SharedPreferences.Editor.putString
     * removes the key.
     */
    public static final String PREF_UNLOCK_ACCOUNT_NUMBER = "unlockAccountNumber";

    //mci keyless device settings
    public static final String PREF_MCI_BLUETOOTH_FREQ = "bluetoothfreq";
    public static final String PREF_MCI_LAST_USED_MCI_DEVICE_ID = "lastregisteredmcideviceid";
    public static final String PREF_MCI_IS_DEVICE_COMPATIBLE = "isdevicecompatible";
    public static final String PREF_MCI_USE_DEVICE_COMPATIBILITY_ENDPOINT = "useDeviceCompatibilityEndpoint";
    public static final String PREF_MCI_IS_LAST_CHECK_TIMESTAMP = "mcichecktimestamp";
    public static final String PREF_MCI_LAST_ANDROID_VERSION_CHECKED = "lastAndroidVersionChecked";

    //Omniture
    public static final String PREF_OMNITURE_VID = "omniture_vid";

    public static String SP_KEY_RUN_ONCE = "SP_KEY_RUN_ONCE";
    public static String SP_KEP_PROP_DB_CLEARED = "SP_KEY_PROP_DB_CLEARED";

}
