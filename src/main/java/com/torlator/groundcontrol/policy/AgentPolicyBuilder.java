package com.torlator.groundcontrol.policy;

import com.torlator.groundcontrol.executor.JobPriority;

/**
 * The interface for a class that will build an @link{AgentPolicy}
 */
public interface AgentPolicyBuilder {

    /**
     * Every setter here returns the builder itself, so settings can be chained in any order before
     * build().
     */
    long getPolicyTimeoutMs();

    /**
     * Timeout for the policy as a whole, separate from the parallel callback timeout below.
     */
    AgentPolicyBuilder setPolicyTimeoutMs(long policyTimeoutMs);

    long getMaxCacheAgeMs();

    /**
     * Sets the time the policy will consider the cached result valid
     * @param maxCacheAgeMs   time a policy will consider a cached result valid
     * @return @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setMaxCacheAgeMs(long maxCacheAgeMs);

    JobPriority getJobPriority();

    /**
     * Sets the priority of the job for this request
     * @param jobPriority   the desired JobPriority for this job
     * @return  @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setJobPriority(JobPriority jobPriority);

    boolean isParallelBackgroundCallback();

    /**
     * Sets if the callback will be done in parallel and in a background thread
     * @param parallelCallbackInBackground   set to true if this callback should be done in a
     *                  background thread.
     * @return  @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setParallelBackgroundCallback(boolean parallelCallbackInBackground);

    /**
     * Only concerns a pending parallel request; after it the client gets the agent's cached result
     * instead.
     */
    long getParallelCallbackTimeoutMs();

    /**
     * The timeout when a client should disregard the result of a pending parallel request
     * and receive the agent's cached result
     * @param parallelCallbackTimeoutMs The timeout in milliseconds
     * @return  @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setParallelCallbackTimeoutMs(long parallelCallbackTimeoutMs);

    /**
     * Clearing and bypassing the cache are independent flags: one deletes the cached result once
     * the callback completes, the other only ignores it for this policy.
     */
    boolean shouldClearCache();

    /**
     * Instructs the callback if is should reset the cached result once completed
     * @param clearCache set to true to instruct the callback to delete its cached result
     * @return  @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setClearCache(boolean clearCache);

    /**
     * @return true if the policy is ignoring the agents cached result
     */
    boolean shouldBypassCache();

    /**
     * Sets if a callback should ignore cached result for this policy
     * @param  bypassCache set to true the callback should ignore the cached result
     * @return @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setBypassCache(boolean bypassCache);

    /**
     * @return String identifier of the Loopers that should call this listener
     */
    String getCallbackLooperId();

    /**
     * This is used to register a specific Looper to handle the listener callback.
     * @param callbackLooperId  String identifier of the Loopers that should call this listener.
     * @return  @link{AgentPolicyBuilder} interface for chaining
     */
    AgentPolicyBuilder setCallbackLooperId(String callbackLooperId);

    /**
     * Assembles a AgentPolicy object from this builder interface.
     */
    AgentPolicy build();

    /**
     * Resets the state of the builder object to default values.
     */
    AgentPolicyBuilder clear();

    /**
     * Populates a builder object from the values of a AgentPolicy object
     * @param policy    The AgentPolicy object whose values we will use to build a new version.
     */
    AgentPolicyBuilder buildUpon(AgentPolicy policy);
}
