/*
 * Posts an OTP request body for a consumer id, with an ETag, through ConsumersService.postOTP. The
 * Retrofit call is typed Void, so onResponse reads only the status and error body. It rebuilds the
 * result as a PostConsumerOTPResponse, the type reported by getNetworkResponseClass, before
 * handing it to BaseGatewayRequest. The Builder fills a private params object, and
 * makeNetworkRequest either enqueues the call with this object as callback or executes it on the
 * calling thread.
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
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerOTPResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

public class PostConsumerOTPRequest extends BaseGatewayRequest implements Callback<Void> {
    private static final String TAG = PostConsumerOTPRequest.class.getSimpleName();

    private PostConsumerOTPRequest(String senderTag,
                                NetworkRequest.Priority priority,
                                Boolean isAsync,
                                Boolean cacheResponse,
                                long cacheExpiration,
                                long updateCacheExpiration,
                                NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit,
                                   final Context context) {
        super.makeNetworkRequest(retrofit, context);
        final ConsumersService service = retrofit.create(ConsumersService.class);
        final Call<Void> call;
        // The cast holds for requests made by Builder.build(), which always passes an
        // OTPRequestNetworkParams.
        final OTPRequestNetworkParams networkparams = (OTPRequestNetworkParams) getNetworkParams();
        call = service.postOTP(networkparams.eTag, networkparams.id, networkparams.bodyParams);

        final Boolean async = getIsAsync();
        // A null flag means synchronous execution, so execute() then blocks the calling thread
        // until the server answers.
        if (async != null && async) {
            call.enqueue(this);
        } else {
            try {
                final Response<Void> response = call.execute();
                // Non-2xx statuses arrive here as a normal Response; only I/O failures go to the
                // catch.
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error making post payment methods -", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumerOTPResponse.class;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            // string() reads the whole error body and closes it, so it is read once here and the
            // text is reused below to build the error response.
            final String responseString = (response.errorBody() != null) ? response.errorBody().string() : null;

            // An error body or an unsuccessful status means failure; report it with an error status of at least 500
            if (StringUtils.isEmpty(responseString) && response.isSuccessful()) {
                // A successful response without an error body is reported as success with an empty
                // PostConsumerOTPResponse.
                super.onResponse(Response.success(new PostConsumerOTPResponse()));
            } else {
                // Retrofit's Response.error rejects codes under 400, so an unsuccessful status
                // such as 302 is reported as 500, while 404 stays 404. defaultString turns a
                // missing error body into an empty string, and the body is created with no media
                // type.
                super.onResponse(Response.error((response.code() < 400 ? 500 : response.code()), ResponseBody.create(null, StringUtils.defaultString(responseString))));
            }
        } catch (Exception ex) {
            // Any exception raised while reading the error body or building the response,
            // including an IOException from string(), is reported as a plain failure with an empty
            // response.
            super.onFailure(new PostConsumerOTPResponse());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // The Throwable is not passed on; only an empty PostConsumerOTPResponse reaches the base
        // class.
        super.onFailure(new PostConsumerOTPResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Created in the constructor and passed by reference to build(), so the built request
         * shares this params object with the Builder.
         */
        private OTPRequestNetworkParams mOTPRequestNetworkParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            this.mOTPRequestNetworkParams = new OTPRequestNetworkParams();
        }

        public Builder setETag(String eTag) {
            mOTPRequestNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setId(String Id) {
            mOTPRequestNetworkParams.id = Id;
            return this;
        }

        /**
         * Overwrites the default empty body created by OTPRequestNetworkParams.
         */
        public Builder addBodyParams(PostConsumerOTPRequestBodyParams  paymentMethodParams){
            mOTPRequestNetworkParams.bodyParams = paymentMethodParams;
            return this;
        }
        @Override
        protected PostConsumerOTPRequest.Builder getThis() {
            return this;
        }

        @Override
        public PostConsumerOTPRequest build() {
            return new PostConsumerOTPRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mOTPRequestNetworkParams);
        }
    }

    private static class OTPRequestNetworkParams extends NetworkParams {
        private String eTag;
        private String id;
        private PostConsumerOTPRequestBodyParams bodyParams;

        public OTPRequestNetworkParams() {
            // Default body, so postOTP receives a non-null body unless addBodyParams(null) is
            // called.
            bodyParams = new PostConsumerOTPRequestBodyParams();
        }
    }
}
