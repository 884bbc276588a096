/*
 * Exposes a contactless card presented over NFC as a secure element connection. cardDetected wraps
 * and connects the tag, starts a monitor thread that polls it, and notifies listeners; when the
 * monitor finds the tag gone it calls cardRemoved, which notifies listeners and clears the current
 * tag. select builds a select-by-name APDU carrying the AID and passes it through send, which
 * sends the command to the tag and returns the reply. The volatile tag field is shared between the
 * caller's thread and the monitor thread.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.external;

import android.nfc.Tag;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.ExternalSecureElementListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalSecureElementConnection implements SecureElementConnection {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalSecureElementConnection.class);

    private static final String ISSUER_IDENTIFIER = "SEOS_CARD_1_0";
    /**
     * One shared instance; each select call replaces its data with the AID before sending it.
     */
    private static final ApduCommand SELECT_APDU = new ApduCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, null);

    /**
     * Written by cardDetected and cleared by cardRemoved on the monitor thread, so readers copy it
     * into a local once and check that copy.
     */
    private volatile ExternalTag externalSe;

    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop is
     * iterating; adding the same listener twice keeps one entry.
     */
    private Set<ExternalSecureElementListener> listeners = new CopyOnWriteArraySet<ExternalSecureElementListener>();

    public void addExternalSecureElementListener(ExternalSecureElementListener listener) {
        listeners.add(listener);
    }

    public void cardDetected(Tag tag) throws MobileKeysException {
        try {
            // The field holds the new tag before connect runs, so it stays set even if connect
            // throws.
            externalSe = externalTag(tag);
            // Connect must come before monitoring, because the monitor treats a tag that is not
            // connected as removed and would report removal at once.
            externalSe.connect();
            tagMonitor().monitorTag(externalSe);
            for (ExternalSecureElementListener listener : listeners) {
                listener.onCardPresented();
            }
        } catch (IOException e) {
            // An IOException from connect surfaces as SECURE_ELEMENT_ERROR.
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR);
        }
    }

    /**
     * Called by the monitor thread when the tag reports it is disconnected; listeners are notified
     * before the tag is cleared.
     */
    void cardRemoved() {
        for (ExternalSecureElementListener listener : listeners) {
            listener.onCardRemoved();
        }
        externalSe = null;
    }

    @Override
    public void close() {
        final ExternalTag se = externalSe;
        if (se == null) {
            throw new ApiException(MobileKeysErrorCode.SECURE_ELEMENT_NOT_PRESENT);
        }
        try {
            se.close();
        } catch (IOException e) {
            LOGGER.warn("Failed to close external SE", e);
        }
    }

    /**
     * Factory for the tag wrapper used by cardDetected; overriding it changes which wrapper is
     * created.
     */
    ExternalTag externalTag(Tag tag) {
        return new ExternalTagIsoDepImpl(tag);
    }

    @Override
    public String getCardUniqueData() {
        return null;
    }

    @Override
    public String getIssuerId() {
        return ISSUER_IDENTIFIER;
    }

    @Override
    public String getName() {
        return "External";
    }

    @Override
    public SecureElementType getSecureElementType() {
        return SecureElementType.EXTERNAL_CARD;
    }

    @Override
    public String getSsdDiversificationData() {
        return null;
    }

    public void removeExternalSecureElementListener(ExternalSecureElementListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean requiresSelectAid() {
        return false;
    }

    @Override
    public ApduResult select(byte[] aid) throws IOException {
        // The CLA flag has no effect in this class; both overloads send the same command.
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean includeProprietaryAppletClassCla) throws IOException {
        final ExternalTag se = externalSe;
        if (se == null || !se.isConnected()) {
            throw new ApiException(MobileKeysErrorCode.SECURE_ELEMENT_NOT_PRESENT);
        }
        // The AID becomes the command data; send then repeats the presence check before
        // transmitting.
        SELECT_APDU.setData(aid);
        return send(SELECT_APDU);
    }

    @Override
    public ApduResult send(ApduCommand command) throws IOException {
        final ExternalTag se = externalSe;
        if (se == null || !se.isConnected()) {
            throw new ApiException(MobileKeysErrorCode.SECURE_ELEMENT_NOT_PRESENT);
        }
        byte[] out = command.toBytes();
        LOGGER.debug("> {}", command);
        // Blocks until the card answers or the tag raises an IOException, which propagates to the
        // caller.
        final byte[] bytes = se.transceive(out);
        ApduResult result = new ApduResult(bytes);
        LOGGER.debug("< {}", result);
        return result;
    }

    /**
     * Each card detection gets a new monitor, because cardDetected calls this every time.
     */
    ExternalTagMonitor tagMonitor() {
        return new ExternalTagMonitorHandlerThreadImpl(this);
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters asynchronousUninstallParameters) {
        return UninstallResult.NOT_SUPPORTED;
    }
}
