/*
 * Fetches one product by ID and delivers a single ProductsResponse to the base gateway request.
 * makeNetworkRequest either calls the products gateway directly, or takes the Valhalla path, which
 * launches several SPG and property requests. Their replies all come back through
 * onNetworkResponse, which stores each one in a field and sometimes starts a follow-up request.
 * Once hasAllSPGResponses sees every required reply, processSPGResponses merges them into one
 * ProductsResponse. The stored response fields and mRequiresPropertyResponse are the state shared
 * between these callbacks.
 */
package com.pelridor.mrt.core.network.services.products.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.ProductsMerger;
import com.pelridor.mrt.core.network.services.products.ProductsService;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGGetReservationInformationWithConfirmationNumberRequest;
import com.pelridor.mrt.core.network.services.spg.property.request.SPGPropertyRequest;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest;
import com.pelridor.mrt.core.network.services.spg.rates.response.SPGRatesResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.TripsResponseBuilder;

import retrofit2.Callback;
import retrofit2.Call;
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
 * This class is both the Retrofit callback for the direct call and the NetworkResponseCallback for
 * every sub-request it launches on the Valhalla path.
 */
public class GetProductsByIdRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<ProductsResponse> {

    //include params
    public static final String INCLUDE_ACCEPTED_PAYMENT_METHODS = "products.accepted-payment-methods";
    /**
     * Include value that callers can pass through setIncludeParams; this class does not check for
     * it itself.
     */
    public static final String INCLUDE_TERMS_AND_CONDITIONS = "products.terms-and-conditions";

    private static final String TAG = GetProductsByIdRequest.class.getSimpleName();
    //include params that need Valhalla calls
    private static final String[] INCLUDES_EPIC = {
            "properties.notices",
            INCLUDE_ACCEPTED_PAYMENT_METHODS};
    /**
     * The response fields below start null and are filled one by one as sub-requests answer;
     * hasAllSPGResponses reads them to decide when to merge.
     */
    private SPGRatesResponse mSPGRatesResponse;
    private RateCollectionsResponse mRateCollectionsResponse;
    private SPGPropertyResponse mSPGPropertyResponse;
    private PropertyResponse mPropertyResponse;
    private SPGUpcomingReservationsResponse mSPGUpcomingReservationsResponse;
    /**
     * True only when an include asked for property notices or accepted payment methods, so that
     * hasAllSPGResponses also waits for mPropertyResponse.
     */
    private boolean mRequiresPropertyResponse;

    @Inject
    CacheManager mCacheManager;
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;
    @Inject
    LoyaltyInfoInterceptor mLoyaltyOutageXMemberInfoInterceptor;

    protected GetProductsByIdRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync,
                                     Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, GetProductsByIdRequestParams requestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, requestParams);

        // Injection fills mCacheManager and the two interceptors, and must run before
        // getRequestInterceptors or callValhalla uses them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ProductsResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // The list returned by the base class is extended in place with the two loyalty
        // interceptors and then returned.
        List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        interceptors.add(mLoyaltyOutageXMemberInfoInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context retainedActivityHolder) {
        super.makeNetworkRequest(retrofit, retainedActivityHolder);
        GetProductsByIdRequestParams params = (GetProductsByIdRequestParams) getNetworkParams();
        // The Valhalla path is taken only while the kill switch is off, and then only if
        // isValhalla is set or the product ID begins with VB or VI. For example, an ID starting
        // with VI and the switch off goes to callValhalla; with the switch on, the same ID goes to
        // the products gateway.
        if (isValhallaKillSwitchOff() && (params.isValhalla || StringUtils.startsWith(params.productId, "VB")
                || StringUtils.startsWith(params.productId, "VI"))) {
            callValhalla(params);
        } else {
            Call<ProductsResponse> call = retrofit.create(ProductsService.class)
                    .getProductsById(params.productId,
                            params.include,
                            params.eliteStatus);

            // A null async flag counts as synchronous.
            Boolean async = getIsAsync();
            if (async != null && async) {
                call.enqueue(this);
            } else {
                try {
                    // The synchronous call runs on the calling thread, and an IOException is
                    // routed to onFailure so the listener still gets a response.
                    onResponse(call, call.execute());
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting product ID's information- ", e);
                    onFailure(call, e);
                }
            }
        }

    }

    /**
     * Builds and dispatches every sub-request needed to rebuild a product from SPG data, using the
     * hotel code parsed from the product ID. Each request is answered from the cache when
     * possible; otherwise it registers this object as its callback.
     */
    private void callValhalla(GetProductsByIdRequestParams params) {
        String hotelCode = com.pelridor.mrt.core.network.services.products.response.Products.getSPGHotelCode(params.productId);
        // Only the first include in INCLUDES_EPIC that matches as a case-insensitive substring of
        // params.include starts the property-config request; the break keeps it to one request
        // even when both match. A null include matches nothing.
        for (String includeEpic : INCLUDES_EPIC) {
            if (StringUtils.containsIgnoreCase(params.include, includeEpic)) {
                // This is set before the request because a cache hit below calls onNetworkResponse
                // right away, and that call may reset it to false when the hotel is not found.
                mRequiresPropertyResponse = true;
                SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                        .setValhallaCodes(Collections.singletonList(hotelCode))
                        .setIsAsync(true)
                        .setCacheResponse(true)
                        .setCacheExpiration(900000L)
                        .build();
                // The cache lookup uses the same expiration value the request was built with.
                SPGPropertyConfigResponse spgPropertyConfigResponse = (SPGPropertyConfigResponse) mCacheManager.getCachedResponse(spgPropertyConfigRequest, 900000L);
                if (spgPropertyConfigResponse == null) {
                    spgPropertyConfigRequest.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(spgPropertyConfigRequest);
                } else {
                    // On a cache hit, the reply is handled at once and can itself start the
                    // follow-up PropertyRequest.
                    onNetworkResponse(spgPropertyConfigResponse);
                }
                break;
            }
        }

        // The SPG property request is made on every Valhalla call, because hasAllSPGResponses
        // always requires its reply.
        SPGPropertyRequest spgPropertyRequest = new SPGPropertyRequest.Builder(null)
                .setHotelCode(hotelCode)
                .setFilterParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("hotelcode")
                        .add("policies")
                        .add("paymentmethods")
                        .add("roomclasses")
                        .add("attributes")
                        .build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(86400000L)
                .build();
        SPGPropertyResponse spgPropertyResponse = (SPGPropertyResponse) mCacheManager.getCachedResponse(spgPropertyRequest, 86400000L);
        if (spgPropertyResponse == null) {
            spgPropertyRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyRequest);
        } else {
            onNetworkResponse(spgPropertyResponse);
        }

        // A VI product ID means an existing reservation, so the confirmation number and last name
        // parsed from the ID replace the rate lookup. The reservation reply satisfies the same
        // rates-or-reservation check in hasAllSPGResponses.
        if (StringUtils.startsWith(params.productId, "VI")) {
            SPGGetReservationInformationWithConfirmationNumberRequest spgGetReservationInformationWithConfirmationNumberRequest = new SPGGetReservationInformationWithConfirmationNumberRequest.Builder(null)
                    .setConfirmationNumber(com.pelridor.mrt.core.network.services.products.response.Products.getConfirmationNumber(params.productId))
                    .setLastName(com.pelridor.mrt.core.network.services.products.response.Products.getLastName(params.productId))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(300000L)
                    .build();
            SPGUpcomingReservationsResponse spgGetReservationInformationWithConfirmationNumberResponse = (SPGUpcomingReservationsResponse) mCacheManager.getCachedResponse(spgGetReservationInformationWithConfirmationNumberRequest, 300000L);
            if (spgGetReservationInformationWithConfirmationNumberResponse == null) {
                spgGetReservationInformationWithConfirmationNumberRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(spgGetReservationInformationWithConfirmationNumberRequest);
            } else {
                onNetworkResponse(spgGetReservationInformationWithConfirmationNumberResponse);
            }
        } else if (!StringUtils.isEmpty(params.rateType) && !StringUtils.equalsIgnoreCase(params.rateType, "") &&
                !StringUtils.equalsIgnoreCase(params.rateType, "AAA") && !StringUtils.equalsIgnoreCase(params.rateType, "S9R") && !StringUtils.equalsIgnoreCase(params.rateType, "GOV") && !StringUtils.equalsIgnoreCase(params.rateType, "MRW")) {

            // Reached when rateType is non-empty and is none of AAA, S9R, GOV or MRW, compared
            // case-insensitively. The rate collection is fetched first, and its reply in
            // onNetworkResponse triggers the SPG rates request, so here rates wait for the
            // collection.
            RateCollectionRequest rateCollectionRequest = new RateCollectionRequest.Builder(null)
                    .setRateTypeId(params.rateType)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();
            // Unlike the other sub-requests, this one skips the cache lookup and is always sent.
            rateCollectionRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(rateCollectionRequest);

        } else {
            // mRateCollectionsResponse is still null here, so the rate preference is built from
            // rateType alone.
            SPGRatesRequest spgRatesRequest = getSPGRatesRequest();
            spgRatesRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgRatesRequest);
        }

        // Called once after every request from this method has been handed to NetworkUtils.
        NetworkUtils.startService();
    }

    @Override
    public void onResponse(Call<ProductsResponse> call1, Response<ProductsResponse> response) {
        // The Retrofit response from the direct gateway call is passed unchanged to the base
        // class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ProductsResponse> call, Throwable t) {
        // The throwable is dropped, and the listener gets an empty ProductsResponse in place of an
        // error.
        super.onFailure(new ProductsResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // A non-success status from any sub-request fails the whole product request through
        // onFailure with null arguments.
        if (response.isHttpStatusCodeSuccess()) {

            if (response instanceof SPGPropertyResponse) {
                mSPGPropertyResponse = (SPGPropertyResponse) response;
            } else if (response instanceof SPGPropertyConfigResponse) {
                SPGPropertyConfigResponse spgPropertyConfigResponse = (SPGPropertyConfigResponse) response;
                GetProductsByIdRequestParams params = (GetProductsByIdRequestParams) getNetworkParams();
                String hotelCode = com.pelridor.mrt.core.network.services.products.response.Products.getSPGHotelCode(params.productId);
                // The config reply is searched for the hotel code parsed from the product ID. If
                // it is absent, mRequiresPropertyResponse is cleared so the merge no longer waits
                // for a property reply.
                Property property = spgPropertyConfigResponse.getValhallaProperty(hotelCode);
                if (property != null) {
                    // Maps the requested includes onto property includes. For example, an include
                    // of products.accepted-payment-methods,properties.notices gives
                    // properties.notices, then properties.accepted-payment-methods, following the
                    // order of INCLUDES_EPIC.
                    List<String> filterParams = new ArrayList<>();
                    for (String includeEpic : INCLUDES_EPIC) {
                        if (StringUtils.containsIgnoreCase(params.include, includeEpic)) {
                            if (StringUtils.equalsIgnoreCase(includeEpic, INCLUDE_ACCEPTED_PAYMENT_METHODS)) {
                                filterParams.add("properties.accepted-payment-methods");
                            } else {
                                filterParams.add(includeEpic);
                            }
                        }
                    }

                    // The property is requested by its MARSHA code, not through Valhalla, and is
                    // cached for as long as this request.
                    PropertyRequest.Builder request = new PropertyRequest.Builder(null)
                            .setPropertyId(property.getMarshaCode())
                            .setIsValhalla(false)
                            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().addAll(filterParams).build())
                            .setIsAsync(true)
                            .setCacheResponse(true)
                            .setCacheExpiration(getCacheExpiration());
                    PropertyRequest propertyRequest = request.build();
                    propertyRequest.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(propertyRequest);
                    // Needed because this request is created inside a callback, after callValhalla
                    // has already started the service.
                    NetworkUtils.startService();
                } else {
                    //property info was sent to request, but it wasn't found in Valhalla.
                    mRequiresPropertyResponse = false;
                }
            } else if (response instanceof PropertyResponse) {
                mPropertyResponse = (PropertyResponse) response;
            } else if (response instanceof RateCollectionsResponse) {
                // The collection is stored before getSPGRatesRequest runs, because that method
                // reads it to build the rate preference.
                mRateCollectionsResponse = (RateCollectionsResponse) response;
                SPGRatesRequest spgRatesRequest = getSPGRatesRequest();
                spgRatesRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(spgRatesRequest);
                NetworkUtils.startService();
            } else if (response instanceof SPGRatesResponse) {
                mSPGRatesResponse = (SPGRatesResponse) response;
            } else if (response instanceof SPGUpcomingReservationsResponse) {
                mSPGUpcomingReservationsResponse = (SPGUpcomingReservationsResponse) response;
            }

            // Each reply re-checks completeness, so the merge runs only once every required reply
            // has arrived, whatever order they come in.
            if (hasAllSPGResponses()) {
                //combine the responses and call the callback
                processSPGResponses();
            }
        } else {
            onFailure(null, null);
        }
    }

    /**
     * Builds the SPG rates request from fields parsed out of the product ID: hotel code, start and
     * end dates, party size and room quantity. The child count is fixed at "0", and the rate
     * preference combines rateType with any rate collection received so far.
     */
    private SPGRatesRequest getSPGRatesRequest() {
        GetProductsByIdRequestParams thisParams = (GetProductsByIdRequestParams) getNetworkParams();
        String rateType = TripsResponseBuilder.buildRatePreference(thisParams.rateType, mRateCollectionsResponse);

        String hotelCode = com.pelridor.mrt.core.network.services.products.response.Products.getSPGHotelCode(thisParams.productId);
        String arrivalDate = com.pelridor.mrt.core.network.services.products.response.Products.getStartDate(thisParams.productId);
        String departDate = com.pelridor.mrt.core.network.services.products.response.Products.getEndDate(thisParams.productId);
        String numberInParty = com.pelridor.mrt.core.network.services.products.response.Products.getNumberInParty(thisParams.productId);
        String quantity = com.pelridor.mrt.core.network.services.products.response.Products.getQuantity(thisParams.productId);
        SPGRatesRequest.Builder builder = new SPGRatesRequest.Builder(null)
                .setHotelCode(hotelCode)
                .setDates(arrivalDate, departDate)
                .setNumRooms(quantity)
                .setNumAdults(numberInParty)
                .setNumChildren("0")
                .setRatePref(rateType)
                .setIsAsync(true)
                .setCacheResponse(getCacheResponse())
                .setCacheExpiration(-1L);

        return builder.build();
    }

    /**
     * Returns true only when the SPG property reply is present, at least one of rates or
     * reservation is present, and the property reply is present whenever mRequiresPropertyResponse
     * is true.
     */
    private boolean hasAllSPGResponses() {
        boolean has = true;
        //spg property must be requested
        if (mSPGPropertyResponse == null) {
            has = false;
        }
        //either spg rates or spg upcoming reservations must be present
        if (mSPGRatesResponse == null && mSPGUpcomingReservationsResponse == null) {
            has = false;
        }
        //mars property must be requested if it was expected to be part of the request.
        //it's possible it won't exist in Valhalla
        if (mRequiresPropertyResponse && mPropertyResponse == null) {
            has = false;
        }

        return has;
    }

    /**
     * Merges the stored replies into one ProductsResponse and delivers it through the base class
     * as a successful Retrofit response. Pipe segments 4, 5, 13, 14 and 2 of the product ID are
     * passed as separate arguments, and segment 14 is converted with String.valueOf.
     */
    private void processSPGResponses() {
        GetProductsByIdRequestParams params = (GetProductsByIdRequestParams) getNetworkParams();
        super.onResponse(Response.success(ProductsMerger.getMergedProductsByIdResponse(
                mSPGPropertyResponse,
                mPropertyResponse,
                mSPGRatesResponse,
                mSPGUpcomingReservationsResponse,
                ((GetProductsByIdRequestParams) getNetworkParams()).include,
                params.productId,
                PipeFormat.getSegment4(params.productId),
                PipeFormat.getSegment5(params.productId),
                PipeFormat.getSegment13(params.productId),
                String.valueOf(PipeFormat.getSegment14(params.productId)),
                PipeFormat.getSegment2(params.productId))));
    }

    /**
     * The fields are private, but the enclosing class and its Builder can still read and write
     * them directly as nested-class members.
     */
    private static class GetProductsByIdRequestParams extends NetworkParams {
        private String productId;
        private String eliteStatus;
        private String include;
        private String rateType;
        private boolean isValhalla;
    }

    /**
     * Fluent builder that fills one GetProductsByIdRequestParams and passes it to the request on
     * build.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private GetProductsByIdRequestParams mGetProductsByIdRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mGetProductsByIdRequestParams = new GetProductsByIdRequestParams();
        }

        public Builder setProductId(String productID) {
            mGetProductsByIdRequestParams.productId = productID;
            return this;
        }

        public Builder setMemberType(String memberInfo) {
            // The member type is what the direct call sends as the x-member-info header.
            mGetProductsByIdRequestParams.eliteStatus = memberInfo;
            return this;
        }

        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            // A null list leaves include null, which sends no include parameter and skips the
            // property-config request on the Valhalla path.
            mGetProductsByIdRequestParams.include = includeParams == null ? null : includeParams.joinValues();
            return this;
        }

        public Builder setIsValhalla(boolean isValhalla) {
            mGetProductsByIdRequestParams.isValhalla = isValhalla;
            return this;
        }

        public Builder setRateType(String rateType) {
            mGetProductsByIdRequestParams.rateType = rateType;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetProductsByIdRequest build() {
            // The request's constructor injects its dependencies, so each built request is ready
            // to dispatch.
            return new GetProductsByIdRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mGetProductsByIdRequestParams);
        }
    }

}
