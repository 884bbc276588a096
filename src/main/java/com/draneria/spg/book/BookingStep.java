package com.draneria.spg.book;

/**
 * The steps of the booking flow that BookingStateEngine moves through. The engine parcels a step
 * by its ordinal.
 */
public enum BookingStep {
    ROOMS,
    USER,
    PAYMENT,
    REVIEW,
    ROOM_INFO_EDIT_USERINFO,
    REVIEW_EDIT_ROOMINFO,
    REVIEW_EDIT_USERINFO,
    REVIEW_EDIT_PAYMENTINFO
}
