/*
 * Places the real communication preferences fragment into a test activity and lets it talk to a
 * mock server. The dispatcher answers the lookups with two option types, the options endpoint with
 * OFFERS subscribed and NEWS not, and any other GET with a bare member record. The test waits for
 * both rows to be bound and for Save to be enabled, ticks the News checkbox and taps Save, then
 * polls the recorded posts until one to the options endpoint carries both options subscribed. Each
 * step waits through waitUntil, since answers and frames arrive only as the clock moves.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The communication preferences screen, opened as the settings screen opens it: it lists the
 * member's subscriptions as rows, and Save sends them back with the one the member ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationPreferencesFragmentTest {

    /**
     * A copy-on-write list because the dispatcher adds from the server's thread while the test
     * thread reads it inside waitUntil.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();

    /**
     * Same JSON as the posted body once its spaces are removed, e.g. option("NEWS", "EML", true)
     * is what the final check looks for.
     */
    private static String option(String type, String method, boolean subscribed) {
        return "{\"type\":{\"code\":\"" + type + "\"},\"method\":{\"code\":\"" + method + "\"},\"subscribed\":" + subscribed + "}";
    }

    /**
     * Reads only the rows now attached to the list; a child without a title view adds an empty
     * string, so an index in the result still matches getChildAt.
     */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.communication_preferences_item_title_text_view);
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // Both a width and a height above zero are needed; a shown view that has not been measured
        // yet has no area for the tap to land on.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void theSubscriptionsAreListedAndSaved() throws Exception {
        // the language spinner tells of a new selection at its next layout, as on a device, not from
        // inside setSelection (its listener selects again)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The lookups give OFFERS and NEWS their labels Offers and News, which become the
                // row titles the test looks for.
                if (path.startsWith("/v2/lookups")) {
                    return new MockResponse().setBody("{\"lookups.communication-option-type-types\":{\"data\":["
                            + "{\"code\":\"OFFERS\",\"label\":\"Offers\",\"description\":\"Special offers\"},"
                            + "{\"code\":\"NEWS\",\"label\":\"News\",\"description\":\"Hotel news\"}]},"
                            + "\"lookups.language-types\":{\"data\":[{\"code\":\"en\",\"label\":\"English\",\"description\":\"English\"}]}}");
                } else if (request.getMethod().equals("POST")) {
                    // Stores the path and the space-stripped body as one string, so the final
                    // check can test the endpoint with startsWith and the options with contains.
                    posted.add(path + " " + request.getBody().readUtf8().replace(" ", ""));
                    return new MockResponse().setBody("{}");
                } else if (path.startsWith("/v2/consumers/customer-1/communication-options")) {
                    return new MockResponse().setHeader("ETag", "etag-1").setBody("{\"communicationOptions\":["
                            + option("OFFERS", "EML", true) + "," + option("NEWS", "EML", false) + "]}");
                }
                // Any other GET gets a bare member record with an empty personal-information
                // section.
                return new MockResponse().setHeader("ETag", "etag-2")
                        .setBody("{\"id\":\"customer-1\",\"consumers.personal-information\":{}}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");
            FeatureTestSupport.Host activity = host();
            FrameLayout content = new FrameLayout(activity);
            // The fragment is put into the container by this id, so the content view must carry it
            // before the transaction runs.
            content.setId(R.id.fragment_content_layout);
            activity.setContentView(content);
            CommunicationPreferencesFragment fragment = new CommunicationPreferencesFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, fragment)
                    .addToBackStack(null).commit();
            // Runs the commit now, so getView is not null on the next line.
            activity.getSupportFragmentManager().executePendingTransactions();
            final RecyclerView list = fragment.getView().findViewById(R.id.communication_preferences_recycler_view);

            // Rows are found by title, not position, so the test does not depend on their order.
            waitUntil("rows shown", () -> rowTitles(list).contains("Offers") && rowTitles(list).contains("News"));

            final TextView save = fragment.getView().findViewById(R.id.communication_preferences_save_text_view);
            // A tap on a disabled Save would do nothing, so the test waits until it is enabled
            // before tapping.
            waitUntil("save enabled", save::isEnabled);
            assertTrue(save.getText().length() > 0);
            // the member subscribes to the news
            tap(list.getChildAt(rowTitles(list).indexOf("News")).findViewById(R.id.communication_preferences_item_checkbox));
            // Save may not have been measured yet, so tapShown waits for it to have size first.
            tapShown(save);
            // Passes only once a post to the options endpoint holds NEWS now subscribed and OFFERS
            // still subscribed.
            waitUntil("preferences saved", () -> posted.stream().anyMatch(post -> post.startsWith(
                    "/v2/consumers/customer-1/communication-options ") && post.contains(option("NEWS", "EML", true))
                    && post.contains(option("OFFERS", "EML", true))));
        } finally {
            // Cleared in finally so the system property does not carry over into later tests in
            // the same JVM.
            System.clearProperty("robolectric.useRealSpinnerSelection");
            server.shutdown();
        }
    }
}
