/*
 * Exercises the mbox presenter and fragment, with the offers' content served by a MockWebServer
 * and the targeting answers built in the test. The presenter test starts the presenter, runs each
 * queued request with runQueued and feeds the result to handleResponse, then hands in a targeting
 * response naming one offer. RecordingView records each display call as a pipe-joined string. The
 * fragment tests show MboxFragment through a host, check that the content file was requested, then
 * hand in the named offer until the title appears.
 */
package com.pelridor.mrt.features.mbox;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.runQueued;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;

import java.util.ArrayList;
import java.util.List;

import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.mbox.view.MboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The mbox offers: the offers' content comes from the content server, and the targeting service
 * names which one to show. The targeting SDK is a stand-in that answers nothing, so its answer is
 * handed in here as the SDK would deliver it. The box on the page shows only the offer it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MboxPresenterTest {

    /**
     * RecordingView adds one entry per display call, so the list's size counts how many offers
     * were shown.
     */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void theOfferTheTargetingServiceNamesIsShown() throws Exception {
        MockWebServer server = startServer();
        try {
            server.enqueue(new MockResponse().setBody("{\"root\":{"
                    + "\"Offer-A\":{\"headlineText\":\"Earn double points\",\"callToActionText\":\"Join\"},"
                    + "\"Offer-B\":{\"headlineText\":\"Get the card\",\"bodyText\":\"Apply today\","
                    + "\"callToActionText\":\"Apply\",\"destinationURL\":\"https://card.example/\"}}}"));
            // The listener only supplies a sender tag; its response callback does nothing.
            MboxPresenter presenter = new MboxPresenter(new RecordingView(), new Listener(),
                    CacheManager.getInstance(context()), "Android-Rewards-Mbox");

            presenter.start();
            // The content request runs and its result is handled first, so the offers' content is
            // known before any offer is named.
            presenter.handleResponse(runQueued(AdobeForWEMJsonRequest.class));
            // next takes the request the server recorded; its path must end with the content
            // file's name.
            assertTrue(FeatureTestSupport.next(server).getPath().endsWith("Adobe_JSON_for_WEM_SPG.json"));
            // the stand-in names no offer, so none is shown
            presenter.handleResponse(runQueued(AdobeTargetRequest.class));
            // Handling a targeting result that names nothing must not display anything.
            assertTrue(shown.isEmpty());

            AdobeTargetResponse answer = new AdobeTargetResponse();
            answer.setValue("Offer-B");
            presenter.handleResponse(answer);

            assertEquals(1, shown.size());
            // The entry is title, body, call to action and apply URL in that order; Offer-B's
            // destinationURL becomes the apply URL. Offer-A comes first in the content but is
            // never shown.
            assertEquals("Get the card|Apply today|Apply|https://card.example/", shown.get(0));
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theBoxShowsOnlyTheOfferItIsGiven() throws Exception {
        MockWebServer server = startServer();
        try {
            server.enqueue(new MockResponse().setBody("{\"root\":{\"Offer-C\":{\"headlineText\":\"Welcome back\","
                    + "\"imageWidth\":640,\"imageHeight\":320,\"imageFocalPointX\":320,\"imageFocalPointY\":160}}}"));
            MboxFragment fragment = show(host(), MboxFragment.newInstance("Android-Rewards-Mbox", true, false));
            assertTrue(FeatureTestSupport.next(server).getPath().endsWith("Adobe_JSON_for_WEM_SPG.json"));
            TextView title = fragment.getView().findViewById(R.id.mbox_title_text_view);
            // no offer named yet: the box shows nothing
            assertFalse(title.isShown());

            // the targeting service names an offer with a headline alone (handed in until its content is there)
            AdobeTargetResponse answer = new AdobeTargetResponse();
            answer.setValue("Offer-C");
            // The answer is handed in again on every poll, so it reaches the fragment at least
            // once after its content has loaded; polling stops once the title shows.
            waitUntil("offer shown", () -> {
                fragment.handleNetworkResponse(answer);
                return title.isShown();
            });
            // Offer-C's headline alone fills the title, even though it also carries image sizes
            // and a focal point.
            assertEquals("Welcome back", title.getText().toString());
            // no call to action and no domain: no action row
            assertFalse(fragment.getView().findViewById(R.id.mbox_action_text_view).isShown());
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void anOfferWithoutAnImageIsShown() throws Exception {
        MockWebServer server = startServer();
        try {
            // a text offer: no image, so no image sizes or focal points
            server.enqueue(new MockResponse().setBody("{\"root\":{\"Offer-D\":{\"headlineText\":\"Earn double points\","
                    + "\"bodyText\":\"On every stay this summer\"}}}"));
            MboxFragment fragment = show(host(), MboxFragment.newInstance("Android-Rewards-Mbox", true, false));
            assertTrue(FeatureTestSupport.next(server).getPath().endsWith("Adobe_JSON_for_WEM_SPG.json"));
            TextView title = fragment.getView().findViewById(R.id.mbox_title_text_view);

            AdobeTargetResponse answer = new AdobeTargetResponse();
            answer.setValue("Offer-D");
            waitUntil("offer shown", () -> {
                fragment.handleNetworkResponse(answer);
                return title.isShown();
            });
            assertEquals("Earn double points", title.getText().toString());
            // The text offer's body must reach the description view, even though it has no image
            // fields.
            assertEquals("On every stay this summer",
                    ((TextView) fragment.getView().findViewById(R.id.mbox_description_text_view)).getText().toString());
        } finally {
            server.shutdown();
        }
    }

    /**
     * An inner class rather than a static one, so it can add to this test instance's shown list.
     */
    private class RecordingView implements MboxContract.MboxView {
        @Override
        public void startNetworkRequest() {
        }

        @Override
        public void displayMboxDetails(String title, String body, com.pelridor.mrt.core.network.services.properties.response.primary_images.Image image,
                                       String callToAction, String domain, String applyNowUrl) {
            // The image and domain arguments are not recorded; only the four joined fields are
            // compared.
            shown.add(title + "|" + body + "|" + callToAction + "|" + applyNowUrl);
        }
    }

    private static class Listener implements NetworkResponseListener {
        @Override
        public void handleNetworkResponse(NetworkResponse networkResponse) {
        }

        @Override
        public String getSenderTag() {
            return "MboxPresenterTest";
        }
    }
}
