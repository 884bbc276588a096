/*
 * Section title row. Implementing StickyHeader lets the sticky-headers layout manager pin it while
 * its section scrolls. The presenter gives it type 0.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.model;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

public class FilterHeaderItem extends FilterItem implements StickyHeader {

    private String title;

    public FilterHeaderItem(int type, String title) {
        super(type);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
