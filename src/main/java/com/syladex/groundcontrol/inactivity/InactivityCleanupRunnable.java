package com.syladex.groundcontrol.inactivity;

/**
 * Internal interface for classes that handle managing timers to clean up inactive agents.
 */
public interface InactivityCleanupRunnable extends Runnable {
    /**
     * Stop and cleanup this runnable.
     */
    void stop();

    /**
     * Restart the timer on this runnable
     */
    void restartTimer();

    /**
     * Check if the timer is in high speed mode
     */
    boolean isHighSpeedMode();

    /**
     * Switch the timer to high speed mode for quicker cleanups.
     */
    void enterHighSpeedMode();

    /**
     * Switch the timer back to normal speed mode after being in high speed mode.
     */
    void exitHighSpeedMode();

    /**
     * Set the listener to wire up to this runnable once it is started.
     */
    void setListener(InactivityCleanupListener inactivityCleanupListener);

}
