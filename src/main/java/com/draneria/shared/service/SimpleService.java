package com.draneria.shared.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.torlator.http.client.HttpException;
import com.torlator.http.client.HttpExecutor;
import com.torlator.http.client.HttpRequest;
import com.torlator.http.client.HttpResult;
import com.torlator.http.BRHttpMethod;
import com.torlator.http.HttpMethod;
import com.torlator.util.FrameworkLogger;
import com.draneria.shared.ResourceIds;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to handle making simple requests and parsing
 * the result
 */
public class SimpleService extends IntentService {

    public static String RESULT_EXTRA = "result";
    public static String ERROR_EXTRA = "error";
    private static String REQUEST_EXTRA = "request";
    private static String RECEIVER_EXTRA = "receiver";

    public SimpleService() {
        super("SimpleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle inputBundle = intent.getExtras();
        HttpRequest request = (HttpRequest) inputBundle.get(REQUEST_EXTRA);
        WeakReference<ResultReceiver> receiver =
                new WeakReference<ResultReceiver>((ResultReceiver) inputBundle.get(RECEIVER_EXTRA));

        if (request != null && receiver != null) {

            String responseString = "";
            try {
                responseString = HttpExecutor.execute(request);
            } catch (HttpException e) {
                FrameworkLogger.error("SimpleService", e.getMessage(), e);
            }

            // Checked after the request finishes. If the receiver has been collected by then, no
            // result is sent.
            ResultReceiver resultReceiver = receiver.get();

            if (resultReceiver != null) {
                // An empty response, including one left empty after an HttpException, is reported
                // as a server error under ERROR_EXTRA instead of being parsed.
                if (TextUtils.isEmpty(responseString)) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString(ERROR_EXTRA, getString(ResourceIds.server_error));
                    // The request's own requestCode is used as the result code, so the caller can
                    // tell which request answered.
                    resultReceiver.send(request.requestCode, errorBundle);
                }
                else {

                    HttpResult output = request.parseResponse(responseString);

                    Bundle outputBundle = new Bundle();

                    outputBundle.putSerializable(RESULT_EXTRA, output);
                    resultReceiver.send(request.requestCode, outputBundle);
                }
            }

        }
    }

    /**
     * A request whose answer is a JSON object holding one response object under a known name; the
     * subclass names the result that reads it.
     */
    public abstract static class SimpleServiceRequest extends HttpRequest {

        private static final long serialVersionUID = 1L;

        public SimpleServiceRequest(String url) {
            super(url);
        }

        public void setMethod(BRHttpMethod method) {
            setMethod(HttpMethod.valueOf(method.name()));
        }

        /** A new, empty result of this request. */
        protected abstract SimpleServiceResult resultFactory();

        @Override
        public HttpResult parseResponse(String response) {
            SimpleServiceResult result = resultFactory();
            result.parse(response);
            return result;
        }
    }

    /** What a {@link SimpleServiceRequest}'s answer held. */
    public abstract static class SimpleServiceResult extends HttpResult {

        private static final long serialVersionUID = 1L;

        private boolean mParsed;

        /** The name of the response object in the answer. */
        protected abstract String getHeader();

        /** Reads the response object; false when it does not hold what the result needs. */
        protected abstract boolean parseDetails(JSONObject response);

        /**
         * Reads the answer: an answer that is no JSON object, or has no response object under
         * {@link #getHeader()}, leaves the result unparsed.
         */
        void parse(String response) {
            try {
                JSONObject body = new JSONObject(response).optJSONObject(getHeader());
                mParsed = body != null && parseDetails(body);
            } catch (JSONException e) {
                mParsed = false;
            }
        }

        /** Whether the answer held a response that was read. */
        public boolean isParsed() {
            return mParsed;
        }
    }
}
