/*
 * Tracks BLE readers seen in scans and decides whether a scan should trigger an opening.
 * deviceScanned caches the device by address hash and passes the advertisement to readerScanned.
 * readerScanned creates a Reader on first sighting, updates its RSSI and offers a snapshot to each
 * opening trigger in turn. The thread's own looper runs ReaderCleanupRunnable, which drops readers
 * not seen recently and notifies listeners and triggers when none remain. scanningStarted must
 * supply a configuration before scans yield anything; it also replaces the active triggers.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors for scan results, listens for presence of readers and keeps track of those that are currently in the vicinity.
 */
class ScanResultMonitor extends HandlerThread {
    /**
     * Milliseconds, because the value goes straight to Handler.postDelayed; ReaderCleanupRunnable
     * uses the same delay when it reposts itself.
     */
    static final int SCAN_CLEANUP_INTERVAL = 10000;

    /**
     * A reader expires only when the check time is strictly past lastScan plus this value: with
     * lastScan 1000, a check at 11000 keeps it and one at 11001 removes it.
     */
    private static final long READER_SCAN_TIMEOUT = 10000;

    private static final Logger LOGGER = LoggerFactory.getLogger(ScanResultMonitor.class);

    /**
     * Bound to this thread's looper, so expiry passes run on this thread and not on the thread
     * that delivers scan results.
     */
    final Handler cleanupHandler;
    private final ReaderCleanupRunnable readerCleanupRunnable;
    private final List<ReaderProximityListener> proximityListeners;
    private List<BleOpeningTrigger> modes;
    /**
     * Keyed by the hashCode of the reader's address string; removal and getScannedDevice compute
     * the same key from the address.
     */
    private Map<Integer, Reader> readers;
    private Map<Integer, BluetoothDevice> deviceCache;
    private ScanConfiguration scanConfiguration;

    ScanResultMonitor() {
        super("BLE ScanResultMonitor cleanup");
        this.readerCleanupRunnable = new ReaderCleanupRunnable(this);
        this.proximityListeners = new ArrayList<>();
        this.readers = new ConcurrentHashMap<>();
        this.deviceCache = new ConcurrentHashMap<>();
        // start() must come first, since getLooper() returns null for a thread that is not yet
        // alive and the Handler could not be built.
        start();
        cleanupHandler = new Handler(getLooper());
        modes = new CopyOnWriteArrayList<>();
    }

    /**
     * Triggers hear about an empty vicinity here, but callReadersInRange notifies only the
     * proximity listeners.
     */
    private void callNoReadersInRange() {
        for (ReaderProximityListener proximityListener : proximityListeners) {
            proximityListener.noReadersInRange();
        }

        for (BleOpeningTrigger mode : modes) {
            mode.noReadersInRange();
        }
    }

    private void callReadersInRange() {
        for (ReaderProximityListener proximityListener : proximityListeners) {
            proximityListener.readersInRange();
        }
    }

    /**
     * Sorts a copy, so the map is untouched, and hands out a read-only list.
     */
    private List<Reader> rssiSortedReaders() {
        List<Reader> sortedReaders = new ArrayList<>(readers.values());
        Collections.sort(sortedReaders, new ReaderRssiComparator());
        return Collections.unmodifiableList(sortedReaders);
    }

    void addReaderProximityListener(ReaderProximityListener proximityListener) {
        proximityListeners.add(proximityListener);
    }

    OpeningResult deviceScanned(ScanRecord scanRecord) {
        OpeningResult result;
        // scanningStarted has not yet supplied a configuration, so there is no RSSI sensitivity
        // and no trigger to consult.
        if (scanConfiguration == null) {
            LOGGER.warn("No scan configuration specified! Returning NO_OPENING_RESULT");
            result = OpeningResult.noOpening();
        } else {
            String address = scanRecord.bluetoothDevice().getAddress();
            int addressHash = address.hashCode();
            // Cached so getScannedDevice can later return the BluetoothDevice for a Reader built
            // from this address.
            deviceCache.put(addressHash, scanRecord.bluetoothDevice());
            result = readerScanned(scanRecord.bluetoothDevice().getAddress(), addressHash, scanRecord.advertisementData(), scanRecord.rssi(), scanRecord.timestamp());
        }
        return result;
    }

    BluetoothDevice getScannedDevice(Reader reader) {
        return deviceCache.get(reader.address().hashCode());
    }

    boolean hasKnownReaders() {
        return !readers.isEmpty();
    }

    List<Reader> listKnownReaders() {
        return rssiSortedReaders();
    }

    OpeningResult readerScanned(String address, int addressHash, byte[] advertisementData, int rssi, long timeStamp) {
        Reader reader = readers.get(addressHash);
        if (reader == null) {
            // Only the step from no readers to some readers starts the cleanup cycle and fires
            // readersInRange; later new readers just join the map.
            boolean readersCurrentlyInRange = !readers.isEmpty();
            if (!readersCurrentlyInRange) {
                LOGGER.debug("Readers detected in vicinity");
                scheduleCleanupTask();

                callReadersInRange();
            }
            AdvertisementPackage advertisementPackage = AdvertisementPackage.parse(advertisementData);
            reader = new Reader(address, advertisementPackage.vendorData());
            readers.put(addressHash, reader);
        }
        // The configured sensitivity is passed on so the Reader can apply it when it takes in the
        // new sample.
        reader.updateRssi(rssi, timeStamp, scanConfiguration.rssiSensitivity());
        Reader readerSnapshot = reader.createSnapshot();

        // Triggers are asked in list order, and the first result whose action is not NONE is
        // returned; later triggers do not see this scan.
        for (final BleOpeningTrigger mode : modes) {
            OpeningResult result = mode.scanReceived(readerSnapshot);
            if (result.action() != OpeningResult.OpeningAction.NONE) {
                return result;
            }
        }

        return OpeningResult.noOpening();
    }

    void readerSessionFinished(final String readerAddress, final OpeningStatus openingStatus, final OpeningType openingType) {
        for (final BleOpeningTrigger mode : modes) {
            mode.sessionFinished(readerAddress, openingStatus, openingType);
        }
    }

    /**
     * Addresses are collected first and removed in a second pass. The no-readers callback fires
     * only when this pass emptied the map, so an already empty map does not notify again.
     */
    void removeExpiredReaders(long timeStamp) {
        LOGGER.debug("Checking for expired readers");
        List<String> expiredReaders = new ArrayList<>();
        for (Reader reader : readers.values()) {
            if (timeStamp > reader.lastScan() + READER_SCAN_TIMEOUT) {
                expiredReaders.add(reader.address());
            }
        }

        for (String expiredReader : expiredReaders) {
            LOGGER.debug("Removing expired reader: {}", expiredReader);
            readers.remove(expiredReader.hashCode());
        }

        if (readers.isEmpty() && !expiredReaders.isEmpty()) {
            LOGGER.debug("No readers detected in the vicinity");
            callNoReadersInRange();
        }
    }

    void scanningStarted(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
        // Old triggers are shut down before the list is replaced by the ones from the new
        // configuration.
        for (final BleOpeningTrigger mode : modes) {
            mode.shutdown();
        }

        modes.clear();
        modes.addAll(scanConfiguration.supportedOpeningMethods());
    }

    void scanningStopped() {
        for (final BleOpeningTrigger mode : modes) {
            mode.shutdown();
        }
        modes.clear();
    }

    void scheduleCleanupTask() {
        cleanupHandler.postDelayed(readerCleanupRunnable, SCAN_CLEANUP_INTERVAL);
    }

    /**
     * Looper.quit drops messages still queued, so a pending cleanup pass never runs.
     */
    void shutdown() {
        scanningStopped();
        quit();
    }

    /**
     * Only Twist-and-Go triggers are shut down here, and they stay in the list; other triggers
     * keep running.
     */
    void stopGyro() {
        for (final BleOpeningTrigger mode : modes) {
            if (mode instanceof TwistAndGoOpeningTrigger) {
                LOGGER.debug("Shut down T&G opening trigger");
                TwistAndGoOpeningTrigger t = (TwistAndGoOpeningTrigger) mode;
                t.shutdown();
            }
        }
    }

}
