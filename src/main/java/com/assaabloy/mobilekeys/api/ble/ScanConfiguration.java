/*
 * Holds a fixed description of what a scan looks for and how a session behaves. Each lock service
 * code is mapped to the GATT service UUID and characteristic UUID derived from it. Triggers are
 * kept in the order given, and supportedOpeningMethods selects the ones that are
 * BleOpeningTriggers. The public constructor takes one code plus the default scanning and
 * connection parameters; the Builder takes several codes and optional settings. Both end in the
 * same private constructor, which copies the trigger list and builds the code map. After that,
 * only the parameter objects stay mutable.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ReaderScanningParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * What a BLE scan looks for: the lock service codes (each names the GATT service and
 * characteristic a reader of that code offers), the opening triggers, the RSSI sensitivity, the
 * scan mode and the scanning and connection timing.
 */
public class ScanConfiguration {

    /** The GATT service of a lock service code and the characteristic that carries its APDUs. */
    public static class UuidPair {
        private final UUID serviceUuid;
        private final UUID characteristicUuid;

        public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        public UUID getServiceUuid() {
            return serviceUuid;
        }

        public UUID getCharacteristicUuid() {
            return characteristicUuid;
        }

        /** Service 0000cccc-0000-1000-8000-00177a000001 and characteristic ...000002 for code cccc. */
        static UuidPair forLockServiceCode(int code) {
            // The code is printed as eight lowercase hex digits with leading zeros. For example,
            // 4660 (0x1234) gives service 00001234-0000-1000-8000-00177a000001 and characteristic
            // ...000002. A negative code prints as its 32-bit two's complement.
            String prefix = String.format(Locale.US, "%08x-0000-1000-8000-00177a00000", code);
            return new UuidPair(UUID.fromString(prefix + "1"), UUID.fromString(prefix + "2"));
        }
    }

    private final List<OpeningTrigger> openingTriggers;
    /**
     * Keyed by lock service code in the order the codes were given, and unmodifiable.
     */
    private final Map<Integer, UuidPair> lockServiceCodeUuids;
    private final RssiSensitivity rssiSensitivity;
    private final ScanMode scanMode;
    private final ReaderScanningParams readerScanningParams;
    private final ReaderConnectionParams readerConnectionParams;

    public ScanConfiguration(int lockServiceCode, RssiSensitivity rssiSensitivity, ScanMode scanMode,
                             List<OpeningTrigger> openingTriggers) {
        // The scanning and connection parameters are fresh default instances here, so this
        // constructor cannot change any timeout.
        this(openingTriggers, Collections.singletonList(lockServiceCode), rssiSensitivity, scanMode,
                new ReaderScanningParams(), new ReaderConnectionParams());
    }

    private ScanConfiguration(List<OpeningTrigger> openingTriggers, List<Integer> lockServiceCodes,
                              RssiSensitivity rssiSensitivity, ScanMode scanMode,
                              ReaderScanningParams readerScanningParams,
                              ReaderConnectionParams readerConnectionParams) {
        // Copied before being wrapped, so changes the caller later makes to its own list or array
        // do not show here.
        this.openingTriggers = Collections.unmodifiableList(new ArrayList<OpeningTrigger>(openingTriggers));
        // LinkedHashMap keeps the codes in the order given. A duplicate code keeps its first
        // position and maps to the same pair, and an empty list gives an empty map.
        Map<Integer, UuidPair> uuids = new LinkedHashMap<Integer, UuidPair>();
        for (Integer code : lockServiceCodes) {
            // A null code throws NullPointerException when it is unboxed for the UUID format.
            uuids.put(code, UuidPair.forLockServiceCode(code));
        }
        this.lockServiceCodeUuids = Collections.unmodifiableMap(uuids);
        this.rssiSensitivity = rssiSensitivity;
        this.scanMode = scanMode;
        this.readerScanningParams = readerScanningParams;
        this.readerConnectionParams = readerConnectionParams;
    }

    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        return lockServiceCodeUuids;
    }

    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    public ScanMode scanMode() {
        return scanMode;
    }

    public List<OpeningTrigger> openingTriggers() {
        return openingTriggers;
    }

    /** The triggers that judge scanned readers themselves. */
    public List<BleOpeningTrigger> supportedOpeningMethods() {
        // A new list on every call, in trigger order. Triggers of any other kind are left out, and
        // no triggers gives an empty list.
        List<BleOpeningTrigger> result = new ArrayList<BleOpeningTrigger>();
        for (OpeningTrigger trigger : openingTriggers) {
            if (trigger instanceof BleOpeningTrigger) {
                result.add((BleOpeningTrigger) trigger);
            }
        }
        return result;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public static class Builder {
        private final List<OpeningTrigger> openingTriggers;
        private final List<Integer> lockServiceCodes;
        /**
         * The defaults are NORMAL sensitivity, whose offset is 0, and power-optimized scanning.
         */
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
        private ScanMode scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
        private ReaderScanningParams readerScanningParams = new ReaderScanningParams();
        private ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();

        public Builder(OpeningTrigger[] openingTriggers, Integer... lockServiceCodes) {
            // Arrays.asList is backed by the caller's arrays, so changes made to them before build
            // are seen; build copies both, so later changes are not.
            this.openingTriggers = Arrays.asList(openingTriggers);
            this.lockServiceCodes = Arrays.asList(lockServiceCodes);
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            this.readerScanningParams = readerScanningParams;
            return this;
        }

        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        public ScanConfiguration build() {
            // Every build call creates a new configuration, but all of them share the same
            // parameter objects held by this builder.
            return new ScanConfiguration(openingTriggers, lockServiceCodes, rssiSensitivity, scanMode,
                    readerScanningParams, readerConnectionParams);
        }
    }
}
