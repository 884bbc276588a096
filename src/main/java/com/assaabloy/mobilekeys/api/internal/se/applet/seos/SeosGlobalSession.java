/*
 * Exposes global operations on a Seos applet session: switching contactless key selection on or
 * off, enabling or disabling single keys, setting or clearing the PIN, reading endpoint and
 * last-use data, listing keys, and opening a per-key session. Most public operations are anonymous
 * SessionMethodTemplate subclasses whose doWork runs one Seos command on the shared Session and
 * returns a WorkResult, which run() checks for success. The cachedContactlessEnabled field is
 * shared state: it is seeded from the initial selection, updated after successful state changes,
 * and read by isContactlessActive before that method queries the card. Opening a key session
 * re-selects the shared Session onto that key's OID, so global operations are refused while that
 * key session stays open.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.CardTechnology;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.MobileKeyUsage;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultAssertion;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.MobileKeySession;
import com.assaabloy.mobilekeys.api.session.MobilePrivacyToken;
import com.assaabloy.mobilekeys.api.session.PrivacyToken;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.LastAccessedDisabledAdf;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.PinAuthenticationKeysetObject;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosGlobalSession extends SeosSessionBase implements SeosSession {

    /**
     * Package-visible so SessionMethodTemplate logs its debug and warning lines under this class's
     * logger.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(SeosGlobalSession.class);

    /**
     * Holds the most recently opened key session, or null before any is opened; it is kept after
     * it closes, so checks must also ask isSessionOpen.
     */
    private SeosKeySession mobileKeySession;

    /**
     * Passed unchanged to every SeosKeySession this global session opens.
     */
    private final AuthenticationToken sessionPinToken;
    /**
     * Only used by getEndpointInfo, which hands it to EndpointInfo.
     */
    final String mobileKeysApiVersion;

    /**
     * True or false mirrors the last known global selection state; null makes isContactlessActive
     * query the card instead of answering from the cache, as after a one-time activation.
     */
    Boolean cachedContactlessEnabled; // stays null if the OID state cannot be read from the selection result

    public SeosGlobalSession(SeosApplet seosApplet, Session session, AuthenticationToken sessionPinToken, String mobileKeysApiVersion) {
        super(seosApplet, session);
        this.sessionPinToken = sessionPinToken;
        this.mobileKeysApiVersion = mobileKeysApiVersion;

        // Seeds the cache from the selection that opened the session, so isContactlessActive can
        // answer without a card command when the state is ENABLED or DISABLED.
        this.cacheContactlessEnabledFromSelectionResult(session().selectionResult());
    }

    /**
     * Maps the selected ADF's OID state to the cache: ENABLED gives true, DISABLED false, any
     * other state null. A null selection result or a missing selected ADF leaves the previous
     * cached value unchanged rather than clearing it.
     */
    final void cacheContactlessEnabledFromSelectionResult(SelectionResult selectionResult) {
        if (selectionResult != null && selectionResult.selectedAdf() != null) {
            switch (selectionResult.selectedAdf().oidState()) {
                case ENABLED:
                    this.cachedContactlessEnabled = true;
                    break;
                case DISABLED:
                    this.cachedContactlessEnabled = false;
                    break;
                default:
                    this.cachedContactlessEnabled = null; // undefined state
            }
        }
    }

    /**
     * Builds one MobileKey per map entry in the map's iteration order; an empty map yields an
     * empty list.
     */
    final List<MobileKey> createMobileKeys(Map<Oid, Metadata> oidMetadataMap) {
        List<MobileKey> mobileKeys = new LinkedList<>();
        for (Map.Entry<Oid, Metadata> e : oidMetadataMap.entrySet()) {
            mobileKeys.add(new MobileKey(e.getKey(), e.getValue()));
        }
        return mobileKeys;
    }

    /**
     * Converts the identifier's hex string value into the OID bytes used to address that key's
     * ADF.
     */
    final Oid oidFromIdentifier(MobileKeyIdentifier mobileKeyIdentifier) {
        return new Oid(HexUtils.toBytes(mobileKeyIdentifier.value()));
    }

    /**
     * Throws API_KEY_SESSION_ACTIVE while a key session is open, because that session has
     * re-selected the shared Session onto a key OID; a closed or never-opened key session passes.
     */
    final void verifyMobileKeySessionInactive() throws MobileKeysException {
        if (mobileKeySession != null && mobileKeySession.isSessionOpen()) {
            throw new MobileKeysException(MobileKeysErrorCode.API_KEY_SESSION_ACTIVE);
        }
    }

    @Override
    public void activateContactless() throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "activateContactless") {

            public WorkResult<Void> doWork() {
                Command<Void> setState = Commands.globalEnableDisableAdfSelection(Oid.State.ENABLED);
                CommandResult cr = session().execute(setState);

                // The cache becomes true only on SUCCESS; any other status leaves it untouched and
                // is turned into an exception by run().
                if (cr.status() == CommandResult.Status.SUCCESS)
                    cachedContactlessEnabled = true;

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void activateContactlessOneTime() throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "activateContactlessOneTime") {
            public WorkResult<Void> doWork() {
                // ENABLED_ONE_USE is neither plain enabled nor disabled.
                Command<Void> setState = Commands.globalEnableDisableAdfSelection(Oid.State.ENABLED_ONE_USE);
                CommandResult cr = session().execute(setState);

                // On success the cache is cleared rather than set, so the next isContactlessActive
                // call selects the GDF and reads the state from the card.
                if (cr.status() == CommandResult.Status.SUCCESS)
                    cachedContactlessEnabled = null;

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void activateMobileKey(MobileKeyIdentifier mobileKeyIdentifier) throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "activateMobileKey") {

            public WorkResult<Void> doWork() {
                // Enables only this key's ADF; the cache is not touched because it tracks the
                // global selection state alone.
                Command<Void> enableDisableAdf = Commands.enableDisableAdf(oidFromIdentifier(mobileKeyIdentifier), true);
                CommandResult cr = session().execute(enableDisableAdf);

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void close() {
        if (this.mobileKeySession != null && this.mobileKeySession.isSessionOpen()) {
            this.mobileKeySession.markClosedNoDeselect(); // closes child session only, as to not deselect the OID selection
        }
        // Reached in every case, whether or not a key session was ever opened.
        super.close();
    }

    @Override
    public void deactivateContactless() throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "deactivateContactless") {
            public WorkResult<Void> doWork() {
                Command<Void> setState = Commands.globalEnableDisableAdfSelection(Oid.State.DISABLED);
                CommandResult cr = session().execute(setState);

                // Mirror of activateContactless: only a successful disable caches false.
                if (cr.status() == CommandResult.Status.SUCCESS)
                    cachedContactlessEnabled = false;

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void deactivateMobileKey(MobileKeyIdentifier mobileKeyIdentifier) throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "deactivateMobileKey") {
            public WorkResult<Void> doWork() {
                // Same command as activateMobileKey with the flag false, disabling this key's ADF.
                Command<Void> enableDisableAdf = Commands.enableDisableAdf(oidFromIdentifier(mobileKeyIdentifier), false);
                CommandResult cr = session().execute(enableDisableAdf);

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void disablePassword() throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "disablePassword") {
            public WorkResult<Void> doWork() {
                // reset to the default PIN and make it optional
                AuthenticationKeysetFlags authFlags = new AuthenticationKeysetFlags.Builder().withContact(true)
                        .withContactless(false).withOptionalSecureMessaging().withOptional(true).build();

                // Writes the same KEY_1 PIN keyset object that enablePassword writes, so it
                // overwrites any PIN set there; contact is on, contactless off, and secure
                // messaging optional.
                Command<Void> putSeosObject = Commands.putSeosObject(
                        new PinAuthenticationKeysetObject(KeyNumber.KEY_1, authFlags, "0000".toCharArray()));

                CommandResult cr = session().execute(putSeosObject);

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public void enablePassword(final String newPassword) throws MobileKeysException {
        new SessionMethodTemplate<Void>(this, "enablePassword") {
            public WorkResult<Void> doWork() {

                AuthenticationKeysetFlags authFlags = new AuthenticationKeysetFlags.Builder()
                        .withContact(true) // set contact TRUE
                        .withContactless(false) // set contactless FALSE
                        .withOptionalSecureMessaging() // set SM as optional
                        .withOptional(false) // set passwd as mandatory.
                        .build();

                // Mandatory PIN on KEY_1 with the caller's value; a null newPassword throws inside
                // doWork, which run() reports as UNKNOWN_ERROR.
                Command<Void> putSeosObject = Commands
                        .putSeosObject(new PinAuthenticationKeysetObject(KeyNumber.KEY_1, authFlags, newPassword.toCharArray()));

                CommandResult cr = session().execute(putSeosObject);

                return new WorkResult<>(cr, null);
            }
        }.run();
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        return new SessionMethodTemplate<EndpointInfo>(this, "getEndpointInfo") {
            @Override
            public WorkResult<EndpointInfo> doWork() throws MobileKeysException {
                Command<EndpointParameters> getEndpointParameters = Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS);
                CommandResult<EndpointParameters> cr = session().execute(getEndpointParameters);

                // Asserted here as well as in run() so a failed status throws before the response
                // data is inspected.
                CommandResultAssertion.assertSuccess(cr, "getEndpointInfo", SeosGlobalSession.class);

                // without response data the endpoint parameters could not be read
                if (!cr.hasResponseData()) {
                    throw new MobileKeysException(MobileKeysErrorCode.ENDPOINT_PERMISSION_DENIED);
                }

                // Combines the read parameters, the session's current selection result and the API
                // version given to the constructor.
                EndpointInfo result = new EndpointInfo(cr.responseData(), session().selectionResult(), mobileKeysApiVersion);

                return new WorkResult<>(cr, result);
            }
        }.run();
    }

    @Override
    public MobileKeyIdentifier getLastFailedKeySelection() throws MobileKeysException {

        return new SessionMethodTemplate<MobileKeyIdentifier>(this, "getLastFailedKeySelection") {
            @Override
            public WorkResult<MobileKeyIdentifier> doWork() throws MobileKeysException {
                Command<LastAccessedDisabledAdf> command = Commands.getSeosObject(SeosObjects.LAST_ACCESSED_DISABLED_ADF);
                CommandResult<LastAccessedDisabledAdf> cr = session().execute(command);

                // A failed status throws here, before responseData is dereferenced below.
                CommandResultAssertion.assertSuccess(cr, "getLastFailedKeySelection", SeosGlobalSession.class);

                Oid lastAccessedDisabledOid = cr.responseData().lastAccessedDisabledOid();
                // A null OID yields an identifier with a null value instead of an exception; the
                // identifier is tagged SEOS explicitly.
                MobileKeyIdentifier resp = new MobileKeyIdentifier(
                        lastAccessedDisabledOid != null ? lastAccessedDisabledOid.dataAsHex() : null, CardTechnology.SEOS);

                return new WorkResult<>(cr, resp);
            }
        }.run();
    }

    @Override
    public MobileKeyUsage getLastUsedKey() throws MobileKeysException {
        return new SessionMethodTemplate<MobileKeyUsage>(this, "getLastUsedKey") {
            @Override
            public WorkResult<MobileKeyUsage> doWork() throws MobileKeysException {
                Command<AuthenticationInfo> cmdLastAuthInfo = Commands.getSeosObject(SeosObjects.LAST_AUTHENTICATION_INFO);
                CommandResult<AuthenticationInfo> cr = session().execute(cmdLastAuthInfo);

                CommandResultAssertion.assertSuccess(cr, "getLastUsedKey", SeosGlobalSession.class);

                Oid lastAuthenticatedOid = cr.responseData().lastAuthenticatedOid();
                // Unlike getLastFailedKeySelection, this identifier is built without a
                // CardTechnology argument.
                MobileKeyIdentifier identifier = new MobileKeyIdentifier(
                        lastAuthenticatedOid != null ? lastAuthenticatedOid.dataAsHex() : null);
                // Pairs the last authenticated key with the authentication counter read from the
                // same object.
                MobileKeyUsage response = new MobileKeyUsage(identifier, cr.responseData().authenticationCounter());

                return new WorkResult<>(cr, response);
            }
        }.run();
    }

    @Override
    public boolean isContactlessActive() throws MobileKeysException {
        // A known cached value is returned directly, with no card command and without run()'s
        // open-session and key-session checks; only a null cache goes through the template.
        return this.cachedContactlessEnabled != null ? this.cachedContactlessEnabled : new SessionMethodTemplate<Boolean>(this,
                "isContactlessActive") {
            @Override
            public WorkResult<Boolean> doWork() {
                WorkResult<Boolean> result;
                // A SeosException from the GDF selection is caught inside doWork and replaced by a
                // NO_ERROR result with false, so run()'s assertion passes and the caller sees
                // inactive instead of an error.
                try {
                    // select GDF
                    Command<SelectionResult> select = SelectionCommands.selectGdfWithPrivacy(new DisabledPrivacyKeyset(KeyNumber.KEY_0));
                    // If the selected state is neither ENABLED nor DISABLED the cache stays null,
                    // so the next call selects the GDF again.
                    CommandResult<SelectionResult> cr = session().execute(select);

                    // cache OID
                    cacheContactlessEnabledFromSelectionResult(cr.responseData());

                    // isActive
                    result = new WorkResult<>(cr, cr.hasResponseData() && cr.responseData().selectedAdf().active());
                } catch (SeosException ex) {
                    // if selecting the GDF fails, report inactive with "NO_ERROR"
                    result = new WorkResult<>(new CommandResult<Boolean>(StatusWord.NO_ERROR), false);
                }
                return result;
            }
        }.run();
    }

    @Override
    public List<MobileKey> listChangedMobileKeys() throws MobileKeysException {
        return new SessionMethodTemplate<List<MobileKey>>(this, "listChangedMobileKeys") {
            @Override
            public WorkResult<List<MobileKey>> doWork() throws MobileKeysException {
                // Differs from listMobileKeys only in the second listAdf flag, which is true here.
                Command<Map<Oid, Metadata>> command = Commands.listAdf(true, true);
                CommandResult<Map<Oid, Metadata>> cr = session().execute(command);

                CommandResultAssertion.assertSuccess(cr, "listChangedMobileKeys", SeosGlobalSession.class);

                // A failed status has already thrown, so responseData is read only from a
                // successful listing.
                List<MobileKey> mobileKeys = createMobileKeys(cr.responseData());

                return new WorkResult<>(cr, mobileKeys);
            }
        }.run();
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        return new SessionMethodTemplate<List<MobileKey>>(this, "listMobileKeys") {
            @Override
            public WorkResult<List<MobileKey>> doWork() throws MobileKeysException {
                // Same flow as listChangedMobileKeys, with the second listAdf flag false.
                Command<Map<Oid, Metadata>> command = Commands.listAdf(true, false);
                CommandResult<Map<Oid, Metadata>> cr = session().execute(command);

                CommandResultAssertion.assertSuccess(cr, "listMobileKeys", SeosGlobalSession.class);

                List<MobileKey> mobileKeys = createMobileKeys(cr.responseData());

                return new WorkResult<>(cr, mobileKeys);
            }
        }.run();
    }

    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier) throws MobileKeysException {
        // Delegates with no authentication token, so no authentication keyset is set and secure
        // messaging is left as the builder defaults it.
        return this.openMobileKeySession(mobileKeyIdentifier, null);
    }

    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier, AuthenticationToken authToken)
            throws MobileKeysException {
        // Supplies a default MobilePrivacyToken, whose privacy keyset is used for the key
        // selection.
        return this.openMobileKeySession(mobileKeyIdentifier, authToken, new MobilePrivacyToken());
    }

    @Override
    public MobileKeySession openMobileKeySession(MobileKeyIdentifier mobileKeyIdentifier, AuthenticationToken authToken,
            PrivacyToken privacyToken) throws MobileKeysException {
        LOGGER.debug("openMobileKeySession: {}", mobileKeyIdentifier);

        // Same checks run() performs, done here directly because this method does not go through
        // the template; a second key session cannot be opened while one is still open.
        verifySessionIsOpen();
        verifyMobileKeySessionInactive();

        // select OID before opening the MobileKeySession
        SessionParameters.Builder sessionParamBuilder = new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(oidFromIdentifier(mobileKeyIdentifier)))
                .setPrivacyKeyset(privacyToken.getPrivacyKeyset());

        // Without a token neither an authentication keyset nor disableSecureMessaging is applied;
        // with one, secure messaging is turned off only when the token asks for that.
        if (authToken != null) {
            sessionParamBuilder.setAuthenticationKeyset(authToken.getAuthenticationKeyset());

            if (!authToken.useSecureMessaging()) {
                sessionParamBuilder.disableSecureMessaging();
            }
        }

        // Both failure types from re-selection become SECURE_ELEMENT_ERROR with the cause kept,
        // and mobileKeySession is replaced only after a successful re-select.
        try {
            this.session().reSelect(sessionParamBuilder.build()); // replace the currently selected OID with the MobileKeys OID
            // The key session wraps the same Session object, which now has the key's OID selected;
            // storing it lets verifyMobileKeySessionInactive block global operations until it
            // closes.
            this.mobileKeySession = new SeosKeySession(this.session(), sessionPinToken);
            return this.mobileKeySession;
        } catch (SeosException ex) {
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, ex);
        } catch (SessionException e) {
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e);
        }
    }
}
