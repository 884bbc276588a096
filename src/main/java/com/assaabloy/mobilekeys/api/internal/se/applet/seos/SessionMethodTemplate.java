/*
 * Wraps each global session operation: run() logs the method name, checks that the session is open
 * and no key session is active, calls doWork, and asserts the returned command status. Any failure
 * is logged as a warning and surfaced as MobileKeysException: SeosException maps to
 * SECURE_ELEMENT_ERROR, MobileKeysException is rethrown unchanged, anything else maps to
 * UNKNOWN_ERROR.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultAssertion;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Provides common functionality (logging, exception handling) for all session methods. See {@link #run} method.
 */
abstract class SessionMethodTemplate<T> {

    final SeosGlobalSession globalSession;
    private final String methodName;

    protected SessionMethodTemplate(SeosGlobalSession globalSession, String methodName) {
        this.globalSession = globalSession;
        this.methodName = methodName;
    }

    private void logException(String methodName, Exception ex) {
        SeosGlobalSession.LOGGER.warn(methodName + " failed with " + ex.getClass().getSimpleName() + ": " + ex.getMessage(), ex);
    }

    /**
     * Implementations run one command and return its result together with the value to hand back;
     * success is asserted by run() afterwards.
     */
    public abstract WorkResult<T> doWork() throws MobileKeysException;

    public T run() throws MobileKeysException {
        SeosGlobalSession.LOGGER.debug(methodName);
        globalSession.verifySessionIsOpen();
        globalSession.verifyMobileKeySessionInactive();

        try {
            WorkResult<T> workResult = doWork();
            // Runs even when doWork already asserted, so a failed status returned without its own
            // check still becomes an exception.
            CommandResultAssertion.assertSuccess(workResult.getCommandResult(), methodName, SeosGlobalSession.class);
            return workResult.getResult();
        } catch (SeosException ex) {
            logException(methodName, ex);
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, ex);
        } catch (MobileKeysException ex) {
            logException(methodName, ex);
            throw ex;
        } catch (Exception ex) {
            logException(methodName, ex);
            throw new MobileKeysException(MobileKeysErrorCode.UNKNOWN_ERROR, ex);
        }
    }

}
