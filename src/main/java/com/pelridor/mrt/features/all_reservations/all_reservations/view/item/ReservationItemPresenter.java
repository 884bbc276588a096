/*
 * Presents reservation cards. It sends card button clicks to view actions, sends analytics link
 * events and runs a cancel flow over the network. Cancelling starts only in onItemClicked. For a
 * Valhalla reservation whose trip id passes PipeFormat.isVersioned, the first attempt loads
 * product terms (from the cache or the network) and shows them in a fee dialog instead of
 * cancelling. A CANCEL_FEE_CONFIRMATION kind then resends with isConfirmed true. Results come back
 * through handleNetworkResponse, which reads the reservation and products response kept in fields
 * by the earlier steps.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Handler;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.trips.request.CancelReservationRequest;
import com.pelridor.mrt.core.network.services.trips.request.CancelReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.response.trips.CancelReservationResponse;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.all_reservations.all_reservations.UpcomingReservationsContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.DialogKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReservationItemPresenter implements UpcomingReservationsContract.UpcomingReservationsPresenter {
    private final static String tag = ReservationItemPresenter.class.getSimpleName();

    private final UpcomingReservationsContract.UpcomingReservationsView view;
    /**
     * Set on every cancelReservation call, even to null, and read when the cancel response
     * arrives, so a response is paired with the last reservation passed in.
     */
    private AllReservationsBaseItem reservation;
    /**
     * Kept as a field because the Runnable posted from handleNetworkResponse reads it after that
     * method has returned.
     */
    private CancelReservationResponse cancelResponse;
    private final NetworkResponseListener requestContext;
    private CacheManager networkService;
    private String userId;
    /**
     * Filled either from the cache in fetchValhallaProduct or from a successful ProductsResponse,
     * then read by showCancelFeeDialog to build the terms text.
     */
    private ProductsResponse productsResponse;
    private SimpleDateFormat dateFormat;

    public ReservationItemPresenter(final UpcomingReservationsContract.UpcomingReservationsView view,
            CacheManager networkService , final NetworkResponseListener requestContext,
            String userId,
            SimpleDateFormat dateFormat) {
        this.view = view;
        this.requestContext = requestContext;
        this.networkService = networkService;
        this.userId = userId;
        this.dateFormat = dateFormat;
    }

    @Override
    public void setUpcomingReservations(ArrayList<AllReservationsBaseItem> reservationBaseList) {
        view.displayUpcomingReservations(reservationBaseList);
    }

    /**
     * Records only the Book a Stay analytics link; no reservations are fetched here.
     */
    @Override
    public void loadUpcomingReservations() {
        AnalyticsTracker
                .trackLink("Booking Path|Book a Stay", "body", "Book");
    }

    /**
     * A null item or click type does nothing. The property color falls back to the default hex
     * when the view returns an empty one, and that color goes to the check-in, edit-check-in and
     * check-out actions. Click types absent from the switch are ignored.
     */
    @Override
    public void onMoreOptionsClicked(AllReservationsBaseItem item,
            UpcomingReservationsAdapter.OnReservationItemClickListener.ReservationItemClickType clickType) {
        if (item == null || clickType == null) {
            return;
        }

        String selectedTripId = item.mTripId;
        String hexColorCode = view.getPropertyColorCode(item.mPropertyMarshaCode);
        if (StringUtils.isEmpty(hexColorCode)) {
            hexColorCode = ReservationUtils.getDefaultColorHex();
        }
        switch (clickType) {
            case ALL_RESERVATIONS_YOUR_RESERVATION:
                // in-stay screen mode: 1001 during or near the stay (or with the debug flag), else 1003
                int tripsCheckIn = (!isWithinCheckInWindow(item.mStartDate, item.mEndDate)
                        && !BuildFlags.enableDebugMenu) ? 1003 : 1001;
                view.trackReservationCardClickOnView(item.mItemPositionInResponse);
                view.goToInStayParentFragment(selectedTripId,
                        tripsCheckIn);
                break;
            case ALL_RESERVATIONS_CHECK_IN:
                view.executeCheckInInfo(selectedTripId, hexColorCode);
                break;
            case ALL_RESERVATIONS_REQUEST_SERVICES:
                view.executeRequestServicesInfo(item);
                break;
            case ALL_RESERVATIONS_CALL_HOTEL:
            // Both call types share one view handler, which receives the click type to tell them
            // apart.
            case ALL_RESERVATIONS_CALL_US:
                view.executeCallHotelInfo(item, clickType);
                break;
            case ALL_RESERVATIONS_EDIT_CHECK_IN:
                view.executeEditCheckInInfo(selectedTripId, hexColorCode);
                break;
            case ALL_RESERVATIONS_CHECK_OUT:
                view.executeCheckOutInfo(selectedTripId, hexColorCode);
                break;
            case ALL_RESERVATIONS_MORE_OPTIONS:
                view.executeMoreOptionsMenuActions(item, clickType);
                break;

        }
    }

    /**
     * Stores nothing; it only sends an analytics label built from the code, e.g. "X1" gives
     * "Reservations Card - X1".
     */
    @Override public void setPropertyCode(String propertyCode) {
        AnalyticsTracker
                .trackLink("My Reservations|Upcoming", "body",
                        "Reservations Card - " + propertyCode);
    }

    /**
     * For example, itemPosition "3" yields the label "Reservations Card - Section 1,Row 3".
     */
    @Override
    public void onTripIdSelected(String itemPosition) {
        AnalyticsTracker.trackLink("My Reservations|Upcoming", "body",
                "Reservations Card - Section 1,Row " + itemPosition);
    }

    /**
     * Handles only CancelReservationResponse and ProductsResponse; other response types are
     * ignored. A non-success status of either type goes to handleErrorResponse.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof CancelReservationResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                cancelResponse = ((CancelReservationResponse) networkResponse);
                // The instanceof check already rules out a null cancelResponse; without a stored
                // reservation the response is dropped.
                if (cancelResponse != null && reservation != null) {
                    //See if the cancel went through, and if so navigate to the Cancelled Reservations
                    if (StringUtils.isNotEmpty(cancelResponse.getCancellationNumber())) {
                        // new Handler() binds to the calling thread's looper, so the trip re-cache
                        // and navigation run in a later pass of that loop rather than inside this
                        // callback.
                        new Handler().post(new Runnable() { @Override public void run() {
                            AllReservationsRequestHelper.cacheTripsByStatus(networkService, requestContext, userId,
                                    2);
                            view.gotoCancelledReservations(reservation, reservation.mConfirmationNumber,
                                    cancelResponse.getCancellationNumber(), true);
                        }
                        });
                    } else if (cancelResponse.getCost() != null && cancelResponse.getCost().getOriginValue() > 0d
                            && cancelResponse.getFailureMessages() != null
                            && !cancelResponse.getFailureMessages().isEmpty() && cancelResponse.getFailureMessages().get(0) != null) {
                        String cancelFeeMessage = cancelResponse.getFailureMessages().get(0).getMessage();
                        String cancelAmount = AllReservationsRequestHelper.formatAmount(cancelResponse.getCost());
                        // An empty message or formatted amount means no dialog is shown.
                        if (StringUtils.isNotEmpty(cancelFeeMessage) && StringUtils.isNotEmpty(cancelAmount)) {
                            view.showCancelFeeConfirmationDialogFragment(cancelFeeMessage, cancelAmount);
                        }
                    }
                }
            } else
                handleErrorResponse(networkResponse);
        } else if (networkResponse instanceof ProductsResponse) {
            ProductsResponse response = (ProductsResponse) networkResponse;
            if (response.isHttpStatusCodeSuccess()) {
                // Stored before showCancelFeeDialog, which reads the field rather than this local.
                productsResponse = response;
                showCancelFeeDialog();
            } else {
                handleErrorResponse(networkResponse);
            }
        }
    }

    @Override
    public void setUpcomingReservationsList(List<AllReservationsBaseItem> list) {
        // A null list is ignored. Each stay status is compared with "checkInEligible" ignoring
        // case, so "CHECKINELIGIBLE" also counts, and the flag is reported per confirmation
        // number.
        if (null != list) {
            for (AllReservationsBaseItem item : list) {
                boolean isCheckInEligible = StringUtils.equalsIgnoreCase(item.mStayStatus, "checkInEligible");
                view.handleReservationStatus(item.mConfirmationNumber, isCheckInEligible);
            }
        }
    }

    /**
     * Call cancelReservation network service
     */
    private void cancelReservation(AllReservationsBaseItem reservation, boolean isConfirmed) {
        // Stored before the null check so handleNetworkResponse can pair the response with this
        // reservation; a null argument clears the previous one.
        this.reservation = reservation;
        if (this.reservation != null) {
            // Vistana owners are sent to customer care and no request goes out.
            if (this.reservation.isVistanaOwner()) {
                view.callVistanaCustomerCare();
                return;
            }
            // First attempt for a versioned Valhalla trip id: the terms are fetched and shown
            // before any cancel. With isConfirmed true this step is skipped and the request is
            // built.
            if (!isConfirmed && reservation.isValhalla() && PipeFormat.isVersioned(reservation.mTripId)) {
                fetchValhallaProduct(this.reservation.mTripId);
                return;
            }
            // The confirmation number, not mTripId, is sent as the request's trip id.
            String tripId = this.reservation.mConfirmationNumber;
            String itemId = this.reservation.mItemId;
            // The isConfirmed flag is false on a first attempt and true when sent for
            // CANCEL_FEE_CONFIRMATION.
            CancelReservationRequestBodyParams params =
                    new CancelReservationRequestBodyParams.Builder().setCode("cancel").setIsConfirmed(isConfirmed).build();
            CancelReservationRequest cancelRequest = new CancelReservationRequest.Builder(requestContext).setTripId(tripId).setItemId(itemId)
                    .setIsAsync(true).setIsSPGTrip(reservation.isValhalla()).setSurName(reservation.getGuestLastName())
                    .addBodyParams(params).build();
            // The request is checked, then the view starts the network service; a
            // CancelReservationResponse is handled in handleNetworkResponse.
            NetworkUtils.isRequestValid(cancelRequest);
            view.startNetworkService();
        }
    }

    /**
     * 404 and -1 have their own messages, and unlisted codes get the default message. 422 shows
     * only the first message whose type is "user" (case-insensitive); with no such message the
     * default message is shown.
     */
    private void handleErrorResponse(NetworkResponse networkResponse) {
        switch (networkResponse.getHttpStatusCode()) {
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            case 422:
                List<Message> failureMessages = networkResponse.getFailureMessages();
                if (failureMessages != null) {
                    for (Message message : failureMessages) {
                        // Null messages and messages with an empty type are skipped. The return
                        // after the first "user" message keeps the default message below from also
                        // showing.
                        if (message != null && StringUtils.isNotEmpty(message.getType())) {
                            if (StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                                view.displayRequestErrorMessage(message.getMessage());
                                return;
                            }
                        }
                    }
                }
                // Reached when the list is null or holds no "user" message.
                view.displayDefaultErrorMessage();
                break;
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    /**
     * Both dates must be present even for the three-day test, so a missing end date gives false.
     */
    private boolean isWithinCheckInWindow(Date start, Date end) {

        return (start != null && end != null) && (DateUtil.isWithinThreeDays(start) || ReservationUtils.isStayActive(start, end));
    }

    /**
     * Both dialog kinds run the same cancel path, differing only in isConfirmed. Other kinds do
     * nothing, and a null kind throws NullPointerException from the enum switch.
     */
    @Override
    public void onItemClicked(AllReservationsBaseItem reservation, DialogKind kind) {
        switch (kind) {
            case CANCEL_RESERVATION:
                cancelReservation(reservation, false);
                break;
            case CANCEL_FEE_CONFIRMATION:
                cancelReservation(reservation, true);
                break;
        }
    }

    private void fetchValhallaProduct(String tripId) {
        // The product id is built from "VI" and pipe-delimited segments of the trip id, in the
        // order this constructor takes them.
        String productId = new Products("VI", PipeFormat.getSegment2(tripId), PipeFormat.getSegment12(tripId),
                PipeFormat.getSegment20(tripId), PipeFormat.getSegment4(tripId), PipeFormat.getSegment5(tripId),
                PipeFormat.getSegment13(tripId), String.valueOf(PipeFormat.getSegment14(tripId)),
                PipeFormat.getSegment1(tripId), PipeFormat.getSegment7(tripId),
                PipeFormat.getSegment20(tripId)).getId();
        CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder().add("products.terms-and-conditions").build();
        // The request asks for terms and conditions to be included and for its response to be
        // cached, so a repeat fetch for the same product can be served from the cache.
        GetProductsByIdRequest getProductsRequest =
                new GetProductsByIdRequest.Builder(requestContext).setProductId(productId).setIsValhalla(true)
                        .setIncludeParams(includeParams).setCacheResponse(true).setIsAsync(true).build();
        // On a cache hit the dialog shows at once. On a miss the request starts, and the
        // ProductsResponse branch of handleNetworkResponse shows the dialog once a success
        // arrives.
        productsResponse = (ProductsResponse) networkService.getCachedResponse(getProductsRequest);
        if (productsResponse ==null){
            NetworkUtils.isRequestValid(getProductsRequest);
            view.startNetworkService();
        } else {
            showCancelFeeDialog();
        }
    }

    /**
     * Reads the productsResponse field, so that field must be set first. The amount argument is an
     * empty string, unlike the fee branch of handleNetworkResponse, which passes the formatted
     * cost.
     */
    private void showCancelFeeDialog(){
        String cancelFeeMessage = ReservationUtils.buildTermsAndConditionsText(productsResponse, dateFormat);
        view.showCancelFeeConfirmationDialogFragment(cancelFeeMessage, "");
    }
}
