package com.draneria.spg;

import android.app.Activity;
import android.content.Context;

import com.syladex.groundcontrol.listener.AgentListener;

import java.lang.ref.WeakReference;

/**
 * Listener of a service request run for a screen. The result is handed on only while the screen
 * that asked for it is still there; subclasses take it in onResult (or the onComplete /
 * onPropertyResponse forms), and progress in onProgressUpdate.
 */
public class ServiceCallback<ResultType, ProgressType> implements AgentListener<ResultType, ProgressType> {

    private final WeakReference<Context> contextRef;

    public ServiceCallback(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /** The screen's context, or null once it is gone. */
    public Context getContext() {
        return contextRef.get();
    }

    /** False once the screen was collected or its activity is finishing. */
    protected boolean isHostAlive() {
        Context context = contextRef.get();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public void onCompletion(String agentIdentifier, ResultType result) {
        if (!isHostAlive()) {
            return;
        }
        onResult(agentIdentifier, result);
        onComplete(agentIdentifier, result);
        onPropertyResponse(agentIdentifier, result);
    }

    @Override
    public void onProgress(String agentIdentifier, ProgressType progress) {
        if (isHostAlive()) {
            onProgressUpdate(agentIdentifier, progress);
        }
    }

    public void onResult(String tag, ResultType result) {
    }

    public void onComplete(String tag, ResultType result) {
    }

    public void onPropertyResponse(String tag, ResultType result) {
    }

    public void onProgressUpdate(String tag, ProgressType progress) {
    }
}
