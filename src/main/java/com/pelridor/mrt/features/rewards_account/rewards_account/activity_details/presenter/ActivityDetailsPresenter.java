/*
 * Turns an AccountActivityItem into row lists for the view. displayFilteredActivities keeps each
 * activity entry that passes the date filter and then the type filter, parsing start dates through
 * parseDate and matching types in addMatchingDetails. If any rows survive, it puts a header row
 * first, marks the last entry and appends a message row; otherwise it reports the empty state.
 * displayMonthlyBalances marks and wraps the monthly balances the same way but without filtering.
 * Both filter label arrays are read by position and matched case-insensitively, and
 * setActivityItem swaps the data used by the next display call.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.presenter;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.ActivityDetailsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.MonthlyBalances;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.SpgMessageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ActivityDetailsPresenter {
    private ActivityDetailsContract.View view;
    /**
     * Labels by position: 0 all, 1 last six months, 2 last three months, 3 this month, 4 this
     * year. At least five are needed once any filter is set.
     */
    private String[] dateFilterOptions = null;
    /**
     * Labels by position: 0 all, 1 reward event, 2 stay, 3 bonus, 4 transfer, 5 badge, 6 other, 7
     * positive, 8 negative, 9 qualifying. At least ten are needed whenever a non-empty type filter
     * reaches addMatchingDetails.
     */
    private String[] typeFilterOptions = null;
    /**
     * parseDate reads each start date with this format, and an entry whose date does not fit it
     * fails every date filter except the all label.
     */
    private SimpleDateFormat dateFormat;
    private AccountActivityItem activityItem;
    /**
     * The chosen labels are compared case-insensitively with the option arrays; when both are
     * null, every fetched entry is shown.
     */
    private String dateFilter;
    private String typeFilter;

    public ActivityDetailsPresenter(ActivityDetailsContract.View view, String[] dateFilterOptions,
                                    String[] typeFilterOptions, SimpleDateFormat dateFormat, AccountActivityItem activityItem,
                                    String dateFilter, String typeFilter) {
        this.view = view;
        this.dateFilterOptions = dateFilterOptions;
        this.typeFilterOptions = typeFilterOptions;
        this.dateFormat = dateFormat;
        this.activityItem = activityItem;
        this.dateFilter = dateFilter;
        this.typeFilter = typeFilter;
    }

    /**
     * Validates the filters and displays the account activities fetched
     *
     */
    public void displayFilteredActivities() {

        List<AccountActivityDetails> accountActivitiesFetched = null;
        // Read once, so every entry's this-month and this-year check compares against the same
        // current month and year.
        Calendar todayCalendar = Calendar.getInstance();
        List<ActivityListItem> filteredAccountActivities = new ArrayList();

        if (activityItem != null)
            accountActivitiesFetched = activityItem.getActivityDetails();

        // A null item, null details and an empty list all take the empty path.
        if (accountActivitiesFetched == null || accountActivitiesFetched.size() == 0) {
            if (activityItem != null && activityItem.shouldDisplaySPGAccountMessage()) {
                view.showSPGAccountActivityMessage();
            }

            view.displayNoActivityFound();
        } else {
            // Date filtering
            if (dateFilter == null && typeFilter == null) {
                // With no filters, entries are added in their fetched order and no dates are
                // parsed.
                filteredAccountActivities.addAll(accountActivitiesFetched);
            } else {
                final String[] dateFilterOptions = this.dateFilterOptions;
                String allActivity = dateFilterOptions[0];
                String lastSixMonths = dateFilterOptions[1];
                String lastThreeMonths = dateFilterOptions[2];
                String thisMonth = dateFilterOptions[3];
                String thisYear = dateFilterOptions[4];

                // Each entry must pass the date filter here and then the type filter in
                // addMatchingDetails. A dateFilter that matches none of the five labels adds
                // nothing.
                for (int i = 0; i < accountActivitiesFetched.size(); i++) {

                    // A fresh calendar is needed for each entry because the branches below either
                    // shift it back from now or set it to the entry's date.
                    Calendar activityCalendar = Calendar.getInstance();
                    AccountActivityDetails accountActivityDetails = accountActivitiesFetched.get(i);
                    // Clears a mark left by an earlier build, so that only the row marked at the
                    // end carries it.
                    accountActivityDetails.setLastItem(false);

                    if (StringUtils.equalsIgnoreCase(dateFilter, allActivity)) {
                        addMatchingDetails(typeFilter, filteredAccountActivities, accountActivityDetails);
                    } else if (StringUtils.equalsIgnoreCase(dateFilter, lastSixMonths)) {
                        // The cutoff is now minus six months; for example, at noon on the 20th it
                        // is noon on the 20th six months earlier. Only entries starting strictly
                        // after the cutoff pass.
                        activityCalendar.add(Calendar.MONTH, -6);
                        // An unparseable start date gives null, and the entry is dropped.
                        Date activityStartDate = parseDate(accountActivityDetails.getStartDate());

                        if (activityStartDate != null && activityStartDate.after(activityCalendar.getTime())) {
                            addMatchingDetails(typeFilter, filteredAccountActivities, accountActivityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(dateFilter, lastThreeMonths)) {
                        // Same rule as above, with a cutoff three months back from now.
                        activityCalendar.add(Calendar.MONTH, -3);
                        Date activityStartDate = parseDate(accountActivityDetails.getStartDate());

                        if (activityStartDate != null && activityStartDate.after(activityCalendar.getTime())) {
                            addMatchingDetails(typeFilter, filteredAccountActivities, accountActivityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(dateFilter, thisMonth)) {
                        // Calendar.MONTH is zero-based on both sides, so the comparison is
                        // consistent. The year must match too: twelve months of activity reach
                        // back into this month of last year.
                        int currentMonth = todayCalendar.get(Calendar.MONTH);

                        Date activityDate = parseDate(accountActivityDetails.getStartDate());
                        if (activityDate != null) {
                            activityCalendar.setTime(activityDate);
                            int activityMonth = activityCalendar.get(Calendar.MONTH);
                            if (activityMonth == currentMonth
                                    && activityCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
                                addMatchingDetails(typeFilter, filteredAccountActivities, accountActivityDetails);
                            }
                        }
                    } else if (StringUtils.equalsIgnoreCase(dateFilter, thisYear)) {
                        // Only the calendar year is compared, so an entry from the year's first
                        // day still passes on its last day.
                        int currentYear = todayCalendar.get(Calendar.YEAR);
                        Date activityDate = parseDate(accountActivityDetails.getStartDate());
                        if (activityDate != null) {
                            activityCalendar.setTime(activityDate);
                            int activityYear = activityCalendar.get(Calendar.YEAR);
                            if (activityYear == currentYear) {
                                addMatchingDetails(typeFilter, filteredAccountActivities, accountActivityDetails);
                            }
                        }
                    }
                }
            }
        }

        // An empty result, for example when every entry fails the filters, shows the message if
        // the item's flag is set, and then the empty state.
        if (filteredAccountActivities.isEmpty()) {
            if (activityItem != null && activityItem.shouldDisplaySPGAccountMessage()) {
                view.showSPGAccountActivityMessage();
            }
            view.displayNoActivityFound();
        } else {
            // Header item at the top of the list
            filteredAccountActivities.add(0, new ActivityListItem() {
                @Override
                public int getAccountActivityItemType() {
                    return 4;
                }
            });
            ((AccountActivityDetails) filteredAccountActivities.get(filteredAccountActivities.size() - 1)).setLastItem(true);
            // The message row always closes a non-empty list; its flag tells the view whether to
            // show the text, and a null item counts as false.
            filteredAccountActivities.add(new SpgMessageItem(activityItem != null && activityItem.shouldDisplaySPGAccountMessage()));
            view.displayAccountActivities(filteredAccountActivities);
        }
    }

    /**
     * Returns null instead of throwing when the text does not fit dateFormat, and callers drop
     * such entries.
     */
    private Date parseDate(String date) {
        Date result = null;
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            Log2.info("", "Date format is invalid. Ignoring entry");
        }
        return result;
    }

    /**
     * Validates the filters and adds the account activities to the displayed list
     */
    private void addMatchingDetails(String typeFilter, List<ActivityListItem> filteredActivityDetails,
                                    AccountActivityDetails activityDetails) {

        // Nothing is added unless the type filter is non-empty, so in the filtered path both
        // filters must be set for an entry to show.
        if (typeFilter != null && !typeFilter.isEmpty() && activityDetails != null) {

            final String[] typeFilterOptions = this.typeFilterOptions;
            final String allActivity = typeFilterOptions[0];
            final String rewardEventActivity = typeFilterOptions[1];
            final String stayActivity = typeFilterOptions[2];
            final String bonusActivity = typeFilterOptions[3];
            final String transferActivity = typeFilterOptions[4];
            final String badgeActivity = typeFilterOptions[5];
            final String otherActivity = typeFilterOptions[6];
            final String positiveActivity = typeFilterOptions[7];
            final String negativeActivity = typeFilterOptions[8];
            final String qualifyingActivity = typeFilterOptions[9];

            // The all label passes an entry even when its type is null.
            if (StringUtils.equalsIgnoreCase(allActivity, typeFilter)) {
                filteredActivityDetails.add(activityDetails);
            } else {
                Type type = activityDetails.getType();

                // For every other label an entry with no type is dropped, even for the earnings
                // and qualifying checks that never read the type.
                if (type != null) {
                    // Each code literal is compared case-insensitively with Type.getCode(), and a
                    // null code matches no literal.
                    if (StringUtils.equalsIgnoreCase(rewardEventActivity, typeFilter)) {
                        if ("RWD EVENT".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(stayActivity, typeFilter)) {
                        if ("stay".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(bonusActivity, typeFilter)) {
                        if ("bonus".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(badgeActivity, typeFilter)) {
                        if ("badge".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(otherActivity, typeFilter)) {
                        if ("other".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(transferActivity, typeFilter)) {
                        if ("transfer".equalsIgnoreCase(type.getCode())) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(positiveActivity, typeFilter)) {
                        // A total of 0 or null falls in neither the positive nor the negative
                        // group.
                        Integer totalEearning = activityDetails.getTotalEarning();
                        if (totalEearning != null && totalEearning > 0) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(negativeActivity, typeFilter)) {
                        Integer totalEearning = activityDetails.getTotalEarning();
                        if (totalEearning != null && totalEearning < 0) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    } else if (StringUtils.equalsIgnoreCase(qualifyingActivity, typeFilter)) {
                        // A null flag counts as not qualifying; checking for null first avoids
                        // unboxing it.
                        if (activityDetails.isQualifyingActivity() != null && activityDetails.isQualifyingActivity()) {
                            filteredActivityDetails.add(activityDetails);
                        }
                    }
                }
            }
        }
    }

    /**
     * Displays the monthly balances
     *
     */
    public void displayMonthlyBalances() {
        // A new list, so appending the message row leaves the model's own list unchanged.
        List<ActivityListItem> monthlyBalances = new ArrayList();
        if (activityItem != null) {
            // The item's monthly list must not be null here, since addAll rejects a null
            // collection.
            monthlyBalances.addAll(activityItem.getMonthlyBalances());
        }
        // The final balance is marked only when one exists; the cast holds because only the
        // model's balances are in the list at this point.
        if (!monthlyBalances.isEmpty()) {
            ((MonthlyBalances) monthlyBalances.get(monthlyBalances.size() - 1)).setLastItem(true);
        }
        // Unlike the activity list, the message row is added even when there are no balances, so
        // the view always gets at least one row and never a header.
        monthlyBalances.add(new SpgMessageItem(activityItem != null && activityItem.shouldDisplaySPGAccountMessage()));
        view.displayMonthlyBalances(monthlyBalances);
    }

    /**
     * Replaces the data that the next call to either display method builds from.
     */
    public void setActivityItem(AccountActivityItem activityItem) {
        this.activityItem = activityItem;
    }
}
