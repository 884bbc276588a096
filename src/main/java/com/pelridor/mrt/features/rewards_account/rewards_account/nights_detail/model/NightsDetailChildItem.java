package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model;

/**
 * A single text row shown under an expandable group.
 */
public class NightsDetailChildItem {

    private String text;

    public NightsDetailChildItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
