/*
 * Enrolls a consumer in one or more promotions through enrollPromotions, a call that parses no
 * response body. A Builder collects the consumer id and the promotion ids into one params object,
 * which it hands over at build(). makeNetworkRequest runs the call synchronously or
 * asynchronously. onResponse then turns the raw Response<Void> into either a success carrying a
 * fresh PostPromotionsResponse or an error response carrying the status and the error text, so the
 * base class sees the type that getNetworkResponseClass reports.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostPromotionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

public class PostPromotionsRequest extends BaseGatewayRequest implements Callback<Void> {
    private static final String TAG = PostPromotionsRequest.class.getSimpleName();

    protected PostPromotionsRequest(String senderTag, NetworkRequest.Priority priority,
                                    Boolean isAsync, Boolean useCachedResponse, long cachedResponseExpirationInSeconds,
                                    long cachedResponseUpdatePeriod, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, useCachedResponse, cachedResponseExpirationInSeconds,
                cachedResponseUpdatePeriod, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostPromotionsResponse.class;
    }


    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        PostPromotionsRequestNetworkParams networkParams =
                (PostPromotionsRequestNetworkParams) getNetworkParams();
        // With Call<Void> no body is parsed, and the outcome is judged from the status code and
        // the error body alone.
        Call<Void> call = retrofit.create(ConsumersService.class).enrollPromotions(networkParams.consumerId,
                networkParams.bodyParams);

        Boolean isAsync = getIsAsync();
        // A null or false flag runs the call blocking on this thread; otherwise it is enqueued.
        if (isAsync == null || !isAsync) {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error in post promotions", e);
                // Only IOException is caught; onFailure then reports an empty
                // PostPromotionsResponse.
                onFailure(call, e);
            }
        } else {
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            String errorBody = null;
            // string() reads the error stream to its end, so the error body is read once here and
            // the text is kept for the checks below.
            if(response.errorBody() != null) errorBody = response.errorBody().string();

            // Success requires a successful status code and an empty error body.
            if (response.isSuccessful() && StringUtils.isEmpty(errorBody)) {
                super.onResponse(Response.success( new PostPromotionsResponse()));
            } else {
                // Retrofit's Response.error rejects codes below 400, so a failed response with a
                // lower status, for example 304, is reported as 500, while a 404 stays 404.
                int code = (response.code() < 400) ? 500 :  response.code();
                // The body is created with no media type, and a missing error body becomes "", so
                // the error response always carries a body.
                ResponseBody body = ResponseBody.create(null, StringUtils.defaultString(errorBody));
                super.onResponse(Response.error(code, body));
            }
        } catch (Exception ignored) {
            // Any exception from reading the error body or building the response, such as an
            // IOException from string(), ends as a failure carrying an empty
            // PostPromotionsResponse.
            super.onFailure(new PostPromotionsResponse());
        }
    }

    @Override
   public void onFailure(Call<Void> call, Throwable t) {
        super.onFailure(new PostPromotionsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        private PostPromotionsRequestNetworkParams mPostPromotionsRequestNetworkParams =
                new PostPromotionsRequestNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        public Builder setConsumerId(String consumerId) {
            mPostPromotionsRequestNetworkParams.consumerId = consumerId;
            return this;
        }

        /**
         * Each call appends one id to the body; duplicates are not filtered, and the body keeps
         * the order of the calls.
         */
        public Builder addPromotionId(String promotionId) {
            mPostPromotionsRequestNetworkParams.bodyParams.addPromotionId(promotionId);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostPromotionsRequest build() {
            return new PostPromotionsRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mPostPromotionsRequestNetworkParams);
        }
    }

    /**
     * consumerId is public, while bodyParams is private but reachable from the outer class. The
     * body is created eagerly, so addPromotionId works on a fresh builder.
     */
    private static class PostPromotionsRequestNetworkParams extends NetworkParams {
        public String consumerId;
        private PostPromotionsRequestBodyParams bodyParams = new PostPromotionsRequestBodyParams();
    }
}
