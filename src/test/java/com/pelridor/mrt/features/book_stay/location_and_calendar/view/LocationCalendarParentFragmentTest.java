/*
 * Drives the home screen through a place search and a hotel search under Robolectric, with every
 * request answered by a local TestBackend. The test types "Bost", waits for two suggestion rows
 * and taps Bostwick. It checks that the backend saw the text query first and then the lookup by
 * place id. It then registers answers for the member, the property query, the ratings and one
 * hotel page. The search must send the chosen place's coordinates, each listed card must show its
 * own rating, and opening Delta Lodge must offer "Check availability". The static helpers build
 * JSON fragments and find shown views by id and text prefix.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Booking a stay from the home screen: a place is found by typing and tapping one of the suggestions,
 * and searched for; the hotels found are listed with their ratings, and one is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class LocationCalendarParentFragmentTest {

    /**
     * Assigned as the test's first statement; tearDown calls shutdown on it with no null check, so
     * every test here must set it.
     */
    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        // Runs after the test whether it passed or failed, so the backend is shut down either way.
        backend.shutdown();
    }

    /**
     * Concatenates without escaping, so arguments must not contain quotes; place("P1", "Boston",
     * "MA, USA") gives the description "Boston, MA, USA", primary "Boston" and secondary "MA,
     * USA".
     */
    private static String place(String id, String city, String region) {
        return "{\"placeId\":\"" + id + "\",\"description\":\"" + city + ", " + region + "\",\"primaryDescription\":\""
                + city + "\",\"secondaryDescription\":\"" + region + "\"}";
    }

    /** The shown suggestion row's text view whose text starts with the given one, or null. */
    private static TextView row(HomeActivity home, String text) {
        RecyclerView list = home.findViewById(R.id.location_search_recyclerview);
        // Returns null instead of throwing while the list is absent or hidden, so a waitUntil poll
        // simply fails and tries again.
        if (list == null || !list.isShown()) {
            return null;
        }
        // Only children currently attached to the RecyclerView are scanned, so a row scrolled out
        // of the list is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.suggestion_text_view);
            // Prefix match: "Boston" does not match "Bostwick" (they differ at the fifth letter),
            // so each row is told apart.
            if (view != null && view.isShown() && view.getText().toString().startsWith(text)) {
                return view;
            }
        }
        return null;
    }

    /** The first shown view with the given id under the view whose text starts with the given one, or null. */
    private static TextView shown(android.view.View view, int id, String text) {
        // Checks the view itself before its children; the cast happens only after the id matches,
        // and an empty text prefix accepts any text.
        if (view.getId() == id && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf ends the loop at once; the
        // first match in depth-first child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * hotel("JANDL", "Delta Lodge") gives the id "JANDL.basic-information", while the link carries
     * the bare code "JANDL".
     */
    private static String hotel(String code, String name) {
        return "{\"id\":\"" + code + ".basic-information\",\"name\":\"" + name + "\",\"links\":[{\"id\":\"" + code + "\"}]}";
    }

    /**
     * Address and phone are the same for every hotel; only the link code varies.
     */
    private static String contact(String code) {
        return "{\"links\":[{\"id\":\"" + code + "\"}],\"addresses\":{\"line1\":\"1 Main St\",\"city\":\"Bostwick\","
                + "\"country\":{\"code\":\"US\"}},\"contactNumbers\":[{\"number\":\"6015550100\",\"type\":{\"code\":\"phone\"}}]}";
    }

    /**
     * The average is appended through the double's string form, so 4.2 becomes "4.2", the ending
     * the card's rating text is later checked for; the review count is fixed at 40.
     */
    private static String rating(String code, double average) {
        return "{\"ProductStatistics\":{\"ProductId\":\"" + code + "\",\"ReviewStatistics\":{\"AverageOverallRating\":" + average
                + ",\"TotalReviewCount\":40}}}";
    }

    @Test
    public void aPlaceIsFoundByTypingAndTappingASuggestionAndSearched() throws Exception {
        backend = new TestBackend();
        // The customer id "c-1" matches the later GET /v2/consumers/c-1 answer.
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // the places that match the typed text, then the chosen place's details
        backend.answer("GET /v2/suggestions", request -> request.getPath().contains("placeId=P2")
                ? "{\"suggestions\":[{\"placeId\":\"P2\",\"details\":{\"location\":{\"city\":\"Bostwick\","
                        + "\"latitude\":32.29,\"longitude\":-90.47,\"countryCode\":\"US\"}}}]}"
                : "{\"suggestions\":[" + place("P1", "Boston", "MA, USA") + "," + place("P2", "Bostwick", "MS, USA") + "]}");
        final HomeActivity home = FeatureTestSupport.host(HomeActivity.class);

        // A height above zero means layout has run, so the tap lands on a measured view.
        FeatureTestSupport.waitUntil("the place field shown", () -> home.findViewById(R.id.location_search_location_layout).getHeight() > 0);
        tap(home.findViewById(R.id.location_search_location_layout));
        FeatureTestSupport.waitUntil("the place search open", () -> home.findViewById(R.id.location_search_recyclerview) != null);
        // Looked up under the list's parent, so this is the edit text in the same panel as the
        // suggestion list.
        final EditText where = (EditText) ((ViewGroup) home.findViewById(R.id.location_search_recyclerview).getParent())
                .findViewById(R.id.location_search_edit_text);
        where.setText("Bost");
        // Both rows can only come from the answer for a path without placeId=P2, which lists P1
        // and P2.
        FeatureTestSupport.waitUntil("both suggestions shown", () -> row(home, "Boston") != null && row(home, "Bostwick") != null);

        tap(row(home, "Bostwick"));

        FeatureTestSupport.waitUntil("the place chosen", () -> where.getText().toString().startsWith("Bostwick"));
        // The first request is the text query and the second is the lookup by id P2, which the
        // answer above tells apart by "placeId=P2" in the path.
        assertEquals("/v2/suggestions?q=Bost", backend.seen("GET /v2/suggestions").get(0).getPath());
        assertEquals("/v2/suggestions?placeId=P2", backend.seen("GET /v2/suggestions").get(1).getPath());

        // the member, the hotels near the place, their ratings, and the page of one of them
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"},"
                + "\"consumers.saved-properties\":{\"links\":[]}}");
        // (the service answers with the request it was sent)
        backend.answer("POST /v2/queries/properties", request -> "{\"total\":2,\"request\":" + request.getBody().clone().readUtf8()
                + ",\"properties\":[{\"id\":\"JANBW\",\"distance\":1.2},"
                + "{\"id\":\"JANDL\",\"distance\":3.4}],\"properties.basic-information\":[" + hotel("JANBW", "Bostwick Inn") + ","
                + hotel("JANDL", "Delta Lodge") + "],\"properties.contact-information\":[" + contact("JANBW") + "," + contact("JANDL") + "]}");
        backend.answer("GET /data/statistics.json", 200, "{\"TotalResults\":2,\"Results\":[" + rating("JANBW", 4.2) + ","
                + rating("JANDL", 3.8) + "]}");
        // Keyed on the lowercase code followed by a query string.
        backend.answer("GET /v2/properties/jandl?", 200, "{\"id\":\"JANDL\",\"properties.basic-information\":["
                + hotel("JANDL", "Delta Lodge") + "]}");

        // the search button, once it shows, searches around the chosen place, without dates
        final android.view.View searchButton = home.findViewById(R.id.primary_button_text_view);
        FeatureTestSupport.waitUntil("the search button shown", () -> searchButton.isShown() && searchButton.getHeight() > 0);
        // No dates were chosen, so the button offers to book without them.
        assertEquals("Book without dates", ((TextView) searchButton).getText().toString());
        tap(searchButton);
        FeatureTestSupport.waitUntil("the search sent", () -> {
            // the results screen sends its first search once its entry has settled: the clock moves on a second at a time
            FeatureTestSupport.settle();
            return !backend.seen("POST /v2/queries/properties").isEmpty();
        });
        String search = backend.seen("POST /v2/queries/properties").get(0).getBody().readUtf8();
        // 32.29 and -90.47 appear only in the details answer for P2, so finding them shows the
        // search used the tapped place.
        assertTrue(search, search.contains("32.29") && search.contains("-90.47"));

        // the hotels found are listed with their ratings, and a tap on one opens its page
        final android.view.View screen = home.getWindow().getDecorView();
        // Polls with a settle before each check; the empty prefix on the rating view accepts any
        // shown rating.
        FeatureTestSupport.waitUntil("both hotels listed with their ratings", () -> {
            FeatureTestSupport.settle();
            return shown(screen, R.id.properties_by_lat_lng_list_name_text_view, "Bostwick Inn") != null
                    && shown(screen, R.id.properties_by_lat_lng_list_name_text_view, "Delta Lodge") != null
                    && shown(screen, R.id.properties_by_lat_lng_list_rating_text_view, "") != null;
        });
        List<String> ratings = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The name view's parent is taken as the card, so each rating is read inside its own
            // hotel's card rather than in screen order; the rating view must share that parent.
            ViewGroup card = (ViewGroup) shown(screen, R.id.properties_by_lat_lng_list_name_text_view, i == 0 ? "Bostwick" : "Delta").getParent();
            ratings.add(shown(card, R.id.properties_by_lat_lng_list_rating_text_view, "").getText().toString());
        }
        // Checks only the ending, so any text before the number is allowed; index 0 is Bostwick
        // Inn (4.2) and index 1 is Delta Lodge (3.8).
        assertTrue(ratings.toString(), ratings.get(0).endsWith("4.2") && ratings.get(1).endsWith("3.8"));
        tap(shown(screen, R.id.properties_by_lat_lng_list_name_text_view, "Delta Lodge"));
        FeatureTestSupport.waitUntil("the hotel's page", () -> {
            FeatureTestSupport.settle();
            return shown(screen, R.id.property_details_property_name_text_view, "Delta Lodge") != null;
        });
        // without dates, the page offers to check the hotel's availability
        FeatureTestSupport.waitUntil("the availability button", () -> shown(screen, R.id.primary_button, "") != null);
        // The page was opened without dates, hence this label.
        assertEquals("Check availability", shown(screen, R.id.primary_button, "").getText().toString());
    }
}
