/*
 * Stores the listener and executor through which an agent reports, and leaves getUniqueIdentifier,
 * run, cancel and progress requests to subclasses.
 */
package com.syladex.groundcontrol.agent;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Base agent: holds the listener and executor that the {@link AgentExecutor} sets before running it.
 */
public abstract class AbstractAgent<ResultType, ProgressType> implements Agent<ResultType, ProgressType> {
    /**
     * Volatile, so values set on the thread calling AgentExecutor.runAgent are seen by other
     * threads. Before the executor sets them, both getters return null.
     */
    private volatile AgentListener<ResultType, ProgressType> mAgentListener;
    private volatile AgentExecutor mAgentExecutor;

    @Override
    public AgentListener<ResultType, ProgressType> getAgentListener() {
        return mAgentListener;
    }

    @Override
    public void setAgentListener(AgentListener<ResultType, ProgressType> agentListener) {
        mAgentListener = agentListener;
    }

    @Override
    public AgentExecutor getAgentExecutor() {
        return mAgentExecutor;
    }

    @Override
    public void setAgentExecutor(AgentExecutor agentExecutor) {
        mAgentExecutor = agentExecutor;
    }
}
