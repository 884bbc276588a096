package com.draneria.spg.search;

/**
 * Implemented by the activities that host a hotel search: tells whether the screen was opened for
 * a search near the user's current location. It is the search form's OnSearchSetup under the
 * hosts' own name.
 */
public interface SearchCallbacks extends SearchFragment.OnSearchSetup {
    boolean isNearMeSearch();

    @Override
    default boolean isNearMe() {
        return isNearMeSearch();
    }
}
