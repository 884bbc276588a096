/*
 * Drives one room's preference list. initView fills the view with every add-on, shows the
 * apply-to-all and save-to-profile options only for room 1, and re-checks add-ons saved for this
 * room in a Bundle keyed by the room number as text. When the user picks an add-on,
 * selectPreferenceResolvingConflicts reads the room's current selections from the view, collects
 * those that isConflicting flags against the new one, adds the new add-on and resets the
 * conflicting ones. The view holds the live selections; the presenter's own selectedPreferences
 * list is only saved and restored.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons;

import android.os.Bundle;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.RoomPreferenceContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoomPreferencePresenterImpl implements RoomPreferenceContract.RoomPreferencePresenter {

    // Add-on id pairs that exclude each other
    private static final String[] CONFLICT_PAIRS = {"R1,C2", "B5,V9"};
    private static final String TAG = RoomPreferencePresenterImpl.class.getName();
    private ArrayList<AddOns> selectedPreferences = new ArrayList<>();
    private RoomPreferenceContract.RoomPreferenceView view;
    private int roomNumber;
    private boolean applyToAllRooms;
    private Bundle preSelectedBundle;
    private ArrayList<AddOns> allPreferences;
    private ArrayList<CharSequence> selectedRoomNumbers;
    private int roomCount;
    private TargetFeatureFlags featureFlags;
    private BookingObject bookingObject;
    /**
     * Maps each add-on id to its AddOns from the full list, so saved selections resolve to the
     * same objects populateAddOns shows.
     */
    private Bundle addOnsById;

    public RoomPreferencePresenterImpl(ArrayList<AddOns> allAddons, RoomPreferenceContract.RoomPreferenceView view, int roomNumber,
                                       Bundle preSelectedBundle, ArrayList<CharSequence> selectedRoomNumbers, int roomCount,
                                       TargetFeatureFlags features, BookingObject bookingObject) {
        this.allPreferences = allAddons;
        this.view = view;
        this.roomNumber = roomNumber;
        this.preSelectedBundle = preSelectedBundle;
        addOnsById = new Bundle();
        // When two add-ons share an id, the later one replaces the earlier in the Bundle.
        for (AddOns addOn : allPreferences) {
            addOnsById.putParcelable(addOn.getId(), addOn);
        }
        this.selectedRoomNumbers = selectedRoomNumbers;
        this.roomCount = roomCount;
        this.featureFlags = features;
        this.bookingObject = bookingObject;
    }

    @Override
    public boolean isValhallaProperty() {
        return bookingObject.isPropertyValhalla();
    }

    @Override
    public void setApplyToAllRooms(boolean enabled) {
        this.applyToAllRooms = enabled;
        if (!enabled) {
            // Turning apply-to-all off clears rooms 2 through roomCount; with roomCount 3 it
            // clears rooms 2 and 3 and keeps room 1, while turning it on clears nothing.
            for (int index = 2; index <= roomCount; index++) {
                view.clearPreferencesForOtherRooms(index);
            }
        }
    }

    @Override
    public void initView() {
        if (bookingObject.isPropertyValhalla()) {
            view.setHeaderTextForValhalla();
        }
        view.populateAddOns(allPreferences);
        if (getRoomNumber() == 1) {
            if (roomCount > 1) {
                view.showApplyToAllRoomsOption();
                // The apply-to-all flag is taken from the view's toggle state only here, for room
                // 1 when there is more than one room.
                applyToAllRooms = view.setApplyToAllRoomOptionsToggleButtonState();

            }
            // The save-to-profile option appears only in room 1, for a non-Valhalla property, and
            // only while the named feature flag is on.
            if (!bookingObject.isPropertyValhalla() && featureFlags.isFlagEnabled("MRTSaveRoomPreferencesToProfile_PRD")) {
                view.showSaveToProfileOption();
            }
        }
        // Each room sets the save-to-profile state: on when selectedRoomNumbers holds this room's
        // number as text, e.g. room 2 looks for "2".
        view.setSaveToProfileOptionState(selectedRoomNumbers != null && selectedRoomNumbers.contains(Integer.toString(getRoomNumber())));
        selectSavedPreferences(true);
    }

    // Non-savable preferences get a trailing "*" unless the property is Valhalla
    @Override
    public String formatDescription(AddOns addOn) {
        String desc;
        if (addOn != null && StringUtils.isNotEmpty(addOn.getDescription())) {
            if (!addOn.isPreferenceSavable() && !bookingObject.isPropertyValhalla()) {
                // The description is lowercased, then its first letter capitalized, so "EXTRA
                // PILLOWS" on a non-savable add-on becomes "Extra pillows*".
                desc = StringUtils.capitalize(addOn.getDescription().toLowerCase() + "*");
            } else {
                desc = StringUtils.capitalize(addOn.getDescription().toLowerCase());
            }
        } else {
            // A null add-on or an empty description yields an empty string.
            Log2.warn(TAG, "markIfPreferenceIsNonSavable(): Addon description should not be null");
            desc = "";
        }
        return desc;

    }

    /**
     * The select flag passes straight to the view: initView passes true to re-check saved add-ons,
     * and clearSelection passes false to uncheck them. Each saved add-on is looked up by id in
     * addOnsById, so the view gets the instance from the full list, and ids missing from it are
     * skipped.
     */
    private void selectSavedPreferences(boolean select) {
        if (preSelectedBundle != null) {
            ArrayList<AddOns> lst = (ArrayList<AddOns>) preSelectedBundle.get(Integer.toString(getRoomNumber()));
            if (lst != null) {
                for (AddOns addOns : lst) {

                    AddOns prefAddon = addOnsById.getParcelable(addOns.getId());
                    if (prefAddon != null) {
                        view.selectPreference(prefAddon, select);
                    }
                }
            }
        }
    }

    @Override
    public int getRoomNumber() {
        return roomNumber;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // A null Bundle saves nothing; each key here must match the one restoreState reads.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelableArrayList("extra_all_preferences", allPreferences);
            savedInstanceState.putParcelableArrayList("extra_selected_preferences", selectedPreferences);
            savedInstanceState.putInt("extra_room_number", roomNumber);
            savedInstanceState.putBundle("pre_selected_prefs", preSelectedBundle);
            savedInstanceState.putBundle("extra_addons", addOnsById);
        }
    }

    @Override
    public void restoreState(Bundle savedstate) {
        if (savedstate != null) {
            // Only these five fields come back; view, room count, selected room numbers, feature
            // flags and booking object keep their constructor values.
            allPreferences = savedstate.getParcelableArrayList("extra_all_preferences");
            selectedPreferences = savedstate.getParcelableArrayList("extra_selected_preferences");
            roomNumber = savedstate.getInt("extra_room_number");
            preSelectedBundle = savedstate.getBundle("pre_selected_prefs");
            addOnsById = savedstate.getBundle("extra_addons");
        }
    }

    // Add-ons conflict when they share a guarantee status or one of the exclusive categories, or form a conflict pair
    public boolean isConflicting(AddOns addon1, AddOns addon2) {
        boolean returnVal = false;
        Type addon1Status = addon1.getStatus();
        Type addon2Status = addon2.getStatus();
        // If either status is null the result is false, with no category or pair check. The status
        // test is a case-sensitive substring check on addon1's code, so a code of "Guaranteed"
        // shared by both add-ons makes them conflict.
        if (addon1Status != null && addon2Status != null) {
            if (!StringUtils.contains("guaranteeable,Guaranteed", addon1Status.getCode())
                    || !addon1Status.getCode().equalsIgnoreCase(addon2Status.getCode())) {
                Type addon1Category = addon1.getCategory();
                Type addon2Category = addon2.getCategory();
                if (addon1Category != null && addon2Category != null) {
                    // Same pattern for categories: both add-ons with category "bed" conflict;
                    // otherwise, or when either category is null, the id pairs decide.
                    if (!StringUtils.contains("pillow,bed,view,floor", addon1Category.getCode())
                            || !addon1Category.getCode().equalsIgnoreCase(addon2Category.getCode())) {
                        returnVal = isPairedConflict(addon1, addon2);
                    } else {
                        returnVal = true;
                    }
                } else {
                    returnVal = isPairedConflict(addon1, addon2);
                }
            } else {
                returnVal = true;
            }
        }
        return returnVal;
    }

    /**
     * Finds the first pair whose text contains addon1's id, then reports whether addon2's id is
     * the other half. With addon1 "C2" and addon2 "r1", pair "R1,C2" matches, its first half is
     * not C2, so addon2 is compared with "R1" and the result is true. The loop stops at the first
     * matching pair.
     */
    private boolean isPairedConflict(AddOns addon1, AddOns addon2) {
        boolean returnVal = false;
        String addon1Id = addon1.getId();
        for (String conflictPair : CONFLICT_PAIRS) {
            if (StringUtils.contains(conflictPair.toLowerCase(), addon1Id.toLowerCase())) {
                String[] splitConflict = conflictPair.split(",");
                if (splitConflict[0].equalsIgnoreCase(addon1Id)) {
                    returnVal = StringUtils.equalsIgnoreCase(addon2.getId(), splitConflict[1]);
                } else {
                    returnVal = StringUtils.equalsIgnoreCase(addon2.getId(), splitConflict[0]);
                }
                break;
            }
        }
        return returnVal;
    }

    public ArrayList<AddOns> getSelectedPreferences() {
        return view.getSelectedPreferences(getRoomNumber());
    }

    /**
     * Always returns true; the view records the selection under this room's number.
     */
    @Override
    public boolean addPreference(AddOns addOn) {
        view.addPreference(getRoomNumber(), addOn);
        return true;
    }

    @Override
    public boolean removePreference(AddOns addOn) {
        view.removePreference(getRoomNumber(), addOn);
        return true;
    }

    @Override
    public void selectPreferenceResolvingConflicts(AddOns preference) {
        // Current selections come from the view, not from the presenter's own selectedPreferences
        // list.
        List<AddOns> selectedPrefs = getSelectedPreferences();
        if (selectedPrefs == null || selectedPrefs.isEmpty()) {
            addPreference(preference);
        } else {
            List<AddOns> conflicts = new ArrayList<>();
            for (AddOns pref : selectedPrefs) {
                if (isConflicting(pref, preference)) {
                    conflicts.add(pref);
                }
            }
            // The new add-on is added in every branch; conflicting add-ons are reset in the view
            // only after it has been added.
            if (!conflicts.isEmpty()) {
                addPreference(preference);
                for (AddOns unselect : conflicts) {
                    view.resetPreferenceView(unselect);
                }
            } else {
                addPreference(preference);
            }
        }
    }

    @Override
    public void clearSelection() {
        // Unchecks only the add-ons saved for this room in preSelectedBundle; other selections
        // stay as they are.
        selectSavedPreferences(false);
    }
}
