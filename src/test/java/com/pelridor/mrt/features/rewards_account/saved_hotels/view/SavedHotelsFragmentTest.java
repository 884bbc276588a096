/*
 * Tests the saved hotels screen on a 2000 dp tall screen, so that every row gets laid out. The
 * first test serves the customer's saved links and each hotel's name from a mock server. It stores
 * the member's earlier order and checks that the list follows that order, puts new hotels at the
 * end, and switches to editing on Edit. The second test builds the adapter directly and checks
 * that a mark is cleared between edits and reported only once. HomeScreen is a host whose colour
 * callbacks do nothing.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The member's saved hotels: fetched with their names, in the order the member last arranged them,
 * hotels saved since then at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SavedHotelsFragmentTest {

    /**
     * Builds a saved-property link whose href the dispatcher's properties branch answers.
     */
    private static String link(String id) {
        return "{\"rel\":\"properties\",\"href\":\"/v2/properties/" + id + "\",\"id\":\"" + id + "\"}";
    }

    /** The hotel names of the rows laid out with a height, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // Rows with no height are left out, so names only holds rows the list has laid out.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() > 0) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.hotel_name_text_view)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void savedHotelsAreListedInTheMembersOrder() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v2/properties/")) {
                    String id = path.substring("/v2/properties/".length(), "/v2/properties/".length() + 3).toUpperCase();
                    return new MockResponse().setBody("{\"id\":\"" + id + "\",\"properties.basic-information\":"
                            + "[{\"name\":\"Hotel " + id + "\"}]}");
                }
                // Any path other than a property gets the consumer with its links in the server's
                // order: BBB, AAA, CCC.
                return new MockResponse().setBody("{\"id\":\"customer-1\",\"consumers.saved-properties\":{\"links\":["
                        + link("BBB") + "," + link("AAA") + "," + link("CCC") + "]}}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");
            // The key is the customer id followed by the key name. The stored order is AAA then
            // BBB; CCC is not in it, so the expected list is AAA, BBB, CCC rather than the
            // server's order. commit writes synchronously, before the fragment reads the
            // preferences.
            context().getSharedPreferences("SavedHotelPrefs", 0).edit()
                    .putString("customer-1SORTED_SAVED_HOTEL_IDS_JSON", "[\"AAA\",\"BBB\"]").commit();

            // The host is a HomeScreen, which implements ColorSchemeController.
            SavedHotelsFragment fragment = show(host(HomeScreen.class), new SavedHotelsFragment());
            final RecyclerView list = fragment.getView().findViewById(R.id.saved_hotels_recycler_view);
            // Waits for three rows whose names are all filled in, since the names arrive from
            // separate property requests.
            waitUntil("names shown", () -> names(list).size() == 3 && !names(list).contains(""));

            List<String> expected = new ArrayList<>();
            expected.add("Hotel AAA");
            expected.add("Hotel BBB");
            expected.add("Hotel CCC");
            assertEquals(expected, names(list));

            // Edit turns the list to editing, which Done ends
            FeatureTestSupport.tap(fragment.getView().findViewById(R.id.edit_text_view));
            waitUntil("editing", () -> fragment.getView().findViewById(R.id.done_text_view).isShown());
            assertEquals("Done", ((TextView) fragment.getView().findViewById(R.id.done_text_view)).getText().toString());
        } finally {
            // Shuts the server down even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void aMarkedRowShownAgainInTheNextEditReportsNoCheck() throws Exception {
        FeatureTestSupport.Host screen = host();
        List<SavedHotelItem> hotels = new ArrayList<>();
        hotels.add(new SavedHotelItem("AAA", "Hotel AAA", null, null));
        hotels.add(new SavedHotelItem("BBB", "Hotel BBB", null, null));
        final List<Integer> checks = new ArrayList<>();
        // The last argument records each position the adapter reports as checked.
        final SavedHotelsAdapter adapter = new SavedHotelsAdapter(screen, null, hotels, true, null, null,
                position -> checks.add(position));
        final RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        // Waits until both rows are bound before clicking inside them.
        waitUntil("rows shown", () -> list.getChildCount() == 2);

        // the member marks the first hotel, leaves the edit and starts another, which clears the marks
        list.getChildAt(0).findViewById(R.id.delete_checkbox).performClick();
        adapter.setIsEditing(false);
        waitUntil("viewing", () -> !list.getChildAt(0).findViewById(R.id.delete_checkbox).isShown());
        adapter.setIsEditing(true);
        waitUntil("editing", () -> list.getChildAt(0).findViewById(R.id.delete_checkbox).isShown());

        // After editing restarts, the box shows unchecked, and checks still holds a single entry,
        // so rebinding the row reported no further check.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.delete_checkbox)).isChecked());
        assertEquals(1, checks.size());
    }

    /** The screen the saved hotels sit on steers the colours of its sections. */
    public static class HomeScreen extends FeatureTestSupport.Host implements ColorSchemeController {
        /**
         * All three colour callbacks do nothing.
         */
        @Override
        public void setMarriottColorScheme(MarriottBaseFragment fragment, int colorSchemeIndex, boolean isOptional,
                                           boolean force) {
        }

        @Override
        public void setMarriottColorSchemeByResource(MarriottBaseFragment fragment, int colorResId, boolean isOptional,
                                                     boolean force) {
        }

        @Override
        public void setMarriottNavigationButtonColor(MarriottBaseFragment fragment, int colorSchemeIndex) {
        }
    }
}
