/*
 * Holds the book-stay home screen's booking object and availability flag as plain mutable state.
 * Each getter returns whatever the constructor or the last setter stored, with no checks and no
 * change notification.
 */
package com.pelridor.mrt.features.book_stay.home.presenter;

import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.BookStayHomeContract;

public class BookStayHomePresenterImpl implements BookStayHomeContract.BookStayHomePresenter {

    private BookingObject bookingObject;
    private boolean mIsBookingObjectDataAvailable;

    /**
     * The hosting fragment sets both values once in its onCreate. There the flag becomes true
     * whenever arguments exist, even if they carry no booking object.
     */
    public BookStayHomePresenterImpl(BookingObject bookingObject, boolean isBookingObjectDataAvailable) {
        this.bookingObject = bookingObject;
        this.mIsBookingObjectDataAvailable = isBookingObjectDataAvailable;
    }

    @Override
    public BookingObject getBookingObject() {
        return bookingObject;
    }

    @Override
    public void setBookingObject(BookingObject bookingObject) {
        this.bookingObject = bookingObject;
    }

    @Override
    public boolean isBookingObjectDataAvailable() {
        return mIsBookingObjectDataAvailable;
    }

    @Override
    public void setIsBookingObjectDataAvailable(boolean isBookingObjectDataAvailable) {
        this.mIsBookingObjectDataAvailable = isBookingObjectDataAvailable;
    }

}
