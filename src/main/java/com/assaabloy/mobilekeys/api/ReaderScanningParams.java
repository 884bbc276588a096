package com.assaabloy.mobilekeys.api;

/**
 * Can be used to set reader scanning parameters for the Mobile Keys SDK.
 */
public class ReaderScanningParams {

    /**
     * The timeout setter clamps against the cleanup interval in force at call time, so set the
     * cleanup interval first; raising it later does not raise an already stored timeout.
     */
    public static final long DEFAULT_READER_SCAN_TIMEOUT = 10000;
    public static final int DEFAULT_SCAN_CLEANUP_INTERVAL = 2000;
    public static final int MINIMUM_SCAN_CLEANUP_INTERVAL = 500;

    private int mScanCleanupInterval = DEFAULT_SCAN_CLEANUP_INTERVAL;

    private long mScanTimeout = DEFAULT_READER_SCAN_TIMEOUT;

    public int getScanCleanupInterval() {
        return mScanCleanupInterval;
    }

    public void setScanCleanupInterval(int scanCleanupInterval) {
        // Values below the minimum are raised to it, e.g. 100 is stored as 500.
        this.mScanCleanupInterval = Math.max(scanCleanupInterval, MINIMUM_SCAN_CLEANUP_INTERVAL);
    }

    public long getScanTimeout() {
        return mScanTimeout;
    }

    /** The timeout is never shorter than the current cleanup interval. */
    public void setScanTimeout(long scanTimeout) {
        this.mScanTimeout = Math.max(mScanCleanupInterval, scanTimeout);
    }
}
