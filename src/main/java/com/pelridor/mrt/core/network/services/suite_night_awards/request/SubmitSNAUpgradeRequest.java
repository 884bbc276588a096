/*
 * Submits a suite night award upgrade for a reservation through
 * TripsService.submitSNAUpgradeRequest. The nested Builder gathers a confirmation id, its encoded
 * item id and a list of requested room type codes into one params object. That object holds a
 * SubmitSNAUpgradeRequestBody object that is sent as the call body. makeNetworkRequest unpacks the
 * params, sends the call either queued or blocking, and passes the outcome to BaseGatewayRequest
 * through this class's Retrofit callbacks. A failure is reported as an empty
 * SubmitSNAUpgradeResponse.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.RoomType;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SubmitSNAUpgradeResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SubmitSNAUpgradeRequest extends BaseGatewayRequest implements Callback<SubmitSNAUpgradeResponse> {

    public static final String TAG = SubmitSNAUpgradeRequest.class.getSimpleName();

    protected SubmitSNAUpgradeRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);

        SubmitSNAUpgradeRequestParams networkParams = (SubmitSNAUpgradeRequestParams) getNetworkParams();
        TripsService reservationService = retrofit.create(TripsService.class);
        // mBodyParams is never null, because the params class creates it. An upgrade with no room
        // types added is still sent, with an empty roomTypes list and the default type.
        Call<SubmitSNAUpgradeResponse> submitSNAUpgradeRequestCall = reservationService.submitSNAUpgradeRequest(networkParams.mConfirmationId, networkParams.mItemId, networkParams.mBodyParams);

        Boolean isAsync = getIsAsync();
        // A null isAsync means synchronous. A queued call reports back later through onResponse or
        // onFailure on this object.
        if(isAsync != null && isAsync) {
            submitSNAUpgradeRequestCall.enqueue(this);
        } else {
            // Only an IOException from execute is logged and sent to onFailure; any other
            // exception reaches the caller.
            try {
                Response<SubmitSNAUpgradeResponse> response = submitSNAUpgradeRequestCall.execute();
                onResponse(submitSNAUpgradeRequestCall, response);
            } catch(IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Account Activity- ", e);
                onFailure(submitSNAUpgradeRequestCall, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return SubmitSNAUpgradeResponse.class;
    }

    @Override
    public void onResponse(Call<SubmitSNAUpgradeResponse> call, Response<SubmitSNAUpgradeResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SubmitSNAUpgradeResponse> call, Throwable t) {
        // The cause is discarded, and the base class sees a fresh, empty response object.
        super.onFailure(new SubmitSNAUpgradeResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private SubmitSNAUpgradeRequestParams mSuiteNightAwardRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSuiteNightAwardRequestParams = new SubmitSNAUpgradeRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * A null or empty id is ignored, so an earlier id and its derived item id stay in place.
         */
        public Builder setConfirmationId(String confirmationId) {
            if (StringUtils.isNotEmpty(confirmationId)) {
                mSuiteNightAwardRequestParams.mConfirmationId = confirmationId;
                mSuiteNightAwardRequestParams.mItemId = ReservationUtils.encodeItemId(confirmationId);
            }

            return this;
        }

        /**
         * Each non-empty code adds a new RoomType whose other three fields are null, and
         * duplicates are not filtered. For example, addRoomType("X") called twice sends two
         * entries with code X; null or "" adds nothing.
         */
        public Builder addRoomType(String code) {
            if (StringUtils.isNotEmpty(code)) {
                // This adds to the live list returned by getRoomTypes, so the entry becomes part
                // of the body that will be serialized.
                mSuiteNightAwardRequestParams.mBodyParams.getRoomTypes().add(new RoomType(code, null, null, null));
            }

            return this;
        }

        @Override
        public SubmitSNAUpgradeRequest build() {
            // The params object, including its room type list, is shared with the built request.
            // Adding room types after build changes that request too.
            return new SubmitSNAUpgradeRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSuiteNightAwardRequestParams);
        }
    }

    private static class SubmitSNAUpgradeRequestParams extends NetworkParams {
        private String mItemId;
        private String mConfirmationId;
        /**
         * The body is created here, so every params object starts with the default "suite-night"
         * type and an empty room type list.
         */
        private SubmitSNAUpgradeRequestBodyParams mBodyParams = new SubmitSNAUpgradeRequestBodyParams();
    }
}
