/*
 * Carries rewards data, summaries and the title, subtitle and footer strings for the member status
 * card; the adapter uses its layout-ID view type to build a member view holder and passes this
 * item to that holder's bindData.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.draneria.spg.R;

import java.util.List;

public class MemberStatusItem extends StatusItem {
    public String titleText;
    public String subtitleText;
    public String footerText;
    public List<RewardsSummary> rewardsSummaries;
    public Rewards rewards;

    /**
     * References are stored as given, so null arguments stay null.
     */
    public MemberStatusItem(Rewards r_, List<RewardsSummary> rewardsSummaries_, String titleText_, String subTitleText_, String footerText_) {
        rewards = r_;
        rewardsSummaries = rewardsSummaries_;
        titleText = titleText_;
        subtitleText = subTitleText_;
        footerText = footerText_;

    }

    @Override
    public int getViewType() {
        return  R.layout.rewards_account_member_status_card;
    }
}
