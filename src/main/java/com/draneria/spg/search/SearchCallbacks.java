package com.draneria.spg.search;

/**
 * Implemented by the activities that host a hotel search: tells whether the screen was opened for
 * a search near the user's current location.
 */
public interface SearchCallbacks {
    boolean initPreferences();
}
