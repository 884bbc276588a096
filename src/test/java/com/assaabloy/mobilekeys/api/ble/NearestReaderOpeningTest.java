package com.assaabloy.mobilekeys.api.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import com.pelridor.keys.mobilekeys.ReaderScanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Advertisements of two readers go through the scan result monitor to the app's reader scanner
 * (configured as MobileKeysHandler configures it); once opening is triggered, only the nearer
 * reader is opened, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class NearestReaderOpeningTest {

    /** Flags (AD type 01) and the vendor data of a version 1 reader (AD type FF, company 2E01). */
    private static final byte[] ADVERTISEMENT = {
            0x02, 0x01, 0x06,
            0x08, (byte) 0xFF, 0x2E, 0x01, 0x10, 0x1F, (byte) 0xC4, (byte) 0xB5, (byte) 0xA6
    };

    private final ScanResultMonitor monitor = new ScanResultMonitor();

    @After
    public void tearDown() {
        monitor.shutdown();
    }

    private static BluetoothDevice device(String address) {
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        return manager.getAdapter().getRemoteDevice(address);
    }

    @Test
    public void opensOnlyTheNearestReaderOnceTriggered() {
        final List<Boolean> scanStates = new ArrayList<Boolean>();
        ReaderScanner scanner = new ReaderScanner(new ReaderScanner.ScanningListener() {
            @Override
            public void onScanStateChanged(boolean scanning) {
                scanStates.add(scanning);
            }
        });
        ScanConfiguration configuration = new ScanConfiguration.Builder(new OpeningTrigger[]{scanner}, 11, 5, 1)
                .setScanMode(ScanMode.OPTIMIZE_PERFORMANCE).build();
        monitor.scanningStarted(configuration);
        BluetoothDevice far = device("AA:BB:CC:DD:EE:02");
        BluetoothDevice near = device("AA:BB:CC:DD:EE:01");
        long now = System.currentTimeMillis();

        assertSame(OpeningResult.OpeningAction.NONE, monitor.deviceScanned(new ScanRecord(far, -80, ADVERTISEMENT, now)).action());
        assertSame(OpeningResult.OpeningAction.NONE, monitor.deviceScanned(new ScanRecord(near, -50, ADVERTISEMENT, now)).action());
        scanner.triggerOpening();

        OpeningResult farAgain = monitor.deviceScanned(new ScanRecord(far, -80, ADVERTISEMENT, now + 100));
        OpeningResult nearAgain = monitor.deviceScanned(new ScanRecord(near, -50, ADVERTISEMENT, now + 100));
        OpeningResult nearThird = monitor.deviceScanned(new ScanRecord(near, -50, ADVERTISEMENT, now + 200));

        assertEquals(1, scanStates.size());
        assertSame(OpeningResult.OpeningAction.NONE, farAgain.action());
        assertSame(OpeningResult.OpeningAction.OPEN, nearAgain.action());
        assertEquals("AA:BB:CC:DD:EE:01", nearAgain.reader().address());
        assertSame(BleProtocol.Version.V1, nearAgain.reader().protocolVersion());
        assertSame(OpeningResult.OpeningAction.NONE, nearThird.action());
    }
}
