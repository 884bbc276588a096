/*
 * Replaces the legacy scan with BluetoothLeScanner, using one service filter per configured UUID,
 * and picks the platform scan mode from the configured policy and whether readers are reported in
 * range. readersInRange and noReadersInRange restart the scan only when that mode changes. Screen
 * state is ignored here: isScreenOn always returns true and the screen hooks do nothing. Results
 * get an RSSI boost from a threshold table before they reach the callback. A failed scan reposts
 * the inherited retry runnable after one second.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanManagerLollipopImpl extends ScanManagerJellyBeanImpl implements ReaderProximityListener {
    static final Logger LOGGER = LoggerFactory.getLogger(ScanManagerLollipopImpl.class);

    /*
        Modifier added to the measured RSSI, looked up by the highest threshold strictly below the measured value.
     */
    static final private NavigableMap<Integer, Integer> RSSI_MODIFIER_TABLE = new TreeMap<>();

    static {
        RSSI_MODIFIER_TABLE.put(-43, 10);
        RSSI_MODIFIER_TABLE.put(-46, 9);
        RSSI_MODIFIER_TABLE.put(-49, 8);
        RSSI_MODIFIER_TABLE.put(-52, 7);
        RSSI_MODIFIER_TABLE.put(-55, 6);
        RSSI_MODIFIER_TABLE.put(-58, 5);
        RSSI_MODIFIER_TABLE.put(-61, 4);
        RSSI_MODIFIER_TABLE.put(-64, 3);
        RSSI_MODIFIER_TABLE.put(-67, 2);
        RSSI_MODIFIER_TABLE.put(-70, 1);
        RSSI_MODIFIER_TABLE.put(Integer.MIN_VALUE, 0);
    }

    /**
     * lowerEntry picks the greatest key strictly below rssi: -50 gives key -52 and modifier 7; -43
     * itself gives key -46 and modifier 9; -80 falls to the MIN_VALUE entry and gets 0.
     */
    static int calculateRssiValueMoodifier(int rssi) {
        return RSSI_MODIFIER_TABLE.lowerEntry(rssi).getValue();
    }

    /**
     * The subclass keeps its own callback and configuration because the parent's fields are
     * private; requestStartScan sets both copies.
     */
    ScanResultCallback callback;
    private ScanCallback scanCallbackImpl;
    private int scanMode;

    private ScanConfiguration scanConfiguration;
    /**
     * Holds the last proximity report; doStartScan uses it so that a restarted scan gets the mode
     * that matches current proximity.
     */
    private boolean readersInRange = false;


    public ScanManagerLollipopImpl(Context context, Handler bleThreadHandler, BleSessionMonitor sessionMonitor) {
        super(context, bleThreadHandler, sessionMonitor);
    }

    private void restartScanWithMode(int newScanMode) {
        LOGGER.debug("Restarting scan to set scan mode: {}", newScanMode);
        doStopScan();
        scanMode = newScanMode;
        startScanning();
    }

    /**
     * OPTIMIZE_POWER_CONSUMPTION maps to BALANCED when readers are in range and to LOW_POWER
     * otherwise. OPTIMIZE_PERFORMANCE always maps to LOW_LATENCY, and any other configured mode
     * maps to BALANCED.
     */
    private int scanModeFromConfiguration(boolean readersInRange) {
        switch (scanConfiguration.scanMode()) {
            case OPTIMIZE_POWER_CONSUMPTION:
                if (readersInRange) {
                    return ScanSettings.SCAN_MODE_BALANCED;
                }
                return ScanSettings.SCAN_MODE_LOW_POWER;
            case OPTIMIZE_PERFORMANCE:
                return ScanSettings.SCAN_MODE_LOW_LATENCY;
            default:
                return ScanSettings.SCAN_MODE_BALANCED;
        }
    }

    /**
     * Always reports success; start failures arrive later through ScanCallbackImpl.onScanFailed.
     */
    @Override
    protected boolean doStartScan() {
        scanMode = scanModeFromConfiguration(readersInRange);
        startScanning();
        return true;
    }

    @Override
    protected void doStopScan() {
        // Nothing is stopped until startScanning has created a scan callback.
        if (scanCallbackImpl != null) {
            BluetoothLeScanner bluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallbackImpl);
            } else {
                LOGGER.warn("Getting the BluetoothLeScanner instance failed");
            }
        }
    }

    @Override
    protected boolean isScreenOn() {
        // Screen state does not block scanning here
        return true;
    }

    @Override
    public void noReadersInRange() {
        // With no scan requested or Bluetooth off, the report is ignored and the readersInRange
        // field is left unchanged.
        if (!isScanRequested() || !isBluetoothEnabled()) {
            LOGGER.debug("No readers in range, ignoring. Scan requested: {}, BLE enabled: {}", isScanRequested(), isBluetoothEnabled());
            return;
        }
        LOGGER.debug("No readers in range, adjusting scan mode");
        readersInRange = false;
        int newMode = scanModeFromConfiguration(readersInRange);
        // The scan restarts only on a real mode change. Under OPTIMIZE_PERFORMANCE, readers coming
        // and going never restart the scan, because the mode stays LOW_LATENCY.
        if (newMode != scanMode) {
            restartScanWithMode(newMode);
        }
    }

    @Override
    public void readersInRange() {
        if (!isScanRequested() || !isBluetoothEnabled()) {
            LOGGER.debug("Readers in range, ignoring. Scan requested: {}, BLE enabled: {}", isScanRequested(), isBluetoothEnabled());
            return;
        }
        LOGGER.debug("Readers in range, adjusting scan mode");
        this.readersInRange = true;
        int newMode = scanModeFromConfiguration(readersInRange);
        if (newMode != scanMode) {
            restartScanWithMode(newMode);
        }
    }

    @Override
    public void requestStartScan(final ScanResultCallback callback, final ScanConfiguration scanConfiguration, final long delay) {
        this.callback = callback;
        this.scanConfiguration = scanConfiguration;
        super.requestStartScan(callback, scanConfiguration, delay);
    }

    int scanMode() {
        return scanMode;
    }

    @Override
    public void screenOff() {
        // Not having to handle this on Lollipop
    }

    @Override
    public void screenOn() {
        // Not having to handle this on Lollipop
    }

    /**
     * Converts each service UUID to a ParcelUuid through its string form. A fresh callback is
     * registered each time, so doStopScan stops the most recent scan.
     */
    void startScanning() {
        List<ScanFilter> filterList = new ArrayList<>();
        for (ScanConfiguration.UuidPair uuidPair : scanConfiguration.lockServiceCodeUuids().values()) {
            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(uuidPair.getServiceUuid().toString()))
                    .build();

            filterList.add(scanFilter);
        }

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(scanMode)
                .build();

        // Replacing the field is why restartScanWithMode must call doStopScan first: afterwards
        // the old callback could no longer be stopped.
        scanCallbackImpl = new ScanCallbackImpl();
        getBluetoothAdapter().getBluetoothLeScanner().startScan(filterList, scanSettings, scanCallbackImpl);
    }

    private class ScanCallbackImpl extends ScanCallback {
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            LOGGER.debug("Processing {} batched scan results", results.size());

            // Batched results get the same RSSI adjustment as single results.
            for (ScanResult result : results) {
                ScanRecord record = new ScanRecord(
                        result.getDevice(),
                        result.getRssi() + calculateRssiValueMoodifier(result.getRssi()),
                        result.getScanRecord().getBytes(),
                        System.currentTimeMillis());

                callback.onScanResult(record);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LOGGER.error("Failed to start BLE scanning, error code: {}", errorCode);
            // Reposts the inherited retry runnable after SCAN_FAILURE_RETRY_INTERVAL milliseconds.
            startScanOnBleThread(SCAN_FAILURE_RETRY_INTERVAL);
        }

        @Override
        public void onScanResult(final int callbackType, ScanResult result) {
            // For example, a raw RSSI of -60 finds key -61, so the modifier is 4 and the record
            // carries -56.
            int extra = calculateRssiValueMoodifier(result.getRssi());
            ScanRecord record = new ScanRecord(result.getDevice(), result.getRssi() + extra,
                    result.getScanRecord().getBytes(), System.currentTimeMillis());
            callback.onScanResult(record);
        }
    }
}
