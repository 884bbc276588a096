package com.assaabloy.mobilekeys.endpointApi.dto;

/** Nothing to do yet: ask again after this many milliseconds. */
public class PollForMoreData extends SetupCommand {

    private long pollIntervalMillis;

    public PollForMoreData() {
        super(SetupCommandType.POLL);
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }
}
