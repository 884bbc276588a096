/*
 * Fetches service-request details for one stay by passing confirmation number, arrival date and
 * hotel code to getServiceRequestDetail. The parsed SPGGetListOfSubmittedServiceRequestsResponse
 * goes to the MpgLdServiceRequest base class. The Builder stores the three values in a private
 * params object that build() passes to the constructor, and makeNetworkRequest casts that object
 * back to build the Retrofit call. The call is enqueued or executed inline depending on the async
 * flag. Either path ends in onResponse, which forwards the Response unchanged, or onFailure, which
 * sends an empty response object.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGGetListOfSubmittedServiceRequestsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SPGGetListOfAvailableServiceRequests extends MpgLdServiceRequest implements Callback<SPGGetListOfSubmittedServiceRequestsResponse> {

    private static final String TAG = SPGGetListOfAvailableServiceRequests.class.getSimpleName();

    protected SPGGetListOfAvailableServiceRequests(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration,
                                                  NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // This is the same type the Retrofit call parses, so onResponse needs no conversion.
        return SPGGetListOfSubmittedServiceRequestsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit networkService, Context appContext) {


        super.makeNetworkRequest(networkService, appContext);

        // The cast relies on build() supplying this private params type; any other NetworkParams
        // throws ClassCastException.
        SPGGetListOfAvailableServiceRequestsNetworkParams params =
                (SPGGetListOfAvailableServiceRequestsNetworkParams) getNetworkParams();

        MPGValhallaEndPoints valhallaEndPoints = networkService.create(MPGValhallaEndPoints.class);

        // The arguments are in the order confirmation number, arrival date, hotel code, which must
        // match the parameter order of getServiceRequestDetail.
        Call<SPGGetListOfSubmittedServiceRequestsResponse> clientOfAvailableServiceRequest =
                valhallaEndPoints.getServiceRequestDetail(params.confirmationNumber,params.arrivalDate,params.hotelCode);

        Boolean isAsync = getIsAsync();
        // A null async flag falls through to the blocking execute() path.
        if (isAsync != null && isAsync) {
            clientOfAvailableServiceRequest.enqueue(this);
        } else {
            try {
                // The synchronous result goes through the same onResponse used by the enqueued
                // callback.
                this.onResponse(clientOfAvailableServiceRequest, clientOfAvailableServiceRequest.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting MPG VAlhalla InStay Response - ",e);
                // Only an IOException is logged and turned into a failure here.
                this.onFailure(clientOfAvailableServiceRequest, e);
            }

        }

    }

    @Override
    public void onResponse(Call<SPGGetListOfSubmittedServiceRequestsResponse> call, Response<SPGGetListOfSubmittedServiceRequestsResponse> response) {
        // No status or body check happens here. Error responses and null bodies reach the
        // superclass exactly as received.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGGetListOfSubmittedServiceRequestsResponse> call, Throwable t) {
        // The throwable is dropped; the superclass gets an empty response object instead.
        super.onFailure(new SPGGetListOfSubmittedServiceRequestsResponse());
    }

    //region Network Params
    private static class SPGGetListOfAvailableServiceRequestsNetworkParams extends NetworkParams {
        /**
         * Values the caller never sets stay null and are passed to the endpoint as null arguments.
         */
        private String confirmationNumber;
        private String arrivalDate;
        private String hotelCode;
    }
    //endregion

    //region Builder
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * The Builder setters write directly into this one params object, which build() hands to
         * the new request.
         */
        private SPGGetListOfAvailableServiceRequestsNetworkParams mSPGGetListOfAvailableServiceRequestsNetworkParams = new SPGGetListOfAvailableServiceRequestsNetworkParams();

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            mSPGGetListOfAvailableServiceRequestsNetworkParams.confirmationNumber = confirmationNumber;
            return this;
        }
        public Builder setHotelCode(String hotelCode) {
            mSPGGetListOfAvailableServiceRequestsNetworkParams.hotelCode = hotelCode;
            return this;
        }
        public Builder setArrivalDate(String arrivalDate) {
            mSPGGetListOfAvailableServiceRequestsNetworkParams.arrivalDate = arrivalDate;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGGetListOfAvailableServiceRequests build() {
            // The inherited RequestBuilder fields supply the base settings, and the params object
            // supplies the three query values.
            return new SPGGetListOfAvailableServiceRequests(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSPGGetListOfAvailableServiceRequestsNetworkParams);
        }
    }
    //endregion

}
