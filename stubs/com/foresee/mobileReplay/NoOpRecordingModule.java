// Stand-in for the ForeSee survey SDK's replay module used when replay is off: it records nothing.
package com.foresee.mobileReplay;

public class NoOpRecordingModule implements RecordingModule {

    @Override
    public void reactivate() {
    }

    @Override
    public boolean isRecording() {
        return false;
    }
}
