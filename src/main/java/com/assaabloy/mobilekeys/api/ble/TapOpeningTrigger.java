package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/**
 * Opens a reader when the phone is held to it: the first reader whose smoothed signal reaches the
 * level it advertises for opening, among those that support this opening type. A reader is not
 * opened again until its session has finished and it has left that range.
 */
public class TapOpeningTrigger extends BleOpeningTrigger {

    private final java.util.Set<String> opened = new java.util.HashSet<String>();

    public TapOpeningTrigger(Context context) {
    }

    @Override
    public synchronized OpeningResult scanReceived(Reader reader) {
        boolean inRange = reader.isOpeningTypeSupported(OpeningType.PROXIMITY) && reader.isInRange(OpeningType.PROXIMITY);
        if (!inRange) {
            opened.remove(reader.address());
            return OpeningResult.noOpening();
        }
        if (opened.add(reader.address())) {
            return new OpeningResult(OpeningResult.OpeningAction.OPEN, OpeningType.PROXIMITY, reader);
        }
        return OpeningResult.noOpening();
    }

    @Override
    public synchronized void noReadersInRange() {
        opened.clear();
    }

    @Override
    public synchronized void shutdown() {
        opened.clear();
    }
}
