/*
 * Mutable row model holding a label, filter code, icon resource and checked flag; the adapter
 * flips the flag in place.
 */
package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view;

public class AmenityItem {

    public String name;
    public String code;
    public boolean checked;
    public int iconResId;

    public  AmenityItem(String name, String code,int iconResId, boolean checked) {

        this.name = name;
        this.code = code;
        this.iconResId = iconResId;
        this.checked = checked;
    }
}
