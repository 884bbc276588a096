/*
 * Declares the callbacks the presenter drives: it shows built monthly balance rows, shows built
 * activity rows, shows the SPG account message or shows the empty state.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details;

import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;

import java.util.List;

public interface ActivityDetailsContract {

    interface View{
        void displayMonthlyBalances(List<ActivityListItem> activityListItems);
        void displayAccountActivities(List<ActivityListItem> activityListItems);
        void showSPGAccountActivityMessage();
        void displayNoActivityFound();
    }
}
