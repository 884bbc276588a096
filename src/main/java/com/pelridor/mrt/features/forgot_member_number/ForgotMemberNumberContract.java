/*
 * Defines the two-way contract for the forgot-member-number screen. The view forwards lifecycle
 * events, field input and network responses to the presenter. The presenter validates input, loads
 * the country list and calls back into the view to show countries, the selection, progress,
 * success or errors.
 */
package com.pelridor.mrt.features.forgot_member_number;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.reset_password.view.CountryPair;

public interface ForgotMemberNumberContract {
    interface PresenterActions {
        void onViewCreated(Bundle savedInstanceState);

        void onViewStateRestored(Bundle savedInstanceState);

        void onDestroy();

        void trackPageView(Bundle savedInstanceState);

        void trackAction(String actionName);

        void onSavedInstanceState(Bundle savedInstanceState);

        void getCountries();

        void submit(String rewardNumber, String first, String last, String countryOfResidence);

        void handleNetworkResponse(NetworkResponse response);

        /**
         * In the presenter shown here, each validate method returns 0 when the input is valid and
         * otherwise a string resource id for the error to show.
         */
        int validateUserId(String rewardNumber);

        int validateUserName(String name);

        int validateUserLastName(String lastName);

        boolean checkIfInputsAreValid();

        void setUserIdValid(boolean isValid);

        void setFirstNameValid(boolean isValid);

        void setLastNameValid(boolean isValid);
    }

    interface ViewActions {
        void reportError(String message);

        void startNetworkService();

        void reportSuccess();

        void reportMemberNotFoundError();

        void updateCountryListInView(CountryPair[] array);

        void setCountrySelection(int index);

        int getSelectedCountryIndex();

        void resetViewState();

        CountryPair[] getAdapterData();
    }
}
