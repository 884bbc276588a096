// Stand-in for the session-replay module contract of the ForeSee survey SDK.
package com.foresee.mobileReplay;

public interface RecordingModule {

    void reactivate();

    boolean isRecording();
}
