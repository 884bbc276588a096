/*
 * Connects to the SIM card's secure element through the SIM Alliance base class. getReader accepts
 * a reader named with the SIM prefix or named UICC, and doSelect reuses or opens a session and
 * opens a logical channel for the AID. Identity values come from TelephonyManager: the card-unique
 * data is the SIM serial number and the issuer is the SIM operator, and a failed lookup is logged
 * rather than thrown.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.simalliance;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimAllianceConnection extends AbstractSimAllianceConnection {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimAllianceConnection.class);
    private static final String SIM_PREFIX = "SIM";
    private static final String UICC_READER_NAME = "UICC";

    /**
     * A separate copy of the context, kept because the base class field is private and the
     * telephony lookups need it.
     */
    private final Context context;

    /**
     * Create a SimAlliance connection for the given context.
     *
     * @param context android context.
     */
    public SimAllianceConnection(Context context) {
        super(context);
        this.context = context;
    }

    private boolean readerNameApproved(final Reader reader) {
        // Prefix match is case-sensitive, but the UICC match is not: "SIM1" and "uicc" pass, while
        // "sim1" and "UICC1" do not.
        return reader.getName().startsWith(SIM_PREFIX) || reader.getName().equalsIgnoreCase(UICC_READER_NAME);
    }

    @Override
    protected byte[] doSelect(byte[] aid) throws IOException {
        Session session = getSession();
        Reader reader = getReader();
        // A stored session that is still open is reused; otherwise a new one is opened and stored
        // for later selects.
        if (session == null || session.isClosed()) {
            LOGGER.info("SIM - Opening session...");
            session = reader.openSession();
            setSession(session);
            LOGGER.info("SIM - Session opened!");
        }
        LOGGER.info("SIM - Opening logical channel for AID " + HexUtils.toHex(aid));
        // A logical channel is requested, leaving the basic channel of the SIM free.
        final Channel channel = session.openLogicalChannel(aid);
        if (channel == null) {
            // The IOException reaches the base select, which reports it as
            // SECURE_ELEMENT_CONNECT_FAILED.
            throw new IOException(SecureElementError.SECURE_ELEMENT_ERROR.toString());
        }
        setChannel(channel);
        LOGGER.info("SIM - Logical channel opened!");
        byte[] selectResponse;
        try {
            selectResponse = channel.getSelectResponse();
        } catch (NoSuchMethodError e) {
            // getSelectResponse may be missing from the platform API, assume success
            selectResponse = StatusWord.NO_ERROR.toBytes();
        }
        return selectResponse;
    }

    @Override
    public String getCardUniqueData() {
        // Stays null if the lookup throws, so callers must handle a missing serial number.
        String result = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getSimSerialNumber();
        } catch (final Exception exception) {
            LOGGER.warn("Failed to read SIM serial number", exception);
        }
        return result;

    }

    @Override
    public String getIssuerId() {
        // This fallback is returned only when the lookup throws; a value returned by
        // getSimOperator is passed on unchanged.
        String result = "SIM_OPERATOR_UNAVAILABLE";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getSimOperator();
        } catch (final Exception exception) {
            LOGGER.warn("Failed to read SIM operator", exception);
        }
        return result;
    }

    @Override
    public String getName() {
        return SIM_PREFIX;
    }

    @Override
    protected Reader getReader(SEService seService) {
        // The first approved reader wins, so a reader named "SIM2" listed before "SIM1" would be
        // used.
        for (Reader reader : seService.getReaders()) {
            LOGGER.info("SIM Alliance reader found: " + reader.getName());
            if (readerNameApproved(reader)) {
                LOGGER.info("SIM Alliance reader used: " + reader.getName());
                return reader;
            }
        }
        // With no approved reader this escapes connect as a runtime exception.
        throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR);
    }

    @Override
    public SecureElementType getSecureElementType() {
        return SecureElementType.SIM;
    }

    @Override
    public String getSsdDiversificationData() {
        return null;
    }
}
