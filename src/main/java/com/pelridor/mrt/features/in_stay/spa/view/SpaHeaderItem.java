/*
 * A list entry that starts a section. Its section chooses the header title, and implementing
 * StickyHeader lets the sticky-header layout manager pin it.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

public class SpaHeaderItem extends SpaListItem implements com.brandongogetap.stickyheaders.exposed.StickyHeader {
    public enum Section {
        ON_PROPERTY, NEARBY
    }

    private Section section;

    public SpaHeaderItem(int type, Section section) {
        super(type);
        this.section = section;

    }

    public SpaHeaderItem.Section getSection() {
        return section;
    }
}
