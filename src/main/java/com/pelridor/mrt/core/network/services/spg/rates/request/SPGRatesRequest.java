/*
 * Builds and sends a hotel rates query through Retrofit and reports the outcome to the request
 * framework it extends. The nested Builder collects string parameters into one
 * SPGRatesRequestParams, and build() hands them to the constructor, which fills injected fields
 * from the application's component. makeNetworkRequest first runs the superclass step, then either
 * fails at once or turns the parameters into a query map and runs the call asynchronously or on
 * the calling thread. Every outcome goes through onResponse or onFailure to the superclass, and a
 * failure always arrives as an empty SPGRatesResponse.
 */
package com.pelridor.mrt.core.network.services.spg.rates.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.rates.response.SPGRatesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * SPG Rates type request
 */
public class SPGRatesRequest extends AuthenticatedRequest implements Callback<SPGRatesResponse> {
    private static final String TAG = SPGRatesRequest.class.getSimpleName();

    /**
     * Set by the injection in the constructor; makeNetworkRequest dereferences it, so a request
     * built without that injection would throw NullPointerException there.
     */
    @Inject
    KillSwitchTierStore mMaintenanceTierManager;

    protected SPGRatesRequest(String senderTag, NetworkRequest.Priority priority, Boolean asynchronous,
            Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration,
            NetworkParams networkParams) {
        super(senderTag, priority, asynchronous, cacheResponse, cacheExpiration,
                updateCacheExpiration, networkParams);
        // Runs after super so the base fields exist; this fills mMaintenanceTierManager and any
        // other injected members before the request can be sent.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    protected boolean addLocaleParameter() {
        // Returns true for every rates request; how the locale is added is left to the superclass.
        return true;
    }

    @Override
    public Class getNetworkResponseClass() {
        return SPGRatesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // The superclass step runs before the tier check, so it also happens for requests that
        // then fail at once.
        super.makeNetworkRequest(retrofit, context);
        // While the Valhalla maintenance tier is active the request fails right away
        if (mMaintenanceTierManager.containsTier("Valhalla")) {
            // Both arguments are null, which is harmless because onFailure ignores them; listeners
            // get the same empty response as for a network error.
            onFailure(null, null);
        } else {
            // The cast holds for requests made by Builder, which always passes an
            // SPGRatesRequestParams; any other NetworkParams would throw ClassCastException here.
            SPGRatesRequestParams networkParams = (SPGRatesRequestParams) getNetworkParams();

            SPGService service = retrofit.create(SPGService.class);

            // Setters that were never called leave null values under their keys, so the map always
            // has these six keys.
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("arrivalDate", networkParams.arrivalDate);
            queryParams.put("departureDate", networkParams.departureDate);
            queryParams.put("numAdults", networkParams.numAdults);
            queryParams.put("numChildren", networkParams.numChildren);
            queryParams.put("numRooms", networkParams.numRooms);
            queryParams.put("ratePref", networkParams.ratePref);

            // hotelCode is passed on its own rather than in the map, so it is not sent as a query
            // value.
            Call<SPGRatesResponse> getRatesCall =
                    service.getSPGRates(networkParams.hotelCode, queryParams);
            Boolean isAsync = getIsAsync();
            // getIsAsync returns a Boolean; null is treated like false, so the call runs
            // synchronously.
            if (isAsync != null && isAsync) {
                // enqueue returns at once, and Retrofit later calls onResponse or onFailure on
                // this object.
                getRatesCall.enqueue(this);
            } else {
                try {
                    // execute blocks the current thread until the reply arrives, so the
                    // synchronous path must not run where blocking is forbidden.
                    Response<SPGRatesResponse> response = getRatesCall.execute();
                    onResponse(getRatesCall, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting SPGRatesResponse", e);
                    // Only IOException is turned into a failure; any other exception from execute
                    // propagates to the caller.
                    onFailure(getRatesCall, e);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<SPGRatesResponse> call, Response<SPGRatesResponse> response) {
        // Only the Response is passed on, including non-2xx replies, which Retrofit delivers here
        // rather than to onFailure.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGRatesResponse> call, Throwable t) {
        // TODO: Do we need to have a custom Throwable?
        super.onFailure(new SPGRatesResponse());
    }

    /**
     * Every setter writes into one shared params object, so calling build twice gives requests
     * that share it, and later setter calls change both.
     */
    public static class Builder extends RequestBuilder<SPGRatesRequest.Builder> {

        private final SPGRatesRequestParams mSPGRatesRequestParams = new SPGRatesRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public SPGRatesRequest.Builder setHotelCode(String hotelCode) {
            mSPGRatesRequestParams.hotelCode = hotelCode;
            return this;
        }

        public SPGRatesRequest.Builder setDates(String arrivalDate, String departureDate) {
            mSPGRatesRequestParams.arrivalDate = arrivalDate;
            mSPGRatesRequestParams.departureDate = departureDate;
            return this;
        }

        public SPGRatesRequest.Builder setNumAdults(String numAdults) {
            mSPGRatesRequestParams.numAdults = numAdults;
            return this;
        }

        public SPGRatesRequest.Builder setNumChildren(String numChildren) {
            mSPGRatesRequestParams.numChildren = numChildren;
            return this;
        }

        public SPGRatesRequest.Builder setNumRooms(String numRooms) {
            mSPGRatesRequestParams.numRooms = numRooms;
            return this;
        }

        public SPGRatesRequest.Builder setRatePref(String ratePref) {
            mSPGRatesRequestParams.ratePref = ratePref;
            return this;
        }

        @Override
        protected SPGRatesRequest.Builder getThis() {
            return this;
        }

        @Override
        public SPGRatesRequest build() {
            // senderTag, priority, isAsync and the cache settings are inherited from
            // RequestBuilder and filled by its own setters.
            return new SPGRatesRequest(this.senderTag, this.priority, this.isAsync,
                    this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration,
                    mSPGRatesRequestParams);
        }
    }

    /**
     * All values are text and go into the query as given, for example numAdults "2" and numRooms
     * "1".
     */
    public static class SPGRatesRequestParams extends NetworkParams {
        public String hotelCode;
        public String numAdults;
        public String numChildren;
        public String arrivalDate;
        public String departureDate;
        public String ratePref;
        public String numRooms;
    }

}
