/*
 * Runs a property search by location or by country and region, along one of two paths chosen in
 * makeNetworkRequest. callMarriott sends the body through the Retrofit SearchResultsService,
 * either blocking or enqueued, and on success reorders the included data with processResponse.
 * callValhalla fans out into three asynchronous child requests: a property config request, a
 * lowest price quote request, and a child PropertiesByLatLngRequest, each with this object as its
 * callback. onNetworkResponse stores each reply in its own field and merges only once all three
 * are present, then reorders the result and delivers it through super.onResponse.
 */
package com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request;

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
import com.pelridor.mrt.core.network.services.search_results.LPQMergingUtil;
import com.pelridor.mrt.core.network.services.search_results.SearchResultsService;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.RouteCodes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

public class PropertiesByLatLngRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PropertiesByLatLngResponse> {

    private static final String TAG = PropertiesByLatLngRequest.class.getSimpleName();

    /**
     * Filled by onNetworkResponse in whatever order the child replies arrive;
     * readyToProcessResponses checks all three.
     */
    private PropertiesByLatLngResponse mPropertiesByLatLngResponse;
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;
    private SPGLowestPriceQuoteResponse mSPGLowestPriceQuoteResponse;

    // Include types
    public static final String INCLUDE_PRIMARY_IMAGES = "properties.primary-images";
    public static final String INCLUDE_BASIC_INFORMATION = "properties.basic-information";
    public static final String INCLUDE_CONTACT_INFORMATION = "properties.contact-information";

    // Sort types
    public static final String SORT_BRAND = "+brand";
    public static final String SORT_CITY = "+city";
    public static final String SORT_DISTANCE = "+distance";
    public static final String SORT_PRICE = "+price";

    // static values
    public static final int RC_PROPERTY_LIMIT = 200;
    /**
     * Used with offset 0 by the child request in callValhalla, replacing the caller's own offset
     * and limit.
     */
    private static final int SPG_PBLL_LIMIT = 199;

    private PropertiesByLatLngRequest(String senderTag,
                                      NetworkRequest.Priority priority,
                                      Boolean isAsync,
                                      Boolean cacheResponse,
                                      long cacheExpiration,
                                      long updateCacheExpiration,
                                      NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);

        // Component injection runs inside the constructor, so the @Inject fields below are set
        // before makeNetworkRequest reads feature flags or interceptors.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PropertiesByLatLngResponse.class;
    }

    /**
     * Holds the values set by Builder; the other methods read it back by casting
     * getNetworkParams(). mBodyParams defaults to an empty body, so its getters return null when
     * addBodyParams is never called.
     */
    private static class PropertiesByLatLngRequestNetworkParams extends NetworkParams {
        private String mPath;
        private String mInclude;
        private int mOffset;
        private int mLimit;
        private PropertiesByLatLngBodyParams mBodyParams = new PropertiesByLatLngBodyParams();

        public PropertiesByLatLngRequestNetworkParams() {
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        private PropertiesByLatLngRequestNetworkParams mPropertiesByLatLngRequestNetworkParams = new PropertiesByLatLngRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setPath(String path) {
            mPropertiesByLatLngRequestNetworkParams.mPath = path;
            return this;
        }

        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            // joinValues turns the include list into one string, and a null list clears the
            // include parameter.
            mPropertiesByLatLngRequestNetworkParams.mInclude = (includeParams == null) ? null : includeParams.joinValues();
            return this;
        }

        public Builder addBodyParams(PropertiesByLatLngBodyParams bodyParams) {
            mPropertiesByLatLngRequestNetworkParams.mBodyParams = bodyParams;
            return this;
        }

        public Builder setOffset(int offset) {
            mPropertiesByLatLngRequestNetworkParams.mOffset = offset;
            return this;
        }

        public Builder setLimit(int limit) {
            mPropertiesByLatLngRequestNetworkParams.mLimit = limit;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PropertiesByLatLngRequest build() {
            return new PropertiesByLatLngRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPropertiesByLatLngRequestNetworkParams
            );
        }
    }

    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    /**
     * Passed to the merge step; only callValhalla sets it, and it stays null when no brands were
     * requested and the search flag is on.
     */
    private List<String> mBrandsList = null;

    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> interceptors = super.getRequestInterceptors();
        // Appends the injected interceptor to the list from the base class, so requests from this
        // class carry both.
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // Use Valhalla when required and no callback is set, otherwise call Marriott directly
        if (shouldUseValhalla() && getNetworkResponseCallback() == null) {
            callValhalla();
        } else {
            callMarriott();
        }

    }

    /**
     * Valhalla is used if:
     * <p/>
     * 1. The Valhalla kill switch is off
     * <p/>
     * AND
     * <p/>
     * 2. The build flag is set OR flag "MRT_Android_TBOP_SEARCH_PROD" is on
     * <p/>
     * AND
     * <p/>
     * 3. Flag "MRT_Android_SPG_Migration_Complete_PROD" is OFF
     * <p/>
     * AND
     * <p/>
     * 4. No brands are specified OR one of the brands is in the route code list
     */
    private boolean shouldUseValhalla() {

        if (!isValhallaKillSwitchOff()) {
            return false;
        }

        if (BuildFlags.enableCertificatePinning || mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")) {

            if (mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD")) {
                return false;
            }

            // Null, empty, or a blank first entry all count as no brands requested.
            PropertiesByLatLngRequestNetworkParams requestParams = ((PropertiesByLatLngRequestNetworkParams) getNetworkParams());
            if (requestParams.mBodyParams.getBrandList() == null
                    || requestParams.mBodyParams.getBrandList().isEmpty()
                    || StringUtils.isEmpty(requestParams.mBodyParams.getBrandList().get(0))) {
                return true;
            }

            for (String brand : requestParams.mBodyParams.getBrandList()) {
                // Each brand is upper-cased before the lookup, so "ab" is compared as "AB" against
                // codeListC.
                if (RouteCodes.codeListC.contains(StringUtils.upperCase(brand))) {
                    return true;
                }
            }

            return false;

        } else {
            return false;
        }
    }

    private boolean readyToProcessResponses() {
        // Merging needs all three replies; for example, after the config and quote replies arrive
        // but before the child search reply, this stays false and nothing is delivered.
        return mSPGPropertyConfigResponse != null && mPropertiesByLatLngResponse != null && mSPGLowestPriceQuoteResponse != null;
    }

    @Override
    public void onResponse(Call<PropertiesByLatLngResponse> call, Response<PropertiesByLatLngResponse> response) {
        // Only a successful body is reordered, but super.onResponse runs either way, so the
        // listener also sees unsuccessful responses.
        if (response.isSuccessful()) {
            PropertiesByLatLngResponse mNetworkResponse = response.body();

            processResponse(mNetworkResponse);
        }

        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PropertiesByLatLngResponse> call, Throwable t) {
        // The call and throwable are dropped; the base class gets an empty response object
        // instead.
        super.onFailure(new PropertiesByLatLngResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof SPGPropertyConfigResponse)
            mSPGPropertyConfigResponse = (SPGPropertyConfigResponse) networkResponse;
        else if (networkResponse instanceof PropertiesByLatLngResponse)
            mPropertiesByLatLngResponse = (PropertiesByLatLngResponse) networkResponse;
        else if (networkResponse instanceof SPGLowestPriceQuoteResponse)
            mSPGLowestPriceQuoteResponse = (SPGLowestPriceQuoteResponse) networkResponse;
        else {
            // Any other response type goes to onFailure with null arguments, and the readiness
            // check below still runs afterwards.
            onFailure(null, null);
        }

        if (readyToProcessResponses()) {
            processSPGResponses();
        }
    }

    private void callValhalla() {
        PropertiesByLatLngRequestNetworkParams params = (PropertiesByLatLngRequestNetworkParams) getNetworkParams();

        PropertiesByLatLngBodyParams bodyParams = params.mBodyParams;

        if (bodyParams.getBrandList() != null && !bodyParams.getBrandList().isEmpty()) {
            // A copy of the requested brands is kept. With no brands and the search flag off, the
            // full codeListC is used; otherwise mBrandsList stays null.
            mBrandsList = new ArrayList<>(bodyParams.getBrandList());
        } else if (!mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")){
            mBrandsList = RouteCodes.codeListC;
        }

        SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                .setIsAsync(true)
                .setCacheResponse(getCacheResponse())
                .setCacheExpiration(getCacheExpiration())
                .build();
        spgPropertyConfigRequest.setNetworkResponseCallback(this);
        // Each child request gets this object as its callback and is passed to
        // NetworkUtils.isRequestValid; the NetworkUtils.start call at the end starts the calls.
        NetworkUtils.isRequestValid(spgPropertyConfigRequest);


        String country = null;
        String region = null;

        // A region is only used together with the facet country. Without a region, the country
        // comes from the country-only query: states "CA" with countries "US" gives "US" and "CA",
        // while only a country query "FR" gives "FR" and a null region.
        if (StringUtils.isNotEmpty(bodyParams.getRegion())) {
            country = bodyParams.getCountry();
            region = bodyParams.getRegion();
        } else {
            country = bodyParams.getCountryOnly();
        }

        SPGLowestPriceQuoteRequest.Builder spgLowestPriceQuoteRequestBuilder = new SPGLowestPriceQuoteRequest.Builder(null)
                .setIsAsync(true)
                .setCacheResponse(getCacheResponse())
                .setCacheExpiration(0l);

        // Coordinates take precedence, and both must be non-empty. Otherwise country and state are
        // used, and the state may be null.
        if (StringUtils.isNotEmpty(bodyParams.getLatitude()) && StringUtils.isNotEmpty(bodyParams.getLongitude())) {
            spgLowestPriceQuoteRequestBuilder.setLocation(bodyParams.getLatitude(), bodyParams.getLongitude());
        } else {
            spgLowestPriceQuoteRequestBuilder.setCountry(country);
            spgLowestPriceQuoteRequestBuilder.setState(region);

        }
        SPGLowestPriceQuoteRequest spgLowestPriceQuoteRequest = spgLowestPriceQuoteRequestBuilder.build();
        spgLowestPriceQuoteRequest.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(spgLowestPriceQuoteRequest);

        // Distance is carried over only when non-empty, because setDistance ignores empty values.
        PropertiesByLatLngBodyParams.Builder bodyParamsBuilder = new PropertiesByLatLngBodyParams.Builder()
                .setBrands(mBrandsList)
                .setDistance(bodyParams.getDistance());

        // The child body's location falls back in order: coordinates, then facet country with
        // region, then the country-only query. If none is set, the body holds only brands and
        // distance.
        if (StringUtils.isNotEmpty(bodyParams.getLatitude()) && StringUtils.isNotEmpty(bodyParams.getLongitude())) {
            bodyParamsBuilder.setLatitude(bodyParams.getLatitude()).setLongitude(bodyParams.getLongitude());
        } else if (StringUtils.isNotEmpty(bodyParams.getRegion())) {
            bodyParamsBuilder.setCountry(bodyParams.getCountry());
            bodyParamsBuilder.setRegion(bodyParams.getRegion());
        } else if (StringUtils.isNotEmpty(bodyParams.getCountryOnly())) {
            bodyParamsBuilder.setCountryOnly(bodyParams.getCountryOnly());
        }

        // Only the path is copied from this request; offset and limit are fixed, and the include
        // list is left unset.
        PropertiesByLatLngRequest propertiesByLatLngRequest = new PropertiesByLatLngRequest.Builder(null)
                .setPath(params.mPath)
                .addBodyParams(bodyParamsBuilder.build())
                .setOffset(0)
                .setLimit(SPG_PBLL_LIMIT)
                .setIsAsync(true)
                .setCacheResponse(getCacheResponse())
                .setCacheExpiration(getCacheExpiration())
                .setUpdateCacheExpiration((getUpdateCacheExpiration()))
                .build();
        propertiesByLatLngRequest.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(propertiesByLatLngRequest);

        // Finally start all the calls
        NetworkUtils.start(getAppContext());
    }

    private void callMarriott() {
        PropertiesByLatLngRequestNetworkParams networkParams = (PropertiesByLatLngRequestNetworkParams) getNetworkParams();

        Call<PropertiesByLatLngResponse> call = getRestAdapter()
                .create(SearchResultsService.class)
                .getPropertiesByLatLng(networkParams.mPath, networkParams.mOffset, networkParams.mLimit, networkParams.mInclude, networkParams.mBodyParams);

        // If the user wants the request to be async, call with a callback, otherwise just call it now
        Boolean isAsync = getIsAsync();
        // A null isAsync is treated as synchronous. execute blocks the calling thread, and an
        // IOException is logged and routed to onFailure.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<PropertiesByLatLngResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting response - ", e);
                onFailure(call, e);
            }
        }
    }


    private void processSPGResponses() {
        // Merges the search, quote and config replies, using the property info manager, the
        // request path and the brand list chosen in callValhalla.
        PropertiesByLatLngResponse response = LPQMergingUtil.mergeLpqAndPbll(mPropertiesByLatLngResponse, mSPGLowestPriceQuoteResponse, mSPGPropertyConfigResponse, mPropertyInfoManager, ((PropertiesByLatLngRequestNetworkParams) getNetworkParams()).mPath, mBrandsList);

        // Reordering runs before the total is written, so the total counts every merged property,
        // including those without a marsha code.
        processResponse(response);

        // write total directly to model object
        if (response != null && response.getPropertiesList() != null)
            response.setTotal(response.getPropertiesList().size());

        // Wraps the merged result as a successful Retrofit response, so the base class delivers it
        // the same way as a direct reply.
        super.onResponse(Response.success(response));
    }

    protected void processResponse(PropertiesByLatLngResponse propertiesByLatLngResponse) {

        // Rebuilds each included-data list so that it is index-aligned with the properties that
        // have a non-empty id; the argument must be non-null.
        List<Properties> propertiesList = propertiesByLatLngResponse.getPropertiesList();
        if (propertiesList != null) {
            List<PropertyBasicInformation> basicInformation = propertiesByLatLngResponse.getBasicInformation();
            List<PropertyPrimaryImages> primaryImages = propertiesByLatLngResponse.getPrimaryImages();
            List<PropertyPhotoTourImages> photoTourImages = propertiesByLatLngResponse.getPhotoTourImages();
            List<PropertyContactInformation> contactInformation = propertiesByLatLngResponse.getContactInformation();
            List<Double> distanceList = new ArrayList<>();
            List<PropertyBasicInformation> basicInformationInOrder = new ArrayList<>();
            List<PropertyPrimaryImages> primaryImagesInOrder = new ArrayList<>();
            List<PropertyPhotoTourImages> photoTourImagesInOrder = new ArrayList<>();
            List<PropertyContactInformation> contactInformationInOrder = new ArrayList<>();
            List<String> marshaCodeList = new ArrayList<>();

            // This loop re-orders the data objects to match the order of the propertiesList.
            for (Properties property : propertiesList) {
                // Every id is recorded, including empty ones, so marshaCodeList stays aligned with
                // propertiesList while the other lists skip those entries.
                final String propertyMarshaCode = property.getId();
                marshaCodeList.add(propertyMarshaCode);

                // Properties without a marsha code get no entries in the data object lists
                if (StringUtils.isEmpty(propertyMarshaCode)) {
                    continue;
                }

                // Adds one entry per coded property, null when the distance is missing, to keep
                // the index alignment.
                if (property.getDistance() != null) {
                    distanceList.add(property.getDistance());
                } else {
                    distanceList.add(null);
                }

                if (basicInformation != null) {
                    // Linear search: the first case-insensitive match wins, and if nothing
                    // matches, null is appended when the last element is reached. For properties
                    // [A, B] and info only for B, A scans one item with no match and adds null,
                    // then B matches, giving [null, B-info].
                    int i = 0, count = basicInformation.size();
                    for (PropertyBasicInformation basicInformationObject : basicInformation) {
                        i++;
                        if (StringUtils.equalsIgnoreCase(propertyMarshaCode, basicInformationObject.getMarshaCode())) {
                            basicInformationInOrder.add(basicInformationObject);
                            break;
                        } else if (i >= count) {
                            basicInformationInOrder.add(null);
                        }
                    }
                }

                if (primaryImages != null) {
                    int i = 0, count = primaryImages.size();
                    for (PropertyPrimaryImages primaryImagesObject : primaryImages) {
                        i++;
                        if (StringUtils.equalsIgnoreCase(propertyMarshaCode, primaryImagesObject.getMarshaCode())) {
                            primaryImagesInOrder.add(primaryImagesObject);
                            break;
                        } else if (i >= count) {
                            primaryImagesInOrder.add(null);
                        }
                    }
                }

                if (photoTourImages != null) {
                    int i = 0, count = photoTourImages.size();
                    for (PropertyPhotoTourImages photoTourImagesObject : photoTourImages) {
                        i++;
                        // Null photo tour entries are skipped here rather than dereferenced.
                        if (photoTourImagesObject != null && StringUtils.equalsIgnoreCase(propertyMarshaCode, photoTourImagesObject.getMarshaCode())) {
                            photoTourImagesInOrder.add(photoTourImagesObject);
                            break;
                        } else if (i >= count) {
                            photoTourImagesInOrder.add(null);
                        }
                    }
                }

                if (contactInformation != null) {
                    int i = 0, count = contactInformation.size();
                    for (PropertyContactInformation contactInformationObject : contactInformation) {
                        i++;
                        // propertyMarshaCode cannot be null here, because empty codes were skipped
                        // above.
                        if (propertyMarshaCode.equalsIgnoreCase(contactInformationObject.getMarshaCode())) {
                            contactInformationInOrder.add(contactInformationObject);
                            break;
                        } else if (i >= count) {
                            contactInformationInOrder.add(null);
                        }
                    }
                }
            }

            // The original lists are replaced, so included entries that match no property are
            // dropped, and a source list that was null becomes an empty list.
            propertiesByLatLngResponse.setDistanceList(distanceList);
            propertiesByLatLngResponse.setBasicInformation(basicInformationInOrder);
            propertiesByLatLngResponse.setContactInformation(contactInformationInOrder);
            propertiesByLatLngResponse.setPrimaryImages(primaryImagesInOrder);
            propertiesByLatLngResponse.setPhotoTourImages(photoTourImagesInOrder);
            propertiesByLatLngResponse.setMarshaCodeList(marshaCodeList);
        }
    }
}
