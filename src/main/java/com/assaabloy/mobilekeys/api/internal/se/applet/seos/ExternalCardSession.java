/*
 * A SeosSession for an external card that supports only opening mobile key sessions; the other
 * operations declared here throw ApiException with ENDPOINT_PERMISSION_DENIED. The
 * openMobileKeySession overloads chain down to the three-argument form, filling in no
 * authentication token and then a new MobilePrivacyToken. That form establishes a SEOS session at
 * the Global ADF, selects the key's ADF with privacy, and can run a challenge plus mutual
 * authentication. It then wraps the session in a SeosKeySession, and every failure surfaces as a
 * MobileKeysException.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.MobileKeyUsage;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.se.applet.ApduSessionImpl;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.MobileKeySession;
import com.assaabloy.mobilekeys.api.session.MobilePrivacyToken;
import com.assaabloy.mobilekeys.api.session.PrivacyToken;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalCardSession extends ApduSessionImpl implements SeosSession
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalCardSession.class);
    /**
     * The one error code raised by every unsupported operation in this class, so callers see a
     * permission denial.
     */
    private static final MobileKeysErrorCode NOT_AVAILABLE_ERROR = MobileKeysErrorCode.ENDPOINT_PERMISSION_DENIED;

    /**
     * SEOS protocol layer built over the same secure element connection handed to the superclass;
     * only openMobileKeySession uses it to establish sessions.
     */
    private final SeosConnection connection;

    public ExternalCardSession(SecureElementConnection secureElementConnection, byte[] aid) throws IOException
    {
        // The superclass receives the applet AID, and an IOException it raises propagates out of
        // this constructor.
        super(secureElementConnection, aid);
        this.connection = new SeosConnection(secureElementConnection);
    }

    private void logException(String methodName, Exception e)
    {
        // Passing the exception as the last argument also logs its stack trace, after the class
        // simple name and message.
        LOGGER.warn(methodName + " failed with " + e.getClass().getSimpleName() +  ": " + e.getMessage(), e);
    }

    private Oid oidFromIdentifier(MobileKeyIdentifier identifier)
    {
        // The identifier's value is read as hex text and turned into the OID bytes; for example
        // "0102" becomes the two bytes 0x01 0x02.
        return new Oid(HexUtils.toBytes(identifier.value()));
    }

    /*
        SeosSession implementation
    */

    @Override
    public void activateContactless()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public void activateContactlessOneTime()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public void activateMobileKey(MobileKeyIdentifier mobileKeyIdentifier)
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    /**
     * Only a FAILED status counts as an error, so any other status passes silently. The status
     * word is logged as hex or "unknown" when absent, and MobileKeysErrorCode.fromStatusWord turns
     * it into the thrown error code.
     */
    public void assertResultSuccess(CommandResult r, String message) throws MobileKeysException
    {
        if(r.status() == CommandResult.Status.FAILED)
        {
            LOGGER.warn(message + " failed with " + "StatusWord: " + (r.statusWord() != null ? r.statusWord().toHexString() : "unknown"));
            throw new MobileKeysException(MobileKeysErrorCode.fromStatusWord(r.statusWord()));
        }
    }

    @Override
    public void deactivateContactless()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public void deactivateMobileKey(MobileKeyIdentifier mobileKeyIdentifier)
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public void disablePassword()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public void enablePassword(String password)
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public EndpointInfo getEndpointInfo()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public MobileKeyIdentifier getLastFailedKeySelection()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public MobileKeyUsage getLastUsedKey()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public boolean isContactlessActive()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public List<MobileKey> listChangedMobileKeys()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    @Override
    public List<MobileKey> listMobileKeys()
    {
        throw new ApiException(NOT_AVAILABLE_ERROR);
    }

    /**
     * With no authentication token, opening the key session does only the privacy selection, with
     * no authentication steps.
     */
    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier) throws MobileKeysException
    {
        return openMobileKeySession(mobileKeyIdentifier, null);
    }

    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier, AuthenticationToken authenticationToken) throws MobileKeysException
    {
        // The privacy keyset used for the extended select comes from a fresh MobilePrivacyToken
        // when the caller supplies none.
        return openMobileKeySession(mobileKeyIdentifier, authenticationToken, new MobilePrivacyToken());
    }

    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier, AuthenticationToken authenticationToken, PrivacyToken privacyToken) throws MobileKeysException
    {
        // Open a SEOS connection with Global ADF as originally selected file
        try
        {
            SessionParameters sessionParameters;
            // Both branches start at the Global ADF with privacy disabled on key 0; only a token
            // adds its authentication keyset and may turn off secure messaging.
            if(authenticationToken != null)
            {
                SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.selectGdf())
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .setAuthenticationKeyset(authenticationToken.getAuthenticationKeyset());

                // Secure messaging stays on unless the token explicitly opts out.
                if (!authenticationToken.useSecureMessaging())
                {
                    builder.disableSecureMessaging();
                }

                sessionParameters = builder.build();
            }
            else
            {
                sessionParameters = new SessionParameters.Builder()
                        .setSelection(Select.selectGdf())
                        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                        .build();
            }

            // A SeosException thrown here is caught below and reported as SECURE_ELEMENT_ERROR.
            final Session session = connection.establishSession(sessionParameters);

            // Establish privacy
            final CommandResult commandResult = session.execute(
                    SelectionCommands.extendedSelectAdfWithPrivacy(privacyToken.getPrivacyKeyset(), oidFromIdentifier(mobileKeyIdentifier))
            );
            // Stops before any authentication if the key's ADF can't be selected; this result's
            // response data is reused below as the SelectionResult.
            assertResultSuccess(commandResult, "extendedSelectAdfWithPrivacy");

            if(authenticationToken != null)
            {
                final AuthenticationKeyset authenticationKeyset = authenticationToken.getAuthenticationKeyset();
                // The challenge must be fetched first because its response bytes feed the mutual
                // authentication command.
                final CommandResult generalAuthenticateGetChallengeResult = session.execute(SelectionCommands.generalAuthenticateGetChallenge(authenticationKeyset));
                assertResultSuccess(generalAuthenticateGetChallengeResult, "generalAuthenticateGetChallenge");

                // Mutual authentication needs both the challenge bytes and the selection result of
                // the extended select, so the order select, challenge, authenticate can't change.
                final CommandResult generalAuthenticateMutualAuthenticationResult = session.execute(
                        SelectionCommands.generalAuthenticateMutualAuthentication(
                                authenticationKeyset,
                                (byte[]) generalAuthenticateGetChallengeResult.responseData(),
                                (SelectionResult) commandResult.responseData(),
                                false));
                assertResultSuccess(generalAuthenticateMutualAuthenticationResult, "generalAuthenticateMutualAuthentication");
            }

            // The established session is handed to a SeosKeySession with null as its second
            // argument.
            return new SeosKeySession(session, null)
            {
                @Override
                public void close()
                {
                    markClosedNoDeselect(); // close without deselecting
                }
            };
        }
        catch (MobileKeysException e)
        {
            // Rethrown untouched so error codes derived from status words are not rewrapped as
            // UNKNOWN_ERROR by the generic catch below.
            throw e;
        }
        catch (SeosException e)
        {
            logException("activateMobileKey", e);
            // SEOS protocol failures map to SECURE_ELEMENT_ERROR, keeping the cause.
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e);
        }
        catch (Exception e)
        {
            logException("activateMobileKey", e);
            // Anything else maps to UNKNOWN_ERROR, keeping the cause.
            throw new MobileKeysException(MobileKeysErrorCode.UNKNOWN_ERROR, e);
        }
    }
}
