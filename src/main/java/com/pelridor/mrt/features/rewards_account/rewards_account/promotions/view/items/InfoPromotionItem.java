/*
 * Holds the text of an informational promotion row with type code 4.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

public class InfoPromotionItem extends PromotionItem {

    private String text;

    public InfoPromotionItem(String text) {
        super(4);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same 4 that was passed to the superclass.
     */
    @Override
    public int getType() {
        return 4;
    }
}
