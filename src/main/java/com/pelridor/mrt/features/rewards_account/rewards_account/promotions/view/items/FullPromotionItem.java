/*
 * Holds the data for a promotion row with type code 1: a description, a title, an image URL and
 * key-value items, read by RewardsPromotionsFullViewHolder. Every field but the image URL has two
 * getters: getId returns the description field, getName the title, and getDescriptions the items
 * list.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

import com.pelridor.mrt.core.network.common.models.KeyValue;

import java.util.List;

public class FullPromotionItem extends PromotionItem {

    private String description;
    private String title;
    private String imageUrl;
    private List<KeyValue> items;

    public FullPromotionItem(String description, String title, String imageUrl, List<KeyValue> items) {
        // Type code 1 marks the full promotion card row.
        super(1);
        this.description = description;
        this.title = title;
        this.imageUrl = imageUrl;
        this.items = items;
    }

    public List<KeyValue> getItems() {
        return items;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The presenter builds the item with the promotion's id first, then its name and descriptions.
     */
    public String getId() {
        return description;
    }

    public String getName() {
        return title;
    }

    public List<KeyValue> getDescriptions() {
        return items;
    }
}
