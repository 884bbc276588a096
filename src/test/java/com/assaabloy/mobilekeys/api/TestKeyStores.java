package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.detector.SecureElementDetector;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.secureelement.SecureElement;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The key store in tests, built by the library's own factory on one secure element. */
public final class TestKeyStores {

    private TestKeyStores() {
    }

    /** The key store of application "test" whose only secure element, with its applet installed, is the given one. */
    public static MobileKeys keyStoreOn(final SecureElementConnection applet) throws MobileKeysException {
        SecureElementDetector detector = new SecureElementDetector() {
            @Override
            public List<SecureElement> detectSecureElements() {
                return Collections.singletonList(new SecureElement(applet, true));
            }
        };
        return new MobileKeysFactory(RuntimeEnvironment.getApplication(),
                new ApiConfiguration.Builder().setApplicationId("test").build(), Collections.singletonList(detector)) {
        }.getMobileKeys();
    }
}
