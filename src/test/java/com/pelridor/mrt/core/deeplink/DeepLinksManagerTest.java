/*
 * Drives deep links end to end in Robolectric. A VIEW intent starts BackgroundTaskHandlerActivity,
 * and a helper polls the application's started-activity queue for whatever the link leads to. The
 * tests check manifest resolution for both app schemes, the extras on the launched intent, the
 * stored agency number, path routing of web links, and routing under a Turkish default locale. One
 * test then builds HomeActivity from the launched intent against a local TestBackend and waits
 * until a trip's hotel name is on screen.
 */
package com.pelridor.mrt.core.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Locale;

/**
 * Deep links as the app receives them: the link opens BackgroundTaskHandlerActivity, which hands
 * it to DeepLinksManager; with no home screen up, the screen to open travels to the splash screen,
 * which hands it to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class DeepLinksManagerTest {

    /** Opens the link as the system would and returns the activity that DeepLinksManager starts. */
    private static Intent open(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is not kept. The result is read from the application's shadow because the
        // activity that DeepLinksManager starts may come after setup returns.
        Robolectric.buildActivity(BackgroundTaskHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        Intent started = null;
        // Polls every 10 ms for up to 500 rounds, about five seconds. Each read consumes the
        // intent it returns, so a later call to open sees only its own launch.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the link started nothing", started);
        return started;
    }

    @Test
    public void appLinkOpensItsScreenThroughTheSplashAndKeepsTheAgencyNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a link of either scheme, tapped in a browser, reaches the activity that hands it on
        for (String link : new String[]{"mrt://open?FID=YR", "spg://open?FID=YR"}) {
            // MATCH_DEFAULT_ONLY with the BROWSABLE category means the manifest filter must list
            // both DEFAULT and BROWSABLE for the link to resolve. The link itself is the failure
            // message, so a failure names the scheme.
            ResolveInfo target = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE), PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(link, BackgroundTaskHandlerActivity.class.getName(), target.activityInfo.name);
        }

        Intent started = open("mrt://open?FID=YR&PID=12345");

        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        // FID arrives lower-cased, from YR to yr. PID is not passed as an extra but stored under
        // IATA_NUMBER in the UserSavedPrefs file.
        assertEquals("yr", started.getStringExtra("extra_deep_link_fid"));
        assertEquals(app.getString(R.string.home_title_all_reservations),
                started.getStringExtra("extra_deep_link_fragment_title"));
        assertEquals("12345", app.getSharedPreferences("UserSavedPrefs", 0).getString("IATA_NUMBER", null));
        // the splash screen hands the link on to the home screen of a signed-in member: it opens on the member's trips
        TestBackend backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // The try makes sure backend.shutdown runs even when the wait below times out.
        try {
            // Token and customer id are stored before HomeActivity starts. The id c-1 must match
            // the consumer path answered just below.
            FeatureTestSupport.tokens().setAccessToken("token-1");
            FeatureTestSupport.tokens().setCustomerId("c-1");
            backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
            // Two trips are answered, dated 2031, each linked by property id to a name in
            // properties.basic-information. Each property is also answered on its own path below.
            backend.answer("POST /v2/queries/trips", 200, "{\"total\":2,\"trips\":["
                    + "{\"id\":\"T1\",\"items\":[{\"id\":\"T1\",\"links\":[{\"rel\":\"properties\",\"id\":\"BOSHH\"}]}]},"
                    + "{\"id\":\"T2\",\"items\":[{\"id\":\"T2\",\"links\":[{\"rel\":\"properties\",\"id\":\"NYCPP\"}]}]}],"
                    + "\"trips.basic-information\":[{\"id\":\"T1.basic-information\",\"confirmationNumber\":\"111\","
                    + "\"startDate\":\"2031-06-01\",\"endDate\":\"2031-06-03\"},{\"id\":\"T2.basic-information\","
                    + "\"confirmationNumber\":\"222\",\"startDate\":\"2031-07-10\",\"endDate\":\"2031-07-12\"}],"
                    + "\"properties.basic-information\":[{\"id\":\"BOSHH.basic-information\",\"name\":\"Harbour Hotel\"},"
                    + "{\"id\":\"NYCPP.basic-information\",\"name\":\"Park Plaza\"}]}");
            for (String[] hotel : new String[][]{{"BOSHH", "Harbour Hotel"}, {"NYCPP", "Park Plaza"}}) {
                // Property paths are answered in lower case, so BOSHH is served at
                // /v2/properties/boshh.
                backend.answer("GET /v2/properties/" + hotel[0].toLowerCase(), 200, "{\"id\":\"" + hotel[0] + "\","
                        + "\"properties.basic-information\":[{\"id\":\"" + hotel[0] + ".basic-information\",\"name\":\"" + hotel[1] + "\"}]}");
            }
            // Pausing the choreographer stops Robolectric from running frame callbacks on its own
            // while the home screen is set up.
            ShadowChoreographer.setPaused(true);
            // The splash screen's launch intent is re-aimed at HomeActivity with its extras
            // intact, repeating the hand-off without running the splash screen.
            final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(started).setClass(app, HomeActivity.class)).setup().get();
            FeatureTestSupport.waitUntil("the member's trips", () -> {
                RecyclerView trips = home.findViewById(R.id.upcoming_reservations_recycler_view);
                // The list must be shown and hold a shown TextView reading the first trip's hotel.
                // Finding it means the home screen opened on the trips.
                return trips != null && trips.isShown() && shows(trips, "Harbour Hotel");
            });
        } finally {
            backend.shutdown();
        }
    }

    @Test
    public void webLinksRouteByTheirPath() throws Exception {
        // A hotels/travel path is routed with FID rl, and the leading abcde of its last segment
        // goes into the data bundle under m.
        Intent hotel = open("https://www.example.com/hotels/travel/abcde-grand-hotel/");
        assertEquals("rl", hotel.getStringExtra("extra_deep_link_fid"));
        assertEquals("abcde", hotel.getBundleExtra("extra_deep_link_data").getString("m"));

        // A path with no route is passed on as a plain VIEW intent for the same URL.
        Intent other = open("https://www.example.com/offers");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://www.example.com/offers", other.getDataString());
    }

    @Test
    public void appLinkRoutesOnADeviceSetToTurkish() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Intent started = open("mrt://open?FID=YR");
            assertEquals("yr", started.getStringExtra("extra_deep_link_fid"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text equals the string
     * exactly. contentEquals compares against any CharSequence, including styled text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test in the loop condition also guards the cast, so leaf views skip the
        // loop and return false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
