/*
 * Defines the two-way contract between the edit-personal-info screen and its presenter. The
 * presenter loads and saves profile data and pushes the results and validation errors to the View.
 * The View forwards user actions to the Presenter and answers its two queries: the selected
 * country and the country behind a dial code.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info;

import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Phone;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.Addresses;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.join.model.CodeOption;

import java.util.ArrayList;
import java.util.List;

public interface EditPersonalInfoContract {
  /**
   * Display and error callbacks; each validation setter clears or raises the error state of one
   * field.
   */
  interface View {

    void displayLoadingIndicator(boolean displayOverlay);

    void hideLoadingIndicator();

    void displayNotFoundErrorMessage();

    void displayRetrofitErrorMessage();

    void displayDefaultErrorMessage();

    void displayErrorMessage(String message);

    void displayConsumerNameDetails(String firstName, String lastName);

    void displayGenderDetails(String gender);

    void displayConsumerContactDetails(String addr1, String addr2, String city,
                                       String state, String postal, String country);

    void displayConsumerEmailDetails(String email,
                                     String confirmEmail);

    void displayPhoneNumberDetails(String phoneNumber, String phoneType);

    void displayBirthDate(String day);

    void goToManageProfileScreen();

    void showSuccessMessage();

    void startNetworkService();

    void setGuestStateAsDropdown(boolean isDropDown);

    void loadCountrySpinnerDialSpinnerContent(ArrayList<CodeOption> spinnerItemsCountry,
                                              ArrayList<CodeOption> spinnerItemsDialCodes);

    /**
     * The presenter treats a result of "US" (ignoring case) as selecting the 10-character phone
     * rule; any other result selects the international rule.
     */
    String getCountryCodeForSelectedDialCode(String dialCodeOnSelection);

    void setZipCodeNoError();

    void setInvalidZipCodeError();

    void loadCountryRegionsContent(CountryRegion[] countryRegions, String stateProvinceCode);

    void setInvalidEmailFormatError();

    void setEmailNoError();

    void setConfirmEmailNoError();

    void setConfirmEmailInvalidFormatError();

    void setEmailsNoMatchError();

    void setMobilePhoneNoError(String dialCode);

    void setInvalidMobileNumber(String dialCode);

    /**
     * The presenter compares this value with "US" to pick the postal-code rule.
     */
    String getSelectedCountry();

  }

  interface Presenter {
    /**
     * Receives every reply, successful or failed, for the requests the presenter starts.
     */
    void onResponse(final NetworkResponse response);

    /**
     * An empty genderCode or birthDay skips that part of the save; the build methods below produce
     * the three lists passed here.
     */
    void submitProfileChanges(String genderCode, String birthDay,
                              String emailSelected,
                              List<Phone> phones,
                              List<Email> emails,
                              List<Addresses> addresses);

    void onCountryChanged(String selectedCountry);

    void loadProfile();

    /**
     * Each validate method updates the matching View error state and returns whether saving may
     * proceed.
     */
    boolean validateZipCode(String zipCode);

    boolean validateEmail(String email);

    boolean validateConfirmEmail(String email, String confirmEmail);

    boolean validatePhone(String phone, String dialCode);

    void trackCancel();

    void trackSave();

    List<Email> buildEmails(String email);

    List<Phone> buildPhones(String mobile, String mobileDialCode,
                            String home, String homeDialCode,
                            String business, String busDialCode);

    List<Addresses> buildAddresses(String line1, String line2,
                                   String city, String state,
                                   String postalCode, String country);
  }
}
