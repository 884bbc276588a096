/*
 * Drives the push-notification view by sending asynchronous requests and dispatching their
 * responses by type. Each load method builds a request with requestContext as its listener, passes
 * it to NetworkUtils.isRequestValid and then calls startService; results come back later through
 * onNetworkResponse. Trip details and stay details can arrive in either order: one sets
 * stayStatusCode and the other sets stayDetails, and both call updateRoomStatus, so the room
 * message appears once both are present. If the trip lookup fails with 422 and an invalid trip id
 * message, tripId is retried as a confirmation number against upcoming reservations.
 */
package com.pelridor.mrt.features.pushnotifications.presenter;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.pushnotifications.PushNotificationContract;
import com.pelridor.mrt.features.pushnotifications.PushNotificationRequests;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PushNotificationPresenter implements PushNotificationContract.Presenter {

	private static final String TAG = PushNotificationPresenter.class.getSimpleName();

	private PushNotificationContract.View view;
	/**
	 * This is the listener attached to every request built here; responses return through
	 * onNetworkResponse.
	 */
	private NetworkResponseListener requestContext;
	/**
	 * Set only when a stay-details response arrives, successful or not; updateRoomStatus checks
	 * the status itself.
	 */
	private GetStayDetailsResponse stayDetails;
	private String tripId;
	/**
	 * Set from the first stay item of the trip-details response and used by updateRoomStatus to
	 * choose between the mobile-key message and the room-number message.
	 */
	private String stayStatusCode;

	private SimpleDateFormat dateFormat;
	private SimpleDateFormat shortDateFormat;
	private SimpleDateFormat longDateFormat;
	private SimpleDateFormat timeFormat;

	private AuthTokenStore authManager;
	private TargetFeatureFlags featureToggles;

	public PushNotificationPresenter(PushNotificationContract.View theView, NetworkResponseListener theRequestContext, String theTripId,
		SimpleDateFormat theDateFormat, SimpleDateFormat theShortDateFormat, SimpleDateFormat theLongDateFormat, SimpleDateFormat theTimeFormat,
		AuthTokenStore theAuthManager, TargetFeatureFlags theFeatureToggles) {
		view = theView;
		requestContext = theRequestContext;
		tripId = theTripId;
		dateFormat = theDateFormat;
		shortDateFormat = theShortDateFormat;
		longDateFormat = theLongDateFormat;
		timeFormat = theTimeFormat;
		authManager = theAuthManager;
		featureToggles = theFeatureToggles;
	}

	@Override
	public void loadTripDetails() {
		// A null or empty tripId sends nothing and shows no loading indicator.
		if (StringUtils.isNotEmpty(tripId)) {
			view.displayLoadingIndicator();
			// forceUpdate is false, so service requests are left out of the include list.
			GetTripBookDetailsRequest tripRequest = PushNotificationRequests.buildTripDetailsRequest(requestContext, tripId, false);
			NetworkUtils.isRequestValid(tripRequest);
			NetworkUtils.startService();
		}
	}

	@Override
	public void loadStayDetails() {
		// Unlike loadTripDetails, this runs even with an empty tripId and shows no loading
		// indicator.
		NetworkUtils.isRequestValid(ReservationUtils.buildStayDetailsRequest(tripId, requestContext, false));
		NetworkUtils.startService();
	}

	@Override
	public void loadRewards() {
		// Requests rewards only when the feature flag is on and a signed-in customer id is
		// present. The response is cached for 86400000 ms, which is 24 hours.
		if (featureToggles
			.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD")
			&& authManager != null
			&& authManager.hasAccessToken()
			&& StringUtils.isNotEmpty(authManager.getCustomerId())) {
			ConsumersRequest request = new ConsumersRequest.Builder(requestContext)
				.setConsumerId(authManager.getCustomerId())
				.setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
					.add("consumers.rewards")
					.build())
				.setCacheResponse(true)
				.setCacheExpiration(86400000L)
				.build();
			NetworkUtils.isRequestValid(request);
			NetworkUtils.startService();
		}
	}

	private void handleRewards(ConsumersResponse response) {
		if (response != null && response.isHttpStatusCodeSuccess()) {
			Rewards rewards = response.getRewards();
			if (rewards != null) {
				// The checks run in this order, so a member who matches several tiers gets the
				// first match. Platinum five-star uses the ambassador text with the premier
				// background, and a member with no matching tier sees nothing.
				if (rewards.isGoldMember()) {
					view.displayEliteStatusText(R.string.notification_room_upgrade_gold_member,
						R.drawable.bg_check_in_gold);
				} else if (rewards.isMemberPlatinumFiveStar()) {
					view.displayEliteStatusText(R.string.notification_room_upgrade_platinum_ambassador_member,
						R.drawable.bg_check_in_platinum_premier);
				} else if (rewards.isMemberPlatinumPremier()) {
					view.displayEliteStatusText(R.string.notification_room_upgrade_platinum_premier_member,
						R.drawable.bg_check_in_platinum_premier);
				} else if (rewards.isPlatinumMember()) {
					view.displayEliteStatusText(R.string.notification_room_upgrade_platinum_member,
						R.drawable.bg_check_in_platinum);
				}
			}
		}
	}

	private void loadUpcomingReservations() {
		// tripId is reused here as the confirmation number header.
		SPGUpcomingReservationRequest request = PushNotificationRequests.buildUpcomingReservationsRequest(requestContext, tripId);
		NetworkUtils.isRequestValid(request);
		NetworkUtils.startService();
	}

	@Override
	public void onNetworkResponse(NetworkResponse theResponse) {
		// Response types not listed here are ignored.
		if (theResponse instanceof GetTripBookDetailsResponse) {
			if (theResponse.isHttpStatusCodeSuccess()) {
				view.hideLoadingIndicator();
				handleTripDetails(theResponse);
			} else if (theResponse.getHttpStatusCode() == 422) {
				boolean internalRequestSent = false;
				List<Message> messageList = theResponse.getFailureMessages();
				if (messageList != null) {
					// An unknown trip id is looked up again as a confirmation number
					for (Message message : messageList) {
						if (StringUtils.isNotEmpty(message.getType()) && StringUtils.equals(message.getType(), "user") && StringUtils.equalsIgnoreCase(message.getField(), "invalid.trip.id")) {
							internalRequestSent = true;
							loadUpcomingReservations();
							break;
						}
					}
				}
				if (!internalRequestSent) {
					view.hideLoadingIndicator();
				}
			} else {
				view.hideLoadingIndicator();
			}
		} else if (theResponse instanceof GetStayDetailsResponse) {
			stayDetails = (GetStayDetailsResponse) theResponse;
			updateRoomStatus();
		} else if (theResponse instanceof ConsumersResponse) {
			if (theResponse.isHttpStatusCodeSuccess()) {
				handleRewards((ConsumersResponse) theResponse);
			}
		} else if (theResponse instanceof SPGUpcomingReservationsResponse) {
			// The indicator is hidden whether the fallback succeeded or failed, and only a success
			// updates the view.
			view.hideLoadingIndicator();
			if (theResponse.isHttpStatusCodeSuccess()) {
				handleUpcomingReservations((SPGUpcomingReservationsResponse) theResponse);
			}
		}
	}

	/**
	 * Uses only the first property and the first trip entry. A missing name or missing dates leave
	 * an empty string, so displayDateAndLocation is always called, possibly with blanks.
	 */
	private void handleTripDetails(NetworkResponse theResponse) {
		GetTripBookDetailsResponse response = (GetTripBookDetailsResponse) theResponse;
		String destination = "";
		if (response.getPropertyBasicInformationResponse() != null && !response.getPropertyBasicInformationResponse().isEmpty()
			&& response.getPropertyBasicInformationResponse().get(0) != null && StringUtils.isNotEmpty(response.getPropertyBasicInformationResponse().get(0).getName())) {
			destination = response.getPropertyBasicInformationResponse().get(0).getName();
		}
		String dateRange = "";
		if (response.getTripsBasicInformationResponse() != null && !response.getTripsBasicInformationResponse().isEmpty()
			&& response.getTripsBasicInformationResponse().get(0) != null) {
			dateRange = DateUtil.formatDateRange(response.getTripsBasicInformationResponse().get(0).getStartDate(),
				response.getTripsBasicInformationResponse().get(0).getEndDate(), dateFormat, shortDateFormat, longDateFormat, timeFormat, TAG);
		}
		view.displayDateAndLocation(dateRange, destination);
		// Both room information and stay status must be present on the first stay item before the
		// status code is recorded.
		if (response.getTripsItemsStayResponse() != null && !response.getTripsItemsStayResponse().isEmpty() && response.getTripsItemsStayResponse().get(0) != null && response
			.getTripsItemsStayResponse().get(0).getRoomInformation() != null && response.getTripsItemsStayResponse().get(0).getStayStatus() != null) {
			Status status = response.getTripsItemsStayResponse().get(0).getStayStatus();
			if (status != null) {
				stayStatusCode = status.getCode();
				updateRoomStatus();
			}
		}
	}

	/**
	 * Does nothing until a successful stay-details response has arrived. Example: with status
	 * "PhysicalCheckedIn" the mobile-key title is shown even if a room number exists. With a null
	 * or other status and room number "1204", the room-ready message with 1204 is shown.
	 */
	private void updateRoomStatus() {
		if (stayDetails != null && stayDetails.isHttpStatusCodeSuccess()) {
			RoomInformation room = stayDetails.getRoomInformation();
			if (StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedIn")) {
				view.updateMobileKeyAvailableTitle();
			} else if (room != null && StringUtils.isNotEmpty(room.getRoomNumber())) {
				view.updateRoomReadyMessageWithRoomNumber(room.getRoomNumber());
			}
		}
	}

	/**
	 * Only the first upcoming stay is used; a blank hotel name becomes an empty string, and the
	 * arrival and departure dates are formatted like the trip dates.
	 */
	private void handleUpcomingReservations(SPGUpcomingReservationsResponse theResponse) {
		if (theResponse.getUpcomingStaysResponse() != null && theResponse.getUpcomingStaysResponse().getUpcomingStays() != null
			&& theResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null && !theResponse
			.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty() && theResponse.getUpcomingStaysResponse()
			.getUpcomingStays().getUpcomingStay().get(0) != null) {
			String hotel = "";
			if (StringUtils.isNotEmpty(theResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getHotelName())) {
				hotel = theResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getHotelName();
			}
			String dateRange = DateUtil.formatDateRange(theResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getArrivalDate(),
				theResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getDepartureDate(), dateFormat, shortDateFormat, longDateFormat, timeFormat, TAG);
			view.displayDateAndLocation(dateRange, hotel);
		}

	}
}
