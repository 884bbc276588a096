package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property;

import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyPropertyItem;

/**
 * Handles actions for the select property experience.
 */
public interface SelectPropertyContract {

    /**
     * A listener for selection of properties.
     */
    interface PropertySelectionListener {

        /**
         * Called when the user selects a property from a property list.
         *
         * @param item - the item representing the property
         */
        void onPropertySelected(SelectPropertyPropertyItem item);
    }

    /**
     * Handles navigation from select property.
     */
    interface SelectPropertyNavigator {

        /**
         * Navigate to the calendar.
         *
         * @param bookingObject - a BookingObject with the most current booking info
         */
        void navigateToCalendar(BookingObject bookingObject);

        /**
         * Navigate to the Property Details and Rate Selection screen.
         *
         * @param bookingObject - a BookingObject with the most current booking info
         */
        void navigateToPropertyRates(BookingObject bookingObject);
    }
}
