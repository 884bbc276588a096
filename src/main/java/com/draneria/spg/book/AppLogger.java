package com.draneria.spg.book;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The booking screens' application log: static calls written to the app's slf4j log.
 */
public final class AppLogger {

    private static final Logger log = LoggerFactory.getLogger(AppLogger.class);

    private AppLogger() {
    }

    public static void error(String message) {
        log.error(message);
    }

    public static void error(String message, Throwable throwable) {
        log.error(message, throwable);
    }
}
