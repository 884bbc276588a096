package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.util.filter.ArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.util.filter.SignalFilter;

/**
 * A lock reader seen in BLE advertisements, keyed by its address. Its RSSI is smoothed over the
 * advertisements seen and offset by the scan's sensitivity; a snapshot freezes the values for a
 * trigger to judge.
 */
public class Reader {

    private final String address;
    private final AdvertisementVendorData vendorData;
    private final SignalFilter rssiFilter;
    private int rssi;
    private long lastScan;

    Reader(String address, AdvertisementVendorData vendorData) {
        this(address, vendorData, new ArmaSignalFilter(), -127, 0L);
    }

    private Reader(String address, AdvertisementVendorData vendorData, SignalFilter rssiFilter,
                   int rssi, long lastScan) {
        this.address = address;
        this.vendorData = vendorData;
        this.rssiFilter = rssiFilter;
        this.rssi = rssi;
        this.lastScan = lastScan;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return address;
    }

    /** Smoothed RSSI including the sensitivity offset, in dBm. */
    public int rssi() {
        return rssi;
    }

    public long lastScan() {
        return lastScan;
    }

    public BleProtocol.Version protocolVersion() {
        return vendorData.version();
    }

    AdvertisementVendorData vendorData() {
        return vendorData;
    }

    public boolean isOpeningTypeSupported(OpeningType openingType) {
        return vendorData.isOpeningTypeSupported(openingType);
    }

    public boolean isNfcTapPreferred() {
        return vendorData.isNfcTapPreferred();
    }

    /** True when the smoothed RSSI reaches the level the reader advertises for this opening type. */
    public boolean isInRange(OpeningType openingType) {
        RssiConfiguration levels = vendorData.rssiConfiguration();
        int threshold;
        switch (openingType) {
            case MOTION:
                threshold = levels.motionRssi();
                break;
            case SEAMLESS:
                threshold = levels.seamlessRssi();
                break;
            default:
                threshold = levels.openRssi();
                break;
        }
        return rssi >= threshold;
    }

    synchronized void updateRssi(int measuredRssi, long timeStamp, RssiSensitivity sensitivity) {
        int offset = sensitivity == null ? 0 : sensitivity.offset();
        this.rssi = (int) Math.round(rssiFilter.filter(measuredRssi)) + offset;
        this.lastScan = timeStamp;
    }

    synchronized Reader createSnapshot() {
        return new Reader(address, vendorData, rssiFilter, rssi, lastScan);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Reader && ((Reader) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "Reader{" + address + ", rssi=" + rssi + "}";
    }
}
