/*
 * Trailing list row of type 3 that tells the view whether the SPG account message should be shown.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model;

public class SpgMessageItem implements ActivityListItem {

    private boolean showSPGMessage;

    public SpgMessageItem(boolean showSPGMessage) {
        this.showSPGMessage = showSPGMessage;
    }

    public int getAccountActivityItemType() {
        return 3;
    }

    public boolean getShowSPGMessage() {return showSPGMessage;}
}
