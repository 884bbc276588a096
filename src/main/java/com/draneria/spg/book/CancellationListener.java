package com.draneria.spg.book;

/**
 * Implemented by the screen that hosts a reservation's details, so that it can be told that the
 * reservation has just been cancelled (and then stop the user from going back to it).
 */
public interface CancellationListener {
    void setJustCancelled(boolean justCancelled);
}
