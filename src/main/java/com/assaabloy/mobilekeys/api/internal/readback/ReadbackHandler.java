/*
 * Finds the mobile keys that a Seos session reports as changed and runs a readback exchange for
 * each one that has a readback URL. triggerReadbackForChangedKeys reads the changed-key list and
 * the endpoint ID in one session, closes that session, and then passes both values to
 * readbackForChangedKeys. That method builds one ReadbackSession per key. Failures are logged at
 * warn level and are not rethrown.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.session.SeosSession;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReadbackHandler.class);

    @SuppressWarnings("PMD.SingularField")
    private final SecureElementApplet secureElementApplet;

    public ReadbackHandler(SecureElementApplet secureElementApplet) {
        this.secureElementApplet = secureElementApplet;
    }

    /**
     * Each key has its own try block. A failing key is logged and the loop moves on to the next
     * one; this includes a non-numeric endpoint ID that makes Long.parseLong throw.
     */
    private void readbackForChangedKeys(String endpointId, List<MobileKey> changedKeys) {
        for (MobileKey changedKey : changedKeys) {

            try {
                String readbackURL = changedKey.getReadbackURL();

                // Keys with a null or empty readback URL are skipped without logging.
                if (readbackURL != null && readbackURL.length() > 0) {

                    ReadbackSession seosReadbackSession = new ReadbackSession(secureElementApplet, Long.parseLong(endpointId), changedKey.getExternalId(), changedKey.getIdentifier().value());
                    seosReadbackSession.run(readbackURL);
                }
            } catch (Exception e) {
                LOGGER.warn("Readback failed for OID: " + changedKey.getIdentifier().value(), e);
            }
        }
    }

    /**
     * Synchronized, so concurrent triggers on the same handler run one after another.
     */
    public synchronized void triggerReadbackForChangedKeys() {

        List<MobileKey> changedKeys = Collections.emptyList();
        String endpointId;

        SeosSession session = null;

        try {
            // The finally block closes this session whether or not reading succeeded, and it does
            // so before any per-key readback starts.
            session = secureElementApplet.openSeosSession(null);

            changedKeys = session.listChangedMobileKeys();
            endpointId = session.getEndpointInfo().getEndpointId();

        } catch (Exception e) {
            LOGGER.warn("Readback failed", e);
            // Returning here means no readback is attempted when the key list or the endpoint ID
            // cannot be read.
            return;
        } finally {
            if (session != null) {
                session.close();
            }
        }

        readbackForChangedKeys(endpointId, changedKeys);
    }
}
