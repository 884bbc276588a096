/*
 * Backs the room preferences screen for a booking. When the view is ready it hands the available
 * add-ons to an AddOnsSorter, stores the sorted list when the callback fires and shows it;
 * onResume reshows that list once it exists. Selections are kept per room in a Bundle keyed by
 * room number as a string, and profile flag codes are kept in a separate list. On back it records
 * analytics and exits the view, optionally copies room 1's choices to every room, then sorts each
 * room's selection and sends the result with the flag codes to the target.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.PreferenceFragmentContract.PreferenceFragmentPresenter;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.PreferenceFragmentContract.PreferenceFragmentView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class RoomPreferencesPresenter implements PreferenceFragmentPresenter {
    private static final String TAG = RoomPreferencesPresenter.class.getSimpleName();
    private PreferenceFragmentView view;
    private int roomIndex;
    /**
     * Null until the sorter's callback fires, so onResume shows nothing before then.
     */
    private ArrayList<AddOns> addOns;
    private BookingObject bookingObject;
    private ProductsAvailableAddOns productsAvailableAddOns;
    /**
     * Keys are room numbers as strings starting at "1"; each value is that room's list of selected
     * add-ons.
     */
    private Bundle selectedBundle;
    /**
     * Set at construction and by onApplyToAllChanged; read in onBackPressed.
     */
    private boolean applyToAllRooms = false;
    private AddOnsSorter sorter;
    /**
     * Profile flag codes, kept free of duplicates by onProfileFlagChanged; may start null.
     */
    private ArrayList<CharSequence>selectedPreferences;

    /**
     * The sorter shares this TaskExecutor, so without one the add-on list is never loaded.
     */
    public RoomPreferencesPresenter(BookingObject bookingObject, PreferenceFragmentView view, ProductsAvailableAddOns productsAvailableAddOns, ArrayList<CharSequence> preferencesReceived, TaskExecutor taskExecutor, boolean applyToAllRooms) {
        this.applyToAllRooms = applyToAllRooms;
        this.bookingObject = bookingObject;
        this.productsAvailableAddOns = productsAvailableAddOns;
        this.view = view;
        this.selectedBundle = new Bundle();
        sorter = new AddOnsSorter(bookingObject, taskExecutor);
        this.selectedPreferences = preferencesReceived;
    }

    @Override
    public void onResume() {
        if(addOns != null)
        {
            view.showPreferences(addOns, bookingObject);
            view.setRoomFragmentSelected(roomIndex);
            if(bookingObject != null && !bookingObject.isPropertyValhalla() && bookingObject.isPropertySmokeFree())
            {
                view.showSmokeFreeMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Room 1's selection is copied before the bundle is built, so the sorted container already
        // covers every room; a null container, meaning no room key was ever created, sends
        // nothing.
        trackApplyPreferences(isApplyToAllSelected());
        view.exit();
        if (applyToAllRooms) {
            copyFirstRoomToAll();
        }
        Bundle container = buildSelectionBundle();
        if (container != null) {
            view.sendToTarget(container,selectedPreferences);
        }
    }

    @Override
    public void onRoomSelected(int index)
    {
        roomIndex = index;
    }

    @Override
    public void onStop()
    {
        AnalyticsTracker.trackState("Booking Path|Review Reservation|Preferences");
    }

    private void trackApplyPreferences(boolean hasSelected) {
        AnalyticsTracker.trackLink("Booking Path|Review Reservation|Preferences:Apply Preferences", "header", "Apply Preferences");
        trackApplyToAll(hasSelected);
    }

    @Override
    public void onSaveState() {
        AnalyticsTracker.trackLink("Booking Path|Review Reservation|Preferences:Apply Preferences", "header", "Cancel");
    }

    private void trackApplyToAll(boolean hasSelected) {
        Hashtable<String, Object> variables = new Hashtable<>();
        variables.put("mhr.savePreferences", 1);
        AnalyticsTracker.trackLink("Booking Path|Review Reservation|Preferences", "body", hasSelected ? "Apply To All Rooms - Enabled" : "Apply To All Rooms - Disabled", variables);
    }

    /**
     * Appends without a duplicate check, so selecting the same add-on twice stores it twice; any
     * change enables saving.
     */
    @Override
    public void selectPreference(int room, AddOns addOns)
    {
        String roomKey = Integer.toString(room);
        if(!selectedBundle.containsKey(roomKey)){
            ArrayList<AddOns> selection = new ArrayList<>();
            selectedBundle.putParcelableArrayList(roomKey, selection);
            selection.add(addOns);
        }
        else
        {
            ArrayList<AddOns> addOnsList = selectedBundle.getParcelableArrayList(roomKey);
            addOnsList.add(addOns);
        }
        view.setSaveEnabled(true);
    }

    @Override
    public void removePreference(int room, AddOns addOn)
    {
        // Removes one matching entry by AddOns.equals; an unknown room is ignored, yet saving is
        // still enabled.
        String roomKey = Integer.toString(room);
        ArrayList<AddOns> selectedList = selectedBundle.getParcelableArrayList(roomKey);

        if(selectedList != null)
        {
            selectedList.remove(addOn);
        }
        view.setSaveEnabled(true);
    }

    /**
     * Creates and stores an empty list for a room on first access, so merely asking makes
     * selectedBundle non-empty and buildSelectionBundle will then return a container.
     */
    @Override
    public ArrayList<AddOns> getSelectedRoomPreferences(int roomNumber)
    {
        String key = Integer.toString(roomNumber);
        ArrayList<AddOns> selectedAddOns = null;
        if(!selectedBundle.containsKey(key))
        {
            selectedAddOns = new ArrayList<>();
            selectedBundle.putParcelableArrayList(key, selectedAddOns);
        }
        else
        {
            selectedAddOns = selectedBundle.getParcelableArrayList(Integer.toString(roomNumber));
        }
        return selectedAddOns;
    }

    /**
     * Rooms run from 1 to getNumberOfRooms, and room 1's list reference is put under each other
     * key, so with 3 rooms keys "2" and "3" receive room 1's list. With one room the loop is
     * skipped, though key "1" is still created.
     */
    public void copyFirstRoomToAll()
    {
        if(bookingObject != null && selectedBundle != null)
        {
            ArrayList<AddOns> selectedList = getSelectedRoomPreferences(1);
            for (int roomId = 2; roomId <= bookingObject.getNumberOfRooms(); roomId++) {
                String roomKey = Integer.toString(roomId);
                selectedBundle.putParcelableArrayList(roomKey, selectedList);
            }
        }
    }

    /**
     * Adds or removes the code so the list holds each code at most once; an empty or null code
     * changes nothing.
     */
    @Override
    public void onProfileFlagChanged(String code, boolean selected) {
        if (selectedPreferences == null){
            selectedPreferences = new ArrayList<>();
        }

        if (StringUtils.isNotEmpty(code)){
            if (selected){
                if (!selectedPreferences.contains(code)){
                    selectedPreferences.add(code);
                }
            } else {
                if (selectedPreferences.contains(code)){
                    selectedPreferences.remove(code);
                }
            }
        }

    }

    /**
     * Returns null when nothing is stored; otherwise each room's list goes through sortAddOns,
     * which also drops on-request accessibility items and, for the MB brand, the listed ids,
     * before being put into a new Bundle under the same key.
     */
    public Bundle buildSelectionBundle()
    {
        if(selectedBundle != null && !selectedBundle.isEmpty())
        {
            Bundle container = new Bundle();

            Set<String> keys = selectedBundle.keySet();
            for(String key : keys)
            {
                ArrayList<AddOns> selectedList = (ArrayList<AddOns>) selectedBundle.get(key);

                if(selectedList != null)
                {
                    selectedList = sorter.sortAddOns(selectedList);
                    container.putParcelableArrayList(key, selectedList);
                }
            }

            return container;
        }

        return null;
    }

    @Override
    public void onViewReady()
    {
        // Does nothing until products are available. loadAddOns also removes "S5" items from the
        // list returned by getAddOnsList, and the callback stores the sorted list for onResume.
        if(productsAvailableAddOns != null)
        {
            if(bookingObject != null && !bookingObject.isPropertyValhalla() && bookingObject.isPropertySmokeFree())
            {
                view.showSmokeFreeMessage();
            }
            List<AddOns> addonsList = productsAvailableAddOns.getAddOnsList();

            AddOnsSorter.OnAddOnsSortedListener addOnsSortedListener = new AddOnsSorter.OnAddOnsSortedListener()
            {
                @Override
                public void onAddOnsSorted(List<AddOns> convertedAddOns)
                {
                    addOns = (ArrayList<AddOns>) convertedAddOns;
                    //add ons should be sorted;
                    view.showPreferences(addOns, bookingObject);
                }
            };

            sorter.loadAddOns(addonsList, addOnsSortedListener);
        }
    }

    @Override
    public char getCategoryType(AddOns addOns)
    {
        // Yields 'G', 'B' or 'O' as decided by getSortCode.
        return sorter.getSortCode(addOns);
    }

    @Override
    public void onApplyToAllChanged(boolean applyToAllChecked) {
        this.applyToAllRooms = applyToAllChecked;
    }

    @Override
    public boolean isApplyToAllSelected() {
        return applyToAllRooms;
    }

}
