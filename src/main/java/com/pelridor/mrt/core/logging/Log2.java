package com.pelridor.mrt.core.logging;

/**
 * Wraps the logging mechanism so that callers do not depend on the underlying logger.
 */
public class Log2 {
    public static void info(String tag, String message) {
        getLogger().info(tag, message);
    }

    public static void debug(String tag, String message) {
        getLogger().debug(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        getLogger().error(tag, message, t);
    }

    public static void warn(String tag, String message) {
        getLogger().warn(tag, message);
    }

    public static void verbose(String tag, String message) {
        getLogger().verbose(tag, message);
    }

    /**
     * Every call resolves to NoOpLogger, so all Log2 output is discarded. isLoggingEnabled returns
     * false to match.
     */
    private static Logger getLogger() {
        return NoOpLogger.getInstance();
    }

    // Gives an indication on whether the logging has been enabled within the framework or not.
    public static boolean isLoggingEnabled() {
        return false;
    }
}
