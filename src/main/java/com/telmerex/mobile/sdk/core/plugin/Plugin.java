/*
 * Contract between the SDK core and the component that holds card files and runs the BLE and HCE
 * interfaces; AndroidPlugin implements it. Every operation except setController can fail with a
 * PluginException carrying an ErrorEvent.
 */
package com.telmerex.mobile.sdk.core.plugin;

import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.core.plugin.model.PluginFile;
import com.telmerex.mobile.sdk.core.plugin.model.PluginParameter;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;

import java.util.List;

/**
 * The plugin that holds the files and runs the RF interfaces for the SDK core.
 */
public interface Plugin {
    void setController(FileStore controller);

    void init() throws PluginException;

    void reset() throws PluginException;

    void setParameter(PluginParameter parameter, String value) throws PluginException;

    List<PluginFile> listFiles() throws PluginException;

    PluginFile getFileState(CardFile cardFile) throws PluginException;

    void setFileState(FileEntry fileEntry) throws PluginException;

    RfInterfaces getSupportedInterfaces() throws PluginException;

    /**
     * Starts announcing the given id on one transport; the mode tells whether the id is a mobile
     * app id or a project id.
     */
    void enableAppIdMode(long id, ParameterMode mode, TransportType transport) throws PluginException;

    void disableAppIdMode(long id, ParameterMode mode, TransportType transport) throws PluginException;

    /**
     * Takes and returns plain text rather than the typed values of the other methods.
     */
    String sendCommand(String command) throws PluginException;

    void sendData(byte[] data, DataType type, TransportType transport) throws PluginException;
}
