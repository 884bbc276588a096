/*
 * Pairs an operation status with its error details; isSuccess checks only that the status is OK
 * and ignores the error, which may still hold a description.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.ErrorInfo;
import com.telmerex.mobile.sdk.api.types.OperationResult;
import com.telmerex.mobile.sdk.api.types.SdkResult;

public final class TelmerexStatus implements SdkResult {
    private OperationResult status;
    private ErrorInfo error;

    @Override
    public ErrorInfo getError() {
        return error;
    }


    @Override
    public boolean isSuccess() {
        return status == OperationResult.OK;
    }

    @Override
    public String toString()
    {
        // A null error prints as the word null.
        return  "TELMEREX Mobile SDK status, status: " + status + " " + error;
    }

    public TelmerexStatus(OperationResult status, ErrorInfo error) {
        this.status = status;
        this.error = error;
    }

}
