/*
 * Robolectric tests of the services page, mounted as a child of StayTabs, a parent fragment that
 * fills the activity's fragment_content_layout; the page can then replace StayTabs there with the
 * order screen. Each test makes a TestBackend, binds the network processor singleton and registers
 * the trip and batch answers. It then fetches the trip's details through the two request builders,
 * waits until both are cached, mounts the page and waits for what the page fetched. The first test
 * taps a category and checks the order screen. The second reaches the survey, answers it with the
 * sad face and a comment, and checks the batch sent and the thanks that follow. find looks views
 * up by their exact text.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view;

import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The stay's services: the hotel's guest services are fetched for the stay and listed by category,
 * and tapping a category opens the order screen with that category's services; the stay's survey
 * sends a guest's comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class InStayServiceRequestFragmentTest {

    /** Stands for the in-stay screen whose tab holds the services page. */
    public static class StayTabs extends Fragment {
        /**
         * An id made at run time, so it cannot clash with the app's resource ids; it is static so
         * the tests' child transactions can name the tab that StayTabs builds.
         */
        static final int TAB = View.generateViewId();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The tab's only view is an empty FrameLayout with TAB as its id, ready to take the
            // services page as a child fragment.
            FrameLayout tab = new FrameLayout(getContext());
            tab.setId(TAB);
            return tab;
        }
    }

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals text, or null
     * when none matches or view is null. contentEquals compares the characters of any
     * CharSequence, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCategoryOpensTheOrderScreenWithItsServices() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // The item's two links give the guest-services href, which is checked in the batch below,
        // and the service-requests href.
        backend.answer("GET /v2/trips/T202", 200, "{\"id\":\"T202\",\"items\":[{\"id\":\"T202.I1\",\"links\":["
                + "{\"rel\":\"trips.guest-services\",\"href\":\"/v2/trips/T202/items/I1/guest-services\"},"
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T202/items/I1/service-requests\"}]}]}");
        // One service, Bath towels with maxCount 4, in the Towels category; the category's
        // description is the text looked for on the page, and the service's description is looked
        // for on the order screen.
        backend.answer("POST /v2/batch", 200, "{\"responses\":[{\"name\":\"trips.guest-services\",\"statusCode\":200,"
                + "\"body\":{\"guestServices\":[{\"id\":\"1.TOW\",\"description\":\"Bath towels\",\"maxCount\":4,"
                + "\"category\":{\"code\":\"1.TOW\",\"description\":\"Towels\"}}]}}]}");
        // the in-stay home has fetched the stay's details and its stay item
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T202", null));
        NetworkRequestProcessor.getInstance().execute(AllReservationsRequestHelper.buildGetTripBookDetailsRequest("T202", null));
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the cache holds a response for each of the two requests, looked up by
        // rebuilding the same requests.
        FeatureTestSupport.waitUntil("the trip and its stay cached", () -> cache.getCachedResponse(ReservationUtils.buildTripBookDetailsRequest("T202", null)) != null
                && cache.getCachedResponse(AllReservationsRequestHelper.buildGetTripBookDetailsRequest("T202", null)) != null);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The id must be fragment_content_layout, because the order screen is later looked for in
        // this container, not in the tab.
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        StayTabs tabs = new StayTabs();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_layout, tabs).commitNow();
        InStayServiceRequestFragment services = InStayServiceRequestFragment.newInstance("T202", "1C1C1C");
        // Added through StayTabs' child fragment manager into TAB, after the parent's commitNow
        // has built that view.
        tabs.getChildFragmentManager().beginTransaction().add(StayTabs.TAB, services).commitNow();
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the Towels category", () -> find(services.getView(), "Towels") != null);
        // A second of main-looper time lets the list lay out before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        String batch = backend.seen("POST /v2/batch").get(0).getBody().readUtf8();
        assertTrue(batch, batch.contains("/v2/trips/T202/items/I1/guest-services"));
        View towels = find(services.getView(), "Towels");
        assertNotNull("no Towels category", towels);

        // The tap goes to the text's parent, the category row, not to the text view itself.
        tap((View) towels.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // The order screen is looked for in the activity's container, so the tap must have put it
        // there in place of StayTabs.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout);
        assertTrue(String.valueOf(shown), shown instanceof OrderServiceRequestQuantityFragment);
        assertNotNull("Bath towels not offered", find(shown.getView(), "Bath towels"));
        // towels are counted, not parked: the valet ticket's field is not shown
        assertFalse(shown.getView().findViewById(R.id.order_service_request_quantity_valet_edit_text).isShown());
    }

    /**
     * On a phone, the stay's survey sits below the services: a finger's drag reaches it, the sad face
     * opens the comment box, Submit sends the comment as the stay's negative answer, and the hotel's
     * thanks replace the survey.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theSurveysCommentIsSentAndItsThanksReplaceTheSurvey() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // the launch has refreshed the feature flags, the survey's among them
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();
        flags.refresh();
        // Polls until the survey's flag reads enabled after the refresh.
        FeatureTestSupport.waitUntil("the flags", () -> flags.isFlagEnabled("SPG_PROACTIVE_SURVEY_PROD"));
        // Kept in one variable because the trip answer, the batch answer and the final check must
        // all use the same href.
        String requests = "/v2/trips/T203/items/I1/service-requests";
        // The basic information puts today inside the stay: it starts yesterday and ends two days
        // from now, both written by LocalDate as ISO dates.
        backend.answer("GET /v2/trips/T203", 200, "{\"id\":\"T203\",\"items\":[{\"id\":\"T203.I1\",\"links\":["
                + "{\"rel\":\"trips.guest-services\",\"href\":\"/v2/trips/T203/items/I1/guest-services\"},"
                + "{\"rel\":\"trips.service-requests\",\"href\":\"" + requests + "\"}]}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T203\",\"startDate\":\"" + LocalDate.now().minusDays(1)
                + "\",\"endDate\":\"" + LocalDate.now().plusDays(2) + "\"}]}");
        // the batch answers what it is asked: the stay's services and requests, or the survey's answer
        backend.answer("POST /v2/batch", (TestBackend.Body) request -> request.getBody().clone().readUtf8().contains("\"POST\"")
                ? "{\"responses\":[{\"name\":\"Proactive Survey Service\",\"statusCode\":201,\"body\":{\"id\":\"SR-9\"}}]}"
                : "{\"responses\":[{\"name\":\"trips.guest-services\",\"statusCode\":200,\"body\":{\"guestServices\":["
                + "{\"id\":\"1.TOW\",\"description\":\"Bath towels\",\"maxCount\":4,\"category\":{\"code\":\"1.TOW\",\"description\":\"Towels\"}},"
                + "{\"id\":\"2.POS\",\"description\":\"Happy\",\"category\":{\"code\":\"1.INS\",\"description\":\"Survey\"}},"
                + "{\"id\":\"2.NEG\",\"description\":\"Unhappy\",\"category\":{\"code\":\"1.INS\",\"description\":\"Survey\"}}]}},"
                + "{\"name\":\"trips.service-requests\",\"statusCode\":200,\"body\":{\"href\":\"" + requests + "\",\"serviceRequests\":[]}}]}");
        // the in-stay home has fetched the stay's details and its stay item
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T203", null));
        NetworkRequestProcessor.getInstance().execute(AllReservationsRequestHelper.buildGetTripBookDetailsRequest("T203", null));
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        FeatureTestSupport.waitUntil("the trip and its stay cached", () -> cache.getCachedResponse(ReservationUtils.buildTripBookDetailsRequest("T203", null)) != null
                && cache.getCachedResponse(AllReservationsRequestHelper.buildGetTripBookDetailsRequest("T203", null)) != null);
        // frames come only as the clock moves on: the survey's progress dots, hidden, go round for ever
        ShadowChoreographer.setPaused(true);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        StayTabs tabs = new StayTabs();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_layout, tabs).commitNow();
        InStayServiceRequestFragment services = InStayServiceRequestFragment.newInstance("T203", "1C1C1C");
        tabs.getChildFragmentManager().beginTransaction().add(StayTabs.TAB, services).commitNow();
        View root = services.getView();
        // Each poll settles the page before looking for the survey's question.
        FeatureTestSupport.waitUntil("the survey", () -> {
            FeatureTestSupport.settle();
            // and the page has laid out what came: a finger taps a settled screen
            return find(root, "How is your stay so far?") != null && !root.getRootView().isLayoutRequested();
        });

        // reach is applied before each tap and each text entry on the survey.
        tap(reach((View) root.findViewById(R.id.in_stay_survey_negative_image_view)));
        // a row answers a tap once its pressed state has shown
        FeatureTestSupport.settle();
        TextInputLayout comment = root.findViewById(R.id.in_stay_survey_edit_text_input_layout);
        // The comment box must be on screen before any text goes into it.
        FeatureTestSupport.waitUntil("the comment box", () -> onScreen(comment));
        reach(comment).getEditText().setText("The room was cold");
        TextView submit = reach((TextView) root.findViewById(R.id.in_stay_survey_button));
        // The button's label is checked before the tap, so a tap meant for Submit cannot land on
        // another button unnoticed.
        assertEquals("Submit", submit.getText().toString());
        tap(submit);
        // until the answer has come (the survey goes back to its question four seconds later)
        FeatureTestSupport.waitUntil("the hotel's thanks", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            return onScreen(find(root, "We are sorry to hear that"));
        });

        // get(1) is the second batch post, the first being the page's fetch of services and
        // requests. The check wants the survey's POST to the requests href, with the negative
        // service 2.NEG and the typed comment.
        String sent = backend.seen("POST /v2/batch").get(1).getBody().readUtf8();
        assertTrue(sent, sent.contains("\"method\":\"POST\"") && sent.contains("\"href\":\"" + requests + "\"")
                && sent.contains("\"guestServiceId\":\"2.NEG\"") && sent.contains("\"comment\":\"The room was cold\""));
        // The thanks must be on screen, and both the survey layout and its Submit button must be
        // gone.
        assertTrue(onScreen(find(root, "Thank you for telling us. The hotel has your comments and will follow up.")));
        assertFalse(root.findViewById(R.id.in_stay_survey_layout).isShown());
        assertFalse(submit.isShown());
    }
}
