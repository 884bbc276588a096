package com.syladex.groundcontrol.tether;

/**
 * Tether object for manually managing the start and stop of an {@link com.syladex.groundcontrol.AgentExecutor}'s agent lifecycle.
 */
public interface AgentTether {
    /**
     * Cancel an agent that is currently running for this tether.
     */
    void cancel();

    /**
     * Identifier used for locating this particular agent in the list of running agents.
     * @return the identifier used for locating this particular agent in the list of running agents.
     */
    String getAgentIdentifier();

    /**
     * Release this tether back to the agent executor for future usage.
     */
    void release();
}
