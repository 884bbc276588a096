package com.pelridor.mrt.core.network.services.salesforce.request;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.salesforce.response.TripsChatServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;
import com.pelridor.mrt.core.network.services.spg.service_request.request.SPGServiceRequest;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestDetails;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.request.valhalla.MPGValhallaPostServiceRequestBodyParams;
import com.pelridor.mrt.core.util.PipeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * This class creates a network request to view a salesforce case number by achieving:
 * 1. the versioned confirmation number
 * 2. the hotel item id, if it exists
 */
public class TripsChatServiceRequest extends BaseGatewayRequest
        implements NetworkRequest.NetworkResponseCallback, Callback<TripsChatServiceRequestResponse> {
    private static final String TAG = TripsChatServiceRequest.class.getSimpleName();

    /**
     * Constructor for the Builder pattern
     *
     * @param senderTag             Unique identifier to tag the request
     * @param priority              The priority that this request should be processed in
     * @param isAsync               Indicates if this request should run synchronously or asynchronously
     * @param cacheResponse         Indicates if the response should be cached
     * @param updateCacheExpiration The time in ms to add to the cache if the expected cached response
     *                              was found to ensure it does not expire
     * @param mRequestParams        The params object for this request
     */
    protected TripsChatServiceRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync,
                                      Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams mRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRequestParams);
        // Injection runs on every construction, after the base class setup.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return TripsChatServiceRequestResponse.class;
    }

    /**
     * Makes a network call to the server retrofitClient is passed in so that the current configuration
     * is used
     *
     * @param retrofitClient the base retrofit client to use for this call
     * @param context        the context to use
     */
    @Override
    public void makeNetworkRequest(Retrofit retrofitClient, Context context) {
        super.makeNetworkRequest(retrofitClient, context);
        // This cast assumes the params came from this class's Builder.
        TripsChatServiceRequestParams requestParams = (TripsChatServiceRequestParams) getNetworkParams();

        // The confirmation id's format picks the route. A versioned id goes through the
        // service-request call and answers via onNetworkResponse, and the item id is not used. Any
        // other id goes to getCaseNumber with the item id and body.
        if (PipeFormat.isVersioned(requestParams.mConfirmationId)) {
            // valhalla service request
            callValhallaServiceRequest(requestParams.mConfirmationId, requestParams.mBodyParams.guestServiceId);
        } else {
            Call<TripsChatServiceRequestResponse> call =
                    retrofitClient.create(TripsService.class).getCaseNumber(
                            requestParams.mConfirmationId, requestParams.mItemId, requestParams.mBodyParams);

            // A null flag is treated as synchronous. The synchronous branch blocks the calling
            // thread.
            Boolean isAsync = getIsAsync();
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<TripsChatServiceRequestResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: getting salesforce case id - ", e);
                    onFailure(call, e);
                }
            }
        }
    }

    /************* BEGIN NETWORK LOGIC FOR VALHALLA SERVICE REQUEST *************/

    private void callValhallaServiceRequest(String confirmationId, String guestServiceId) {
        List<ServiceRequestItemDetails> list = new ArrayList<>();
        // Fields are read from the pipe-separated confirmation id. Segment 6 goes into the item
        // details together with the guest service id.
        list.add(new ServiceRequestItemDetails(PipeFormat.getSegment6(confirmationId),
                guestServiceId));

        // Segment 1 becomes the confirmation number, segment 4 the arrival date and segment 2 the
        // hotel code.
        MPGValhallaPostServiceRequestBodyParams bodyParams =
                new MPGValhallaPostServiceRequestBodyParams.Builder()
                        .setConfirmationNumber(PipeFormat.getSegment1(confirmationId))
                        .setArrivalDate(PipeFormat.getSegment4(confirmationId))
                        .setHotelCode(PipeFormat.getSegment2(confirmationId))
                        .setServiceRequests(list)
                        .build();

        // No listener is passed, and the result arrives only through the callback set below. This
        // call is always async and cached for a day, whatever the outer request's own flags say.
        SPGServiceRequest spgServiceRequest = new SPGServiceRequest.Builder(null)
                .addBodyParams(bodyParams)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(DateUtils.DAY_IN_MILLIS)
                .build();

        // Must be set before start so that the response is routed back to onNetworkResponse.
        spgServiceRequest.setNetworkResponseCallback(this);

        NetworkUtils.isRequestValid(spgServiceRequest);
        // Processing is started with the application context, not the context passed to
        // makeNetworkRequest.
        NetworkUtils.start(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Responses of any other type are ignored, and nothing is then delivered to this request's
        // listener.
        if (networkResponse instanceof MPGValhallaServiceRequestResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                MPGValhallaServiceRequestResponse valhallaServiceRequestResponse =
                        (MPGValhallaServiceRequestResponse) networkResponse;

                // If the details list is null or empty, a success is still delivered, but with a
                // null case id. Only the first entry is read.
                String caseId = null;
                if ((valhallaServiceRequestResponse.getServiceRequestResponseDetailsList() != null)
                        && !valhallaServiceRequestResponse.getServiceRequestResponseDetailsList().isEmpty()) {
                    MPGValhallaServiceRequestDetails details = valhallaServiceRequestResponse
                            .getServiceRequestResponseDetailsList().get(0);
                    caseId = details.getId();
                }

                TripsChatServiceRequestResponse serviceRequestResponse = new TripsChatServiceRequestResponse();
                serviceRequestResponse.setId(caseId);
                // The one-argument base onResponse is called directly, because there is no
                // Retrofit Call on this path.
                onResponse(Response.success(serviceRequestResponse));
            } else {
                // a failed response below the error range is reported as a server error
                if (networkResponse.getHttpStatusCode() < 400) {
                    networkResponse.setHttpStatusCode(500);
                }
                // Retrofit's Response.error throws for codes below 400, which is why the code is
                // raised first. The error body is the failed response serialized to JSON.
                onResponse(Response
                        .error(networkResponse.getHttpStatusCode(),
                                ResponseBody.create(null, networkResponse.toJson())));
            }
        }
    }


    /************* END NETWORK LOGIC FOR VALHALLA SERVICE REQUEST *************/

    @Override
    public void onResponse(Call<TripsChatServiceRequestResponse> call, Response<TripsChatServiceRequestResponse> response) {
        super.onResponse(response);
    }


    @Override
    public void onFailure(Call<TripsChatServiceRequestResponse> call, Throwable t) {
        // The throwable is dropped and the listener receives an empty response object.
        super.onFailure(new TripsChatServiceRequestResponse());
    }

    /**
     * Body params holding the guest service id
     */
    public static class TripsChatServiceRequestBodyParams extends BaseModel {

        /**
         * The JSON body carries only this field. It is also read directly for the versioned route.
         */
        @SerializedName("guestServiceId")
        private String guestServiceId;

        public void setGuestServiceId(String guestServiceId) {
            this.guestServiceId = guestServiceId;
        }
    }

    /**
     * This class will handle construction of this request
     */
    public static class Builder extends RequestBuilder<Builder> {
        private TripsChatServiceRequestParams mParams;

        /**
         * Constructor for this request's builder
         *
         * @param mResponseListener The class (or activity or fragment) that will listen for the response
         *                          to this request - this is the only required parameter that must be passed into the
         *                          builder constructor
         */
        public Builder(NetworkResponseListener mResponseListener) {
            super(mResponseListener);
            mParams = new TripsChatServiceRequestParams();
        }


        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * Sets the confirmation no
         *
         * @param confNo the confirmation no
         * @return this builder
         */
        public Builder setConfirmationNo(String confNo) {
            // The format of this value decides which of the two routes makeNetworkRequest takes.
            mParams.mConfirmationId = confNo;
            return this;
        }

        /**
         * Sets the item id for this request
         *
         * @param itemId the item id
         * @return this builder
         */
        public Builder setItemId(String itemId) {
            // Only used on the non-versioned route.
            mParams.mItemId = itemId;
            return this;
        }

        /**
         * Sets the guest service id for this request
         *
         * @param guestServiceId the guest service id
         * @return this builder
         */
        public Builder setGuestServiceId(String guestServiceId) {
            mParams.mBodyParams.setGuestServiceId(guestServiceId);
            return this;
        }

        @Override
        public TripsChatServiceRequest build() {
            return new TripsChatServiceRequest(this.senderTag, this.priority, this.isAsync,
                    this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration, this.mParams);
        }
    }

    private static class TripsChatServiceRequestParams extends NetworkParams {

        private String mConfirmationId;
        private String mItemId;

        /**
         * Created in the constructor so that setGuestServiceId never meets a null holder.
         */
        private TripsChatServiceRequestBodyParams mBodyParams;

        public TripsChatServiceRequestParams() {
            mBodyParams = new TripsChatServiceRequestBodyParams();
        }
    }
}
