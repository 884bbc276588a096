/*
 * Sends an update for an existing payment method through the gateway's payment methods service,
 * passing an eTag, an id and a body of card type and card list. A Builder gathers the shared
 * RequestBuilder options plus these three values, and build hands them to the private constructor.
 * makeNetworkRequest builds the Retrofit call and either enqueues it, with this object as the
 * callback, or runs it on the calling thread. Both paths finish in onResponse or onFailure, which
 * forward to BaseGatewayRequest. The response type is the same one the create request uses.
 */
package com.pelridor.mrt.core.network.services.payment_methods.post.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.payment_methods.PaymentMethodsService;
import com.pelridor.mrt.core.network.services.payment_methods.post.response.PostPaymentMethodsResponse;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardPayload;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

public class PostUpdatePaymentMethodsRequest extends BaseGatewayRequest implements Callback<PostPaymentMethodsResponse> {

    private static final String TAG = PostUpdatePaymentMethodsRequest.class.getSimpleName();

    private PostUpdatePaymentMethodsRequest(final String senderTag,
                                            final NetworkRequest.Priority priority,
                                            final Boolean async,
                                            final Boolean cacheResponse,
                                            final long cacheExpiration,
                                            long updatedCacheExpiration,
                                            final NetworkParams networkParams) {
        super(senderTag, priority, async, cacheResponse, cacheExpiration , updatedCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because only build calls the private constructor, always with this
        // class's own params object.
        PostPaymentMethodsRequestNetworkParams params = (PostPaymentMethodsRequestNetworkParams) getNetworkParams();
        PaymentMethodsService paymentMethodsService = retrofit.create(PaymentMethodsService.class);
        // eTag and id are passed as the first two arguments in that order; each is null unless
        // setETag or setId was called on the Builder.
        Call<PostPaymentMethodsResponse> postPaymentMethodsResponseCall =
                paymentMethodsService.postUpdatePaymentMethods(params.eTag,params.id,params.bodyParams);

        // A null isAsync is treated as false, so the request then blocks.
        Boolean async = getIsAsync();
        // enqueue makes Retrofit call back onResponse or onFailure later, while execute blocks the
        // calling thread, which Android does not allow on the main thread.
        if (async != null && async) {
            // Async network request
            postPaymentMethodsResponseCall.enqueue(this);

        } else {
            // Blocking network request
            try {
                Response<PostPaymentMethodsResponse> postPaymentMethodsResponseResponse =
                        postPaymentMethodsResponseCall.execute();
                // Calling onResponse directly lets the blocking path share the async handler; HTTP
                // error statuses come back as a Response, not an exception.
                onResponse(postPaymentMethodsResponseCall, postPaymentMethodsResponseResponse);
            } catch (IOException exception) {
                // An IOException from execute is logged and sent to onFailure, matching what
                // happens when an async call fails.
                Log2.error(TAG, "makeNetworkRequest: error making post payment methods -", exception);
                onFailure(postPaymentMethodsResponseCall, exception);
            }
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostPaymentMethodsResponse.class;
    }

    @Override
    public void onResponse(Call<PostPaymentMethodsResponse> call, Response<PostPaymentMethodsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostPaymentMethodsResponse> call, Throwable t) {
        // The Throwable is dropped; listeners get a fresh PostPaymentMethodsResponse with a null
        // id.
        super.onFailure(new PostPaymentMethodsResponse());
    }

    /**
     * Wrapper class for all of this particular request's network parameters.
     */
    private static class PostPaymentMethodsRequestNetworkParams extends NetworkParams {
        /**
         * Stays null until setETag is called and is passed to the service unchanged.
         */
        private String eTag;
        private String id;
        /**
         * Built empty in the constructor so the Builder's setType and setCreditCards have an
         * object to write into.
         */
        private PostPaymentMethodsRequestBodyParams bodyParams;

        public PostPaymentMethodsRequestNetworkParams() {
            bodyParams = new PostPaymentMethodsRequestBodyParams();
        }
    }

    /**
     * Builder class to be used to construct PostUpdatePaymentMethodsRequests.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private PostPaymentMethodsRequestNetworkParams mPostPaymentMethodsRequestNetworkParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mPostPaymentMethodsRequestNetworkParams = new PostPaymentMethodsRequestNetworkParams();
        }

        public Builder setETag(String eTag){
            mPostPaymentMethodsRequestNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setId(String id){
            mPostPaymentMethodsRequestNetworkParams.id = id;
            return this;
        }

        /**
         * Swaps in a whole new body and discards any values set earlier by setType or
         * setCreditCards, so call it first. A null argument makes those later setters throw a
         * NullPointerException.
         */
        public Builder addBodyParams(PostPaymentMethodsRequestBodyParams postPaymentMethodsRequestBodyParams){
            mPostPaymentMethodsRequestNetworkParams.bodyParams = postPaymentMethodsRequestBodyParams;
            return this;
        }

        /**
         * Changes the body object that is current at the time of the call.
         */
        public Builder setType(CreditCardType creditCardType) {
            mPostPaymentMethodsRequestNetworkParams.bodyParams.setType(creditCardType);
            return this;
        }

        public Builder setCreditCards(ArrayList<CreditCardPayload> creditCards) {
            // Stores the caller's list itself, so edits made to it later show up in the request
            // body.
            mPostPaymentMethodsRequestNetworkParams.bodyParams.setCreditCards(creditCards);
            return this;
        }

        /**
         * Provide a reference to itself from super so that all setters return Builder and can be chained.
         *
         * @return a reference to itself
         */
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostUpdatePaymentMethodsRequest build() {
            // The Builder's params object is shared with the request rather than copied, so
            // setters called after build still alter it.
            return new PostUpdatePaymentMethodsRequest(
                    this.senderTag,
                    this.priority,
                    this.isAsync,
                    this.cacheResponse,
                    this.cacheExpiration,
                    this.updateCacheExpiration,
                    mPostPaymentMethodsRequestNetworkParams);
        }
    }
}
