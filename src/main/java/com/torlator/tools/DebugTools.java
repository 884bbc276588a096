package com.torlator.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * Debug-build helpers.
 */
public class DebugTools {

    private DebugTools() {
    }

    /**
     * @return true when the app was built debuggable.
     */
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Show a toast, in debuggable builds only.
     */
    public static void makeDebugToast(Context context, String message) {
        if (isDebuggable(context)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
