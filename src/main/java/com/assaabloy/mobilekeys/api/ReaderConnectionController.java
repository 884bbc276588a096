package com.assaabloy.mobilekeys.api;

/** Starts and stops the BLE scan for readers that opens them with the stored keys. */
public interface ReaderConnectionController {

    boolean isScanning();

    void startScanning();

    void stopScanning();
}
