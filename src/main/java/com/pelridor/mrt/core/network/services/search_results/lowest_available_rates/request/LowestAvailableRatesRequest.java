/*
 * Runs the lowest-available-rates (LAR) search through one of two flows, chosen by
 * shouldCallValhalla. In the direct flow, makeNetworkRequest sends a single Retrofit call to
 * SearchResultsService, and onResponse reshapes a successful body with processResponse before
 * handing the response to the base class. In the SPG flow it sends a property-config request, a
 * properties-by-location request, and either an LPQ request or a rate-collection request whose
 * reply then starts LPQ. Each reply arrives in onNetworkResponse and is kept in a field. When the
 * config, properties and LPQ replies are all held, callLARSPG narrows the property list and sends
 * LAR for those codes, and LPQMergingUtil merges the LAR reply with the stored LPQ data before
 * delivery. The Builder gathers the path, paging, include list, body params and rate type tag, and
 * the constructor injects the feature flags, property manager and interceptor.
 */
package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request;

import android.content.Context;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.search_results.LPQMergingUtil;
import com.pelridor.mrt.core.network.services.search_results.SearchResultsService;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.ProgramCodeMap;
import com.pelridor.mrt.core.util.RouteCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * LAR has an SPG flow with LPQ and an all other flow. The two are merged in this class.
 */
public class LowestAvailableRatesRequest
        extends BaseGatewayRequest
        implements NetworkRequest.NetworkResponseCallback, Callback<LowestAvailableRatesResponse> {

    /**
     * Log tag, used when the synchronous LAR call throws.
     */
    private static final String TAG = LowestAvailableRatesRequest.class.getSimpleName();

    /**
     * Values for the include query parameter, joined by Builder.setIncludeParams through
     * CommaSeparatedList; callLARSPG sets include to null before the SPG-flow LAR call.
     */
    public static final String INCLUDE_BASIC_INFORMATION = "properties.basic-information";
    public static final String INCLUDE_PRIMARY_IMAGES = "properties.primary-images";
    public static final String INCLUDE_CONTACT_INFORMATION = "properties.contact-information";

    public static final String INCLUDE_MATCHING_SEARCH_FACETS = "properties.matching-search-facets";
    public static final String INCLUDE_PHOTOTOUR = "properties.phototour";

    //Sort options
    public static final String SORT_BRAND = "+brand";
    /**
     * Sort keys, each with a leading plus sign, for callers that build the search.
     */
    public static final String SORT_DISTANCE = "+distance";
    public static final String SORT_PRICE = "+price";
    public static final String SORT_CITY = "+city";
    public static final String SORT_STATE = "+state";
    public static final String SORT_COUNTRY = "+country";
    public static final String SORT_POINTS = "+points";

    /**
     * Page size used twice in the SPG flow: for the properties-by-location search, starting at
     * offset 0, and for the follow-up LAR call, where it overrides any limit given to the builder.
     */
    private static final int SPG_LAR_LIMIT = 199;

    /**
     * Property codes that callLARSPG selects for the SPG-flow LAR call; it is replaced by the full
     * id list when the brand lookup returns null.
     */
    private List<String> mMigratedMarshaCodes = new ArrayList<>();
    /**
     * Tag from the builder. It picks the rate-collection or direct LPQ path, shapes the LPQ
     * ratePref, and decides in processResponse whether points rates are read.
     */
    private String mRateTypeTag;
    /**
     * Copy of the brands taken out of the LAR body in the SPG flow, or null when the body had
     * none; processSPGLowestAvailableRatesResponse adds them back to the response's body params
     * and passes them to the merge.
     */
    private List<String> mParamsBrandList = null;

    /**
     * SPG-flow replies stored by onNetworkResponse. readyToCallLAR needs the first three to be
     * non-null; the rate-collection reply is set only on the offer-code path.
     */
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;
    private PropertiesByLatLngResponse mPropertiesByLatLngResponse;
    private SPGLowestPriceQuoteResponse mSPGLowestPriceQuoteResponse;
    private RateCollectionsResponse mRateCollectionsResponse;

    /**
     * Filled by the inject call in the constructor; callLARSPG uses it for the brand lookup, and
     * it is passed on to the merge.
     */
    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * Read by shouldCallValhalla and by makeNetworkRequest when it picks the default brand filter.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * Appended to the base interceptors by getRequestInterceptors.
     */
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    /**
     * Program value that getSPGLowestPriceQuoteRequest derives from the tag when no
     * rate-collection ratePref exists; otherwise it stays null. It is passed to the merge.
     */
    private String mValhallaRateType;

    /**
     * Private, so instances come only from Builder.build.
     */
    private LowestAvailableRatesRequest(String senderTag,
                                        NetworkRequest.Priority priority,
                                        Boolean isAsync,
                                        Boolean cacheResponse, long cacheExpiration,
                                        long updateCacheExpiration,
                                        NetworkParams networkParams,
                                        String rateTypeTag) {

        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection must finish here, before makeNetworkRequest runs, because shouldCallValhalla
        // reads the injected feature flag manager.
        MainApplication.getInstance().getMainComponent().inject(this);
        mRateTypeTag = rateTypeTag;
    }

    @Override
    public Class getNetworkResponseClass() {
        return LowestAvailableRatesResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // Adds the injected interceptor to the list from the base class, so that list must accept
        // add.
        List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        // The base class does its own set-up before either flow starts.
        super.makeNetworkRequest(retrofit, appContext);

        // True selects the multi-request SPG flow; false sends one direct LAR call.
        if (shouldCallValhalla()) {
            LowestAvailableRatesRequestNetworkParams networkParams =
                    (LowestAvailableRatesRequestNetworkParams) getNetworkParams();
            LowestAvailableRatesBodyParams bodyParams = networkParams.bodyParams;

            // Move any brand filtering from the LAR body params to the properties search
            List<String> brands = null;
            // Brands are moved off the LAR body so the properties search does the filtering.
            // Example: body brands [X, Y] become mParamsBrandList [X, Y], the body list is
            // emptied, and the properties search is filtered to X and Y.
            if (bodyParams.getBrandList() != null && !bodyParams.getBrandList().isEmpty()) {
                mParamsBrandList = new ArrayList<>(bodyParams.getBrandList());
                bodyParams.getBrandList().clear();
                brands = mParamsBrandList;
            } else if (!mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")) {
                brands = RouteCodes.codeListC;
            }

            // first call SPG property config to see what of the properties are migrated in order to decide
            // whether we should call LAR or LPQ for the properties
            NetworkRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(300000L)
                    .build();
            // Each sub-request in this flow has this object as its callback, so its reply comes
            // back through onNetworkResponse. The config reply is cached for 300000 ms.
            spgPropertyConfigRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyConfigRequest);

            // Next, get all the properties for the search area this request will then determine which properties
            // are migrated and which one are not inside the LPQ response callback
            PropertiesByLatLngBodyParams propertiesByLatLngBodyParams;
            // Location is chosen in the same order as in getSPGLowestPriceQuoteRequest: latitude
            // and longitude when both are non-empty, then region with country, then country alone.
            if (StringUtils.isNotEmpty(bodyParams.getLatitude()) && StringUtils.isNotEmpty(bodyParams.getLongitude())) {
                propertiesByLatLngBodyParams = new PropertiesByLatLngBodyParams.Builder()
                        .setBrands(brands)
                        .setLatitude(bodyParams.getLatitude())
                        .setLongitude(bodyParams.getLongitude())
                        .setDistance(bodyParams.getDistance())
                        .build();
            } else  if (StringUtils.isNotEmpty(bodyParams.getRegion())) {
                propertiesByLatLngBodyParams = new PropertiesByLatLngBodyParams.Builder()
                        .setBrands(brands)
                        .setCountry(bodyParams.getCountry())
                        .setRegion(bodyParams.getRegion())
                        .setDistance(bodyParams.getDistance())
                        .build();
            } else {
                // country search
                propertiesByLatLngBodyParams = new PropertiesByLatLngBodyParams.Builder()
                        .setBrands(brands)
                        .setCountryOnly(bodyParams.getCountry())
                        .setDistance(bodyParams.getDistance())
                        .build();
            }

            // The properties search reuses this request's path and cache settings and always asks
            // for results from offset 0, up to SPG_LAR_LIMIT.
            NetworkRequest propertiesByLatLngRequest
                    = new PropertiesByLatLngRequest.Builder(null)
                    .setPath(networkParams.path)
                    .setOffset(0)
                    .setLimit(SPG_LAR_LIMIT)
                    .addBodyParams(propertiesByLatLngBodyParams)
                    .setIsAsync(true)
                    .setCacheResponse(getCacheResponse())
                    .setCacheExpiration(getCacheExpiration())
                    .build();
            propertiesByLatLngRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(propertiesByLatLngRequest);

            // calculate offer code from the aaa, gov etc tag which is part of the search request
            if (!StringUtils.isEmpty(mRateTypeTag) && !StringUtils.equalsIgnoreCase(mRateTypeTag, "")
                    && !StringUtils.equalsIgnoreCase(mRateTypeTag, "AAA")
                    && !StringUtils.equalsIgnoreCase(mRateTypeTag, "S9R")
                    && !StringUtils.equalsIgnoreCase(mRateTypeTag, "GOV")
                    && !StringUtils.equalsIgnoreCase(mRateTypeTag, "MRW")) {

                // If the tag is an offer code start with rate collection
                NetworkRequest rateCollectionRequest = new RateCollectionRequest.Builder(null)
                        .setRateTypeId(mRateTypeTag)
                        .setIsAsync(true)
                        .setCacheResponse(true)
                        .setCacheExpiration(-1L)
                        .build();
                // Any tag other than an empty one or AAA, S9R, GOV or MRW (case ignored) is
                // treated as an offer code. The rate collection is fetched first, cached with
                // expiry -1, and its reply in onNetworkResponse starts LPQ. Example: "xyz" takes
                // this path; "gov" goes straight to LPQ.
                rateCollectionRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(rateCollectionRequest);
            } else {
                // then call LPQ
                SPGLowestPriceQuoteRequest lpqRequest = getSPGLowestPriceQuoteRequest();
                // No tag, or one of the listed tags, skips rate collection and requests LPQ at
                // once.
                lpqRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(lpqRequest);
            }

            // Called once, after every request of this round has been set up.
            NetworkUtils.start(getAppContext());
        } else {
            // Direct flow: the same LAR call that the SPG flow makes later, but with the builder's
            // own params left unchanged.
            callLowestAvailableRatesRequest();
        }
    }

    /**
     * True only when the kill switch is off, when either certificate pinning is enabled in the
     * build or the search flag is on, and when the migration-complete flag is off. It is checked
     * again in onResponse rather than stored.
     */
    private boolean shouldCallValhalla() {
        return  isValhallaKillSwitchOff() &&
                (
                        BuildFlags.enableCertificatePinning ||
                        mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")
                ) &&
                !mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD");
    }

    @Override
    public void onResponse(Call<LowestAvailableRatesResponse> call, Response<LowestAvailableRatesResponse> response) {
        if (shouldCallValhalla()) {
            // In the SPG flow, a failed or null reply still goes through the merge as a null base
            // response, so LPQ results can be delivered without LAR data.
            processSPGLowestAvailableRatesResponse(response != null && response.isSuccessful() ? response.body() : null);
        } else {
            // Only a successful body is reshaped; the base class gets the response either way.
            if (response != null && response.isSuccessful()) {
                LowestAvailableRatesResponse baseResponse = response.body();

                processResponse(baseResponse);
            }
            super.onResponse(response);
        }
    }

    @Override
    public void onFailure(Call<LowestAvailableRatesResponse> call, Throwable t) {
        // Failures send an empty response object to the base class. The call and throwable are not
        // read, so onNetworkResponse can pass nulls.
        LowestAvailableRatesResponse defaultResponse = new LowestAvailableRatesResponse();
        super.onFailure(defaultResponse);
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Replies can arrive in any order, so each one is stored by its type and readiness is
        // checked after every arrival.
        if (response instanceof SPGPropertyConfigResponse) {
            mSPGPropertyConfigResponse = (SPGPropertyConfigResponse) response;
        } else if (response instanceof PropertiesByLatLngResponse) {
            mPropertiesByLatLngResponse = (PropertiesByLatLngResponse) response;
        } else if (response instanceof SPGLowestPriceQuoteResponse) {
            mSPGLowestPriceQuoteResponse = (SPGLowestPriceQuoteResponse) response;
        } else if (response instanceof RateCollectionsResponse) {
            // LPQ starts only now because getSPGLowestPriceQuoteRequest reads the ratePref from
            // this rate-collection reply.
            mRateCollectionsResponse = (RateCollectionsResponse) response;
            SPGLowestPriceQuoteRequest lpqRequest = getSPGLowestPriceQuoteRequest();
            lpqRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(lpqRequest);
            NetworkUtils.start(getAppContext());
        } else {
            // Unknown response types go to onFailure, and the readiness check below still runs
            // afterwards.
            onFailure(null, null); // delivers the default response
        }

        // Once config, properties and LPQ replies are all held, a successful properties reply
        // leads to the LAR call, and an unsuccessful one is passed to the base class as it is.
        // Before that point nothing is delivered.
        if (readyToCallLAR() && mPropertiesByLatLngResponse.isHttpStatusCodeSuccess()) {
            callLARSPG();
        } else if (readyToCallLAR()) {
            super.onResponse(Response.success(mPropertiesByLatLngResponse));
        }
    }

    private boolean readyToCallLAR() {
        // Rate collection is left out because on that path LPQ starts only after its reply
        // arrives.
        return mSPGPropertyConfigResponse != null
                && mPropertiesByLatLngResponse != null
                && mSPGLowestPriceQuoteResponse != null;
    }

    /**
     * Builds LPQ from the LAR body params. ratePref comes from the first available of: the
     * rate-collection value, the default pair when there is no tag, the ProgramCodeMap entry, or
     * "SN:" plus the tag.
     */
    private SPGLowestPriceQuoteRequest getSPGLowestPriceQuoteRequest() {
        LowestAvailableRatesRequestNetworkParams networkParams =
                (LowestAvailableRatesRequestNetworkParams) getNetworkParams();
        LowestAvailableRatesBodyParams bodyParams = networkParams.bodyParams;

        // 'ratePref' param determined by any offer code/other tag specified in original LAR search
        String ratePref = null;

        // get the rates collection code for the offer from the rate collection response
        if (mRateCollectionsResponse != null) {
            ratePref = mRateCollectionsResponse.getValhallaRatePref();
        }

        // Example: no tag gives "RC:DFRLM,RC:PRORLM". A tag "ABC" with no ProgramCodeMap entry
        // gives "SN:ABC". Tag "MRW" gives the default pair, a comma, then its program value.
        if (StringUtils.isEmpty(ratePref)) {
            if (StringUtils.isEmpty(mRateTypeTag)) {
                ratePref = "RC:DFRLM,RC:PRORLM";
            } else {
                // find the program name from the tag
                String sn  = ProgramCodeMap.PROGRAM_CODES.get(mRateTypeTag);
                if (StringUtils.isEmpty(sn)) {
                    sn = "SN:" + mRateTypeTag;
                }

                // Also keeps the program value for the merge step.
                ratePref = mValhallaRateType = sn;

                // This match is case-sensitive, so only the exact string "MRW" gets the prefix.
                if (StringUtils.equals(mRateTypeTag, "MRW")) {
                    ratePref = "RC:DFRLM,RC:PRORLM," + ratePref;
                }
            }
        }

        // Children are always sent as "0"; rooms and adults come from the body's quantity and
        // party size.
        SPGLowestPriceQuoteRequest.Builder lpqBuilder =
                new SPGLowestPriceQuoteRequest.Builder(null)
                .setDates(bodyParams.getStartDate(), bodyParams.getEndDate())
                .setNumRooms(bodyParams.getQuantity())
                .setNumAdults(bodyParams.getNumberInParty())
                .setNumChildren("0")
                .setRatePref(ratePref)
                .setIsAsync(true)
        .setCacheResponse(getCacheResponse()).setCacheExpiration(getCacheExpiration());


        // Without both coordinates, country is sent along with the region as the state.
        if (StringUtils.isNotEmpty(bodyParams.getLatitude()) && StringUtils.isNotEmpty(bodyParams.getLongitude())) {
            lpqBuilder.setLocation(bodyParams.getLatitude(), bodyParams.getLongitude());

        } else {
            lpqBuilder.setCountry(bodyParams.getCountry());
            lpqBuilder.setState(bodyParams.getRegion());
        }

        return lpqBuilder.build();
    }

    /**
     * Time to call LAR with the split and migrated properties
     */
    private void callLARSPG() {
        // If the properties list is null, mMigratedMarshaCodes is left as it was, and the empty
        // check below decides the path.
        if (mPropertiesByLatLngResponse != null && mPropertiesByLatLngResponse.getPropertiesList() != null) {
            // compare each property found with the property side config to see if the property is migrated
            Set<String> marshaCodeSet = new HashSet<>(mPropertiesByLatLngResponse.getPropertiesList().size());
            for (Properties property : mPropertiesByLatLngResponse.getPropertiesList()) {
                marshaCodeSet.add(property.getId());
            }

            // Maps property codes to brand codes; the loop below looks codes up in lowercase.
            Map<String, String> marshaCodeToBrandCodeMap = mPropertyInfoManager.getBrands(marshaCodeSet);

            List<String> propertyIds = new ArrayList<>(marshaCodeSet);

            if (marshaCodeToBrandCodeMap != null) {

                // Properties whose brand is in RouteCodes.codeListC are kept only when the config
                // marks them as migrated; all others are kept. Example: a code with a codeListC
                // brand that is not migrated is dropped.
                for (String marshaCode : propertyIds) {
                    String property = marshaCodeToBrandCodeMap.get(StringUtils.lowerCase(marshaCode));
                    if (RouteCodes.codeListC.contains(StringUtils.upperCase(property))) {
                        if (mSPGPropertyConfigResponse.isMarshaPropertyMigrated(marshaCode)) {
                            mMigratedMarshaCodes.add(marshaCode);
                        }
                    } else {
                        mMigratedMarshaCodes.add(marshaCode);
                    }
                }
            } else {
                // we couldn't look up brand info for the properties offline, so we send all of them
                mMigratedMarshaCodes = propertyIds;
            }
        }

        LowestAvailableRatesRequestNetworkParams networkParams =
                (LowestAvailableRatesRequestNetworkParams) getNetworkParams();

        // reset for LAR new request
        networkParams.offset = 0;
        networkParams.limit = SPG_LAR_LIMIT;
        networkParams.include = null;

        // Writes the selected codes into the body params that callLowestAvailableRatesRequest
        // sends.
        networkParams.setProperties(mMigratedMarshaCodes);

        // propagate
        if (mRateCollectionsResponse != null
                && StringUtils.isNotEmpty(mRateCollectionsResponse.getClusterCode())) {
            networkParams.bodyParams.setRateType(mRateCollectionsResponse.getClusterCode());
        }

        // With no properties left there is no LAR call: the merge runs on an empty base response,
        // so only LPQ data can appear.
        if (mMigratedMarshaCodes.isEmpty()) {
            // no properties in this area, return Lar SPG response
            processSPGLowestAvailableRatesResponse(null);
        } else {
            // create LAR request with the properties ids
            callLowestAvailableRatesRequest();
        }

    }

    /**
     * Used by both flows. It sends LAR with the current params, synchronously when isAsync is null
     * or false, otherwise enqueued with this object as the callback so that onResponse or
     * onFailure handles the result.
     */
    private void callLowestAvailableRatesRequest() {
        LowestAvailableRatesRequestNetworkParams networkParams =
                (LowestAvailableRatesRequestNetworkParams) getNetworkParams();

        SearchResultsService searchResultsService = getRestAdapter().create(SearchResultsService.class);
        Call<LowestAvailableRatesResponse> lowestAvailableRatesResponse =
                searchResultsService.getLowestAvailableRates(
                        networkParams.path,
                        networkParams.offset,
                        networkParams.limit,
                        networkParams.include,
                        networkParams.bodyParams);

        Boolean isAsync = getIsAsync();
        if (isAsync == null || !isAsync) {
            try {
                // On the synchronous path onResponse is called directly, on the calling thread.
                onResponse(lowestAvailableRatesResponse, lowestAvailableRatesResponse.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting response - ", e);
                // An IOException is logged and then turned into the default empty response.
                onFailure(lowestAvailableRatesResponse, e);
            }
        } else {
            lowestAvailableRatesResponse.enqueue(LowestAvailableRatesRequest.this);
        }
    }

    /**
     * Merges the LPQ and LAR (configured for SPG) responses and delivers the result.
     *
     * @param baseResponse base response from the LAR flow, or null when there is none; the merged
     *                     response is built from it.
     */
    private void processSPGLowestAvailableRatesResponse(LowestAvailableRatesResponse baseResponse) {
        // The empty response carries the request's own body params object.
        if (baseResponse == null) {
            // create an empty response carrying the request body params
            baseResponse = new LowestAvailableRatesResponse();
            baseResponse.setLowestAvailableRatesBodyParams(
                    ((LowestAvailableRatesRequestNetworkParams) getNetworkParams()).bodyParams);
        }

        // Puts back the brands removed in makeNetworkRequest. With a null base response this is
        // the same list that was cleared there.
        if (mParamsBrandList != null) {
            baseResponse.getLowestAvailableRatesBodyParams().getBrandList().addAll(mParamsBrandList);
        }

        LowestAvailableRatesRequestNetworkParams networkParams =
                (LowestAvailableRatesRequestNetworkParams) getNetworkParams();

        // The merge receives every stored SPG reply along with the tag-derived values.
        LowestAvailableRatesResponse response = LPQMergingUtil.mergeLpqAndLar(baseResponse,
                mSPGLowestPriceQuoteResponse,
                mSPGPropertyConfigResponse,
                mPropertiesByLatLngResponse,
                mPropertyInfoManager,
                networkParams.path,
                mRateTypeTag,
                mValhallaRateType,
                mParamsBrandList);

        // processResponse splits the merged rates into parallel lists, and total is then set to
        // the number of rates.
        processResponse(response);

        if (response.getLowestAvailableRates() != null) {
            response.setTotal(response.getLowestAvailableRates().size());
        }

        // Delivery always reports success, whatever the state of LAR or LPQ.
        super.onResponse(Response.success(response));
    }

    /**
     * Builds lists that line up with the kept rates: cash rate, points rate and distance, plus one
     * entry per detail list. Each non-empty detail list gets exactly one item for each kept rate,
     * either the match or null.
     */
    private void processResponse(LowestAvailableRatesResponse baseResponse) {
        List<String> marshaCodeList;

        marshaCodeList = new ArrayList<>();

        // The loop reads this without a null check, so the response must carry a rates list.
        List<LowestAvailableRates> lar = baseResponse.getLowestAvailableRates();
        List<PropertyBasicInformation> basicInformation = baseResponse.getBasicInformation();
        List<PropertyPrimaryImages> primaryImages = baseResponse.getPrimaryImages();
        List<PropertyPhotoTourImages> photoTourImages = baseResponse.getPhotoTourImages();
        List<PropertyContactInformation> contactInformation = baseResponse.getContactInformation();

        List<Rates> cashRates = new ArrayList<>();
        List<Rates> pointsRates = new ArrayList<>();
        List<Double> distances = new ArrayList<>();

        List<PropertyBasicInformation> basicInformationList = new ArrayList<>();
        List<PropertyPrimaryImages> primaryImagesList = new ArrayList<>();
        List<PropertyPhotoTourImages> photoTourImagesList = new ArrayList<>();
        List<PropertyContactInformation> contactInformationList = new ArrayList<>();

        // iterate through the LAR list and collect the rates and property details
        for (LowestAvailableRates current : lar) {
            String marshaCode = current.getMarshaCode();

            // Rates with an empty code are left out of every list.
            if (!StringUtils.isEmpty(marshaCode)) {
                marshaCodeList.add(marshaCode);

                Rates avgRates = current.getLowestAverageNightlyRate();
                Rates pointsRate = null;
                // Points rates are read only for MRW, MW1 or P17 (case ignored); otherwise null is
                // added so the lists stay in line.
                if (StringUtils.equalsIgnoreCase(mRateTypeTag, "MRW")
                        || StringUtils.equalsIgnoreCase(mRateTypeTag, "MW1")
                        || StringUtils.equalsIgnoreCase(mRateTypeTag, "P17")) {
                    pointsRate = current.getFirstNightPointsRate();
                }

                cashRates.add(avgRates);
                pointsRates.add(pointsRate);

                // A missing distance is stored as null, which keeps its place in the list.
                if (current.getDistance() != null) {
                    distances.add(current.getDistance());
                } else {
                    distances.add(null);
                }

                if (basicInformation != null) {
                    // errorCheck is the list size. If the last item is reached without a match,
                    // null is added. Example: with three items and no match, null is added on the
                    // third pass; a match on the second adds that item and stops.
                    int errorCheck = basicInformation.size();
                    int count = 0;
                    for (PropertyBasicInformation information : basicInformation) {
                        count++;
                        if (information != null && StringUtils.equalsIgnoreCase(marshaCode, information.getMarshaCode())) {
                            basicInformationList.add(information);
                            break;
                        } else if (count >= errorCheck) {
                            basicInformationList.add(null);
                        }
                    }
                }

                // Same match-or-null scan, for primary images.
                if (primaryImages != null) {
                    int errorCheck = primaryImages.size();
                    int count = 0;
                    for (PropertyPrimaryImages images : primaryImages) {
                        count++;
                        if (images != null && StringUtils.equalsIgnoreCase(marshaCode, images.getMarshaCode())) {
                            primaryImagesList.add(images);
                            break;
                        } else if (count >= errorCheck) {
                            primaryImagesList.add(null);
                        }
                    }
                }

                // Search has photo tour info
                if (photoTourImages != null) {
                    // Same match-or-null scan, for photo tour images.
                    int errorCheck = photoTourImages.size();
                    int count = 0;
                    for (PropertyPhotoTourImages images : photoTourImages) {
                        count++;
                        if (images != null && StringUtils.equalsIgnoreCase(marshaCode, images.getMarshaCode())) {
                            photoTourImagesList.add(images);
                            break;
                        } else if (count >= errorCheck) {
                            photoTourImagesList.add(null);
                        }
                    }
                }

                if (contactInformation != null) {
                    // Same scan again; marshaCode is non-empty here, so calling equalsIgnoreCase
                    // on it directly cannot hit null.
                    int errorCheck = contactInformation.size();
                    int count = 0;
                    for (PropertyContactInformation information : contactInformation) {
                        count++;
                        if (information != null && marshaCode.equalsIgnoreCase(information.getMarshaCode())) {
                            contactInformationList.add(information);
                            break;
                        } else if (count >= errorCheck) {
                            contactInformationList.add(null);
                        }
                    }
                }
            }
        }

        // Detail lists are always replaced; when the source was null or empty, an empty list is
        // set.
        baseResponse.setCashRates(cashRates);
        baseResponse.setPointsRates(pointsRates);
        baseResponse.setDistance(distances);

        baseResponse.setBasicInformation(basicInformationList);
        baseResponse.setContactInformation(contactInformationList);
        baseResponse.setPrimaryImages(primaryImagesList);
        baseResponse.setPhotoTourImages(photoTourImagesList);

        baseResponse.setMarshaCodeList(marshaCodeList);
    }

    /**
     * Network params associated with the {@link LowestAvailableRatesRequest} request.
     */
    private static class LowestAvailableRatesRequestNetworkParams extends NetworkParams {
        /**
         * Private, yet read directly by the outer class and Builder, which Java allows inside one
         * top-level class.
         */
        private String path;

        private LowestAvailableRatesBodyParams bodyParams;

        private int offset;

        private int limit;

        private String include;

        public LowestAvailableRatesRequestNetworkParams() {
            // Gives a non-null default body that addBodyParams can replace.
            this.bodyParams = new LowestAvailableRatesBodyParams();
        }

        public void setProperties(List<String> properties) {
            // Forwards to the body, which is where LAR reads the property ids from.
            this.bodyParams.setProperties(properties);
        }
    }

    /**
     * Builder class for the LAR request.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private LowestAvailableRatesRequestNetworkParams mLowestAvailableRatesRequestNetworkParams;
        /**
         * Handed to the request constructor, where it becomes mRateTypeTag.
         */
        private String mRateTypeBuilderTag;

        public Builder(NetworkResponseListener callback) {
            super(callback);
            mLowestAvailableRatesRequestNetworkParams = new LowestAvailableRatesRequestNetworkParams();
        }

        /**
         * Sets the path for the request.
         *
         * @param path Path for the request.
         * @return Current builder.
         */
        public Builder setPath(String path) {
            mLowestAvailableRatesRequestNetworkParams.path = path;
            return this;
        }

        /**
         * Sets include params in the request.
         *
         * @param params Params in the request.
         * @return Current builder.
         */
        public Builder setIncludeParams(CommaSeparatedList params) {
            // A null list clears include rather than leaving the earlier value.
            mLowestAvailableRatesRequestNetworkParams.include = ((params == null) ? null : params.joinValues());
            return this;
        }

        /**
         * Sets body params in the request.
         *
         * @param bodyParams Params in the request.
         * @return Current builder.
         */
        public Builder addBodyParams(LowestAvailableRatesBodyParams bodyParams) {
            // The request later changes this same object: it clears and refills the brand list and
            // sets properties and rate type.
            mLowestAvailableRatesRequestNetworkParams.bodyParams = bodyParams;
            return this;
        }

        /**
         * Sets the limit on the results from the call.
         *
         * @param limit Maximum number of results to be provided.
         * @return Current builder.
         */
        public Builder setLimit(int limit) {
            // Applies only in the direct flow; callLARSPG overwrites it with SPG_LAR_LIMIT.
            mLowestAvailableRatesRequestNetworkParams.limit = limit;
            return this;
        }

        /**
         * Sets the zero-based offset from the limit on the results from the call.
         *
         * @param offset Offset of the first result.
         * @return Current builder.
         */
        public Builder setOffset(int offset) {
            // Applies only in the direct flow; callLARSPG resets it to 0.
            mLowestAvailableRatesRequestNetworkParams.offset = offset;
            return this;
        }

        /**
         * Sets the rate tag to be passed to the LPQ call in SPG
         *
         * @param rateCode Rate type tag of the search.
         * @return Current builder.
         */
        public Builder setRateTypeBuilderTag(String rateCode) {
            mRateTypeBuilderTag = rateCode;
            return this;
        }

        /**
         * SubClasses must always return "this".
         */
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LowestAvailableRatesRequest build() {
            // Each build passes the same params object, so two requests built from one builder
            // share and change the same state.
            return new LowestAvailableRatesRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mLowestAvailableRatesRequestNetworkParams,
                    mRateTypeBuilderTag);
        }
    }
}
