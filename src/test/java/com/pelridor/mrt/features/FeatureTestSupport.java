package com.pelridor.mrt.features;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.PrioritizedRequest;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the account-feature screen tests share: every back end pointed at the test's server, a
 * plain activity to host the screen, and waiting on the main thread for the app's background
 * requests and the loaders that hand their responses back.
 */
public final class FeatureTestSupport {

    private static final String[] BACK_ENDS = {
            ServiceEndpoints.GATEWAY, ServiceEndpoints.CORE_SERVICES, ServiceEndpoints.PARTNER_API,
            ServiceEndpoints.SALESFORCE, ServiceEndpoints.SERVICE_REQUEST_XML, ServiceEndpoints.MESSAGE_GATEWAY,
            ServiceEndpoints.CONTENT_CACHE, ServiceEndpoints.KILL_SWITCH, ServiceEndpoints.OAUTH};

    /** A test condition checked between runs of the main looper. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private FeatureTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a server and points every back end of the app at it. */
    public static MockWebServer startServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        for (String key : BACK_ENDS) {
            ServiceEndpoints.set(context(), key, url);
        }
        // the response cache outlives the test's application: earlier tests' answers must not count
        CacheManager.getInstance(context()).clear();
        // the process-wide request processor too: it runs requests with this test's client and cache
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        return server;
    }

    /** The next request the server received, waiting at most five seconds for it. */
    public static RecordedRequest next(MockWebServer server) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /**
     * Runs the queued request of the given type against the server as the network service would (queued
     * requests of other types before it are dropped) and returns its answer, waiting at most five seconds:
     * some requests are sent asynchronously and answer on the client's thread.
     */
    public static NetworkResponse runQueued(Class<? extends NetworkRequest> type) {
        PrioritizedRequest next;
        NetworkRequest request = null;
        while (request == null && (next = RequestQueue.dequeue()) != null) {
            if (type.isInstance(next.getRequest())) {
                request = next.getRequest();
            }
        }
        assertNotNull("no queued " + type.getSimpleName(), request);
        final NetworkResponse[] result = new NetworkResponse[1];
        final CountDownLatch answered = new CountDownLatch(1);
        request.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {
            @Override
            public void onNetworkResponse(NetworkResponse response) {
                result[0] = response;
                answered.countDown();
            }
        });
        NetworkRequestProcessor.getInstance().execute(request);
        try {
            assertTrue("no answer to " + type.getSimpleName(), answered.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result[0];
    }

    /** The token store as the app's wiring builds it. */
    public static AuthTokenStore tokens() {
        return new AuthTokenStore(context(), context().getSharedPreferences("AuthPrefs", 0));
    }

    public static Host host() {
        return host(Host.class);
    }

    public static <T extends AppCompatActivity> T host(Class<T> type) {
        // frames come only as the clock is moved on: the screens' endless progress animations
        // would otherwise keep the main looper busy for ever
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Shows the fragment in the activity (a dialog fragment as a dialog) and lets it settle. */
    public static <T extends Fragment> T show(AppCompatActivity activity, T fragment) {
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(activity.getSupportFragmentManager(), "under_test");
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "under_test")
                    .commit();
        }
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        return fragment;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run what falls due in the next second (a dialog button's answer). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A dialer on the phone, as a phone has one: an app that views tel: links. */
    public static void installDialer(Context context) {
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.DialActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dials = new IntentFilter(Intent.ACTION_VIEW);
        dials.addCategory(Intent.CATEGORY_DEFAULT);
        dials.addDataScheme("tel");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, dials);
    }

    /** Whether the view is shown and laid out, so that a finger finds it. */
    public static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    /** A finger's tap on the middle of the view, as the screen hands it down. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        fail("timed out waiting: " + what);
    }

    /**
     * The phone's part: Google Play services are installed, which this host lacks (the app's check and the clients'
     * on connecting both come down to this one). Used with instrumentedPackages = "com.google.android.gms.common".
     */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServicesInstalled {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The client of Play services that calls the screen back, or null. */
    public static GoogleApiClient playServicesClientOf(GoogleApiClient.ConnectionCallbacks screen) {
        for (GoogleApiClient client : GoogleApiClient.getAllClients()) {
            if (client.isConnectionCallbacksRegistered(screen)) {
                return client;
            }
        }
        return null;
    }

    /** A plain screen to host the fragment under test. */
    public static class Host extends AppCompatActivity {
    }
}
