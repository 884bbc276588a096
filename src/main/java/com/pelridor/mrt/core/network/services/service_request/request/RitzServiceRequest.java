/*
 * Fetches the list of mobile service requests for one stay with a single GET. The Builder stores
 * the confirmation number, last name, property code and a result callback in a private params
 * object, and build hands that object to the request. When the base framework calls
 * makeNetworkRequest, the call runs synchronously. The raw result goes straight to the stored
 * callback, not through the base class's onResponse.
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
import com.pelridor.mrt.core.network.services.service_request.response.RitzMobileServicesResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uses simple XML to retrieve mobile service requests from a hotel.
 */
public class RitzServiceRequest extends SimpleXmlRequest {
    private static final String TAG = RitzServiceRequest.class.getName();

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
    protected RitzServiceRequest(String senderTag, NetworkRequest.Priority priority, Boolean async,
                                 Boolean cacheResponse, long cacheExpSeconds, long cacheUpdateExpSeconds,
                                 NetworkParams networkParams) {
        super(senderTag, priority, async, cacheResponse, cacheExpSeconds, cacheUpdateExpSeconds, networkParams);
    }

    /**
     * Names the type that Retrofit parses the reply into, matching the Call type used below.
     */
    @Override
    public Class getNetworkResponseClass() {
        return RitzMobileServicesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context applicationContext) {
        super.makeNetworkRequest(retrofit, applicationContext);
        // Use the ServiceRequest endpoint to get the response.
        RitzServiceRequestParams params = (RitzServiceRequestParams) getNetworkParams();
        ServiceRequestService service = retrofit.create(ServiceRequestService.class);
        // Values are passed as stored; Retrofit leaves a null @Query value out of the URL, so an
        // unset field simply drops that parameter.
        Call<RitzMobileServicesResponse> responseCall = service.getRitzAllMobileRequests(
                params.mConfirmationNumber,
                params.mLastName,
                params.mMarshaCode);
        try {
            // Blocks until the reply arrives; HTTP error statuses also go to onResponse, since
            // execute throws only on I/O failure.
            Response<RitzMobileServicesResponse> response = responseCall.execute();
            params.mRitzMobileServicesResponseCallback.onResponse(responseCall, response);
        } catch (IOException e) {
            Log2.error(TAG, "makeNetworkRequest: error getting trip book details- ", e);
            // The same Call object reaches the callback in both paths, so the callback can tell
            // which request failed.
            params.mRitzMobileServicesResponseCallback.onFailure(responseCall, e);
        }
    }

    /**
     * Builder to make ServiceRequest.
     */
    public static class Builder extends RequestBuilder<Builder>{
        /**
         * Created with the builder and handed to the built request as is, so setters called after
         * build still change that request's values.
         */
        private RitzServiceRequestParams mRitzServiceRequestParams;

        public Builder (NetworkResponseListener listener) {
            super(listener);
            mRitzServiceRequestParams = new RitzServiceRequestParams();
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            mRitzServiceRequestParams.mConfirmationNumber = confirmationNumber;
            return this;
        }

        public Builder setLastName(String lastName) {
            mRitzServiceRequestParams.mLastName = lastName;
            return this;
        }

        public Builder setMarshaCode(String marshaCode) {
            mRitzServiceRequestParams.mMarshaCode = marshaCode;
            return this;
        }

        /**
         * The callback runs on whatever thread makeNetworkRequest runs on, because execute is
         * synchronous.
         */
        public Builder setResultCallback(Callback<RitzMobileServicesResponse> callback) {
            mRitzServiceRequestParams.mRitzMobileServicesResponseCallback = callback;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RitzServiceRequest build() {
            return new RitzServiceRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mRitzServiceRequestParams);
        }
    }

    /**
     * Parameters for retrieving a property's mobile service requests.
     */
    private static class RitzServiceRequestParams extends NetworkParams {
        private String mConfirmationNumber;
        private String mMarshaCode;
        private String mLastName;
        private Callback<RitzMobileServicesResponse> mRitzMobileServicesResponseCallback;

        public RitzServiceRequestParams() {}
    }
}
