/*
 * Saves a consumer's room preferences and a preference priority to the profile through
 * postPreferencesToProfile. A Builder fills one PostPreferenesToProfileNetworkParams object with
 * the eTag, the consumer id and a PostSavePreferencesToProfileRequestBodyParams body, then hands
 * it to the request at build(). makeNetworkRequest casts the params back, creates the Retrofit
 * call and either blocks on it or enqueues it with this object as the callback. Each route ends in
 * onResponse or onFailure, which pass the outcome on to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavePreferencesToProfileResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class PostSavePreferencesToProfileRequest extends BaseGatewayRequest implements Callback<PostSavePreferencesToProfileResponse> {
    private static final String TAG = PostSavePreferencesToProfileRequest.class.getSimpleName();

    /**
     * Protected; Builder.build() supplies the params type that makeNetworkRequest casts to.
     */
    protected PostSavePreferencesToProfileRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean useCachedResponse, long cachedResponseExpirationInSeconds, long cachedResponseUpdatePeriod, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, useCachedResponse, cachedResponseExpirationInSeconds, cachedResponseUpdatePeriod, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostSavePreferencesToProfileResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // Params of any other type make this cast throw ClassCastException.
        PostPreferenesToProfileNetworkParams networkParams = (PostPreferenesToProfileNetworkParams)
                getNetworkParams();
        // The body goes first here, then the eTag and the consumer id, the same order as
        // postSaveGuestInfoToProfile.
        Call<PostSavePreferencesToProfileResponse> call = retrofit.create(ConsumersService.class).postPreferencesToProfile(networkParams.bodyParams,networkParams.eTag,networkParams.consumerId);

        Boolean isAsync = getIsAsync();
        // A null or false flag runs the call synchronously on the current thread.
        if (isAsync == null || !isAsync) {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting consumers save prefences to profile method - ", e);
                // Only IOException is caught; it is logged and then turned into an empty failure
                // response by onFailure.
                onFailure(call, e);
            }
        } else {
            // Returns without waiting; Retrofit later calls onResponse or onFailure on this
            // object.
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<PostSavePreferencesToProfileResponse> call, Response<PostSavePreferencesToProfileResponse> response) {
        // Every HTTP response, error statuses included, reaches the base class unchanged.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostSavePreferencesToProfileResponse> call, Throwable t) {
        // The Throwable is dropped in favour of a new, empty PostSavePreferencesToProfileResponse.
        super.onFailure(new PostSavePreferencesToProfileResponse());
    }

    /**
     * The builder's one params object is shared with every request it builds, so setters called
     * after build() affect those requests.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private PostPreferenesToProfileNetworkParams mPostPreferencesToProfileNetworkParams =
                new PostPreferenesToProfileNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        public Builder setETag(String eTag) {
            mPostPreferencesToProfileNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostPreferencesToProfileNetworkParams.consumerId = consumerId;
            return this;
        }

        public Builder setPreferences(List<RoomPreferenceObject> preferences) {
            // The list is passed straight to the body without a null check in this method.
            mPostPreferencesToProfileNetworkParams.bodyParams.setPreferences(preferences);
            return this;
        }

        public Builder setPreferencePriority(Type type) {
            // The priority type is forwarded as given, null included.
            mPostPreferencesToProfileNetworkParams.bodyParams.setPreferencePriority(type);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostSavePreferencesToProfileRequest build() {
            return new PostSavePreferencesToProfileRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostPreferencesToProfileNetworkParams);
        }
    }


    private static class PostPreferenesToProfileNetworkParams extends NetworkParams {
        /**
         * The body is created eagerly, so both body setters in the builder work on a fresh
         * builder.
         */
        private PostSavePreferencesToProfileRequestBodyParams bodyParams = new PostSavePreferencesToProfileRequestBodyParams();
        private String eTag;
        private String consumerId;
    }
}
