/*
 * Fetches a trip's booking details by one of two paths and delivers the result through onResponse.
 * makeNetworkRequest picks the path. When the kill switch is off and the trip id is a versioned
 * pipe string, callValhalla splits the id into booking fields and fires several asynchronous
 * sub-requests, some of them answered from CacheManager. Each sub-request reports to
 * onNetworkResponse, which stores results in instance fields and, once hasAllSPGResponsesReturned
 * agrees, assembles them into one GetTripBookDetailsResponse. Otherwise the Retrofit TripsService
 * is called directly. On either path, onResponse may first hand a successful body to the
 * service-request manager when the include list asks for guest services or service requests and
 * the property brand matches.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.MPGValhallaResStatusRequestBodyParams;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGGetListOfAvailableServiceRequests;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.MPGValhallaResStatusResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGGetListOfSubmittedServiceRequestsResponse;
import com.pelridor.mrt.core.network.services.spg.property.request.SPGPropertyRequest;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.TripsResponseBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts both as the Retrofit callback for the direct trips call and as the NetworkResponseCallback
 * for every sub-request built in callValhalla, so one instance collects all partial results in its
 * fields; nothing in this class resets the need flags, stored responses or processed flag once
 * set.
 */
public class GetTripBookDetailsRequest extends BaseGatewayRequest implements
        NetworkRequest.NetworkResponseCallback,
        Callback<GetTripBookDetailsResponse> {

    private static final String TAG = GetTripBookDetailsRequest.class.getSimpleName();

    /**
     * Include values for the trips endpoint; the checks in this class test them by substring
     * against the whole comma-joined include string rather than by splitting it into entries.
     */
    public static final String INCLUDE_PROPERTIES = "properties";
    public static final String INCLUDE_PROPERTIES_BASIC_INFORMATION =
            INCLUDE_PROPERTIES + ".basic-information";
    public static final String INCLUDE_PROPERTIES_CONTACT_INFORMATION =
            INCLUDE_PROPERTIES + ".contact-information";

    public static final String INCLUDE_PRODUCTS = "products";
    public static final String INCLUDE_PRODUCTS_BASIC_INFORMATION =
            INCLUDE_PRODUCTS + ".basic-information";

    public static final String INCLUDE_TRIPS_SERVICE_REQUESTS = "trips.service-requests";
    public static final String INCLUDE_TRIPS_TOTAL_PRICING = "trips.total-pricing";
    public static final String INCLUDE_TRIPS_ITEMS_STAY = "trips.items.stay";
    public static final String INCLUDE_TRIPS_BASIC_INFORMATION = "trips.basic-information";
    public static final String INCLUDE_TRIPS_PAYMENT_METHODS = "trips.payment-methods";
    public static final String INCLUDE_TRIPS_GUESTS = "trips.guests";
    public static final String INCLUDE_TRIPS_GUEST_SERVICES = "trips.guest-services";
    public static final String INCLUDE_TRIPS_ADD_ONS = "trips.add-ons";

    /**
     * Per-request parameters filled by the builder: tripId is either a plain id or a versioned
     * pipe-delimited string whose segments callValhalla reads, and include is the comma-joined
     * include list or null.
     */
    private static class GetTripBookDetailsRequestNetworkParams extends NetworkParams {

        private String tripId;
        private String include;
        private MPGValhallaResStatusRequestBodyParams mValhallaBodyParams;
        private boolean isValhallaReservation;

        public GetTripBookDetailsRequestNetworkParams() {
            mValhallaBodyParams = new MPGValhallaResStatusRequestBodyParams();
        }

    }

    /**
     * Setters write straight into one params object, and build passes that same object, not a
     * copy, to the request constructor.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private GetTripBookDetailsRequestNetworkParams mGetTripBookDetailsRequestNetworkParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mGetTripBookDetailsRequestNetworkParams = new GetTripBookDetailsRequestNetworkParams();
        }

        public Builder setTripId(String tripId) {
            mGetTripBookDetailsRequestNetworkParams.tripId = tripId;
            return this;
        }

        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            // A null list leaves include null, which the substring checks in callValhalla treat as
            // matching nothing and which also stops the include padding done for service-request
            // calls.
            mGetTripBookDetailsRequestNetworkParams.include =
                    includeParams == null ? null : includeParams.joinValues();
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetTripBookDetailsRequest build() {
            // Priority, async and cache settings come from the inherited RequestBuilder fields set
            // through its own setters.
            GetTripBookDetailsRequest request =
                    new GetTripBookDetailsRequest(senderTag, priority, isAsync, cacheResponse,
                            cacheExpiration, updateCacheExpiration,
                            mGetTripBookDetailsRequestNetworkParams);
            return request;
        }

    }

    /**
     * The three injected fields below are filled by the inject call in the constructor.
     */
    @Inject
    RitzServiceRequestManager mRitzServiceRequestManager;

    @Inject
    LoyaltyInfoInterceptor mLoyaltyOutageXMemberInfoInterceptor;

    @Inject
    CacheManager mCacheManager;

    /**
     * Need flags are set by callValhalla for each sub-request it registers and cleared when that
     * sub-request fails; hasAllSPGResponsesReturned waits for a stored response only while its
     * flag is true.
     */
    private boolean mNeedsSPGGetListOfAvailableServiceRequestsResponse;
    private boolean mNeedSPGUpcomingReservationsResponse;
    private boolean mMPGValhallaResStatusResponseReceived;
    private boolean mNeedSPGPropertyResponse;
    private MPGValhallaResStatusResponse mMPGValhallaResStatusResponse;
    private SPGGetListOfSubmittedServiceRequestsResponse mSPGGetListOfAvailableServiceRequestsResponse;
    private SPGUpcomingReservationsResponse mSPGUpcomingReservationsResponse;
    private SPGPropertyResponse mSPGPropertyResponse;
    private LookupType mCreditCardLookUpType;
    /**
     * Stays zero unless the service-request call failed, in which case it holds that response's
     * HTTP status for the assembled response.
     */
    private int mSPGServiceRequestErrorCode;
    /**
     * Set when assembly starts so processSPGResponses runs at most once per instance.
     */
    private boolean mSPGResponsesProcessed;

    protected GetTripBookDetailsRequest(String senderTag, NetworkRequest.Priority priority,
                                        Boolean isAsync, Boolean cacheResponse, long cacheExpiration,
                                        long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
                networkParams);
        // Injection runs in the constructor so the cache manager, interceptor and service-request
        // manager are set before makeNetworkRequest or any callback can use them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return GetTripBookDetailsResponse.class;
    }

    @Override
    public int getLocalVersion() {
        return 2;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> interceptors = super.getRequestInterceptors();
        // The loyalty interceptor is appended after the base interceptors, so the list returned by
        // super must accept additions.
        interceptors.add(mLoyaltyOutageXMemberInfoInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        GetTripBookDetailsRequestNetworkParams networkParams =
                (GetTripBookDetailsRequestNetworkParams) getNetworkParams();

        // Both conditions are needed for the fan-out path; with the kill switch on, or a trip id
        // PipeFormat does not treat as versioned, the trip goes to the Retrofit trips service
        // instead.
        if (isValhallaKillSwitchOff() && PipeFormat.isVersioned(networkParams.tripId)) {
            callValhalla();
        } else {
            callMarriottSystems(retrofit);
        }
    }

    /**
     * Cached responses are fed to onNetworkResponse synchronously while this method is still
     * running, before NetworkUtils.start, so completion can be reached from inside this method as
     * well as from later network callbacks.
     */
    private void callValhalla() {

        GetTripBookDetailsRequestNetworkParams networkParams =
                (GetTripBookDetailsRequestNetworkParams) getNetworkParams();

        String include = networkParams.include;
        String tripId = networkParams.tripId;
        // Only segments 1, 2, 4, 5, 6, 7, 9 and 11 of the pipe string are read; the remaining
        // segments are not used on this path.
        String confirmationNumber = PipeFormat.getSegment1(tripId);
        String hotelCode = PipeFormat.getSegment2(tripId);
        String arrivalDate = PipeFormat.getSegment4(tripId);
        String departureDate = PipeFormat.getSegment5(tripId);
        String guestFirstName = PipeFormat.getSegment6(tripId);
        String guestLastName = PipeFormat.getSegment7(tripId);
        String emailAddress = PipeFormat.getSegment9(tripId);
        String status = PipeFormat.getSegment11(tripId);
        // The stay request is registered whatever the include list says; builders here get a null
        // listener because results come back through setNetworkResponseCallback(this).
        SPGStayRequest spgStayRequest = new SPGStayRequest.Builder(null)
                .setConfirmationNumber(confirmationNumber)
                .setHotelCode(hotelCode)
                .setArrivalDate(arrivalDate)
                .setDepartureDate(departureDate)
                .setGuestFirstName(guestFirstName)
                .setGuestLastName(guestLastName)
                .setEmailAddress(emailAddress)
                .setDeviceId(AppUtils.getInstanceId())
                .setStatus(status)
                .setIsAsync(true)
                .build();
        spgStayRequest.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(spgStayRequest);

        // StringUtils.contains returns false for a null include, so with no include list only the
        // stay request is registered before NetworkUtils.start.
        if(StringUtils.contains(include, INCLUDE_TRIPS_ITEMS_STAY) || StringUtils.contains(include, INCLUDE_TRIPS_GUEST_SERVICES)) {

            //if they asked for either of those this will be true
            mNeedsSPGGetListOfAvailableServiceRequestsResponse = true;
            SPGGetListOfAvailableServiceRequests spgGetListOfAvailableServiceRequests =
                    new SPGGetListOfAvailableServiceRequests.Builder(null)
                            .setConfirmationNumber(confirmationNumber)
                            .setArrivalDate(arrivalDate)
                            .setHotelCode(hotelCode)
                            .setIsAsync(true)
                            .setCacheResponse(true)
                            .setCacheExpiration(getCacheExpiration())
                            .build();
            spgGetListOfAvailableServiceRequests.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgGetListOfAvailableServiceRequests);

        }

        // Setting the service-request flag before this test makes it pull in upcoming reservations
        // and the credit-card lookup too; for example include trips.guest-services yields the
        // service-request list, upcoming reservations and lookups, while trips.total-pricing alone
        // yields only the last two.
        if(mNeedsSPGGetListOfAvailableServiceRequestsResponse
                || StringUtils.contains(include, INCLUDE_TRIPS_PAYMENT_METHODS)
                || StringUtils.contains(include, INCLUDE_TRIPS_TOTAL_PRICING)) {

            mNeedSPGUpcomingReservationsResponse = true;
            SPGUpcomingReservationRequest spgUpcomingReservationRequest =
                    new SPGUpcomingReservationRequest.Builder(null)
                            .setConfirmationNumberHeader(confirmationNumber)
                            .setIsAsync(true)
                            .setCacheResponse(true)
                            .setCacheExpiration(600000L)
                            .build();
            // The same expiry value given to the builder is passed to the cache lookup; on a hit
            // the cached response goes straight to onNetworkResponse and no callback is set on the
            // request.
            SPGUpcomingReservationsResponse cachedSPGUpcomingReservationsResponse =
                    (SPGUpcomingReservationsResponse) mCacheManager.getCachedResponse(spgUpcomingReservationRequest,
                            600000L);
            if(cachedSPGUpcomingReservationsResponse==null) {
                spgUpcomingReservationRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(spgUpcomingReservationRequest);
            } else {
                onNetworkResponse(cachedSPGUpcomingReservationsResponse);
            }



            // The lookup has no need flag, so hasAllSPGResponsesReturned never waits for it; if it
            // has not arrived when the tracked responses complete, mCreditCardLookUpType is still
            // null at assembly.
            LookupsRequest lookupsRequest = new LookupsRequest.Builder(null)
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("lookups.creditcard-types")
                            .build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(604800000L)
                    .build();
            LookupsResponse cachedLookupsResponse = (LookupsResponse)
                    mCacheManager.getCachedResponse(lookupsRequest, 604800000L);
            if(cachedLookupsResponse==null) {
                lookupsRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(lookupsRequest);
            } else {
                onNetworkResponse(cachedLookupsResponse);
            }

        }

        // Either property include triggers one property request filtered to hotelcode and summary,
        // reusing a cached copy when one exists.
        if(StringUtils.contains(include, INCLUDE_PROPERTIES_BASIC_INFORMATION)
                || StringUtils.contains(include, INCLUDE_PROPERTIES_CONTACT_INFORMATION)) {

            mNeedSPGPropertyResponse = true;
            SPGPropertyRequest spgPropertyRequest = new SPGPropertyRequest.Builder(null)
                    .setHotelCode(hotelCode)
                    .setFilterParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("hotelcode")
                            .add("summary")
                            .build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(86400000L)
                    .build();
            SPGPropertyResponse cachedSPGPropertyResponse = (SPGPropertyResponse)
                    mCacheManager.getCachedResponse(spgPropertyRequest, 86400000L);
            if(cachedSPGPropertyResponse==null) {
                spgPropertyRequest.setNetworkResponseCallback(this);
                NetworkUtils.isRequestValid(spgPropertyRequest);
            } else {
                onNetworkResponse(cachedSPGPropertyResponse);
            }

        }

        // Called once, after every needed sub-request has been handed to NetworkUtils or answered
        // from the cache.
        NetworkUtils.start(MainApplication.getInstance().getApplicationContext());

    }

    /**
     * Sends one request to the Retrofit TripsService with the trip id and the include string,
     * after padding the include list when guest services or service requests were asked for.
     */
    private void callMarriottSystems(Retrofit retrofit) {

        TripsService tripsService = retrofit.create(TripsService.class);
        GetTripBookDetailsRequestNetworkParams networkParams =
                ((GetTripBookDetailsRequestNetworkParams) getNetworkParams());

        addRequiredIncludesForRitzRersvation(networkParams);

        Call<GetTripBookDetailsResponse> call =
                tripsService.getTripDetails(networkParams.tripId, networkParams.include);
        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous; execute then blocks the calling thread and its
        // result goes straight to onResponse.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            Response<GetTripBookDetailsResponse> response = null;
            try {
                response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting trip book details- ", e);
                onFailure(call, e);
            }
        }

    }

    /**
     * Acts only when isRequestForMobileRequest is true, which guarantees include is non-null and
     * non-blank, so the StringBuilder never receives null. Missing entries are appended with
     * commas; for example trips.service-requests becomes
     * trips.service-requests,trips.guests,trips.basic-information,properties.basic-information.
     * Each check uses contains on the original string.
     */
    private void addRequiredIncludesForRitzRersvation(GetTripBookDetailsRequestNetworkParams
                                                              networkParams){
        if(isRequestForMobileRequest()){
            StringBuilder builder = new StringBuilder(networkParams.include);

            if (!networkParams.include.contains(INCLUDE_TRIPS_GUESTS)){
                builder.append(",").append(INCLUDE_TRIPS_GUESTS);
            }if (!networkParams.include.contains(INCLUDE_TRIPS_BASIC_INFORMATION)){
                builder.append(",").append(INCLUDE_TRIPS_BASIC_INFORMATION);
            }if (!networkParams.include.contains(INCLUDE_PROPERTIES_BASIC_INFORMATION)){
                builder.append(",").append(INCLUDE_PROPERTIES_BASIC_INFORMATION);
            }
            networkParams.include = builder.toString();
        }
    }

    /**
     * Dispatches on the concrete response type: a success is stored in its field, while a failure
     * is forwarded to onFailure and, where a need flag exists, clears it so completion stops
     * waiting for that part. Every call, cached or live, ends by re-checking whether the set is
     * complete.
     */
    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if(networkResponse instanceof MPGValhallaResStatusResponse) {
            // The received flag is set on failure as well as success, so a failed status response
            // still lets completion proceed, with a null stored response.
            mMPGValhallaResStatusResponseReceived = true;
            if(networkResponse.isHttpStatusCodeSuccess()) {
                mMPGValhallaResStatusResponse = (MPGValhallaResStatusResponse) networkResponse;
            } else {
                onFailure(networkResponse);
            }
        } else if(networkResponse instanceof SPGGetListOfSubmittedServiceRequestsResponse) {
            if(networkResponse.isHttpStatusCodeSuccess()) {
                mSPGGetListOfAvailableServiceRequestsResponse = (SPGGetListOfSubmittedServiceRequestsResponse) networkResponse;
            } else {
                mNeedsSPGGetListOfAvailableServiceRequestsResponse = false;
                mSPGServiceRequestErrorCode = networkResponse.getHttpStatusCode();
                onFailure(networkResponse);
            }
        } else if(networkResponse instanceof SPGUpcomingReservationsResponse) {
            if(networkResponse.isHttpStatusCodeSuccess()) {
                mSPGUpcomingReservationsResponse = (SPGUpcomingReservationsResponse) networkResponse;
            } else {
                mNeedSPGUpcomingReservationsResponse = false;
                onFailure(networkResponse);
            }
        } else if(networkResponse instanceof LookupsResponse) {
            // A failed lookup is dropped here and not forwarded to onFailure.
            if(networkResponse.isHttpStatusCodeSuccess()) {
                LookupsResponse lookupsResponse = (LookupsResponse) networkResponse;
                mCreditCardLookUpType = lookupsResponse.getCreditCardTypes();
            }
        }

        if(networkResponse instanceof SPGPropertyResponse) {
            if(networkResponse.isHttpStatusCodeSuccess()) {
                mSPGPropertyResponse = (SPGPropertyResponse) networkResponse;
            } else {
                mNeedSPGPropertyResponse = false;
                onFailure(networkResponse);
            }
        }

        // The processed flag keeps assembly to a single run even though later responses, such as a
        // late lookup, keep arriving here after completion.
        if(!mSPGResponsesProcessed && hasAllSPGResponsesReturned()) {
            mSPGResponsesProcessed = true;
            processSPGResponses();
        }

    }

    /**
     * Returns true only when the status response has arrived and every needed response is present.
     * A property response is needed only when flagged. Service requests also require upcoming
     * reservations, unless that call failed.
     */
    private boolean hasAllSPGResponsesReturned() {
        boolean returnValue = true;
        if(!mMPGValhallaResStatusResponseReceived
                || (mSPGPropertyResponse==null
                && mNeedSPGPropertyResponse)) {
            returnValue = false;
        }
        else if(mNeedsSPGGetListOfAvailableServiceRequestsResponse) {
            if(mSPGGetListOfAvailableServiceRequestsResponse==null
                    ||(mNeedSPGUpcomingReservationsResponse && mSPGUpcomingReservationsResponse==null)) {
                returnValue = false;
            }
        } else if(mNeedSPGUpcomingReservationsResponse) {
            // InStay call not needed, but UpcomingReservations is
            if(mSPGUpcomingReservationsResponse==null) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * Builds the combined response from whatever the stored fields hold, nulls included for failed
     * or unrequested parts, with a null include turned into an empty string. The result goes
     * through onResponse with a null Call, so it gets the same brand check as the direct path.
     */
    private void processSPGResponses() {
        GetTripBookDetailsRequestNetworkParams networkParams =
                (GetTripBookDetailsRequestNetworkParams) getNetworkParams();
        String include = networkParams.include;
        String tripId = networkParams.tripId;
        GetTripBookDetailsResponse tripBookDetails =
                TripsResponseBuilder.buildTripBookDetails(StringUtils.defaultString(include), tripId,
                        mSPGGetListOfAvailableServiceRequestsResponse,
                        mMPGValhallaResStatusResponse,
                        mSPGUpcomingReservationsResponse,
                        mSPGPropertyResponse,
                        mCreditCardLookUpType,
                        mSPGServiceRequestErrorCode);
        onResponse(null, Response.success(tripBookDetails));
    }

    @Override
    public void onResponse(Call<GetTripBookDetailsResponse> call, Response<GetTripBookDetailsResponse> response) {
        GetTripBookDetailsRequestNetworkParams networkParams =
                ((GetTripBookDetailsRequestNetworkParams) getNetworkParams());
        // The body is read only after isSuccessful, so a failed response never reaches the brand
        // check. Both manager callbacks deliver the same response object through the base
        // single-argument onResponse, so the manager's outcome decides when delivery happens, not
        // which response is delivered.
        if (response.isSuccessful() && isRequestForMobileRequest()
                && isRitzReservation(response.body())) {
            mRitzServiceRequestManager.processResponseForRitz(
                    response.body(), networkParams.tripId, new RitzServiceRequestManager.ResponseCallback() {
                        @Override
                        public void onSuccess() {
                            GetTripBookDetailsRequest.this.onResponse(response);
                        }

                        @Override
                        public void onFailed() {
                            GetTripBookDetailsRequest.this.onResponse(response);
                        }
                    });
        } else {
            super.onResponse(response);
        }
    }

    /**
     * The Call and Throwable are not used; the base failure path always receives a fresh empty
     * GetTripBookDetailsResponse.
     */
    @Override
    public void onFailure(Call<GetTripBookDetailsResponse> call, Throwable t) {
        // instead of failing out of the whole request, just return a blank response
        super.onFailure(new GetTripBookDetailsResponse());
    }

    /**
     * True only when the build flag is on and the include string is non-blank and contains
     * trips.guest-services or trips.service-requests; for example trips.basic-information alone
     * gives false.
     */
    private boolean isRequestForMobileRequest() {
        GetTripBookDetailsRequestNetworkParams networkParams =
                (GetTripBookDetailsRequestNetworkParams) getNetworkParams();
        if (BuildFlags.ritzEnabled && networkParams != null && networkParams.include != null && !networkParams.include.trim().isEmpty()
                && (networkParams.include.contains(INCLUDE_TRIPS_GUEST_SERVICES) || networkParams.include.contains(INCLUDE_TRIPS_SERVICE_REQUESTS))) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the first property entry; an empty or null list, a null entry or a missing
     * brand all give false, and the brand id is compared ignoring case against three fixed codes.
     */
    private boolean isRitzReservation(GetTripBookDetailsResponse bookDetailsResponse) {
        List<PropertyBasicInformation> propertyBasicInformationResponse
                = bookDetailsResponse.getPropertyBasicInformationResponse();
        if (propertyBasicInformationResponse != null && propertyBasicInformationResponse.size() > 0) {
            PropertyBasicInformation information = propertyBasicInformationResponse.get(0);
            if (information == null || information.getBrand()==null) {
                return false;
            } else {
                return StringUtils.equalsIgnoreCase(information.getBrand().getId(), "RZ")
                        || StringUtils.equalsIgnoreCase(information.getBrand().getId(), "ZC")
                        || StringUtils.equalsIgnoreCase(information.getBrand().getId(), "EB");
            }
        } else {
            return false;
        }
    }
}
