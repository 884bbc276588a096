// Stand-in for the ForeSee survey SDK's session-replay context (a recorder is not rebuilt): it keeps its
// settings and the client id it was set up for, and records nothing.
package com.foresee.mobileReplay;

import android.app.Application;

public class RecordingContext implements RecordingModule {
    private static RecordingContext sInstance;

    private final boolean perfLogging;
    private final boolean maskingDebug;
    private String clientId;

    private RecordingContext(boolean perfLogging, boolean maskingDebug) {
        this.perfLogging = perfLogging;
        this.maskingDebug = maskingDebug;
    }

    public static synchronized RecordingContext instance(boolean perfLogging, boolean maskingDebug) {
        sInstance = new RecordingContext(perfLogging, maskingDebug);
        return sInstance;
    }

    public static synchronized RecordingContext instance() {
        if (sInstance == null) {
            sInstance = new RecordingContext(false, false);
        }
        return sInstance;
    }

    public void init(Application application, String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public void reactivate() {
    }

    @Override
    public boolean isRecording() {
        return false;
    }
}
