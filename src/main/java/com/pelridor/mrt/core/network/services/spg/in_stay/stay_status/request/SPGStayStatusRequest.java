/*
 * Sends a stay-status update built from a body-params object and reports the result to the
 * listener held by the base request. The builder collects the body into a private params holder,
 * and build passes that holder with the inherited builder settings to the constructor.
 * makeNetworkRequest reads the body back and sends it either queued or on the calling thread. Both
 * paths go through the same onResponse and onFailure handlers.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.stay_status.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGStayStatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * The call is typed Void, so no response body is parsed. The outcome is judged from the status code
 * and the error body, and the listener gets an empty SPGStayStatusResponse either way.
 */
public class SPGStayStatusRequest extends MpgLdServiceRequest implements Callback<Void> {
    private static final String TAG = SPGStayStatusRequest.class.getSimpleName();

    protected SPGStayStatusRequest(final String senderTag, final NetworkRequest.Priority
            priority, final Boolean isAsync, final Boolean cacheResponse, final long cacheTtl,
                                   final long updateCacheTtl,
                                   final NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheTtl, updateCacheTtl, networkParams);
    }


    @Override
    public Class getNetworkResponseClass() {
        return SPGStayStatusResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        // The base request's own work runs first, before the call is built from the body params.
        super.makeNetworkRequest(retrofit, context);
        // The cast holds when the request comes from this file's builder, which always passes its
        // MPGValhallaStayStatusRequestNetworkParams instance.
        MPGValhallaStayStatusRequestNetworkParams networkParams =
                (MPGValhallaStayStatusRequestNetworkParams) getNetworkParams();
        final MPGValhallaEndPoints endPoints = retrofit.create(MPGValhallaEndPoints.class);
        final Call<Void> spgInstayRequestDetailCall =
                endPoints.getStayStatusRequestDetail(networkParams
                        .mMPGValhallaStayStatusRequestBodyParams);
        final Boolean isAsync = getIsAsync();
        // A null async flag counts as false, so the call then runs synchronously on the current
        // thread.
        if (isAsync != null && isAsync) {
            spgInstayRequestDetailCall.enqueue(this);
        } else {
            try {
                final Response<Void> response = spgInstayRequestDetailCall.execute();
                // Sending the synchronous result through onResponse keeps both paths on one
                // handler.
                onResponse(spgInstayRequestDetailCall, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting MPG VAlhalla " +
                        "InStay Response - ", e);
                onFailure(spgInstayRequestDetailCall, e);
            }
        }
    }

    @Override
    public void onResponse(final Call<Void> maintenanceStatusResponseCall, final Response<Void>
            response) {
        try {
            String string = null;
            // The error body is read once into a string here. For a successful Retrofit response
            // it is null, so string stays null.
            if (response.errorBody() != null) {
                string = response.errorBody().string();
            }
            // A successful status with a missing or empty error body counts as success.
            if (response.isSuccessful() && StringUtils.isEmpty(string)) {
                super.onResponse(Response.success(new SPGStayStatusResponse()));
            } else {
                // Retrofit's Response.error rejects codes below 400, so any unsuccessful code
                // under that is mapped to 500. For example, a 304 becomes 500, while a 404 is
                // passed on unchanged.
                int code = response.code() < 400 ? 500 : response.code();
                // A null error body becomes an empty string, so the rebuilt body always has
                // content to wrap.
                super.onResponse(Response.error(code, ResponseBody.create(null, StringUtils.defaultString(string))));
            }
        } catch (Exception e) {
            // Reading the error body or building the error response can throw. Any such exception
            // is reported as a failure with an empty response.
            super.onFailure(new SPGStayStatusResponse());
        }
    }

    @Override
    public void onFailure(final Call<Void> maintenanceStatusResponseCall, final Throwable t) {
        super.onFailure(new SPGStayStatusResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Starts with a network params holder whose body is an empty params object, so a request
         * built without setValhallaBodyParams sends a body with every field unset.
         */
        private MPGValhallaStayStatusRequestNetworkParams mNetworkParams = new
                MPGValhallaStayStatusRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setValhallaBodyParams(MPGValhallaStayStatusRequestBodyParams bodyParams) {
            // Replaces the whole body object rather than merging fields into it.
            mNetworkParams.mMPGValhallaStayStatusRequestBodyParams = bodyParams;
            return Builder.this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }


        @Override
        public SPGStayStatusRequest build() {
            return new SPGStayStatusRequest(this.senderTag, this.priority, this.isAsync,
                    this.cacheResponse, this.cacheExpiration,
                    this.updateCacheExpiration, this.mNetworkParams);
        }
    }

    private static class MPGValhallaStayStatusRequestNetworkParams extends NetworkParams {
        private MPGValhallaStayStatusRequestBodyParams mMPGValhallaStayStatusRequestBodyParams = new
                MPGValhallaStayStatusRequestBodyParams();
    }
}
