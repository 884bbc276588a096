/*
 * Declares the view and presenter pair for one room's preference list, nested in one interface.
 * RoomPreferencePresenterImpl implements the presenter and drives the view: it fills it with
 * add-ons, marks saved ones, and adds or removes selections by room number.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences;

import android.os.Bundle;

import com.pelridor.mrt.core.network.services.products.response.AddOns;

import java.util.ArrayList;
import java.util.List;

public interface RoomPreferenceContract {

    /**
     * The view keeps the selection state; the presenter reads it back through
     * getSelectedPreferences(roomNumber).
     */
    interface RoomPreferenceView {

        boolean setApplyToAllRoomOptionsToggleButtonState();

        void setSaveToProfileOptionState(boolean isRoom1);

        void showApplyToAllRoomsOption();

        void showSaveToProfileOption();

        void populateAddOns(List<AddOns> list);

        void setHeaderTextForValhalla();

        void clearPreferencesForOtherRooms(int otherRoom);

        void selectPreference(AddOns pref, boolean status);

        void addPreference(int roomNumber, AddOns addon);

        void removePreference(int roomNumber, AddOns addon);

        void resetPreferenceView(AddOns preference);

        void clearPreferences();

        ArrayList<AddOns> getSelectedPreferences(int roomNumber);
    }

    /**
     * The implementing presenter reads saved selections in initView and can stash its fields in a
     * Bundle through saveState and read them back through restoreState.
     */
    interface RoomPreferencePresenter {

        boolean isValhallaProperty();

        void setApplyToAllRooms(boolean enabled);

        void initView();

        void saveState(Bundle state);

        void restoreState(Bundle savedstate);

        boolean addPreference(AddOns addOn);

        boolean removePreference(AddOns addOn);

        String formatDescription(AddOns addOn);

        void selectPreferenceResolvingConflicts(AddOns addOn);

        void clearSelection();

        int getRoomNumber();
    }
}
