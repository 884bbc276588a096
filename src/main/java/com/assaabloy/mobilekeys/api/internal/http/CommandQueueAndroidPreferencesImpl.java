/*
 * Stores at most one setup command as three strings (response JSON, URL and HTTP method) in the
 * private "esp" preferences file. The command key alone decides whether the queue holds an item:
 * size, peek and offer check it. offer adds only when the queue is empty, and poll removes the
 * item it returns.
 */
package com.assaabloy.mobilekeys.api.internal.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

/**
 * Setup command queue holding at most one item, stored in shared preferences
 */
public class CommandQueueAndroidPreferencesImpl extends AbstractQueue<SetupCommandQueueItem> implements Queue<SetupCommandQueueItem> {

    static final String PREFERENCES_NAME = "esp";
    static final String PREFERENCES_CS_KEY = "outgoing.command";
    static final String PREFERENCES_URL_KEY = "outgoing.url";
    static final String PREFERENCES_HTTP_METHOD = "outgoing.httpMethod";
    private Context context;

    public CommandQueueAndroidPreferencesImpl(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        // Wipes every key in the "esp" file, not only the three item keys.
        sharedPreferences().edit().clear().commit();
    }

    @Override
    public Iterator<SetupCommandQueueItem> iterator() {
        // Iteration yields the single stored item or nothing, and builds it through peek.
        return isEmpty() ? Collections.<SetupCommandQueueItem>emptyList().iterator() : Arrays.asList(peek()).iterator();
    }

    @Override
    public boolean offer(SetupCommandQueueItem cs) {
        // Null items are refused with IllegalArgumentException.
        if (cs == null) {
            throw new IllegalArgumentException("Command sequence can not be null");
        }

        boolean addedSuccessfully = false;
        // When an item is already stored, returns false and leaves it unchanged.
        if (isEmpty()) {
            sharedPreferences()
                    .edit()
                    .putString(PREFERENCES_CS_KEY, cs.getResponseJson())
                    .putString(PREFERENCES_URL_KEY, cs.getCommandUrl())
                    .putString(PREFERENCES_HTTP_METHOD, cs.getHttpMethod().toString())
                    .commit();
            addedSuccessfully = true;
        }
        return addedSuccessfully;
    }

    @Override
    public SetupCommandQueueItem peek() {
        String cs = sharedPreferences().getString(PREFERENCES_CS_KEY, null);
        String url = sharedPreferences().getString(PREFERENCES_URL_KEY, null);
        String httpMethod = sharedPreferences().getString(PREFERENCES_HTTP_METHOD, null);
        // Returns null when the command key is absent, whatever the other two keys hold.
        return cs != null ? new SetupCommandQueueItem(url, cs, HttpClient.HttpMethod.valueOf(httpMethod)) : null;
    }

    @Override
    public SetupCommandQueueItem poll() {
        SetupCommandQueueItem peek = peek();
        if (peek != null) {
            // Removes the command and URL keys; the method key stays, but without the command key
            // the queue counts as empty.
            sharedPreferences().edit().remove(PREFERENCES_CS_KEY).remove(PREFERENCES_URL_KEY).commit();
        }
        return peek;
    }

    @Override
    public int size() {
        // Always 0 or 1, based only on the command key.
        return sharedPreferences().getString(PREFERENCES_CS_KEY, null) == null ? 0 : 1;
    }

    SharedPreferences sharedPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

}
