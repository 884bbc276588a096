/*
 * Holds navigation items together with the index of the current one. Lookups return null rather
 * than throwing for a null list or an out-of-range index, and the index is stored without a range
 * check.
 */
package com.pelridor.mrt.ui.common.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a list of {@link MarriottNavigationItem}
 *
 */
public class NavigationItemList {

    public NavigationItemList(List<MarriottNavigationItem> items, int currentIndex) {
        this.items = items;
        this.currentIndex = currentIndex;
    }

    public int size(){
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    public MarriottNavigationItem getItem(int index){
        // For example, with three items getItem(3) and getItem(-1) both return null.
        return (items == null || index < 0 || index >= items.size()) ? null : items.get(index);
    }

    public void setCurrentIndex(int index){
        // Stored unchecked, so an out-of-range value makes getCurrentItem return null.
        currentIndex = index;
     }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public MarriottNavigationItem getCurrentItem(){
        return getItem(getCurrentIndex());
    }

    public List<MarriottNavigationItem> getItems(){
        return items;
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so these defaults,
     * no items and index -1 (no current item), apply only until the constructor assigns the
     * fields.
     */
    private List<MarriottNavigationItem> items = new ArrayList<>(0);
    private int currentIndex = -1;
}
