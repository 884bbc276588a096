/*
 * Holds the timeouts, in milliseconds, that govern one BLE session with a reader, from connecting
 * through exchanging APDUs and their fragments to disconnecting. Each starts at its DEFAULT_
 * constant. Instances are mutable and the setters check nothing, so zero or negative values are
 * kept as given. A ScanConfiguration keeps the very instance it was given, so calling a setter
 * later changes that configuration too.
 */
package com.assaabloy.mobilekeys.api.ble;

/** Timeouts of one BLE session with a reader, in milliseconds. */
public class ReaderConnectionParams {

    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    public static final int DEFAULT_IDLE_TIMEOUT = 3000;
    public static final int DEFAULT_DISCONNECTION_TIMEOUT = 2000;
    public static final int DEFAULT_APDU_TIMEOUT = 1500;
    /**
     * By default one fragment may take 500 ms, while a whole APDU, which can span several
     * fragments, may take 1500 ms.
     */
    public static final int DEFAULT_APDU_FRAGMENT_TIMEOUT = 500;

    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int idleTimeout = DEFAULT_IDLE_TIMEOUT;
    private int disconnectionTimeout = DEFAULT_DISCONNECTION_TIMEOUT;
    private int apduTimeout = DEFAULT_APDU_TIMEOUT;
    private int apduFragmentTimeout = DEFAULT_APDU_FRAGMENT_TIMEOUT;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    public int getApduTimeout() {
        return apduTimeout;
    }

    public void setApduTimeout(int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }
}
