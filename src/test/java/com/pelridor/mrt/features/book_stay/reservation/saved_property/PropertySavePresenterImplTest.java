/*
 * Drives the saved-property presenter against a scripted backend and a recording view. The
 * presenter first reads the member's profile, whose saved-properties links list the hotels already
 * saved. When there is room, it posts that list with the current hotel added and sends the
 * profile's ETag as If-Match, and the view then gets the new count and icon state. With twenty
 * hotels already saved, the limit message is shown instead and nothing is posted.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.reservation.SavedHotelContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Saving a property: the saved list is read, the hotel added, and the list posted back. */
@RunWith(RobolectricTestRunner.class)
public class PropertySavePresenterImplTest {

    private TestBackend backend;
    private RecordingView view;
    private PropertySavePresenterImpl presenter;
    /**
     * Kept as a field because each test passes it to backend.deliver, together with the number of
     * answers that test waits for.
     */
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // Mode 0 is Context.MODE_PRIVATE. The customer id c-1 set below is what puts c-1 into
        // every path the tests answer.
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        view = new RecordingView();
        // the screen's listener: the sender tag of the requests, and the way back to the presenter
        listener = TestBackend.listener("PropertySave", response -> presenter.onSaveHotelResponse(response));
        // The listener's lambda reads the presenter field only when a response arrives, so
        // building the presenter after the listener works.
        presenter = new PropertySavePresenterImpl(view, listener, CacheManager.getInstance(context), session, "nycmq");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds a profile body with count saved-property links named from HOTA upward. For 3 the ids
     * are HOTA, HOTB and HOTC, with a comma before each link but the first, and a count of 20 ends
     * at HOTT.
     */
    private static String savedList(int count) {
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < count; i++) {
            links.append(i == 0 ? "" : ",").append("{\"id\":\"HOT").append((char) ('A' + i)).append("\",\"rel\":\"properties\"}");
        }
        return "{\"id\":\"c-1\",\"consumers.saved-properties\":{\"links\":[" + links + "]}}";
    }

    @Test
    public void savingAHotelPostsTheListWithItAddedUnderTheListsETag() throws Exception {
        backend.answer("GET /v2/consumers/c-1", new MockResponse().setHeader("ETag", "v7").setBody(savedList(1)));
        backend.answer("POST /v2/consumers/c-1/saved-properties", 200,
                "{\"links\":[{\"id\":\"HOTA\",\"rel\":\"properties\"},{\"id\":\"NYCMQ\",\"rel\":\"properties\"}]}");

        presenter.onSaveHotelClicked();
        // Two deliveries: the first answers the profile GET, the second the saved-properties POST
        // that the GET's answer leads to.
        backend.deliver(listener, 1);
        backend.deliver(listener, 1);

        List<RecordedRequest> posts = backend.seen("POST /v2/consumers/c-1/saved-properties");
        assertEquals(1, posts.size());
        assertEquals("v7", posts.get(0).getHeader("If-Match"));
        String body = posts.get(0).getBody().readUtf8();
        assertTrue(body, body.contains("HOTA") && body.contains("NYCMQ"));
        // The GET listed one hotel and the POST answer lists two, so the count of 2 comes from the
        // POST answer.
        assertEquals(Integer.valueOf(2), view.shortcutCount);
        // Only the latest icon update is checked; earlier updates in the list are not.
        assertEquals(Boolean.TRUE, view.icons.get(view.icons.size() - 1));
        assertFalse(presenter.isHotelSaved());
    }

    @Test
    public void aTwentyFirstHotelIsRefusedWithoutAPost() throws Exception {
        backend.answer("GET /v2/consumers/c-1", 200, savedList(20));

        presenter.onSaveHotelClicked();
        backend.deliver(listener, 1);

        assertTrue(view.limitShown);
        // The first icon update says unsaved, and no POST of any path was recorded.
        assertEquals(Boolean.FALSE, view.icons.get(0));
        assertTrue(backend.seen("POST").isEmpty());
    }

    /**
     * Records what the presenter tells the screen: every icon update in order, the last shortcut
     * count (null until set) and whether the limit message appeared.
     */
    private static class RecordingView implements SavedHotelContract.SavedHotelView {
        final List<Boolean> icons = new ArrayList<>();
        Integer shortcutCount;
        boolean limitShown;

        @Override public void startNetworkService() { NetworkUtils.startService(); }
        @Override public void configureSavedHotelShortcut(int count) { shortcutCount = count; }
        @Override public void updateSaveHotelIcon(boolean saved) { icons.add(saved); }
        @Override public void showErrorMessage(String message) { }
        @Override public void displaySavedPropertiesLimitError() { limitShown = true; }
    }
}
