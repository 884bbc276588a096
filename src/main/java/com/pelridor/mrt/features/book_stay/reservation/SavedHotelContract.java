/*
 * Groups the presenter and view interfaces for saving a property. The presenter receives the save
 * and unsave taps and the network reply, and the view updates the icon and the shortcut or shows
 * errors.
 */
package com.pelridor.mrt.features.book_stay.reservation;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SavedHotelContract {
    public interface SavedHotelPresenter {
        void onSaveHotelClicked();

        void onSaveHotelResponse(NetworkResponse response);

        void onUnsaveClicked();

        /**
         * The only member of the presenter that returns a value; it gives the current saved state.
         */
        boolean isHotelSaved();

    }

    public interface SavedHotelView {
        void startNetworkService();

        void configureSavedHotelShortcut(int shortcutId);

        void updateSaveHotelIcon(boolean hotelSaved);

        void showErrorMessage(String errorMessage);

        void displaySavedPropertiesLimitError();
    }
}
