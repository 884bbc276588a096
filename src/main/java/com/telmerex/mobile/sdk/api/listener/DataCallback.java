/*
 * Listener that receives a byte array together with an InterfaceType value.
 */
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.InterfaceType;

public interface DataCallback extends SdkCallback {
    void onDataReceived(byte[] data, InterfaceType type);

}
