/*
 * Fetches the suite night award upgrade options for a reservation through
 * TripsService.getSuiteNightAwardUpgradeOptionTypes. The nested Builder records a confirmation id
 * together with the item id encoded from it, and build hands that params object to a new request.
 * makeNetworkRequest casts the params back, creates the call and sends it either queued or
 * blocking, depending on isAsync. The Retrofit callbacks forward a response to
 * BaseGatewayRequest.onResponse, or forward an empty SNAUpgradeOptionsResponse to onFailure.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAUpgradeOptionsResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SNAUpgradeOptionRequest extends BaseGatewayRequest implements Callback<SNAUpgradeOptionsResponse> {

    private static final String TAG = SNAUpgradeOptionRequest.class.getSimpleName();

    protected SNAUpgradeOptionRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);
        // This only works for params created by this Builder; a different NetworkParams subclass
        // fails the cast with ClassCastException.
        SNAUpgradeOptionRequestParams networkParams = (SNAUpgradeOptionRequestParams) getNetworkParams();
        TripsService reservationService = retrofit.create(TripsService.class);
        // Both path values are null if setConfirmationId was never given a non-empty id.
        Call<SNAUpgradeOptionsResponse> accountActivityCall = reservationService.getSuiteNightAwardUpgradeOptionTypes(networkParams.mConfirmationId, networkParams.mItemId);

        Boolean isAsync = getIsAsync();
        // Only Boolean.TRUE takes the queued path, and the result then arrives later through
        // onResponse or onFailure. Null and false both run the call synchronously below.
        if(isAsync != null && isAsync) {
            accountActivityCall.enqueue(this);
        } else {
            // An IOException from execute is logged and reported as a failure. Unchecked
            // exceptions are not caught and leave this method.
            try {
                Response<SNAUpgradeOptionsResponse> response = accountActivityCall.execute();
                onResponse(accountActivityCall, response);
            } catch(IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Account Activity- ", e);
                onFailure(accountActivityCall, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return SNAUpgradeOptionsResponse.class;
    }

    @Override
    public void onResponse(Call<SNAUpgradeOptionsResponse> call, Response<SNAUpgradeOptionsResponse> response) {
        // The response is forwarded as is, whatever its status or body, and the Call is not passed
        // on.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SNAUpgradeOptionsResponse> call, Throwable t) {
        // The base class is given an empty response object in place of the error, so the cause is
        // visible only in the log, and only on the synchronous path.
        super.onFailure(new SNAUpgradeOptionsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private SNAUpgradeOptionRequestParams mSuiteNightAwardRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSuiteNightAwardRequestParams = new SNAUpgradeOptionRequestParams();
        }

        /**
         * Null or empty input is skipped, so the last non-empty id and its item id remain.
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
        public SNAUpgradeOptionRequest build() {
            // The params object is shared, not copied. A Builder reused after build changes the
            // requests it produced earlier.
            return new SNAUpgradeOptionRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSuiteNightAwardRequestParams);
        }
    }

    /**
     * Only makeNetworkRequest reads these fields. The Builder writes them directly, which works
     * because both are nested in the same outer class.
     */
    private static class SNAUpgradeOptionRequestParams extends NetworkParams {
        private String mItemId;
        private String mConfirmationId;
    }
}
