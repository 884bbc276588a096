/*
 * Drives the SEOS applet on a secure element connection: it selects the applet by AID, establishes
 * SEOS sessions with privacy and authentication keysets, and wraps them in global sessions. The
 * synchronized methods share secureElementSession, the global session last opened. While that
 * session is open, verifySessionsInactive rejects new work with API_IS_BUSY and
 * processApduSequence waits. onKeySessionClosed closes the connection and wakes those waiters, and
 * onConnectionClosed clears the reference.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.internal.se.applet.AbstractSecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.FileVersionReader;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SEOS client applet for Mobile Keys.
 */

public class SeosApplet extends AbstractSecureElementApplet {

    /**
     * Milliseconds; used in processApduSequence both as the wait period and as the overall limit
     * before giving up.
     */
    private static final int MAX_SESSION_TIMEOUT = 5000;
    private static final Logger LOGGER = LoggerFactory.getLogger(SeosApplet.class);
    /**
     * Set by openSeosSession and cleared by onConnectionClosed; while it reports open, other
     * operations are refused or must wait.
     */
    private SessionBase secureElementSession;
    private final SeosConnection connection;
    /**
     * Chooses SeosNoChainingGlobalSession over SeosGlobalSession when sessions are opened.
     */
    private final boolean avoidChaining;
    private SecureElementConnection secureElementConnection;
    /**
     * Read once at construction and handed to every global session this applet opens.
     */
    private final String mobileKeysApiVersion;

    public SeosApplet(final SecureElementConnection secureElementConnection, final boolean avoidChaining) {
        super(secureElementConnection);
        this.connection = new SeosConnection(secureElementConnection);
        this.secureElementConnection = secureElementConnection;
        this.avoidChaining = avoidChaining;

        mobileKeysApiVersion = getApiVersion();
    }

    /**
     * Accepts null because a failure can occur before establishSession has assigned the session.
     */
    private void closeSeosSession(final com.assaabloy.seos.access.Session session) {
        if (session != null) {
            session.close();
        }
    }

    private String getApiVersion()
    {
        return new FileVersionReader().getApiVersion();
    }

    @Override
    public byte[] getAid() {
        return SeosConstants.getSeosAppletAid();
    }

    /**
     * Selects the applet, opens an unauthenticated session at the Global ADF with privacy
     * disabled, and reads the ENDPOINT_PARAMETERS object. The finally block closes both the
     * connection and the session on every outcome.
     */
    @Override
    public synchronized boolean isApiPasswordRequired() {

        com.assaabloy.seos.access.Session session = null;

        LOGGER.debug("isApiPasswordRequired");
        // Throws API_IS_BUSY instead of disturbing an open session.
        verifySessionsInactive();

        try {
            final ApduResult selectApplet = secureElementConnection.select(getAid());

            // Any status other than NO_ERROR is reported as a connect failure carrying that status
            // word.
            if (selectApplet.status() != StatusWord.NO_ERROR) {
                LOGGER.debug("Select AID {} failed with statusword {}", HexUtils.toHex(getAid()), selectApplet.status().toHexString());
                throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, null, null, selectApplet.status());
            }

            try {
                SessionParameters sessionParameters = new SessionParameters.Builder()
                        .setSelection(Select.selectGdf())
                        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                        .build();

                session = connection.establishSession(sessionParameters);
            } catch (com.assaabloy.seos.access.SessionException e) {
                throw new ApiException(com.assaabloy.mobilekeys.api.MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e);
            } catch (SeosException e) {
                throw new ApiException(com.assaabloy.mobilekeys.api.MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e);
            }

            com.assaabloy.seos.access.commands.CommandResult endpointParametersResult = session.execute(com.assaabloy.seos.access.commands.Commands.getSeosObject(com.assaabloy.seos.access.commands.SeosObjects.ENDPOINT_PARAMETERS));

            // A password is reported as required exactly when the endpoint parameters come back
            // without response data.
            return !endpointParametersResult.hasResponseData();

        } catch (IOException e) {
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, e);
        } finally {
            secureElementConnection.close();
            closeSeosSession(session);
        }
    }

    @Override
    protected synchronized void onConnectionClosed() {
        LOGGER.debug("onConnectionClosed");
        secureElementSession = null;
    }

    /**
     * Called when a key session ends; notifyAll sits in finally so threads waiting in
     * processApduSequence wake even if closing the connection throws.
     */
    public synchronized void onKeySessionClosed() {
        LOGGER.debug("onKeySessionClosed");
        try {
            secureElementConnection.close();
        } finally {
            notifyAll();
        }
    }

    @Override
    public synchronized SeosSession openSeosSession(final AuthenticationToken authenticationToken) {

        com.assaabloy.seos.access.Session session = null;

        LOGGER.debug("Opening Seos Session");
        // Rejects the request with API_IS_BUSY before touching the connection if a session is
        // already open.
        verifySessionsInactive();

        try {
            final ApduResult selectApplet = secureElementConnection.select(getAid());

            if (selectApplet.status() != StatusWord.NO_ERROR) {
                LOGGER.debug("Select AID {} failed with statusword {}", HexUtils.toHex(getAid()), selectApplet.status().toHexString());
                secureElementConnection.close();
                throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, null, null, selectApplet.status());
            }

            LOGGER.debug("AuthToken null? {}", authenticationToken == null ? "YES" : "NO");

            final SessionParameters sessionParameters;
            // With a token, privacy is disabled on key 0 and the token's authentication keyset is
            // used; without one, the GenesisPrivacyKeyset is used instead.
            if (authenticationToken != null) {
                LOGGER.debug("Auth token key ref: {}", HexUtils.toHex(authenticationToken.getAuthenticationKeyset().keyReference()));

                SessionParameters.Builder builder = new SessionParameters.Builder()
                        .setSelection(Select.selectGdf())
                        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                        .setAuthenticationKeyset(authenticationToken.getAuthenticationKeyset());

                if (!authenticationToken.useSecureMessaging()) {
                    builder.disableSecureMessaging();
                }

                sessionParameters = builder.build();
            }
            else {
                sessionParameters = new SessionParameters.Builder()
                        .setSelection(Select.selectGdf())
                        .setPrivacyKeyset(new GenesisPrivacyKeyset())
                        .build();
            }

            session = connection.establishSession(sessionParameters);

            final SeosGlobalSession seosSession;
            // avoidChaining picks the no-chaining variant; both receive this applet, the session,
            // the token and the API version.
            if (avoidChaining) {
                seosSession = new SeosNoChainingGlobalSession(this, session, authenticationToken, mobileKeysApiVersion);
            } else {
                seosSession = new SeosGlobalSession(this, session, authenticationToken, mobileKeysApiVersion);
            }
            // Stored before returning so later busy checks and processApduSequence see this
            // session as active.
            secureElementSession = seosSession;
            return seosSession;

        } catch (SecureElementException e) {
            closeSeosSession(session);
            secureElementConnection.close();
            throw e;
        } catch (IllegalStateException e) {
            LOGGER.error("Open session failed with IllegalStateException: " + e.getMessage());
            closeSeosSession(session);
            secureElementConnection.close();
            throw new com.assaabloy.mobilekeys.api.internal.util.ApiException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e.getMessage());
        } catch (SeosException e) {
            LOGGER.error("Open session failed with SeosException: " + e.getMessage(), e);
            closeSeosSession(session);
            secureElementConnection.close();
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR, e);
        } catch (IOException e) {
            LOGGER.error("Open session failed with IOException: " + e.getMessage(), e);
            secureElementConnection.close();
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, e);
        } catch (SecurityException e) {
            // A SecurityException, like an I/O failure, is treated as a connect failure.
            LOGGER.error("Open session failed with SecurityException: " + e.getMessage(), e);
            closeSeosSession(session);
            secureElementConnection.close();
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED, e);
        } catch (Exception e) {
            // Any other exception becomes SECURE_ELEMENT_ERROR after cleanup.
            LOGGER.error("Open session failed with unknown exception: " + e.getMessage(), e);
            closeSeosSession(session);
            secureElementConnection.close();
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR, e);
        }
    }

    @Override
    public synchronized ApduSequenceResult processApduSequence(ApduSequence apduSequence) {

        LOGGER.debug("processApduSequence");
        long startTime = System.currentTimeMillis();

        // Blocks while a global session is open; wait releases this monitor, so onKeySessionClosed
        // can run and call notifyAll.
        while (secureElementSession != null && secureElementSession.isSessionOpen()) {

            try {
                wait(MAX_SESSION_TIMEOUT);

                long now = System.currentTimeMillis();
                // The limit is 4950 ms from entry: if the thread is woken at 1200 ms with the
                // session still open, it waits again, and a wait that runs out pushes elapsed time
                // past 4950, so API_IS_BUSY is thrown.
                if (now - startTime > (MAX_SESSION_TIMEOUT - 50)) {
                    throw new ApiException(com.assaabloy.mobilekeys.api.MobileKeysErrorCode.API_IS_BUSY);
                }
            } catch (InterruptedException e) {
                // An interrupted wait is also reported as API_IS_BUSY, with the interruption as
                // its cause.
                throw new ApiException(com.assaabloy.mobilekeys.api.MobileKeysErrorCode.API_IS_BUSY, e);
            }
        }

        // Delegates only once no global session is open.
        return super.processApduSequence(apduSequence);
    }

    @Override
    protected synchronized void verifySessionsInactive() {
        // The superclass check runs first, then this applet's own global session is checked.
        super.verifySessionsInactive();

        if (secureElementSession != null && secureElementSession.isSessionOpen()) {
            LOGGER.warn("Verify session inactive: Secure element session is open, throwing API exception");
            throw new com.assaabloy.mobilekeys.api.internal.util.ApiException(com.assaabloy.mobilekeys.api.MobileKeysErrorCode.API_IS_BUSY);
        }
    }
}
