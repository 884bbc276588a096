/*
 * Submits a check-in or check-out for a trip item through one of two routes chosen by the trip id,
 * and reports the result to the listener as a PostTripBookResponse. When PipeFormat marks the trip
 * id as versioned, callValhallaCheckIn turns the pipe segments and the body params into a
 * stay-status request. That request's reply comes back through onNetworkResponse and is rewrapped
 * as a Retrofit Response. Otherwise TripsService posts the body params directly, either
 * synchronously or by enqueue. Both routes end in the base class's onResponse or onFailure, and
 * the Builder fills a private params object that is cast back from getNetworkParams.
 */
package com.pelridor.mrt.core.network.services.trips.check_in_check_out.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.trips.DeliveryMethods;
import com.pelridor.mrt.core.network.services.common.models.trips.Guest;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGStayStatusResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.stay_status.request.MPGValhallaStayStatusRequestBodyParams;
import com.pelridor.mrt.core.network.services.spg.in_stay.stay_status.request.SPGStayStatusRequest;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as its own Retrofit Callback on the direct route and as the NetworkResponseCallback of
 * the stay-status request on the versioned route.
 */
public class CheckInCheckOutReservationRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PostTripBookResponse> {

    private static final String TAG = CheckInCheckOutReservationRequest.class.getSimpleName();

    /**
     * Status values sent to the stay-status service; callValhallaCheckIn picks one from the
     * incoming status code.
     */
    private static final String VALHALLA_CHECK_IN_STRING = "checkIn";
    private static final String VALHALLA_CHECK_OUT_STRING = "checkOut";

    /**
     * Formats the arrival and departure times built by getCheckInOutTime. It is filled during
     * construction, so it is set before any request method runs.
     */
    @Inject
    @Named("APIDateTimeFormat")
    SimpleDateFormat mSPGAPIDateFormat;

    private CheckInCheckOutReservationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean shouldCache, long cacheTime, long cacheRenewTime, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, shouldCache, cacheTime, cacheRenewTime, networkParams);
        // Injection happens here, not in the caller, so every instance made by Builder.build has
        // mSPGAPIDateFormat set.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostTripBookResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit r, Context c) {
        super.makeNetworkRequest(r, c);

        // The cast holds because build always passes a
        // CheckInCheckOutReservationRequestNetworkParams.
        CheckInCheckOutReservationRequestNetworkParams params = (CheckInCheckOutReservationRequestNetworkParams) getNetworkParams();
        // A versioned trip id carries its reservation fields in pipe segments, and itemId is not
        // used on that route.
        if (PipeFormat.isVersioned(params.tripId)) {
            callValhallaCheckIn();
        } else {
            Call<PostTripBookResponse> call = r.create(TripsService.class).submitCheckInCheckOut(params.tripId, params.itemId, params.bodyParams);
            Boolean isAsync = getIsAsync();
            // A null isAsync counts as synchronous. The call then runs on the current thread, and
            // its response or IOException goes straight to onResponse or onFailure.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<PostTripBookResponse> response = call.execute();
                    this.onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting response - ", e);
                    this.onFailure(call, e);
                }
            }
        }
    }

    /**
     * Maps the trip body params onto the stay-status body. Trip id segment 1 becomes the
     * confirmation number and segment 2 the hotel code; segments 4 and 5 are the dates paired with
     * the arrival and departure times. A status code of checkInEligible or checkInModifiable, in
     * any case, sends checkIn with the guest times, and checkOutEligible sends checkOut with no
     * times. Any other or null code leaves the status unset. The result arrives later through
     * onNetworkResponse.
     */
    private void callValhallaCheckIn() {
        CheckInCheckOutReservationRequestNetworkParams networkParams = (CheckInCheckOutReservationRequestNetworkParams) getNetworkParams();
        MPGValhallaStayStatusRequestBodyParams.Builder builder = new MPGValhallaStayStatusRequestBodyParams.Builder();
        builder.setConfirmationNumber(PipeFormat.getSegment1(networkParams.tripId));
        builder.setHotelCode(PipeFormat.getSegment2(networkParams.tripId));
        if (networkParams.bodyParams.getStatus() != null &&
                (StringUtils.equalsIgnoreCase(networkParams.bodyParams.getStatus().getCode(), "checkInEligible") ||
                        StringUtils.equalsIgnoreCase(networkParams.bodyParams.getStatus().getCode(), "checkInModifiable"))) {
            builder.setStatus(VALHALLA_CHECK_IN_STRING);
            // Only the first guest is read. Arrival and departure times are each set only when
            // non-empty.
            if (networkParams.bodyParams.getGuests() != null && !networkParams.bodyParams.getGuests().isEmpty() && networkParams.bodyParams.getGuests().get(0) != null) {
                Guest guest = networkParams.bodyParams.getGuests().get(0);
                if (StringUtils.isNotEmpty(guest.getEstimatedTimeOfArrival())) {
                    builder.setArrivalTime(getCheckInOutTime(guest.getEstimatedTimeOfArrival(), PipeFormat.getSegment4(networkParams.tripId), true));
                }
                if (StringUtils.isNotEmpty(guest.getEstimatedTimeOfDeparture())) {
                    builder.setCheckOutTime(getCheckInOutTime(guest.getEstimatedTimeOfDeparture(), PipeFormat.getSegment5(networkParams.tripId), false));
                }
            }
        } else if (networkParams.bodyParams.getStatus() != null && StringUtils.equalsIgnoreCase(networkParams.bodyParams.getStatus().getCode(), "checkOutEligible")) {
            builder.setStatus(VALHALLA_CHECK_OUT_STRING);
        }
        if (networkParams.bodyParams.getCurrencyOption() != null) {
            builder.setCurrencyOption(networkParams.bodyParams.getCurrencyOption().getCode());
        }
        // The email is sent only when the first delivery method has an email code equal to
        // "email", ignoring case, and a non-empty first contact. Later delivery methods and
        // contacts are not read.
        if (networkParams.bodyParams.getNotification() != null && networkParams.bodyParams.getNotification().getDeliveryMethods() != null && !networkParams.bodyParams.getNotification().getDeliveryMethods().isEmpty()) {
            DeliveryMethods deliveryMethods = networkParams.bodyParams.getNotification().getDeliveryMethods().get(0);
            if (deliveryMethods != null && deliveryMethods.getEmail() != null && StringUtils.equalsIgnoreCase(deliveryMethods.getEmail().getCode(), "email") && deliveryMethods.getContacts() != null &&
                    !deliveryMethods.getContacts().isEmpty() && StringUtils.isNotEmpty(deliveryMethods.getContacts().get(0))) {
                builder.setEmail(deliveryMethods.getContacts().get(0));
            }
        }
        if (networkParams.bodyParams.getParkingOptions() != null) {
            // Parking options is an Integer here but a string in the stay-status body, so 3
            // becomes "3". A null value, which setParkingOption(0) leaves, skips the field.
            builder.setParkingOptions(String.valueOf(networkParams.bodyParams.getParkingOptions()));
        }
        // The digital-key flag is the one sent as accepted terms; the other two terms flags in the
        // body params are not read on this route.
        builder.setAcceptedTC(networkParams.bodyParams.isAcceptedDigitalKeyTermsAndConditions());

        // The stay-status request gets no listener. Setting this object as its callback routes the
        // reply into onNetworkResponse.
        SPGStayStatusRequest request = new SPGStayStatusRequest.Builder(null).setValhallaBodyParams(builder.build()).setIsAsync(true).build();
        request.setNetworkResponseCallback(this);

        NetworkUtils.isRequestValid(request);
        NetworkUtils.start(MainApplication.getInstance().getApplicationContext());
    }

    /**
     * Joins an "HH:mm" time with a year-month-day date from the trip id into a Calendar in the
     * default time zone, then formats it with mSPGAPIDateFormat. The month is decremented because
     * Calendar months start at zero, so month 03 becomes index 2, and seconds are zeroed. For
     * "01:30" with needsDateAdjustment true, hour 1 falls within 0..4, so the calendar goes
     * through DateTimePickerUtils.adjustDate. "05:00" and every departure time skip it. Input with
     * too few "-" or ":" parts, or with non-numeric parts, throws.
     */
    private String getCheckInOutTime(String timeString, String dateString, boolean needsDateAdjustment) {
        Calendar cal = Calendar.getInstance();

        String[] dateStringValues = dateString.split("-");
        cal.set(Calendar.YEAR, Integer.parseInt(dateStringValues[0]));
        cal.set(Calendar.MONTH, (Integer.parseInt(dateStringValues[1]) - 1));
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStringValues[2]));

        String[] timeStringValues = timeString.split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStringValues[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(timeStringValues[1]));
        cal.set(Calendar.SECOND, 0);

        Calendar finalcal = cal;
        int timeHour = Integer.parseInt(timeStringValues[0]);
        // arrival times between midnight and 4 AM get their date adjusted
        if (needsDateAdjustment && timeHour <= 4 && timeHour >= 0) {
            finalcal = DateTimePickerUtils.adjustDate(cal);
        }

        String finalValue = mSPGAPIDateFormat.format(finalcal.getTime());
        return finalValue;
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Only stay-status responses are handled; any other response type is dropped without
        // reaching the listener.
        if (networkResponse instanceof SPGStayStatusResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                // A successful stay-status reply carries no booking data, so the listener receives
                // an empty PostTripBookResponse.
                onResponse(Response.success(new PostTripBookResponse()));
            } else {
                // Retrofit's Response.error rejects codes below 400, so a failed reply carrying,
                // say, 302 is reported as 500. The stay-status response's JSON becomes the error
                // body.
                if (networkResponse.getHttpStatusCode() < 400) {
                    networkResponse.setHttpStatusCode(500);
                }
                onResponse(Response.error(networkResponse.getHttpStatusCode(), ResponseBody.create(null, networkResponse.toJson())));
            }
        }
    }

    /**
     * Retrofit callback for the direct route, also reached from the synchronous branch; it hands
     * the response to the base class.
     */
    @Override
    public void onResponse(Call<PostTripBookResponse> call, Response<PostTripBookResponse> response) {
        super.onResponse(response);
    }

    /**
     * The throwable is not passed on; the base class receives an empty PostTripBookResponse.
     */
    @Override
    public void onFailure(Call<PostTripBookResponse> call, Throwable t) {
        super.onFailure(new PostTripBookResponse());
    }

    /**
     * Gathers trip id, item id and body params into one params object, while the RequestBuilder
     * fields supply the sender tag, priority, async and cache settings.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private CheckInCheckOutReservationRequestNetworkParams mCheckInCheckOutReservationRequestNetworkParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mCheckInCheckOutReservationRequestNetworkParams = new CheckInCheckOutReservationRequestNetworkParams();
        }

        public Builder setTripId(String tripId) {
            mCheckInCheckOutReservationRequestNetworkParams.tripId = tripId;
            return this;
        }

        public Builder setItemId(String itemId) {
            mCheckInCheckOutReservationRequestNetworkParams.itemId = itemId;
            return this;
        }

        /**
         * Replaces the default empty body params; both routes read the object as given.
         */
        public Builder addBodyParams(CheckInCheckOutReservationRequestBodyParams bodyParams) {
            mCheckInCheckOutReservationRequestNetworkParams.bodyParams = bodyParams;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public CheckInCheckOutReservationRequest build() {
            return new CheckInCheckOutReservationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mCheckInCheckOutReservationRequestNetworkParams);
        }

    }

    /**
     * Starts with an empty body params object, so a builder that never calls addBodyParams still
     * yields a non-null body. Both routes read tripId.
     */
    private static class CheckInCheckOutReservationRequestNetworkParams extends NetworkParams {
        private CheckInCheckOutReservationRequestBodyParams bodyParams;
        private String tripId;
        private String itemId;
        private CheckInCheckOutReservationRequestNetworkParams() {
            bodyParams = new CheckInCheckOutReservationRequestBodyParams();
        }
    }
}
