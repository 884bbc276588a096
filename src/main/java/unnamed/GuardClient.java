package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.apiguard.APIGuard;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Contains methods to set up the VLA session, generate the request headers,
 * and schedule the periodic heartbeat.
 */
public final class GuardClient {
    // Contains the current session data of the API Guard SDK
    public SessionStore state = new SessionStore();

    // Contains the client tag prefix and suffix
    private ClientTag identity = new ClientTag();

    // Schedules the periodic heartbeat
    public Heartbeat ticker = null;

    /**
     * Initializes a new instance of the {@link GuardClient} class. Resets the session token.
     */
    public GuardClient() {
        // Runs before the heartbeat is created, so udpateVLA must not use ticker.
        udpateVLA();

        // Initialize the heartbeat logic with the current state and current identity.
        ticker = new Heartbeat(state, identity);
    }

    /**
     * Starts the current instance of VLA.
     *
     * @return True on successful start-up, false on failure.
     * */
    public final boolean start(Context context, com.apiguard.GuardSecret secret, Map<String, Object> customClaims) {
        boolean started = state.init(context, secret, customClaims);
        // A null context overrides whatever init returned, and then no token is restored and no
        // timer is scheduled.
        if (state.getContext() == null) {
            started = false;
        } else {
            // Restore a previously stored token, if any
            SessionToken mVLAID = state.getStoredToken();
            if (mVLAID != null) {
                // The session counts as active only if the stored token was accepted.
                boolean dVLA = state.setToken(mVLAID);

                state.setActive(dVLA);

                //Check if the VLA is valid and broadcast the VLA_LOADED intent.
                if (state.getToken().isValid())
                    LocalBroadcastManager.getInstance(state.getContext()).sendBroadcast(new Intent("com.apiguard.action.VLA_LOADED"));
            } else {
                // With no stored token, the token created by the constructor or the last
                // invalidation is persisted instead.
                state.saveToken();
            }

            // Restart the heartbeat timer at the configured interval
            Heartbeat t = ticker;
            // Cancel first so that calling start again never leaves two timers firing.
            t.cancelTimer();
            t.timer = new Timer();
            // Timer takes milliseconds and throws IllegalArgumentException for a period of zero or
            // less, so this value must be positive. The first tick comes one interval after start.
            long interval = t.store.clientSecret;
            t.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    t.signal(false, "41");
                }
            }, interval, interval);

            // Signals once immediately rather than waiting a full interval for the first tick.
            t.signal(true, "10");
        }

        return started;
    }

    /**
     * On invalidation, Break this class down, ensure everything is reset.
     *
     * @param vla Contains the VLAID to mark as invalid
     * @param force Invalidates regardless of the VLAID
     */
    public final void invalidate(int vla, boolean force) {
        // Check to see that we got passed a proper VLA to invalidate
        if (vla == state.currentId || force) {
            // Replace the existing session token
            udpateVLA();

            // Broadcast the VLA invalidated message
            if (state.getContext() != null)
                LocalBroadcastManager.getInstance(state.getContext()).sendBroadcast(new Intent("com.apiguard.action.VLA_INVALIDATED"));

            ticker.signal(true, "40");

            Codec.reset();
        }
    }

    /**
     * Processes the API key depending on whether the get/post request (and its body) has certain characteristics.
     *
     * @param command The HTTP command used by the request
     * @param requestedUrl The URL requested by the request
     * @param body The raw body of the post/put request
     *
     * @return A string representation of the API key used by the request
     */
    public final String processRequest(APIGuard.AG_HTTP_COMMAND command, String requestedUrl, byte[] body) {

        // Empty means no header yet. Commands other than POST, PUT, GET, HEAD and DELETE stay
        // empty and get the fallback header at the end.
        String headers = "";
        SessionToken session = state.getToken(); //We provide the current session object.

        // Check if the request is POST/PUT
        if (command.equals(APIGuard.AG_HTTP_COMMAND.POST) || command.equals(APIGuard.AG_HTTP_COMMAND.PUT)) {
            ClientTag headerGen = identity; //We quickly get the client identity.

            // Encryption is attempted only with a 28-byte key; any other length gets the fallback
            // header.
            if (!session.isValid() || session.key.length != 28) // If any of the fields required for sending tagged information are empty, Or the key length does not match.
                headers = ticker.buildFallbackHeader(headerGen, session);
            else {
                // Encrypt the body of the request
                byte[] encBody = Codec.encrypt(body, session.key);

                // A null or empty result from encrypt counts as a failure.
                if (encBody != null && encBody.length > 0) // If the body was successfully encrypted:
                    headers = ticker.buildHeader(encBody, session.keyBase);
                else // If the body was not successfully encrypted:
                    headers = ticker.buildFallbackHeader(headerGen, session);
            }
        }
        if (command.equals(APIGuard.AG_HTTP_COMMAND.GET) || command.equals(APIGuard.AG_HTTP_COMMAND.HEAD) || command.equals(APIGuard.AG_HTTP_COMMAND.DELETE)) { // For requests without a body, the path and query are encrypted instead.
            ClientTag headerGen = identity;

            if (!session.isValid() || session.key.length != 28) // If any of the fields required for sending tagged information are empty, Or the key length does not match.
                headers = ticker.buildFallbackHeader(headerGen, session);
            else
            { // Attempt to fetch the path and all the parameters in the query string

                Uri requestedData = Uri.parse(requestedUrl);

                if (requestedData != null) {

                    String mbody = "";
                    mbody += ((requestedData.getEncodedPath() == null) ? "" : requestedData.getEncodedPath());
                    mbody += ((requestedData.getQuery() == null) ? "" : "?" + requestedData.getQuery());

                    // Encrypt the path and query of the request
                    byte[] encBody = Codec.encrypt(mbody.getBytes(), session.key);

                    if (encBody != null && encBody.length > 0) // If the body was successfully encrypted:
                        headers = ticker.buildHeader(encBody, session.keyBase);
                    else // If the body was not successfully encrypted:
                        headers = ticker.buildFallbackHeader(headerGen, session);
                } else // If the requested URL could not be parsed
                    headers = ticker.buildFallbackHeader(headerGen, session);
            }
        }

        // Create a fail safe if headers failed to generate
        if (headers.length() == 0)
            headers = ticker.buildFallbackHeader(identity, session);

        // Return the generated headers
        return headers;
    }

    /**
     * Resets the session token of the current instance
     */
    private void udpateVLA() {
        // Reuse the previous keyBase, or create a random one if there is none.
        byte[] mkeyBase = state.getToken().keyBase;
        // The existing keyBase is kept across resets; 45 random bytes are drawn only when there is
        // none.
        if (mkeyBase == null) {
            mkeyBase = new byte[45];
            new SecureRandom().nextBytes(mkeyBase);
        }
        state.setToken(new SessionToken(null, mkeyBase, System.currentTimeMillis()));

        state.saveToken();

        // Stays inactive until start accepts a stored token.
        state.setActive(false);
    }
}
