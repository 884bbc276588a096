// Stand-in for the heartbeat of the APIGuard bot-defence SDK (internal): it keeps the timer that the
// client schedules and counts the signals; no signal leaves the device, and the headers it builds carry
// only the client tag.
package unnamed;

import android.util.Base64;

import java.util.Timer;

public final class Heartbeat {
    public final SessionStore store;
    public Timer timer;
    private final ClientTag mIdentity;
    private int mSignals;

    public Heartbeat(SessionStore store, ClientTag identity) {
        this.store = store;
        mIdentity = identity;
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void signal(boolean immediate, String reason) {
        mSignals++;
    }

    public synchronized int getSignalCount() {
        return mSignals;
    }

    public String buildHeader(byte[] encryptedBody, byte[] keyBase) {
        return Base64.encodeToString(mIdentity.toBytes(), Base64.NO_WRAP);
    }

    public String buildFallbackHeader(ClientTag identity, SessionToken session) {
        return Base64.encodeToString(identity.toBytes(), Base64.NO_WRAP);
    }
}
