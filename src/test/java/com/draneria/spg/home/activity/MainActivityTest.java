package com.draneria.spg.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
                if (path.equals("/user/refresh")) {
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
        // The member page names the member once the start's refresh is handled (the home builds its pages again then).
        FeatureTestSupport.waitUntil("the member's refresh", () -> pager.findViewById(R.id.userInfoPresenter_full_name) != null
                && "Ann Lee".equals(((TextView) pager.findViewById(R.id.userInfoPresenter_full_name)).getText().toString()));
        pager.setCurrentItem(1);

        RecyclerView list = null;
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (RecyclerView) pager.findViewById(R.id.mystays_recyclerview);
            // A header, the two stays and the footer.
            listed = list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
            Thread.sleep(20);
        }
        assertTrue("the stays page did not list the member's two stays", listed);
        assertEquals("Harbour View", textOfRow(list, 1, R.id.mystays_hotelname));
        assertEquals("Lakeside Inn", textOfRow(list, 2, R.id.mystays_hotelname));
        // The first stay shows on the page with its dates and its details button.
        TestScreens.waitFor(list, "Harbour View");
        LocalDate arrival = new LocalDate().plusDays(10);
        TestScreens.waitFor(list, arrival.monthOfYear().getAsShortText().toUpperCase() + " " + arrival.getDayOfMonth());
        TestScreens.waitFor(list, activity.getString(R.string.mystays_reservationdetails));
    }

    @Test
    public void aStayThatBeginsTodayOpensOnItsOwnPage() throws Exception {
        memberWithStays(stay("C1", "4321", "Harbour View", 0) + "," + stay("C2", "8765", "Lakeside Inn", 30));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);

        TextView hotelName = null;
        for (long end = System.currentTimeMillis() + 30000; hotelName == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            hotelName = pager.getCurrentItem() == 2 ? (TextView) pager.findViewById(R.id.mytoday_hotelname) : null;
            Thread.sleep(20);
        }
        assertTrue("the home screen did not turn to the stay of today", hotelName != null);
        assertEquals(activity.getString(R.string.home_tabtitle_today), pager.getAdapter().getPageTitle(2));
        assertTrue(hotelName.getText().toString().equalsIgnoreCase("Harbour View"));
        // The stay's sections list under it, things to do first.
        assertEquals(activity.getString(R.string.mytoday_thingstodo).toUpperCase(), textOfRow(
                (RecyclerView) pager.findViewById(R.id.mytoday_circlerecyclerview), 0, R.id.home_rectangle_title));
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
