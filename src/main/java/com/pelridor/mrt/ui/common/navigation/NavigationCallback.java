package com.pelridor.mrt.ui.common.navigation;

import android.view.View;

/**
 * A callback interface to be able to communicate between the navigation button and consumers.
 *
 */
public interface NavigationCallback {

    /**
     * Consumers implement this so the navigation button can ask for back-key state and report menu
     * and selection events.
     */
    boolean isBackKeyPressed();

    void onNavigationButtonSelected(MarriottNavigationItem previousItem, MarriottNavigationItem selectedItem);

    void onNavigationItemSelected(MarriottNavigationItem previousNavigationItem, MarriottNavigationItem selectedNavigationItem);

    void onNavigationMenuDisplayed(View view);

    void onNavigationMenuClosed();

    void onNavigationCycleCompleted();

    void onNavigationBackSelected();

    /**
     * Gives the consumer access to the button it is paired with.
     */
    MarriottNavigationButton getNavigationButton();
}
