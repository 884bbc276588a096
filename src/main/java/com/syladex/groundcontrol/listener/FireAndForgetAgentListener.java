package com.syladex.groundcontrol.listener;

/**
 * Listener for agents whose result nobody waits for: the agent runs (and its result is cached), and
 * both callbacks are ignored.
 */
public class FireAndForgetAgentListener<ResultType, ProgressType> extends FunctionalAgentListener<ResultType, ProgressType> {

    @Override
    public void onCompletion(String agentIdentifier, ResultType result) {
        // ignored
    }
}
