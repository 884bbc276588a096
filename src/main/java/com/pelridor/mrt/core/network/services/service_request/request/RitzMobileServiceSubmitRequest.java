/*
 * Sends each queued service-item query map to the confirmation page as its own GET. Each status
 * code is gathered into one ServiceRequestResponse. The Builder collects maps made by QueryBuilder
 * into a shared params object, and build hands that object to the request. makeNetworkRequest then
 * sends the maps one by one, in order and synchronously. It ends with onResponse after all calls
 * succeed, or with onFailure at the first I/O error. Both callbacks pass a ServiceRequestResponse
 * to the base class.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.SimpleXmlRequest;
import com.pelridor.mrt.core.network.services.service_request.ServiceRequestService;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A service request sent using the simple XML processor.
 */
public class RitzMobileServiceSubmitRequest extends SimpleXmlRequest implements Callback<ServiceRequestResponse> {
    private static final String LOG_TAG = RitzMobileServiceSubmitRequest.class.getSimpleName();

    /**
     * Creates a request from a builder.
     * @param senderTag Sender tag.
     * @param priority Priority.
     * @param async Whether the job is async.
     * @param cacheResponse Whether to cache the response.
     * @param cacheExpSeconds Cache expiry seconds.
     * @param cacheUpdateExpSeconds Cache update expires seconds.
     * @param networkParams Parameters.
     */
    protected RitzMobileServiceSubmitRequest(String senderTag, NetworkRequest.Priority priority, Boolean async,
                                             Boolean cacheResponse, long cacheExpSeconds, long cacheUpdateExpSeconds,
                                             NetworkParams networkParams) {
        super(senderTag, priority, async, cacheResponse, cacheExpSeconds, cacheUpdateExpSeconds, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ServiceRequestResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context applicationContext) {
        super.makeNetworkRequest(retrofit, applicationContext);
        // Use the ServiceRequest endpoint to get the response.
        RitzRequestSubmitParams params = (RitzRequestSubmitParams) getNetworkParams();
        ServiceRequestService service = retrofit.create(ServiceRequestService.class);
        ServiceRequestResponse baseResponse = new ServiceRequestResponse();
        // An empty list sends nothing and still reports success with an empty response list.
        for (HashMap<String, String> queryMap : params.mQueryMapList) {
            Call<ResponseBody> responseBodyCall = service.submitRitzRequest(queryMap);
            try {
                // Retrofit returns HTTP error replies here rather than throwing, so a 4xx or 5xx
                // status is recorded like any other; only I/O errors reach the catch.
                Response<ResponseBody> responseBody = responseBodyCall.execute();
                addResponse(baseResponse, responseBody);
            } catch (IOException e) {
                Log2.error(LOG_TAG, "makeNetworkRequest: error getting Acme mobile request submission ", e);
                onFailure(null, e);     // We are aborting the process of making more requests.
                return;
            }
        }
        // The Call argument is null because the combined result comes from several calls, not one.
        onResponse(null, Response.success(baseResponse));
    }

    private void addResponse(ServiceRequestResponse serviceRequestResponse, Response<ResponseBody> responseBody) {
        // Only the status code of each submission is recorded; the response body is not kept.
        List<ServiceRequestResponseDetails> responseList = serviceRequestResponse.getResponses();
        // The code from each reply is added in the order the maps were sent, so entry i matches
        // the i-th query map.
        responseList.add(new ServiceRequestResponseDetails("", responseBody.code(), null));
    }

    @Override
    public void onResponse(Call<ServiceRequestResponse> call, Response<ServiceRequestResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ServiceRequestResponse> call, Throwable t) {
        super.onFailure(new ServiceRequestResponse());
    }

    /**
     * Builder to make ServiceRequest.
     */
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Created once per builder, so every addQueryParams call and the built request share this
         * same object.
         */
        private RitzRequestSubmitParams mRitzServiceRequestParams;

        public Builder (NetworkResponseListener listener) {
            super(listener);
            mRitzServiceRequestParams = new RitzRequestSubmitParams();
        }

        /**
         * Adds a query map to the request, which is the request to the server to service an item (room service, guest
         * services, etc.
         * @param queryMap The query map.
         * @return The builder.
         */
        public Builder addQueryParams(HashMap<String, String> queryMap) {
            // Stores the map reference as given; changes made to that map afterwards are seen when
            // the request runs.
            mRitzServiceRequestParams.mQueryMapList.add(queryMap);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }
        @Override
        public RitzMobileServiceSubmitRequest build() {
            return new RitzMobileServiceSubmitRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mRitzServiceRequestParams);
        }
    }

    /**
     * Parameters for submitting service requests.
     */
    private static class RitzRequestSubmitParams extends NetworkParams {
        /**
         * Query-string keys the server expects. QueryBuilder reads them directly, since a nested
         * class can see the private members of another nested class.
         */
        private static final String KEY_CONFIRMATION_NO = "rn";
        private static final String KEY_LAST_NAME = "ln";
        private static final String KEY_MARSHA_CODE = "hotel";
        private static final String KEY_ITEM_NO = "item";
        private static final String KEY_QUANTITY = "var1_value";
        private static final String KEY_COMMENT = "comment";
        private static final String KEY_VAR2 = "var2_value";

        private ArrayList<HashMap<String, String>> mQueryMapList;

        public RitzRequestSubmitParams () {
            mQueryMapList = new ArrayList<>();
        }
    }

    /**
     * Provides a query map builder to set up parameters properly.
     */
    public static class QueryBuilder {
        private HashMap<String, String> mQueryMap;

        public QueryBuilder() {
            mQueryMap = new HashMap<>();
        }

        public QueryBuilder setConfirmationNumber(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_CONFIRMATION_NO, value);
            }
            return this;
        }

        public QueryBuilder setLastName(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_LAST_NAME, value);
            }
            return this;
        }

        public QueryBuilder setMarshaCode(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_MARSHA_CODE, value);
            }
            return this;
        }

        public QueryBuilder setQuantity(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_QUANTITY, value);
            }
            return this;
        }

        public QueryBuilder setComment(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_COMMENT, value);
            }
            return this;
        }

        public QueryBuilder setDueDate(String value) {
            if (value != null && !value.trim().isEmpty()) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_VAR2, value);
            }
            return this;
        }

        /**
         * Zero means unset and adds no "item" key; setItemId(42) adds "item" with value "42".
         */
        public QueryBuilder setItemId(int value) {
            if (value != 0) {
                mQueryMap.put(RitzRequestSubmitParams.KEY_ITEM_NO, Integer.toString(value));
            }
            return this;
        }

        /**
         * Returns the builder's own map, so calling a setter after build also changes the map
         * already handed out.
         */
        public HashMap<String, String> build() {
            return mQueryMap;
        }

    }
}
