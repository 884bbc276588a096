/*
 * Builds and sends one POST carrying service-request body params to the Valhalla endpoint and
 * hands the parsed result to the MpgLdServiceRequest base. A Builder collects the shared request
 * settings plus the body params and passes them to the constructor wrapped in a private
 * NetworkParams subclass. makeNetworkRequest later casts the stored params back to that subclass,
 * so instances need to come from the Builder. The call runs either queued on Retrofit with this
 * object as callback or inline on the calling thread, and both paths end in onResponse or
 * onFailure, which forward to the base class.
 */
package com.pelridor.mrt.core.network.services.spg.service_request.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.request.valhalla.MPGValhallaPostServiceRequestBodyParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SPGServiceRequest extends MpgLdServiceRequest implements Callback<MPGValhallaServiceRequestResponse>
{
    private static final String TAG = SPGServiceRequest.class.getSimpleName();

    /**
     * Wraps the body params so they can travel through the base class as generic NetworkParams.
     * The constructor fills in an empty body object, so bodyParams is non-null unless
     * addBodyParams is given null.
     */
    private static class MPGValhallaResStatusRequestNetworkParams extends NetworkParams
    {
        private MPGValhallaPostServiceRequestBodyParams bodyParams;

        public MPGValhallaResStatusRequestNetworkParams()
        {
            bodyParams = new MPGValhallaPostServiceRequestBodyParams();
        }
    }

    public static class Builder extends RequestBuilder<Builder>
    {
        public Builder(NetworkResponseListener listener)
        {
            super(listener);
        }

        @Override
        protected Builder getThis()
        {
            return this;
        }

        /**
         * Created together with the Builder, so build() without addBodyParams still sends the
         * default empty body.
         */
        private MPGValhallaResStatusRequestNetworkParams mMPGValhallaResStatusRequestNetworkParams = new MPGValhallaResStatusRequestNetworkParams();

        public Builder addBodyParams(MPGValhallaPostServiceRequestBodyParams bodyParams)
        {
            mMPGValhallaResStatusRequestNetworkParams.bodyParams = bodyParams;
            return getThis();
        }

        @Override
        public SPGServiceRequest build()
        {
            return new SPGServiceRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration, mMPGValhallaResStatusRequestNetworkParams);
        }
    }
    protected SPGServiceRequest(String senderTag, NetworkRequest.Priority priority, Boolean aSync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams)
    {
        super(senderTag, priority, aSync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass()
    {
        return MPGValhallaServiceRequestResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context)
    {
        super.makeNetworkRequest(restAdapter, context);

        // The cast assumes the params came from Builder.build(); any other NetworkParams subclass
        // stored here throws ClassCastException.
        MPGValhallaResStatusRequestNetworkParams params = (MPGValhallaResStatusRequestNetworkParams)getNetworkParams();
        MPGValhallaEndPoints ldService = restAdapter.create(MPGValhallaEndPoints.class);
        Call<MPGValhallaServiceRequestResponse> ldCall = ldService.postServiceRequestDetail(params.bodyParams, "94");

        // A null async flag counts as synchronous; only an explicit true queues the call with this
        // object as the Retrofit callback.
        if (this.getIsAsync() != null && this.getIsAsync())
        {
            ldCall.enqueue(this);
        }
        else
        {
            Response response = null;
            try
            {
                // Blocks the calling thread until the server answers; HTTP error statuses arrive
                // as a Response and go to onResponse, not to the catch block.
                response = ldCall.execute();
                this.onResponse(ldCall, response);
            }
            catch (IOException e)
            {
                Log2.error(TAG, "makeNetworkRequest: error getting MPG Valhalla Service Request Response - ", e);
                this.onFailure(ldCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<MPGValhallaServiceRequestResponse> call, Response<MPGValhallaServiceRequestResponse> response)
    {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<MPGValhallaServiceRequestResponse> call, Throwable t)
    {
        // The throwable is dropped; the base class receives an empty response object instead of
        // the error.
        super.onFailure(new MPGValhallaServiceRequestResponse());
    }
}
