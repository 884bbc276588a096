/*
 * Shows support contact options in one of two layouts: a drawer layout with extra link buttons, or
 * a settings layout. After inflating, it starts an asynchronous member-account load, and
 * `loadComplete` then shows either the assigned ambassador's phone and email or a guest support
 * row. If GPS or network location is enabled, it registers for location updates. Each fix is
 * turned into a country name on a background task, whose result fills the guest support number and
 * stops the updates. Clicks open the dialer, email, browser or other activities. `onCreateView`
 * must run before the load and location callbacks, because they use the views it looks up.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreBrandOverviewActivity;
import com.draneria.spg.OnLocationChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.DraneriaBrandsActivity;
import com.draneria.spg.SupportActivity;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.LocationTools;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.lang.ref.WeakReference;

/**
 * Show contact phone numbers for SPG.
 */
public class ContactNumbersFragment extends BaseFragment implements View.OnClickListener,
        UserTools.LoadMemberAccountInfoTaskReceiver, OnLocationChangedListener {
    /**
     * Log tag for the location and country debug messages.
     */
    private final static String TAG = ContactNumbersFragment.class.getSimpleName();
    /**
     * Dial URI pattern; `%1$s` is replaced by the displayed number, so "123" becomes "tel:123".
     */
    private final static String URI_CALL_FORMAT = "tel:%1$s";
    /**
     * Mail URI pattern filled with the ambassador's email in `onEmailAmbassadorClick`.
     */
    private final static String URI_EMAIL = "mailto:%1$s";

    /**
     * Argument key for the drawer flag, written by `newInstance` and read in `onCreateView`.
     */
    private static String ARG_IS_DRAWER = "is_drawer";

    TextView mTxtAmbassadorEmail;
    TextView mTxtAmbassadorEmailLabel;
    private TextView mTxtDrawerHeading;
    private LinearLayout mSupportLayout;
    View mAmbassadorLayout;
    TextView mTxtAmbassadorHeader;
    TextView mTxtAmbassadorFooter;
    /**
     * Phone row shared by two cases: it shows the ambassador's number for ambassadors, otherwise
     * the guest support number found from location.
     */
    View mPhoneLayout;
    ImageView mPhoneIcon;
    TextView mPhoneDescription;
    TextView mPhoneNumber;
    /**
     * Amex row, shown only in settings mode for signed-in non-ambassadors whose account has an
     * Amex phone.
     */
    View mAmexPhoneLayout;
    ImageView mAmexPhoneIcon;
    TextView mAmexPhoneDescription;
    TextView mAmexPhoneNumber;
    private Button mSupportButton;
    private ImageView mBRLogo;
    private TextView mAppVersionText;

    /**
     * Whether the fragment is shown in the drawer
     */
    private boolean mIsDrawer;
    /**
     * Drawer-only controls; they stay null in settings mode.
     */
    private View mAboutBtn, mBrandsBtn, mSpgTermsBtn, mPrivacyBtn, mUseTermsBtn, mShareBtn, mBugBtn;
    /**
     * Result of the member load; null when no member is signed in, and until the load completes.
     */
    private UserInfo mUserInfo;
    /**
     * Set in `loadComplete`; while it is true, location fixes are ignored so the ambassador's
     * number is not overwritten.
     */
    private boolean mIsAmbassador = false;
    private boolean mIsSignedIn = false;

    /**
     * Whether device has a location provider
     */
    private boolean mIsLocServicesEnabled;
    /**
     * Name of detected country from GPS lat/lon
     */
    private String mCountryName = null;

    /**
     * @return New instance without arguments
     */
    public static Fragment newInstance() {
        // Defaults to settings mode.
        return newInstance(false);
    }

    /**
     * @return New instance with arguments
     */
    public static Fragment newInstance(boolean isDrawer) {
        // The flag travels in the arguments bundle and not in a field, so it is read back from the
        // arguments in `onCreateView`.
        Bundle args = new Bundle();
        ContactNumbersFragment f = new ContactNumbersFragment();
        args.putBoolean(ARG_IS_DRAWER, isDrawer);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // With no arguments, the fragment behaves as the settings screen.
        if (getArguments() != null) {
            mIsDrawer = getArguments().getBoolean(ARG_IS_DRAWER);
        } else {
            mIsDrawer = false;
        }

        if (mIsDrawer) {
            // Inflated with no parent, so the root layout params in the XML are not resolved
            // against a container.
            v = inflater.inflate(R.layout.drawer_support, null);
            mTxtDrawerHeading = (TextView) v.findViewById(R.id.tile_heading);
            mSupportLayout = (LinearLayout) v.findViewById(R.id.layoutSupport);
            // The screen name and type differ per mode and are stored in fields inherited from
            // `BaseFragment`.
            mScreenName = "SPGSupport";
            mScreenType = "Drawer";
        } else {
            v = inflater.inflate(R.layout.fragment_contact_numbers, container, false);
            mScreenName = "ContactNumbers";
            mScreenType = "Settings";
        }

        // These IDs are looked up in either layout, so both layouts must contain them or the calls
        // below fail with a null view.
        mTxtAmbassadorEmail = (TextView) v.findViewById(R.id.txt_ambassador_email);
        mTxtAmbassadorEmailLabel = (TextView) v.findViewById(R.id.txt_ambassador_description);
        mAmbassadorLayout = v.findViewById(R.id.layout_ambassador);
        mTxtAmbassadorHeader = (TextView) v.findViewById(R.id.txt_ambassador_header);
        mTxtAmbassadorFooter = (TextView) v.findViewById(R.id.txt_ambassador_footer);
        mPhoneLayout = v.findViewById(R.id.layout_phone_support);
        mPhoneIcon = (ImageView) v.findViewById(R.id.image_phone_icon);
        mPhoneDescription = (TextView) v.findViewById(R.id.txt_guest_description);
        mPhoneNumber = (TextView) v.findViewById(R.id.txt_guest_number);
        mAmexPhoneLayout = v.findViewById(R.id.layout_amex_phone_support);
        mAmexPhoneIcon = (ImageView) v.findViewById(R.id.image_amex_phone_icon);
        mAmexPhoneDescription = (TextView) v.findViewById(R.id.txt_amex_description);
        mAmexPhoneNumber = (TextView) v.findViewById(R.id.txt_amex_number);
        // The email, phone and Amex rows start hidden; `loadComplete` reveals the ones that apply.
        mTxtAmbassadorEmail.setVisibility(View.GONE);
        mPhoneLayout.setVisibility(View.GONE);
        mAmexPhoneLayout.setVisibility(View.GONE);

        // In settings mode these lookups are skipped, and every later use of these fields is
        // guarded by `mIsDrawer`.
        if (mIsDrawer) {
            // Adding the click events to the buttons
            mAboutBtn = v.findViewById(R.id.txt_about_btn);
            mAboutBtn.setOnClickListener(this);

            mBrandsBtn = v.findViewById(R.id.txt_brands_btn);
            mBrandsBtn.setOnClickListener(this);

            mSpgTermsBtn = v.findViewById(R.id.txt_spg_terms_btn);
            mSpgTermsBtn.setOnClickListener(this);

            mPrivacyBtn = v.findViewById(R.id.txt_privacy_btn);
            mPrivacyBtn.setOnClickListener(this);

            mUseTermsBtn = v.findViewById(R.id.txt_use_terms_btn);
            mUseTermsBtn.setOnClickListener(this);

            mShareBtn = v.findViewById(R.id.txt_share_btn);
            mShareBtn.setOnClickListener(this);

            mBugBtn = v.findViewById(R.id.txt_bug_btn);
            mBugBtn.setOnClickListener(this);

            mSupportButton = (Button) v.findViewById(R.id.btnSupport);
            mSupportButton.setOnClickListener(this);

            mAppVersionText = (TextView) v.findViewById(R.id.txt_version);
            mBRLogo = (ImageView) v.findViewById(R.id.bottlerocket_logo);
            // Needs `mAppVersionText`, which is assigned just above.
            updateAndroidVersion();
        }

        // The load finishes later through `loadComplete`, so the location listener is registered
        // before any member data is known.
        loadMemberAccountInfo();
        // Recorded once at creation; it decides whether tapping a phone row dials or opens the
        // support web page.
        mIsLocServicesEnabled = setupLocationListener();
        return v;
    }

    /**
     * Reads the package's `versionName`. If the lookup throws or the name is empty, it uses the
     * fallback string without a number; otherwise it formats the name, for example "4.2", into
     * `support_version`.
     */
    protected void updateAndroidVersion() {
        String packageName = getActivity().getPackageName();
        String versionNumberString = null;
        try {
            versionNumberString = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }

        String versionString = "";
        if (!TextUtils.isEmpty(versionNumberString)) {
            versionString = getString(R.string.support_version);
            versionString = String.format(versionString, versionNumberString);
        } else {
            versionString = getString(R.string.support_version_no_number);
        }

        mAppVersionText.setText(versionString);
    }

    /**
     * Requires the host to be a `BaseActivity`. It asks for updates every 3000 ms when either the
     * GPS or the network provider is enabled and returns whether it registered; with both off it
     * returns false and no fixes arrive.
     */
    private boolean setupLocationListener() {
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isLocServicesEnabled = false;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            ((BaseActivity) getActivity()).requestLocationUpdates(this, 3 * 1000/*3seconds*/);
            isLocServicesEnabled = true;
        }

        return isLocServicesEnabled;
    }

    private void loadMemberAccountInfo() {
        // Passes this fragment as the receiver; the task later calls `loadComplete` with the
        // member info, or null.
        new UserTools.LoadMemberAccountInfoTask().execute(this);
    }

    /**
     * Called when the member load ends. A null result means signed out. Nothing on screen changes
     * if the fragment is no longer attached, though `mUserInfo` is still stored.
     */
    @Override
    public void loadComplete(UserInfo result) {
        mUserInfo = result;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            mIsSignedIn = result != null;

            if (mIsSignedIn) {
                // A member counts as an ambassador only when the ambassador's last name is
                // non-empty; an empty string gives the guest path.
                mIsAmbassador = !TextUtils.isEmpty(result.getAmbLast());
            } else {
                mIsAmbassador = false;
            }

            // Ambassador path: the phone and email rows become visible only when their values are
            // non-empty. The header, footer, labels and email text are filled in regardless.
            if (mIsAmbassador) {
                // Amb phone
                if (!TextUtils.isEmpty(result.getAmbPhone())) {
                    mPhoneLayout.setVisibility(View.VISIBLE);
                    mPhoneLayout.setOnClickListener(this);
                    mPhoneIcon.setImageResource(R.drawable.ic_contact_ambassador);
                }

                // Amb email
                if (!TextUtils.isEmpty(result.getAmbEmail())) {
                    mAmbassadorLayout.setVisibility(View.VISIBLE);
                    mTxtAmbassadorEmail.setVisibility(View.VISIBLE);
                    mAmbassadorLayout.setOnClickListener(this);
                }

                mTxtAmbassadorHeader.setVisibility(View.VISIBLE);
                mTxtAmbassadorHeader.setText(getString(R.string.support_ambassador_header,
                        result.getAmbFirst() + " " + result.getAmbLast()));

                mTxtAmbassadorFooter.setVisibility(View.VISIBLE);
                mTxtAmbassadorFooter.setText(getString(R.string.support_ambassador_footer));

                // In the drawer, an ambassador gets a different heading and the support button
                // instead of the support list; the non-ambassador branch reverses both.
                if (mIsDrawer) {
                    mTxtDrawerHeading.setText(getString(R.string.support_ambassador_title));
                    mSupportLayout.setVisibility(View.GONE);
                    mSupportButton.setVisibility(View.VISIBLE);
                }

                // Amb phone button text
                mPhoneDescription.setText(getString(R.string.support_ambassador_button,
                        result.getAmbFirst() + " " + result.getAmbLast()));

                // Amb email button text
                mTxtAmbassadorEmail.setText(result.getAmbEmail());
                mTxtAmbassadorEmailLabel.setText(getString(R.string.contact_email_ambassador,
                        result.getAmbFirst() + " " + result.getAmbLast()));

                // With no ambassador phone, the row stays hidden and its number text stays unset.
                if (!TextUtils.isEmpty(result.getAmbPhone())) {
                    setNumberText(mPhoneNumber, result.getAmbPhone());
                }

                // The logo is hidden for ambassadors and shown in the non-ambassador branch.
                if (mIsDrawer) {
                    mBRLogo.setVisibility(View.GONE);
                }
            } else {
                // Non-ambassador path, covering both signed-out users and signed-in guests.
                mAmbassadorLayout.setVisibility(View.GONE);
                mTxtAmbassadorHeader.setVisibility(View.GONE);
                mTxtAmbassadorFooter.setVisibility(View.GONE);

                if (mIsDrawer) {
                    mTxtDrawerHeading.setText(getString(R.string.drawer_spg_support));
                    mSupportLayout.setVisibility(View.VISIBLE);
                    mSupportButton.setVisibility(View.GONE);
                }

                // Guest support row
                mPhoneLayout.setVisibility(View.VISIBLE);
                mPhoneLayout.setOnClickListener(this);
                mPhoneIcon.setImageResource(R.drawable.ic_contact_guestsupport);
                if (mIsSignedIn) {
                    // Level code "P" gets the platinum text; any other level puts the member's
                    // level title into the guest support text.
                    if (result.getLevel().equalsIgnoreCase("P")) {
                        mPhoneDescription.setText(getString(R.string.contact_numbers_platinum_support));
                    } else {
                        mPhoneDescription.setText(getString(R.string.contact_numbers_guest_support,
                                result.getLevelTitle(getActivity())));
                    }
                } else {
                    // Signed-out users get the guest support text with an empty string in place of
                    // a level title.
                    mPhoneDescription.setText(getString(R.string.contact_numbers_guest_support, ""));
                }


                // Amex support row
                if (!mIsDrawer && mIsSignedIn) {
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAmexPhone())) {
                        mAmexPhoneLayout.setVisibility(View.VISIBLE);
                        mAmexPhoneLayout.setOnClickListener(this);
                        mAmexPhoneIcon.setImageResource(R.drawable.ic_contact_guestsupport);
                        mAmexPhoneDescription.setText(getString(R.string.contact_numbers_amex_support));


                        setNumberText(mAmexPhoneNumber, mUserInfo.getAmexPhone());
                    } else {
                        mAmexPhoneLayout.setVisibility(View.GONE);
                    }
                }

                if (mIsDrawer) {
                    mBRLogo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the number underlined; the `SPANNABLE` buffer type keeps the span so it can be read
     * back as text for dialing.
     */
    private void setNumberText(TextView textView, String number) {
        SpannableString s = StringTools.convertToUnderlined(number);
        textView.setText(s, TextView.BufferType.SPANNABLE);
    }

    /**
     * Navigation buttons set `i`, which is started at the end. The phone and email rows act
     * directly and leave `i` null, and unknown IDs do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;

        switch (v.getId()) {
            case R.id.txt_about_btn:
                i = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
                i.putExtra("brand_code", "SPG");
                i.putExtra("theme_code", "SPG");
                break;

            case R.id.txt_brands_btn:
                i = new Intent(getActivity(), DraneriaBrandsActivity.class);
                break;

            case R.id.txt_spg_terms_btn:
                ((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "SPGTerms", null, null, "event1,event2,event8,event68", null, null);
                // The full URL is a base from `UrlTools` followed by a path string resource.
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.spg_tandc_url)));
                break;

            case R.id.txt_privacy_btn:
                ((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "PrivacyInfo", null, null, "event1,event2,event8,event68", null, null);
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url)));
                break;

            case R.id.txt_use_terms_btn:
                ((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "TermsOfUse", null, null, "event1,event2,event8,event68", null, null);
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.tandc_url)));
                break;

            case R.id.txt_share_btn:
                ((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "ShareWithFriends", null, null, "event1,event2,event8,event68", null, null);
                // The `message/rfc822` type limits the chooser to apps that handle email messages.
                i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
                break;

            case R.id.txt_bug_btn:
                 ((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "ReportABug", null, null, "event1,event2,event8,event68", null, null);
                i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.bug_to));
                break;

            case R.id.btnSupport:
                i = new Intent(getActivity(), SupportActivity.class);
                // These flags bring an existing `SupportActivity` forward and clear the activities
                // above it, instead of stacking a new copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;

            case R.id.layout_phone_support:
                // Dials only if location services were on when the view was created; otherwise the
                // support web page opens in the browser.
                if (mIsLocServicesEnabled) {
                    dialNumber(mPhoneNumber.getText());
                } else {
                    launchSupportUrl();
                }
                break;

            case R.id.layout_amex_phone_support:
                // The Amex row also requires a signed-in member before it dials.
                if (mIsSignedIn && mIsLocServicesEnabled) {
                    dialNumber(mAmexPhoneNumber.getText());
                } else {
                    launchSupportUrl();
                }
                break;

            case R.id.layout_ambassador:
                onEmailAmbassadorClick();
                break;

            default:
                break;
        }

        if (i != null) {
            getActivity().startActivity(i);
        }
    }

    /**
     * `ACTION_DIAL` only opens the dialer with the number filled in and does not place the call.
     * Empty text, such as a guest number not yet resolved, does nothing.
     */
    private void dialNumber(CharSequence phoneNumber) {
        String number = phoneNumber.toString();
        if (!TextUtils.isEmpty(number)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(URI_CALL_FORMAT, number))));
        }
    }

    /**
     * Returns the host activity, or null when the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Each fix starts a new lookup task, so several can run before the first result stops the
     * updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mIsAmbassador) {
            return; // Ambassador's phone number shown already
        }

        new LoadCurrentLocation(this).execute(new LatLng(location.getLatitude(), location.getLongitude()));
        Log.d(TAG, "location: " + location.getLatitude() + ", " + location.getLongitude());
    }

    /**
     * With no location provider, the support web page opens straight away.
     */
    @Override
    public void onNoLocationProvider() {
        launchSupportUrl();
    }

    /**
     * Update an {@link android.widget.TextView} with SPG's phone number for the country.
     */
    public void setPhoneNumber(TextView textView, String country) {
        // Looks up the support number for the country through `HotelTools`. An empty result leaves
        // the view's current text untouched.
        String phoneNumber = HotelTools.getSupportPhoneNumber(getActivity(), country);
        if (!TextUtils.isEmpty(phoneNumber)) {
            setNumberText(textView, phoneNumber);
        }
    }

    /**
     * Detect user's location, then update relevant phone number.
     */
    private class LoadCurrentLocation extends AsyncTask<LatLng, Integer, String> {
        /**
         * Listener handed to `stopListeningForUpdates`; `get()` returns null once the referent has
         * been collected.
         */
        private WeakReference<OnLocationChangedListener> mFragment;

        public LoadCurrentLocation(ContactNumbersFragment fragment) {
            mFragment = new WeakReference<OnLocationChangedListener>(fragment);
        }

        @Override
        protected String doInBackground(LatLng... params) {
            // Runs off the main thread and resolves the coordinates to a country name, which may
            // be null.
            return LocationTools.getCurrentLocationCountry(getActivity(), params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The country is stored, then the update is posted to the
            // phone view's queue, which stops location updates and fills the guest number.
            mCountryName = result;
            mPhoneNumber.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "country = " + mCountryName);
                    // Skips the work if the fragment has been detached since the lookup started.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).stopListeningForUpdates(mFragment.get());
                        // Checked again because `loadComplete` may have marked the member as an
                        // ambassador after this lookup began.
                        if (!mIsAmbassador) {
                            setPhoneNumber(mPhoneNumber, mCountryName);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs `mUserInfo` to be non-null; the ambassador row that calls this is only shown after a
     * signed-in load.
     */
    protected void onEmailAmbassadorClick() {
        if (!TextUtils.isEmpty(mUserInfo.getAmbEmail())) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                    String.format(URI_EMAIL, mUserInfo.getAmbEmail())));
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            startActivity(i);
        }
    }

    /**
     * Reports the browser hop through `sendBrowserOmniture`, then opens the support URL from
     * `UrlTools` in a browser.
     */
    protected void launchSupportUrl() {
        String url = UrlTools.getSupportUrl();
        ((SPGApplication) getActivity().getApplication()).sendBrowserOmniture(getClass());

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }
}
