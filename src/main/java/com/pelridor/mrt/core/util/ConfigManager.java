/*
 * Keeps the app's remote configuration both in memory and in a SharedPreferences store. The
 * constructor restores four cached JSON responses and falls back to bundled raw resources when a
 * stored value is missing or unusable. The setters store a response in memory and on disk, though
 * most of them first check that the response succeeded. Getters read fields from the general
 * config or the localized content config and return null, "", false or 0 when the needed response
 * or section is absent. Static pause tracking decides whether to refresh config on resume, and a
 * static helper compares dotted version strings.
 */
package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.config.response.ConfigResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.v1.contents.common.models.MobileNativeAppLinks;
import com.pelridor.mrt.core.network.services.v1.contents.response.ConfigV1Response;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutDisabledPropertiesResponse;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutNonFossePropertiesResponse;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();
    /**
     * Stays null until the first trackActivityOnPause, so until then only elapsed time can
     * trigger a refresh.
     */
    private static String lastCountry;
    /**
     * Starts at zero, so before the first pause the elapsed-time test in
     * shouldRefreshConfigOnResume sees a huge gap and returns true.
     */
    private static long lastActivityPauseTime = 0;

    /**
     * Preference keys. The V2 key is used as it stands. configV1ResponseKey and the two
     * late-checkout key helpers append Locale.getDefault(), so the key held here under the
     * CONFIG_RESPONSE name actually stores the V1 content.
     */
    private static final String KEY_SHARED_PREFS_ARG_CONFIG_V2_RESPONSE = "KEY_SHARED_PREFS_ARG_CONFIG_V2_RESPONSE";
    private static final String KEY_SHARED_PREFS_ARG_CONFIG_RESPONSE = "KEY_SHARED_PREFS_ARG_CONFIG_RESPONSE";
    private static final String KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_DISABLED_PROPERTIES_RESPONSE =
            "KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_DISABLED_PROPERTIES_RESPONSE";
    private static final String KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_NON_FOSSE_PROPERTIES_RESPONSE =
            "KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_NON_FOSSE_PROPERTIES_RESPONSE";
    private static final String KEY_SHARED_PREFS_ARG_VIEWED_USER_NOTIFICATION_MESSAGE_VERSION =
            "KEY_SHARED_PREFS_ARG_VIEWED_USER_NOTIFICATION_MESSAGE_VERSION";
    private static final String KEY_SHARED_PREFS_ARG_VIEWED_ANDROID_APP_UPDATE_VERSION =
            "KEY_SHARED_PREFS_ARG_VIEWED_ANDROID_APP_UPDATE_VERSION";
    private static final String KEY_SHARED_PREFS_ARG_CONFIG_UPDATE_HANDLED = "KEY_SHARED_PREFS_ARG_CONFIG_UPDATE_HANDLED";


    /**
     * Country codes that getMobileArrivalMessage treats like US and CA when it picks the Domestic
     * key segment. Lookup uses List.contains, so it is case-sensitive: "GB" matches and "gb" does
     * not.
     */
    private static ArrayList<String> europeCountryCodes = new ArrayList<>();

    static {
        europeCountryCodes.add("AM");
        europeCountryCodes.add("AT");
        europeCountryCodes.add("BY");
        europeCountryCodes.add("BE");
        europeCountryCodes.add("HR");
        europeCountryCodes.add("CZ");
        europeCountryCodes.add("DK");
        europeCountryCodes.add("EE");
        europeCountryCodes.add("FR");
        europeCountryCodes.add("GE");
        europeCountryCodes.add("DE");
        europeCountryCodes.add("GR");
        europeCountryCodes.add("HU");
        europeCountryCodes.add("IE");
        europeCountryCodes.add("IT");
        europeCountryCodes.add("LT");
        europeCountryCodes.add("MK");
        europeCountryCodes.add("NL");
        europeCountryCodes.add("NO");
        europeCountryCodes.add("PL");
        europeCountryCodes.add("PT");
        europeCountryCodes.add("RO");
        europeCountryCodes.add("RU");
        europeCountryCodes.add("RS");
        europeCountryCodes.add("ES");
        europeCountryCodes.add("SE");
        europeCountryCodes.add("CH");
        europeCountryCodes.add("GB");
    }

    /**
     * Injected store named ConfigPrefs. Every setter writes with commit(), which is synchronous,
     * and returns commit()'s success flag.
     */
    private final SharedPreferences preferences;

    /**
     * In-memory copies of the cached responses. The two config fields get a second chance from the
     * raw resources; the late-checkout fields stay null when their stored string is empty.
     */
    private ConfigResponse configResponse;
    private ConfigV1Response configV1Response;
    private LateCheckoutNonFossePropertiesResponse lateCheckoutNonFosseResponse;
    private LateCheckoutDisabledPropertiesResponse lateCheckoutDisabledResponse;

    // Constructors //////////////////////////////////////////////////////////////////////////////
    @Inject
    public ConfigManager(Context context, @Named("ConfigPrefs") SharedPreferences preferences) {
        this.preferences = preferences;

        // The bundled config_response is the default when nothing is stored. Java evaluates that
        // argument eagerly, so the resource is read even when a cached value exists.
        String configV2Response = this.preferences.getString(configV2ResponseKey(),
                AppUtils.readRawResourceAsString(context,
                        R.raw.config_response));
        if (StringUtils.isNotEmpty(configV2Response)) {
            this.configResponse = BaseModel.fromJson(configV2Response, ConfigResponse.class);
        }
        // Covers a stored string that parsed to null or was empty. The bundled resource is parsed
        // again, so configResponse is non-null whenever that resource parses.
        if (this.configResponse == null) {
            this.configResponse = BaseModel.fromJson(
                    AppUtils.readRawResourceAsString(context, R.raw.config_response),
                    ConfigResponse.class);
        }

        String configV1Response = this.preferences.getString(configV1ResponseKey(),
                AppUtils.readRawResourceAsString(context,
                        R.raw.config_v1_response));
        if (StringUtils.isNotEmpty(configV1Response)) {
            this.configV1Response = BaseModel.fromJson(configV1Response, ConfigV1Response.class);
        }
        if (this.configV1Response == null) {
            this.configV1Response = BaseModel.fromJson(
                    AppUtils.readRawResourceAsString(context, R.raw.config_v1_response), ConfigV1Response.class);
        }

        // Late-checkout responses have no second fallback. An empty stored string leaves the field
        // null, and the two isLateCheckout checks then return false.
        String lateCheckoutDisabledResponse = this.preferences.getString(lateCheckoutDisabledResponseKey(),
                AppUtils.readRawResourceAsString(context, R.raw.late_checkout_disabled_properties_response));
        if (StringUtils.isNotEmpty(lateCheckoutDisabledResponse)) {
            this.lateCheckoutDisabledResponse = BaseModel.fromJson(lateCheckoutDisabledResponse,
                    LateCheckoutDisabledPropertiesResponse.class);
        }

        String lateCheckoutNonFosseResponse = this.preferences.getString(lateCheckoutNonFosseResponseKey(),
                AppUtils.readRawResourceAsString(context, R.raw.late_checkout_non_fosse_properties_response));
        if (StringUtils.isNotEmpty(lateCheckoutNonFosseResponse)) {
            this.lateCheckoutNonFosseResponse = BaseModel.fromJson(lateCheckoutNonFosseResponse,
                    LateCheckoutNonFossePropertiesResponse.class);
        }
    }

    // Getters/Setters ///////////////////////////////////////////////////////////////////////////
    public String getLatestVersion() {
        Log2.info(TAG, "getLatestVersion()");
        // This getter and the other configResponse getters below return null instead of throwing
        // when configResponse is null.
        return (this.configResponse != null) ? this.configResponse.getLatestVerAndroid() : null;
    }

    public String getUpgradeMessage() {
        Log2.info(TAG, "getUpgradeMessage()");
        return (this.configResponse != null) ? this.configResponse.getUpgradeMsgAndroid() : null;
    }

    public String getUrgentUpdateVersion() {
        Log2.info(TAG, "getUrgentUpdateVersion()");
        return (this.configResponse != null) ? this.configResponse.getUrgentUpdateVerAndroid() : null;
    }

    public String getUrgentUpgradeMessage() {
        Log2.info(TAG, "getUrgentUpgradeMessage()");
        return (this.configResponse != null) ? this.configResponse.getUrgentUpgradeMsgAndroid() : null;
    }

    public String getEnhancedUrgentUpdateVersion() {
        Log2.info(TAG, "getEnhancedUrgentUpdateVersion()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateVersion() : null;
    }

    public String getEnhancedUrgentUpdateTitle() {
        Log2.info(TAG, "getEnhancedUrgentUpdateTitle()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateTitle() : null;
    }

    public String getEnhancedUrgentUpdateMessage() {
        Log2.info(TAG, "getEnhancedUrgentUpdateMessage()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateMessage() : null;
    }

    public String getEnhancedUrgentUpdateIconUrl() {
        Log2.info(TAG, "getEnhancedUrgentUpdateIconUrl()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateIconUrl() : null;
    }

    public String getEnhancedUrgentUpdateLearnMoreUrl() {
        Log2.info(TAG, "getEnhancedUrgentUpdateLearnMoreUrl()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateLearnMoreUrl() : null;
    }

    public String getEnhancedUrgentUpdateStoreUrl() {
        Log2.info(TAG, "getEnhancedUrgentUpdateStoreUrl()");
        return (this.configResponse != null) ? this.configResponse.getEnhancedUrgentUpdateStoreUrl() : null;
    }

    public String getViewedUserNotificationMessageVersion() {
        Log2.info(TAG, "getViewedUserNotificationMessageVersion()");
        // Returns "0" until setViewedUserNotificationMessageVersion has stored a value.
        return preferences.getString(KEY_SHARED_PREFS_ARG_VIEWED_USER_NOTIFICATION_MESSAGE_VERSION, "0");
    }

    public String getViewedAndroidAppUpdateVersion() {
        Log2.info(TAG, "getViewedAndroidAppUpdateVersion()");
        return preferences.getString(KEY_SHARED_PREFS_ARG_VIEWED_ANDROID_APP_UPDATE_VERSION, "0");
    }

    public String getUserNotificationMessageVersion() {
        Log2.info(TAG, "getUserNotificationMessageVersion()");
        return (this.configResponse == null) ? null : this.configResponse.getUserNotificationMsgVerAndroid();
    }

    public String getUserNotificationMessage() {
        Log2.info(TAG, "getUserNotificationMessage()");
        return (this.configResponse == null) ? null : this.configResponse.getUserNotificationMsgAndroid();
    }

    /**
     * Uses a case-insensitive substring test against the whole property string, with no splitting.
     * For example, with properties "ABC,XYZ" the code "xyz" gives true. A null or empty code, a
     * missing response or a missing list gives false.
     */
    public boolean isNoRewardsParticipationProperty(String code) {
        boolean result = false;

        if (!StringUtils.isEmpty(code)) {
            String properties = (this.configResponse == null) ?
                    null : this.configResponse.getNoRewardsParticipationProperties();

            if (properties != null) {
                if (properties.toUpperCase().contains(code.toUpperCase())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Maps a brand code to a key in the check-in/out content map. An unlisted code leaves resp as
     * "", and a listed key that is absent from the map yields null. Some codes share one key: TP
     * and TS both read mobilePlatinumArrivalMsg1TP, and FI and FN both read Msg1FN.
     */
    public String getMobilePlatinumArrivalMessage(String code, String country) {

        String resp = "";

        if (this.configV1Response == null || this.configV1Response.getContent() == null
                || this.configV1Response.getContent().getMobileNativeAppCheckInOut() == null) {
            return resp;
        }

        // A switch on a String calls hashCode, so a null code throws NullPointerException here;
        // callers must pass a non-null code.
        switch (code) {

            case "BR":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1BR");
                break;
            case "RZ":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1RZ");
                break;
            case "GE":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1GE");
                break;
            case "DE":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1DE");
                break;
            case "JW":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1JW");
                break;
            case "MC":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1MC");
                break;
            case "MV":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1MB");
                break;
            case "PR":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1PR");
                break;
            case "MB":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1MB");
                break;
            case "TP":
            case "TS":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1TP");
                break;
            case "FI":
            case "FN":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1FN");
                break;
            case "SH":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1SH");
                break;
            case "RI":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1RI");
                break;
            case "OX":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1OX");
                break;
            case "EB":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1EB");
                break;
            case "CY":
                // For CY and AR, a country of US or CA in any case selects the Msg2 key. Any other
                // country, including null, selects the Msg1 key.
                if (StringUtils.equalsIgnoreCase(country, "US") || StringUtils.equalsIgnoreCase(country, "CA")) {
                    //Domestic
                    resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg2CY");
                } else {
                    // International
                    resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1CY");
                }
                break;
            case "AR":
                if (StringUtils.equalsIgnoreCase(country, "US") || StringUtils.equalsIgnoreCase(country, "CA")) {
                    //Domestic
                    resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg2AR");
                } else {
                    // International
                    resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1AR");

                }
                break;
            case "AK":
                resp = this.configV1Response.getContent().getMobileNativeAppCheckInOut().get("mobilePlatinumArrivalMsg1AK");
                // no domestic or international both displaying the same message
                break;
        }

        return resp;
    }

    /**
     * Builds the content key from three segments: region, tier and property. For example, GB with
     * a gold member at a domestic property with code "SI" gives "mobileArrivalDomesticGoldResort".
     * JP with a platinum member and code "RZ" gives "mobileArrivalInternationalPlatinumRZ". A key
     * that is not in the map returns null.
     */
    public String getMobileArrivalMessage(String code, String country, Rewards rewards,
                                          boolean isDomesticProperty) {

        String resp = "";
        if (this.configV1Response == null || this.configV1Response.getContent() == null
                || this.configV1Response.getContent().getMobileNativeAppEliteBenefitCheckIn() == null) {
            return resp;
        }
        StringBuilder mobileArrival = new StringBuilder("mobileArrival");
        if (StringUtils.equalsIgnoreCase(country, "US") || StringUtils.equalsIgnoreCase(country, "CA")
                || europeCountryCodes.contains(country)) {
            mobileArrival.append("Domestic");
        } else {
            mobileArrival.append("International");
        }

        // rewards must be non-null. Gold is checked first, so a member flagged as both gold and
        // platinum gets Gold. A member with neither flag gets no tier segment, for example
        // "mobileArrivalDomesticResort".
        if (rewards.isGoldMember()) {
            mobileArrival.append("Gold");
        } else if (rewards.isPlatinumMember() || rewards.isMemberPlatinumPremier() || rewards.isMemberPlatinumFiveStar()) {
            mobileArrival.append("Platinum");
        }

        // A non-domestic property, or the code RZ or ZC in any case, appends the code itself.
        // Every other domestic property shares the Resort segment.
        if (!isDomesticProperty || StringUtils.equalsIgnoreCase(code, "RZ") || StringUtils.equalsIgnoreCase(code, "ZC")) {
            mobileArrival.append(code);
        } else {
            mobileArrival.append("Resort");
        }

        resp = this.configV1Response.getContent().getMobileNativeAppEliteBenefitCheckIn().get(mobileArrival.toString());
        return resp;
    }

    /**
     * Precondition: configV1Response, its content and its check-in/out map must all be present,
     * because this method has no null guard. The logged name is getMessage.
     */
    public String getCheckInOutMessage(String key) {
        Log2.info(TAG, "getMessage()");
        return this.configV1Response.getContent().getMobileNativeAppCheckInOut().get(key);
    }

    /**
     * Lowercases the list and splits it on commas, so "Towels,Iron" gives ["towels", "iron"] in a
     * fixed-size Arrays.asList list. A null, empty or blank value gives a new empty ArrayList.
     */
    public List<String> getNoServiceRequests() {
        String roomServiceRequests = this.configResponse.getRitzCarltonNoServiceRequests();
        return (!StringUtils.isEmpty(roomServiceRequests) && !roomServiceRequests.trim().isEmpty()) ?
                Arrays.asList(roomServiceRequests.toLowerCase().split("\\,")) : new ArrayList<>();
    }

    /**
     * Returns 0 when configResponse is null or the value is not a valid int. Integer.parseInt
     * throws NumberFormatException on null or non-numeric text, and that exception is caught and
     * logged here. For example, "30" gives 30 and "30 days" gives 0.
     */
    public int getNumberOfDaysInRedemptionWindow() {
        int numberOfDays = 0;
        try {
            if (this.configResponse != null) {
                String response = this.configResponse.getNumberOfDaysInRedemptionWindow();
                numberOfDays = Integer.parseInt(response);
            }
        } catch (Exception e) {
            Log2.error(TAG, "Exception parsing NumberOfDaysInRedemptionWindow", e);
        }

        return numberOfDays;
    }

    /**
     * An exact, case-sensitive key lookup in the disabled-properties map. An empty code or an
     * absent response gives false.
     */
    public boolean isLateCheckoutDisabled(String propertyCode) {
        Log2.info(TAG, "Checking if property is excluded from late checkout: " + propertyCode);
        return (StringUtils.isNotEmpty(propertyCode) && this.lateCheckoutDisabledResponse != null)
                ? this.lateCheckoutDisabledResponse.getLateCheckoutDisabledProperties().containsKey(propertyCode)
                : false;
    }

    /**
     * The same exact key lookup as isLateCheckoutDisabled, made against the non-fosse map instead.
     */
    public boolean isLateCheckoutNonFosse(String propertyCode) {
        Log2.info(TAG, "Checking if this property behave as fosse in late checkout " + propertyCode);
        return (StringUtils.isNotEmpty(propertyCode) && this.lateCheckoutNonFosseResponse != null)
                ? this.lateCheckoutNonFosseResponse.getLateCheckoutNonFosseProperties().containsKey(propertyCode)
                : false;
    }

    public boolean isConfigUpdateHandled() {
        Log2.info(TAG, "Getting CONFIG_UPDATE_HANDLED");
        return this.preferences.getBoolean(KEY_SHARED_PREFS_ARG_CONFIG_UPDATE_HANDLED, false);
    }

    /**
     * Unlike the other response setters, this one takes any value without a status check. A null
     * value clears the in-memory copy, and putString(key, null) removes the stored entry. The next
     * construction then falls back to the bundled resource.
     */
    public boolean setConfigResponse(ConfigResponse value) {
        Log2.info(TAG, "Setting CONFIG_V2_RESPONSE: " + value);

        this.configResponse = value;
        return this.preferences.edit().putString(configV2ResponseKey(),
                (value == null) ? null : value.toJsonString(false)).commit();
    }

    public boolean setConfigV1Response(ConfigV1Response value) {
        Log2.info(TAG, "Setting CONFIG_V1_RESPONSE: " + value);

        boolean result = false;
        // A null value, missing content or an unsuccessful HTTP status leaves memory and storage
        // untouched and returns false. If commit() fails, false is also returned, but the
        // in-memory field has already been replaced.
        if (value != null && value.getContent() != null && value.isHttpStatusCodeSuccess()) {
            this.configV1Response = value;
            result = this.preferences.edit().putString(configV1ResponseKey(),
                    value.toJsonString(false)).commit();
        }

        return result;
    }

    public boolean setLateCheckoutDisabledResponse(LateCheckoutDisabledPropertiesResponse value) {
        Log2.info(TAG, "Setting LATE_CHECKOUT_DISABLED_PROPERTIES_RESPONSE: " + value);

        boolean result = false;
        // The same gate as setConfigV1Response, but without the content check.
        if (value != null && value.isHttpStatusCodeSuccess()) {
            this.lateCheckoutDisabledResponse = value;
            result = this.preferences.edit().putString(lateCheckoutDisabledResponseKey(),
                    value.toJsonString(false)).commit();
        }

        return result;
    }

    public boolean setLateCheckoutNonFosseResponse(LateCheckoutNonFossePropertiesResponse value) {

        Log2.info(TAG, "Setting LATE_CHECKOUT_NON_FOSSE_PROPERTIES_RESPONSE: " + value);

        boolean result = false;
        // Stored under the locale-suffixed key, so the constructor reads this value back only
        // while the same default locale is active.
        if (value != null && value.isHttpStatusCodeSuccess()) {
            this.lateCheckoutNonFosseResponse = value;
            result = this.preferences.edit().putString(lateCheckoutNonFosseResponseKey(),
                    value.toJsonString(false)).commit();
        }

        return result;
    }

    public boolean setViewedUserNotificationMessageVersion(String value) {
        Log2.info(TAG, "Setting VIEWED_USER_NOTIFICATION_MESSAGE_VERSION: " + value);
        return this.preferences.edit().putString(KEY_SHARED_PREFS_ARG_VIEWED_USER_NOTIFICATION_MESSAGE_VERSION, value).commit();
    }

    public boolean setViewedAndroidAppUpdateVersion(String value) {
        Log2.info(TAG, "Setting VIEWED_ANDROID_APP_UPDATE_VERSION: " + value);
        return this.preferences.edit().putString(KEY_SHARED_PREFS_ARG_VIEWED_ANDROID_APP_UPDATE_VERSION, value).commit();
    }

    public boolean setConfigUpdateHandled(boolean value) {
        Log2.info(TAG, "Setting CONFIG_UPDATE_HANDLED: " + value);
        return this.preferences.edit().putBoolean(KEY_SHARED_PREFS_ARG_CONFIG_UPDATE_HANDLED, value).commit();
    }

    // Helpers ///////////////////////////////////////////////////////////////////////////////////
    private String configV2ResponseKey() {
        // This key is not locale-suffixed, so the general config is shared across locales.
        return KEY_SHARED_PREFS_ARG_CONFIG_V2_RESPONSE;
    }

    private String configV1ResponseKey() {
        // Locale.toString(), for example "en_US", is appended to the key. After the device locale
        // changes, the constructor misses this cache and uses the bundled resource until a
        // response is stored under the new key.
        return KEY_SHARED_PREFS_ARG_CONFIG_RESPONSE + Locale.getDefault();
    }

    private String lateCheckoutDisabledResponseKey() {
        return KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_DISABLED_PROPERTIES_RESPONSE + Locale.getDefault();
    }

    private String lateCheckoutNonFosseResponseKey() {
        return KEY_SHARED_PREFS_ARG_LATE_CHECKOUT_NON_FOSSE_PROPERTIES_RESPONSE + Locale.getDefault();
    }

    public String getBaseUrl() {
        // The hard-coded URL picked by BuildFlags.luxuryBrandEnabled is used only when
        // configResponse is null. A configResponse whose base URL is null makes this method return
        // null.
        return (this.configResponse == null)
                ? (BuildFlags.luxuryBrandEnabled) ? "http://www.luxury-brand.example/" : "http://www.hotels.example"
                : this.configResponse.getBaseUrl();
    }

    /**
     * The state is static, so it is shared by every instance and caller. The country test applies
     * only after trackActivityOnPause has run once. Example: paused with country US and resumed
     * with GB a minute later gives true; the same country after two minutes gives false.
     */
    public static boolean shouldRefreshConfigOnResume() {
        Log2.info(TAG, "shouldRefreshConfigOnResume()");

        String currentCountry = Locale.getDefault().getCountry();

        // Refresh when the locale country changed since the last pause, or when the pause lasted over five minutes
        return (lastCountry != null
                && !StringUtils.equals(lastCountry, currentCountry))
                || (System.currentTimeMillis() - lastActivityPauseTime) > 300000;
    }

    public static void trackActivityOnPause() {
        Log2.info(TAG, "trackActivityOnPause()");

        // Sets lastCountry to a non-null value, which makes the country comparison in
        // shouldRefreshConfigOnResume take effect.
        lastCountry = Locale.getDefault().getCountry();
        lastActivityPauseTime = System.currentTimeMillis();
    }

    /**
     * Returns -1, 0 or 1. It first skips leading segments that are equal as strings, then compares
     * the first differing segment as an int. If one version runs out of segments first, the longer
     * version is greater. If either string contains a letter, it returns 0 without comparing.
     * Examples: "4.10.1" against "4.9" stops at i=1, and 10 > 9 gives 1. "4.2" against "4.2.0"
     * gives -1 by length.
     */
    public static int compareVersions(String v1, String v2) {
        int signum = 0;

        Pattern p = Pattern.compile("[a-zA-Z]");
        if (!p.matcher(v1).find() && !p.matcher(v2).find()) {
            String[] ver1 = v1.split("\\.");
            String[] ver2 = v2.split("\\.");
            // The loop is bounded by the shorter length, so ver1[i] and ver2[i] stay in range.
            int maxLen = (ver1.length >= ver2.length) ? ver2.length : ver1.length;
            int i = 0;
            while (i < maxLen && ver1[i].equals(ver2[i])) {
                i++;
            }

            // If i is below both lengths, a differing segment was found. Otherwise one array is a
            // prefix of the other, and equal lengths give 0.
            signum = (i < ver1.length && i < ver2.length) ?
                    Integer.signum(Integer.valueOf(ver1[i]).compareTo(Integer.valueOf(ver2[i]))) :
                    Integer.signum(ver1.length - ver2.length);

        }
        return signum;
    }

    public static void resetActivityPauseTime() {
        // Zeroing the timestamp makes the elapsed-time test true on the next
        // shouldRefreshConfigOnResume call.
        lastActivityPauseTime = 0;
    }

    public MobileNativeAppLinks getMobileNativeAppLinks() {
        // Returns null when the content response or its content section is missing.
        return (this.configV1Response == null || this.configV1Response.getContent() == null) ?
                null : this.configV1Response.getContent().getMobileNativeAppLinks();
    }

}
