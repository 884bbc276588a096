/*
 * Declares the calls that pass between the join screen and its presenter. View receives the form
 * content, the submit progress and button state, the success signal and four kinds of error.
 * Presenter takes the loading, network-response, submit, validation, analytics and Bundle-state
 * calls.
 */
package com.pelridor.mrt.features.join;

import android.os.Bundle;

import com.pelridor.mrt.core.network.common.models.RelatedLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.join.model.CodeOption;

import java.util.ArrayList;

/**
 * Pairs the join screen with its presenter. The presenter only talks back through View, so it can
 * be tested without Android widgets.
 */
public interface JoinContract {
    interface View {
        void startNetworkRequest();

        /**
         * Receives, in order, the country options, the sorted dialing-code options, the terms link
         * and the password rule texts. termsLink may be null when no terms-of-use link was found.
         */
        void loadContent(ArrayList<CodeOption> countryItems, ArrayList<CodeOption> stateItems, RelatedLink termsLink, ArrayList<String> passwordRules);

        void showSubmitProgressBar();

        void hideSubmitProgressBar();

        void setSubmitButtonEnabled(boolean enable);

        void handleSuccessfulJoin();

        void displayRetrofitErrorMessage();

        void displayBadRequestErrorMessage(String message);

        void displayNotFoundErrorMessage();

        void displayDefaultErrorMessage();
    }

    interface Presenter {
        void loadLookups(boolean useCache);

        /**
         * Every network result for this screen arrives here, whichever request produced it. The
         * implementation dispatches on the response's runtime type.
         */
        void handleResponse(NetworkResponse networkResponse);

        void submitJoin(String lastName, String firstName, String countryCode, String password, String address,
                String email, String countryCodeForPhoneNumber,
                String phoneNumber, boolean personalizedOffersOptIn,
                boolean thirdPartyProgramsOptIn);

        /**
         * Returns nothing. The result is pushed back through View.setSubmitButtonEnabled.
         */
        void validateForm(String firstName, String lastName, String country, String password,
                          String rePassword, String zipCode,
                          String email, int minPasswordLength, String firstName2, String lastName2, String email2);

        boolean matchesField(String text1, String text2);

        void trackJoinButtonClick();

        void trackNotNowClick();

        void trackJoinScreen();

        void saveState(Bundle bundle);

        void restoreState(Bundle savedInstanceState);
    }
}
