/*
 * Exercises the promotions page against a mock server. Its dispatcher answers any promotions
 * request with a JSON body built from per-promotion helpers and answers every other request with
 * an empty object. The first test mounts the fragment in a content frame with a back stack. It
 * walks from the list into two promotions' details and back, checking which buttons and progress
 * views appear. The second test shows the fragment directly and checks which states land in which
 * section. It does so with a recursive walk that collects the text of views that are both shown
 * and laid out.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rewards account's promotions, in three sections: those the member may register for, those
 * registered and under way, and past ones; each row's button says what it does, and only a promotion
 * open for registration offers Register on its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RewardsPromotionsFragmentTest {

    /**
     * The dispatcher adds paths on the server's threads while the test thread streams over the
     * list; a copy-on-write list lets those reads run without concurrent-modification failures.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /**
     * Every promotion built here has one nights offer with a maximum hurdle of 3, 1 achieved, and
     * earning not limited. Only the id and the state code vary.
     */
    private static String promotion(String id, String state) {
        return "{\"id\":\"" + id + "\",\"state\":{\"code\":\"" + state + "\"},"
                + "\"offers\":[{\"hurdleType\":{\"code\":\"nights\"},\"maximumHurdle\":3}],\"hurdleAchieved\":1,"
                + "\"earningLimited\":false}";
    }

    /**
     * The name is "Promotion " followed by the id, which the assertions look for. The terms entry
     * repeats one list item 20 times.
     */
    private static String texts(String id) {
        // terms long enough to run past a phone's screen
        return "{\"id\":\"" + id + "\",\"name\":\"Promotion " + id + "\",\"descriptions\":[{\"key\":\"k\",\"value\":\"v\"},"
                + "{\"key\":\"tc\",\"value\":\"" + "<li>Each night at a participating hotel counts once.</li>".repeat(20) + "\"}]}";
    }

    /** The texts of the rows laid out with a height, top to bottom. */
    private static List<String> shown(View view, List<String> texts) {
        // The TextView check comes first; a text view that is not shown adds nothing.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getHeight() > 0) {
            // Groups are descended only when they have a height, so text inside rows not yet laid
            // out is left out even if it reports shown.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Scrolls the view onto the screen and taps it once the page is laid out. */
    private static void tapOnScreen(View view) throws Exception {
        // Waits until the view is on screen and no layout is pending, so the scroll below works
        // from final positions.
        waitUntil("laid out", () -> onScreen(view) && !view.getRootView().isLayoutRequested());
        // The rectangle is in the view's own coordinates; true asks the parents to scroll at once
        // rather than animate.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The scroll can request a new layout; tapping before that layout finishes could hit a
        // stale position.
        waitUntil("scrolled", () -> !view.getRootView().isLayoutRequested());
        tap(view);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onlyAPromotionOpenForRegistrationOffersRegister() throws Exception {
        MockWebServer server = startServer();
        try {
            // the registered one counts stays without a hurdle to draw a bar for, and has earned no points yet
            final String promotions = "{\"promotions\":[" + promotion("p1", "U") + ","
                    + promotion("p2", "IP").replace("\"maximumHurdle\":3", "\"maximumHurdle\":0")
                            .replace("{\"id\":\"p2\",", "{\"id\":\"p2\",\"hurdleBalance\":2,") + "],"
                    + "\"promotions.descriptions\":[" + texts("p1") + "," + texts("p2") + "],"
                    + "\"promotions.offers.descriptions\":[" + texts("p1") + "," + texts("p2") + "]}";
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody(request.getPath().contains("/promotions") ? promotions : "{}");
                }
            });
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            // in the home screen's content, as the account page opens it
            FeatureTestSupport.Host activity = host();
            // The frame takes the container id the fragment is placed into. The back-stack entry
            // lets popBackStackImmediate return to the list later.
            FrameLayout content = new FrameLayout(activity);
            content.setId(R.id.fragment_content_layout);
            activity.setContentView(content);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content_layout, RewardsPromotionsFragment.newInstance()).addToBackStack(null).commit();
            // Runs the commit now, so the fragment is attached before the waits begin.
            activity.getSupportFragmentManager().executePendingTransactions();
            waitUntil("promotions laid out", () -> onScreen(activity.findViewById(R.id.promotions_link_button))
                    && onScreen(activity.findViewById(R.id.rewards_promotions_book_now_button)));
            TextView register = activity.findViewById(R.id.promotions_link_button);
            assertEquals("Register", register.getText().toString());
            assertEquals("Book now", ((TextView) activity.findViewById(R.id.rewards_promotions_book_now_button)).getText().toString());
            // The stays-needed text shows 2, matching p2's hurdle balance.
            assertEquals("2", ((TextView) activity.findViewById(R.id.rewards_promotions_progress_number_of_stays_needed_text_view))
                    .getText().toString());
            // With a maximum hurdle of 0 the progress bar stays hidden, and with nothing earned
            // the points line is hidden too.
            assertFalse(activity.findViewById(R.id.rewards_promotions_hurdle_achieved_progress_bar).isShown());
            assertFalse(activity.findViewById(R.id.rewards_promotions_points_earned_text_view).isShown());

            // the new promotion's Register opens its details with Register
            tapOnScreen(register);
            waitUntil("details shown", () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout)
                    instanceof RewardsPromotionDetailsFragment);
            waitUntil("Register shown", () -> onScreen(activity.findViewById(R.id.rewards_promotion_register_primary_button)));
            // under the terms, once laid out, a finger's drag brings it onto the screen
            waitUntil("laid out", () -> !activity.getWindow().getDecorView().isLayoutRequested());
            TestScreens.reach(activity.findViewById(R.id.rewards_promotion_register_primary_button));
            // Pops the details entry synchronously, bringing the list back into the content frame.
            activity.getSupportFragmentManager().popBackStackImmediate();

            // the registered one's details offer no Register
            waitUntil("promotions shown again", () -> onScreen(activity.findViewById(R.id.rewards_promotions_see_details_text_view)));
            // See details belongs to the registered promotion p2, as the header check below
            // confirms.
            tapOnScreen(activity.findViewById(R.id.rewards_promotions_see_details_text_view));
            waitUntil("details shown", () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout)
                    instanceof RewardsPromotionDetailsFragment && onScreen(activity.findViewById(R.id.promotions_header_text_view)));
            assertEquals("Promotion p2", ((TextView) activity.findViewById(R.id.promotions_header_text_view)).getText().toString());
            // The details of p2, which is already registered, keep the Register button hidden.
            assertFalse(activity.findViewById(R.id.rewards_promotion_register_primary_button).isShown());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void promotionsAreSortedIntoTheirSections() throws Exception {
        MockWebServer server = startServer();
        try {
            final String promotions = "{\"promotions\":["
                    + promotion("p1", "U") + "," + promotion("p2", "IP") + "," + promotion("p3", "XX") + ","
                    + promotion("p4", "PEMA") + "],"
                    + "\"promotions.descriptions\":[" + texts("p1") + "," + texts("p2") + "," + texts("p3") + "," + texts("p4") + "],"
                    + "\"promotions.offers.descriptions\":[" + texts("p1") + "," + texts("p2") + "," + texts("p3") + ","
                    + texts("p4") + "]}";
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request path is recorded before it is answered.
                    paths.add(request.getPath());
                    // Any promotions request gets the same body, whatever its query parameters.
                    return new MockResponse().setBody(request.getPath().contains("/promotions") ? promotions : "{}");
                }
            });
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            RewardsPromotionsFragment fragment = show(host(), RewardsPromotionsFragment.newInstance());
            final RecyclerView list = fragment.getView().findViewById(R.id.rewards_promotions_recycler_view);
            waitUntil("promotions shown", () -> list.getAdapter().getItemCount() > 0);

            // The promotions call must ask to include media. The match is by prefix, so further
            // query parameters may follow it.
            assertTrue(String.valueOf(paths), paths.stream().anyMatch(
                    path -> path.startsWith("/v2/consumers/customer-1/promotions?include=promotions.media")));
            // new: p1; registered: p2; past: p4; the unknown state is left out
            assertEquals(6, list.getAdapter().getItemCount());
            // each group shows its promotion as a row that takes room on the page
            waitUntil("promotions laid out", () -> shown(list, new ArrayList<>()).contains("Promotion p2"));
            // A fresh walk after the wait, since rows laid out later would be missing from an
            // earlier collection.
            List<String> texts = shown(list, new ArrayList<>());
            assertTrue(texts.toString(), texts.contains("Promotion p1"));
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("New promotions", "Registered promotions", "Past promotions")));
            // p4's text is matched by prefix, which allows more text after the name in the same
            // view.
            assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Promotion p4")));
            // The unknown XX state must produce no row at all.
            assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.startsWith("Promotion p3")));
            // none has earned points: no row shows a points line; the goals are labelled
            assertTrue(texts.toString(), texts.contains("Goal:") && !texts.contains("points earned"));
        } finally {
            // Shutting the server down in finally frees it even when an assertion fails.
            server.shutdown();
        }
    }
}
