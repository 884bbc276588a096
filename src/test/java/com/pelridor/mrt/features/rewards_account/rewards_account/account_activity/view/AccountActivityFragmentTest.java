/*
 * Runs the account activity page against a local mock server. The dispatcher logs every request
 * path, answers the activity call with two activities, and answers anything else with a bare
 * customer object. After the access token and customer id are stored, the fragment is shown. The
 * test then waits until the fragment's child container holds the details fragment with an adapter
 * set on its list. Finally it checks the item count, the order of the laid-out rows, and the path
 * the activity request used.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment;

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

/** The rewards account's activity: the member's last twelve months of points, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountActivityFragmentTest {

    /**
     * Filled by the dispatcher with each request path in arrival order, so the test can look up
     * the activity request after the page has loaded.
     */
    private final List<String> paths = new ArrayList<>();

    /** The titles of the activity rows laid out with a height, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.account_activity_title_text_view);
            // Skips rows without a title view and rows not yet given a height, so only laid-out
            // activity rows are counted.
            if (title != null && list.getChildAt(i).getHeight() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theMembersActivityIsListed() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Matching on a substring lets the query part of the path vary. Any other call
                // receives the customer body below.
                if (request.getPath().contains("/account-activities")) {
                    // The stay's dates are later than the transfer's, so a newest-first list
                    // places the stay above the transfer.
                    return new MockResponse().setBody("{\"activities\":["
                            + "{\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-03\",\"postDate\":\"2026-12-04\",\"description\":\"Stay\",\"totalEarning\":2500,"
                            + "\"type\":{\"code\":\"stay\"}},"
                            + "{\"startDate\":\"2026-10-03\",\"postDate\":\"2026-10-03\",\"description\":\"Points transfer\",\"totalEarning\":-1000,"
                            + "\"type\":{\"code\":\"transfer\"}}]}");
                }
                return new MockResponse().setBody("{\"id\":\"customer-1\"}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            // The token and customer id are stored before the fragment is shown, so they are
            // present when its first requests go out.
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            final AccountActivityFragment fragment = show(host(),
                    AccountActivityFragment.newInstance("G", "12000", "5"));
            waitUntil("activity listed", () -> {
                Fragment details = fragment.getChildFragmentManager().findFragmentById(R.id.account_activity_container);
                // The details fragment can be added before its view exists, so both checks must
                // pass before looking up the list.
                if (!(details instanceof AccountActivityDetailsFragment) || details.getView() == null) {
                    return false;
                }
                RecyclerView list = details.getView().findViewById(R.id.recycler_view);
                return list.getAdapter() != null;
            });

            final RecyclerView list = fragment.getChildFragmentManager().findFragmentById(R.id.account_activity_container)
                    .getView().findViewById(R.id.recycler_view);
            // a header, the two activities and the closing message row
            assertEquals(4, list.getAdapter().getItemCount());
            // the activities are laid out as rows that take room on the page
            waitUntil("activities shown", () -> titles(list).size() == 2);
            // Index 1 is the second laid-out activity row, which must be the older transfer.
            assertEquals("Points transfer", titles(list).get(1));
            String activities = null;
            // The loop keeps the last activity path seen, so a repeated request is judged by its
            // latest form.
            for (String path : paths) {
                if (path.contains("/account-activities")) {
                    activities = path;
                }
            }
            assertTrue(String.valueOf(paths), activities.startsWith("/v2/consumers/customer-1/account-activities"));
            // A substring check only. The prefix asserted above contains no "12", so the digits
            // must appear after it.
            assertTrue(activities, activities.contains("12"));
        } finally {
            // Shutting the server down in finally frees it even when an assertion fails.
            server.shutdown();
        }
    }
}
