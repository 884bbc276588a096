/*
 * Fetches the fixed booking-screen JSON through BookingScreenService. The Builder sets only the
 * shared request options, and build creates the request with no network params. makeNetworkRequest
 * then either queues the call or runs it on the calling thread. This class is its own Retrofit
 * callback and forwards results and failures to the CoreServiceRequest base.
 */
package com.pelridor.mrt.core.network.services.booking_screen.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.CoreServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.booking_screen.BookingScreenService;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdobeForWEMJsonRequest extends CoreServiceRequest implements Callback<AdobeForWEMJsonResponse> {

    private static final String TAG = AdobeForWEMJsonRequest.class.getSimpleName();

    private AdobeForWEMJsonRequest(final String senderTag, final NetworkRequest.Priority priority, final Boolean isAsync,
                                   final Boolean cacheResponse, final long cacheExpiration, final long updateCacheExpiration) {
        // No network params are passed because the service call takes no arguments.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, null);
    }

    @Override
    public Class getNetworkResponseClass() {
        return AdobeForWEMJsonResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);
        final Call<AdobeForWEMJsonResponse> bookingScreenResponse = retrofit.create(BookingScreenService.class).getBookingScreenResponse();
        final Boolean async = getIsAsync();
        // A null isAsync is treated as synchronous, which blocks the calling thread on execute.
        if (async != null && async) {
            bookingScreenResponse.enqueue(this);
        } else {
            try {
                onResponse(bookingScreenResponse, bookingScreenResponse.execute());
            } catch (Exception e) {
                // Catching Exception also covers runtime errors thrown from execute or from the
                // base onResponse, and all of them end in onFailure.
                Log2.error(TAG, "makeNetworkRequest: error getting Booking Screen response -", e);
                onFailure(bookingScreenResponse, e);
            }
        }
    }


    @Override
    public void onResponse(final Call<AdobeForWEMJsonResponse> call, final Response<AdobeForWEMJsonResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(final Call<AdobeForWEMJsonResponse> call, final Throwable t) {
        // The throwable is dropped; listeners receive an empty AdobeForWEMJsonResponse instead.
        super.onFailure(new AdobeForWEMJsonResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        public Builder(final NetworkResponseListener listener) {
            super(listener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public AdobeForWEMJsonRequest build() {
            return new AdobeForWEMJsonRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration);
        }
    }
}
