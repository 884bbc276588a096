/*
 * Connects to the phone's embedded secure element through the SIM Alliance base class. getReader
 * picks the first reader whose name starts with eSE, and doSelect reuses or opens a session and
 * opens a basic channel for the AID, returning its select response. Identity data comes from the
 * device: the issuer is the manufacturer, and no card-unique or diversification data is returned.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.simalliance;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedSimAllianceConnection extends AbstractSimAllianceConnection {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmbeddedSimAllianceConnection.class);
    /**
     * Used both to pick the reader by name prefix and as this connection's name.
     */
    private static final String EMBEDDED_PREFIX = "eSE";

    /**
     * Create an embedded secure element connection for the given context.
     *
     * @param context An Android Context
     */
    public EmbeddedSimAllianceConnection(Context context) {
        super(context);
    }

    private boolean readerNameApproved(final Reader reader) {
        return reader.getName().startsWith(EMBEDDED_PREFIX);
    }

    @Override
    protected byte[] doSelect(byte[] aid) {
        // A stored session that is still open is reused; otherwise a new one is opened and stored
        // for later selects.
        Session session = getSession();
        Reader reader = getReader();
        if (session == null || session.isClosed()) {
            LOGGER.info("eSE - Opening session...");
            session = reader.openSession();
            setSession(session);
            LOGGER.info("eSE - Session opened!");
        }

        LOGGER.info("eSE - Opening basic channel for AID " + HexUtils.toHex(aid));
        // A basic channel is requested here, unlike the logical channel used for the SIM.
        Channel channel = session.openBasicChannel(aid);
        LOGGER.info("eSE - Basic channel opened: " + channel);

        // The channel is stored even when null, so send then fails with "Channel closed".
        setChannel(channel);
        byte[] selectResponse;
        if (channel != null) {
            try {
                selectResponse = channel.getSelectResponse();
            } catch (NoSuchMethodError e) {
                // getSelectResponse may be missing from the platform API, assume success
                selectResponse = StatusWord.NO_ERROR.toBytes();
            }
        } else {
            // With no channel, the session is closed before the failure is raised; the stored
            // session is closed too, so the next select opens a new one.
            session.close();
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED);
        }
        return selectResponse;
    }

    @Override
    public String getCardUniqueData() {
        return null;
    }

    @Override
    public String getIssuerId() {
        // The issuer is the device manufacturer reported by the Android build, not data read from
        // the element.
        return Build.MANUFACTURER;
    }

    @Override
    public String getName() {
        return EMBEDDED_PREFIX;
    }

    @Override
    protected Reader getReader(SEService seService) {
        // Readers are checked in the order the service returns them; for example "eSE1" is used,
        // while "SIM1" is skipped.
        for (Reader reader : seService.getReaders()) {
            LOGGER.info("SIM Alliance reader found: " + reader.getName());
            if (readerNameApproved(reader)) {
                LOGGER.info("SIM Alliance reader used: " + reader.getName());
                return reader;
            }
        }

        // With no matching reader this escapes connect as a runtime exception.
        throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR);
    }

    @Override
    public SecureElementType getSecureElementType() {
        return SecureElementType.EMBEDDED;
    }

    @Override
    public String getSsdDiversificationData() {
        return null;
    }
}
