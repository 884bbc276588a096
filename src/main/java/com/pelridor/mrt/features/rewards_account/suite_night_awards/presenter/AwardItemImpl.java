/*
 * Immutable list row for the suite night award adapter; it holds the issue and expiry dates as
 * formatted strings, the award count as text, and a flag that marks the row as the list footer.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards.presenter;

import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountAdapter;

class AwardItemImpl implements SNAAccountAdapter.AwardItem {
    private String issueDate = "";
    private String expiryDate = "";
    private String count = "";
    private boolean footer;

    public AwardItemImpl(String issueDate, String expiryDate, Integer count, boolean footer) {
        this.issueDate = issueDate;
        this.expiryDate = expiryDate;
        // String.valueOf turns the count into its decimal text, so 3 becomes "3" and a null
        // Integer becomes "null".
        this.count = String.valueOf(count);
        this.footer = footer;
    }

    @Override
    public String getIssueDate() {
        return issueDate;
    }

    @Override
    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String getCount() {
        return count;
    }

    @Override
    public boolean isFooter() {
        return footer;
    }
}
