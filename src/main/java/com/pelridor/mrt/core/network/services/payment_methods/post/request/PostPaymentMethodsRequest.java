/*
 * Sends a POST that creates payment methods through the gateway's payment methods service. A
 * Builder collects the shared RequestBuilder options plus a body holding a card type and a list of
 * card payloads, and build hands both to the private constructor. makeNetworkRequest creates the
 * Retrofit call and either enqueues it, with this object as the callback, or runs it on the
 * calling thread. Both paths end in onResponse or onFailure, which pass the result on to
 * BaseGatewayRequest.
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

public class PostPaymentMethodsRequest extends BaseGatewayRequest implements Callback<PostPaymentMethodsResponse> {

    private static final String TAG = PostPaymentMethodsRequest.class.getSimpleName();

    private PostPaymentMethodsRequest(final String senderTag,
                                      final NetworkRequest.Priority priority,
                                      final Boolean async,
                                      final Boolean cacheResponse,
                                      final long cacheExpiration,
                                      long updatedCacheExpiration,
                                      final NetworkParams networkParams) {
        super(senderTag, priority, async, cacheResponse, cacheExpiration , updatedCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostPaymentMethodsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because the constructor is private and only build calls it, always
        // passing this class's own params object.
        PostPaymentMethodsRequestNetworkParams params = (PostPaymentMethodsRequestNetworkParams) getNetworkParams();
        PaymentMethodsService paymentMethodsService = retrofit.create(PaymentMethodsService.class);
        Call<PostPaymentMethodsResponse> postPaymentMethodsResponseCall =
                paymentMethodsService.postPaymentMethods(params.bodyParams);

        // isAsync is a Boolean, so null is treated like false and the request blocks.
        Boolean async = getIsAsync();
        // With enqueue, Retrofit later calls onResponse or onFailure on this object; with execute,
        // the caller's thread waits for the network, which Android does not allow on the main
        // thread.
        if (async != null && async) {
            // Async network request
            postPaymentMethodsResponseCall.enqueue(this);

        } else {
            // Blocking network request
            try {
                Response<PostPaymentMethodsResponse> postPaymentMethodsResponseResponse =
                        postPaymentMethodsResponseCall.execute();
                // onResponse is called directly here so the blocking path ends in the same handler
                // as the async one; an HTTP error status still arrives as a Response, not as an
                // exception.
                onResponse(postPaymentMethodsResponseCall, postPaymentMethodsResponseResponse);
            } catch (IOException exception) {
                // An IOException from execute, such as a failed connection, is logged and routed
                // to onFailure, the same end point as an async failure.
                Log2.error(TAG, "makeNetworkRequest: error making post payment methods -", exception);
                onFailure(postPaymentMethodsResponseCall, exception);
            }
        }
    }

    @Override
    public void onResponse(Call<PostPaymentMethodsResponse> call, Response<PostPaymentMethodsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostPaymentMethodsResponse> call, Throwable t) {
        // The Throwable is not passed on; listeners receive a new PostPaymentMethodsResponse whose
        // id is null.
        super.onFailure(new PostPaymentMethodsResponse());
    }

    /**
     * Wrapper class for all of this particular request's network parameters.
     */
    private static class PostPaymentMethodsRequestNetworkParams extends NetworkParams {
        /**
         * Created empty in the constructor so that setType and setCreditCards on the Builder can
         * write into it without addBodyParams being called first.
         */
        private PostPaymentMethodsRequestBodyParams bodyParams;

        public PostPaymentMethodsRequestNetworkParams() {
            bodyParams = new PostPaymentMethodsRequestBodyParams();
        }
    }

    /**
     * Builder class to be used to construct PostPaymentMethodsRequests.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private PostPaymentMethodsRequestNetworkParams mPostPaymentMethodsRequestNetworkParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mPostPaymentMethodsRequestNetworkParams = new PostPaymentMethodsRequestNetworkParams();
        }

        /**
         * Replaces the whole body, so values set earlier through setType or setCreditCards are
         * lost; call this before those setters. Passing null makes any later setType or
         * setCreditCards throw a NullPointerException.
         */
        public Builder addBodyParams(PostPaymentMethodsRequestBodyParams postPaymentMethodsRequestBodyParams){
            mPostPaymentMethodsRequestNetworkParams.bodyParams = postPaymentMethodsRequestBodyParams;
            return this;
        }

        /**
         * Writes into whichever body object is current, including one supplied by addBodyParams.
         */
        public Builder setType(CreditCardType creditCardType) {
            mPostPaymentMethodsRequestNetworkParams.bodyParams.setType(creditCardType);
            return this;
        }

        /**
         * Stores the caller's list reference, not a copy, so later changes to that list appear in
         * the body.
         */
        public Builder setCreditCards(ArrayList<CreditCardPayload> creditCards) {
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
        public PostPaymentMethodsRequest build() {
            // Passes the Builder's own params object rather than a copy, so setters called after
            // build still change the built request's body.
            return new PostPaymentMethodsRequest(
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
