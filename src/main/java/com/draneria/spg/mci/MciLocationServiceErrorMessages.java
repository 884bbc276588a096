/*
 * Maps a Google Play services ConnectionResult error code to a user-readable message about the
 * location connection. The single static method reads the text from the app's string resources
 * through the given Context, so it follows the device's locale. The class holds no state and
 * cannot be instantiated.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.draneria.spg.R;

/**
 * Return error string messages for connection errors for location services mci.
 */
public class MciLocationServiceErrorMessages {
    /**
     * Private so the class is used only through its static method.
     */
    private MciLocationServiceErrorMessages() {
    }

    /**
     * Each listed ConnectionResult constant selects its own string resource, and any other code
     * falls through to the unknown-error text, so some resource string is always returned. The
     * context must not be null, since getResources is called on it before anything else.
     */
    public static String getErrorString(Context context, int errorCode) {
        Resources mResources = context.getResources();
        String errorString;

        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_missing);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_outdated);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_disabled);
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_sign_in_required);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_invalid_account);
                break;
            // This only produces a message for RESOLUTION_REQUIRED; nothing here starts a
            // resolution.
            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_needs_resolution);
                break;
            case ConnectionResult.NETWORK_ERROR:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_network);
                break;
            case ConnectionResult.INTERNAL_ERROR:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_internal);
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_invalid);
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                errorString = mResources
                        .getString(R.string.mci_geofence_connection_error_misconfigured);
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = mResources.getString(
                        R.string.mci_geofence_connection_error_license_check_failed);
                break;
            // For example, SUCCESS (0) has no case here and yields the unknown-error message.
            default:
                errorString = mResources.getString(R.string.mci_geofence_connection_error_unknown);
                break;
        }

        return errorString;
    }
}
