/*
 * Drives the edit-personal-info screen: it loads lookups and the member's profile, fills the view,
 * validates input, and saves changes through read-then-write request pairs. loadProfile sends a
 * lookups request and a profile request, and onResponse dispatches each successful reply by type.
 * Because those two replies can arrive in either order, each handler checks whether the other's
 * result is already stored, and handleLookups replays the stored profile. submitProfileChanges
 * stores the edited values in fields and issues GET requests; each GET reply supplies the ETag for
 * the matching POST, which is built from those stored fields.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Phone;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.Addresses;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerContactInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerNameRequest;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerPersonalInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerContactInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerContactInformationRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerNameRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerNameRequestBodyParam;
import com.pelridor.mrt.core.network.services.consumers.request.PostPersonalInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerContactInformationResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerNameResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerPersonInformationResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerContactInfoResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerNameResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostPersonalInformationResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.EditPersonalInfoContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one view and keeps per-screen state in the fields below between asynchronous
 * replies.
 */
public class EditPersonalInfoPresenter implements EditPersonalInfoContract.Presenter {

  private static final String TAG = EditPersonalInfoPresenter.class.getSimpleName();
  /**
   * Receives every display and error call; during validation the presenter also reads back from it
   * the selected country and the country for a dial code.
   */
  private EditPersonalInfoContract.View view;
  private NetworkResponseListener networkContext;
  /**
   * Supplies the customer id. loadProfile (apart from its lookups request), submitProfileChanges
   * and the fetch methods do nothing when this is null or its id is empty.
   */
  private AuthTokenStore userSession;
  private CacheManager cacheStore;

  /**
   * Dial-code options from PhoneUtils, sorted; sent to the view as the second spinner list.
   */
  private ArrayList<CodeOption> dialCodeItems = new ArrayList<>();
  /**
   * Options built by buildDialCodes from the country-type lookup; sent to the view as the first
   * spinner list.
   */
  private ArrayList<CodeOption> countryDialItems = new ArrayList<>();
  /**
   * Fields from here to emails hold the values of the last submitProfileChanges call until the
   * matching GET reply arrives and its POST is built from them.
   */
  private String gender;
  private String birthDay;
  private String email;
  private List<Phone> phones;
  private List<Addresses> addresses;
  private List<Email> emails;
  /**
   * Stays null until the lookups response arrives; region loading waits for it.
   */
  private LookupsResponse lookupsResponse;
  /**
   * Last profile reply; handleLookups replays it, and loadCountryRegions reads the state of its
   * first address for preselection.
   */
  private ConsumersResponse consumersResponse;
  /**
   * Country descriptions, compared ignoring case, for which the state field becomes a dropdown;
   * defaultCountry also selects the US region list.
   */
  private String defaultCountry;
  private String alternateCountry;

  public EditPersonalInfoPresenter(EditPersonalInfoContract.View view,
                                   NetworkResponseListener networkContext,
                                   AuthTokenStore userSession,
                                   CacheManager cacheStore,
                                   String defaultCountry,
                                   String alternateCountry) {

    this.view = view;
    this.networkContext = networkContext;
    this.userSession = userSession;
    this.cacheStore = cacheStore;
    this.defaultCountry = defaultCountry;
    this.alternateCountry = alternateCountry;
  }

  /**
   * Only successful replies are dispatched by type, and successful replies of other types, such as
   * the name and personal-information POST replies, fall through with no action. Any failed reply
   * hides the loading indicator and shows an error message.
   */
  @Override
  public void onResponse(final NetworkResponse response) {
    if (response.isHttpStatusCodeSuccess()) {
      if (response instanceof LookupsResponse) {
        handleLookups((LookupsResponse) response);
      } else if (response instanceof ConsumersResponse) {
        handleConsumersResponse((ConsumersResponse) response);
      } else if (response instanceof GetConsumerNameResponse) {
        handleConsumerName((GetConsumerNameResponse) response);
      } else if (response instanceof GetConsumerContactInformationResponse) {
        handleConsumerContactInformation((GetConsumerContactInformationResponse) response);
      } else if (response instanceof GetConsumerPersonInformationResponse) {
        handleConsumerPersonInformation((GetConsumerPersonInformationResponse) response);
      } else if (response instanceof PostConsumerContactInfoResponse) {
        handleContactInfoSaved((PostConsumerContactInfoResponse) response);
      }
    } else {
      view.hideLoadingIndicator();
      handleErrorResponse(response);
      // Only the three POST reply types supply a URL. For any other failure, url stays empty and
      // no form error is tracked; for example, a failed GetConsumerNameResponse shows a message
      // but sends no analytics.
      String url = "";
      String form = "Edit Personal Info";
      if (response instanceof PostConsumerContactInfoResponse) {
        url = ((PostConsumerContactInfoResponse) response).getUrl();
      } else if (response instanceof PostConsumerNameResponse) {
        url = ((PostConsumerNameResponse) response).getUrl();
      } else if (response instanceof PostPersonalInformationResponse) {
        url = ((PostPersonalInformationResponse) response).getUrl();
      }
      if (StringUtils.isNotEmpty(url)) {
        AnalyticsHelper.trackFormError("Settings|Account Profile|Edit Personal Info", form, response.getHttpStatusCode(), url, response.getFailureMessages());
      }
    }
  }

  /**
   * Reached only on a successful contact-information POST, which is the step that ends the save
   * flow with a success message and navigation back.
   */
  private void handleContactInfoSaved(PostConsumerContactInfoResponse response) {
    view.showSuccessMessage();
    view.hideLoadingIndicator();
    view.goToManageProfileScreen();
  }

  /**
   * Fills each profile section present in the reply and skips any section that is null or empty;
   * the loading indicator is hidden even when the reply is null. handleLookups calls this again
   * with the stored reply, so the method must tolerate running twice on the same data.
   */
  private void handleConsumersResponse(ConsumersResponse response) {
    if (response != null) {
      consumersResponse = response;
      if (response.getNames() != null) {
        view.displayConsumerNameDetails(
            response.getNames().getGivenName(), response.getNames().getSurname());
        if (response.getNames().getGender() != null) {
          if (response.getNames().getGender().getDescription() != null) {
            view.displayGenderDetails(response.getNames().getGender().getDescription());
          }
        }
      }

      if (response.getContactInformation() != null) {
        if (response.getContactInformation().getAddresses() != null
            && !response.getContactInformation().getAddresses().isEmpty()) {

          // Only the first address is shown; the view gets the country's code, while the regions
          // are chosen by the country's description.
          view.displayConsumerContactDetails(
              response.getContactInformation().getAddresses().get(0).getLine1(),
              response.getContactInformation().getAddresses().get(0).getLine2(),
              response.getContactInformation().getAddresses().get(0).getCity(),
              response.getContactInformation().getAddresses().get(0).getStateProvince(),
              response.getContactInformation().getAddresses().get(0).getPostalCode(),
              response.getContactInformation().getAddresses().get(0).getCountry().getCode());

          // Before the lookups answer there are no regions: handleLookups shows the address again.
          if (lookupsResponse != null) {
            loadCountryRegions(lookupsResponse, response
                .getContactInformation().getAddresses().get(0).getCountry().getDescription());
          }
        }

        if (response.getContactInformation().getEmails() != null
            && !response.getContactInformation().getEmails().isEmpty()) {

          // The first email fills both the email and the confirm field, so the two start out
          // matching and validateConfirmEmail passes if neither is edited.
          view.displayConsumerEmailDetails(
              response.getContactInformation().getEmails().get(0).getAddress(),
              response.getContactInformation().getEmails().get(0).getAddress());
        }

        if (response.getContactInformation().getPhones() != null
            && !response.getContactInformation().getPhones().isEmpty()) {
          // One display call per phone, each with that phone's type code.
          for (int i = 0; i < response.getContactInformation().getPhones().size(); i++) {
            view.displayPhoneNumberDetails(
                response.getContactInformation().getPhones().get(i).getNumber(),
                response.getContactInformation().getPhones().get(i).getType().getCode());
          }
        }
      }

      if (response.getPersonalInformation() != null) {
        // Example: "1985-03-09" is shown as "1985/03/09"; toBirthDayFormat reverses this before
        // the personal-information POST.
        String iso8601Date = response.getPersonalInformation().getBirthDay();
        if (StringUtils.isNotEmpty(iso8601Date)) {
          String birthDay = iso8601Date.replace("-", "/");
          view.displayBirthDate(birthDay);
        }
      }
    }

    view.hideLoadingIndicator();
  }


  /**
   * Maps the status code to exactly one view message: -1, 404 and 422 have their own handling, and
   * every other code gets the default message.
   */
  private void handleErrorResponse(final NetworkResponse response) {
    switch (response.getHttpStatusCode()) {
      case -1:
        view.displayRetrofitErrorMessage();
        break;
      case 404:
        view.displayNotFoundErrorMessage();
        break;
      case 422:
        // Shows only the first message whose type is "user" (case-insensitive). If the list holds
        // no such message, the default message is shown.
        List<Message> messages = response.getFailureMessages();
        if (messages != null) {
          for (Message message : messages) {
            if (message != null && !StringUtils.isEmpty(message.getType())) {
              if (StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                view.displayErrorMessage(message.getMessage());
                // Returning here skips the default message below.
                return;
              }
            }
          }
        }
        view.displayDefaultErrorMessage();
        break;
      default:
        view.displayDefaultErrorMessage();
    }
  }

  /**
   * Stores the edits and starts up to three GET requests, each of whose replies drives a POST. The
   * gender and birthday requests go out only when those values are non-empty, but the
   * contact-information request always goes out. Example: an empty genderCode with birthDay
   * "1985/03/09" sends the personal-information and contact-information requests only.
   */
  @Override
  public void submitProfileChanges(String genderCode, String birthDay,
                                   String emailSelected,
                                   List<Phone> phones,
                                   List<Email> emails,
                                   List<Addresses> addresses) {

    if (userSession != null && StringUtils.isNotEmpty(userSession.getCustomerId())) {
      // The overlay flag is true here and false in loadProfile.
      view.displayLoadingIndicator(true);
      if (StringUtils.isNotEmpty(genderCode)) {
        gender = genderCode;
        fetchConsumerName();
      }
      if (StringUtils.isNotEmpty(birthDay)) {
        this.birthDay = birthDay;
        fetchConsumerPersonalInformation();
      }

      // Stored before the contact request so that handleConsumerContactInformation can build the
      // POST from these values when the reply arrives.
      this.email = emailSelected;
      this.phones = phones;
      this.addresses = addresses;
      this.emails = emails;
      fetchConsumerContactInformation();

    }
  }

  /**
   * The lookups request goes out even without a signed-in customer. The profile request is added
   * only when a customer id exists; it asks for names, personal information and contact
   * information in one call and may be answered from a cache kept for 60000 ms (one minute). This
   * method starts the service through NetworkUtils.startService rather than
   * view.startNetworkService.
   */
  @Override
  public void loadProfile() {

    fetchLookups();

    if (userSession != null && StringUtils.isNotEmpty(userSession.getCustomerId())) {
      view.displayLoadingIndicator(false);
      ConsumersRequest request =
          new ConsumersRequest.Builder(networkContext)
              .setConsumerId(userSession.getCustomerId())
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                  .add("consumers.names")
                  .add("consumers.personal-information")
                  .add("consumers.contact-information")
                  .build())
              .setCacheExpiration(60000L)
              .setCacheResponse(true)
              .setIsAsync(true)
              .build();
      NetworkUtils.isRequestValid(request);
      NetworkUtils.startService();
    }
  }

  /**
   * Uncached GET whose reply, handled in handleConsumerName, supplies the ETag for the gender
   * POST.
   */
  public void fetchConsumerName() {
    if (userSession != null && StringUtils.isNotEmpty(userSession.getCustomerId())) {
      GetConsumerNameRequest request =
          new GetConsumerNameRequest.Builder(networkContext)
              .setConsumerId(userSession.getCustomerId())
              .setCacheResponse(false)
              .setIsAsync(true)
              .build();
      NetworkUtils.isRequestValid(request);
      view.startNetworkService();
    }
  }

  /**
   * Uncached GET whose reply, handled in handleConsumerContactInformation, supplies the ETag and
   * the current emails for the contact POST.
   */
  public void fetchConsumerContactInformation() {
    if (userSession != null && StringUtils.isNotEmpty(userSession.getCustomerId())) {
      GetConsumerContactInformationRequest request =
          new GetConsumerContactInformationRequest.Builder(networkContext)
              .setConsumerId(userSession.getCustomerId())
              .setCacheResponse(false)
              .setIsAsync(true)
              .build();
      NetworkUtils.isRequestValid(request);
      view.startNetworkService();
    }
  }

  /**
   * Uncached GET whose reply, handled in handleConsumerPersonInformation, supplies the ETag for
   * the birthday POST.
   */
  public void fetchConsumerPersonalInformation() {
    if (userSession != null && StringUtils.isNotEmpty(userSession.getCustomerId())) {
      GetConsumerPersonalInformationRequest request =
          new GetConsumerPersonalInformationRequest.Builder(networkContext)
              .setConsumerId(userSession.getCustomerId())
              .setCacheResponse(false)
              .setIsAsync(true)
              .build();
      NetworkUtils.isRequestValid(request);
      view.startNetworkService();
    }
  }

  /**
   * Apart from its ETag, nothing in the reply is used; the gender comes from the value stored by
   * submitProfileChanges.
   */
  private void handleConsumerName(final GetConsumerNameResponse response) {
    if (response != null) {
      postConsumerName(gender, response);
    }
  }

  private void handleConsumerContactInformation(
      final GetConsumerContactInformationResponse response) {

    if (response != null) {
      postContactInformation(phones, addresses, emails, email, response);
    }
    // The indicator is hidden as soon as the POST is queued; the contact POST's own reply hides it
    // again on success or failure.
    view.hideLoadingIndicator();
  }

  private void handleConsumerPersonInformation(
      final GetConsumerPersonInformationResponse response) {
    if (response != null) {
      postPersonalInformation(birthDay, response);
    }
  }


  /**
   * Requests the country, region and dial-code lookups, cached for 86400000 ms (24 hours); the
   * reply is handled in handleLookups.
   */
  private void fetchLookups() {
    LookupsRequest request = new LookupsRequest.Builder(networkContext)
        .setIncludeParams(
            new CommaSeparatedList.IncludeParamsBuilder()
                .add("lookups.country-types")
                .add("lookups.countryregion-types")
                .add("lookups.country-dialing-code-types")
                .build())
        .setIsAsync(true)
        .setCacheResponse(true)
        .setCacheExpiration(86400000L)
        .build();
    NetworkUtils.isRequestValid(request);
    view.startNetworkService();
  }

  /**
   * Stores the lookups and fills both spinners, then replays the stored profile so that its
   * address is shown with the region list, which needed these lookups.
   */
  private void handleLookups(LookupsResponse response) {
    if (response != null) {
      lookupsResponse = response;
      countryDialItems = buildDialCodes(lookupsResponse);
      this.dialCodeItems = PhoneUtils.sortCountryDialCodes(PhoneUtils.buildCountryDialCodes(lookupsResponse));
      // Parsing lookups and loading them into both spinners
      view.loadCountrySpinnerDialSpinnerContent(countryDialItems, dialCodeItems);
      // The member's answer came first: show it again, now with its country and regions.
      if (consumersResponse != null) {
        handleConsumersResponse(consumersResponse);
      }
    }
  }

  /**
   * Builds the region list for the view. A description equal to defaultCountry (ignoring case)
   * picks code "US", any other description, null included, picks "CA", and only region entries
   * whose country matches that code are kept. Example: selecting alternateCountry yields the CA
   * entries.
   */
  private void loadCountryRegions(LookupsResponse lookupsResponse, String countryDescription) {

    // Regions are filtered by the country code of the selected country.
    String countryCode = "US";

    if (StringUtils.equalsIgnoreCase(defaultCountry, countryDescription)) {
      countryCode = "US";
    } else {
      countryCode = "CA";
    }

    List<CountryRegion> countryStateEntries = new ArrayList<>();
    countryStateEntries.clear();
    LookupType countryRegionType = lookupsResponse.getCountryRegionTypes();

    if (countryRegionType != null && countryRegionType.getData() != null) {
      for (Data data : countryRegionType.getData()) {

        if (data.getCountry().equalsIgnoreCase(countryCode)) {
          String region = data.getCode();
          String regionLabel = data.getLabel();
          String regionDescription = data.getDescription();
          String country = data.getCountry();
          CountryRegion countryRegionEntry = new CountryRegion(region, regionLabel, regionDescription, country);
          countryStateEntries.add(countryRegionEntry);
        }
      }
    }

    // Preselection always comes from the profile as loaded, not from the country just chosen, so
    // after a country change the stored state code is still passed.
    String regionCode = "";
    if (consumersResponse != null && consumersResponse.getContactInformation() != null) {
      if (consumersResponse.getContactInformation().getAddresses() != null
          && !consumersResponse.getContactInformation().getAddresses().isEmpty()) {

        if (StringUtils.isNotEmpty(consumersResponse.getContactInformation().getAddresses().get(0).getStateProvince())) {
          regionCode = consumersResponse.getContactInformation().getAddresses().get(0).getStateProvince();
        }
      }
    }

    List<CountryRegion> sortedCountryStateEntries = sortRegions(countryStateEntries);
    int countryStateSize = sortedCountryStateEntries.size();
    // The array is sized exactly to the list, so it holds no extra empty slot.
    CountryRegion[] sortArrayNoExtraEmptyItem = sortedCountryStateEntries.toArray(new CountryRegion[countryStateSize]);
    view.loadCountryRegionsContent(sortArrayNoExtraEmptyItem, regionCode);
  }

  /**
   * Sorts in place by region description using String.compareTo, so the order is case-sensitive
   * (uppercase before lowercase), and returns the same list object.
   */
  private List<CountryRegion> sortRegions(List<CountryRegion> countryStateEntries) {

    Collections.sort(countryStateEntries, new Comparator() {
      @Override
      public int compare(Object currentObj, Object nextObj) {
        return compareRegionDescriptions((CountryRegion) currentObj, (CountryRegion) nextObj);
      }

      public int compareRegionDescriptions(CountryRegion currentObj, CountryRegion nextObj) {
        return currentObj.getRegionDescription()
            .compareTo(nextObj.getRegionDescription());
      }
    });

    return countryStateEntries;
  }

  /**
   * Builds one option per country-type entry (code, description, label) in lookup order; a missing
   * country-type lookup gives an empty list.
   */
  private ArrayList<CodeOption> buildDialCodes(LookupsResponse lookupsResponse) {

    ArrayList<CodeOption> dialCodeList = new ArrayList<>();
    LookupType type = lookupsResponse.getCountryTypes();
    if (type != null) {
      List<Data> dataList = type.getData();
      for (Data data : dataList) {
        CodeOption obj = new CodeOption(
            data.getCode(),
            data.getDescription(),
            data.getLabel());
        dialCodeList.add(obj);
      }
    }
    return dialCodeList;
  }

  /**
   * True for either configured country, ignoring case; a null country matches only when that
   * configured value is also null.
   */
  private boolean isStateDropdownCountry(String country) {
    return StringUtils.equalsIgnoreCase(country, defaultCountry)
        || StringUtils.equalsIgnoreCase(country, alternateCountry);
  }

  /**
   * Switches the state field between a dropdown and free text. Regions are reloaded only for the
   * two dropdown countries, and lookupsResponse must already be set.
   */
  @Override
  public void onCountryChanged(String selectedCountry) {
    boolean isDropDown = isStateDropdownCountry(selectedCountry);
    view.setGuestStateAsDropdown(isDropDown);
    if (isDropDown) {
      loadCountryRegions(lookupsResponse, selectedCountry);
    }
  }

  /**
   * Picks the rule from the view's selected country: exactly "US" (ignoring case) uses the US
   * rule, and anything else uses the default rule. Each rule sets the view's error state and
   * returns whether saving may proceed.
   */
  @Override
  public boolean validateZipCode(String zipCode) {
    boolean shouldSave;
    String countryDescription = view.getSelectedCountry();
    if (StringUtils.isNotEmpty(countryDescription)
        && StringUtils.equalsIgnoreCase(countryDescription, "US")) {
      shouldSave = validateUsZipCode(zipCode);
    } else {
      shouldSave = validateDefaultZipCode(zipCode);
    }
    return shouldSave;
  }

  /**
   * Empty passes; otherwise the length must be 5 to 10 inclusive. Example: "12345-6789" (10
   * characters) passes here but fails the US rule, and "1234" fails both.
   */
  private boolean validateDefaultZipCode(String zipCode) {
    boolean shouldSave;
    if (StringUtils.isEmpty(zipCode)) {
      // Postal Code is optional
      view.setZipCodeNoError();
      shouldSave = true;
    } else if (zipCode.length() < 5 || zipCode.length() > 10) {
      // Validating postal code for international
      view.setInvalidZipCodeError();
      shouldSave = false;
    } else {
      view.setZipCodeNoError();
      shouldSave = true;
    }
    return shouldSave;
  }

  /**
   * Accepts exactly 5 characters only; unlike the default rule, an empty code fails, and the
   * characters are not checked to be digits.
   */
  private boolean validateUsZipCode(String zipCode) {
    boolean shouldSave;
    if (zipCode.length() == 5) {
      view.setZipCodeNoError();
      shouldSave = true;
    } else {
      view.setInvalidZipCodeError();
      shouldSave = false;
    }
    return shouldSave;
  }

  @Override
  public boolean validateEmail(String email) {
    boolean shouldSave;
    // Validating valid email format
    if (EmailValidator.isValid(email)) {
      // No errors
      view.setEmailNoError();
      shouldSave = true;
    } else {
      // Invalid email format
      view.setInvalidEmailFormatError();
      shouldSave = false;
    }
    return shouldSave;
  }

  /**
   * The case-insensitive match is checked first, so mismatched input reports the mismatch even
   * when the format is also bad. Format is then checked on the first value only, which suffices
   * because the two are equal ignoring case.
   */
  @Override
  public boolean validateConfirmEmail(String email, String confirmEmail) {
    boolean shouldSave = false;
    // Validating both emails are matching
    if (StringUtils.equalsIgnoreCase(email, confirmEmail)) {
      // Both match
      // Validating valid email format
      if (EmailValidator.isValid(email)) {
        // No errors
        view.setConfirmEmailNoError();
        shouldSave = true;
      } else {
        // Invalid email format
        view.setConfirmEmailInvalidFormatError();
      }
    } else {
      view.setEmailsNoMatchError();
    }
    return shouldSave;
  }

  /**
   * The view maps the dial code to a country code; only "US" selects the 10-character rule, and
   * any other result, null included, selects the 7-to-16 rule.
   */
  @Override
  public boolean validatePhone(String phone, String dialCode) {
    boolean shouldSave;
    String dialCodeDescription = view.getCountryCodeForSelectedDialCode(dialCode);
    if (StringUtils.equalsIgnoreCase(dialCodeDescription, "US")) {
      // Lets validate USA phone
      shouldSave = validateUsPhone(phone, dialCode);
    } else {
      // Lets validate international phone
      shouldSave = validateInternationalPhone(phone, dialCode);
    }

    return shouldSave;
  }

  /**
   * Length counts every character, so "555-123-4567" (12 characters) fails while "5551234567"
   * passes.
   */
  private boolean validateUsPhone(String phone, String dialCode) {
    boolean shouldSave;
    if (StringUtils.isEmpty(phone)) {
      // An empty phone number is accepted
      view.setMobilePhoneNoError(dialCode);
      shouldSave = true;
    } else if (phone.length() == 10) {
      // No error
      view.setMobilePhoneNoError(dialCode);
      shouldSave = true;
    } else {
      // Invalid mobile phone #
      view.setInvalidMobileNumber(dialCode);
      shouldSave = false;
    }
    return shouldSave;
  }

  /**
   * Example: lengths of 7 and 16 pass, while 6 and 17 fail.
   */
  private boolean validateInternationalPhone(String phone, String dialCode) {
    boolean shouldSave;
    if (StringUtils.isEmpty(phone)) {
      // An empty phone number is accepted
      view.setMobilePhoneNoError(dialCode);
      shouldSave = true;
    } else if (phone.length() < 7 || phone.length() > 16) {
      // Invalid mobile phone #
      view.setInvalidMobileNumber(dialCode);
      shouldSave = false;

    } else {
      // No error
      view.setMobilePhoneNoError(dialCode);
      shouldSave = true;
    }
    return shouldSave;
  }

  /**
   * Example: "1985/03/09" becomes "1985-03-09"; empty or null input gives "".
   */
  private String toBirthDayFormat(String date) {
    String formattedFromDefaultDate = "";
    if (StringUtils.isNotEmpty(date)) {
      formattedFromDefaultDate = date.replace("/", "-");
    }
    return formattedFromDefaultDate;
  }

  /**
   * Sends only the gender, with the ETag from the name GET when a reply exists.
   */
  private void postConsumerName(String gender, GetConsumerNameResponse response) {

    // Request Body Parameters
    PostConsumerNameRequestBodyParam requestBodyParam =
        new PostConsumerNameRequestBodyParam.Builder()
            .setGender(gender)
            .build();

    // Creating post request
    PostConsumerNameRequest request =
        new PostConsumerNameRequest.Builder(networkContext)
            .setETag(response != null ? response.getETag(): null)
            .setConsumerId(userSession.getCustomerId())
            .setCacheResponse(false)
            .addBodyParams(requestBodyParam).build();
    NetworkUtils.isRequestValid(request);
    view.startNetworkService();
  }

  /**
   * Sends the birthday in dash form with the ETag from the personal-information GET.
   */
  private void postPersonalInformation(String birthDay, GetConsumerPersonInformationResponse response) {

    String etag = response != null ? response.getETag(): null;
    // Creating post request
    PostPersonalInformationRequest requestBodyParam =
        new PostPersonalInformationRequest.Builder(networkContext)
            .setETag(etag)
            .setConsumerId(userSession.getCustomerId())
            .setBirthDay(toBirthDayFormat(birthDay))
            .setCacheResponse(false)
            .build();
    NetworkUtils.isRequestValid(requestBodyParam);
    view.startNetworkService();
  }

  /**
   * Posts only when the GET reply lists at least one email. If the submitted email equals the
   * first one on file (ignoring case), the email list is sent as null and only phones and
   * addresses are posted; otherwise the built email list is sent as well.
   */
  private void postContactInformation(List<Phone> phones, List<Addresses> addresses, List<Email> emails, String email,
                                      GetConsumerContactInformationResponse response) {

    if (response != null && response.getEmails() != null && !response.getEmails().isEmpty()) {
      // Request Body Parameters
      PostConsumerContactInformationRequestBodyParam requestBodyParam;
      if (StringUtils.equalsIgnoreCase(email, response.getEmails().get(0).getAddress())) {
        requestBodyParam =
            new PostConsumerContactInformationRequestBodyParam.Builder()
                .setPhone(phones)
                .setAddress(addresses)
                .setEmail(null)
                .build();
      } else {
        requestBodyParam =
            new PostConsumerContactInformationRequestBodyParam.Builder()
                .setPhone(phones)
                .setAddress(addresses)
                .setEmail(emails)
                .build();
      }

      // Creating post request
      PostConsumerContactInformationRequest request =
          new PostConsumerContactInformationRequest.Builder(networkContext)
              .setETag(response.getETag())
              .setConsumerId(userSession.getCustomerId())
              .addBodyParam(requestBodyParam)
              .setCacheResponse(false)
              .build();

      NetworkUtils.isRequestValid(request);
      view.startNetworkService();
    }
  }

  /**
   * Wraps the single value in a one-element list with type code "html" and fixed flags; the value
   * is not validated here.
   */
  @Override
  public List<Email> buildEmails(String email) {
    List<Email> newEmails = new ArrayList<>();

    Type type = new Type();
    type.setCode("html");
    Email emailObj = new Email(email, true, type, true, false);
    newEmails.add(emailObj);
    return newEmails;
  }

  @Override
  public List<Phone> buildPhones(String mobile, String mobileDialCode,
                                 String home, String homeDialCode,
                                 String business, String busDialCode) {
    List<Phone> newPhones = new ArrayList<>();
    if (StringUtils.isNotEmpty(mobile)) {
      Type type = new Type();
      Type countryType = new Type();
      type.setCode("MT");
      countryType.setCode(mobileDialCode);
      Phone phone = new Phone(mobile, type, countryType);
      newPhones.add(phone);
    }
    if (StringUtils.isNotEmpty(home)) {
      Type type = new Type();
      Type countryType = new Type();
      type.setCode("HT");
      countryType.setCode(homeDialCode);
      Phone phone = new Phone(home, type, countryType);
      newPhones.add(phone);
    }
    if (StringUtils.isNotEmpty(business)) {
      Type type = new Type();
      Type countryType = new Type();
      type.setCode("BT");
      countryType.setCode(busDialCode);
      Phone phone = new Phone(business, type, countryType);
      newPhones.add(phone);
    }
    return newPhones;
  }

  @Override
  public List<Addresses> buildAddresses(String address1, String address2,
                                        String city, String stateCode,
                                        String postalCode, String countryCode) {
    List<Addresses> newAddresses = new ArrayList<>();
    Addresses addresses = new Addresses();
    if (StringUtils.isNotEmpty(address1)) {
      addresses.setLine1(address1);
    } else {
      addresses.setLine1(null);
    }
    if (StringUtils.isNotEmpty(address2)) {
      addresses.setLine2(address2);
    } else {
      addresses.setLine2(null);
    }
    if (StringUtils.isNotEmpty(city)) {
      addresses.setCity(city);
    } else {
      addresses.setCity(null);
    }
    if (StringUtils.isNotEmpty(stateCode)) {
      addresses.setStateProvince(stateCode);
    } else {
      addresses.setStateProvince(null);
    }
    if (StringUtils.isNotEmpty(postalCode)) {
      addresses.setPostalCode(postalCode);
    } else {
      addresses.setPostalCode(null);
    }

    addresses.setPrimary(true);
    Type countryType = new Type(null, countryCode, null, null, null);
    addresses.setCountry(countryType);
    Type type = new Type(null, "H", null, null, null);
    addresses.setType(type);
    newAddresses.add(addresses);
    return newAddresses;
  }

  /**
   * Records a page view for the form, whereas trackSave records a link event.
   */
  @Override
  public void trackCancel() {
    AnalyticsHelper.trackPageView("Settings|Account Profile|Edit Personal Info");
  }

  @Override
  public void trackSave() {
    AnalyticsTracker.trackLink("Settings|Account Profile|Edit Personal Info", "body", "save");
  }
}
