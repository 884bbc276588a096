package com.telmerex.mobile.sdk.api.types;

public enum InterfaceType {
    /**
     * Bluetooth Smart / Bluetooth Low Energy.
     */
    BLE(0),

    /**
     * NFC Host based card-emulation.
     */
    NFC_HCE(1);

    /**
     * BLE is code 0, NFC host card emulation is code 1.
     */
    private int code;

    InterfaceType(int code) {
        this.code = code;
    }
}
