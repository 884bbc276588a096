/*
 * Adapts the BLE/HCE plugin to the SDK's Plugin interface in both directions. Outgoing calls
 * become JSON requests with an operation name, caller "SDK" and API version 2, sent through call,
 * which checks the status in each answer and throws PluginException unless it reports OK;
 * sendCommand passes text straight through instead. Incoming transport events arrive through the
 * PluginCallback methods, are mapped to the SDK's transport, state, mode and data types, and go to
 * the controller. init must run before any request, and events are dropped until setController has
 * been called.
 */
package com.telmerex.mobile.sdk.core.plugin.android;

import android.content.Context;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.api.plugin.types.InterfaceState;
import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportState;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.core.plugin.Plugin;
import com.telmerex.mobile.sdk.core.plugin.PluginException;
import com.telmerex.mobile.sdk.core.plugin.listener.BlePluginListener;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.core.plugin.model.PluginFile;
import com.telmerex.mobile.sdk.core.plugin.model.PluginParameter;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;
import com.telmerex.mobile.sdk.plugin.ble.BlePlugin;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android plugin: drives the BLE/HCE plugin through its JSON operations ("SDK" caller,
 * API version 2) and hands its transport events to the SDK controller.
 */
public class AndroidPlugin implements Plugin, PluginCallback {
    private final Context context;
    /**
     * Receives transport events; while it is null, incoming events are ignored.
     */
    private FileStore controller;
    /**
     * Created by init; every request goes through started(), which fails while it is null.
     */
    private BlePluginListener plugin;

    public AndroidPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void setController(FileStore controller) {
        this.controller = controller;
    }

    @Override
    public void init() throws PluginException {
        // Passes this object as the callback, so the plugin's events come back through the
        // PluginCallback methods below.
        plugin = new BlePlugin(context, this);
        plugin.start();
    }

    @Override
    public void reset() throws PluginException {
        // Only the status of the answer matters; nothing else is read from it.
        call(request("SDK_AFTER_REGISTRATION"));
    }

    @Override
    public void setParameter(PluginParameter parameter, String value) throws PluginException {
        JSONObject request = request("SDK_SET_CONFIG_PARAM");
        // The parameter's key becomes the JSON key that holds the value.
        put(request, parameter.getKey(), value);
        call(request);
    }

    @Override
    public List<PluginFile> listFiles() throws PluginException {
        JSONObject response = call(request("SDK_INVENTORY"));
        List<PluginFile> files = new ArrayList<>();
        // A missing files array gives an empty list; one malformed entry fails the whole call
        // instead of being skipped.
        JSONArray array = response.optJSONArray("files");
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject file = array.getJSONObject(i);
                    // Only fileName is read from each entry, and every listed file is created with
                    // true.
                    files.add(new PluginFile(CardFile.fromJson(file.getJSONObject("fileName")), true));
                }
            } catch (JSONException | CardCommandException e) {
                throw error("invalid inventory", e);
            }
        }
        return files;
    }

    @Override
    public PluginFile getFileState(CardFile cardFile) throws PluginException {
        JSONObject request = request("SDK_GET_FILE_STATE");
        try {
            request.put("fileName", CardFile.toJson(cardFile));
        } catch (JSONException e) {
            throw error("invalid file name", e);
        }
        JSONObject info = call(request).optJSONObject("fileStateInfo");
        // A missing fileStateInfo or fileIsActive reads as false.
        return new PluginFile(cardFile, info != null && info.optBoolean("fileIsActive"));
    }

    @Override
    public void setFileState(FileEntry fileEntry) throws PluginException {
        // An entry without a file name is skipped silently rather than failing.
        if (fileEntry.getFileName() == null) {
            return;
        }
        JSONObject request = request("SDK_SET_FILE_STATE");
        try {
            // The file id comes from the entry's file name, while the project id comes from the
            // entry itself.
            request.put("fileName", CardFile.toJson(new CardFile(fileEntry.getFileName().getFileId(), fileEntry.getProjectId())));
            request.put("fileIsActive", fileEntry.isActivated());
            request.put("fileIsDefault", fileEntry.isGlobalDefault());
            request.put("fileIsProjectDefault", fileEntry.isProjectDefault());
        } catch (JSONException e) {
            throw error("invalid file state", e);
        }
        call(request);
    }

    @Override
    public RfInterfaces getSupportedInterfaces() throws PluginException {
        JSONObject rf = call(request("SDK_INTERFACE_SUPPORTED")).optJSONObject("rfInterfaces");
        // A missing rfInterfaces object means neither BLE nor HCE.
        return rf == null ? new RfInterfaces(false, false) : RfInterfaces.fromJson(rf);
    }

    @Override
    public void enableAppIdMode(long id, ParameterMode mode, TransportType transport) throws PluginException {
        call(interfaceRequest("SDK_ACTIVATE_INTERFACE", id, mode, transport));
    }

    @Override
    public void disableAppIdMode(long id, ParameterMode mode, TransportType transport) throws PluginException {
        call(interfaceRequest("SDK_DEACTIVATE_INTERFACE", id, mode, transport));
    }

    @Override
    public String sendCommand(String command) throws PluginException {
        // Bypasses call, so no status check is made; the answer text is returned as the plugin
        // gives it.
        return started().exchangeCommand(command);
    }

    @Override
    public void sendData(byte[] data, DataType type, TransportType transport) throws PluginException {
        JSONObject request = request("SDK_LC_MESSAGE");
        // The bytes are sent as encoded text; rfInterface is "ble" or "hce", and mode is 0 for
        // plain and 1 for encrypted and MACed data.
        put(request, "data", Codec.encode(data));
        put(request, "rfInterface", transport == TransportType.BLE ? "ble" : "hce");
        put(request, "mode", type == DataType.PLAIN ? 0 : 1);
        call(request);
    }

    /* Events of the plugin's transports */

    @Override
    public void onStateChanged(ChannelConfig channel, InterfaceState state) {
        // Events on the UNKNOWN channel are dropped here and in the other callbacks, so
        // toTransport never receives it.
        if (controller == null || channel == ChannelConfig.UNKNOWN) {
            return;
        }
        TransportState transportState;
        // Connected and disconnected both count as ACTIVATED, while init done and disabled count
        // as DEACTIVATED; any state not listed becomes UNKNOWN.
        switch (state) {
            case InterfaceStateEnabled:
            case InterfaceStateConnected:
            case InterfaceStateDisconnected:
                transportState = TransportState.ACTIVATED;
                break;
            case InterfaceStateInitDone:
            case InterfaceStateDisabled:
                transportState = TransportState.DEACTIVATED;
                break;
            case InterfaceStateErrorNotActivated:
                transportState = TransportState.NOT_HW_ENABLED;
                break;
            case InterfaceStateErrorNotSupported:
                transportState = TransportState.NOT_SUPPORTED;
                break;
            default:
                transportState = TransportState.UNKNOWN;
                break;
        }
        controller.notifyDeviceStatus(toTransport(channel), transportState);
    }

    @Override
    public void onStarted(long id, AddressingMode mode, ChannelConfig channel) {
        if (controller != null && channel != ChannelConfig.UNKNOWN) {
            // A started announcement is reported as notifyDeviceUpdated with the id, addressing
            // mode and transport.
            controller.notifyDeviceUpdated(id, toParameterMode(mode), toTransport(channel));
        }
    }

    @Override
    public void onStopped(long id, AddressingMode mode, ChannelConfig channel) {
        if (controller != null && channel != ChannelConfig.UNKNOWN) {
            // A stopped announcement is reported as notifyDeviceStateChanged with the same three
            // values.
            controller.notifyDeviceStateChanged(id, toParameterMode(mode), toTransport(channel));
        }
    }

    @Override
    public void onDataReceived(byte[] data, LcMessageMode mode, ChannelConfig channel) {
        if (controller != null && channel != ChannelConfig.UNKNOWN) {
            controller.notifyDataReceived(data, toDataType(mode), toTransport(channel));
        }
    }

    @Override
    public void onDataSent(LcMessageMode mode, ChannelConfig channel) {
        if (controller != null && channel != ChannelConfig.UNKNOWN) {
            controller.notifyDataSent(toDataType(mode), toTransport(channel));
        }
    }

    /* Helpers */

    private BlePluginListener started() throws PluginException {
        // Shared guard of every request: before init, a call fails with GENERAL_ERROR and "plugin
        // not started" instead of a null dereference.
        if (plugin == null) {
            throw new PluginException(new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR,
                    new ErrorDetail(ErrorCode.GENERAL_ERROR.getCode(), "plugin not started")));
        }
        return plugin;
    }

    private JSONObject request(String operation) {
        JSONObject request = new JSONObject();
        put(request, "operation", operation);
        put(request, "caller", "SDK");
        // Every request carries these three fields; callers add the operation's own fields
        // afterwards.
        put(request, "apiVersion", 2);
        return request;
    }

    private JSONObject interfaceRequest(String operation, long id, ParameterMode mode, TransportType transport) {
        JSONObject request = request(operation);
        put(request, "identifier", id);
        // Addressing mode 1 means mobile app id; any other mode is sent as 0.
        put(request, "addressingMode", mode == ParameterMode.MobileAppIdMode ? 1 : 0);
        put(request, "rfInterface", transport == TransportType.BLE ? "ble" : "hce");
        return request;
    }

    /** Sends a request and fails with the plugin's status when it is not OK. */
    private JSONObject call(JSONObject request) throws PluginException {
        JSONObject response = started().exchangeJson(request);
        // The status comes from status, or else from sdkStatus.reason; when neither is present, or
        // the status has no code, the code becomes GENERAL_ERROR.
        JSONObject status = response.optJSONObject("status");
        if (status == null) {
            JSONObject sdkStatus = response.optJSONObject("sdkStatus");
            status = sdkStatus == null ? null : sdkStatus.optJSONObject("reason");
        }
        int code = status == null ? ErrorCode.GENERAL_ERROR.getCode() : status.optInt("code", ErrorCode.GENERAL_ERROR.getCode());
        // Any code other than OK throws with the plugin's code and description, or with "no
        // status" when none was found. For example, an answer with only sdkStatus.reason carrying
        // the OK code passes.
        if (code != ErrorCode.OK.getCode()) {
            String description = status == null ? "no status" : status.optString("description");
            throw new PluginException(new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR, new ErrorDetail(code, description)));
        }
        return response;
    }

    /**
     * Wraps local parse failures with the GENERAL_ERROR code, keeping the cause.
     */
    private PluginException error(String description, Exception cause) {
        return new PluginException(new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR,
                new ErrorDetail(ErrorCode.GENERAL_ERROR.getCode(), description)), cause);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put fails on a null key or a non-finite number; the unchecked wrap keeps
            // request building free of checked exceptions.
            throw new IllegalArgumentException(key, e);
        }
    }

    private static TransportType toTransport(ChannelConfig channel) {
        // Any channel other than BLE maps to HCE; the callers filter out UNKNOWN before this.
        return channel == ChannelConfig.BLE ? TransportType.BLE : TransportType.HCE;
    }

    private static DataType toDataType(LcMessageMode mode) {
        // Any mode other than PLAIN maps to encrypted and MACed data.
        return mode == LcMessageMode.PLAIN ? DataType.PLAIN : DataType.ENCRYPTED_MACED_FILE_KEYS;
    }

    private static ParameterMode toParameterMode(AddressingMode mode) {
        // Any addressing mode other than MobileAppIdMode maps to ProjectIdMode.
        return mode == AddressingMode.MobileAppIdMode ? ParameterMode.MobileAppIdMode : ParameterMode.ProjectIdMode;
    }
}
