/*
 * Groups the view and presenter interfaces of the room-preferences screen as nested types, so one
 * class names both sides of the pair. The presenter takes user and lifecycle events such as a room
 * being chosen, apply-to-all toggling, a preference picked or removed, and back presses, while the
 * view shows add-ons and keeps each room's selections. Both sides key selections by an int room
 * number and pass add-ons as AddOns.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences;

import android.os.Bundle;

import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.features.book_stay.BookingObject;

import java.util.ArrayList;

public class PreferenceFragmentContract {

    /**
     * The view side; its calls mirror the presenter's, e.g. selectPreference on the presenter
     * pairs with onPreferenceSelected here.
     */
    public interface PreferenceFragmentView {
        void showPreferences(ArrayList<AddOns> allAddOns, BookingObject bookingObject);

        boolean isApplyToAllRoomsOptionSelected();

        void onApplyToAllRoomsOptionSelected(boolean isChecked);

        void onApplyToAllRoomsOptionUnSelected(boolean isChecked);

        void onProfileFlagChecked(String tag, boolean isChecked);

        void onPreferenceSelected(int roomNumber, AddOns addOn);

        void onPreferenceRemoved(int roomNumber, AddOns addOn);

        ArrayList<AddOns> getSelectedRoomPreferences(int roomNumber);

        void setRoomFragmentSelected(int fragmentNo);

        void sendToTarget(Bundle data, ArrayList<CharSequence> allRooms);

        void exit();

        void clearPrefForOtherRooms(int roomNumber);

        /**
         * The category of an add-on comes back as a single char rather than a code string.
         */
        char getAddOnCategoryType(AddOns addOn);

        void showSmokeFreeMessage();

        void setSaveEnabled(boolean isRoom1);
    }

    /**
     * The presenter side; it has no view-drawing methods and works through event and lifecycle
     * calls.
     */
    public interface PreferenceFragmentPresenter {
        boolean isApplyToAllSelected();

        void onApplyToAllChanged(boolean isChecked);

        void onProfileFlagChanged(String tag, boolean isChecked);

        void selectPreference(int roomNumber, AddOns addOns);

        void removePreference(int roomNumber, AddOns addOns);

        char getCategoryType(AddOns addOn);

        void onRoomSelected(int fragmentNo);

        void onSaveState();

        void onViewReady();

        void onStop();

        void onBackPressed();

        void onResume();

        /**
         * Selected preferences are fetched per room number, the same key the view uses.
         */
        ArrayList<AddOns> getSelectedRoomPreferences(int roomNumber);
    }
}
