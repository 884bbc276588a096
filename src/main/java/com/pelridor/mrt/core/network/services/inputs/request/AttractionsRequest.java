/*
 * Runs an attractions query against the gateway for one property. If the builder's property code
 * is all digits, it first sends a property-config request to resolve that code to a marsha code.
 * When the answer arrives, it starts a second AttractionsRequest for the resolved code with this
 * object as its callback. That follow-up's AttractionsResponse is then passed to the base class as
 * this request's result. A non-numeric code is posted directly, enqueued or executed on the
 * calling thread depending on the async flag. Any failed step reaches the base class as an empty
 * AttractionsResponse.
 */
package com.pelridor.mrt.core.network.services.inputs.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.InputsService;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class AttractionsRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<AttractionsResponse> {

    private final static String TAG = AttractionsRequest.class.getSimpleName();

    /**
     * Keeps both the JSON body sent to the endpoint and the lowercased property code;
     * makeNetworkRequest tests that code to choose between the lookup and the direct post.
     */
    private static class AttractionsRequestParams extends NetworkParams {
        private AttractionsRequestBodyParams attractionsRequest;
        private String marshaCode;

        public AttractionsRequestParams() {
            attractionsRequest = new AttractionsRequestBodyParams();
        }
    }

    protected AttractionsRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, Boolean cache, long cacheDuration, long updateCacheDuration, AttractionsRequestParams params) {
        super(senderTag, priority, async, cache, cacheDuration, updateCacheDuration, params);
    }

    @Override
    public Class getNetworkResponseClass() {
        return AttractionsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofitMRT, Context context) {
        NetworkParams params;
        Call<AttractionsResponse> call;
        Boolean isAsync;
        AttractionsRequestParams attractionsRequestParams;

        super.makeNetworkRequest(retrofitMRT, context);
        params = getNetworkParams();
        // The cast holds because the only constructor is protected and takes
        // AttractionsRequestParams, which the Builder supplies.
        attractionsRequestParams = (AttractionsRequestParams) params;

        // StringUtils.isNumeric is false for null and empty strings, so a missing property takes
        // the direct-post branch with an empty query list. For example, "1234" goes to the lookup
        // and "ab12" is posted as it is.
        if (StringUtils.isNumeric(attractionsRequestParams.marshaCode)) {
            SPGPropertyConfigRequest spgRequest;
            //If the property supplied is a numeric code for a valhalla property,
            //retrieve the marsha code dynamically
            spgRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(Collections.singletonList(attractionsRequestParams.marshaCode))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();
            // With the callback set, the lookup's result comes back through onNetworkResponse, not
            // through onResponse.
            spgRequest.setNetworkResponseCallback(this);

            NetworkUtils.isRequestValid(spgRequest);
            NetworkUtils.start(getAppContext());
        } else {
            InputsService service;

            service = retrofitMRT.create(InputsService.class);
            call = service.postAttractions(attractionsRequestParams.attractionsRequest);

            isAsync = getIsAsync();
            // A null async flag counts as false, so the call blocks the current thread.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<AttractionsResponse> response;
                    // Retrofit's execute returns non-2xx replies as a normal Response, which goes
                    // to onResponse; only an IOException is logged and sent to onFailure.
                    response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting AttractionsResults - ", e);
                    onFailure(call, e);
                }
            }
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Two kinds of response arrive here: the property-config answer to the lookup, and the
        // AttractionsResponse of the follow-up request. That second kind is wrapped in
        // Response.success before it goes to the base, and any other response type is ignored.
        if (response instanceof SPGPropertyConfigResponse) {
            SPGPropertyConfigResponse spgPropertyConfigResponse;
            AttractionsRequestParams attractionsRequestParams;
            NetworkParams params = getNetworkParams();
            attractionsRequestParams = (AttractionsRequestParams) params;

            //response to the property config request for the valhalla code
            if (response.isHttpStatusCodeSuccess()) {
                spgPropertyConfigResponse = (SPGPropertyConfigResponse) response;
                // The property is looked up by the same numeric code that was sent in the config
                // request.
                Property property = spgPropertyConfigResponse.getValhallaProperty(attractionsRequestParams.marshaCode);
                if (property != null && StringUtils.isNotEmpty(property.getMarshaCode())) {
                    // The follow-up uses the resolved marsha code. Its result returns to this
                    // object through the callback, so the original listener is answered only once,
                    // from here.
                    AttractionsRequest request = ReservationUtils.buildAttractionsRequest(property.getMarshaCode(), null);
                    request.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(request);
                    NetworkUtils.start(getAppContext());
                } else {
                    // A missing property or an empty marsha code ends as a failure; onFailure
                    // ignores its null arguments.
                    onFailure(null, null);
                }
            } else {
                onFailure(null, null);
            }
        } else if (response instanceof AttractionsResponse) {
            //response to postAttractions
            super.onResponse(Response.success(response));
        }
    }

    /**
     * Both the enqueued and the synchronous paths end here, and the base gets the Retrofit
     * response unchanged, even when it is unsuccessful.
     */
    @Override
    public void onResponse(Call<AttractionsResponse> call, Response<AttractionsResponse> response) {
        super.onResponse(response);
    }


    /**
     * The cause is dropped: Retrofit errors and the lookup failures, which arrive with null
     * arguments, all reach the base as a fresh empty AttractionsResponse.
     */
    @Override
    public void onFailure(Call<AttractionsResponse> call, Throwable t) {
        super.onFailure(new AttractionsResponse());
    }


    /**
     * Collects the shared request settings through RequestBuilder plus the property code. build
     * passes this builder's single params object, so two requests built from one builder share it.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final AttractionsRequestParams mAttractionsRequestBodyParams = new AttractionsRequestParams();

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        /**
         * Lowercases once and stores the result twice: as a "property" query in the body and as
         * the code that makeNetworkRequest tests. A second call appends another query but
         * overwrites the code. A null property adds no query and leaves the code null.
         */
        public Builder setProperty(String property) {
            mAttractionsRequestBodyParams.attractionsRequest.setProperty(StringUtils.lowerCase(property));
            mAttractionsRequestBodyParams.marshaCode = StringUtils.lowerCase(property);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public AttractionsRequest build() {
            return new AttractionsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mAttractionsRequestBodyParams);
        }
    }
}
