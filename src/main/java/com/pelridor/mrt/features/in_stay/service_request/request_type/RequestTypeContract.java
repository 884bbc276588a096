/*
 * Declares the two sides of the service-request order screen. The View renders headers,
 * descriptions, the time picker and the confirm control. The Presenter is driven by the screen
 * through selection changes, lifecycle calls and state saving.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type;

import android.os.Bundle;

import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface RequestTypeContract {

    interface View {
        /**
         * Called once the selection is submitted. It carries the service list, the selection map
         * keyed by service id and the stay identifiers in one call.
         */
        void displayReviewRequestFragment(ArrayList<TripsGuestService> guestServices,
                                          HashMap<String, OrderItem> selectedItems,
                                          String roomNumber, String confirmationNumber,
                                          String propertyId, String reservationId, String reviewSubtitle);
        void displayDescriptionLayoutWithText(String text);
        /**
         * Both shows the opt-out text and returns it, because the presenter appends the returned
         * string to the order header description.
         */
        String displayAndGetOptOutDescription(String perNightPrice);
        void showServiceRequestOrderHeader(String title, String description);
        void updateServiceRequestAdapter(List<TripsGuestService> guestServices, Map<String, OrderItem> selectedItems);
        void displayTimePicker(Calendar wakeUpCallTime);
        void setRecyclerViewDynamicSpanCount();
        void displayValetDescription();
        void enableConfirmTextView();
        void disableConfirmTextView();
        void hideConfirmButton();
    }

    interface Presenter {
        void refreshView();
        void updateSelection(String serviceId, OrderItem item);
        void updateValetNumber(String valetNumber, boolean isChecked);
        void submitRequest();
        /**
         * saveState and restoreState pass the selection map through a Bundle so it can outlive the
         * screen being recreated.
         */
        void saveState(Bundle outState);
        void restoreState(Bundle savedInstanceState);
        String getPageName();
        void onResume();
    }

}
