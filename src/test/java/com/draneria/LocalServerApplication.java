package com.draneria;

import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.provider.DatabaseHelper;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.mci.survey.QuestionManager;
import com.pelridor.mrt.MainApplication;
import com.syladex.groundcontrol.AgentExecutor;

import java.io.IOException;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as a run on this machine starts it: the API base-URL setting already points at a
 * local server when the start runs (as a setting stored on a device before the app starts), and, as a new
 * process, with no hotel search, survey, database or agent at work remembered from an earlier test. A test
 * names it in {@code @Config(application = ...)} and sets {@link #apiUrlBase} before the test starts; every
 * other test starts under it too (robolectric.properties), its API base pointing at a closed port of this
 * machine until a test stores its own server's.
 */
public class LocalServerApplication extends MainApplication {

    /** The API base URL, without the trailing slash, that the start finds stored. */
    public static String apiUrlBase = "http://localhost:1";

    /**
     * Starts a local server answering with this dispatcher and has the starts to come point at it
     * (with an API key, as the bundled one is hidden). The caller shuts it down.
     */
    public static MockWebServer startServer(Dispatcher dispatcher) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start();
        String base = server.url("/").toString();
        apiUrlBase = base.substring(0, base.length() - 1);
        UrlTools.setApiKey("test-key");
        return server;
    }

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PropertyRetrievalAgent.class, "sRecentQueries", null);
        ReflectionHelpers.setStaticField(DraneriaDBHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(QuestionManager.class, "mInstance", null);
        for (Class<?> holder : new Class<?>[] {DatabaseHelper.class, ProviderColumns.class, SharedProviderContract.class}) {
            ReflectionHelpers.setStaticField(holder, "sInstance", null);
        }
        synchronized (AgentExecutor.getDefault()) {
            ReflectionHelpers.<Map<?, ?>>getField(AgentExecutor.getDefault(), "mRunning").clear();
        }
        getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, apiUrlBase).commit();
        super.onCreate();
    }
}
