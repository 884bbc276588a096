/*
 * Wraps the key-value map from the remote config file and exposes named settings as strings. Every
 * getter funnels through getValue, which combines the base key with platform, app and locale codes
 * read from app resources, tries the combinations from most specific to least, and returns the
 * first non-empty string it finds. The version and upgrade-message getters first choose among
 * three key variants by checking build flags in a fixed order, and they return null when no flag
 * is set. getBaseUrl chooses between two keys and falls back to a built-in address. A
 * ConfigResponse made with the no-argument constructor has a null map, so every getValue lookup
 * yields null.
 */
package com.pelridor.mrt.core.network.services.config.response;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.draneria.spg.R;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ConfigResponse extends NetworkResponse implements Parcelable
{
    /**
     * Each of these settings has three variants, the plain key and ones suffixed RC and SPG; the
     * matching getter picks one by build flag, and getValue may then add further suffixes to it.
     */
    private static final String KEY_LATEST_VER_ANDROID                  = "latestVerAndroid";
    private static final String KEY_LATEST_VER_ANDROID_RC               = "latestVerAndroidRC";
    private static final String KEY_LATEST_VER_ANDROID_SPG              = "latestVerAndroidSPG";

    private static final String KEY_UPGRADE_MSG_ANDROID                 = "upgradeMsgAndroid";
    private static final String KEY_UPGRADE_MSG_ANDROID_RC              = "upgradeMsgAndroidRC";
    private static final String KEY_UPGRADE_MSG_ANDROID_SPG             = "upgradeMsgAndroidSPG";

    private static final String KEY_URGENT_UPDATE_VER_ANDROID           = "urgentUpdateVerAndroid";
    private static final String KEY_URGENT_UPDATE_VER_ANDROID_RC        = "urgentUpdateVerAndroidRC";
    private static final String KEY_URGENT_UPDATE_VER_ANDROID_SPG       = "urgentUpdateVerAndroidSPG";

    private static final String KEY_URGENT_UPGRADE_MSG_ANDROID          = "urgentUpgradeVerAndroid";
    private static final String KEY_URGENT_UPGRADE_MSG_ANDROID_RC       = "urgentUpgradeVerAndroidRC";
    private static final String KEY_URGENT_UPGRADE_MSG_ANDROID_SPG      = "urgentUpgradeVerAndroidSPG";

    /**
     * The enhanced urgent update keys have no build-flag variants; each getter passes its key
     * straight to getValue.
     */
    private static final String KEY_ENHANCED_URGENT_UPDATE_VERSION      = "enhancedUrgentUpdateVersion";
    private static final String KEY_ENHANCED_URGENT_UPDATE_TITLE        = "enhancedUrgentUpdateTitle";
    private static final String KEY_ENHANCED_URGENT_UPDATE_MESSAGE      = "enhancedUrgentUpdateMessage";
    private static final String KEY_ENHANCED_URGENT_UPDATE_ICON_URL     = "enhancedUrgentUpdateIconURL";
    private static final String KEY_ENHANCED_URGENT_UPDATE_LEARN_MORE_URL   = "enhancedUrgentUpdateLearnMoreURL";
    private static final String KEY_ENHANCED_URGENT_UPDATE_STORE_URL        = "enhancedUrgentUpdateStoreURL";

    /**
     * The notification and property-list keys below are also looked up unchanged, with no
     * build-flag choice.
     */
    private static final String KEY_USER_NOTIFICATION_MSG_VER_ANDROID   = "userNotificationMsgVerAndroid";
    private static final String KEY_USER_NOTIFICATION_MSG_ANDROID       = "userNotificationMsgAndroid";

    private static final String KEY_NO_REWARDS_PARTICIPATION_PROPERTIES = "NoRewardsParticipationProperties";

    private static final String KEY_RITZ_CARLTON_NO_SERVICE_REQUESTS    = "RitzCarltonNoServiceRequests";

    private static final String KEY_NUMBER_OF_DAYS_IN_REDEMPTION_WINDOW = "numberOfDaysInRedemptionWindow";

    /**
     * Only the debug-menu flag chooses between these two keys, in getBaseUrl.
     */
    private static final String KEY_BASE_URL                            = "BaseUrl";
    private static final String KEY_BASE_URL_RC                         = "BaseUrlRC";

    /**
     * These keys go to getValue as they are, so the same platform, app and locale suffix search
     * applies to them.
     */
    private static final String KEY_NO_LATE_CHECKOUT_PROPERTIES_URL     = "LATE_CHECKOUT_no_late_checkout_properties";
    private static final String KEY_LATE_CHECKOUT_NON_FOSSE_PROPERTIES_URL = "LATE_CHECKOUT_non_fosse_properties";

    /**
     * Null when the object is built by the no-argument constructor, as on ConfigRequest's failure
     * path; getValue checks for this before any lookup.
     */
    @SerializedName("configHashMap")
    private HashMap<String, Object> configHashMap;

//----------------------------------------------------------------------------------------
//  Constructors
//----------------------------------------------------------------------------------------

    public ConfigResponse() {
        // Leaves configHashMap null, so getValue returns null for every key.
        super();
    }

    public ConfigResponse(HashMap<String, Object> configHashMap)
    {
        // Keeps the caller's map reference rather than a copy, so later changes to that map are
        // seen by the getters.
        this.configHashMap = configHashMap;
    }

//----------------------------------------------------------------------------------------
//  getLatestVerAndroid
//----------------------------------------------------------------------------------------

    public String getLatestVerAndroid()
    {
        // Flags are checked in this order and the first true one wins: strict mode reads the plain
        // key, the debug menu the RC key, certificate pinning the SPG key. For example, with
        // strict mode off and both other flags on, the RC key is read and pinning is never
        // consulted. With all three flags off the method returns null without touching the map.
        if (BuildFlags.enableStrictMode)
        {
            return getValue(KEY_LATEST_VER_ANDROID);
        }
        else if (BuildFlags.enableDebugMenu)
        {
            return getValue(KEY_LATEST_VER_ANDROID_RC);
        }
        else if (BuildFlags.enableCertificatePinning)
        {
            return getValue(KEY_LATEST_VER_ANDROID_SPG);
        }

        return null;
    }

//----------------------------------------------------------------------------------------
//  getUpgradeMsgAndroid
//----------------------------------------------------------------------------------------

    public String getUpgradeMsgAndroid()
    {
        // Same flag order as getLatestVerAndroid, applied to the upgrade message keys; with no
        // flag set the result is null.
        if (BuildFlags.enableStrictMode)
        {
            return getValue(KEY_UPGRADE_MSG_ANDROID);
        }
        else if (BuildFlags.enableDebugMenu)
        {
            return getValue(KEY_UPGRADE_MSG_ANDROID_RC);
        }
        else if (BuildFlags.enableCertificatePinning)
        {
            return getValue(KEY_UPGRADE_MSG_ANDROID_SPG);
        }

        return null;
    }

//----------------------------------------------------------------------------------------
//  getUrgentUpdateVerAndroid
//----------------------------------------------------------------------------------------

    public String getUrgentUpdateVerAndroid()
    {
        // Same flag precedence again, so a build with several flags on always reads the variant of
        // the earliest flag in this chain.
        if (BuildFlags.enableStrictMode)
        {
            return getValue(KEY_URGENT_UPDATE_VER_ANDROID);
        }
        else if (BuildFlags.enableDebugMenu)
        {
            return getValue(KEY_URGENT_UPDATE_VER_ANDROID_RC);
        }
        else if (BuildFlags.enableCertificatePinning)
        {
            return getValue(KEY_URGENT_UPDATE_VER_ANDROID_SPG);
        }

        return null;
    }

//----------------------------------------------------------------------------------------
//  getUrgentUpgradeMsgAndroid
//----------------------------------------------------------------------------------------

    public String getUrgentUpgradeMsgAndroid()
    {
        // Same three-way choice, this time over the urgent message key constants.
        if (BuildFlags.enableStrictMode)
        {
            return getValue(KEY_URGENT_UPGRADE_MSG_ANDROID);
        }
        else if (BuildFlags.enableDebugMenu)
        {
            return getValue(KEY_URGENT_UPGRADE_MSG_ANDROID_RC);
        }
        else if (BuildFlags.enableCertificatePinning)
        {
            return getValue(KEY_URGENT_UPGRADE_MSG_ANDROID_SPG);
        }

        return null;
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateVersion
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateVersion()
    {
        // No build-flag choice here; only the suffix search in getValue changes which map entry is
        // read.
        return getValue(KEY_ENHANCED_URGENT_UPDATE_VERSION);
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateTitle
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateTitle()
    {
        return getValue(KEY_ENHANCED_URGENT_UPDATE_TITLE);
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateMessage
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateMessage()
    {
        // Returns null when no matching non-empty string exists in the map.
        return getValue(KEY_ENHANCED_URGENT_UPDATE_MESSAGE);
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateIconUrl
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateIconUrl()
    {
        return getValue(KEY_ENHANCED_URGENT_UPDATE_ICON_URL);
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateLearnMoreUrl
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateLearnMoreUrl()
    {
        return getValue(KEY_ENHANCED_URGENT_UPDATE_LEARN_MORE_URL);
    }

//----------------------------------------------------------------------------------------
//  getEnhancedUrgentUpdateStoreUrl
//----------------------------------------------------------------------------------------

    public String getEnhancedUrgentUpdateStoreUrl()
    {
        return getValue(KEY_ENHANCED_URGENT_UPDATE_STORE_URL);
    }

//----------------------------------------------------------------------------------------
//  getUserNotificationMsgVerAndroid
//----------------------------------------------------------------------------------------

    public String getUserNotificationMsgVerAndroid()
    {
        // The version and the message text are separate keys, each resolved independently, so
        // locale overrides can differ between them.
        return getValue(KEY_USER_NOTIFICATION_MSG_VER_ANDROID);
    }

//----------------------------------------------------------------------------------------
//  getUserNotificationMsgAndroid
//----------------------------------------------------------------------------------------

    public String getUserNotificationMsgAndroid()
    {

        return getValue(KEY_USER_NOTIFICATION_MSG_ANDROID);
    }

//----------------------------------------------------------------------------------------
//  getNoRewardsParticipationProperties
//----------------------------------------------------------------------------------------

    public String getNoRewardsParticipationProperties()
    {
        // Returned as a single unparsed string, exactly as it appears in the config.
        return getValue(KEY_NO_REWARDS_PARTICIPATION_PROPERTIES);
    }

//----------------------------------------------------------------------------------------
//  getRitzCarltonNoServiceRequests
//----------------------------------------------------------------------------------------

    public String getRitzCarltonNoServiceRequests()
    {
        return getValue(KEY_RITZ_CARLTON_NO_SERVICE_REQUESTS);
    }

//----------------------------------------------------------------------------------------
//  getNumberOfDaysInRedemptionWindow
//----------------------------------------------------------------------------------------

    public String getNumberOfDaysInRedemptionWindow()
    {
        // Returned as a string, not a number, and null when absent, so any caller that parses it
        // must allow for null.
        return getValue(KEY_NUMBER_OF_DAYS_IN_REDEMPTION_WINDOW);
    }

//----------------------------------------------------------------------------------------
//  getBaseUrl
//----------------------------------------------------------------------------------------

    public String getBaseUrl()
    {
        // Unlike the version getters, only the debug-menu flag matters here; strict mode and
        // certificate pinning have no effect on the choice.
        String baseUrl = null;

        if (BuildFlags.enableDebugMenu)
        {
            baseUrl = getValue(KEY_BASE_URL_RC);
            // isEmpty treats both null and an empty string as missing. For example, with the debug
            // menu on and no BaseUrlRC entry under any suffix, getValue returns null and this
            // branch supplies the built-in RC address.
            if (StringUtils.isEmpty(baseUrl))
            {
                // no RC base URL override set in Config, use the default RC base URL
                baseUrl = "http://www.luxury-hotels.example/";
            }
        }
        else
        {
            // The same fallback rule applies on non-debug builds, using the plain key.
            baseUrl = getValue(KEY_BASE_URL);
            if (StringUtils.isEmpty(baseUrl))
            {
                // no base URL override set in Config, use the default base URL
                baseUrl = "http://www.hotels.example";
            }
        }

        // Never null: one of the two defaults fills in any missing value, even when the map itself
        // is null.
        return baseUrl;
    }

//----------------------------------------------------------------------------------------
//  getNoLateCheckoutPropertiesUrl
//----------------------------------------------------------------------------------------

    public String getNoLateCheckoutPropertiesUrl()
    {
        // May be null when the key is absent or holds a non-string value.
        return getValue(KEY_NO_LATE_CHECKOUT_PROPERTIES_URL);
    }

//----------------------------------------------------------------------------------------
//  getLateCheckoutNonFossePropertiesUrl
//----------------------------------------------------------------------------------------

    public String getLateCheckoutNonFossePropertiesUrl()
    {
        return getValue(KEY_LATE_CHECKOUT_NON_FOSSE_PROPERTIES_URL);
    }

//----------------------------------------------------------------------------------------
//  getValue   (Private)
//----------------------------------------------------------------------------------------

    private String getValue(String keyName)
    {
        // Receive input from a key and return the corresponding value from the map

        Object value = null;

        // Without a map every lookup is skipped, and the final return yields null.
        if (configHashMap != null)
        {
            // The codes are read from app resources on every call, so this needs MainApplication's
            // instance to exist; nothing is cached between calls.
            String configPlatformCode = MainApplication.getInstance().getString(R.string.config_platform_code);
            String configAppCode = MainApplication.getInstance().getString(R.string.config_app_code);
            // Locale codes are tried in array order, and the first locale with any match wins
            // before any key without a locale is tried.
            String[] configLocaleCodes = MainApplication.getInstance().getResources().getStringArray(R.array.config_locale_codes);

            // First look for key.platformCode.appCode.localeCode; if that returns a valid value, return it..
            // Next look for key.appCode.localeCode; if that returns a valid value, return it..
            // Next look for key.platformCode.localeCode; if that returns a valid value, return it..
            // Next look for key.localeCode; if that returns a valid value, return it..
            // Next look for key.platformCode.appCode; if that returns a valid value, return it..
            // Next look for key.appCode; if that returns a valid value, return it..
            // Next look for key.platformCode; if that returns a valid value, return it..
            // Last, just look for key; this should be the default value.

            // Look for combination of locale codes.
            for (String configLocaleCode : configLocaleCodes)
            {
                // Parts are joined with no separator. For example, with key "BaseUrl", platform
                // code P, app code A and locale code L, this locale's pass tries "BaseUrlPAL",
                // then "BaseUrlAL", then "BaseUrlPL", then "BaseUrlL".
                value = configHashMap.get(keyName + configPlatformCode + configAppCode + configLocaleCode);
                // Only non-empty String values count; a number, boolean, nested object or empty
                // string stored under this key is skipped, and the search moves on to the next
                // combination.
                if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
                {
                    return value.toString();
                }
                value = configHashMap.get(keyName + configAppCode + configLocaleCode);
                if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
                {
                    return value.toString();
                }
                value = configHashMap.get(keyName + configPlatformCode + configLocaleCode);
                if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
                {
                    return value.toString();
                }
                value = configHashMap.get(keyName + configLocaleCode);
                if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
                {
                    return value.toString();
                }
            }

            // If we're here, we have no locale-specific override.
            // Look for the platform and app combination, then just the app.
            value = configHashMap.get(keyName + configPlatformCode + configAppCode);
            // Reached only when no locale combination matched. With the earlier example codes this
            // tries "BaseUrlPA", and then "BaseUrlA" below.
            if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
            {
                return value.toString();
            }
            value = configHashMap.get(keyName + configAppCode);
            if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
            {
                return value.toString();
            }
            // If we're here, we neither have an override with the platform and app combination nor do we have one just for the app.
            // Look for hash.platform
            value = configHashMap.get(keyName + configPlatformCode);
            // The platform code alone, "BaseUrlP" in the example, is the last suffixed form tried.
            if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
            {
                return value.toString();
            }

            // Try to look up the value just based on the key.
            value = configHashMap.get(keyName);
            // The bare key is the final and least specific lookup.
            if (value instanceof String && StringUtils.isNotEmpty(value.toString()))
            {
                return value.toString();
            }
        }

        // Reached when nothing matched. value still holds the bare-key result, so this returns an
        // empty string only when the bare key maps to one, and null when that key is missing or
        // not a string, or when the map is null.
        return value instanceof String ? value.toString() : null;
    }
}
