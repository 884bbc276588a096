/*
 * Deletes one of a consumer's payment methods through ConsumersService.deleteCard, sending an eTag
 * along with the consumer and payment method ids. Builder fills a private
 * PaymentMethodRequestParams that build passes unchanged to the constructor. makeNetworkRequest
 * reads the three values back and runs the call either enqueued with this object as callback or
 * synchronously. Both outcomes are routed into onResponse and onFailure, which forward to
 * BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersPaymentMethodDeleteResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PaymentMethodDeleteRequest extends BaseGatewayRequest implements Callback<ConsumersPaymentMethodDeleteResponse> {

	private final static String TAG = PaymentMethodRequest.class.getSimpleName();

	/**
	 * The parameter is typed as the nested params class, so the later cast in makeNetworkRequest
	 * holds as long as getNetworkParams returns the object given here.
	 */
	protected PaymentMethodDeleteRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpirationInMillis, long updateCacheExpirationInMillis, PaymentMethodRequestParams requestParams) {
		super(senderTag, priority, isAsync, cacheResponse, cacheExpirationInMillis, updateCacheExpirationInMillis, requestParams);
	}

	@Override
	public Class getNetworkResponseClass() {
		return ConsumersPaymentMethodDeleteResponse.class;
	}

	@Override
	public void makeNetworkRequest(Retrofit retrofit, Context context) {
		super.makeNetworkRequest(retrofit, context);

		PaymentMethodRequestParams params = (PaymentMethodRequestParams) getNetworkParams();

		// Arguments go in the order eTag, consumerId, paymentMethodId, and any value never set on
		// the Builder is passed as null.
		final Call<ConsumersPaymentMethodDeleteResponse> deletePaymentCardCall = retrofit
				.create(ConsumersService.class)
				.deleteCard(params.eTag,
							params.consumerId,
							params.paymentMethodId);

		Boolean async = getIsAsync();

		// A null or false isAsync makes the delete run synchronously on the caller's thread; only
		// a non-null true hands it to Retrofit's enqueue.
		if (async != null && async) {
			deletePaymentCardCall.enqueue(this);
		} else {
			try {
				Response response = deletePaymentCardCall.execute();
				onResponse(deletePaymentCardCall, response);
			} catch (IOException e) {
				Log2.error(TAG, "makeNetworkRequest: error getting Payment Method- ", e);
				onFailure(deletePaymentCardCall, e);
			}
		}
	}

	@Override
	public void onResponse(Call<ConsumersPaymentMethodDeleteResponse> call, Response<ConsumersPaymentMethodDeleteResponse> response) {
		super.onResponse(response);
	}

	@Override
	public void onFailure(Call<ConsumersPaymentMethodDeleteResponse> call, Throwable t) {
		// The Throwable is discarded; the base class only receives a new, empty
		// ConsumersPaymentMethodDeleteResponse.
		super.onFailure(new ConsumersPaymentMethodDeleteResponse());
	}

	private static class PaymentMethodRequestParams extends NetworkParams {
		private String eTag;
		private String consumerId;
		private String paymentMethodId;
	}

	//********************************************* Builder ********************************************************************

	public static class Builder extends RequestBuilder<Builder> {

		/**
		 * Created once per Builder and passed by reference in build, so setters called after build
		 * change requests already built from this Builder.
		 */
		private PaymentMethodRequestParams paymentMethodRequestParams;

		public Builder(NetworkResponseListener listener) {
			super(listener);
			paymentMethodRequestParams = new PaymentMethodRequestParams();
		}

		public Builder setETag(String eTag) {
			paymentMethodRequestParams.eTag = eTag;
			return this;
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
		public PaymentMethodDeleteRequest build() {
			return new PaymentMethodDeleteRequest(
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
