/*
 * Fetches a member's trips from the trips gateway and, when a set of feature flags allows it,
 * merges in reservations from a separate SPG reservation service before delivering one combined
 * response. makeNetworkRequest seeds the page offset, makeRequest issues each Retrofit call, and
 * onResponse collects pages into mPostTripsResponse through appendTrips until the reported total
 * is reached. The collected trips then get stored property rows attached and may have non-SPG
 * properties removed. Then the upcoming or cancelled SPG request runs, chosen by the body's
 * status. Its reply comes back through onNetworkResponse, which may fetch SPG property config and
 * merge everything through TripsMerger before handing the result to the base class. With the SPG
 * path off, the first gateway page is passed straight to the base class.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelledReservationResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.TripsMerger;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Implements two callbacks: the Retrofit Callback receives gateway pages and
 * NetworkResponseCallback receives SPG reservation replies. The accumulated response, offset and
 * stays are kept on the instance, so one instance serves one fetch.
 */
public class PostTripsRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PostTripsResponse> {
    /**
     * Status values for the body's status query; a status equal to the cancelled value, ignoring
     * case, makes the SPG step request cancelled stays instead of upcoming ones.
     */
    public static final String BODY_PARAM_TRIP_STATUS_ACTIVE = "active";
    public static final String BODY_PARAM_TRIP_STATUS_CANCELLED = "cancelled";

    /**
     * Values callers can combine in a CommaSeparatedList for setIncludeParams, which joins them
     * into the include parameter.
     */
    public static final String INCLUDE_PROPERTIES_CONTACT_INFORMATION = "properties.contact-information";
    public static final String INCLUDE_PROPERTIES_BASIC_INFORMATION = "properties.basic-information";
    public static final String INCLUDE_PROPERTIES_PRIMARY_IMAGES = "properties.primary-images";
    public static final String INCLUDE_TRIPS_BASIC_INFORMATION = "trips.basic-information";
    public static final String INCLUDE_TRIPS_TOTAL_PRICING = "trips.total-pricing";
    public static final String INCLUDE_PRODUCTS_BASIC_INFORMATION = "products.basic-information";
    public static final String INCLUDE_TRIPS_ITEM_STAY = "trips.items.stay";
    public static final String INCLUDE_TRIPS_PAYMENT_METHODS = "trips.payment-methods";
    public static final String INCLUDE_TRIPS_GUESTS = "trips.guests";

    public static final String SPG_BRAND_CODE = "SPG";

    private static final String TAG = PostTripsRequest.class.getSimpleName();
    /**
     * Set in onResponse from the body's status and read by makeSPGReservationRequest and
     * onNetworkResponse, so both pick the same cancelled or upcoming request and response type.
     */
    private boolean mIsSPGCancel = false;

    /**
     * Holds the first gateway page, grows as later pages are appended, and is replaced by the
     * merged result in addSPGReservationsToResponse.
     */
    private PostTripsResponse mPostTripsResponse;
    /**
     * Filled from the SPG property config reply, from cache or network, and passed to TripsMerger
     * and TripsResponseBuilder.
     */
    private SPGPropertyConfigResponse mSpgPropertyConfigResponse;
    /**
     * Stays from the SPG reply; assigned only when that reply has a non-empty stay list, otherwise
     * left null, which skips the property config step.
     */
    private List<AllReservationStay> mAllSPGStays;

    /**
     * Filled by the inject call in the constructor; looks up stored property rows by code.
     */
    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * Read in onResponse and removeNonSPGPropertiesAndMakeSPGRequest to choose the SPG path and
     * whether to prune.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * Used to reuse cached SPG reservation and property config replies instead of sending new
     * requests.
     */
    @Inject
    CacheManager mCacheManager;

    /**
     * Offset sent with each gateway call; it starts from the builder's offset and moves forward by
     * the page limit in onResponse.
     */
    private int mOffsetForSPGBuild;



    /**
     * Injection happens here, so the flag manager, cache and property manager are ready before any
     * response arrives.
     */
    private PostTripsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration,
                             long updateCacheExpiration, PostTripsRequestNetworkParams postTripsRequestNetworkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, postTripsRequestNetworkParams);
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostTripsResponse.class;
    }

    @Override
    public int getLocalVersion() {
        return 2;
    }

    /**
     * The builder's offset string is parsed once per call. For example "20" gives 20, while null
     * or "abc" throws NumberFormatException, which is logged and leaves the field unchanged (0 on
     * a new instance).
     */
    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        super.makeNetworkRequest(restAdapter, context);
        PostTripsRequestNetworkParams networkParams = (PostTripsRequestNetworkParams) getNetworkParams();
        if (networkParams != null) {
            try {
                mOffsetForSPGBuild = Integer.valueOf(networkParams.offset);
            } catch (NumberFormatException e) {
                Log2.error(TAG, "makeNetworkRequest: offset non numeric - ", e);
            }
        }
        makeRequest();
    }

    /**
     * Sends the current mOffsetForSPGBuild rather than the builder's offset string, so each paging
     * call in onResponse asks for the next page. It assumes network params are set.
     */
    private void makeRequest() {
        PostTripsRequestNetworkParams networkParams = (PostTripsRequestNetworkParams) getNetworkParams();
        Call<PostTripsResponse> call = getRestAdapter().create(TripsService.class)
                .getTrips(networkParams.bodyParams, networkParams.include, String.valueOf(mOffsetForSPGBuild), networkParams.limit);

        // A null isAsync counts as synchronous. The inline path calls onResponse on the calling
        // thread, and an IOException goes to onFailure.
        Boolean isAsync = getIsAsync();
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting PostTrips - ", e);
                onFailure(call, e);
            }
        }
    }

    /**
     * The first page is adopted as is. Later pages add only their trips and trip basic information
     * to the existing lists, so property lists come only from the first page. The existing lists
     * must be non-null when a page is appended.
     */
    private void appendTrips(PostTripsResponse postTripsResponse) {
        if (mPostTripsResponse == null) {
            mPostTripsResponse = postTripsResponse;
        } else {
            if (postTripsResponse != null && postTripsResponse.getTripsResponse() != null) {
                for (int i = 0; i < postTripsResponse.getTripsResponse().size(); i++) {
                    mPostTripsResponse.getTripsResponse().add(postTripsResponse.getTripsResponse().get(i));
                }
            }
            if (postTripsResponse != null && postTripsResponse.getTripsBasicInformationResponse() != null) {
                for (int i = 0; i < postTripsResponse.getTripsBasicInformationResponse().size(); i++) {
                    mPostTripsResponse.getTripsBasicInformationResponse().add(postTripsResponse.getTripsBasicInformationResponse().get(i));
                }
            }
        }
    }

    /**
     * Collects settings into one params object created with the builder; every request built from
     * this builder gets that same object.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final PostTripsRequestNetworkParams mPostTripsRequestNetworkParams = new PostTripsRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostTripsRequest build() {
            return new PostTripsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mPostTripsRequestNetworkParams);
        }

        /**
         * Empty values are ignored; each non-empty call adds another rewards-number query rather
         * than replacing one.
         */
        public Builder setRewardsNumber(String rewardsNumber) {
            if (!StringUtils.isEmpty(rewardsNumber)) {
                mPostTripsRequestNetworkParams.bodyParams.setRewardsNumber(rewardsNumber);
            }
            return this;
        }

        /**
         * Each call adds a status query. getStatus returns the first one, so the first status set
         * decides whether the SPG step uses cancelled stays.
         */
        public Builder setStatus(String status) {
            if (!StringUtils.isEmpty(status)) {
                mPostTripsRequestNetworkParams.bodyParams.seStatus(status);
            }
            return this;
        }

        /**
         * Passing null clears the include parameter; otherwise the list's joined values are sent.
         */
        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            mPostTripsRequestNetworkParams.include = includeParams == null ? null : includeParams.joinValues();
            return this;
        }

        /**
         * Kept as text and parsed in makeNetworkRequest; non-numeric text leaves the offset at its
         * current value.
         */
        public Builder setOffset(String offset) {
            mPostTripsRequestNetworkParams.offset = offset;
            return this;
        }

        /**
         * Sent as is and also read by getPageLimit, which falls back to 10 when it is not numeric.
         */
        public Builder setLimit(String limit) {
            mPostTripsRequestNetworkParams.limit = limit;
            return this;
        }
    }

    /**
     * The SPG path needs the kill switch off, either certificate pinning enabled or the
     * reservations flag on, and the migration-complete flag off. Every page of a paged fetch comes
     * back through this method.
     */
    @Override
    public void onResponse(Call<PostTripsResponse> call, Response<PostTripsResponse> response) {
        boolean useSPG = isValhallaKillSwitchOff()
                && (BuildFlags.enableCertificatePinning || mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))
                && !mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD");
        if (useSPG) {
            PostTripsRequestNetworkParams networkParams = (PostTripsRequestNetworkParams) getNetworkParams();
            if (networkParams != null && networkParams.bodyParams != null
                    && StringUtils.equalsIgnoreCase(networkParams.bodyParams.getStatus(), BODY_PARAM_TRIP_STATUS_CANCELLED)) {
                mIsSPGCancel = true;
            }
            // A successful page is appended and paging continues. A failed or empty reply falls
            // through to the SPG request, so SPG stays can still be shown.
            if (response != null && response.isSuccessful() && response.body() != null) {
                appendTrips(response.body());
                // Paging steps by the limit, or by 10 when no numeric limit is set. Example: limit
                // 10, total 25 from offset 0.
                // Page 1 brings 10 and offset becomes 10. Page 2 moves it to 20. Page 3 brings 5,
                // the accumulated 25 equals the total, and paging ends. The offset >= total check
                // also ends paging when pages come back short.
                if (mPostTripsResponse.getTotal().intValue() > mPostTripsResponse.getTripsResponse().size()) {
                    // Example with limit "10", total 25 and offset 0: the first page gives 10 of
                    // 25, so the offset moves to 10, which is below 25, and another page is
                    // requested.
                    mOffsetForSPGBuild = mOffsetForSPGBuild + getPageLimit();
                    if (mOffsetForSPGBuild >= mPostTripsResponse.getTotal().intValue()) {
                        removeNonSPGPropertiesAndMakeSPGRequest();
                    } else {
                        makeRequest();
                    }
                } else {
                    removeNonSPGPropertiesAndMakeSPGRequest();
                }
            } else {
                // Empty lists let the merge and later code add to them without null checks. The
                // partial-error flag marks that the gateway part failed, and property rows are not
                // attached on this path.
                mPostTripsResponse = new PostTripsResponse();
                mPostTripsResponse.setPropertyBasicInformation(
                        new ArrayList<PropertyBasicInformation>());
                mPostTripsResponse.setPropertyContactInformationList(
                        new ArrayList<PropertyContactInformation>());
                mPostTripsResponse.setTripsBasicInformationResponse(
                        new ArrayList<TripsBasicInformation>());
                mPostTripsResponse.setTripsResponse(new ArrayList<TripsResponse>());
                mPostTripsResponse.setPropertyPrimaryImages(new ArrayList<PropertyPrimaryImages>());
                mPostTripsResponse.setIsPartialError(true);
                makeSPGReservationRequest();
            }
        } else {
            // Without the SPG path no further pages are requested; the current reply goes straight
            // to the base class.
            super.onResponse(response);
        }
    }

    /**
     * Examples: limit "25" gives 25, while a null limit, "abc" or missing params give 10.
     */
    private int getPageLimit() {
        PostTripsRequestNetworkParams networkParams = (PostTripsRequestNetworkParams) getNetworkParams();
        return networkParams == null ? 10 : NumberUtils.toInt(networkParams.limit, 10);
    }

    /**
     * Stored property rows are attached before pruning, so rows added here are also removed when
     * their brand is not SPG.
     */
    private void removeNonSPGPropertiesAndMakeSPGRequest() {
        addPropertyInformationToMarriottTrips();
        // Pruning runs only when certificate pinning is on and the reservations flag is off;
        // otherwise non-SPG properties stay in the response.
        if (BuildFlags.enableCertificatePinning &&
                !mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD")) {
            removeNonSPGProperties();
        }
        makeSPGReservationRequest();
    }

    /**
     * The same 60000L expiry is used to build the request and to read the cache, so a cached reply
     * is reused only within that window. On a hit, onNetworkResponse runs at once on this thread.
     * On a miss, this object is set as the callback and the request is queued.
     */
    private void makeSPGReservationRequest() {
        if (mIsSPGCancel) {
            SPGCancelledReservationRequest cancelledReservationRequest = new SPGCancelledReservationRequest.Builder(null)
                    .setIsAsync(true).setCacheResponse(true)
                    .setCacheExpiration(60000L).build();
            SPGCancelledReservationResponse cachedSPGCancelledReservation = (SPGCancelledReservationResponse) mCacheManager
                    .getCachedResponse(cancelledReservationRequest, 60000L);
            if (cachedSPGCancelledReservation == null) {
                cancelledReservationRequest.setNetworkResponseCallback(PostTripsRequest.this);
                NetworkUtils.isRequestValid(cancelledReservationRequest);
            } else {
                onNetworkResponse(cachedSPGCancelledReservation);
            }
        } else {
            SPGUpcomingReservationRequest upcomingReservationRequest = new SPGUpcomingReservationRequest.Builder(null)
                    .setIsAsync(true).setCacheResponse(true)
                    .setCacheExpiration(60000L).build();
            SPGUpcomingReservationsResponse cachedSPGResponse = (SPGUpcomingReservationsResponse) mCacheManager
                    .getCachedResponse(upcomingReservationRequest, 60000L);

            if (cachedSPGResponse == null) {
                upcomingReservationRequest.setNetworkResponseCallback(PostTripsRequest.this);
                NetworkUtils.isRequestValid(upcomingReservationRequest);
            } else {
                onNetworkResponse(cachedSPGResponse);
            }
        }
        // Runs on both cache hit and miss.
        NetworkUtils.start(getAppContext());
    }

    /**
     * Removes in two steps: first the codes of properties whose brand is set and not SPG, then the
     * ids of trips at those codes. Contact information and images are then dropped by code, trip
     * basic information by confirmation number, and trips by id. Properties with a null brand are
     * kept. Example: property A is SPG and B is not, trip 1 is at A and trip 2 at B. B is removed,
     * id 2 is collected, and trip 2 and its basic information are removed.
     */
    private void removeNonSPGProperties() {
        if ((this.mPostTripsResponse != null && this.mPostTripsResponse.getTripsResponse() != null)
                && ((this.mPostTripsResponse.getPropertiesBasicInformation() != null)
                && (this.mPostTripsResponse.getPropertiesBasicInformation().size() != 0))) {
            List<String> marshaCodesToRemove = new ArrayList<>();
            List<String> confirmationNumbersToRemove = new ArrayList<>();
            for (Iterator<PropertyBasicInformation> propertyBasicInformationIterator = this.mPostTripsResponse.getPropertiesBasicInformation()
                    .iterator(); propertyBasicInformationIterator.hasNext(); ) {
                PropertyBasicInformation nextPropertyBasicInformation = propertyBasicInformationIterator.next();
                if (nextPropertyBasicInformation != null && nextPropertyBasicInformation.getBrand() != null
                        && !nextPropertyBasicInformation.getBrand().isSPGBrand()) {
                    marshaCodesToRemove.add(nextPropertyBasicInformation.getMarshaCode());
                    propertyBasicInformationIterator.remove();
                }
            }
            // Ids are gathered before any trip is removed, because the basic information list is
            // matched by confirmation number against these trip ids.
            for (TripsResponse nextTripsResponse : this.mPostTripsResponse.getTripsResponse()) {
                if (marshaCodesToRemove.contains(nextTripsResponse.getMarshaCode())) {
                    confirmationNumbersToRemove.add(nextTripsResponse.getId());
                }
            }
            if (this.mPostTripsResponse.getPropertiesContactInformation() != null && this.mPostTripsResponse.getPropertiesContactInformation().size() > 0) {
                Iterator<PropertyContactInformation> iterator = this.mPostTripsResponse.getPropertiesContactInformation().iterator();
                while (iterator.hasNext()) {
                    PropertyContactInformation contactInfo = iterator.next();
                    // Entries with an empty code are always kept.
                    if (StringUtils.isNotEmpty(contactInfo.getMarshaCode()) && marshaCodesToRemove.contains(contactInfo.getMarshaCode())) {
                        iterator.remove();
                    }
                }
            }
            if (this.mPostTripsResponse.getPropertiesPrimaryImages() != null && this.mPostTripsResponse.getPropertiesPrimaryImages().size() > 0) {
                Iterator<PropertyPrimaryImages> iterator = this.mPostTripsResponse.getPropertiesPrimaryImages().iterator();
                while (iterator.hasNext()) {
                    PropertyPrimaryImages contactInfo = iterator.next();
                    if (StringUtils.isNotEmpty(contactInfo.getMarshaCode()) && marshaCodesToRemove.contains(contactInfo.getMarshaCode())) {
                        iterator.remove();
                    }
                }
            }
            if (this.mPostTripsResponse.getTripsBasicInformationResponse() != null && this.mPostTripsResponse.getTripsBasicInformationResponse().size() > 0) {
                Iterator<TripsBasicInformation> basicInformationIterator = this.mPostTripsResponse.getTripsBasicInformationResponse().iterator();
                while (basicInformationIterator.hasNext()) {
                    TripsBasicInformation tripsBasicInformation = basicInformationIterator.next();
                    if (confirmationNumbersToRemove.contains(tripsBasicInformation.getConfirmationNumber())) {
                        basicInformationIterator.remove();
                    }
                }
            }
            // Trips are removed last, after their ids have been used to clear the related basic
            // information.
            if (this.mPostTripsResponse.getTripsResponse() != null && this.mPostTripsResponse.getTripsResponse().size() > 0) {
                Iterator<TripsResponse> tripsResponseIterator = this.mPostTripsResponse.getTripsResponse().iterator();
                while (tripsResponseIterator.hasNext()) {
                    TripsResponse tripResponse = tripsResponseIterator.next();
                    if (confirmationNumbersToRemove.contains(tripResponse.getId())) {
                        tripsResponseIterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Transport failures end the fetch with an empty response and do not reach the SPG step,
     * unlike unsuccessful HTTP replies, which still go on to the SPG request.
     */
    @Override
    public void onFailure(Call<PostTripsResponse> call, Throwable e) {
        super.onFailure(new PostTripsResponse());
    }

    /**
     * Receives the SPG upcoming or cancelled reply, either from the network or directly from the
     * cache lookup in makeSPGReservationRequest. A successful reply with stays leads to a property
     * config lookup and merge. A successful reply without stays delivers the gateway trips as they
     * are. An unsuccessful reply marks a partial error before delivering.
     */
    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof SPGUpcomingReservationsResponse || networkResponse instanceof SPGCancelledReservationResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                // The cast matches the request type chosen by the same flag in
                // makeSPGReservationRequest.
                if (mIsSPGCancel) {
                    SPGCancelledReservationResponse cancelledReservationResponse = (SPGCancelledReservationResponse) networkResponse;
                    if (cancelledReservationResponse.getCancelledStaysResponse() != null
                            && cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays() != null
                            && cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays().getCancelledStay() != null
                            && !cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays().getCancelledStay().isEmpty()) {
                        mAllSPGStays = cancelledReservationResponse.getCancelledStaysResponse().getCancelledStays().getCancelledStay();
                    }
                } else {
                    SPGUpcomingReservationsResponse upcomingReservationsResponse = (SPGUpcomingReservationsResponse) networkResponse;
                    if (upcomingReservationsResponse.getUpcomingStaysResponse() != null
                            && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
                            && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
                            && !upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {
                        mAllSPGStays = upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay();
                    }
                }
                //If there are SPG stays in the response, then make the request to
                // get SPG Property info for those stays. Otherwise continue with the response(with non-SPG)
                if (mAllSPGStays != null) {
                    // One hotel code per stay, in stay order; repeated codes are kept.
                    List<String> valhallaIDCodes = new ArrayList<>();
                    for (AllReservationStay allReservationStay : mAllSPGStays) {
                        valhallaIDCodes.add(allReservationStay.getHotelCode());
                    }
                    // Property config is cached with a 300000L expiry, and the cache is read with
                    // the same value.
                    SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                            .setValhallaCodes(valhallaIDCodes).setIsAsync(true)
                            .setCacheResponse(true)
                            .setCacheExpiration(300000L)
                            .build();
                    SPGPropertyConfigResponse cachedSPGPropertyResponse = (SPGPropertyConfigResponse) mCacheManager
                            .getCachedResponse(spgPropertyConfigRequest, 300000L);
                    if (cachedSPGPropertyResponse == null) {
                        // The reply is used as property config without a status check, and the
                        // merged result is delivered from inside this callback.
                        spgPropertyConfigRequest.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {
                            @Override
                            public void onNetworkResponse(NetworkResponse networkResponse) {
                                mSpgPropertyConfigResponse = (SPGPropertyConfigResponse) networkResponse;
                                addSPGReservationsToResponse(mAllSPGStays, mSpgPropertyConfigResponse.getProperties());
                            }
                        });
                        NetworkUtils.isRequestValid(spgPropertyConfigRequest);
                        NetworkUtils.start(getAppContext());
                    } else {
                        mSpgPropertyConfigResponse = cachedSPGPropertyResponse;
                        addSPGReservationsToResponse(mAllSPGStays,
                                mSpgPropertyConfigResponse.getProperties());
                    }
                } else {
                    // No SPG stays, so the collected gateway trips are delivered without a merge.
                    super.onResponse(
                            Response.success(mPostTripsResponse));
                }
            } else {
                // The gateway trips are still delivered, flagged as partial.
                mPostTripsResponse.setIsPartialError(true);
                super.onResponse(
                        Response.success(mPostTripsResponse));
            }
        } else {
            // Any other response type delivered here ends the fetch with the collected trips.
            super.onResponse(Response.success(mPostTripsResponse));
        }
    }

    /**
     * Holds the builder's settings: the body is sent as the request body, include is the joined
     * include list, and offset and limit stay as text until parsed.
     */
    private static class PostTripsRequestNetworkParams extends NetworkParams {
        private PostTripsRequestBodyParams bodyParams = new PostTripsRequestBodyParams();
        private String include;
        private String offset;
        private String limit;

        public PostTripsRequestNetworkParams() {
        }
    }

    /**
     * Gets the property codes used by the trips through the helper, reads stored rows for them,
     * and adds basic information, primary images and contact information for each code that has a
     * row. Lists that are null are created first so they can be added to. The map is read with the
     * lower-cased code, so "ABCDE" is looked up as "abcde". Empty codes and codes without a row
     * add nothing, and a null code set leaves the response unchanged.
     */
    private void addPropertyInformationToMarriottTrips() {
        Set<String> marshaCodes = AllReservationsRequestHelper.getPropertyMarshaCodes(mPostTripsResponse);
        if (marshaCodes != null) {
            Map<String, PropertyInfoRow> marshaPropertyMap =
                    mPropertyInfoManager.getRowsByCode(marshaCodes);
            if (mPostTripsResponse.getPropertiesBasicInformation() == null) {
                mPostTripsResponse.setPropertyBasicInformation(
                        new ArrayList<PropertyBasicInformation>());
            }
            if (mPostTripsResponse.getPropertiesPrimaryImages() == null) {
                mPostTripsResponse.setPropertyPrimaryImages(new ArrayList<PropertyPrimaryImages>());
            }
            if (mPostTripsResponse.getPropertiesContactInformation() == null) {
                mPostTripsResponse.setPropertyContactInformationList(
                        new ArrayList<PropertyContactInformation>());
            }
            for (String marshaCode : marshaCodes) {
                if (marshaPropertyMap != null && StringUtils.isNotEmpty(marshaCode)) {
                    PropertyInfoRow propertyInfoRow =
                            marshaPropertyMap.get(StringUtils.lowerCase(marshaCode));
                    if (propertyInfoRow != null) {
                        mPostTripsResponse.getPropertiesBasicInformation().add(
                                TripsResponseBuilder
                                        .buildPropertyBasicInformation(propertyInfoRow, null));
                        mPostTripsResponse.getPropertiesPrimaryImages().add(
                                TripsResponseBuilder
                                        .buildPrimaryImages(propertyInfoRow, mPropertyInfoManager, mSpgPropertyConfigResponse, null));
                        mPostTripsResponse.getPropertiesContactInformation().add(
                                TripsResponseBuilder
                                        .buildPropertyContactInformation(propertyInfoRow, null));
                    }
                }
            }
        }
    }

    /**
     * The merged response replaces the accumulator and is tagged with this request's tag before
     * delivery, so it ends the fetch.
     */
    private void addSPGReservationsToResponse(List<AllReservationStay> spgStays,
                                              List<Property> spgPropertyInfoList) {
        mPostTripsResponse = TripsMerger.getMergedTripsResponse(spgStays, spgPropertyInfoList,
                mPostTripsResponse, mPropertyInfoManager, mSpgPropertyConfigResponse);
        mPostTripsResponse.setRequestTag(this.getRequestTag());
        super.onResponse(Response.success(mPostTripsResponse));
    }
}
