package com.pelridor.mrt.features.book_stay.property_details.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** A hotel's page opened for dates: its rooms and rates arrive and are shown under a tab per kind of rate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class PropertyDetailsFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** One rate of a room: its kind ("standard", "prepay"), name and nightly amount in cents. */
    private static String[] rate(String id, String room, String kind, String name, int cents) {
        return new String[]{"{\"id\":\"" + id + "\"}",
                "{\"id\":\"" + id + ".basic-information\",\"type\":{\"id\":\"" + room + "\"},\"name\":\"" + room + " room\"}",
                "{\"id\":\"" + id + ".availability-attributes\",\"rateCategory\":{\"value\":\"REG\",\"type\":{\"code\":\"" + kind + "\"}}}",
                "{\"id\":\"" + id + ".rates\",\"rateName\":\"" + name + "\",\"rateAmounts\":[{\"rateMode\":{\"code\":"
                        + "\"average-nightly-rate-per-unit\"},\"amount\":{\"originValue\":" + cents
                        + ",\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\",\"localeValue\":" + (cents / 100.0) + "}}]}"};
    }

    private static String products(String[]... rates) {
        String[] keys = {"products", "products.basic-information", "products.availability-attributes", "products.rates"};
        StringBuilder json = new StringBuilder("{");
        for (int k = 0; k < keys.length; k++) {
            json.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":[");
            for (int r = 0; r < rates.length; r++) {
                json.append(r > 0 ? "," : "").append(rates[r][k]);
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void theRoomsAndRatesAreShownUnderATabPerKindOfRate() throws Exception {
        backend = new TestBackend();
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"},"
                + "\"consumers.saved-properties\":{\"links\":[]}}");
        backend.answer("GET /v2/properties/nycmq?", 200, "{\"id\":\"NYCMQ\",\"properties.basic-information\":"
                + "[{\"id\":\"NYCMQ.basic-information\",\"name\":\"Harbour Hotel\"}]}");
        backend.answer("POST /v2/queries/products", 200, products(rate("R1", "KING", "standard", "Flexible", 20000),
                rate("R2", "QUEEN", "standard", "Flexible", 18000), rate("R3", "KING", "prepay", "Pay now", 17000)));
        BookingObject booking = new BookingObject(FeatureTestSupport.context());
        booking.setPropertyMarshaCode("NYCMQ");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 30);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        booking.setStartDate(start);
        booking.setEndDate(end);

        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // a saved hotel or a stay's hotel opens its page on the home screen so
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemPropertyDetails("Book", booking)));

        final List<String> tabs = new ArrayList<>();
        FeatureTestSupport.waitUntil("a tab per kind of rate", () -> {
            tabs.clear();
            texts(home.getWindow().getDecorView(), R.id.property_details_tab_header_text_view, tabs);
            return tabs.size() >= 2;
        });
        List<String> prices = new ArrayList<>();
        texts(home.getWindow().getDecorView(), R.id.property_details_tab_sub_header_text_view, prices);
        assertTrue(tabs + " " + prices, prices.size() >= 2 && prices.get(0).contains("180") && prices.get(1).contains("170"));
    }
}
