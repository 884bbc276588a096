package com.pelridor.mrt.features.book_stay.search_results.list.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view.AmenitiesFilterFragmentTest;
import com.pelridor.mrt.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The results list's sort button opens the sort choices; Price and OK search again by price, and the cheapest
 * hotel comes first. The amenity filter, off by default, shows no row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class SearchResultsListFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The name on the list's first row, or null while the list is not shown. */
    private static String firstRow(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.lowest_available_rates_list_recycler_view);
        TextView name = list == null || !list.isShown() || list.getChildCount() == 0 ? null
                : (TextView) list.getChildAt(0).findViewById(R.id.lowest_available_rates_list_name_text_view);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void priceChosenSearchesAgainByPrice() throws Exception {
        backend = new TestBackend();
        // three hotels in the order the search's sort asks for: HOTA is the nearest, HOTC the cheapest
        backend.answer("POST /v2/queries/lowest-available-rates", request -> {
            String[] ids = request.getPath().startsWith("/v2/queries/lowest-available-rates?sort=%2Bprice&")
                    ? new String[]{"HOTC", "HOTB", "HOTA"} : new String[]{"HOTA", "HOTB", "HOTC"};
            StringBuilder rates = new StringBuilder();
            StringBuilder hotels = new StringBuilder();
            for (String id : ids) {
                rates.append(rates.length() > 0 ? "," : "").append("{\"links\":[{\"id\":\"" + id + "\"}],\"rates\":[]}");
                hotels.append(hotels.length() > 0 ? "," : "").append("{\"id\":\"" + id + ".basic-information\",\"name\":\"Hotel "
                        + id + "\",\"links\":[{\"id\":\"" + id + "\"}]}");
            }
            return "{\"total\":3,\"request\":" + request.getBody().clone().readUtf8() + ",\"lowestAvailableRates\":[" + rates
                    + "],\"properties.basic-information\":[" + hotels + "],\"properties.contact-information\":[]}";
        });
        // the guests' ratings of the hotels asked for
        backend.answer("GET /data/statistics.json", (TestBackend.Body) request -> {
            StringBuilder results = new StringBuilder();
            for (String id : request.getRequestUrl().queryParameter("filter").replace("productid:eq:", "").split(",")) {
                results.append(results.length() > 0 ? "," : "").append("{\"ProductStatistics\":{\"ProductId\":\"" + id
                        + "\",\"ReviewStatistics\":{\"AverageOverallRating\":" + (id.equals("HOTA") ? "4.6" : "3.9") + "}}}");
            }
            return "{\"Results\":[" + results + "]}";
        });
        final HomeActivity home = AmenitiesFilterFragmentTest.showResults(backend);
        FeatureTestSupport.waitUntil("the hotels found", () -> {
            // the results screen searches once its entry has settled: the clock moves on a second at a time
            FeatureTestSupport.settle();
            return "Hotel HOTA".equals(firstRow(home)) && onScreen(home.findViewById(R.id.lowest_available_rates_list_sort));
        });

        // the row's rating: the word, then the number
        FeatureTestSupport.waitUntil("the nearest hotel's rating", () -> {
            FeatureTestSupport.settle();
            TextView rating = ((RecyclerView) home.findViewById(R.id.lowest_available_rates_list_recycler_view)).getChildAt(0)
                    .findViewById(R.id.lowest_available_rates_list_rating_text_view);
            return onScreen(rating) && "Ratings 4.6".equals(rating.getText().toString());
        });
        // the amenity filter is off (as it is unless the debug options switch it on): its row does not show
        assertFalse(home.findViewById(R.id.relative_layout_amenities_filter).isShown());

        tap(home.findViewById(R.id.lowest_available_rates_list_sort));
        final Dialog[] sort = new Dialog[1];
        FeatureTestSupport.waitUntil("the sort choices", () -> (sort[0] = ShadowDialog.getLatestDialog()) != null
                && onScreen(sort[0].findViewById(R.id.lowest_available_rates_sort_list_dialog_price_radio_button)));
        final RadioButton price = sort[0].findViewById(R.id.lowest_available_rates_sort_list_dialog_price_radio_button);
        tap(price);
        FeatureTestSupport.waitUntil("Price ticked", price::isChecked);
        tap(((AlertDialog) sort[0]).getButton(AlertDialog.BUTTON_POSITIVE));
        FeatureTestSupport.waitUntil("the hotels by price", () -> {
            FeatureTestSupport.settle();
            return "Hotel HOTC".equals(firstRow(home));
        });
        assertEquals(1, backend.seen("POST /v2/queries/lowest-available-rates?sort=%2Bprice&").size());
    }
}
