package com.pelridor.mrt.ui.home;

/**
 * Told by a config dialog (update or user message) once the user has acted on it.
 */
public interface ConfigActionListener {

    /**
     * @param updateConfig the config type the dialog showed.
     * @param isUpdated    1 for the positive button, 2 for the negative one.
     */
    void onConfigChangeHandled(int updateConfig, int isUpdated);
}
