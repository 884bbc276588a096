/*
 * Starts and stops BLE scanning through the legacy BluetoothAdapter LE scan API. It forwards
 * advertisements whose service UUID matches a configured lock UUID to a ScanResultCallback. Start
 * requests only record intent and post a retry runnable to the BLE thread handler. That runnable
 * starts scanning when Bluetooth and the screen are on, no BLE session is active and no scan is
 * running; it reposts itself every second while Bluetooth and the screen are on but the scan did
 * not start. Turning the screen off stops scanning but keeps the request, so screenOn can resume
 * it.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanManagerJellyBeanImpl implements ScanManager {

    static final Logger LOGGER = LoggerFactory.getLogger(ScanManagerJellyBeanImpl.class);
    /**
     * Time between retries for starting the BLE scan on the BLE thread
     */
    static final long SCAN_FAILURE_RETRY_INTERVAL = 1000;

    /**
     * Kept in a field so that stopLeScan receives the same callback instance that startLeScan
     * registered.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanData) {
            ScanManagerJellyBeanImpl.this.onLeScan(device, rssi, scanData);
        }
    };

    /**
     * A single shared instance lets removeCallbacks in stopScan cancel any pending start or retry.
     */
    private final RetryScanRunnable retryScanning = new RetryScanRunnable();
    private final Context context;
    private final Handler bleThreadHandler;
    final BleSessionMonitor sessionMonitor;
    /**
     * Holds the result of the last start attempt; stopScan sets it back to false.
     */
    boolean isScanning = false;
    /**
     * Set by requestStartScan and cleared only by requestStopScan; screenOff leaves it set.
     */
    boolean scanRequested = false;
    private ScanResultCallback callback;
    private ScanConfiguration scanConfiguration;


    public ScanManagerJellyBeanImpl(
            Context context,
            Handler bleThreadHandler,
            BleSessionMonitor sessionMonitor) {
        this.context = context;
        this.bleThreadHandler = bleThreadHandler;
        this.sessionMonitor = sessionMonitor;
    }

    private class RetryScanRunnable implements Runnable {

        private boolean shouldStartScan(boolean bleAdapterOn, boolean screenOn, boolean hasActiveBleSession) {

            return isScanning == false && bleAdapterOn
                    && scanRequested && !hasActiveBleSession && screenOn;
        }

        @Override
        public void run() {
            boolean bleAdapterOn = isBluetoothEnabled();
            boolean screenOn = isScreenOn();
            boolean hasActiveBleSession = sessionMonitor.hasActiveBleSession();

            if (shouldStartScan(bleAdapterOn, screenOn, hasActiveBleSession)) {
                LOGGER.debug("BLE scan start");
                isScanning = doStartScan();
            }
            // A retry is scheduled only when Bluetooth, screen and request all allow it. An active
            // session therefore causes a retry every 1000 ms until the session ends. Bluetooth
            // being off stops the retries until screenOn or a new request.
            if (isScanning == false) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Start scanning failed, scan requested: {} " +
                            "bluetooth enabled: {}, screen on: {}, has active session: {}",
                            scanRequested, bleAdapterOn, screenOn, hasActiveBleSession);
                }
                if (bleAdapterOn && screenOn && scanRequested) {
                    LOGGER.warn("Starting BLE scan failed, scheduling re-try!");
                    startScanOnBleThread(SCAN_FAILURE_RETRY_INTERVAL);
                } else {
                    LOGGER.warn("Starting BLE scan failed, this will self heal over time!");
                }
            }
        }
    }

    /**
     * Emits one ScanRecord, stamped with the current wall-clock time and carrying the raw RSSI,
     * for each configured pair whose service UUID equals the advertised one. requestStartScan must
     * already have set scanConfiguration and callback.
     */
    final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        AdvertisementPackage advertisementPackage = AdvertisementPackage.parse(scanRecord);

        for (ScanConfiguration.UuidPair uuidPair : scanConfiguration.lockServiceCodeUuids().values()) {
            if (uuidPair.getServiceUuid().equals(advertisementPackage.serviceUuid())) {
                ScanRecord record = new ScanRecord(device, rssi, scanRecord, System.currentTimeMillis());
                callback.onScanResult(record);
            }
        }
    }

    boolean isScanRequested() {
        return scanRequested;
    }


    @Override
    public boolean isScanning() {
        return isScanning;
    }

    protected void doStopScan() {
        if (leScanCallback != null) {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else {
                LOGGER.debug("Getting the BluetoothAdapter instance failed");
            }
        }
    }

    /**
     * Returns whether the adapter registered the callback; RetryScanRunnable stores this in
     * isScanning.
     */
    protected boolean doStartScan() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        return bluetoothAdapter.startLeScan(leScanCallback);
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    protected boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled();
    }

    protected boolean isScreenOn() {
        boolean result = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        if (result == false) {
            LOGGER.warn("Screen is off, do not start scan");
        }
        return result;
    }

    @Override
    public void requestStartScan(final ScanResultCallback callback, final ScanConfiguration scanConfiguration, final long delay) {
        this.callback = callback;
        this.scanConfiguration = scanConfiguration;
        scanRequested = true;

        startScanOnBleThread(delay);
    }

    @Override
    public void requestStopScan() {
        scanRequested = false;
        stopScan();
    }

    /**
     * Removing the queued runnable first keeps a pending retry from restarting the scan that was
     * just stopped; a failure in the platform stop call is logged rather than thrown.
     */
    private void stopScan() {
        isScanning = false;
        bleThreadHandler.removeCallbacks(retryScanning);
        try {
            doStopScan();
        } catch (Exception e) {
            LOGGER.error("Failed to stop BLE scan", e);
        }
    }

    @Override
    public void screenOff() {
        stopScan();
    }

    @Override
    public void screenOn() {
        if (scanRequested) {
            startScanOnBleThread(0);
        }
    }

    /**
     * The delay is in milliseconds. Posting again while a run is pending queues a second run, and
     * shouldStartScan skips that run if scanning has already started.
     */
    void startScanOnBleThread(long delay) {
        bleThreadHandler.postDelayed(retryScanning, delay);
    }
}
