package com.syladex.groundcontrol.listener;

/**
 * Listener for callers that only care about the result: progress is ignored.
 */
public abstract class FunctionalAgentListener<ResultType, ProgressType> implements AgentListener<ResultType, ProgressType> {

    @Override
    public void onProgress(String agentIdentifier, ProgressType progress) {
        // ignored
    }
}
