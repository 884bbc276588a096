package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;

import java.util.List;

/**
 * The presenter collects group items through its add methods and then publishes them to View in
 * one call. View also opens the web view for a URL.
 */
public interface NightsDetailContract {

    interface View {
        void updateAdapter(List<NightsDetailGroupItem> nightsDetailGroupItems);

        void showNightsDetailWebViewFragment(String url);
    }

    interface Presenter {
        void publishItems();

        void addChildrenGroup(int rewardsLevelIndicator, String header, String description, String[] descriptions);

        void addSummaryGroup(String rewardsProgramCode, RewardsSummary rewardsSummary, String renewalLevel, String nextLevel);

        void addDescriptionGroup(String description);

        void openWebView(String url);
    }
}
