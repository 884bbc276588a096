/*
 * Turns JSON requests from the SDK caller into actions on the card file store, the BLE and HCE
 * transport, and the session state, and returns a JSON status response for each request.
 * handleRequest checks the API version and the caller, then routes on the operation string to one
 * handler. Each handler builds its own response and turns its expected failures into an error
 * code, and handleRequest catches whatever still escapes. The three injected collaborators are the
 * only shared state. The configuration set through SDK_SET_CONFIG_PARAM must be present before
 * activateInterface succeeds, and afterRegistration clears the device id again.
 */
package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.plugin.ble.CardException;
import com.telmerex.mobile.sdk.plugin.ble.Codec;
import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.transport.TransportFacade;
import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.session.model.FileState;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkOperationHandler {
    /**
     * Card file store, read by getInventory and reloaded and refreshed by afterRegistration.
     */
    private CardStore fileStore;
    /**
     * Transport facade that adds, starts, stops and removes a service per channel, and holds the
     * reader settings: RSSI threshold, power level and BLE role.
     */
    private TransportFacade interfaceManager;
    /**
     * Holds the device id, the SDK version, the per-file states and the current card session of
     * each channel.
     */
    private SessionState configStore;

    /**
     * Stores the references as given, without null checks, so a null collaborator only fails once
     * a handler uses it.
     */
    public SdkOperationHandler(CardStore fileStore, TransportFacade interfaceManager, SessionState configStore) {
        this.fileStore = fileStore;
        this.interfaceManager = interfaceManager;
        this.configStore = configStore;
    }

    /**
     * Never throws for a non-null request: every failure becomes a status response, whether it is
     * raised here or escapes a handler. optString and optInt return "" and 0 for missing keys, so
     * a request without apiVersion is rejected as the wrong version, and one without caller is
     * rejected as an invalid caller.
     */
    public JSONObject handleRequest(JSONObject operation) {
        final String KEY_OPERATION = "operation";
        final String KEY_CALLER = "caller";
        final String KEY_API_VERSION = "apiVersion";

        String currentOperation;
        String caller;
        int apiVersion;
        JSONObject resultJson;

        // Set before the try so the catch blocks can name the operation; it stays "" if reading
        // the request fails first.
        currentOperation = "";
        try {
            currentOperation = operation.optString(KEY_OPERATION);
            caller = operation.optString(KEY_CALLER);
            // Only the exact value 2 passes the check below, so a missing key, read as 0, is
            // rejected.
            apiVersion = operation.optInt(KEY_API_VERSION);

            // reject unknown base API communication versions
            if (apiVersion != 2) {
                // Caught below and reported through statusResponse with WRONG_API_VERSION rather
                // than through sdkStatusResponse.
                throw new ApiException(ErrorCode.WRONG_API_VERSION, "apiVersion = 2 expected");
            }

            // reject operations from unknown caller
            if (!caller.equals(CallerType.valueOf("SDK").name())) {
                // An invalid caller is answered directly rather than thrown, so the operation is
                // not run at all.
                resultJson = ResponseBuilder.statusResponse(currentOperation,
                        ErrorCode.INVALID_PARAMETER, "Invalid Caller ");
            } else {
                // currentOperation is never null because optString returns "" when the key is
                // absent, and "" falls to the default branch. getInventory, activateInterface and
                // deactivateInterface let JSONException escape, for example on a missing
                // identifier, and it is caught below as INVALID_PARAMETER.
                switch (currentOperation) {
                    case "SDK_INVENTORY":
                        resultJson = getInventory();
                        break;
                    case "SDK_GET_INFO":
                        resultJson = getInfo();
                        break;
                    case "SDK_ACTIVATE_INTERFACE":
                        resultJson = activateInterface(operation);
                        break;
                    case "SDK_DEACTIVATE_INTERFACE":
                        resultJson = deactivateInterface(operation);
                        break;
                    case "SDK_SET_CONFIG_PARAM":
                        resultJson = setConfigParam(operation);
                        break;
                    case "SDK_GET_CONFIG_PARAM":
                        resultJson = getConfigParam(operation);
                        break;
                    case "SDK_AFTER_REGISTRATION":
                        resultJson = afterRegistration();
                        break;
                    case "SDK_LC_MESSAGE":
                        resultJson = handleLcMessage(operation);
                        break;
                    case "SDK_LC_SERVICE_TAG_PW":
                        resultJson = handleLcServiceTagPw(operation);
                        break;
                    case "SDK_INTERFACE_SUPPORTED":
                        resultJson = getInterfaceSupported();
                        break;
                    case "SDK_SET_FILE_STATE":
                        resultJson = setFileState(operation);
                        break;
                    case "SDK_GET_FILE_STATE":
                        resultJson = getFileState(operation);
                        break;
                    // Reached for any string not listed, including "" and case variants such as
                    // "sdk_inventory".
                    default:
                        resultJson = ResponseBuilder.sdkStatusResponse(currentOperation,
                                ErrorCode.UNKNOWN_OPERATION,
                                "operation not defined: " + currentOperation);
                }
            }
        } catch (JSONException jex) {
            // invalid parameters in incoming JSON
            resultJson = ResponseBuilder.sdkStatusResponse(currentOperation,
                    ErrorCode.INVALID_PARAMETER, jex.getLocalizedMessage());
        } catch (ApiException apiException) {
            // known error. Pass error code.
            resultJson = ResponseBuilder.statusResponse(currentOperation,
                    apiException.getErrorCode(), apiException.getLocalizedMessage());
        } catch (Exception exception) {
            // generic error
            resultJson = ResponseBuilder.sdkStatusResponse(currentOperation,
                    ErrorCode.GENERAL_ERROR, exception.getLocalizedMessage());
        }

        /*
         * return response
         * =========================================================================================
         */

        return resultJson;
    }

    /**
     * Returns an array with one object per file, holding its fileName, fileType and rfInterfaces.
     * A file whose type or interface lookup throws CardCommandException is skipped without notice,
     * so the array can be shorter than the file list. A FileRepositoryException from getFiles
     * turns the whole answer into GENERAL_ERROR, and a JSONException from put escapes to
     * handleRequest.
     */
    public JSONObject getInventory() throws JSONException {
        JSONObject returnObject;

        try {
            // get inventory
            ArrayList<CardFile> cardFiles = fileStore.getFiles();

            // create json array
            JSONArray jsonArray = new JSONArray();

            // encoding inventory
            for (CardFile card : cardFiles) {
                // The try is per file so that one unreadable file does not drop the others.
                try {
                    // create new JSONObject to be filled
                    JSONObject jsonArrayObject = new JSONObject();

                    // get fileType and RfInterfaces for filename (card)
                    byte fileType = fileStore.getFileType(card);
                    // Both lookups run before any put, so a file that fails a lookup adds no
                    // partial entry to the array.
                    RfInterfaces rfInterfaces = fileStore.getRfInterfaces(card);

                    // fill in file information
                    jsonArrayObject.put("fileName", CardFile.toJson(card));
                    // The byte is stored as a JSON number, sign included.
                    jsonArrayObject.put("fileType", fileType);
                    jsonArrayObject.put("rfInterfaces", RfInterfaces.toJson(rfInterfaces));
                    jsonArray.put(jsonArrayObject);
                } catch (CardCommandException ignored) {
                }
            }

            // prepare response with 'jsonArray' as payload
            returnObject = ResponseBuilder.inventoryResponse(jsonArray);
        } catch (FileRepositoryException ex) {
            // reading the file store failed
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_INVENTORY",
                    ErrorCode.GENERAL_ERROR, ex.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Starts from an OK status and adds three version fields. A JSONException from put replaces
     * the whole response, so the caller gets either all three fields or none.
     */
    public JSONObject getInfo() {
        // get version of interface libraries and library
        JSONObject returnObject = null;
        try {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_INFO", ErrorCode.OK, "");
            // JSONObject.put with a null value removes the key, so a null version from the
            // transport leaves that field out of the response.
            String libraryBleVersion = interfaceManager.getLibraryVersion(ChannelConfig.BLE);
            String libraryHceVersion = interfaceManager.getLibraryVersion(ChannelConfig.HCE);

            returnObject.put("telmerexReaderPluginVersion", "2.0.12.0");
            returnObject.put("telmerexBleLibVersion", libraryBleVersion);
            returnObject.put("telmerexHceLibVersion", libraryHceVersion);
        } catch (JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_INFO", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Steps in order: read identifier, addressingMode and rfInterface, whose absence escapes as
     * JSONException; require the SDK version and the device id; map the mode; then add the
     * channel's service and start it. Each failure here is reported as ACTIVATE_INTERFACE_ERROR
     * with its own message.
     */
    public JSONObject activateInterface(JSONObject param) throws JSONException {
        JSONObject returnObject = null;
        try {
            // get parameters from request json
            long id = param.getLong("identifier");
            int addressing = param.getInt("addressingMode");
            String rfInterface = param.getString("rfInterface");

            // check for valid configuration
            if (!isSdkVersionSet()) {
                // These checks run before the mode is validated, so a request with mode 5 and no
                // SDK version reports "SDK Version not set".
                throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "SDK Version not set");
            }

            if (!isDeviceIdSet()) {
                throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Device Id not set");
            }

            // 1 = mobile app id addressing, 0 = project id addressing
            AddressingMode addressingMode;
            // For example, mode 1 becomes MobileAppIdMode, mode 0 becomes ProjectIdMode, and 2 or
            // -1 is rejected.
            if (addressing == 1) {
                addressingMode = AddressingMode.MobileAppIdMode;
            } else if (addressing == 0) {
                addressingMode = AddressingMode.ProjectIdMode;
            } else {
                throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Interface Addressing mode not supported");
            }

            // activation
            if (rfInterface.equals("ble")) {
                // check for valid device configuration
                if (!isBleRoleSet()) {
                    // BLE also needs a role of "peripheral" or "central" and an RSSI threshold in
                    // -128..0; HCE needs neither.
                    throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "No BLE Role set");
                }

                if (!isRssiThresholdSet()) {
                    throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "RSSI threshold not set");
                }

                // add the interface's service (true also when it exists)
                if (!interfaceManager.addService(id, addressingMode, ChannelConfig.BLE)) {
                    // not added: remove it and add it again
                    interfaceManager.removeService(id, addressingMode, ChannelConfig.BLE);
                    // The result of the removal above is ignored; only this second addition
                    // decides. There is exactly one retry.
                    if (!interfaceManager.addService(id, addressingMode, ChannelConfig.BLE)) {
                        throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Activation on BLE interface failed");
                    }
                }

                // activate interface
                if (!interfaceManager.startService(id, addressingMode, ChannelConfig.BLE)) {
                    // Start is tried only once the service is known to be added; if start fails,
                    // the error is returned and the added service is left in place.
                    throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Activation on BLE interface failed");
                }
            } else if (rfInterface.equals("hce")) {
                // add the interface's service (true also when it exists)
                if (!interfaceManager.addService(id, addressingMode, ChannelConfig.HCE)) {
                    // not added: remove it and add it again
                    interfaceManager.removeService(id, addressingMode, ChannelConfig.HCE);
                    // Same add, remove and re-add sequence as for BLE, but on the HCE channel.
                    if (!interfaceManager.addService(id, addressingMode, ChannelConfig.HCE)) {
                        throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Activation on HCE interface failed");
                    }
                }

                // activate interface
                if (!interfaceManager.startService(id, addressingMode, ChannelConfig.HCE)) {
                    throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Activation on HCE interface failed");
                }
            } else {
                // The interface name is compared case-sensitively, so "BLE" or "Hce" ends here.
                throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Unknown interface");
            }

            // activation successful
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_ACTIVATE_INTERFACE", ErrorCode.OK, "");

        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_ACTIVATE_INTERFACE", apiException.getErrorCode(), apiException.getLocalizedMessage());

        }
        // Holds either OK or the error of the first failed step.
        return returnObject;
    }

    /**
     * If the channel's session is active for the same identifier and addressing mode, deactivation
     * is only flagged on the session and OK is returned at once. Otherwise the interface's service
     * is stopped and then removed; if either fails, DEACTIVATE_INTERFACE_ERROR is returned.
     */
    public JSONObject deactivateInterface(JSONObject param) throws JSONException {
        JSONObject returnObject = null;
        try {
            // get parameters from request json
            long id = param.getLong("identifier");
            int addressing = param.getInt("addressingMode");
            String rfInterface = param.getString("rfInterface");

            // check for valid configuration
            if (!(addressing == 1 || addressing == 0)) {
                // The mode is checked before the interface name, so mode 7 with rfInterface "x"
                // reports the mode error.
                throw new ApiException(ErrorCode.ACTIVATE_INTERFACE_ERROR, "Interface Addressing mode not supported");
            }

            // determine addressing mode
            AddressingMode addressingMode = AddressingMode.ProjectIdMode;
            // After the check above, any nonzero value can only be 1.
            if (addressing != 0) {
                addressingMode = AddressingMode.MobileAppIdMode;
            }

            if (rfInterface.equals("ble")) {

                CardSession activeBleSession = configStore.getSession(ChannelConfig.BLE);
                // All four conditions must hold. If they do, the service is neither stopped nor
                // removed here; only the pending flag on the session changes and OK is returned.
                if (activeBleSession != null && activeBleSession.isActive() && activeBleSession.getIdentifier() == id && activeBleSession.getAddressingMode() == addressingMode) {
                    activeBleSession.setDeactivationPending(true);
                } else {
                    // stop the interface's service
                    if (!interfaceManager.stopService(id, addressingMode, ChannelConfig.BLE)) {
                        // Stop comes before removal; if stop fails, removal is not tried and the
                        // service stays registered.
                        throw new ApiException(ErrorCode.DEACTIVATE_INTERFACE_ERROR, "Deactivation on BLE interface failed");
                    }

                    // deactivate interface
                    if (!interfaceManager.removeService(id, addressingMode, ChannelConfig.BLE)) {
                        // Reached only after a successful stop, so a failure here leaves the
                        // service stopped but still added.
                        throw new ApiException(ErrorCode.DEACTIVATE_INTERFACE_ERROR, "Deactivation on BLE interface failed");
                    }
                }
            } else if (rfInterface.equals("hce")) {

                // Mirrors the BLE branch, using the HCE session and channel.
                CardSession activeHceSession = configStore.getSession(ChannelConfig.HCE);
                if (activeHceSession != null && activeHceSession.isActive() && activeHceSession.getIdentifier() == id && activeHceSession.getAddressingMode() == addressingMode) {
                    activeHceSession.setDeactivationPending(true);
                } else {
                    // stop the interface's service
                    if (!interfaceManager.stopService(id, addressingMode, ChannelConfig.HCE)) {
                        throw new ApiException(ErrorCode.DEACTIVATE_INTERFACE_ERROR, "Deactivation on HCE interface failed");
                    }

                    // deactivate interface
                    if (!interfaceManager.removeService(id, addressingMode, ChannelConfig.HCE)) {
                        throw new ApiException(ErrorCode.DEACTIVATE_INTERFACE_ERROR, "Deactivation on HCE interface failed");
                    }
                }
            } else {
                // Also reached for case variants such as "BLE".
                throw new ApiException(ErrorCode.DEACTIVATE_INTERFACE_ERROR, "Unknown interface");
            }

            // deactivation successful
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_DEACTIVATE_INTERFACE", ErrorCode.OK, "");
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_DEACTIVATE_INTERFACE", apiException.getErrorCode(), apiException.getLocalizedMessage());
        }
        return returnObject;
    }

    /**
     * Each of the five keys is optional, and optString maps an absent key to "", so "" counts as
     * not given. The values are applied in a fixed order: rssi, powerlevel, bleRole, deviceId,
     * sdkVersion. The first failure stops the rest, and settings applied before it stay in effect;
     * for example, {"rssi":"-70","bleRole":"x"} sets the threshold and then fails on the role.
     */
    public JSONObject setConfigParam(JSONObject param) {
        // Reader Systemparameters können gesetzt werden
        String rssi = param.optString("rssi");
        String powerLevel = param.optString("powerlevel");
        String bleRole = param.optString("bleRole");
        String deviceId = param.optString("deviceId");
        String sdkVersion = param.optString("sdkVersion");

        JSONObject returnObject;
        try {
            // no value set
            if (rssi.length() == 0 && powerLevel.length() == 0 && bleRole.length() == 0 && deviceId.length() == 0 && sdkVersion.length() == 0) {
                // Also reached when every key is present but empty.
                throw new ApiException(ErrorCode.INVALID_PARAMETER, "Invalid key");
            }
            // RSSI parameter given
            if (rssi.length() != 0) {
                // For example, "-70" parses to -70. A non-numeric value such as "abc" throws
                // NumberFormatException, which is not caught here and ends in GENERAL_ERROR in
                // handleRequest.
                int rssiValue = Integer.parseInt(rssi);
                if (!interfaceManager.setRssiThreshold(rssiValue)) {
                    throw new ApiException(ErrorCode.GENERAL_ERROR, "Failed to set RSSI value: " + rssi);
                }
            }

            // Power Level parameter given
            if (powerLevel.length() != 0 && !interfaceManager.setPowerLevel(powerLevel)) {
                // The && short-circuits, so setPowerLevel runs only when a value was given.
                throw new ApiException(ErrorCode.GENERAL_ERROR, "Failed to set Power Level value: " + powerLevel);
            }

            // BLE Role parameter given
            if (bleRole.length() != 0 && !interfaceManager.setBleRole(bleRole)) {
                throw new ApiException(ErrorCode.GENERAL_ERROR, "Failed to set BLE Role value: " + bleRole);
            }

            // Device Identifier given
            if (deviceId.length() != 0) {
                // decode the value before storing it
                byte[] serialByte = Codec.decode(deviceId);
                // A CardException from decoding is reported as INVALID_PARAMETER; a device id
                // stored here stays stored even if decoding sdkVersion fails afterwards.
                configStore.setDeviceId(serialByte);
            }

            // SDK Version given
            if (sdkVersion.length() != 0) {
                // decode the value before storing it
                byte[] versionByte = Codec.decode(sdkVersion);
                // An empty array is what isSdkVersionSet treats as unset, but an empty string
                // never reaches this point because of the length check.
                configStore.setSdkVersion(versionByte);
            }
            // no error
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_CONFIG_PARAM", ErrorCode.OK, "");
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_CONFIG_PARAM", apiException.getErrorCode(), apiException.getLocalizedMessage());
        } catch (CardException e) {
            // value could not be decoded
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_CONFIG_PARAM", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Starts from an OK status and adds "value" for one known key. An absent key reads as "" and,
     * like any unknown key, replaces the response with INVALID_PARAMETER.
     */
    public JSONObject getConfigParam(JSONObject param) {
        String key = param.optString("key");
        JSONObject returnObject = null;

        try {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_CONFIG_PARAM", ErrorCode.OK, "");
            // get reader parameter
            if (key.equals("rssi")) {
                // The int is returned as a string, for example -70 becomes "-70".
                returnObject.put("value", String.valueOf(interfaceManager.getRssiThreshold()));
            } else if (key.equals("powerlevel")) {
                returnObject.put("value", interfaceManager.getPowerLevel());
            } else if (key.equals("bleRole")) {
                returnObject.put("value", interfaceManager.getBleRole());
            } else if (key.equals("deviceId")) {
                // Encoded with the same Codec that setConfigParam decodes with. After
                // afterRegistration the stored id is an empty array, and that empty array is what
                // gets encoded here.
                returnObject.put("value", Codec.encode(configStore.getDeviceId()));
            } else if (key.equals("sdkVersion")) {
                returnObject.put("value", Codec.encode(configStore.getSdkVersion()));
            } else {
                returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_CONFIG_PARAM", ErrorCode.INVALID_PARAMETER, "Invalid key: " + key);
            }
        } catch (CardException | JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_CONFIG_PARAM", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        }
        return returnObject;
    }

    /**
     * Reloads the file store, records a state for each file and refreshes the file, then clears
     * the device id and reinitializes the transport. Per-file failures are ignored. A
     * FileRepositoryException from reload or getFiles skips every later step, including the
     * clearing of the device id, and yields GENERAL_ERROR.
     */
    public JSONObject afterRegistration() {
        JSONObject returnObject = ResponseBuilder.sdkStatusResponse("SDK_AFTER_REGISTRATION", ErrorCode.OK, "");

        try {
            // Runs before getFiles so that the loop sees the reloaded file list.
            fileStore.reload();

            for (CardFile cardFile : fileStore.getFiles()) {
                try {
                    // The state is added before the refresh; if adding throws, the refresh for
                    // that file is skipped too.
                    this.configStore.addFileState(cardFile);
                    this.fileStore.refreshFile(cardFile);
                } catch (Exception ignored) {
                }
            }

            // clear the stored device id
            configStore.setDeviceId(new byte[0]);

            // Once the id is empty, isDeviceIdSet is false, so activateInterface fails until
            // SDK_SET_CONFIG_PARAM sets deviceId again.
            interfaceManager.reinitialize();

        } catch (FileRepositoryException ex) {
            returnObject = ResponseBuilder.sdkStatusResponse(
                    "SDK_AFTER_REGISTRATION",
                    ErrorCode.GENERAL_ERROR,
                    ex.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * The OK response is built first and replaced on any caught error. data is decoded before
     * rfInterface and mode are checked, so undecodable data reports INVALID_PARAMETER even when
     * other fields are also wrong. A ProtocolException from the session passes its own error code
     * through.
     */
    public JSONObject handleLcMessage(JSONObject param) {
        JSONObject returnObject;
        try {
            // no error returned from method
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_MESSAGE", ErrorCode.OK, "");

            // Dekodieren der Werte des payload (params)
            byte[] data = Codec.decode(param.getString("data"));
            String rfInterface = param.getString("rfInterface");

            // Bestimmen des Datenübertragungsmodes
            int mode = param.getInt("mode");

            // determine message mode
            LcMessageMode lcMessageMode;
            // Only 0 and 1 are accepted; any other value, such as 2, raises INVALID_PARAMETER
            // before any session is looked up.
            if (mode == 0) {
                lcMessageMode = LcMessageMode.PLAIN;
            } else if (mode == 1) {
                lcMessageMode = LcMessageMode.ENCRYPTED_MACED_FILE_KEYS;
            } else {
                throw new ApiException(ErrorCode.INVALID_PARAMETER, "Invalid value for parameter mode");
            }

            // get card session for which the message is intended
            CardSession cardSession;
            // The mode is already validated, so an unknown interface is reported only after a
            // valid mode.
            if (rfInterface.equals("ble")) {
                cardSession = configStore.getSession(ChannelConfig.BLE);
            } else if (rfInterface.equals("hce")) {
                cardSession = configStore.getSession(ChannelConfig.HCE);
            } else {
                throw new ApiException(ErrorCode.INVALID_PARAMETER, "Invalid value for parameter rfInterface");
            }

            // pass message to the card session
            if (cardSession != null) {
                // With no session on that channel, the message is dropped and OK is still
                // returned.
                cardSession.handleLcMessage(lcMessageMode, data);
            }

        } catch (JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_MESSAGE", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (CardException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_MESSAGE", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_MESSAGE", apiException.getErrorCode(), apiException.getLocalizedMessage());
        } catch (ProtocolException protocolException) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_MESSAGE", protocolException.getErrorCode(), protocolException.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Same flow as handleLcMessage but without a mode: decode data, choose the channel's session,
     * and pass the bytes on.
     */
    public JSONObject handleLcServiceTagPw(JSONObject param) {
        JSONObject returnObject;
        try {
            // no error returned from method
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", ErrorCode.OK, "");

            // Dekodieren der Werte des payload (params)
            byte[] data = Codec.decode(param.getString("data"));
            String rfInterface = param.getString("rfInterface");

            // get card session for which the message is intended
            CardSession cardSession;
            if (rfInterface.equals("ble")) {
                cardSession = configStore.getSession(ChannelConfig.BLE);
            } else if (rfInterface.equals("hce")) {
                cardSession = configStore.getSession(ChannelConfig.HCE);
            } else {
                throw new ApiException(ErrorCode.INVALID_PARAMETER, "Invalid value for parameter rfInterface");
            }

            // pass data to the card session
            if (cardSession != null) {
                // As with LC messages, a missing session means nothing happens and OK is returned.
                cardSession.handleServiceTagPassword(data);
            }

        } catch (JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (CardException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", apiException.getErrorCode(), apiException.getLocalizedMessage());
        } catch (ProtocolException protocolException) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", protocolException.getErrorCode(), protocolException.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Asks the transport about BLE and HCE separately and reports both flags under "rfInterfaces";
     * a JSONException replaces the response with INVALID_PARAMETER.
     */
    public JSONObject getInterfaceSupported() {
        JSONObject returnObject;
        try {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_INTERFACE_SUPPORTED", ErrorCode.OK, "");

            boolean ble = interfaceManager.isInterfaceSupported(ChannelConfig.BLE);
            boolean hce = interfaceManager.isInterfaceSupported(ChannelConfig.HCE);
            JSONObject rfInterfaces = RfInterfaces.toJson(new RfInterfaces(ble, hce));

            returnObject.put("rfInterfaces", rfInterfaces);
        } catch (JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_INTERFACE_SUPPORTED", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * All of fileName and the three booleans are required; a missing one, or a fileName that
     * CardFile.fromJson rejects, gives INVALID_PARAMETER before any state changes.
     */
    public JSONObject setFileState(JSONObject param) {
        JSONObject returnObject;
        try {
            CardFile cardFile = CardFile.fromJson(param.getJSONObject("fileName"));
            boolean fileIsActive = param.getBoolean("fileIsActive");
            boolean fileIsDefault = param.getBoolean("fileIsDefault");
            boolean fileIsProjectDefault = param.getBoolean("fileIsProjectDefault");

            // A false result means the file has no recorded state; within this class, states are
            // added only in afterRegistration.
            if (!configStore.setFileState(cardFile, fileIsActive, fileIsDefault, fileIsProjectDefault)) {
                throw new ApiException(ErrorCode.FILE_NOT_FOUND, "File not in FileStateInfo Collection");
            }

            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_FILE_STATE", ErrorCode.OK, "");
        } catch (CardCommandException | JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_FILE_STATE", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_SET_FILE_STATE", apiException.getErrorCode(), apiException.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * Returns the recorded state of one file under "fileStateInfo", or FILE_NOT_FOUND when none is
     * recorded.
     */
    public JSONObject getFileState(JSONObject param) {
        JSONObject returnObject;
        try {
            CardFile cardFile = CardFile.fromJson(param.getJSONObject("fileName"));

            // A null result is the only way this method reports an unknown file.
            FileState fileStateInfo = configStore.getFileState(cardFile);
            if (fileStateInfo == null) {
                throw new ApiException(ErrorCode.FILE_NOT_FOUND, "File not in FileStateInfo Collection");
            }

            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_FILE_STATE", ErrorCode.OK, "");
            JSONObject fileSettingsJsonArray = FileState.toJson(fileStateInfo);
            returnObject.put("fileStateInfo", fileSettingsJsonArray);
        } catch (CardCommandException | JSONException e) {
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_FILE_STATE", ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
        } catch (ApiException apiException) {
            // known error. Pass error code.
            returnObject = ResponseBuilder.sdkStatusResponse("SDK_GET_FILE_STATE", apiException.getErrorCode(), apiException.getLocalizedMessage());
        }

        return returnObject;
    }

    /**
     * An empty array counts as unset, which matches the empty device id written by
     * afterRegistration.
     */
    private boolean isSdkVersionSet() {
        return configStore.getSdkVersion().length > 0;
    }

    private boolean isDeviceIdSet() {
        return configStore.getDeviceId().length > 0;
    }

    private boolean isBleRoleSet() {
        // The comparison is exact and case-sensitive, so "Peripheral" counts as not set.
        return interfaceManager.getBleRole() != null && (interfaceManager.getBleRole().equals("peripheral") || interfaceManager.getBleRole().equals("central"));
    }

    private boolean isRssiThresholdSet() {
        // The range is inclusive: -128 and 0 pass, while -129 and 1 fail.
        return interfaceManager.getRssiThreshold() <= 0 && interfaceManager.getRssiThreshold() >= -128;
    }
}
