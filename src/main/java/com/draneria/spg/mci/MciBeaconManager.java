package com.draneria.spg.mci;

/**
 * Listens for the lock readers (their Bluetooth beacons) while a screen of the app is in front and
 * mobile check-in is active; the scanning itself is run by the mobile check-in manager.
 */
public final class MciBeaconManager {

    private static final MciBeaconManager INSTANCE = new MciBeaconManager();

    private MciBeaconManager() {
    }

    public static MciBeaconManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        MciManager.getInstance().startScanning();
    }

    public void stop() {
        MciManager.getInstance().stopScanning();
    }
}
