package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** Why a key operation failed. */
public enum MobileKeysErrorCode {
    API_IS_BUSY,
    API_KEY_SESSION_ACTIVE,
    API_SESSION_CLOSED,
    DEVICE_SETUP_FAILED,
    ENDPOINT_NOT_PERSONALIZED,
    ENDPOINT_PERMISSION_DENIED,
    INTERNAL_ERROR,
    INVALID_INVITATION_CODE,
    SECURE_ELEMENT_ERROR,
    SECURE_ELEMENT_NOT_PRESENT,
    SERVER_COMMUNICATION_FAILED,
    UNKNOWN_ERROR;

    /**
     * The access-related words (security status or conditions not satisfied, command not allowed)
     * mean the endpoint may not do this; null or any other word is a secure element error.
     */
    public static MobileKeysErrorCode fromStatusWord(StatusWord statusWord) {
        if (statusWord == StatusWord.SECURITY_STATUS_NOT_SATISFIED
                || statusWord == StatusWord.CONDITIONS_NOT_SATISFIED
                || statusWord == StatusWord.COMMAND_NOT_ALLOWED) {
            return ENDPOINT_PERMISSION_DENIED;
        }
        return SECURE_ELEMENT_ERROR;
    }
}
