/*
 * Declares a Retrofit service interface for the MPG Valhalla calls. Retrofit builds the
 * implementation, and each method returns a Call that the caller runs with execute or enqueue. The
 * paths have no leading slash, so they resolve against the full path of the base URL. Every method
 * sets a JSON Content-Type header. Most methods post a body object, while the list lookup sends
 * its inputs as query parameters. Methods typed Call<Void> discard any response body and report
 * only the outcome.
 */
package com.pelridor.mrt.core.network.services.spg;

import com.pelridor.mrt.core.network.services.spg.device_link.request.MPGValhallaDeviceLinkRequestBodyParam;
import com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_request.request.MPGValhallaInStayMobileKeyRequestedBodyParams;
import com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_used.request.MPGValhallaMobileKeyUsedBodyParams;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.MPGValhallaResStatusRequestBodyParams;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.MPGValhallaResStatusResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGGetListOfSubmittedServiceRequestsResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.stay_status.request.MPGValhallaStayStatusRequestBodyParams;
import com.pelridor.mrt.core.network.services.spg.service_request.response.MPGValhallaServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.request.valhalla.MPGValhallaPostServiceRequestBodyParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MPGValhallaEndPoints {

    /**
     * The second argument is sent as the X-PushDeviceTypeId header, and Retrofit leaves that
     * header off when the value is null. A null body makes Retrofit throw before any request is
     * sent.
     */
    @POST("v1/spg_service_requests_MPG")
    @Headers({"Content-Type:application/json"})
    Call<MPGValhallaServiceRequestResponse> postServiceRequestDetail(@Body MPGValhallaPostServiceRequestBodyParams postServiceRequestBodyParams,
                                                                     @Header("X-PushDeviceTypeId") String x_push_device_type_id);
    @POST("v1/spg_device_link_MPG")
    @Headers({"Content-Type:application/json"})
    Call<Void> postSPGDeviceLink(@Body MPGValhallaDeviceLinkRequestBodyParam requestBodyParams);

    /**
     * Uses the same path as postServiceRequestDetail but is read with GET. A null query argument
     * is left out of the URL rather than sent empty.
     */
    @GET("v1/spg_service_requests_MPG")
    @Headers({"Content-Type:application/json"})
    Call<SPGGetListOfSubmittedServiceRequestsResponse> getServiceRequestDetail(@Query("confirmationNumber") String confirmationNumber,
                                                                               @Query("arrivalDate") String arrivalDate,
                                                                               @Query("hotelCode") String hotelCode);

    /**
     * Named as a read, but it posts its inputs as a JSON body and gets the reservation status back
     * in the response.
     */
    @POST("v1/spg_reservation_status_MPG")
    @Headers({"Content-Type:application/json"})
    Call<MPGValhallaResStatusResponse> getInStayAndServiceRequestDetail(@Body MPGValhallaResStatusRequestBodyParams requestBodyParams);

    @POST("v1/spg_stay_MPG")
    @Headers({"Content-Type:application/json"})
    Call<Void> getStayStatusRequestDetail(@Body MPGValhallaStayStatusRequestBodyParams requestBodyParams);

    /**
     * Uses the same path as postInStayMobileKeyRequested; the only difference between the two is
     * the type of the body they post.
     */
    @POST("v1/spg_mobilekey_MPG")
    @Headers({"Content-Type:application/json"})
    Call<Void> postMobileKeyUsed(@Body MPGValhallaMobileKeyUsedBodyParams postServiceRequestBodyParams);


    @POST("v1/spg_mobilekey_MPG")
    @Headers({"Content-Type:application/json"})
    Call<Void> postInStayMobileKeyRequested(@Body MPGValhallaInStayMobileKeyRequestedBodyParams requestBodyParams);

}
