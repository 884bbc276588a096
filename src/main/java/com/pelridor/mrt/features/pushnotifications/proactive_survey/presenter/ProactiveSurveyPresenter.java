/*
 * Drives the survey dialog. It requests trip details for the stored trip id, shows their date
 * range and property name on the view, and posts the survey answer to the service-request href
 * taken from those details. Network responses reach handleResponse, which dispatches by response
 * type to the trip-details, upcoming-reservations or survey-result handling. A 422 trip-details
 * failure carrying a user message with field invalid.trip.id switches to a request for upcoming
 * reservations. serviceRequestHref is set only when trip details are shown, so that must happen
 * before submitSurvey; positive tells the result callbacks which control to reset.
 */
package com.pelridor.mrt.features.pushnotifications.proactive_survey.presenter;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItems;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.pushnotifications.PushNotificationRequests;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.ProactiveSurveyContract;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProactiveSurveyPresenter implements ProactiveSurveyContract.SurveyPresenter {
    private static final String LOG_TAG = ProactiveSurveyPresenter.class.getSimpleName();

    /**
     * The four formats are passed together to DateUtil.formatDateRange to turn API start and end
     * dates into the displayed range.
     */
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat abbrMonthDayFormat;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat monthDayYearFormat;
    private String tripId;
    private NetworkResponseListener networkContext;
    private ProactiveSurveyContract.SurveyView view;
    /**
     * Set by submitSurvey and read back when the survey result arrives, so the view restores the
     * control that was used.
     */
    private boolean positive;
    /**
     * Target of the survey POST. It is assigned only in showTripDetails, from the first
     * service-request entry of the trip details.
     */
    private String serviceRequestHref;

    public ProactiveSurveyPresenter(ProactiveSurveyContract.SurveyView view, NetworkResponseListener networkContext, String tripId, SimpleDateFormat apiDateFormat, SimpleDateFormat abbrMonthDayFormat, SimpleDateFormat dayFormat, SimpleDateFormat monthDayYearFormat) {
        this.view = view;
        this.networkContext = networkContext;
        this.tripId = tripId;
        this.apiDateFormat = apiDateFormat;
        this.abbrMonthDayFormat = abbrMonthDayFormat;
        this.dayFormat = dayFormat;
        this.monthDayYearFormat = monthDayYearFormat;
    }

    @Override
    public void loadTripDetails() {
        if (StringUtils.isNotEmpty(tripId)) {
            view.displayLoadingIndicator();
            // The request is validated and the service started. The fragment forwards the
            // resulting response back into handleResponse.
            NetworkUtils.isRequestValid(PushNotificationRequests.buildTripDetailsRequest(networkContext, tripId, true));
            NetworkUtils.startService();
        }
    }

    @Override
    public void handleResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof GetTripBookDetailsResponse) {
            //Trips details
            if (networkResponse.isHttpStatusCodeSuccess()) {
                view.hideLoadingIndicator();
                showTripDetails(networkResponse);
            } else if (networkResponse.getHttpStatusCode() == 422) {
                boolean error422Handled = false;
                List<Message> errorList = networkResponse.getFailureMessages();

                if (errorList != null) {
                    for (Message message : errorList) {
                        if (StringUtils.isNotEmpty(message.getType()) && StringUtils.equals(message.getType(), "user")) {
                            if (StringUtils.equalsIgnoreCase(message.getField(), "invalid.trip.id")) {
                                fetchTripBookDetails();
                                error422Handled = true;
                                break;
                            }
                        }
                    }
                }

                // The indicator stays up only when the fallback request was sent, because its
                // response hides it. Every other 422 outcome hides it here.
                if (!error422Handled) {
                    view.hideLoadingIndicator();
                }
            } else {
                view.hideLoadingIndicator();
            }
        } else if (networkResponse instanceof SPGUpcomingReservationsResponse) {
            //UpcomingStay Reservations
            view.hideLoadingIndicator();
            // The indicator is hidden above whatever the status. A failed reservations lookup
            // leaves the date and location unchanged and shows no error.
            if (networkResponse.isHttpStatusCodeSuccess()) {
                showUpcomingStay((SPGUpcomingReservationsResponse) networkResponse);
            }

        } else if (networkResponse instanceof ServiceRequestResponse) {
            //Survey Result
            handleServiceRequestResponse((ServiceRequestResponse) networkResponse);
        }
    }

    private void fetchTripBookDetails() {
        // Uses the same trip id as the failed trip-details call, so the dialog can still show a
        // date and hotel name for the stay.
        NetworkUtils.isRequestValid(PushNotificationRequests.buildUpcomingReservationsRequest(networkContext, tripId));
        NetworkUtils.startService();
    }

    /**
     * Each field falls back to an empty string when its list is null, empty or starts with null,
     * and only the first element of each list is used. displayDateAndLocation is called even when
     * both values are empty.
     */
    private void showTripDetails(NetworkResponse networkResponse) {
        GetTripBookDetailsResponse getTripBookDetailsResponse = (GetTripBookDetailsResponse) networkResponse;
        String propertyName = "";
        String dateRange = "";

        if (getTripBookDetailsResponse.getPropertyBasicInformationResponse() != null
                && !getTripBookDetailsResponse.getPropertyBasicInformationResponse().isEmpty()
                && getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0) != null
                && StringUtils.isNotEmpty(getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0).getName())) {

            propertyName = getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0).getName();
        }

        if (getTripBookDetailsResponse.getTripsBasicInformationResponse() != null
                && !getTripBookDetailsResponse.getTripsBasicInformationResponse().isEmpty()
                && getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0) != null) {
            dateRange = DateUtil.formatDateRange(getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getStartDate(),
                    getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getEndDate(), apiDateFormat, abbrMonthDayFormat, dayFormat, monthDayYearFormat, LOG_TAG);
        }

        view.displayDateAndLocation(dateRange, propertyName);

        // Without a first service-request entry the href keeps its earlier value, which is null if
        // it was never set.
        if (getTripBookDetailsResponse.getTripsServiceRequestList() != null
                && !getTripBookDetailsResponse.getTripsServiceRequestList().isEmpty()
                && getTripBookDetailsResponse.getTripsServiceRequestList().get(0) != null) {
            serviceRequestHref = getTripBookDetailsResponse.getTripsServiceRequestList().get(0).getHref();
        }
    }

    /**
     * Unlike showTripDetails, this updates the view only when a first upcoming stay exists, and it
     * does not set serviceRequestHref.
     */
    private void showUpcomingStay(SPGUpcomingReservationsResponse upcomingReservationsResponse) {
        String hotelName = "";
        String dateRange = "";

        if (upcomingReservationsResponse.getUpcomingStaysResponse() != null
                && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
                && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
                && !upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()
                && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0) != null
                ) {

            // An empty hotel name leaves hotelName blank while the date range is still shown.
            if (StringUtils.isNotEmpty(upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getHotelName())) {
                hotelName = upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getHotelName();
            }

            dateRange = DateUtil.formatDateRange(upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getArrivalDate(),
                    upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().get(0).getDepartureDate(), apiDateFormat, abbrMonthDayFormat, dayFormat, monthDayYearFormat, LOG_TAG);

            view.displayDateAndLocation(dateRange, hotelName);
        }
    }

    @Override
    public void submitSurvey(boolean isPositive, String surveyCode, String surveyCommentText, boolean includeComment) {
        // Remembered for handleServiceRequestResponse, which runs later when the result arrives.
        positive = isPositive;
        List<ServiceRequestItems> data = new ArrayList<ServiceRequestItems>();
        // A single POST item aimed at serviceRequestHref carries the survey code, the comment and
        // the include-comment flag. The positive path passes a null comment with the flag false.
        data.add(new ServiceRequestItems("POST", "Proactive Survey Service", serviceRequestHref, new ServiceRequestItemDetails(null, surveyCode, surveyCommentText, includeComment)));
        ServiceRequestRequestBodyParams serviceRequestRequestBodyParams = new ServiceRequestRequestBodyParams.Builder().setServiceRequestItems(data).build();
        // Built as an asynchronous request with the fragment as network context, then validated
        // and started like the trip-details request.
        ServiceRequestRequest serviceRequestRequest = new ServiceRequestRequest.Builder(networkContext).addBodyParams(serviceRequestRequestBodyParams).setIsAsync(true).build();
        NetworkUtils.isRequestValid(serviceRequestRequest);
        NetworkUtils.startService();
    }

    /**
     * A successful call is judged per entry: each entry with status 201 Created reports success,
     * and any other reports failure and runs the error handling. A null response list on success
     * calls neither view method. A failed call reports failure once.
     */
    private void handleServiceRequestResponse(ServiceRequestResponse serviceRequestResponse) {
        if (serviceRequestResponse.isHttpStatusCodeSuccess()) {
            if (serviceRequestResponse.getResponses() != null) {
                for (ServiceRequestResponseDetails serviceRequestResponseDetails : serviceRequestResponse.getResponses()) {
                    if (serviceRequestResponseDetails.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                        view.updateSurveySuccess(positive);
                    } else {
                        view.updateSurveyFailed(positive);
                        // The switch in handleErrorResponse reads the outer response status, not
                        // this entry's status code.
                        handleErrorResponse(serviceRequestResponse);
                    }
                }
            }
        } else {
            view.updateSurveyFailed(positive);
            handleErrorResponse(serviceRequestResponse);
        }
    }

    /**
     * Chooses the message by HTTP status. -1 shows the connection-error text, 400 and 503 show
     * nothing, 422 shows the first user-type failure message if any, and any other status shows
     * the default error.
     */
    private void handleErrorResponse(NetworkResponse response) {
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                break;
            // If the list is null or no message has type user, nothing is shown.
            case 422:
                List<Message> errorList = response.getFailureMessages();

                if (errorList != null) {
                    //Displays the first failure message of type "user".
                    for (Message message : errorList) {
                        if (StringUtils.isNotEmpty(message.getType()) && message.getType().equals("user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            break;
                        }
                    }
                }
                break;

            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }
}
