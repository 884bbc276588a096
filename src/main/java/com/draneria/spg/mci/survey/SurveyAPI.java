/*
 * Fetches survey questions from a remote survey service and posts answers back to it, choosing
 * staging or production values from the build environment. getSurvey and postSurvey check
 * connectivity, build a URL and hand it to an AsyncTask; failures before that point go straight to
 * the OnAPIResponse listener. Both requests carry an authentication token made from the username
 * and the current UTC time, triple-DES encrypted and Base64 encoded. Fetches send the token in the
 * query string and posts send it in the form body. Results reach the listener from the tasks'
 * worker threads, and mFetchAttempts, which those tasks also write, limits how many fetches
 * canReattempt allows.
 */
package com.draneria.spg.mci.survey;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.torlator.tools.Base64;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyAPI {

    private static final Logger log =
            LoggerFactory.getLogger(SurveyAPI.class);
    /**
     * Upper bound for mFetchAttempts checked by canReattempt; a successful fetch also sets the
     * counter to this value so no further retries are allowed.
     */
    private static final int CONNECTION_REATTEMPTS = 3;
    private static final String DEFAULT_LANGUAGE_CODE = "en";
    private static final String ERROR_NO_URL = "no-url";
    private static final String ERROR_NO_AUTH = "no-auth";
    /**
     * Milliseconds subtracted from the current time before it is formatted into the auth code.
     */
    private static final long UTC_TIME_OFFSET_MILLI = 100;

    /**
     * Form field names and fixed values that SurveyDataPoster adds to every post body;
     * JSON_AUTHENTICATION_TOKEN carries the encrypted token.
     */
    private static final String JSON_SPG_METHOD = "spgMethod";
    private static final String JSON_AUTHENTICATION_TOKEN = "authenticationToken";
    private static final String JSON_PROPERTY_ID = "propertyID";
    private static final String JSON_RESPONENT_NR = "respondentNR";

    private static final String JSON_SPG_METHOD_DEFAULT = "LoadData";
    private static final String JSON_RESPONENT_NR_DEFAULT = "4321";

    /**
     * Each per-environment array holds two entries in the order staging, production, read through
     * getVariableByBuildEnvironment; AUTH and IV are Base64 text decoded into the triple-DES key
     * and the CBC initialisation vector.
     */
    private static final String[] AUTH = {
            "YOUR_BASE64_3DES_KEY_STAGING",
            "YOUR_BASE64_3DES_KEY_PRODUCTION",
    };

    private static final String[] IV = {
            "YOUR_BASE64_IV_STAGING",
            "YOUR_BASE64_IV_PRODUCTION",
    };

    private static final String[] USERNAME = {
            "YOUR_SURVEY_USERNAME_STAGING",
            "YOUR_SURVEY_USERNAME_PRODUCTION",
    };

    private static final String[] TANGO_DEFINITION = {
            "YOUR_TANGO_DEFINITION_STAGING",
            "YOUR_TANGO_DEFINITION_PRODUCTION",
    };

    /**
     * Built once when the class loads and wrapped unmodifiable, so every instance reads the same
     * map.
     */
    private static final Map<String, Integer> LANGUAGE_CODES =
            createLanguageMap();

    /**
     * Fixed at construction from UrlTools; it selects index 1 (production) or 0 (staging) in the
     * per-environment arrays.
     */
    private boolean mIsProduction;
    /**
     * Held weakly so this object does not keep the callback alive; every use calls get() and skips
     * the callback when it has been collected.
     */
    private WeakReference<OnAPIResponse> mListener;

    /**
     * Counts getSurvey calls; getSurvey writes it on the caller's thread and SurveyDataFetcher
     * writes it on its worker thread.
     */
    private int mFetchAttempts = 0;

    /**
     * Callbacks arrive both synchronously from getSurvey and postSurvey and from the AsyncTask
     * worker threads, so implementations must switch to the UI thread before changing views.
     */
    public interface OnAPIResponse {
        /**
         * Success
         * @param surveyJSON contains survey questions in JSON format
         */
        void onValidFetchResponse(JSONObject surveyJSON);

        /**
         * Success
         */
        void onValidPostResponse();

        /**
         * An error occurred
         * @param errorMessageID for display to user
         */
        void onError(int errorMessageID);
    }

    /**
     * Reads the environment once; the context itself is not stored.
     */
    public SurveyAPI(Context context, OnAPIResponse callback) {
        mIsProduction = UrlTools.isItProduction(context);
        try {
            mListener = new WeakReference<>(callback);
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAPIResponse");
        }
    }

    /**
     * Retrieve survey questions.  Launches async task.
     */
    public void getSurvey(Context context) {

        // Incremented before the connectivity check, so an offline attempt also counts toward the
        // three that canReattempt allows.
        mFetchAttempts++;
        OnAPIResponse listener = mListener.get();

        if (NetworkTools.isNetworkConnected(context)) {

            String url = getSurveyFetchUrl(context);
            // The reference comparison holds because getSurveyFetchUrl returns this same constant
            // when the token cannot be built.
            if (url == ERROR_NO_URL) {
                log.error("Error creating url: " + url);
                if (listener != null) {
                    listener.onError(R.string.survey_api_error);
                }
            } else {
                SurveyDataFetcher sdf = new SurveyDataFetcher();
                // The request runs on a worker thread; this method returns before any result,
                // which arrives later through the listener.
                sdf.execute(url);
            }

        } else {
            if (listener != null) {
                listener.onError(R.string.survey_no_network_connection);
            }
        }
    }

    /**
     * Post survey answers and additional data.  Launches async task.
     * @param context current context
     * @param questionManager containing questions and answers
     * @param additionalData containing additional data about the survey
     */
    public void postSurvey(
            Context context, QuestionManager questionManager,
            AdditionalData additionalData) {

        // Unlike getSurvey, posting does not touch mFetchAttempts, so posts are not counted by
        // canReattempt.
        OnAPIResponse listener = mListener.get();

        if (NetworkTools.isNetworkConnected(context)) {

            String url = getSurveyPostUrl(context);
            if (url == ERROR_NO_URL) {
                log.error("Error creating url: " + url);
                if (listener != null) {
                    listener.onError(R.string.survey_api_error);
                }
            } else {
                // The auth token is built inside the task, so its timestamp reflects when the post
                // is sent rather than when this method was called.
                SurveyDataPoster sdp = new SurveyDataPoster(
                        questionManager, additionalData);
                sdp.execute(url);
            }

        } else {
            if (listener != null) {
                listener.onError(R.string.survey_no_network_connection);
            }
        }
    }

    /**
     * Basic url for retrieving questions and posting
     * @return base URL
     */
    private String getSurveyQuestionsBaseUrl(Context context) {

        StringBuilder url = new StringBuilder(100);
        url.append(UrlTools.getSurveyUrl(context));

        return url.toString();
    }

    /**
     * URL for retrieving the questions
     * @return full web url
     */
    private String getSurveyFetchUrl(Context context) {

        StringBuilder url = new StringBuilder(
                getSurveyQuestionsBaseUrl(context));
        // The result has the form
        // base?TangoDefinition=...&spgMethod=GetSurvey&questionnaireKey=SPG_2&languageCode=N&authenticationToken=T,
        // with the token appended last.
        url.append("?TangoDefinition=")
                .append(getVariableByBuildEnvironment(TANGO_DEFINITION));
        url.append("&spgMethod=GetSurvey").append("&questionnaireKey=SPG_2");

        // A Spanish device locale appends languageCode=11, and an unmapped language such as French
        // falls back to English's 10.
        url.append("&languageCode=").append(getLanguageCode());

        String auth = getGetAuthToken();
        // A failed encryption aborts the whole URL, so the caller reports survey_api_error instead
        // of sending a request without a token.
        if (auth.equals(ERROR_NO_AUTH)) {
            return ERROR_NO_URL;
        }
        // Uri.encode escapes Base64 characters such as '+', '/' and '=' that would otherwise
        // change meaning inside a query string.
        url.append("&authenticationToken=").append(Uri.encode(auth));
        return url.toString();
    }

    /**
     * URL for posting the questions.  Data to post is sent as a URL encoded
     * form body
     * @return full web url
     */
    private String getSurveyPostUrl(Context context) {

        // Only TangoDefinition goes in the query; method, language, token and answers travel in
        // the form body built by SurveyDataPoster.
        StringBuilder url = new StringBuilder(
                getSurveyQuestionsBaseUrl(context));
        url.append("?TangoDefinition=")
                .append(getVariableByBuildEnvironment(TANGO_DEFINITION));
        return url.toString();
    }

    /**
     * Create auth token and encrypt it because required
     * @return String auth code
     */
    private String getGetAuthToken() {

        // A new token is built on every call because it embeds the current time.
        String authCode = getAuthCode();
        byte[] plainBytes = authCode.getBytes();

        byte[] tdesKeyData =
                Base64.decode(getVariableByBuildEnvironment(AUTH), 0);

        String authToken;
        try {
            // Triple DES in CBC mode with PKCS5 padding; the IV must be 8 bytes or init throws
            // InvalidAlgorithmParameterException, and a key of the wrong length fails at init with
            // InvalidKeyException.
            Cipher c3des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            SecretKeySpec myKey = new SecretKeySpec(tdesKeyData, "DESede");
            byte[] iv = Base64.decode(getVariableByBuildEnvironment(IV), 0);
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            c3des.init(Cipher.ENCRYPT_MODE, myKey, ivspec);
            authToken = Base64.encodeToString(c3des.doFinal(plainBytes), 0);

        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException |
                InvalidKeyException | IllegalBlockSizeException |
                BadPaddingException | NoSuchAlgorithmException e) {
            // Any crypto failure yields the ERROR_NO_AUTH marker instead of an exception, and both
            // callers check for it.
            log.error(e.getMessage());
            authToken = ERROR_NO_AUTH;
        }

        return authToken;
    }

    /**
     * Data needed to encrypt a useable auth code.  Calculates the auth code
     * from the user name and the current UTC time.
     * @return auth code to encode
     */
    private String getAuthCode() {

        // The resulting text is username~yyyy-MM-dd HH:mm:ssZ in UTC; 38 is only the builder's
        // starting capacity.
        StringBuilder authCode = new StringBuilder(38);
        authCode.append(getVariableByBuildEnvironment(USERNAME)).append("~");

        final TimeZone UTC = TimeZone.getTimeZone("UTC");
        Calendar cal = Calendar.getInstance(UTC);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(UTC);
        // Subtracting 100 ms happens before truncation to whole seconds: at 10:15:30.050 UTC the
        // code reads 10:15:29, while at 10:15:30.500 it stays 10:15:30.
        authCode.append(
                formatter.format(
                        new Date(cal.getTimeInMillis() - UTC_TIME_OFFSET_MILLI)))
                .append("Z");

        return authCode.toString();
    }

    /**
     * Can it try to reattempt a connection to the web server
     * @return true if it can try again
     */
    public boolean canReattempt() {
        // With a limit of three, this is true after the first and second getSurvey calls and false
        // after the third; a successful fetch sets the counter to three, so it stays false from
        // then on.
        return mFetchAttempts < CONNECTION_REATTEMPTS;
    }

    /**
     * Get values specific to the build environment.  This works assuming
     * that prod and staging will ALWAYS be the opposite.  ie, if it's not
     * prod then it's staging
     * @param values must be in the order: [staging, prod]
     * @return one of the values
     */
    private String getVariableByBuildEnvironment(String[] values) {
        // Relies on each array having at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException in production.
        return (values[mIsProduction ? 1 : 0]);
    }

    /**
     * Determine the survey language code from the device's current
     * locale.
     * @return the survey language code if it exists otherwise English
     */
    private int getLanguageCode() {
        // Only the language part of the locale is used, so regional variants such as zh_TW and
        // zh_CN both map to 5.
        String deviceLanguage = LocalizationTools.getUsableLocale().getLanguage();
        return LANGUAGE_CODES.containsKey(deviceLanguage.toLowerCase())
                ? LANGUAGE_CODES.get(deviceLanguage) : LANGUAGE_CODES.get(DEFAULT_LANGUAGE_CODE);
    }

    /**
     * Create a map of needed languages and their survey codes
     * @return a map of language name/code
     */
    private static Map<String, Integer> createLanguageMap() {
        // Keys are ISO 639 language codes as returned by Locale.getLanguage; values are the
        // numbers sent as the languageCode query parameter.
        Map<String, Integer> result = new HashMap<>();
        result.put("zh", 5);
        result.put("en", 10);
        result.put("es", 11);
        result.put("ja", 17);

        return Collections.unmodifiableMap(result);
    }

    /**
     * All work and every listener callback happen in doInBackground on the task's worker thread;
     * nothing is done on the UI thread.
     */
    private class SurveyDataFetcher extends AsyncTask<String, Void, Void> {

        /**
         * Makes call to retrieve the JSON question data
         * @param urls One url
         * @return void
         */
        @Override
        protected Void doInBackground(String... urls) {

            // Only the first URL is used; a call with no arguments returns without notifying the
            // listener.
            if (urls.length == 0) {
                log.error("No URL specified in SurveyDataFetcher");
                return null;
            }

            String content = UrlTools.retrieveURL(urls[0]);

            log.debug("URL: " + urls[0]);
            log.debug("Site Response: " + content);

            OnAPIResponse listener = mListener.get();
            try {
                // A null or non-JSON response throws here and falls through to the error callback
                // below.
                JSONObject json = new JSONObject(content);

                // An empty object {} counts as a failure, just like a parse error.
                if (json.length() > 0) {

                    if (listener != null) {
                        // Fetched successfully so don't reattempt
                        mFetchAttempts = CONNECTION_REATTEMPTS;
                        listener.onValidFetchResponse(json);
                    }
                    return null;

                }

            } catch (Exception e) {
                log.error(e.getMessage());
            }

            // Reached after a parse failure or an empty object; the listener then decides whether
            // to fetch again.
            if (listener != null) {
                listener.onError(R.string.survey_api_error);
            }
            return null;
        }
    }

    /**
     * Builds a URL-encoded form of answers, metadata and auth token and posts it once; no attempt
     * counter is involved.
     */
    private class SurveyDataPoster extends AsyncTask<String, Void, Void> {

        private QuestionManager mQuestionManager;
        private AdditionalData mAdditionalData;

        public SurveyDataPoster(QuestionManager qm, AdditionalData ad) {
            mQuestionManager = qm;
            mAdditionalData = ad;
        }

        /**
         * Makes a call to post the question data.  Only post answered
         * questions
         * @param urls One url
         * @return void
         */
        @Override
        protected Void doInBackground(String... urls) {

            if (urls.length == 0) {
                log.error("No URL specified in SurveyDataPoster");
                return null;
            }
            OnAPIResponse listener = mListener.get();

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            try {
                // Fields go into the body in this list's order; a JSONException from the
                // QuestionManager or AdditionalData getters aborts the post before any network
                // call.
                nameValuePairs.add(mQuestionManager.getAnsweredQuestionsNVP());
                nameValuePairs.add(mQuestionManager.getLanguageCodeNVP());
                nameValuePairs.add(mQuestionManager.getQuestionnaireKeyNVP());
                // respondentNR and spgMethod always carry the fixed defaults from
                // JSON_RESPONENT_NR_DEFAULT and JSON_SPG_METHOD_DEFAULT.
                nameValuePairs.add(new BasicNameValuePair(JSON_RESPONENT_NR,
                        JSON_RESPONENT_NR_DEFAULT));
                nameValuePairs.add(new BasicNameValuePair(JSON_SPG_METHOD,
                        JSON_SPG_METHOD_DEFAULT));
                nameValuePairs.add(new BasicNameValuePair(JSON_PROPERTY_ID,
                        mAdditionalData.getPropertyMasterId()));
                nameValuePairs.add(mAdditionalData.toNVP());

                // The token is built here, on the worker thread just before sending, so its
                // timestamp is close to the request time.
                String authToken = getGetAuthToken();
                if (authToken.equals(ERROR_NO_AUTH)) {
                    log.error("SurveyDataPoster, no auth token generated");
                    if (listener != null) {
                        listener.onError(R.string.survey_api_error);
                    }
                    return null;
                } else {
                    nameValuePairs.add(new BasicNameValuePair(
                            JSON_AUTHENTICATION_TOKEN, authToken));
                }

            } catch (JSONException e) {
                log.error(e.getMessage());
                if (listener != null) {
                    listener.onError(R.string.survey_api_error);
                }
                return null;
            }

            // A new client is created for each post; its connection manager is shut down in the
            // finally block on every path, including the early returns in try and catch.
            HttpClient httpClient = new DefaultHttpClient();

            try {
                log.debug("Post URL: " + urls[0]);
                HttpPost httpPost = new HttpPost(urls[0]);

                httpPost.addHeader("content-type",
                        "application/x-www-form-urlencoded");
                // The form is encoded as UTF-8, so non-ASCII open-ended answers are sent intact.
                httpPost.setEntity(
                        new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = httpClient.execute(httpPost);

                log.debug("Reason phrase: "
                        + response.getStatusLine().getReasonPhrase());
                log.debug("Status code: "
                        + response.getStatusLine().getStatusCode());
                log.debug("Response: " + response.toString());

                // A status outside 2xx: the service did not take the answers
                if (response.getStatusLine().getStatusCode() / 100 != 2) {
                    // Integer division keeps only the status class: 204 / 100 = 2 passes the
                    // check, while 302 gives 3 and 500 gives 5, and both end up here.
                    if (listener != null) {
                        listener.onError(R.string.survey_api_error);
                    }
                    return null;
                }

            } catch (Exception e) {
                // Network and I/O failures from execute land here; the finally block still shuts
                // the connection manager down before this return completes.
                log.error(e.getMessage());
                if (listener != null) {
                    listener.onError(R.string.survey_api_error);
                }
                return null;

            } finally {
                // close the connection
                httpClient.getConnectionManager().shutdown();
            }

            // Success is reported only after the finally block has closed the connection.
            if (listener != null) {
                listener.onValidPostResponse();
            }
            return null;
        }
    }
}
