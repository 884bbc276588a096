package com.draneria.spg.book;

/**
 * Implemented by the activity that hosts the booking review: the review screen hands back the
 * updated booking state and asks to edit the guest's details or the payment.
 */
public interface BookingNavigator {
    void onBookingUpdated(BookingStateEngine stateEngine);

    void onEditPersonalInfo();

    void onEditPaymentInfo();
}
