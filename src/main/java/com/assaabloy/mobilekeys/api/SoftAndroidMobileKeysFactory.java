package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.detector.SecureElementDetector;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.se.connection.detectors.SoftSecureElementDetector;

import java.util.Collections;

/** The key store factory for keys held in the phone's soft secure element. */
public class SoftAndroidMobileKeysFactory extends MobileKeysFactory {

    private static SoftAndroidMobileKeysFactory instance;

    private SoftAndroidMobileKeysFactory(Context context, ApiConfiguration apiConfiguration) {
        super(context, apiConfiguration,
                Collections.<SecureElementDetector>singletonList(new SoftSecureElementDetector(context)));
    }

    public static synchronized void initialize(Context context, ApiConfiguration apiConfiguration) {
        instance = new SoftAndroidMobileKeysFactory(context, apiConfiguration);
    }

    /** The factory made by initialize, or null before it. */
    public static synchronized SoftAndroidMobileKeysFactory getInitializedInstance() {
        return instance;
    }
}
