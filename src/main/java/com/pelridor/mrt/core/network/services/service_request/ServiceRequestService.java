package com.pelridor.mrt.core.network.services.service_request;

import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.service_request.response.RitzMobileServicesResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints. "/v2/batch" starts with a slash, so it resolves against the host root.
 * "confirmation.html" and "api_status.php" resolve relative to the base URL's path. The two hotel
 * calls also use different query keys for the same data ("confirmation"/"marsha" here versus
 * "rn"/"hotel" in the submit maps).
 */
public interface ServiceRequestService {

    /**
     * Perform a service request.
     * @param body Params.
     * @return Response type.
     */
    @POST("/v2/batch")
    Call<ServiceRequestResponse> postServiceRequestResponse(@Body ServiceRequestRequestBodyParams body);

    /**
     * The URL that returns the confirmation page as its response.
     * @param param The parameters for submitting the request.
     * @return The response body.
     */
    @GET("confirmation.html")
    Call<ResponseBody> submitRitzRequest(@QueryMap Map<String, String> param);

    /**
     * Get all mobile requests from the hotel servers.
     * @param confirmationNumber The user's confirmation number.
     * @param lastName The user's last name.
     * @param marshaCode The property's marsha code.
     * @return The mobile service requests.
     */
    @GET("api_status.php")
    Call<RitzMobileServicesResponse> getRitzAllMobileRequests(@Query("confirmation") String confirmationNumber,
                                                              @Query("ln") String lastName,
                                                              @Query("marsha") String marshaCode);
}
