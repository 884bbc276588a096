package com.syladex.groundcontrol.convenience;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.tether.AgentTether;

/**
 * What {@link GroundControl#uiAgent} and {@link GroundControl#bgAgent} return: choose the policy and
 * the listener (and with it the thread it is called on), then {@link #execute()}.
 */
public class AgentHandlerBuilder<ResultType, ProgressType> {
    private final AgentExecutor mAgentExecutor;
    private final Agent<ResultType, ProgressType> mAgent;
    private final Object mHost;
    private AgentPolicy mPolicy;
    private AgentListener<ResultType, ProgressType> mListener;
    private boolean mCallbackLooperChosen;
    private String mCallbackLooperId;

    AgentHandlerBuilder(AgentExecutor agentExecutor, Agent<ResultType, ProgressType> agent, Object host, AgentPolicy policy) {
        mAgentExecutor = agentExecutor;
        mAgent = agent;
        mHost = host;
        mPolicy = policy;
    }

    public AgentExecutor getAgentExecutor() {
        return mAgentExecutor;
    }

    public Agent<ResultType, ProgressType> getAgent() {
        return mAgent;
    }

    public AgentHandlerBuilder<ResultType, ProgressType> policy(AgentPolicy policy) {
        mPolicy = policy;
        return this;
    }

    public AgentHandlerBuilder<ResultType, ProgressType> uiPolicy() {
        return policy(GroundControl.getPolicy(GroundControl.UI_POLICY));
    }

    /**
     * The listener is called on the UI thread.
     */
    public AgentHandlerBuilder<ResultType, ProgressType> uiCallback(AgentListener<? super ResultType, ? super ProgressType> listener) {
        return callback(listener, AgentExecutor.UI_LOOPER_ID);
    }

    /**
     * The listener is called on the executor's background looper, one callback after another.
     */
    public AgentHandlerBuilder<ResultType, ProgressType> bgSerialCallback(AgentListener<? super ResultType, ? super ProgressType> listener) {
        return callback(listener, mAgentExecutor.getBackgroundLooperId());
    }

    /**
     * The listener is called directly on the thread that completes the agent.
     */
    public AgentHandlerBuilder<ResultType, ProgressType> bgParallelCallback(AgentListener<? super ResultType, ? super ProgressType> listener) {
        return callback(listener, null);
    }

    @SuppressWarnings("unchecked")
    private AgentHandlerBuilder<ResultType, ProgressType> callback(AgentListener<? super ResultType, ? super ProgressType> listener, String looperId) {
        mListener = (AgentListener<ResultType, ProgressType>) listener;
        mCallbackLooperChosen = true;
        mCallbackLooperId = looperId;
        return this;
    }

    /**
     * Run the agent.
     *
     * @return its tether (also kept for the host, if there is one).
     */
    public AgentTether execute() {
        AgentPolicy policy = mPolicy;
        if (mCallbackLooperChosen) {
            policy = new StandardAgentPolicyBuilder().buildUpon(policy).setCallbackLooperId(mCallbackLooperId).build();
        }
        AgentTether tether = mAgentExecutor.runAgent(mAgent, policy, mListener);
        if (mHost != null) {
            GroundControl.registerTether(mHost, tether);
        }
        return tether;
    }
}
