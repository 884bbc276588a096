/*
 * Declares the room preferences screen. The view receives each lookup list or single amenity entry
 * to build its choices, plus several kinds of error display. The presenter loads the lookups,
 * saves the chosen preferences with their priority and tracks the page view.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;

import java.util.ArrayList;

/**
 * Contract between the View and Presenter for the
 * Room Preferences page
 *
 */
public interface RoomPreferencesContract {
    /**
     * Implemented by the view, contains all views related functionality.
     */
    interface View {
        void addAccessibility(LookupType accessibility);
        void addBedTypes(LookupType bedTypes);
        void addRoomTypes(LookupType roomTypes);
        void addPriorityTypes(LookupType priorityTypes);
        void addFloorLocation(LookupType location);
        void addPillowTypes(LookupType pillowTypes);
        /**
         * Each of these three takes a single amenity entry, which RoomPreferencesPresenter picks
         * out of the amenity lookup by its code.
         */
        void addFeatureFreeRoom(Data featureFreeRoom);
        void addExtraTowel(Data extraTowel);
        void addRefrigerator(Data refrigerator);
        void navigateToManageProfile();
        void hideProgressIndicator();
        void displayErrorMessage(String message);
        /**
         * RoomPreferencesPresenter chooses among these three by HTTP status code when a failed
         * response carries neither a message nor any failure messages.
         */
        void displayDefaultErrorMessage();
        void displayRetrofitErrorMessage();
        void displayNotFoundErrorMessage();
    }

    /**
     * Implemented in the presenter, conducts business logic and manages requests.
     */
    interface Presenter {
        void loadRoomLookups();
        void handleResponse(NetworkResponse response);
        void saveRoomPreferences(ArrayList<RoomPreferenceObject> roomPreferenceObjects, Type preferencePriority);
        void trackPageView();
    }
}
