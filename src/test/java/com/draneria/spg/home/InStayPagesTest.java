/*
 * Drives the in-stay screens under Robolectric against a local MockWebServer, starting each
 * activity from the intent its own newIntent builds or from the intent the previous screen
 * started, then reading its views and the intents it starts. setUp starts the server and sets an
 * API key before each test, and tearDown clears the key and stops the server. Tests that need
 * content install a dispatcher before building the screen: either the offers answer or
 * serveHotel's property answer, with 404 for everything else. todayPage, openDining and
 * openRestaurant build the screens several tests share, and the w411dp-h840dp qualifier fixes a
 * phone-sized screen so positions and visibility can be compared.
 */
package com.draneria.spg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.SPGDining;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.mci.MciLocalBroadcasts;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.view.PageIndicatorDots;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.time.Duration;
import java.util.ArrayList;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A stay's pages: the older home's today page (its offers), directions and contact (the address and phone; the
 * address opens the map; a parking's hours), Dining and a restaurant (its menu), Features' hotel amenities.
 */
@RunWith(RobolectricTestRunner.class)
public class InStayPagesTest {
    /**
     * Replaced in every test by setUp; tests that expect content install a dispatcher on it before
     * building their activity.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The page asks the back end for the hotel's transportation; the local server has none.
        server = TestServers.startEmptyApiServer();
        // Every test runs with a non-null key, so screens that build back-end URLs can do so.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the key first keeps the next test class from inheriting this one's key.
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theTodayPageShowsTheStaysOffersAndMovesOnToTheNext() throws Exception {
        // Installed before MainActivity is built, so the first offers request the today page makes
        // already gets this answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only an offers request for reservation CONF1 gets the two offers; a request for
                // any other path or reservation gets 404, so the page shows offers only if it asks
                // with the stay's confirmation number.
                return request.getRequestUrl().encodedPath().equals("/offers")
                        && "CONF1".equals(request.getRequestUrl().queryParameter("res_id"))
                        ? new MockResponse().setBody("{\"offers\":[" + offer("Spa day") + "," + offer("Wine tasting") + "]}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        // A signed-in member with one stay at hotel 4321, so the home opens on that stay's today
        // page.
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        // The first offer's title proves the offers answer reached the pager.
        TestScreens.waitFor(home.getWindow().getDecorView(), "Spa day");
        // One indicator dot per offer: two offers served, two dots.
        assertEquals(2, ((PageIndicatorDots) home.findViewById(R.id.mytoday_pagerindicatordots)).getChildCount());
        // The next offer comes after three seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestScreens.waitFor(home.getWindow().getDecorView(), "Wine tasting");
        // A tap on the heading opens the section, with the offers' pager whole under it.
        FeatureTestSupport.tap(home.findViewById(R.id.accordion_header));
        // Gives the section a second to open before its layout is measured.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pager = home.findViewById(R.id.include_mytoday_whattodo_viewpager);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the pager is on screen, and otherwise
        // fills in the visible part; a visible height equal to the full height means nothing of
        // the pager is clipped.
        assertTrue(pager.getGlobalVisibleRect(shown));
        assertEquals(pager.getHeight(), shown.height());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aFingerReachesTheTodayPagesLastTileAndOpensIt() throws Exception {
        // No dispatcher is set here, so the page is built from the stored stay alone.
        MainActivity home = todayPage();
        // A phone sends the scroll-changed event after each frame of a drag.
        TestScreens.framesFollowScrolls(home.findViewById(R.id.mytoday_scrollview));
        // The policies tile is found by its label inside the tile list, which lies below the first
        // screenful on a 840dp-tall screen.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(home.findViewById(R.id.mytoday_circlerecyclerview),
                "POLICIES AND NOTIFICATIONS")));
        Intent policies = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), policies.getComponent().getClassName());
        // The default 0 cannot match a generated resource id, so a missing "type" extra fails the
        // check.
        assertEquals(R.id.btnHotelPoliciesAndMessages, policies.getIntExtra("type", 0));
    }

    /** The older home's today page for a member staying at Harbour View today, once the page has slid in. */
    private static MainActivity todayPage() throws InterruptedException {
        // Same member and stay as the offers test; callers that want hotel content call serveHotel
        // before this.
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // This heading shows once the today page has laid out its tiles.
        TestScreens.waitFor(home.getWindow().getDecorView(), "THINGS TO DO");
        // Two seconds of main-looper time let the page's slide-in finish before callers measure or
        // tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /** An offer as the offers service answers it. */
    private static String offer(String title) {
        // The title is pasted into the JSON unescaped, so it must not contain a quote or
        // backslash; offer("Spa day") gives an object whose title and offerName are both "Spa
        // day".
        return "{\"title\":\"" + title + "\",\"htmlLongDesc\":\"At the hotel.\",\"offerName\":\"" + title + "\",\"media\":\"\"}";
    }

    @Test
    public void theHotelsAddressAndPhoneShowAndTheAddressOpensTheMap() {
        // Built directly and passed in the intent, so this page needs nothing from the server.
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode("4321");
        hotel.setBrandCode("ST");
        hotel.setName("Harbour View");
        hotel.setAddress("1 Main St");
        hotel.setCity("Austin");
        hotel.setPhone("+1 512 555 0100");
        InStayDirectionsAndContactActivity activity = Robolectric.buildActivity(InStayDirectionsAndContactActivity.class,
                InStayDirectionsAndContactActivity.newIntent(RuntimeEnvironment.getApplication(), hotel, "C1")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The name is compared ignoring case, so the page may show it in any capitalisation.
        assertTrue(((TextView) activity.findViewById(R.id.hotel_name)).getText().toString().equalsIgnoreCase("Harbour View"));
        assertEquals("1 Main St", ((TextView) activity.findViewById(R.id.hotel_address1)).getText().toString());
        assertEquals("+1 512 555 0100", ((TextView) activity.findViewById(R.id.hotel_phone)).getText().toString());

        // The whole address row is the click target, not the address text alone.
        activity.findViewById(R.id.hotel_address_layout).performClick();
        Intent map = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A geo: URI is the scheme Android map apps accept for a location.
        assertEquals("geo", map.getData().getScheme());
    }

    @Test
    public void aRestaurantsPageShowsItsName() throws Exception {
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode("4321");
        hotel.setBrandCode("ST");
        // The restaurant and hotel reach the page only through the intent extras.
        SPGDining restaurant = new SPGDining();
        restaurant.setName("The Grill");
        restaurant.setPhone("5125550188");
        InStayDiningDetailActivity activity = Robolectric.buildActivity(InStayDiningDetailActivity.class,
                InStayDiningDetailActivity.newIntent(RuntimeEnvironment.getApplication(), restaurant, hotel)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The Grill", ((TextView) activity.findViewById(R.id.diningPresenter_name)).getText().toString());
        // Its number, tapped, opens the dialer of a phone (one with telephony).
        Shadows.shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Telephony and a GSM phone type are both set so the page treats the device as one that
        // can dial.
        Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The number is found by its text, exactly as set on the restaurant.
        FeatureTestSupport.tap(TestScreens.waitFor(activity.getWindow().getDecorView(), "5125550188"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number unformatted as a tel: URI.
        assertEquals("tel:5125550188", dial.getDataString());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void diningListsTheRestaurantsEachNameAboveItsCuisine() throws Exception {
        // openDining installs the three-restaurant content before the page is built.
        View page = openDining().getWindow().getDecorView();

        TextView grill = TestScreens.waitFor(page, "Harbour Grill");
        TestScreens.waitFor(page, "Rooftop Bar");
        TestScreens.waitFor(page, "Lobby Cafe");
        // Both views are compared in their parents' coordinates: the cuisine's top at or below the
        // name's bottom places it under the name. The message is what a failure would mean.
        assertTrue("the cuisine shows above the name", TestScreens.find(page, "Seafood").getTop() >= grill.getBottom());
        // Rooftop Bar has no cuisineType, and no row may show either of these texts in place of a
        // value.
        assertNull(TestScreens.find(page, "Dining cuisine"));
        assertNull(TestScreens.find(page, "Dining restaurant name"));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRestaurantsMenuHeadingOpensAndClosesItsMenu() throws Exception {
        // Shared so both restaurants are opened from the same dining list.
        InStayDiningActivity dining = openDining();
        View grill = openRestaurant(dining, "Harbour Grill").getWindow().getDecorView();

        // Harbour Grill's single Doc media is captioned "Dinner menu", and that caption appears
        // only after the Menu heading is tapped.
        FeatureTestSupport.tap(TestScreens.waitFor(grill, "Menu"));
        TextView menu = TestScreens.waitFor(grill, "Dinner menu");
        FeatureTestSupport.tap(TestScreens.find(grill, "Menu"));
        // The second tap on the same heading must hide the caption again.
        assertFalse("the menu stays open", menu.isShown());
        // Rooftop Bar has no medias, so its whole menu section stays hidden.
        assertFalse("a restaurant without a menu has a Menu heading",
                openRestaurant(dining, "Rooftop Bar").findViewById(R.id.accordion_menu).isShown());
    }

    @Test
    public void diningTurnedOnItsSideListsTheRestaurantsOnce() {
        // No dispatcher is set, so the restaurant list comes back empty; the test is about the
        // fragment count, not rows.
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode("4321");
        hotel.setBrandCode("ST");
        ActivityController<InStayDiningActivity> dining = Robolectric.buildActivity(InStayDiningActivity.class,
                InStayDiningActivity.newIntent(RuntimeEnvironment.getApplication(), hotel)).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Turned, the page is built again from its saved state.
        dining.recreate();
        // Lets the recreated activity finish restoring before its frame is counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child: a second would mean the restored fragment and a freshly added one
        // both sit in the frame.
        assertEquals(1, ((ViewGroup) dining.get().findViewById(R.id.content_frame)).getChildCount());
    }

    @Test
    public void aRoomGivenWhileTheRoomPageIsOpenCanBeRevealed() throws Exception {
        // The same stay JSON the other tests store, turned into the model the page's intent takes.
        UserReservation stay = JsonConverter.getInstance().fromJson(
                TestStays.stay("CONF1", "4321", "Harbour View", 0), UserReservation.class);
        InStayRoomNumberActivity page = Robolectric.buildActivity(InStayRoomNumberActivity.class,
                InStayRoomNumberActivity.newIntent(RuntimeEnvironment.getApplication(), stay)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View reveal = page.findViewById(R.id.btn_show_room_number);
        // Before any room number the reveal button stays hidden; the message states what a failure
        // would mean.
        assertFalse("a pending room can be revealed", reveal.isShown());

        // The hotel gives the stay room 1204, and the stay's update reaches the open page.
        stay.setRoomNumberFromFeed("1204");
        // The update goes out as a local broadcast, so it reaches only receivers the open page
        // registered in this process.
        LocalBroadcastManager.getInstance(page).sendBroadcast(MciLocalBroadcasts.onUserReservationUpdated(stay));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The page must react to the broadcast without being rebuilt.
        assertTrue("the room cannot be revealed", reveal.isShown());
    }

    /** Dining as the today page's tile opens it; the hotel has three restaurants, one without a cuisine, one with a menu. */
    private InStayDiningActivity openDining() {
        // Harbour Grill has a Seafood cuisine and one Doc link captioned "Dinner menu", Rooftop
        // Bar only a short description, Lobby Cafe a Coffee cuisine and no menu.
        serveHotel("\"dinings\":{\"dining\":[{\"name\":\"Harbour Grill\",\"cuisineType\":\"Seafood\",\"medias\":{\"media\":["
                + "{\"id\":\"m1\",\"type\":\"Doc\",\"format\":\"LINK\",\"caption\":\"Dinner menu\","
                + "\"mediaDetails\":{\"mediaDetail\":[{\"url\":\"/menus/dinner.pdf\"}]}}]}},"
                + "{\"name\":\"Rooftop Bar\",\"shortDescription\":\"Cocktails at sunset\"},"
                + "{\"name\":\"Lobby Cafe\",\"cuisineType\":\"Coffee\"}]}");
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode("4321");
        hotel.setBrandCode("ST");
        // The hotel carries only its codes; names, cuisines and menus come from the served
        // content.
        return Robolectric.buildActivity(InStayDiningActivity.class,
                InStayDiningActivity.newIntent(RuntimeEnvironment.getApplication(), hotel)).setup().get();
    }

    /** The restaurant's page that a finger on its row opens, its intent handed on through a Parcel as a phone does. */
    private static InStayDiningDetailActivity openRestaurant(InStayDiningActivity dining, String name) throws Exception {
        // The row is found by the restaurant's name and tapped as a finger would.
        FeatureTestSupport.tap(TestScreens.waitFor(dining.getWindow().getDecorView(), name));
        // The list takes the tap once the row has shown it pressed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Writing the started intent to a Parcel and reading it back makes the detail page get
        // copies of its extras, as a phone passing it across processes would, so extras that
        // cannot be marshalled fail here.
        Parcel parcel = Parcel.obtain();
        Shadows.shadowOf(dining).getNextStartedActivity().writeToParcel(parcel, 0);
        // Writing leaves the position at the end; it must go back to 0 before the intent is read.
        parcel.setDataPosition(0);
        InStayDiningDetailActivity restaurant = Robolectric.buildActivity(InStayDiningDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The parcel is recycled only after the intent has been rebuilt from it.
        parcel.recycle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return restaurant;
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void thingsToDoOpensWithTheOfferPickedOpenAndNoSpinner() throws Exception {
        ArrayList<SPGOffer> offers = new ArrayList<>();
        // The offers are built from the same JSON the offers service returns, with no context.
        offers.add(new SPGOffer(new JSONObject(offer("Spa day")), null));
        offers.add(new SPGOffer(new JSONObject(offer("Wine tasting")), null));
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode("4321");
        UserReservation stay = new UserReservation();
        stay.setBrandCode("ST");
        stay.setProperty(hotel);
        // As the today page's second offer's "Learn more" opens it, with the stay's offers.
        MVPThingsToDoActivity activity = Robolectric.buildActivity(MVPThingsToDoActivity.class,
                MVPThingsToDoActivity.newIntent(RuntimeEnvironment.getApplication(), offers.get(1), offers, stay)).setup().get();
        // The page gets its offers from the intent, so one idle pass lays them out without a
        // request.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With offers already in the intent the spinner stays hidden; each message here states
        // what a failure would mean.
        assertFalse("the spinner shows", activity.findViewById(R.id.offersmvp_progressbar).isShown());
        ViewGroup rows = activity.findViewById(R.id.activity_mvpoffers);
        // Rows follow the list's order: row 0 is Spa day, row 1 Wine tasting, the offer picked,
        // and only the picked row's description is open.
        assertFalse("the first offer is open", rows.getChildAt(0).findViewById(R.id.offersmvp_description).isShown());
        assertTrue("the offer picked is closed", rows.getChildAt(1).findViewById(R.id.offersmvp_description).isShown());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void featuresOpensTheHotelAmenitiesEachUnderItsGroup() throws Exception {
        // The hotel's content: a featured pool and a fitness room, each of its group, a restaurant and a park nearby.
        serveHotel("\"facilities\":{\"genericFacility\":["
                + "{\"id\":\"11\",\"name\":\"Rooftop Pool\",\"groups\":{\"group\":[{\"type\":\"Featured\",\"category\":\"Recreation\"}]}},"
                + "{\"id\":\"12\",\"name\":\"Fitness room\",\"groups\":{\"group\":[{\"type\":\"HotelAmenities\",\"category\":\"Wellness\"}]}}]},"
                + "\"dinings\":{\"dining\":[{\"name\":\"Harbour Grill\"}]},"
                + "\"pointsOfInterest\":{\"pointOfInterest\":[{\"id\":\"1\",\"name\":\"Zilker Park\",\"category\":\"Parks\"}]}");
        // Same member and stay as todayPage, built here after serveHotel so the features content
        // is served.
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Once the hotel is stored, the Features tile counts its featured pool.
        TextView features = TestScreens.waitFor(home.findViewById(R.id.mytoday_circlerecyclerview), "FEATURES");
        // Only Rooftop Pool has group type Featured (Fitness room is HotelAmenities), so the
        // tile's count is 1 once the hotel content is stored.
        TestScreens.waitFor((View) features.getParent(), "1");
        // Lets the today page finish sliding in before the tile is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FeatureTestSupport.tap(TestScreens.reach(features));
        // The features page is built from the intent the tap started, keeping whatever extras the
        // home put in it.
        InStayFeaturesActivity page = Robolectric.buildActivity(InStayFeaturesActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        FeatureTestSupport.tap(TestScreens.waitFor(page.getWindow().getDecorView(), "Hotel amenities"));
        InStayHotelAmenitiesActivity amenities = Robolectric.buildActivity(InStayHotelAmenitiesActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();

        // Each group heading, its amenities under it.
        View list = amenities.findViewById(R.id.list_amenities);
        // Recreation heads the pool and Wellness heads the fitness room; each heading's top must
        // lie above its amenity's top and the next group below both.
        int recreation = top(TestScreens.waitFor(list, "Recreation"));
        int pool = top(TestScreens.waitFor(list, "Rooftop Pool"));
        assertTrue(recreation < pool && pool < top(TestScreens.waitFor(list, "Wellness")));
        // The list fills the screen: the second group's amenity shows too.
        assertTrue(top(TestScreens.waitFor(list, "Wellness")) < top(TestScreens.waitFor(list, "Fitness room")));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aParkingFromDirectionsAndContactShowsItsHoursOneDayALine() throws Exception {
        // Valet parking, open from six to eleven on weekdays and from eight to eight at the weekend.
        serveHotel("\"transportations\":{\"transportation\":[{\"name\":\"Valet parking\",\"modeCategoryDesc\":\"Parking\","
                + "\"operationTimes\":{\"operationTime\":["
                + "{\"week\":{\"day\":[\"Mon\",\"Tue\",\"Wed\",\"Thu\",\"Fri\"]},\"timeSpan\":{\"start\":\"06:00\",\"end\":\"23:00\"}},"
                + "{\"week\":{\"day\":[\"Sat\",\"Sun\"]},\"timeSpan\":{\"start\":\"08:00\",\"end\":\"20:00\"}}]}}]}");
        // serveHotel is called first, so the transportation content is already served when the
        // today page loads the hotel.
        MainActivity home = todayPage();
        FeatureTestSupport.tap(TestScreens.reach(home.findViewById(R.id.mytoday_directionsandcontact)));
        InStayDirectionsAndContactActivity directions = Robolectric.buildActivity(InStayDirectionsAndContactActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // Parking is the pass's modeCategoryDesc, listed as a category before the Valet parking
        // entry shows.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(directions.getWindow().getDecorView(), "Parking")));
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(directions.getWindow().getDecorView(), "Valet parking")));
        InStayParkingDetailActivity parking = Robolectric.buildActivity(InStayParkingDetailActivity.class,
                Shadows.shadowOf(directions).getNextStartedActivity()).setup().get();

        // The hours must be plain text with no HTML tags left in it.
        String hours = ((TextView) parking.findViewById(R.id.instay_parking_hours)).getText().toString();
        assertFalse(hours, hours.contains("<"));
        // Limit -1 keeps trailing empty strings, so a trailing newline would make an eighth entry
        // and fail the count.
        String[] days = hours.split("\n", -1);
        // Mon to Fri from the first span plus Sat and Sun from the second give 5 + 2 = 7 lines,
        // one per day.
        assertEquals(hours, 7, days.length);
        // Days run Monday first to Sunday last, spelled out in full.
        assertTrue(hours, days[0].startsWith("Monday") && days[6].startsWith("Sunday"));
    }

    /** Answers the hotel's content request with Harbour View's content, these fields added; anything else with 404. */
    private void serveHotel(final String content) {
        // Replaces any dispatcher set earlier in the test.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only /property/4321 gets content; content is spliced in after summary, so it
                // must begin with a quoted field name and carry no trailing comma, e.g.
                // "\"dinings\":{...}" gives {"hotelCode":"4321","summary":{...},"dinings":{...}}.
                return request.getRequestUrl().encodedPath().equals("/property/4321")
                        ? new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                                + "\"hotelCode\":\"4321\",\"summary\":{\"propertyName\":\"Harbour View\",\"brandCode\":\"ST\"},"
                                + content + "}]}}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Where the view's top lies on the screen. */
    private static int top(View view) {
        // getLocationOnScreen fills [x, y] in screen coordinates, so tops of views under different
        // parents can be compared, which getTop, relative to each view's parent, does not allow.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
