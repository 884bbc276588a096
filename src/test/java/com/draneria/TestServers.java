package com.draneria;

import android.content.Context;

import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

    /** The next request to this path that the server gets within the given time, or null; requests to other paths are passed over. */
    public static RecordedRequest takeRequest(MockWebServer server, String path, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (RecordedRequest request = server.takeRequest(millis, TimeUnit.MILLISECONDS); request != null;
                request = server.takeRequest(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }

    /** Has the server answer the requests whose path starts so with this body, and all else as it answered before. */
    public static void answer(MockWebServer server, final String path, final String body) {
        final Dispatcher before = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().startsWith(path) ? new MockResponse().setBody(body) : before.dispatch(request);
            }
        });
    }
}
