/*
 * Runs one expiry pass on the monitor's cleanup thread, then reposts itself every
 * SCAN_CLEANUP_INTERVAL milliseconds for as long as any reader is still known.
 */
package com.assaabloy.mobilekeys.api.ble;

class ReaderCleanupRunnable implements Runnable {
    final ScanResultMonitor monitor;

    ReaderCleanupRunnable(ScanResultMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.removeExpiredReaders(System.currentTimeMillis());
        // Once the map is empty the cycle ends; readerScanned starts a new one when the next first
        // reader appears.
        if (monitor.hasKnownReaders()) {
            monitor.cleanupHandler.postDelayed(this, ScanResultMonitor.SCAN_CLEANUP_INTERVAL);
        }
    }
}
