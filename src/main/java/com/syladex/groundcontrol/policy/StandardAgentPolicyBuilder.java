/*
 * Mutable builder that gathers the eight settings of an AgentPolicy and hands itself to the
 * policy's constructor, which copies each value through the getters. Because of that copy, the
 * builder can be changed or reused after build() without touching policies already built. clear()
 * sets the defaults and is also run by the constructor. buildUpon() loads an existing policy so
 * that a few setters can tweak a copy of it. Every setter returns this, so calls can be chained.
 */
package com.syladex.groundcontrol.policy;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.executor.JobPriority;

/**
 * The {@link AgentPolicyBuilder} that the app uses. A new builder holds the defaults: normal priority,
 * callbacks on the UI looper, results cached for a minute, a 30 second timeout.
 */
public class StandardAgentPolicyBuilder implements AgentPolicyBuilder {
    /**
     * 60 * 1000L = 60000 ms, one minute; the L suffix makes the product a long.
     */
    public static final long DEFAULT_MAX_CACHE_AGE_MS = 60 * 1000L;
    /**
     * 30 * 1000L = 30000 ms, thirty seconds.
     */
    public static final long DEFAULT_POLICY_TIMEOUT_MS = 30 * 1000L;
    public static final long DEFAULT_PARALLEL_CALLBACK_TIMEOUT_MS = 30 * 1000L;

    private String mCallbackLooperId;
    private JobPriority mJobPriority;
    private long mMaxCacheAgeMs;
    private long mParallelCallbackTimeoutMs;
    private long mPolicyTimeoutMs;
    private boolean mParallelBackgroundCallback;
    private boolean mBypassCache;
    private boolean mClearCache;

    public StandardAgentPolicyBuilder() {
        // Without this call a new builder would hold Java's zero values (null looper and priority,
        // 0 ms limits) instead of the documented defaults.
        clear();
    }

    @Override
    public AgentPolicy build() {
        // The policy copies the current values into final fields, so later setter calls on this
        // builder do not reach it.
        return new AgentPolicy(this);
    }

    @Override
    public AgentPolicyBuilder buildUpon(AgentPolicy policyToUse) {
        // A null policy leaves the current settings as they are and still returns the builder for
        // chaining.
        if (policyToUse == null) {
            return this;
        }
        // All eight fields are overwritten, so any setter called before buildUpon is lost; setters
        // called after it change only their own field.
        mCallbackLooperId = policyToUse.getCallbackLooperId();
        mJobPriority = policyToUse.getJobPriority();
        mMaxCacheAgeMs = policyToUse.getMaxCacheAgeMs();
        mParallelCallbackTimeoutMs = policyToUse.getParallelCallbackTimeoutMs();
        mPolicyTimeoutMs = policyToUse.getPolicyTimeoutMs();
        mParallelBackgroundCallback = policyToUse.isParallelBackgroundCallback();
        mBypassCache = policyToUse.shouldBypassCache();
        mClearCache = policyToUse.shouldClearCache();
        return this;
    }

    @Override
    public AgentPolicyBuilder clear() {
        // Callbacks go to the UI looper by default; the background policies replace this with a
        // background looper id or with null.
        mCallbackLooperId = AgentExecutor.UI_LOOPER_ID;
        mJobPriority = JobPriority.NORMAL;
        mMaxCacheAgeMs = DEFAULT_MAX_CACHE_AGE_MS;
        mParallelCallbackTimeoutMs = DEFAULT_PARALLEL_CALLBACK_TIMEOUT_MS;
        mPolicyTimeoutMs = DEFAULT_POLICY_TIMEOUT_MS;
        mParallelBackgroundCallback = false;
        mBypassCache = false;
        mClearCache = false;
        return this;
    }

    @Override
    public String getCallbackLooperId() {
        return mCallbackLooperId;
    }

    @Override
    public JobPriority getJobPriority() {
        return mJobPriority;
    }

    @Override
    public long getMaxCacheAgeMs() {
        return mMaxCacheAgeMs;
    }

    @Override
    public long getParallelCallbackTimeoutMs() {
        return mParallelCallbackTimeoutMs;
    }

    @Override
    public long getPolicyTimeoutMs() {
        return mPolicyTimeoutMs;
    }

    @Override
    public boolean isParallelBackgroundCallback() {
        return mParallelBackgroundCallback;
    }

    @Override
    public AgentPolicyBuilder setBypassCache(boolean bypassCache) {
        mBypassCache = bypassCache;
        return this;
    }

    @Override
    public AgentPolicyBuilder setCallbackLooperId(String callbackLooperId) {
        // Null is accepted; according to AgentPolicy, a null id runs the listener on the thread
        // that completes the agent.
        mCallbackLooperId = callbackLooperId;
        return this;
    }

    @Override
    public AgentPolicyBuilder setClearCache(boolean clearCache) {
        mClearCache = clearCache;
        return this;
    }

    @Override
    public AgentPolicyBuilder setJobPriority(JobPriority jobPriority) {
        // Null is stored as given; AgentRequest later treats a null priority as NORMAL.
        mJobPriority = jobPriority;
        return this;
    }

    @Override
    public AgentPolicyBuilder setMaxCacheAgeMs(long maxCacheAgeMs) {
        mMaxCacheAgeMs = maxCacheAgeMs;
        return this;
    }

    @Override
    public AgentPolicyBuilder setParallelBackgroundCallback(boolean parallelBackgroundCallback) {
        mParallelBackgroundCallback = parallelBackgroundCallback;
        return this;
    }

    @Override
    public AgentPolicyBuilder setParallelCallbackTimeoutMs(long parallelCallbackTimeoutMs) {
        mParallelCallbackTimeoutMs = parallelCallbackTimeoutMs;
        return this;
    }

    @Override
    public AgentPolicyBuilder setPolicyTimeoutMs(long policyTimeoutMs) {
        // According to AgentPolicy, 0 or less means no time limit.
        mPolicyTimeoutMs = policyTimeoutMs;
        return this;
    }

    @Override
    public boolean shouldBypassCache() {
        return mBypassCache;
    }

    @Override
    public boolean shouldClearCache() {
        return mClearCache;
    }
}
