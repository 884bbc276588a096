/*
 * Runs a restaurants query against the gateway for one property. A property code made only of
 * digits is first resolved to a marsha code through a property-config request. Its answer, handled
 * in onNetworkResponse, starts a second RestaurantsRequest for that code with this object as
 * callback. The follow-up's RestaurantsResponse becomes this request's result. Other codes are
 * posted directly, either enqueued or executed on the calling thread, and every failure reaches
 * the base as an empty RestaurantsResponse.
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
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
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

public class RestaurantsRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<RestaurantsResponse> {

    private final static String TAG = RestaurantsRequest.class.getSimpleName();

    /**
     * Holds the JSON body for the endpoint together with the lowercased property code, which
     * decides between the lookup and the direct post.
     */
    private static class RestaurantsRequestParams extends NetworkParams {
        private RestaurantsRequestBodyParams restaurantsRequest;
        private String marshaCode;

        public RestaurantsRequestParams() {
            restaurantsRequest = new RestaurantsRequestBodyParams();
        }
    }

    protected RestaurantsRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, Boolean cache, long cacheDuration, long updateCacheDuration, RestaurantsRequestParams params) {
        super(senderTag, priority, async, cache, cacheDuration, updateCacheDuration, params);
    }

    @Override
    public Class getNetworkResponseClass() {
        return RestaurantsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofitMRT, Context context) {
        NetworkParams params;
        Call<RestaurantsResponse> call;
        Boolean isAsync;
        RestaurantsRequestParams restaurantsRequestParams;

        super.makeNetworkRequest(retrofitMRT, context);
        params = getNetworkParams();
        // The cast holds because the protected constructor accepts only RestaurantsRequestParams,
        // which the Builder supplies.
        restaurantsRequestParams = (RestaurantsRequestParams) params;

        // isNumeric is false for null and empty strings, so those skip the lookup and post a body
        // with no queries. For example, "5678" is looked up and "xy9" is posted directly.
        if (StringUtils.isNumeric(restaurantsRequestParams.marshaCode)) {
            SPGPropertyConfigRequest spgRequest;
            //If the property supplied is a numeric code for a valhalla property,
            //retrieve the marsha code dynamically
            spgRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(Collections.singletonList(restaurantsRequestParams.marshaCode))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();
            // With the callback set, the config answer is delivered to onNetworkResponse rather
            // than to onResponse.
            spgRequest.setNetworkResponseCallback(this);

            NetworkUtils.isRequestValid(spgRequest);
            NetworkUtils.start(getAppContext());
        } else {
            InputsService service;

            service = retrofitMRT.create(InputsService.class);
            call = service.postRestaurants(restaurantsRequestParams.restaurantsRequest);

            isAsync = getIsAsync();
            // A null async flag is treated as false, so the call runs synchronously on this
            // thread.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<RestaurantsResponse> response;
                    // execute hands back non-2xx replies as a Response for onResponse; only an
                    // IOException is logged and passed to onFailure.
                    response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting RestaurantsResults - ", e);
                    onFailure(call, e);
                }
            }
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // This receives the property-config answer to the lookup and the RestaurantsResponse of
        // the follow-up request. The latter is wrapped in Response.success for the base, and any
        // other type is ignored.
        if (response instanceof SPGPropertyConfigResponse) {
            SPGPropertyConfigResponse spgPropertyConfigResponse;
            RestaurantsRequestParams restaurantsRequestParams;
            NetworkParams params = getNetworkParams();
            restaurantsRequestParams = (RestaurantsRequestParams) params;

            //response to the property config request for the valhalla code
            if (response.isHttpStatusCodeSuccess()) {
                spgPropertyConfigResponse = (SPGPropertyConfigResponse) response;
                // The property is looked up by the numeric code that was sent in the config
                // request.
                Property property = spgPropertyConfigResponse.getValhallaProperty(restaurantsRequestParams.marshaCode);
                if (property != null && StringUtils.isNotEmpty(property.getMarshaCode())) {
                    // The follow-up is built for the resolved marsha code and reports back here
                    // through the callback, so the original listener is notified from this object.
                    RestaurantsRequest request = ReservationUtils.buildRestaurantsRequest(property.getMarshaCode(), null);
                    request.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(request);
                    NetworkUtils.start(getAppContext());
                } else {
                    // No property, or an empty marsha code, becomes a failure; onFailure does not
                    // use the null arguments.
                    onFailure(null, null);
                }
            } else {
                onFailure(null, null);
            }
        } else if (response instanceof RestaurantsResponse) {
            //response to postRestaurants
            super.onResponse(Response.success(response));
        }
    }

    /**
     * The enqueued and synchronous paths both end here, passing the Retrofit response through
     * unchanged, even when it is unsuccessful.
     */
    @Override
    public void onResponse(Call<RestaurantsResponse> call, Response<RestaurantsResponse> response) {
        super.onResponse(response);
    }


    @Override
    public void onFailure(Call<RestaurantsResponse> call, Throwable t) {
        // The cause is not kept: Retrofit errors and the null-argument lookup failures all produce
        // a fresh empty RestaurantsResponse for the base.
        super.onFailure(new RestaurantsResponse());
    }


    /**
     * Adds the property code to the shared RequestBuilder settings. Every request built from one
     * builder gets the same params object.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final RestaurantsRequestParams mRestaurantsRequestBodyParams = new RestaurantsRequestParams();

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        /**
         * The lowercased value goes both into the body as a "property" query and into the code
         * that makeNetworkRequest tests. Repeated calls append queries but keep only the last
         * code, and a null value adds no query.
         */
        public Builder setProperty(String property) {
            mRestaurantsRequestBodyParams.restaurantsRequest.setProperty(StringUtils.lowerCase(property));
            mRestaurantsRequestBodyParams.marshaCode = StringUtils.lowerCase(property);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RestaurantsRequest build() {
            return new RestaurantsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRestaurantsRequestBodyParams);
        }
    }
}
