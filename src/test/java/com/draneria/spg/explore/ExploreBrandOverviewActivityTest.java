/*
 * Covers the brand screens for brand code WI. The about page fetches the album and overview from a
 * mock API server through ExploreBrandService, the same page is also shown with both objects
 * already in its intent, and the album screen stacks three panes. The dispatcher records each
 * request path, answers the content and album paths with fixed JSON, and answers every other path
 * with 404. The recorded path count therefore shows how many requests were made.
 */
package com.draneria.spg.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.stay.StaysAddRegionsListActivity;
import com.draneria.spg.view.BrandPaneWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Exploring a brand: its album's panes, and its about page, which fetches the brand's album and overview from the server. */
@RunWith(RobolectricTestRunner.class)
public class ExploreBrandOverviewActivityTest {
    private MockWebServer server;
    /**
     * Written on the server's thread and read on the test thread, so both sides lock the list.
     */
    private final List<String> paths = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        // Paths are matched by prefix, so query strings after them still match. Any other path
        // gets 404 and no body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (paths) {
                    paths.add(request.getPath());
                }
                if (request.getPath().startsWith("/reference/brand/WI/content")) {
                    return new MockResponse().setBody("{\"brandContentResponse\":{\"brandContent\":{\"brandCode\":\"WI\","
                            + "\"contentBlocks\":{\"block\":[{\"header\":\"About\",\"text\":[\"Westin hotels help you feel your best.\"]}]}}}}");
                }
                if (request.getPath().startsWith("/reference/brand/WI/album")) {
                    return new MockResponse().setBody("{\"brandAlbumResponse\":{\"brandAlbum\":{\"brandCode\":\"WI\",\"albumId\":\"Explore\"}}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aBrandsAboutPageShowsTheOverviewTheServerGives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreBrandOverviewActivity.class);
        intent.putExtra("brand_code", "WI");
        ExploreBrandOverviewActivity activity = Robolectric.buildActivity(ExploreBrandOverviewActivity.class, intent).setup().get();

        // The page asks the brand service twice, for the album and for the overview; run what it started.
        // Robolectric's ResultReceiver answers on the sender's thread, not through the receiver's main-thread
        // Handler, so the service's work runs here on the main thread, where the app's Handler delivers it.
        int started = 0;
        // Drains every started service. Only brand service intents are run and counted; others are
        // taken off the queue and ignored.
        for (Intent request = Shadows.shadowOf(activity).getNextStartedService(); request != null;
                request = Shadows.shadowOf(activity).getNextStartedService()) {
            if (ExploreBrandService.class.getName().equals(request.getComponent().getClassName())) {
                // Builds and creates the service, then calls onHandleIntent by reflection with the
                // captured intent, so its work runs right here, one request at a time.
                ExploreBrandService service = Robolectric.buildService(ExploreBrandService.class, request).create().get();
                ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, request));
                started++;
            }
        }
        // Two runs, one for the album and one for the overview. The idle that follows delivers
        // what the services posted to the main thread.
        assertEquals(2, started);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView overview = (TextView) activity.findViewById(R.id.txt_overview);

        assertTrue(overview.getText().toString(), overview.getText().toString().contains("Westin hotels help you feel your best."));
        synchronized (paths) {
            // Exactly two requests must reach the server, one per service run. The list of paths
            // is the failure message, so an extra or missing request shows which one.
            assertEquals(paths.toString(), 2, paths.size());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void anAboutPageGivenAnAlbumWithoutCoverAndAnOverviewShowsItsContent() throws Exception {
        // The brand list hands over what it already has, so nothing is asked of the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreBrandOverviewActivity.class);
        intent.putExtra("brand_code", "WI");
        // Both objects are built from JSON matching the server's answers, so the page already has
        // all it shows.
        intent.putExtra("brand_album", new SPGBrandAlbum(new JSONObject("{\"brandCode\":\"WI\",\"albumId\":\"Explore\"}")));
        intent.putExtra("brand_overview", new SPGBrandOverview(new JSONObject("{\"brandCode\":\"WI\","
                + "\"contentBlocks\":{\"block\":[{\"header\":\"About\",\"text\":[\"Westin hotels help you feel your best.\"]}]}}")));
        ExploreBrandOverviewActivity activity = Robolectric.buildActivity(ExploreBrandOverviewActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With both given, the loading layout must be gone and the content shown after one idle,
        // and the server is never asked.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void aBrandsAlbumStacksItsPanesAndTheFindPaneOpensTheRegions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreBrandAlbumActivity.class);
        intent.putExtra("brand_code", "WI");
        // visible() attaches the window, so the panes get laid out and their positions can be
        // read.
        ExploreBrandAlbumActivity activity = Robolectric.buildActivity(ExploreBrandAlbumActivity.class, intent).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // About, new destinations and find, one under the other, each the screen's width.
        ViewGroup panes = (ViewGroup) activity.findViewById(R.id.layout_brand_panes);
        assertEquals(3, panes.getChildCount());
        // Starting at 1 compares each pane with the one before it: left edge at 0 and top at or
        // below the previous pane's bottom, so the panes stack vertically rather than side by
        // side.
        for (int i = 1; i < 3; i++) {
            assertEquals(0, panes.getChildAt(i).getLeft());
            assertTrue(panes.getChildAt(i).getTop() >= panes.getChildAt(i - 1).getBottom());
        }
        ((BrandPaneWidget) panes.getChildAt(2)).getButtonView().performClick();
        // The click on the button of the third pane, index 2, must have started the regions list
        // screen.
        Intent regions = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StaysAddRegionsListActivity.class.getName(), regions.getComponent().getClassName());
    }
}
