/*
 * Answers NFC command APDUs from a reader by passing them to a SeosSession built on the Mobile
 * Keys SDK instance. The session opens lazily on the first APDU and closes when the link is
 * deactivated. Opened, info and closed HceConnectionEvents are sent through the EventDispatcher
 * along the way. If the SDK instance cannot be obtained, each command gets a fixed status word
 * instead of being processed.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import app.keys.ApduException;
import app.keys.EventDispatcher;
import keys.EventReporter;
import app.keys.SecureElementSource;
import app.keys.SeosSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HCE service implementation.
 */
@TargetApi(19)
public class HceService extends HostApduService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HceService.class);
    private MobileKeys mobileKeys;
    private SeosSession sessionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mobileKeys = getMobileKeysApi();
        sessionHandler = new SeosSession(mobileKeys);
        LOGGER.debug("======== HCE session Created ========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sessionHandler.close();
        LOGGER.debug("======== HCE session Destroyed ========");
    }

    @Override
    public byte[] processCommandApdu(final byte[] commandApdu, final Bundle extras) {
        byte[] responseApdu = null;
        // The SDK may still have been uninitialized when onCreate ran, so a null reference
        // triggers another lookup under the service's lock. If that lookup also fails, the command
        // is marked unhandled and answered with FILE_NOT_FOUND.
        if(mobileKeys == null) {
            synchronized (this) {
                mobileKeys = getMobileKeysApi();
                if (mobileKeys == null) {
                    notifyUnhandled();
                    return StatusWord.FILE_NOT_FOUND.toBytes();
                }
            }
        }

        long start = System.currentTimeMillis();
        LOGGER.debug("Received apdu: " + HexUtils.toHex(commandApdu));

        try {
            // The first APDU after creation or after a deactivation opens the session. It reports
            // the opening both to the secure element event reporter and to the dispatcher.
            if (!sessionHandler.isOpen()) {
                sessionHandler.open();
                eventReporter().reportOpened();
                // Protocol Session Open
                onSessionOpened();
            }

            SeosSession.Response response = sessionHandler.process(commandApdu);
            // Only status words other than NO_ERROR are dispatched as info events; the response
            // bytes are returned either way.
            if (response.getStatusWord() != StatusWord.NO_ERROR) {
                onSessionInfo(response.getStatusWord());
            }
            LOGGER.trace("Response delivered in {} ms.", System.currentTimeMillis() - start);
            responseApdu = response.getResponseBytes();

        } catch (ApduException ae) {
            LOGGER.info("Process command APDU failed", ae);
            // An APDU error is answered with its own status word. Any other failure is reported as
            // UNKNOWN but answered with FILE_NOT_FOUND.
            onSessionInfo(ae.getStatusWord());
            responseApdu = ae.getStatusWord().toBytes();
        } catch (Exception e) {
            LOGGER.info("Process command APDU failed", e);
            onSessionInfo(StatusWord.UNKNOWN);
            responseApdu = StatusWord.FILE_NOT_FOUND.toBytes();
        }
        return responseApdu;
    }

    /**
     * This method is called when an NFC link is lost or a new one is being established.
     *
     * @param reason Either {@link #DEACTIVATION_LINK_LOSS} or {@link #DEACTIVATION_DESELECTED}
     */
    @Override
    public void onDeactivated(int reason) {
        LOGGER.debug("Closing reader session, reason: " + reason);
        try {

            // Only an open session is closed, so a second deactivation does nothing. A close also
            // dispatches the reason and schedules a readback through the SDK.
            if (sessionHandler.isOpen()) {
                LOGGER.debug("Closing session");
                sessionHandler.close();
                onSessionClosed(reason);
                mobileKeys.scheduleReadback();
                LOGGER.debug("Closed session");
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to close session", e);
        }
    }

    private EventReporter eventReporter() {
        try {
            // Falls back to a reporter with no secure element when the SDK object is not a
            // SecureElementSource or when the lookup throws.
            return new EventReporter(((SecureElementSource) mobileKeys).getSecureElement());
        } catch (Exception e) {
            LOGGER.debug("Failed to initialize event reporting", e);
        }
        return new EventReporter(null);
    }

    MobileKeys getMobileKeysApi() {
        try {
            return MobileKeysApi.getInstance().getMobileKeys();
        } catch (IllegalStateException e) {
            LOGGER.info("The HceService attempted to reach the Mobile Keys SDK but it was uninitialized", e);
            return null;
        }
    }

    void onSessionOpened() {
        EventDispatcher.getInstance(getApplicationContext())
                .dispatch(HceConnectionEvent.connectionOpened(), HceConnectionEvent.class);
    }

    void onSessionClosed(final int reason) {
        EventDispatcher.getInstance(getApplicationContext())
                .dispatch(HceConnectionEvent.connectionClosed(reason), HceConnectionEvent.class);
    }

    void onSessionInfo(final StatusWord sw) {
        EventDispatcher.getInstance(getApplicationContext())
                .dispatch(HceConnectionEvent.connectionInfo(HceConnectionEvent.HceConnectionInfoType.fromStatusWord(sw)),
                        HceConnectionEvent.class);
    }
}
