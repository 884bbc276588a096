package com.assaabloy.mobilekeys.api.ble;

/** Told when the first reader comes into range and when the last one leaves. */
interface ReaderProximityListener {

    void readersInRange();

    void noReadersInRange();
}
