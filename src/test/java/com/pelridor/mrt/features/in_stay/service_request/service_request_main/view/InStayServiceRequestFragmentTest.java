package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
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
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stay's services: the hotel's guest services are fetched for the stay and listed by category,
 * and tapping a category opens the order screen with that category's services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class InStayServiceRequestFragmentTest {

    /** Stands for the in-stay screen whose tab holds the services page. */
    public static class StayTabs extends Fragment {
        static final int TAB = View.generateViewId();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        backend.answer("GET /v2/trips/T202", 200, "{\"id\":\"T202\",\"items\":[{\"id\":\"T202.I1\",\"links\":["
                + "{\"rel\":\"trips.guest-services\",\"href\":\"/v2/trips/T202/items/I1/guest-services\"},"
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T202/items/I1/service-requests\"}]}]}");
        backend.answer("POST /v2/batch", 200, "{\"responses\":[{\"name\":\"trips.guest-services\",\"statusCode\":200,"
                + "\"body\":{\"guestServices\":[{\"id\":\"1.TOW\",\"description\":\"Bath towels\",\"maxCount\":4,"
                + "\"category\":{\"code\":\"1.TOW\",\"description\":\"Towels\"}}]}}]}");
        // the in-stay home has fetched the stay's details
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T202", null));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        StayTabs tabs = new StayTabs();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_layout, tabs).commitNow();
        InStayServiceRequestFragment services = InStayServiceRequestFragment.newInstance("T202", "1C1C1C");
        tabs.getChildFragmentManager().beginTransaction().add(StayTabs.TAB, services).commitNow();
        backend.deliverUntil(services, () -> find(services.getView(), "Towels") != null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        String batch = backend.seen("POST /v2/batch").get(0).getBody().readUtf8();
        assertTrue(batch, batch.contains("/v2/trips/T202/items/I1/guest-services"));
        View towels = find(services.getView(), "Towels");
        assertNotNull("no Towels category", towels);

        tap((View) towels.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout);
        assertTrue(String.valueOf(shown), shown instanceof OrderServiceRequestQuantityFragment);
        assertNotNull("Bath towels not offered", find(shown.getView(), "Bath towels"));
        // towels are counted, not parked: the valet ticket's field is not shown
        assertFalse(shown.getView().findViewById(R.id.order_service_request_quantity_valet_edit_text).isShown());
    }
}
