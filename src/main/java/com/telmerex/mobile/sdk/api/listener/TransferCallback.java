package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.IdType;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.KeyFormat;

/**
 * Transfer listener. Progress is reported per id and interface, and data is passed with its
 * KeyFormat so the receiver knows how it is encoded.
 */
public interface TransferCallback extends SdkCallback {

    /**
     * This method is called by the SDK to inform that files are ready to be exchanged with the secure element
     */
    void onTransferResult(KeyFormat keyFormat, InterfaceType interfaceType);

    /**
     * This method is called by the SDK for an update on the current status of the transfer process.
     */
    void onTransferProgress(long id, IdType idType, int progress, InterfaceType type);

    /**
     * This method is called by the SDK and provides the data which should be exchanged with the secure element.
     */
    void onTransferData(byte[] data, KeyFormat keyFormat, InterfaceType type);
}
