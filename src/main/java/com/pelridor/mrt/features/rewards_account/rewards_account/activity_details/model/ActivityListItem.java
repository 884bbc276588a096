/*
 * Lets one mixed list tell its rows apart by an int type.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model;

public interface ActivityListItem {
    public int getAccountActivityItemType();
}
