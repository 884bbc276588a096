/*
 * Drives the presenter without a screen. A mock server with a dispatcher answers the lookups, the
 * member's options and the save. A dynamic proxy implements the view and keeps only the preference
 * rows it is handed. Each queued request is run by hand and its response is fed back to the
 * presenter, so the test fixes the order: lookups, then options, then after unticking one row a
 * second options fetch followed by the post. The posted body must carry every option the server
 * returned, the hidden PUSH and SRVY ones included, in the same EML-before-SMS order the rows
 * show.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.presenter;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.runQueued;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.CommunicationOptionsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostCommunicationOptionsRequest;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.CommunicationPreferencesContract;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceRowItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Communication preferences: the member's e-mail and text subscriptions are shown by channel
 * (push and survey ones kept out of sight), and a change is saved with the hidden ones intact.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationPreferencesPresenterTest {

    /**
     * Preference rows from the most recent updateAdapterInformation call; the proxy clears it on
     * each call, so it holds one refresh and never a mix of two.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Every POST body the server receives, in arrival order; the test expects exactly one after
     * the save.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * Builds one option as JSON with no spaces: option("OFFERS", "EML", false) gives
     * {"type":{"code":"OFFERS"},"method":{"code":"EML"},"subscribed":false}. The assertions look
     * for this string in posted bodies with spaces stripped, so its key order must match the order
     * of the posted JSON.
     */
    private static String option(String type, String method, boolean subscribed) {
        return "{\"type\":{\"code\":\"" + type + "\"},\"method\":{\"code\":\"" + method + "\"},\"subscribed\":" + subscribed + "}";
    }

    /** Runs the queued request of the given type against the server and hands its answer to the presenter. */
    private static void answer(CommunicationPreferencesPresenter presenter, Class<? extends NetworkRequest> type)
            throws Exception {
        // The response goes straight to onResponse on the test thread, so the presenter handles
        // each answer only when the test calls this, in the order the test chooses.
        presenter.onResponse(runQueued(type));
    }

    @Test
    public void subscriptionsAreShownByChannelAndSavedWhole() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by path before the POST check; only the option-type and language
                // sections are sent, with OFFERS labelled and no lookup entry for SRVY.
                if (request.getPath().startsWith("/v2/lookups")) {
                    return new MockResponse().setBody("{\"lookups.communication-option-type-types\":{\"data\":["
                            + "{\"code\":\"OFFERS\",\"label\":\"Offers\",\"description\":\"Special offers\"}]},"
                            + "\"lookups.language-types\":{\"data\":[{\"code\":\"en\",\"label\":\"English\",\"description\":\"English\"}]}}");
                } else if (request.getMethod().equals("POST")) {
                    // Recorded so the save can be checked after the presenter has handled the
                    // post's answer.
                    posted.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{}");
                }
                // Any other request, here the options GET, gets four options and an ETag: OFFERS
                // by SMS and by EML, which should become rows, plus a PUSH and a SRVY option that
                // must stay out of the rows yet come back unchanged in the save.
                return new MockResponse().setHeader("ETag", "etag-1").setBody("{\"communicationOptions\":["
                        + option("OFFERS", "SMS", true) + "," + option("OFFERS", "EML", true) + ","
                        + option("OFFERS", "PUSH", true) + "," + option("SRVY", "EML", false) + "]}");
            }
        });
        // Only updateAdapterInformation is observed; its list is filtered to PreferenceRowItem
        // entries, so any other kind of item the presenter adds is ignored. Methods returning
        // String get "Language" and every other method gets null.
        CommunicationPreferencesContract.PreferencesView view = (CommunicationPreferencesContract.PreferencesView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{CommunicationPreferencesContract.PreferencesView.class}, (proxy, method, args) -> {
                            if (method.getName().equals("updateAdapterInformation")) {
                                rows.clear();
                                for (Object item : (List<?>) args[0]) {
                                    if (item instanceof PreferenceRowItem) {
                                        rows.add(item);
                                    }
                                }
                            }
                            return method.getReturnType() == String.class ? "Language" : null;
                        });
        // Responses reach the presenter through answer, so this handler is left empty; the
        // listener only supplies a sender tag.
        NetworkResponseListener listener = new NetworkResponseListener() {
            @Override
            public void handleNetworkResponse(NetworkResponse networkResponse) {
            }

            @Override
            public String getSenderTag() {
                return "CommunicationPreferencesPresenterTest";
            }
        };
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");
            // The presenter gets the proxy view, the idle listener, the token store set up above
            // and the app's cache manager.
            CommunicationPreferencesPresenter presenter = new CommunicationPreferencesPresenter(view, listener, tokens,
                    CacheManager.getInstance(context()));

            // The lookups are loaded and answered before the options are fetched; each answer call
            // runs just the one queued request of the named type.
            presenter.loadLookups();
            answer(presenter, LookupsRequest.class);
            presenter.fetchCommunicationOptions(false);
            answer(presenter, CommunicationOptionsRequest.class);

            // e-mail before text messages; the push and survey subscriptions are not shown
            assertEquals(2, rows.size());
            // Four options in, two rows out: OFFERS by EML first, then by SMS; the PUSH and SRVY
            // options make no row.
            PreferenceRowItem email = (PreferenceRowItem) rows.get(0);
            assertEquals("EML", email.getPrimaryType().getCode());
            assertEquals("SMS", ((PreferenceRowItem) rows.get(1)).getPrimaryType().getCode());

            // Unticks the e-mail row, so its option should be posted with subscribed false.
            presenter.setRowSelected(email, false);
            // With true the presenter queues a new options request and, once that is answered, the
            // post; the two answer calls below must run in this order.
            presenter.fetchCommunicationOptions(true);
            answer(presenter, CommunicationOptionsRequest.class);
            answer(presenter, PostCommunicationOptionsRequest.class);

            assertEquals(1, posted.size());
            // Spaces are stripped so the substring checks against option(...) hold whatever
            // spacing the serializer writes.
            String body = posted.get(0).replace(" ", "");
            // All four options must be in the body: EML now false, SMS still true, and the hidden
            // PUSH and SRVY exactly as the server sent them.
            assertTrue(body, body.contains(option("OFFERS", "EML", false)) && body.contains(option("OFFERS", "SMS", true))
                    && body.contains(option("OFFERS", "PUSH", true)) && body.contains(option("SRVY", "EML", false)));
            // The posted list keeps the e-mail entry ahead of the text-message one.
            assertTrue(body, body.indexOf("\"EML\"") < body.indexOf("\"SMS\""));
        } finally {
            // In finally, so a failed assertion does not leave the server running for later tests.
            server.shutdown();
        }
    }
}
