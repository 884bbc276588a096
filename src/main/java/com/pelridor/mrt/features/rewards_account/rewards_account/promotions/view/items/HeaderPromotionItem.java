package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

/**
 * Section header row with type code 0. It also implements StickyHeader from the stickyheaders package.
 */
public class HeaderPromotionItem extends PromotionItem implements com.brandongogetap.stickyheaders.exposed.StickyHeader {

    private String title;

    public HeaderPromotionItem(String title) {
        super(0);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
