/*
 * Declares a Retrofit interface for the consumer endpoints under /v2/consumers. Retrofit generates
 * the implementation, and each method returns an unexecuted Call that the caller must execute or
 * enqueue. Path segments, query parameters and headers are bound by annotation, not by argument
 * position. Most writes carry an If-Match version header, which under HTTP makes the write
 * conditional on that version still matching the server's copy. Because every path starts with a
 * slash, Retrofit resolves it against the host of the base URL and drops any path the base URL
 * has.
 */
package com.pelridor.mrt.core.network.services.consumers;

import com.pelridor.mrt.core.network.services.consumers.common.models.communications.GetConsumerCommunicationResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.PostConsumerCommunicationResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.ConsumerSubscriptionResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.PostConsumerSubscriptionResponse;
import com.pelridor.mrt.core.network.services.consumers.request.CommunicationRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.EarnPreferenceBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostCommunicationOptionsBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerContactInformationRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerNameRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerOTPRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerRisksRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersDevicesRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostPersonalInformationBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostPromotionsRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostSaveGuestInfoToProfileRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavePreferencesToProfileRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavedPropertiesRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.request.SubscriptionRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.response.AccountActivitiesResponse;
import com.pelridor.mrt.core.network.services.consumers.response.AffiliatesResponse;
import com.pelridor.mrt.core.network.services.consumers.response.CommunicationOptionsResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersPaymentMethodDeleteResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersTokenResponse;
import com.pelridor.mrt.core.network.services.consumers.response.EarnPreferencesResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerContactInformationResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerNameResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerOTPValidateResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerPersonInformationResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PaymentMethodResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostCommunicationOptionsResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerContactInfoResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerNameResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerRisksResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostPersonalInformationResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSaveGuestInfoToProfileResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavePreferencesToProfileResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.services.consumers.response.RewardsPromotionsResponse;
import com.pelridor.mrt.core.network.services.spg.booking.response.CreditCardProxyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * All about all topics consumers include: Get, Post, Delete
 *
 */
public interface ConsumersService {

    /**
     * The id is URL-encoded into the path segment. A null include leaves the query parameter out
     * of the URL.
     */
    @GET("/v2/consumers/{id}")
    Call<ConsumersResponse> getConsumer(@Path("id") String consumerId, @Query("include") String include);

    /**
     * The request body is serialized by whichever converter the Retrofit instance was built with,
     * and it must be non-null.
     */
    @POST("/v2/consumers")
    @Headers("Content-Type:application/json")
    Call<PostConsumersResponse> postConsumer(@Body PostConsumersRequestBodyParams paramsBody);

    /**
     * With encoded = false, Retrofit URL-encodes each key and value of the map, in the map's
     * iteration order. A null key or value makes Retrofit throw IllegalArgumentException when it
     * builds the request.
     */
    @GET("/v2/consumers/{consumer-id}/tokens")
    Call<ConsumersTokenResponse> getConsumersToken(@Path("consumer-id") String consumerId, @QueryMap (encoded = false) Map<String, String> params);

    /**
     * Call<Void> discards any response body, so callers can judge the outcome only from the status
     * code. The body comes before the id here, unlike most other methods.
     */
    @POST("/v2/consumers/{id}/devices")
    @Headers("Content-Type:application/json")
    Call<Void> postConsumerDevices(@Body PostConsumersDevicesRequestBodyParams paramsBody, @Path("id") String id);

    /**
     * month and sort are sent exactly as given. A null value omits that parameter.
     */
    @GET("/v2/consumers/{id}/account-activities")
    Call<AccountActivitiesResponse> getAccountActivities(@Path("id") String consumerId, @Query("month") String month, @Query("sort") String sort);

    /**
     * offset and limit are boxed, so null omits them. For example, offset 20 and limit 10 yield
     * ?offset=20&limit=10.
     */
    @GET("/v2/consumers/{id}/affiliates")
    Call<AffiliatesResponse> getAffiliates(@Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * This targets the same URL as getConsumerCommunication and differs only in the model the
     * response is converted into.
     */
    @GET("/v2/consumers/{id}/communication-options")
    Call<CommunicationOptionsResponse> getCommunicationOptions(@Path("id") String id);

    /**
     * A null versionNumber makes Retrofit omit the If-Match header, which sends the update without
     * a version condition.
     */
    @POST("/v2/consumers/{id}/communication-options")
    @Headers("Content-Type:application/json")
    Call<PostCommunicationOptionsResponse> updateCommunicationOptions(@Header("If-Match") String versionNumber, @Path("id") String consumerId, @Body PostCommunicationOptionsBodyParams body);

    @GET("/v2/consumers/{id}/communication-options")
    Call<GetConsumerCommunicationResponse> getConsumerCommunication(@Path("id") String consumerId);

    /**
     * This posts to the same URL as updateCommunicationOptions, but with a different body type and
     * response model.
     */
    @POST("/v2/consumers/{id}/communication-options")
    @Headers("Content-Type:application/json")
    Call<PostConsumerCommunicationResponse> updateConsumerCommunication (@Header("If-Match") String versionNumber, @Path("id") String consumerId,@Body CommunicationRequestBodyParams communicationParams);

    /**
     * Read-only fetch. A version value for updateConsumerContactInformation has to come from
     * elsewhere, since this method takes no header.
     */
    @GET("/v2/consumers/{id}/contact-information")
    Call<GetConsumerContactInformationResponse> getConsumerContactInformation (@Path("id") String consumerId);

    @GET("/v2/consumers/{id}/names")
    Call<GetConsumerNameResponse> getConsumerName (@Path("id") String consumerId);

    @GET("/v2/consumers/{id}/personal-information")
    Call<GetConsumerPersonInformationResponse> getConsumerPersonalInformation (@Path("id") String consumerId);

    /**
     * Pairs with updateConsumerSubscription, which posts to the same path and adds an If-Match
     * version.
     */
    @GET("/v2/consumers/{id}/subscriptions")
    Call<ConsumerSubscriptionResponse> getConsumerSubscription(@Path("id") String consumerId);

    @POST("/v2/consumers/{id}/subscriptions")
    @Headers("Content-Type:application/json")
    Call<PostConsumerSubscriptionResponse> updateConsumerSubscription (@Header("If-Match") String versionNumber, @Path("id") String consumerId, @Body SubscriptionRequestBodyParams subscribeParams);

    /**
     * register is a primitive boolean, so it is always sent as "true" or "false" and never
     * omitted, unlike the nullable String parameters. The otpToken travels in the X-2FA-OTP header
     * rather than in the URL.
     */
    @GET("/v2/consumers/{id}/otp")
    Call<GetConsumerOTPValidateResponse> getOTPValidated(@Header("X-2FA-OTP") String otpToken, @Path("id") String consumerId, @Query("transactionId") String transactionId,@Query ("register") boolean authenticationVersion,@Query("authenticationMethod") String authenticationMethod);

    /**
     * Returns no body, so only the status code signals whether the post was accepted.
     */
    @POST("/v2/consumers/{id}/otp")
    @Headers("Content-Type:application/json")
    Call<Void> postOTP(@Header("If-Match") String versionCode,@Path("id") String consumerId, @Body PostConsumerOTPRequestBodyParams paramsBody);

    /**
     * Uses the same response model as postPaymentMethods, so both a read and a write yield that
     * type.
     */
    @GET("/v2/consumers/{id}/payment-methods")
    Call<PostConsumersPaymentMethodsResponse> getPaymentMethodAll(@Path("id") String consumerId);

    /**
     * The body, header and path arguments come in a different order from deleteCard and the other
     * writes. Retrofit maps them by annotation, so only the call sites must match this order.
     */
    @POST("/v2/consumers/{id}/payment-methods")
    @Headers("Content-Type:application/json")
    Call<PostConsumersPaymentMethodsResponse> postPaymentMethods(@Body PostConsumersPaymentMethodsRequestBodyParams paramsBody, @Header ("If-Match") String versionCode,@Path("id") String consumerId);

    /**
     * The proxy token goes in the query parameter p, so it appears in the request URL.
     */
    @GET("/v2/consumers/{id}/proxy-cc")
    Call<CreditCardProxyResponse> getCreditCardNumber(@Path("id") String consumerId, @Query("p") String proxyToken);

    /**
     * Both path values are URL-encoded separately into their segments. For example, ids a and b
     * give /v2/consumers/a/payment-methods/b.
     */
    @GET("/v2/consumers/{id}/payment-methods/{paymentMethodId}")
    Call<PaymentMethodResponse> getPaymentMethod(@Path("id") String consumerId, @Path("paymentMethodId") String paymentMethodId);

    @DELETE("/v2/consumers/{id}/payment-methods/{paymentMethodId}")
    @Headers("Content-Type:application/json")
    Call<ConsumersPaymentMethodDeleteResponse> deleteCard(@Header ("If-Match") String versionCode,@Path("id") String consumerId, @Path("paymentMethodId") String paymentMethodId);

    /**
     * include is optional in the same way as in getConsumer.
     */
    @GET("/v2/consumers/{id}/promotions")
    Call<RewardsPromotionsResponse> getRewardsPromotions (@Path("id") String consumerId, @Query("include") String include);

    /**
     * Posts to the rewards path, not to a path named after earn preferences, with an If-Match
     * version.
     */
    @POST("/v2/consumers/{id}/rewards")
    @Headers("Content-Type:application/json")
    Call<EarnPreferencesResponse> postEarnPreferences(@Header("If-Match") String versionNumber, @Path("id") String consumerId, @Body EarnPreferenceBodyParams earnPreferencesParams);

    /**
     * Unlike the other writes on consumer sub-resources, this post sends no If-Match header, and
     * its response body is discarded.
     */
    @POST("/v2/consumers/{id}/promotions")
    @Headers("Content-Type:application/json")
    Call<Void> enrollPromotions(@Path("id") String consumerId, @Body PostPromotionsRequestBodyParams params);


    /**
     * The id, body and If-Match version are all needed to build this conditional write.
     */
    @POST("/v2/consumers/{id}/names")
    @Headers("Content-Type:application/json")
    Call<PostConsumerNameResponse> updateConsumerName(@Header("If-Match") String versionNumber, @Path("id") String id, @Body PostConsumerNameRequestBodyParam nameBodyParam);

    /**
     * Shares this URL with postSaveGuestInfoToProfile, which sends a different body type and
     * expects a different response model.
     */
    @POST("/v2/consumers/{id}/contact-information")
    @Headers("Content-Type:application/json")
    Call<PostConsumerContactInfoResponse> updateConsumerContactInformation(@Header("If-Match") String versionNumber, @Path("id") String id, @Body PostConsumerContactInformationRequestBodyParam contactInfoBodyParam);

    /**
     * Same conditional-write pattern as updateConsumerName, applied to the personal-information
     * resource.
     */
    @POST("/v2/consumers/{id}/personal-information")
    @Headers("Content-Type:application/json")
    Call<PostPersonalInformationResponse> updatePersonalInformation(@Header("If-Match") String versionNumber, @Path("id") String id, @Body PostPersonalInformationBodyParams personalInformationBodyParams);

    /**
     * Places the body first and the path id last, the same order as postSaveGuestInfoToProfile and
     * postSavedProperties.
     */
    @POST("/v2/consumers/{id}/preferences")
    @Headers("Content-Type:application/json")
    Call<PostSavePreferencesToProfileResponse> postPreferencesToProfile(@Body PostSavePreferencesToProfileRequestBodyParams param , @Header("If-Match") String versionNumber, @Path("id") String id);

    /**
     * Posts to the same contact-information URL as updateConsumerContactInformation, so both shape
     * the same resource through different models.
     */
    @POST("/v2/consumers/{id}/contact-information")
    @Headers("Content-Type:application/json")
    Call<PostSaveGuestInfoToProfileResponse> postSaveGuestInfoToProfile(@Body PostSaveGuestInfoToProfileRequestBodyParams contactInfoBodyParam, @Header("If-Match") String versionNumber, @Path("id") String id);

    /**
     * Conditional on If-Match like the other profile writes. A null version omits the header.
     */
    @POST("/v2/consumers/{id}/saved-properties")
    @Headers("Content-Type:application/json")
    Call<PostSavedPropertiesResponse> postSavedProperties(@Body PostSavedPropertiesRequestBodyParams postSavedPropertiesRequestBodyParams, @Header("If-Match") String versionNumber, @Path("id") String id);

    /**
     * The body is serialized by the converter, as in the other posts, and sent under the given
     * If-Match version.
     */
    @POST("/v2/consumers/{id}/risks")
    @Headers("Content-Type:application/json")
    Call<PostConsumerRisksResponse> postRisks(@Header("If-Match") String versionNumber, @Path("id") String id, @Body PostConsumerRisksRequestBodyParam consumerRisksRequestBodyParams);

}
