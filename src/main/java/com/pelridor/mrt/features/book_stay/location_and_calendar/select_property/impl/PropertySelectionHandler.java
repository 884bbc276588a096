/*
 * Turns a tapped property item into booking data and a navigation choice. The item's name and code
 * are written into the BookingObject given at construction, along with its basic and contact
 * information when present, and the object is marked as a property search. With no start date the
 * navigator is sent to the calendar. Otherwise a lone check-in date gets a default end date and
 * the navigator is sent to property rates. The same BookingObject instance is changed in place and
 * handed to the navigator.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.impl;

import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.SelectPropertyContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyPropertyItem;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

/**
 * Handles user interaction with the Select Property experience.
 */
public class PropertySelectionHandler implements SelectPropertyContract.PropertySelectionListener {

    private SelectPropertyContract.SelectPropertyNavigator navigator;
    private BookingObject bookingObject;

    /**
     * Construct a new PropertySelectionHandler with a View to handle navigation.
     *
     * @param navigator     - a view to handle navigation when a property is clicked
     * @param bookingObject - the most recent BookingObject
     */
    public PropertySelectionHandler(SelectPropertyContract.SelectPropertyNavigator navigator, BookingObject bookingObject) {
        this.navigator = navigator;
        this.bookingObject = bookingObject;
    }

    @Override
    public void onPropertySelected(SelectPropertyPropertyItem item) {
        // A null booking object or item makes the selection a no-op: nothing is written and no
        // navigation happens.
        if (bookingObject != null && item != null) {
            bookingObject.setLocationString(item.getPropertyName());
            bookingObject.setPropertyMarshaCode(item.getPropertyMarshaCode());
            bookingObject.setIsPropertySearch(true);

            // copy BasicInformation and ContactInformation from the selected property's PropertiesByLatLngResponse
            if (item.getPropertiesByLatLngResponse() != null) {
                // Without a response, the booking object keeps whatever basic and contact
                // information it already held.
                bookingObject.setPropertyBasicInformationFromResponse(item.getPropertiesByLatLngResponse().getBasicInformation());
                bookingObject.setPropertyContactInformationList(item.getPropertiesByLatLngResponse().getContactInformation());
            }

            if ((bookingObject.getStartDate() == null)) {
                navigator.navigateToCalendar(bookingObject);
            } else {
                if (bookingObject.getStartDate() != null && bookingObject.getEndDate() != null) {
                    if (bookingObject.isOnlyCheckInDateSelected()) {
                        bookingObject.setEndDate(DateTimePickerUtils.getDefaultEndDate(bookingObject.getStartDate()));
                    }
                }
                navigator.navigateToPropertyRates(bookingObject);
            }


        }
    }
}
