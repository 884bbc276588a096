/*
 * Section header row for the dining list, marking either on-property or nearby restaurants;
 * StickyHeader tags it as a header for the sticky-headers library.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

public class HeaderItem extends DiningItem implements StickyHeader {

    private Section section;

    public HeaderItem(int type, Section section) {
        super(type);
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    public enum Section {
        ON_PROPERTY,
        NEARBY
    }

}
