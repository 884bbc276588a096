/*
 * Sends a device registration call through Retrofit's DevicesMPGService, passing a device id and a
 * vendor string, and hands the outcome to the base class's response and failure handlers. The
 * nested Builder collects both values into a private params holder, and build() passes that holder
 * along with the base builder's settings. makeNetworkRequest reads the holder back through
 * getNetworkParams(), so the request only works when it was built with that holder type. The async
 * flag decides whether the call is queued on Retrofit's own threads or run on the calling thread.
 */
package com.pelridor.mrt.core.network.services.devices.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.devices.DevicesMPGService;
import com.pelridor.mrt.core.network.services.devices.response.MPGRegistrationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class MPGRegistrationRequest extends MpgLdServiceRequest implements Callback<MPGRegistrationResponse> {

    private static final String LOG_TAG = MPGRegistrationRequest.class.getSimpleName();

    protected MPGRegistrationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long cacheUpdateExpiration, NetworkParams params) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, cacheUpdateExpiration, params);
    }

    @Override
    public Class getNetworkResponseClass() {
        return MPGRegistrationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // Builder always supplies a RegistrationRequestParams; any other NetworkParams given to
        // the protected constructor would throw ClassCastException here.
        RegistrationRequestParams requestParams = (RegistrationRequestParams) getNetworkParams();
        Call<MPGRegistrationResponse> call = retrofit.create(DevicesMPGService.class)
                .getVerificationToken(requestParams.mDeviceId, requestParams.mVendors);

        Boolean isAsync = getIsAsync();

        // A null flag counts as false, so the call then runs synchronously on the calling thread.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            // Synchronous network request.
            try {
                // execute() blocks until the call completes; an HTTP error status still comes back
                // as a Response and goes to onResponse, and only an IOException reaches onFailure.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(LOG_TAG, "makeNetworkRequest: error in Get Registration Response - ", e);
                onFailure(call, e);
            }
        }

    }

    @Override
    public void onResponse(Call<MPGRegistrationResponse> call, Response<MPGRegistrationResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<MPGRegistrationResponse> call, Throwable t) {
        // The throwable is dropped, and the base class receives a freshly constructed, empty
        // response instead.
        super.onFailure(new MPGRegistrationResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * One holder per builder: every build() passes this same instance, so requests built from
         * one builder share their params.
         */
        private final RegistrationRequestParams mRegistrationRequestParams = new RegistrationRequestParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mRegistrationRequestParams.mDeviceId = deviceId;
            return this;
        }

        public Builder setVendor(String vendor) {
            // Holds a single string; a second call replaces the first.
            mRegistrationRequestParams.mVendors = vendor;
            return this;
        }

        @Override
        public MPGRegistrationRequest build() {
            return new MPGRegistrationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRegistrationRequestParams);
        }

    }

    /**
     * The fields are private but still readable by the outer class, because the holder is nested
     * in it.
     */
    private static class RegistrationRequestParams extends NetworkParams {
        private String mDeviceId;
        private String mVendors;

        public RegistrationRequestParams() {
        }
    }
}
