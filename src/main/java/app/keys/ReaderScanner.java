/*
 * Keeps the set of BLE readers seen in scan results, keyed by device address, and reports changes
 * as ReaderVisibilityEvents. onScanResult parses each advertisement, creates or updates a
 * ScannedReader and hands it to the opening trigger mediator, then returns the mediator's action.
 * A cleanup pulse on the work thread drops readers not seen within the scan timeout. Range
 * listeners and the mediator are told when the set goes from empty to non-empty and back. The
 * reader map is guarded by synchronizing on itself.
 */
package app.keys;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.concurrency.Pulse;
import com.assaabloy.mobilekeys.api.concurrency.PulseCallback;
import com.assaabloy.mobilekeys.api.concurrency.WorkThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderScanner implements PulseCallback<Void> {
    private static final Logger log = LoggerFactory.getLogger(ReaderScanner.class);

    private final EventDispatcher eventDispatcher;
    private final ScanConfiguration scanConfiguration;
    private final AdvertisementParser advertisementParser;
    private final OpeningTriggerMediator openingTriggerMediator;
    /**
     * The notify methods iterate this list without a lock.
     */
    private final List<ReaderRangeListener> listeners = new ArrayList<ReaderRangeListener>();
    /**
     * Every mutation holds this map's own monitor, but hasReaders reads it without the lock.
     */
    private final Map<String, ScannedReader> readersByAddress = new HashMap<String, ScannedReader>();
    private final Pulse<Void> cleanupPulse;
    private final ReaderScanner.RssiComparator rssiComparator = new ReaderScanner.RssiComparator();

    public ReaderScanner(ScanConfiguration scanConfiguration, WorkThread workThread, EventDispatcher eventDispatcher) {
        this.scanConfiguration = scanConfiguration;
        this.eventDispatcher = eventDispatcher;
        this.openingTriggerMediator = scanConfiguration.getRootOpeningTrigger();
        // Uses the scan cleanup interval from the configuration, and each pulsation runs
        // onCleanupPulse.
        this.cleanupPulse = new Pulse<Void>(workThread, this, scanConfiguration.getReaderScanningParams().getScanCleanupInterval());
        this.advertisementParser = new AdvertisementParser(scanConfiguration.getDefaultAdvertisementVendorData());
    }

    public List<Reader> getReaders() {
        return this.sortedReaders();
    }

    public void initScanner(BleScanner scanner) {
        this.openingTriggerMediator.create(scanner);
    }

    public void start() {
        // Stopping first cancels any pending cleanup pulse, so a second start call leaves only one
        // scheduled.
        this.stop();
        this.openingTriggerMediator.start();
        this.scheduleCleanup();
    }

    public void stop() {
        this.cleanupPulse.cancel();
        this.openingTriggerMediator.stop();
    }

    public void destroy() {
        // Clears readers without dispatching disappeared events or a no-readers notification.
        this.openingTriggerMediator.destroy();
        this.listeners.clear();
        synchronized (this.readersByAddress) {
            this.readersByAddress.clear();
        }
    }

    public OpeningTriggerAction onScanResult(ScanResult scanResult) {
        boolean wasEmpty;
        boolean readerDetected = false;
        String address = scanResult.address();
        ScannedReader reader;
        // Parsing happens before the lock is taken, which keeps the critical section to the map
        // lookup and insert.
        AdvertisementData advertisement = this.advertisementParser.parseAdvertisement(scanResult.advertisementBytes());
        synchronized (this.readersByAddress) {
            // Checked under the same lock as the insert, so it tells whether this result is the
            // first reader after an empty period.
            wasEmpty = this.readersByAddress.isEmpty();
            reader = this.readersByAddress.get(address);
            if (reader == null) {
                // Name and service UUID are fixed from the first advertisement. Later results pass
                // only the service UUID to update.
                reader = new ScannedReader(address, advertisement.serviceUuid(), advertisement.name());
                this.readersByAddress.put(address, reader);
                readerDetected = true;
            }
        }

        RssiSensitivity rssiSensitivity = this.scanConfiguration.rssiSensitivity();
        reader.update(scanResult, advertisement.serviceUuid(), rssiSensitivity);
        // The range notification is sent before the appeared event for the same scan.
        if (wasEmpty) {
            log.debug("Readers detected in vicinity");
            this.notifyReadersInRange();
        }

        Reader r = reader.toReader();
        if (readerDetected) {
            this.eventDispatcher.dispatch(ReaderVisibilityEvent.readerAppeared(r), ReaderVisibilityEvent.class);
        } else {
            this.eventDispatcher.dispatch(ReaderVisibilityEvent.readerUpdated(r), ReaderVisibilityEvent.class);
        }

        // From the updated reader, the mediator decides what opening action this scan triggers.
        return this.openingTriggerMediator.scanReceived(r);
    }

    public void scheduleCleanup() {
        this.cleanupPulse.schedule();
    }

    public void removeExpiredReaders(long currentTime) {
        boolean wereReadersInRange;
        boolean isEmpty;
        synchronized (this.readersByAddress) {
            wereReadersInRange = !this.readersByAddress.isEmpty();
            // A reader is removed when its last scan is older than the timeout. With a current
            // time of 10000 and a timeout of 3000, expire is 7000, so a lastScan of 6999 is
            // removed and 7000 is kept.
            long expire = currentTime - this.scanConfiguration.getReaderScanningParams().getScanTimeout();
            Iterator<ScannedReader> iter = this.readersByAddress.values().iterator();

            while (iter.hasNext()) {
                Reader r = iter.next();
                if (expire > r.lastScan()) {
                    log.trace("Removing expired reader: {}", r);
                    iter.remove();
                    // Disappeared events are dispatched while the map lock is held.
                    this.eventDispatcher.dispatch(ReaderVisibilityEvent.readerDisappeared(((ScannedReader) r).toReader()), ReaderVisibilityEvent.class);
                }
            }

            isEmpty = this.readersByAddress.isEmpty();
        }
        // Notifies only when this pass emptied a map that held readers.
        if (isEmpty && wereReadersInRange) {
            log.debug("No readers detected in the vicinity");
            this.notifyNoReadersInRange();
        }

    }

    public void onSessionFinished(OpeningStatus status, OpeningTriggerAction triggerAction) {
        log.debug("readerSessionFinished()");
        String address = triggerAction.getReaderAddress();
        this.openingTriggerMediator.sessionFinished(address, status, triggerAction.openingType());
    }

    public boolean hasReaders() {
        return !this.readersByAddress.isEmpty();
    }

    private List<Reader> sortedReaders() {
        ArrayList readers;
        synchronized (this.readersByAddress) {
            // Copies under the lock and sorts the copy outside it, so callers get an unmodifiable
            // snapshot.
            readers = new ArrayList(this.readersByAddress.values());
        }

        Collections.sort(readers, this.rssiComparator);
        return Collections.unmodifiableList(readers);
    }

    private void notifyReadersInRange() {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ReaderRangeListener listener = (ReaderRangeListener) iterator.next();
            listener.onReadersInRange();
        }

        this.openingTriggerMediator.readersInRange();
    }

    private void notifyNoReadersInRange() {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ReaderRangeListener listener = (ReaderRangeListener) iterator.next();
            listener.onNoReadersInRange();
        }

        this.openingTriggerMediator.noReadersInRange();
    }

    public void addListener(ReaderRangeListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onPulsation(Void arg) {
        this.onCleanupPulse(arg);
    }

    public void onCleanupPulse(Void arg) {
        // Skips the expiry pass entirely when no readers are tracked.
        if (this.hasReaders()) {
            this.removeExpiredReaders(System.currentTimeMillis());
        }

    }

    // Orders readers by descending signal strength
    private static class RssiComparator implements Comparator<Reader> {
        private RssiComparator() {
        }

        @Override
        public int compare(Reader reader1, Reader reader2) {
            // Swapping the arguments gives descending order: an rssi of -40 sorts before -70.
            return Integer.valueOf(reader2.rssi()).compareTo(Integer.valueOf(reader1.rssi()));
        }
    }
}
