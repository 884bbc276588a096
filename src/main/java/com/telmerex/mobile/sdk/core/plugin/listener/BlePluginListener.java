package com.telmerex.mobile.sdk.core.plugin.listener;

import com.telmerex.mobile.sdk.core.plugin.PluginException;

import org.json.JSONObject;

/**
 * The BLE/HCE plugin as the SDK core drives it: started once, then spoken to in JSON.
 */
public interface BlePluginListener {
    void start() throws PluginException;

    String exchangeCommand(String command) throws PluginException;

    JSONObject exchangeJson(JSONObject message) throws PluginException;
}
