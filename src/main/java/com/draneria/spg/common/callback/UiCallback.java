package com.draneria.spg.common.callback;

import com.draneria.shared.api.ApiModels;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Listener of an agent run for a screen (GroundControl's uiAgent). A result goes to onResult and
 * handleResult, and also to handleResponse when it is an API response; a missing result goes to
 * onNoResult. Screens override the forms they use.
 */
public class UiCallback<T> implements AgentListener<T, Object> {

    @Override
    public void onCompletion(String tag, T result) {
        if (result == null) {
            onNoResult(tag);
            return;
        }
        onResult(tag, result);
        handleResult(tag, result);
        if (result instanceof ApiModels.ApiResponse) {
            handleResponse(tag, (ApiModels.ApiResponse) result);
        }
    }

    @Override
    public void onProgress(String tag, Object progress) {
    }

    public void onResult(String tag, T result) {
    }

    public void handleResult(String tag, T result) {
    }

    public void handleResponse(String tag, ApiModels.ApiResponse response) {
    }

    public void onNoResult(String tag) {
    }
}
