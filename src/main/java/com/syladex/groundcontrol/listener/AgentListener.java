package com.syladex.groundcontrol.listener;

/**
 * Receives an agent's progress and its result. A result of null means that the agent failed or
 * timed out.
 */
public interface AgentListener<ResultType, ProgressType> {

    void onCompletion(String agentIdentifier, ResultType result);

    void onProgress(String agentIdentifier, ProgressType progress);
}
