package com.torlator.groundcontrol.tether;

/**
 * The root container for agents.  Its main purpose is to provide lifecycle management.
 *
 * An agent tether encapsulates meta information about a listener and agent object and can be
 * thought of as whatever object the listener requires to maintain associations with the agent.
 */
public interface AgentTether {

    void release();

    void cancel();

    /**
     * Identifies the agent this tether associates with its listener.
     */
    String getAgentIdentifier();

}
