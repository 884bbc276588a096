/*
 * Fetches the suite night award status of one reservation through
 * TripsService.getSuiteNightAwardStatus. A caller sets a confirmation id on the nested Builder,
 * which also stores the item id encoded from it, and then builds the request. makeNetworkRequest
 * casts the stored params back, creates the call and either queues it or runs it on the current
 * thread. The results are passed to BaseGatewayRequest by this class's Retrofit callbacks, and a
 * failure becomes an empty SuiteNightAwardsStatusResponse.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SuiteNightAwardsStatusResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SuiteNightAwardStatusRequest extends BaseGatewayRequest implements Callback<SuiteNightAwardsStatusResponse> {

    private static final String TAG = SuiteNightAwardStatusRequest.class.getSimpleName();

    protected SuiteNightAwardStatusRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);
        // The cast assumes the params came from this Builder. Anything else passed to the
        // protected constructor throws ClassCastException.
        SuiteNightAwardRequestParams networkParams = (SuiteNightAwardRequestParams) getNetworkParams();
        TripsService reservationService = retrofit.create(TripsService.class);
        // If no non-empty confirmation id was set, both arguments are null.
        Call<SuiteNightAwardsStatusResponse> accountActivityCall = reservationService.getSuiteNightAwardStatus(networkParams.mConfirmationId, networkParams.mItemId);

        Boolean isAsync = getIsAsync();
        // The call is queued only when isAsync is TRUE, and the callbacks on this object then
        // deliver the result later. A null value falls through to the blocking branch.
        if(isAsync != null && isAsync) {
            accountActivityCall.enqueue(this);
        } else {
            // The blocking call runs on whatever thread invoked makeNetworkRequest. Only
            // IOException is converted into onFailure.
            try {
                Response<SuiteNightAwardsStatusResponse> response = accountActivityCall.execute();
                onResponse(accountActivityCall, response);
            } catch(IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Account Activity- ", e);
                onFailure(accountActivityCall, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return SuiteNightAwardsStatusResponse.class;
    }

    @Override
    public void onResponse(Call<SuiteNightAwardsStatusResponse> call, Response<SuiteNightAwardsStatusResponse> response) {
        // The whole Retrofit response is passed up unchanged, without checking its status.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SuiteNightAwardsStatusResponse> call, Throwable t) {
        // The throwable is not forwarded; the base class gets an empty status response object
        // instead.
        super.onFailure(new SuiteNightAwardsStatusResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private SuiteNightAwardRequestParams mSuiteNightAwardRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSuiteNightAwardRequestParams = new SuiteNightAwardRequestParams();
        }

        /**
         * An empty or null id leaves the previous id and item id unchanged. Each non-empty id
         * replaces both.
         */
        public Builder setConfirmationId(String confirmationId) {
            if (StringUtils.isNotEmpty(confirmationId)) {
                mSuiteNightAwardRequestParams.mConfirmationId = confirmationId;
                mSuiteNightAwardRequestParams.mItemId = ReservationUtils.encodeItemId(confirmationId);
            }

            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SuiteNightAwardStatusRequest build() {
            // The Builder's params object becomes the request's params without being copied, so
            // later setter calls still affect this request.
            return new SuiteNightAwardStatusRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSuiteNightAwardRequestParams);
        }
    }

    /**
     * These fields are written only by the Builder and read only by makeNetworkRequest.
     */
    private static class SuiteNightAwardRequestParams extends NetworkParams {
        private String mItemId;
        private String mConfirmationId;
    }
}
