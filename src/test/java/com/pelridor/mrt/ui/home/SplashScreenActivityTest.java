package com.pelridor.mrt.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.util.AuthTokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The launch: the application builds its component, the launcher activity runs its launch with
 * the back ends pointed at a local server, and once the launch has completed it opens the home
 * screen for a signed-in member and the sign-in screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private MockWebServer server;
    private Context app;
    private AuthTokenStore tokenStore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        ServiceEndpoints.set(app, ServiceEndpoints.GATEWAY, server.url("/").toString());
        tokenStore = new AuthTokenStore(app, app.getSharedPreferences("AuthPrefs", 0));
        tokenStore.clearTokens();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the launcher as Android would and lets the launch complete. */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        assertNotNull(((MainApplication) splash.getApplication()).getMainComponent());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutMemberIsSentToSignIn() {
        Intent next = launch();

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInMemberIsSentHome() {
        tokenStore.setAccessToken("access-token");
        tokenStore.setCustomerId("123456789");

        Intent next = launch();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
