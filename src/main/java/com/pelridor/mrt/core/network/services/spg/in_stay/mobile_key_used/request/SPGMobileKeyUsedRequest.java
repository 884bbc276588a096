/*
 * Sends a mobile-key-used report through postMobileKeyUsed and turns the body-less reply into an
 * MPGValhallaMobileKeyResponse for the MpgLdServiceRequest base class. The Builder writes the five
 * body values into a private params object, build() passes it to the protected constructor, and
 * makeNetworkRequest later casts getNetworkParams() back to that type. The call is either enqueued
 * or executed inline, depending on the async flag. Both paths end in onResponse or onFailure,
 * which hand the superclass a success, an error Response or an empty failure object.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_used.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.network.services.spg.in_stay.common.response.MPGValhallaMobileKeyResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

public class SPGMobileKeyUsedRequest extends MpgLdServiceRequest implements Callback<Void> {

    private static final String TAG = SPGMobileKeyUsedRequest.class.getSimpleName();

    protected SPGMobileKeyUsedRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration,
                                         NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // This class is named here even though the Retrofit call is typed Void. A Void call yields
        // no parsed body, so onResponse builds this object itself.
        return MPGValhallaMobileKeyResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit networkService, Context appContext) {

        super.makeNetworkRequest(networkService, appContext);

        // The cast holds because build() passes this private params type. Any other NetworkParams
        // would fail here with ClassCastException.
        MPGValhallaMobileKeyUseRequestNetworkParams params = (MPGValhallaMobileKeyUseRequestNetworkParams) getNetworkParams();

        MPGValhallaEndPoints valhallaEndPoints = networkService.create(MPGValhallaEndPoints.class);

        Call<Void> mobileKeyUsed = valhallaEndPoints.postMobileKeyUsed(params.mMPGValhallaMobileKeyUsedBodyParams);

        Boolean isAsync = getIsAsync();
        // A null async flag counts as synchronous, so execute() blocks the calling thread.
        if (isAsync != null && isAsync) {
            mobileKeyUsed.enqueue(this);
        } else {
            try {
                // The inline path reuses onResponse, so the synchronous and enqueued paths share
                // one success and error mapping.
                this.onResponse(mobileKeyUsed, mobileKeyUsed.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting MPG VAlhalla MobileKey Use Response - ",e);
                // An IOException is logged and routed to onFailure, the same place a failed
                // enqueued call is reported.
                this.onFailure(mobileKeyUsed, e);
            }

        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            MPGValhallaMobileKeyResponse apiResp;
            String errorBody = null;
            if (response.errorBody() != null) {
                // string() consumes the error body, so its text is kept here and reused below
                // instead of being read a second time.
                errorBody = response.errorBody().string();
            }
            // a successful status with no error body means the key use was accepted
            if (response.isSuccessful() && StringUtils.isEmpty(errorBody)) {
                // Success depends on both a successful status code and an empty error body.
                apiResp = new MPGValhallaMobileKeyResponse();
                super.onResponse(Response.success(apiResp));
            } else {
                //set response http status code
                int status = response.code();
                // Retrofit's Response.error rejects codes below 400, so codes of 400 or above pass
                // through and anything lower becomes 500. For example, a 200 that carried an error
                // body, or a 302, is reported as 500.
                status = status >= 400 ? status : 500;
                // Response.error needs a body, so a missing error text becomes an empty string
                // through defaultString; the media type is left null.
                super.onResponse(Response.error(status, ResponseBody.create(null,
                        StringUtils.defaultString(errorBody))));
            }
        } catch (Exception anExp) {
            // This catches any exception from reading the error body, or from the superclass
            // handling the response. Either way it ends as a failure carrying an empty response
            // object.
            super.onFailure(new MPGValhallaMobileKeyResponse());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // The throwable is not passed on; the superclass only receives an empty
        // MPGValhallaMobileKeyResponse.
        super.onFailure(new MPGValhallaMobileKeyResponse());
    }

    //region Network Params
    private static class MPGValhallaMobileKeyUseRequestNetworkParams extends NetworkParams {
        /**
         * The body object is created eagerly, so the Builder setters can write into it without a
         * null check.
         */
        private MPGValhallaMobileKeyUsedBodyParams mMPGValhallaMobileKeyUsedBodyParams = new MPGValhallaMobileKeyUsedBodyParams();
    }
    //endregion

    //region Builder
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Each Builder setter below writes straight into the body held by this params object,
         * which build() then passes to the request.
         */
        private MPGValhallaMobileKeyUseRequestNetworkParams mNetworkParams = new MPGValhallaMobileKeyUseRequestNetworkParams();

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            mNetworkParams.mMPGValhallaMobileKeyUsedBodyParams.setConfirmationNumber(confirmationNumber);
            return this;
        }

        public Builder setArrivalDate(String arrivalDate) {
            mNetworkParams.mMPGValhallaMobileKeyUsedBodyParams.setArrivalDate(arrivalDate);
            return this;
        }

        public Builder setHotelCode(String hotelCode) {
            mNetworkParams.mMPGValhallaMobileKeyUsedBodyParams.setHotelCode(hotelCode);
            return this;
        }

        public Builder setDigitalKeyUsedFlag(String flag) {
            mNetworkParams.mMPGValhallaMobileKeyUsedBodyParams.setDigitalKeyUsedFlag(flag);
            return this;
        }

        public Builder setDigitalKeyFirstUseDateTime (String datetime) {
            mNetworkParams.mMPGValhallaMobileKeyUsedBodyParams.setDigitalKeyFirstUseDateTime(datetime);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGMobileKeyUsedRequest build() {
            // The base settings, such as senderTag and priority, come from fields inherited from
            // RequestBuilder.
            return new SPGMobileKeyUsedRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mNetworkParams);
        }
    }
    //endregion



}
