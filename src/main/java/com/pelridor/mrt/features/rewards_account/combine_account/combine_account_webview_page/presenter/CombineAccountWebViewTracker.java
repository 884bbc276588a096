/*
 * Reports a close-modal link event for the merge-accounts page to AnalyticsTracker, with a fixed
 * page name, content id and link name and no extra link attributes.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;

import java.util.Hashtable;

public class CombineAccountWebViewTracker {

    public void trackCloseModal() {
        String pageName = "Rewards Summary|Merge Accounts";
        String contentId = "body";
        String name = "Close Modal";
        Hashtable<String, Object> linkType = null;
        AnalyticsTracker.trackLinkWithoutLanding(pageName, contentId, name, linkType);
    }
}
