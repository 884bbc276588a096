/*
 * Turns a consumer response into what the suite night awards screen shows. It draws nothing until
 * onAction is called, and it reaches the view only through the contract's callbacks. It first
 * picks a tier background from the rewards level. Then it shows the total available count and
 * builds one adapter row per available award, with dates formatted by the injected formatter. It
 * sums the counts issued in the current year, appends one footer row, and pushes the counts and
 * the rows to the view.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards.presenter;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.RewardsLevels;
import com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards.SNAward;
import com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards.SuiteNightAwards;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Calculates and formats all data that is being presented on the {@link com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment}
 */
public class SNAAccountPresenterImpl implements SuiteNightAwardsContract.Callback {

    private static final String TAG = SNAAccountPresenterImpl.class.getSimpleName();

    /**
     * May be null, and its award or rewards sections may be null too; onAction and
     * applyRewardsBackground check each before use.
     */
    private ConsumersResponse response;

    /**
     * Formats both the issue and expiry dates of every row.
     */
    private SimpleDateFormat dateFormat;

    private SuiteNightAwardsContract.View view;

    public SNAAccountPresenterImpl(SuiteNightAwardsContract.View view,
                                   ConsumersResponse response,
                                   SimpleDateFormat dateFormat) {
        this.view = view;
        this.response = response;
        this.dateFormat = dateFormat;
    }

    /**
     * Formats the provided data and performs all actions required to show it on the view.
     */
    @Override
    public void onAction() {
        // With no response or no award section, nothing is shown, not even the background.
        if (response != null && response.getSuiteNightAwards() != null) {
            // The background depends only on the rewards level, so it is set even when the
            // available-award details below are missing.
            applyRewardsBackground();

            SuiteNightAwards suiteNightAwards = response.getSuiteNightAwards();
            List<SNAAccountAdapter.AwardItem> awardItemList = new ArrayList<>();

            if (suiteNightAwards.getAvailable() != null && suiteNightAwards.getAvailable().getSnaDetail() != null) {
                // The total comes from the count the server reports, not from adding up the detail
                // rows.
                view.showTotalAwards(suiteNightAwards.getAvailable().getCount());

                int awardCountForYear = 0;
                for (SNAward item: suiteNightAwards.getAvailable().getSnaDetail()) {
                    // The issue date is used twice, once formatted for display and once raw for
                    // the year test below.
                    String issued = dateFormat.format(item.getIssueDate());

                    // Sum all available points that were issued this year.
                    awardCountForYear += DateUtil.isSameYear(item.getIssueDate(), view.getCurrentLocale()) ? item.getCount() : 0;

                    String expires = dateFormat.format(item.getExpirationDate());
                    // Rows keep the server's order; the footer added next is always the last row.
                    awardItemList.add(new AwardItemImpl(issued, expires, item.getCount(), false));
                }

                // add the item that will serve as the footer of the recycler view list.
                awardItemList.add(new AwardItemImpl("", "", 0, true));

                // Example: details with counts 2 (issued this year) and 3 (issued last year) give
                // a yearly total of 2 and three rows, the third being the footer.
                view.showAwardsToYear(awardCountForYear);

                // Sent last, after both headline counts are set.
                view.updateSNAInView(awardItemList);
            }
        }
    }

    /**
     * Maps the level code to one of the view's tier backgrounds; a level missing from
     * RewardsLevels leaves the background unchanged.
     */
    private void applyRewardsBackground() {
        if (response != null && response.getRewards() != null) {
            Rewards rewards = response.getRewards();
            if (rewards.getLevel() != null && rewards.getLevel().getCode() != null) {
                RewardsLevels tierEnum = RewardsLevels.fromLevel(rewards.getLevel().getCode());
                if (tierEnum != null) {
                    switch (tierEnum) {
                        case REWARDS_MEMBER:
                            view.setBackgroundForRewardMember();
                            break;
                        case SILVER_MEMBER:
                            view.setBackgroundForSilverMember();
                            break;
                        case GOLD_MEMBER:
                            view.setBackgroundForGoldMember();
                            break;
                        case PLATINUM_MEMBER:
                            // Any one of these five flags is enough to get the premier background;
                            // otherwise a platinum member gets the plain platinum one.
                            if (((rewards.isMemberPlatinumPremier() || rewards.isPlatinumPremierAchieverMember())
                                    || rewards.isPlatinumPremierAmbassadorReferralMember())
                                    || rewards.isPlatinumPremierLifetimeEliteMember()
                                    || rewards.isMemberPlatinumFiveStar()) {

                                view.setBackgroundForPlatinumPremierMember();
                            } else {
                                view.setBackgroundForPlatinumMember();
                            }
                            break;
                        // Levels not listed above fall back to the basic member background.
                        default:
                            view.setBackgroundForRewardMember();
                    }
                }
            }
        }
    }
}
