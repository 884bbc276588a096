package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.content.Intent;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionService;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's entry to the keys: initialize it once with the app's configuration and the scan
 * configuration, then use its key store and its reader connection controller.
 */
public class MobileKeysApi {

    private static final Logger LOGGER = LoggerFactory.getLogger(MobileKeysApi.class);
    private static MobileKeysApi instance;

    private Context context;
    private ScanConfiguration scanConfiguration;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    /**
     * Builds the key store on the phone's soft secure element. When no secure element can be had
     * the API stays uninitialized.
     */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration,
                                        ScanConfiguration scanConfiguration) {
        this.context = context.getApplicationContext();
        this.scanConfiguration = scanConfiguration;
        SoftAndroidMobileKeysFactory.initialize(this.context, apiConfiguration);
        try {
            this.mobileKeys = SoftAndroidMobileKeysFactory.getInitializedInstance().getMobileKeys();
        } catch (MobileKeysException e) {
            LOGGER.warn("Mobile keys could not be initialized", e);
            this.mobileKeys = null;
        }
        this.readerConnectionController = new ServiceReaderConnectionController(this.context);
    }

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    /** @throws IllegalStateException before a successful initialize */
    public synchronized MobileKeys getMobileKeys() {
        if (mobileKeys == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return mobileKeys;
    }

    public synchronized ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public synchronized ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    /** Scans by running the reader connection service. */
    static class ServiceReaderConnectionController implements ReaderConnectionController {
        private final Context context;
        private boolean scanning;

        ServiceReaderConnectionController(Context context) {
            this.context = context;
        }

        @Override
        public synchronized boolean isScanning() {
            return scanning;
        }

        @Override
        public synchronized void startScanning() {
            context.startService(new Intent(context, ReaderConnectionService.class));
            scanning = true;
        }

        @Override
        public synchronized void stopScanning() {
            context.stopService(new Intent(context, ReaderConnectionService.class));
            scanning = false;
        }
    }
}
