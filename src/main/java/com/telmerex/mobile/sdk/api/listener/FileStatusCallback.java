package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.IdType;
import com.telmerex.mobile.sdk.api.types.InterfaceState;
import com.telmerex.mobile.sdk.api.types.InterfaceType;

/**
 * Listener for add and remove file requests and interface state. Each report carries the id, which
 * kind of id it is, and the interface.
 */
public interface FileStatusCallback extends SdkCallback {

    /**
     * This method is called by the SDK to inform the user about the result of an add or remove file request
     */
    void onFileRequestResult(long id, IdType idType, InterfaceType type);

    /**
     * This method is called when the state of the interface has changed
     */
    void onInterfaceStateChanged(InterfaceType interfaceType, InterfaceState state);

    /**
     * In case the file request failed this method is called
     */
    void onFileRequestFailed(long id, IdType idType, InterfaceType interfaceType);
}
