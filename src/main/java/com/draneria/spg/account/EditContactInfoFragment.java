package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.PhoneTypes;
import com.draneria.shared.model.lookupservice.SpgStates;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.PhoneTools;
import com.draneria.shared.tools.PhoneTools.MappedPhoneType;
import com.draneria.shared.tools.PhoneTools.MappedPhoneTypeComparator;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.adapters.CountrySpinnerAdapter;
import com.draneria.spg.adapters.SpgStateSpinnerAdapter;
import com.draneria.spg.presenters.EditContactInfoPresenter;
import com.draneria.spg.presenters.EditContactInfoPresenter.PhoneTypeSpinnerAdapter;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OnChangeListenerInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI Fragment to gather user's contact info. 
 *
 */
public class EditContactInfoFragment extends BaseFragment implements EditContactInfoPresenter.Callbacks, AlertDialogFragment.OnDialogButtonClickListener {

    /**
     * The whole zip must match, either 5 digits or 5+4 digits. Example: "12345" and "12345-6789"
     * pass, "123456789" fails.
     */
    private static final Pattern PATTERN_ZIP_US = Pattern.compile("[0-9]{5}-[0-9]{4}|[0-9]{5}");
    /**
     * Letters must be uppercase with exactly one space. Example: "K1A 0B1" passes, "k1a0b1" fails.
     * No case conversion is done before matching.
     */
    private static final Pattern PATTERN_ZIP_CA = Pattern.compile("[A-Z][0-9][A-Z] [0-9][A-Z][0-9]");
    private static final String KEY_USER_INFO = "KEY_USER_INFO";
    /**
     * Only checked for work-type phones with a non-empty extension. Example: a 9-character
     * extension fails.
     */
    private static final int MAX_EXT_LENGTH = 8;
    private static final String NORMALIZED_PHONE_FORMAT_NO_EXT = "+%s%s";
    private static final String NORMALIZED_PHONE_FORMAT = "+%s%s;ext=%s";

    private Logger log = LoggerFactory.getLogger(EditContactInfoFragment.class);

    // Presenter
    private EditContactInfoPresenter mEditContactInfoPresenter;

    // View Holder 
    private EditContactInfoPresenter.EditContactInfoViewHolder mContactInfoViewHolder;

    // Root view
    private ViewGroup mRoot;

    // Container for customer info and user's PhoneNumbers
    private CustomerInfo mCustomerInfo;

    // Phone types from the lookup service.
    private PhoneTypes mPhoneTypes;

    // Cached country list and lookup states.
    private List<HotelTools.Country> mCountryList;
    private SpgStates mSpgStates;

    // SPG State Adapters
    private HashMap<String, SpgStateSpinnerAdapter> mSpgStateAdapters;

    // Phone type spinner data for each phone row, and the index of the primary phone.
    private ArrayList<ArrayList<PhoneTools.MappedPhoneType>> mPhoneTypeAdapterData;
    private int mPrimaryPhoneNumberIndex = -1;

    // Some fields are only required for certain countries(eg state required for US).
    private String[] STATE_REQUIRED_COUNTRIES;
    private String[] ZIP_REQUIRED_COUNTRIES;

    // List of phones removed during edit session.  Only add ones being removed from a previous session.
    private ArrayList<PhoneNumber> mPhoneNumbersToRemove;
    private int mCurrentExistingPhoneCount;

    // Flags for keeping track of which sections have been changed and need validation.
    private boolean mAddressChanged = false;
    private boolean mPhoneChanged = false;
    private boolean mEmailchanged = false;

    // Callback Interface to alert activity when field has changed.
    OnChangeListenerInterface mChangeListener;

    public static final MappedPhoneTypeComparator PHONE_TYPE_COMPARATOR = new PhoneTools.MappedPhoneTypeComparator();

    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        // The dialog tag is ignored. The choice is passed on to the activity as saved (true) or
        // not saved (false).
        mChangeListener.onSaveDialogClosed(true);
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {
        mChangeListener.onSaveDialogClosed(false);
    }

    public void showSaveDialog() {

        final Integer okButton = R.string.save_changes;
        final Integer cancelButton = R.string.dont_save;
        final String saveDialogTitle = getString(R.string.EditContactInfo_unsaved_changes_title).toUpperCase();
        final String messageText = getString(R.string.EditContactInfo_unsaved_changes);

        // Launch alert
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(saveDialogTitle, messageText, okButton, cancelButton, getId());
        alertDialogFragment.show(getFragmentManager(), getTag());
    }

 /*
 **** Getter methods ****
  */

    /**
     * @return list of PhoneNumbers removed during this session(for upsert purposes)
     */
    public ArrayList<PhoneNumber> getPhoneNumbersToRemove() {
        return mPhoneNumbersToRemove;
    }

    /**
     * @return Flag to determine whether any address fields were changed.
     */
    public boolean isAddressChanged() {
        return mAddressChanged;
    }

    /**
     * @return Flag to determine whether any phone fields were changed.
     */
    public boolean isPhoneChanged() {
        return mPhoneChanged;
    }

    /**
     * @return Flag to determine whether the email field was changed.
     */
    public boolean isEmailchanged() {
        return mEmailchanged;
    }

    /**
     * @return Container with User info and phone numbers.
     */
    public CustomerInfo getCustomerInfo() {
        return mCustomerInfo;
    }

    @Override
    public void onUserInfoChanged(int viewId, String newValue) {

        switch (viewId) {
            case R.id.editContactInfoPresenter_address_line_1:
                this.mAddressChanged = true;
                mCustomerInfo.address1 = newValue;
                break;

            case R.id.editContactInfoPresenter_address_line_2:
                this.mAddressChanged = true;
                mCustomerInfo.address2 = newValue;
                break;

            case R.id.editContactInfoPresenter_city:
                this.mAddressChanged = true;
                mCustomerInfo.city = newValue;
                break;

            case R.id.editContactInfoPresenter_country:
                this.mAddressChanged = true;
                mCustomerInfo.country = newValue;
                // Clear state when we change countries!
                mCustomerInfo.state = null;
                break;

            case R.id.editContactInfoPresenter_state:
                this.mAddressChanged = true;
                mCustomerInfo.state = newValue;
                break;

            case R.id.editContactInfoPresenter_zip:
                this.mAddressChanged = true;
                mCustomerInfo.zip = newValue;
                break;

            case R.id.editContactInfoPresenter_email:
                this.mEmailchanged = true;
                mCustomerInfo.email1 = newValue;
                break;

            // Unknown ids change no field, but the listener is still notified.
            default:
                break;
        }

        // Notify the activity that a field changed.
        mChangeListener.onFieldChanged();
    }

    @Override
    public void onPhoneInfoChanged(int viewId, String newValue, int rowIndex) {

        // The row index matches the index of the phone in the customer info.
        PhoneNumber phoneToChange = mCustomerInfo.phoneNumbers.get(rowIndex);

        switch (viewId) {

            // Country code
            case -1:
                phoneToChange.setPhoneCountryCode(newValue);
                break;

            // Country dialing code
            case R.id.editContactInfoPresenter_phone_prefix:
                phoneToChange.setPhoneDialingCode(newValue);
                break;

            // Phone number
            case R.id.editContactInfoPresenter_phone_number:
                phoneToChange.setValue(newValue);
                break;

            // Phone extension
            case R.id.editContactInfoPresenter_phone_ext:
                phoneToChange.setExt(newValue);
                break;

            // Primary selected; clear the previous primary.
            case R.id.editContactInfoPresenter_primary_radio_button:
                // The new primary is set before the old one is cleared, and the stored index is
                // updated last. Both the model and the radio button of the old row are cleared.
                phoneToChange.setPrim(true);
                if (mPrimaryPhoneNumberIndex >= 0) {
                    mCustomerInfo.phoneNumbers.get(mPrimaryPhoneNumberIndex).setPrim(false);
                    mEditContactInfoPresenter.setPrimary(mPrimaryPhoneNumberIndex, false);
                }
                mPrimaryPhoneNumberIndex = rowIndex;
                break;

            default:
                // Invalid phone Id!
                break;
        }

        // Notify the activity that a field changed.
        mChangeListener.onFieldChanged();

        mPhoneChanged = true;
    }

    @Override
    public void onPhoneTypeChanged(MappedPhoneType newPhoneType, int rowIndex, int selectedIndex) {

        PhoneNumber existingPhoneObject = mCustomerInfo.phoneNumbers.get(rowIndex);

        // Save the previous phone type.
        MappedPhoneType previousPhoneType = new MappedPhoneType(existingPhoneObject);

        // Apply the new type to the phone.
        existingPhoneObject.setMobile(newPhoneType.isMobile());
        existingPhoneObject.setType(newPhoneType.getUserInfoCode());

        // Update the phone types available in the other rows.
        for (int phoneSpinnerRowIndex = 0; phoneSpinnerRowIndex < mPhoneTypeAdapterData.size(); phoneSpinnerRowIndex++) {

            // Be sure we don't modify our current selected one!
            if (phoneSpinnerRowIndex != rowIndex) {

                // A newly selected type with a lookup code is no longer available to the other rows.
                if (!TextUtils.isEmpty(newPhoneType.getLookupCode())) {

                    // Loop through the data set for this phone spinner and remove the newly selected phone type.
                    for (final Iterator<MappedPhoneType> phoneTypeSpinnerDataIterator = mPhoneTypeAdapterData.get(phoneSpinnerRowIndex).iterator(); phoneTypeSpinnerDataIterator.hasNext(); ) {
                        if (TextUtils.equals(phoneTypeSpinnerDataIterator.next().getLookupCode(), newPhoneType.getLookupCode())) {
                            phoneTypeSpinnerDataIterator.remove();
                            break;
                        }
                    }
                }

                // Make the previously selected type available again, if it had a lookup code.
                if (!TextUtils.isEmpty(previousPhoneType.getLookupCode())) {
                    mPhoneTypeAdapterData.get(phoneSpinnerRowIndex).add(previousPhoneType);
                }

                // Keep the list sorted.
                Collections.sort(mPhoneTypeAdapterData.get(phoneSpinnerRowIndex), PHONE_TYPE_COMPARATOR);
            }
        }

        // Refreshes all rows after their type lists have changed.
        mEditContactInfoPresenter.updatePhoneTypeSpinners(mCustomerInfo);

        // Notify the activity that a field changed.
        mChangeListener.onFieldChanged();

        mPhoneChanged = true;
    }

    @Override
    public void onAddPhone() {

        // Create the new phone without a type.
        final PhoneNumber newPhone = new PhoneNumber();
        newPhone.setType(null);
        // Order sequence is 1-based. Example: with 2 phones already present, the new one gets 3.
        newPhone.setOrderSequence(mCustomerInfo.phoneNumbers.size() + 1);
        mCustomerInfo.phoneNumbers.add(newPhone);

        // Make the first created phone primary!
        if (mCustomerInfo.phoneNumbers.size() == 1) {
            mCustomerInfo.phoneNumbers.get(0).setPrim(true);
            mPrimaryPhoneNumberIndex = 0;
        }

        // Add new view.
        final ViewGroup phoneNumberContainer = (ViewGroup) mRoot.findViewById(R.id.editContactInfoPresenter_phone_root);

        mEditContactInfoPresenter.addPhoneNumberView(getActivity(), getActivity().getLayoutInflater(), mCustomerInfo.phoneNumbers.get((mCustomerInfo.phoneNumbers.size() - 1)), phoneNumberContainer,
                this, false);

        // Toggle the add button.
        mEditContactInfoPresenter.toggleAddPhoneNumberButton(mRoot, this);

        // Notify the activity that a field changed.
        mChangeListener.onFieldChanged();

        mPhoneChanged = true;
    }

    @Override
    public boolean allTypesAdded() {
        // Example: with 5 lookup phone types this is true once 4 phones exist, one fewer than the
        // number of types.
        return mCustomerInfo.phoneNumbers.size() >= mPhoneTypes.getPhoneTypeList().size() - 1;
    }

    @Override
    public void onRemovePhone(int viewId) {

        // Type of the removed phone, made available again to the other rows.
        MappedPhoneType phoneTypeToRemove = new MappedPhoneType(mCustomerInfo.phoneNumbers.get(viewId));

        // Did we remove a primary phone number?
        boolean isPrimaryPhoneNumber = mCustomerInfo.phoneNumbers.get(viewId).isPrim();

        // Save phone object if user deletes one that was on server already.
        final PhoneNumber phoneToRemove = mCustomerInfo.phoneNumbers.get(viewId);

        // Remove the phone's view.
        mEditContactInfoPresenter.removePhoneNumberView(viewId);

        // Remove this row's phone type data.
        mPhoneTypeAdapterData.remove(viewId);

        // Remove from customer info.
        mCustomerInfo.phoneNumbers.remove(viewId);

        // Keep the primary index in step with the shifted list.
        if (!isPrimaryPhoneNumber && mPrimaryPhoneNumberIndex > viewId) {
            mPrimaryPhoneNumberIndex--;
        }

        // Only add ones being removed from a previous session.
        if (viewId < mCurrentExistingPhoneCount) {
            mPhoneNumbersToRemove.add(phoneToRemove);
            mCurrentExistingPhoneCount--;
        }

        // Re-index all valid phone numbers bound to a view after the removed one!  They are now off by one!
        for (int newPhoneIndex = viewId; newPhoneIndex < mCustomerInfo.phoneNumbers.size(); newPhoneIndex++) {
            mCustomerInfo.phoneNumbers.get(newPhoneIndex).setOrderSequence(newPhoneIndex + 1);
        }

        // The removed phone's type becomes selectable again in every remaining row. Each list is
        // re-sorted so the new entry does not land at the end.
        for (ArrayList<MappedPhoneType> phoneTypes : mPhoneTypeAdapterData) {
            if (!TextUtils.isEmpty(phoneTypeToRemove.getLookupCode())) {
                phoneTypes.add(phoneTypeToRemove);
            }
            Collections.sort(phoneTypes, PHONE_TYPE_COMPARATOR);
        }

        // Refreshes all rows after their type lists have changed.
        mEditContactInfoPresenter.updatePhoneTypeSpinners(mCustomerInfo);

        if (isPrimaryPhoneNumber) {

            // No primary left.
            mPrimaryPhoneNumberIndex = -1;

            // If any phones are left, make one of them primary!
            if (mCustomerInfo.phoneNumbers.size() > 0) {

                // Use the phone now at the removed index, or the last one.
                int newPrimaryIndex = viewId;
                if (mCustomerInfo.phoneNumbers.size() <= viewId) {
                    newPrimaryIndex = mCustomerInfo.phoneNumbers.size() - 1;
                }

                mCustomerInfo.phoneNumbers.get(newPrimaryIndex).setPrim(true);
                mPrimaryPhoneNumberIndex = newPrimaryIndex;

                // Update display.
                mEditContactInfoPresenter.setPrimary(newPrimaryIndex, true);
            }
        }
        // The add button state depends on allTypesAdded, so it is rechecked after the count
        // changes.
        mEditContactInfoPresenter.toggleAddPhoneNumberButton(mRoot, this);

        mPhoneChanged = true;

        // Notify the activity that a field changed.
        mChangeListener.onFieldChanged();
    }

    @Override
    public SpgStateSpinnerAdapter getStateSpinnerAdapter(String countryCode) {
        return mSpgStateAdapters.get(countryCode);
    }


    /**
     * Builds the type list for one row: all lookup types except those used by other phones. This
     * row's own current type is kept so it stays selectable.
     */
    @Override
    public PhoneTypeSpinnerAdapter getPhoneTypeSpinnerAdapter(PhoneNumber currentSelectedPhone, int rowId) {

        // Map the lookup phone types to the user profile format.
        ArrayList<MappedPhoneType> mappedPhoneTypes = MappedPhoneType.mapPhoneTypes(mPhoneTypes.getPhoneTypeList());

        // Remove any phone number type already selected...
        for (PhoneNumber existingPhone : mCustomerInfo.phoneNumbers) {

            Iterator<MappedPhoneType> mappedLookupCodesIterator = mappedPhoneTypes.iterator();

            while (mappedLookupCodesIterator.hasNext()) {

                MappedPhoneType mappedLookupCode = mappedLookupCodesIterator.next();

                // We have a number with an assigned type.  If the current view does not have the same selection, remove it!
                if (TextUtils.equals(MappedPhoneType.mapUserProfileToLookup(existingPhone.getType(), existingPhone.isMobile()),
                        mappedLookupCode.getLookupCode()) &&
                        !TextUtils.equals(MappedPhoneType.mapUserProfileToLookup(currentSelectedPhone.getType(), currentSelectedPhone.isMobile()), mappedLookupCode.getLookupCode())) {
                    mappedLookupCodesIterator.remove();
                }
            }
        }

        // Sort the phone types.
        Collections.sort(mappedPhoneTypes, PHONE_TYPE_COMPARATOR);

        // Save in UI backing data set so we can compare on changes.
        mPhoneTypeAdapterData.add(rowId, mappedPhoneTypes);
        return new PhoneTypeSpinnerAdapter(getActivity(), R.layout.spinner_item_with_bonus_border, mappedPhoneTypes, getActivity().getLayoutInflater());
    }

    @Override
    public CountrySpinnerAdapter getCountrySpinnerAdapter(@Nullable CountrySpinnerAdapter.CountryDisplayFormatter displayFormatter, boolean displayInSortedOrder) {

        // Only build the list once!
        if (mCountryList == null) {
            mCountryList = HotelTools.getCountryList(getActivity());
        }

        CountrySpinnerAdapter countrySpinnerAdapter;
        if (displayInSortedOrder) {

            // A copy is sorted so the cached mCountryList keeps its original order for the
            // unsorted adapter.
            ArrayList<HotelTools.Country> countries = new ArrayList<>(mCountryList);

            // Place US, CN, CA, UK and JP at the top of the list by swapping them in.
            swapCountry(countries, getString(R.string.united_states_code), 1);
            swapCountry(countries, getString(R.string.china_code), 2);
            swapCountry(countries, getString(R.string.canada_code), 3);
            swapCountry(countries, getString(R.string.united_kingdom_code), 4);
            swapCountry(countries, getString(R.string.japan_code), 5);

            // Sort the rest by country code, leaving the header and the last entry in place.
            Collections.sort(countries.subList(6, countries.size() - 1), new Comparator<HotelTools.Country>() {
                @Override
                public int compare(HotelTools.Country lhs, HotelTools.Country rhs) {
                    return lhs.mCode.compareTo(rhs.mCode);
                }
            });

            countrySpinnerAdapter = new CountrySpinnerAdapter(getActivity(), R.layout.spinner_item_with_bonus_border, R.layout.spinner, countries, getActivity().getLayoutInflater(), displayFormatter);
        } else {
            countrySpinnerAdapter = displayFormatter == null ? new CountrySpinnerAdapter(getActivity(), R.layout.spinner_item_with_bonus_border, R.layout.spinner, mCountryList, getActivity().getLayoutInflater()) :
                    new CountrySpinnerAdapter(getActivity(), R.layout.spinner_item_with_bonus_border, R.layout.spinner, mCountryList, getActivity().getLayoutInflater(), displayFormatter);
        }

        return countrySpinnerAdapter;
    }

    private void swapCountry(List<HotelTools.Country> countries, String countryCode, int startIndex) {
        // The index comes from HotelTools, not from the passed list, so it reflects the country
        // list's original order.
        final int countryIndex = HotelTools.getIndexByCountryCode(countryCode, getActivity());
        Collections.swap(countries, countryIndex, startIndex);
    }

    @Override
    public void onDisplayErrorMessage(String msg) {
        // The error dialog has an empty title and a single OK button.
        final AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.ok, "", msg);
        alertDialogFragment.show(getFragmentManager(), getTag());
    }

    public static Fragment newInstance(UserInfo userInfo) {
        final EditContactInfoFragment contactInfoFragment = new EditContactInfoFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_USER_INFO, userInfo);
        contactInfoFragment.setArguments(args);

        return contactInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragmentView = inflater.inflate(R.layout.fragment_edit_contact_info, null);
        mRoot = (ViewGroup) fragmentView;
        mPhoneNumbersToRemove = new ArrayList<>();

        // UserInfo comes from the arguments set in newInstance, so it is available again when the
        // fragment is recreated.
        final UserInfo userInfo = getArguments().getParcelable(KEY_USER_INFO);

        // Copy elements to CustomerInfo POJO so it bundles Account/Phone Numbers into one container.
        mCustomerInfo = new CustomerInfo(userInfo);
        // Phones present at load time are the ones that exist on the server. See onRemovePhone.
        mCurrentExistingPhoneCount = mCustomerInfo.phoneNumbers.size();

        // Phone type spinner data, filled as the spinners are built.
        mPhoneTypeAdapterData = new ArrayList<>();

        // The first phone flagged primary wins. The index stays -1 when no phone is primary.
        for (int phoneIndex = 0; phoneIndex < mCustomerInfo.phoneNumbers.size(); phoneIndex++) {
            if (mCustomerInfo.phoneNumbers.get(phoneIndex).isPrim()) {
                mPrimaryPhoneNumberIndex = phoneIndex;
                break;
            }
        }

        // Initialize View Holder
        mContactInfoViewHolder = new EditContactInfoPresenter.EditContactInfoViewHolder(getActivity(), (ViewGroup) fragmentView);

        // Setup the state adapter map.
        setupStateAdapters();

        // Setup UI bindings
        mEditContactInfoPresenter = new EditContactInfoPresenter();
        mEditContactInfoPresenter.present(getActivity(), this, mContactInfoViewHolder, mCustomerInfo);

        return fragmentView;
    }

    /**
     * Builds Map of HotelTools countryCodes to their Spinner adapter;
     */
    private void setupStateAdapters() {

        // Keys are the country codes from string resources. The same codes are matched against
        // mCustomerInfo.country. A country with no entry here gets null from
        // getStateSpinnerAdapter.
        mSpgStateAdapters = new HashMap<>();

        // US, CA, AU, MX, CN, JP, BR, AR
        mSpgStateAdapters.put(getString(R.string.united_states_code), buildSpgStateSpinnerAdapter("unitedStates"));
        mSpgStateAdapters.put(getString(R.string.canada_code), buildSpgStateSpinnerAdapter("canada"));
        mSpgStateAdapters.put(getString(R.string.australia_code), buildSpgStateSpinnerAdapter("australia"));
        mSpgStateAdapters.put(getString(R.string.mexico_code), buildSpgStateSpinnerAdapter("mexico"));
        mSpgStateAdapters.put(getString(R.string.china_code), buildSpgStateSpinnerAdapter("china"));
        mSpgStateAdapters.put(getString(R.string.japan_code), buildSpgStateSpinnerAdapter("japan"));
        mSpgStateAdapters.put(getString(R.string.brazil_code), buildSpgStateSpinnerAdapter("brazil"));
        mSpgStateAdapters.put(getString(R.string.argentina_code), buildSpgStateSpinnerAdapter("argentina"));

    }


    /**
     * Build a State adapter given a lookup country code, with an empty first entry.
     *
     * @param lookupCountryCode used in spg lookup table to retrieve specific states
     * @return SpgStateSpinnerAdapter using the input to populate
     */
    private SpgStateSpinnerAdapter buildSpgStateSpinnerAdapter(String lookupCountryCode) {

        // This is only loaded here if onCreate has not set it yet.
        if (mSpgStates == null) {
            mSpgStates = LookupServiceManager.getInstance().getStates();
        }
        // The states are copied before the empty first entry is inserted, so the cached lookup
        // list is never modified.
        ArrayList<SpgStates.State> stateList = new ArrayList<>(mSpgStates.getStateList(lookupCountryCode));
        // The empty State at position 0 gives the spinner a no-selection row.
        stateList.add(0, new SpgStates.State());

        return new SpgStateSpinnerAdapter(this.getActivity(), R.layout.spinner_item_with_bonus_border, stateList, this.getActivity().getLayoutInflater(), getString(R.string.EditContactInfo_state));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mChangeListener = (OnChangeListenerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeListenerInterface");
        }

        //Countries that require a state.
        STATE_REQUIRED_COUNTRIES = new String[]{getString(R.string.united_states_code), getString(R.string.canada_code), getString(R.string.china_code), getString(
                R.string.australia_code), getString(R.string.mexico_code), getString(R.string.japan_code), getString(R.string.brazil_code), getString(
                R.string.argentina_code)};

        //Countries that require a zip code.
        ZIP_REQUIRED_COUNTRIES = new String[]{getString(R.string.united_states_code), getString(R.string.canada_code)};
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onActivityCreated(savedState);

        mDoOmniture = true;

        // Pre-load lists!
        mCountryList = HotelTools.getCountryList(getActivity());
        mSpgStates = LookupServiceManager.getInstance().getStates();
        mPhoneTypes = LookupServiceManager.getInstance().getPhoneTypes();
    }

    /**
     * Performs all validation for non empty fields and remaining format validation. Assembles the Phones normalized number here so that the valid flag, original value and normalized format are
     * bundled and synced.
     *
     * @return true if all fields are complete, false otherwise
     */
    public boolean isValid() {

        // Only sections flagged as changed are checked. An untouched section passes even if its
        // fields are empty.
        int invalidFieldCount = 0;

        if (mAddressChanged) {
            if (TextUtils.isEmpty(mCustomerInfo.address1)) {
                mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_line_1_error), getString(R.string.EditContactInfo_missing_address), this);
                invalidFieldCount++;
            }

            if (TextUtils.isEmpty(mCustomerInfo.country)) {
                mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_country_error), getString(R.string.EditContactInfo_missing_country), this);
                invalidFieldCount++;
            }

            if (TextUtils.isEmpty(mCustomerInfo.city)) {
                mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_city_error), getString(R.string.EditContactInfo_missing_city), this);
                invalidFieldCount++;
            }

            // Special check for zip format on select countries.
            for (String currentCountry : ZIP_REQUIRED_COUNTRIES) {
                if (TextUtils.equals(mCustomerInfo.country, currentCountry)) {

                    //  Must have a zip code.
                    if (TextUtils.isEmpty(mCustomerInfo.zip)) {
                        invalidFieldCount++;
                        mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_zip_error), getString(R.string.EditContactInfo_missing_zip), this);
                    } else if (TextUtils.equals(currentCountry, getString(R.string.united_states_code))) {

                        // Only allow standard and extended format.
                        if (!PATTERN_ZIP_US.matcher(mCustomerInfo.zip).matches()) {
                            invalidFieldCount++;
                            mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_zip_error), getString(R.string.EditContactInfo_zip_invalid_us), this);
                        }

                    } else if (TextUtils.equals(currentCountry, getString(R.string.canada_code))) {

                        if (!PATTERN_ZIP_CA.matcher(mCustomerInfo.zip).matches()) {
                            invalidFieldCount++;
                            mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_zip_error), getString(R.string.EditContactInfo_zip_invalid_ca), this);

                        }
                    }
                }
            }

            // Special check for state.
            for (String currentCountry : STATE_REQUIRED_COUNTRIES) {
                if (TextUtils.equals(mCustomerInfo.country, currentCountry)) {
                    if (TextUtils.isEmpty(mCustomerInfo.state)) {
                        mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_address_state_error), getString(R.string.EditContactInfo_missing_state), this);
                        invalidFieldCount++;
                    }
                }
            }
        }

        if (mEmailchanged) {
            if (TextUtils.isEmpty(mCustomerInfo.email1)) {
                mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_email_error), getString(R.string.EditContactInfo_email_empty), this);
                invalidFieldCount++;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(mCustomerInfo.email1).matches()) {
                mEditContactInfoPresenter.markInvalidField(mRoot.findViewById(R.id.editContactInfoPresenter_email_error), getString(R.string.EditContactInfo_email_invalid), this);
                invalidFieldCount++;
            }
        }

        if (mPhoneChanged) {
            for (int phoneNumberIndex = 0; phoneNumberIndex < mCustomerInfo.phoneNumbers.size(); phoneNumberIndex++) {
                PhoneNumber phoneNumber = mCustomerInfo.phoneNumbers.get(phoneNumberIndex);

                // Type
                if (TextUtils.isEmpty(phoneNumber.getType())) {
                    mEditContactInfoPresenter.markInvalidPhoneField(phoneNumberIndex, R.id.editContactInfoPresenter_phone_type_error, getString(R.string.EditContactInfo_phone_missing_type), this);
                    invalidFieldCount++;
                }

                // Country code and dialing prefix..
                if (TextUtils.isEmpty(phoneNumber.getPhoneCountryCode()) || TextUtils.isEmpty(phoneNumber.getPhoneDialingCode())) {
                    mEditContactInfoPresenter.markInvalidPhoneField(phoneNumberIndex, R.id.editContactInfoPresenter_phone_prefix_error, getString(R.string.EditContactInfo_phone_missing_country),
                            this);
                    invalidFieldCount++;
                }

                // Finally we need to check each phone number separately.
                if (TextUtils.isEmpty(phoneNumber.getValue())) {
                    mEditContactInfoPresenter.markInvalidPhoneField(phoneNumberIndex, R.id.editContactInfoPresenter_phone_number_error, getString(R.string.EditContactInfo_phone_missing_number),
                            this);
                    invalidFieldCount++;
                } else {

                    // If present, enforce ext length...
                    if (MappedPhoneType.isWorkType(phoneNumber) && !TextUtils.isEmpty(phoneNumber.getExt()) && phoneNumber.getExt().length() > MAX_EXT_LENGTH) {
                        mEditContactInfoPresenter.markInvalidPhoneField(phoneNumberIndex, R.id.editContactInfoPresenter_phone_ext_error, getString(R.string.EditContactInfo_phone_invalid), this);
                        invalidFieldCount++;
                    }

                    // Run the phone's validation
                    if (phoneNumber.isValid()) {

                        phoneNumber.setValidationPassed(true);

                        // Strip delimiters from the number.
                        String intlNumberAlphaNumSpecialRemoved = phoneNumber.getValue().replaceAll("[\\+\\.,\\(\\)\\-xX\\# ]+", "");

                        // Build the normalized format.
                        if (TextUtils.isEmpty(phoneNumber.getExt())) {
                            phoneNumber.setNormalizedValue(String.format(NORMALIZED_PHONE_FORMAT_NO_EXT, phoneNumber.getPhoneDialingCode(), intlNumberAlphaNumSpecialRemoved));
                        } else {
                            phoneNumber.setNormalizedValue(
                                    String.format(NORMALIZED_PHONE_FORMAT, phoneNumber.getPhoneDialingCode(), intlNumberAlphaNumSpecialRemoved, phoneNumber.getExt()));
                        }
                    } else {
                        mEditContactInfoPresenter.markInvalidPhoneField(phoneNumberIndex, R.id.editContactInfoPresenter_phone_number_error, getString(R.string.EditContactInfo_phone_invalid), this);
                        invalidFieldCount++;
                    }
                }
            }
        }

        // A single invalid field is shown only inline. The generic dialog appears only when two or
        // more fields fail.
        if (invalidFieldCount > 1) {
            onDisplayErrorMessage(getString(R.string.EditContactInfo_generic_error));
        }

        // Valid only if no field was invalid.
        return invalidFieldCount == 0;
    }
}
