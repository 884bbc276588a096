/*
 * Sends the in-stay mobile key notice to the Valhalla endpoint in one call. The Builder fills a
 * body object inside a private params class, and build() hands that params object to the request.
 * makeNetworkRequest casts it back, posts the body, and routes Retrofit's outcome through
 * onResponse or onFailure, which give the base class an empty MPGValhallaMobileKeyResponse. Unlike
 * the device-link request, it needs no injected fields and no prior lookup.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_request.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest.Priority;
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

/*
 * Request for MPG Valhalla Mobile Key Requested call
 */
public class SPGInStayMobileKeyRequestedRequest extends MpgLdServiceRequest implements Callback<Void> {

    private static final String TAG = SPGInStayMobileKeyRequestedRequest.class.getSimpleName();


    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Created with an empty body; each setter writes into this one body object, so calling a
         * setter twice keeps only the last value.
         */
        private MPGValhallaInStayMobileKeyRequestRequestNetworkParams mNetworkParams = new SPGInStayMobileKeyRequestedRequest.MPGValhallaInStayMobileKeyRequestRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            mNetworkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams.setConfirmationNumber(confirmationNumber);
            return this;
        }

        public Builder setArrivalDate(String arrivalDate) {
            mNetworkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams.setArrivalDate(arrivalDate);
            return this;
        }

        public Builder setHotelCode(String hotelCode) {
            mNetworkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams.setHotelCode(hotelCode);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mNetworkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams.setDeviceId(deviceId);
            return this;
        }

        public Builder setDigitalKeyStatus(String digitalKeyStatus) {
            mNetworkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams.setDigitalKeyStatus(digitalKeyStatus);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGInStayMobileKeyRequestedRequest build() {
            // Passes this builder's params object itself, so setters called on the builder after
            // build() also change the built request's body.
            return new SPGInStayMobileKeyRequestedRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mNetworkParams);
        }
    }

    /**
     * Links the body to the NetworkParams the base class stores; makeNetworkRequest relies on
     * getNetworkParams() returning this type.
     */
    private static class MPGValhallaInStayMobileKeyRequestRequestNetworkParams extends NetworkParams {
        private MPGValhallaInStayMobileKeyRequestedBodyParams mMPGValhallaInStayMobileKeyRequestedBodyParams = new MPGValhallaInStayMobileKeyRequestedBodyParams();
    }

    protected SPGInStayMobileKeyRequestedRequest(String senderTag,
                                       Priority priority,
                                       Boolean isAsync,
                                       Boolean cacheResponse,
                                       long cacheExpiration,
                                       long updateCacheExpiration,
                                       NetworkParams networkParams) {

        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
        super.makeNetworkRequest(restAdapter, appContext);

        MPGValhallaInStayMobileKeyRequestRequestNetworkParams networkParams = (MPGValhallaInStayMobileKeyRequestRequestNetworkParams) getNetworkParams();
        // Uses the adapter passed in, since this runs within makeNetworkRequest itself.
        Call<Void> call = restAdapter.create(MPGValhallaEndPoints.class).postInStayMobileKeyRequested(networkParams.mMPGValhallaInStayMobileKeyRequestedBodyParams);
        Boolean isAsync = getIsAsync();

        // A null async flag counts as synchronous: execute() blocks this thread, and its response
        // or IOException goes through the same handlers as the async path.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting MPG VAlhalla InStay MobileKey Request Response - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        // Matches the type that onResponse and onFailure give to the base class.
        return MPGValhallaMobileKeyResponse.class;
    }

    /**
     * Empty or missing content with a successful status means success; any content or an error
     * status becomes an error response carrying the content; an exception while reading it is
     * reported as a failure.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            String contentString = null;
            // Retrofit sets errorBody only for unsuccessful responses, so on success contentString
            // stays null and counts as empty.
            if (response.errorBody() != null) {
                contentString = response.errorBody().string();
            }

            if (response.isSuccessful() && StringUtils.isEmpty(contentString)) {
                // Example: a 200 with no error body passes a new, empty
                // MPGValhallaMobileKeyResponse as the success result.
                super.onResponse(Response.success(new MPGValhallaMobileKeyResponse()));
            } else {
                int status = response.code() < 400 ? 500 : response.code(); // an error body with a non-error status is reported as a server error
                // defaultString turns null content into an empty string, so the error body is
                // never built from null. Example: a 503 with body text keeps 503 and forwards the
                // text.
                super.onResponse(Response.error(status, ResponseBody.create(null, StringUtils.defaultString(contentString))));
            }
        } catch (Exception e) {
            // Covers an exception while reading the error body; the caller then sees a failure
            // with an empty response.
            super.onFailure(new MPGValhallaMobileKeyResponse());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable error) {
        // The call and error are not used; each failure gives the base class a new, empty
        // response.
        super.onFailure(new MPGValhallaMobileKeyResponse());
    }
}
