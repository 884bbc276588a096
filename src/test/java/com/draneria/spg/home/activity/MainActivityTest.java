package com.draneria.spg.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The home screen: a guest without stays gets the member page and the stays page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The member page asks the server for offers; it has none.
        server = new MockWebServer();
        for (int i = 0; i < 20; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        server.start();
        // The bundled key is hidden in the app's resources; the local server takes any key.
        UrlTools.setApiKey("test-key");
        String base = server.url("/").toString();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, base.substring(0, base.length() - 1)).commit();
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void aGuestSeesTheMemberAndStaysPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals(activity.getString(R.string.home_tabtitle_myspg), pages.getPageTitle(0));
        assertEquals(activity.getString(R.string.home_tabtitle_mystays), pages.getPageTitle(1));
    }
}
