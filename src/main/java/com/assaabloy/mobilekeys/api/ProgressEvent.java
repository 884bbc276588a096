package com.assaabloy.mobilekeys.api;

/** Progress of a back-end transaction: what the back end is doing to the keys. */
public class ProgressEvent {

    private final ProgressType progressType;

    public ProgressEvent(ProgressType progressType) {
        this.progressType = progressType;
    }

    public ProgressType getProgressType() {
        return progressType;
    }
}
