package com.pelridor.mrt.ui.home;

/**
 * Implemented by a fragment that handles the hardware back button press.
 */

public interface BackPressHandler {

    /**
     * This method is implemented by the fragment
     */
    boolean handleBackPressed(boolean justHandle);

}
