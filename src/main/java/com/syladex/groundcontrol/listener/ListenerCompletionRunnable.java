package com.syladex.groundcontrol.listener;

/**
 * Class that provides a uniform mechanism for handling completion on the same looper when everything should be handled on a different looper.
 */
public class ListenerCompletionRunnable<ResultType> implements Runnable {
    private final String mAgentIdentifier;
    private final AgentListener<ResultType, ?> mListener;
    private final ResultType mResult;

    /**
     * Holds the agent identifier, listener and result so the onCompletion call can be handed off
     * and run later on whichever thread executes it.
     */
    public ListenerCompletionRunnable(String agentIdentifier, AgentListener<ResultType, ?> listener, ResultType result) {
        mAgentIdentifier = agentIdentifier;
        mListener = listener;
        mResult = result;
    }

    @Override
    public void run() {
        mListener.onCompletion(mAgentIdentifier, mResult);
    }
}
