/*
 * Holds one entry of an about-rewards section: a header, a details text and the link targets shown
 * beneath them. The section name is stored, but no getter exposes it.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.item;

public class AboutRewardsItem {

    private String section;

    //Include header text here.
    private String header;

    //Include details text here.
    private String details;

    //Include urls here.
    private String[] urls;

    public AboutRewardsItem(String section, String header, String details, String[] urls) {
        this.section = section;
        this.header = header;
        this.details = details;
        this.urls = urls;
    }

    public String getHeader() {
        return header;
    }

    public String getDetails() {
        return details;
    }

    public String[] getUrls() {
        return urls;
    }
}
