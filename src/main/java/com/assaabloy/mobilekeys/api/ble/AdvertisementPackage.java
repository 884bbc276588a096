package com.assaabloy.mobilekeys.api.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Parses a advertisement package from BLE scan. The package consists of a number of objects.
 * Contains the following
 * {@link AdvertisementObject}:
 * <ul>
 *     <li>service UUID</li>
 *     <li>{@link AdvertisementVendorData} object</li>
 * </ul>
 */
class AdvertisementPackage {

    /**
     * Returned as the service UUID when a UUID object is not exactly 16 bytes long, so callers can
     * tell a malformed UUID from no UUID object at all (null).
     */
    public static final UUID UNKNOWN_UUID = UUID.fromString("ff29052e-75b8-40cb-b41c-2404a5a31a53");

    /**
     * Standard BLE advertising data types: 0x07 is the complete list of 128-bit service UUIDs and
     * 0xFF is manufacturer specific data.
     */
    private static final byte UUID_TAG = (byte) 0x07;
    private static final byte VENDOR_TAG = (byte) 0xFF;

    /**
     * Fallback limits in dBm, used only when no vendor data was parsed. A value nearer zero
     * demands a stronger signal, so open needs the closest approach.
     */
    private static final int DEFAULT_OPEN_RSSI_LIMIT = -40;
    private static final int DEFAULT_MOTION_RSSI_LIMIT = -65;
    private static final int DEFAULT_SEAMLESS_RSSI_LIMIT = -50;

    private UUID serviceUuid;
    private AdvertisementVendorData vendorData = AdvertisementVendorData.UNKNOWN_VENDOR_DATA;

    AdvertisementPackage(UUID serviceUuid, AdvertisementVendorData vendorData) {
        this.serviceUuid = serviceUuid;
        this.vendorData = vendorData;
    }

    /**
     * Objects are read in order, and a later object with the same tag overwrites an earlier one. A
     * later vendor object from another company resets vendor data to UNKNOWN_VENDOR_DATA. Unknown
     * tags are ignored, and serviceUuid stays null if no UUID object is present.
     */
    public static AdvertisementPackage parse(byte[] scanRecord) {
        UUID serviceUuid = null;
        AdvertisementVendorData vendorData = AdvertisementVendorData.UNKNOWN_VENDOR_DATA;

        AdvertisementPackageInputStream advertisementPackage = new AdvertisementPackageInputStream(scanRecord);
        AdvertisementObject object;
        while ((object = advertisementPackage.readObject()) != null) {
            byte tag = object.tag();
            if (tag == UUID_TAG) {
                if (object.value().length == 16) {
                    serviceUuid = readServiceUuid(object.value());
                } else {
                    serviceUuid = UNKNOWN_UUID;
                }
            } else if (tag == VENDOR_TAG) {
                vendorData = AdvertisementVendorData.parse(object.value());
            }
        }

        return new AdvertisementPackage(serviceUuid, vendorData);
    }

    private static UUID readServiceUuid(byte[] value) {
        // BLE sends 128-bit UUIDs little-endian, so the first 8 wire bytes form the low half and
        // each half is byte-reversed. The last wire byte becomes the first byte of the UUID
        // string.
        ByteBuffer bb = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        long lsb = bb.getLong(); // lsb-first
        long msb = bb.getLong();
        return new UUID(msb, lsb);
    }

    /**
     * Check if no vendor data is specified this means
     * that protocol v0 should be used and a default RSSI
     * configuration is to be used.
     *
     * @return true if no vendor data is specified.
     */
    private boolean vendorDataNotSpecified() {
        // Identity comparison holds because every parse failure returns the shared
        // UNKNOWN_VENDOR_DATA instance.
        return vendorData == AdvertisementVendorData.UNKNOWN_VENDOR_DATA;
    }

    /**
     * Return which protocol version to use.
     * Will resolve to v0 if vendor data not exist.
     *
     * @return Protocol version to use.
     */
    public BleProtocol.Version protocolVersion() {
        if (vendorDataNotSpecified()) {
            return BleProtocol.Version.V0;
        } else {
            return vendorData.version();
        }
    }

    /**
     * Return RSSI configuration that defines the requested signal
     * strength for different open actions.
     * If no RSSI configuration exist default values will be used.
     *
     * @return RSSI configuration for open actions.
     */
    public RssiConfiguration rssiConfiguration() {
        if (vendorDataNotSpecified()) {
            return new RssiConfiguration(
                    DEFAULT_OPEN_RSSI_LIMIT,
                    DEFAULT_MOTION_RSSI_LIMIT,
                    DEFAULT_SEAMLESS_RSSI_LIMIT);
        } else {
            return vendorData.rssiConfiguration();
        }
    }

    public UUID serviceUuid() {
        return serviceUuid;
    }

    public AdvertisementVendorData vendorData() {
        return vendorData;
    }
}
