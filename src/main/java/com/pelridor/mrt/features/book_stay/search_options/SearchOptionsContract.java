/*
 * Defines the contract between a stay-search options screen and its presenter. The view interface
 * lists UI commands: room and guest counters, the rate-type list and its edit rows, the progress
 * bar, error messages, preference writes and navigation back. The presenter interface lists the
 * user actions, network responses and Bundle save/restore events the view forwards. The presenter
 * reacts to those events by calling the view methods.
 */
package com.pelridor.mrt.features.book_stay.search_options;

import android.os.Bundle;
import android.view.View;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_options.view.SpecialRateItem;

import java.util.List;
import java.util.Set;

public interface SearchOptionsContract {

    /**
     * Commands the presenter issues to the screen; each call changes one visible element or writes
     * one piece of saved state.
     */
    interface SearchOptionsView {

        /**
         * The label and code sets arrive as parallel ordered sets, so the n-th label belongs to
         * the n-th code.
         */
        void showListOfRateTypes(Set<String> rateTypeLabels, Set<String> rateTypeCodes, String selectedRateTypeTag);
        void doneEditingRateTypes(String rateTypeTag);
        void hideEditRateTypesTextView();
        void showEditRateTypesTextView();
        void showEditableRateTypeRows(Set<String> rateTypeTags, String selectedRateTypeTag);

        void notifyOnOptionsChanged();
        void showNumberOfRooms(final String roomsText);
        void setProgressBarVisible();
        void setRememberedRateType(final String code, final boolean active);
        void setRateTypeMaxLength(int maxLength);
        void updateSharedPrefsOfSavedCheckedBoxes(final String tag, final String name);
        /**
         * The presenter passes null for both sets once the last user-added rate type is removed.
         */
        void saveUserInputRateTypesToPrefs(Set<String> labelSet, Set<String> tagSet);
        void setProgressBarGone();
        void clearRateTypeAddTextView();
        void closeKeyboard(View view);
        void saveSelectedBrandsToPrefs(final List<String> selected);
        void setEditTextEnabled();
        void handleUseRewardsPointsToggleButtonStatus(boolean rewardsPresent);
        void disableBrandsView();
        void setSelectedBrandsToBookingObject();
        void saveListOfCheckedRateTypes(String rateType);
        void hideUseRewardsPointsToggleButton();
        
        void showNumberOfGuestsPerRoom(final String guestsText);
        void goBackToPreviousFragment();
        void makeRateTypeAddButtonGone();
        void makeRateTypeAddButtonVisible();
        void disableRoomsPlusButton();
        void disableRoomsMinusButton();
        void disableGuestsPerRoomPlusButton();
        void disableGuestsPerRoomMinusButton();
        void enableRoomsMinusButton();
        void enableRoomsPlusButton();
        void enableSaveButtonUi();
        void enableGuestsPerRoomMinusButton();
        void enableGuestsPerRoomPlusButton();
        void displayRetrofitErrorMessage();
        void displayNotFoundErrorMessage();
        void displayDefaultErrorMessage();
        void setNewRateTypeAsChecked(String rateTypeTag);
        void removeRateTypeFromList(String rateTypeTag, String rateTypeName);
        void startNetworkRequest();
        void showInvalidRateTypeError(String rateTypeErroCode);
        void startNetworkService();
    }

    /**
     * Events the screen forwards. The presenter keeps the counts, the selected rate type and the
     * user-added rate types between these calls.
     */
    interface SearchOptionsPresenter {
        void incrementRooms();
        void decrementRooms();
        void incrementGuests();
        void decrementGuests();
        /**
         * Has no effect until markReady has been called; checkMRW replaces the selected rate type
         * with a fixed code.
         */
        void applyOptions(final boolean persistChanges, boolean checkMRW);
        void submitRateType();
        /**
         * The argument is matched against the stored rate-type codes, not used as an index.
         */
        void removeRateType(String rateTypePosition);
        /**
         * Both strings use the bracketed, comma-and-space list form of a set's toString, for
         * example "[A, B]".
         */
        void mergeSavedRateTypes(String restoredRateTypesLabels, String restoredRateTypesTags);
        void onNetworkResponse(NetworkResponse networkResponse);
        void onRateTypeChanged(String number);
        void toggleEditMode();
        void updateMaxLength();
        void dismissKeyboard(View view);
        BookingObject getBookingObject();
        /**
         * Must run before submitting or removing rate types, because it creates the lists those
         * calls append to and remove from.
         */
        void restoreState(Bundle savedInstanceState);
        void rememberRateType(final boolean checked, final String code);
        void setRateType(final String tag, final String name);
        void setSelectedRateType(String selectedRateType);
        void saveState(Bundle outState);
        void setBrandsList(List<String> brandsList);
        void loadRewards();
        void markReady();
        void updateRateTypeRows(List<SpecialRateItem> rateTypeRows);
        void updateCorpCodeSupport();
        void disableRewardsToggle();
    }

}
