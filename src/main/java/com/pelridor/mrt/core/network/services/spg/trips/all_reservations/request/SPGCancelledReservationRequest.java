/*
 * Fetches the user's cancelled stays in two steps: first a consumers response with rewards
 * included, to get the encrypted rewards number, then the SPG cancelled-reservations call with
 * that number and an access token. makeNetworkRequest uses a cached consumers response when one
 * exists and queues a fresh consumers request only when it does not; either way the second step
 * runs in onNetworkResponse. onResponse answers a 401 by restarting the chain while the cache
 * manager allows a retry, and on success removes null and repeated stays before passing the
 * response to the base class.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelledReservationResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SPGCancelledReservationRequest extends AuthenticatedRequest implements NetworkRequest.NetworkResponseCallback, Callback<SPGCancelledReservationResponse>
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
        public SPGCancelledReservationRequest build()
        {
            return new SPGCancelledReservationRequest(this.senderTag,
                                                this.priority,
                                                this.isAsync,
                                                this.cacheResponse,
                                                this.cacheExpiration,
                                                this.updateCacheExpiration,
                                                null);
        }
    }

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;

    protected SPGCancelledReservationRequest(String senderTag, NetworkRequest.Priority priority, Boolean aSync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams)
    {
        super(senderTag, priority, aSync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection runs in the constructor, so mAuthManager and mCacheManager are set before any
        // network method can use them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass()
    {
        return SPGCancelledReservationResponse.class;
    }

    @Override
    public int getLocalVersion()
    {
        return 2;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context)
    {
        super.makeNetworkRequest(restAdapter,context );

        // This consumers request serves as the cache lookup key and, on a miss, as the request
        // actually sent; the rewards include is what carries the encrypted number needed later.
        ConsumersRequest request =
                new ConsumersRequest.Builder(null).setConsumerId(mAuthManager.getCustomerId())
                        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards")
                                                  .build()).setIsAsync(true).setCacheResponse(true).setCacheExpiration(-1).build();

        // A cache hit skips the consumers network call and goes straight to the SPG call on this
        // thread.
        ConsumersResponse response = (ConsumersResponse)mCacheManager.getCachedResponse(request);

        if (response == null)
        {
            // Registering this object as callback routes the consumers result into
            // onNetworkResponse, which then issues the SPG call.
            request.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(request);

            NetworkUtils.start(getAppContext());
        }
        else
        {
            onNetworkResponse(response);
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse response)
    {
        // Stays null when the response is not a ConsumersResponse or has no non-empty encrypted
        // rewards number; the SPG call is still made with that null id.
        String customerId = null;

        if (response instanceof ConsumersResponse)
        {
            ConsumersResponse consumersResponse = (ConsumersResponse)response;

            if (consumersResponse != null &&
                    consumersResponse.getRewards() != null &&
                    StringUtils.isNotEmpty(consumersResponse.getRewards().getEncryptedNumber()))
            {
                customerId = consumersResponse.getRewards().getEncryptedNumber();
            }
        }

        // onNetworkResponse has no adapter parameter because it is also reached from the consumers
        // callback, so the adapter is taken from getRestAdapter.
        SPGService ldService = getRestAdapter().create(SPGService.class);

        Call<SPGCancelledReservationResponse> ldCall = ldService.getSPGCancelledReservations(customerId, getMIAccessToken());

        // Same rule as the other requests: only a true async flag queues the call, anything else
        // executes inline.
        if (this.getIsAsync() != null && this.getIsAsync())
        {
            ldCall.enqueue(this);
        }
        else
        {
            Response response2 = null;
            try
            {
                response2 = ldCall.execute();
                this.onResponse(ldCall, response2);
            }
            catch (IOException e)
            {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGCancelledReservationResponse - ", e);
                this.onFailure(ldCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SPGCancelledReservationResponse> call, Response<SPGCancelledReservationResponse> response)
    {
        // A 401 does not reach the base class from here: it either restarts the chain or ends in
        // onFailure.
        if (response != null &&
                response.code() == 401)
        {
            // The retry is recorded with mCacheManager before the new consumers request starts;
            // when canRetry refuses, the request ends in onFailure.
            if (mCacheManager.canRetry(this))
            {
                AnalyticsTracker.logResponseError(response.body(), this.getClass(), "SPGCancelled onResponse");
                mCacheManager.markRetried(this);

                // Unlike makeNetworkRequest, the cache is not consulted and the request is built
                // with expiration 0 instead of -1; its result returns to onNetworkResponse, which
                // repeats the SPG call.
                ConsumersRequest request =
                        new ConsumersRequest.Builder(null).setConsumerId(mAuthManager.getCustomerId()).setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                .add("consumers.rewards").build())
                                .setIsAsync(true)
                                .setCacheResponse(true)
                                .setCacheExpiration(0)
                                .build();

                request.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(request);

                NetworkUtils.start(getAppContext());
            }
            else
            {
                // Both arguments are null; onFailure ignores them and sends an empty response.
                onFailure(null, null);
            }
        }
        else
        {
            // Non-401 error statuses and null bodies skip the filter below and still reach
            // super.onResponse.
            if (response != null && response.isSuccessful())
            {
                SPGCancelledReservationResponse cancelledReservationResponse = response.body();

                if (cancelledReservationResponse != null &&
                        cancelledReservationResponse.getCancelledStaysResponse() != null &&
                        cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays() != null &&
                        cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays().getCancelledStay() != null)
                {
                    // drop null stays and stays whose confirmation number was already seen
                    Set<String> confirmationNumberSet = new HashSet<>();
                    // Stays with a null or empty confirmation number are always kept; for stays
                    // numbered A, A, empty, empty plus one null stay, the first A and both empty
                    // ones remain.
                    Iterator<AllReservationStay> it = cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays().getCancelledStay().iterator();
                    while(it.hasNext())
                    {
                        AllReservationStay stay = it.next();
                        if(stay != null &&
                                (!StringUtils.isNotEmpty(stay.getConfirmationNumber()) ||
                                        !confirmationNumberSet.contains(stay.getConfirmationNumber())))
                        {
                            confirmationNumberSet.add(stay.getConfirmationNumber());
                        }
                        else
                        {
                            // Iterator.remove edits the response's own list in place, so the
                            // filtered list is what super.onResponse passes on.
                            it.remove();
                        }
                    }
                }
            }

            super.onResponse(response);
        }
    }

    @Override
    public void onFailure(Call<SPGCancelledReservationResponse> call, Throwable t)
    {
        super.onFailure(new SPGCancelledReservationResponse());
    }

    @Override
    protected boolean addLocaleParameter()
    {
        return true;
    }
}
