/*
 * Posts a consumer's personal information, the preferred language and the birthday, to the
 * consumers gateway through updatePersonalInformation. A Builder fills one
 * PostPersonalInformationRequestParams object with the eTag, the consumer id and the body, and
 * build() hands that object to the request. makeNetworkRequest casts the params back, builds the
 * Retrofit call and runs it either on the calling thread or asynchronously with this object as the
 * callback. Both routes end in onResponse or onFailure, which defer to BaseGatewayRequest.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostPersonalInformationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PostPersonalInformationRequest extends BaseGatewayRequest implements Callback<PostPersonalInformationResponse> {
    private static final String TAG = PostPersonalInformationRequest.class.getSimpleName();

    /**
     * Protected; Builder.build() supplies params of the type that makeNetworkRequest casts to.
     */
    protected PostPersonalInformationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean useCachedResponse, long cachedResponseExpirationInSeconds, long cachedResponseUpdatePeriod, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, useCachedResponse, cachedResponseExpirationInSeconds, cachedResponseUpdatePeriod, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostPersonalInformationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // Throws ClassCastException if the params are not a PostPersonalInformationRequestParams.
        PostPersonalInformationRequestParams networkParams = (PostPersonalInformationRequestParams)
                getNetworkParams();
        Call<PostPersonalInformationResponse> call = retrofit.create(ConsumersService.class).updatePersonalInformation(networkParams.eTag, networkParams.mConsumerId,
                networkParams.mPostPersonalInformationBodyParams);

        Boolean isAsync = getIsAsync();
        // A null or false async flag means a blocking execute() on the current thread, whose
        // result is fed straight into onResponse.
        if (isAsync == null || !isAsync) {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting communication options - ", e);
                // Only IOException is caught here; after logging, onFailure runs and discards the
                // cause.
                onFailure(call, e);
            }
        } else {
            // Returns immediately; Retrofit later calls back into onResponse or onFailure on this
            // object.
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<PostPersonalInformationResponse> call, Response<PostPersonalInformationResponse> response) {
        // Retrofit reports every HTTP response here, error statuses included, and each one is
        // passed on unchanged.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostPersonalInformationResponse> call, Throwable t) {
        // The base class gets an empty PostPersonalInformationResponse instead of the Throwable.
        super.onFailure(new PostPersonalInformationResponse());
    }

    /**
     * The params object is created once per builder and shared with every request it builds, so
     * later setter calls change requests that were already built.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final PostPersonalInformationRequestParams mPostPersonalInformationRequestParams =
                new PostPersonalInformationRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setETag(String etag) {
            mPostPersonalInformationRequestParams.eTag = etag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostPersonalInformationRequestParams.mConsumerId = consumerId;
            return this;
        }

        /**
         * The type is passed through without a null check, so a null replaces a language set
         * earlier.
         */
        public Builder setPreferredLanguage(Type type){
            mPostPersonalInformationRequestParams.mPostPersonalInformationBodyParams.setPreferredLanguage(type);
            return this;
        }

        /**
         * The birthday string is stored exactly as given, with no format check here.
         */
        public Builder setBirthDay(String birthDay){
            mPostPersonalInformationRequestParams.mPostPersonalInformationBodyParams.setBirthDay(birthDay);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostPersonalInformationRequest build() {
            return new PostPersonalInformationRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostPersonalInformationRequestParams);
        }
    }


    private static class PostPersonalInformationRequestParams extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        /**
         * The body is created eagerly, so the builder's setters never meet a null body.
         */
        private PostPersonalInformationBodyParams mPostPersonalInformationBodyParams =
                new PostPersonalInformationBodyParams();

        public PostPersonalInformationRequestParams() {

        }
    }
}
