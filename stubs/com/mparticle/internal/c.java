// Stand-in for an internal configuration/logging class of the mParticle analytics SDK (shipped under
// this short name): network performance measurement is off, log lines go to android.util.Log.
package com.mparticle.internal;

import com.mparticle.MParticle;

public final class c {

    private c() {
    }

    /**
     * @return whether network performance measurement is on (never, without the SDK).
     */
    public static boolean r() {
        return false;
    }

    public static void a(MParticle.LogLevel level, String message) {
        android.util.Log.d("mParticle", level + ": " + message);
    }
}
