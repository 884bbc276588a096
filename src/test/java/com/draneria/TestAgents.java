package com.draneria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;

/** Runs an agent in a test and hands back the result its listener gets. */
public final class TestAgents {

    private TestAgents() {
    }

    /** Runs the agent on this thread, as its executor would, and returns the result it completes with. */
    @SuppressWarnings("unchecked")
    public static <ResultType, ProgressType> ResultType run(Agent<ResultType, ProgressType> agent) {
        final Object[] out = new Object[1];
        agent.setAgentListener(new AgentListener<ResultType, ProgressType>() {
            @Override
            public void onCompletion(String agentIdentifier, ResultType result) {
                out[0] = result;
            }

            @Override
            public void onProgress(String agentIdentifier, ProgressType progress) {
            }
        });
        agent.run();
        return (ResultType) out[0];
    }

    /**
     * Runs the agent through GroundControl as a screen does (host, UI callback) and waits, idling the
     * main looper, until the callback is called; fails if it is not called within thirty seconds.
     */
    @SuppressWarnings("unchecked")
    public static <ResultType, ProgressType> ResultType runLikeAScreen(Object host, Agent<ResultType, ProgressType> agent)
            throws InterruptedException {
        final Object[] out = new Object[1];
        final boolean[] called = new boolean[1];
        GroundControl.uiAgent(host, agent).uiCallback(new FunctionalAgentListener<ResultType, ProgressType>() {
            @Override
            public void onCompletion(String agentIdentifier, ResultType result) {
                out[0] = result;
                called[0] = true;
            }
        }).execute();
        idleMainLooperUntil(called);
        assertTrue("the screen's callback was not called", called[0]);
        return (ResultType) out[0];
    }

    /** Idles the main looper until done[0] is set, for at most thirty seconds. */
    public static void idleMainLooperUntil(boolean[] done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
