package com.pelridor.mrt.core.network.services.salesforce.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.SalesforceRequest;
import com.pelridor.mrt.core.network.services.salesforce.SalesforceApisService;
import com.pelridor.mrt.core.network.services.salesforce.response.CreateSalesforceChatMessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Creates a request to Salesforce to create the chat message
 */
public class SalesforceCreateChatMessageRequest extends SalesforceRequest
        implements Callback<CreateSalesforceChatMessageResponse> {
    private static final String TAG = SalesforceCreateChatMessageRequest.class.getSimpleName();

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
    protected SalesforceCreateChatMessageRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync,
                                                 Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams mRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRequestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return CreateSalesforceChatMessageResponse.class;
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

        // This cast assumes the params came from this class's Builder. Any other NetworkParams
        // type throws ClassCastException here.
        SalesforceCreateChatMessageRequestParams requestParams = (SalesforceCreateChatMessageRequestParams) getNetworkParams();

        // Community and element ids go into the URL path. The body carries the text segments
        // collected by the builder.
        Call<CreateSalesforceChatMessageResponse> call = retrofitClient.create(SalesforceApisService.class).createSalesforceChatMessage(
                requestParams.mCommunityId, requestParams.mElementId,
                requestParams.mSalesforceCreateChatMessageRequestBodyParams);

        Boolean isAsync = getIsAsync();
        // A null flag is treated as synchronous. The synchronous branch blocks the calling thread
        // until the server answers.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                // The synchronous result goes through the same callbacks as the async one, so the
                // listener sees a single path.
                Response<CreateSalesforceChatMessageResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: Salesforce create chat messages - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<CreateSalesforceChatMessageResponse> call, Response<CreateSalesforceChatMessageResponse> response) {
        super.onResponse(response);
    }


    @Override
    public void onFailure(Call<CreateSalesforceChatMessageResponse> call, Throwable t) {
        // The throwable is dropped and the listener receives an empty response object instead.
        super.onFailure(new CreateSalesforceChatMessageResponse());
    }

    /**
     * This class will handle construction of this request
     */
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Every message added through this builder is sent as a segment of this type.
         */
        private static final String TYPE_TEXT = "Text";
        private SalesforceCreateChatMessageRequestParams mRequestParams;

        /**
         * Constructor for this request's builder
         *
         * @param mResponseListener The class (or activity or fragment) that will listen for the response
         *                          to this request - this is the only required parameter that must be passed into the
         *                          builder constructor
         */
        public Builder(NetworkResponseListener mResponseListener) {
            super(mResponseListener);
            // Params and their nested body are created up front, so the setters and addChatMessage
            // never meet a null holder.
            mRequestParams = new SalesforceCreateChatMessageRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }


        /**
         * Sets the community id for this request
         *
         * @param request the community id
         * @return this builder
         */
        public Builder setCommunityId(String request) {
            // Sent as a path segment, so it must be set before the request runs.
            mRequestParams.mCommunityId = request;
            return this;
        }

        /**
         * Sets the element id for this request
         *
         * @param request the element id
         * @return this builder
         */
        public Builder setElementId(String request) {
            mRequestParams.mElementId = request;
            return this;
        }


        /**
         * Each call appends one more text segment. Calling it several times builds a multi-segment
         * message in call order.
         */
        public Builder addChatMessage(String chatMessage) {
            mRequestParams.mSalesforceCreateChatMessageRequestBodyParams.getSalesforceChatMessageSegments()
                    .addChatSegment(TYPE_TEXT, chatMessage);
            return this;
        }

        @Override
        public SalesforceCreateChatMessageRequest build() {
            return new SalesforceCreateChatMessageRequest(this.senderTag, this.priority,
                    this.isAsync, this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration,
                    this.mRequestParams);
        }
    }

    private static class SalesforceCreateChatMessageRequestParams extends NetworkParams {
        private String mCommunityId;
        private String mElementId;
        private SalesforceCreateChatMessageRequestBodyParams mSalesforceCreateChatMessageRequestBodyParams;

        public SalesforceCreateChatMessageRequestParams() {
            mSalesforceCreateChatMessageRequestBodyParams = new SalesforceCreateChatMessageRequestBodyParams();
        }
    }
}
