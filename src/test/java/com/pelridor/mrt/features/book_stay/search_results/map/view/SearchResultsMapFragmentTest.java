/*
 * Tests of the search results map, run under Robolectric against a stub backend. The first test
 * signs in a customer and stubs the place suggestions, a dateless properties query with two
 * hotels, their ratings and one hotel's page. It then drives the home screen from the place field
 * through the Seattle suggestion and Book without dates to the list, and switches to the map.
 * There it checks the first card and its link on the screen, and that a tap on the card opens the
 * hotel's page. The second test hosts the map fragment alone, sees its Play services client
 * connecting, destroys the activity and checks that the client has let go.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The results map of a search without dates: below the map, the hotels' cards lie on the screen, each with its
 * Check availability link, and a tap on a card opens the hotel's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp", shadows = FeatureTestSupport.PlayServicesInstalled.class,
        instrumentedPackages = "com.google.android.gms.common")
public class SearchResultsMapFragmentTest {

    /**
     * Each test creates its own backend, and tearDown shuts it down after every test.
     */
    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds one properties.basic-information entry, linked to its hotel by code; every hotel
     * built here gets the same latitude and longitude.
     */
    private static String hotel(String code, String name) {
        return "{\"id\":\"" + code + ".basic-information\",\"name\":\"" + name + "\",\"latitude\":47.61,\"longitude\":-122.34,"
                + "\"links\":[{\"id\":\"" + code + "\"}]}";
    }

    /**
     * Builds a contact-information entry with a fixed Seattle address and one phone number, linked
     * to the hotel by its code.
     */
    private static String contact(String code) {
        return "{\"links\":[{\"id\":\"" + code + "\"}],\"addresses\":{\"line1\":\"1 Pike St\",\"city\":\"Seattle\","
                + "\"country\":{\"code\":\"US\"}},\"contactNumbers\":[{\"number\":\"2065550100\",\"type\":{\"code\":\"phone\"}}]}";
    }

    @Test
    public void aCardOfTheMapLiesOnTheScreenAndOpensItsHotel() throws Exception {
        backend = new TestBackend();
        // The shared token store gets an access token and customer id c-1, so the customer
        // requests below go to /v2/consumers/c-1.
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // Adds an empty saved-properties block only when the request path mentions
        // saved-properties, so the plain customer lookup and the saved-properties lookup each get
        // a body that fits.
        backend.answer("GET /v2/consumers/c-1", request -> "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}"
                + (request.getPath().contains("saved-properties") ? ",\"consumers.saved-properties\":{\"links\":[]}}" : "}"));
        // The key stops at q=, so whatever text is typed gets the single Seattle suggestion with
        // place id P1.
        backend.answer("GET /v2/suggestions?q=", 200, "{\"suggestions\":[{\"placeId\":\"P1\",\"description\":\"Seattle, WA, USA\","
                + "\"primaryDescription\":\"Seattle\",\"secondaryDescription\":\"WA, USA\"}]}");
        // The details of P1 give the city and coordinates that the dateless search then uses.
        backend.answer("GET /v2/suggestions?placeId=P1", 200, "{\"suggestions\":[{\"placeId\":\"P1\",\"details\":{\"location\":"
                + "{\"city\":\"Seattle\",\"latitude\":47.61,\"longitude\":-122.33,\"countryCode\":\"US\"}}}]}");
        // The dateless properties query echoes its own request body back and returns SEAPM at
        // distance 0.4 and SEASL at 1.1, each with basic and contact information.
        backend.answer("POST /v2/queries/properties", request -> "{\"total\":2,\"request\":" + request.getBody().clone().readUtf8()
                + ",\"properties\":[{\"id\":\"SEAPM\",\"distance\":0.4},{\"id\":\"SEASL\",\"distance\":1.1}],"
                + "\"properties.basic-information\":[" + hotel("SEAPM", "Pike Market Hotel") + "," + hotel("SEASL", "Sound Lodge")
                + "],\"properties.contact-information\":[" + contact("SEAPM") + "," + contact("SEASL") + "]}");
        // Only SEAPM has a rating, 4.4 from 40 reviews, so only its card can show one.
        backend.answer("GET /data/statistics.json", 200, "{\"Results\":[{\"ProductStatistics\":{\"ProductId\":\"SEAPM\","
                + "\"ReviewStatistics\":{\"AverageOverallRating\":4.4,\"TotalReviewCount\":40}}}]}");
        // The hotel page is looked up under the lower-case code, seapm.
        backend.answer("GET /v2/properties/seapm?", 200, "{\"id\":\"SEAPM\",\"properties.basic-information\":["
                + hotel("SEAPM", "Pike Market Hotel") + "]}");
        final HomeActivity home = FeatureTestSupport.host(HomeActivity.class);

        // Book without dates -> Seattle -> the results' map
        FeatureTestSupport.waitUntil("the place field", () -> onScreen(home.findViewById(R.id.location_search_location_layout)));
        tap(home.findViewById(R.id.location_search_location_layout));
        FeatureTestSupport.waitUntil("the place search", () -> home.findViewById(R.id.location_search_recyclerview) != null);
        final RecyclerView places = home.findViewById(R.id.location_search_recyclerview);
        ((EditText) ((View) places.getParent()).findViewById(R.id.location_search_edit_text)).setText("Sea");
        final TextView[] seattle = new TextView[1];
        // Each poll rescans the visible rows and keeps the last one starting with Seattle; a row
        // that doesn't match leaves the earlier pick in place.
        FeatureTestSupport.waitUntil("Seattle suggested", () -> {
            for (int i = 0; i < places.getChildCount(); i++) {
                TextView row = places.getChildAt(i).findViewById(R.id.suggestion_text_view);
                seattle[0] = row != null && row.getText().toString().startsWith("Seattle") ? row : seattle[0];
            }
            return onScreen(seattle[0]);
        });
        tap(seattle[0]);
        final View search = home.findViewById(R.id.primary_button_text_view);
        // Waits for the place details to have been fetched exactly once, as well as for the
        // button, before searching.
        FeatureTestSupport.waitUntil("Book without dates", () -> onScreen(search) && backend.seen("GET /v2/suggestions?placeId").size() == 1);
        tap(search);
        // The clock is advanced inside each poll; the list's rating view and the map toggle both
        // showing means results and ratings have loaded.
        FeatureTestSupport.waitUntil("the hotels listed with their ratings and the map button", () -> {
            FeatureTestSupport.settle();
            return onScreen(home.findViewById(R.id.properties_by_lat_lng_list_rating_text_view))
                    && onScreen(home.findViewById(R.id.lowest_available_rates_list_map_toggle));
        });
        tap(home.findViewById(R.id.lowest_available_rates_list_map_toggle));

        // the first card, with its link, lies on the screen below the map
        final RecyclerView cards = home.findViewById(R.id.lowest_available_rates_map_recycler_view);
        // The first card must be the nearest hotel, Pike Market Hotel, with its rating shown and
        // its Check availability link wholly on the screen as TestScreens.wholly measures it.
        FeatureTestSupport.waitUntil("the card's link on the screen", () -> {
            FeatureTestSupport.settle();
            View card = cards.getChildCount() > 0 ? cards.getChildAt(0) : null;
            return card != null && onScreen(card.findViewById(R.id.search_results_dateless_map_rating_text_view))
                    && "Pike Market Hotel".equals(((TextView) card.findViewById(R.id.search_results_dateless_map_name_text_view))
                    .getText().toString())
                    && TestScreens.wholly(card.findViewById(R.id.search_results_dateless_map_check_availability_text_view), new Rect());
        });

        // A tap on the card's name must lead to the hotel's page, whose title is read from the
        // hotel page stub.
        tap(cards.getChildAt(0).findViewById(R.id.search_results_dateless_map_name_text_view));
        FeatureTestSupport.waitUntil("the hotel's page", () -> {
            FeatureTestSupport.settle();
            TextView name = home.findViewById(R.id.property_details_property_name_text_view);
            return onScreen(name) && "Pike Market Hotel".equals(name.getText().toString());
        });
    }

    @Test
    public void aMapClosedWhileItsLocationIsPendingLetsGoOfPlayServices() throws Exception {
        backend = new TestBackend();
        // Both location permissions are granted so the shown map goes on to ask for the location;
        // the choreographer is paused before the activity is built.
        Application app = (Application) FeatureTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowChoreographer.setPaused(true);
        // setup takes the Host activity through creation to resume before the map fragment is
        // shown in it.
        ActivityController<FeatureTestSupport.Host> controller = Robolectric.buildActivity(FeatureTestSupport.Host.class).setup();
        SearchResultsMapFragment map = FeatureTestSupport.show(controller.get(), SearchResultsMapFragment.newInstance());
        FeatureTestSupport.settle();
        // The client is read from the fragment straight after one settle, while its connection is
        // still under way.
        GoogleApiClient client = FeatureTestSupport.playServicesClientOf(map);
        // the shown map asks for the location: its client connects to Play services
        assertTrue(client.isConnecting());

        // the screen is paused and then closed while the connection is still pending
        controller.pause().stop().destroy();

        // After destroy the client must be neither connecting nor connected.
        assertFalse(client.isConnecting() || client.isConnected());
    }
}
