/*
 * Exercises a hotel's screens against a local MockWebServer. setUp answers hotel 1234's content,
 * its rate calendar, its pictures and its reviews by path. Each test opens HotelOverviewActivity,
 * a reviews activity or a detail activity with Robolectric, taps its views, and builds the next
 * activity from the intent the previous one started. The server and the app's stored hotel data
 * are shared by each test's steps, and some tests add answers of their own to the server.
 * Recursive helpers search the view tree by text, count shown texts or unloaded photos, and build
 * the JSON pieces for media, rate days and reviews.
 */
package com.draneria.spg.property;

import static com.draneria.spg.TestScreens.PICTURE;
import static com.draneria.spg.TestScreens.showsPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.spg.R;
import com.draneria.spg.ShadowLaterAsyncQueryHandler;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

/** A hotel's overview, its social links and the pages it opens: rooms, amenities (features), dining, photos, directions, local area. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLaterAsyncQueryHandler.class)
public class HotelPagesTest {
    /**
     * Started anew in setUp and shut down in tearDown, so each test gets its own dispatcher; tests
     * that need other hotels or other reviews add answers to it through TestServers.answer.
     */
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The overview fetches the hotel from the server; the pages' further details (dining,
        // photos...) it has none of.
        server = TestServers.startApiServer();
        // Requests are matched by path prefix; MockWebServer's path includes the query, so the
        // trailing ? in "/property/1234?" keeps other hotel codes such as 5678 from getting this
        // hotel's content.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/property/1234?")) {
                    // This content gives the overview its name and phone number and feeds every
                    // page the tests open. It holds two points of interest, three overview photos
                    // (o3 has no size entry and so no URL), two restaurants with only the grill
                    // pictured, five transportation entries, two featured facilities and two
                    // social links.
                    return new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                            + "\"hotelCode\":\"1234\",\"summary\":{\"propertyName\":\"Harbour View\",\"brandCode\":\"WI\","
                            + "\"city\":\"Austin\",\"propertyStatus\":\"A\"},"
                            + "\"contactInfos\":{\"contactInfo\":[{\"phones\":{\"phone\":[{\"phoneType\":\"1\",\"phoneNumber\":\"+1 512 555 0100\"}]}}]},"
                            + "\"pointsOfInterest\":{\"pointOfInterest\":["
                            + "{\"id\":\"1\",\"name\":\"Zilker Park\",\"category\":\"Parks\",\"distance\":\"2\"},"
                            + "{\"id\":\"2\",\"name\":\"Capitol\",\"category\":\"Landmarks\",\"distance\":\"1\"}]},"
                            // Photos of the hotel and of one of its restaurants; one has no picture to show.
                            + "\"overviews\":{\"overview\":[{\"typeDetailCode\":\"Property Overview\",\"typeId\":\"1\",\"medias\":{\"media\":["
                            + media("o1", "/img/lobby.jpg") + "," + media("o2", "/img/pool.jpg") + ",{\"id\":\"o3\",\"type\":\"Image\"}]}}]},"
                            + "\"dinings\":{\"dining\":[{\"name\":\"Harbour Grill\",\"shortDescription\":\"Seafood by the water\","
                            + "\"cuisineType\":\"Seafood\",\"medias\":{\"media\":[" + media("d1", "/img/grill.jpg") + "]}},"
                            + "{\"name\":\"Rooftop Bar\",\"shortDescription\":\"Cocktails at sunset\"}]},"
                            // A shuttle, and a station listed twice (kept once).
                            + "\"transportations\":{\"transportation\":["
                            + "{\"modeCategoryDesc\":\"Getting Around\",\"modeDescription\":\"Airport shuttle\",\"name\":\"Shuttle\"},"
                            + "{\"modeCategoryDesc\":\"Getting Here\",\"name\":\"Union\",\"station\":{\"typeName\":\"Train station\"}},"
                            + "{\"modeCategoryDesc\":\"Getting Here\",\"name\":\"Union\",\"station\":{\"typeName\":\"Train station\"}},"
                            // Two airports, each with a way into town.
                            + "{\"modeCategoryDesc\":\"Getting Here\",\"name\":\"Airport taxi\",\"twentyFourHourInd\":\"true\","
                            + "\"station\":{\"typeName\":\"Airport\",\"name\":\"Austin-Bergstrom\"}},"
                            + "{\"modeCategoryDesc\":\"Getting Here\",\"name\":\"Express bus\",\"station\":{\"typeName\":\"Airport\",\"name\":\"Georgetown\"}}]},"
                            // Two featured facilities, one without a picture.
                            + "\"facilities\":{\"genericFacility\":[{\"id\":\"11\",\"name\":\"Rooftop Pool\",\"shortDesc\":\"Heated all year\","
                            + "\"groups\":{\"group\":[{\"type\":\"Featured\"}]},\"medias\":{\"media\":[" + media("f1", "/img/deck.jpg") + "]}},"
                            + "{\"id\":\"12\",\"name\":\"Spa\",\"shortDesc\":\"Massages and a sauna\",\"groups\":{\"group\":[{\"type\":\"Featured\"}]}}]},"
                            + "\"socialMedias\":{\"socialMedia\":["
                            + "{\"code\":\"FBPG\",\"name\":\"FACEBOOK\",\"sort\":\"1\",\"url\":\"https://social.example/harbour\"},"
                            + "{\"code\":\"TWT\",\"name\":\"TWITTER\",\"sort\":\"2\",\"url\":\"https://chat.example/harbour\"}]}}]}}}");
                }
                // Rates are placed relative to the start of the requested window: with a start of
                // D, D+3 costs 189 and D+4 costs 215.5, each allowing one or two nights, and every
                // other day has no rate.
                if (request.getPath().startsWith("/rates/1234/calendar?")) {
                    // The window's third and fourth days have rooms, for one night or two.
                    LocalDate start = LocalDate.parse(request.getRequestUrl().queryParameter("arrivalDateStart"));
                    return new MockResponse().setBody("{\"rateCalendarResponse\":{\"roomStays\":{\"roomStay\":[{\"roomRates\":{\"roomRate\":["
                            + day(start.plusDays(3), "189") + "," + day(start.plusDays(4), "215.5") + "]}}]}}}");
                }
                // Every picture URL returns the same PICTURE bytes, which the tests look for with
                // showsPicture.
                if (request.getPath().startsWith("/img/")) {
                    return new MockResponse().setBody(new Buffer().write(PICTURE));
                }
                // Product statistics give an average of 4.5 over 2 reviews.
                if (request.getPath().startsWith("/thirdparty/bazaarvoice/products")) {
                    return new MockResponse().setBody("{\"bazaarvoiceProductsResponse\":{\"results\":{\"id\":\"1234\","
                            + "\"brand\":{\"id\":\"WI\",\"name\":\"Brand WI\"},\"reviewStatistics\":{\"averageOverallRating\":4.5,\"totalReviewCount\":2}}}}");
                }
                // Two reviews, the second with two comments; a test can replace this answer with
                // one of its own.
                if (request.getPath().startsWith("/thirdparty/bazaarvoice/reviews")) {
                    return new MockResponse().setBody("{\"bazaarvoiceReviewsResponse\":{\"results\":["
                            + review(1, "Great stay", "Lovely room with a view of the harbour.", 0)
                            + "," + review(2, "Noisy street", "The bar below was loud until late.", 2) + "]}}");
                }
                // Any other request, such as a further detail a page asks for, gets a 404 with an
                // empty object.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        // The application context from Robolectric builds every activity intent and reaches the
        // content resolver.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Depth-first search of the tree for a TextView whose text equals the string; unlike count and
     * shownTexts, it also matches hidden views. contentEquals compares the CharSequence itself, so
     * styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls for up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
     * that replies handled on background threads can post their views. It returns without failing
     * if the text never shows, leaving the caller to assert.
     */
    private static void idleUntilShown(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !shows(activity.getWindow().getDecorView(), text); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Follows each page button of the overview in turn, checking the fragment it opens and, for
     * five of the pages, what that page lists.
     */
    @Test
    public void theOverviewShowsTheHotelAndEachButtonOpensItsPage() throws Exception {
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "1234", null)).setup().get();
        // The name appears once the content reply is handled; the next assert fails if the wait
        // ran out.
        idleUntilShown(overview, "Harbour View");
        assertTrue(shows(overview.getWindow().getDecorView(), "Harbour View"));
        // The hotel's social links are buttons, each opening its link.
        TestScreens.waitFor(overview.getWindow().getDecorView(), "Facebook");
        // Only the Twitter button is clicked; the activity it starts carries the second social
        // entry's link as its data.
        TestScreens.waitFor(overview.getWindow().getDecorView(), "Twitter").performClick();
        assertEquals("https://chat.example/harbour", Shadows.shadowOf(overview).getNextStartedActivity().getDataString());

        // Each page button, and the page (fragment tag) it shows for this hotel. A hotel with no
        // room classes or features stored shows its amenities under the rooms and features tags.
        int[] buttons = {R.id.btnHotelGuestRooms, R.id.btnHotelFeatures, R.id.btnDining,
                R.id.btnAwesomePhotos, R.id.btnDirectionsAndContact, R.id.btnLocalArea,
                R.id.btnHotelPoliciesAndMessages, R.id.btnTransportation};
        // Parallel to buttons: the tag at index i names the fragment the button at index i must
        // open.
        String[] pages = {"HotelRoomsFragment", "HotelFeaturesFragment", "HotelDiningFragment",
                "HotelAwesomePhotoFragment", "HotelDirectionsAndContactFragment", "HotelLocalAreaFragment",
                "HotelPoliciesFragment", "HotelTransportationFragment"};
        for (int i = 0; i < buttons.length; i++) {
            // The guest scrolls the page to the button, then taps it.
            View button = overview.findViewById(buttons[i]);
            // Scrolls the overview until the whole button lies on screen, before the tap.
            button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()), true);
            FeatureTestSupport.tap(button);
            // getNextStartedActivity takes the intent off the shadow's queue, so each round sees
            // only the intent its own tap started, or null if the tap started nothing.
            Intent page = Shadows.shadowOf(overview).getNextStartedActivity();
            // The tag serves as the failure message, so a failing round names the page it was on.
            assertNotNull(pages[i], page);
            assertEquals(HotelDetailActivity.class.getName(), page.getComponent().getClassName());
            HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, page).setup().get();
            // Idling the main looper lets the fragment transaction commit before the fragment is
            // looked up by its tag.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The fragment must be added under its tag and have inflated a view, and the detail
            // page must also show the hotel's name.
            Fragment shown = detail.getFragmentManager().findFragmentByTag(pages[i]);
            assertNotNull(pages[i], shown);
            assertNotNull(pages[i], shown.getView());
            assertTrue(shows(detail.getWindow().getDecorView(), "Harbour View"));
            if (buttons[i] == R.id.btnTransportation) {
                // Each entry shows under its header, the station once, and the footer offers to call the hotel.
                View root = detail.getWindow().getDecorView();
                // assertBelow checks vertical order on screen, so each entry must sit under its
                // header and the footer under the station.
                assertBelow(TestScreens.waitFor(root, "Getting Around"), TestScreens.waitFor(root, "Airport shuttle"));
                TextView station = TestScreens.waitFor(root, "Train station");
                assertBelow(TestScreens.waitFor(root, "Getting Here"), station);
                assertBelow(station, TestScreens.waitFor(root,
                        String.format(detail.getString(R.string.hotel_transportation_footer), "+1 512 555 0100")));
                // Union is listed twice in the content but must be drawn once; count counts only
                // shown views.
                assertEquals(1, count(root, "Train station"));
                FeatureTestSupport.tap(station);
                // Tapping the station starts a page whose station_type extra names the station's
                // type.
                assertEquals("Train station", Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("station_type"));
            }
            if (buttons[i] == R.id.btnDining) {
                // Each restaurant with its description, and nothing else's words beside it.
                View root = detail.getWindow().getDecorView();
                TextView grill = TestScreens.waitFor(root, "Harbour Grill");
                assertBelow(grill, TestScreens.waitFor(root, "Seafood by the water"));
                // Once the grill's picture is in, the guest drags the list up to the next restaurant.
                ImageView grillPicture = (ImageView) ((View) grill.getParent()).findViewById(R.id.imgFeatureThumb);
                // Waits for the picture first; the drags that follow run at most ten times and
                // stop as soon as Rooftop Bar is found.
                FeatureTestSupport.waitUntil("the grill's picture shows", () -> showsPicture(grillPicture));
                for (int d = 0; d < 10 && TestScreens.find(root, "Rooftop Bar") == null; d++) {
                    TestScreens.dragUp(detail.findViewById(R.id.list_dinings));
                }
                assertBelow(TestScreens.waitFor(root, "Rooftop Bar"), TestScreens.waitFor(root, "Cocktails at sunset"));
                // No view in the window may read the plain word Text.
                assertNull(TestScreens.find(root, "Text"));
            }
            if (buttons[i] == R.id.btnHotelFeatures) {
                // Each featured facility with its description; the one with a picture shows it, the other none.
                View root = detail.getWindow().getDecorView();
                // Each facility's description is searched for within the parent of its name, so
                // both must share one row.
                View pool = (View) TestScreens.waitFor(root, "Rooftop Pool").getParent();
                TestScreens.waitFor(pool, "Heated all year");
                // The pool's thumbnail is shown and its picture request reaches the server within
                // 30 seconds; the spa, which has no medias, keeps its thumbnail hidden.
                assertTrue(pool.findViewById(R.id.imgFeatureThumb).isShown());
                assertNotNull(TestServers.takeRequest(server, "/img/deck.jpg", 30000));
                View spa = (View) TestScreens.waitFor(root, "Spa").getParent();
                TestScreens.waitFor(spa, "Massages and a sauna");
                assertFalse(spa.findViewById(R.id.imgFeatureThumb).isShown());
                // A facility opens its page.
                FeatureTestSupport.tap(spa);
                FeatureTestSupport.settle();
                Intent facility = Shadows.shadowOf(detail).getNextStartedActivity();
                // The spa is the second featured facility, so its page opens at pager_index 1; the
                // type extra is the id of the feature-detail button.
                assertEquals(R.id.btnHotelFeatureDetail, facility.getIntExtra("type", 0));
                assertEquals(1, facility.getLongExtra("pager_index", -1));
            }
            if (buttons[i] == R.id.btnAwesomePhotos) {
                // The hotel's photos with a picture, under a caption for their category, each showing the server's
                // picture; the guest drags down the page to see them all.
                View root = detail.getWindow().getDecorView();
                // captions is a set because the same caption is seen again on later rounds; it
                // collects each category found with a photo row under it.
                android.widget.ListView photos = (android.widget.ListView) detail.findViewById(R.id.list_photos);
                java.util.Set<String> captions = new java.util.HashSet<>();
                // Up to 20 rounds: wait until every shown photo view has its picture, record each
                // caption whose next row holds photo_image_1, then drag up; the loop stops early
                // once the list can scroll no further.
                for (int d = 0; d < 20; d++) {
                    FeatureTestSupport.waitUntil("each photo shows its picture", () -> photosWithoutPicture(root) == 0);
                    for (String caption : new String[] {"Overview", "Dining", "Facilities"}) {
                        TextView label = TestScreens.find(photos, caption);
                        // rowAfter returns null when the caption sits in the last laid-out row, so
                        // that caption is tried again after the next drag.
                        if (label != null && rowAfter(label) != null) {
                            assertNotNull(rowAfter(label).findViewById(R.id.photo_image_1));
                            captions.add(caption);
                        }
                    }
                    if (!photos.canScrollVertically(1)) {
                        break;
                    }
                    TestScreens.dragUp(photos);
                }
                // All three categories must have been seen with a photo row under them by the end
                // of the drags.
                assertEquals(3, captions.size());
                // The lobby picture from the overview photos must have been requested from the
                // server.
                assertNotNull(TestServers.takeRequest(server, "/img/lobby.jpg", 30000));
            }
            // Both points of interest and the header of one category must show.
            if (buttons[i] == R.id.btnLocalArea) {
                // The local area lists the points of interest under a header for each kind.
                TestScreens.waitFor(detail.getWindow().getDecorView(), "Zilker Park");
                TestScreens.waitFor(detail.getWindow().getDecorView(), "Parks");
                TestScreens.waitFor(detail.getWindow().getDecorView(), "Capitol");
            }
        }
    }

    /**
     * One rate day: LocalDate prints as yyyy-MM-dd, and minLOS 1 with maxLOS 2 allows stays of one
     * or two nights from that day.
     */
    private static String day(LocalDate day, String amount) {
        return "{\"effectiveDate\":\"" + day + "\",\"rates\":{\"rate\":[{\"minLOS\":1,\"maxLOS\":2,"
                + "\"total\":{\"currencyCode\":\"USD\",\"amountBeforeTax\":" + amount + "}}]}}";
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void checkAvailabilityOfAHotelWithoutAPriceChoosesTheStayOnTheCalendar() throws Exception {
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "1234", null)).setup().get();
        idleUntilShown(overview, "Harbour View");
        // The availability button is found by its string and brought on screen before the tap; the
        // calendar is then built from the intent the overview started.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(overview.getWindow().getDecorView(), overview.getString(R.string.hotelOverviewAvailability))));
        Intent opened = Shadows.shadowOf(overview).getNextStartedActivity();
        AvailabilityCalendarActivity calendar = Robolectric.buildActivity(AvailabilityCalendarActivity.class, opened).setup().get();
        // The rate choice reads the rate's label, and so do the choices it opens to; the guest keeps it.
        FeatureTestSupport.tap(TestScreens.waitFor(calendar.findViewById(R.id.spinner_ratepref), "Lowest standard rate"));
        // The latest popup window is the spinner's open list of choices; tapping the same label
        // there keeps the rate.
        View choices = ((ShadowApplication) Shadow.extract(calendar.getApplication())).getLatestPopupWindow().getContentView();
        FeatureTestSupport.tap(TestScreens.waitFor(choices, "Lowest standard rate"));

        // Once the rates are in (the days without rooms turn grey), the guest taps the stay's first and last days.
        GridView days = (GridView) calendar.findViewById(R.id.calendar_days);
        // checkIn is today plus three, which is the first priced day only if the calendar's window
        // starts today. The day before it has no rate and turns grey once the rates are in, so its
        // colour is the signal to go on.
        LocalDate checkIn = new LocalDate().plusDays(3);
        FeatureTestSupport.waitUntil("the rates are in", () -> dayCell(days, checkIn.minusDays(1)).getCurrentTextColor() == 0xFF9E9E9E);
        // The first tap picks check-in and the second picks check-out two days later: a two-night
        // stay, within maxLOS 2, over the days priced 189 and 215.5.
        FeatureTestSupport.tap(dayCell(days, checkIn));
        FeatureTestSupport.tap(dayCell(days, checkIn.plusDays(2)));
        // The date picker shows the check-out day, in the app's date format, once both taps have
        // been taken.
        TestScreens.waitFor(calendar.findViewById(R.id.calendar_date_picker), checkIn.plusDays(2).toString(DateUtils.getDateFormatter()));
        Button save = (Button) calendar.findViewById(R.id.btn_save);
        // The save button must be enabled and show the check-in day's 189 as 189.00; its text
        // serves as the failure message.
        assertTrue(save.getText().toString(), save.isEnabled() && save.getText().toString().contains("189.00"));
        FeatureTestSupport.tap(save);

        // The overview goes on to the rooms and rates of those dates.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(calendar).getResultCode());
        // The calendar's result is handed to the overview by hand, and the overview then starts
        // the search with its SearchParameters.
        Shadows.shadowOf(overview).receiveResult(opened, Activity.RESULT_OK, Shadows.shadowOf(calendar).getResultIntent());
        // Example: at UTC+2 the local start of a day D is 22:00 UTC on the day before, so both
        // terms fall one day before the days tapped; at UTC or west of it they are the same days.
        SearchParameters stay = Shadows.shadowOf(overview).getNextStartedActivity().getParcelableExtra("search_parameters");
        // The search takes the UTC days of the chosen days' starts (a day earlier east of UTC).
        assertEquals(checkIn.toDateTimeAtStartOfDay().withZone(DateTimeZone.UTC).toLocalDate().toString(), stay.getArrivalTerm());
        assertEquals(checkIn.plusDays(2).toDateTimeAtStartOfDay().withZone(DateTimeZone.UTC).toLocalDate().toString(),
                stay.getDepartureTerm());
    }

    /** The calendar's cell of the day. */
    private static TextView dayCell(GridView days, LocalDate day) {
        // Only laid-out cells are searched: child i holds adapter position
        // getFirstVisiblePosition() + i, and that position's item is compared with the day; a day
        // that is not on screen fails with an AssertionError.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (day.equals(days.getItemAtPosition(days.getFirstVisiblePosition() + i))) {
                return (TextView) days.getChildAt(i);
            }
        }
        throw new AssertionError(day + " is not shown");
    }

    /**
     * Defaults to size L, the size used for the hotel content that setUp serves.
     */
    private static String media(String id, String url) {
        return media(id, "L", url);
    }

    /** A picture of this size: L, or UB (a room's page shows that one). */
    private static String media(String id, String size, String url) {
        // One image media with a single size entry pointing at the URL.
        return "{\"id\":\"" + id + "\",\"type\":\"Image\",\"mediaDetails\":{\"mediaDetail\":[{\"sizeCode\":\"" + size + "\",\"url\":\"" + url + "\"}]}}";
    }

    /** The lower view starts at or below the upper one's bottom, on the screen. */
    private static void assertBelow(View upper, View lower) {
        // Compares y positions on screen: with upper at y 100 and 40 high, lower must start at 140
        // or more, so an overlap or a lower view placed above fails.
        int[] top = new int[2];
        int[] below = new int[2];
        upper.getLocationOnScreen(top);
        lower.getLocationOnScreen(below);
        assertTrue(below[1] >= top[1] + upper.getHeight());
    }

    /** The list row after the one holding this view. */
    private static View rowAfter(View view) {
        // Climbs until the parent is a ListView, which also stops at an ExpandableListView, then
        // takes the next child; ViewGroup.getChildAt gives null past the last laid-out row.
        while (!(view.getParent() instanceof android.widget.ListView)) {
            view = (View) view.getParent();
        }
        ViewGroup list = (ViewGroup) view.getParent();
        return list.getChildAt(list.indexOfChild(view) + 1);
    }

    private static int count(View view, String text) {
        // Counts only shown TextViews, so hidden views and views under a hidden parent do not
        // count.
        int n = view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** The shown photo views that do not show the server's picture (yet). */
    private static int photosWithoutPicture(View view) {
        // Counts the shown photo_image_1 to photo_image_3 views that do not yet show PICTURE; a
        // count of 0 means every visible photo slot has loaded.
        int id = view.getId();
        int n = view.isShown() && (id == R.id.photo_image_1 || id == R.id.photo_image_2 || id == R.id.photo_image_3)
                && !showsPicture((ImageView) view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += photosWithoutPicture(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    private static String review(int id, String title, String text, int comments) {
        // Rating is 6 minus the id, so review 1 rates 5 and review 2 rates 4. Only review 1 has a
        // nickname, the other gets the string null, and the id's digit becomes the day in
        // SubmissionTime, so an id above 9 would give a three-digit day.
        return "{\"Id\":" + id + ",\"Rating\":" + (6 - id) + ",\"Title\":\"" + title + "\",\"AuthorId\":\"a" + id + "\","
                + "\"SubmissionTime\":\"2026-11-0" + id + "T10:00:00.000+00:00\",\"ReviewText\":\"" + text + "\","
                + "\"UserNickname\":\"" + (id == 1 ? "ann" : "null") + "\",\"TotalPositiveFeedbackCount\":3,\"TotalNegativeFeedbackCount\":0,"
                + "\"TotalCommentCount\":" + comments + ",\"UserLocation\":\"Austin\",\"ContentLocale\":\"en_US\",\"Photos\":[]}";
    }

    /**
     * Opens the reviews screen, scrolls until the second review is laid out, and checks that a tap
     * on its text area shows the full description and the comments link.
     */
    @Test
    public void aHotelsReviewsAreListedAndATapOpensAReview() throws Exception {
        GuestRatingsAndReviewsActivity reviews = openReviews();

        View root = reviews.getWindow().getDecorView();
        TestScreens.waitFor(root, "Great stay");
        // The guest scrolls the list down to the second review.
        android.widget.ListView list = (android.widget.ListView) reviews.findViewById(R.id.list_reviews);
        // Each round scrolls by half the list's height and idles the looper, at most 20 times.
        for (int i = 0; i < 20 && TestScreens.find(list, "Noisy street") == null; i++) {
            list.scrollListBy(list.getHeight() / 2);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        TextView text = TestScreens.waitFor(root, "Noisy street");
        // The second review's text opens on a tap, with its comments link.
        View row = (View) text.getParent();
        View textArea = row.findViewById(R.id.ll_text);
        // The text area is brought wholly on screen and the looper idled before the tap.
        textArea.requestRectangleOnScreen(new android.graphics.Rect(0, 0, textArea.getWidth(), textArea.getHeight()), true);
        FeatureTestSupport.idle();
        FeatureTestSupport.tap(textArea);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_description).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_comments).getVisibility());
    }

    /**
     * The reviews answer is replaced with one review whose JSON gains a Comments array, spliced in
     * by replacing its empty Photos entry.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aReviewsCommentOpensOnItsPageWithNothingElse() throws Exception {
        // The hotel's one review comes with its comment.
        TestServers.answer(server, "/thirdparty/bazaarvoice/reviews", "{\"bazaarvoiceReviewsResponse\":{\"results\":["
                + review(2, "Noisy street", "The bar below was loud until late.", 1).replace("\"Photos\":[]", "\"Photos\":[],"
                + "\"Comments\":[{\"id\":7,\"title\":\"Sorry\",\"commentText\":\"We moved the bar.\",\"userNickname\":\"manager\","
                + "\"userLocation\":\"Austin\",\"submissionTime\":\"2026-11-03T12:00:00.000+00:00\"}]") + "]}}");
        GuestRatingsAndReviewsActivity reviews = openReviews();

        // The guest opens the review, then taps its comments link.
        View root = reviews.getWindow().getDecorView();
        // The title's parent row holds the text area, which is reached and tapped to open the
        // review before its comments link can be tapped.
        FeatureTestSupport.tap(TestScreens.reach(((View) TestScreens.waitFor(root, "Noisy street").getParent()).findViewById(R.id.ll_text)));
        // The review's TotalCommentCount is 1 in this answer, and its link is found by the text 1
        // comment.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(root, "1 comment")));
        // The comment page is built from the intent the link started.
        GuestReviewsCommentActivity comments = Robolectric.buildActivity(GuestReviewsCommentActivity.class,
                Shadows.shadowOf(reviews).getNextStartedActivity()).setup().get();
        View page = comments.findViewById(R.id.layout_root);
        TestScreens.waitFor(page, "We moved the bar.");

        // The comment shows its title, author, date, place and text, and nothing else shows: no label, no spinner.
        String date = DateTimeFormat.mediumDate().print(new DateTime("2026-11-03T12:00:00.000+00:00"));
        // shownTexts lists the shown, non-empty texts in tree order, so the page must draw exactly
        // these five strings in this order; the date is the comment's time in the default locale's
        // medium format.
        assertEquals("[Sorry, manager, " + date + ", Austin, We moved the bar.]", shownTexts(page, new java.util.ArrayList<String>()).toString());
        assertFalse(comments.findViewById(R.id.loading).isShown());
    }

    @Test
    public void aSignedInMemberRatesTheHotelAsThatMember() throws Exception {
        // storeMember is called before the screen opens; the form's query must then carry
        // TestStays.MEMBER as memberId and the tpaToken value the test expects.
        TestStays.storeMember();
        GuestRatingsAndReviewsActivity reviews = openReviews();

        // The ratings come with their button, which opens the hotel's review form for Ann Lee.
        View rate = reviews.findViewById(R.id.btn_rate_hotel);
        // rate::isShown is polled until the rate button appears.
        FeatureTestSupport.waitUntil("the hotel's ratings", rate::isShown);
        FeatureTestSupport.tap(TestScreens.reach(rate));
        android.net.Uri form = Shadows.shadowOf(reviews).getNextStartedActivity().getData();
        assertEquals(TestStays.MEMBER, form.getQueryParameter("memberId"));
        assertEquals("tok123", form.getQueryParameter("tpaToken"));
    }

    /** The hotel's ratings and reviews, as the overview opens them for a rated hotel. */
    private GuestRatingsAndReviewsActivity openReviews() {
        // The hotel row is stored through TestHotels.storeHotel, and the value it returns travels
        // in the intent as a Parcelable beside the code, brand and theme extras.
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.CODE.toString(), "1234");
        values.put(PropertyColumns.NAME.toString(), "Harbour View");
        values.put(PropertyColumns.BRAND_CODE.toString(), "WI");
        values.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        Intent intent = new Intent(context, GuestRatingsAndReviewsActivity.class);
        intent.putExtra("hotel_code", "1234");
        intent.putExtra("brand_code", "WI");
        intent.putExtra("hotel", (android.os.Parcelable) TestHotels.storeHotel(values));
        intent.putExtra("theme_code", "WI");
        return Robolectric.buildActivity(GuestRatingsAndReviewsActivity.class, intent).setup().get();
    }

    @Test
    public void aHotelPageOpenedByItsCodeOffersToCallToBook() throws Exception {
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.CODE.toString(), "1234");
        values.put(PropertyColumns.NAME.toString(), "Harbour View");
        values.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        TestHotels.storeHotel(values);
        // Opened by code alone on the directions page, after the hotel is stored; the call-to-book
        // item must appear in the toolbar menu once the page has loaded.
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class,
                HotelDetailActivity.newIntent(context, "1234", R.id.btnDirectionsAndContact)).setup().get();
        // The toolbar's menu is queried on each poll, so an item added after loading is still
        // found.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        FeatureTestSupport.waitUntil("the toolbar offers to call to book", () -> menu.findItem(R.id.menu_call_to_book) != null);
    }

    @Test
    public void copyingTheAddressOrEmailingAHotelNotYetLoadedDoesNothing() throws Exception {
        // The page loads the hotel by its code; this one is not stored, so it never loads.
        com.draneria.shared.model.SPGProperty hotel = new com.draneria.shared.model.SPGProperty();
        // 9876 has no stored row and no server answer (its property request gets a 404), so the
        // page keeps only this name and code.
        hotel.setHotelCode("9876");
        hotel.setName("Harbour View");
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class,
                HotelDetailActivity.newIntent(context, hotel, R.id.btnDirectionsAndContact, null, null)).setup().get();
        // settle after building lets any load attempt for the unknown code finish before the
        // buttons are tapped.
        FeatureTestSupport.settle();

        // The copy-address and email buttons are each scrolled into view and tapped; with nothing
        // loaded, neither may start an activity or show the dialog fragment.
        for (int id : new int[] {R.id.btnAddrCopyToClipboard, R.id.txtBtnEmailHotel}) {
            View button = detail.findViewById(id);
            button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()), true);
            FeatureTestSupport.tap(button);
            FeatureTestSupport.settle();
        }

        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
        assertNull(detail.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void anOverviewWithoutAHotelCodeIsRefused() {
        // An empty hotel code: the overview shows the error dialog fragment, adds no content
        // fragment at scroll_root and stays open.
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "", null)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(overview.getFragmentManager().findFragmentByTag("dialog_frag_error"));
        assertNull(overview.getFragmentManager().findFragmentById(R.id.scroll_root));
        assertFalse(overview.isFinishing());
    }

    /**
     * Goes from the overview to the transportation page, then taps the shuttle to open the
     * getting-around page, whose fragment must show only the name Shuttle.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aWayOfGettingAroundShowsItsServicesAndNothingElse() throws Exception {
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "1234", null)).setup().get();
        idleUntilShown(overview, "Harbour View");
        View button = overview.findViewById(R.id.btnTransportation);
        button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()), true);
        FeatureTestSupport.tap(button);
        // Each page is built from the intent its previous tap started, so only the extras those
        // activities put in carry the hotel forward.
        HotelDetailActivity transportation = Robolectric.buildActivity(HotelDetailActivity.class,
                Shadows.shadowOf(overview).getNextStartedActivity()).setup().get();
        FeatureTestSupport.tap(TestScreens.waitFor(transportation.getWindow().getDecorView(), "Airport shuttle"));

        HotelDetailActivity around = Robolectric.buildActivity(HotelDetailActivity.class,
                Shadows.shadowOf(transportation).getNextStartedActivity()).setup().get();
        TestScreens.waitFor(around.getWindow().getDecorView(), "Shuttle");
        // The page lists the shuttle by its name, with no other words (it has no fee, hours or phone).
        Fragment page = around.getFragmentManager().findFragmentByTag("HotelTransportationGettingAroundFragment");
        // Every shown, non-empty TextView of the fragment, buttons included since they are
        // TextViews too, must amount to the single name.
        assertEquals("[Shuttle]", shownTexts(page.getView(), new java.util.ArrayList<String>()).toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theWaysFromTheAirportsListEachAirportsServices() throws Exception {
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "1234", null)).setup().get();
        idleUntilShown(overview, "Harbour View");
        FeatureTestSupport.tap(TestScreens.reach(overview.findViewById(R.id.btnTransportation)));
        HotelDetailActivity transportation = Robolectric.buildActivity(HotelDetailActivity.class,
                Shadows.shadowOf(overview).getNextStartedActivity()).setup().get();
        // Tapping the Airport label opens the getting-here page for airports.
        FeatureTestSupport.tap(TestScreens.waitFor(transportation.getWindow().getDecorView(), "Airport"));

        // The page opens as a phone hands it its intent, through a Parcel.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the intent to a Parcel and rebuilding it through Intent.CREATOR means each extra
        // the page needs must be parcelable and survive the trip.
        Shadows.shadowOf(transportation).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HotelDetailActivity airports = Robolectric.buildActivity(HotelDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();

        // Each airport heads its own services; the guest drags the list to see them all.
        ExpandableListView list = (ExpandableListView) airports.findViewById(R.id.list_getting_here);
        // Waits for the list's first rows before searching it by airport name.
        FeatureTestSupport.waitUntil("the airports show", () -> list.getChildCount() > 0);
        java.util.Map<String, String> services = new java.util.HashMap<>();
        // At most ten drags, stopping once both airports have a service; a row after a header
        // counts as a service only when it has no txtDistance view.
        for (int d = 0; d < 10 && services.size() < 2; d++) {
            for (String airport : new String[] {"Austin-Bergstrom", "Georgetown"}) {
                TextView header = TestScreens.find(list, airport);
                // The row after an airport's header is its first service; a header in the last
                // laid-out row gives null and is tried again after a drag.
                View row = header == null ? null : rowAfter(header);
                if (row != null && row.findViewById(R.id.txtDistance) == null) {
                    services.put(airport, ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
                }
            }
            TestScreens.dragUp(list);
        }
        // startsWith allows more text after the service's name in its title.
        assertTrue(services.toString(), services.get("Austin-Bergstrom").startsWith("Airport taxi"));
        assertTrue(services.toString(), services.get("Georgetown").startsWith("Express bus"));
    }

    private static java.util.List<String> shownTexts(View view, java.util.List<String> texts) {
        // Pre-order walk that appends each shown TextView holding text and returns the list it was
        // given, so callers pass a fresh list.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Opens the spa's page only after deleting the spa's stored facility row, so pager_index 1 no
     * longer has a facility of its own.
     */
    @Test
    public void aFacilityPageOpenedAfterTheHotelDroppedThatFacilityShowsTheLastOneLeft() throws Exception {
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, "1234", null)).setup().get();
        idleUntilShown(overview, "Harbour View");
        FeatureTestSupport.tap(TestScreens.reach(overview.findViewById(R.id.btnHotelFeatures)));
        HotelDetailActivity features = Robolectric.buildActivity(HotelDetailActivity.class,
                Shadows.shadowOf(overview).getNextStartedActivity()).setup().get();
        // Tapping the parent row of the Spa name starts its page; that intent is kept, but the
        // page is not built yet.
        FeatureTestSupport.tap((View) TestScreens.waitFor(features.getWindow().getDecorView(), "Spa").getParent());
        FeatureTestSupport.settle();
        Intent spa = Shadows.shadowOf(features).getNextStartedActivity();
        assertEquals(1, spa.getLongExtra("pager_index", -1));

        // Before the spa's page opens, the hotel's facilities are stored anew without the spa.
        context.getContentResolver().delete(DraneriaDBHelper.PropertyDB.Feature.sContentUri,
                DraneriaDBHelper.PropertyDB.Feature.Columns.TITLE + " = ?", new String[] {"Spa"});
        // With one facility left, the page shows the pool, both in its description and in the
        // action bar's title.
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class, spa).setup().get();
        TestScreens.waitFor(page.getWindow().getDecorView(), "Heated all year");
        assertEquals("Rooftop Pool", page.getSupportActionBar().getTitle().toString());
    }

    /**
     * Opens the first room's page through the overview and the room list, checks what it shows,
     * then swipes the pager with raw touch events.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRoomOpensItsDetailsWithoutStrayLabelsAndASwipeShowsTheNextRoom() throws Exception {
        // A hotel with two room classes, the first with two photos, the second with one.
        answerRooms("5678", "Lakeside Lodge", "{\"id\":\"C1\",\"name\":\"Sail Loft Suite\",\"longDesc\":{\"line\":[\"A loft under the sails.\"]},"
                + "\"medias\":{\"media\":[" + media("r1", "UB", "/img/loft.jpg") + "," + media("r2", "UB", "/img/bath.jpg") + "]}},"
                + "{\"id\":\"C2\",\"name\":\"Garden Double\",\"longDesc\":{\"line\":[\"Two beds over the garden.\"]},"
                + "\"medias\":{\"media\":[" + media("r3", "UB", "/img/garden.jpg") + "]}}");

        // The room's page shows its name and description, and no label of the layout's own.
        HotelDetailActivity details = Robolectric.buildActivity(HotelDetailActivity.class,
                roomPage("5678", "Lakeside Lodge", "Sail Loft Suite")).setup().get();
        View root = details.getWindow().getDecorView();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(TestScreens.wholly(TestScreens.waitFor(root, "Sail Loft Suite"), shown));
        assertTrue(TestScreens.wholly(TestScreens.waitFor(root, "A loft under the sails."), shown));
        assertFalse(shows(root, "Txt Name"));
        assertFalse(shows(root, "Txt Desc"));
        // The room has more photos: the marker lies over its picture.
        View loft = (View) TestScreens.find(root, "Sail Loft Suite").getParent();
        // Waits for the first room's photo, so the marker's position is checked against a laid-out
        // picture.
        FeatureTestSupport.waitUntil("the room's picture shows", () -> showsPicture((ImageView) loft.findViewById(R.id.imgPhoto)));
        android.graphics.Rect marker = new android.graphics.Rect();
        assertTrue(TestScreens.wholly(loft.findViewById(R.id.imgMorePhotos), marker));
        // The marker's rect must lie inside the photo's rect, both filled in by wholly, so the
        // marker is drawn over the picture.
        assertTrue(TestScreens.wholly(loft.findViewById(R.id.imgPhoto), shown) && shown.contains(marker));

        // A finger swipes the page to the left; the next room comes on the screen as the pager scrolls.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.viewPager);
        pager.getGlobalVisibleRect(shown);
        long now = android.os.SystemClock.uptimeMillis();
        // A press 40 px inside the pager's right edge, then ten moves 20 ms apart, each a tenth of
        // the width less 80, then a release 40 px inside the left edge: on a 1000 px pager the
        // finger goes from 960 to 40 in 92 px steps.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, shown.right - 40, shown.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    shown.right - 40 - (shown.width() - 80) * i / 10f, shown.centerY(), 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, shown.left + 40, shown.centerY(), 0));
        FeatureTestSupport.waitUntil("the next room shows", () -> {
            // computeScroll advances the pager's settling scroll on each poll, so the next page
            // can come wholly on screen.
            pager.computeScroll();
            return TestScreens.wholly(TestScreens.find(root, "Garden Double"), new android.graphics.Rect());
        });
        // The next room has its one photo, and no marker.
        View garden = (View) TestScreens.find(root, "Garden Double").getParent();
        // Garden Double has one photo, so its photo shows and the more-photos marker does not.
        assertTrue(garden.findViewById(R.id.imgPhoto).isShown());
        assertFalse(garden.findViewById(R.id.imgMorePhotos).isShown());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRoomsPhotoOpensForItsOwnHotelAfterAnotherHotelsRoomsWereOpened() throws Exception {
        // Both hotels get a first class C1 with loft.jpg and a second class without medias.
        for (String[] hotel : new String[][] {{"5678", "Lakeside Lodge", "Sail Loft Suite"}, {"9012", "Pine Ridge", "Pine Cabin"}}) {
            answerRooms(hotel[0], hotel[1], "{\"id\":\"C1\",\"name\":\"" + hotel[2] + "\",\"longDesc\":{\"line\":[\"A room.\"]},"
                    + "\"medias\":{\"media\":[" + media("r1", "UB", "/img/loft.jpg") + "]}},"
                    + "{\"id\":\"C2\",\"name\":\"Garden Double\",\"longDesc\":{\"line\":[\"Two beds.\"]}}");
        }
        // The guest opens a room of the first hotel, then (from another screen) a room of the second one.
        HotelDetailActivity first = openRoom("5678", "Lakeside Lodge", "Sail Loft Suite");
        // The second hotel's room is opened while the first hotel's room page stays alive.
        openRoom("9012", "Pine Ridge", "Pine Cabin");

        // Back on the first hotel's room, a tap on its photo opens the photos for that hotel.
        View room = (View) TestScreens.find(first.getWindow().getDecorView(), "Sail Loft Suite").getParent();
        FeatureTestSupport.tap(room.findViewById(R.id.imgRoomThumb));
        // The thumbnail tap must carry the first hotel's code, not the code of the hotel opened
        // last.
        assertEquals("5678", Shadows.shadowOf(first).getNextStartedActivity().getStringExtra("hotel_code"));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRoomWhoseHotelsRoomsArriveBeforeItsPhotosShowsItsOwnPhotos() throws Exception {
        // Both hotels' first room class is C1: one photo at the first hotel, two at the second.
        String[][] hotels = {{"9012", "Pine Ridge", media("r1", "UB", "/img/loft.jpg")},
                {"5678", "Lakeside Lodge", media("r1", "UB", "/img/loft.jpg") + "," + media("r2", "UB", "/img/bath.jpg")}};
        // Both hotels use the class id C1 and differ only by hotel: 9012 gets one photo, 5678 gets
        // two.
        for (String[] hotel : hotels) {
            answerRooms(hotel[0], hotel[1], "{\"id\":\"C1\",\"name\":\"Sail Loft Suite\",\"longDesc\":{\"line\":[\"A room.\"]},"
                    + "\"medias\":{\"media\":[" + hotel[2] + "]}}");
        }
        // The 9012 room is opened first, so its one-photo data for C1 has been read before the
        // second page starts.
        openRoom("9012", "Pine Ridge", "Sail Loft Suite");

        // The second hotel's room page reads its rooms while its photos are still being read.
        java.util.List<Runnable> photosRead = new java.util.ArrayList<>();
        Intent page = roomPage("5678", "Lakeside Lodge", "Sail Loft Suite");
        // overrideExecutor holds each AsyncTask started while the page is built and idled in
        // photosRead instead of running it, so the rooms arrive before those tasks run.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(photosRead::add);
        HotelDetailActivity details = Robolectric.buildActivity(HotelDetailActivity.class, page).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        // The executor is restored, then the held tasks run on the thread pool, after the rooms.
        photosRead.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);

        // The room shows with the marker of its hotel's further photo.
        View root = details.getWindow().getDecorView();
        // The marker shows only if the photos read are the second hotel's two; the first hotel's
        // single C1 photo would leave it hidden.
        FeatureTestSupport.waitUntil("the room's marker shows", () -> TestScreens.find(root, "Sail Loft Suite") != null
                && ((View) TestScreens.find(root, "Sail Loft Suite").getParent()).findViewById(R.id.imgMorePhotos).isShown());
    }

    /** A hotel's overview, its rooms and the page of this room, the room's photo shown. */
    private HotelDetailActivity openRoom(String code, String hotelName, String roomName) throws Exception {
        // Builds the room page from roomPage's intent and waits until its photo has loaded,
        // returning the activity still open.
        HotelDetailActivity details = Robolectric.buildActivity(HotelDetailActivity.class,
                roomPage(code, hotelName, roomName)).setup().get();
        View room = (View) TestScreens.waitFor(details.getWindow().getDecorView(), roomName).getParent();
        FeatureTestSupport.waitUntil("the room's picture shows", () -> showsPicture((ImageView) room.findViewById(R.id.imgPhoto)));
        return details;
    }

    /** The server's answer for a hotel with these room classes (their JSON, joined by commas). */
    private void answerRooms(String code, String hotelName, String roomClasses) {
        // The prefix ends at ?, so only this hotel's property request gets this answer; the
        // content holds just a name, a status and the room classes.
        TestServers.answer(server, "/property/" + code + "?", "{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                + "\"hotelCode\":\"" + code + "\",\"summary\":{\"propertyName\":\"" + hotelName + "\",\"propertyStatus\":\"A\"},"
                + "\"roomClasses\":{\"roomClass\":[" + roomClasses + "]}}]}}}");
    }

    /** A hotel's overview and its rooms; what opens the page of this room. */
    private Intent roomPage(String code, String hotelName, String roomName) throws Exception {
        // Goes from the overview to the rooms page and taps the room's name; after settle, the
        // room page's intent is taken from the rooms activity.
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class,
                HotelOverviewActivity.createIntent(context, null, code, null)).setup().get();
        idleUntilShown(overview, hotelName);
        FeatureTestSupport.tap(TestScreens.reach(overview.findViewById(R.id.btnHotelGuestRooms)));
        HotelDetailActivity rooms = Robolectric.buildActivity(HotelDetailActivity.class,
                Shadows.shadowOf(overview).getNextStartedActivity()).setup().get();
        FeatureTestSupport.tap(TestScreens.waitFor(rooms.getWindow().getDecorView(), roomName));
        FeatureTestSupport.settle();
        // The intent is returned unbuilt, so a caller can change executors or other state before
        // building the page.
        return Shadows.shadowOf(rooms).getNextStartedActivity();
    }
}
