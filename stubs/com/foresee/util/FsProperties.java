// Stand-in for the ForeSee survey SDK's properties: its logging level.
package com.foresee.util;

public final class FsProperties {
    private static final FsProperties INSTANCE = new FsProperties();
    private int loggingLevel = android.util.Log.INFO;

    public static FsProperties instance() {
        return INSTANCE;
    }

    public int getLoggingLevel() {
        return loggingLevel;
    }

    public void setLoggingLevel(int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }
}
