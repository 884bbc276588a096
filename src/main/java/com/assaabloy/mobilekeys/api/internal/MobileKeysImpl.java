/*
 * Implements the public mobile keys API on top of a secure element applet, using a task runner for
 * network work and an event manager for statistics. Direct reads, such as endpoint info, the key
 * list, the password check and session opening, go through SecureElementMethodTemplate. That
 * template refuses with API_IS_BUSY while a task runs and turns every exception into a
 * MobileKeysException. Startup, setup and update build tasks and run them as blocking jobs on the
 * AsyncTaskRunner. For startup and update they run in order: migrate (only when flagged), then
 * properties or endpoint update, then readback. The device helper and the persistence queue carry
 * state between calls: the last invitation code, the access token, the migration flag and any
 * pending setup items.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.AsyncTaskRunner;
import com.assaabloy.mobilekeys.api.internal.async.CombinedTask;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelper;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelperFactory;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmHttpClient;
import com.assaabloy.mobilekeys.api.internal.http.SetupCommandQueueItem;
import com.assaabloy.mobilekeys.api.internal.readback.ReadbackTask;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;
import com.assaabloy.mobilekeys.api.internal.statistics.PersonalizationFailEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent;
import com.assaabloy.mobilekeys.api.internal.tsm.InformationHolders;
import com.assaabloy.mobilekeys.api.internal.tsm.MigrateTask;
import com.assaabloy.mobilekeys.api.internal.tsm.SetupEndpointTask;
import com.assaabloy.mobilekeys.api.internal.tsm.UpdateEndpointTask;
import com.assaabloy.mobilekeys.api.internal.tsm.UpdatePropertiesTask;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.Environment;
import com.assaabloy.mobilekeys.api.session.Password;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as the EventManagerFactory, handing out the same event manager it was built with.
 */
class MobileKeysImpl implements MobileKeys, EventManagerFactory {

    static final Logger LOGGER = LoggerFactory.getLogger(MobileKeysImpl.class);

    final SecureElementApplet secureElementApplet;
    private final AsyncTaskRunner asyncTaskRunner;
    private final ApiConfiguration apiConfiguration;
    /**
     * Pending setup command items. An empty queue is part of what isEndpointSetupComplete counts
     * as finished. The queue is cleared when migration starts, or when an unfinished setup gets a
     * different invitation code.
     */
    private Queue<SetupCommandQueueItem> seosTsmPersistenceQueue;
    private final EventManager eventManager;
    /**
     * Holds the last invitation code, the endpoint access token, the migration flag and the HCE
     * setting, so these carry over between API calls.
     */
    private DeviceHelper deviceHelper;

    MobileKeysImpl(SecureElementApplet secureElementApplet,
                   AsyncTaskRunner asyncTaskRunner,
                   ApiConfiguration apiConfiguration,
                   Queue<SetupCommandQueueItem> seosTsmPersistenceQueue,
                   EventManager eventManager) {
        this.secureElementApplet = secureElementApplet;
        this.asyncTaskRunner = asyncTaskRunner;
        this.apiConfiguration = apiConfiguration;
        this.seosTsmPersistenceQueue = seosTsmPersistenceQueue;
        this.eventManager = eventManager;
        // The applet and task runner must be assigned before this call, because it opens a session
        // through the template, which checks the runner. Every failure is caught and logged
        // inside, so a broken applet does not stop construction.
        sendStartupEvent(eventManager);
        deviceHelper = DeviceHelperFactory.getDeviceHelper();
        deviceHelper.setUsesHce(apiConfiguration.useHce());
    }

    /**
     * A null event manager is tolerated, so failure reporting is simply skipped when statistics
     * are off.
     */
    private void endPersonalizeFailedEvent(String invitationCode, MobileKeysErrorCode errorCode) {
        if (eventManager != null) {
            eventManager.sendEvent(new PersonalizationFailEvent(invitationCode, errorCode));
        }
    }

    /**
     * Maps any exception to a MobileKeysException. An ApiException gives up its error code, cause
     * and status rather than being wrapped itself. A MobileKeysException passes through unchanged,
     * so mapping an already mapped exception returns the same object. Only unrecognized types are
     * logged, and they become UNKNOWN_ERROR.
     */
    final MobileKeysException handleException(Exception e) {
        MobileKeysException mobileKeysException;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            mobileKeysException = new MobileKeysException(apiException.getErrorCode(),
                    apiException.getCause(), apiException.getErrorStatus());
        } else if (e instanceof SecureElementException) {
            mobileKeysException = new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR,
                    e);
        } else if (e instanceof MobileKeysException) {
            mobileKeysException = (MobileKeysException) e;
        } else {
            LOGGER.warn(e.getClass().getName() + " was thrown with message: " + e.getMessage(), e);
            mobileKeysException = new MobileKeysException(MobileKeysErrorCode.UNKNOWN_ERROR, e);
        }
        return mobileKeysException;
    }

    /**
     * Treats null and "" alike, so a missing endpoint field and a blank one fail the same check.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Blocking is the default; only scheduleReadback uses the non-blocking form.
     */
    private void launchAsyncTask(ApiTask task) throws MobileKeysException {
        launchAsyncTask(task, true);
    }

    /**
     * Anything the runner throws, including a refusal to start, is converted through
     * handleException. Callers therefore only ever see MobileKeysException.
     */
    private void launchAsyncTask(ApiTask task, boolean blocking) throws MobileKeysException {
        try {
            if (blocking) {
                asyncTaskRunner.executeBlockingTask(task);
            } else {
                asyncTaskRunner.executeNonBlockingTask(task);
            }
        } catch (Exception e) {
            throw handleException(e);
        }
    }

    /**
     * Reports only for a personalized endpoint, with its id, the environment name taken from the
     * username, and the current key count. An unpersonalized endpoint sends nothing. Every
     * exception is logged rather than thrown, and the session is closed in every case.
     */
    private void sendStartupEvent(EventManager eventManager) {
        SeosSession seosSession = null;
        try {
            seosSession = openSeosSession();
            EndpointInfo endpointInfo = seosSession.getEndpointInfo();

            if (endpointInfo.isPersonalized()) {
                Environment env = Environment.fromUsername(endpointInfo.getUsername());
                int keyCount = seosSession.listMobileKeys().size();
                eventManager.startup(endpointInfo.getEndpointId(), env.name(), keyCount);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to send startup event", e);
        } finally {
            if (seosSession != null) {
                seosSession.close();
            }
        }
    }

    /**
     * Starts timers for both the success and the failure event, so whichever outcome is reported
     * later can be measured from here.
     */
    private void startPersonalizeEvent() {
        if (eventManager != null) {
            eventManager.initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION);
            eventManager.initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION_FAILED);
        }
    }

    /**
     * Rejects only a confirmed mismatch. If the session cannot be read, or the endpoint is not
     * personalized, validApplet stays true and setup continues. For example, if the applet's
     * username maps to one environment and the code maps to another, a failure event is sent and
     * INVALID_INVITATION_CODE is thrown. The session is opened on the applet directly, not through
     * the template, so no busy check happens here.
     */
    private void validateAppletAndCodeEnvironmentMatch(Environment env)
            throws MobileKeysException {
        boolean validApplet = true;
        SeosSession seosSession = null;

        try {
            seosSession = secureElementApplet.openSeosSession(null);
            EndpointInfo endpointInfo = seosSession.getEndpointInfo();
            if (endpointInfo.isPersonalized()) {
                Environment appletEnv = Environment.fromUsername(endpointInfo.getUsername());
                validApplet = appletEnv.equals(env);
            }
        } catch (Exception e) {
            LOGGER.info("Failed to validate endpoint environment", e);
        } finally {
            if (seosSession != null) {
                seosSession.close();
            }
        }

        if (!validApplet) {
            // endpointSetup stores the code before calling this, so the event normally carries the
            // current code. "N/A" covers the case where none was stored.
            final String invitationCode = deviceHelper.getLastInvitationCode();
            if (invitationCode != null) {
                endPersonalizeFailedEvent(invitationCode,
                        MobileKeysErrorCode.INVALID_INVITATION_CODE);
            } else {
                endPersonalizeFailedEvent("N/A", MobileKeysErrorCode.INVALID_INVITATION_CODE);
            }
            throw new MobileKeysException(MobileKeysErrorCode.INVALID_INVITATION_CODE);
        }
    }

    /**
     * Only a check at call time; it does not reserve the runner for the caller.
     */
    final void verifyNoAsyncTaskRunning() throws MobileKeysException {
        if (asyncTaskRunner.isTaskRunning()) {
            throw new MobileKeysException(MobileKeysErrorCode.API_IS_BUSY);
        }
    }

    /**
     * For an unpersonalized endpoint the callback completes at once, on the caller's thread, and
     * no task runs. A wrong password or a busy runner throws from readEndpointInfo before anything
     * is queued.
     */
    @Override
    public void applicationStartup(final MobileKeysCallback callback, String password,
                                   ApplicationProperty... applicationProperties)
            throws MobileKeysException {

        EndpointInfo endpointInfo = readEndpointInfo(Password.globalPassword(password));
        if (!endpointInfo.isPersonalized()) {
            callback.handleMobileKeysTransactionCompleted();
        } else {
            List<ApiTask> tasks = new ArrayList<ApiTask>();

            InformationHolders infoHolders = new InformationHolders(endpointInfo, deviceHelper,
                    apiConfiguration, secureElementApplet);

            // A missing access token forces migration even if the flag was never set.
            if (deviceHelper.getEndpointAccessToken() == null) {
                deviceHelper.setMigrationNeeded(true);
            }

            // Migration makes a new access token and drops all queued setup items before the
            // migrate task is added, so it runs first in the combined task.
            if (deviceHelper.migrationNeeded()) {
                deviceHelper.generateEndpointAccessToken();
                seosTsmPersistenceQueue.clear();
                tasks.add(new MigrateTask(new SeosTsmHttpClient(), callback, infoHolders,
                        applicationProperties));
            }

            tasks.add(new UpdatePropertiesTask(new SeosTsmHttpClient(), callback, infoHolders,
                    applicationProperties));

            tasks.add(new ReadbackTask(secureElementApplet, callback));

            // Blocking launch; if the runner refuses, the exception is thrown to the caller
            // instead of reaching the callback.
            launchAsyncTask(new CombinedTask(tasks));
        }
    }

    /**
     * Declares no checked exception, so every failure below, including the busy and format checks,
     * ends in the outer catch and reaches callback.handleMobileKeysTransactionFailed.
     */
    @Override
    public void endpointSetup(final MobileKeysCallback callback, final String invitationCode,
                              ApplicationProperty... applicationProperties) {
        try {
            startPersonalizeEvent();

            // A malformed code is reported as a failure event before anything on the device
            // changes.
            if (!InvitationCode.validateCodeFormat(invitationCode)) {
                final MobileKeysErrorCode errorCode = MobileKeysErrorCode.INVALID_INVITATION_CODE;
                endPersonalizeFailedEvent(invitationCode, errorCode);
                throw new MobileKeysException(errorCode);
            } else {
                // When setup is unfinished and the code differs from the last one used, earlier
                // partial state is discarded: an emulated applet is uninstalled and the queue is
                // cleared. Retrying with the same code keeps the queue. A busy or failing
                // isEndpointSetupComplete throws here and reaches the callback.
                if (!isEndpointSetupComplete() &&
                        !invitationCode.equals(deviceHelper.getLastInvitationCode())) {
                    if (secureElementApplet.getSecureElementType() == SecureElementType.EMULATED) {
                        secureElementApplet.uninstall(null);
                    }
                    seosTsmPersistenceQueue.clear();
                }
                // Stored before the environment checks, so later failure events can report this
                // code.
                deviceHelper.setLastInvitationCode(invitationCode);
            }

            Environment env;
            try {
                // An IllegalArgumentException while parsing the environment counts as a bad
                // invitation code and sends a failure event. Any other exception is mapped without
                // one.
                String envCode = InvitationCode.environmentFromCode(invitationCode);
                env = Environment.fromEnvironmentCode(envCode);
            } catch (IllegalArgumentException e) {
                final MobileKeysErrorCode errorCode = MobileKeysErrorCode.INVALID_INVITATION_CODE;
                endPersonalizeFailedEvent(invitationCode, errorCode);
                throw new MobileKeysException(errorCode);
            } catch (Exception e) {
                throw handleException(e);
            }

            validateAppletAndCodeEnvironmentMatch(env);

            try {
                LOGGER.debug("Processing Endpoint Setup");

                // Endpoint info is read with no password at this point, after any uninstall above.
                // The setup task takes the persistence queue itself, so items it adds or removes
                // are what isEndpointSetupComplete later sees.
                launchAsyncTask(new SetupEndpointTask(seosTsmPersistenceQueue,
                        new SeosTsmHttpClient(), invitationCode, callback,
                        new InformationHolders(readEndpointInfo(null),
                                deviceHelper, apiConfiguration, secureElementApplet),
                        eventManager, applicationProperties));
            } catch (Exception e) {
                // The failure event carries the mapped error code, for example API_IS_BUSY when
                // the runner refuses the task.
                final MobileKeysException mobileKeysException = handleException(e);
                endPersonalizeFailedEvent(invitationCode, mobileKeysException.getErrorCode());
                throw mobileKeysException;
            }
        } catch (MobileKeysException e) {
            // endpointSetup declares no checked exception: a failure reaches the callback, as a
            // failed startup does.
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    /**
     * Unlike endpointSetup, failures before launch are thrown to the caller rather than passed to
     * the callback.
     */
    @Override
    public void endpointUpdate(final MobileKeysCallback callback, String apiPassword)
            throws MobileKeysException {
        LOGGER.debug("Processing Endpoint Update");

        EndpointInfo endpointInfo = readEndpointInfo(Password.globalPassword(apiPassword));

        if (!endpointInfo.isPersonalized()) {
            throw new MobileKeysException(MobileKeysErrorCode.ENDPOINT_NOT_PERSONALIZED);
        }

        // Both the endpoint id and the direct download URL must be non-empty; a personalized
        // endpoint lacking either gives INTERNAL_ERROR.
        if (isEmpty(endpointInfo.getEndpointId())
                || isEmpty(endpointInfo.getDirectDownloadURL())) {
            throw new MobileKeysException(MobileKeysErrorCode.INTERNAL_ERROR);
        }

        List<ApiTask> tasks = new ArrayList<ApiTask>();

        // Migration only runs when the flag is already set; a missing token does not set it here,
        // unlike in applicationStartup. This migrate task gets no application properties.
        if (deviceHelper.migrationNeeded()) {
            deviceHelper.generateEndpointAccessToken();
            seosTsmPersistenceQueue.clear();
            InformationHolders infoHolders = new InformationHolders(endpointInfo, deviceHelper,
                    apiConfiguration, secureElementApplet);
            tasks.add(new MigrateTask(new SeosTsmHttpClient(), callback, infoHolders));
        }

        tasks.add(new UpdateEndpointTask(new SeosTsmHttpClient(), endpointInfo, secureElementApplet,
                callback, deviceHelper, eventManager));

        tasks.add(new ReadbackTask(secureElementApplet, callback));

        launchAsyncTask(new CombinedTask(tasks));
    }

    @Override
    public EventManager eventManager() {
        return this.eventManager;
    }

    /**
     * The session is closed even when reading fails, so the returned info must not depend on the
     * open session.
     */
    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        SeosSession seosSession = null;
        try {
            seosSession = openSeosSession();
            return seosSession.getEndpointInfo();
        } finally {
            if (seosSession != null) {
                seosSession.close();
            }
        }
    }

    /**
     * Every error other than API_IS_BUSY is read as "no password required". For example, a
     * SECURE_ELEMENT_ERROR returns false, while a running task rethrows.
     */
    @Override
    public boolean isApiPasswordRequired() throws MobileKeysException {
        boolean passwordRequired;
        try {
            LOGGER.debug("Checking if a password is required");

            passwordRequired = new SecureElementMethodTemplate<Boolean>() {
                @Override
                protected Boolean getSecureElementData() {
                    return secureElementApplet.isApiPasswordRequired();
                }
            }.execute();
        } catch (MobileKeysException e) {
            if (e.getErrorCode() != MobileKeysErrorCode.API_IS_BUSY) {
                passwordRequired = false;
            } else {
                throw e;
            }
        }
        return passwordRequired;
    }

    /**
     * True as soon as a password is required, because the endpoint info is then not read with a
     * null password. Otherwise the endpoint must be personalized and the queue empty. A
     * personalized endpoint with queued items still reports false.
     */
    @Override
    public boolean isEndpointSetupComplete() throws MobileKeysException {
        LOGGER.debug("Checking if Endpoint Setup is complete");

        return isApiPasswordRequired()
                || (readEndpointInfo(null).isPersonalized()
                && seosTsmPersistenceQueue.isEmpty());
    }

    /**
     * The session is closed before returning, so the list is read out beforehand.
     */
    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        SeosSession seosSession = null;
        try {
            seosSession = openSeosSession();
            return seosSession.listMobileKeys();
        } finally {
            if (seosSession != null) {
                seosSession.close();
            }
        }
    }

    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        return new SecureElementMethodTemplate<ReaderSession>() {
            @Override
            protected ReaderSession getSecureElementData() {
                // Opens the reader session on the applet's own AID. Unlike the other reads here,
                // the session is returned open.
                return secureElementApplet.openReaderSession(secureElementApplet.getAid(), true);
            }
        }.execute();
    }

    @Override
    public SeosSession openSeosSession() throws MobileKeysException {
        return openSeosSession(null);
    }

    @Override
    public SeosSession openSeosSession(final String apiPassword) throws MobileKeysException {
        return new SecureElementMethodTemplate<SeosSession>() {
            @Override
            protected SeosSession getSecureElementData() {
                // The raw password string is wrapped as a global password; the no-argument
                // overload passes null.
                return secureElementApplet.openSeosSession(Password.globalPassword(apiPassword));
            }
        }.execute();
    }

    /**
     * Takes a ready Password. Setup paths pass null, and startup and update pass a wrapped API
     * password. The session is closed before the template returns.
     */
    EndpointInfo readEndpointInfo(final Password apiPassword) throws MobileKeysException {
        return new SecureElementMethodTemplate<EndpointInfo>() {
            @Override
            protected EndpointInfo getSecureElementData() throws MobileKeysException {
                SeosSession seosSession = null;
                try {
                    seosSession = secureElementApplet.openSeosSession(apiPassword);
                    return seosSession.getEndpointInfo();
                } finally {
                    if (seosSession != null) {
                        seosSession.close();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void scheduleReadback() throws MobileKeysException {
        // Runs without blocking, and the callback only logs. Readback failures are therefore never
        // passed on to the caller; only a refused launch throws.
        launchAsyncTask(new ReadbackTask(secureElementApplet, new MobileKeysCallback() {
                                             @Override
                                             public void handleMobileKeysTransactionCompleted() {
                                                 LOGGER.debug("Readback completed");
                                             }

                                             @Override
                                             public void handleMobileKeysTransactionFailed(
                                                     MobileKeysException e) {
                                                 LOGGER.warn("Readback failed", e);
                                             }
                                         }
        ), false);
    }

    // Runs a secure element call, refusing while an async task is running.
    class SecureElementMethodTemplate<T> {

        /**
         * Hook run before getSecureElementData with an empty default; none of the anonymous
         * subclasses here override it.
         */
        protected void callSecureElement() {}

        public T execute() throws MobileKeysException {
            // The busy check comes first, so API_IS_BUSY is thrown directly and is never mixed
            // with applet errors.
            verifyNoAsyncTaskRunning();

            try {
                // Every exception from either step, checked or not, is mapped by handleException.
                callSecureElement();
                return getSecureElementData();
            } catch (Exception e) {
                throw handleException(e);
            }
        }

        /**
         * Returns null unless overridden, so every use in this class overrides it.
         */
        protected T getSecureElementData() throws MobileKeysException {
            return null;
        }
    }
}
