/*
 * Builds SdkResult objects from operation outcomes. fromThrowable reduces any throwable to an
 * ErrorEvent and passes it on. fromResult maps the event's category and detail code to an error
 * source and public code, wraps them in an SdkError and pairs that with the unchanged
 * OperationResult in a TelmerexStatus. Success of the result therefore depends only on the status
 * argument, not on the event.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.ErrorInfo;
import com.telmerex.mobile.sdk.api.types.OperationResult;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.core.CoreError;
import com.telmerex.mobile.sdk.service.backend.error.BackendError;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.service.result.OperationException;

public class StatusConverter {

    public static SdkResult fromResult(OperationResult status, ErrorEvent error) {
        // These defaults are what any category or inner code without an explicit case ends up
        // with: SDK_ERROR and GENERAL_ERROR.
        ErrorInfo.ErrorSource type = ErrorInfo.ErrorSource.SDK_ERROR;
        int code = ErrorInfo.ErrorCode.GENERAL_ERROR.getCode();
        switch (error.getCategory()) {
            case OK:
                type = ErrorInfo.ErrorSource.OK;
                code = ErrorInfo.ErrorCode.OK.getCode();
                break;

            case CORE_ERROR:
                type = ErrorInfo.ErrorSource.SDK_ERROR;
                // Several core codes, OK among them, collapse to GENERAL_ERROR; a core code not
                // named in this switch keeps the default set above.
                CoreError cErr = CoreError.fromCode(error.getDetail().getCode());
                switch (cErr) {
                    case OK:
                    case FILE_CONVERSION_ERROR:
                    case INVALID_STORAGE_DATA:
                    case FILE_INVALID:
                    case GENERAL_ERROR:
                        code = ErrorInfo.ErrorCode.GENERAL_ERROR.getCode();

                        break;

                    case WRONG_PARAMETER:
                        code = ErrorInfo.ErrorCode.WRONG_PARAMETER.getCode();
                        break;

                    case WRONG_FILE_STATE:
                        code = ErrorInfo.ErrorCode.FILE_IN_WRONG_STATE.getCode();
                        break;

                    case FILE_NOT_FOUND:
                        code = ErrorInfo.ErrorCode.FILE_NOT_FOUND.getCode();
                        break;

                    case SDK_NOT_REGISTERED:
                        code = ErrorInfo.ErrorCode.SDK_NOT_REGISTERED.getCode();
                        break;

                    case INTERFACE_NOT_REGISTERED:
                        code = ErrorInfo.ErrorCode.INTERFACE_NOT_REGISTERED.getCode();
                        break;

                    case NOT_STARTED:
                        code = ErrorInfo.ErrorCode.NOT_STARTED.getCode();
                        break;
                }
                break;

            case PLUGIN_ERROR:
                type = ErrorInfo.ErrorSource.SDK_ERROR;
                // Only three plugin codes keep a specific meaning; the queue-full code for service
                // 0 is reported as PASSWORD_QUEUE_FULL and everything else as GENERAL_ERROR.
                ErrorCode pluginError = ErrorCode.fromCode(error.getDetail().getCode());
                switch (pluginError) {
                    case FILE_NOT_FOUND:
                        code = ErrorInfo.ErrorCode.FILE_NOT_FOUND.getCode();
                        break;
                    case LC_MESSAGE_QUEUE_FULL:
                        code = ErrorInfo.ErrorCode.LC_MESSAGE_QUEUE_FULL.getCode();
                        break;
                    case LC_SERVICE0_QUEUE_FULL:
                        code = ErrorInfo.ErrorCode.PASSWORD_QUEUE_FULL.getCode();
                        break;
                    default:
                        code = ErrorInfo.ErrorCode.GENERAL_ERROR.getCode();
                        break;
                }
                break;

            // Remote and HTTP failures keep the raw detail code under their own source instead of
            // an ErrorCode; for example, an HTTP detail code 503 stays 503 and SdkError prints it
            // as a number.
            case BACKEND_REMOTE_ERROR:
                type = ErrorInfo.ErrorSource.BACKEND_ERROR;
                code = error.getDetail().getCode();
                break;

            case BACKEND_HTTP_ERROR:
                type = ErrorInfo.ErrorSource.HTTP_ERROR;
                code = error.getDetail().getCode();
                break;

            case BACKEND_ERROR:
                type = ErrorInfo.ErrorSource.SDK_ERROR;
                // Malformed responses and all four transport problems (network, SSL, timeout,
                // pinning) report BACKEND_COMMUNICATION_ERROR; bad parameters report
                // BACKEND_CONFIGURATION_ERROR.
                BackendError beErr = BackendError.fromCode(error.getDetail().getCode());
                switch (beErr) {
                    case OK:
                    case GENERAL_ERROR:
                    case UNKNOWN_OPERATION:
                        code = ErrorInfo.ErrorCode.GENERAL_ERROR.getCode();
                        break;

                    case INVALID_RESPONSE:
                        code = ErrorInfo.ErrorCode.BACKEND_COMMUNICATION_ERROR.getCode();
                        break;

                    case INVALID_BACKEND_PARAMETERS:
                        code = ErrorInfo.ErrorCode.BACKEND_CONFIGURATION_ERROR.getCode();
                        break;

                    case HTTP_NETWORK_PROBLEM:
                    case HTTP_SSL_PROBLEM:
                    case HTTP_TIMEOUT:
                    case HTTP_SSL_PINNING:
                        code = ErrorInfo.ErrorCode.BACKEND_COMMUNICATION_ERROR.getCode();
                        break;
                }
                break;

            default:
                type = ErrorInfo.ErrorSource.SDK_ERROR;
                code = ErrorInfo.ErrorCode.GENERAL_ERROR.getCode();
                break;
        }

        // The description always comes from the event's detail, so every event, OK included, must
        // carry a detail object here.
        ErrorInfo e = new SdkError(type, code, error.getDetail().getDescription());
        return new TelmerexStatus(status, e);
    }

    public static SdkResult fromThrowable(OperationResult status, Throwable t) {
        ErrorEvent errorEvent;
        // An OperationException already carries a categorized event. Anything else becomes a
        // GENERAL_ERROR event, which fromResult sends to its default case, so the detail code 1
        // set here never reaches the public code. For example, IllegalStateException("boom")
        // yields SDK_ERROR, GENERAL_ERROR and "boom", and a null or empty message yields "GENERAL
        // ERROR".
        if (t instanceof OperationException) {
            errorEvent = ((OperationException) t).getErrorEvent();
        } else {
            String description = "GENERAL ERROR";
            if (t.getMessage() != null && t.getMessage().length() > 0) {
                description = t.getMessage();
            }
            errorEvent = new ErrorEvent(ErrorEvent.Category.GENERAL_ERROR, new ErrorDetail(1, description));
        }
        return fromResult(status, errorEvent);
    }
}
