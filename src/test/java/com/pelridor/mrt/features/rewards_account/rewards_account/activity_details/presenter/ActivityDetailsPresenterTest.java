/*
 * Tests the activity presenter without an Android view by handing it a dynamic proxy of the view
 * contract. The proxy records only the calls each test cares about and returns null for everything
 * else. Activities are written as JSON, parsed through the base model, and wrapped in an activity
 * item. Duration and type filters are picked by index from the same resource arrays the presenter
 * receives. Each test triggers one display method and compares what reached the view with the
 * input list.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.presenter;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.ActivityDetailsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.SpgMessageItem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity list's filters by time and by kind. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsPresenterTest {

    /**
     * One pattern both writes the start dates of the test activities and is handed to the
     * presenter to read them back, so writing and parsing agree.
     */
    private static final SimpleDateFormat API = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Only start date, points and type code are set; every other field is absent from the JSON.
     */
    private static AccountActivityDetails activity(Calendar when, String type, int points) {
        return BaseModel.fromJson("{\"startDate\":\"" + API.format(when.getTime())
                + "\",\"totalEarning\":" + points + ",\"type\":{\"code\":\"" + type + "\"}}", AccountActivityDetails.class);
    }

    /** The activities the list would show under the given filters. */
    private static List<ActivityListItem> shown(List<AccountActivityDetails> activities, int duration, int type) {
        final List<ActivityListItem> shown = new ArrayList<>();
        InvocationHandler handler = (proxy, method, args) -> {
            // Rows of other classes passed to the view, such as headers or message rows, are
            // dropped, so only AccountActivityDetails entries count as shown.
            if (method.getName().equals("displayAccountActivities")) {
                for (Object item : (List<?>) args[0]) {
                    if (item instanceof AccountActivityDetails) {
                        shown.add((ActivityListItem) item);
                    }
                }
            }
            return null;
        };
        // The proxy implements the contract interface at run time, so no real view class is
        // needed; every call on it goes to the handler above.
        ActivityDetailsContract.View view = (ActivityDetailsContract.View) Proxy.newProxyInstance(
                ActivityDetailsContract.View.class.getClassLoader(), new Class<?>[]{ActivityDetailsContract.View.class},
                handler);
        AccountActivityItem item = new AccountActivityItem();
        item.setActivityDetails(new ArrayList<>(activities));
        String[] durations = context().getResources().getStringArray(R.array.duration_array);
        String[] types = context().getResources().getStringArray(R.array.type_array);
        // The chosen filters are passed as the array strings themselves, so the presenter receives
        // a string it also holds in its own arrays.
        new ActivityDetailsPresenter(view, durations, types, API, item, durations[duration], types[type])
                .displayFilteredActivities();
        return shown;
    }

    @Test
    public void thisMonthMeansThisMonthOfThisYear() {
        Calendar now = Calendar.getInstance();
        Calendar sameMonthLastYear = Calendar.getInstance();
        // Same month, one year back. A filter that compared only the month would wrongly let this
        // entry through.
        sameMonthLastYear.add(Calendar.YEAR, -1);
        List<AccountActivityDetails> activities = new ArrayList<>();
        activities.add(activity(now, "stay", 2500));
        // twelve months of activity reach back into this month of last year
        activities.add(activity(sameMonthLastYear, "stay", 1800));

        // Takes duration index 3 as the this-month filter and type index 0, which the next test
        // shows keeps every kind.
        List<ActivityListItem> shown = shown(activities, 3, 0);

        // Only the current activity survives, so the year must take part in the comparison.
        assertEquals(1, shown.size());
        assertEquals(activities.get(0), shown.get(0));
    }

    @Test
    public void kindsAreFilteredByTypeAndBySignOfThePoints() {
        Calendar now = Calendar.getInstance();
        List<AccountActivityDetails> activities = new ArrayList<>();
        activities.add(activity(now, "stay", 2500));
        // This entry has an upper-case code and negative points. Filters 4 and 8 must each pick it
        // and nothing else.
        activities.add(activity(now, "TRANSFER", -1000));
        // Zero points and a code the narrower filters do not select, so this entry appears only
        // under index 0.
        activities.add(activity(now, "bonus", 0));

        assertEquals(3, shown(activities, 0, 0).size());
        assertEquals(activities.subList(1, 2), shown(activities, 0, 4));
        // Index 7 keeps only the stay with positive points.
        assertEquals(activities.subList(0, 1), shown(activities, 0, 7));
        assertEquals(activities.subList(1, 2), shown(activities, 0, 8));
    }

    @Test
    public void aMemberWithoutMonthlyBalancesSeesOnlyTheMessageRow() {
        final List<ActivityListItem> shown = new ArrayList<>();
        InvocationHandler handler = (proxy, method, args) -> {
            // Only the monthly-balance call is recorded in this test.
            if (method.getName().equals("displayMonthlyBalances")) {
                shown.addAll((List<ActivityListItem>) args[0]);
            }
            return null;
        };
        ActivityDetailsContract.View view = (ActivityDetailsContract.View) Proxy.newProxyInstance(
                ActivityDetailsContract.View.class.getClassLoader(), new Class<?>[]{ActivityDetailsContract.View.class},
                handler);
        AccountActivityItem item = new AccountActivityItem();
        item.setActivityDetails(new ArrayList<>());
        item.setMonthlyBalances(new ArrayList<>()); // the account has no monthly balances yet
        String[] durations = context().getResources().getStringArray(R.array.duration_array);
        String[] types = context().getResources().getStringArray(R.array.type_array);

        new ActivityDetailsPresenter(view, durations, types, API, item,
                context().getString(R.string.account_activity_monthly_balances), types[0]).displayMonthlyBalances();

        // With no balances, the view receives a single message row and no balance rows.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof SpgMessageItem);
    }
}
