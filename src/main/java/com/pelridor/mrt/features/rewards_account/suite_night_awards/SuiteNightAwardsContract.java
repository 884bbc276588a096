/*
 * Declares what the suite night awards screen must provide: its locale, the total award count, a
 * year, a background for each member tier, and a list of award items.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards;

import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountAdapter;

import java.util.List;
import java.util.Locale;

public interface SuiteNightAwardsContract {

  interface Callback {

    void onAction();
  }


  interface View {
    Locale getCurrentLocale();

    void showTotalAwards(int count);

    void setBackgroundForPlatinumPremierMember();

    void setBackgroundForPlatinumMember();

    void setBackgroundForSilverMember();

    void setBackgroundForGoldMember();

    void setBackgroundForRewardMember();

    void showAwardsToYear(int year);

    void updateSNAInView(List<SNAAccountAdapter.AwardItem> plotLines);
  }

}
