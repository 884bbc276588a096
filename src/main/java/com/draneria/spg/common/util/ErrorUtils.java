package com.draneria.spg.common.util;

import com.draneria.shared.api.ApiModels;

/**
 * Sorts a failed API answer by its status: no answer at all (status 0) is a network error, 5xx a
 * server error (503: the back end is down for maintenance), 401 an expired session, 403 an account
 * error, 409 an e-mail address that cannot be used, 426 an app version the back end no longer
 * serves. A null answer has no errors here; callers check for null themselves.
 */
public final class ErrorUtils {

    private static final int STATUS_NO_ANSWER = 0;
    private static final int STATUS_SESSION_EXPIRED = 401;
    private static final int STATUS_ACCOUNT = 403;
    private static final int STATUS_EMAIL = 409;
    private static final int STATUS_VERSION = 426;
    private static final int STATUS_MAINTENANCE = 503;

    private ErrorUtils() {
    }

    public static boolean hasErrors(ApiModels.ApiResponse response) {
        return response != null && !response.isSuccess();
    }

    public static boolean isNetworkError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_NO_ANSWER;
    }

    public static boolean isServerError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() >= 500;
    }

    public static boolean isMaintenanceError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_MAINTENANCE;
    }

    public static boolean isSessionExpired(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_SESSION_EXPIRED;
    }

    public static boolean isVersionError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_VERSION;
    }

    public static boolean isAccountError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_ACCOUNT;
    }

    public static boolean isEmailError(ApiModels.ApiResponse response) {
        return hasErrors(response) && response.getStatusCode() == STATUS_EMAIL;
    }

    /** The back end could not serve the call: no answer, or a server error. */
    public static boolean hasServiceError(ApiModels.ApiResponse response) {
        return isNetworkError(response) || isServerError(response);
    }

    /**
     * A failure that the user may try again after: all but an expired session, a version the back
     * end no longer serves and maintenance, which the screens handle on their own.
     */
    public static boolean isRetryable(ApiModels.ApiResponse response) {
        return hasErrors(response) && !isSessionExpired(response) && !isVersionError(response)
                && !isMaintenanceError(response);
    }

    /** Every failure but an expired session and an unserved version, which have their own messages. */
    public static boolean requiresErrorDialog(ApiModels.ApiResponse response) {
        return hasErrors(response) && !isSessionExpired(response) && !isVersionError(response);
    }

    public static boolean shouldShowDialog(ApiModels.ApiResponse response) {
        return requiresErrorDialog(response);
    }
}
