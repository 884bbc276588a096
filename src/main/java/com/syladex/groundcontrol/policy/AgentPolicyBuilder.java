package com.syladex.groundcontrol.policy;

import com.syladex.groundcontrol.executor.JobPriority;

/**
 * Builder that allows for easy construction of {@link com.syladex.groundcontrol.policy.AgentPolicy}s.
 */
public interface AgentPolicyBuilder {
    /**
     * Build an {@link AgentPolicy} from the values set in this {@link AgentPolicyBuilder}.
     * @return a complete {@link AgentPolicy}.
     */
    AgentPolicy build();

    /**
     * Initialize this builder from the supplied policy.
     * @param policyToUse the policy to use to initialize the new builder.
     * @return an updated {@link AgentPolicyBuilder} built with the specifications of the supplied policy.
     */
    AgentPolicyBuilder buildUpon(AgentPolicy policyToUse);

    /**
     * Reset the policy object to its initial state.
     * @return this builder.
     */
    AgentPolicyBuilder clear();

    /**
     * Retrieve the callback looper id to be used for Agents using this policy.
     * @return The callback looper id.
     */
    String getCallbackLooperId();

    /**
     * Retrieve the execution JobPriority for work using this policy.
     * @return the execution JobPriority for work using this policy.
     */
    JobPriority getJobPriority();

    /**
     * Retrieve the maximum age of any cached results returned for work using this policy.
     * @return the maximum age of any cached results returned for work using this policy.
     */
    long getMaxCacheAgeMs();

    /**
     * Retrieve the number of milliseconds to allow any parallel callback to block before it times out and is marked an error.
     * @return the number of milliseconds to allow any parallel callback to block before it times out and is marked an error.
     */
    long getParallelCallbackTimeoutMs();

    /**
	 * Retrieve the number of milliseconds to allow agents to execute before timing them out and marking them as errors.
	 * @return the number of milliseconds to allow agents to execute before timing them out and marking them as errors.
	 */
    long getPolicyTimeoutMs();

    /**
     * Retrieve the flag corresponding to whether or not the callback for any Agent using the corresponding policy should be parallelized.
     * @return true if the Agent's callback should be parallelized; else false.
     */
    boolean isParallelBackgroundCallback();

    /**
     * (Optional) Update the policy object's flag corresponding to whether or not the executor should ignore any cached data and force
     * the agent to re-run itself.
     * @param bypassCache true to bypass the cache; false otherwise.
     * @return this builder.
     */
    AgentPolicyBuilder setBypassCache(boolean bypassCache);

    /**
     * (Optional) Set the callback looper id to be used for Agents using this policy.
     * @param callbackLooperId The callback looper id.
     * @return this builder.
     */
    AgentPolicyBuilder setCallbackLooperId(String callbackLooperId);

    /**
     * (Optional) Update the policy object's flag for deleting all cached data before it runs a new Agent with this policy.
     * @param clearCache true to clear the cache beforehand; false otherwise.
     * @return this builder.
     */
    AgentPolicyBuilder setClearCache(boolean clearCache);

    /**
     * (Optional) Update the policy object's execution JobPriority for any jobs using corresponding policy.
     * @param jobPriority the execution JobPriority to update the policy with.
     * @return this builder.
     */
    AgentPolicyBuilder setJobPriority(JobPriority jobPriority);

    /**
     * (Optional) Set the maximum age of any cached results returned for work using this policy.
     * @param maxCacheAgeMs the maximum age of any cached results returned for work using this policy.
     * @return this builder.
     */
    AgentPolicyBuilder setMaxCacheAgeMs(long maxCacheAgeMs);

    /**
     * (Optional) Update the policy object's flag for whether or not Agents using this policy should parallelize its callback. (i.e. first
     * callback comes immediately after running the agent, second callback sometime later (if first callback is cached)).
     * @param parallelBackgroundCallback true to parallelize the callback; false otherwise.
     * @return this builder.
     */
    AgentPolicyBuilder setParallelBackgroundCallback(boolean parallelBackgroundCallback);

    /**
     * (Optional) Set the number of milliseconds to allow any parallel callback to block before it times out and is marked an error.
     * @param parallelCallbackTimeoutMs the number of milliseconds to allow any parallel callback to block before it times out and is marked an error.
     * @return this builder.
     */
    AgentPolicyBuilder setParallelCallbackTimeoutMs(long parallelCallbackTimeoutMs);

    /**
     * (Optional) Set the number of milliseconds to allow agents to execute before timing them out and marking them as errors.
     * @param policyTimeoutMs the number of milliseconds to allow agents to execute before timing them out and marking them as errors.
     * @return this builder.
     */
    AgentPolicyBuilder setPolicyTimeoutMs(long policyTimeoutMs);

    /**
     * Retrieve the corresponding bypass flag for this policy object. (i.e. Whether or not the executor should ignore any cached data and force
     * the agent to re-run itself.)
     * @return true if the executor cache should be bypassed; false otherwise.
     */
    boolean shouldBypassCache();

    /**
     * Retrieve the corresponding flag indicating whether or not to delete all cached data before it runs a new Agent with this policy.
     * @return true if the cache should be cleared; false otherwise.
     */
    boolean shouldClearCache();

}
