/*
 * Holds the rewards data and summaries for the lifetime status card, and its view type tells
 * RecyclerView to inflate that card's layout and use the lifetime view holder.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.draneria.spg.R;

import java.util.List;

public class LifetimeStatusItem extends StatusItem
{
    public List<RewardsSummary> rewardsSummaries;
    public Rewards rewards;

    public LifetimeStatusItem (Rewards r_, List<RewardsSummary> rewardsSummaries_)
    {
        rewards = r_;
        rewardsSummaries = rewardsSummaries_;

    }

    @Override
    public int getViewType()
    {
        // The layout resource ID doubles as the RecyclerView view type, and the adapter compares
        // against it when creating holders.
        return R.layout.rewards_account_lifetime_status_card;
    }
}
