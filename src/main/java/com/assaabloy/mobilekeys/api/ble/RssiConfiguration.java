package com.assaabloy.mobilekeys.api.ble;

/** The RSSI levels a reader advertises: how close a phone must be to open it in each way. */
class RssiConfiguration {

    private final int openRssi;
    private final int motionRssi;
    private final int seamlessRssi;

    RssiConfiguration(int openRssi, int motionRssi, int seamlessRssi) {
        this.openRssi = openRssi;
        this.motionRssi = motionRssi;
        this.seamlessRssi = seamlessRssi;
    }

    int openRssi() {
        return openRssi;
    }

    int motionRssi() {
        return motionRssi;
    }

    int seamlessRssi() {
        return seamlessRssi;
    }
}
