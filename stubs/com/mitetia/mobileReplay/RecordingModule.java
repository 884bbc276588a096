// Stand-in for the session-replay module contract of the ForeSee survey SDK.
package com.mitetia.mobileReplay;

public interface RecordingModule {

    void reactivate();

    boolean isRecording();
}
