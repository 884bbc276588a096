package com.telmerex.mobile.sdk.api.types;

public interface ErrorInfo {

    String getMessage();

    /**
     * Where an error came from: the SDK itself, HTTP transport, or the backend. OK means no error.
     */
    enum ErrorSource {
        OK(0),
        SDK_ERROR(1),
        HTTP_ERROR(2),
        BACKEND_ERROR(3);

        private int code;

        ErrorSource(int code) {
            this.code = code;
        }
    }


    public enum ErrorCode {
        OK(0),
        GENERAL_ERROR(1),

        /**
         * Parameter value outside expected bounds
         */
        WRONG_PARAMETER(2),

        /**
         * The call cannot be performed since the SDK is not started.
         */
        NOT_STARTED(5),

        FILE_NOT_FOUND(10),
        FILE_IN_WRONG_STATE(11),

        INTERFACE_NOT_REGISTERED(20),

        /**
         * Backend configuration error
         */
        BACKEND_CONFIGURATION_ERROR(30),
        /**
         * Problem with the backend communication
         */
        BACKEND_COMMUNICATION_ERROR(31),

        SDK_NOT_REGISTERED(40),

        /**
         * In this case, the low-cost message queue is used completely and does not possess space for a new message
         */
        LC_MESSAGE_QUEUE_FULL(50),

        /**
         * In this case, the password queue is used completely and does not possess space for a new password
         */
        PASSWORD_QUEUE_FULL(60);


        private int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps a numeric code back to its constant. Any value without a constant, such as 3 or -1,
         * yields GENERAL_ERROR rather than null, so callers get no null. Such a value then looks
         * the same as a real code 1.
         */
        public static ErrorCode fromCode(int value) {
            ErrorCode result;

            // Keep these cases in step with the constructor codes. A new constant without a case
            // maps to GENERAL_ERROR.
            switch (value) {
                case 0:
                    result = OK;
                    break;
                case 1:
                    result = GENERAL_ERROR;
                    break;
                case 2:
                    result = WRONG_PARAMETER;
                    break;
                case 5:
                    result = NOT_STARTED;
                    break;
                case 10:
                    result = FILE_NOT_FOUND;
                    break;
                case 11:
                    result = FILE_IN_WRONG_STATE;
                    break;
                case 20:
                    result = INTERFACE_NOT_REGISTERED;
                    break;
                case 30:
                    result = BACKEND_CONFIGURATION_ERROR;
                    break;
                case 31:
                    result = BACKEND_COMMUNICATION_ERROR;
                    break;
                case 40:
                    result = SDK_NOT_REGISTERED;
                    break;
                case 50:
                    result = LC_MESSAGE_QUEUE_FULL;
                    break;
                case 60:
                    result = PASSWORD_QUEUE_FULL;
                    break;
                default:
                    result = GENERAL_ERROR;
                    break;
            }

            return result;
        }
    }
}
