/*
 * Builds the ordered rows of the nights detail screen and hands them to the view. addSummaryGroup,
 * addChildrenGroup and addDescriptionGroup each append one group to a single shared list, in call
 * order, and publishItems then passes that list to the view. The adapter picks each row's layout
 * from its position, so the first group added is drawn as the header and the last as the
 * learn-more row. openWebView only forwards the URL to the view.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.presenter;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.Detail;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.NonStayNights;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.YearSummary;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.NightsDetailContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailChildItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NightsDetailPresenter implements NightsDetailContract.Presenter {

    private static final String TAG = NightsDetailPresenter.class.getSimpleName();


    /**
     * publishItems passes this list object itself rather than a copy, so its order is the order of
     * the add calls.
     */
    private List<NightsDetailGroupItem> items = new ArrayList<>();
    private NightsDetailContract.View view;

    public NightsDetailPresenter(NightsDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void addSummaryGroup(String rewardsProgramCode, RewardsSummary summary, String renewalLevel, String nextLevel) {

        // The program code goes into the description slot. The counts below are filled only when
        // the summary has at least one year summary; otherwise the group is added with just these
        // three strings.
        NightsDetailGroupItem header = new NightsDetailGroupItem();
        header.setDescription(rewardsProgramCode);
        header.setRenewalLevel(renewalLevel);
        header.setNextLevel(nextLevel);

        if (summary != null && summary.getYearSummaries() != null && !summary.getYearSummaries().isEmpty()) {
            // Only the first year summary is read; any later years are ignored.
            YearSummary yearSummary = summary.getYearSummaries().get(0);
            if (yearSummary != null) {
                try {
                    if (yearSummary.getStayNights() != null) {
                        // Counts are formatted with the device locale, so 1234 becomes "1,234"
                        // under an English locale; a missing count leaves its field null.
                        header.setStayNights(NumberFormat.getInstance(Locale.getDefault()).format(yearSummary.getStayNights()));
                    }
                    if (yearSummary.getPaidNights() != null) {
                        header.setPaidNights(NumberFormat.getInstance(Locale.getDefault()).format(yearSummary.getPaidNights()));
                    }
                    if (yearSummary.getRedemptionNights() != null) {
                        header.setRedemptionNights(NumberFormat.getInstance(Locale.getDefault()).format(yearSummary.getRedemptionNights()));
                    }
                    if (yearSummary.getTotalNights() != null) {
                        header.setTotalNights(NumberFormat.getInstance(Locale.getDefault()).format(yearSummary.getTotalNights()));
                    }
                    if (yearSummary.getYear() != null) {
                        // The year goes through toString, so it gets no locale grouping, unlike
                        // the counts.
                        header.setYear(yearSummary.getYear().toString());
                    }
                    if (yearSummary.getNonStayNights() != null) {
                        NonStayNights nonStayNights = yearSummary.getNonStayNights();
                        header.setNonStayNightsTotal(NumberFormat.getInstance(Locale.getDefault()).format(nonStayNights.getTotal()));


                        // Each detail is routed by its exact code. Codes other than these three
                        // are skipped, and a repeated code overwrites the earlier subtotal.
                        for (Detail detail : nonStayNights.getDetails()) {
                            switch (detail.getCode()) {
                                case "Visa":
                                    header.setCreditCardSubTotal(NumberFormat.getInstance(Locale.getDefault()).format(detail.getSubtotal()));
                                    break;
                                case "Rwd Event":
                                    header.setRewardsEventSubTotal(NumberFormat.getInstance(Locale.getDefault()).format(detail.getSubtotal()));
                                    break;
                                case "Promotion":
                                    header.setPromotionSubTotal(NumberFormat.getInstance(Locale.getDefault()).format(detail.getSubtotal()));
                                    break;
                            }
                        }
                    }

                } catch (NumberFormatException e) {
                    // The message is logged and the remaining fields stay unset, but the partly
                    // filled group is still added below.
                    Log2.debug(TAG, e.getMessage());
                }
            }
        }
        items.add(header);
    }

    @Override
    public void addChildrenGroup(int rewardsLevelIndicator, String header, String description, String[] descriptions) {

        List<NightsDetailChildItem> childItems = new ArrayList<>();
        // Each string becomes one child row in array order. An empty array gives a group with no
        // children, and the array itself must not be null because its length is read.
        for (int count = 0; count < descriptions.length; count++) {
            childItems.add(new NightsDetailChildItem(descriptions[count]));
        }
        items.add(new NightsDetailGroupItem(rewardsLevelIndicator, header, description, childItems));
    }

    @Override
    public void addDescriptionGroup(String description) {
        items.add(new NightsDetailGroupItem(description));
    }


    @Override
    public void publishItems() {
        if (items != null) {
            view.updateAdapter(items);
        }
    }

    @Override
    public void openWebView(String url) {
        view.showNightsDetailWebViewFragment(url);
    }
}
