// Stand-in for the ViewServer debugging tool (lets the Hierarchy Viewer inspect a debuggable app's
// windows; not served): keeps the windows it is given and which has the focus; serves nothing.
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewServer {
    private static ViewServer server;

    private final List<Activity> windows = new ArrayList<Activity>();
    private Activity focusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (server == null) {
            server = new ViewServer();
        }
        return server;
    }

    public synchronized void addWindow(Activity activity) {
        if (!windows.contains(activity)) {
            windows.add(activity);
        }
    }

    public synchronized void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = activity;
    }
}
