/*
 * Groups a title with its rows to form one expandable section of the combine-accounts list.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.model;

import java.util.List;

public class MergeAccountSection {

    private String title;
    private List<MergeAccountDetail> items;

    public MergeAccountSection(String title, List<MergeAccountDetail> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Leaves both title and items null; it is used for the blank first section.
     */
    public MergeAccountSection() {
    }

    public String getTitle() {
        return title;
    }

    public List<MergeAccountDetail> getItems() {
        return items;
    }

}
