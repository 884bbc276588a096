package com.telmerex.mobile.sdk.api.types;

/**
 * This enumeration defines the different result values.
 */
public enum OperationResult {
    OK(0),
    GENERAL_ERROR(1),

    /**
     * Error on SDK registration to the backend
     */
    REGISTRATION_FAILED(10),
    /**
     * Error on the SDK unregister
     */
    UNREGISTER_FAILED(11),

    REQUEST_ADD_FILE_FAILED(31),
    REQUEST_REMOVE_FILE_FAILED(32),
    SYNCHRONIZE_FAILED(33),
    ACTIVATE_FILE_FAILED(34),
    DEACTIVATE_FILE_FAILED(35),

    /**
     * Error on the activation of an interface on the SDK
     */
    ACTIVATE_RF_INTERFACE_FAILED(50),
    /**
     * Error on the deactivate RF interface on the SDK
     */
    DEACTIVATE_RF_INTERFACE_FAILED(51),

    /**
     * Error on an attempt to send a low-cost message to the backend
     */
    LC_MESSAGE_SEND_FAILED(70),
    /**
     * Error on an attempt to send a password to the backend
     */
    PASSWORD_SEND_FAILED(71);

    /**
     * Codes are grouped in ranges: 1x registration, 3x file operations, 5x RF interface, 7x
     * messaging. Numbers between the groups have no constant.
     */
    private int code;

    OperationResult(int code) {
        this.code = code;
    }
}
