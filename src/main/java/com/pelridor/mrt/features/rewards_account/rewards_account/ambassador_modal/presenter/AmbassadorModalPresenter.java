/*
 * Turns the rewards handed over at construction into two things for the ambassador modal: revenue
 * text pushed back to the view, and a details page URL built from the preferred program, the three
 * base URLs and the config manager. Only the constructor writes its fields, so the two methods can
 * run in any order.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.presenter;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.AmbassadorModalContract;

import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

public class AmbassadorModalPresenter implements AmbassadorModalContract.Presenter
{
    private final AmbassadorModalContract.View view;

    private ConfigManager configManager;
    private String baseUrlMiProd;
    private String baseUrlMiTest;
    private String baseUrlRc;

    private Rewards rewards;


    public AmbassadorModalPresenter(AmbassadorModalContract.View view, ConfigManager configManager,
        String baseUrlMiProd, String baseUrlMiTest, String baseUrlRc, Rewards rewards)
    {
        this.view = view;
        this.configManager = configManager;
        this.baseUrlMiProd = baseUrlMiProd;
        this.baseUrlMiTest = baseUrlMiTest;
        this.baseUrlRc = baseUrlRc;
        this.rewards = rewards;
    }


    /**
     * Does nothing when rewards, its total revenue or the label is null or empty, so the view
     * keeps its layout text. Otherwise the default locale's integer format rounds half-even and
     * groups digits: 12345.6 in an English locale becomes "12,346", then a space and the label.
     */
    @Override
    public void formatTotalRevenue(Rewards rewards, String revenueString)
    {
        if (rewards != null && rewards.getTotalRevenue() != null && StringUtils.isNotEmpty(revenueString))
        {
            StringBuilder stringBuilder =
                new StringBuilder(NumberFormat.getIntegerInstance().format(rewards.getTotalRevenue())).append(" ")
                    .append(revenueString);

            view.setTotalRevenueString(stringBuilder.toString());
        }
    }


    @Override
    public String getDialogUrl()
    {
        // Reads the rewards given to the constructor, not the ones passed to formatTotalRevenue.
        String preferredProgram = rewards.getPrefferedProgram();
        String defaultUrl = RewardsViewUtils.getUrlForProgram(preferredProgram, baseUrlMiProd, baseUrlMiTest, baseUrlRc);
        String preferredProgramUrl = RewardsViewUtils.getPlatinumAmbassadorUrl(preferredProgram, configManager);

        if (StringUtils.isNotEmpty(defaultUrl) && StringUtils.isNotEmpty(preferredProgramUrl))
        {
            // defaultUrl is used as a format pattern, and the program URL fills its first format
            // specifier.
            return String.format(defaultUrl, preferredProgramUrl);
        }

        // Null when either part is null or empty; the fragment checks for null before it opens the
        // web dialog.
        return null;
    }
}
