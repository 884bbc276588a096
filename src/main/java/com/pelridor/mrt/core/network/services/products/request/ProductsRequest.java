/*
 * Fetches hotel products in one of two ways. The first is a single POST through the Retrofit
 * products service. The second is taken when the request is flagged Valhalla and the kill switch
 * check passes: it sends several async sub-requests and merges their responses into one
 * ProductsResponse. Either way, the result reaches the base class through super.onResponse, and
 * failures deliver an empty ProductsResponse through onFailure. In the Valhalla path, this
 * instance is the callback for every sub-request and keeps each response in a field until
 * hasAllSPGResponses allows the merge. The Builder fills a private params object that the
 * constructor hands to the base class before injecting dependencies.
 */
package com.pelridor.mrt.core.network.services.products.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.ProductsMerger;
import com.pelridor.mrt.core.network.services.products.ProductsService;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.spg.property.request.SPGPropertyRequest;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest;
import com.pelridor.mrt.core.network.services.spg.rates.response.SPGRatesResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ProgramCodeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

/**
 * Two callback roles: NetworkResponseCallback receives the Valhalla sub-responses, and Retrofit's
 * Callback receives the direct products call.
 */
public class ProductsRequest extends BaseGatewayRequest
   implements NetworkRequest.NetworkResponseCallback, Callback<ProductsResponse> {

	// Include parameter values
	public static final String INCLUDE_BASIC_INFORMATION = "products.basic-information";
	public static final String INCLUDE_ATTRIBUTES = "products.attributes";
	public static final String INCLUDE_AVAILABLE_ADD_ONS = "products.available-add-ons";
	public static final String INCLUDE_AVAILABILITY_ATTRIBUTES = "products.availability-attributes";
	public static final String INCLUDE_RATES = "products.rates";
	public static final String INCLUDE_RATE_DETAILS = "products.rate-details";
	public static final String INCLUDE_ACCEPTED_PAYMENT_METHODS = "products.accepted-payment-methods";
	public static final String INCLUDE_TERMS_AND_CONDITIONS = "products.terms-and-conditions";
	/**
	 * INCLUDE_NOTICES is also the first entry of INCLUDES_EPIC, so asking for it makes the
	 * Valhalla flow fetch property config and then a PropertyResponse.
	 */
	public static final String INCLUDE_NOTICES = "properties.notices";

	private static final String TAG = ProductsRequest.class.getSimpleName();
	/**
	 * Include values that trigger the property config lookup when found, case-insensitively, in
	 * the include string; the entries found there are also the only includes forwarded to the
	 * follow-up PropertyRequest.
	 */
	private static final String[] INCLUDES_EPIC = { INCLUDE_NOTICES,
   	"properties.accepted-payment-methods" };
	/**
	 * Sub-responses collected by onNetworkResponse; they stay on this instance, and the merge runs
	 * once hasAllSPGResponses finds the needed ones non-null.
	 */
	private SPGRatesResponse mSPGRatesResponse;
	private SPGPropertyResponse mSPGPropertyResponse;
	private PropertyResponse mPropertyResponse;
	/**
	 * Set when a property config request is sent, and reset to false when the config has no
	 * Valhalla property, so the merge stops waiting for mPropertyResponse.
	 */
	private boolean mRequiresPropertyResponse;
	/**
	 * Rate type read from the body in makeValhallaRequest and used later by getSPGRatesRequest to
	 * pick rate preferences.
	 */
	private String mRateType;
	/**
	 * Rate preference from getSPGRatesRequest, kept without the default "RC:" pair, and passed to
	 * ProductsMerger.
	 */
	private String mValhallaRateType;
	/**
	 * Set on both success and failure of the rate collection request; getSPGRatesRequest reads its
	 * rate preference.
	 */
	private RateCollectionsResponse mRateCollectionsResponse;
	/**
	 * Injected fields are filled by the inject call in the constructor and are null until then.
	 */
	@Inject
	KillSwitchTierStore mMaintenanceTierManager;

	@Inject
	AuthTokenStore mAuthManager;

	@Inject
	CacheManager mCacheManager;

	@Inject
	RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

	@Inject
	LoyaltyInfoInterceptor mLoyaltyOutageXMemberInfoInterceptor;


	/**
	 * Private, so instances come only from Builder.build; injection runs after super, so the
	 * injected fields cannot be used during the base constructor.
	 */
	private ProductsRequest(String context, NetworkRequest.Priority priority, Boolean isAsync,
	                        Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration,
	                        ProductsRequestNetworkParams networkParams) {
		super(context, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
		MainApplication.getInstance().getMainComponent().inject(this);
	}

	@Override
	public Class getNetworkResponseClass() {
		return ProductsResponse.class;
	}

	@Override
	public List<Interceptor> getRequestInterceptors() {
		// The two loyalty interceptors are appended after whatever interceptors the base class
		// returns.
		List<Interceptor> interceptors = super.getRequestInterceptors();
		interceptors.add(mLoyaltyOutageBearerInterceptor);
		interceptors.add(mLoyaltyOutageXMemberInfoInterceptor);
		return interceptors;
	}

	@Override
	public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
		super.makeNetworkRequest(retrofit, appContext);

		// The cast holds because Builder.build always passes a ProductsRequestNetworkParams.
		ProductsRequestNetworkParams productsRequestNetworkParams = (ProductsRequestNetworkParams) getNetworkParams();
		ProductsRequestBodyParams bodyParams = productsRequestNetworkParams.bodyParams;

		// The Valhalla flow needs both the kill switch check and the builder flag; otherwise the
		// direct POST below is used.
		if (isValhallaKillSwitchOff() && productsRequestNetworkParams.isValhalla) {

			makeValhallaRequest(productsRequestNetworkParams, bodyParams);

		} else {
			// While the "Rewards" tier is present, setConsumerId(null) removes the consumer query
			// from the body and adds nothing in its place.
			if (mMaintenanceTierManager.containsTier("Rewards")) {
				productsRequestNetworkParams.bodyParams.setConsumerId(null);
			}

			Call<ProductsResponse> productsCall = retrofit.create(ProductsService
					.class).postProducts(productsRequestNetworkParams.include,
					productsRequestNetworkParams.offset, productsRequestNetworkParams.bodyParams);
			Boolean isAsync = getIsAsync();
			// A null isAsync counts as synchronous.
			if (isAsync != null && isAsync) {
				// Asynchronous network request
				productsCall.enqueue(this);
			} else {
				// Synchronous network requests
				try {
					Response<ProductsResponse> productsResponse = productsCall.execute();
					// The synchronous path goes through the same onResponse and onFailure as the
					// async callback, so the listener sees results the same way.
					this.onResponse(productsCall, productsResponse);

				} catch (IOException e) {
					Log2.error(TAG, "makeNetworkRequest: error getting Products - ", e);
					this.onFailure(productsCall, e);
				}
			}
		}
	}

	/**
	 * This is the "Valhalla" network request flow. It queues the property config request (when notices or
	 * payment methods are included), the SPG property request and a rate request, then starts them.
	 *
	 * @param productsRequestNetworkParams this is the customized params for this endpoint that will set up
	 *                                     how this request flow will be performed.
	 * @param bodyParams                   the body params holding the property code and the rate type
	 */
	private void makeValhallaRequest(ProductsRequestNetworkParams productsRequestNetworkParams, ProductsRequestBodyParams bodyParams) {

		//get the marsha code
		final String marshaCode = bodyParams.getPropertyMarshaCode();
		//Make property config request
		for (String includes : INCLUDES_EPIC) {
			// Substring match ignoring case: "products.rates,properties.notices" matches the first
			// entry; a null include string matches nothing.
			if (StringUtils.containsIgnoreCase(productsRequestNetworkParams.include, includes)) {
				mRequiresPropertyResponse = true;
				//yes there is a call that requires getting the marsha codes from using property
				SPGPropertyConfigRequest request =
					new SPGPropertyConfigRequest.Builder(null)
						.setValhallaCodes(Collections.singletonList(marshaCode))
						.setIsAsync(true)
						.setCacheResponse(true)
						.setCacheExpiration(-1L)
						.build();

				request.setNetworkResponseCallback(this);
				NetworkUtils.isRequestValid(request);
				// Only one property config request is sent, even when both entries match.
				break;
			}
		}

		//Make property request
		SPGPropertyRequest spgPropertyRequest = new SPGPropertyRequest.Builder(null)
			.setHotelCode(marshaCode)
			.setFilterParams(new CommaSeparatedList.IncludeParamsBuilder()
				.add("hotelcode")
				.add("roomclasses")
				.add("attributes")
				.add("paymentmethods").build()
			)
			.setIsAsync(true)
			.setCacheResponse(getCacheResponse())
			.setCacheExpiration(86400000L)
			.build();

		spgPropertyRequest.setNetworkResponseCallback(this);
		NetworkUtils.isRequestValid(spgPropertyRequest);

		// getRateType returns "" when no cluster type exists, which the isEmpty check below treats
		// like no rate type.
		mRateType = bodyParams.getRateType();
		// Empty or one of the four listed codes goes straight to SPG rates; any other type first
		// fetches the rate collection, whose response then starts SPG rates in onNetworkResponse.
		if (StringUtils.isEmpty(mRateType) ||
			StringUtils.equalsIgnoreCase(mRateType, "AAA") ||
			StringUtils.equalsIgnoreCase(mRateType, "S9R") ||
			StringUtils.equalsIgnoreCase(mRateType, "GOV") ||
			StringUtils.equalsIgnoreCase(mRateType, "MRW")) {

			SPGRatesRequest spgRatesRequest = getSPGRatesRequest();
			spgRatesRequest.setNetworkResponseCallback(this);
			NetworkUtils.isRequestValid(spgRatesRequest);
		} else {

			//Make rates request
			final RateCollectionRequest rateCollectionRequest =
				new RateCollectionRequest.Builder(null)
					.setRateTypeId(mRateType)
					.setIsAsync(true)
					.setCacheResponse(true)
					.setCacheExpiration(-1L)
					.build();

			rateCollectionRequest.setNetworkResponseCallback(this);
			NetworkUtils.isRequestValid(rateCollectionRequest);
		}

		// One start after all requests are handed over; follow-up requests made in
		// onNetworkResponse call start again.
		NetworkUtils.start(getAppContext());
	}


	@Override
	public void onResponse(Call<ProductsResponse> call,
	                       Response<ProductsResponse> response) {
		super.onResponse(response);
	}

	@Override
	public void onFailure(Call<ProductsResponse> call, Throwable t) {
		// Return an empty response
		this.onFailure(new ProductsResponse());
	}

	/**
	 * Collects the responses of the Valhalla request flow and merges them into a products response
	 * once all required responses have arrived.
	 *
	 * @param networkResponse the response that has come back from a built request
	 */
	@Override
	public void onNetworkResponse(NetworkResponse networkResponse) {

		if (networkResponse.isHttpStatusCodeSuccess()) {
			if (networkResponse instanceof SPGPropertyConfigResponse) {

				SPGPropertyConfigResponse spgPropertyConfigResponse = (SPGPropertyConfigResponse) networkResponse;
				ProductsRequestNetworkParams networkParams = (ProductsRequestNetworkParams) getNetworkParams();
				//noinspection ConstantConditions
				final Property dataProperty = spgPropertyConfigResponse.getValhallaProperty(networkParams.bodyParams.getPropertyMarshaCode());
				if (dataProperty != null) {

					// For include "products.rates,properties.notices", this list becomes just
					// ["properties.notices"].
					final List<String> marshaIncludes = new ArrayList<>();
					for (String includes : INCLUDES_EPIC) {
						if (StringUtils.containsIgnoreCase(networkParams.include, includes)) {
							marshaIncludes.add(includes);
						}
					}

					//the new response will have the marsha code
					PropertyRequest propertyRequest =
						new PropertyRequest.Builder(null)
							.setPropertyId(dataProperty.getMarshaCode())
							.setIsValhalla(false)
							.setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().addAll(marshaIncludes).build())
							.setIsAsync(true)
							.setCacheResponse(true)
							.setCacheExpiration(900000L)
							.build();

					propertyRequest.setNetworkResponseCallback(this);
					NetworkUtils.isRequestValid(propertyRequest);
					NetworkUtils.start(getAppContext());
				} else {
					// Hotel not available in MARSHA - get data from SPG
					mRequiresPropertyResponse = false;
				}

			} else if (networkResponse instanceof PropertyResponse) {
				//we get the marsha code response
				mPropertyResponse = (PropertyResponse) networkResponse;
			} else if (networkResponse instanceof SPGPropertyResponse) {
				//we get the property response
				mSPGPropertyResponse = (SPGPropertyResponse) networkResponse;
				// A property response with no property list counts as failure: the field is
				// cleared, an empty ProductsResponse is delivered, and the return skips the
				// completion check.
				if(mSPGPropertyResponse.getPropertyContentResponse() == null ||
					mSPGPropertyResponse.getPropertyContentResponse().getProperties() == null ||
					mSPGPropertyResponse.getPropertyContentResponse().getProperties().getProperty() == null ||
					mSPGPropertyResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()) {
					mSPGPropertyResponse = null;
					onFailure(null, null);
					return;
				}
			} else if (networkResponse instanceof SPGRatesResponse) {
				// we get the rates response
				mSPGRatesResponse = (SPGRatesResponse) networkResponse;
			} else if (networkResponse instanceof RateCollectionsResponse) {
				//we get the rate collections response, and request the SPG rates with it
				mRateCollectionsResponse = (RateCollectionsResponse) networkResponse;
				// The rate collection's preference feeds a new SPG rates request, which is handed
				// over and started here.
				SPGRatesRequest spgRatesRequest = getSPGRatesRequest();
				spgRatesRequest.setNetworkResponseCallback(this);
				NetworkUtils.isRequestValid(spgRatesRequest);
				NetworkUtils.start(getAppContext());
			}

			// Checked after each successful response, so whichever required response arrives last
			// triggers the merge, whatever the arrival order.
			if (hasAllSPGResponses()) {
				processSPGResponses();
			}

		} else { //failure
			// A failed rate collection still leads to SPG rates; getSPGRatesRequest then falls
			// back to rate-type defaults when that response gives no preference.
			if (networkResponse instanceof RateCollectionsResponse) {
				//we get the rate collections response, and request the SPG rates with it
				mRateCollectionsResponse = (RateCollectionsResponse) networkResponse;
				SPGRatesRequest spgRatesRequest = getSPGRatesRequest();
				spgRatesRequest.setNetworkResponseCallback(this);
				NetworkUtils.isRequestValid(spgRatesRequest);
				NetworkUtils.start(getAppContext());
			} else {
				// onFailure ignores its arguments here and delivers an empty ProductsResponse.
				onFailure(null, null);
			}
		}
	}

	/**
	 * This is primarily for the Epic or Valhalla Request. It determines the rate preferences from the rate
	 * collection response or the rate type, and builds the request to get the rate information from SPG rates.
	 *
	 * @return the new request to get the rate codes and so on from the spg rates.
	 */
	private SPGRatesRequest getSPGRatesRequest() {
		ProductsRequestNetworkParams productsRequestNetworkParams = (ProductsRequestNetworkParams) getNetworkParams();
		ProductsRequestBodyParams bodyParams = productsRequestNetworkParams.bodyParams;
		// Example with no collection preference: mRateType "XYZ" with no ProgramCodeMap entry
		// gives "SN:XYZ"; mValhallaRateType becomes "SN:XYZ", and the check below sends
		// "RC:DFRLM,RC:PRORLM,SN:XYZ". An empty type gives just the default pair and leaves
		// mValhallaRateType as it was.
		String defaultRateCodes = null;
		if (mRateCollectionsResponse != null) {
			defaultRateCodes = mRateCollectionsResponse.getValhallaRatePref();
		}
		if (StringUtils.isEmpty(defaultRateCodes)) {
			if (StringUtils.isEmpty(mRateType)) {
				defaultRateCodes = "RC:DFRLM,RC:PRORLM";
			} else {
				defaultRateCodes = ProgramCodeMap.PROGRAM_CODES.get(mRateType);
				if (StringUtils.isEmpty(defaultRateCodes)) {
					defaultRateCodes = "SN:" + mRateType;
				}
				mValhallaRateType = defaultRateCodes;
				// For "MRW", the prefix is added here, so the check below finds it and does not
				// add it twice; mValhallaRateType keeps the mapped value without the prefix.
				if (StringUtils.equals(mRateType, "MRW")) {
					defaultRateCodes = "RC:DFRLM,RC:PRORLM," + defaultRateCodes;
				}
			}
		}
		// Any preference lacking the default pair, including one taken from the rate collection,
		// gets the pair prepended, and its unprefixed form is stored for the merger.
		if (defaultRateCodes != null && !defaultRateCodes.contains("RC:DFRLM,RC:PRORLM")) {
			mValhallaRateType = defaultRateCodes;
			defaultRateCodes = "RC:DFRLM,RC:PRORLM," + defaultRateCodes;
		}

		return new SPGRatesRequest.Builder(null)
			.setHotelCode(productsRequestNetworkParams.bodyParams
				.getPropertyMarshaCode())
			.setDates(bodyParams.getStartDate(), bodyParams.getEndDate())
			.setNumRooms(bodyParams.getQuantity())
			.setNumAdults(bodyParams.getNumberInParty())
			.setNumChildren("0")
			.setRatePref(defaultRateCodes)
			.setIsAsync(true)
			.setCacheResponse(getCacheResponse())
			.setCacheExpiration(getCacheExpiration())
			.setUpdateCacheExpiration(getUpdateCacheExpiration())
			.build();
	}

	/**
	 * SPG property and rates are always required; the property response is required only while
	 * mRequiresPropertyResponse is true.
	 */
	private boolean hasAllSPGResponses() {
		return (null != mSPGPropertyResponse) && (null != mSPGRatesResponse) &&
			(!mRequiresPropertyResponse || null != mPropertyResponse);
	}

	private void processSPGResponses() {
		ProductsRequestNetworkParams productsRequestNetworkParams = (ProductsRequestNetworkParams) getNetworkParams();
		ProductsRequestBodyParams bodyParams = productsRequestNetworkParams.bodyParams;

		// mPropertyResponse can be null here when it was not required.
		ProductsResponse productsResponse = ProductsMerger.getMergedProductsResponse(mSPGPropertyResponse, mSPGRatesResponse, mPropertyResponse, bodyParams, mValhallaRateType);
		// Wrapping the merged result in Response.success lets the base class handle it like a
		// normal Retrofit success.
		super.onResponse(Response.success(productsResponse));
	}


	/**
	 * Each setter writes into one params instance, and build passes that same instance to the
	 * request.
	 */
	public static class Builder extends RequestBuilder<Builder> {

		private final ProductsRequestNetworkParams productsRequestNetworkParams =
			new ProductsRequestNetworkParams();

		public Builder(NetworkResponseListener callbackListener) {
			super(callbackListener);

		}

		@Override
		protected Builder getThis() {
			return this;
		}

		public Builder setIncludeParams(CommaSeparatedList params) {
			// A null list clears include, which leaves INCLUDES_EPIC unmatched in the Valhalla
			// flow.
			productsRequestNetworkParams.include = (params == null ? null : params.joinValues());
			return this;
		}

		public Builder setOffset(String offset) {
			productsRequestNetworkParams.offset = offset;
			return this;
		}

		public Builder addBodyParams(ProductsRequestBodyParams bodyParams) {
			productsRequestNetworkParams.bodyParams = bodyParams;
			return this;
		}

		public Builder setIsValhalla(boolean isValhalla) {
			productsRequestNetworkParams.isValhalla = isValhalla;
			return this;
		}

		@Override
		public ProductsRequest build() {
			return new ProductsRequest(senderTag, priority, isAsync,
				cacheResponse, cacheExpiration, updateCacheExpiration, productsRequestNetworkParams);
		}
	}

	private static class ProductsRequestNetworkParams extends NetworkParams {
		private String include;
		private String offset;
		/**
		 * Starts as empty body params, so makeNetworkRequest always has a body even if
		 * addBodyParams was never called.
		 */
		private ProductsRequestBodyParams bodyParams = new ProductsRequestBodyParams();
		private boolean isValhalla;

	}
}
