package com.draneria.spg.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.home.InStayRoomNumberActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The home screen: a guest gets the member page and the stays page; a member's stays come from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The member page asks the server for offers; it has none.
        server = TestServers.startEmptyApiServer();
        // The bundled key is hidden in the app's resources; the local server takes any key.
        UrlTools.setApiKey("test-key");
        // The check-in manager is one for the process and is started once, with the first test's application:
        // it asks this test's (a phone's process has one application).
        com.draneria.spg.mci.MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        DateTimeUtils.setCurrentMillisSystem();
        server.shutdown();
    }

    @Test
    public void aGuestSeesTheMemberAndStaysPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("My SPG", pages.getPageTitle(0));
        assertEquals("My stays", pages.getPageTitle(1));
        View tabs = activity.findViewById(R.id.home_slidingtablayout);
        TestScreens.waitFor(tabs, "My SPG");
        TestScreens.waitFor(tabs, "My stays");
        // The member page's grid reads plain words.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myspg_circlerecyclerview);
        String[] items = {"Special offers", "Keyless registration", "Member favorites", "Our brands", "About SPG"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], textOfRow(grid, i, R.id.home_rectangle_title));
        }
        // About SPG, on the member page, opens its page, whose rows read what each opens.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        final View memberPage = (View) grid.getParent().getParent();
        FeatureTestSupport.tap(TestScreens.waitFor(tabs, "My SPG"));
        FeatureTestSupport.waitUntil("the member page shown", () -> {
            pager.computeScroll();
            Rect shown = new Rect();
            return memberPage.getGlobalVisibleRect(shown) && shown.width() == memberPage.getWidth();
        });
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(grid, "About SPG")));
        Intent about = nextScreen(activity);
        assertEquals(AboutSPGActivity.class.getName(), about.getComponent().getClassName());
        View aboutPage = Robolectric.buildActivity(AboutSPGActivity.class, about).setup().get().getWindow().getDecorView();
        TestScreens.waitFor(aboutPage, "Redeem points");
        TestScreens.waitFor(aboutPage, "Earn points");
        TestScreens.waitFor(aboutPage, "Member benefits");
    }

    /** A stay of this hotel arriving in this many days, as the upcoming-stays service lists it. */
    private static String stay(String number, String code, String name, int inDays) {
        LocalDate arrival = new LocalDate().plusDays(inDays);
        return "{\"confirmationNumber\":\"" + number + "\",\"hotelCode\":\"" + code + "\",\"hotelName\":\"" + name
                + "\",\"brandCode\":\"ST\",\"arrivalDate\":\"" + arrival + "\",\"departureDate\":\"" + arrival.plusDays(2)
                + "\",\"reservationStatus\":1,\"hotelAddress\":{\"line\":[\"1 Main St\"],\"city\":\"Austin\"}}";
    }

    private static String hotel(String code, String name) {
        return "{\"hotelCode\":\"" + code + "\",\"hotelName\":\"" + name + "\",\"city\":\"Austin\","
                + "\"propertyStatus\":\"A\",\"brandCode\":\"ST\"}";
    }

    /** How many requests the server got for each path. */
    private final Map<String, AtomicInteger> asked = new ConcurrentHashMap<>();

    private int asked(String path) {
        AtomicInteger count = asked.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * Runs the main looper until the home has settled: the server has got no request for two seconds (at most
     * thirty seconds in all).
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            if (server.getRequestCount() != seen) {
                seen = server.getRequestCount();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2000) {
                return;
            }
        }
        throw new AssertionError("the home never settled: " + asked);
    }

    /** Signs a member in on the device and has the server know the member, these stays and their hotels. */
    private void memberWithStays(final String stays) {
        UserInfo member = new UserInfo();
        member.setMembershipNumber("12345");
        member.setFirstName("Ann");
        member.setLastName("Lee");
        member.setUserAccountToken("tok-1");
        member.setLevel("P");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), member);
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "12345");
        final String hotels = "{\"properties\":{\"property\":[" + hotel("4321", "Harbour View") + ","
                + hotel("8765", "Lakeside Inn") + "]}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                asked.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                if (path.equals("/mobilecheckin/getMobileCheckinStatus")) {
                    // Each stay's mobile check-in: an invitation was sent.
                    String stay = request.getBody().readUtf8().replaceAll(".*\"resId\":\"([^\"]*)\".*", "$1");
                    return new MockResponse().setBody("{\"getMobileCheckinStatusResponse\":{\"resId\":\"" + stay
                            + "\",\"mciStatus\":\"G\"}}");
                } else if (path.equals("/user/refresh")) {
                    return new MockResponse().setBody("{\"authorizationResponse\":{\"token\":\"tok-2\"}}");
                } else if (path.equals("/user/profile")) {
                    return new MockResponse().setBody("{\"profileResponse\":{\"status\":{\"statusCode\":200},"
                            + "\"profile\":{\"spgNumber\":\"12345\",\"guestMasterProfileId\":\"G-7\",\"memberLevel\":\"P\","
                            + "\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"currentStarPoints\":12400}}}");
                } else if (path.equals("/user/upcomingStays")) {
                    return new MockResponse().setBody("{\"upcomingStaysResponse\":{\"upcomingStays\":{\"upcomingStay\":["
                            + stays + "]}}}");
                } else if (path.startsWith("/property/search")) {
                    return new MockResponse().setBody("{\"propertySearchResponse\":" + hotels + "}");
                } else if (path.startsWith("/property/")) {
                    return new MockResponse().setBody("{\"propertyContentResponse\":" + hotels + "}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    @Test
    public void aMembersUpcomingStaysAreListedOnTheStaysPage() throws Exception {
        memberWithStays(stay("C1", "4321", "Harbour View", 10) + "," + stay("C2", "8765", "Lakeside Inn", 30));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        // The start's refresh fetches the member's stays and hotels, and the home settles.
        settle();
        openPage(activity, pager, 1);

        // A header, the two stays and the footer.
        RecyclerView list = listed(pager, 4);
        assertEquals("Harbour View", textOfRow(list, 1, R.id.mystays_hotelname));
        assertEquals("Lakeside Inn", textOfRow(list, 2, R.id.mystays_hotelname));
        // The first stay shows on the page with its dates, and its details open at a tap.
        TestScreens.waitFor(list, "Harbour View");
        // The page shows the UTC day of the arrival's start, as the home does (a day earlier east of UTC).
        DateTime arrival = new LocalDate().plusDays(10).toDateTimeAtStartOfDay().withZone(DateTimeZone.UTC);
        TestScreens.waitFor(list, arrival.monthOfYear().getAsShortText().toUpperCase() + " " + arrival.getDayOfMonth());
        FeatureTestSupport.tap(button(list, 1, R.id.mystays_reservationdetails));
        Intent details = nextScreen(activity);
        assertEquals(ReservationDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C1", details.getStringExtra("reservation_id"));
    }

    @Test
    public void aStayThatBeginsTodayOpensOnItsOwnPageAndTheHomeSettles() throws Exception {
        memberWithStays(stay("C1", "4321", "Harbour View", 0) + "," + stay("C2", "8765", "Lakeside Inn", 10) + ","
                + stay("C3", "8765", "Lakeside Inn", 30));
        aStayOfTodayOnTheHome(Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get());
    }

    /** The home of an earlier version (the one the older screens' drawer opens) does the same. */
    @Test
    public void theEarlierHomeSettlesWithAStayOfTodayToo() throws Exception {
        // This home ends a stay's today page at 17:00 of its arrival day: its clock reads noon of today.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTime(new LocalTime(12, 0)).getMillis());
        memberWithStays(stay("C1", "4321", "Harbour View", 0) + "," + stay("C2", "8765", "Lakeside Inn", 10) + ","
                + stay("C3", "8765", "Lakeside Inn", 30));
        aStayOfTodayOnTheHome(Robolectric.buildActivity(com.draneria.spg.home.MainActivity.class,
                com.draneria.spg.home.MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get());
    }

    /** The earlier home lists a stay on today's date of a later year also after 17:00 of today. */
    @Test
    public void theEarlierHomeListsAStayOnTodaysDateOfALaterYear() throws Exception {
        LocalDate today = new LocalDate();
        DateTimeUtils.setCurrentMillisFixed(today.toDateTime(new LocalTime(18, 0)).getMillis());
        // The first later year in which the date falls on today's day of the year.
        int years = 1;
        while (today.plusYears(years).getDayOfYear() != today.getDayOfYear()) {
            years++;
        }
        memberWithStays(stay("C1", "4321", "Harbour View", Days.daysBetween(today, today.plusYears(years)).getDays()));
        com.draneria.spg.home.MainActivity activity = Robolectric.buildActivity(com.draneria.spg.home.MainActivity.class,
                com.draneria.spg.home.MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        settle();
        openPage(activity, pager, 1);

        // A header, the stay and the footer.
        assertEquals("Harbour View", textOfRow(listed(pager, 3), 1, R.id.mystays_hotelname));
    }

    /**
     * The member's three stays, the first beginning today, on this home: the home turns to the stay's page,
     * settles, and opens what a finger taps on its pages.
     */
    private void aStayOfTodayOnTheHome(Activity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);

        // The home turns to the stay of today by itself.
        shows(pager, 2);
        TextView hotelName = (TextView) pager.findViewById(R.id.mytoday_hotelname);
        assertEquals("Today", pager.getAdapter().getPageTitle(2));
        assertTrue(hotelName.getText().toString().equalsIgnoreCase("Harbour View"));
        // The stay's sections list under it, things to do first.
        assertEquals(activity.getString(R.string.mytoday_thingstodo).toUpperCase(), textOfRow(
                (RecyclerView) pager.findViewById(R.id.mytoday_circlerecyclerview), 0, R.id.home_rectangle_title));

        // The page asks the stay's mobile check-in status as it shows, and the answer is stored with the stay;
        // the home settles with it: no page is built again for it, so nothing is asked again.
        settle();
        int statusAsks = asked("/mobilecheckin/getMobileCheckinStatus");
        assertTrue("the status was asked " + statusAsks + " times: " + asked, statusAsks >= 1 && statusAsks <= 2);
        assertTrue("the stay's page was built again", hotelName == pager.findViewById(R.id.mytoday_hotelname));

        // The stay's room button opens its room number at a tap.
        FeatureTestSupport.tap(TestScreens.reach(pager.findViewById(R.id.mytoday_btn_multipurpose)));
        assertEquals(InStayRoomNumberActivity.class.getName(), nextScreen(activity).getComponent().getClassName());

        // The stays page lists the three stays; viewing the stay of today there turns back to its page
        // (no screen of its own), and the next stay's details open at a tap.
        openPage(activity, pager, 1);
        RecyclerView list = listed(pager, 5);
        FeatureTestSupport.tap(button(list, 1, R.id.mystays_viewstay));
        shows(pager, 2);
        assertEquals(null, nextScreen(activity));
        openPage(activity, pager, 1);
        assertEquals("Lakeside Inn", textOfRow(list, 2, R.id.mystays_hotelname));
        FeatureTestSupport.tap(button(list, 2, R.id.mystays_reservationdetails));
        Intent details = nextScreen(activity);
        assertEquals(ReservationDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C2", details.getStringExtra("reservation_id"));
    }

    /** Taps the page's tab, as a finger does, and waits until the pager shows the page. */
    private static void openPage(Activity activity, ViewPager pager, int page) throws Exception {
        FeatureTestSupport.tap(TestScreens.waitFor(activity.findViewById(R.id.home_slidingtablayout),
                pager.getAdapter().getPageTitle(page).toString()));
        shows(pager, page);
    }

    /** Waits until the pager shows the page: it scrolls to it as frames are drawn, which the host does not do. */
    private static void shows(final ViewPager pager, final int page) throws Exception {
        FeatureTestSupport.waitUntil("page " + page + " shown", () -> {
            pager.computeScroll();
            return pager.getCurrentItem() == page && pager.getWidth() > 0 && pager.getScrollX() == page * pager.getWidth();
        });
    }

    /** The stays page's list once it has this many rows (a header, the stays, a footer). */
    private static RecyclerView listed(final ViewPager pager, final int rows) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        FeatureTestSupport.waitUntil(rows + " rows on the stays page", () -> {
            list[0] = (RecyclerView) pager.findViewById(R.id.mystays_recyclerview);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows;
        });
        return list[0];
    }

    /** The button of the list's row at this position, reached as a finger reaches it. */
    private static View button(RecyclerView list, int position, int buttonId) {
        for (int i = 0; i < 10 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            TestScreens.dragUp(list);
        }
        return TestScreens.reach(list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId));
    }

    @Test
    public void theMemberPageShowsTheMemberAfterTheStartsRefresh() throws Exception {
        memberWithStays(stay("C1", "4321", "Harbour View", 10));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The start's refresh fetches the profile, with 12,400 points.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        TestScreens.waitFor(pager, "12,400");
        TextView name = (TextView) pager.findViewById(R.id.userInfoPresenter_full_name);
        assertEquals("Ann Lee", name.getText().toString());
        // The refresh goes on to fetch and store the stays; the home settles, so none of it runs into the next test.
        settle();
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aMemberDragsTheMemberPageToItsLastTileAndOpensIt() throws Exception {
        memberWithStays(stay("C1", "4321", "Harbour View", 10));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        TestScreens.waitFor(pager, "12,400");
        settle();
        View page = pager.findViewById(R.id.home_scrollview);
        FeatureTestSupport.tap(TestScreens.waitFor(activity.findViewById(R.id.home_slidingtablayout), "My SPG"));
        FeatureTestSupport.waitUntil("the member page shown", () -> {
            pager.computeScroll();
            return TestScreens.wholly(page, new Rect());
        });
        // The page slides in; then a phone sends the scroll-changed event after each frame of a drag, and the
        // member's header collapses on it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestScreens.framesFollowScrolls(page);
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(pager.findViewById(R.id.myspg_circlerecyclerview),
                "About SPG")));
        assertEquals(AboutSPGActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    /** The next screen of the app that the activity started (passing over the system's, such as the permission request), or null. */
    private static Intent nextScreen(Activity activity) {
        for (Intent started = Shadows.shadowOf(activity).getNextStartedActivity(); started != null;
                started = Shadows.shadowOf(activity).getNextStartedActivity()) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    /** Binds the list's row at this position as the list does when it shows it, and reads the text of one of its views. */
    @SuppressWarnings("unchecked")
    private static String textOfRow(RecyclerView list, int position, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(textId)).getText().toString();
    }
}
