/*
 * Declares the two sides of the account profile screen. The presenter loads the consumer profile
 * and dial-code lookups, keeps the contact information and ETag it read, and reports analytics.
 * The view receives ready-made strings and lists to show.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile;

import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.ContactInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.products.response.AddOns;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the View and Presenter for the
 * Account Information page
 *
 */
public interface PersonalInfoContract {
    /**
     * implemented in the presenter, conducts business logic and manages requests
     */
    interface Presenter {
        void loadCountryDialCodes();
        /**
         * In PersonalInfoPresenter, true lets a cached consumer response be shown without a
         * network call. The Boolean is unboxed there, so it must not be null.
         */
        void loadConsumer(Boolean useCache);
        void handleResponse(NetworkResponse response);
        ContactInformation getContactInformation();
        String getETag();
        boolean hasEmailAddress();
        void openEarnPreferences();
        void trackPageView();
        void trackEditPersonalInfoClick();
        void trackEditPasswordClick();
    }

    /**
     * implemented by the view
     */
    interface View {
        void displayEarnPreferences(String earnDescription);
        void displayAddress(String fullAddress);
        /**
         * The partner type comes from the join feature, not from the lookup Type imported above.
         * PersonalInfoPresenter passes its stored ETag as the last argument.
         */
        void navigateToEarnPreferences(String currency, com.pelridor.mrt.features.join.model.Type partner, String partnerAccountNumber);
        void displayPhoneDetails(String numberLabels, String numbers);
        void displayCreditCardInfo(List<CreditCard> creditCard);
        void displayPreferences(ArrayList<AddOns> roomAddOnOptionsList, Type preferencePriority);
    }
}
