package com.assaabloy.mobilekeys.api.internal.se;

import com.assaabloy.seos.access.apdu.StatusWord;

public enum SecureElementError {
    SECURE_ELEMENT_ERROR,
    SECURE_ELEMENT_ALREADY_PERSONALIZED,
    SECURE_ELEMENT_DISCONNECT_FAILED,
    SECURE_ELEMENT_PROCESS_SNMP_FAILED,
    SECURE_ELEMENT_NOT_PERSONALIZED,
    SECURE_ELEMENT_INVALID_SESSION,
    SECURE_ELEMENT_NOT_SELECTED,
    SECURE_ELEMENT_CONNECT_FAILED,
    SECURE_ELEMENT_PERMISSION_DENIED;

    /**
     * Tries to match the status word to some well known errors.
     *
     * @param errorStatus the status word from seos
     * @return the matching error code or default error if no match was possible
     */
    public static SecureElementError fromStatusWord(StatusWord errorStatus) {
        // Only these three access-related words map to PERMISSION_DENIED. Null or any other word,
        // NO_ERROR included, gives SECURE_ELEMENT_ERROR, so callers check for NO_ERROR first, as
        // the ApduSequenceResult constructor does.
        return (null != errorStatus &&
               (errorStatus == StatusWord.SECURITY_STATUS_NOT_SATISFIED
                   || errorStatus == StatusWord.CONDITIONS_NOT_SATISFIED
                   || errorStatus == StatusWord.COMMAND_NOT_ALLOWED)) ?
                        SECURE_ELEMENT_PERMISSION_DENIED :
                        SECURE_ELEMENT_ERROR;
    }
}
