/*
 * Collects the merge-account sections in a list the presenter owns and hands that list to the view
 * on refreshView, so sections have to be added before the refresh. It also routes link launches
 * back to the view and sends the screen-view and merge-initiated analytics events.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.CombineAccountContract;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter.CombineAccountAdapter;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountDetail;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountSection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CombineAccountPresenterImpl implements CombineAccountContract.CombineAccountPresenter {

    private final CombineAccountContract.CombineAccountView view;
    /**
     * Insertion order is display order. Nothing removes entries, so each successful add grows the
     * list for as long as the presenter lives.
     */
    private List<MergeAccountSection> sections = new ArrayList<>();

    public CombineAccountPresenterImpl(CombineAccountContract.CombineAccountView view) {
        this.view = view;
    }

    @Override
    public void refreshView() {
        // Passes the field itself, not a copy.
        view.updateAdapter(sections);
    }

    @Override
    public void addSection(String title, String[] details) {
        List<MergeAccountDetail> detailList = new ArrayList<>();
        // An empty or null title, or null details, drops the section without error. An empty
        // details array still adds a titled section with no rows.
        if (StringUtils.isNotEmpty(title) && details != null) {
            for (int i = 0; i < details.length; i++) {
                detailList.add(new MergeAccountDetail(details[i]));
            }
            sections.add(new MergeAccountSection(title, detailList));
        }
    }

    @Override
    public void addPairedSection(String title, String[] subHeaders, String[] details) {
        List<MergeAccountDetail> detailList = new ArrayList<>();
        // The arrays are paired by index, so a length mismatch drops the whole section. For
        // example, 3 sub headers with 2 details adds nothing, while 3 with 3 adds three rows, each
        // with its own sub header.
        if (StringUtils.isNotEmpty(title) && subHeaders != null && details != null && (subHeaders.length == details.length)) {
            for (int i = 0; i < subHeaders.length; i++) {
                detailList.add(new MergeAccountDetail(subHeaders[i],details[i]));
            }
            sections.add(new MergeAccountSection(title, detailList));
        }
    }

    @Override
    public void addEmptySection() {
        // Keeps the first position empty.
        sections.add(new MergeAccountSection());
    }

    @Override
    public void launchWebView(String url, CombineAccountAdapter.OnLaunchWebViewListener onLaunchWebViewCallback) {
        // This hands the url straight back to the view, which records the merge event and opens
        // the page.
        view.onGetStartedLaunch(url);
    }

    @Override
    public void trackScreen() {
        AnalyticsTracker.trackState("Rewards Summary|Merge Accounts");
    }

    @Override
    public void trackMergeInitiated() {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary|Merge Accounts", "body", "Initiate Merge", null);
    }
}
