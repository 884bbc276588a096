package com.draneria.spg.common.callback;

import com.draneria.shared.api.ApiModels;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Listener of an agent run for a screen (GroundControl's uiAgent) whose result is an API answer: a
 * successful answer goes to handleSuccess, an answer with an error status or code to
 * handleFailure, and no answer at all to onFailure.
 */
public abstract class ApiResponseUiCallback<T extends ApiModels.ApiResponse> implements AgentListener<T, Object> {

    @Override
    public void onCompletion(String tag, T result) {
        if (result == null) {
            onFailure(tag);
        } else if (result.isSuccess()) {
            handleSuccess(tag, result);
        } else {
            handleFailure(tag, result);
        }
    }

    @Override
    public void onProgress(String tag, Object progress) {
    }

    public abstract void handleSuccess(String requestId, T result);

    public void handleFailure(String requestId, T result) {
    }

    public void onFailure(String requestId) {
    }
}
