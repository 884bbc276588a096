package com.syladex.groundcontrol.policy;

import com.syladex.groundcontrol.executor.JobPriority;

/**
 * Immutable set of rules that an {@link com.syladex.groundcontrol.AgentExecutor} applies to one run of
 * an agent: its queue priority, how long it may run, how old a cached result may be, whether the cache
 * is cleared or bypassed, whether a cached result is followed by a fresh one, and on which looper the
 * listener is called. Built with {@link StandardAgentPolicyBuilder}.
 */
public class AgentPolicy {
    private final String mCallbackLooperId;
    private final JobPriority mJobPriority;
    private final long mMaxCacheAgeMs;
    private final long mParallelCallbackTimeoutMs;
    private final long mPolicyTimeoutMs;
    private final boolean mParallelBackgroundCallback;
    private final boolean mBypassCache;
    private final boolean mClearCache;

    AgentPolicy(AgentPolicyBuilder builder) {
        mCallbackLooperId = builder.getCallbackLooperId();
        mJobPriority = builder.getJobPriority();
        mMaxCacheAgeMs = builder.getMaxCacheAgeMs();
        mParallelCallbackTimeoutMs = builder.getParallelCallbackTimeoutMs();
        mPolicyTimeoutMs = builder.getPolicyTimeoutMs();
        mParallelBackgroundCallback = builder.isParallelBackgroundCallback();
        mBypassCache = builder.shouldBypassCache();
        mClearCache = builder.shouldClearCache();
    }

    /**
     * @return the id of the looper that the listener is called on; null calls it on the thread that
     * completes the agent.
     */
    public String getCallbackLooperId() {
        return mCallbackLooperId;
    }

    public JobPriority getJobPriority() {
        return mJobPriority;
    }

    public long getMaxCacheAgeMs() {
        return mMaxCacheAgeMs;
    }

    public long getParallelCallbackTimeoutMs() {
        return mParallelCallbackTimeoutMs;
    }

    /**
     * @return how long the agent may run before it is cancelled and its listeners get a null result;
     * 0 or less for no limit.
     */
    public long getPolicyTimeoutMs() {
        return mPolicyTimeoutMs;
    }

    public boolean isParallelBackgroundCallback() {
        return mParallelBackgroundCallback;
    }

    public boolean shouldBypassCache() {
        return mBypassCache;
    }

    public boolean shouldClearCache() {
        return mClearCache;
    }
}
