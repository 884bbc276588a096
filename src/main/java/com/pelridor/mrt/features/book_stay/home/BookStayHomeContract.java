/*
 * Pairs a presenter that holds a booking object and a flag saying whether its data is available
 * with a parent view that exposes the same pair to child screens and reports whether it is the
 * default visible navigation item.
 */
package com.pelridor.mrt.features.book_stay.home;

import com.pelridor.mrt.features.book_stay.BookingObject;

public interface BookStayHomeContract {

    interface BookStayHomePresenter {
        BookingObject getBookingObject();

        void setBookingObject(BookingObject bookingObject);

        boolean isBookingObjectDataAvailable();

        void setIsBookingObjectDataAvailable(boolean isBookingObjectDataAvailable);
    }

    interface HomeParentView {
        BookingObject getBookingObjectFromParent();

        void setBookingObjectOfParent(BookingObject bookingObject);

        boolean isBookingObjectDataAvailableFromParent();

        void setIsBookingObjectDataAvailableOfParent(boolean isBookingObjectDataAvailable);

        boolean isDefaultVisibleNavigationItem();
    }

}
