/*
 * Splits the reset-password screen into a View, which shows the country list, errors and success
 * and starts the network service, and a Presenter, which tracks analytics, validates the form
 * fields, handles saved state, loads countries and builds the submit request. In
 * ResetPasswordPresenter each validate method returns a string resource id, or 0 when the text is
 * valid.
 */
package com.pelridor.mrt.features.reset_password;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.reset_password.view.CountryPair;

public interface ResetPasswordContract {

    /**
     * The presenter reads the selected index and adapter data back from the view when saving
     * state, and pushes lists and selections into it.
     */
    interface View {

        void resetViewState();

        void reportError(String message);

        void reportSuccess(String message);

        void startNetworkService();

        int getSelectedCountryIndex();

        void updateCountryListInView(CountryPair[] countryPairs);

        void setCountrySelection(int index);

        CountryPair[] getAdapterData();

    }

    /**
     * The set*Valid calls record each field's result, and checkIfInputsAreValid combines those
     * results with the country selection.
     */
    interface Presenter {

        void trackPageView(Bundle savedInstanceState);

        void handleNetworkResponse(NetworkResponse networkResponse);

        void onViewCreated(Bundle savedInstanceState);

        void onViewStateRestored(Bundle savedInstanceState);

        void onDestroy();

        void onSavedInstanceState(Bundle savedInstanceState);

        void trackAction(String action);

        void onCountrySelected(CountryPair countryPair);

        int getValidZipCodeLength();

        int validateUserId(String text);

        int validateUserName(String text);

        int validateUserLastName(String text);

        int validateZipCode(String text);

        boolean checkIfInputsAreValid();

        void setUserIdValid(boolean isValid);

        void setFirstNameValid(boolean isValid);

        void setLastNameValid(boolean isValid);

        void setZipCodeValid(boolean isValid);

        boolean checkIfZipCodeNeedToValidate();

        boolean isSelectedCountryCanada();

        int getZipCodeLabel();

        void getCountries();

        void submit(String rewardNumber, String firstName, String lastName, String countryCode, String postalCode);
    }
}
