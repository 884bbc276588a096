// Stand-in for the Google Maps SDK's MapsInitializer (the Maps SDK is not served): nothing to
// load, so it reports success (0, like ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
