/*
 * Immutable code and text of an ErrorEvent, with a JSON form that writes a null description as an
 * empty string.
 */
package com.telmerex.mobile.sdk.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code and description of an error (or of success, code 0).
 */
public class ErrorDetail {
    private final int code;
    private final String description;

    public ErrorDetail(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static JSONObject toJson(ErrorDetail detail) throws JSONException {
        return new JSONObject().put("code", detail.code).put("description", detail.description == null ? "" : detail.description);
    }

    public static ErrorDetail fromJson(JSONObject json) {
        // Missing fields read as code 1 and an empty text, so an answer without a code counts as a
        // failure, not as success code 0.
        return new ErrorDetail(json.optInt("code", 1), json.optString("description", ""));
    }

    @Override
    public String toString() {
        return "code " + code + ": " + description;
    }
}
