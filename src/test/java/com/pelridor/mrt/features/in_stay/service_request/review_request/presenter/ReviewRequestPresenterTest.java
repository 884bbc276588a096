/*
 * Tests of the review-request presenter, with a recording view in place of the screen and the real
 * network processor talking to a TestBackend. setUp stores a token and customer id, answers the
 * consumer fetch, offers two services but counts only towels, then builds and creates the
 * presenter and delivers the name answer with send(1). Each test then registers batch answers,
 * calls onSendClicked and pumps send once per expected round. After that it checks the view's last
 * message and navigation target. Answers reach the presenter only through the listener built in
 * setUp.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.PrioritizedRequest;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.ReviewRequestContract;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestBaseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending the chosen service requests: the guest's name is fetched, the items go out in one batch to
 * the stay, and the per-item answers decide the message and whether the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewRequestPresenterTest {

    private TestBackend backend;
    private RecordingView view;
    private ReviewRequestPresenter presenter;
    /**
     * Routes answers to presenter.onResponse. The lambda reads the field when it is called, so it
     * can be built before the presenter it is passed to.
     */
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // Mode 0 is Context.MODE_PRIVATE. The session's token and customer id are stored before
        // the presenter is built with it.
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // The id matches setCustomerId above, and the given name Ann is later checked as
        // customerName in the batch.
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.names\":{\"givenName\":\"Ann\"}}");
        ArrayList<TripsGuestService> services = new Gson().fromJson(
                "[{\"id\":\"1.TOW\",\"description\":\"Towels\"},{\"id\":\"1.PIL\",\"description\":\"Pillows\"}]",
                new TypeToken<ArrayList<TripsGuestService>>() { }.getType());
        // Only towels are counted, with 3, so the batch must carry 1.TOW with quantity 3 and
        // nothing for 1.PIL, though both services are offered.
        HashMap<String, OrderItem> counts = new HashMap<>();
        OrderItem towels = new OrderItem();
        towels.setId("1.TOW");
        towels.setItemCount(3);
        counts.put("1.TOW", towels);
        view = new RecordingView();
        listener = TestBackend.listener("ReviewRequest", response -> presenter.onResponse(response));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        // The stay href and trip id T208 given here are what the batch and navigation checks look
        // for.
        presenter = new ReviewRequestPresenter(view, null, session, context.getSharedPreferences("t11", 0), listener,
                services, counts, format, format, "/v2/trips/T208/items/I1/stay", "T208", "NYCMQ", "I1",
                "items", "points", "Order", false, null);
        presenter.onCreate(null);
        // Executes what onCreate queued and delivers one answer, so the guest's name is in hand
        // before any test sends; by then the view has received one row.
        send(1);
    }

    /** Sends the queued requests as the network service would, and hands their answers back. */
    private void send(int answers) throws Exception {
        // Drains RequestQueue in dequeue order and hands each request to the processor, then
        // delivers the given number of answers to the listener. That number must match how many
        // replies the round should produce.
        PrioritizedRequest next;
        while ((next = RequestQueue.dequeue()) != null) {
            NetworkRequestProcessor.getInstance().execute(next.getRequest());
        }
        backend.deliver(listener, answers);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Every entry is named Towels; results(201, 500) gives
     * {"responses":[{"name":"Towels","statusCode":201},{"name":"Towels","statusCode":500}]}.
     */
    private static String results(int... codes) {
        StringBuilder out = new StringBuilder("{\"responses\":[");
        for (int i = 0; i < codes.length; i++) {
            out.append(i == 0 ? "" : ",").append("{\"name\":\"Towels\",\"statusCode\":").append(codes[i]).append("}");
        }
        return out.append("]}").toString();
    }

    @Test
    public void chosenItemsAreSentToTheStayAndAPartlyAcceptedBatchSaysSoAndLeaves() throws Exception {
        // setUp's single counted item gave the view one row.
        assertEquals(1, view.rows);
        backend.answer("POST /v2/batch", 200, results(201, 500));
        backend.answer("GET /v2/trips/T208", 200, "{\"id\":\"T208\",\"items\":[{\"id\":\"I1\",\"links\":["
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T208/items/I1/service-requests\"}]}]}");

        presenter.onSendClicked("", true);
        // Three rounds of one answer each carry the batch and the calls it leads to, among them
        // the trip fetch answered above.
        send(1);
        send(1);
        send(1);

        String batch = backend.seen("POST /v2/batch").get(0).getBody().readUtf8();
        assertTrue(batch, batch.contains("\"href\":\"/v2/trips/T208/items/I1/stay\"")
                && batch.contains("\"guestServiceId\":\"1.TOW\"") && batch.contains("\"quantity\":3")
                && batch.contains("\"customerName\":\"Ann\"") && !batch.contains("1.PIL"));
        // One 201 and one 500 mean the batch was only partly accepted, so the some-failed message
        // shows and the screen goes back to trip T208.
        assertEquals("some-failed", view.message);
        assertEquals("T208", view.navigatedTo);
    }

    @Test
    public void aBatchWithNothingAcceptedStaysForARetryUnlessTheServerFailed() throws Exception {
        // A lone 404: nothing is accepted and there is no server failure.
        backend.answer("POST /v2/batch", 200, results(404));
        presenter.onSendClicked("", true);
        send(1);

        assertEquals("all-failed", view.message);
        assertEquals(null, view.navigatedTo);
        // The screen stays for a retry, and no trip fetch is made.
        assertTrue(backend.seen("GET /v2/trips").isEmpty());

        // On the retry a 500 joins the 404, and with a server failure among the answers the screen
        // is left even though nothing was accepted.
        backend.answer("POST /v2/batch", 200, results(404, 500));
        presenter.onSendClicked("", true);
        send(1);

        assertEquals("T208", view.navigatedTo);
    }

    @Test
    public void aRetryThatIsFullyAcceptedSaysSoAfterAFailedBatch() throws Exception {
        backend.answer("POST /v2/batch", 200, results(404));
        presenter.onSendClicked("", true);
        send(1);
        // The first attempt fails fully, which leaves the screen in place for the retry.
        assertEquals("all-failed", view.message);

        backend.answer("POST /v2/batch", 200, results(201));
        backend.answer("GET /v2/trips/T208", 200, "{\"id\":\"T208\",\"items\":[{\"id\":\"I1\",\"links\":["
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T208/items/I1/service-requests\"}]}]}");
        presenter.onSendClicked("", true);
        send(1);
        send(1);
        send(1);

        // The retry's all-201 answer replaces the all-failed message with success, so an earlier
        // failed batch does not carry over.
        assertEquals("success", view.message);
        assertEquals("T208", view.navigatedTo);
    }

    /**
     * Keeps only the last message (a fixed tag or the raw error text), the row count of the last
     * adapter update and the trip id of the last navigation; every other call does nothing.
     */
    private static class RecordingView implements ReviewRequestContract.ReviewRequestView {
        int rows;
        String message;
        String navigatedTo;

        @Override public void hideLoadingIndicator() { }
        @Override public void startNetworkService() { }
        @Override public void displayRequestErrorMessage(String error) { message = error; }
        @Override public void displayDefaultErrorMessage() { message = "error"; }
        @Override public void displayDefaultSuccessMessage() { message = "success"; }
        @Override public void displayMessageForAllRequestServicesFailed() { message = "all-failed"; }
        @Override public void displayMessageForSomeRequestServicesFailed() { message = "some-failed"; }
        @Override public void showCommentView() { }
        @Override public void hideCommentView() { }
        @Override public void displayRetrofitErrorMessage() { message = "offline"; }
        @Override public void displayLoadingIndicator() { }
        @Override public void updateAdapter(List<ReviewRequestBaseItem> items) { rows = items.size(); }
        @Override public void sendMessage(String chatId, String serviceId, String confirmationNumber, String message) { }
        @Override public void navigateToServiceRequestScreen(String tripId, String propertyCode, String stayId) { navigatedTo = tripId; }
    }
}
