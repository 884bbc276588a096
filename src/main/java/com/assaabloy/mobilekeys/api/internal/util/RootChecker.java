package com.assaabloy.mobilekeys.api.internal.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** A best-effort look for signs that the device is rooted (test-keys build or an su binary). */
public class RootChecker {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"
    };

    public boolean isDeviceRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
