package com.draneria.spg.mci;

/**
 * Told how many mobile keys the user holds once keys have been received.
 */
public interface OnKeysReceivedListener {
    void onKeysReceived(int numberOfKeys);
}
