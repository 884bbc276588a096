package com.pelridor.mrt.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.draneria.spg.StartApp;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The launch: the application builds its component, the launcher activity runs its launch (as
 * scheduled jobs, which the test runs as the system would) with the back ends pointed at a local
 * server, and once LaunchService reports the launch completed it opens the home screen for a
 * signed-in member and the sign-in screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private MockWebServer server;
    private Context app;
    private AuthTokenStore tokenStore;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private int completions;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FeatureTestSupport.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (request.getPath().startsWith("/v2/consumers/")) {
                    return new MockResponse().setBody("{\"id\":\"123456789\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions++;
            }
        }, new IntentFilter("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED"));
        tokenStore = new AuthTokenStore(app, app.getSharedPreferences("AuthPrefs", 0));
        tokenStore.clearTokens();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the launcher as Android would and runs its jobs until it moves on, after LaunchService's broadcast. */
    private Intent launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        assertNotNull(((MainApplication) splash.getApplication()).getMainComponent());
        Intent next = StartApp.runJobsUntilNextActivity(splash);
        // a signed-in launch may report twice: each of its two trips answers (active, cancelled) completes it
        assertTrue("the launch never completed", completions >= 1);
        // Back from the next screen leaves the app instead of landing on the splash screen again
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void signedOutMemberIsSentToSignIn() throws Exception {
        Intent next = launch();

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInMemberIsSentHome() throws Exception {
        tokenStore.setAccessToken("access-token");
        tokenStore.setCustomerId("123456789");

        Intent next = launch();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(paths.toString(), paths.stream().anyMatch(path -> path.startsWith("/v2/consumers/123456789?")));
    }
}
