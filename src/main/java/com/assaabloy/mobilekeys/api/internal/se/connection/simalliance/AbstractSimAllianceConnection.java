/*
 * Shared base for secure element connections built on the SIM Alliance Open Mobile API. connect
 * creates an SEService, waits up to five seconds for serviceConnected to deliver it, and asks the
 * subclass for a reader that has a secure element present. select reconnects when the service is
 * down, lets the subclass open a channel through doSelect, and caches the select response. send
 * returns that cached response when asked to repeat the Seos select, and otherwise transmits the
 * command on the channel with the proprietary class bit set. Subclasses store the session and
 * channel through the package-level setters.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.simalliance;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSimAllianceConnection implements SecureElementConnection, SEService.CallBack {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSimAllianceConnection.class);
    /**
     * send compares incoming commands against this to detect a repeated Seos select.
     */
    private static final ApduCommand SELECT_SEOS_BY_AID = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid());
    /**
     * This bit is ORed into the CLA byte of every command transmitted by send.
     */
    public static final int PROPRIETARY_APPLET_CLASS_BIT = 0x80;
    /**
     * Polling waits at most 50 × 100 ms = 5000 ms for the service.
     */
    private static final int SLEEP_TIME = 100, SLEEP_ITERATIONS = 50;

    private Context context;
    /**
     * Volatile because serviceConnected stores the service from the binding callback while connect
     * polls it on another thread.
     */
    private volatile SEService seService;
    private Reader reader;
    private Session session;
    private Channel channel;
    private ApduResult selectSeosResult;

    public AbstractSimAllianceConnection(Context context) {
        this.context = context;
    }

    /**
     * After the service arrives the loop keeps running but stops sleeping, so it returns almost at
     * once; an interrupt only shortens one sleep.
     */
    private void waitForServiceConnection() {
        /* Poll until serviceConnected has delivered the service,
         * or give up after SLEEP_ITERATIONS * SLEEP_TIME milliseconds.
         */
        for (int i = 0; i < SLEEP_ITERATIONS; i++) {
            if (seService == null) {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException ignored) {
                }
            }
        }

        // A service that arrived but reports it is not connected also counts as a timeout.
        if (seService == null || !seService.isConnected()) {
            LOGGER.warn("SIM Alliance - Wait for SE service timed out");
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR);
        }
    }

    /**
     * Closes all sessions of the reader, if a reader has been obtained.
     */
    @Override
    public void close() {
        if (reader != null) {
            LOGGER.info("SIM Alliance - Closing reader resources");
            reader.closeSessions();
            LOGGER.info("SIM Alliance - Reader resources closed");
        }
    }

    public void connect() {
        try {
            // Make sure service is NULL so that we can block when waiting for serviceConnected
            seService = null;
            LOGGER.info("SIM Alliance - Create SE Service");
            // New service that binds to a SE service
            new SEService(context, this);
            waitForServiceConnection();

            LOGGER.info("SIM Alliance - Get reader");
            reader = getReader(seService);
            // Thrown as a SecurityException so that the catch below wraps it in a
            // SecureElementException like other security failures.
            if (!reader.isSecureElementPresent()) {
                throw new SecurityException(SecureElementError.SECURE_ELEMENT_ERROR.toString());
            }

            LOGGER.info("SIM Alliance - Reader created: " + reader.getName());
        } catch (final SecurityException exception) {
            LOGGER.warn("Security Exception, connect failed", exception);
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR, exception);
        } catch (final RuntimeException exception) {
            LOGGER.warn("Runtime exception in connect, " + exception.getMessage(), exception);
            // Other runtime failures, such as the timeout or no matching reader, reach the caller
            // unchanged after being logged.
            throw exception;
        }
    }

    /**
     * Unlike close, this shuts down the service itself, so the next select has to reconnect.
     */
    public void disconnect() {
        if (seService != null && seService.isConnected()) {
            LOGGER.info("SIM Alliance - Shutting down service");
            seService.shutdown();
            seService = null;
            LOGGER.info("SIM Alliance - Service shut down");
        }
    }

    protected abstract byte[] doSelect(byte[] aid) throws IOException;

    Reader getReader() {
        return reader;
    }

    protected abstract Reader getReader(SEService seService);

    Session getSession() {
        return session;
    }

    /**
     * This implementation never requires select to be called explicitly.
     *
     * @return always false.
     */
    @Override
    public boolean requiresSelectAid() {
        return false;
    }

    @Override
    public ApduResult select(byte[] aid) {
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean includeProprietaryAppletClassCla) {
        try {
            // A missing or disconnected service triggers a full connect, including the five-second
            // wait, before the channel is opened.
            if (seService == null || !seService.isConnected()) {
                // Reconnect if the service is not connected
                connect();
            }
            byte[] selectResponse = doSelect(aid);
            // The response is cached so that a later send of the Seos select command can return it
            // without transmitting.
            selectSeosResult = new ApduResult(selectResponse);
            return selectSeosResult;
        } catch (final IOException exception) {
            LOGGER.warn("Select failed");
            // I/O failures while opening the channel surface as SECURE_ELEMENT_CONNECT_FAILED.
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, exception);
        } catch (final RuntimeException exception) {
            LOGGER.warn("Runtime exception in select, " + exception.getMessage());
            throw exception;
        }
    }

    @Override
    public ApduResult send(ApduCommand command) {
        ApduResult response;
        // Equality with the prebuilt Seos select routes the command to the cached response instead
        // of the channel.
        if (SELECT_SEOS_BY_AID.equals(command)) {
            LOGGER.debug("Duplicate select, returning cached response");
            response = selectSeosResult;
        } else {
            if (channel == null || channel.isClosed()) {
                throw new IllegalStateException("Channel closed");
            }

            byte[] commandBytes = command.toBytes();
            // Sets the top bit of the class byte in the copy sent: a CLA of 0x00 goes out as 0x80,
            // and 0x84 stays 0x84.
            commandBytes[0] |= PROPRIETARY_APPLET_CLASS_BIT;

            LOGGER.debug("> {}", HexUtils.toHex(commandBytes));
            final byte[] responseBytes = channel.transmit(commandBytes);
            response = new ApduResult(responseBytes);
            LOGGER.debug("< {}", response);
        }
        return response;
    }

    @Override
    public void serviceConnected(SEService seService) {
        LOGGER.info("SIM Alliance - Service Connected");
        this.seService = seService;
    }

    void setChannel(Channel channel) {
        this.channel = channel;
    }

    void setSession(Session session) {
        this.session = session;
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters asynchronousUninstallParameters) {
        return UninstallResult.NOT_SUPPORTED;
    }
}
