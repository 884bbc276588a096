package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;

/**
 * The scan service that MobileKeysApi's reader connection controller starts: it scans with the
 * configuration MobileKeysApi was initialized with and hands connection events to the registered
 * ReaderConnectionCallbacks.
 */
public class ReaderConnectionService extends BleScanService {

    private final ReaderConnectionListener dispatcher = ReaderConnectionCallback.dispatchingListener();

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        ScanConfiguration configuration = MobileKeysApi.getInstance().getScanConfiguration();
        if (configuration != null && !isScanning()) {
            startScanning(configuration);
        }
        return START_STICKY;
    }

    @Override
    public boolean allowReaderOpening(Reader reader, OpeningType openingType) {
        return true;
    }

    @Override
    public MobileKeys getMobileKeysApi() {
        return MobileKeysApi.getInstance().getMobileKeys();
    }

    @Override
    public ReaderConnectionListener getReaderConnectionListener() {
        return dispatcher;
    }

    @Override
    protected ScanConfiguration serviceRestarted() {
        return MobileKeysApi.getInstance().getScanConfiguration();
    }
}
