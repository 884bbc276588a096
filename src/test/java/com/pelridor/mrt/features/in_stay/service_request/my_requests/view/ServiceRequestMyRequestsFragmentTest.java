/*
 * Robolectric tests mount the my-requests fragment in a bare activity against a TestBackend that
 * answers the trip fetch and the batch call with canned JSON. They then check which calls went out
 * and what the list holds. Each test makes its own backend, binds the network processor singleton,
 * registers answers before the fragment is added, waits for the page and asserts; tearDown shuts
 * the backend down. texts gathers the visible strings of the laid-out list in tree order, and
 * request builds one service-request entry for the batch answer.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.draneria.spg.R;
import com.pelridor.mrt.features.book_stay.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My requests: the trip is fetched, then its service requests through the batch call, and the list
 * shows them newest first under open, closed and failed; chat and untitled requests are not rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ServiceRequestMyRequestsFragmentTest {

    /**
     * Assigned inside each test rather than in a setup method, so every test must set it before
     * anything else runs, because tearDown calls shutdown on it.
     */
    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Walks depth-first in child order, so out gets the texts in the order the views sit in the
     * tree. Only a TextView's own visibility is tested, not its parents', and a TextView with
     * empty text adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Values go in unescaped, so they must hold no quotes; request("1.TOW", "Towels", "open", 2)
     * gives
     * {"quantity":2,"service":{"id":"1.TOW","description":"Towels"},"status":{"code":"open"}}.
     */
    private static String request(String code, String description, String status, int quantity) {
        return "{\"quantity\":" + quantity + ",\"service\":{\"id\":\"" + code + "\",\"description\":\"" + description
                + "\"},\"status\":{\"code\":\"" + status + "\"}}";
    }

    @Test
    public void requestsAreListedNewestFirstUnderTheirStatus() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // One item, I1, whose trips.service-requests link gives the href the batch is later
        // checked to carry.
        backend.answer("GET /v2/trips/T201", 200, "{\"id\":\"T201\",\"items\":[{\"id\":\"I1\",\"links\":["
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T201/items/I1/service-requests\"}]}]}");
        // Six requests in this order, of which the expected list keeps four: Chat (1.ANE) and
        // Points (2.POS) get no row, the in-progress Iron sits under the open header, and
        // Housekeeping sits under failed.
        backend.answer("POST /v2/batch", 200, "{\"responses\":[{\"name\":\"trips.service-requests\",\"statusCode\":200,"
                + "\"body\":{\"serviceRequests\":["
                + request("1.TOW", "Towels", "open", 2) + ","
                + request("1.ANE", "Chat", "open", 1) + ","
                + request("1.PIL", "Pillows", "closed", 1) + ","
                + request("2.POS", "Points", "open", 1) + ","
                + request("1.HOU", "Housekeeping", "failed", 1) + ","
                + request("1.IRN", "Iron", "in-progress", 1) + "]}}]}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceRequestMyRequestsFragment fragment = ServiceRequestMyRequestsFragment.newInstance("T201", null, "Harbour");
        // commitNow attaches the fragment and builds its view before returning, so the recycler
        // view can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.in_stay_service_requests_my_requests_recycler_view);
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the requests", () -> list.getAdapter().getItemCount() > 0);

        // Exactly one trip fetch went out during the whole wait.
        assertEquals(1, backend.seen("GET /v2/trips/T201").size());
        // The first recorded batch post, whose body is read as UTF-8 text to find the item's link
        // taken from the trip answer.
        String batch = backend.seen("POST /v2/batch").get(0).getBody().readUtf8();
        assertEquals(true, batch.contains("/v2/trips/T201/items/I1/service-requests"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // a frame lays the list out
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(R.id.in_stay_service_requests_my_requests_recycler_view), shown);
        // Built in display order: the open header, then Iron before Towels although Towels came
        // first in the answer, then closed with Pillows, then the failed header and subheader with
        // Housekeeping, whose row shows no quantity.
        List<String> expected = new ArrayList<>();
        expected.add(activity.getString(R.string.in_stay_service_requests_my_request_open_header));
        expected.add("Iron: 1");
        expected.add("Towels: 2");
        expected.add(activity.getString(R.string.in_stay_service_requests_my_request_closed_header));
        expected.add("Pillows: 1");
        expected.add(activity.getString(R.string.in_stay_service_requests_my_request_failed_header));
        expected.add(activity.getString(R.string.in_stay_service_requests_my_request_failed_subheader));
        expected.add("Housekeeping");
        // List equality checks order and length, so any extra visible text, such as a Chat row,
        // fails the test.
        assertEquals(expected, shown);
    }

    @Test
    public void aTripWithoutServiceRequestsShowsAnEmptyList() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        backend.answer("GET /v2/trips/T202", 200, "{\"id\":\"T202\",\"items\":[{\"id\":\"I1\",\"links\":["
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T202/items/I1/service-requests\"}]}]}");
        // the guest has no service requests: their part of the batch comes back without a body
        backend.answer("POST /v2/batch", 200, "{\"responses\":[{\"name\":\"trips.service-requests\",\"statusCode\":404}]}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceRequestMyRequestsFragment fragment = ServiceRequestMyRequestsFragment.newInstance("T202", null, "Harbour");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FeatureTestSupport.waitUntil("the batch", () -> backend.seen("POST /v2/batch").size() > 0);
        // Nothing can be waited for when the expected count is zero, so this gives a fixed 100 ×
        // 20 ms = 2 s of both real time and main-looper time before asserting.
        for (int i = 0; i < 100; i++) { // the reply comes back through the page's own loader
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }

        assertEquals(1, backend.seen("GET /v2/trips/T202").size());
        assertEquals(1, backend.seen("POST /v2/batch").size());
        RecyclerView list = activity.findViewById(R.id.in_stay_service_requests_my_requests_recycler_view);
        // The 404 part of the batch must leave the adapter with no items, not even a header.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
