/*
 * Agents run through GroundControl's uiAgent and bgAgent builders, each with a policy that sets a
 * timeout and whether the cache is bypassed. ValueAgent completes on a worker thread, or hangs so
 * that only the policy timeout can end it. Results records each value and the thread that
 * delivered it. awaitResults polls the main looper so that callbacks the executor posted there get
 * delivered. The tests cover delivery on the main thread, a timeout that cancels the agent and
 * reports null, a cached result reused under one identifier, listeners released by onDestroy, and
 * a parent agent that completes after its two parallel children.
 */
package com.syladex.groundcontrol.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.syladex.groundcontrol.dependency.DependencyHandlingAgent;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agents run through GroundControl as the older screens run them: policy, executor, UI callback. */
@RunWith(RobolectricTestRunner.class)
public class GroundControlTest {

    /** Completes with its value from the worker thread, counting its runs; or never, when told so. */
    private static class ValueAgent extends AbstractAgent<String, Void> {
        final String mId;
        final String mValue;
        final boolean mHang;
        /**
         * Atomic because run increments it on a worker thread while the test reads it on the main
         * thread.
         */
        final AtomicInteger mRuns = new AtomicInteger();
        /**
         * Volatile because cancel and run may be called on other threads than the one asserting on
         * these fields.
         */
        volatile boolean mCancelled;
        volatile String mRunThread;

        ValueAgent(String id, String value, boolean hang) {
            mId = id;
            mValue = value;
            mHang = hang;
        }

        @Override
        public String getUniqueIdentifier() {
            return mId;
        }

        @Override
        public void run() {
            mRuns.incrementAndGet();
            mRunThread = Thread.currentThread().getName();
            // A hanging agent never calls its listener, so any result must come from the policy's
            // timeout.
            if (!mHang) {
                getAgentListener().onCompletion(getUniqueIdentifier(), mValue);
            }
        }

        @Override
        public void cancel() {
            mCancelled = true;
        }

        @Override
        public void onProgressUpdateRequested() {
        }
    }

    /**
     * The lists are unsynchronized; each test reads them only on the main thread, where ui
     * callbacks arrive.
     */
    private static class Results extends FunctionalAgentListener<String, Void> {
        final List<String> mResults = new ArrayList<>();
        final List<String> mThreads = new ArrayList<>();

        @Override
        public void onCompletion(String agentIdentifier, String result) {
            mResults.add(result);
            mThreads.add(Thread.currentThread().getName());
        }
    }

    /** Lets the main looper run what the executor posts until the listener has n results. */
    private static void awaitResults(Results results, int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Stops on the count or the deadline, whichever comes first, and never fails by itself, so
        // a short count shows up in the assertions that follow.
        while (results.mResults.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs the callbacks that the executor posted to the main looper; without this, ui
            // callbacks would never run in the test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * bypassCache false lets a later agent with the same identifier receive a cached result;
     * timeoutMs bounds how long an agent may run.
     */
    private static AgentPolicy policy(boolean bypassCache, long timeoutMs) {
        return new StandardAgentPolicyBuilder().setBypassCache(bypassCache).setPolicyTimeoutMs(timeoutMs).build();
    }

    @Test
    public void uiAgentRunsOnAWorkerAndCallsBackOnTheMainThread() throws Exception {
        ValueAgent agent = new ValueAgent("gc-test-ui", "done", false);
        Results results = new Results();

        GroundControl.uiAgent(this, agent).policy(policy(true, 5000)).uiCallback(results).execute();
        awaitResults(results, 1, 5000);

        assertEquals(1, results.mResults.size());
        assertEquals("done", results.mResults.get(0));
        // The agent's run must not have been on the main thread, while its callback must have
        // been.
        assertFalse(agent.mRunThread.equals(Looper.getMainLooper().getThread().getName()));
        assertEquals(Looper.getMainLooper().getThread().getName(), results.mThreads.get(0));
    }

    @Test
    public void anAgentThatOutlivesItsPolicyIsCancelledAndReportsNull() throws Exception {
        ValueAgent agent = new ValueAgent("gc-test-timeout", "never", true);
        Results results = new Results();

        // The agent never completes, so after 200 ms the policy cancels it and reports null
        // instead of a value.
        GroundControl.uiAgent(this, agent).policy(policy(true, 200)).uiCallback(results).execute();
        awaitResults(results, 1, 5000);

        assertEquals(1, results.mResults.size());
        assertNull(results.mResults.get(0));
        assertTrue(agent.mCancelled);
    }

    @Test
    public void aFreshCachedResultIsHandedOutUnlessThePolicyBypassesTheCache() throws Exception {
        // All three agents share the identifier "gc-test-cache", which is what lets the second
        // reuse the first's result.
        ValueAgent first = new ValueAgent("gc-test-cache", "first", false);
        Results results = new Results();
        GroundControl.uiAgent(this, first).policy(policy(false, 5000)).uiCallback(results).execute();
        awaitResults(results, 1, 5000);

        ValueAgent cachedRun = new ValueAgent("gc-test-cache", "second", false);
        // Cache allowed: the expected result is "first" from the cache, and this agent's run is
        // never called.
        GroundControl.uiAgent(this, cachedRun).policy(policy(false, 5000)).uiCallback(results).execute();
        awaitResults(results, 2, 5000);

        ValueAgent bypassRun = new ValueAgent("gc-test-cache", "third", false);
        // Bypassing the cache makes this agent run once and report its own value, "third".
        GroundControl.uiAgent(this, bypassRun).policy(policy(true, 5000)).uiCallback(results).execute();
        awaitResults(results, 3, 5000);

        assertEquals("first", results.mResults.get(1));
        assertEquals(0, cachedRun.mRuns.get());
        assertEquals("third", results.mResults.get(2));
        assertEquals(1, bypassRun.mRuns.get());
    }

    @Test
    public void destroyingTheHostReleasesItsListeners() throws Exception {
        ValueAgent agent = new ValueAgent("gc-test-destroy", "late", true);
        Results results = new Results();
        Object host = new Object();

        // onDestroy runs right after execute, before the 300 ms timeout; the 600 ms sleep lets
        // that timeout pass, and the idle then runs anything posted, yet no result, not even the
        // timeout's null, may reach the listener.
        GroundControl.uiAgent(host, agent).policy(policy(true, 300)).uiCallback(results).execute();
        GroundControl.onDestroy(host);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.mResults.isEmpty());
    }

    /** Runs two children side by side and completes with their results once both are in. */
    private static class ParentAgent extends DependencyHandlingAgent<String, Void> {
        /**
         * The two children complete on executor threads, possibly at once, so every access to this
         * list is synchronized on it.
         */
        private final List<String> mChildResults = new ArrayList<>();

        @Override
        public String getUniqueIdentifier() {
            return "gc-test-parent";
        }

        @Override
        public void run() {
            FunctionalAgentListener<String, Void> collect = new FunctionalAgentListener<String, Void>() {
                @Override
                public void onCompletion(String agentIdentifier, String result) {
                    synchronized (mChildResults) {
                        mChildResults.add(result);
                    }
                }
            };
            // Each child runs as a background agent on the parent's own executor, and both report
            // into the same collecting listener.
            addParallelDependency(GroundControl.bgAgent(getAgentExecutor(), new ValueAgent("gc-test-child-a", "a", false))
                    .policy(policy(true, 5000)), collect);
            addParallelDependency(GroundControl.bgAgent(getAgentExecutor(), new ValueAgent("gc-test-child-b", "b", false))
                    .policy(policy(true, 5000)), collect);
            // Starts both children; onDependenciesCompleted follows only once both have reported.
            executeDependencies();
        }

        @Override
        public void onDependenciesCompleted() {
            // Reads the size under the same lock the children used to add, which gives "2" when
            // both are in.
            synchronized (mChildResults) {
                getAgentListener().onCompletion(getUniqueIdentifier(), String.valueOf(mChildResults.size()));
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onProgressUpdateRequested() {
        }
    }

    @Test
    public void aDependencyHandlingAgentCompletesAfterAllItsChildren() throws Exception {
        Results results = new Results();

        GroundControl.uiAgent(this, new ParentAgent()).policy(policy(true, 5000)).uiCallback(results).execute();
        awaitResults(results, 1, 5000);

        assertEquals("2", results.mResults.get(0));
    }
}
