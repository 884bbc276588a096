/*
 * Declares the two halves of the edit-guest-information form. The presenter fills the View with
 * the guest's current values, the country, address-type and region lists, and per-country field
 * labels, and reports validation results and errors to it. The screen calls the Presenter in this
 * order: bindGuestDetails first, then onCountrySelected as countries are picked, the validators as
 * fields change, and onSaveClicked and updateGuestDetails on submit. Lookups flow in a loop: the
 * presenter asks the View to startNetworkRequest, and the response is handed back through
 * handleNetworkResponse.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressType;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.reset_password.view.CountryPair;

import java.util.Map;

/**
 * Contract between the edit-guest-information screen and its presenter. The presenter changes the
 * screen only through View calls and gets user actions only through Presenter calls.
 */
public interface EditGuestInformationContract {
    interface View {
        /**
         * Called only when lookups are not cached; the screen must pass the resulting response to
         * Presenter.handleNetworkResponse, or the lists stay empty.
         */
        void startNetworkRequest();

        void setGuestNames(String gName, String surname);

        void setGuestEmail(String pEmail);

        void setAlternateGuestEmail(String email);

        void setGuestRewardsNumber(String rewardsNumber);

        void setGuestPhoneNumber(String phone);

        void setGuestAddressLine1(String addressLine1);

        void setGuestAddressLine2(String addressLine2);

        void setGuestCity(String city);

        void setGuestState(String state);

        void setGuestPostalCode(String postalCode);

        /**
         * True only for the presenter's USA and Canada strings; a loadCountryRegionsContent call
         * then follows.
         */
        void setGuestStateAsDropdown(boolean isDropdown);

        boolean isDeviceLanguageChinese();

        void moveToReviewReservationScreen(Guest guest);

        void loadCountryRegionsContent(CountryRegion[] countryRegions, String selectedCountryRegion);

        void loadCountriesContent(CountryPair[] countries, String selectedCountry);

        void loadAddressTypeContent(AddressType[] addressTypes, String selectedAddressType);

        void setFieldNamesForUSA();

        void setFieldNamesForCanada();

        void setFieldNamesForRestOfWorld();

        void displayDefaultErrorMessage();

        void displayRetrofitErrorMessage();

        void displayNotFoundErrorMessage();

        void displayUnprocessedErrorMessage(final String message);

        void displayRequestErrorMessage(final String message);

        void initializeListenersForEditableFields();

        /**
         * The presenter sends 1 for an empty value, 2 for a failed pattern check and 3 when the
         * check passes; the other error setters receive the same 1 and 3 values.
         */
        void setFirstNameValidationError(int errorId);

        void disableFirstNameField();

        void setLastNameValidationError(int errorId);

        void disableLastNameField();

        void setPhoneValidationError(int errorId);

        void setAlternateGuestEmailValidationError(int errorId);

        void setAddressLine1ValidationError(int errorId);

        void setCityValidationError(int errorId);

        void enableAlternateGuestEmailFlag();

        void enableSaveToProfileFlag();

        void updateUIOnAdobeTargetFlagEnabled();
    }

    interface Presenter {
        void bindGuestDetails();

        void loadRegionsForCountry(String country);

        void onCountrySelected(String country);

        void handleNetworkResponse(NetworkResponse response);

        void start();

        /**
         * Only records analytics; the edited guest is built by updateGuestDetails.
         */
        void onSaveClicked(String firstName, String lastName, boolean alternateEmail, boolean saveToProfile);

        void updateGuestDetails(Map<String, String> guestInfoMap);

        /**
         * The presenter uses the second argument as the name pattern when it is non-empty and the
         * third otherwise; with the flag false the field is disabled and true is returned.
         */
        boolean validateFirstName(String firstName, String pLastName, String pFirstName, boolean editFlag);

        boolean validateLastName(String lastName, String pLastName, String pFirstName, boolean editFlag);

        boolean validatePhoneNumber(String phoneNumber);

        boolean validateAlternateEmail(String email, boolean currentFlag);

        boolean validateAddressLine1(String addressLine1);

        boolean validateCity(String city);

        /**
         * The save and restore implementations must use the same Bundle keys.
         */
        void saveInstanceState(final Bundle outState);

        void restoreInstanceState(final Bundle savedInstanceState);

        void setupForm();
    }
}
