package com.pelridor.mrt.core.logging;

/**
 * Generic interface to define logging methods.
 */
/* package */
interface Logger {
    /**
     * Package-private interface; callers outside the package go through Log2.
     */
    void info(String tag, String message);

    void error(String tag, String message, Throwable t);

    void debug(String tag, String message);

    void warn(String tag, String message);

    void verbose(String tag, String message);
}
