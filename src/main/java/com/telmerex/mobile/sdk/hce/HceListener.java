package com.telmerex.mobile.sdk.hce;

import android.os.IInterface;

/**
 * Receives what the HCE exchange service hears from a reader.
 */
public interface HceListener extends IInterface {
    /** A command APDU for the service with this id and RID type (1: mobile app id, 0: project id). */
    void onApduReceived(long id, byte ridType, String uuid, byte[] apdu);

    void onReaderConnected(long remainingTime, byte productType, byte[] requiredHceLibVersion);

    void onReaderDisconnected(int reason);

    void shutdown();
}
