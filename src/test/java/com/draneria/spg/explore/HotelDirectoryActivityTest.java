/*
 * Drives the hotel directory. Picking a brand and a category fetches a hotel count from a mock
 * explore endpoint, and the submit button opens the results pager with those picks. The pager
 * shows stored hotels by name, a picked brand stays selected after recreation, and taps on the
 * region map toggle regions. The dispatcher records every explore request path and answers each
 * with the same two hotels, so tests read the last recorded path to see which filters were sent.
 */
package com.draneria.spg.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The hotel directory: brands and categories picked narrow the hotels, which open in the pager. */
@RunWith(RobolectricTestRunner.class)
public class HotelDirectoryActivityTest {
    private MockWebServer server;
    /**
     * Filled on the server's thread and read on the test thread, so every access locks it.
     */
    private final List<String> searches = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only explore searches are recorded; any other path gets 404 with an empty JSON
                // object and is not counted.
                if (!request.getPath().startsWith("/property/explore?")) {
                    return new MockResponse().setResponseCode(404).setBody("{}");
                }
                synchronized (searches) {
                    searches.add(request.getPath());
                }
                // Every answer holds two hotels, so the count the directory shows after any pick
                // is two.
                return new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":["
                        + "{\"hotelCode\":\"1234\",\"hotelName\":\"Harbour View\",\"propertyStatus\":\"A\"},"
                        + "{\"hotelCode\":\"5678\",\"hotelName\":\"Lakeside Lodge\",\"propertyStatus\":\"A\"}]}}}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pickedBrandAndCategoryFindHotelsThatOpenInThePager() throws Exception {
        HotelDirectoryActivity activity = Robolectric.buildActivity(HotelDirectoryActivity.class,
                HotelDirectoryActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        // The picks are the brand button btn_brand_st and the first checkbox in the left category
        // column.
        activity.findViewById(R.id.btn_brand_st).performClick();
        ((CheckBox) ((ViewGroup) activity.findViewById(R.id.layout_categories_left)).getChildAt(0)).setChecked(true);
        // The button shows how many hotels the picks find once the count is in.
        TextView count = (TextView) activity.findViewById(R.id.txtSearchPrompt);
        // The expected label is the plural resource for a quantity of 2 with "2" filled in, so the
        // test follows the resource text rather than fixed wording.
        String two = activity.getResources().getQuantityString(R.plurals.explore_show_hotels_count, 2, "2");
        // Polls up to 400 times, 50ms apart (about 20 seconds at most), idling the looper until
        // the label shows the count from the server.
        for (int i = 0; i < 400 && !two.equals(count.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(two, count.getText().toString());
        View submit = activity.findViewById(R.id.layout_submit_button);
        // Asks for the submit button's whole rectangle to be brought on screen at once before
        // tapping it.
        submit.requestRectangleOnScreen(new android.graphics.Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        com.pelridor.mrt.features.FeatureTestSupport.tap(submit);
        Intent pager = Shadows.shadowOf(activity).getNextStartedActivity();

        assertNotNull(pager);
        assertEquals(ExploreResultsPagerActivity.class.getName(), pager.getComponent().getClassName());
        SearchParameters picked = pager.getParcelableExtra("query_parameters");
        // The parameters handed to the pager must give, as their brand list, exactly entry 6 of
        // brand_names.
        assertEquals(activity.getResources().getStringArray(R.array.brand_names)[6], picked.getBrandList(activity.getResources()));
        synchronized (searches) {
            // The last explore request must carry both the brands filter and the categories
            // filter.
            String last = searches.get(searches.size() - 1);
            assertTrue(last, last.contains("brands=") && last.contains("spgCategories="));
        }
    }

    @Test
    public void thePagerShowsTheFoundHotelsByNameAsTheirListDoes() throws Exception {
        // Stores two hotels. The second copies the first's columns and changes only the code and
        // the name.
        ContentValues lodge = new ContentValues();
        lodge.put(PropertyColumns.CODE.toString(), "1234");
        lodge.put(PropertyColumns.NAME.toString(), "Lakeside Lodge");
        lodge.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        TestHotels.storeHotel(lodge);
        ContentValues harbour = new ContentValues(lodge);
        harbour.put(PropertyColumns.CODE.toString(), "5678");
        harbour.put(PropertyColumns.NAME.toString(), "Harbour View");
        TestHotels.storeHotel(harbour);
        SearchParameters explore = new SearchParameters();
        explore.addSearchType(SearchParameters.EXPLORE);
        // The results carry only the codes 1234 and 5678; the names asserted below are the ones
        // stored above.
        SearchResults found = new SearchResults(java.util.Arrays.asList(new SearchResults.SearchResultProp("1234", null),
                new SearchResults.SearchResultProp("5678", null)));

        ExploreResultsPagerActivity pager = Robolectric.buildActivity(ExploreResultsPagerActivity.class,
                ExploreResultsPagerActivity.createIntent(RuntimeEnvironment.getApplication(), found, explore, 2, false)).setup().get();

        View pages = pager.findViewById(R.id.viewPager);
        TestScreens.waitFor(pages, "Lakeside Lodge");
        android.graphics.Rect shown = new android.graphics.Rect();
        // The assertion message states the expectation: the first page shown holds Harbour View
        // wholly within the visible rectangle, while Lakeside Lodge only has to be found in the
        // pager.
        assertTrue("the first page shows Harbour View", TestScreens.wholly(TestScreens.waitFor(pages, "Harbour View"), shown));
    }

    @Test
    public void aPickedBrandStillLooksPickedAfterTheScreenTurns() throws Exception {
        ActivityController<HotelDirectoryActivity> controller = Robolectric.buildActivity(HotelDirectoryActivity.class,
                HotelDirectoryActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        controller.get().findViewById(R.id.btn_brand_st).performClick();

        // recreate saves the instance state and builds a new activity, so the pick has to come
        // back from saved state.
        controller.recreate();

        ImageView brand = (ImageView) controller.get().findViewById(R.id.btn_brand_st);
        // The brand image on the new activity must be selected and must have a color filter.
        assertTrue(brand.isSelected());
        assertNotNull(brand.getColorFilter());
    }

    /** Native graphics, as the map's touch test draws each layer to find the one under the finger. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fingerOnTheMapPicksTheRegionUnderIt() throws Exception {
        HotelDirectoryActivity activity = Robolectric.buildActivity(HotelDirectoryActivity.class,
                HotelDirectoryActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View map = activity.findViewById(R.id.clickable_image_map);

        // On the 360 x 180 placeholder map, Europe is at (180, 35) and Asia Pacific at (310, 90).
        // Europe, Asia Pacific, then Europe again, which turns it off.
        touch(map, 180, 35);
        // Touches are given in the placeholder map's 360-wide coordinates and are scaled inside
        // touch.
        touch(map, 310, 90);
        touch(map, 180, 35);
        String last = "";
        // Waits up to about 20 seconds for an explore request whose geoRegions value is exactly 6.
        // The trailing & keeps a longer value such as 60 from matching.
        for (int i = 0; i < 400 && !last.contains("geoRegions=6&"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            synchronized (searches) {
                last = searches.isEmpty() ? "" : searches.get(searches.size() - 1);
            }
        }
        assertTrue(last, last.contains("geoRegions=6&"));
        // After the third touch, Europe must be off and Asia Pacific on.
        assertFalse(activity.findViewById(R.id.btn_europe).isSelected());
        assertTrue(activity.findViewById(R.id.btn_asia_pacific).isSelected());
    }

    private static void touch(View map, float x, float y) {
        // Scales from the 360-wide coordinates to the map's laid-out width. For a map 720px wide,
        // (180, 35) becomes (360, 70).
        float scale = map.getWidth() / 360f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50ms later and sharing one down time, form a
        // single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * scale, y * scale, 0));
    }
}
