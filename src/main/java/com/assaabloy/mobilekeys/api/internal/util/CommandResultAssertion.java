package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for asserting the result of a call to mobile credential library
 * functions.
 */
public final class CommandResultAssertion {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandResultAssertion.class);

    private CommandResultAssertion() {
    }

    /**
     * Checks the 'status' of the given {@link CommandResult} and if it has the value
     * 'FAILED', an {@link MobileKeysException} is thrown.
     * @param result
     *              a {@link CommandResult}
     * @param message
     *              the message printed when the {@link CommandResult} has failed
     * @throws MobileKeysException
     *              if the {@link CommandResult} has the status 'FAILED'
     */
    public static void assertSuccess(final CommandResult result, final String message) throws MobileKeysException {
        // Only FAILED throws; every other status passes silently. A null result throws
        // NullPointerException.
        if (result.status() == CommandResult.Status.FAILED) {
            // This overload writes to standard output, not to LOGGER.
            System.out.println(
                    message + " failed"
                            + " with StatusWord: " +
                            (result.statusWord() != null ? result.statusWord().toHexString() : "unknown")
            );

            // The status word may be null here and is passed to both the error-code lookup and the
            // exception unchanged.
            throw new MobileKeysException(
                    MobileKeysErrorCode.fromStatusWord(result.statusWord()),
                    null,
                    result.statusWord());
        }
    }

    /**
     * Checks the 'status' of the given {@link CommandResult} and if it has the value
     * 'FAILED', an {@link MobileKeysException} is thrown.
     * @param result
     *              a {@link CommandResult}
     * @param message
     *              the message logged when the {@link CommandResult} has failed
     * @param callerClass
     *              the class calling this method
     * @throws MobileKeysException
     *              if the {@link CommandResult} has the status 'FAILED'
     */
    public static void assertSuccess(
            final CommandResult result,
            final String message,
            final Class callerClass
    ) throws MobileKeysException {
        // Same check as the two-argument overload, but the message goes to LOGGER at warn level,
        // prefixed with the caller's simple class name.
        if (result.status() == CommandResult.Status.FAILED) {
            LOGGER.warn(
                    callerClass.getSimpleName() + ": " +
                            message + " failed"
                            + " with StatusWord: " +
                            (result.statusWord() != null ? result.statusWord().toHexString() : "unknown")
            );

            // The exception carries no message; the text above appears only in the log.
            throw new MobileKeysException(
                    MobileKeysErrorCode.fromStatusWord(result.statusWord()),
                    null,
                    result.statusWord());
        }
    }
}
