package com.syladex.groundcontrol.dependency;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.syladex.groundcontrol.convenience.AgentHandlerBuilder;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.tether.AgentTether;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent that runs other agents (its dependencies) side by side and is told through
 * {@link #onDependenciesCompleted()} once every one of them has completed.
 */
public abstract class DependencyHandlingAgent<ResultType, ProgressType> extends AbstractAgent<ResultType, ProgressType> {
    private final List<Dependency<?, ?>> mDependencies = new ArrayList<>();
    private final List<AgentTether> mTethers = new ArrayList<>();
    private int mPending;

    /**
     * Called once every dependency started by {@link #executeDependencies()} has completed.
     */
    public abstract void onDependenciesCompleted();

    /**
     * Add an agent to run beside the others; its listener is called (on the completing thread)
     * before the dependency counts as completed.
     */
    protected synchronized <R, P> void addParallelDependency(AgentHandlerBuilder<R, P> agentHandlerBuilder, AgentListener<? super R, ? super P> listener) {
        mDependencies.add(new Dependency<R, P>(agentHandlerBuilder, listener));
    }

    /**
     * Run every added dependency; with none, {@link #onDependenciesCompleted()} is called at once.
     */
    protected void executeDependencies() {
        List<Dependency<?, ?>> dependencies;
        synchronized (this) {
            dependencies = new ArrayList<>(mDependencies);
            mDependencies.clear();
            mPending += dependencies.size();
        }
        if (dependencies.isEmpty()) {
            onDependenciesCompleted();
            return;
        }
        for (Dependency<?, ?> dependency : dependencies) {
            AgentTether tether = dependency.execute();
            synchronized (this) {
                mTethers.add(tether);
            }
        }
    }

    @Override
    public void cancel() {
        List<AgentTether> tethers;
        synchronized (this) {
            tethers = new ArrayList<>(mTethers);
            mTethers.clear();
        }
        for (AgentTether tether : tethers) {
            tether.cancel();
        }
    }

    private void onDependencyCompleted() {
        boolean allDone;
        synchronized (this) {
            allDone = --mPending == 0;
        }
        if (allDone) {
            onDependenciesCompleted();
        }
    }

    private final class Dependency<R, P> implements AgentListener<R, P> {
        private final AgentHandlerBuilder<R, P> mBuilder;
        private final AgentListener<? super R, ? super P> mListener;

        Dependency(AgentHandlerBuilder<R, P> builder, AgentListener<? super R, ? super P> listener) {
            mBuilder = builder;
            mListener = listener;
        }

        AgentTether execute() {
            return mBuilder.bgParallelCallback(this).execute();
        }

        @Override
        public void onCompletion(String agentIdentifier, R result) {
            try {
                if (mListener != null) {
                    mListener.onCompletion(agentIdentifier, result);
                }
            } finally {
                onDependencyCompleted();
            }
        }

        @Override
        public void onProgress(String agentIdentifier, P progress) {
            if (mListener != null) {
                mListener.onProgress(agentIdentifier, progress);
            }
        }
    }
}
