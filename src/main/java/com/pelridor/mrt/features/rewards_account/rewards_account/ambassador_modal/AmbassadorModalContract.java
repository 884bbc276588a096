/*
 * Pairs the ambassador modal's presenter, which builds the details page URL and formats total
 * revenue, with the view that shows the formatted revenue.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;

public interface AmbassadorModalContract
{
    interface Presenter
    {
        String getDialogUrl();
        void formatTotalRevenue(Rewards rewards, String revenueString);
    }

    interface View
    {
        void setTotalRevenueString(String string);
    }
}
