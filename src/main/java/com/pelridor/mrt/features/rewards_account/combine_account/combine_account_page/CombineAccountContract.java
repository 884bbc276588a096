/*
 * Declares both sides of the combine-accounts screen. The presenter gathers sections and pushes
 * them to the view through updateAdapter, and a link tap goes from the view to launchWebView and
 * comes back to the view as onGetStartedLaunch.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page;

import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter.CombineAccountAdapter;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountSection;

import java.util.List;

public class CombineAccountContract {

    public interface CombineAccountPresenter {
        void refreshView();
        void addSection(String title, String[] details);
        void addPairedSection(String title, String[] subHeaders, String[] details);
        void launchWebView(String url, CombineAccountAdapter.OnLaunchWebViewListener onLaunchWebViewCallback);
        void addEmptySection();
        void trackScreen();
        void trackMergeInitiated();
    }

    public interface CombineAccountView {
        void updateAdapter(List<MergeAccountSection> mergeAccountSections);
        void onGetStartedLaunch(String url);
    }

}
