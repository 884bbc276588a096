/*
 * One special-rate row: display name, optional description, identifying tag and whether it can be
 * deleted or dragged.
 */
package com.pelridor.mrt.features.book_stay.search_options.view;

public class SpecialRateItem {
    public String name;
    public String description;
    public String tag;
    public boolean deletable;

    public SpecialRateItem(String name, String tag, String description, boolean deletable){
        this.name = name;
        this.tag = tag;
        this.description = description;
        this.deletable = deletable;
    }

    /**
     * Equality looks only at the tag, so items with the same tag but different names count as
     * equal.
     */
    @Override public boolean equals (Object object) {
        return object instanceof SpecialRateItem && ((SpecialRateItem) object).tag.equals(this.tag);
    }

    @Override public int hashCode () {
        return super.hashCode();
    }

}
