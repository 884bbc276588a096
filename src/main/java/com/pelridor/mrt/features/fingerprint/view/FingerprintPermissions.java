/*
 * Requests the fingerprint permission when needed and records what fingerprint sign-in can rely on
 * through FingerprintSettings: whether a sensor exists, whether fingerprints are enrolled and
 * whether a secure lock screen is set. checkPermissionForFingerprint first runs the check
 * directly. It asks for the permission, with request code 27, only when the check cannot proceed,
 * and onRequestPermissionsResult runs the check again once the permission is granted. Network
 * responses are ignored.
 */
package com.pelridor.mrt.features.fingerprint.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.FingerprintSettings;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;

public class FingerprintPermissions extends MarriottBaseFragment {
    private static final String TAG = FingerprintPermissions.class.getSimpleName();

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        //not in use
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 27, the code checkPermissionForFingerprint sends, is handled; any
        // other code does nothing.
        switch (requestCode) {
            // Fingerprint permission request code
            case 27:
                // If request is cancelled, the result arrays are empty.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //Fingerprint permission is granted
                    checkFingerprintAvailabilityOnDevice(getContext());
                }
                break;
        }
    }

    /**
     * Checks whether permission is granted for fingerprint
     * @param context Activity or application context
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissionForFingerprint(Context context){
        // The check returns false only when the context is null or the permission is not granted,
        // so the request is made only then; when the permission is already granted, the settings
        // are updated by this call.
        if (!checkFingerprintAvailabilityOnDevice(context)) {
            if (getActivity() != null) {
                // The answer arrives in onRequestPermissionsResult, which repeats the availability
                // check.
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 27);
            }
        }
    }

    /**
     * Checks whether biometrics is available on device and sets flags in Fingerprint Settings accordingly
     *
     * @return true if the context is present and the permission is granted, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkFingerprintAvailabilityOnDevice(Context context) {
        boolean fingerprintPermissionGranted = false;
        if (context != null) {
            int flag = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
            try {
                // Without the permission nothing is recorded and false is returned, which makes
                // checkPermissionForFingerprint request it.
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    return fingerprintPermissionGranted;
                }
                KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
                FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
                // A missing FingerprintManager is treated the same as absent hardware.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    FingerprintSettings.setFingerprintHardwareAvailable(context, true);
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        FingerprintSettings.setFingerprintRegistered(context, true);
                    } else {
                        FingerprintSettings.setFingerprintRegistered(context, false);
                    }
                } else {
                    FingerprintSettings.setFingerprintHardwareAvailable(context, false);
                    FingerprintSettings.setFingerprintRegistered(context, false);
                }

                // Runs after the hardware branch so that an insecure lock screen overrides it:
                // with a sensor and enrolled fingerprints but no secure keyguard, registered is
                // first set true, then false, and the keyguard flag is set false.
                if (!keyguardManager.isKeyguardSecure()) {
                    FingerprintSettings.setKeyguardEnabled(context, false);
                    FingerprintSettings.setFingerprintRegistered(context, false);
                } else {
                    FingerprintSettings.setKeyguardEnabled(context, true);
                }
            } catch (SecurityException e) {
                // A SecurityException is only logged; the method still returns true because the
                // permission was granted, even if some flags were not written.
                Log2.error(TAG, "SecurityException while checking for fingerprint availability", e);
            }
            fingerprintPermissionGranted = true;
        }
        return fingerprintPermissionGranted;
    }
}
