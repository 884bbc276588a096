/*
 * Adds locally defined service-request options and a guest's existing service requests to a trip's
 * book-details response, then signals the caller. processResponseForRitz is the entry point. It
 * reports success straight away for a Salesforce CMS stay, a missing or unsupported property code,
 * a stay that is neither active nor within 72 hours, or a catalog that fails to load. Otherwise it
 * parses the bundled JSON catalog once, caches it in mAllRitzServiceList, and writes it into the
 * response as guest services filtered by check-in state. A network request then fetches existing
 * orders, and its callback maps them back onto the catalog, writes them into the same response,
 * marks the matching multi-status entry as 200 and calls onSuccess.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.common.models.MultiStatus;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.service_request.response.RcRequestOrderItem;
import com.pelridor.mrt.core.network.services.service_request.response.RitzMobileServicesResponse;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.DateUtil;
import com.draneria.spg.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class RitzServiceRequestManager {

    private static final String TAG = RitzServiceRequestManager.class.getSimpleName();
    private Context mContext;
    private ConfigManager mConfigManager;
    /**
     * Formats the issue timestamps of fetched orders.
     */
    private SimpleDateFormat mApiDateTimeFormat;
    /**
     * Parses the stay start and end dates, and normalizes today's date, in isUserCheckedIn.
     */
    private SimpleDateFormat mApiDateFormat;
    /**
     * Catalog parsed from the raw resource; null until first loaded, and loaded again while it is
     * null or empty.
     */
    private List<RitzMobileRequestItem> mAllRitzServiceList = null;

    /**
     * The context may be null; then the catalog cannot load and getLocale falls back to the JVM
     * default locale.
     */
    public RitzServiceRequestManager(Context context, ConfigManager configManager,
                                     SimpleDateFormat apiDateTimeFormat, SimpleDateFormat apiDateFormat) {
        mContext = context;
        mConfigManager = configManager;
        mApiDateTimeFormat = apiDateTimeFormat;
        mApiDateFormat = apiDateFormat;
    }

    /**
     * Parses the bundled raw JSON resource into catalog items, with a TypeToken so Gson keeps the
     * List element type. Any exception is logged and becomes null, as does a null context; callers
     * treat null as having no catalog.
     */
    private List<RitzMobileRequestItem> loadRitzServices() {
        if (mContext != null) {
            try {
                String fileName = AppUtils.readRawResourceAsString(mContext, R.raw.ritz_carlton_services);
                Type type = new TypeToken<List<RitzMobileRequestItem>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(fileName, type);
            } catch (Exception e) {
                Log2.error(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Reads the property code from the first property entry only; returns null when the list is
     * null or empty.
     */
    private String getMarshaCode(GetTripBookDetailsResponse detailsResponse) {
        List<PropertyBasicInformation> mPropertyBasicInformation = detailsResponse.getPropertyBasicInformationResponse();
        if (mPropertyBasicInformation != null && mPropertyBasicInformation.size() > 0) {
            return mPropertyBasicInformation.get(0).getMarshaCode();
        }
        return null;
    }

    /**
     * detailsResponse is changed in place. On the active-stay path, completion is reported later
     * from the network callback, after this method has returned, so callers must wait for
     * responseCallback rather than the return.
     */
    public void processResponseForRitz(GetTripBookDetailsResponse detailsResponse, String reservationSupportIdentifier,
                                       ResponseCallback responseCallback) {
        // Runs before the other checks, so a first stay with any other CMS value has its cms
        // overwritten even when a later check skips the rest of the work.
        if (isCMSFlagSalesforce(detailsResponse)) {
            responseCallback.onSuccess();
            return;
        }
        String marshaCode = getMarshaCode(detailsResponse);
        if (marshaCode != null && !marshaCode.trim().isEmpty()) {
            List<String> marshsCodes = mConfigManager.getNoServiceRequests();
            Log2.info(TAG, "Marsha Codes not supporting Service REquest:" + marshsCodes);
            // Configured codes are matched against the trimmed, lowercased property code, so the
            // configured list must hold lowercase entries; for example " AB12 " is looked up as
            // "ab12".
            if (marshsCodes != null && marshsCodes.contains(marshaCode.trim().toLowerCase())) {
                responseCallback.onSuccess();
                return;
            } else if (isActiveStay(detailsResponse)) {
                // The catalog is loaded once and reused. An empty result is loaded again on the
                // next call, while a null result ends processing with onSuccess below.
                if (mAllRitzServiceList == null || mAllRitzServiceList.isEmpty()) {
                    mAllRitzServiceList = loadRitzServices();
                }
                if (mAllRitzServiceList == null) {
                    responseCallback.onSuccess();
                    return;
                }
                // Check-in state decides whether in-stay-only catalog items are included.
                List<TripsGuestService> mTripsGuestServices = convertToTripGuestServiceModel(
                        isUserCheckedIn(detailsResponse));
                // With no guest-service wrapper, a new one is created; with one or more, only the
                // first wrapper's list is replaced. An existing empty wrapper list is left
                // unchanged, and its multi-status entry is not touched.
                if (mTripsGuestServices != null && detailsResponse != null) {
                    if (detailsResponse.getTripsGuestServiceList() == null) {
                        ArrayList<TripsGuestServicesResponse> mTripsGuestServicesResponse = new ArrayList<>();
                        TripsGuestServicesResponse guestServicesResponse = new TripsGuestServicesResponse();
                        guestServicesResponse.setGuestServiceList(mTripsGuestServices);
                        mTripsGuestServicesResponse.add(guestServicesResponse);
                        detailsResponse.setTripsGuestServiceList(mTripsGuestServicesResponse);
                        changeMultiStatusForGuestServicesAsSuccess(detailsResponse);
                    } else if (detailsResponse.getTripsGuestServiceList().size() > 0) {
                        detailsResponse.getTripsGuestServiceList().get(0).setGuestServiceList(mTripsGuestServices);
                        changeMultiStatusForGuestServicesAsSuccess(detailsResponse);
                    }
                }
                // Runs whether or not guest services were written; completion is reported from the
                // request's callback.
                requestInFlightServiceRequests(detailsResponse,
                        reservationSupportIdentifier, marshaCode, responseCallback);
            } else {
                responseCallback.onSuccess();
            }
        } else {
            responseCallback.onSuccess();
        }
    }


    /**
     * Builds one guest service per kept catalog item, in catalog order, with description and
     * category text chosen by the current locale's language. Returns null only when the catalog is
     * null.
     */
    private List<TripsGuestService> convertToTripGuestServiceModel(boolean isCheckedIn) {
        List<TripsGuestService> mTripsGuestServices = null;
        if (mAllRitzServiceList != null) {
            Iterator<RitzMobileRequestItem> mRitzServiceIterator = mAllRitzServiceList.iterator();
            mTripsGuestServices = new ArrayList<TripsGuestService>();
            Locale locale = getLocale();
            while (mRitzServiceIterator.hasNext()) {
                RitzMobileRequestItem mRitzMobileRequestItem = mRitzServiceIterator.next();
                // in-stay-only services are offered only once the guest is checked in
                if (!isCheckedIn && mRitzMobileRequestItem.isInStayOnly()) {
                    continue;
                }
                TripsGuestService mTripsGuestService = new TripsGuestService();
                mTripsGuestServices.add(mTripsGuestService);
                // itemID must be numeric text, otherwise parseInt throws and the exception
                // propagates out of processResponseForRitz.
                mTripsGuestService.setItemId(Integer.parseInt(mRitzMobileRequestItem.getItemID()));
                mTripsGuestService.setId(mRitzMobileRequestItem.getId());
                mTripsGuestService.setDueDateAllowed(mRitzMobileRequestItem.isDueDateAllowed());
                mTripsGuestService.setMaxCount(mRitzMobileRequestItem.getMaxCount());
                mTripsGuestService.setMinCount(mRitzMobileRequestItem.getMinCount());
                mTripsGuestService.setDescription(mRitzMobileRequestItem.getDescriptionInDefaultLocale(locale.getLanguage()));

                // Built the same way as the category of fetched orders, so both carry the
                // catalog's code and localized text.
                com.pelridor.mrt.core.network.common.models.Type mType =
                        new com.pelridor.mrt.core.network.common.models.Type(false,
                                mRitzMobileRequestItem.getCategoryCode(),
                                mRitzMobileRequestItem.getCategoryDesc(locale.getLanguage()), null, null);
                mTripsGuestService.setCategory(mType);
            }
        }
        return mTripsGuestServices;
    }


    /**
     * Uses the first configured locale on Nougat and later, the legacy single locale before that,
     * and the JVM default when there is no context.
     */
    private Locale getLocale() {
        if (mContext != null) {
            if (AppUtils.isAtLeastNougat()) {
                return mContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                return mContext.getResources().getConfiguration().locale;
            }
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * Looks only at the first stay item. Returns true when its trimmed cms equals "salesforce",
     * ignoring case. Any other value, including null, is replaced by "mystique" and false is
     * returned; no stay items also gives false.
     */
    private boolean isCMSFlagSalesforce(GetTripBookDetailsResponse detailsResponse) {
        List<ItemsStay> mItemsStays = detailsResponse.getTripsItemsStayResponse();
        if (mItemsStays != null && mItemsStays.size() > 0) {
            ItemsStay mItemsStay = mItemsStays.get(0);
            if (mItemsStay.getCms() != null && StringUtils.equalsIgnoreCase(
                    mItemsStay.getCms().trim(), "salesforce")) {
                return true;
            } else {
                mItemsStay.setCms("mystique");
            }
        }
        return false;
    }

    private boolean isUserCheckedIn(GetTripBookDetailsResponse detailsResponse) {
        List<TripsBasicInformation> mTripsBasicInformations = detailsResponse.getTripsBasicInformationResponse();
        if (mTripsBasicInformations != null && mTripsBasicInformations.size() > 0) {
            TripsBasicInformation mTripsBasicInformation = mTripsBasicInformations.get(0);
            // Only a first basic-information entry with a null or blank cancellation number can
            // count as checked in.
            if (mTripsBasicInformation != null && (mTripsBasicInformation.getCancellationNumber() == null ||
                    mTripsBasicInformation.getCancellationNumber().trim().length() <= 0)) {
                String mStartDate = mTripsBasicInformation.getStartDate();
                String mEndDate = mTripsBasicInformation.getEndDate();
                try {
                    Date mStartDateObj = mApiDateFormat.parse(mStartDate);
                    Date mEndDateObj = mApiDateFormat.parse(mEndDate);
                    // Formatting today and parsing it back drops the time of day, so it compares
                    // equal to a date-only start on the arrival day.
                    String mCurrentDate = mApiDateFormat.format(new Date());
                    Date mCurrentDateObj = mApiDateFormat.parse(mCurrentDate);
                    // On the arrival day the date range alone is not enough: the first stay item's
                    // status code must be checkInModifiable, ignoring case. With no stay items,
                    // the range test below decides, and on the arrival day it is true.
                    if (mStartDateObj.compareTo(mCurrentDateObj) == 0) {
                        List<ItemsStay> mItemsStays = detailsResponse.getTripsItemsStayResponse();
                        if (mItemsStays != null && mItemsStays.size() > 0) {
                            ItemsStay mItemsStay = mItemsStays.get(0);
                            Status mStatus = mItemsStay.getStatus();
                            return mStatus != null && StringUtils.equalsIgnoreCase(mStatus.getCode(),
                                    "checkInModifiable");
                        }
                    }
                    // Inclusive on both ends: a stay that began two days ago and ends today gives
                    // true, and one that ended yesterday gives false.
                    return mStartDateObj.compareTo(mCurrentDateObj) <= 0 &&
                            mEndDateObj.compareTo(mCurrentDateObj) >= 0;
                } catch (ParseException e) {
                    // An unparseable date is logged and treated as not checked in.
                    Log2.error(TAG, e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * Sets the first "trips.guest-services" entry whose status is not already "200" to "200" and
     * stops; entries already at 200 are left as they are.
     */
    private void changeMultiStatusForGuestServicesAsSuccess(GetTripBookDetailsResponse detailsResponse) {
        List<MultiStatus> multiStatusList = detailsResponse.getMultiStatusList();
        if (multiStatusList != null) {
            for (final MultiStatus multiStatusItem : multiStatusList) {
                if (multiStatusItem.getId().equalsIgnoreCase(
                        "trips.guest-services") &&
                        !StringUtils.equals(String.valueOf(HttpURLConnection.HTTP_OK),
                                multiStatusItem.getStatus())) {
                    multiStatusItem.setStatus(String.valueOf(HttpURLConnection.HTTP_OK));
                    break;
                }
            }
        }
    }

    /**
     * The same update keyed on "trips.service-requests"; called from both branches of the network
     * callback.
     */
    private void changeMultiStatusForServiceRequestAsSuccess(GetTripBookDetailsResponse detailsResponse) {
        List<MultiStatus> multiStatusList = detailsResponse.getMultiStatusList();
        if (multiStatusList != null) {
            for (final MultiStatus multiStatusItem : multiStatusList) {
                if (multiStatusItem.getId().equalsIgnoreCase(
                        "trips.service-requests") &&
                        !StringUtils.equals(String.valueOf(HttpURLConnection.HTTP_OK),
                                multiStatusItem.getStatus())) {
                    multiStatusItem.setStatus(String.valueOf(HttpURLConnection.HTTP_OK));
                    break;
                }
            }
        }
    }

    /**
     * Uses the surname of the first guest in the first guest response as the last name, and leaves
     * it null if any level is missing. The reservation support identifier is sent as the
     * confirmation number.
     */
    private void requestInFlightServiceRequests(final GetTripBookDetailsResponse getTripBookDetailsResponse,
                                                String reservationSupportIdentifier, String marshaCode, final ResponseCallback responseCallback) {
        String mLastName = null;
        if (getTripBookDetailsResponse.getTripsGuestResponse() != null &&
                getTripBookDetailsResponse.getTripsGuestResponse().size() > 0) {
            TripsGuestResponse tripsGuestResponse = getTripBookDetailsResponse.getTripsGuestResponse().get(0);
            if (tripsGuestResponse != null && tripsGuestResponse.getGuestsResponseList() != null && tripsGuestResponse.getGuestsResponseList().size() > 0) {
                GuestsResponse mGuestsResponse = tripsGuestResponse.getGuestsResponseList().get(0);
                if (mGuestsResponse.getName() != null) {
                    mLastName = mGuestsResponse.getName().getSurname();
                }
            }
        }

        RitzServiceRequest mRequest = new RitzServiceRequest.Builder(null)
                .setConfirmationNumber(reservationSupportIdentifier)
                .setLastName(mLastName)
                .setResultCallback(new Callback<RitzMobileServicesResponse>() {

                    @Override
                    public void onResponse(Call<RitzMobileServicesResponse> call, Response<RitzMobileServicesResponse> response) {
                        // Retrofit returns a null body for unsuccessful HTTP statuses, so an error
                        // status takes the else branch and is handled like having no orders.
                        RitzMobileServicesResponse mRitzMobileServicesResponse = response.body();
                        if (mRitzMobileServicesResponse != null && mRitzMobileServicesResponse.getRcRequestOrderItemList() != null &&
                                !mRitzMobileServicesResponse.getRcRequestOrderItemList().isEmpty()) {
                            ArrayList<TripsServiceRequests> mTripsServiceRequestsList = convertServiceRequestResponseIntoModel(mRitzMobileServicesResponse);
                            // A null list gets a new wrapper, and a non-empty list has its first
                            // wrapper's list replaced. An existing empty list is left unset, yet
                            // the status is still marked 200.
                            if (getTripBookDetailsResponse.getTripsServiceRequestList() == null) {
                                createServiceRequestObjectIntoResponse(getTripBookDetailsResponse, mTripsServiceRequestsList);
                            } else if (getTripBookDetailsResponse.getTripsServiceRequestList().size() > 0) {
                                getTripBookDetailsResponse.getTripsServiceRequestList().get(0).setServiceRequestsList(mTripsServiceRequestsList);
                            }
                            changeMultiStatusForServiceRequestAsSuccess(getTripBookDetailsResponse);
                            responseCallback.onSuccess();
                        } else {
                            // With no orders, any existing service-request list is replaced by one
                            // wrapper holding an empty list.
                            createServiceRequestObjectIntoResponse(getTripBookDetailsResponse, new ArrayList<TripsServiceRequests>());
                            changeMultiStatusForServiceRequestAsSuccess(getTripBookDetailsResponse);
                            responseCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<RitzMobileServicesResponse> call, Throwable t) {
                        // A transport failure is also reported through onSuccess, leaving the
                        // response as the guest-service step left it.
                        responseCallback.onSuccess();
                    }
                })
                .setMarshaCode(StringUtils.isNotEmpty("") ? "" : marshaCode).build();

        //Request
        NetworkUtils.isRequestValid(mRequest);
        NetworkUtils.start(mContext);
    }

    /**
     * Replaces the response's service-request list with a new one-element list that wraps the
     * given requests.
     */
    private void createServiceRequestObjectIntoResponse(GetTripBookDetailsResponse getTripBookDetailsResponse,
                                                        ArrayList<TripsServiceRequests> mTripsServiceRequests) {
        TripsServiceRequestResponse mTripsServiceRequestResponse = new TripsServiceRequestResponse();
        List<TripsServiceRequestResponse> mTripsServiceRequestResponseList = new ArrayList<>();
        mTripsServiceRequestResponseList.add(mTripsServiceRequestResponse);
        mTripsServiceRequestResponse.setServiceRequestsList(mTripsServiceRequests);
        getTripBookDetailsResponse.setTripsServiceRequestList(mTripsServiceRequestResponseList);

    }

    /**
     * Linear search by itemID, ignoring case; the first match wins, and the result is null when
     * nothing matches or there is no catalog.
     */
    private RitzMobileRequestItem getRitzMobileRequestItem(String itemId) {
        if (mAllRitzServiceList != null && !mAllRitzServiceList.isEmpty()) {
            Iterator<RitzMobileRequestItem> mRitzServiceIterator = mAllRitzServiceList.iterator();
            while (mRitzServiceIterator.hasNext()) {
                RitzMobileRequestItem mRitzMobileRequestItem = mRitzServiceIterator.next();
                if (StringUtils.equalsIgnoreCase(mRitzMobileRequestItem.getItemID(), itemId)) {
                    return mRitzMobileRequestItem;
                }
            }
        }
        return null;
    }

    /**
     * Maps each order whose id matches a catalog itemID; orders without a match are dropped.
     * Returns an empty list, never null.
     */
    private ArrayList<TripsServiceRequests> convertServiceRequestResponseIntoModel(
            RitzMobileServicesResponse mRitzMobileServicesResponse) {
        ArrayList<TripsServiceRequests> mList = new ArrayList<TripsServiceRequests>();
        if (mRitzMobileServicesResponse != null && mRitzMobileServicesResponse.getRcRequestOrderItemList() != null &&
                !mRitzMobileServicesResponse.getRcRequestOrderItemList().isEmpty()) {
            List<RcRequestOrderItem> mRcRequestOrderItems = mRitzMobileServicesResponse.getRcRequestOrderItemList();
            // Sorts the response's own order list in place, so the caller's list is reordered as
            // well.
            sortRcRequestOrderItemListOnSubmittedTime(mRcRequestOrderItems);
            Iterator<RcRequestOrderItem> mServiceRequestsIterator = mRcRequestOrderItems.iterator();
            Locale locale = getLocale();
            while (mServiceRequestsIterator.hasNext()) {
                RcRequestOrderItem mRcRequestOrderItem = mServiceRequestsIterator.next();
                RitzMobileRequestItem mRitzMobileRequestItem = getRitzMobileRequestItem(mRcRequestOrderItem.getId());
                if (mRitzMobileRequestItem != null) {
                    TripsServiceRequests mTripsServiceRequests = new TripsServiceRequests();
                    mList.add(mTripsServiceRequests);
                    mTripsServiceRequests.setId(mRitzMobileRequestItem.getId());
                    mTripsServiceRequests.setItemId(mRcRequestOrderItem.getId());
                    com.pelridor.mrt.core.network.common.models.Type mType =
                            new com.pelridor.mrt.core.network.common.models.Type(false,
                                    mRitzMobileRequestItem.getCategoryCode(),
                                    mRitzMobileRequestItem.getCategoryDesc(locale.getLanguage()), null, null);
                    TripsService mTripsService = new TripsService(mRitzMobileRequestItem.getId(),
                            mRitzMobileRequestItem.getDescriptionInDefaultLocale(locale.getLanguage()), mType);
                    mTripsServiceRequests.setService(mTripsService);
                    // A numeric submission time is parsed as a long, passed through
                    // DateUtil.secondsToMillis and formatted with the date-time format. A missing
                    // or non-numeric time leaves the issue date unset.
                    if (StringUtils.isNumeric(mRcRequestOrderItem.getTimeSubmitted())) {
                        mTripsServiceRequests.setIssueDate(mApiDateTimeFormat.format(new Date(DateUtil.secondsToMillis(Long.parseLong(mRcRequestOrderItem.getTimeSubmitted())))));
                    }
                    // && binds tighter than ||, so an order is closed when timeClosed is non-blank
                    // or its status is "completed", ignoring case. For example, blank timeClosed
                    // with "COMPLETED" is closed, while blank timeClosed with "pending" is open.
                    if (mRcRequestOrderItem.getTimeClosed() != null &&
                            !mRcRequestOrderItem.getTimeClosed().trim().isEmpty() ||
                            StringUtils.equalsIgnoreCase(mRcRequestOrderItem.getStatus(), "completed")) {
                        com.pelridor.mrt.core.network.common.models.Type mStatusType =
                                new com.pelridor.mrt.core.network.common.models.Type(false, "closed",
                                        mContext.getString(R.string.closed), null, null);
                        mTripsServiceRequests.setStatus(mStatusType);
                    } else {
                        com.pelridor.mrt.core.network.common.models.Type mStatusType =
                                new com.pelridor.mrt.core.network.common.models.Type(false, "open",
                                        mContext.getString(R.string.open), null, null);
                        mTripsServiceRequests.setStatus(mStatusType);
                    }

                    mTripsServiceRequests.setComment(mRcRequestOrderItem.getComment());

                    // var2 is taken as a due date only when present and not all digits; a numeric
                    // var2 is ignored.
                    if (mRcRequestOrderItem.getVar2() != null && !StringUtils.isNumeric(mRcRequestOrderItem.getVar2())) {
                        mTripsServiceRequests.setDueDate(mRcRequestOrderItem.getVar2());
                    }
                    // For catalog id "1.VAL", var1 replaces the comment set above. For other items
                    // a numeric var1 becomes the quantity, and the order's comment stays.
                    if (StringUtils.equalsIgnoreCase(mRitzMobileRequestItem.getId(), "1.VAL")) {
                        mTripsServiceRequests.setComment(mRcRequestOrderItem.getVar1());
                    } else if (StringUtils.isNumeric(mRcRequestOrderItem.getVar1())) {
                        mTripsServiceRequests.setQuantity(Integer.parseInt(mRcRequestOrderItem.getVar1()));
                    }
                }
            }
        }
        return mList;
    }

    /**
     * Ascending by numeric submission time, so the oldest order comes first. When either time is
     * missing or non-numeric, the pair compares as equal.
     */
    private void sortRcRequestOrderItemListOnSubmittedTime(List<RcRequestOrderItem> mRcRequestOrderItems) {
        Collections.sort(mRcRequestOrderItems, new Comparator<RcRequestOrderItem>() {
            @Override
            public int compare(RcRequestOrderItem mRcRequestOrderItemOne, RcRequestOrderItem mRcRequestOrderItemTwo) {
                if (mRcRequestOrderItemOne.getTimeSubmitted() != null &&
                        mRcRequestOrderItemTwo.getTimeSubmitted() != null &&
                        StringUtils.isNumeric(mRcRequestOrderItemOne.getTimeSubmitted()) &&
                        StringUtils.isNumeric(mRcRequestOrderItemTwo.getTimeSubmitted())) {
                    return Long.valueOf(Long.parseLong(mRcRequestOrderItemOne.getTimeSubmitted())).
                            compareTo(Long.valueOf(Long.parseLong(mRcRequestOrderItemTwo.getTimeSubmitted())));
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * A stay qualifies when its first basic-information entry reports either the 72-hour window or
     * an active stay; with no entry the result is false.
     */
    private boolean isActiveStay(GetTripBookDetailsResponse detailsResponse) {
        if (detailsResponse.getTripsBasicInformationResponse() != null &&
                !detailsResponse.getTripsBasicInformationResponse().isEmpty()) {
            TripsBasicInformation mTripsBasicInformation = detailsResponse.getTripsBasicInformationResponse().get(0);
            if (mTripsBasicInformation != null) {
                return mTripsBasicInformation.isWithin72Hours() || mTripsBasicInformation.isActiveStay();
            }
        }
        return false;
    }

    /**
     * Each branch of processResponseForRitz ends by calling onSuccess, either directly or from the
     * network callback, including a transport failure.
     */
    public interface ResponseCallback {
        public void onSuccess();

        public void onFailed();
    }
}
