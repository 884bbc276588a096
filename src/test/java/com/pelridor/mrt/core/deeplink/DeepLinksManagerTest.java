package com.pelridor.mrt.core.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.draneria.spg.R;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.pelridor.mrt.ui.home.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deep links as the app receives them: the link opens BackgroundTaskHandlerActivity, which hands
 * it to DeepLinksManager; with no home screen up, the screen to open travels to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksManagerTest {

    /** Opens the link as the system would and returns the activity that DeepLinksManager starts. */
    private static Intent open(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BackgroundTaskHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        Intent started = null;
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
            ResolveInfo target = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE), PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(link, BackgroundTaskHandlerActivity.class.getName(), target.activityInfo.name);
        }

        Intent started = open("mrt://open?FID=YR&PID=12345");

        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("yr", started.getStringExtra("extra_deep_link_fid"));
        assertEquals(app.getString(R.string.home_title_all_reservations),
                started.getStringExtra("extra_deep_link_fragment_title"));
        assertEquals("12345", app.getSharedPreferences("UserSavedPrefs", 0).getString("IATA_NUMBER", null));
        // what HomeActivity then opens for it
        Bundle data = started.getBundleExtra("extra_deep_link_data");
        assertNotNull(new DeepLinksManager(app).getNavigationItem("yr", data));
    }

    @Test
    public void webLinksRouteByTheirPath() throws Exception {
        Intent hotel = open("https://www.example.com/hotels/travel/abcde-grand-hotel/");
        assertEquals("rl", hotel.getStringExtra("extra_deep_link_fid"));
        assertEquals("abcde", hotel.getBundleExtra("extra_deep_link_data").getString("m"));

        Intent other = open("https://www.example.com/offers");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://www.example.com/offers", other.getDataString());
    }
}
