/*
 * Fetches a single payment method of a consumer through ConsumersService.getPaymentMethod. Builder
 * collects the consumer id and payment method id into a private PaymentMethodRequestParams, which
 * build hands to the constructor. makeNetworkRequest reads both ids back, then enqueues the
 * Retrofit call with this object as callback or executes it on the calling thread. Success and
 * failure both end in onResponse and onFailure, which pass on to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.response.PaymentMethodResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PaymentMethodRequest extends BaseGatewayRequest implements Callback<PaymentMethodResponse> {

	private final static String TAG = PaymentMethodRequest.class.getSimpleName();

	protected PaymentMethodRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpirationInMillis, long updateCacheExpirationInMillis, PaymentMethodRequestParams requestParams) {
		super(senderTag, priority, isAsync, cacheResponse, cacheExpirationInMillis, updateCacheExpirationInMillis, requestParams);
	}

	@Override
	public Class getNetworkResponseClass() {
		return PaymentMethodResponse.class;
	}

	@Override
	public void makeNetworkRequest(Retrofit retrofit, Context context) {
		super.makeNetworkRequest(retrofit, context);

		// The constructor accepts only this nested type, so the cast holds as long as
		// getNetworkParams returns the object given to it.
		PaymentMethodRequestParams params = (PaymentMethodRequestParams) getNetworkParams();

		final Call<PaymentMethodResponse> getPaymentMethodCall = retrofit
				.create(ConsumersService.class)
				.getPaymentMethod(params.consumerId,
						params.paymentMethodId);

		Boolean async = getIsAsync();

		// A null isAsync counts as false: the call then blocks the current thread in execute until
		// a response arrives or an IOException is thrown.
		if (async != null && async) {
			getPaymentMethodCall.enqueue(this);
		} else {
			try {
				Response response = getPaymentMethodCall.execute();
				onResponse(getPaymentMethodCall, response);
			} catch (IOException e) {
				// An IOException from execute is logged and forwarded to onFailure, the same
				// handler an enqueued failure reaches.
				Log2.error(TAG, "makeNetworkRequest: error getting Payment Method- ", e);
				onFailure(getPaymentMethodCall, e);
			}
		}
	}

	@Override
	public void onResponse(Call<PaymentMethodResponse> call, Response<PaymentMethodResponse> response) {
		super.onResponse(response);
	}

	@Override
	public void onFailure(Call<PaymentMethodResponse> call, Throwable t) {
		// The Throwable is dropped; the base class gets a freshly constructed, empty
		// PaymentMethodResponse instead.
		super.onFailure(new PaymentMethodResponse());
	}


	private static class PaymentMethodRequestParams extends NetworkParams {
		private String consumerId;
		private String paymentMethodId;
	}

	//********************************************* Builder ********************************************************************

	public static class Builder extends RequestBuilder<Builder> {

		/**
		 * Shared by every request this Builder builds, since build passes the reference rather
		 * than a copy.
		 */
		private PaymentMethodRequestParams paymentMethodRequestParams;

		public Builder(NetworkResponseListener listener) {
			super(listener);
			paymentMethodRequestParams = new PaymentMethodRequestParams();
		}

		public Builder setConsumerId(String consumerId) {
			paymentMethodRequestParams.consumerId = consumerId;
			return this;
		}

		public Builder setPaymentMethodId(String paymentMethodId) {
			paymentMethodRequestParams.paymentMethodId = paymentMethodId;
			return this;
		}


		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public PaymentMethodRequest build() {
			return new PaymentMethodRequest(
					senderTag,
					priority,
					isAsync,
					cacheResponse,
					cacheExpiration,
					updateCacheExpiration,
					paymentMethodRequestParams);
		}
	}
}
