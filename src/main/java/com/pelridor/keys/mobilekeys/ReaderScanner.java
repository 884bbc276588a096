/*
 * Decides, per reader advertisement, whether to open that reader, and tells a ScanningListener
 * when readers first appear and when none are left. triggerOpening only raises a flag.
 * scanReceived records the reader by address and, while the flag is up, opens it if no recorded
 * reader has a stronger signal. The map and the flag are guarded by the scanner's monitor.
 * noReadersInRange and shutdown clear both, so a pending request does not outlive its readers.
 */
package com.pelridor.keys.mobilekeys;

import com.assaabloy.mobilekeys.api.ble.BleOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's opening trigger: it tells its listener when readers come into and leave range, and
 * once triggerOpening is called it opens the nearest reader (the strongest smoothed signal among
 * those seen) the next time that reader is scanned.
 */
public class ReaderScanner extends BleOpeningTrigger {

    public interface ScanningListener {
        void onScanStateChanged(boolean scanning);
    }

    private final ScanningListener listener;
    private final Map<String, Reader> readersInRange = new HashMap<String, Reader>();
    private boolean openingRequested;

    public ReaderScanner(ScanningListener listener) {
        this.listener = listener;
    }

    /** Opens the nearest reader at its next advertisement. */
    public synchronized void triggerOpening() {
        openingRequested = true;
    }

    @Override
    public OpeningResult scanReceived(Reader reader) {
        boolean firstReader;
        boolean open = false;
        synchronized (this) {
            // Read before the put, so this is true only when the map was empty; after
            // sessionFinished removes the last reader, the next scan reports scanning again.
            firstReader = readersInRange.isEmpty();
            readersInRange.put(reader.address(), reader);
            if (openingRequested && isNearest(reader)) {
                openingRequested = false;
                open = true;
            }
        }
        // The listener is called after the lock is released, so listener code runs without the
        // scanner's monitor held.
        if (firstReader) {
            listener.onScanStateChanged(true);
        }
        if (open) {
            return new OpeningResult(OpeningResult.OpeningAction.OPEN, OpeningType.APPLICATION_SPECIFIC, reader);
        }
        return OpeningResult.noOpening();
    }

    /**
     * Compares against every recorded reader, itself included, with a strict greater-than, so a
     * tie counts as nearest. Example: with A at -60 and B at -70 recorded, a scan of B keeps the
     * request pending, and the next scan of A opens A.
     */
    private boolean isNearest(Reader reader) {
        for (Reader other : readersInRange.values()) {
            if (other.rssi() > reader.rssi()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void noReadersInRange() {
        synchronized (this) {
            readersInRange.clear();
            openingRequested = false;
        }
        listener.onScanStateChanged(false);
    }

    @Override
    public synchronized void sessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
        readersInRange.remove(readerAddress);
    }

    @Override
    public synchronized void shutdown() {
        readersInRange.clear();
        openingRequested = false;
    }
}
