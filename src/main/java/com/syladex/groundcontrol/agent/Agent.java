package com.syladex.groundcontrol.agent;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * A unit of work run by an {@link AgentExecutor}. The agent reports its result (and any progress)
 * through the listener that the executor hands it before {@link #run()} is called; agents with the
 * same unique identifier share one run and one cached result.
 */
public interface Agent<ResultType, ProgressType> {

    /**
     * @return the identifier that the executor runs, caches and joins this agent under.
     */
    String getUniqueIdentifier();

    /**
     * Do the work; report through {@link #getAgentListener()} (possibly later, from another thread).
     */
    void run();

    /**
     * Stop the work, if it can be stopped.
     */
    void cancel();

    /**
     * Called when a listener asks for a progress update.
     */
    void onProgressUpdateRequested();

    AgentListener<ResultType, ProgressType> getAgentListener();

    void setAgentListener(AgentListener<ResultType, ProgressType> agentListener);

    AgentExecutor getAgentExecutor();

    void setAgentExecutor(AgentExecutor agentExecutor);
}
