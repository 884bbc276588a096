/*
 * Fluent builder contract for an AgentTether: each setter returns the builder for chaining, and
 * together they supply the listener, agent identifier and executor that build() uses.
 */
package com.torlator.groundcontrol.tether;

import com.torlator.groundcontrol.AgentExecutor;
import com.torlator.groundcontrol.listener.AgentListener;

/**
 * Builder interface for producing a @link{AgentTether}
 */
public interface AgentTetherBuilder {

    AgentListener getAgentListener();

    AgentTetherBuilder setAgentListener(AgentListener agentListener);

    String getAgentIdentifier();

    AgentTetherBuilder setAgentIdentifier(String agentIdentifier);

    AgentExecutor getAgentExecutor();

    AgentTetherBuilder setAgentExecutor(AgentExecutor agentExecutor);

    AgentTether build();

    AgentTetherBuilder clear();

}
