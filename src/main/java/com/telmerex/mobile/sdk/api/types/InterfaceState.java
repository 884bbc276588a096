package com.telmerex.mobile.sdk.api.types;

public enum InterfaceState {
    /**
     * The state of the interface is currently not known.
     */
    UNKNOWN(0),

    /**
     * The interface is not supported by the device.
     */
    NOT_SUPPORTED(1),

    /**
     * The interface is not enabled on the device.
     */
    NOT_HARDWARE_ENABLED(2),

    /**
     * The interface is supported on the device and is currently available.
     */
    HARDWARE_ENABLED(3),

    /**
     * The interface is activated.
     */
    ACTIVATED(4),

    /**
     * The interface is deactivated.
     */
    DEACTIVATED(5);

    /**
     * Codes 0 to 5 follow declaration order. Codes 1 to 3 describe the hardware, and 4 and 5 the
     * activation.
     */
    private int code;

    InterfaceState(int code) {
        this.code = code;
    }
}
