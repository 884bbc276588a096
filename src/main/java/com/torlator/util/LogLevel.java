package com.torlator.util;

/**
 * Severity of a framework log message.
 */
public enum LogLevel {
    VERBOSE(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR);

    private final int mPriority;

    LogLevel(int priority) {
        mPriority = priority;
    }

    /**
     * @return the matching android.util.Log priority.
     */
    public int getPriority() {
        return mPriority;
    }
}
