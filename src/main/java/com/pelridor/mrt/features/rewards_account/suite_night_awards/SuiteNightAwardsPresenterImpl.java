/*
 * Decides whether a guest may use Suite Night Awards on a reservation, and follows an award's
 * status and upgrade options through cached or network requests. checkEligibility runs its rules
 * in a fixed order and stops at the first one that fails, which also records the cut-off flag.
 * loadAwardStatus stores the confirmation id and cache choice, which the later fetches,
 * cancelAward and refreshAwards reuse. Network results come back through handleResponse. It routes
 * status, upgrade-option and cancellation responses into listener callbacks and numeric error
 * codes. setRequestConfig must be called before any load, because every request builder takes that
 * config.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards.SNAward;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRoomDetailsRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SNACancellationRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SNAUpgradeOptionRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SuiteNightAwardStatusRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.AwardRoomTypes;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.RoomType;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNACancellationResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAStatus;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAUpgradeOptionsResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SuiteNightAwardsStatusResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class SuiteNightAwardsPresenterImpl implements SuiteNightAwardsPresenter {

    private static final String TAG = SuiteNightAwardsPresenterImpl.class.getSimpleName();
    /**
     * Parses the check-in and check-out strings. Its time zone also decides which calendar day the
     * cut-off falls on.
     */
    private SimpleDateFormat dateFormat;
    private Context context;
    /**
     * Supplies the property's time zone for the cut-off check.
     */
    private PropertyInfoManager offlinePropertyStore;
    /**
     * Serves cached responses and evicts them in refreshAwards.
     */
    private CacheManager requestExecutor;
    private TargetFeatureFlags featureToggles;

    /**
     * When true, status results are only reported through onStatusChanged, and no upgrade options
     * are fetched.
     */
    private boolean isUpgradeFlow;
    /**
     * Written only by checkEligibility when it reaches the cut-off step. Read by isPastCutOff and
     * by handleStatusResponse when there are no awards.
     */
    private boolean pastCutOff;
    /**
     * Cache choice from the last loadAwardStatus call. The upgrade-option fetch that follows a
     * status response reuses it.
     */
    private boolean useCache;

    /**
     * Latest status response. handleUpgradeOptions reads it later to choose between onRequested
     * and onNoAwards.
     */
    private SuiteNightAwardsStatusResponse awardsStatusResponse;

    /**
     * Holds the first award's status code from the latest status response. A cancellation resets
     * it to "none".
     */
    private String awardStatus = "none";

    /**
     * A do-nothing listener, so callbacks fired before setListener have a target and do not throw.
     */
    private Listener listener = new Listener()
    {
        @Override
        public void onGuaranteed()
        {

        }

        @Override
        public void onRequested()
        {

        }

        @Override
        public void onDenied()
        {

        }

        @Override
        public void onNoAwards()
        {

        }

        @Override
        public void onNotEnoughPoints()
        {

        }

        @Override
        public void onErrorCode(int errorCode)
        {

        }

        @Override
        public void onCancelled()
        {

        }

        @Override
        public void onStatusChanged(String awardStatus)
        {

        }
    };

    /**
     * Set by loadAwardStatus. cancelAward, refreshAwards and the upgrade-option fetch read it, so
     * loadAwardStatus has to run before them.
     */
    private String confirmationId;

    /**
     * Passed to every request builder. It is null until setRequestConfig is called.
     */
    private NetworkResponseListener requestConfig;

    public SuiteNightAwardsPresenterImpl(
            Context context,
            SimpleDateFormat dateFormat,
            PropertyInfoManager offlinePropertyStore,
            CacheManager requestExecutor,
            TargetFeatureFlags featureToggles
    ) {
        this.context = context;
        this.dateFormat = dateFormat;
        this.offlinePropertyStore = offlinePropertyStore;
        this.requestExecutor = requestExecutor;
        this.featureToggles = featureToggles;
    }


    @Override
    public void setListener(final Listener listener)
    {
        // A null argument keeps the current listener, so the field is never null.
        if (listener != null)
        {
            this.listener = listener;
        }
    }

    @Override
    public void setRequestConfig(NetworkResponseListener requestConfig) {
        this.requestConfig = requestConfig;
    }


    @Override
    public void setUpgradeFlow(boolean upgradeFlow) {
        this.isUpgradeFlow = upgradeFlow;
    }

    /**
     * Checks whether guest is Eligible for SNA or not !!
     */
    @Override
    public boolean checkEligibility(
            ConsumersResponse consumersResponse, int roomCount,
            boolean isTripModifiable,
            int affordablePoints, String checkOutDate, String checkInDate, String formattedPropertyCode, boolean isRestricted,
            boolean isErsProperty

    )
    {
        // Stays true unless a rule below clears it. Rules that fail on missing data return false
        // without a callback; the others first report an error code or a callback.
        boolean isEligibleForSNA = true;
        // With the SNA feature flag off, the result is false and no listener call is made.
        if(!featureToggles.isFlagEnabled("SPG_Android_SNA_Prod")){
            isEligibleForSNA = false;
        }
        else if(isRestricted){
            isEligibleForSNA = false;
        }

        else {

            Log2.info(TAG, "CHECK SNA RULES ==================================");
            // region Rule: User needs to have some Suite Night Awards in order to use this funnel.
            if (consumersResponse == null || consumersResponse.getSuiteNightAwards() == null
                    || consumersResponse.getSuiteNightAwards().getAvailable() == null
                    || consumersResponse.getSuiteNightAwards().getAvailable().getCount() == 0) {
                // A null response, missing awards, or a count of zero all fail here, without
                // notifying the listener.
                isEligibleForSNA = false;
            }
            // endregion

            // region Rule: Is Guest has enough SNA Total Points
            else {
                boolean hasEnoughSNA = true;
                // Only while this flag is on, a property reported as ERS ends the check at once
                // with error 4104.
                if(featureToggles.isFlagEnabled("MRT_Android_SNA_Feature_OldRates_PROD")){
                    Log2.info(TAG, "IS ERS PROPERTY ==================================" + isErsProperty);
                    if (isErsProperty) {
                        listener.onErrorCode(4104);

                        return false;
                    }
                }

                // The count is already known to be nonzero here, so only a count below zero leads
                // to onNotEnoughPoints.
                hasEnoughSNA = (consumersResponse.getSuiteNightAwards().getAvailable().getCount() > 0);
                Log2.info(TAG, "Is guest has enough SNA points ??:" + hasEnoughSNA);
                if (!hasEnoughSNA) {
                    listener.onNotEnoughPoints();
                    isEligibleForSNA = false;
                }
                // endregion

                // region Rule: Are SNA points expired
                else {
                    // Expired awards reject the reservation without a callback.
                    boolean isSnaPointsExpired = arePointsExpired(consumersResponse);
                    Log2.info(TAG, "Are SNA points expired ??:" + isSnaPointsExpired);
                    if (isSnaPointsExpired) {
                        isEligibleForSNA = false;
                    }
                    // endregion

                    // region Rule: Guest has enough Suite Night Awards for this reservation
                    else {
                        // The reservation's cost may equal the available count. For example, a
                        // cost of 3 passes with 3 available and fails with error 4098 when 2 are
                        // available.
                        boolean hasEnoughSNAForReservation = (affordablePoints
                                <= consumersResponse.getSuiteNightAwards().getAvailable().getCount());
                        Log2.info(TAG, "Is guest has enough SNA points for this reservation ??:" + hasEnoughSNAForReservation);
                        if (!hasEnoughSNAForReservation) {
                            listener.onErrorCode(4098);
                            isEligibleForSNA = false;
                        }
                        // endregion

                        // region Rule: Multi-Room bookings are disallowed
                        else {
                            // Any booking with more than one room fails with 4097.
                            boolean isMultiRoomReservation = (roomCount > 1);
                            Log2.info(TAG, "Is Multiroom Reservation:" + isMultiRoomReservation);
                            if (isMultiRoomReservation) {
                                listener.onErrorCode(4097);
                                isEligibleForSNA = false;
                            }
                            // endregion

                            // region Rule: Trip is modifiable or not
                            else {
                                Log2.info(TAG, "Is Trip Modifiable:" + isTripModifiable);
                                // A trip that cannot be modified fails with 4101.
                                if (!isTripModifiable) {
                                    listener.onErrorCode(4101);
                                    isEligibleForSNA = false;
                                }
                                // endregion

                                // region Rule: Check-in date is required
                                else {
                                    // An empty check-in string returns false with no callback, and
                                    // the cut-off check is skipped.
                                    if (StringUtils.isEmpty(checkInDate)) {
                                        isEligibleForSNA = false;
                                    } else {
                                        Date mCheckInDate = null;
                                        Date mCheckOutDate = null;
                                        try {
                                            mCheckInDate = dateFormat.parse(checkInDate);
                                            // The check-out date is optional. When it is empty,
                                            // mCheckOutDate stays null and the cut-off check later
                                            // returns false.
                                            if (StringUtils.isNotEmpty(checkOutDate)) {
                                                mCheckOutDate = dateFormat.parse(checkOutDate);
                                            }

                                            // region Rule: Check if points are expiring inside the stay window
                                            {
                                                // The check-in date decides whether awards lapse
                                                // during the stay. Failing this rule reports 4102
                                                // and returns before the cut-off is computed.
                                                boolean isExpiring = isExpiringWithinStay(mCheckInDate, consumersResponse);
                                                Log2.info(TAG, "Are points expiring within stay window ??:" + isExpiring);
                                                if (isExpiring) {
                                                    listener.onErrorCode(4102);
                                                    isEligibleForSNA = false;
                                                    return isEligibleForSNA;
                                                }
                                            }
                                            // endregion

                                        } catch (ParseException ex) {
                                            // If either date fails to parse, eligibility stays
                                            // true. The cut-off check still runs with whatever
                                            // dates were parsed, and a null check-out yields
                                            // false.
                                            Log2.error(TAG, ex.getMessage(), ex);
                                        }

                                        // region Rule: No bookings allowed past the 2pm cut-off time in the property's timezone on the day before the given date
                                        pastCutOff = isPastCutOffTime(formattedPropertyCode, mCheckOutDate);
                                        // pastCutOff is written only on this path. Every earlier
                                        // exit leaves the value from a previous call.
                                        Log2.info(TAG, "Is past cut-off time:" + pastCutOff);
                                        // endregion
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reaching here with true means every rule passed. pastCutOff has been refreshed and can
        // be read via isPastCutOff.
        return isEligibleForSNA;
    }

    /**
     * Checks for expiring points within stay period
     *
     * @param checkInDate
     * @param consumersResponse
     * @return
     */
    private boolean isExpiringWithinStay(Date checkInDate, ConsumersResponse consumersResponse)
    {
        // Missing award details, a null first expiration date, or a null check-in all count as
        // expiring, which makes eligibility fail.
        boolean isExpiringWithinStay = true;

        if (consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail() == null
                || consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().isEmpty()
                || consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().get(0).getExpirationDate() == null
                || checkInDate == null) {
            // if the award details or the check-in date are missing, return true.
            isExpiringWithinStay = true;
        } else if (consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().size() == 1) {
            // With one award, an expiration on or after check-in is safe. An expiration before
            // check-in is still accepted when DateUtil.daysDifference reports exactly 1.
            Date expiringDate = consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().get(0).getExpirationDate();
            int comparison = checkInDate.compareTo(expiringDate);
            if (comparison > 0) {
                isExpiringWithinStay = DateUtil.daysDifference(expiringDate, checkInDate) != 1;
            } else if (comparison <= 0) {
                isExpiringWithinStay = false;
            }
        } else {

            // With several awards, the result starts as expiring. The first award whose expiration
            // is on or after check-in, or one day before it by DateUtil.daysDifference, clears it.
            // Awards with null dates are skipped.
            for (SNAward detail : consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail()) {
                Date expiringDate = detail.getExpirationDate();
                if (expiringDate == null) {
                    continue;
                }
                int comparison = checkInDate.compareTo(expiringDate);
                if (comparison > 0) {
                    if (DateUtil.daysDifference(expiringDate, checkInDate) == 1) {
                        isExpiringWithinStay = false;
                        break;
                    }
                } else if (comparison <= 0) {
                    isExpiringWithinStay = false;
                    break;
                }
            }
        }

        return isExpiringWithinStay;
    }


    /**
     * Checks whether Suite Night Award Points are expired or not!!!
     *
     * @param consumersResponse
     * @return
     */
    private boolean arePointsExpired(ConsumersResponse consumersResponse) {
        // Compares award expirations against the device's current time. Missing details, or a null
        // first expiration date, count as not expired.
        boolean isExpired = false;
        // The calendar takes the app's locale but the default time zone, and getTime returns the
        // current instant.
        Calendar deviceCalendar = Calendar.getInstance(AppUtils.getLocale(MainApplication.getInstance().getApplicationContext()));
        Date deviceDate = deviceCalendar.getTime();
        if (consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail() == null
                || consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().isEmpty()
                || consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().get(0).getExpirationDate() == null) {
            // if the award details are missing, return false.
            isExpired = false;
        } else if (consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().size() == 1) {
            // A single award is expired only if its expiration lies strictly before now. An
            // expiration equal to now is still valid.
            isExpired = consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail().get(0).getExpirationDate().compareTo(deviceDate) < 0;
        } else {
            // With several awards, all count as expired unless at least one non-null expiration is
            // at or after now.
            isExpired = true;
            for (SNAward detail : consumersResponse.getSuiteNightAwards().getAvailable().getSnaDetail()) {
                if (detail.getExpirationDate() != null) {
                    if (detail.getExpirationDate().compareTo(deviceDate) >= 0) {
                        isExpired = false;
                        break;
                    }
                }
            }
        }

        return isExpired;
    }

    @Override
    public boolean handleResponse(NetworkResponse response) {

        // Returns false for null or unrelated responses, so the caller can pass them on elsewhere.
        // Every supported response returns true, whether it succeeded or not.
        if (isUnsupportedResponse(response)) {
            return false;
        }

        Log2.info(TAG, "NetworkResponse::" + response);
        // Successful responses are sent on by type. A successful cancellation resets the status
        // and evicts the cached entries.
        if (response.isHttpStatusCodeSuccess())
        {

            if (response instanceof SuiteNightAwardsStatusResponse)
            {
                handleStatusResponse((SuiteNightAwardsStatusResponse) response);
            }
            else if (response instanceof SNAUpgradeOptionsResponse)
            {
                handleUpgradeOptions((SNAUpgradeOptionsResponse)response);
            }
            else if (response instanceof SNACancellationResponse)
            {
                resetAwardStatus();
            }

        } else {
            // Failed status and upgrade-option responses both report 4104. A failed cancellation
            // triggers no callback.
            handleErrorResponse(response);
        }
        return true;
    }

    private void handleErrorResponse(NetworkResponse response) {
        if (response instanceof SuiteNightAwardsStatusResponse) {
            listener.onErrorCode(4104);
        }else if (response instanceof SNAUpgradeOptionsResponse) {
            listener.onErrorCode(4104);
        }
    }

    /**
     * Load Award Status
     *
     * @param confirmationId
     * @param useCache
     */
    @Override
    public void loadAwardStatus(String confirmationId, boolean useCache) {
        // Both values are stored before fetching, because a status response can go on to fetch
        // upgrade options using them.
        this.useCache = useCache;
        this.confirmationId = confirmationId;
        fetchAwardStatus(confirmationId, useCache);
    }

    /**
     * Loads the room details unless a cached response younger than five minutes exists
     *
     * @param marshaCode
     * @param id
     */
    @Override
    public void loadRoomDetails(String marshaCode, String id) {
        // The request goes out when either the code or the id is non-empty.
        if (!StringUtils.isEmpty(marshaCode) || !StringUtils.isEmpty(id)) {

            final PropertyRoomDetailsRequest request = new PropertyRoomDetailsRequest.Builder(requestConfig)
                    .setMarshaCode(marshaCode).setRoomId(id)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .build();

            ProductsDescriptionResponse response = null;

            // With caching off, response stays null and the request is always sent.
            if (useCache) {
                response = (ProductsDescriptionResponse) requestExecutor.getCachedResponse(request);
            }

            // A cached response older than 300000 ms (five minutes) is refetched. Fresh cached
            // room details are not handed to any handler here.
            if (response == null || response.hasResponseExpired(300000L)) {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.start(context);
            }

        }
    }

    /**
     * loads the upgrade options for a confirmation id.
     *
     * @param confirmationId
     * @param useCache
     */
    private void fetchUpgradeOptions(String confirmationId, boolean useCache) {
        // A null or blank confirmation id makes this a no-op, with no callback.
        if (confirmationId != null && !confirmationId.trim().isEmpty()) {

            final SNAUpgradeOptionRequest request = new SNAUpgradeOptionRequest.Builder(requestConfig)
                    .setConfirmationId(confirmationId)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .build();

            SNAUpgradeOptionsResponse response = null;
            if (useCache) {
                // The cache lookup takes the same five-minute window.
                response = (SNAUpgradeOptionsResponse) requestExecutor.getCachedResponse(request, 300000L);
            }

            if (response == null) {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.start(context);
            }
            else
            {
                // A cache hit is handled right away. A network result arrives later through
                // handleResponse.
                handleUpgradeOptions(response);
            }

        }
    }

    /**
     * loads the award status for a confirmation id.
     *
     * @param confirmationId
     * @param useCache
     */
    private void fetchAwardStatus(String confirmationId, boolean useCache) {
        // There is no blank-id check here, unlike the upgrade-option fetch.
        final SuiteNightAwardStatusRequest request = new SuiteNightAwardStatusRequest.Builder(requestConfig)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        SuiteNightAwardsStatusResponse response = null;
        if (useCache) {
            response = (SuiteNightAwardsStatusResponse) requestExecutor.getCachedResponse(request, 300000L);
        }

        // A cache miss sends the request asynchronously. A cache hit is handled at once, which may
        // start the upgrade-option fetch.
        if (response == null )
        {
            NetworkUtils.isRequestValid(request);
            NetworkUtils.start(context);
        }
        else
        {
            handleStatusResponse(response);
        }
    }

    @Override
    public void cancelAward()
    {
        // Uses the confirmation id stored by loadAwardStatus, and disables caching for the
        // cancellation. On success, handleResponse resets the status and evicts cached entries.
        final SNACancellationRequest request = new SNACancellationRequest.Builder(requestConfig)
                .setConfirmationId(confirmationId)
                .setType("suite-night")
                .setIsAsync(true)
                .setCacheResponse(false)
                .build();

        NetworkUtils.isRequestValid(request);
        NetworkUtils.start(context);
    }

    /**
     * check for past cut off time
     *
     * @param formattedPropertyCode
     * @param checkOutDate
     */
    private boolean isPastCutOffTime(String formattedPropertyCode, Date checkOutDate) {
        // The cut-off is 14:00 in the property's time zone on the day before check-out. A missing
        // code, a missing date, or an unknown time zone returns false.
        boolean isPastCutOff = false;
        if (!StringUtils.isEmpty(formattedPropertyCode) && checkOutDate != null) {
            TimeZone propertyTimezone = offlinePropertyStore.getTimeZone(formattedPropertyCode);

            if (propertyTimezone != null) {
                Calendar deviceTimeForProperty = Calendar.getInstance(propertyTimezone);
                // For example, a check-out at midnight on the 15th in the parser's zone gives the
                // 14th, so the cut-off is 14:00 on the 14th at the property.
                long cutOffCheckTimeMilli = checkOutDate.getTime() - TimeUnit.DAYS.toMillis(1L);
                Date cutOffCheckInDate = new Date(cutOffCheckTimeMilli);
                // The year, month and day are read in the parser's time zone, so the calendar day
                // matches the parsed string.
                Calendar cutOffDay = Calendar.getInstance(dateFormat.getTimeZone());
                cutOffDay.setTime(cutOffCheckInDate);
                Calendar cutOffCheckInTime = Calendar.getInstance(propertyTimezone);
                cutOffCheckInTime.set(cutOffDay.get(Calendar.YEAR), cutOffDay.get(Calendar.MONTH), cutOffDay.get(Calendar.DAY_OF_MONTH));
                // Only the hour, minute and second are set to the 14:00 cut-off. The day fields
                // were copied above.
                cutOffCheckInTime.set(Calendar.HOUR_OF_DAY, 14);
                cutOffCheckInTime.set(Calendar.SECOND, 0);
                cutOffCheckInTime.set(Calendar.MINUTE, 0);
                // Calendar.getInstance gives the current instant, so this compares now against the
                // cut-off. Exactly 14:00:00 is not past it.
                isPastCutOff = deviceTimeForProperty.getTime().after(cutOffCheckInTime.getTime());
            }
        }

        return isPastCutOff;
    }


    /**
     * Resets the award status and reloads the awards
     */
    private void resetAwardStatus()
    {
        // The status is cleared before the cache is evicted and the listener is told. A listener
        // that reads getAwardStatus in onCancelled sees "none".
        this.awardStatus = "none";
        refreshAwards();
        listener.onCancelled();
    }

    @Override
    public void refreshAwards() {

        // Builds requests that match the status and upgrade-option fetches. Removing them evicts
        // those cached responses, so the next load with caching on goes to the network.
        final SuiteNightAwardStatusRequest request = new SuiteNightAwardStatusRequest.Builder(requestConfig)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        requestExecutor.remove(request);

        final SNAUpgradeOptionRequest request2 = new SNAUpgradeOptionRequest.Builder(requestConfig)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        requestExecutor.remove(request2);
    }

    @Override
    public String getAwardStatus() {
        return awardStatus;
    }

    @Override
    public boolean isPastCutOff() {
        return pastCutOff;
    }

    private void handleStatusResponse(SuiteNightAwardsStatusResponse suiteNightAwardsStatusResponse)
    {
        // The response is stored first, so handleUpgradeOptions can later read the award list.
        this.awardsStatusResponse = suiteNightAwardsStatusResponse;
        final List<SNAStatus> awards = suiteNightAwardsStatusResponse.getAwards();
        if (awards != null && !awards.isEmpty())
        {
            // Only the first award's status counts. A null status leaves awardStatus unchanged and
            // makes no callback.
            final Type status = awards.get(0).getStatus();
            if (status != null)
            {
                awardStatus = status.getCode();
                // In the upgrade flow every code is passed through unchanged, and no upgrade
                // options are fetched.
                if (isUpgradeFlow) {
                    listener.onStatusChanged(awardStatus);
                }
                else
                {
                    // Requested and pending awards go on to fetch upgrade options, which later
                    // report onRequested. Codes not listed here only update awardStatus.
                    if (StringUtils.equalsIgnoreCase(awardStatus, "requested") || StringUtils.equalsIgnoreCase(awardStatus, "pending"))
                    {
                        fetchUpgradeOptions(confirmationId, useCache);
                    }
                    else if (StringUtils.equalsIgnoreCase(awardStatus, "denied"))
                    {
                        listener.onDenied();
                    }
                    else if (StringUtils.equalsIgnoreCase(awardStatus, "guaranteed"))
                    {
                        listener.onGuaranteed();
                    }
                    else if (StringUtils.equalsIgnoreCase(awardStatus, "removed"))
                    {
                        // A removed award reports 4104, the same code used for failed responses.
                        listener.onErrorCode(4104);
                    }
                }
            }
        } else if (isUpgradeFlow) {
            // An empty award list reports "none" in the upgrade flow, but the awardStatus field is
            // left as it was.
            listener.onStatusChanged("none");
        } else if (pastCutOff) {
            // Past the cut-off with no awards, 4100 is reported instead of loading upgrade
            // options.
            listener.onErrorCode(4100);
        } else {
            // No awards and not past the cut-off, so upgrade options are loaded. Once they arrive,
            // onNoAwards follows.
            fetchUpgradeOptions(confirmationId, useCache);
        }
    }

    private void handleUpgradeOptions(SNAUpgradeOptionsResponse response)
    {
            // An empty or missing list of award room types reports 4103.
            if (response.getAwardRoomTypes() != null && !response.getAwardRoomTypes().isEmpty())
            {
                AwardRoomTypes roomType = null;
                // Picks the first entry whose award type code equals "suite-night", ignoring case.
                for (AwardRoomTypes room : response.getAwardRoomTypes())
                {
                    if (room != null && room.getAwardType() != null && StringUtils.equalsIgnoreCase(room.getAwardType().getCode(), "suite-night"))
                    {
                        roomType = room;
                        break;
                    }
                }

                // A suite-night entry with no room types reports 4103 and stops before any status
                // callback. If no suite-night entry exists, there is no error.
                if (roomType != null && (roomType.getRoomTypes() == null || roomType.getRoomTypes().isEmpty())) {
                    listener.onErrorCode(4103);
                    return;
                }

                // Without an earlier status response, no status callback is made, though room
                // details still load.
                if (awardsStatusResponse != null)
                {
                    final List<SNAStatus> awards = awardsStatusResponse.getAwards();
                    if (awards != null && !awards.isEmpty())
                    {
                        final Type status = awards.get(0).getStatus();
                        // Only requested or pending statuses trigger onRequested. Other codes make
                        // no call here.
                        if (StringUtils.equalsIgnoreCase(status.getCode(), "requested") || StringUtils.equalsIgnoreCase(status.getCode(), "pending")) {
                                listener.onRequested();
                        }
                    }
                    else
                    {
                        // An empty award list in the stored status response means the guest has no
                        // award on this booking.
                        listener.onNoAwards();
                    }
                }

                if (roomType != null && roomType.getRoomTypes() != null)
                {
                    // Starts one room-detail load per room type, each using the response's
                    // property code.
                    for (RoomType room : roomType.getRoomTypes())
                    {
                        loadRoomDetails(response.getMarshaCode(), room.getId());
                    }
                }
            }
        else
        {
                // Reached when the response has no award room types at all.
                listener.onErrorCode(4103);
            }


    }

    private boolean isUnsupportedResponse(NetworkResponse response) {
        // Only the three suite night award response types are handled here.
        return response == null
                || !(response instanceof SuiteNightAwardsStatusResponse || response instanceof SNAUpgradeOptionsResponse || response instanceof SNACancellationResponse);
    }

}
