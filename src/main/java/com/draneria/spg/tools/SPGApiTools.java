/*
 * Sends one blocking HTTP GET to a URL, reads the whole body as text, parses it as JSON and
 * returns the object stored under a caller-named key in a JsonResult. Failures at each stage are
 * recorded in the result's errorCode and errorMessage rather than thrown, so callers inspect the
 * fields instead of catching exceptions. The HTTP status is copied into errorCode first. It may
 * then be replaced by RETURN_CODE_FAILURE when the transport fails, or by a statusCode found
 * inside the JSON.
 */
package com.draneria.spg.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes http requests for json data.
 */
public class SPGApiTools {

    private static final String TAG = SPGApiTools.class.getSimpleName();

    /**
     * Keys read from the response: the object under the caller's header may hold a "status" object
     * carrying "statusCode", and the header object itself may carry "message".
     */
    private static final String RESPONSE_STATUS = "status";
    private static final String RESPONSE_STATUS_CODE = "statusCode";
    private static final String RESPONSE_STATUS_MESSAGE = "message";

    /**
     * Request attempts and timeout in milliseconds.
     */
    public static final int MAX_ATTEMPTS = 1;
    /**
     * MAX_ATTEMPTS bounds the request loop in fetchFromURL, so with 1 the GET is sent exactly
     * once; TIMEOUT is used as both the connect timeout and the socket read timeout, 30000 ms
     * each.
     */
    public static final int TIMEOUT = 30000;

    /**
     * Return Code Indicating a Successful Download.
     */
    public static final int RETURN_CODE_SUCCESS = 0;

    /**
     * Return Code Indicating a Failure.
     */
    public static final int RETURN_CODE_FAILURE = 1;

    /**
     * Return Code Indicating a Refresh Password / Session Expired
     */
    public static final int RETURN_CODE_REFRESH_PASSWORD = 2;

    /**
     * Common result from most SPG server. Includes Content as well as HTTP Result Codes and an Error Message.
     */
    public static class BitmapResult {
        public Bitmap content = null;

        public int errorCode = RETURN_CODE_SUCCESS; // Non-http
        public String errorMessage = null;
    }

    /**
     * The Class JsonResult. Common return type from json servers.
     */
    public static class JsonResult {

        public JSONObject content = null;

        /**
         * fetchFromURL stores the HTTP status here (200 for a normal response), replaces it with
         * RETURN_CODE_FAILURE on a transport error, or with the JSON statusCode when that is not
         * 200; it keeps RETURN_CODE_SUCCESS only when the method returns before sending, for an
         * empty or malformed URL.
         */
        public int errorCode = RETURN_CODE_SUCCESS; // Non-http
        public String errorMessage = null;
        public String token = null;
    }

    /**
     * Fetch from url.
     * 
     * @param url
     *            the url
     * @param jsonHeader
     *            the json header
     * @return the json result
     */
    public static JsonResult fetchFromURL(String url, String jsonHeader) {
        final JsonResult jsonResult = new JsonResult();
        jsonResult.content = null;

        BufferedInputStream bis = null;
        HttpGet httpGet = null;

        // An empty or null URL returns at once with content null, errorCode RETURN_CODE_SUCCESS
        // and no message, so callers must also test content for null.
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "Null URL parameter");
            return jsonResult;
        }

        Log.d(TAG, "Downloading: " + url);

        // URI.create throws IllegalArgumentException for a malformed URL, for example one with an
        // unescaped space; the method then returns with only errorMessage set.
        try {
            httpGet = new HttpGet(URI.create(url));
        } catch (IllegalArgumentException e) {
            jsonResult.errorMessage = "Unknown character in username";
            return jsonResult;
        }

        HttpResponse httpResponse = null;
        HttpParams timeoutParams;
        // One params object carries both timeouts and is reused by every client built in the loop.
        timeoutParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(timeoutParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(timeoutParams, TIMEOUT);
        DefaultHttpClient httpClient = null;
        // Set up our retry loop
        for (int retryCount = 0; retryCount < MAX_ATTEMPTS; retryCount++) {
            // A client left from an earlier pass is shut down before a new one is made, so only
            // one connection manager is open at a time; with MAX_ATTEMPTS of 1 this branch never
            // runs.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            httpClient = new DefaultHttpClient(timeoutParams);
            try {
                httpResponse = httpClient.execute(httpGet);
                // The status is recorded and the body stream is kept even for a non-200 response,
                // so that body is still read and parsed below; break ends the loop as soon as any
                // response arrives.
                jsonResult.errorCode = httpResponse.getStatusLine().getStatusCode();
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    jsonResult.errorMessage = httpResponse.getStatusLine().getReasonPhrase();
                }
                bis = new BufferedInputStream(httpResponse.getEntity().getContent(), 8192);
                break;

            } catch (ClientProtocolException ex) {
                // Each catch clears bis so the read step below is skipped, marks the result as
                // failed, and lets the loop try again if attempts remain.
                bis = null;
                jsonResult.errorCode = -1;

                jsonResult.errorCode = RETURN_CODE_FAILURE;
                Log.d(TAG, "download error", ex);
            } catch (IllegalStateException ex) {
                bis = null;
                jsonResult.errorCode = RETURN_CODE_FAILURE;
                Log.d(TAG, "download error", ex);
            } catch (SocketTimeoutException ex) {
                bis = null;
                jsonResult.errorCode = RETURN_CODE_FAILURE;
                // Both timeout types get the same message; they must be caught before IOException,
                // their superclass, or the compiler rejects these catches as unreachable.
                jsonResult.errorMessage = "Login timed out";
                Log.d(TAG, "Download timed out", ex);
            } catch (ConnectTimeoutException ex) {
                bis = null;
                jsonResult.errorCode = RETURN_CODE_FAILURE;
                jsonResult.errorMessage = "Login timed out";
                Log.d(TAG, "Download timed out", ex);
            } catch (IOException e) {
                bis = null;
                jsonResult.errorMessage = "Network error";
                jsonResult.errorCode = RETURN_CODE_FAILURE;
                Log.d(TAG, "download error", e);
            }
        }

        // A stream exists only when a response arrived; otherwise the else branch shuts down the
        // client from the last pass.
        if (bis != null) {
            // Pass content into a parser, convert to string
            final BufferedReader br = new BufferedReader(new InputStreamReader(bis));
            final StringBuilder sb = new StringBuilder();
            try {
                String line;
                // readLine strips line ends, so "\n" is appended to each line; the reader decodes
                // with the platform default charset.
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                jsonResult.errorCode = RETURN_CODE_FAILURE;
                jsonResult.errorMessage = "Network error";
                // Returning here still runs the finally block, so on both paths the reader is
                // closed and the connection manager is shut down.
                return jsonResult;
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            // Turn server response into JSONObject
            final String responseString = sb.toString();

            try {
                final JSONObject response = new JSONObject(responseString);
                // If the header key is missing, or the body is not valid JSON, content stays null
                // while errorCode keeps the HTTP status, e.g. 200; parse errors are only printed.
                if (response.has(jsonHeader)) {
                    final JSONObject userHeader = response.getJSONObject(jsonHeader);

                    // Some API responses don't have status
                    // So we default to SC_OK
                    int statusCode = HttpStatus.SC_OK;
                    // A status object, when present, replaces the default 200; e.g.
                    // {"hdr":{"status":{"statusCode":401},"message":"x"}} with header "hdr" sets
                    // errorCode 401 and errorMessage "x" and returns without content. A status
                    // object lacking statusCode throws JSONException, which leaves content null.
                    if (userHeader.has(RESPONSE_STATUS)) {
                        final JSONObject status = userHeader.getJSONObject(RESPONSE_STATUS);
                        statusCode = status.getInt(RESPONSE_STATUS_CODE);
                    }

                    if (statusCode != HttpStatus.SC_OK) {
                        if (userHeader.has(RESPONSE_STATUS_MESSAGE)) {
                            jsonResult.errorMessage = userHeader.getString(RESPONSE_STATUS_MESSAGE);
                        }
                        jsonResult.errorCode = statusCode;

                        return jsonResult;
                    } else {
                        // Only a 200 status, explicit or defaulted, exposes the header object as
                        // content.
                        jsonResult.content = userHeader;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
        return jsonResult;
    }
}
