package com.draneria.spg.home.activity;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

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
        server = TestServers.startEmptyApiServer();
        // The bundled key is hidden in the app's resources; the local server takes any key.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void aGuestSeesTheMemberAndStaysPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals(activity.getString(R.string.home_tabtitle_myspg), pages.getPageTitle(0));
        assertEquals(activity.getString(R.string.home_tabtitle_mystays), pages.getPageTitle(1));
    }
}
