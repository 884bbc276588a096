/*
 * Requests the lowest price quote for a location and stay, unless a kill-switch tier blocks it.
 * The builder collects every option as a string entry in one query map, and build hands that map's
 * holder to the constructor, which injects the kill-switch store. makeNetworkRequest picks the
 * coordinate or the region endpoint by whether both coordinates are set, sends the map, and routes
 * sync and async results through the same handlers. Failures of any kind reach the listener as an
 * empty response object.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SPGLowestPriceQuoteRequest extends AuthenticatedRequest
        implements Callback<SPGLowestPriceQuoteResponse> {

    private static final String TAG = SPGLowestPriceQuoteRequest.class.getSimpleName();

    private static final String QUERY_ID_LATITUDE = "lat";
    private static final String QUERY_ID_LONGITUDE = "long";

    /**
     * Set by injection in the constructor, so it is present before makeNetworkRequest reads it.
     */
    @Inject
    KillSwitchTierStore mMaintenanceTierManager;

    protected SPGLowestPriceQuoteRequest(final String senderTag, final NetworkRequest.Priority
            priority, final Boolean isAsync, final Boolean cacheResponse,
                                         final long cacheTtl, final long updateCacheTtl,
                                         final NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheTtl, updateCacheTtl, networkParams);
        // Injection happens here rather than by the caller, so every built request is ready to
        // consult the kill-switch store.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    protected boolean addLocaleParameter() {
        return true;
    }
    
    @Override
    public Class getNetworkResponseClass() {
        return SPGLowestPriceQuoteResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);
        Call<SPGLowestPriceQuoteResponse> spgLowestPriceQuoteResponseCall;

        // When the tier is present, no call is built and the listener gets the same empty failure
        // response that network errors produce.
        if (mMaintenanceTierManager.containsTier("Valhalla")) {
            onFailure(null, null);
        } else {

            SPGLowestPriceQuoteRequestParams networkParams =
                    (SPGLowestPriceQuoteRequestParams) getNetworkParams();

            SPGService spgService = retrofit.create(SPGService.class);

            // If geolocation was sent to the service then check if it was sent via 'lat/long' or
            // 'country/state' ('region') references. Then,
            // get the response accordingly.
            if (StringUtils.isNotEmpty(networkParams.getLatitude()) && StringUtils.isNotEmpty(networkParams
                    .getLongitude())) {
                // Both branches send the same query map, so country, state and the stay fields
                // travel with the coordinates too when they were set.
                spgLowestPriceQuoteResponseCall = spgService.getLatLongSPGLowestPriceQuote
                        (networkParams.queryParams);
            } else {
                // If the geolocation was referenced using country & state, use this call.
                spgLowestPriceQuoteResponseCall = spgService.getRegionSPGLowestPriceQuote (networkParams.queryParams);
            }

            final Boolean isAsync = getIsAsync();
            // A null async flag counts as false, so the call then runs on the current thread.
            if (isAsync != null && isAsync) {
                spgLowestPriceQuoteResponseCall.enqueue(this);
            } else {
                try {
                    onResponse(spgLowestPriceQuoteResponseCall, spgLowestPriceQuoteResponseCall
                            .execute());
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting SPGLowestPriceQuoteResponse - ", e);
                    onFailure(spgLowestPriceQuoteResponseCall, e);
                }
            }
        }
    }

    @Override
    public void onResponse(final Call<SPGLowestPriceQuoteResponse> spgLowestPriceQuoteResponseCall,
                           final Response<SPGLowestPriceQuoteResponse> response) {
        // Passes the Retrofit response on unchanged, whether successful or not.
        super.onResponse(response);
    }

    @Override
    public void onFailure(final Call<SPGLowestPriceQuoteResponse> spgLowestPriceQuoteResponseCall,
                          final Throwable t) {
        // Both arguments are ignored, which lets the kill-switch path call this with nulls.
        super.onFailure(new SPGLowestPriceQuoteResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private final SPGLowestPriceQuoteRequestParams mSPGLowestPriceQuoteRequestParams =
                new SPGLowestPriceQuoteRequestParams();

        public Builder(final NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setLocation(String latitude, String longitude) {
            // Both values must be non-empty. Otherwise neither key is stored, and the region
            // endpoint will be chosen.
            if (StringUtils.isNotEmpty(latitude) && StringUtils.isNotEmpty(longitude)) {
                try {
                    DecimalFormatSymbols custom = new DecimalFormatSymbols();
                    // The separator is fixed to a dot so the output does not follow the device
                    // locale, which might use a comma.
                    custom.setDecimalSeparator('.');
                    custom.setGroupingSeparator(',');
                    // The pattern keeps seven decimal places and pads shorter values, so 12.5
                    // becomes 12.5000000.
                    DecimalFormat threeDecimal = new DecimalFormat("0.0000000");
                    threeDecimal.setDecimalFormatSymbols(custom);

                    // DOWN truncates toward zero instead of rounding. For example, 40.123456789
                    // becomes 40.1234567 and -73.98765432 becomes -73.9876543.
                    threeDecimal.setRoundingMode(RoundingMode.DOWN);
                    latitude = threeDecimal.format(Double.parseDouble(latitude));
                    longitude = threeDecimal.format(Double.parseDouble(longitude));
                } catch (Exception e) {
                    // On a parse error the strings are stored as they stand, so latitude may
                    // already be formatted when only longitude failed to parse.
                    Log2.error(TAG, "Exception parsing latitude/longitude", e);
                }

                mSPGLowestPriceQuoteRequestParams.queryParams.put(QUERY_ID_LATITUDE, latitude);
                mSPGLowestPriceQuoteRequestParams.queryParams.put(QUERY_ID_LONGITUDE, longitude);
            }
            return Builder.this;
        }

        public Builder setCountry(String country) {
            // Empty or null country and state are skipped, so the key is absent rather than blank.
            if (StringUtils.isNotEmpty(country)) {
                mSPGLowestPriceQuoteRequestParams.queryParams.put("country", country);
            }
            return Builder.this;
        }

        public Builder setState(String state) {
            //When optional attribute "state" has value for a given country pass it in request
            if (StringUtils.isNotEmpty(state)) {
                mSPGLowestPriceQuoteRequestParams.queryParams.put("state", state);
            }
            return Builder.this;
        }

        public Builder setNumAdults(String numAdults) {
            // Unlike country and state, these values are stored without checks, so a null argument
            // is kept in the map as a null value.
            mSPGLowestPriceQuoteRequestParams.queryParams.put("numAdults", numAdults);
            return Builder.this;
        }

        public Builder setNumChildren(String numChildren) {
            mSPGLowestPriceQuoteRequestParams.queryParams.put("numChildren", numChildren);
            return Builder.this;
        }

        public Builder setNumRooms(String numRooms) {
            mSPGLowestPriceQuoteRequestParams.queryParams.put("numRooms", numRooms);
            return Builder.this;
        }

        public Builder setRatePref(String ratePref) {
            mSPGLowestPriceQuoteRequestParams.queryParams.put("ratePref", ratePref);
            return Builder.this;
        }

        public Builder setDates(String startDate, String endDate) {
            // Calling any setter again overwrites the earlier value for its key.
            mSPGLowestPriceQuoteRequestParams.queryParams.put("arrivalDate", startDate);
            mSPGLowestPriceQuoteRequestParams.queryParams.put("departureDate", endDate);
            return Builder.this;
        }
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGLowestPriceQuoteRequest build() {
            return new SPGLowestPriceQuoteRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse, this
                    .cacheExpiration, this.updateCacheExpiration, this.mSPGLowestPriceQuoteRequestParams);
        }
    }

    public static class SPGLowestPriceQuoteRequestParams extends NetworkParams {

        /**
         * Public and mutable. The builder writes into it, and both endpoint calls receive it
         * whole.
         */
        public Map<String, String> queryParams = new HashMap<>();

        private String getQueryValueString(String queryId) {
            // Returns null for a key never set, which the emptiness check in makeNetworkRequest
            // treats as not set.
            return queryParams.get(queryId);
        }

        public String getLatitude() {
            return getQueryValueString(QUERY_ID_LATITUDE);
        }

        public String getLongitude() {
            return getQueryValueString(QUERY_ID_LONGITUDE);
        }

    }
}
