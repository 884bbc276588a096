/*
 * Section header row marking the fitness or swimming block. Implementing the sticky headers
 * library's StickyHeader interface lets the list pin it while its section scrolls.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

public class HeaderItem extends BaseItem implements StickyHeader {

    private Category category;

    public HeaderItem(int viewType, Category category) {
        super(viewType);
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    public enum Category {
        FITNESS,
        SWIMMING
    }
}
