package com.assaabloy.mobilekeys.api.ble;

/**
 * An opening trigger that judges every reader snapshot the scan reports and says whether to open
 * it now.
 */
public abstract class BleOpeningTrigger implements OpeningTrigger {

    /** Called for each advertisement of a reader; NONE means not now. */
    public abstract OpeningResult scanReceived(Reader reader);

    /** Called when the last reader has left range. */
    public void noReadersInRange() {
    }

    /** Called when a session with a reader has ended. */
    public void sessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
    }

    /** Called when scanning stops or restarts with another configuration. */
    public void shutdown() {
    }
}
