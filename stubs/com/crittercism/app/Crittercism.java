// Stand-in for the Crittercism crash-reporting SDK: crash reporting is not rebuilt, so nothing is
// reported.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {

    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }

    public static void setUsername(String username) {
    }

    public static void leaveBreadcrumb(String breadcrumb) {
    }

    public static void logHandledException(Throwable throwable) {
    }

    public static void beginUserflow(String name) {
    }

    public static void endUserflow(String name) {
    }

    public static void failUserflow(String name) {
    }
}
