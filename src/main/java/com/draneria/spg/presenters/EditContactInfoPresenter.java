/*
 * Binds a customer's contact details (names, address, email and a list of phone numbers) into an
 * edit form, and reports each edit to a Callbacks implementation, keyed by view id. present fills
 * the names, then calls the address, email and phone sections in that order. Each phone number
 * gets an inflated row kept in mPhoneNumberViews, and each row's tag mirrors its list position, so
 * listeners can say which phone changed. Every spinner stores its last accepted position as its
 * tag. Its selection listener compares the incoming position with that tag, so selections made in
 * code during setup, and repeats of the same choice, are not reported as edits.
 * presentPhoneNumbersInfo creates the popup that showContextMenu and removePhoneNumberView use, so
 * it has to run before either of them.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torlator.ui.brfont.BRFontButton;
import com.torlator.ui.brfont.BRFontEditText;
import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.lookupservice.SpgStates;
import com.draneria.shared.tools.HotelTools.Country;
import com.draneria.shared.tools.PhoneTools.MappedPhoneType;
import com.draneria.spg.R;
import com.draneria.spg.adapters.CountrySpinnerAdapter;
import com.draneria.spg.adapters.SpgStateSpinnerAdapter;
import com.draneria.spg.util.FontTools;
import com.draneria.spg.util.NumberFormatterHelper;
import com.draneria.spg.common.view.LockableScrollView;
import com.draneria.spg.view.SPGSpinner;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the phone row views and the shared removal popup between calls. Later add, remove, mark
 * and update calls must therefore go to the same instance that built the rows.
 */
public class EditContactInfoPresenter {

    /**
     * Pseudo view id passed to onPhoneInfoChanged with a country code. It tells that report apart
     * from the dialing-code report, which uses the prefix spinner's real id.
     */
    public static final int PHONE_COUNTRY_CODE = -1;

    /**
     * Phone rows in display order. Row i always carries tag i, which removePhoneNumberView
     * restores after a removal. updatePhoneTypeSpinners also assumes that row i matches phone i of
     * the customer info.
     */
    private List<View> mPhoneNumberViews = new ArrayList<>();

    /**
     * Created once in presentPhoneNumbersInfo and shared by every row; it is null until then.
     */
    private PopupWindow mPhoneContextMenu;
    /**
     * Delete item inside the shared popup. showContextMenu replaces its click listener on each
     * showing, so it acts on the row whose menu was opened last.
     */
    private View mDeletePhoneMenuItem;

    /**
     * viewId is used as a position in mPhoneNumberViews, not as a view id. A value outside the
     * list makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public void setPrimary(int viewId, boolean value) {
        View v = mPhoneNumberViews.get(viewId);
        if (v != null) {
            RadioButton radioButton = (RadioButton) v.findViewById(R.id.editContactInfoPresenter_primary_radio_button);
            PresenterTools.setChecked(radioButton, value);
        }
    }

    /**
     * When a spinner, which is bound to a phone number, gets removed, it alters our references (since the spinner
     * it's self holds the reference). This method corrects the references if we have removed a spinner (adapter).
     *
     * @param userInfo we need the user info to know the position of up dated arrays. views are at the same index
     *                 as user info companions
     */
    public void updatePhoneTypeSpinners(CustomerInfo userInfo) {
        // update phone type spinners by setting their tags and selections
        for (int i = 0; i < mPhoneNumberViews.size(); i++) {
            // The same i indexes both the rows and userInfo.phoneNumbers, so the phone list needs
            // at least as many entries as there are rows, or the lookup below throws.
            View typePhoneRoot = mPhoneNumberViews.get(i);
            SPGSpinner phoneTypeSpinner = (SPGSpinner) typePhoneRoot.findViewById(R.id.editContactInfoPresenter_phone_type);
            if (phoneTypeSpinner != null) {
                // verify that our selection and adapter index is valid.
                PhoneTypeSpinnerAdapter phoneTypeSpinnerAdapter = (PhoneTypeSpinnerAdapter) phoneTypeSpinner.getAdapter();
                // The current selection can point past the end when the adapter has fewer entries
                // than before. For example, with position 3 selected and a count of 3, the
                // position is clamped to 2.
                int phoneTypeSpinnerAdapterInvariant = phoneTypeSpinner.getSelectedItemPosition();
                if (phoneTypeSpinnerAdapterInvariant >= phoneTypeSpinnerAdapter.getCount()) {
                    // default to last selection if adapter has one less entry
                    phoneTypeSpinnerAdapterInvariant = phoneTypeSpinnerAdapter.getCount() - 1;

                    // The tag is set to the new position before the selection. When
                    // PhoneTypeOnSelectedListener later receives that position it finds it equal
                    // to the tag and does not report a type change.
                    PresenterTools.setTag(phoneTypeSpinner, phoneTypeSpinnerAdapterInvariant);
                    PresenterTools.setSelection(phoneTypeSpinner, phoneTypeSpinnerAdapterInvariant);

                    // clearly no invalidation took place (hopefully)
                    continue;
                }

                // Compares the selected entry's lookup code with the code derived from the model
                // phone's type and mobile flag. The selection is corrected only when they differ.
                MappedPhoneType mappedPhoneType = (MappedPhoneType) phoneTypeSpinner.getSelectedItem();
                String lookupCode = MappedPhoneType.mapUserProfileToLookup(userInfo.phoneNumbers.get(i).getType(), userInfo.phoneNumbers.get(i).isMobile());
                if (!TextUtils.equals(mappedPhoneType.getLookupCode(), lookupCode)) {
                    // we have looked and did not match the selection. this also indicates that
                    // some mechanism has invalidated the selection.
                    int index;
                    // Linear search for the entry whose lookup code matches. If none matches,
                    // index ends equal to the count.
                    for (index = 0; index < phoneTypeSpinnerAdapter.getCount(); index++) {
                        MappedPhoneType phoneType = (MappedPhoneType) phoneTypeSpinner.getItemAtPosition(index);
                        if (TextUtils.equals(phoneType.getLookupCode(), lookupCode)) {
                            break;
                        }
                    }
                    // Example: with 4 entries and no match, index is 4 here and falls back to the
                    // first entry, 0.
                    if (index >= phoneTypeSpinnerAdapter.getCount()) {
                        index = 0;
                    }

                    // As above, tag and selection are set together so the correction is not
                    // reported as a user edit.
                    PresenterTools.setTag(phoneTypeSpinner, index);
                    PresenterTools.setSelection(phoneTypeSpinner, index);
                }
            }

        }
    }

    /**
     * Shows the shared popup under the anchor and points its delete item at this row. Example: a
     * popup margin of 8px and a touch target of 48px give 8 + (-24) = -16, so the popup is lifted
     * 16px. Integer division truncates, so 49px would also give -24.
     */
    private void showContextMenu(final Context context, View anchor, final View phoneRoot, final Callbacks callbacks) {
        Resources r = context.getResources();

        int touchTargetShorterSide = r.getDimensionPixelSize(R.dimen.touch_target_shorter);

        // ensure that the drop down is above the context menu button by margin for text top (all fields) plus
        // drop down offset (text bottom)
        int yOffset = r.getDimensionPixelOffset(R.dimen.edit_contact_info_popup_margin);

        yOffset += (-touchTargetShorterSide / 2);

        // Relies on mPhoneContextMenu having been built by presentPhoneNumbersInfo.
        mPhoneContextMenu.showAsDropDown(anchor, 0, yOffset);

        // The row index is read from phoneRoot's tag at click time, not at setup. A row renumbered
        // by an earlier removal therefore still reports its current position.
        mDeletePhoneMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the index. The row view stays until removePhoneNumberView is called
                // with it.
                callbacks.onRemovePhone((Integer) phoneRoot.getTag());
            }
        });
    }

    /**
     * index must be a valid row position. Example: removing row 1 of rows 0..3 takes the row out
     * of its parent and the list, and the rows formerly at 2 and 3 get tags 1 and 2. Spinner tags
     * and adapters are not touched here; updatePhoneTypeSpinners re-aligns the type spinners.
     */
    public void removePhoneNumberView(int index) {
        View v = mPhoneNumberViews.get(index);
        ViewGroup parent = (ViewGroup) v.getParent();

        // Closes the popup that was opened from the row being removed.
        mPhoneContextMenu.dismiss();

        parent.removeView(v);
        // The argument is an int, so ArrayList.remove removes by position, not by object.
        mPhoneNumberViews.remove(index);

        // update tags
        for (int i = index; i < mPhoneNumberViews.size(); i++) {
            // Only rows after the removed one change position. Listeners read these tags to report
            // phoneIdx, so the tags have to keep matching list positions.
            mPhoneNumberViews.get(i).setTag(i);
        }
    }

    /**
     * Add a phone view using the passed row view
     *
     * @param context      the context
     * @param li           the layout inflater
     * @param phone        phone number to present
     * @param parent       ViewGroup that the phone number view will be added to
     * @param callbacks    calling presenter
     * @param existingUser flag indicating if retrieving phone from user profile
     */
    public void addPhoneNumberView(final Context context, LayoutInflater li, final PhoneNumber phone, final ViewGroup parent, final Callbacks callbacks, boolean existingUser) {
        // inflate the input view and add to root
        final View v = li.inflate(R.layout.item_edit_phone_number, parent, false);

        // set the index
        int viewIndex = mPhoneNumberViews.size();
        // The size before the add equals the position the row gets when it is appended at the end
        // of this method. Listeners read this tag whenever they fire.
        v.setTag(viewIndex);

        // grab view references here
        final SPGSpinner typeSpinner = (SPGSpinner) v.findViewById(R.id.editContactInfoPresenter_phone_type);
        final SPGSpinner countrySpinner = (SPGSpinner) v.findViewById(R.id.editContactInfoPresenter_phone_prefix);
        // Below Lollipop both spinners get an explicit background drawable before it is tinted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PresenterTools.setBackgroundResource(typeSpinner, R.drawable.spinner_mtrl_am);
            PresenterTools.setBackgroundResource(countrySpinner, R.drawable.spinner_mtrl_am);
        }
        // SRC_ATOP paints the grey only where the background drawable is already opaque, so its
        // shape is kept.
        int grey = context.getResources().getColor(R.color.grey_A9);
        typeSpinner.getBackground().setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
        countrySpinner.getBackground().setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
        final BRFontEditText phoneNumberEditText = (BRFontEditText) v.findViewById(R.id.editContactInfoPresenter_phone_number);
        final BRFontEditText phoneExt = (BRFontEditText) v.findViewById(R.id.editContactInfoPresenter_phone_ext);
        final RadioButton primaryRadioButton = (RadioButton) v.findViewById(R.id.editContactInfoPresenter_primary_radio_button);
        final View phoneContextMenuRegion = v.findViewById(R.id.editContactInfoPresenter_phone_context_menu);

        // populate fields
        PresenterTools.setText(phoneNumberEditText, NumberFormatterHelper.formatPhoneNumber(phone.getValue()));
        // Text and the primary flag are filled in before the watchers and the checked listener are
        // attached below, so populating the row does not report edits.
        PresenterTools.setText(phoneExt, phone.getExt());
        PresenterTools.setChecked(primaryRadioButton, phone.isPrim());

        // add adapters to spinners
        countrySpinner.setAdapter(callbacks.getCountrySpinnerAdapter(new DialCodeFormatter(), true));
        // The type adapter comes from the callbacks with this phone and the row's index. The
        // country adapter above uses DialCodeFormatter and asks for a prompt entry.
        typeSpinner.setAdapter(callbacks.getPhoneTypeSpinnerAdapter(phone, viewIndex));

        // add listeners
        PresenterTools.addTextChangedListener(phoneNumberEditText, new PhoneInfoTextWatcher(phoneNumberEditText, v, callbacks));
        // Number and extension watchers both report through onPhoneInfoChanged with the row's tag.
        PresenterTools.addTextChangedListener(phoneExt, new PhoneInfoTextWatcher(phoneExt, v, callbacks));
        // The extension field is passed in so the listener can hide, show or clear it depending on
        // whether the chosen type is a work type.
        typeSpinner.setOnItemSelectedListener(new PhoneTypeOnSelectedListener(v, phoneExt, callbacks));
        countrySpinner.setOnItemSelectedListener(new PhonePrefixOnSelectedListener(v, callbacks));

        // Only a change to checked is reported; unchecking is ignored.
        primaryRadioButton.setOnCheckedChangeListener(new SetPrimaryPhoneNumberListener(v, callbacks));

        // Opens the shared context menu anchored at this row's menu region.
        phoneContextMenuRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // findViewById also matches the view itself, so this returns the clicked region.
                View anchorView = view.findViewById(R.id.editContactInfoPresenter_phone_context_menu);
                if (anchorView != null) {
                    showContextMenu(context, anchorView, v, callbacks);
                }
            }
        });

        // alter the spinner according the to the user profile, if necessary
        if (!TextUtils.isEmpty(phone.getPhoneCountryCode())) {

            // get the position of country we need
            int i;
            // Searches the country adapter for the stored phone country code.
            for (i = 0; i < countrySpinner.getAdapter().getCount(); i++) {
                Country country = (Country) countrySpinner.getItemAtPosition(i);
                if (TextUtils.equals(country.mCode, phone.getPhoneCountryCode())) {
                    break;
                }
            }

            // alter the tag and selection accordingly
            if (i >= countrySpinner.getCount()) {
                // Example: a code missing from a 10-entry adapter leaves i at 10, which falls back
                // to 0.
                i = 0; // default
            }
            // The tag matches the selection, so PhonePrefixOnSelectedListener does not report this
            // initial selection.
            PresenterTools.setTag(countrySpinner, i);
            PresenterTools.setSelection(countrySpinner, i);

            // get the position we need
            int j;
            // Builds a MappedPhoneType from the stored phone so its lookup code can be matched
            // against the type adapter's entries.
            MappedPhoneType phoneType = new MappedPhoneType(phone);
            for (j = 0; j < typeSpinner.getAdapter().getCount(); j++) {
                MappedPhoneType lookupPhoneType = (MappedPhoneType) typeSpinner.getItemAtPosition(j);
                if (TextUtils.equals(lookupPhoneType.getLookupCode(), phoneType.getLookupCode())) {
                    break;
                }
            }

            // update the tag and selection accordingly
            if (j >= typeSpinner.getCount()) {
                j = 0; // default
            }
            // Same tag-then-selection order as the country spinner, so the initial type is not
            // reported through onPhoneTypeChanged.
            typeSpinner.setTag(j);
            PresenterTools.setSelection(typeSpinner, j);

        } else {
            // NOTE: if the phone country field is not set, the spinner tags start at the default position.

            // failsafe to default
            typeSpinner.setTag(0);
            // With no phone country code, both tags start at 0. The type spinner is not matched to
            // the phone's type and stays at its first entry, whose initial selection event is then
            // ignored.
            countrySpinner.setTag(0);
        }

        // disable spinner type if existing user
        if (existingUser) {
            // Rows built from an existing profile keep their phone type locked.
            PresenterTools.setEnabled(typeSpinner, false);
        }

        // add the new view to the list
        mPhoneNumberViews.add(v);

        // add the view
        parent.addView(v);

    }

    /**
     * Toggle add phone button (enabled/disabled)
     *
     * @param root      parent view group
     * @param callbacks calling presenter
     */
    public void toggleAddPhoneNumberButton(ViewGroup root, Callbacks callbacks) {

        // root button
        BRFontButton addPhoneNumberButton = (BRFontButton) root.findViewById(R.id.editContactInfoPresenter_add_phone_button);

        // The callbacks decide whether every phone type already has a row. If so, the button is
        // disabled and drawn half transparent.
        if (callbacks.allTypesAdded()) {  // Number of phone fields displayed matches the phone type dropdown item count
            PresenterTools.setEnabled(addPhoneNumberButton, false);
            addPhoneNumberButton.setAlpha(0.5f);
        } else {
            PresenterTools.setEnabled(addPhoneNumberButton, true);
            addPhoneNumberButton.setAlpha(1);
        }
    }

    /**
     * Builds the shared removal popup, appends one locked-type row per stored phone, then sets the
     * add button's state and click handler.
     */
    public void presentPhoneNumbersInfo(final Context context, final Callbacks callbacks, PhoneNumbersViewHolder phoneNumbersViewHolder, CustomerInfo userInfo) {

        LayoutInflater li = LayoutInflater.from(context);

        List<PhoneNumber> phones = userInfo.getPhoneNumbers();

        // init remove phone popup view
        View v = li.inflate(R.layout.popup_remove_phone, phoneNumbersViewHolder.mPhoneNumbersRoot, false);
        mDeletePhoneMenuItem = v.findViewById(R.id.popup_edit_contact_info_delete_phone);
        // The popup is sized to its content and reused for every row.
        mPhoneContextMenu = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup can dismiss it.
        mPhoneContextMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneContextMenu.setOutsideTouchable(true);

        for (int i = 0; i < phones.size(); i++) {
            // Rows are added in the order of the phone list, so row i corresponds to phone i.
            addPhoneNumberView(context, li, phones.get(i), phoneNumbersViewHolder.mPhoneNumbersRoot, callbacks, true);
        }

        // The button's parent is passed as the root, and toggleAddPhoneNumberButton finds the
        // button again by id within it.
        if (phoneNumbersViewHolder.mAddNumberButton != null) {
            toggleAddPhoneNumberButton((ViewGroup) phoneNumbersViewHolder.mAddNumberButton.getParent(), callbacks);
        }

        PresenterTools.setOnClickListener(phoneNumbersViewHolder.mAddNumberButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the callbacks; no row is created here.
                callbacks.onAddPhone();
            }
        });

    }

    public void presentEmailAddressInfo(final Callbacks callbacks, final EmailAddressViewHolder emailViewHolder, CustomerInfo userInfo) {
        // The text is set before the watcher is attached, so the stored email is not reported as
        // an edit.
        emailViewHolder.mEmailAddress.setText(userInfo.email1);
        PresenterTools.addTextChangedListener(emailViewHolder.mEmailAddress, new UserInfoTextWatcher(emailViewHolder.mEmailAddress, callbacks));
    }

    /**
     * Fills the address fields and spinners from the customer info, then attaches listeners that
     * report edits by view id.
     */
    public void presentAddressInfo(Context context, final Callbacks callbacks, final AddressViewHolder addyViewHolder, CustomerInfo userInfo) {

        // build adapter
        addyViewHolder.mCountryAdapter = callbacks.getCountrySpinnerAdapter(null, false);

        // add adapter
        addyViewHolder.mCountry.setAdapter(addyViewHolder.mCountryAdapter);

        // Below Lollipop both address spinners get an explicit background drawable before tinting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PresenterTools.setBackgroundResource(addyViewHolder.mCountry, R.drawable.spinner_mtrl_am);
            PresenterTools.setBackgroundResource(addyViewHolder.mState, R.drawable.spinner_mtrl_am);
        }
        // tint the spinner backgrounds grey
        int grey = context.getResources().getColor(R.color.grey_A9);
        addyViewHolder.mState.getBackground().setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
        addyViewHolder.mCountry.getBackground().setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);

        // set default and state spinner
        if (!TextUtils.isEmpty(userInfo.country)) {
            // If the stored country is found, its state adapter is loaded and the stored state is
            // selected inside the loop. Otherwise no state adapter is loaded here.
            int i;
            for (i = 0; i < addyViewHolder.mCountryAdapter.getCount(); i++) {
                Country country = addyViewHolder.mCountryAdapter.getItem(i);
                if (TextUtils.equals(country.mCode, userInfo.country)) {
                    // if we find a country, then we should invoke the state adapter retrieval
                    setStateAdapter(country, callbacks, addyViewHolder, userInfo);
                    break;
                }
            }

            // update country spinner based on where we ended up in loop
            if (i >= addyViewHolder.mCountryAdapter.getCount()) {
                // An unknown country code falls back to the first entry.
                i = 0;
            }
            // The country tag matches the selection, so the country listener does not report it or
            // reload the states.
            PresenterTools.setTag(addyViewHolder.mCountry, i);
            PresenterTools.setSelection(addyViewHolder.mCountry, i);
        } else {
            // With no stored country the tag is 0, so the first selection event at position 0 is
            // ignored.
            PresenterTools.setTag(addyViewHolder.mCountry, 0);
        }

        // populate address entries
        PresenterTools.setText(addyViewHolder.mAddressLine1, userInfo.address1);
        // Fields are populated before their watchers are attached below, so population does not
        // trigger onUserInfoChanged.
        PresenterTools.setText(addyViewHolder.mAddressLine2, userInfo.address2);
        PresenterTools.setText(addyViewHolder.mZip, userInfo.zip);
        // set city text
        PresenterTools.setText(addyViewHolder.mCity, userInfo.city);

        // add listeners
        PresenterTools.addTextChangedListener(addyViewHolder.mAddressLine1, new UserInfoTextWatcher(addyViewHolder.mAddressLine1, callbacks));
        PresenterTools.addTextChangedListener(addyViewHolder.mAddressLine2, new UserInfoTextWatcher(addyViewHolder.mAddressLine2, callbacks));
        PresenterTools.addTextChangedListener(addyViewHolder.mZip, new UserInfoTextWatcher(addyViewHolder.mZip, callbacks));
        // Each watcher reports the whole text after every change, keyed by its field's view id.
        PresenterTools.addTextChangedListener(addyViewHolder.mCity, new UserInfoTextWatcher(addyViewHolder.mCity, callbacks));

        // The state spinner's tag is null when no stored state was matched on initial load. In
        // that case the first selection event only records its position, and later differing
        // positions are reported as state codes.
        addyViewHolder.mState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // NOTE: if the tag is null, the adapter has just been populated; record the current position
                if (addyViewHolder.mState.getTag() == null) {
                    // set current position as selection (whatever state is detected as populated)
                    PresenterTools.setTag(addyViewHolder.mState, position);
                } else if ((Integer) addyViewHolder.mState.getTag() != position) {
                    // Reports the chosen state's code, then stores the position so a repeat of the
                    // same selection is ignored.
                    SpgStates.State state = (SpgStates.State) addyViewHolder.mState.getItemAtPosition(position);
                    callbacks.onUserInfoChanged(R.id.editContactInfoPresenter_state, state.getCode());

                    // update state adapter index
                    PresenterTools.setTag(addyViewHolder.mState, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });

        // The country tag is always set in presentAddressInfo before this listener can fire, so
        // the unboxing comparison always has a value.
        addyViewHolder.mCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a position different from the stored one counts as a user change.
                if ((Integer) addyViewHolder.mCountry.getTag() != position) {
                    // A null adapter item is reported as a null country code.
                    Country country = addyViewHolder.mCountryAdapter.getItem(position);
                    // invoke callback
                    if (country != null) {
                        // set actual object
                        callbacks.onUserInfoChanged(R.id.editContactInfoPresenter_country, country.mCode);
                    } else {
                        // set null when there is no country
                        callbacks.onUserInfoChanged(R.id.editContactInfoPresenter_country, null);
                    }

                    // The state list is reloaded for the new country in non-initial mode. That
                    // resets the state tag, or clears the model's state when the country has no
                    // states.
                    setStateAdapter(country, callbacks, addyViewHolder, false);

                    // update tag
                    PresenterTools.setTag(addyViewHolder.mCountry, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });
    }

    /**
     * Populate and set the state adapter based on the country code passed.
     *
     * @param country         Country object indicating the state that we need
     * @param callbacks       calling presenter
     * @param addyViewHolder  view holder containing addy elements in a hierarchy
     * @param initialLoadFlag flag indicating if this is the initial load of the country field
     */
    private void setStateAdapter(Country country, Callbacks callbacks, AddressViewHolder addyViewHolder, boolean initialLoadFlag) {
        // get the state adapter
        SpgStateSpinnerAdapter stateSpinnerAdapter = callbacks.getStateSpinnerAdapter(country.mCode);
        // A null adapter means the country has no state list. The state wrapper is hidden, and
        // below Lollipop mView is shown in its place.
        if (stateSpinnerAdapter == null) {
            PresenterTools.setVisibility(addyViewHolder.mStateWrapper, View.GONE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                PresenterTools.setVisibility(addyViewHolder.mView, View.VISIBLE);
            }

            // we gotta tell the model that there is an empty state...
            if (!initialLoadFlag) {
                // Only a user's country change clears the model's state. On initial load the
                // stored state is left as it is.
                callbacks.onUserInfoChanged(R.id.editContactInfoPresenter_state, null);
            }
        } else {
            // mView is hidden whenever a state list is shown.
            PresenterTools.setVisibility(addyViewHolder.mView, View.GONE);

            // only reset index tag on non initial load events (user is changing country)
            if (!initialLoadFlag) {
                // After a country change the tag is 0, so the new adapter's selection event at
                // position 0 is not reported. A stored tag is kept on initial load.
                PresenterTools.setTag(addyViewHolder.mState, 0);
            }

            // update the adapter
            addyViewHolder.mState.setAdapter(callbacks.getStateSpinnerAdapter(country.mCode));

            // update the view visibility
            PresenterTools.setVisibility(addyViewHolder.mStateWrapper, View.VISIBLE);
        }
    }

    /**
     * Add the state adapter to the address fragment and perform an initial load based on the user's stored information
     *
     * @param country        Country object that is used to determine state adapter
     * @param callbacks      calling presenter
     * @param addyViewHolder address oriented view holder
     * @param userInfo       user information
     */
    private void setStateAdapter(Country country, Callbacks callbacks, AddressViewHolder addyViewHolder, CustomerInfo userInfo) {

        // Runs in initial-load mode: the state tag is not reset and no null state is reported.
        setStateAdapter(country, callbacks, addyViewHolder, true);

        // get the state adapter that was just retrieved
        SpgStateSpinnerAdapter stateSpinnerAdapter = (SpgStateSpinnerAdapter) addyViewHolder.mState.getAdapter();

        // check if we have a state set in the user profile
        if (!TextUtils.isEmpty(userInfo.state) && stateSpinnerAdapter != null) {
            // Selects the stored state if the loaded adapter has it. With no stored state, or no
            // adapter, the spinner's tag stays as it was.
            int i;
            for (i = 0; i < stateSpinnerAdapter.getCount(); i++) {
                SpgStates.State state = (SpgStates.State) stateSpinnerAdapter.getItem(i);
                if (TextUtils.equals(state.getCode(), userInfo.state)) {
                    break;
                }
            }

            // Example: a state code missing from a 50-entry adapter leaves i at 50, which falls
            // back to 0.
            if (i >= stateSpinnerAdapter.getCount()) {
                i = 0;
            }

            // update spinner
            PresenterTools.setTag(addyViewHolder.mState, i);
            // The tag is set before the selection, so the state listener treats this as already
            // recorded and does not report it.
            PresenterTools.setSelection(addyViewHolder.mState, i);
        }
    }

    /**
     * Present the profile defaults to the view
     *
     * @param context     The context.
     * @param callbacks   The callbacks.
     * @param vh          The edit info view holder.
     * @param userProfile The user profile.
     */
    public void present(final Context context, final Callbacks callbacks, EditContactInfoViewHolder vh, CustomerInfo userProfile) {

        // set names
        PresenterTools.setText(vh.mFirstName, userProfile.nameFirst);
        // The title and middle-initial rows are hidden when empty. Otherwise only the first
        // character of the middle name is shown.
        PresenterTools.setText(vh.mLastName, userProfile.nameLast);
        if (TextUtils.isEmpty(userProfile.title)) {
            PresenterTools.setVisibility(vh.mTitleWrapper, View.GONE);
        } else {
            PresenterTools.setText(vh.mTitle, userProfile.title);
        }
        if (TextUtils.isEmpty(userProfile.nameMiddle)) {
            PresenterTools.setVisibility(vh.mMiddleInitialWrapper, View.GONE);
        } else {
            // The name is known to be non-empty here, so substring(0, 1) cannot go out of range.
            String middleInitial = userProfile.nameMiddle.substring(0, 1);
            PresenterTools.setText(vh.mMiddleInitial, middleInitial);
        }

        // address
        presentAddressInfo(context, callbacks, vh.mAddressViewHolder, userProfile);

        // email address
        presentEmailAddressInfo(callbacks, vh.mEmailAddressViewHolder, userProfile);

        // phones
        presentPhoneNumbersInfo(context, callbacks, vh.mPhoneNumberViewHolder, userProfile);
    }

    /**
     * Reports the full current text after every edit, with the watched view's id as the key. The
     * other two TextWatcher hooks are left empty.
     */
    private static class UserInfoTextWatcher implements TextWatcher {

        protected Callbacks mCallbacks;
        protected View mView;

        public UserInfoTextWatcher(View view, Callbacks callbacks) {
            this.mCallbacks = callbacks;
            this.mView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing!
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called after every keystroke and after programmatic text changes made while
            // attached.
            mCallbacks.onUserInfoChanged(mView.getId(), s.toString());
        }
    }

    /**
     * Looks up the email field once from the given root.
     */
    public static class EmailAddressViewHolder {

        BRFontEditText mEmailAddress;

        public EmailAddressViewHolder(ViewGroup v) {
            getViews(v);
        }

        public void getViews(ViewGroup v) {
            mEmailAddress = (BRFontEditText) v.findViewById(R.id.editContactInfoPresenter_email);
        }
    }

    /**
     * Caches the address views. The country adapter is filled in later by presentAddressInfo.
     */
    public static class AddressViewHolder {

        ViewGroup mRoot;
        SPGSpinner mCountry;

        SPGSpinner mState;
        RelativeLayout mStateWrapper;
        /**
         * Spare view that setStateAdapter hides whenever a state list is shown, and shows below
         * Lollipop when none is.
         */
        View mView;

        BRFontEditText mAddressLine1;
        BRFontEditText mAddressLine2;

        BRFontEditText mCity;
        BRFontEditText mZip;

        /**
         * Set by presentAddressInfo. The country listener reads items from it by position.
         */
        CountrySpinnerAdapter mCountryAdapter;

        public AddressViewHolder(Context context, ViewGroup v) {
            getViews(v, context);
        }

        public void getViews(ViewGroup v, Context context) {
            mRoot = v;

            mCountry = (SPGSpinner) mRoot.findViewById(R.id.editContactInfoPresenter_country);

            mState = (SPGSpinner) mRoot.findViewById(R.id.editContactInfoPresenter_state);
            mStateWrapper = (RelativeLayout) mRoot.findViewById(R.id.editContactInfoPresenter_state_wrapper);

            mAddressLine1 = (BRFontEditText) mRoot.findViewById(R.id.editContactInfoPresenter_address_line_1);
            mAddressLine2 = (BRFontEditText) mRoot.findViewById(R.id.editContactInfoPresenter_address_line_2);


            mCity = (BRFontEditText) mRoot.findViewById(R.id.editContactInfoPresenter_city);
            mZip = (BRFontEditText) mRoot.findViewById(R.id.editContactInfoPresenter_zip);
            // The spare view is looked up by the generic id view within the same root.
            mView = mRoot.findViewById(R.id.view);

        }
    }

    /**
     * Holds the container that phone rows are added to and the add-phone button.
     */
    public static class PhoneNumbersViewHolder {

        LinearLayout mPhoneNumbersRoot;
        BRFontButton mAddNumberButton;

        public PhoneNumbersViewHolder(ViewGroup v) {
            getViews(v);
        }

        void getViews(ViewGroup v) {

            mPhoneNumbersRoot = (LinearLayout) v.findViewById(R.id.editContactInfoPresenter_phone_root);
            mAddNumberButton = (BRFontButton) v.findViewById(R.id.editContactInfoPresenter_add_phone_button);
        }
    }

    /**
     * Looks up the top-level views and builds the address, email and phone holders, all from the
     * same root.
     */
    public static class EditContactInfoViewHolder {

        ViewGroup mRoot;

        LockableScrollView mScrollView;

        BRFontTextView mFirstName;
        BRFontTextView mLastName;
        BRFontTextView mTitle;
        BRFontTextView mMiddleInitial;
        LinearLayout mMiddleInitialWrapper;
        LinearLayout mTitleWrapper;

        AddressViewHolder mAddressViewHolder;
        EmailAddressViewHolder mEmailAddressViewHolder;
        PhoneNumbersViewHolder mPhoneNumberViewHolder;


        public EditContactInfoViewHolder(Context context, ViewGroup v) {
            getViews(v, context);
        }

        public void getViews(ViewGroup v, Context context) {
            mRoot = v;
            mScrollView = (LockableScrollView) v.findViewById(R.id.scroll_container);

            mFirstName = (BRFontTextView) v.findViewById(R.id.editContactInfoPresenter_first_name);
            mLastName = (BRFontTextView) v.findViewById(R.id.editContactInfoPresenter_last_name);
            mTitle = (BRFontTextView) v.findViewById(R.id.editContactInfoPresenter_title);
            mMiddleInitial = (BRFontTextView) v.findViewById(R.id.editContactInfoPresenter_middle_initial);
            mMiddleInitialWrapper = (LinearLayout) v.findViewById(R.id.editContactInfoPresenter_mi_wrapper);
            mTitleWrapper = (LinearLayout) v.findViewById(R.id.editContactInfoPresenter_title_wrapper);

            // The sub-holders search the same root, so their ids must be found anywhere under it.
            mAddressViewHolder = new AddressViewHolder(context, v);
            mEmailAddressViewHolder = new EmailAddressViewHolder(v);
            mPhoneNumberViewHolder = new PhoneNumbersViewHolder(v);
        }
    }

    /**
     * Shows an error marker and makes a tap on it display the message. Nothing here hides the
     * marker again.
     */
    public void markInvalidField(View fieldToMark, final String error, final Callbacks callbacks) {
        PresenterTools.setVisibility(fieldToMark, View.VISIBLE);
        fieldToMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onDisplayErrorMessage(error);
            }
        });
    }

    /**
     * phoneFragmentIndex is a position in mPhoneNumberViews, and phoneFieldToMark is a view id
     * searched within that row.
     */
    public void markInvalidPhoneField(int phoneFragmentIndex, int phoneFieldToMark, final String error, final Callbacks callbacks) {
        View phoneView = mPhoneNumberViews.get(phoneFragmentIndex);
        View fieldView = phoneView.findViewById(phoneFieldToMark);
        PresenterTools.setVisibility(fieldView, View.VISIBLE);
        fieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onDisplayErrorMessage(error);
            }
        });
    }

    /**
     * Inflates a fresh item view for each call, without reusing convertView, and shows each type's
     * description.
     */
    public static class PhoneTypeSpinnerAdapter extends SPGSpinnerAdapter<MappedPhoneType> implements SpinnerAdapter {

        private LayoutInflater mInflater;

        public PhoneTypeSpinnerAdapter(Context context, int resource, ArrayList<MappedPhoneType> objects, LayoutInflater li) {
            super(context, resource, objects);
            mInflater = li;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.spinner_item_with_bonus_border, parent, false);

            TextView txt = (TextView) v.findViewById(R.id.textView);

            MappedPhoneType phoneType = getItem(position);
            txt.setText(phoneType.getDescription());
            // The first entry is drawn in one grey and every other entry in another.
            txt.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setTypeface(FontTools.getStagSansLight(getContext()));

            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.spinner, parent, false);

            TextView txt = (TextView) v.findViewById(R.id.textView);

            MappedPhoneType phoneType = getItem(position);
            txt.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setText(phoneType.getDescription());
            txt.setTypeface(FontTools.getStagSansLight(getContext()));
            // When the adapter reports an error, an exclamation icon is shown on the right of the
            // closed spinner's text; otherwise there is none.
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, (getError() == null) ? 0 : R.drawable.ic_exclamation, 0);

            return v;
        }
    }


    /**
     * Formats countries for the phone prefix spinner. For example, code US with dialing code 1
     * becomes "US (+1)", and a country with no dialing code shows its name.
     */
    private class DialCodeFormatter implements CountrySpinnerAdapter.CountryDisplayFormatter {

        @Override
        public String getCountryString(Country country) {
            return TextUtils.isEmpty(country.mDialingCode) ? country.mName : String.format("%s (+%s)", country.mCode, country.mDialingCode);
        }
    }

    /**
     * On a type selection, shows the extension field only for work types. It reports real changes
     * with the row's current index.
     */
    private static class PhoneTypeOnSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

        private View mParentView;
        private Callbacks mCallbacks;
        private BRFontEditText mExtField;

        public PhoneTypeOnSelectedListener(View parentView, BRFontEditText extField, Callbacks callbacks) {
            this.mParentView = parentView;
            this.mCallbacks = callbacks;
            this.mExtField = extField;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            MappedPhoneType mappedPhoneType = (MappedPhoneType) parent.getItemAtPosition(position);

            // For non-work types, a non-empty extension is cleared only on a real change. The
            // clearing runs through PhoneInfoTextWatcher, so the model also receives an empty
            // extension.
            if (!mappedPhoneType.isWorkType()) {
                if (!TextUtils.isEmpty(mExtField.getText()) && (Integer) parent.getTag() != position) {
                    PresenterTools.setText(mExtField, "");
                }
                PresenterTools.setVisibility((View) mExtField.getParent(), View.GONE);
            } else {
                PresenterTools.setVisibility((View) mExtField.getParent(), View.VISIBLE);
            }

            // NOTE: assign on non duplicate events, only
            if ((Integer) parent.getTag() != position) {
                // Passes the row's tag as the phone index, then stores the position so repeated
                // events are ignored.
                mCallbacks.onPhoneTypeChanged(mappedPhoneType, (Integer) mParentView.getTag(), parent.getSelectedItemPosition());
                PresenterTools.setTag(parent, position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // nothing
        }
    }

    /**
     * callbacks interface for parent presenter
     */
    public interface Callbacks {
        /**
         * Returns the type adapter for the row at index; the phone may be null.
         */
        PhoneTypeSpinnerAdapter getPhoneTypeSpinnerAdapter(@Nullable PhoneNumber phone, int index);

        /**
         * addPrompt is true for phone prefix spinners and false for the address country spinner.
         */
        CountrySpinnerAdapter getCountrySpinnerAdapter(@Nullable CountrySpinnerAdapter.CountryDisplayFormatter formatter, boolean addPrompt);

        SpgStateSpinnerAdapter getStateSpinnerAdapter(String countryCode);

        /**
         * viewId is the id of the edited field, and value is its new text or code; the country and
         * state codes may be null.
         */
        void onUserInfoChanged(int viewId, String value);

        /**
         * i is the row's index and position is the spinner's selected position.
         */
        void onPhoneTypeChanged(MappedPhoneType phoneType, int i, int position);

        /**
         * viewId may be PHONE_COUNTRY_CODE, and value is null for a primary-flag change.
         */
        void onPhoneInfoChanged(int viewId, String value, int phoneIdx);

        void onDisplayErrorMessage(String errorMessage);

        void onAddPhone();

        /**
         * index is the removed row's current tag.
         */
        void onRemovePhone(int index);

        /**
         * Drives whether the add-phone button is enabled.
         */
        boolean allTypesAdded();
    }

    /**
     * Reports the primary flag only when a row becomes checked, with a null value.
     */
    private static class SetPrimaryPhoneNumberListener implements CompoundButton.OnCheckedChangeListener {

        private View mParentView;
        private Callbacks mCallbacks;

        public SetPrimaryPhoneNumberListener(View parentView, Callbacks callbacks) {
            mParentView = parentView;
            this.mCallbacks = callbacks;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mCallbacks.onPhoneInfoChanged(buttonView.getId(), null, (Integer) mParentView.getTag());
            }
        }
    }

    /**
     * Same as UserInfoTextWatcher, but also passes the row's current tag so the model knows which
     * phone changed.
     */
    private static class PhoneInfoTextWatcher extends UserInfoTextWatcher {

        private View mParentView;

        public PhoneInfoTextWatcher(View view, View parentView, Callbacks callbacks) {
            super(view, callbacks);
            mParentView = parentView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read on each change, so it stays correct after earlier rows are removed.
            mCallbacks.onPhoneInfoChanged(mView.getId(), s.toString(), (Integer) mParentView.getTag());
        }
    }

    /**
     * On a real prefix change, makes two reports in order: first the dialing code under the
     * spinner's id, then the country code under PHONE_COUNTRY_CODE.
     */
    private static class PhonePrefixOnSelectedListener implements AdapterView.OnItemSelectedListener {

        private View mParentView;
        private Callbacks mCallbacks;

        public PhonePrefixOnSelectedListener(View parentView, Callbacks callbacks) {
            mParentView = parentView;
            this.mCallbacks = callbacks;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to the stored tag is a repeat or a code-driven selection and is
            // ignored.
            if ((Integer) parent.getTag() != position) {
                Country country = (Country) parent.getItemAtPosition(position);
                // invoke on real selection
                mCallbacks.onPhoneInfoChanged(parent.getId(), country.mDialingCode, (Integer) mParentView.getTag());

                // since dialing code is not unique we have to send the country code as well
                mCallbacks.onPhoneInfoChanged(PHONE_COUNTRY_CODE, country.mCode, (Integer) mParentView.getTag());

                // update tag
                PresenterTools.setTag(parent, position);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
