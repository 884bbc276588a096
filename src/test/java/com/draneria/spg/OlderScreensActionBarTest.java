package com.draneria.spg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.draneria.TestServers;
import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGTransportation;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.account.ManageCreditCardsActivity;
import com.draneria.spg.account.MySPGCardActivity;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.drawer.StayTileActivity;
import com.draneria.spg.home.DraneriaBrandsActivity;
import com.draneria.spg.home.InStayTransportationDetailActivity;
import com.draneria.spg.home.MVPThingsToDoActivity;
import com.draneria.spg.home.MemberFavoritesActivity;
import com.draneria.spg.home.SpecialOffersActivity;
import com.draneria.spg.home.activity.AboutSPGActivity;
import com.draneria.spg.mci.MciFaqTutorialActivity;
import com.draneria.spg.mci.MciGenericTutorialActivity;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.mci.MciStatusActivity;
import com.draneria.spg.mci.StaysMciRequestOptInWebViewActivity;
import com.draneria.spg.model.MciProgramInformation;
import com.draneria.spg.search.SearchResultsMapActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;
import java.util.Arrays;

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

/**
 * The older screens that title the support action bar get one: the window's, or their layout's toolbar
 * as the base screens set it (a brand's theme leaves the toolbar to the screen). Each is started with
 * the intent that its caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensActionBarTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Whatever the screens ask the back end for, the local server has nothing.
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    private static void assertTitled(Intent intent, CharSequence title) throws Exception {
        Class<? extends AppCompatActivity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(screen.getSimpleName(), bar);
        assertEquals(screen.getSimpleName(), title.toString(), String.valueOf(bar.getTitle()));
    }

    @Test
    public void eachScreenTitlesItsActionBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MciProgramInformation tutorial = new MciProgramInformation("c1", "How it works");
        UserReservation stay = new UserReservation();
        stay.setConfirmationNumber("C1");
        stay.setHotelCode("4321");
        SPGProperty designHotel = new SPGProperty();
        designHotel.setHotelCode("4321");
        designHotel.setBrandCode("DS");
        UserReservation designStay = new UserReservation();
        designStay.setConfirmationNumber("C2");
        designStay.setBrandCode("DS");
        designStay.setProperty(designHotel);

        assertTitled(new Intent(app, MySPGCardActivity.class), app.getString(R.string.my_card));
        assertTitled(MciRegisterActivity.newIntent(app), app.getString(R.string.mci_keyless).toUpperCase());
        assertTitled(StaysMciRequestOptInWebViewActivity.newIntent(app, stay), app.getString(R.string.mci_keyless));
        assertTitled(MciGenericTutorialActivity.newIntent(app, tutorial), "HOW IT WORKS");
        assertTitled(new Intent(app, StayTileActivity.class).putExtra("hotel_code", "4321").putExtra("type", "room_number"),
                app.getString(R.string.drawer_room_number));
        // A stay's things to do, under its brand's theme.
        assertTitled(MVPThingsToDoActivity.newIntent(app, null, new ArrayList<SPGOffer>(), designStay),
                app.getString(R.string.mytoday_thingstodo).toUpperCase());
        // The keyless page's FAQ row, with its entries.
        ArrayList<MciProgramInformation> faqs = new ArrayList<MciProgramInformation>();
        faqs.add(tutorial);
        faqs.add(new MciProgramInformation("c2", "Keys on your phone"));
        assertTitled(MciFaqTutorialActivity.newIntent(app, faqs), app.getString(R.string.faq_title).toUpperCase());
        // The today page's keyless button, for a stored stay of the signed-in member; the screen sets no title of its own.
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0));
        assertTitled(MciStatusActivity.newIntent(app, "CONF1"), app.getString(R.string.app_name));
        // A stay of My stays other than today's, as each home opens it (no code of it sets a title: the label's).
        assertTitled(com.draneria.spg.home.MyTodayActivity.createIntent(app, stay), app.getString(R.string.app_name));
        assertTitled(com.draneria.spg.home.activity.MyTodayActivity.createIntent(app, stay), app.getString(R.string.app_name));
        // The search results' map, as their map button opens it.
        SearchResults found = new SearchResults(Arrays.asList(new SearchResults.SearchResultProp("1234", "Harbour View"),
                new SearchResults.SearchResultProp("5678", "Lakeside Lodge")));
        assertTitled(new Intent(app, SearchResultsMapActivity.class).putExtra("property list", found).putExtra("sort_order", 2)
                .putExtra("search_parameters", new SearchParameters()), app.getString(R.string.search_results));
        // The member page's tiles, at a finger's tap (the page got no offers from the empty server).
        MotionEvent tileTap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 400, 0);
        assertTitled(SpecialOffersActivity.createTransitionIntent(app, tileTap, null), app.getString(R.string.title_specialoffers));
        assertTitled(MemberFavoritesActivity.createIntentWithTransition(app, tileTap), app.getString(R.string.member_favorites));
        assertTitled(DraneriaBrandsActivity.createTransitionIntent(app, tileTap), app.getString(R.string.draneria_brands_allcaps));
        assertTitled(AboutSPGActivity.createIntentWithTransition(app, tileTap), app.getString(R.string.about_spg_header));
        // My stays' details row.
        assertTitled(ReservationDetailActivity.newIntent(app, "C1", "4321"), app.getString(R.string.stay_reservation));
        // The cards' rows name their types from the lookup, which the back end answers at the app's start.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getRequestUrl().encodedPath().equals("/reference/lookup")
                        ? new MockResponse().setBody("{\"lookupListsResponse\":{\"creditCardTypes\":[{\"code\":\"VI\",\"description\":\"Visa\"}]}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        LookupServiceManager.getInstance().lookup(app, LookupAgent.LookupType.CREDIT_CARD_TYPES);
        FeatureTestSupport.waitUntil("the card types looked up", () -> LookupServiceManager.getInstance().getCreditCardTypes(null) != null);
        ArrayList<CreditCard> cards = new ArrayList<CreditCard>();
        cards.add(new CreditCard(1, "4111111111111111", "VI", 12, 2030, true, false));
        assertTitled(ManageCreditCardsActivity.createIntent(app, cards), app.getString(R.string.manage_cc_title).toUpperCase());
        SPGTransportation shuttle = new SPGTransportation();
        shuttle.setStationTypeName("Airport");
        ArrayList<SPGTransportation> gettingHere = new ArrayList<SPGTransportation>();
        gettingHere.add(shuttle);
        assertTitled(InStayTransportationDetailActivity.newIntent(app, gettingHere), "Airport");
    }
}
