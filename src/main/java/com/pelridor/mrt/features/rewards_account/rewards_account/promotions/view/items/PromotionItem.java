/*
 * Base for promotion list rows, holding a type code that each subclass constructor fixes.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

public abstract class PromotionItem {
    private final int type;

    public PromotionItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
