package com.syladex.groundcontrol.tether;

import android.os.Bundle;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Keeps track of one agent that a screen started, across a configuration change: the agent's
 * identifier is saved in the instance state under this helper's key, and the re-created screen
 * attaches its listener to the agent again if it is still running.
 */
public class UIOneTimeAgentHelper {
    private final String mKey;
    private String mAgentIdentifier;

    public UIOneTimeAgentHelper(String key) {
        mKey = UIOneTimeAgentHelper.class.getName() + "." + key;
    }

    public void onAgentCreated(Agent<?, ?> agent) {
        mAgentIdentifier = agent.getUniqueIdentifier();
    }

    public void onAgentCompletion() {
        mAgentIdentifier = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mAgentIdentifier != null) {
            outState.putString(mKey, mAgentIdentifier);
        }
    }

    /**
     * @return the tether of the re-attached agent, or null when there was none or it has finished.
     */
    public AgentTether onActivityCreated(Bundle savedInstanceState, AgentExecutor agentExecutor, AgentListener<?, ?> agentListener) {
        if (savedInstanceState == null) {
            return null;
        }
        String agentIdentifier = savedInstanceState.getString(mKey);
        if (agentIdentifier == null) {
            return null;
        }
        AgentTether tether = agentExecutor.attachListener(agentIdentifier, GroundControl.getPolicy(GroundControl.UI_POLICY), agentListener);
        mAgentIdentifier = tether == null ? null : agentIdentifier;
        return tether;
    }
}
