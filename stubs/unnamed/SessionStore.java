// Stand-in for the session store of the APIGuard bot-defence SDK (internal): it keeps the context, the
// current token (in memory only) and whether the session is active; no token is ever fetched.
package unnamed;

import android.content.Context;

import com.apiguard.GuardSecret;

import java.util.Map;

public final class SessionStore {
    /** Heartbeat interval, in milliseconds. */
    public long clientSecret = 5 * 60 * 1000L;
    /** Id of the current session. */
    public int currentId;

    private Context mContext;
    private SessionToken mToken = new SessionToken(null, null, 0);
    private SessionToken mStoredToken;
    private boolean mActive;

    public boolean init(Context context, GuardSecret secret, Map<String, Object> customClaims) {
        mContext = context == null ? null : context.getApplicationContext();
        return mContext != null;
    }

    public Context getContext() {
        return mContext;
    }

    public SessionToken getStoredToken() {
        return mStoredToken;
    }

    public SessionToken getToken() {
        return mToken;
    }

    public boolean setToken(SessionToken token) {
        if (token == null) {
            return false;
        }
        mToken = token;
        currentId++;
        return token.isValid();
    }

    public void saveToken() {
        mStoredToken = mToken;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }
}
