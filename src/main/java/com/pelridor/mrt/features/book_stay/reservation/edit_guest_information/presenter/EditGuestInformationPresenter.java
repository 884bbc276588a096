/*
 * Drives the edit-guest-information form: it prefills fields from the guest handed in, fills the
 * country and address-type lists from lookups, and turns the submitted field map into a new Guest
 * for the review screen. Lookups come from the response cache when present; otherwise the view
 * starts a request, and handleNetworkResponse either fills the lists or routes errors by HTTP
 * status. Picking the USA or Canada string turns the state field into a dropdown fed from the same
 * lookups, so region loading needs lookupsResponse to be set first. Validators report per-field
 * status ids to the view and return whether each value passes, and the guests and lookups survive
 * recreation through the saved Bundle.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.guests.response.PostGuestsResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.EditGuestInformationContract;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressType;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.BaseType;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryOption;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.LocalAddress;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.LocalName;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Type;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.reset_password.view.CountryPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EditGuestInformationPresenter implements EditGuestInformationContract.Presenter {
    private static final String TAG = EditGuestInformationPresenter.class.getSimpleName();
    private final CacheManager responseCache;
    private final NetworkResponseListener requestClient;
    private final EditGuestInformationContract.View view;
    /**
     * Compared case-insensitively with the selected country; they decide the field labels, whether
     * the state field is a dropdown, and which region code ("US" or "CA") filters the regions.
     */
    private String usaString;
    private String canadaString;
    /**
     * Guest being edited, as handed in or restored; it supplies the prefilled values and the
     * preselected country, region and address type.
     */
    private Guest guest;
    /**
     * Set by updateGuestDetails and null until then; it is saved with the instance state.
     */
    private Guest newGuest;
    /**
     * Null until a cached or network response arrives; read by the list loaders and by
     * onCountrySelected.
     */
    private LookupsResponse lookupsResponse;
    private TargetFeatureFlags targetFlags;

    /**
     * Only stores its arguments; no view call or request happens until bindGuestDetails or another
     * presenter method runs.
     */
    public EditGuestInformationPresenter(EditGuestInformationContract.View view,
                                         NetworkResponseListener requestClient,
                                         CacheManager responseCache,
                                         Guest guest,
                                         String usaString,
                                         String canadaString,
                                         TargetFeatureFlags targetFlags) {

        this.view = view;
        this.requestClient = requestClient;
        this.responseCache = responseCache;
        this.guest = guest;
        this.usaString = usaString;
        this.canadaString = canadaString;
        this.targetFlags = targetFlags;
    }

    @Override
    public void bindGuestDetails() {
        // Lookups are requested before the fields are filled. A cache hit fills the country and
        // address-type lists right away; otherwise they arrive later through handleNetworkResponse.
        loadLookups();

        // With no guest, nothing is prefilled and the field listeners are not initialized, though
        // lookups were still requested above.
        if (guest != null) {

            view.setGuestRewardsNumber(guest.getRewardsNumber());

            if (guest.getName() != null) {
                view.setGuestNames(guest.getName().getGivenName(), guest.getName().getSurname());
            }

            // Only the first phone entry is shown.
            if (guest.getPhone() != null && guest.getPhone().size() > 0 && guest.getPhone().get(0)
                    != null) {
                view.setGuestPhoneNumber(guest.getPhone().get(0).getNumber());
            }

            // Shows the first entry marked primary. A list with entries but no primary one
            // triggers no setGuestEmail call at all, while a null or empty list sends null.
            if (guest.getEmailList() != null && guest.getEmailList().size() > 0 && guest
                    .getEmailList().get(0) != null) {
                for (AddressEntry addressEntry : guest.getEmailList()) {
                    if (addressEntry.isPrimary()) {
                        view.setGuestEmail(addressEntry.getAddress());
                        break;
                    }
                }
            } else {
                view.setGuestEmail(null);
            }

            // The alternate address is the first non-primary entry; the flag is enabled even if no
            // such entry exists.
            if (guest.useAlternateEmail()) {
                view.enableAlternateGuestEmailFlag();

                if (guest.getEmailList() != null && guest.getEmailList().size() > 0 && guest
                        .getEmailList().get(0) != null) {
                    for (AddressEntry addressEntry : guest.getEmailList()) {
                        if (!addressEntry.isPrimary()) {
                            view.setAlternateGuestEmail(addressEntry.getAddress());
                            break;
                        }
                    }
                }
            }

            if (guest.isSaveToProfileFlag()) {
                view.enableSaveToProfileFlag();
            }

            // Only the first postal address is used, and empty parts get no set call.
            if (guest.getAddress() != null && guest.getAddress().size() > 0 && guest.getAddress()
                    .get(0) != null) {
                PostalAddress postalAddress = guest.getAddress().get(0);

                if (postalAddress != null) {
                    if (StringUtils.isNotEmpty(postalAddress.getLine1())) {
                        view.setGuestAddressLine1(postalAddress.getLine1());
                    }

                    if (StringUtils.isNotEmpty(postalAddress.getLine2())) {
                        view.setGuestAddressLine2(postalAddress.getLine2());
                    }

                    if (StringUtils.isNotEmpty(postalAddress.getStateProvince())) {
                        view.setGuestState(postalAddress.getStateProvince());
                    }

                    if (StringUtils.isNotEmpty(postalAddress.getCity())) {
                        view.setGuestCity(postalAddress.getCity());
                    }

                    if (StringUtils.isNotEmpty(postalAddress.getPostalCode())) {
                        view.setGuestPostalCode(postalAddress.getPostalCode());
                    }
                }
            }

            // Runs only after every prefill call above, and only when a guest exists.
            view.initializeListenersForEditableFields();
        }
    }

    @Override
    public void loadRegionsForCountry(String country) {
        // Only relabels the form; the region list is loaded by onCountrySelected. USA is tested
        // first, so if both strings match, the USA labels win.
        if (StringUtils.equalsIgnoreCase(usaString, country)) {
            view.setFieldNamesForUSA();
        } else if (StringUtils.equalsIgnoreCase(canadaString, country)) {
            view.setFieldNamesForCanada();
        } else {
            view.setFieldNamesForRestOfWorld();
        }
    }

    @Override
    public void onCountrySelected(String country) {
        // Example: country "usa" with usaString "USA" matches ignoring case, so the dropdown is
        // shown and filled with regions whose country is "US". Any other country turns the state
        // back to free text and loads no regions.
        boolean isStateDropdown = isStateDropdownCountry(country);
        view.setGuestStateAsDropdown(isStateDropdown);

        if (isStateDropdown) {
            loadCountryRegions(lookupsResponse, country);
        }
    }

    private boolean isStateDropdownCountry(String country) {
        return StringUtils.equalsIgnoreCase(country, usaString) || StringUtils.equalsIgnoreCase(
                country, canadaString);
    }

    /**
     * A single request asks for all three lookup groups, so one response feeds countries, address
     * types and regions.
     */
    public void loadLookups() {
        final LookupsRequest lookupsRequest = new LookupsRequest.Builder(requestClient)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.country-types")
                        .add("lookups.address-types")
                        .add("lookups.countryregion-types")
                        .build())
                .setCacheResponse(true)
                .build();

        // Check response cache for lookups (kept for one day) and use it if a response is found
        lookupsResponse = responseCache.getCachedResponse(lookupsRequest,
                LookupsResponse.class, 86400000L);

        // On a cache hit the lists are filled now. On a miss, lookupsResponse stays null until
        // handleNetworkResponse stores the network result. Either way, any value restored from the
        // Bundle is overwritten here.
        if (lookupsResponse != null) {
            populateLookupsContent();
        } else {
            // Request lookups from the network
            NetworkUtils.isRequestValid(lookupsRequest);
            // The view starts the request, and the result comes back through handleNetworkResponse.
            view.startNetworkRequest();
        }
    }

    /**
     * Regions are not loaded here; they wait for a USA or Canada selection in onCountrySelected.
     */
    private void populateLookupsContent() {
        loadCountries(lookupsResponse);
        loadAddressTypes(lookupsResponse);
    }

    @Override
    public void updateGuestDetails(Map<String, String> guestInfoMap) {
        // The built guest is kept in newGuest so that saveInstanceState can store it.
        newGuest = buildGuest(guestInfoMap);
        view.moveToReviewReservationScreen(newGuest);
    }

    /**
     * Reads the form map by fixed keys. A missing key yields null for that field, and a missing
     * flag value, or any value other than "true" ignoring case, parses as false through
     * Boolean.parseBoolean.
     */
    private Guest buildGuest(Map<String, String> guestInfoMap) {
        // Rewards program number
        String rewardsNumber = guestInfoMap.get("rewardsNumber");

        // Name
        Name name = new Name(guestInfoMap.get("lastName"),
                guestInfoMap.get("firstName"));
        // On a Chinese-language device, each name part containing Chinese characters is copied
        // into a LocalName tagged with the simplified Chinese language code. The LocalName is
        // attached even when neither part qualifies, so it can be empty.
        if (view.isDeviceLanguageChinese()) {
            LocalName localName = new LocalName();
            if (EmailValidator.containsChineseCharacters(guestInfoMap.get("firstName"))) {
                localName.setGivenName(guestInfoMap.get("firstName"));
                localName.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
            }
            if (EmailValidator.containsChineseCharacters(guestInfoMap.get("lastName"))) {
                localName.setSurname(guestInfoMap.get("lastName"));
                localName.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
            }
            name.setLocal(localName);
        }

        // Phone
        List<IdentityDocument> documents = new ArrayList<>();
        // The phone number travels as an IdentityDocument with the fixed type "MT".
        IdentityDocument document = new IdentityDocument(
                guestInfoMap.get("phoneNumber"), "MT");

        documents.add(document);

        // Address type
        Type regionType = new Type(guestInfoMap.get("addressType"));
        regionType.setDescription(guestInfoMap.get("addressTypeName"));

        // Country
        Type countryType = new Type(guestInfoMap.get("countryCode"));
        countryType.setDescription(guestInfoMap.get("countryName"));

        // Address
        List<PostalAddress> addresses = new ArrayList<>();

        // Address type and country are each a Type that holds the submitted code, with the display
        // name as its description.
        PostalAddress address = new PostalAddress(regionType,
                guestInfoMap.get("addressLine1"),
                guestInfoMap.get("addressLine2"),
                guestInfoMap.get("city"),
                guestInfoMap.get("province"),
                guestInfoMap.get("zipCode"),
                countryType);

        // Local (Chinese) address
        if (view.isDeviceLanguageChinese()) {
            // Same rule as for the name: only parts containing Chinese characters go into the
            // LocalAddress, and each such part also sets the address country. The LocalAddress is
            // attached even if it stays empty.
            LocalAddress localAddress = new LocalAddress();

            if (EmailValidator.containsChineseCharacters(
                    guestInfoMap.get("addressLine1"))) {
                localAddress.setLine1(guestInfoMap.get("addressLine1"));
                localAddress.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
                localAddress.setCountry(address.getCountryType());
            }
            if (EmailValidator.containsChineseCharacters(
                    guestInfoMap.get("addressLine2"))) {
                localAddress.setLine2(guestInfoMap.get("addressLine2"));
                localAddress.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
                localAddress.setCountry(address.getCountryType());
            }
            if (EmailValidator.containsChineseCharacters(guestInfoMap.get("city"))) {
                localAddress.setCity(guestInfoMap.get("city"));
                localAddress.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
                localAddress.setCountry(address.getCountryType());
            }
            if (EmailValidator.containsChineseCharacters(guestInfoMap.get("province"))) {
                localAddress.setStateProvince(guestInfoMap.get("province"));
                localAddress.setLanguage(new BaseType(Locale.SIMPLIFIED_CHINESE.getLanguage()));
                localAddress.setCountry(address.getCountryType());
            }

            address.setLocalAddress(localAddress);
        }
        addresses.add(address);

        // Email addresses
        List<AddressEntry> emailList = new ArrayList<>();

        boolean useAlternateEmail = Boolean.parseBoolean(
                guestInfoMap.get("alternateAddressFlag"));
        boolean saveToProfileFlag = Boolean.parseBoolean(
                guestInfoMap.get("saveToProfile"));

        Guest guest = new Guest(rewardsNumber,
                name,
                emailList,
                addresses,
                documents,
                useAlternateEmail,
                saveToProfileFlag);

        // When the alternate flag is set, the non-primary alternate entry is added before the
        // primary one; bindGuestDetails later finds each by its primary flag, not by position.
        if (useAlternateEmail) {
            AddressEntry alternateEmail = new AddressEntry(
                    guestInfoMap.get("alternateEmailAddress"),
                    false);
            emailList.add(alternateEmail);
        }
        AddressEntry emailAddress = new AddressEntry(
                guestInfoMap.get("emailAddress"),
                true);
        emailList.add(emailAddress);
        return guest;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Responses of other types are ignored. A successful lookups response replaces
        // lookupsResponse and refills the country and address-type lists.
        if (response instanceof LookupsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                lookupsResponse = (LookupsResponse) response;
                populateLookupsContent();
            } else {
                handleErrorResponse(response);
            }
        }
    }

    /**
     * Picks the preselected country by matching the guest's country description, ignoring case,
     * against each lookup description and taking that entry's label. With no guest country or no
     * match, the selection stays "USA". Example: a guest description "canada" and a lookup entry
     * described "Canada" select that entry's label.
     */
    private void loadCountries(final LookupsResponse lookupsResponse) {
        String currentCountryDescription = "USA";
        String currentCountryLabel = "USA";

        if (guest != null && guest.getAddress() != null && guest.getAddress().size() > 0 && guest.getAddress()
                .get(0).getCountryType() != null && guest
                .getAddress().get(0).getCountryType().getDescription() != null) {
            currentCountryDescription = guest.getAddress().get(0).getCountryType().getDescription();
        }

        List<CountryOption> countryOptions = new ArrayList<>();

        final LookupType lookupCountries = lookupsResponse.getCountryTypes();

        if (lookupCountries != null) {
            // If several entries match, the label of the last one wins.
            for (Data data : lookupCountries.getData()) {
                countryOptions.add(new CountryOption(data.getCode(),
                        data.getDescription(), data.getLabel()));
                currentCountryLabel = StringUtils.equalsIgnoreCase(data.getDescription(),
                        currentCountryDescription) ? data.getLabel() : currentCountryLabel;
            }
        }

        // Sorted by label with String.compareTo, which is case-sensitive, so uppercase letters
        // sort before lowercase.
        Collections.sort(countryOptions, new Comparator<CountryOption>() {
            @Override
            public int compare(CountryOption lhs, CountryOption rhs) {
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });

        List<CountryPair> countries = new ArrayList<>();

        for (CountryOption countryOption : countryOptions) {
            countries.add(
                    new CountryPair(countryOption.getCode(), countryOption.getDescription(),
                            countryOption.getLabel()));
        }

        CountryPair[] countriesArray = countries.toArray(new CountryPair[countries.size()]);

        view.loadCountriesContent(countriesArray, currentCountryLabel);
    }

    /**
     * Called only for the USA or Canada strings, so any country not equal to usaString maps to
     * "CA". A region is kept when its country code equals that value ignoring case.
     */
    private void loadCountryRegions(final LookupsResponse lookupsResponse, final String country) {
        String countryName = StringUtils.equalsIgnoreCase(usaString, country) ?
                "US" :
                "CA";
        List<CountryRegion> regions = new ArrayList<>();
        final LookupType lookupCountryRegions = lookupsResponse.getCountryRegionTypes();
        if (lookupCountryRegions != null && lookupCountryRegions.getData() != null) {
            for (Data data : lookupCountryRegions.getData()) {
                if (data.getCountry().equalsIgnoreCase(countryName)) {
                    regions.add(new CountryRegion(data.getCode(), data.getLabel(),
                            data.getDescription(), data.getCountry()));
                }
            }
        }
        // The preselected region is the guest's first address state/province exactly as stored,
        // possibly null.
        String currentRegion = "";

        if (guest.getAddress() != null && guest.getAddress().size() > 0 && guest.getAddress()
                .get(0) != null) {
            currentRegion = guest.getAddress().get(0).getStateProvince();
        }

        // sortCountryRegions sorts in place and returns the same list, so sizing the array from
        // regions still matches.
        CountryRegion[] countryRegionsArray = sortCountryRegions(regions).toArray(
                new CountryRegion[regions.size()]);
        view.loadCountryRegionsContent(countryRegionsArray, currentRegion);
    }

    /**
     * Address types keep lookup order, unlike countries and regions.
     */
    private void loadAddressTypes(final LookupsResponse lookupsResponse) {
        List<AddressType> addressTypes = new ArrayList<>();

        final LookupType lookupAddressTypes = lookupsResponse.getAddressTypes();

        if (lookupAddressTypes != null) {
            for (Data data : lookupAddressTypes.getData()) {
                addressTypes.add(
                        new AddressType(data.getCode(), data.getLabel(), data.getDescription()));
            }
        }

        // Preselects the description of the guest's first address type, or an empty string if
        // there is none.
        String currentAddressType = "";

        if (guest != null && guest.getAddress() != null && guest.getAddress().size() > 0 && guest.getAddress()
                .get(0) != null && guest.getAddress().get(0).getAddressType() != null) {
            currentAddressType = guest.getAddress().get(0).getAddressType().getDescription();
        }

        view.loadAddressTypeContent(
                addressTypes.toArray(new AddressType[addressTypes.size()]), currentAddressType);
    }

    /**
     * Status -1 gets displayRetrofitErrorMessage. Codes 400, 422 and 503 show server-supplied
     * text, 404 gets the not-found message, and every other code gets the default message.
     */
    private void handleErrorResponse(NetworkResponse response) {
        int httpStatusCode = response.getHttpStatusCode();
        switch (httpStatusCode) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 400:
            case 422:
            case 503:
                if (response instanceof LookupsResponse) {
                    final List<com.pelridor.mrt.core.network.response.Message>
                            failureMessages = ((LookupsResponse) response)
                            .getFailureMessages();
                    if (failureMessages != null) {
                        for (com.pelridor.mrt.core.network.response.Message message :
                                failureMessages) {
                            // Each failure message of type "user" is shown in turn, so one
                            // response can cause several displayRequestErrorMessage calls;
                            // messages of other types show nothing.
                            if (message.getType().equals(
                                    "user")) {
                                String errorMsg = message.getMessage();
                                view.displayRequestErrorMessage(errorMsg);
                            }
                        }
                    }
                } else if (response instanceof PostGuestsResponse) {
                    PostGuestsResponse postedGuestsResponse = (PostGuestsResponse) response;
                    if (postedGuestsResponse.getMessage() != null) {
                        view.displayUnprocessedErrorMessage(
                                postedGuestsResponse.getMessage());
                    }
                }
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    private List<CountryRegion> sortCountryRegions(List<CountryRegion> countryRegionList) {
        Collections.sort(countryRegionList, new Comparator<CountryRegion>() {
            @Override
            public int compare(CountryRegion lhs, CountryRegion rhs) {
                // Ordered by region description, case-sensitively.
                return lhs.getRegionDescription().compareTo(rhs.getRegionDescription());
            }
        });
        return countryRegionList;
    }

    @Override
    public void start() {
        // Records the screen view in analytics each time start is called.
        AnalyticsTracker.trackState("Booking Path|Review Reservation|Edit Guest Info");
    }

    @Override
    public void onSaveClicked(String firstName, String lastName, boolean useAlternateEmail,
                               boolean saveToProfileFlag) {
        // Extra analytics values are added only when saving to the profile; otherwise the link is
        // still tracked, with an empty map. Name changes are compared ignoring case, so "anna"
        // against a stored "Anna" counts as unchanged.
        Hashtable<String, Object> data = new Hashtable<>();
        if (saveToProfileFlag) {
            data.put("mhr.saveToProfile", 1);
            if (guest != null && guest.getName() != null && !guest.getName()
                    .getGivenName().equalsIgnoreCase(firstName)) {
                data.put("mhr.modifyFirstName", 1);
            }
            if (guest != null && guest.getName() != null && !guest.getName()
                    .getSurname().equalsIgnoreCase(lastName)) {
                data.put("mhr.modifyLastName", 1);
            }
            if (useAlternateEmail) {
                data.put("mhr.altEmailSelected", 1);
            }
        }
        AnalyticsTracker.trackLink("Booking Path|Review Reservation|Edit Guest Info", "footer",
                "Done", data);
    }

    @Override
    public boolean validateFirstName(String String, String pLangFirstName, String pFirstName, boolean checkFlag) {
        boolean isValidName = false;
        if (checkFlag) {
            if (StringUtils.isEmpty(String)) {
                view.setFirstNameValidationError(1);
            } else if (StringUtils.isNotEmpty(pLangFirstName) && !EmailValidator
                    .matchesPattern(String, pLangFirstName)) {
                view.setFirstNameValidationError(2);
            } else if (StringUtils.isEmpty(pLangFirstName) && !EmailValidator
                    .matchesPattern(String, pFirstName)) {
                view.setFirstNameValidationError(2);
            } else {
                view.setFirstNameValidationError(3);
                isValidName = true;
            }
        } else {
            view.disableFirstNameField();
            isValidName = true;
        }

        return isValidName;
    }

    @Override
    public boolean validateLastName(String String, String pLangLastName, String pLastName, boolean checkFlag) {
        boolean isValidName = false;
        if (checkFlag) {
            if (StringUtils.isEmpty(String)) {
                view.setLastNameValidationError(1);
            } else if (StringUtils.isNotEmpty(pLangLastName) && !EmailValidator.matchesPattern(String,
                    pLangLastName)) {
                view.setLastNameValidationError(2);
            } else if (StringUtils.isEmpty(pLangLastName) && !EmailValidator.matchesPattern(String, pLastName)) {
                view.setLastNameValidationError(2);
            } else {
                view.setLastNameValidationError(3);
                isValidName = true;
            }
        } else {
            view.disableLastNameField();
            isValidName = true;
        }

        return isValidName;
    }

    @Override
    public boolean validatePhoneNumber(String phoneNumber) {
        // Sends 1 and returns false for an empty number, otherwise 3 and true; the format is not
        // checked.
        boolean isValidPhone = true;
        if (StringUtils.isEmpty(phoneNumber)) {
            view.setPhoneValidationError(1);
            isValidPhone = false;
        } else {
            view.setPhoneValidationError(3);
        }

        return isValidPhone;
    }

    @Override
    public boolean validateAlternateEmail(String email, boolean checkFlag) {
        // Passes only for a non-empty address accepted by EmailValidator.isValidEmail. A failing
        // address always returns false, but checkFlag decides whether the view gets 3 or 1, so
        // with checkFlag true the view receives the same id as for a valid address.
        boolean isValidEmail = true;
        if (!StringUtils.isEmpty(email) && EmailValidator.isValidEmail(email)) {
            view.setAlternateGuestEmailValidationError(3);
        } else {
            if (checkFlag) {
                view.setAlternateGuestEmailValidationError(3);
            } else {
                view.setAlternateGuestEmailValidationError(1);
            }
            isValidEmail = false;
        }

        return isValidEmail;
    }

    @Override
    public boolean validateAddressLine1(String addressLine1) {
        // Empty check only, reported with 1 or 3 like the phone field; validateCity below follows
        // the same rule.
        boolean isValidAddress = true;
        if (StringUtils.isEmpty(addressLine1)) {
            view.setAddressLine1ValidationError(1);
            isValidAddress = false;
        } else {
            view.setAddressLine1ValidationError(3);
        }

        return isValidAddress;
    }

    @Override
    public boolean validateCity(String city) {
        boolean isValidCity = true;
        if (StringUtils.isEmpty(city)) {
            view.setCityValidationError(1);
            isValidCity = false;
        } else {
            view.setCityValidationError(3);
        }

        return isValidCity;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Keys must match those read in restoreInstanceState; the guests and the lookups are
        // stored as Parcelables.
        if (outState != null) {
            outState.putString("extra_usa_string", usaString);
            outState.putString("extra_canada_string", canadaString);

            outState.putParcelable("extra_guest_information", guest);
            outState.putParcelable("extra_new_guest_information", newGuest);
            outState.putParcelable("extra_lookup_response", lookupsResponse);
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Overwrites every field saved above, including the country strings given to the
        // constructor; a null Bundle leaves the current values in place.
        if (savedInstanceState != null) {
            usaString = savedInstanceState.getString("extra_usa_string");
            canadaString = savedInstanceState.getString("extra_canada_string");

            guest = savedInstanceState.getParcelable("extra_guest_information");
            newGuest = savedInstanceState.getParcelable("extra_new_guest_information");
            lookupsResponse = savedInstanceState
                    .getParcelable("extra_lookup_response");
        }
    }

    @Override
    public void setupForm() {
        // The view gets its extra UI only when this remote feature flag is enabled; otherwise the
        // form is left as is.
        if (targetFlags.isFlagEnabled("MRTSaveGuestInfoToProfile_PRD")) {
            view.updateUIOnAdobeTargetFlagEnabled();
        }
    }
}
