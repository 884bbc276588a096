package com.assaabloy.mobilekeys.api.ble;

/** How strongly a reader's signal is smoothed and offset before it counts as in range. */
public enum RssiSensitivity {
    LOW(-5),
    NORMAL(0),
    HIGH(5);

    private final int offset;

    RssiSensitivity(int offset) {
        this.offset = offset;
    }

    /** Added to a measured RSSI before it is compared with a reader's threshold. */
    public int offset() {
        return offset;
    }
}
