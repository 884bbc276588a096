package com.syladex.groundcontrol.request;

import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.executor.JobPriority;

/**
 * One queued run of an agent, ranked in the executor's queue by its {@link JobPriority}
 * (see {@link AgentRequestPriorityComparator}).
 */
public class AgentRequest implements Runnable {
    private final Agent<?, ?> mAgent;
    private final JobPriority mJobPriority;

    public AgentRequest(Agent<?, ?> agent, JobPriority jobPriority) {
        mAgent = agent;
        mJobPriority = jobPriority == null ? JobPriority.NORMAL : jobPriority;
    }

    public Agent<?, ?> getAgent() {
        return mAgent;
    }

    public JobPriority getJobPriority() {
        return mJobPriority;
    }

    @Override
    public void run() {
        mAgent.run();
    }
}
