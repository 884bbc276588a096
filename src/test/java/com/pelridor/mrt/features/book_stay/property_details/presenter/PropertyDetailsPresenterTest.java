/*
 * Tests PropertyDetailsPresenter against a proxy view that records the name of each method called
 * and each list passed to updateAdapter. A listener feeds network responses back into
 * presenter.handleNetworkResponse. Most tests register backend answers, call
 * onCheckAvailabilityClicked, and let backend.deliverUntil pass responses until a condition holds.
 * They then check the requests seen, the adapter's last property item and the booking. The last
 * test calls handleItemClick directly and needs no answers.
 */
package com.pelridor.mrt.features.book_stay.property_details.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.property_details.PropertyDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsPropertyItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;

import java.text.DecimalFormat;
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

/** A property's details page: the property is fetched and shown with its name, address, phone and ratings; a chosen rate opens its review. */
@RunWith(RobolectricTestRunner.class)
public class PropertyDetailsPresenterTest {

    private TestBackend backend;
    /**
     * One entry per updateAdapter call, in order; tests read the last one.
     */
    private final List<List<?>> adapterUpdates = new ArrayList<>();
    /**
     * Every view method name in call order, duplicates kept, so contains() tells whether a call
     * happened at all.
     */
    private final List<String> calls = new ArrayList<>();
    private BookingObject booking;
    private PropertyDetailsPresenter presenter;
    /**
     * The lambda reads the presenter field only when a response arrives, so the listener can be
     * built before the presenter is assigned.
     */
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // the response cache outlives the test's application: earlier tests' answers must not count
        CacheManager.getInstance(context).clear();
        PropertyDetailsContract.View view = TestBackend.view(PropertyDetailsContract.View.class, (method, args) -> {
            calls.add(method);
            // Only updateAdapter's first argument is kept, cast to List.
            if (method.equals("updateAdapter")) {
                adapterUpdates.add((List<?>) args[0]);
            }
        });
        booking = new BookingObject(context);
        booking.setPropertyMarshaCode("NYCMQ");
        listener = TestBackend.listener("PropertyDetails", response -> presenter.handleNetworkResponse(response));
        // Date formats are fixed to Locale.US so day and month text does not depend on the
        // machine's locale.
        presenter = new PropertyDetailsPresenter(view, listener, null, null, booking,
                new SimpleDateFormat("MMM d", Locale.US), new SimpleDateFormat("EEE", Locale.US), new DecimalFormat("#,##0"),
                "c-1", MainApplication.getInstance().getFeatureFlagManager(), new PropertyInfoManager(context),
                "1", "2", "3", "4", "5", new HashMap<>(), "6", "7", "8", "9", "10");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void thePropertyIsFetchedAndShownWithItsNameAddressAndPhone() throws Exception {
        backend.answer("GET /v2/properties/nycmq?", 200, "{\"id\":\"NYCMQ\","
                + "\"properties.basic-information\":[{\"id\":\"NYCMQ.basic-information\",\"name\":\"Harbour Hotel\"}],"
                + "\"properties.contact-information\":[{\"addresses\":{\"line1\":\"1 Pier Road\",\"city\":\"Boston\","
                + "\"country\":{\"code\":\"US\"}},\"contactNumbers\":[{\"number\":\"+1 617 555 0100\",\"type\":{\"code\":\"phone\"}}]}]}");
        backend.answer("GET /v2/properties/NYCMQ/phototour", 200, "{}");
        backend.answer("GET /data/statistics.json", 200, "{\"HasErrors\":false,\"TotalResults\":1,\"Results\":[{\"ProductStatistics\":"
                + "{\"ProductId\":\"NYCMQ\",\"ReviewStatistics\":{\"AverageOverallRating\":4.5,\"TotalReviewCount\":120},"
                + "\"NativeReviewStatistics\":{\"AverageOverallRating\":4.0,\"TotalReviewCount\":80}}}]}");

        presenter.onCheckAvailabilityClicked();
        // The property and the statistics come from separate answers, so waiting on only one could
        // check before the other is stored.
        backend.deliverUntil(listener, () -> calls.contains("onPropertyResponseReceived") && booking.getProductStatistics() != null);

        String path = backend.seen("GET /v2/properties/nycmq?").get(0).getPath();
        assertTrue(path, path.contains("properties.contact-information") && path.contains("properties.basic-information"));
        // The first item of the latest adapter list is the property item.
        PropertyDetailsPropertyItem item = (PropertyDetailsPropertyItem) adapterUpdates.get(adapterUpdates.size() - 1).get(0);
        assertEquals("NYCMQ", item.mMarshaCode);
        assertEquals("Harbour Hotel", item.mPropertyName);
        // Line one, a newline, then the city and a comma: "1 Pier Road\nBoston,"; the rest of the
        // address is not checked.
        assertTrue(item.mPropertyAddress, item.mPropertyAddress.startsWith("1 Pier Road\nBoston,"));
        assertEquals("+1 617 555 0100", item.mPropertyPhoneNumber);
        assertEquals("US", booking.getCountryCode());
        // the ratings back end was asked for this hotel's statistics
        String ratings = backend.seen("GET /data/statistics.json").get(0).getRequestUrl().queryParameter("filter");
        // The statistics request filters by product id equal to the code set on the booking.
        assertEquals("productid:eq:NYCMQ", ratings);
        assertEquals(Float.valueOf(4.5f), booking.getProductStatistics().getReviewStatistics().getAverageOverallRating());
        // 4.5 comes from ReviewStatistics and 80 from NativeReviewStatistics, showing the two
        // blocks are stored separately.
        assertEquals(Integer.valueOf(80), booking.getProductStatistics().getNativeReviewStatistics().getTotalReviewCount());
        // without dates the page offers to check availability
        assertTrue(calls.contains("enableCheckAvailabilityButton"));
    }

    /** While partner hotels are searched and not yet migrated, the ratings wait for the property config, and still come. */
    @Test
    public void theRatingsComeAfterThePropertyConfigWhilePartnerHotelsAreSearched() throws Exception {
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();
        // Overrides set on the application's shared flag manager, which outlives this presenter.
        flags.setDebugOverride("MRT_Android_TBOP_SEARCH_PROD", "enabled");
        flags.setDebugOverride("MRT_Android_SPG_Migration_Complete_PROD", "disabled");
        // The property answer holds only its id, so this test checks only that the ratings arrive.
        backend.answer("GET /v2/properties/nycmq?", 200, "{\"id\":\"NYCMQ\"}");
        backend.answer("GET /data/statistics.json", 200, "{\"HasErrors\":false,\"TotalResults\":1,\"Results\":[{\"ProductStatistics\":"
                + "{\"ProductId\":\"NYCMQ\",\"ReviewStatistics\":{\"AverageOverallRating\":4.5,\"TotalReviewCount\":120}}}]}");

        presenter.onCheckAvailabilityClicked();
        backend.deliverUntil(listener, () -> booking.getProductStatistics() != null);

        // The property config request is matched by the path prefix /swi-props/; at least one must
        // have been sent.
        assertTrue(backend.seen("GET /swi-props/").size() > 0);
        assertEquals(Float.valueOf(4.5f), booking.getProductStatistics().getReviewStatistics().getAverageOverallRating());
    }

    @Test
    public void aValhallaHotelThatThePropertyConfigDoesNotMapIsShownFromItsSpgContent() throws Exception {
        // the test back end's property config maps no hotel
        booking.setPropertyMarshaCode("12345");
        backend.answer("GET /property/12345", 200, "{\"propertyContentResponse\":{\"properties\":{\"property\":"
                + "[{\"hotelCode\":\"12345\",\"summary\":{\"propertyName\":\"Lake Lodge\"}}]}}}");

        presenter.onCheckAvailabilityClicked();
        backend.deliverUntil(listener, () -> calls.contains("onPropertyResponseReceived"));

        // Exactly one content request for the hotel code.
        assertEquals(1, backend.seen("GET /property/12345").size());
        PropertyDetailsPropertyItem item = (PropertyDetailsPropertyItem) adapterUpdates.get(adapterUpdates.size() - 1).get(0);
        assertEquals("Lake Lodge", item.mPropertyName);
    }

    @Test
    public void aRateChosenBeforeTheMembersRewardsArriveOpensItsReview() {
        // a rate as the products answer gives it, with no redemption flag and no rate details
        RateObject rate = new RateObject();
        rate.mProducts = BaseModel.fromJson("{\"id\":\"P1\"}", Products.class);
        rate.mProductsBasicInformation = BaseModel.fromJson("{\"name\":\"King room\"}", ProductsBasicInformation.class);
        // Built directly, so no network answer is needed before the click.
        PropertyDetailsRateItem item = new PropertyDetailsRateItem(2, false, rate, false);

        // the member's rewards have not arrived yet
        presenter.handleItemClick(item, PropertyDetailsAdapter.PropertyDetailsItemListener.PropertyDetailsItemClickType.SELECT_RATE, 0, 0);

        // The failure message lists every recorded view call.
        assertTrue(calls.toString(), calls.contains("goToReservationScreen"));
        // "P1" is the id of the rate's products, copied into the booking on selection.
        assertEquals("P1", booking.getProductId());
    }
}
