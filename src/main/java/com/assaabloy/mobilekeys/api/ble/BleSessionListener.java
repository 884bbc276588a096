/*
 * Callback contract for reporting how a BLE session with a reader ended.
 */
package com.assaabloy.mobilekeys.api.ble;

interface BleSessionListener {

    void sessionClosed(Reader reader, OpeningStatus openingStatus, BleSession.State state, OpeningType openingType);
}
