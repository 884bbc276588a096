/*
 * Sends a booking to the SPG service through Retrofit and reports the outcome through the
 * AuthenticatedRequest callbacks. A caller fills a Builder with an SPGBooking and calls build,
 * which bundles the booking into an SPGBookingRequestParams. makeNetworkRequest later casts the
 * params back, creates the SPGService and issues makeSPGReservation. The call runs either through
 * Retrofit's callback or inline, and both paths end in onResponse or onFailure, which hand off to
 * the superclass.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.booking.response.SPGBookingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SPGBookingRequest extends AuthenticatedRequest implements Callback<SPGBookingResponse> {

    private static final String TAG = SPGBookingRequest.class.getSimpleName();

    /**
     * Reports SPGBookingResponse as the response type, matching the Call type built in
     * makeNetworkRequest.
     */
    @Override
    public Class getNetworkResponseClass() {
        return SPGBookingResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds for requests made by Builder, which always passes an
        // SPGBookingRequestParams; any other params type would throw ClassCastException here.
        SPGBookingRequestParams networkParams = (SPGBookingRequestParams) getNetworkParams();

        SPGService spgService = retrofit.create(SPGService.class);
        Call<SPGBookingResponse> call = spgService.makeSPGReservation(networkParams.spgBooking);

        // A null isAsync counts as false, so the call then runs synchronously on the current
        // thread.
        if (getIsAsync() != null && getIsAsync()) {
            // Retrofit later calls onResponse or onFailure on this object.
            call.enqueue(this);
        } else {
            try {
                // execute blocks until the reply arrives, and its result goes through the same
                // onResponse used by the async path.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGBookingResponse", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SPGBookingResponse> call, Response<SPGBookingResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGBookingResponse> call, Throwable throwable) {
        SPGBookingResponse networkResponse = new SPGBookingResponse();
        super.onFailure(networkResponse);
    }

    public static class Builder extends RequestBuilder<SPGBookingRequest.Builder> {

        /**
         * Each request built from this builder receives this same params instance.
         */
        private final SPGBookingRequestParams mSPGBookingRequestParams = new SPGBookingRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public SPGBookingRequest.Builder setSPGBooking(SPGBooking spgBooking) {
            mSPGBookingRequestParams.spgBooking = spgBooking;
            return getThis();
        }

        @Override
        protected SPGBookingRequest.Builder getThis() {
            return this;
        }

        @Override
        public SPGBookingRequest build() {
            SPGBookingRequest asyncRequest =
                    new SPGBookingRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse,
                            this.cacheExpiration, this.updateCacheExpiration, mSPGBookingRequestParams);
            return asyncRequest;
        }
    }

    public static class SPGBookingRequestParams extends NetworkParams {
        /**
         * Private, yet readable by the outer class because the class is nested; only setSPGBooking
         * assigns it.
         */
        private SPGBooking spgBooking;
    }

    @Override
    protected boolean addLocaleParameter() {
        return true;
    }

    /**
     * Protected, so requests are normally created through Builder.build, which supplies the
     * params.
     */
    protected SPGBookingRequest(String senderTag,
                                NetworkRequest.Priority priority,
                                Boolean isAsync,
                                Boolean needsCache,
                                long cacheExpiration,
                                long updateCacheExpiration,
                                NetworkParams networkParams) {
        super(senderTag, priority, isAsync, needsCache, cacheExpiration, updateCacheExpiration, networkParams);
    }

}
