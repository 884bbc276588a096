/*
 * Looks up reservations by confirmation number and last name through
 * getReservationInformationWithConfirmationCode, as an AuthenticatedRequest that asks for a locale
 * parameter. The Builder fills a params object that build() hands to the constructor.
 * makeNetworkRequest casts it back, then enqueues or runs the call depending on the async flag. On
 * a successful reply, onResponse cleans the response's own stay list in place before forwarding
 * the Response to the superclass. Failures send an empty SPGUpcomingReservationsResponse instead.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SPGGetReservationInformationWithConfirmationNumberRequest extends AuthenticatedRequest implements Callback<SPGUpcomingReservationsResponse> {

    private static final String TAG = SPGLowestPriceQuoteRequest.class.getSimpleName();

    protected SPGGetReservationInformationWithConfirmationNumberRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration,
                                                                        NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    protected boolean addLocaleParameter() {
        // Returning true opts this request into the locale parameter handled by
        // AuthenticatedRequest.
        return true;
    }

    @Override
    public Class getNetworkResponseClass() {
        return SPGUpcomingReservationsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit networkService, Context appContext) {
        super.makeNetworkRequest(networkService, appContext);

        // The cast holds only for the params type that build() supplies.
        SPGGetReservationInformationWithConfirmationNumberRequestParams params =
                (SPGGetReservationInformationWithConfirmationNumberRequestParams) getNetworkParams();
        SPGService lowestPriceQuoteService = networkService.create(SPGService.class);
        // Only confirmation number and last name are sent, and either one left unset reaches the
        // endpoint as null.
        Call<SPGUpcomingReservationsResponse> quoteCall = lowestPriceQuoteService.getReservationInformationWithConfirmationCode(params.confirmationNumber, params.lastName);

            Boolean isAsync = getIsAsync();
            // A null async flag means the call runs synchronously on the calling thread.
            if (isAsync != null && isAsync) {
                quoteCall.enqueue(this);
            } else {
                try {
                    this.onResponse(quoteCall, quoteCall.execute());
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting SPGUpcomingReservationsResponse - ",e);
                    // The IOException is logged and then reported through onFailure, like an
                    // enqueued failure.
                    this.onFailure(quoteCall, e);
                }

            }
    }

    @Override
    public void onResponse(Call<SPGUpcomingReservationsResponse> call, Response<SPGUpcomingReservationsResponse> response) {
        // The cleanup runs only for a successful response, so error responses reach the superclass
        // untouched.
        if (response != null && response.isSuccessful()){
            SPGUpcomingReservationsResponse upcomingReservations = response.body();
            // Each level of the nested response is checked for null. If any level is missing, the
            // list is skipped and the response is forwarded as it came.
            if(upcomingReservations!=null&&upcomingReservations.getUpcomingStaysResponse()!=null&&upcomingReservations.getUpcomingStaysResponse().getUpcomingStays()!=null&&

                    upcomingReservations.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()!=null){
                // drop null stays and stays whose confirmation number was already seen
                Set<String> confirmations = new HashSet<>();
                // An explicit Iterator is used because it.remove() deletes during the walk;
                // removing through the list inside a for-each loop would throw
                // ConcurrentModificationException. The first stay for each confirmation number is
                // kept, and order is preserved.
                for (Iterator<AllReservationStay> it = upcomingReservations.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().iterator(); it.hasNext(); ) {
                    AllReservationStay r = it.next();
                    // A stay with a null or empty confirmation number is never dropped as a
                    // repeat, because isNotEmpty fails for it. For example, confirmations A, null,
                    // A, null leave A, null, null.
                    if(r==null||(StringUtils.isNotEmpty(r.getConfirmationNumber())&&confirmations.contains(r.getConfirmationNumber())))
                        it.remove();
                    else
                        confirmations.add(r.getConfirmationNumber());
                }
            }
        }
        // This runs on every path, including null and unsuccessful responses.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGUpcomingReservationsResponse> call, Throwable t) {
        // The throwable is not forwarded; only an empty response object reaches the superclass.
        super.onFailure(new SPGUpcomingReservationsResponse());
    }

    //region Network Params
    public static class SPGGetReservationInformationWithConfirmationNumberRequestParams extends NetworkParams {
        /**
         * These two values become the endpoint arguments, and both stay null unless the Builder
         * sets them.
         */
        private String confirmationNumber;
        private String lastName;
    }
    //endregion

    //region Builder
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * The field is final, so each Builder fills and hands over exactly one params object.
         */
        private final SPGGetReservationInformationWithConfirmationNumberRequestParams mSPGGetReservationInformationWithConfirmationNumberRequestParams = new SPGGetReservationInformationWithConfirmationNumberRequestParams();
        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        public Builder setConfirmationNumber(String confirmationNumber){
            mSPGGetReservationInformationWithConfirmationNumberRequestParams.confirmationNumber = confirmationNumber;
            return this;
        }

        public Builder setLastName(String lastName){
            mSPGGetReservationInformationWithConfirmationNumberRequestParams.lastName = lastName;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGGetReservationInformationWithConfirmationNumberRequest build() {
            // The inherited RequestBuilder fields give the base settings; the params object
            // carries the lookup values.
            return new SPGGetReservationInformationWithConfirmationNumberRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSPGGetReservationInformationWithConfirmationNumberRequestParams);
        }
    }
    //endregion
}
