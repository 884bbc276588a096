/*
 * Holds one row of a merge-account section: its details text and an optional sub header.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.model;

public class MergeAccountDetail {

    private String subHeader;
    private String details;

    public MergeAccountDetail(String subHeader, String details) {
        this.subHeader = subHeader;
        this.details = details;
    }

    /**
     * Leaves the sub header null, for sections built without sub headers.
     */
    public MergeAccountDetail(String details) {
        this.details = details;
    }

    public String getSubHeader() {
        return subHeader;
    }

    public String getDetails() {
        return details;
    }

}
