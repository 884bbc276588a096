package com.pelridor.mrt.core.network.services.salesforce.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.SalesforceRequest;
import com.pelridor.mrt.core.network.services.salesforce.SalesforceApisService;
import com.pelridor.mrt.core.network.services.salesforce.response.SalesforceChatMessagesResponse;
import com.pelridor.mrt.core.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Creates a network request to get all of the chat messages from salesforce
 */
public class SalesforceGetChatMessageRequest extends SalesforceRequest
        implements Callback<SalesforceChatMessagesResponse> {
    private static final String TAG = SalesforceGetChatMessageRequest.class.getSimpleName();

    /**
     * Constructor for the Builder pattern
     *
     * @param senderTag             Unique identifier to tag the request
     * @param priority              The priority that this request should be processed in
     * @param isAsync               Indicates if this request should run synchronously or asynchronously
     * @param cacheResponse         Indicates if the response should be cached
     * @param updateCacheExpiration The time in ms to add to the cache if the expected cached response
     *                              was found to ensure it does not expire
     * @param mRequestParams        The params object for this request
     */
    protected SalesforceGetChatMessageRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync,
                                              Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams mRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRequestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return SalesforceChatMessagesResponse.class;
    }

    /**
     * Makes a network call to the server retrofitClient is passed in so that the current configuration
     * is used
     *
     * @param retrofitClient the base retrofit client to use for this call
     * @param context        the context to use
     */
    @Override
    public void makeNetworkRequest(Retrofit retrofitClient, Context context) {

        super.makeNetworkRequest(retrofitClient, context);
        // This cast assumes the params came from this class's Builder. Other NetworkParams types
        // throw ClassCastException.
        SalesforceGetChatParams requestParams = (SalesforceGetChatParams) getNetworkParams();

        // Only keys set on the builder are sent. An unset filter is omitted from the URL entirely.
        Call<SalesforceChatMessagesResponse> call = retrofitClient.create(SalesforceApisService.class)
                .getSalesforceChatMessages(requestParams.mQueryMap);

        Boolean isAsync = getIsAsync();
        // A null flag is treated as synchronous. The synchronous branch blocks the calling thread.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<SalesforceChatMessagesResponse> response = call.execute();
                onResponse(call, response);
            } catch (Exception e) {
                Log2.error(TAG, "makeNetworkRequest: Salesforce get all chat messages - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SalesforceChatMessagesResponse> call, Response<SalesforceChatMessagesResponse> response) {
        super.onResponse(response);
    }


    @Override
    public void onFailure(Call<SalesforceChatMessagesResponse> call, Throwable t) {
        // The throwable is dropped and the listener receives an empty response object.
        super.onFailure(new SalesforceChatMessagesResponse());
    }

    /**
     * This class will handle construction of this request
     */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * A literal '+' joins date and time, giving the shape yyyy-MM-dd+HH:mm:ss with no zone
         * suffix.
         */
        private static final String TIME_FORMAT_PATTERN = "yyyy-MM-dd'+'HH:mm:ss";
        private SalesforceGetChatParams mSalesforceGetChatParams;

        /**
         * Constructor for this request's builder
         *
         * @param mResponseListener The class (or activity or fragment) that will listen for the response
         *                          to this request - this is the only required parameter that must be passed into the
         *                          builder constructor
         */
        public Builder(NetworkResponseListener mResponseListener) {
            super(mResponseListener);
            mSalesforceGetChatParams = new SalesforceGetChatParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * Sets the case number
         *
         * @param caseNo the case number
         * @return this builder
         */
        public Builder setCaseNo(String caseNo) {
            // A later call replaces the earlier value. Retrofit rejects a null value in a query
            // map when the call is built.
            mSalesforceGetChatParams.mQueryMap.put(SalesforceGetChatParams.QUERY_PARAM_CASE_NUMBER,
                    caseNo);
            return this;
        }

        /**
         * Sets the limit
         *
         * @param limit the limit
         * @return this builder
         */
        public Builder setLimit(int limit) {
            // Sent as a plain decimal string with no range check.
            mSalesforceGetChatParams.mQueryMap.put(SalesforceGetChatParams.QUERY_PARAM_LIMIT,
                    Integer.toString(limit));
            return this;
        }

        /**
         * Sets the type
         *
         * @param type the type
         * @return this builder
         */
        public Builder setType(String type) {
            mSalesforceGetChatParams.mQueryMap.put(SalesforceGetChatParams.QUERY_PARAM_TYPE, type);
            return this;
        }

        /**
         * Sets the time stamp, ignored when it is -1 or 0
         *
         * @param timeStamp the time stamp in ms
         * @return this builder
         */
        public Builder setTimeStamp(long timeStamp) {
            // -1 and 0 mean "no timestamp" and leave the parameter out. Other negative values are
            // still formatted as pre-1970 times.
            if (timeStamp != -1 && timeStamp != 0) {
                Date date = new Date(timeStamp);
                String formattedDate = getFormattedDateParam(date);
                mSalesforceGetChatParams.mQueryMap.put(SalesforceGetChatParams.QUERY_PARAM_TIME_STAMP, formattedDate);
            }
            return this;
        }

        private String getFormattedDateParam(Date date) {
            // Returns null for a null date. setTimeStamp never passes null.
            String dateStr = null;

            if (date != null) {
                // Locale.US keeps ASCII digits whatever the device locale is. A fresh formatter
                // per call avoids sharing SimpleDateFormat, which is not thread-safe.
                SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT_PATTERN, Locale.US);
                // The time is formatted in GMT, so the device time zone does not shift the value
                // sent.
                formatter.setTimeZone(AppUtils.getGmtTimeZone());
                dateStr = formatter.format(date);
            }

            return dateStr;
        }

        @Override
        public SalesforceGetChatMessageRequest build() {
            return new SalesforceGetChatMessageRequest(this.senderTag, this.priority,
                    this.isAsync, this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration,
                    this.mSalesforceGetChatParams);
        }
    }

    private static class SalesforceGetChatParams extends NetworkParams {

        /**
         * These are the exact query parameter names sent to the server.
         */
        protected static final String QUERY_PARAM_CASE_NUMBER = "CaseNumber";
        protected static final String QUERY_PARAM_LIMIT = "Limit";
        protected static final String QUERY_PARAM_TYPE = "Type";
        protected static final String QUERY_PARAM_TIME_STAMP = "TimeStamp";

        /**
         * A HashMap gives no fixed order for the query parameters.
         */
        private Map<String, String> mQueryMap = new HashMap<>();
    }
}
