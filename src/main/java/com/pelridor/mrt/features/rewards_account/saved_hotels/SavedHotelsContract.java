/*
 * Splits the saved hotels screen into a view that renders results and starts requests, and a
 * presenter that decides what to fetch from cache or network and what to persist;
 * restoreInstanceState must run before restoreEditingState.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelItem;

import java.util.List;

/**
 * Screen contract for the saved hotels list. View draws the list and starts network work.
 * Presenter holds the editing state and the user's ordering.
 */
public interface SavedHotelsContract {

    interface View {
        void displayProgressIndicator();
        void hideProgressIndicator();
        /**
         * Called only after the presenter has passed its requests to NetworkUtils.isRequestValid.
         */
        void startNetworkService();
        void configureSavedHotelShortcut(int savedHotelCount);
        void updateRewardsType(Rewards rewards);
        void displaySavedHotelsList(List<SavedHotelItem> displayedHotels, boolean isEditing);
        /**
         * Receives the whole displayed list after one property's name, image and response were
         * merged in.
         */
        void displaySavedHotelChange(List<SavedHotelItem> hotelIndex);
        /**
         * Ids follow on-screen order, and a null item leaves a null slot.
         */
        void persistSavedHotelSortOrder(String[] savedHotelMarshaCodesArray);
        void displayBookingScreen(BookingObject bookingObject);
        void displayEditingState();
        void displayViewingState();
    }

    interface Presenter {
        void saveInstanceState(Bundle bundle);
        void restoreInstanceState(Bundle bundle);
        void restoreEditingState();
        /**
         * True allows cached consumers and property responses, while false always starts a
         * consumers request.
         */
        void loadSavedHotels(boolean modificationsMade);
        void setEditing(boolean editing);
        boolean isEditing();
        void onNetworkResponse(NetworkResponse networkResponse);
        void saveHotels(List<SavedHotelItem> propertyIds);
        void updateSortOrder(List<SavedHotelItem> displayedHotels);
        void bookHotel(BookingObject bookingObject, SavedHotelItem hotel);
    }
}
