/*
 * Lists the kinds of dialog the UI can show, with NONE as a separate constant among them.
 */
package com.pelridor.mrt.ui.common;

public enum DialogKind {
    STAY_INFORMATION,
    ROOMS_GUEST,
    CANCEL_RESERVATION,
    CANCEL_FEE_CONFIRMATION,
    ROOM_TYPE,
    SUMMARY_OF_CHARGES,
    CANCEL_SNA_REQUEST,
    NONE,
    MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY,
    MOBILE_KEY_REGISTRATION_THIRD_RETRY,
    SNA_ROOM_TYPE,
    SNA_STAY_INFORMATION,
    MOBILE_KEY_ENABLE_BLUETOOTH,
    REMOVE_CARD_CONFIRMATION
}
