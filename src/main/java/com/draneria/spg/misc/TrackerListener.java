package com.draneria.spg.misc;

/**
 * Told about the support phone number of the session (see {@link SessionManager}).
 */
public interface TrackerListener {

    void onPhoneNumberLoaded(String phoneNumber);

    void onPhoneNumberUnavailable(String message);

    void onPhoneNumberCleared(String message);
}
