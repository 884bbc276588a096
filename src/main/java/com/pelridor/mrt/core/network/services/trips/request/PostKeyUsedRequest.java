/*
 * Reports whether a trip item's digital key was used, either to the trips service through Retrofit
 * or, when PipeFormat treats the trip id as versioned, as an SPGMobileKeyUsedRequest built from
 * segments of that id. Callers fill the Builder, which keeps trip id, item id and body params in a
 * private params object handed to the base class; makeNetworkRequest reads them back through
 * getNetworkParams. Both paths end in the base class's onResponse or onFailure: Retrofit results
 * arrive through the Callback methods, and the other path arrives through onNetworkResponse, which
 * rewraps the reply as a Retrofit Response.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.common.response.MPGValhallaMobileKeyResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_used.request.SPGMobileKeyUsedRequest;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.PostKeyUsedResponse;
import com.pelridor.mrt.core.util.PipeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

public class PostKeyUsedRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PostKeyUsedResponse> {

    private static final String TAG = PostKeyUsedRequest.class.getSimpleName();

    /**
     * Protected, so the shown way to create an instance is Builder.build, which supplies the
     * params object makeNetworkRequest later casts.
     */
    protected PostKeyUsedRequest(String senderTag,
                                    NetworkRequest.Priority priority, Boolean executeAsync,
                                    Boolean cacheResponse, long expiresIn, long expiresAt, NetworkParams networkParams) {
        super(senderTag, priority, executeAsync, cacheResponse, expiresIn, expiresAt, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostKeyUsedResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);

        // The cast holds only for params created by this class's Builder; any other NetworkParams
        // subtype throws ClassCastException here.
        final PostKeyUsedRequestNetworkParams networkParams = (PostKeyUsedRequestNetworkParams) getNetworkParams();

        // The versioned branch never touches Retrofit, so the async flag below only affects the
        // TripsService branch.
        if (PipeFormat.isVersioned(networkParams.tripId)) {
            callValhalla(networkParams);
        } else {
            TripsService service = retrofit.create(TripsService.class);

            Call<PostKeyUsedResponse> call = service.postKeyUsedSuccess(networkParams.tripId, networkParams.itemId, networkParams.mPostKeyUsedRequestBodyParams);
            // A null flag is treated as false, so the call runs synchronously on the current
            // thread.
            Boolean executeAsync = getIsAsync();
            if (executeAsync != null && executeAsync) {
                call.enqueue(this);
            } else {
                //Only call .onResponse() / .onFailure() when this IS NOT being called from .enqueue()
                try {
                    Response<PostKeyUsedResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting response - ", e);
                    onFailure(call, e);
                }
            }
        }
    }

    private void callValhalla(PostKeyUsedRequestNetworkParams networkParams) {
        // Segments 1, 2 and 4 of the trip id become confirmation number, hotel code and arrival
        // date; segment 3 is not read here.
        String confirmationNumber = PipeFormat.getSegment1(networkParams.tripId);
        String hotelCode = PipeFormat.getSegment2(networkParams.tripId);
        String arrivalDate = PipeFormat.getSegment4(networkParams.tripId);
        // Requires addBodyParams to have been called, otherwise the getter call throws
        // NullPointerException; String.valueOf turns the flag into "true" or "false".
        String digitalKeyUsed = String.valueOf(networkParams.mPostKeyUsedRequestBodyParams.getKeyUsedSuccess());
        String digitalKeyFirstUse = networkParams.mPostKeyUsedRequestBodyParams.getKeyUsedTimestamp();

        SPGMobileKeyUsedRequest request = new SPGMobileKeyUsedRequest.Builder(null)
                .setConfirmationNumber(confirmationNumber)
                .setHotelCode(hotelCode)
                .setArrivalDate(arrivalDate)
                .setDigitalKeyUsedFlag(digitalKeyUsed)
                .setDigitalKeyFirstUseDateTime(digitalKeyFirstUse)
                .build();
        // Registering this object routes the reply of the inner request to onNetworkResponse
        // below.
        request.setNetworkResponseCallback(this);

        NetworkUtils.isRequestValid(request);
        NetworkUtils.startService();
        NetworkUtils.start(getAppContext());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Replies of any other type are ignored, so no listener callback fires for them.
        if (response instanceof MPGValhallaMobileKeyResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                onResponse(Response.success(new PostKeyUsedResponse()));
            } else {
                // Unsuccessful responses below 400 are reported as server errors
                if (response.getHttpStatusCode() < 400) {
                    // Retrofit's Response.error rejects codes below 400, so an unsuccessful 302 is
                    // reported as 500 while a 404 passes through unchanged.
                    response.setHttpStatusCode(500);
                }

                // The reply's JSON becomes the error body with no media type, so listeners can
                // still read the server's payload.
                onResponse(Response.error(response.getHttpStatusCode(),
                        ResponseBody.create(null, response.toJson())));
            }
        }
    }

    @Override
    public void onResponse(Call<PostKeyUsedResponse> call, Response<PostKeyUsedResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostKeyUsedResponse> call, Throwable t) {
        // The throwable is dropped; listeners receive an empty PostKeyUsedResponse rather than the
        // cause.
        super.onFailure(new PostKeyUsedResponse());
    }

    /**
     * Fields are private yet readable by the outer class and its Builder because the class is
     * nested.
     */
    private static class PostKeyUsedRequestNetworkParams extends NetworkParams {
        private String tripId;
        private String itemId;
        private PostKeyUsedRequestBodyParams mPostKeyUsedRequestBodyParams;
    }

    public static class Builder extends RequestBuilder<Builder> {
        private PostKeyUsedRequestNetworkParams mKeyUsedRequestNetworkParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            mKeyUsedRequestNetworkParams = new PostKeyUsedRequestNetworkParams();
        }

        public Builder setTripId(String tripId) {
            mKeyUsedRequestNetworkParams.tripId = tripId;
            return this;
        }

        public Builder setItemId(String itemId) {
            mKeyUsedRequestNetworkParams.itemId = itemId;
            return this;
        }


        public Builder addBodyParams(PostKeyUsedRequestBodyParams postKeyUsedRequestBodyParams) {
            mKeyUsedRequestNetworkParams.mPostKeyUsedRequestBodyParams = postKeyUsedRequestBodyParams;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostKeyUsedRequest build() {
            // Cache and priority settings come from fields inherited from RequestBuilder.
            return new PostKeyUsedRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mKeyUsedRequestNetworkParams);
        }
    }
}
