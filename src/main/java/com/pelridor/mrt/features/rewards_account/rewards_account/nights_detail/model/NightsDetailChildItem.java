/*
 * Holds the text of one child row under an expandable group; Serializable so a group can write its
 * child list into a Parcel.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model;

import java.io.Serializable;

public class NightsDetailChildItem implements Serializable {

    private String text;

    public NightsDetailChildItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
