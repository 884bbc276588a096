package com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to track selected items within a RecyclerView.
 *
 * The selected information will be lost if the activity is destroyed. In order to save the
 * selections across configuration changes, you must call {@link #saveState} in the activity/fragment
 * onSaveInstanceState() method, and {@link #restoreState } in the matching onCreate()/onCreateView()
 * method.
 */
public class MultiSelector {
    /**
     * If the user is allowed to select an item
     */
    private boolean selectable;
    /**
     * Stores the selection state of items, keyed by adapter position.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();

    /**
     * Cache of bound holders so that they can be updated when data changes in the list.
     */
    private HolderCache holderCache = new HolderCache();

    /**
     * Indicates whether selection is paused or not.
     */
    private boolean selectionPaused = false;

    /**
     * Listener to be notified of any selection
     */
    private SelectionListener selectionListener;

    /**
     * Indicates if how many items are allowed to be selected
     */
    private int maxSelectionCount;

    /**
     * Determines whether or not the user can select an item.
     *
     * @return {@code true} if selection is enabled, {@code false} otherwise.
     */
    public boolean isSelectable() {
        // Defaults to false until setSelectable or restoreState assigns it.
        return selectable;
    }

    /**
     * Sets selection mode on or off.
     *
     * @param multiMode Turns on/off the selection tracking.
     */
    public void setSelectable(boolean multiMode) {
        this.selectable = multiMode;
        // Changing the mode redraws every cached holder and calls the listener, even if the value
        // is unchanged.
        refreshAllHolders();
    }

    /**
     * Sets the position of the specified item as selected, or not.
     *
     * @param holder     The item to check.
     * @param isSelected True if the item is selected, false otherwise.
     */
    public void setHolderSelected(SelectableHolder holder, boolean isSelected) {
        setItemSelected(holder.getAdapterPosition(), holder.getItemId(), isSelected);
    }

    /**
     * Sets the position of the specified item as selected, or not.
     *
     * @param position   The position of the item to check.
     * @param id         The id of the item to check.
     * @param isSelected True if the item is selected, false otherwise.
     */
    public void setItemSelected(int position, long id, boolean isSelected) {
        // Example: with maxSelectionCount 4 and three positions selected, selecting a fourth
        // clears them all and leaves only position 0 selected. With maxSelectionCount left at 0
        // the size never equals -1, so this reset never runs.
        if (isSelected) {
            /**
             * Checking if selected items to be shown has reached the maximum allowed and if so,
             * resetting previously selected images.
             */
            if (getSelectedPositions().size() == maxSelectionCount - 1) {
                selectedStates.put(position, !isSelected);

                /**
                 * Resetting and selecting the first item
                 */
                clearSelections();
                setItemSelected(0, 0, true);
            }
            else {
                selectedStates.put(position, isSelected);
            }
        }
        else {
            // Deselecting the only selected item first selects position 0, so the selection falls
            // back to position 0. When that item is position 0 itself, the next put clears it and
            // the selection ends up empty.
            if (getSelectedPositions().size() == 1) {
                setItemSelected(0, 0, true);
            }
            selectedStates.put(position, isSelected);
        }
        // Redraws only the holder cached for this position and calls the listener. The holder is
        // null when that row has no live holder, and then only the listener runs.
        refreshHolder(holderCache.getHolder(position), true);
    }

    /**
     * Returns whether the specified item is selected.
     *
     * @param id The id of the item to check.
     * @return {@code true} if checked, {@code false} otherwise.
     */
    public boolean isItemSelected(int position, long id) {
        // Keyed by position only; id is ignored. A position never stored reads as false.
        return selectedStates.get(position);
    }

    /**
     * Clears the selections.
     */
    public void clearSelections() {
        selectedStates.clear();
        refreshAllHolders();
    }

    /**
     * Returns a list of selected item positions.
     *
     * @return The list of selections.
     */
    public List<Integer> getSelectedPositions() {
        // Keys come out in ascending order, and positions stored as false are skipped.
        List<Integer> selections = new ArrayList<>();
        for (int i = 0; i < selectedStates.size(); ++i) {
            if (selectedStates.valueAt(i)) {
                selections.add(selectedStates.keyAt(i));
            }
        }
        return selections;
    }

    /**
     * Adds the specified SelectableViewHolder to set of bound ViewHolders.
     * This will ensure that any checkable views are properly updated.
     *
     * @param holder The SelectableViewHolder.
     */
    public void bindHolder(SelectableHolder holder, int position, long id) {
        // Replaces any holder cached earlier under the same position.
        holderCache.putHolder(holder, position);
        // false: binding a row redraws it but never calls the listener.
        refreshHolder(holder, false);
    }

    /**
     * Refreshes all bound ViewHolders.
     */
    private void refreshAllHolders() {
        for (SelectableHolder holder : holderCache.getAttachedHolders()) {
            refreshHolder(holder, false);
        }

        // Called once after the loop, so a bulk change gives one callback.
        notifySelectionChanged();
    }

    /**
     * Updates the provided ViewHolder's tick and activated status.
     *
     * @param holder The ViewHolder to update.
     */
    private void refreshHolder(SelectableHolder holder, boolean notify) {
        if (notify) {
            notifySelectionChanged();
        }

        if (holder != null) {
            // Applied on every refresh, so a rebound holder always matches the current mode.
            holder.setSelectable(selectable);
            // Uses the holder's current adapter position, not the position it was cached under.
            boolean isActivated = selectedStates.get(holder.getAdapterPosition());
            holder.setActivated(isActivated);

            if (holder.getTickImageView() != null) {
                // INVISIBLE keeps the tick's layout space, so rows do not shift when toggled.
                holder.getTickImageView().setVisibility(isActivated ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Persists multi-selection in a {@link Bundle } so that information is not lost after
     * configuration change occurs.
     *
     */
    public Bundle saveState() {
        Bundle result = new Bundle();
        // The cast holds only while getSelectedPositions builds an ArrayList. The keys must match
        // those read in restoreState.
        result.putIntegerArrayList("position", (ArrayList<Integer>) getSelectedPositions());
        result.putBoolean("state", isSelectable());
        return result;
    }

    /**
     * Retrieves multi-selection {@link Bundle } into this {@link MultiSelector }
     *
     * @param bundle Bundle retrieved from {@link #saveState }
     */
    public void restoreState(Bundle bundle) {
        // Keys must match saveState. selectable is assigned after setSelectedPositions has already
        // redrawn the holders.
        setSelectedPositions(bundle.getIntegerArrayList("position"));
        selectable = bundle.getBoolean("state");
    }

    /**
     * Sets the given positions as checked.
     *
     * @param positions The positions to check.
     */
    public void setSelectedPositions(List<Integer> positions) {
        // A null list leaves the current selection as it is and does not call the listener.
        if (positions != null) {
            selectedStates.clear();
            for (int i = 0; i < positions.size(); ++i) {
                // Duplicate positions are harmless; each simply stays true.
                int position = positions.get(i);
                selectedStates.put(position, true);
            }
            refreshAllHolders();
        }
    }

    /**
     * Indicates whether selection is paused or not.
     *
     * @return Whether selection is paused or not.
     */
    public boolean isSelectionPaused() {
        return selectionPaused;
    }

    /**
     * Sets whether to pause selection or not.
     *
     * @param selectionPaused {@code true} to pause selection, {@code false} to continue selection.
     */
    public void setSelectionPaused(boolean selectionPaused) {
        this.selectionPaused = selectionPaused;
    }

    /**
     * Sets the maximum selection allowed
     *
     * @param maxSelectionCount as maximum selection allowed
     */
    public void setMaxSelectionCount(int maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }

    /**
     * Set the listener to listen to any selections
     *
     * @param listener
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Will trigger the intended method of the defined listener to notify of any selections
     */
    private void notifySelectionChanged() {
        List<Integer> selected = getSelectedPositions();
        // The count sent to the listener. Example with maxSelectionCount 10: {0} gives 10, {4}
        // gives 1, {1, 4} gives 2, and no selection gives 0.
        int resultingSelection = selected.size() == 1 ? selected.get(0) != null && selected.get(0) == 0 ? maxSelectionCount : 1 : selected.size();
        // There is no null check, so a listener must be set before any selection change, mode
        // change or refresh.
        selectionListener.onDataSelectionChanged(resultingSelection);
    }

    /**
     * Interface to allow notifying of any selections made
     */
    public static interface SelectionListener {
        void onDataSelectionChanged(int selectedCount);
    }

}
