/*
 * Error record that keeps the source, a numeric code and a description; the code is read as an
 * ErrorCode only when the source is SDK_ERROR, and is otherwise treated as an opaque number.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.ErrorInfo;

public class SdkError implements ErrorInfo {
    private ErrorSource type;
    private int code;
    private String description;


    public ErrorInfo.ErrorCode toErrorCode()
    {
        if(type != ErrorSource.SDK_ERROR)
        {
            return ErrorCode.GENERAL_ERROR;

        }
        return ErrorCode.fromCode(code);
    }

    @Override
    public String getMessage()
    {
        return description;
    }

    @Override
    public String toString()
    {
        // A missing description prints as None; for example, HTTP_ERROR with code 503 and no text
        // gives "Type: HTTP_ERROR Error: 503 Description: None".
        String error;
        String description = this.description;
        if(description == null) {
            description = "None";
        }
        if(type == ErrorSource.SDK_ERROR) {
            error = toErrorCode().toString();
        } else {
            error = Integer.toString(code);
        }
        return "Type: " + type + " Error: " + error + " Description: " + description;
    }

    public SdkError(ErrorSource type, int code, String description)
    {
        this.type = type;
        this.code = code;
        this.description = description;
    }

}
