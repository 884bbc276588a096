package com.syladex.groundcontrol.tether;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Model builder for tether models.
 */
public interface AgentTetherBuilder {
    /**
     * Build an {@link AgentTether} from the values set in this {@link AgentTetherBuilder}.
     * @return a complete {@link AgentTether}.
     */
    AgentTether build();

    /**
     * Reset the tether object to its initial state.
     * @return this builder.
     */
    AgentTetherBuilder clear();

    /**
     * Get the agent executor for the agent tether.
     * @return the agent executor for the agent tether.
     */
    AgentExecutor getAgentExecutor();

    /**
     * Get the identifier used for locating this particular agent in the list of running agents.
     * @return the identifier used for locating this particular agent in the list of running agents.
     */
    String getAgentIdentifier();

    /**
     * Get the agent listener for the agent tether.
     * @return the agent listener for the agent tether.
     */
    AgentListener getAgentListener();

    /**
     * (Required) Set the required {@link AgentExecutor} to use for the agent.
     * @return this builder.
     */
    AgentTetherBuilder setAgentExecutor(AgentExecutor agentExecutor);

    /**
     * (Required) Set the identifier used for locating this particular agent in the list of running agents.
     * @param agentIdentifier the identifier used for locating this particular agent in the list of running agents.
     * @return this builder.
     */
    AgentTetherBuilder setAgentIdentifier(String agentIdentifier);

    /**
     * (Required) Set the required {@link AgentListener} for the agent.
     * @return this builder.
     */
    AgentTetherBuilder setAgentListener(AgentListener agentListener);

}
