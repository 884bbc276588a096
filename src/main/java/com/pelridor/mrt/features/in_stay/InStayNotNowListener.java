package com.pelridor.mrt.features.in_stay;

/**
 * This is a listener interface to handle the NotNow click for the check in/check out
 */
public interface InStayNotNowListener {

    /**
     * Called when the user dismisses the check-in prompt with Not Now.
     */
    void onCheckInNotNowClicked();

    void onCheckOutNotNowClicked();
}
