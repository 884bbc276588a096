/*
 * Base for every list row: each item carries the integer view type it was constructed with.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

public abstract class BaseItem {

    private int viewType;

    public BaseItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
