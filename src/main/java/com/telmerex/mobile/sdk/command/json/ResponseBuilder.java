/*
 * Builds the JSON replies sent back to callers: each holds the operation name plus a status
 * object, or an sdkStatus object for SDK operations, and read replies add the file's metadata and
 * data. Description and info texts are cut to 4000 characters, and null texts become empty
 * strings. The builders without a throws clause catch JSONException, print it and return the
 * object as far as it was filled, so they do not fail. inventoryResponse and readResponse let the
 * exception through.
 */
package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.plugin.ble.CardException;
import com.telmerex.mobile.sdk.plugin.ble.Codec;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.data.event.SdkErrorCode;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder {

    public static JSONObject statusResponse(String operation, ErrorCode code, String description) {
        String desc = "";
        if (description != null) {
            // Keeps at most the first 4000 characters: a 5000-character description is cut to
            // characters 0 to 3999, and a shorter one is copied whole.
            if (description.length() > 4000) {
                desc = String.copyValueOf(description.toCharArray(), 0, 4000);
            } else {
                desc = String.copyValueOf(description.toCharArray(), 0, description.length());
            }
        }
        // The status carries the numeric code of the ErrorCode and the trimmed text; its JSON
        // layout is decided by ErrorDetail.toJson.
        ErrorDetail status = new ErrorDetail(code.getCode(), desc);
        JSONObject response = new JSONObject();
        try {
            JSONObject statusObj = ErrorDetail.toJson(status);
            response.put("operation", operation)
                    .put("status", statusObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Unlike statusResponse, the status here is built by buildDetail with the fields code,
     * description and info, and both texts are trimmed separately.
     */
    public static JSONObject errorResponse(String operation, int errorCode, String errorDescription, String errorInfo) {
        String errDescr = "";
        if (errorDescription != null) {
            if (errorDescription.length() > 4000) {
                errDescr = String.copyValueOf(errorDescription.toCharArray(), 0, 4000);
            } else {
                errDescr = String.copyValueOf(errorDescription.toCharArray(), 0, errorDescription.length());
            }
        }
        String errInfo = "";
        if (errorInfo != null) {
            if (errorInfo.length() > 4000) {
                errInfo = String.copyValueOf(errorInfo.toCharArray(), 0, 4000);
            } else {
                errInfo = String.copyValueOf(errorInfo.toCharArray(), 0, errorInfo.length());
            }
        }

        JSONObject response = new JSONObject();
        try {
            JSONObject errorObj = buildDetail(errorCode, errDescr, errInfo);
            response.put("operation", operation)
                    .put("status", errorObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject sdkStatusResponse(String operation, ErrorCode code, String description) {
        String desc = "";
        if (description != null) {
            if (description.length() > 4000) {
                desc = String.copyValueOf(description.toCharArray(), 0, 4000);
            } else {
                desc = String.copyValueOf(description.toCharArray(), 0, description.length());
            }
        }
        ErrorDetail status = new ErrorDetail(code.getCode(), desc);
        // The outer code is collapsed to two values: OK only when code is ErrorCode.OK, otherwise
        // PLUGIN_ERROR. The specific code stays in the nested reason object.
        int statusCode = SdkErrorCode.PLUGIN_ERROR.getCode();
        if (code == ErrorCode.OK) {
            statusCode = SdkErrorCode.OK.getCode();
        }
        JSONObject response = new JSONObject();
        try {
            JSONObject reasonObj = ErrorDetail.toJson(status);
            JSONObject sdkStatusObj = new JSONObject()
                    .put("code", statusCode)
                    .put("reason", reasonObj);
            response.put("operation", operation)
                    .put("sdkStatus", sdkStatusObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject okResponse(String operation) {
        JSONObject response = new JSONObject();
        // Code 0 with an empty text is the success status; deploy and write add a precondition
        // field to this object afterwards.
        ErrorDetail status = new ErrorDetail(0, "");
        try {
            JSONObject statusObj = ErrorDetail.toJson(status);
            response.put("operation", operation)
                    .put("status", statusObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject inventoryResponse(JSONArray fileList) throws JSONException {
        JSONObject sdkStatus = sdkStatusResponse("SDK_INVENTORY", ErrorCode.OK, "");
        // The file list sits at the top level beside operation and sdkStatus, not inside the
        // status.
        sdkStatus.put("files", fileList);
        return sdkStatus;
    }

    /**
     * Byte arrays are written as strings produced by Codec.encode. The status is code 0 with empty
     * description and info, in the same shape as errorResponse's detail. Parameters arrive in the
     * order ro, rw, wo, e, while the keys are written with the E hash first, which does not matter
     * for a JSON object.
     */
    public static JSONObject readResponse(CardFile fileName,
                                          int fileType,
                                          RfInterfaces rfInterfaces,
                                          byte[] keyDerived,
                                          byte[] keyK2ro,
                                          byte[] keyK2rw,
                                          byte[] keyK2wo,
                                          byte[] keyK2e,
                                          byte[] data,
                                          byte[] precondition) throws CardException, CardCommandException, JSONException {
        JSONObject outObj = new JSONObject();
        JSONObject statusObj = buildDetail(0, "", "");
        outObj.put("operation", "LC_READ");
        outObj.put("status", statusObj);
        outObj.put("fileName", CardFile.toJson(fileName));
        outObj.put("fileType", fileType);
        outObj.put("rfInterfaces", RfInterfaces.toJson(rfInterfaces));
        outObj.put("keyDeriveInfo", Codec.encode(keyDerived));
        outObj.put("keyK2EHash", Codec.encode(keyK2e));
        outObj.put("keyK2ROHash", Codec.encode(keyK2ro));
        outObj.put("keyK2RWHash", Codec.encode(keyK2rw));
        outObj.put("keyK2WOHash", Codec.encode(keyK2wo));
        outObj.put("data", Codec.encode(data));
        outObj.put("precondition", Codec.encode(precondition));
        return outObj;
    }

    /**
     * Shared by errorResponse and readResponse, so both produce the same code/description/info
     * shape.
     */
    private static JSONObject buildDetail(int errorCode, String errorDescription, String errorInfo) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("code", errorCode);
            errorObj.put("description", errorDescription);
            errorObj.put("info", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObj;
    }
}
