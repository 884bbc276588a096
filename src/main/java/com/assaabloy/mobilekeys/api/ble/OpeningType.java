package com.assaabloy.mobilekeys.api.ble;

/**
 * The ways a reader may be opened. Each has a bit in the supported-types byte of a reader's
 * advertisement.
 */
public enum OpeningType {
    PROXIMITY(0x01),
    MOTION(0x02),
    SEAMLESS(0x04),
    APPLICATION_SPECIFIC(0x08),
    ENHANCED_TAP(0x10);

    private final int supportedBitMask;

    OpeningType(int supportedBitMask) {
        this.supportedBitMask = supportedBitMask;
    }

    public int supportedBitMask() {
        return supportedBitMask;
    }
}
