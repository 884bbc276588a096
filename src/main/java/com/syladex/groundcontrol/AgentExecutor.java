package com.syladex.groundcontrol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.syladex.groundcontrol.agent.Agent;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.listener.FireAndForgetAgentListener;
import com.syladex.groundcontrol.listener.ListenerCompletionRunnable;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.request.AgentRequest;
import com.syladex.groundcontrol.request.AgentRequestPriorityComparator;
import com.syladex.groundcontrol.tether.AgentTether;
import com.syladex.groundcontrol.tether.StandardAgentTetherBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs agents on a pool of worker threads, taking them from a queue ranked by their policy's
 * {@link com.syladex.groundcontrol.executor.JobPriority}. Agents with the same unique identifier share
 * one run: a listener that asks for an agent that is already running is attached to it. Results are
 * cached by identifier and handed out again while younger than the policy's maximum cache age (unless
 * the policy bypasses the cache). An agent that runs longer than its policy's timeout is cancelled and
 * its listeners get a null result. Listeners are called on the looper that the policy names
 * ({@link #UI_LOOPER_ID}, {@link #getBackgroundLooperId()} or one added with {@link #registerLooper}),
 * or on the completing thread when it names none.
 */
public class AgentExecutor {
    private static final String TAG = AgentExecutor.class.getSimpleName();

    /** Looper id of the main (UI) thread. */
    public static final String UI_LOOPER_ID = "groundcontrol.ui";

    private static final int DEFAULT_WORKER_COUNT = 4;
    private static int sExecutorCount = 0;
    private static AgentExecutor sDefault;

    private final String mBackgroundLooperId;
    private final PriorityBlockingQueue<AgentRequest> mQueue =
            new PriorityBlockingQueue<>(11, new AgentRequestPriorityComparator());
    private final Map<String, Looper> mLoopers = new HashMap<>();
    private final Map<String, RunningAgent> mRunning = new HashMap<>();
    private final Map<String, CachedResult> mCache = new HashMap<>();
    private final ScheduledExecutorService mTimer;
    private final AgentPolicy mDefaultPolicy = new StandardAgentPolicyBuilder().build();

    public static synchronized AgentExecutor getDefault() {
        if (sDefault == null) {
            sDefault = new AgentExecutor();
        }
        return sDefault;
    }

    public AgentExecutor() {
        this(DEFAULT_WORKER_COUNT);
    }

    public AgentExecutor(int workerCount) {
        final int executorNumber;
        synchronized (AgentExecutor.class) {
            executorNumber = sExecutorCount++;
        }
        mBackgroundLooperId = "groundcontrol.background." + executorNumber;
        HandlerThread backgroundThread = new HandlerThread(mBackgroundLooperId);
        backgroundThread.setDaemon(true);
        backgroundThread.start();
        mLoopers.put(mBackgroundLooperId, backgroundThread.getLooper());

        mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "groundcontrol.timer." + executorNumber);
            thread.setDaemon(true);
            return thread;
        });
        for (int i = 0; i < Math.max(1, workerCount); i++) {
            Thread worker = new Thread(this::workLoop, "groundcontrol.worker." + executorNumber + "." + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * @return the id of this executor's background looper (a single thread, so callbacks on it run
     * one after another).
     */
    public String getBackgroundLooperId() {
        return mBackgroundLooperId;
    }

    /**
     * Make a looper available to policies under the given id.
     */
    public synchronized void registerLooper(String looperId, Looper looper) {
        mLoopers.put(looperId, looper);
    }

    /**
     * Run an agent with the default policy.
     */
    public <ResultType, ProgressType> AgentTether runAgent(Agent<ResultType, ProgressType> agent, AgentListener<ResultType, ProgressType> listener) {
        return runAgent(agent, null, listener);
    }

    /**
     * Run an agent with the given policy (null for the default), handing its result to the listener.
     *
     * @return the tether that releases the listener or cancels the agent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <ResultType, ProgressType> AgentTether runAgent(Agent<ResultType, ProgressType> agent, AgentPolicy policy, AgentListener<ResultType, ProgressType> listener) {
        if (policy == null) {
            policy = mDefaultPolicy;
        }
        if (listener == null) {
            listener = new FireAndForgetAgentListener<>();
        }
        final String agentIdentifier = agent.getUniqueIdentifier();
        final ListenerEntry entry = new ListenerEntry(listener, policy.getCallbackLooperId());
        Object cachedResult = null;
        synchronized (this) {
            if (policy.shouldClearCache()) {
                mCache.clear();
            }
            if (!policy.shouldBypassCache()) {
                CachedResult cached = mCache.get(agentIdentifier);
                if (cached != null) {
                    if (System.currentTimeMillis() - cached.mTimeMs <= policy.getMaxCacheAgeMs()) {
                        cachedResult = cached.mResult;
                    } else {
                        mCache.remove(agentIdentifier);
                    }
                }
            }
            if (cachedResult == null || policy.isParallelBackgroundCallback()) {
                entry.mHadCachedResult = cachedResult != null;
                RunningAgent running = mRunning.get(agentIdentifier);
                if (running == null) {
                    running = new RunningAgent(agent, agentIdentifier);
                    mRunning.put(agentIdentifier, running);
                    running.mEntries.add(entry);
                    agent.setAgentExecutor(this);
                    agent.setAgentListener((AgentListener) running);
                    long timeoutMs = entry.mHadCachedResult ? policy.getParallelCallbackTimeoutMs() : policy.getPolicyTimeoutMs();
                    if (timeoutMs > 0) {
                        final RunningAgent timed = running;
                        running.mTimeout = mTimer.schedule(() -> finish(timed, null, true), timeoutMs, TimeUnit.MILLISECONDS);
                    }
                    mQueue.add(new AgentRequest(agent, policy.getJobPriority()));
                } else {
                    running.mEntries.add(entry);
                }
            }
        }
        if (cachedResult != null) {
            post(entry.mLooperId, new ListenerCompletionRunnable(agentIdentifier, listener, cachedResult));
        }
        return buildTether(agentIdentifier, listener);
    }

    /**
     * Attach a listener to the agent with the given identifier, if it is still running.
     *
     * @return its tether, or null when no such agent is running.
     */
    public synchronized AgentTether attachListener(String agentIdentifier, AgentPolicy policy, AgentListener<?, ?> listener) {
        RunningAgent running = mRunning.get(agentIdentifier);
        if (running == null || listener == null) {
            return null;
        }
        running.mEntries.add(new ListenerEntry(listener, (policy == null ? mDefaultPolicy : policy).getCallbackLooperId()));
        return buildTether(agentIdentifier, listener);
    }

    /**
     * @return true while an agent with this identifier is running.
     */
    public synchronized boolean isAgentRunning(String agentIdentifier) {
        return mRunning.containsKey(agentIdentifier);
    }

    /**
     * Forget every cached result.
     */
    public synchronized void clearCache() {
        mCache.clear();
    }

    /**
     * Detach the listener from the running agent: it gets no more callbacks, the agent runs on.
     */
    public synchronized void releaseListener(String agentIdentifier, AgentListener<?, ?> listener) {
        RunningAgent running = mRunning.get(agentIdentifier);
        if (running != null) {
            running.removeListener(listener);
        }
    }

    /**
     * Detach the listener and cancel the agent when no other listener waits for it.
     */
    public void cancelAgent(String agentIdentifier, AgentListener<?, ?> listener) {
        RunningAgent cancelled = null;
        synchronized (this) {
            RunningAgent running = mRunning.get(agentIdentifier);
            if (running != null) {
                running.removeListener(listener);
                if (running.mEntries.isEmpty()) {
                    running.mFinished = true;
                    mRunning.remove(agentIdentifier);
                    if (running.mTimeout != null) {
                        running.mTimeout.cancel(false);
                    }
                    cancelled = running;
                }
            }
        }
        if (cancelled != null) {
            cancelled.mAgent.cancel();
        }
    }

    private AgentTether buildTether(String agentIdentifier, AgentListener<?, ?> listener) {
        return new StandardAgentTetherBuilder()
                .setAgentExecutor(this)
                .setAgentIdentifier(agentIdentifier)
                .setAgentListener(listener)
                .build();
    }

    private void workLoop() {
        while (true) {
            AgentRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            RunningAgent running = findRunning(request.getAgent());
            if (running == null) {
                // cancelled or timed out while queued
                continue;
            }
            try {
                request.run();
            } catch (Throwable t) {
                Log.e(TAG, "Agent " + running.mIdentifier + " failed", t);
                finish(running, null, false);
            }
        }
    }

    private synchronized RunningAgent findRunning(Agent<?, ?> agent) {
        for (RunningAgent running : mRunning.values()) {
            if (running.mAgent == agent) {
                return running;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void finish(RunningAgent running, Object result, boolean timedOut) {
        List<ListenerEntry> entries;
        synchronized (this) {
            if (running.mFinished) {
                return;
            }
            running.mFinished = true;
            if (mRunning.get(running.mIdentifier) == running) {
                mRunning.remove(running.mIdentifier);
            }
            if (running.mTimeout != null) {
                running.mTimeout.cancel(false);
            }
            if (!timedOut && result != null) {
                mCache.put(running.mIdentifier, new CachedResult(result));
            }
            entries = new ArrayList<>(running.mEntries);
            running.mEntries.clear();
        }
        if (timedOut) {
            Log.w(TAG, "Agent " + running.mIdentifier + " timed out");
            running.mAgent.cancel();
        }
        for (ListenerEntry entry : entries) {
            if (timedOut && entry.mHadCachedResult) {
                // this listener already has the cached result
                continue;
            }
            post(entry.mLooperId, new ListenerCompletionRunnable(running.mIdentifier, (AgentListener) entry.mListener, result));
        }
    }

    private void post(String looperId, Runnable runnable) {
        Looper looper = null;
        if (UI_LOOPER_ID.equals(looperId)) {
            looper = Looper.getMainLooper();
        } else if (looperId != null) {
            synchronized (this) {
                looper = mLoopers.get(looperId);
            }
        }
        if (looper == null) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }

    private static final class ListenerEntry {
        final AgentListener<?, ?> mListener;
        final String mLooperId;
        boolean mHadCachedResult;

        ListenerEntry(AgentListener<?, ?> listener, String looperId) {
            mListener = listener;
            mLooperId = looperId;
        }
    }

    private static final class CachedResult {
        final Object mResult;
        final long mTimeMs = System.currentTimeMillis();

        CachedResult(Object result) {
            mResult = result;
        }
    }

    /**
     * The listener that a running agent reports to; it hands progress and the result on to every
     * attached listener.
     */
    private final class RunningAgent implements AgentListener<Object, Object> {
        final Agent<?, ?> mAgent;
        final String mIdentifier;
        final List<ListenerEntry> mEntries = new ArrayList<>();
        ScheduledFuture<?> mTimeout;
        boolean mFinished;

        RunningAgent(Agent<?, ?> agent, String identifier) {
            mAgent = agent;
            mIdentifier = identifier;
        }

        void removeListener(AgentListener<?, ?> listener) {
            Iterator<ListenerEntry> iterator = mEntries.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().mListener == listener) {
                    iterator.remove();
                }
            }
        }

        @Override
        public void onCompletion(String agentIdentifier, Object result) {
            finish(this, result, false);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onProgress(String agentIdentifier, final Object progress) {
            List<ListenerEntry> entries;
            synchronized (AgentExecutor.this) {
                if (mFinished) {
                    return;
                }
                entries = new ArrayList<>(mEntries);
            }
            for (final ListenerEntry entry : entries) {
                post(entry.mLooperId, () -> ((AgentListener) entry.mListener).onProgress(mIdentifier, progress));
            }
        }
    }
}
