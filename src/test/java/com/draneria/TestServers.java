package com.draneria;

import android.content.Context;

import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;

/** The app's back end in tests: a local server that the app's own API base-URL setting points at. */
public final class TestServers {

    private TestServers() {
    }

    /**
     * Starts a local server and sets the API base URL (UrlTools.PREF_API_URL_BASE, without the trailing
     * slash) to it. The caller shuts it down.
     */
    public static MockWebServer startApiServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        String base = server.url("/").toString();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, base.substring(0, base.length() - 1)).commit();
        return server;
    }

    /** Starts a server as {@link #startApiServer()} does that has nothing: its first twenty answers are 404. */
    public static MockWebServer startEmptyApiServer() throws IOException {
        MockWebServer server = startApiServer();
        for (int i = 0; i < 20; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        return server;
    }
}
