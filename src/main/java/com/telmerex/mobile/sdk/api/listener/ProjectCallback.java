package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.StoredFile;

/**
 * Reports when a project loads, changes or fails. Change and failure also name the interface the
 * project was for.
 */
public interface ProjectCallback extends SdkCallback {

    /**
     * This method is called by the SDK when a project has been loaded.
     */
    void onProjectLoaded(StoredFile project);

    /**
     * This method is called by the SDK when the project (configuration) has changed.
     */
    void onProjectChanged(StoredFile project, InterfaceType interfaceType);

    /**
     * This method is called in case the project installation failed.
     */
    void onProjectFailed(StoredFile project, InterfaceType interfaceType);
}
