package com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache of weakly held SelectableHolders, keyed by adapter position.
 *
 */
public class HolderCache {
    /**
     * Weak references, so the cache never keeps a holder alive after RecyclerView drops it.
     */
    private SparseArray<WeakReference<SelectableHolder>> holders;

    public HolderCache() {
        holders = new SparseArray<>();
    }

    /**
     * Get the Holder stored under the position
     *
     * @param position
     */
    public SelectableHolder getHolder(int position) {
        WeakReference<SelectableHolder> ref = holders.get(position);
        if (ref == null)
            return null;

        SelectableHolder holder = ref.get();
        // Drops the entry when the holder was collected or has been recycled to another position,
        // so callers never redraw the wrong row.
        if (holder == null || holder.getAdapterPosition() != position) {
            holders.remove(position);
            return null;
        }
        return holder;
    }

    /**
     * Add the single holder to HolderCache
     *
     * @param holder, selectableHolder to be stored
     */
    public void putHolder(SelectableHolder holder, int position) {
        // Replaces any earlier holder at this position.
        holders.put(position, new WeakReference<>(holder));
    }

    /**
     * Get the list of stored Holders
     *
     * @return List<>, which consists of SelectableHolder(s)
     */
    public List<SelectableHolder> getAttachedHolders() {
        List<SelectableHolder> list = new ArrayList<>();

        for (int i = holders.size() - 1; i >= 0; --i) {
            // Goes through getHolder, so stale entries are dropped instead of returned.
            SelectableHolder vh = getHolder(holders.keyAt(i));
            if (vh != null) {
                list.add(0, vh);
            }
        }
        return list;
    }

}
