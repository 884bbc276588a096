package com.assaabloy.mobilekeys.api.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.assaabloy.mobilekeys.api.MobileKeys;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service that scans for readers and opens them: advertisements go through the scan result
 * monitor to the opening triggers; when a trigger asks to open a reader (and the app allows it),
 * a BLE session connects to it and answers its APDUs with the stored keys. One session runs at a
 * time; connection events go to the app's reader connection listener.
 */
public abstract class BleScanService extends Service
        implements ScanResultCallback, BleSessionListener, BleSessionMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanService.class);

    private HandlerThread bleThread;
    private Handler bleThreadHandler;
    private ScanResultMonitor scanResultMonitor;
    private ScanManager scanManager;
    private volatile ScanConfiguration scanConfiguration;
    private volatile BleSession activeSession;

    /** Whether the app lets this reader be opened now. */
    public abstract boolean allowReaderOpening(Reader reader, OpeningType openingType);

    /** The key store whose keys answer the reader, or null when none is ready. */
    public abstract MobileKeys getMobileKeysApi();

    public abstract ReaderConnectionListener getReaderConnectionListener();

    /** The configuration to scan with after Android restarted the service, or null for none. */
    protected abstract ScanConfiguration serviceRestarted();

    @Override
    public void onCreate() {
        super.onCreate();
        bleThread = new HandlerThread("BLE service thread");
        bleThread.start();
        bleThreadHandler = new Handler(bleThread.getLooper());
        scanResultMonitor = new ScanResultMonitor();
        ScanManagerLollipopImpl lollipopScanManager = new ScanManagerLollipopImpl(this, bleThreadHandler, this);
        scanResultMonitor.addReaderProximityListener(lollipopScanManager);
        scanManager = lollipopScanManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null && scanConfiguration == null) {
            ScanConfiguration restarted = serviceRestarted();
            if (restarted != null) {
                startScanning(restarted);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopScanning();
        scanResultMonitor.shutdown();
        bleThread.quit();
        super.onDestroy();
    }

    public void startScanning(ScanConfiguration configuration) {
        this.scanConfiguration = configuration;
        scanResultMonitor.scanningStarted(configuration);
        scanManager.requestStartScan(this, configuration, 0);
    }

    public void stopScanning() {
        if (scanConfiguration != null) {
            scanManager.requestStopScan();
            scanResultMonitor.scanningStopped();
            scanConfiguration = null;
        }
    }

    public boolean isScanning() {
        return scanConfiguration != null;
    }

    /** The readers in range, strongest signal first. */
    public List<Reader> listReaders() {
        return scanResultMonitor.listKnownReaders();
    }

    @Override
    public boolean hasActiveBleSession() {
        return activeSession != null;
    }

    @Override
    public void onScanResult(ScanRecord record) {
        OpeningResult result = scanResultMonitor.deviceScanned(record);
        if (result.action() != OpeningResult.OpeningAction.NONE && result.reader() != null) {
            openReader(result);
        }
    }

    void openReader(OpeningResult request) {
        Reader reader = request.reader();
        OpeningType openingType = request.getOpeningType();
        ReaderConnectionListener listener = getReaderConnectionListener();
        if (activeSession != null) {
            listener.onReaderConnectionFailed(reader, openingType, OpeningStatus.BUSY);
            return;
        }
        if (!allowReaderOpening(reader, openingType)) {
            return;
        }
        MobileKeys mobileKeys = getMobileKeysApi();
        BluetoothDevice device = scanResultMonitor.getScannedDevice(reader);
        if (mobileKeys == null || device == null || scanConfiguration == null) {
            listener.onReaderConnectionFailed(reader, openingType, OpeningStatus.READER_FAILURE);
            return;
        }
        LOGGER.debug("Opening reader {} by {}", reader.address(), openingType);
        BleSession session = new BleSession(mobileKeys, this, bleThreadHandler, request.action(), reader,
                scanConfiguration, openingType);
        activeSession = session;
        listener.onReaderConnectionOpened(reader, openingType);
        BluetoothGatt gatt = device.connectGatt(this, false, session);
        session.monitorConnectionAttempt(gatt);
    }

    @Override
    public void sessionClosed(Reader reader, OpeningStatus openingStatus, BleSession.State state,
                              OpeningType openingType) {
        activeSession = null;
        scanResultMonitor.readerSessionFinished(reader.address(), openingStatus, openingType);
        getReaderConnectionListener().onReaderConnectionClosed(reader,
                new OpeningResult(openingStatus, new byte[0]));
    }
}
