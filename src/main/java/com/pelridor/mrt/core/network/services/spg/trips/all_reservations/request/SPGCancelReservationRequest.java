/*
 * Sends a cancel request for one reservation, identified by a reservation id and a surname,
 * through the SPG Retrofit service and reports the result to the AuthenticatedRequest base. The
 * Builder carries only the shared request settings and passes no network params, so the two
 * identifying values come from setReservationId and setSurName, which need to be called after
 * build() and before makeNetworkRequest. The call runs queued or inline, and both paths end in
 * onResponse or onFailure, which forward to the base class.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelReservationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SPGCancelReservationRequest extends AuthenticatedRequest implements Callback<SPGCancelReservationResponse>
{
    private static final String TAG = SPGCancelledReservationRequest.class.getSimpleName();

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

        @Override
        public SPGCancelReservationRequest build()
        {
            // No NetworkParams are built here; the per-request data lives in the two fields set on
            // the built request.
            return new SPGCancelReservationRequest(this.senderTag,
                                                this.priority,
                                                this.isAsync,
                                                this.cacheResponse,
                                                this.cacheExpiration,
                                                this.updateCacheExpiration,
                                                null);
        }
    }

    /**
     * Both fields stay null until their setters run and are passed to the service call unchanged.
     */
    private String mReservationId;
    private String mSurName;

    protected SPGCancelReservationRequest(String senderTag, NetworkRequest.Priority priority, Boolean aSync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams)
    {
        super(senderTag, priority, aSync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass()
    {
        return SPGCancelReservationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context)
    {
        super.makeNetworkRequest(restAdapter,context );

        SPGService ldService = restAdapter.create(SPGService.class);

        // If either setter was skipped, null goes into the cancel call for that argument.
        Call<SPGCancelReservationResponse> ldCall = ldService.cancelSPGReservation(mReservationId, mSurName);

        // A null async flag is treated as synchronous; only true queues the call with this object
        // as the callback.
        if (this.getIsAsync() != null && this.getIsAsync())
        {
            ldCall.enqueue(this);
        }
        else
        {
            Response response = null;
            try
            {
                // Runs on the calling thread; a non-2xx status still comes back as a Response and
                // reaches onResponse.
                response = ldCall.execute();
                this.onResponse(ldCall, response);
            }
            catch (IOException e)
            {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGCancelledReservationResponse - ", e);
                this.onFailure(ldCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SPGCancelReservationResponse> call, Response<SPGCancelReservationResponse> response)
    {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGCancelReservationResponse> call, Throwable t)
    {
        // The exception is not passed on; the listener sees an empty cancel response instead.
        super.onFailure(new SPGCancelReservationResponse());
    }

    /**
     * Answers the base class hook with true for every instance; what that hook adds is decided in
     * the base class.
     */
    @Override
    protected boolean addLocaleParameter()
    {
        return true;
    }

    /**
     * Stores the value sent as the second argument of the cancel call.
     */
    public void setSurName(String lastName)
    {
        mSurName = lastName;
    }

    public void setReservationId(String reservationId)
    {
        mReservationId = reservationId;
    }
}
