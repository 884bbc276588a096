/*
 * Builds the rewards-account settings screen, acting as the view half of a presenter pair whose
 * presenter is created in onCreate from the injected auth, cache and feature-flag objects.
 * onCreateView binds the views and seeds toggle states, and onViewCreated then attaches listeners
 * and asks the presenter for member info and for the smart-lock and fingerprint rows, which it
 * shows through the view callbacks. Taps on rows either open another fragment in the shared
 * content container, open a web page, start an email intent or show the sign-out dialog. The two
 * push-notification toggles are kept in step with the system notification permission through
 * onResume, onActivityResult and the presenter's setPushNotifications methods.
 */
package com.pelridor.mrt.features.rewards_account.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.FingerprintSettings;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.rewards_account.settings.SettingsContract;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.contact_us.view.ContactUsFragment;
import com.pelridor.mrt.features.rewards_account.settings.google_smartlock.view.GoogleSmartLockSettingsFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment;
import com.pelridor.mrt.features.rewards_account.settings.presenter.SettingsPresenterImpl;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.view.TermsAndConditionsDialogFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.draneria.spg.R;

import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SettingsFragment extends MarriottBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SettingsContract.SettingsView {

    /**
     * Log tag for this class, also usable as a fragment tag by callers.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Request code checked in onRequestPermissionsResult to pick out the result of that permission
     * request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1001;

    /**
     * Argument key under which newInstance stores the rewards program code read back in onCreate.
     */
    public static final String EXTRA_REWARDS_PROGRAM = "extra_rewards_program";

    private FontableToggleButton mSettingsEnableFingerprintToggleButton;
    private FontableToggleButton mSettingsEnableNotificationToggleButton;
    private FontableToggleButton mSettingsEnableOffersNotificationToggleButton;

    private TextView mSettingsNameTextView;
    private FontableTextView mSettingsRewardsProgramTextView;
    private TextView mMemberNumberTextView;
    private View mSettingsTermsAndConditionsTextView;
    private View mSettingsDataPrivacyCenterTextView;
    private View mSettingsContactUsTextView;
    private View mSettingsGiveUsFeedbackTextView;
    private View mSettingsAboutAppTextView;
    private View mSettingsAboutMarriottTextView;
    private View mSettingsOurBrandsTextView;
    private View mSettingsVisitFullSiteTextView;
    private View mSettingsCityGuidesTextView;
    private View mSettingsShopMarriottTextView;
    private View mSettingsCareersTextView;
    private View mSettingsSignOutTextView;
    private View mSettingsDevicePreferencesLinearLayout;
    private View mSettingsFingerprintLinearLayout;
    private View mSettingsGoogleSmartLockDivider;

    private View mSettingsDevicePreferencesHeaderTextView;

    private View mCommunicationPreferencesTextView;
    private View mSettingsGoogleSmartLockTextView;
    private View mManageProfileTextView;
    private ViewGroup mCommunicationPreferencesLayout;

    private LinearLayout mSettingsNameLinearLayout;

    /**
     * Rewards program code from the fragment arguments; null when no arguments were set, in which
     * case setRewardsProgramInfo leaves the header unstyled.
     */
    private String mRewardsProgram;

    private SettingsContract.SettingsPresenter mPresenter;

    /**
     * Injected in onCreate by the application's main component; must be filled before the
     * presenter is built, because the presenter receives these instances.
     */
    @Inject AuthTokenStore mAuthManager;
    @Inject CacheManager mCacheManager;
    @Inject PushNotificationProvider mPushNotificationManager;
    @Inject TargetFeatureFlags mFeatureFlagManager;

    /**
     * Remember which notification toggle the user changed last, so onRequestPermissionsResult
     * knows which switch to revert or which presenter call to make. onCheckedChanged always sets
     * one true and the other false.
     */
    private boolean mIsStayNotificationToggled = false;
    private boolean mIsOfferNotificationToggled = false;
    /**
     * Set by showFingerprintEnableLayout and read by showSmartLockLayout to decide whether a
     * divider is needed between the fingerprint row and the smart-lock row.
     */
    private boolean mIsFingerPrintLayoutVisible = false;

    private View mSetttingFingerprintLinearLayoutDivider;

    /**
     * Request codes passed to the system notification settings screen; onActivityResult uses them
     * to tell which toggle sent the user there, 4096 for stay alerts and 4097 for offers.
     */
    private static final int REQUEST_CODE_TOGGLE_STAY_NOTIFICATION = 4096;
    private static final int REQUEST_CODE_TOGGLE_OFFER_NOTIFICATION = 4097;

    /**
     * Stores the program code in the arguments bundle rather than a field so it survives fragment
     * recreation by the system.
     */
    public static SettingsFragment newInstance(String RewardsProgram) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_REWARDS_PROGRAM, RewardsProgram);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        if (getArguments() != null) {
            mRewardsProgram = getArguments().getString(EXTRA_REWARDS_PROGRAM);
        }

        // The fragment is passed twice, once as the view contract and once presumably as a context
        // or host; the presenter is owned by this fragment and lives as long as it does.
        mPresenter = new SettingsPresenterImpl(this, this,
                mAuthManager, mCacheManager, mFeatureFlagManager);

        super.setMarriottThemeColor(ContextCompat.getColor(getContext(), android.R.color.white), false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        View fragmentView = layoutInflater.inflate(R.layout.fragment_settings, container, false);

        // Tracks the page view each time the view is rebuilt, including when returning from the
        // back stack.
        mPresenter.trackSettingsPage();

        mSettingsNameLinearLayout = fragmentView.findViewById(R.id.settings_name_linear_layout);
        mSettingsRewardsProgramTextView = fragmentView.findViewById(R.id.settings_rewards_program_text_view);
        mSettingsNameTextView = fragmentView.findViewById(R.id.settings_name_text_view);
        mMemberNumberTextView = fragmentView.findViewById(R.id.member_number_text_view);

        mSettingsTermsAndConditionsTextView = fragmentView.findViewById(R.id.settings_terms_and_conditions_text_view);
        mSettingsDataPrivacyCenterTextView = fragmentView.findViewById(R.id.settings_data_privacy_center_text_view);
        mSettingsContactUsTextView = fragmentView.findViewById(R.id.settings_contact_us_text_view);
        mSettingsGiveUsFeedbackTextView = fragmentView.findViewById(R.id.settings_give_us_feedback_text_view);
        mSettingsAboutAppTextView = fragmentView.findViewById(R.id.settings_about_app_text_view);
        mSettingsAboutMarriottTextView = fragmentView.findViewById(R.id.settings_about_marriott_text_view);
        mSettingsOurBrandsTextView = fragmentView.findViewById(R.id.settings_our_brands_text_view);
        mSettingsVisitFullSiteTextView = fragmentView.findViewById(R.id.settings_visit_full_site_text_view);
        mSettingsCityGuidesTextView = fragmentView.findViewById(R.id.settings_city_guides_text_view);
        mSettingsShopMarriottTextView = fragmentView.findViewById(R.id.settings_shop_marriott_text_view);
        mSettingsCareersTextView = fragmentView.findViewById(R.id.settings_careers_text_view);
        mSettingsSignOutTextView = fragmentView.findViewById(R.id.settings_sign_out_text_view);
        mSettingsEnableFingerprintToggleButton = fragmentView.findViewById(R.id.settings_enable_fingerprint_toggle_button);
        mSettingsEnableNotificationToggleButton = fragmentView.findViewById(R.id.settings_enable_notifications_toggle_button);
        mSettingsEnableOffersNotificationToggleButton = fragmentView.findViewById(R.id.settings_enable_offers_toggle_button);

        mSettingsDevicePreferencesHeaderTextView = fragmentView.findViewById(R.id.settings_device_preferences_text_view);
        mSettingsDevicePreferencesLinearLayout = fragmentView.findViewById(R.id.settings_device_preferences_linear_layout);
        mSettingsFingerprintLinearLayout = fragmentView.findViewById(R.id.settings_fingerprint_layout);
        mSettingsGoogleSmartLockDivider = fragmentView.findViewById(R.id.settings_google_smartlock_divider_view);

        mSettingsGoogleSmartLockTextView = fragmentView.findViewById(R.id.settings_google_smartlock_text_view);

        mCommunicationPreferencesTextView = fragmentView.findViewById(R.id.communication_preferences_text_view);
        mCommunicationPreferencesLayout = fragmentView.findViewById(R.id.settings_communication_preferences_layout);

        // Set fingerprint preference state
        mSettingsEnableFingerprintToggleButton.setChecked(FingerprintSettings.isFingerprintEnabled(getContext()));

        mManageProfileTextView = fragmentView.findViewById(R.id.manage_profile_text_view);

        // Content description joins the label and hint strings so screen readers read both for the
        // switch.
        mSettingsEnableNotificationToggleButton.setContentDescription(getString(R.string.settings_receive_notifications) + getString(R.string.settings_receive_notifications_hint));
        mSettingsEnableOffersNotificationToggleButton.setContentDescription(getString(R.string.settings_receive_offers) + getString(R.string.settings_receive_offers_hint));

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With touch exploration on, the page title is announced and, 2000 ms later, focus moves
        // to the member name so the reader starts at the top of the content.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.settings_title_ada));

            // Move accessibility focus to the member name after a short delay
            mSettingsNameTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mSettingsNameTextView);
                }
            }, 2000);
        }

        // Must run after onCreate has read mRewardsProgram and after onCreateView has bound the
        // header views.
        setRewardsProgramInfo();

        mCommunicationPreferencesTextView.setOnClickListener(this);
        mSettingsTermsAndConditionsTextView.setOnClickListener(this);
        mSettingsDataPrivacyCenterTextView.setOnClickListener(this);
        mSettingsContactUsTextView.setOnClickListener(this);
        mSettingsGiveUsFeedbackTextView.setOnClickListener(this);
        mSettingsAboutAppTextView.setOnClickListener(this);
        mSettingsAboutMarriottTextView.setOnClickListener(this);
        mSettingsOurBrandsTextView.setOnClickListener(this);
        mSettingsVisitFullSiteTextView.setOnClickListener(this);
        mSettingsCityGuidesTextView.setOnClickListener(this);
        mSettingsShopMarriottTextView.setOnClickListener(this);
        mSettingsCareersTextView.setOnClickListener(this);
        mSettingsSignOutTextView.setOnClickListener(this);
        // The fingerprint listener is attached only now, after its initial state was set in
        // onCreateView.
        mSettingsEnableFingerprintToggleButton.setOnCheckedChangeListener(this);
        mSettingsGoogleSmartLockTextView.setOnClickListener(this);
        mManageProfileTextView.setOnClickListener(this);

        // Without Play Services the whole push section is hidden and the toggle listeners are
        // never attached, so those switches never reach the presenter.
        if (!AppUtils.isGooglePlayServicesAvailable(getContext())) {
            view.findViewById(R.id.settings_push_notifications_header_text_view).setVisibility(View.GONE);
            view.findViewById(R.id.settings_push_notifications_layout).setVisibility(View.GONE);
        } else {
            // A toggle shows as on only when both the app-level preference and the system-level
            // notification permission are on; the listener is attached after setChecked so this
            // initial state is not treated as a user change.
            mSettingsEnableNotificationToggleButton.setChecked(mPushNotificationManager.isStayNotificationEnabled() && NotificationManagerCompat.from(getActivity()).areNotificationsEnabled());
            mSettingsEnableNotificationToggleButton.setOnCheckedChangeListener(this);

            mSettingsEnableOffersNotificationToggleButton.setChecked(mPushNotificationManager.isCommunicationNotificationEnabled() && NotificationManagerCompat.from(getActivity()).areNotificationsEnabled());
            mSettingsEnableOffersNotificationToggleButton.setOnCheckedChangeListener(this);
        }

        // The presenter answers through displayMemberInfo.
        mPresenter.loadMemberInfo();

        // The smart-lock row is requested only below Oreo; on Oreo and later it stays in its
        // layout default state.
        if (!AppUtils.isAtLeastOreo()) {
            mPresenter.showSmartLockIfEnabled();
        }

        mPresenter.showFingerprintIfEnabled();
    }

    /**
     * Styles the member header by program code. The code is upper-cased first, so "spg" and "SPG"
     * match the same case; empty, null or unknown codes leave the layout defaults untouched.
     */
    private void setRewardsProgramInfo() {
        if (StringUtils.isNotEmpty(mRewardsProgram)) {
            switch (mRewardsProgram.toUpperCase()) {
                case "SPG":
                    mSettingsNameLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                            R.color.draneria_purple));
                    mSettingsRewardsProgramTextView.setVisibility(View.VISIBLE);
                    mSettingsRewardsProgramTextView.setText(getString(R.string.rewards_member_number_label_spg));
                    break;
                case "HGA":
                    mSettingsNameLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mr_blue));
                    mSettingsRewardsProgramTextView.setVisibility(View.VISIBLE);
                    mSettingsRewardsProgramTextView.setText(getString(R.string.rewards_member_number_label_marriott));
                    break;
                case "RCR":
                    mSettingsNameLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_black));
                    mSettingsRewardsProgramTextView.setVisibility(View.VISIBLE);
                    mSettingsRewardsProgramTextView.setText(getString(R.string.settings_ritz_rewards_program));
                    break;
                default:
                    // Do nothing
                    break;
            }
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayMemberInfo(String name, String memberNumber) {
        if (!StringUtils.isEmpty(name)) {
            String nameArry[] = name.replaceFirst("^[.\\s]+", "").split("[.\\s]+");
            // Capitalize first letter of each word
            for (int i = 0; i < nameArry.length; i++) {
                // An element can only be empty when the whole name was dots and spaces, such as "
                // " which splits to [""]; the check avoids substring on it.
                nameArry[i] = nameArry[i].isEmpty() ? nameArry[i] : nameArry[i].substring(0, 1).toUpperCase() + nameArry[i].substring(1).toLowerCase();
            }


            String formattedName = TextUtils.join(" ", nameArry);
            mSettingsNameTextView.setText(formattedName);
        }

        // Set even when null or empty, which clears any previous number.
        mMemberNumberTextView.setText(memberNumber);

        if (StringUtils.isNotEmpty(memberNumber)) {
            // String.replace with an empty target inserts a space before every character and at
            // the end, so "123" becomes " 1 2 3 ", making screen readers read the number digit by
            // digit.
            mMemberNumberTextView.setContentDescription(memberNumber.replace("", " "));
        }
    }

    @Override
    public void showFingerprintEnableLayout() {
        // Fingerprint needs Marshmallow or later plus fingerprint hardware; otherwise the stored
        // preference is forced off below so it cannot stay enabled on a device that cannot use it.
        if (AppUtils.isAtLeastMarshmallow() && FingerprintSettings.isFingerprintHardwareAvailable(getContext())) {
            if (mSettingsFingerprintLinearLayout != null &&  mSettingsDevicePreferencesLinearLayout != null) {
                // Recorded so a later showSmartLockLayout call can add the divider between the two
                // rows.
                mIsFingerPrintLayoutVisible = true;
                mSettingsDevicePreferencesHeaderTextView.setVisibility(View.VISIBLE);
                mSettingsFingerprintLinearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // If device doesn't support fingerprint, set the flag to be disabled
            mIsFingerPrintLayoutVisible = false;
            if (mSettingsFingerprintLinearLayout != null && mSetttingFingerprintLinearLayoutDivider != null && mSettingsDevicePreferencesLinearLayout != null){
                mSettingsDevicePreferencesHeaderTextView.setVisibility(View.GONE);
                mSettingsFingerprintLinearLayout.setVisibility(View.GONE);
            }

            // Make sure setting is set to disabled if device doesn't support it
            FingerprintSettings.setFingerprintEnabled(getContext(), false);
        }
    }

    @Override
    public void showSmartLockLayout() {
        // Skipped when the activity is gone, finishing or this fragment is not visible;
        // runOnUiThread lets the presenter call this from any thread.
        if (!(getActivity() == null || getActivity().isFinishing()) && isVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSettingsDevicePreferencesHeaderTextView.setVisibility(View.VISIBLE);
                    // The divider is only shown when the fingerprint row is already visible at the
                    // time the runnable runs.
                    if (mIsFingerPrintLayoutVisible) {
                        mSettingsGoogleSmartLockDivider.setVisibility(View.VISIBLE);
                    }
                    mSettingsGoogleSmartLockTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * These four wrappers call the push provider directly; they are public and are not called from
     * within this class.
     */
    public void enablePushNotification() {
        mPushNotificationManager.enableNotification();
    }

    public void disablePushNotification() {
        mPushNotificationManager.disableNotification();
    }

    public void enableOfferPushNotification() {
        mPushNotificationManager.enableCommunicationNotification();
    }

    public void disableOfferPushNotification() {
        mPushNotificationManager.disableCommunicationNotification();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.settings_enable_fingerprint_toggle_button:
                FingerprintSettings.setFingerprintEnabled(getContext(), isChecked);
                if (!isChecked) {
                    // Disable fingerprint
                    mPresenter.trackFingerprintDisable();
                    mAuthManager.setPassword(null);
                } else {
                    // Enable fingerprint
                    mPresenter.trackFingerprintEnable();
                }
                break;

            case R.id.settings_enable_notifications_toggle_button:
                // Both flags are reset together so only the switch changed last is remembered.
                mIsStayNotificationToggled = true;
                mIsOfferNotificationToggled = false;
                unBlockDeviceNotificationsSetting(mSettingsEnableNotificationToggleButton, REQUEST_CODE_TOGGLE_STAY_NOTIFICATION);
                break;

            case R.id.settings_enable_offers_toggle_button:
                mIsOfferNotificationToggled = true;
                mIsStayNotificationToggled = false;
                // Marketing tracking records the requested state before the system-permission
                // check, so it is recorded even if the user is then sent to system settings.
                if (isChecked) {
                    mPresenter.trackEnableMarketingNotifications();
                } else {
                    mPresenter.trackDisableMarketingNotifications();
                }
                unBlockDeviceNotificationsSetting(mSettingsEnableOffersNotificationToggleButton, REQUEST_CODE_TOGGLE_OFFER_NOTIFICATION);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log2.info(TAG, "onActivityResult>>>>");

        boolean accessAllowed = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();

        if (accessAllowed) {
            // Set the state for correct notification toggle switch.
            if (requestCode == REQUEST_CODE_TOGGLE_STAY_NOTIFICATION) {
                // setChecked fires onCheckedChanged again; with access now allowed that path goes
                // straight to the presenter rather than reopening settings.
                mSettingsEnableNotificationToggleButton.setChecked(accessAllowed);
                // Stay alerts go through the variant that also takes a context, while offers use
                // the plain variant, matching unBlockDeviceNotificationsSetting.
                mPresenter.setPushNotificationsForUser(true, getContext(), mPushNotificationManager);
            } else if (requestCode == REQUEST_CODE_TOGGLE_OFFER_NOTIFICATION) {
                mSettingsEnableOffersNotificationToggleButton.setChecked(accessAllowed);
                mPresenter.setPushNotifications(true, mPushNotificationManager);
            }
        } else {
            mSettingsEnableNotificationToggleButton.setChecked(false);
            mSettingsEnableOffersNotificationToggleButton.setChecked(false);
            mPresenter.setPushNotificationsForUser(false, getContext(), mPushNotificationManager);
            mPresenter.setPushNotifications(false, mPushNotificationManager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean accessAllowed = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        if (!accessAllowed) {
            mSettingsEnableNotificationToggleButton.setChecked(false);
            mSettingsEnableOffersNotificationToggleButton.setChecked(false);
            mPresenter.setPushNotificationsForUser(false, getContext(), mPushNotificationManager);
            mPresenter.setPushNotifications(false, mPushNotificationManager);

        }
    }

    @Override
    public boolean handleBackPressed(boolean eventHandled) {
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }
        return super.handleBackPressed(eventHandled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.communication_preferences_text_view:
                mPresenter.trackCommunicationPreferences();
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, new CommunicationPreferencesFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.settings_terms_and_conditions_text_view:
                mPresenter.trackTermsAndConditions();
                // A plain add rather than an animated replace, so this screen stays underneath the
                // terms dialog fragment.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_content_layout, new TermsAndConditionsDialogFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.settings_data_privacy_center_text_view:
                mPresenter.trackDataPrivacyCenter();
                showWebView(getString(R.string.all_privacy_statements_link_url));
                break;

            case R.id.settings_contact_us_text_view:
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, new ContactUsFragment())
                        .addToBackStack(ContactUsFragment.class.getSimpleName())
                        .commit();

                break;
            case R.id.manage_profile_text_view:
                mPresenter.trackCommunicationPreferences();
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, ManageProfileFragment.newInstance(true))
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.settings_give_us_feedback_text_view:
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the recipient,
                // subject and device details are passed as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email_address)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBodyText());

                // When no app can handle the intent, the tap does nothing instead of throwing.
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(emailIntent);
                }

                break;

            case R.id.settings_about_app_text_view:
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, new AboutThisAppFragment())
                        .addToBackStack(AboutThisAppFragment.class.getSimpleName())
                        .commit();
                break;

            case R.id.settings_about_marriott_text_view:
                showWebView(getString(R.string.settings_url_about_marriott));
                break;

            case R.id.settings_our_brands_text_view:
                mPresenter.trackOurBrands();

                showWebView(getString(R.string.settings_url_brands));
                break;

            case R.id.settings_visit_full_site_text_view:
                mPresenter.trackVisitFullSite();

                showWebView(getString(R.string.settings_full_site_url));
                break;

            case R.id.settings_city_guides_text_view:
                mPresenter.trackCityGuides();

                showWebView(getString(R.string.settings_url_mobile_city_guides));
                break;

            case R.id.settings_shop_marriott_text_view:
                mPresenter.trackShopMarriott();

                showWebView(getString(R.string.settings_url_shop_marriott));
                break;

            case R.id.settings_careers_text_view:
                mPresenter.trackCareers();

                showWebView(getString(R.string.settings_url_careers));
                break;

            case R.id.settings_sign_out_text_view:
                mPresenter.trackSignOut();

                // The tag check stops repeated taps from stacking several sign-out dialogs.
                if (getFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") == null) {
                    SignOutDialogFragment.newInstance().show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
                }
                break;

            case R.id.settings_google_smartlock_text_view:
                mPresenter.trackGoogleSmartLock();
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, new GoogleSmartLockSettingsFragment())
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean accessAllowed = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();

                    if (!accessAllowed) {
                        AppUtils.openNotificationSettings(getActivity(), 1);
                    } else {
                        if (mIsStayNotificationToggled) {
                            mPresenter.setPushNotificationsForUser(mSettingsEnableNotificationToggleButton.isChecked(), getContext(), mPushNotificationManager);
                        } else {
                            mPresenter.setPushNotifications(mSettingsEnableOffersNotificationToggleButton.isChecked(), mPushNotificationManager);
                        }
                    }
                } else {
                    if (mIsStayNotificationToggled) {
                        // The listener is detached around setChecked so reverting the switch does
                        // not re-enter onCheckedChanged and restart the permission flow; it is
                        // reattached right after.
                        mSettingsEnableNotificationToggleButton.setOnCheckedChangeListener(null);
                        mSettingsEnableNotificationToggleButton.setChecked(false);
                        mSettingsEnableNotificationToggleButton.setOnCheckedChangeListener(this);
                    } else {
                        mSettingsEnableOffersNotificationToggleButton.setOnCheckedChangeListener(null);
                        mSettingsEnableOffersNotificationToggleButton.setChecked(false);
                        mSettingsEnableOffersNotificationToggleButton.setOnCheckedChangeListener(this);
                    }
                }
                break;
        }
    }

    /**
     * Builds the feedback email body one fact per line: app version, OS release, device, optional
     * carrier and locale. For brand "acme", manufacturer "Acme" and model "X1" the device line
     * receives "acme Acme X1".
     */
    private String buildEmailBodyText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.contact_email_body_app_version, AnalyticsHelper.getAppVersionName(getActivity())));
        stringBuilder.append("\n");

        stringBuilder.append(getString(R.string.contact_email_body_android_version, Build.VERSION.RELEASE));
        stringBuilder.append("\n");

        StringBuilder deviceType = new StringBuilder();
        deviceType.append(Build.BRAND).append(" ");
        deviceType.append(Build.MANUFACTURER).append(" ");
        deviceType.append(Build.MODEL);

        stringBuilder.append(getString(R.string.contact_email_body_device_type, deviceType.toString()));

        Activity activity = getActivity();
        if (activity != null) {
            // The carrier line is added only when an activity is attached and the operator name is
            // non-empty, for example on devices without a SIM.
            String operatorName = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.contact_email_body_provider, operatorName));
            }
        }

        stringBuilder.append("\n");
        // Locale.getDefault() is formatted through its toString form, such as "en_US".
        stringBuilder.append(getString(R.string.contact_email_body_locale, Locale.getDefault()));

        return stringBuilder.toString();
    }

    /**
     * Opens the URL in an in-app web view fragment that replaces the content container and can be
     * popped with back.
     */
    public void showWebView(String url) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, webViewFragment).addToBackStack(null).commit();
    }

    /**
     * Routes a notification switch change. When system notifications are blocked and the switch
     * was turned on, the user is sent to system settings with the request code, and
     * onActivityResult finishes the change. Otherwise the presenter gets the switch state straight
     * away, so turning a switch off never leaves the app.
     */
    private void unBlockDeviceNotificationsSetting(FontableToggleButton notificationToggleButton, int requestCode) {
        boolean accessAllowed = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();

        if (!accessAllowed && notificationToggleButton.isChecked()) {
            AppUtils.openNotificationSettings(getActivity(), requestCode);
        } else {
            // Identity checks pick the presenter method for the specific switch instance; any
            // other button passed in gets no presenter call.
            if (notificationToggleButton == mSettingsEnableNotificationToggleButton) {
                mPresenter.setPushNotificationsForUser(notificationToggleButton.isChecked(), getContext(), mPushNotificationManager);
            }
            if (notificationToggleButton == mSettingsEnableOffersNotificationToggleButton) {
                mPresenter.setPushNotifications(notificationToggleButton.isChecked(), mPushNotificationManager);
            }

        }
    }
}
