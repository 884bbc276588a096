/*
 * Posts a batch of service-request items and reports the result as a ServiceRequestResponse,
 * choosing between two routes. If the first item's href is versioned per PipeFormat, the items are
 * repacked into an SPG request that runs asynchronously, and its answer arrives in
 * onNetworkResponse, where it is converted back into the gateway response shape. Otherwise the
 * body goes straight to the gateway through Retrofit, either enqueued or executed on the calling
 * thread depending on isAsync. Both routes finish in the base class's onResponse or onFailure, so
 * callers get the same result type from either one. The request must be created through Builder,
 * because makeNetworkRequest casts the stored params to the private params subclass.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.service_request.ServiceRequestService;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseBody;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.spg.service_request.request.SPGServiceRequest;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestDetails;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.request.valhalla.MPGValhallaPostServiceRequestBodyParams;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.util.PipeFormat;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class ServiceRequestRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<ServiceRequestResponse> {

    private static final String TAG = ServiceRequestRequest.class.getSimpleName();

    /**
     * Protected so that instances come from Builder, which supplies the params subclass that
     * makeNetworkRequest later casts to.
     */
    protected ServiceRequestRequest(String senderTag,
                                    NetworkRequest.Priority priority,
                                    Boolean isAsync,
                                    Boolean cacheResponse,
                                    long cacheExpiration,
                                    long updateCacheExpiration,
                                    NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);

    }

    public static class Builder extends RequestBuilder<ServiceRequestRequest.Builder> {

        /**
         * Created once per builder and handed to every build() call, so two requests built from
         * one builder share the same params object.
         */
        private ServiceRequestRequest.ServiceRequestNetworkRequestParams mServiceRequestNetworkRequestParams = new ServiceRequestRequest.ServiceRequestNetworkRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        /**
         * Replaces the body rather than merging with it; if this is never called, the default body
         * has a null item list and makeNetworkRequest takes the gateway route.
         */
        public ServiceRequestRequest.Builder addBodyParams(ServiceRequestRequestBodyParams bodyParams) {
            mServiceRequestNetworkRequestParams.bodyParams = bodyParams;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ServiceRequestRequest build() {
            return new ServiceRequestRequest(this.senderTag,
                    this.priority,
                    this.isAsync,
                    this.cacheResponse,
                    this.cacheExpiration,
                    this.updateCacheExpiration,
                    this.mServiceRequestNetworkRequestParams);
        }
    }

    private static class ServiceRequestNetworkRequestParams extends NetworkParams {

        /**
         * Starts non-null so makeNetworkRequest can read the item list without first checking the
         * body itself.
         */
        private ServiceRequestRequestBodyParams bodyParams = new ServiceRequestRequestBodyParams();

    }

    @Override
    public Class getNetworkResponseClass() {
        return ServiceRequestResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit gatewayRetrofit, Context applicationContext) {
        super.makeNetworkRequest(gatewayRetrofit, applicationContext);

        // The cast holds only because build() passes a ServiceRequestNetworkRequestParams.
        ServiceRequestNetworkRequestParams params = (ServiceRequestRequest.ServiceRequestNetworkRequestParams) getNetworkParams();
        // The checks run in order: null list, empty list, null first item, and only then getHref.
        // Only the first item's href decides the route, and the whole list follows that route.
        if (params.bodyParams.getServiceRequestItems() != null && !params.bodyParams.getServiceRequestItems().isEmpty() && params.bodyParams.getServiceRequestItems().get(0) != null &&
                PipeFormat.isVersioned(params.bodyParams.getServiceRequestItems().get(0).getHref())) {
            // The whole list is passed, including the first item, and each item's details are
            // copied into the SPG body.
            this.callValhallaServiceRequest(params.bodyParams.getServiceRequestItems().get(0).getHref(), params.bodyParams.getServiceRequestItems());
        } else {
            // Gateway call
            Call<ServiceRequestResponse> call = gatewayRetrofit.create(ServiceRequestService.class).postServiceRequestResponse(params.bodyParams);
            // A null isAsync counts as synchronous.
            Boolean async = getIsAsync();
            if (async != null && async) {
                // Make async call
                call.enqueue(this);
            } else {
                // Make synchronous call
                try {
                    // This blocks the calling thread. A non-2xx HTTP reply does not throw and
                    // still reaches onResponse; only an IOException goes to onFailure.
                    Response<ServiceRequestResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException ex) {
                    onFailure(call, ex);
                }
            }
        }
    }

    /**
     * Returns nothing directly: the SPG request is only started here, and its result comes back
     * through onNetworkResponse because this object registers itself as the callback.
     */
    private void callValhallaServiceRequest(String hrefCode, List<ServiceRequestItems> serviceRequestItems) {
        List<ServiceRequestItemDetails> serviceRequestItemDetails = new ArrayList<>();
        for (ServiceRequestItems serviceRequestItem : serviceRequestItems) {
            // Each item must have non-null details, or the getter chain throws a
            // NullPointerException.
            ServiceRequestItemDetails serviceRequestItemDetail = new ServiceRequestItemDetails(
                    serviceRequestItem.getServiceRequestItemDetails().getCustomerName(),
                    serviceRequestItem.getServiceRequestItemDetails().getGuestServiceId(),
                    serviceRequestItem.getServiceRequestItemDetails().getComment(),
                    serviceRequestItem.getServiceRequestItemDetails().getDueDate(),
                    serviceRequestItem.getServiceRequestItemDetails().getQuantity());
            serviceRequestItemDetails.add(serviceRequestItemDetail);
        }
        // The confirmation number comes from segment 1 of the href, the hotel code from segment 2
        // and the arrival date from segment 4; segment 3 is not read.
        MPGValhallaPostServiceRequestBodyParams bodyParams = new MPGValhallaPostServiceRequestBodyParams.Builder()
                .setConfirmationNumber(PipeFormat.getSegment1(hrefCode))
                .setArrivalDate(PipeFormat.getSegment4(hrefCode))
                .setHotelCode(PipeFormat.getSegment2(hrefCode))
                .setServiceRequests(serviceRequestItemDetails)
                .build();

        // No listener is given because the result is routed through the callback set below; the
        // call is always asynchronous.
        SPGServiceRequest request = new SPGServiceRequest.Builder(null)
                .addBodyParams(bodyParams)
                .setIsAsync(true)
                .build();
        // Without this, the SPG result would never be converted and passed on to this request's
        // listener.
        request.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(request);
        NetworkUtils.start(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Only SPG service-request responses are handled; any other NetworkResponse type produces
        // no callback.
        if (networkResponse instanceof MPGValhallaServiceRequestResponse) {

            if (networkResponse.isHttpStatusCodeSuccess()) {

                MPGValhallaServiceRequestResponse valhallaServiceRequestResponse = (MPGValhallaServiceRequestResponse) networkResponse;

                ServiceRequestResponse serviceRequestResponse = new ServiceRequestResponse();
                List<ServiceRequestResponseDetails> serviceRequestResponseDetailsList = new ArrayList<>();
                // A null or empty detail list still yields a success with an empty responses list.
                if (valhallaServiceRequestResponse.getServiceRequestResponseDetailsList() != null &&
                        !valhallaServiceRequestResponse.getServiceRequestResponseDetailsList().isEmpty()) {

                    for (MPGValhallaServiceRequestDetails valhallaServiceRequestDetails : valhallaServiceRequestResponse.getServiceRequestResponseDetailsList()) {

                        ServiceRequestResponseBody serviceRequestResponseBody = new ServiceRequestResponseBody();
                        // The SPG item id fills both the body id and the details name.
                        serviceRequestResponseBody.setId(valhallaServiceRequestDetails.getId());

                        // A missing status counts as 201; 422 is reported as 503
                        Integer httpStatusCode = valhallaServiceRequestDetails.getStatusCode() != null ? valhallaServiceRequestDetails.getStatusCode() : 201;
                        // For example, a null status becomes 201, a 422 becomes 503, and a 404
                        // stays 404.
                        httpStatusCode = httpStatusCode == 422 ? 503 : httpStatusCode;
                        ServiceRequestResponseDetails serviceRequestResponseDetails = new ServiceRequestResponseDetails(
                                valhallaServiceRequestDetails.getId(),
                                httpStatusCode,
                                serviceRequestResponseBody);

                        serviceRequestResponseDetailsList.add(serviceRequestResponseDetails);
                    }
                }
                serviceRequestResponse.setResponses(serviceRequestResponseDetailsList);
                // Response.success produces a 200 Retrofit response, which then goes to the base
                // class's single-argument onResponse.
                onResponse(Response.<ServiceRequestResponse>success(serviceRequestResponse));


            } else {
                // Response.error rejects codes below 400, so a failed reply carrying, for example,
                // 0 or 302 is rewritten to 500 before it is wrapped.
                if (networkResponse.getHttpStatusCode() < 400) {
                    networkResponse.setHttpStatusCode(500);
                }
                // The error body is the SPG response serialized to JSON, with no media type.
                onResponse(Response.error(networkResponse.getHttpStatusCode(), ResponseBody.create(null, networkResponse.toJson())));
            }
        }
    }

    @Override
    public void onResponse(Call<ServiceRequestResponse> call, Response<ServiceRequestResponse> response) {
        // The Call is dropped; only the Retrofit response goes to the base class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ServiceRequestResponse> call, Throwable t) {
        // The throwable is discarded, and the base class receives an empty ServiceRequestResponse
        // in its place.
        super.onFailure(new ServiceRequestResponse());
    }
}
