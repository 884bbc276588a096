// Stand-in for Fabric (crash reporting SDK, not served): keeps the kits it is started with and
// reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.kits = Collections.unmodifiableList(new ArrayList<Kit>(Arrays.asList(kits)));
    }

    /**
     * The kits are only kept and never started, unlike Fabric, which initializes each kit.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context, kits);
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public Context getContext() {
        return context;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
