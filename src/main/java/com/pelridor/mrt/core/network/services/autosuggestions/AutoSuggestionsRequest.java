/*
 * Sends a suggestions POST to the gateway and hands the outcome to BaseGatewayRequest's response
 * handling. Builder stores an AutoSuggestionsBodyParams in private network params, build passes
 * them to the constructor, and makeNetworkRequest reads them back to create the Retrofit call. The
 * call runs either on Retrofit's queue or blocking on the current thread, and both paths end in
 * onResponse or onFailure.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class AutoSuggestionsRequest extends BaseGatewayRequest implements Callback<AutoSuggestionsResponse> {

	private final static String TAG = AutoSuggestionsRequest.class.getSimpleName();


	private AutoSuggestionsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse,
	                               long cacheExpiration, long updateCacheExpiration,
	                               SuggestionsNetworkParams networkParams) {

		super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);

	}

	@Override
	public Class getNetworkResponseClass() {
		return AutoSuggestionsResponse.class;
	}


	@Override
	public void makeNetworkRequest(Retrofit retrofit, Context context) {
		super.makeNetworkRequest(retrofit, context);
		// Holds only for params supplied by Builder, which is the sole way this private
		// constructor is reached.
		SuggestionsNetworkParams suggestionsNetworkParams = (SuggestionsNetworkParams) getNetworkParams();

		final Call<AutoSuggestionsResponse> call =
						retrofit.create(AutoSuggestionServices.class)
						        .getAutoSuggestions(suggestionsNetworkParams.bodyParams);
		Boolean isAsync = getIsAsync();
		// A null isAsync is treated as false, so the request runs synchronously.
		if (isAsync != null && isAsync) {
			call.enqueue(this);
		} else {
			try {
				// Blocks the calling thread; any HTTP reply, including an error status, comes back
				// here as a Response rather than an exception.
				Response<AutoSuggestionsResponse> response = call.execute();
				onResponse(call, response);
			} catch (IOException e) {
				Log2.error(TAG, "makeNetworkRequest: error getting Auto Suggestions - ", e);
				// Only IOException is caught; other runtime exceptions from execute propagate to
				// the caller.
				onFailure(call, e);
			}

		}
	}

	@Override
	public void onResponse(Call<AutoSuggestionsResponse> call, Response<AutoSuggestionsResponse> response) {
		super.onResponse(response);
	}

	@Override
	public void onFailure(Call<AutoSuggestionsResponse> call, Throwable t) {
		// The Throwable is not passed on; listeners get an empty AutoSuggestionsResponse.
		super.onFailure(new AutoSuggestionsResponse());
	}

	private static class SuggestionsNetworkParams extends NetworkParams {
		private AutoSuggestionsBodyParams bodyParams;

		public SuggestionsNetworkParams() {
			// Gives a default empty body, so a request built without addPropertyBody still posts a
			// body with no queries.
			bodyParams = new AutoSuggestionsBodyParams();
		}
	}

	public static class Builder extends RequestBuilder<Builder> {
		private final SuggestionsNetworkParams mSuggestionsNetworkParams;

		public Builder(NetworkResponseListener responseListener) {
			super(responseListener);
			mSuggestionsNetworkParams = new SuggestionsNetworkParams();
		}

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public AutoSuggestionsRequest build() {
			return new AutoSuggestionsRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse,
					this.cacheExpiration, this.updateCacheExpiration,
					mSuggestionsNetworkParams);
		}

		public Builder addPropertyBody(AutoSuggestionsBodyParams params) {
			// A null argument is ignored and the current body is kept.
			if (params != null)
				mSuggestionsNetworkParams.bodyParams = params;
			return this;
		}
	}

}
