/*
 * Declares the Retrofit endpoints for Salesforce chat: a GET that reads messages filtered by a
 * caller-built query map, and a POST that adds a comment to a community feed element. Request
 * classes get an implementation through Retrofit's create.
 */
package com.pelridor.mrt.core.network.services.salesforce;

import com.pelridor.mrt.core.network.services.salesforce.request.SalesforceCreateChatMessageRequestBodyParams;
import com.pelridor.mrt.core.network.services.salesforce.response.CreateSalesforceChatMessageResponse;
import com.pelridor.mrt.core.network.services.salesforce.response.SalesforceChatMessagesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Both paths start with a slash, so Retrofit resolves them from the host root of the base URL.
 */
public interface SalesforceApisService {

    // Salesforce
    @GET("/services/apexrest/v1.0/chatmessages")
    Call<SalesforceChatMessagesResponse> getSalesforceChatMessages(
            @QueryMap Map<String, String> queryParams);

    /**
     * Retrofit rejects a null communityID or elementID when the call is built.
     */
    @POST("/services/data/v36.0/connect/communities/{communityID}/chatter/feed-elements/{elementID}/capabilities/comments/items")
    Call<CreateSalesforceChatMessageResponse> createSalesforceChatMessage(
            @Path("communityID") String communityID,
            @Path("elementID") String elementID,
            @Body SalesforceCreateChatMessageRequestBodyParams postSalesforceChatMsgRequestBodyParams);

}
