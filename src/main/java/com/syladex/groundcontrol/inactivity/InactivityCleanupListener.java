package com.syladex.groundcontrol.inactivity;

/**
 * Callback listener interface for handling the cleanup of inactive agents.
 */
public interface InactivityCleanupListener {

    /**
     * Check to determine if the implementing agent is busy or not.
     * @return true if the agent is busy; false otherwise.
     */
    boolean isBusy();

    /**
     * Perform cleanup activities on an inactive (idle) agent.
     */
    void performCleanup();

    /**
     * Enter an idle state where cleanup will not occur until reset.
     */
    void enterIdleState();

}
