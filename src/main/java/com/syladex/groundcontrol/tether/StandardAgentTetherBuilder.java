/*
 * Collects an executor, an agent identifier and a listener, then builds a tether that forwards
 * cancel and release to that executor with the same identifier and listener. build() copies the
 * three values into a new immutable tether, so the builder can be cleared and reused for the next
 * one. build() does not check for null, but the executor must be set, because both tether calls go
 * through it.
 */
package com.syladex.groundcontrol.tether;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Builds the tethers that {@link AgentExecutor} hands out: releasing one detaches its listener from the
 * running agent, cancelling one also stops the agent when nobody else waits for it.
 */
public class StandardAgentTetherBuilder implements AgentTetherBuilder {
    private AgentExecutor mAgentExecutor;
    private String mAgentIdentifier;
    private AgentListener mAgentListener;

    @Override
    public AgentTether build() {
        // The values are captured here, so clear() or later setters on this builder do not change
        // tethers that were already built.
        return new StandardAgentTether(mAgentExecutor, mAgentIdentifier, mAgentListener);
    }

    @Override
    public AgentTetherBuilder clear() {
        // Resetting all three to null lets one builder instance be reused for another agent.
        mAgentExecutor = null;
        mAgentIdentifier = null;
        mAgentListener = null;
        return this;
    }

    @Override
    public AgentExecutor getAgentExecutor() {
        return mAgentExecutor;
    }

    @Override
    public String getAgentIdentifier() {
        return mAgentIdentifier;
    }

    @Override
    public AgentListener getAgentListener() {
        return mAgentListener;
    }

    @Override
    public AgentTetherBuilder setAgentExecutor(AgentExecutor agentExecutor) {
        mAgentExecutor = agentExecutor;
        return this;
    }

    @Override
    public AgentTetherBuilder setAgentIdentifier(String agentIdentifier) {
        mAgentIdentifier = agentIdentifier;
        return this;
    }

    @Override
    public AgentTetherBuilder setAgentListener(AgentListener agentListener) {
        mAgentListener = agentListener;
        return this;
    }

    /**
     * Each call passes the listener along with the identifier, which lets the executor tell apart
     * several tethers on the same agent.
     */
    private static final class StandardAgentTether implements AgentTether {
        private final AgentExecutor mAgentExecutor;
        private final String mAgentIdentifier;
        private final AgentListener mAgentListener;

        StandardAgentTether(AgentExecutor agentExecutor, String agentIdentifier, AgentListener agentListener) {
            mAgentExecutor = agentExecutor;
            mAgentIdentifier = agentIdentifier;
            mAgentListener = agentListener;
        }

        @Override
        public void cancel() {
            // Cancel goes to the executor with this tether's own listener, not just the agent's
            // identifier.
            mAgentExecutor.cancelAgent(mAgentIdentifier, mAgentListener);
        }

        @Override
        public String getAgentIdentifier() {
            return mAgentIdentifier;
        }

        @Override
        public void release() {
            mAgentExecutor.releaseListener(mAgentIdentifier, mAgentListener);
        }
    }
}
