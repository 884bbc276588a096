/*
 * Shows each drawer page fragment in a StayTileActivity and drives it as a user would. The offers
 * carousel fetches a three-offer feed from a mock API server, a single offer renders its title,
 * description and button, and a stay's rooms list opens a stored hotel. Each test starts an empty
 * API server and sets an API key before running, then clears the key and stops the server
 * afterwards, so no key carries over between tests. Taps are checked through the next activity the
 * host starts.
 */
package com.draneria.spg.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.draneria.TestServers;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.torlator.service.FeedDownloadService;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The drawer's pages: the offers carousel, one offer, a stay's rooms. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    /**
     * A fresh server for each test, started in setUp and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** A tile screen showing the fragment. */
    private static StayTileActivity show(Fragment fragment) {
        // The host is given a type extra of "none", and the test adds its own fragment into
        // layout_root.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StayTileActivity.class).putExtra("type", "none");
        StayTileActivity host = Robolectric.buildActivity(StayTileActivity.class, intent).setup().get();
        host.getFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
        // commit is asynchronous, so idling the main looper makes the fragment's views exist
        // before the host is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** An offer of the feed, current from 2000 to 2100. */
    private static String offer(String title, String target) {
        // Builds one feed offer as JSON. The description wraps the title in a paragraph with " for
        // two" appended, which is the text the tests later wait for. The target URL is what the
        // offer's button must open.
        return "{\"title\":\"" + title + "\",\"htmlLongDesc\":\"<p>" + title + " for two</p>\",\"offerName\":\"" + title
                + "\",\"media\":\"/img/offer.jpg\",\"targetURL\":\"" + target + "\","
                + "\"effectiveDate\":\"2000-01-01\",\"expirationDate\":\"2100-01-01\"}";
    }

    @Test
    public void theOffersCarouselPagesThroughTheFeedsOffersAfterTheFirst() throws Exception {
        // The feed holds three offers, but the carousel's adapter must report two, the ones after
        // the first, and the page of the second offer is the one tapped.
        TestServers.answer(server, "/offers?", "{\"offers\":[" + offer("Spring Sale", "https://offers.example/spring") + ","
                + offer("Weekend Escape", "https://offers.example/weekend") + "," + offer("City Nights", "https://offers.example/city") + "]}");
        StayTileActivity host = show(OffersCarouselFragment.newInstance(RuntimeEnvironment.getApplication(), false));
        // Once it has the member's account, the carousel asks for the offers feed.
        Intent feed = null;
        // Polls up to 400 times, 20ms apart (about 8 seconds at most), idling the looper and
        // taking the next started service until it is the feed download service. Other started
        // services are skipped.
        for (int i = 0; i < 400 && (feed == null || !FeedDownloadService.class.getName().equals(feed.getComponent().getClassName())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            feed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(feed);
        // Robolectric does not run a started service by itself, so building the download service
        // and handling the captured intent performs the feed request against the mock server.
        Robolectric.buildIntentService(FeedDownloadService.class, feed).create().handleIntent();

        // The title's parent view is taken as the page, so the description and button are looked
        // up within that one page and not on another page of the carousel.
        View page = (View) TestScreens.waitFor(host.getWindow().getDecorView(), "Weekend Escape").getParent();
        assertEquals(2, ((ViewPager) host.findViewById(R.id.pager)).getAdapter().getCount());
        TestScreens.waitFor(page, "Weekend Escape for two");
        FeatureTestSupport.tap(page.findViewById(R.id.tile_button));
        assertEquals("https://offers.example/weekend", Shadows.shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOfferShowsItsHeadingAndTextAndItsButtonOpensIt() throws Exception {
        // Here the offer is built directly from the same JSON, so no server request is involved.
        SPGOffer offer = new SPGOffer(new JSONObject(offer("Weekend Escape", "https://offers.example/weekend")),
                RuntimeEnvironment.getApplication());
        StayTileActivity host = show(OffersFragment.newInstance(RuntimeEnvironment.getApplication(), offer));

        View root = host.getWindow().getDecorView();
        TestScreens.waitFor(root, "Weekend Escape");
        TestScreens.waitFor(root, "Weekend Escape for two");
        // The button is found by its label, read from the string resource.
        FeatureTestSupport.tap(TestScreens.waitFor(root, host.getString(R.string.drawer_offers_view)));
        assertEquals("https://offers.example/weekend", Shadows.shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRoomOfAStaysRoomsOpensWithItsHotel() throws Exception {
        // Stores a hotel with code 4321 and one room class belonging to it, not marked as deleted,
        // so the rooms list has a row to tap.
        ContentValues columns = new ContentValues();
        columns.put(PropertyColumns.CODE.toString(), "4321");
        columns.put(PropertyColumns.NAME.toString(), "Harbour View");
        columns.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        columns.put(PropertyColumns.PPE.toString(), "1");
        SPGProperty hotel = TestHotels.storeHotel(columns);
        ContentValues room = new ContentValues();
        room.put(DraneriaDBHelper.PropertyDB.RoomClass.Columns.FK_HOTEL_CODE.toString(), "4321");
        room.put(DraneriaDBHelper.PropertyDB.RoomClass.Columns.ID.toString(), "1");
        room.put(DraneriaDBHelper.PropertyDB.RoomClass.Columns.NAME.toString(), "Deluxe King");
        room.put(DraneriaDBHelper.PropertyDB.RoomClass.Columns.CODE.toString(), "DK");
        room.put(DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DraneriaDBHelper.PropertyDB.RoomClass.sContentUri, room);
        StayTileActivity host = show(StayRoomsFragment.newInstance(hotel, 0));

        FeatureTestSupport.tap(TestScreens.waitFor(host.getWindow().getDecorView(), "Deluxe King"));
        FeatureTestSupport.settle();
        // The started screen must carry the hotel as a parcelable under "hotel", with the stored
        // code 4321.
        SPGProperty opened = Shadows.shadowOf(host).getNextStartedActivity().getParcelableExtra("hotel");
        assertEquals("4321", opened.getHotelCode());
    }
}
