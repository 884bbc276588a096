package com.syladex.groundcontrol.tether;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tethers of one screen, released together when it is destroyed, so that no callback reaches a
 * dead screen.
 */
public class UIAgentTetherCollection {
    private final List<AgentTether> mTethers = new ArrayList<>();

    public synchronized void addTether(AgentTether agentTether) {
        if (agentTether != null) {
            mTethers.add(agentTether);
        }
    }

    public synchronized void addAllTethers(Collection<AgentTether> agentTethers) {
        for (AgentTether agentTether : agentTethers) {
            addTether(agentTether);
        }
    }

    /**
     * Release every tether (the agents run on and keep their results cached) and forget them.
     */
    public synchronized void destroy() {
        for (AgentTether agentTether : mTethers) {
            agentTether.release();
        }
        mTethers.clear();
    }
}
