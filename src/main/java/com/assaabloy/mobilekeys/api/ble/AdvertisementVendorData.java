package com.assaabloy.mobilekeys.api.ble;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Parses vendor specific data from the advertisement package.
 * This has the following structure:
 *
 * <table>
 * <tr><th>Index</th><th>Size</th><th>Value</th></tr>
 * <tr><td>0</td><td>2</td><td>Company code 11777</td></tr>
 * <tr><td>2</td><td>1</td><td>Version, currently 1 (high 4 bits)</td></tr>
 * <tr><td>3</td><td>1</td><td>Supported opening types flags, highest bit is the NFC preference flag</td></tr>
 * <tr><td>4</td><td>1</td><td>Open RSSI level</td></tr>
 * <tr><td>5</td><td>1</td><td>Motion RSSI level</td></tr>
 * <tr><td>6</td><td>1</td><td>Seamless RSSI level (optional)</td></tr>
 * </table>
 *
 */
class AdvertisementVendorData {

    /**
     * Seamless RSSI stored when the package ends after the motion RSSI byte.
     */
    public static final int UNDEFINED_SEAMLESS_RSSI = 0;

    /**
     * Shared sentinel for foreign or unparsable vendor data; callers compare against it by
     * identity. Its version flag 0xFF maps to V0.
     */
    public static final AdvertisementVendorData UNKNOWN_VENDOR_DATA = new AdvertisementVendorData(
            (byte) 0xff, -127, -127, -127, false, Collections.<OpeningType> emptySet());

    private static final int HALF_BYTE_IN_BITS = 4;

    private static final short ASSA_ABLOY_COMPANY_CODE = (short) 0x2E01;

    private static final byte HIGH_BITS_FILTER = (byte) 0xF0;
    private static final byte NFC_TAP_PREFERRED_FILTER = (byte) 0x80;

    private byte versionFlag = (byte) 0xFF;
    private boolean nfcTapPreferred = false;
    private Set<OpeningType> supportedOpeningTypes;
    private RssiConfiguration rssiConfiguration;

    AdvertisementVendorData(byte versionFlag, int openRssi, int motionRssi, int seamlessRssi,
                            boolean nfcTapPreferred, Set<OpeningType> supportedOpeningTypes) {
        this.versionFlag = versionFlag;
        this.nfcTapPreferred = nfcTapPreferred;
        this.supportedOpeningTypes = supportedOpeningTypes;
        this.rssiConfiguration = new RssiConfiguration(openRssi, motionRssi, seamlessRssi);
    }

    /**
     * The company code is read big-endian from the first two bytes (0x2E then 0x01). Short or null
     * input throws inside the try and yields UNKNOWN_VENDOR_DATA, as do other company codes and
     * versions other than 1.
     */
    static AdvertisementVendorData parse(byte[] vendorRawData) {
        try {
            ByteBuffer vendorData = ByteBuffer.wrap(vendorRawData);
            short companyCode = vendorData.getShort();
            if (companyCode == ASSA_ABLOY_COMPANY_CODE) {
                // The version is held in the high half byte of the flags byte; the low half byte
                // is masked away and an unsigned shift is used since the first bit is the sign bit.
                byte version = (byte) ((vendorData.get() & HIGH_BITS_FILTER) >>> HALF_BYTE_IN_BITS);
                // Example: a flags byte of 0x15 gives 0x10 >>> 4 = 1.
                if (version == 1) {
                    return parseVersionOnePackage(vendorData, version);
                }
            }
            return UNKNOWN_VENDOR_DATA;
        } catch (Exception e) {
            return UNKNOWN_VENDOR_DATA;
        }
    }

    /**
     * The buffer must be positioned right after the version byte. The stored version flag is the
     * extracted value 1, not the raw byte, and version() relies on that.
     */
    private static AdvertisementVendorData parseVersionOnePackage(ByteBuffer vendorData,
                                                                  byte versionFlag) {
        Set<OpeningType> supportedOpeningTypes = new HashSet<>();
        byte supportedTypesBitmask = vendorData.get();
        boolean nfcTapPreferred = (supportedTypesBitmask & NFC_TAP_PREFERRED_FILTER) != 0;
        for (OpeningType type : OpeningType.values()) {
            if ((type.supportedBitMask() & supportedTypesBitmask) > 0) {
                supportedOpeningTypes.add(type);
            }
        }

        // RSSI bytes are signed dBm, e.g. 0xC0 reads as -64.
        byte openRssi = vendorData.get();

        byte motionRssi = vendorData.get();

        byte seamlessRssi;
        // Any bytes after the seamless RSSI are ignored.
        if (vendorData.hasRemaining()) {
            seamlessRssi = vendorData.get();
        } else { // if the package only contains open and motion rssi,
            // set seamless rssi to unknown
            seamlessRssi = 0;
        }

        // EnumSet.copyOf throws IllegalArgumentException on an empty HashSet, so a bitmask with no
        // known opening type ends in parse's catch and yields UNKNOWN_VENDOR_DATA.
        return new AdvertisementVendorData(versionFlag, openRssi, motionRssi, seamlessRssi,
                nfcTapPreferred, EnumSet.copyOf(supportedOpeningTypes));
    }

    boolean isNfcTapPreferred() {
        return nfcTapPreferred;
    }

    boolean isOpeningTypeSupported(OpeningType openingType) {
        return supportedOpeningTypes.contains(openingType);
    }

    RssiConfiguration rssiConfiguration() {
        return rssiConfiguration;
    }

    public BleProtocol.Version version() {
        // Only a flag of exactly 1 selects V1; anything else, including the 0xFF sentinel, falls
        // back to V0.
        if (versionFlag == 1) {
            return BleProtocol.Version.V1;
        } else {
            return BleProtocol.Version.V0;
        }
    }

    byte versionFlag() {
        return versionFlag;
    }
}
