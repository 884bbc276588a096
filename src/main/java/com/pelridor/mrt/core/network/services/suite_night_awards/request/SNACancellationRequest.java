/*
 * Cancels a suite night award request for one reservation through TripsService.cancelSNARequest. A
 * caller fills the nested Builder with a confirmation id and a type, then builds the request. When
 * makeNetworkRequest is called with a Retrofit instance, it reads that params object back and
 * sends the call, either queued or on the current thread. Both outcomes go through this class's
 * Retrofit callbacks into BaseGatewayRequest, and a failure arrives there as an empty
 * SNACancellationResponse.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNACancellationResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SNACancellationRequest extends BaseGatewayRequest implements Callback<SNACancellationResponse> {

    private static final String TAG = SNACancellationRequest.class.getSimpleName();

    protected SNACancellationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);

        // The cast holds only for params built by this class's Builder. Any other NetworkParams
        // given to the protected constructor throws ClassCastException here.
        SNACancellationRequestParams networkParams = (SNACancellationRequestParams) getNetworkParams();
        TripsService reservationService = retrofit.create(TripsService.class);
        // A field the builder never set, or was only given an empty string, stays null and goes to
        // the service as null.
        Call<SNACancellationResponse> snaCancellationCall = reservationService.cancelSNARequest(networkParams.mConfirmationId, networkParams.mItemId, networkParams.mType);

        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous. When it is true, the call is queued with this
        // object as its callback, so onResponse or onFailure run later rather than inside this
        // method.
        if(isAsync != null && isAsync) {
            snaCancellationCall.enqueue(this);
        } else {
            // execute blocks the current thread. Only an IOException becomes a failure; any other
            // exception from execute propagates to the caller.
            try {
                Response<SNACancellationResponse> response = snaCancellationCall.execute();
                onResponse(snaCancellationCall, response);
            } catch(IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Account Activity- ", e);
                onFailure(snaCancellationCall, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return SNACancellationResponse.class;
    }

    @Override
    public void onResponse(Call<SNACancellationResponse> call, Response<SNACancellationResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SNACancellationResponse> call, Throwable t) {
        // The throwable is dropped, and the base class receives a newly constructed, empty
        // response object instead.
        super.onFailure(new SNACancellationResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private SNACancellationRequestParams mSNACancellationRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSNACancellationRequestParams = new SNACancellationRequestParams();
        }

        /**
         * A null or empty id is ignored and earlier values stay. For example,
         * setConfirmationId("") after setConfirmationId("A1") keeps A1 and its encoded item id.
         */
        public Builder setConfirmationId(String confirmationId) {
            if (StringUtils.isNotEmpty(confirmationId)) {
                mSNACancellationRequestParams.mConfirmationId = confirmationId;
                // The item id is derived from the same confirmation id in the same step, so the
                // two values passed to the service always match.
                mSNACancellationRequestParams.mItemId = ReservationUtils.encodeItemId(confirmationId);
            }

            return this;
        }

        /**
         * This setter follows the same rule: null or empty leaves mType unchanged, which is null
         * if it was never set.
         */
        public Builder setType(String snaType) {
            if (StringUtils.isNotEmpty(snaType)) {
                mSNACancellationRequestParams.mType = snaType;
            }
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SNACancellationRequest build() {
            // Every request built from one Builder shares its single params object. Setter calls
            // made after build therefore change requests that were already built.
            return new SNACancellationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSNACancellationRequestParams);
        }
    }

    private static class SNACancellationRequestParams extends NetworkParams {
        private String mType;
        private String mItemId;
        private String mConfirmationId;
    }
}
