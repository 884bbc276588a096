package com.assaabloy.mobilekeys.api.ble;

/**
 * A BLE session step failed. A fatal failure ends the session (as invalid services when the
 * reader lacks the expected GATT service); a non-fatal one only ends the current callback.
 */
class BleSessionException extends RuntimeException {

    private final boolean fatal;
    private final boolean invalidServices;

    BleSessionException(String message) {
        this(message, true);
    }

    BleSessionException(String message, boolean fatal) {
        this(message, fatal, null, false);
    }

    BleSessionException(String message, boolean fatal, Throwable cause, boolean invalidServices) {
        super(message, cause);
        this.fatal = fatal;
        this.invalidServices = invalidServices;
    }

    boolean isFatal() {
        return fatal;
    }

    boolean invalidServices() {
        return invalidServices;
    }
}
