/*
 * Base of every spa list entry; its type number doubles as the adapter's view type.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

public abstract class SpaListItem {
    private int type;

    public SpaListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
