/*
 * Drives the suite night awards presenter and its options page against a local mock server. The
 * server's dispatcher answers each endpoint from the test's fields and records every request it
 * gets. Four tests stand in for the view with a dynamic proxy that records what the presenter
 * passes to it. These tests hand the presenter each queued request's answer in turn: photo tour,
 * award status, then upgrade options. One test instead hosts the real options fragment, drags its
 * list, and taps a check box and the Submit button. Tests check rows by count and subtitle, and
 * the sent request by the suite ids in its recorded body.
 */
package com.pelridor.mrt.features.suite_night_awards.presenter;

import static com.draneria.spg.TestScreens.dragUp;
import static com.draneria.spg.TestScreens.find;
import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.runQueued;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SNAUpgradeOptionRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SubmitSNAUpgradeRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SuiteNightAwardStatusRequest;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionItem;

import java.lang.reflect.Proxy;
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
 * Suite night awards: the upgrades a stay may be offered are loaded in turn (photo tour, award
 * status, room types), the member picks suites and the request is sent; on the options page, a
 * ticked suite and the footer's Submit send it.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiteNightAwardsPresenterImplTest {

    /**
     * Each request the mock server received, written as method, path and body. The server's
     * dispatch thread appends to it and submitted reads it, so both lock on this list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Rows the presenter passed to updateView, in the order received. The photo tour test keeps
     * only the latest list here.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Submit button states and the success call, as short strings. The last test reuses it for the
     * room-changed notice.
     */
    private final List<String> submitStates = new ArrayList<>();
    /**
     * JSON spliced as is into the award room types answer. STE2 is listed first but has index 2,
     * and the tests expect STE1 at row 1 and STE2 at row 2, in index order. Some tests drop STE1's
     * index or set the whole value to null.
     */
    private String roomTypes = "[{\"id\":\"STE2\",\"index\":2},{\"id\":\"STE1\",\"index\":1}]";
    /**
     * Earlier award requests returned for the GET on award requests; empty unless a test sets it.
     */
    private String awards = "[]";

    /** Runs the queued request of the given type against the server and hands its answer to the presenter. */
    private static void answer(SuiteNightAwardsPresenterImpl presenter, Class<? extends NetworkRequest> type) {
        presenter.handleServiceResponse(runQueued(type));
    }

    /**
     * Builds the mock server's dispatcher. It reads roomTypes and awards at each request, so a
     * test sets them before any request is answered.
     */
    private Dispatcher suites() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // MockWebServer calls dispatch on its own thread while the test thread reads
                // calls, hence the lock.
                synchronized (calls) {
                    // readUtf8 drains the body buffer, so the body is read once here and kept in
                    // the record.
                    calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                }
                // One suite-night award type whose roomTypes field is the raw roomTypes text, so
                // the value null becomes JSON null. It also carries a properties link whose id
                // matches the room type paths the next branch answers.
                if (path.contains("/award-room-types")) {
                    return new MockResponse().setBody("{\"awardRoomTypes\":[{\"awardType\":{\"code\":\"suite-night\"},"
                            + "\"roomTypes\":" + roomTypes + "}],"
                            + "\"links\":[{\"rel\":\"properties\",\"id\":\"prop-1\"}]}");
                } else if (path.startsWith("/v2/properties/prop-1/room-types/")) {
                    // The room id is the last path segment. For example,
                    // /v2/properties/prop-1/room-types/STE1 gives STE1, named Harbour Suite. STE2
                    // is Ocean Suite, and any other id, such as KING, is King Room.
                    String room = path.substring(path.lastIndexOf('/') + 1);
                    String name = room.equals("STE1") ? "Harbour Suite" : room.equals("STE2") ? "Ocean Suite" : "King Room";
                    return new MockResponse().setBody("{\"roomId\":\"" + room + "\",\"name\":\"" + name + "\"}");
                } else if (path.contains("/award-requests") && request.getMethod().equals("GET")) {
                    return new MockResponse().setBody("{\"awards\":" + awards + "}");
                }
                // Any other request gets an empty JSON object.
                return new MockResponse().setBody("{}");
            }
        };
    }

    @Test
    public void theMemberAsksForTheSuitesTheyPick() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(suites());
        // A proxy view that collects the rows from updateView and writes submit button states and
        // the success call to submitStates; every other call does nothing.
        SuiteNightAwardsContract.SuiteNightAwardsView view = (SuiteNightAwardsContract.SuiteNightAwardsView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SuiteNightAwardsContract.SuiteNightAwardsView.class}, (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "updateView":
                                    if (args[0] instanceof List) {
                                        shown.addAll((List<?>) args[0]);
                                    }
                                    return null;
                                case "setEnableSubmitButton":
                                    submitStates.add("enabled " + args[0]);
                                    return null;
                                case "showSNARequestSuccess":
                                    submitStates.add("sent");
                                    return null;
                                default:
                                    // Other calls return an empty string where a String is
                                    // expected, and null otherwise.
                                    return method.getReturnType() == String.class ? "" : null;
                            }
                        });
        // The listener ignores network answers; answer hands each response straight to the
        // presenter instead.
        NetworkResponseListener listener = new NetworkResponseListener() {
            @Override
            public void handleNetworkResponse(NetworkResponse networkResponse) {
            }

            @Override
            public String getSenderTag() {
                return "SuiteNightAwardsPresenterImplTest";
            }
        };
        try {
            // conf-1 and prop-1 match the paths the dispatcher answers, and KING is the room type
            // the dispatcher names King Room.
            SuiteNightAwardsPresenterImpl presenter = new SuiteNightAwardsPresenterImpl(view, listener, "conf-1",
                    "KING", "prop-1", "ABCDE", "Test Hotel", CacheManager.getInstance(context()));

            // Each answer runs the request of that type that the step before queued. The test
            // therefore expects loadOptions to queue the photo tour, and each answer to queue the
            // next request.
            presenter.loadOptions();
            answer(presenter, PropertyPhotoTourRequest.class);
            answer(presenter, SuiteNightAwardStatusRequest.class);
            answer(presenter, SNAUpgradeOptionRequest.class);

            // the booked room first, then the suites in their order, then the footer
            assertEquals(4, shown.size());
            // The subtitle is the room id. STE1 comes before STE2 even though the server lists
            // STE2 first, because their indexes are 1 and 2.
            assertEquals("STE1", ((UpgradeOptionItem) shown.get(1)).getSubtitle());
            assertEquals("STE2", ((UpgradeOptionItem) shown.get(2)).getSubtitle());

            // Tick STE2, tick STE1, then untick STE1, so only STE2 remains chosen when the request
            // goes out.
            presenter.submitUpgradeRequest(true, (UpgradeOptionItem) shown.get(2));
            presenter.submitUpgradeRequest(true, (UpgradeOptionItem) shown.get(1));
            presenter.submitUpgradeRequest(false, (UpgradeOptionItem) shown.get(1));
            // release comes before the submit's answer, and the view is still expected to be told
            // that the request was sent.
            presenter.release();
            answer(presenter, SubmitSNAUpgradeRequest.class);

            assertEquals("[enabled true, enabled true, enabled true, sent]", submitStates.toString());
            String submitted = submitted();
            // The submitted body must name STE2 only, since STE1 was unticked. On failure the
            // message prints every recorded call.
            assertTrue(String.valueOf(calls), submitted.startsWith("POST /v2/trips/conf-1/items/")
                    && submitted.contains("STE2") && !submitted.contains("STE1"));
        } finally {
            server.shutdown();
        }
    }

    /**
     * A 411 by 840 dp screen, on which the footer at row 3 may lie below the visible rows; the
     * waits drag the list until it shows.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theOptionsPageSendsTheTickedSuiteFromItsSubmitButton() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(suites());
        try {
            FeatureTestSupport.Host activity = host();
            FrameLayout content = new FrameLayout(activity);
            // The options fragment replaces into this container id, so the content view must carry
            // it before the transaction runs.
            content.setId(R.id.fragment_content_layout);
            activity.setContentView(content);
            SNAUpgradeOptionsFragment options = SNAUpgradeOptionsFragment.newInstance("conf-1", "KING", "prop-1",
                    "Test Hotel", "2030-06-03");
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, options)
                    .addToBackStack(null).commit();
            // Runs the transaction now so that getView returns the fragment's view on the next
            // line.
            activity.getSupportFragmentManager().executePendingTransactions();
            final RecyclerView list = options.getView().findViewById(R.id.sna_upgrade_options_recycler_view);
            // The rows come from the mock server off the test thread, so the test waits for all
            // four: booked room, two suites and footer.
            waitUntil("the suites listed", () -> list.getAdapter().getItemCount() == 4);

            // the Harbour Suite is ticked, and the footer's button, further down, sends it
            waitUntil("the Harbour Suite listed", () -> !list.isAnimating() && find(list, "Harbour Suite") != null
                    || dragged(list));
            // find gives the text view holding the name; its parent is the row, in which the check
            // box is looked up.
            View harbour = (View) find(list, "Harbour Suite").getParent();
            tap(reach(harbour.findViewById(R.id.layout_upgrade_option_check_box)));
            // && binds before ||, so dragged runs only while the target is not yet on screen. Each
            // such check drags the list up once, returns false, and the wait polls again.
            waitUntil("Submit reached", () -> shown(list, 3, R.id.layout_upgrade_option_footer_submit_button_view) != null
                    || dragged(list));
            // Row 3 is the footer, and its Submit button is expected to be enabled once a suite is
            // ticked.
            TextView submit = reach(shown(list, 3, R.id.layout_upgrade_option_footer_submit_button_view));
            assertEquals("Submit", submit.getText().toString());
            assertTrue(submit.isEnabled());
            tap(submit);

            // The POST reaches the server on its own thread, so the test polls submitted until it
            // shows up.
            waitUntil("the request sent", () -> submitted() != null);
            // The ticked Harbour Suite is STE1; Ocean Suite, STE2, must not be sent.
            assertTrue(submitted(), submitted().contains("STE1") && !submitted().contains("STE2"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aSuiteWithoutAnIndexIsStillOffered() throws Exception {
        // STE1 loses its index, and the test expects it still listed, making four rows as before.
        roomTypes = "[{\"id\":\"STE2\",\"index\":2},{\"id\":\"STE1\"}]";
        MockWebServer server = startServer();
        server.setDispatcher(suites());
        SuiteNightAwardsContract.SuiteNightAwardsView view = (SuiteNightAwardsContract.SuiteNightAwardsView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SuiteNightAwardsContract.SuiteNightAwardsView.class}, (proxy, method, args) -> {
                            if (method.getName().equals("updateView") && args[0] instanceof List) {
                                shown.addAll((List<?>) args[0]);
                            }
                            return method.getReturnType() == String.class ? "" : null;
                        });
        try {
            // No listener is given, since the test hands each answer to the presenter itself.
            SuiteNightAwardsPresenterImpl presenter = new SuiteNightAwardsPresenterImpl(view, null, "conf-1",
                    "KING", "prop-1", "ABCDE", "Test Hotel", CacheManager.getInstance(context()));

            presenter.loadOptions();
            answer(presenter, PropertyPhotoTourRequest.class);
            answer(presenter, SuiteNightAwardStatusRequest.class);
            answer(presenter, SNAUpgradeOptionRequest.class);

            assertEquals(4, shown.size());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aPhotoTourFetchedAgainListsTheSuitesOnce() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(suites());
        SuiteNightAwardsContract.SuiteNightAwardsView view = (SuiteNightAwardsContract.SuiteNightAwardsView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SuiteNightAwardsContract.SuiteNightAwardsView.class}, (proxy, method, args) -> {
                            // shown keeps only the latest list passed, so the checks below count
                            // the rows of one update. A suite added twice within that update would
                            // make more than four rows.
                            if (method.getName().equals("updateView") && args[0] instanceof List) {
                                shown.clear();
                                shown.addAll((List<?>) args[0]);
                            }
                            return method.getReturnType() == String.class ? "" : null;
                        });
        try {
            SuiteNightAwardsPresenterImpl presenter = new SuiteNightAwardsPresenterImpl(view, null, "conf-1",
                    "KING", "prop-1", "ABCDE", "Test Hotel", CacheManager.getInstance(context()));

            presenter.loadOptions();
            // The tour response is kept so that it can be handed over a second time below.
            NetworkResponse tour = runQueued(PropertyPhotoTourRequest.class);
            presenter.handleServiceResponse(tour);
            answer(presenter, SuiteNightAwardStatusRequest.class);
            answer(presenter, SNAUpgradeOptionRequest.class);
            assertEquals(4, shown.size());

            // a cached tour older than a week is shown and fetched again; its answer loads the
            // status and the options (now cached) once more
            presenter.handleServiceResponse(tour);

            // Still one set of suites, in index order, after the second pass.
            assertEquals(4, shown.size());
            assertEquals("STE1", ((UpgradeOptionItem) shown.get(1)).getSubtitle());
            assertEquals("STE2", ((UpgradeOptionItem) shown.get(2)).getSubtitle());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anAwardTypeWithoutRoomTypesLoadsItsPage() throws Exception {
        // Splices JSON null in as the award type's room types.
        roomTypes = "null";
        // the member asked for a suite before, which is no longer offered
        awards = "[{\"status\":{\"code\":\"requested\"},\"roomTypes\":[{\"id\":\"STE1\"}]}]";
        MockWebServer server = startServer();
        server.setDispatcher(suites());
        SuiteNightAwardsContract.SuiteNightAwardsView view = (SuiteNightAwardsContract.SuiteNightAwardsView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SuiteNightAwardsContract.SuiteNightAwardsView.class}, (proxy, method, args) -> {
                            // Rows are collected as before, and each displayRoomPrefChangedMessage
                            // call is logged to submitStates as room changed.
                            if (method.getName().equals("updateView") && args[0] instanceof List) {
                                shown.addAll((List<?>) args[0]);
                            } else if (method.getName().equals("displayRoomPrefChangedMessage")) {
                                submitStates.add("room changed");
                            }
                            return method.getReturnType() == String.class ? "" : null;
                        });
        try {
            SuiteNightAwardsPresenterImpl presenter = new SuiteNightAwardsPresenterImpl(view, null, "conf-1",
                    "KING", "prop-1", "ABCDE", "Test Hotel", CacheManager.getInstance(context()));

            presenter.loadOptions();
            answer(presenter, PropertyPhotoTourRequest.class);
            answer(presenter, SuiteNightAwardStatusRequest.class);
            answer(presenter, SNAUpgradeOptionRequest.class);

            // the booked room and the footer, and the notice that the asked-for suite is gone
            assertEquals(2, shown.size());
            // The notice is expected exactly once.
            assertEquals("[room changed]", submitStates.toString());
        } finally {
            server.shutdown();
        }
    }

    /** The view of the list's row at the position, once it lies on the screen. */
    private static <T extends View> T shown(RecyclerView list, int position, int id) {
        // Positions are not read while the list animates. An unbound row gives null, so the
        // caller's wait goes on.
        RecyclerView.ViewHolder row = list.isAnimating() ? null : list.findViewHolderForAdapterPosition(position);
        T view = row == null ? null : row.itemView.findViewById(id);
        // A view that is found but does not pass onScreen also counts as absent.
        return onScreen(view) ? view : null;
    }

    /** A finger's drag up the list; false, so that the wait goes on. */
    private static boolean dragged(RecyclerView list) {
        dragUp(list);
        return false;
    }

    /**
     * Returns the first recorded POST to an award requests path, or null while none has arrived.
     * It locks on calls as the dispatcher does.
     */
    private String submitted() {
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith("POST") && call.contains("/award-requests")) {
                    return call;
                }
            }
        }
        return null;
    }
}
