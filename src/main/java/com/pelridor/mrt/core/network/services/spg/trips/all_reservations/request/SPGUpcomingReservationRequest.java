/*
 * Loads the signed-in consumer's upcoming SPG stays in two steps. First it gets the consumer
 * record with rewards included, from the cache when one is stored and otherwise from the network,
 * with this object as the callback. That record's rewards encrypted number becomes the tpsId for
 * the SPG call, sent with the confirmation number header from the Builder and the access token. A
 * 401 reply triggers one fresh consumer lookup, with retry state kept by CacheManager, and so a
 * second SPG call. Any other reply has null and repeated stays removed before it goes to the base
 * class, and failures hand on an empty response.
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
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetch upcoming reservations from SPG for the logged in consumer
 */
public class SPGUpcomingReservationRequest extends AuthenticatedRequest implements NetworkRequest.NetworkResponseCallback, Callback<SPGUpcomingReservationsResponse> {
    private static final String TAG = SPGUpcomingReservationRequest.class.getSimpleName();

    /**
     * Supplies the customer id for the consumer lookup here and in the 401 retry path.
     */
    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Used both as the consumer-response cache and as the record of whether this request has
     * already retried after a 401.
     */
    @Inject
    CacheManager mCacheManager;

    protected SPGUpcomingReservationRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, async, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection runs after the base constructor returns, so both injected fields are set
        // before makeNetworkRequest can use them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return SPGUpcomingReservationsResponse.class;
    }

    @Override
    public int getLocalVersion() {
        return 2;
    }
    @Override
    public void makeNetworkRequest(Retrofit retrofitAdapter, Context appContext) {
        super.makeNetworkRequest(retrofitAdapter, appContext);
        // Only used as the cache key at this point; it is sent to the network only on a cache
        // miss. Its expiration of -1L differs from the 0L the retry path uses.
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(null)
                .setConsumerId(mAuthManager.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards")
                        .build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1L)
                .build();
        ConsumersResponse cachedConsumersResponse = (ConsumersResponse) mCacheManager.getCachedResponse(consumersRequest);
        // On a miss, this object becomes the consumer request's callback, so onNetworkResponse
        // runs when the record arrives; on a hit it runs at once with the cached record.
        if (cachedConsumersResponse == null) {
            consumersRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(consumersRequest);
        NetworkUtils.startService();
            NetworkUtils.start(getAppContext());
        } else {
            onNetworkResponse(cachedConsumersResponse);
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Stays null when the response is not a ConsumersResponse or has no rewards or an empty
        // encrypted number; the SPG call is still made, with a null tpsId.
        String tpsId = null;
        if (networkResponse instanceof ConsumersResponse) {
            ConsumersResponse consumersResponse = (ConsumersResponse) networkResponse;
            if (consumersResponse.getRewards() != null && StringUtils.isNotEmpty(consumersResponse.getRewards().getEncryptedNumber())) {
                tpsId = consumersResponse.getRewards().getEncryptedNumber();
            }
        }

        // The cast holds because Builder.build() always passes this params type to the
        // constructor.
        SPGUpcomingReservationRequestNetworkParams networkParams = (SPGUpcomingReservationRequestNetworkParams) getNetworkParams();
        Call<SPGUpcomingReservationsResponse> call = getRestAdapter().create(SPGService.class).getSPGUpcomingReservations(
                tpsId, networkParams.confirmationNumberHeader, getMIAccessToken());
        Boolean shouldExecuteAsync = getIsAsync();
        // A null async flag is treated as false, so the call runs synchronously on the current
        // thread.
        if (shouldExecuteAsync != null && shouldExecuteAsync) {
            call.enqueue(this);
        } else {
            try {
                // The synchronous path calls the same onResponse that Retrofit calls for enqueued
                // calls, so both paths share the 401 and dedup handling.
                Response<SPGUpcomingReservationsResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGUpcomingReservationsResponse - ", e);
                // An IOException is logged and then routed to onFailure, so the listener gets an
                // empty response rather than an exception.
                onFailure(call, e);
            }
        }
    }

    /**
     * Retrofit callback
     */
    @Override
    public void onResponse(final Call<SPGUpcomingReservationsResponse> call,
                           final Response<SPGUpcomingReservationsResponse> response) {
        // A 401 is never passed to super.onResponse: either it retries or it fails.
        if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // markRetried right after canRetry limits the retry; once marked, the next 401 goes to
            // onFailure(null, null), which ignores both arguments.
            if (mCacheManager.canRetry(this)) {
                AnalyticsTracker.logResponseError(response.body(), getClass(), "SPGUpcoming onResponse");
                mCacheManager.markRetried(this);
                // Expiration 0L here, instead of -1L, sets up a new consumer lookup whose response
                // comes back through onNetworkResponse and starts a second SPG call.
                ConsumersRequest consumersRequest = new ConsumersRequest.Builder(null)
                        .setConsumerId(mAuthManager.getCustomerId())
                        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                .add("consumers.rewards")
                                .build())
                        .setIsAsync(true)
                        .setCacheResponse(true)
                        .setCacheExpiration(0L)
                        .build();
                consumersRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(consumersRequest);
        NetworkUtils.startService();
                NetworkUtils.start(getAppContext());
            } else {
                onFailure(null, null);
            }
        } else {
            // Drop null stays and stays with an already seen confirmation number
            if (response != null && response.isSuccessful()) {
                SPGUpcomingReservationsResponse spgUpcomingReservationsResponse = response.body();
                // Bodies missing any level of this nesting are passed on unchanged.
                if (spgUpcomingReservationsResponse != null && spgUpcomingReservationsResponse.getUpcomingStaysResponse() != null
                        && spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
                        && spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null) {
                    Set<String> confirmationNumbers = new HashSet<>();
                    List<AllReservationStay> allReservationStays = spgUpcomingReservationsResponse
                            .getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay();
                    Iterator<AllReservationStay> iterator = allReservationStays.iterator();
                    while (iterator.hasNext()) {
                        AllReservationStay allReservationStay = iterator.next();
                        // Stays with a null or empty confirmation number are never treated as
                        // duplicates. Example: [A, null, A, "", ""] becomes [A, "", ""].
                        // iterator.remove() edits the list in place, so super.onResponse sees the
                        // filtered body without a ConcurrentModificationException.
                        if (allReservationStay == null || (StringUtils.isNotEmpty(allReservationStay.getConfirmationNumber()) && confirmationNumbers.contains(allReservationStay.getConfirmationNumber()))) {
                            iterator.remove();
                        } else {
                            confirmationNumbers.add(allReservationStay.getConfirmationNumber());
                        }
                    }
                }
            }
            // Receives every non-401 response, including a null one and unsuccessful codes.
            super.onResponse(response);
        }
    }

    @Override
    public void onFailure(Call<SPGUpcomingReservationsResponse> call, Throwable t) {
        // The call and the throwable are dropped; listeners always receive a new, empty
        // SPGUpcomingReservationsResponse.
        super.onFailure(new SPGUpcomingReservationsResponse());
    }

    @Override
    protected boolean addLocaleParameter() {
        // Returning true tells the base class to add its locale parameter to this request.
        return true;
    }

    /**
     * Each Builder owns one params object, so calling build() twice hands the same params instance
     * to both requests.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private SPGUpcomingReservationRequestNetworkParams mSPGUpcomingReservationRequestNetworkParams;

        public Builder(NetworkResponseListener networkResponseCallback) {
            super(networkResponseCallback);
            mSPGUpcomingReservationRequestNetworkParams = new SPGUpcomingReservationRequestNetworkParams();
        }

        public Builder setConfirmationNumberHeader(String value) {
            mSPGUpcomingReservationRequestNetworkParams.confirmationNumberHeader = value;
            return getThis();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGUpcomingReservationRequest build() {
            return new SPGUpcomingReservationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSPGUpcomingReservationRequestNetworkParams);
        }
    }

    /**
     * The outer class reads the private field directly when it makes the SPG call. It stays null
     * unless setConfirmationNumberHeader was called.
     */
    private static class SPGUpcomingReservationRequestNetworkParams extends NetworkParams {

        private String confirmationNumberHeader;
    }
}
