package com.syladex.groundcontrol.convenience;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.tether.AgentTether;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry point for running agents:
 * {@code GroundControl.uiAgent(host, agent).uiCallback(listener).execute()} runs the agent on the
 * default {@link AgentExecutor} under the registered "uiPolicy" and calls the listener on the UI
 * thread; the tether is kept for the host (an Activity, Fragment or Context) until
 * {@link #onDestroy(Object)} releases it. {@code GroundControl.bgAgent(executor, agent)} does the same
 * from inside a running agent, under the "bgSerial" policy. Policies are kept by name.
 */
public final class GroundControl {
    public static final String UI_POLICY = "uiPolicy";
    public static final String BG_SERIAL_POLICY = "bgSerial";
    public static final String BG_PARALLEL_POLICY = "bgParallel";

    private static final Map<String, AgentPolicy> sPolicies = new HashMap<>();
    private static final Map<Object, List<AgentTether>> sHostTethers = new WeakHashMap<>();

    static {
        sPolicies.put(UI_POLICY, new StandardAgentPolicyBuilder().build());
        sPolicies.put(BG_SERIAL_POLICY, new StandardAgentPolicyBuilder()
                .setCallbackLooperId(AgentExecutor.getDefault().getBackgroundLooperId()).build());
        sPolicies.put(BG_PARALLEL_POLICY, new StandardAgentPolicyBuilder().setCallbackLooperId(null).build());
    }

    private GroundControl() {
    }

    public static synchronized void registerPolicy(String policyName, AgentPolicy policy) {
        sPolicies.put(policyName, policy);
    }

    /**
     * @return the policy registered under this name, or null.
     */
    public static synchronized AgentPolicy getPolicy(String policyName) {
        return sPolicies.get(policyName);
    }

    /**
     * Prepare an agent whose tether belongs to the host, to run under the "uiPolicy".
     */
    public static <ResultType, ProgressType> AgentHandlerBuilder<ResultType, ProgressType> uiAgent(Object host, Agent<ResultType, ProgressType> agent) {
        return new AgentHandlerBuilder<>(AgentExecutor.getDefault(), agent, host, getPolicy(UI_POLICY));
    }

    /**
     * Prepare an agent to run on the given executor (null for the default) under the "bgSerial" policy.
     */
    public static <ResultType, ProgressType> AgentHandlerBuilder<ResultType, ProgressType> bgAgent(AgentExecutor agentExecutor, Agent<ResultType, ProgressType> agent) {
        return new AgentHandlerBuilder<>(agentExecutor == null ? AgentExecutor.getDefault() : agentExecutor, agent, null, getPolicy(BG_SERIAL_POLICY));
    }

    /**
     * Release every tether started for the host: its listeners get no more callbacks.
     */
    public static void onDestroy(Object host) {
        List<AgentTether> tethers;
        synchronized (GroundControl.class) {
            tethers = sHostTethers.remove(host);
        }
        if (tethers != null) {
            for (AgentTether tether : tethers) {
                tether.release();
            }
        }
    }

    static synchronized void registerTether(Object host, AgentTether tether) {
        List<AgentTether> tethers = sHostTethers.get(host);
        if (tethers == null) {
            tethers = new ArrayList<>();
            sHostTethers.put(host, tethers);
        }
        tethers.add(tether);
    }
}
