package com.pelridor.mrt.features.in_stay.in_stay;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Contract between the in-stay view and its presenter.
 */
public interface InStayContract {

    /**
     * Presenter-->View interface.
     */
    interface InStayView {

        /** Gets the status of an SNA request. */
        String getSNAStatus();

        /** Cancels an SNA request. */
        void cancelSNARequest();

        /** Gets the property name. */
        void getPropertyName(String currentPropertyCode);

        /** Displays a default error message. */
        void displayDefaultErrorMessage();

        /** Displays a message when a request fails. */
        void displayRequestErrorMessage(String message);

        /** Displays a Retrofit error message.*/
        void displayRetrofitErrorMessage();

        /** Displays the progress indicator. */
        void displayProgressIndicator();

        /** Hides the progress indicator. */
        void hideProgressIndicator();

        /** Updates the View's adapter with new reservation information. */
        void updateAdapterInformation(GetTripBookDetailsResponse tripDetailsResponse, String tripId, String reservationDate, List<Integer> visibleFragmentIDList, String tripEndDate, String propertyColorCode);

        /** Handles a page selection with the given property response. */
        void onPageSelected(PropertyResponse propertyResponse, int position);

        void updateAsteriskSymbol();

        /** Registers a push notification listener. */
        void registerPushNotificationReceivedListener();

        /** Unregisters a push notification listener. */
        void unregisterPushNotificationReceivedListener();

        /** Redirects to the list of upcoming reservations. */
        void redirectToUpcomingReservations();

        /** Checks if the given feature flag is enabled. */
        boolean isFeatureFlagEnabled(String featureFlagName);

        /** Displays the mobile key icon in the tab layout. */
        void displayMobileKeyIcon(boolean canDisplay);

        /** Sets the color of the direction and chat buttons. */
        void setDirectionAndChatButtonColor(int color);

        /**
         * Displays MobileKeyFragment for launching and downloading mobile key.
         *
         * @param roomInfo The room information grouping.
         * @param propertyColorCode The property color code hex value.
         * @param hotelName The hotel name to be displayed in the mobile key fragment header.
         * @param checkInDate The check in date.
         * @param checkoutDate The check out date to be displayed.
         * @param propertyCode The property code of the hotel.
         * @param isCheckedIn If the customer is checked in or not.
         */
        void displayMobileKeyFragment(RoomInformation roomInfo, String propertyColorCode, String hotelName, String checkInDate, String checkoutDate, String propertyCode, String isCheckedIn);

        void updateTripsResponse();

        /**
         * Determines if there are any new service requests.
         */
        boolean isNewServiceRequestAvailable(List<TripsServiceRequestResponse> tripsServiceRequestResponses);

        /** Checks if the reservation is a Valhalla stay. */
        boolean isValhallaStay();

        /** Start chat polling services.*/
        void startChatPollingService(String AUTH_PARAM_TOKEN);

        /** Stop chat polling services. */
        void stopChatPollingService();

        /** Check if chat is enabled or disabled. */
        boolean isChatEnabled();

        void handleReservationStatus(boolean reservationIsActive);

        /** Sets the listener for SNA updates. */
        void setSNAEventListener(SuiteNightAwardsPresenter.Listener listener);

        /** Displays the salesforce chat view.*/
        void displaySalesforceChat(SalesforceChatInfoObject chatSFObject, HashMap<String, String> chatPreChatParams);

        void unregisterChatMessageServiceCallback();

        /** Determines if user is past SNA cutoff time. */
        boolean isSNAPastCutoffTime();

        /** Displays a checkin dialog fragment. */
        void displayCheckInDialogFragment(String tripId, String currentMagicNumber, boolean isTripFromFacilitatedList);

        void setSelectedTabUponLaunch(int tabNumber);

        void startNetworkService();

        void showInStayScreen(int tabIndex, String tripId, String reservationDate);

        void openMapIntentChooserDialog(String hotelName, String streetAddress, LatLng locationCoordinates);
    }

    /**
     * View-->Presenter interface.
     */
    interface Presenter {

        /**
         * Handles a click on suite night awards.
         */
        void onSuiteNightAwardsClicked();

        /** Saves the presenter state. */
        void saveState(Bundle savedState);

        /**
         * Sets the listener for the {@link SuiteNightAwardsPresenter} to listen for the result of the SNA
         * cancel request.
         */
        void setSuiteNightAwardsListener(SuiteNightAwardsPresenter.Listener listener);

        /**
         * Updates the presenter with flags that indicate reservation status.
         */
        void updateReservationFlags(boolean isCheckedIn, boolean hasFacilitatedRequests, boolean hasServiceRequests);

        /**
         * Connects with chat service and subscribes to message updates.
         */
        void onChatServiceConnected(IChatService chatServiceBinder1);

        /**
         * Handles a back press.
         */
        void onBackPressed();

        /** Checks if reservation is active or not. */
        boolean isReservationActive();

        void onReady();

        boolean hasNewServiceRequests();

        /** Handles a network response. */
        void handleNetworkResponse(NetworkResponse networkResponse);

        /** Updates progress indicator based on param. */
        void setLoading(boolean isLoading);

        /** Shows the default reservation data. */
        void showDefaultScreen();

        /** Checks if current user has SNA eligibility.*/
        boolean isSuiteNightEligible();

        void onStart();

        void onLoginRequired();

        /** Checks if chat is enabled.*/
        boolean isChatAvailable();

        String getTripId();

        boolean handlePushNotification(PushNotification pushNotification);

        void handleActivityResult(int requestCode, Bundle bundle);

        void onRefresh();

        void onTripsUpdated();

        void loadPropertyDetails();

        /** Register necessary event listeners. */
        void registerListeners();

        /** Unregister related event listeners. */
        void unregisterListeners();

        /**
         * Restores the presenter state.
         *
         * @param savedInstanceState The {@link Bundle} that stores the parent fragment's saved state.
         */
        void restoreState(Bundle savedInstanceState);

        /**
         * Hashtable rejects null keys and values with a NullPointerException, so callers must keep
         * nulls out of the attribute dictionary.
         */
        void trackState(String stateName, Hashtable<String, Object> attributeDictionary);

        void onTabChanged(int position);

        void onTabReselected(int position);

        void onFragmentVisible();

        /**
         * Same rule as trackState: the Hashtable attributes may not contain null keys or values.
         */
        void trackEvent(String eventType, Hashtable<String, Object> attributeDictionary, String eventNumber, String loggedActivity);

        /**
         * Same rule as trackState: the Hashtable attributes may not contain null keys or values.
         */
        void trackAction(String actionName, String contextName, String actionValue, Hashtable<String, Object> attributeDictionary);

        void onDestroy();

        void onPause();

        boolean isCheckedIn();

        void loadTripBookDetails();

        void onChatConnected();

        void onChatDisconnected();

        boolean isChatPollingRequested();
    }
}
