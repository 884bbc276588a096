/*
 * Sends an in-stay reservation status request whose body is filled by the nested Builder and then
 * completed with the signed-in customer's rewards number and level. Getting those details is the
 * first of two stages: makeNetworkRequest builds a consumers request that includes rewards and
 * either reuses a cached consumers response or starts that request with this object as its
 * callback. In both cases the consumers response arrives in onNetworkResponse. That method copies
 * the rewards fields into the body params kept in the network params, then calls the status
 * endpoint either queued or blocking. Every outcome ends in onResponse or onFailure, which hand
 * the result to the superclass.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.MPGValhallaResStatusResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import javax.inject.Inject;

public class SPGStayRequest extends MpgLdServiceRequest implements NetworkRequest.NetworkResponseCallback, Callback<MPGValhallaResStatusResponse> {

    private static final String TAG = SPGStayRequest.class.getSimpleName();
    /**
     * Supplies the customer id for the consumers lookup; it is set by the injection call in the
     * constructor, so it is null until that call has run.
     */
    @Inject
    AuthTokenStore mAuthManager;
    /**
     * Checked for a cached consumers response before any network call is made.
     */
    @Inject
    CacheManager mCacheManager;

    /**
     * Protected, so instances come from Builder.build, which always passes a
     * MPGValhallaResStatusRequestNetworkParams that onNetworkResponse later casts back.
     */
    protected SPGStayRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse,
                             long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Must run before makeNetworkRequest, because that method calls
        // mAuthManager.getCustomerId() and mCacheManager.getCachedResponse() and would throw
        // NullPointerException if the fields were still unset.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return MPGValhallaResStatusResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        // The status call itself is not issued here; it is deferred to onNetworkResponse once
        // rewards details are known.
        super.makeNetworkRequest(retrofit,appContext);

        //Retrieve user rewards details
        ConsumersRequest request = new ConsumersRequest.Builder(null)
                .setConsumerId(mAuthManager.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards").build())
                .setIsAsync(true).setCacheResponse(true).setCacheExpiration(-1)
                .build();

        // Look for cached response
        ConsumersResponse response = (ConsumersResponse) mCacheManager.getCachedResponse(request);
        // On a cache miss this object becomes the consumers request's callback, so the fetched
        // ConsumersResponse comes back through onNetworkResponse below.
        if (response == null) {
            request.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(request);
            NetworkUtils.start(getAppContext());
        } else {
            // On a cache hit the status call is prepared right away on the calling thread, with no
            // consumers network round trip.
            onNetworkResponse(response);
        }
    }

    /**
     * Only a ConsumersResponse leads to the status call; any other response type goes to
     * onFailure, which reports an empty status response.
     */
    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if(networkResponse instanceof ConsumersResponse){
            ConsumersResponse consumersResponse = (ConsumersResponse)networkResponse;
            // This cast holds because the params class is private and is only created by Builder.
            MPGValhallaResStatusRequestNetworkParams arg = (MPGValhallaResStatusRequestNetworkParams) getNetworkParams();

            //Add the rewards details to the request
            if(consumersResponse != null && consumersResponse.getRewards() != null){
                // When rewards are present, this replaces any number given through
                // Builder.setRewardsNumber; the level is set only when a level type exists, so a
                // response with rewards but no level type leaves the level unset.
                arg.mMPGValhallaResStatusRequestBodyParams.setRewardsNumber(consumersResponse.getRewards().getNumber());
                if(consumersResponse.getRewards().getLevelType() != null){
                    arg.mMPGValhallaResStatusRequestBodyParams.setRewardsLevel(consumersResponse.getRewards().getLevelType().getCode());
                }
            }

            // The call is built from the body params after the rewards fields were written, so
            // both the queued and the blocking path send the completed body.
            Call<MPGValhallaResStatusResponse> call = getRestAdapter().create(MPGValhallaEndPoints.class)
                    .getInStayAndServiceRequestDetail(arg.mMPGValhallaResStatusRequestBodyParams);


            Boolean isAsync = getIsAsync();
            // A null isAsync counts as false, so the call then runs blocking on the current
            // thread.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    // The blocking result goes through the same onResponse as the queued path, so
                    // listeners see no difference between the two modes.
                    Response<MPGValhallaResStatusResponse> execRes = call.execute();
                    this.onResponse(call, execRes);
                } catch (IOException e) {
                    // An IOException is logged and then reported through onFailure, as a queued
                    // call's failure would be.
                    Log2.error(TAG, "makeNetworkRequest: error getting MPG Valhalla InStay Response - ", e);
                    this.onFailure(call, e);
                }
            }

        } else {
            // Passing null for both arguments is fine, because onFailure reads neither of them.
            onFailure(null, null);
        }

    }

    /**
     * Reached from the queued callback or from the blocking branch above; it only forwards the
     * Retrofit response to the superclass.
     */
    @Override
    public void onResponse(Call<MPGValhallaResStatusResponse> call, Response<MPGValhallaResStatusResponse> response) {
        super.onResponse(response);
    }

    /**
     * Ignores the call and the throwable and always reports a new, empty
     * MPGValhallaResStatusResponse, so the failure result has the same type as a success.
     */
    @Override
    public void onFailure(Call<MPGValhallaResStatusResponse> call, Throwable t) {
        super.onFailure(new MPGValhallaResStatusResponse());
    }

    /**
     * Each setter writes one field into the body params and returns this for chaining; the
     * remaining request options come from the fields that build reads from RequestBuilder.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private MPGValhallaResStatusRequestNetworkParams mNetworkParams;

        public Builder(NetworkResponseListener callback) {
            super(callback);
            // One params object per Builder; build passes this same object, so requests built
            // twice from one Builder share and can overwrite each other's body.
            mNetworkParams = new MPGValhallaResStatusRequestNetworkParams();
        }

        public Builder setStatus(String status){
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setStatus(status);
            return this;
        }

        public Builder setGuestFirstName(String first) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setGuestFirstName(first);
            return this;
        }

        public Builder setGuestLastName(String last) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setGuestLastName(last);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setDeviceID(deviceId);
            return this;
        }

        public Builder setRewardsNumber(String rewardsNumber){
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setRewardsNumber(rewardsNumber);
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setEmailAddress(emailAddress);
            return this;
        }

        public Builder setDepartureDate(String departureDate) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setDepartureDate(departureDate);
            return this;
        }

        public Builder setHotelCode(String hotelCode) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setHotelCode(hotelCode);
            return this;
        }

        public Builder setArrivalDate(String arrivalDate) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setArrivalDate(arrivalDate);
            return this;
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            mNetworkParams.mMPGValhallaResStatusRequestBodyParams.setConfirmationNumber(confirmationNumber);
            return this;
        }

        /**
         * Lets the setters inherited from RequestBuilder return this Builder type, so chains can
         * mix both kinds of setters.
         */
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGStayRequest build() {
            return new SPGStayRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mNetworkParams);
        }
    }

    /**
     * Wraps the request body so the body can travel inside NetworkParams; onNetworkResponse reads
     * the body field directly through the enclosing class.
     */
    private static class MPGValhallaResStatusRequestNetworkParams extends NetworkParams {
        private MPGValhallaResStatusRequestBodyParams mMPGValhallaResStatusRequestBodyParams;

        MPGValhallaResStatusRequestNetworkParams(){
            super();
            mMPGValhallaResStatusRequestBodyParams = new MPGValhallaResStatusRequestBodyParams();
        }

    }

}
