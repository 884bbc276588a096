/*
 * Shows the consumer's profile (address, phone, room and earn preferences, saved credit cards) and
 * opens a separate screen to edit each part. onCreate injects the fields and builds a
 * PersonalInfoPresenter with this fragment as its view. onViewCreated binds the widgets and starts
 * the presenter's loads. The presenter then fills the screen through the display methods, and
 * network results are passed back to it through handleNetworkResponse. Each edit screen replaces
 * this one in fragment_content_layout and is added to the back stack, so pressing back rebuilds
 * this view and runs onViewCreated again.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.PersonalInfoContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter.PersonalInfoPresenter;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * This fragment is for displaying user profile and also
 * to perform some actions like change password, edit personal info,preferences,update add credit card etc
 */
public class ManageProfileFragment extends MarriottBaseFragment implements View.OnClickListener, PersonalInfoContract.View, ManageProfileCreditCardAdapter.OnCreditCardItemClickListener {

    public static final String TAG = ManageProfileFragment.class.getSimpleName();
    /**
     * Argument key read in onViewCreated. When true, the presenter is asked to load the consumer
     * from cache; after the first read the arguments are reset to false.
     */
    public static final String EXTRA_FROM_CACHE = "extra_from_cache";
    private PersonalInfoContract.Presenter mPresenter;
    private RecyclerView mCreditCardRecyclerView;
    private ManageProfileCreditCardAdapter mManageProfileCreditCardAdapter;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    private FontableTextView mHeaderTextView;
    private LinearLayout mRoomPreferenceLayout;
    private LinearLayout mEarnPreferenceLayout;
    private FontableTextView mManageProfilePersonalInfoAddressTextView;
    private FontableTextView mManageProfilePersonalInfoPhoneTypeTextView;
    private FontableTextView mManageProfilePersonalInfoPhoneNumberTextView;
    private FontableTextView mAddCreditCardTextView;
    private LinearLayout mNoCardLayout;
    private FontableTextView mManageProfileRoomPreferencesTextView;
    private FontableTextView mManageProfileEarnPreferencesTextView;
    /**
     * Set by displayPreferences and handed to the room preference screen when that row is tapped;
     * null until the presenter has delivered preferences.
     */
    public ArrayList<AddOns> mPreferences;
    /**
     * Set by displayPreferences together with mPreferences and passed along with them to the room
     * preference screen.
     */
    public Type mRoomPreferencePriority;


    /**
     * Stores fromCache in the arguments so it is still there when Android recreates the fragment.
     * The Boolean is unboxed by putBoolean.
     */
    public static ManageProfileFragment newInstance(Boolean fromCache) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROM_CACHE, fromCache);
        ManageProfileFragment fragment = new ManageProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new PersonalInfoPresenter(this, this, mAuthManager, mCacheManager);
        setMarriottThemeColor(ContextCompat.getColor(getContext(), android.R.color.white), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        return inflater.inflate(R.layout.fragment_manage_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays false when there are no arguments, so the consumer is loaded fresh.
        Boolean fromCache = false;

        mHeaderTextView = (FontableTextView) view.findViewById(R.id.manage_profile_header_text_view);

        mManageProfilePersonalInfoAddressTextView = (FontableTextView) view.findViewById(R.id.manage_profile_personal_info_address_textview);

        mRoomPreferenceLayout = (LinearLayout) view.findViewById(R.id.room_preference_layout);
        mManageProfileRoomPreferencesTextView = (FontableTextView) view.findViewById(R.id.manage_profile_preference_text_view);

        mEarnPreferenceLayout = (LinearLayout) view.findViewById(R.id.earn_preference_layout);
        mManageProfileEarnPreferencesTextView = (FontableTextView) view.findViewById(R.id.manage_profile_earn_preference_text_view);

        mManageProfilePersonalInfoPhoneTypeTextView = (FontableTextView) view.findViewById(R.id.manage_profile_personal_info_phonetype_textview);
        mManageProfilePersonalInfoPhoneNumberTextView = (FontableTextView) view.findViewById(R.id.manage_profile_personal_info_phonenumber_textview);
        mAddCreditCardTextView = (FontableTextView) view.findViewById(R.id.manage_profile_add_credit_card_textview);
        mCreditCardRecyclerView = (RecyclerView) view.findViewById(R.id.manage_profile_credit_card_list);
        // A vertical list with a divider line between cards.
        mCreditCardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCreditCardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mCreditCardRecyclerView.addItemDecoration(dividerItemDecoration);
        mNoCardLayout = (LinearLayout) view.findViewById(R.id.manage_profile_no_card_layout);
        // Lets a long address scroll inside its own text view instead of being cut off.
        mManageProfilePersonalInfoAddressTextView.setMovementMethod(new ScrollingMovementMethod());

        view.findViewById(R.id.manage_profile_personal_info_edit_text_view).setOnClickListener(this);
        view.findViewById(R.id.manage_profile_change_password_text_view).setOnClickListener(this);
        mRoomPreferenceLayout.setOnClickListener(this);
        mEarnPreferenceLayout.setOnClickListener(this);
        mAddCreditCardTextView.setOnClickListener(this);
        //for ADA accessibility
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.manage_profile_title_ada));
            mHeaderTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mHeaderTextView);
                }
            }, 2000);
        }
        // The flag is consumed once. Replacing the arguments with false means that when the view
        // is rebuilt after returning from an edit screen, the consumer is loaded fresh and not
        // from cache.
        if (null != getArguments()) {
            fromCache = getArguments().getBoolean(EXTRA_FROM_CACHE);
            Bundle b = new Bundle();
            b.putBoolean(EXTRA_FROM_CACHE, false);
            setArguments(b);
        }
        // These calls only start the loads. Results arrive later through displayAddress,
        // displayPhoneDetails, displayPreferences, displayEarnPreferences and
        // displayCreditCardInfo.
        mPresenter.loadCountryDialCodes();
        mPresenter.loadConsumer(fromCache);
        mPresenter.trackPageView();
    }

    /**
     * Chooses between the card list and the no-card layout. With a null or empty list, only the
     * no-card layout shows. With one card, both the list and the no-card layout show. With two or
     * more cards, only the list shows. A new adapter is built on every call.
     */
    @Override
    public void displayCreditCardInfo(final List<CreditCard> creditCardList) {
        if ((creditCardList != null) && !creditCardList.isEmpty()) {
            mCreditCardRecyclerView.setVisibility(View.VISIBLE);
            if (creditCardList.size() >= 2) {
                mNoCardLayout.setVisibility(View.GONE);
            } else {
                mNoCardLayout.setVisibility(View.VISIBLE);
            }
            mManageProfileCreditCardAdapter = new ManageProfileCreditCardAdapter(creditCardList, this);
            mCreditCardRecyclerView.setAdapter(mManageProfileCreditCardAdapter);
        } else {
            mCreditCardRecyclerView.setVisibility(View.GONE);
            mNoCardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps both arguments for the room preference tap, then writes one line per add-on
     * description and a last line for the priority description, each ending in a newline. For
     * example, two add-ons plus a priority give three lines. When nothing was appended, the "no
     * preference selected" text is shown instead.
     */
    @Override
    public void displayPreferences(ArrayList<AddOns> preferences, Type roomPreferencePriority) {
        mPreferences = preferences;
        mRoomPreferencePriority = roomPreferencePriority;

        final StringBuilder builder = new StringBuilder();
        if (preferences != null && !preferences.isEmpty()) {
            for (final AddOns addOn : preferences) {
                builder.append(addOn.getDescription());
                builder.append("\n");
            }
        }

        // The priority line is left out when the priority is null or its description is empty.
        if (roomPreferencePriority != null && StringUtils.isNotEmpty(roomPreferencePriority.getDescription())) {
            builder.append(roomPreferencePriority.getDescription());
            builder.append("\n");
        }

        // StringBuilder is a CharSequence, so this is a length check on the text built above.
        if (StringUtils.isNotEmpty(builder)) {
            mManageProfileRoomPreferencesTextView.setText(builder);
        } else {
            mManageProfileRoomPreferencesTextView.setText(getString(R.string.string_no_pref_selected));
        }

    }

    @Override
    public void displayEarnPreferences(String earnPreference) {
        mManageProfileEarnPreferencesTextView.setText(earnPreference);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleResponse(response);
    }

    /**
     * Logs the back navigation only while attached to a fragment manager, then leaves the actual
     * back handling to the base class.
     */
    @Override
    public boolean handleBackPressed(boolean exitFlag) {
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }
        return super.handleBackPressed(exitFlag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manage_profile_personal_info_edit_text_view:       //Edit Personal information
                // The click is tracked before the flag checks pick which screen to open.
                mPresenter.trackEditPersonalInfoClick();

                //If the OTP flag is found disabled just open the Edit personal info screen
                if (!mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_EDIT_CONSUMER_ONE_TIME_PASSWORD_PROD")) {
                    goToEditPersonalInfoScreen();
                } else if (mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_EDIT_CONSUMER_ONE_TIME_PASSWORD_PROD") && !mPresenter.hasEmailAddress()
                        && mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_EDIT_CONSUMER_OTP_NO_EMAIL_PROD")) {
                    //OTP flag is found enabled and the consumer doesn't has an email address and also no email address flag is enabled then open the Edit personal info screen
                    goToEditPersonalInfoScreen();
                } else {
                    //Otherwise open the OTP options screen
                    OtpOptionsFragment otpOptionsFragment = OtpOptionsFragment.newInstance(mPresenter.getContactInformation(), mPresenter.getETag());
                    // The OTP screen receives the contact information and ETag held by the
                    // presenter. Its back stack entry is named after this class, like the direct
                    // edit screen's entry.
                    getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, otpOptionsFragment).addToBackStack(ManageProfileFragment.class.getSimpleName()).commit();
                }

                break;
            case R.id.manage_profile_change_password_text_view:        //Change Password
                mPresenter.trackEditPasswordClick();
                // The password change happens at a URL from a string resource, outside the
                // fragment stack.
                AppUtils.openUrl(getActivity(), getString(R.string.manage_profile_change_password_url));
                break;
            case R.id.room_preference_layout:                          //Choose room preferences
                // Passes whatever displayPreferences last stored, which may be null if the
                // preferences have not been delivered yet.
                ManageProfileRoomPreferencesFragment manageProfileRoomPreferencesFragment = ManageProfileRoomPreferencesFragment.newInstance(mPreferences, mRoomPreferencePriority);
                getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, manageProfileRoomPreferencesFragment).addToBackStack(null).commit();
                break;
            case R.id.earn_preference_layout:
                // Only asks the presenter. This screen is opened when the presenter calls
                // navigateToEarnPreferences.
                mPresenter.openEarnPreferences();
                break;
            case R.id.manage_profile_add_credit_card_textview:
                // Opens the add-card screen, placed on the back stack without a name.
                AddCardFragment addCardFragment = AddCardFragment.newInstance(null, false);
                getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, addCardFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the fragment is not attached to a fragment manager.
     */
    private void goToEditPersonalInfoScreen() {
        if (getFragmentManager() != null) {
            EditPersonalInfoFragment editPersonalInfoFragment = EditPersonalInfoFragment.newInstance();
            getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, editPersonalInfoFragment).addToBackStack(ManageProfileFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onCreditCardItemClick(CreditCard creditCard) {
        if (getFragmentManager() != null) {
            // True only when the current adapter holds more than one card. With exactly one card,
            // or with no adapter yet, it is false.
            boolean isDefaultCard = mManageProfileCreditCardAdapter != null && mManageProfileCreditCardAdapter.getItemCount() > 1;
            EditCardInfoFragment editCardInfoFragment = EditCardInfoFragment.newInstance(creditCard, null, isDefaultCard);
            getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, editCardInfoFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Opens the earn preference screen with the ETag, type and upgrade points supplied by the
     * caller, and puts it on the back stack.
     */
    @Override
    public void navigateToEarnPreferences(String etag, com.pelridor.mrt.features.join.model.Type type, String upgradePoints) {
        final EarnPreferencesFragment earnPreferencesFragment = EarnPreferencesFragment.newInstance(etag, type, upgradePoints);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, earnPreferencesFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an edit screen, so the navigation button
        // is shown again.
        showNavigationButton();
    }

    @Override
    public void displayAddress(String formattedAddress) {
        mManageProfilePersonalInfoAddressTextView.setText(formattedAddress);
        // The screen reader reads the same formatted address that is shown.
        mManageProfilePersonalInfoAddressTextView.setContentDescription(formattedAddress);
    }

    @Override
    public void displayPhoneDetails(String phoneType, String phoneNumber) {
        mManageProfilePersonalInfoPhoneTypeTextView.setText(phoneType);
        mManageProfilePersonalInfoPhoneNumberTextView.setText(phoneNumber);
        // The phone number shown is unchanged, while the spoken description uses the form produced
        // by AccessibilityUtils.spaceOutWithoutHyphens.
        mManageProfilePersonalInfoPhoneNumberTextView.setContentDescription(AccessibilityUtils.spaceOutWithoutHyphens(phoneNumber));
    }
}
