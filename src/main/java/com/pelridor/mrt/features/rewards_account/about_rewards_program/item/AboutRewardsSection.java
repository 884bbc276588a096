/*
 * Groups about-rewards items under one title. The title-only constructor leaves items null, and
 * the adapter reads that as a group with zero children.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.item;

import java.util.List;

public class AboutRewardsSection {

    //Section header to display in ListView
    private String title;

    //List of about rewards items.
    private List<AboutRewardsItem> items;

    public AboutRewardsSection(String title, List<AboutRewardsItem> items) {
        this.title = title;
        this.items = items;
    }

    public AboutRewardsSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<AboutRewardsItem> getItems() {
        return items;
    }

}
