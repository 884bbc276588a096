package com.draneria.spg.common.listener;

import com.draneria.shared.api.ApiModels;

/**
 * Told when a load failed with an API error response. Screens implement the form they use; the
 * other does nothing.
 */
public interface LoadListener {

    default void onError(ApiModels.ApiResponse response) {
    }

    default void handleEvent(ApiModels.ApiResponse event) {
    }
}
