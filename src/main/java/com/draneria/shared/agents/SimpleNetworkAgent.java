/*
 * Provides the base agent for the JSON web calls: subclasses build and store an OkHttp request,
 * may sign it, and supply a result type through resultFactory. When the agent runs, doOperation
 * executes the request synchronously and copies the HTTP code and message into the result. It then
 * lets the result unwrap the named response envelope, read status, errors and locale, and parse
 * its own details. The result, even a partly filled one, always goes to the listener under an id
 * derived from the request. The cancel flag, set from another thread, only decides whether the
 * body is read or closed.
 */
package com.draneria.shared.agents;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.Log;
import com.syladex.groundcontrol.agent.AbstractAgent;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must call setRequest before the agent runs. executeRequest and getUniqueIdentifier
 * both use mRequest directly.
 */
public abstract class SimpleNetworkAgent<ResultType extends SimpleNetworkAgent.SimpleNetworkResult, ProgressType> extends AbstractAgent<ResultType, ProgressType> {
    private static final String TAG = SimpleNetworkAgent.class.getSimpleName();
    private String mUniqueId;

    /**
     * volatile so that a cancel() call from another thread is seen by the thread inside
     * doOperation.
     */
    private volatile boolean mCancelled = false;
    protected static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final int STATUS_FROM_CACHE = 0;

    private Request mRequest;

    protected abstract ResultType resultFactory();

    public void setRequest(Request request) {
        mRequest = request;
    }

    /**
     * Adds timestamp, signature and accessKey headers by rebuilding the stored request. It
     * silently does nothing when the request, context, path or method is missing. It also returns
     * without headers when UrlTools.buildSignature throws, so the call then goes out unsigned.
     */
    public void signRequest(Context context, String urlForSigning, String method) {
        if (mRequest == null || context == null || TextUtils.isEmpty(urlForSigning) || TextUtils.isEmpty(method)) {
            return;
        }

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // getTimeInMillis is epoch milliseconds whatever the Calendar's zone, so the timestamp is
        // a decimal string such as "1700000000000".
        String timeStamp = "" + now.getTimeInMillis();

        String signature;
        try {
            signature = UrlTools.buildSignature(urlForSigning, method, UrlTools.getApiKey(context), UrlTools.getSecretKey(context), timeStamp);
        } catch (SignatureException e) {
            Log.e("AuthorizationAgent", e.getMessage());
            return;
        }

        // headers().newBuilder().add appends rather than replaces, so the signed request keeps
        // every header it already had plus these four.
        Headers headers = mRequest.headers().newBuilder()
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add(REQUEST_TIMESTAMP, timeStamp)
                .add(REQUEST_SIGNATURE, signature)
                .add(REQUEST_ACCESS_KEY, UrlTools.getApiKey(context))
                .build();

        mRequest = mRequest.newBuilder().headers(headers).build();
    }

    /**
     * The listener is always called, with a non-null result, even when the call or parsing failed.
     */
    @Override
    public void run() {
        ResultType result = doOperation();
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    /**
     * Order matters: the HTTP status is stored first, then parseCommon may overwrite it with the
     * body's statusCode. Content, and with it parseDetails, only exists when that final code is
     * 200. Example: HTTP 200 with body status.statusCode 404 leaves the content null and
     * isSuccessful false. An IOException leaves the status code at 0. A JSONException keeps
     * whatever was set before it.
     */
    protected ResultType doOperation() {
        ResultType result = null;
        result = resultFactory();

        try {
            Response response = executeRequest();
            result.setStatusCode(response.code());
            result.setStatusMessage(response.message());

            // A cancelled agent skips parsing and closes the body so the connection is released.
            // The result then carries only the HTTP code and message.
            if (!mCancelled) {
                String responseString = response.body().string();
                result.parseCommon(responseString);
                if (result.getContent() != null) {
                    result.setIsSuccessful(result.parseDetails(new JSONObject(result.getContent())));
                }
            } else {
                response.body().close();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception parsing: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates a new OkHttpClient for each call and blocks until the response arrives, so run must
     * not be on the UI thread.
     */
    protected Response executeRequest() throws IOException {
        return new OkHttpClient().newCall(mRequest).execute();

    }

    /**
     * Computed on first use and cached. A request changed after that call would not change the id.
     */
    @Override
    public String getUniqueIdentifier() {
        if (mUniqueId == null) {
            // Start with this class name in case of possible overlap
            mUniqueId = SimpleNetworkAgent.class.getCanonicalName() + mRequest.toString();
        }
        return mUniqueId;
    }

    @Override
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void onProgressUpdateRequested() {
        // ignore
    }

    /**
     * Base result that parses the common status, errors and locale of a JSON response.
     */
    public static abstract class SimpleNetworkResult {
        private static final String RESPONSE_STATUS = "status";
        protected static final String RESPONSE_CODE = "code";
        private static final String RESPONSE_STATUS_CODE = "statusCode";
        private static final String RESPONSE_LOCALE_CODE = "localeCode";

        protected static final String RESPONSE_ERROR_MESSAGE = "message";
        private static final String RESPONSE_ERROR = "error";
        private static final String RESPONSE_ERRORS = "errors";
        private static final String RESPONSE_ORIGINAL_ERROR = "originalError";

        private static final String RESPONSE_RESPONSE = "response";
        private boolean mIsSuccessful = false;

        private String mStatusMessage;
        private int mStatusCode;
        private String mContent;
        private String mLocaleCode;
        private String mTranslatedErrorMessage;
        private ArrayList<Error> mErrorList;

        public ArrayList<Error> getErrorList() {
            return mErrorList;
        }

        public Error getFirstError() {
            return ((mErrorList != null) && (!mErrorList.isEmpty())) ? mErrorList.get(0) : null;
        }

        public String getContent() {
            return mContent;
        }

        public String getLocaleCode() {
            return mLocaleCode;
        }

        public boolean isSuccessful() {
            return mIsSuccessful;
        }

        public void setIsSuccessful(boolean successful) {
            mIsSuccessful = successful;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public void setStatusCode(int statusCode) {
            this.mStatusCode = statusCode;
        }

        public String getStatusMessage() {
            return mStatusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.mStatusMessage = statusMessage;
        }

        public String getTranslatedErrorMessage() {
            return mTranslatedErrorMessage;
        }

        /**
         * Looks first for the subclass envelope key, then for a generic "response" key. If neither
         * exists, nothing is parsed and the content stays null, so parseDetails is never reached.
         * mContent holds the unwrapped envelope, not the whole reply.
         */
        protected void parseCommon(String responseString) throws JSONException {
            JSONObject response = new JSONObject(responseString);
            if (response.has(getHeader()) || response.has(RESPONSE_RESPONSE)) {
                if (response.has(getHeader())) {
                    response = response.getJSONObject(getHeader());
                } else {
                    response = response.getJSONObject(RESPONSE_RESPONSE);
                }
                parseStatus(response);
                parseErrors(response);
                // Checked after parseStatus, so the body's own status code decides, not the HTTP
                // one.
                if (getStatusCode() == 200) {
                    mContent = response.toString();
                }
                if (response.has(RESPONSE_LOCALE_CODE)) {
                    mLocaleCode = response.getString(RESPONSE_LOCALE_CODE);
                }
            }
        }

        private void parseStatus(JSONObject response) throws JSONException {
            if (response.has(RESPONSE_STATUS)) {
                JSONObject statusObj = response.getJSONObject(RESPONSE_STATUS);
                if (statusObj.has(RESPONSE_STATUS_CODE)) {
                    setStatusCode(statusObj.getInt(RESPONSE_STATUS_CODE));
                }
                if (statusObj.has(RESPONSE_ERROR_MESSAGE)) {
                    setStatusMessage(statusObj.getString(RESPONSE_ERROR_MESSAGE));
                }
            }
        }

        /**
         * Accepts three shapes: errors.error as an array of objects, errors.error as one object,
         * or errors itself carrying a code. An errors object that matches none of these leaves an
         * empty, non-null list.
         */
        private void parseErrors(JSONObject response) throws JSONException {
            if (response.has(RESPONSE_ERRORS)) {
                JSONObject errorsObj = response.getJSONObject(RESPONSE_ERRORS);
                mErrorList = new ArrayList<>();

                if (errorsObj.has(RESPONSE_ERROR)) {
                    Object errorOrErrorList = errorsObj.get(RESPONSE_ERROR);
                    if (errorOrErrorList instanceof JSONArray) {
                        JSONArray errorArray = (JSONArray) errorOrErrorList;
                        for (int i = 0; i < errorArray.length(); i++) {
                            JSONObject errorObj = errorArray.getJSONObject(i);
                            if (errorObj != null) {
                                Error error = parseError(errorObj);
                                mErrorList.add(error);
                            }
                        }
                    } else {
                        // The cast throws ClassCastException if "error" is neither an array nor an
                        // object. That exception is not caught by doOperation.
                        Error error = parseError((JSONObject) errorOrErrorList);
                        mErrorList.add(error);
                    }
                } else if (errorsObj.has(RESPONSE_CODE)) {
                    Error error = parseError(errorsObj);
                    mErrorList.add(error);
                }
            }
        }

        /**
         * optString keeps missing keys from throwing. The translated message is overwritten by
         * each call, so with several errors the last one wins.
         */
        private Error parseError(JSONObject response) throws JSONException {
            Error error = new Error();
            mTranslatedErrorMessage = translateErrorCode(response);

            error.mCode = response.optString(RESPONSE_CODE);
            error.mMessage = response.optString(RESPONSE_ERROR_MESSAGE);
            error.mOriginalError = response.optString(RESPONSE_ORIGINAL_ERROR);
            return error;
        }

        /**
         * Subclasses override this to map an error object to a user message. The base class yields
         * null.
         */
        protected String translateErrorCode(JSONObject errorObject) {
            return null;
        }

        protected abstract String getHeader();

        protected abstract boolean parseDetails(JSONObject response) throws JSONException;

        public static class Error {
            private String mCode;
            private String mOriginalError;
            private String mMessage;

            public String getCode() {
                return mCode;
            }

            public String getOriginalError() {
                return mOriginalError;
            }

            public String getMessage() {
                return mMessage;
            }
        }
    }

    /**
     * Header names added by signRequest.
     */
    private static final String REQUEST_TIMESTAMP = "timestamp";
    private static final String REQUEST_SIGNATURE = "signature";
    private static final String REQUEST_ACCESS_KEY = "accessKey";
}
