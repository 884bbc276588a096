/*
 * Builds a ConfirmationPresenter for a three-night stay in March 2030, resumes it, and records the
 * summary rows and the total that it sends to a proxy view. The per-night rate details are parsed
 * from JSON built by night. The cart, the member and the product rates are passed in by each test.
 * One test uses cash nights and checks that consecutive nights at the same amount collapse into
 * one date range, and that the cart's grand total is shown once. The other uses a points stay
 * whose nights have no amounts and checks that the product's points are shown per night.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.reservation.ReservationContract;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The confirmation page: nights at one rate are summed up in one row, and the booking's total shown. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationPresenterTest {

    /**
     * Builds one night's rate details from an amount in cents, with two decimal places; for
     * example, 12000 gives originValue 12000 and localeValue 120.0.
     */
    private static String night(String date, int cents) {
        return "{\"startDate\":\"" + date + "\",\"rateAmounts\":[{\"amount\":{\"originValue\":" + cents
                + ",\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\",\"localeValue\":" + (cents / 100.0) + "}}]}";
    }

    /** The page for a March 2030 stay of three nights, the nights and the cart as given, resumed. */
    private static void confirm(ReservationContract.ReservationView view, String nights, GetCartsByIdResponse cart,
                                ConsumersResponse consumers, ProductsRates productsRates) {
        Context context = RuntimeEnvironment.getApplication();
        // Every call on this awards presenter returns null, which is enough for the void calls
        // confirmation makes.
        SuiteNightAwardsPresenter awards = (SuiteNightAwardsPresenter) Proxy.newProxyInstance(ConfirmationPresenterTest.class.getClassLoader(),
                new Class<?>[]{SuiteNightAwardsPresenter.class}, (proxy, method, args) -> null);
        BookingObject booking = new BookingObject(context);
        booking.setPropertyMarshaCode("NYCMQ");
        // Only the date fields are set, so the time of day is the current one; March 1 to March 4
        // makes three nights.
        Calendar start = Calendar.getInstance();
        start.set(2030, Calendar.MARCH, 1);
        Calendar end = Calendar.getInstance();
        end.set(2030, Calendar.MARCH, 4);
        booking.setStartDate(start);
        booking.setEndDate(end);
        // The TypeToken keeps the List<RateDetails> element type, which Gson needs to parse a
        // generic list.
        booking.setRateDetails(new Gson().<List<RateDetails>>fromJson(nights, new TypeToken<List<RateDetails>>() { }.getType()));
        booking.setProductsRates(productsRates);
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        // The same yyyy-MM-dd format is passed wherever the presenter parses or formats API dates.
        SimpleDateFormat api = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ConfirmationPresenter presenter = new ConfirmationPresenter(view, booking, api, consumers, cart, session,
                TestBackend.listener("Confirmation", response -> { }), new SimpleDateFormat("EEE", Locale.US),
                new SimpleDateFormat("MMM d", Locale.US), new PropertyInfoManager(context), new Guest(), null, null, false,
                CacheManager.getInstance(context), api, api, MainApplication.getInstance().getFeatureFlagManager(), awards);

        // Resuming the presenter is what makes it send the summary rows and total to the view.
        presenter.onResume();
    }

    @Test
    public void nightsAtOneRateShareARowAndTheTotalIsShown() {
        final List<List<Object>> rows = new ArrayList<>();
        final List<Object> total = new ArrayList<>();
        // Keeps the start date, end date and amount text of each summary row, and the argument of
        // each total call.
        ReservationContract.ReservationView view = TestBackend.view(ReservationContract.ReservationView.class, (method, args) -> {
            if (method.equals("displaySummaryDatesAndSubtotalAmount")) {
                rows.add(Arrays.asList(args[0], args[1], args[2]));
            } else if (method.equals("displaySummaryTotal")) {
                total.add(args[0]);
            }
        });
        // The grand total of 34000 cents, or 340.00, is the sum of the three nights: 100 + 100 +
        // 120.
        GetCartsByIdResponse cart = new Gson().fromJson("{\"rateAmounts\":[{\"rateMode\":{\"code\":\"grand-total\"},"
                + "\"amount\":{\"originValue\":34000,\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\",\"localeValue\":340.0}}]}",
                GetCartsByIdResponse.class);

        // three nights: 100, 100, 120
        confirm(view, "[" + night("2030-03-01", 10000) + "," + night("2030-03-02", 10000) + "," + night("2030-03-03", 12000) + "]",
                cart, null, null);

        // The two 100 nights form a single row from 03-01 to 03-03; the 120 night is its own row,
        // ending on the stay's end date of 03-04.
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("2030-03-01", "2030-03-03"), rows.get(0).subList(0, 2));
        assertEquals(Arrays.asList("2030-03-03", "2030-03-04"), rows.get(1).subList(0, 2));
        // The expected texts come from the first row with only the number changed, so the test
        // does not fix the currency format; it only requires that 120 and 340 are shown the same
        // way as 100.
        assertEquals(((String) rows.get(0).get(2)).replace("100", "120"), rows.get(1).get(2));
        assertEquals(1, total.size());
        assertEquals(((String) rows.get(0).get(2)).replace("100", "340"), total.get(0));
    }

    /**
     * A points stay whose nights carry no amounts of their own shows the product's points for each
     * night; an empty entry in the nights is passed over.
     */
    @Test
    public void nightsWithoutAmountsShowTheProductsPoints() {
        final List<List<Object>> rows = new ArrayList<>();
        ReservationContract.ReservationView view = TestBackend.view(ReservationContract.ReservationView.class, (method, args) -> {
            if (method.equals("displaySummaryDatesAndSubtotalAmount")) {
                rows.add(Arrays.asList(args[0], args[1], args[2]));
            }
        });
        // The cart carries a points grand total, not an amount.
        GetCartsByIdResponse cart = new Gson().fromJson("{\"rateAmounts\":[{\"rateMode\":{\"code\":\"grand-total\"},\"points\":20000}]}",
                GetCartsByIdResponse.class);
        ConsumersResponse member = new Gson().fromJson("{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}",
                ConsumersResponse.class);
        // The product gives 10000 points per unit, which fills in each night that has no amounts.
        ProductsRates points = new Gson().fromJson("{\"rateAmounts\":[{\"rateMode\":{\"code\":\"points-per-unit\"},\"points\":10000}]}",
                ProductsRates.class);

        // Three entries: one with an empty amount list, one with no amount list, and a JSON null
        // that Gson keeps as a null element.
        confirm(view, "[{\"startDate\":\"2030-03-01\",\"rateAmounts\":[]},{\"startDate\":\"2030-03-02\"},null]", cart, member, points);

        // Each of the first two nights gets its own row with 10,000 in grouped form, even though
        // the values are equal; the null entry adds no row, so there is none for 03-03 to 03-04.
        assertEquals(Arrays.asList(Arrays.asList("2030-03-01", "2030-03-02", "10,000"), Arrays.asList("2030-03-02", "2030-03-03", "10,000")), rows);
    }
}
