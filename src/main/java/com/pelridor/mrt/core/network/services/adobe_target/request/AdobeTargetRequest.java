/*
 * Fetches a named Adobe Target content string through the Target SDK rather than a Retrofit
 * service, and reports it through the NetworkRequest response path. Builder collects a name, a
 * marsha code and a customer id into private params. makeNetworkRequest merges those params into a
 * copy of the default tracking params and calls Target.loadRequest. The SDK then calls back
 * call(String), which wraps non-empty content in an AdobeTargetResponse or reports a failure with
 * an empty one.
 */
package com.pelridor.mrt.core.network.services.adobe_target.request;

import android.content.Context;

import com.adobe.mobile.Target;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.util.AdobeAnalyticsHelper;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Inject;

import java.util.HashMap;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class AdobeTargetRequest extends NetworkRequest<AdobeTargetResponse> implements Target.TargetCallback<String> {
	private static final String MARSHA_CODE = "marsha";
	private static final String CUSTOMER_ID = "custId";

	@Inject
	GsonConverterFactory mGsonConverterFactory;

	protected AdobeTargetRequest(String senderTag, Priority priority, Boolean isAsync, Boolean cacheResponse,
	                             long cacheExpiration, long updateCacheExpiration,
	                             NetworkParams networkParams) {
		super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
				networkParams);
		// Fills mGsonConverterFactory during construction, so getResponseConverterFactory returns
		// the injected factory.
		MainApplication.getInstance().getMainComponent().inject(this);
	}

	/**
	 * Returns null because the content is loaded by Target.loadRequest, not through a Retrofit
	 * service on a base URL.
	 */
	@Override
	public String getServicesBaseUrl() {
		return null;
	}

	@Override
	public List<Interceptor> getRequestInterceptors() {
		return null;
	}

	@Override
	public Authenticator getAuthenticator() {
		return null;
	}

	@Override
	public Converter.Factory getResponseConverterFactory() {
		return mGsonConverterFactory;
	}

	@Override
	public Class<AdobeTargetResponse> getNetworkResponseClass() {
		return AdobeTargetResponse.class;
	}

	@Override
	public void makeNetworkRequest(Retrofit retrofit, Context context) {
		super.makeNetworkRequest(retrofit, context);
		// Safe only for params built by Builder; any other NetworkParams type throws
		// ClassCastException here.
		AdobeTargetRequestParams adobeTargetParams = (AdobeTargetRequestParams) getNetworkParams();

		// Copying the default tracking params keeps the puts below out of the shared map; values
		// may be null when the builder setters were skipped or given empty input.
		HashMap params = new HashMap<>(AdobeAnalyticsHelper.DEFAULT_TRACKING_PARAMS);
		params.put(MARSHA_CODE, adobeTargetParams.marshaCode);
		params.put(CUSTOMER_ID, adobeTargetParams.customerId);

		// Passing this registers call(String) as the callback for the loaded content.
		Target.loadRequest(Target.createRequest(adobeTargetParams.name, null, params), this);
	}

	/**
	 * A null or empty string counts as failure; for example, "" goes to onFailure and "banner"
	 * becomes the response value.
	 */
	@Override
	public void call(String s) {
		if (StringUtils.isNotEmpty(s))
			onResponse(s);
		else onFailure();
	}

	public void onResponse(String s) {
		AdobeTargetResponse response = new AdobeTargetResponse();
		response.setValue(s);
		super.onResponse(Response.success(response));
	}

	public void onFailure() {
		super.onFailure(new AdobeTargetResponse());
	}

	private static class AdobeTargetRequestParams extends NetworkParams {
		private String name;
		private String marshaCode;
		private String customerId;

		public AdobeTargetRequestParams() {
		}
	}

	public static class Builder extends RequestBuilder<Builder> {

		private final AdobeTargetRequestParams mAdobeTargetRequestParams;

		public Builder(NetworkResponseListener responseListener) {
			super(responseListener);
			mAdobeTargetRequestParams = new AdobeTargetRequestParams();
		}

		@Override
		protected Builder getThis() {
			return this;
		}

		/**
		 * Null or empty input is ignored, so the field keeps its earlier value, which starts as
		 * null.
		 */
		public Builder setName(String name) {
			if (StringUtils.isNotEmpty(name))
				mAdobeTargetRequestParams.name = name;
			return this;
		}

		public Builder setMarshaCode(String marshaCode) {
			if (StringUtils.isNotEmpty(marshaCode))
				mAdobeTargetRequestParams.marshaCode = marshaCode;
			return this;
		}

		public Builder setCustomerID(String id) {
			if (StringUtils.isNotEmpty(id))
				mAdobeTargetRequestParams.customerId = id;
			return this;
		}

		@Override
		public AdobeTargetRequest build() {
			return new AdobeTargetRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse,
					this.cacheExpiration, this.updateCacheExpiration,
					mAdobeTargetRequestParams);
		}
	}
}
