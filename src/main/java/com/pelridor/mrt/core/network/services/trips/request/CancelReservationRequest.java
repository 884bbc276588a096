/*
 * Cancels a trip reservation through one of two backends and reports the outcome to listeners as a
 * CancelReservationResponse. The Builder fills a private params object, build() hands it to the
 * constructor, and makeNetworkRequest reads it back from getNetworkParams(). The Retrofit path
 * calls TripsService and returns through onResponse or onFailure. The other path starts an
 * SPGCancelReservationRequest with this object as its callback, and onNetworkResponse turns that
 * reply into a CancelReservationResponse. Both paths end in the base class onResponse or
 * onFailure.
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
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelReservationResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.trips.CancelReservationResponse;
import com.pelridor.mrt.core.util.PipeFormat;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * request class for allow the user to cancel a trip
 */
public class CancelReservationRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<CancelReservationResponse> {
    private static final String TAG = CancelReservationRequest.class.getSimpleName();

    protected CancelReservationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return CancelReservationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
        super.makeNetworkRequest(restAdapter, appContext);

        // The Builder passes a CancelReservationRequestNetworkParams, so this cast holds for
        // requests it builds.
        CancelReservationRequestNetworkParams params = (CancelReservationRequestNetworkParams) getNetworkParams();

        // && binds tighter than ||, so TripsService is used when the trip is neither SPG nor
        // versioned, or whenever isValhallaKillSwitchOff() returns false. For example, isSPGTrip
        // false with a versioned tripId and the switch reported off gives false || false, which
        // takes the SPG branch.
        if (!params.isSPGTrip && !PipeFormat.isVersioned(params.tripId) || !isValhallaKillSwitchOff()) {
            Call<CancelReservationResponse> call = restAdapter.create(TripsService.class).cancelReservation(params.tripId, params.itemId, params.mCancelReservationRequestBodyParams);
            Boolean isAsync = getIsAsync();
            // A null isAsync is treated as synchronous, so call.execute() blocks the calling
            // thread.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<CancelReservationResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting response - ", e);
                    // The exception itself is only logged; onFailure then passes listeners an
                    // empty CancelReservationResponse.
                    onFailure(call, e);
                }
            }
        } else {

            // Caching and async settings are copied from this request, but the builder gets a null
            // listener, so the reply comes back only through the callback set next.
            SPGCancelReservationRequest spgRequest =
                    new SPGCancelReservationRequest.Builder(null)
                            .setIsAsync(this.getIsAsync())
                            .setCacheExpiration(this.getCacheExpiration())
                            .setCacheResponse(this.getCacheResponse())
                            .setUpdateCacheExpiration(this.getUpdateCacheExpiration())
                            .build();

            spgRequest.setNetworkResponseCallback(this);

            // A versioned trip id carries the reservation id in its first segment; a plain id is
            // used as it is.
            if (PipeFormat.isVersioned(params.tripId)) {
                spgRequest.setReservationId(PipeFormat.getSegment1(params.tripId));
            } else {
                spgRequest.setReservationId(params.tripId);
            }
            spgRequest.setSurName(params.surName);
            NetworkUtils.isRequestValid(spgRequest);
            // Nothing is returned here; the outcome arrives later in onNetworkResponse.
            NetworkUtils.start(getAppContext());

        }


    }

    @Override
    public void onResponse(Call<CancelReservationResponse> call, Response<CancelReservationResponse> response) {
        // The Call is ignored; any Response, successful or not, goes straight to the base class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<CancelReservationResponse> call, Throwable t) {
        // The throwable is dropped, and listeners receive a freshly built, empty
        // CancelReservationResponse.
        super.onFailure(new CancelReservationResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Receives the SPG branch's reply. A successful SPGCancelReservationResponse is rewrapped
        // so listeners see the same type as on the Retrofit path. A successful reply of any other
        // type reaches no listener, and a non-success status goes to onFailure with null
        // arguments.
        if (networkResponse.isHttpStatusCodeSuccess()) {
            if (networkResponse instanceof SPGCancelReservationResponse) {
                SPGCancelReservationResponse response = (SPGCancelReservationResponse) networkResponse;
                CancelReservationResponse resp = new CancelReservationResponse();
                // The cancellation number is copied only when the booking output exists; otherwise
                // it stays unset, while the ETag, status code and request tag are still carried
                // over.
                if(response.getCancelBookingOutput()!=null){
                    resp.setCancellationNumber(response.getCancelBookingOutput().getCancellationNumber());
                }
                resp.setETag(response.getETag());
                resp.setHttpStatusCode(response.getHttpStatusCode());
                resp.setRequestTag(response.getRequestTag());
                super.onResponse(Response.success(resp));
            }
        } else
            onFailure(null, null);

    }

    public static class Builder extends RequestBuilder<CancelReservationRequest.Builder> {

        /**
         * There is one params object per Builder, and build() passes this same instance each time.
         * Building twice from one Builder therefore gives requests that share it and see each
         * other's later changes.
         */
        private CancelReservationRequestNetworkParams mCancelReservationRequestNetworkParams = new CancelReservationRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public CancelReservationRequest.Builder setTripId(String tripId) {
            mCancelReservationRequestNetworkParams.tripId = tripId;
            return this;
        }

        public CancelReservationRequest.Builder setItemId(String itemId) {
            mCancelReservationRequestNetworkParams.itemId = itemId;
            return this;
        }

        public CancelReservationRequest.Builder setIsSPGTrip(boolean isSPGTrip) {
            mCancelReservationRequestNetworkParams.isSPGTrip = isSPGTrip;
            return this;
        }

        public CancelReservationRequest.Builder setSurName(String surName) {
            mCancelReservationRequestNetworkParams.surName = surName;
            return this;
        }

        public CancelReservationRequest.Builder addBodyParams(CancelReservationRequestBodyParams params) {
            mCancelReservationRequestNetworkParams.mCancelReservationRequestBodyParams = params;
            return this;
        }

        @Override
        protected CancelReservationRequest.Builder getThis() {
            return this;
        }

        @Override
        public CancelReservationRequest build() {
            return new CancelReservationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mCancelReservationRequestNetworkParams);
        }

    }
    /**
     * By default isSPGTrip is false, the strings are null, and the body is empty but non-null,
     * even when addBodyParams is never called.
     */
    private static class CancelReservationRequestNetworkParams extends NetworkParams {
        private String tripId;
        private String itemId;
        private String surName;
        private boolean isSPGTrip;
        private CancelReservationRequestBodyParams mCancelReservationRequestBodyParams = new CancelReservationRequestBodyParams();
    }
}
