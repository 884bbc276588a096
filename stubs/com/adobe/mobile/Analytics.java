// Stand-in for the Adobe Mobile SDK's Analytics: the analytics back end is not rebuilt, so no state
// is sent anywhere.
package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
    }

    /** The real SDK reads the install referrer from the broadcast; nothing is sent here. */
    public static void processReferrer(Context context, Intent intent) {
    }
}
