/*
 * Discards every log call, and Log2 routes all its methods here. getInstance creates an instance
 * on first use when none is stored and returns the stored one afterwards.
 */
package com.pelridor.mrt.core.logging;

class NoOpLogger extends BaseLogger {
    private static NoOpLogger instance;

    private NoOpLogger() { } // enforce singleton pattern

    static final NoOpLogger getInstance() {
        if (instance == null) {
            instance = new NoOpLogger();
        }

        return instance;
    }

    @Override
    public void info(String tag, String message) { }

    @Override
    public void debug(String tag, String message) { }

    @Override
    public void error(String tag, String message, Throwable t) { }

    @Override
    public void warn(String tag, String message) { }

    @Override
    public void verbose(String tag, String message) { }
}
