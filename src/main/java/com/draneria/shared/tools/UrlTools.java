package com.draneria.shared.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.torlator.http.direct.BRHttpDirect;
import com.torlator.tools.DebugTools;
import com.torlator.tools.Log;
import com.syladex.obfuscator.convenience.StringDataInitializedObfuscator;
import com.syladex.obfuscator.model.ObfuscatedBundle;
import com.draneria.shared.R;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A static class for handling URL retrieval and modification
 * 
 * All the get*BaseURL functions return the base path without any arguments. All
 * the get*URL functions return fully qualified URL's.
 */
public class UrlTools {

    private static final String TAG = UrlTools.class.getSimpleName();

    public static final int STAGING = 0;
    public static final int PRODUCTION = 1;
    public static final int QA1 = 2;
    public static final int QA2 = 3;
    public static final int QA3 = 4;
    public static final int QA4 = 5;

    public static final String HTTP_REQUEST_METHOD_GET = "GET";
    public static final String HTTP_REQUEST_METHOD_PUT = "PUT";
    public static final String HTTP_REQUEST_METHOD_POST = "POST";
    public static final String HTTP_REQUEST_METHOD_DELETE = "DELETE";

    private static final String GOOGLEAPI_LOCATION_BASE_URL = "http://maps.googleapis.com/maps/api/geocode/json";
    private static final String DRANERIA_SUPPORT_URL = "http://www.hotelgroup.example/preferredguest/support/contact/customer_care.html";

    private static final String SIGNED_API_VERION = "2";

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    private static final String PARAM_API_KEY = "apiKey";
    private static final String PARAM_LOCALE = "locale";
    private static final String PARAM_USER_TOKEN = "userToken";
    private static final String PARAM_VERSION = "v";

    /** The preference that sets the API server's base URL, such as "http://127.0.0.1:8080". */
    public static final String PREF_API_URL_BASE = "apiUrlBase";
    private static Integer whichServer = null;
    private static String mCustomApiKey = null;

    private static final SparseArray<String> apiKey = new SparseArray<String>();
    private static final SparseArray<String> secretKey = new SparseArray<String>();

    /**
     * Every array below is indexed by getServer(), so each needs exactly six entries in the order
     * STAGING, PRODUCTION, QA1 to QA4.
     */
    private static final String[] urlBase = {
            "https://stg-api.hotelgroup.example",
            "https://api.hotelgroup.example",
            "https://api1.qa.hotelgroup.example",
            "https://api2.qa.hotelgroup.example",
            "https://api3.qa.hotelgroup.example",
            "https://api4.qa.hotelgroup.example"
    };

    private static final String[] MCIUrlBase = {
            "https://stg-api.hotelgroup.example", // STAGING
            "https://api.hotelgroup.example", // PROD
            "https://api1.qa.hotelgroup.example", // QA 1
            "https://api2.qa.hotelgroup.example", // QA 2
            "https://api3.qa.hotelgroup.example", // QA 3
            "https://api4.qa.hotelgroup.example" // QA 4
    };

    private static final String[] programInformationUrlBase = {
            "https://stg-api.hotelgroup.example", // STAGING
            "https://api.hotelgroup.example", // PROD
            "https://stg-api.hotelgroup.example",
            "https://stg-api.hotelgroup.example",
            "https://stg-api.hotelgroup.example",
            "https://stg-api.hotelgroup.example"
    };

    private static final String[] mciOptInUrlBase = {
            "https://stg-mci.hotelgroup.example",
            "https://mci.hotelgroup.example",
            "https://mci3.qa.hotelgroup.example",
            "https://mci3.qa.hotelgroup.example",
            "https://mci3.qa.hotelgroup.example",
            "https://mci3.qa.hotelgroup.example"
    };

    private static final String[] imgUrlBase = {
            "http://stg.hotelgroup.example",
            "http://www.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example"
    };

    private static final String[] coronaUrlBase = {
            "https://stg-guest.hotelgroup.example/spg/m/login",
            "https://guest.hotelgroup.example/spg/m/login",
            "http://guest1.qa.hotelgroup.example/spg/m/login",
            "http://guest2.qa.hotelgroup.example/spg/m/login",
            "http://guest3.qa.hotelgroup.example/spg/m/login",
            "http://guest4.qa.hotelgroup.example/spg/m/login"
    };

    private static final String[] auxUrlBase = {
            "http://stg.hotelgroup.example",
            "https://www.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example",
            "http://stg.hotelgroup.example"

    };

    private static final String[] usableNetBase = {
            "https://m.stg.hotelgroup.example",// STAGING
            "https://m.hotelgroup.example", // PROD
            "https://web1.qa.hotelgroup.example",// QA 1
            "https://m.stg.hotelgroup.example",
            "https://m.stg.hotelgroup.example",
            "https://m.stg.hotelgroup.example"
    };

    private static final String[] modifyReservationBase = {
            "https://m.stg.hotelgroup.example/preferredguest/reservations/index.html",
            "https://m.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web1.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web2.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web3.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web4.qa.hotelgroup.example/preferredguest/reservations/index.html" };

    private static final String[] cancelReservationBase = {
            "https://m.stg.hotelgroup.example/preferredguest/reservations/index.html",
            "https://m.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web1.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web2.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web3.qa.hotelgroup.example/preferredguest/reservations/index.html",
            "https://web4.qa.hotelgroup.example/preferredguest/reservations/index.html" };

    private static final String[] surveyUrlBase = {
            "https://v.surveys.com/tango_alpha/RunTango.aspx",
            "https://v.surveys.com/tango/RunTango.aspx",
            "https://v.surveys.com/tango_alpha/RunTango.aspx",
            "https://v.surveys.com/tango_alpha/RunTango.aspx",
            "https://v.surveys.com/tango_alpha/RunTango.aspx",
            "https://v.surveys.com/tango_alpha/RunTango.aspx"
    };

    /**
     * Resolves the environment once and caches it. Debuggable builds read "iDebugServer" from
     * preferences, defaulting to STAGING. All other builds always use PRODUCTION. Later preference
     * changes are not seen until setServer is called.
     */
    public static int getServer(Context contextIn) {
        if (whichServer == null) {
            if (DebugTools.isDebuggable(contextIn)) {
                whichServer = contextIn.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE,
                        Context.MODE_PRIVATE)
                        .getInt("iDebugServer", STAGING);
            } else {
                whichServer = PRODUCTION;
            }
        }
        return whichServer;
    }

    /**
     * getUrlBase : Returns the API server base for the currently set server
     */
    public static String getUrlBase(Context contextIn) {
        // A base set under PREF_API_URL_BASE takes the place of the environment's.
        String setBase = getSetApiUrlBase(contextIn);
        if (setBase != null) {
            return setBase;
        }
        // An index outside 0 to 5, possible through setServer, throws
        // ArrayIndexOutOfBoundsException here and in every other per-server getter.
        return urlBase[getServer(contextIn)];
    }

    /**
     * getMCIUrlBase : Returns the MCI URL base
     */
    public static String getMCIUrlBase(Context contextIn) {
        // The base set under PREF_API_URL_BASE, as getUrlBase reads it, points here too.
        String setBase = getSetApiUrlBase(contextIn);
        return setBase == null ? MCIUrlBase[getServer(contextIn)] : setBase;
    }

    /**
     * On the four QA environments this resolves to the staging host, not a QA host.
     */
    public static String getProgramInformationUrlBase(Context contextIn) {
        // The base set under PREF_API_URL_BASE serves the program information too.
        String setBase = getSetApiUrlBase(contextIn);
        return setBase == null ? programInformationUrlBase[getServer(contextIn)] : setBase;
    }

    public static String getProgramInformationUrlBase(Context contextIn, Locale localeIn) {
        // The locale does not affect the base URL
        return getProgramInformationUrlBase(contextIn);
    }

    public static String getMciOptInWebViewUrlBase(Context contextIn) {
        return mciOptInUrlBase[getServer(contextIn)];
    }

    public static String getImageUrlBase(Context contextIn) {
        // The base set under PREF_API_URL_BASE serves the pictures too, as it does the API.
        String setBase = getSetApiUrlBase(contextIn);
        return setBase == null ? imgUrlBase[getServer(contextIn)] : setBase;
    }

    /** The base set under PREF_API_URL_BASE (a server on this machine, for a run or a test); null when none is set. */
    public static String getSetApiUrlBase(Context contextIn) {
        String setBase = contextIn.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE,
                Context.MODE_PRIVATE).getString(PREF_API_URL_BASE, null);
        return TextUtils.isEmpty(setBase) ? null : setBase;
    }

    public static String getCoronaUrlBase(Context contextIn) {
        return coronaUrlBase[getServer(contextIn)];
    }

    public static String getAuxUrlBase(Context contextIn) {
        return auxUrlBase[getServer(contextIn)];
    }

    public static String getUsableNetBase(Context contextIn) {
        return usableNetBase[getServer(contextIn)];
    }

    public static String getModifyReservationBase(Context contextIn) {
        return modifyReservationBase[getServer(contextIn)];
    }

    public static String getCancelReservationBase(Context contextIn) {
        return cancelReservationBase[getServer(contextIn)];
    }

    /**
     * Set a custom API key that takes priority over the bundled value.
     * If this is not set then the getApiKey function will load it from
     * the app resources
     */
    public static void setApiKey(String apiKey) {
        // A non-null value overrides the per-server lookup for every environment, even after
        // setServer. Passing null restores the per-server lookup.
        mCustomApiKey = apiKey;
    }

    /**
     * Set Apikey dynamically
     *
     * @deprecated
     */
    @Deprecated
    public static void setDraneriaApiKeys(String[] keys) {
        // Position i in keys becomes the key for server constant i, so the array must follow the
        // STAGING, PRODUCTION, QA1 order. Entries beyond the given length keep their earlier
        // values.
        for (int i = 0; i < keys.length; i++) {
            apiKey.put(i, keys[i]);
        }
    }

    /**
     * Returns the API key associated with the currently set server.
     */
    public static String getApiKey(Context contextIn) {

        if (mCustomApiKey != null) {
            return mCustomApiKey;
        }

        int server = getServer(contextIn);
        // The cache is keyed by server, so switching environments with setServer picks up that
        // environment's key.
        String key = apiKey.get(server);

        // An empty or missing entry is loaded from resources. A null result is cached too, so the
        // load is retried on every call until it succeeds.
        if (TextUtils.isEmpty(key)) {
            key = loadApiKey(contextIn, server);
            apiKey.put(server, key);
        }

        return key;
    }

    private static String loadApiKey(Context context, int server) {
        String[] firstPiece = context.getResources().getStringArray(R.array.value_3_array);
        String[] seondPiece = context.getResources().getStringArray(R.array.value_4_array);

        try {
            // The key is built from the entries at the same server index in both resource arrays,
            // so both arrays need at least six entries in server order.
            ObfuscatedBundle bundle = new ObfuscatedBundle(firstPiece[server], seondPiece[server]);
            return StringDataInitializedObfuscator.performDeobfuscation(bundle);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Caught java.io.UnsupportedEncodingException", e);
            // Callers receive null in this case rather than an exception.
            return null;
        }
    }

    /**
     * Returns the secret key associated with the currently set server.
     */
    public static String getSecretKey(Context contextIn) {
        int server = getServer(contextIn);
        String key = secretKey.get(server);

        // Same caching rule as getApiKey, but with no custom override.
        if (TextUtils.isEmpty(key)) {
            key = loadSecretKey(contextIn, server);
            secretKey.put(server, key);
        }

        return key;
    }

    private static String loadSecretKey(Context contextIn, int server) {
        String[] firstPiece = contextIn.getResources().getStringArray(R.array.value_1_array);
        String[] secondPiece = contextIn.getResources().getStringArray(R.array.value_2_array);

        try {
            ObfuscatedBundle bundle = new ObfuscatedBundle(firstPiece[server], secondPiece[server]);
            return StringDataInitializedObfuscator.performDeobfuscation(bundle);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Caught java.io.UnsupportedEncodingException", e);
            return null;
        }
    }

    /**
     * Returns the signed Api version;
     */
    public static String getSignedApiVerion() {
        return SIGNED_API_VERION;
    }

    /**
     * setServer: forces the server environment
     */
    public static void setServer(int which) {
        // No range check is made; the value is used directly as an array index.
        whichServer = which;
    }

    /**
     * getLocationBaseUrl: returns the base URL for geocoding
     */
    public static String getLocationBaseUrl(Context contextIn) {
        // The base set under PREF_API_URL_BASE serves geocoding too, at the geocoding path. A caller's
        // context may already be gone (a listener's collected activity); then no setting is read.
        String setBase = contextIn == null ? null : getSetApiUrlBase(contextIn);
        return setBase == null ? GOOGLEAPI_LOCATION_BASE_URL : setBase + "/maps/api/geocode/json";
    }

    /**
     * getUrl: Returns the URL to the support page
     */
    public static String getUrl() {
        return DRANERIA_SUPPORT_URL;
    }

    /**
     * Get the Survey URL, a different URL for each environment
     */
    public static String getSurveyUrl(Context contextIn) {
        return surveyUrlBase[getServer(contextIn)];
    }

    /**
     * isItProduction : returns whether the build setting is production
     */
    public static boolean isItProduction(Context contextIn) {
        return (getServer(contextIn) == PRODUCTION);
    }

    /**
     * retreiveURL : downloads the content from the URL
     */
    public static String retrieveURL(String url) {
        String stringResult = null;

        try {
            BRHttpDirect.BRHttpDirectRequest request = new BRHttpDirect.BRHttpDirectRequest(url);
            // Only NetworkConnectionException is caught here; any other exception reaches the
            // caller.
            stringResult = BRHttpDirect.downloadString(request);
        } catch (BRHttpDirect.NetworkConnectionException brne) {
            Log.w("UrlTools", brne.getMessage(), brne);
        }

        if (stringResult == null) {
            // Never returns null; a failed or empty download gives "".
            stringResult = "";
        }

        return stringResult;
    }

    // Reference date from which the arv_date_key offers parameter is counted in days
    static final DateTime sPresidentLincolnPruchasedTwoDollarsAndSixCentsWorthOfGoods = new DateTime(1853, 2, 8, 0, 0, DateTimeZone.UTC);

    // Offers query keys
    private static final String KEY_PROPERTY_ID = "prop_id";
    private static final String KEY_RESERVATION_ID = "res_id";
    private static final String KEY_DATE_SINCE = "arv_date_key";
    private static final String KEY_RM_SEQ = "rm_seq";
    private static final String KEY_CATEGORY = "category";
    private static final String VALUE_CATEGORY = "MOBILE_STAY";

    public static String getOffersURL(Context context, final String superCookie) {
        if (context == null) {
            return null;
        }

        String finalURL = getUrlBase(context) + context.getString(R.string.my_spg_deals_url);
        // Every parameter is added with a leading "&", so the query's "?" has to come from the
        // my_spg_deals_url resource.
        finalURL += "&apiKey=" + getApiKey(context);
        // SPG ID, 0 in case of Guest User
        if (!TextUtils.isEmpty(superCookie)) {
            finalURL += "&gmp_id=" + superCookie;
        } else {
            // A guest user with no super cookie is sent as gmp_id=0.
            finalURL += "&gmp_id=0";
        }
        finalURL += "&language=" + LocalizationTools.getUsableLocale();
        return finalURL;
    }

    public static String getOffersURL(Context context, final String superCookie, UserReservation reservation) {
        if (context == null) {
            return null;
        }

        String finalURL = getUrlBase(context) + context.getString(R.string.my_spg_deals_url);
        finalURL += "&apiKey=" + getApiKey(context);
        // SPG ID, 0 in case of Guest User
        if (!TextUtils.isEmpty(superCookie)) {
            finalURL += "&gmp_id=" + superCookie;
        } else {
            finalURL += "&gmp_id=0";
        }
        finalURL += "&language=" + LocalizationTools.getUsableLocale();

        // A reservation without a property still sends its confirmation number, with an empty
        // prop_id.
        com.draneria.shared.model.SPGProperty property = (reservation != null) ? reservation.getProperty() : null;
        DateTime today = new DateTime(DateTimeZone.UTC);
        // Both instants are converted to whole days before subtracting, so the value changes once
        // per UTC day. For example, a clock at 1970-01-02T12:00Z gives toDays 1, and the value is
        // 1 minus the reference's day count.
        long daysSinceThatFatefulDay = TimeUnit.MILLISECONDS.toDays(today.getMillis())
                - TimeUnit.MILLISECONDS.toDays(sPresidentLincolnPruchasedTwoDollarsAndSixCentsWorthOfGoods.getMillis());

        // Empty params are sent when there is no reservation
        String rm_seq = "1";
        // With no reservation, res_id and prop_id are sent as empty values (res_id= and prop_id=)
        // rather than left out.
        String res_id = (reservation != null) ? reservation.getConfirmationNumber() : "";
        String prop_id = (property != null) ? property.getHotelCode() : "";

        // Reservation-related params
        finalURL += "&" + KEY_CATEGORY + "=" + VALUE_CATEGORY;
        // The order of these parameters is fixed; only the values depend on the reservation.
        finalURL += "&" + KEY_DATE_SINCE + "=" + String.valueOf(daysSinceThatFatefulDay);
        finalURL += "&" + KEY_RM_SEQ + "=" + rm_seq;
        finalURL += "&" + KEY_RESERVATION_ID + "=" + res_id;
        finalURL += "&" + KEY_PROPERTY_ID + "=" + prop_id;

        return finalURL;
    }

    /**
     * Adds the apiKey parameter
     */
    public static void addApiKey(Context contextIn, Map<String, String> queryParameters) {
        // Overwrites any apiKey already present in the map.
        queryParameters.put(PARAM_API_KEY, getApiKey(contextIn));
    }

    /**
     * Adds the locale parameter
     */
    public static void addLocale(Map<String, String> queryParameters) {
        // Uses the locale's toString form, such as "en_US", not a language tag.
        queryParameters.put(PARAM_LOCALE, LocalizationTools.getUsableLocale().toString());
    }

    /**
     * Adds v for signed header api key
     */
    public static void addSignedApiVersion(Map<String, String> queryParameters) {
        queryParameters.put(PARAM_VERSION, getSignedApiVerion());
    }

    /**
     * Adds userToken param
     */
    public static void adduserToken(Context contextIn, Map<String, String> queryParameters) {
        // Puts whatever UserTools returns, including null if no user is signed in, as long as the
        // map accepts null values.
        queryParameters.put(PARAM_USER_TOKEN, UserTools.getUserToken(contextIn));
    }

    /**
     * Build signature for signed header apiKey
     * 
     * @throws SignatureException
     */
    public static String buildSignature(String url,
                                        String requestMethod,
                                        String accessKey,
                                        String secretKey,
                                        String timestamp)
            throws SignatureException {
        // Build the string incorporating all of the parameters
        String signatureString =
                "url=" + url + "|requestMethod=" + requestMethod + "|accessKey=" + accessKey + "|secretKey=" + secretKey +
                        "|timestamp=" + timestamp;

        // Calculate the RFC2104 HMAC for the signature
        return calculateRFC2014HMAC(signatureString, secretKey);
    }

    /**
     * Calculates RFC 2014 HMAC
     * 
     * @throws SignatureException
     */
    private static String calculateRFC2014HMAC(String data, String key) throws SignatureException {
        try {
            // Create secret key object using supplied key and algorithm
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);

            // Create MAC and initialize with use the key object created above
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            // A null key fails earlier, with a NullPointerException from getBytes, and is not
            // turned into a SignatureException.
            mac.init(signingKey);

            // Perform the hash operation on the supplied string using the key
            byte[] rawhmac = mac.doFinal(data.getBytes());

            // Return the hash as a base64 encoded string
            byte[] encoded = Base64.encode(rawhmac, Base64.NO_WRAP);
            // The 20-byte HMAC-SHA1 output becomes a 28-character Base64 string. NO_WRAP keeps it
            // free of line breaks, so it can go into a header.
            return new String(encoded);
        } catch (NoSuchAlgorithmException e) {
            // This message ends with the exception's text, but the exception is not attached as
            // the cause.
            throw new SignatureException("Hash strategy is not available." + e);
        } catch (InvalidKeyException e) {
            throw new SignatureException("API Secret Key cannot be used as a Salt.", e);
        }
    }
}
