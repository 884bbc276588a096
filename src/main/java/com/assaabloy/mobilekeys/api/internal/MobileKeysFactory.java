/*
 * Lazily builds one key store on the first request and returns that same instance afterwards.
 * getMobileKeys initializes the device helper, then asks each detector in list order and takes the
 * first element of the first non-empty list. It wires that element's connection into the store
 * together with the task runner, the persisted command queue and the logging event manager.
 * Because the method is synchronized, concurrent first calls build only one store.
 */
package com.assaabloy.mobilekeys.api.internal;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.detector.SecureElementDetector;
import com.assaabloy.mobilekeys.api.internal.async.AndroidAsyncTaskRunner;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelperFactory;
import com.assaabloy.mobilekeys.api.internal.http.CommandQueueAndroidPreferencesImpl;
import com.assaabloy.mobilekeys.api.internal.se.applet.seos.SeosApplet;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManagerLogImpl;
import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the key store on the first secure element that the detectors find (in their order),
 * with the Seos applet on it, the Android task runner, the persisted setup command queue and the
 * logging event manager.
 */
public class MobileKeysFactory {

    private final Context context;
    private final ApiConfiguration apiConfiguration;
    private final List<SecureElementDetector> detectors;
    private MobileKeys mobileKeys;

    protected MobileKeysFactory(Context context, ApiConfiguration apiConfiguration,
                                List<SecureElementDetector> detectors) {
        // Keeps only the application context, so the factory holds no reference to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.apiConfiguration = apiConfiguration;
        // Copied, so later changes to the caller's list cannot alter the detection order.
        this.detectors = new ArrayList<SecureElementDetector>(detectors);
    }

    /** @throws MobileKeysException SECURE_ELEMENT_NOT_PRESENT when no detector finds one */
    public synchronized MobileKeys getMobileKeys() throws MobileKeysException {
        if (mobileKeys == null) {
            // Must run before the store is built, because getDeviceHelper throws
            // IllegalStateException until initialized; repeat calls change nothing.
            DeviceHelperFactory.initialize(context);
            // When nothing is found this throws and mobileKeys stays null, so the next call tries
            // detection again.
            SecureElement secureElement = detectSecureElement();
            mobileKeys = new MobileKeysImpl(
                    new SeosApplet(secureElement.getConnection(), false),
                    new AndroidAsyncTaskRunner(),
                    apiConfiguration,
                    new CommandQueueAndroidPreferencesImpl(context),
                    new EventManagerLogImpl());
        }
        return mobileKeys;
    }

    private SecureElement detectSecureElement() throws MobileKeysException {
        for (SecureElementDetector detector : detectors) {
            List<SecureElement> found = detector.detectSecureElements();
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        // Also reached when the detector list is empty.
        throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_NOT_PRESENT);
    }
}
