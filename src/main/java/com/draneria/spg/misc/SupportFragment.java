/*
 * Builds the support screen: it inflates the layout, looks up each view, wires the click handlers,
 * fills in the app version text and picks a header image, then shows one of two frames on every
 * resume. setupViewByID must run before setupClickListeners and updateAndroidVersion, because both
 * use the fields it fills. The fragment is itself the click listener for most entries, and onClick
 * maps the tapped view's id to a single Intent. That Intent is launched from one shared place,
 * which also handles the case where no app can receive it. The customer care button is the
 * exception and opens its page through its own listener.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.images.BitmapDecode;
import com.torlator.tools.DebugTools;
import com.torlator.tools.TelephonyTools;
import com.mparticle.MParticle;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.LocationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.explore.ExploreBrandOverviewActivity;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.home.DraneriaBrandsActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

/**
 * Support screen with contact, info and feedback options
 */
public class SupportFragment extends BaseFragment implements View.OnClickListener
	{

	// =============================================================================================
	// Member Variables
	// =============================================================================================

	private FrameLayout mNoLocationFrame;
	/**
	 * Only one of these two frames is visible at a time, and onResume chooses which one.
	 */
	private FrameLayout mContactNumbersFrame;
	private Button		mCustomerCareButton;

	/**
	 * These are plain Views rather than Buttons because onClick only needs their ids, so any
	 * clickable layout or text in the layout works.
	 */
	private View mPhoneCallBtn;
	private View mAboutBtn;
	private View mBrandsBtn;
	private View mHotelDirectoryBtn;
	
	private View mSpgTermsBtn;
	private View mPrivacyBtn;
	private View mUseTermsBtn;
	private View mShareBtn;
	private View mBugBtn;
	private View mAppSurveyBtn;

	private TextView	mAppVersionText;
	private TextView	mAppVersionNumber;

	private ImageView	mHeaderImage;

	/**
	 * Used only when no user is logged in, as the header image source with a loader drawable as
	 * placeholder.
	 */
	private static final String	GENERIC_IMAGE_URL	= "http://www.hotels.example/Media/Graphics/Brands/SPG/Mobile/SPGBrandFeeds/Support.jpg";
	private static final String URL_CUSTOMER_CARE	= "https://m.hotels.example/preferredguest/support/contact/customer_care.html";

	// =============================================================================================
	// Factory
	// =============================================================================================

	/**
	 * Create and return a new instance
	 * 
	 * @return
	 */
	public static Fragment newInstance()
		{
		Fragment fragment = new SupportFragment();
		return fragment;
		}

	// =============================================================================================
	// Custom Methods
	// =============================================================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		// Inflate view
		View v = inflater.inflate(R.layout.fragment_support, container, false);

		// Setup view and click listeners
		setupViewByID(v);
		// The listeners are set after the lookups because each field is null until setupViewByID
		// assigns it.
		setupClickListeners();

		// Update Android Version
		updateAndroidVersion();

		// Set header image: cached image for logged in users, generic image otherwise
		if (UserTools.isUserLoggedIn(getActivity()))
			{
			// A logged-in user's header comes from a jpg with a fixed name in the app cache
			// directory, decoded synchronously on this thread.
			Bitmap bitmap = BitmapDecode.decodeBitmap(
					getActivity(),
					getActivity().getCacheDir().getAbsolutePath() + "/nav_menu_img.jpg"
					);
			mHeaderImage.setImageBitmap(bitmap);
			}
		else
			{
			// Otherwise the image is loaded from the generic URL, and the loader drawable is shown
			// in the meantime.
			PresenterTools.setImage(mHeaderImage, getActivity(), GENERIC_IMAGE_URL, R.drawable.loader_550x369_draneria);
			}

		// Return inflated view
		return v;
		}

	@Override
	public void onResume()
		{
		// The frame check runs on every resume rather than once in onCreateView, so a location
		// setting changed outside the app shows up on return.
		super.onResume();

		// Show correct frame
		// - Make sure user has location services turned on and is on a device that can make phone calls
		if (LocationTools.isLocationServiceEnabled(getActivity()) && TelephonyTools.canMakeCalls(getActivity()))
			{
			// The contact numbers frame appears only when both checks pass: location services are
			// on and the device can place calls. If either check fails, the no-location frame is
			// shown.
			mNoLocationFrame.setVisibility(View.GONE);
			mContactNumbersFrame.setVisibility(View.VISIBLE);
			}
		else
			{
			mNoLocationFrame.setVisibility(View.VISIBLE);
			mContactNumbersFrame.setVisibility(View.GONE);
			}

		}

	/**
	 * Adds click listeners for every button
	 */
	private void setupClickListeners()
		{
		mPhoneCallBtn.setOnClickListener(this);
		mAboutBtn.setOnClickListener(this);
		mBrandsBtn.setOnClickListener(this);
		mHotelDirectoryBtn.setOnClickListener(this);
		mSpgTermsBtn.setOnClickListener(this);
		mPrivacyBtn.setOnClickListener(this);
		mUseTermsBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mBugBtn.setOnClickListener(this);
		mAppSurveyBtn.setOnClickListener(this);
		// The customer care button has its own anonymous listener, so its id needs no case in
		// onClick and skips that method's no-app handling.
		mCustomerCareButton.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				startActivity(GenericWebViewActivity.createIntent(v.getContext(), URL_CUSTOMER_CARE));
				}
			});
		}

	/**
	 * Sets up all view variables
	 * 
	 * @param v
	 */
	private void setupViewByID(View v)
		{
		// View variables
		mPhoneCallBtn = v.findViewById(R.id.layout_phone_support);
		mAboutBtn = v.findViewById(R.id.txt_about_btn);
		mBrandsBtn = v.findViewById(R.id.txt_brands_btn);
		mHotelDirectoryBtn = v.findViewById(R.id.txt_hotel_directory_btn);
		mSpgTermsBtn = v.findViewById(R.id.txt_spg_terms_btn);
		mPrivacyBtn = v.findViewById(R.id.txt_privacy_btn);
		mUseTermsBtn = v.findViewById(R.id.txt_use_terms_btn);
		mShareBtn = v.findViewById(R.id.txt_share_btn);
		mBugBtn = v.findViewById(R.id.txt_bug_btn);
		mAppSurveyBtn = v.findViewById(R.id.txt_app_survey_btn);
		mAppVersionText = (TextView) v.findViewById(R.id.txt_version);
		mAppVersionNumber = (TextView) v.findViewById(R.id.txt_version_number);
		mHeaderImage = (ImageView) v.findViewById(R.id.support_header_image);
		mContactNumbersFrame = (FrameLayout) v.findViewById(R.id.frame_contact_numbers);
		mNoLocationFrame = (FrameLayout) v.findViewById(R.id.frame_no_location);
		mCustomerCareButton = (Button) v.findViewById(R.id.button_customer_care);

		}

	/**
	 * Updates the android version number
	 */
	protected void updateAndroidVersion()
		{
		// Get version number or build number. For Chinese and Japanese, this is all on one line
		String versionNumberString = null;
		// The package name is looked up at runtime so the versionName comes from this app's own
		// installed package info.
		String packageName = getActivity().getPackageName();
		try
			{
			// If the package cannot be found, the exception is swallowed and versionNumberString
			// keeps its initial value.
			versionNumberString = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
			}
		catch (PackageManager.NameNotFoundException e)
			{
			}

		// If debug show build number
		if (DebugTools.isDebuggable(getActivity()))
			{
			// Only debuggable builds get ":" and the build_number string appended, e.g.
			// versionName "5.2" becomes "5.2:" followed by that text.
			versionNumberString += ":" + getText(R.string.build_number);
			}

		// Set text on screen
		if (LocalizationTools.isChineseOrJapanese())
			{
			String versionString;
			if (!TextUtils.isEmpty(versionNumberString))
				{
				// A non-empty number picks the template meant to embed it, and an empty one picks
				// the label-only string.
				versionString = getString(R.string.support_version);
				}
			else
				{
				versionString = getString(R.string.support_version_no_number);
				}

			// Chinese and Japanese show label and number in one formatted string in
			// mAppVersionText, and mAppVersionNumber is left as it is.
			mAppVersionText.setText(String.format(versionString, versionNumberString));
			}
		else
			{
			// "version:"
			String versionString = getString(R.string.support_version_no_number);
			// Other languages split the output: the label plus ":" goes in one TextView and the
			// raw number goes in the next.
			mAppVersionText.setText(versionString + ":");

			// Version number
			mAppVersionNumber.setText(versionNumberString);
			}
		}

	// =============================================================================================
	// Interface Implemention: OnClickListener
	// =============================================================================================

	@Override
	public void onClick(View v)
		{
		// i stays null for an unmatched id or when no survey URL is available, and then the tap
		// does nothing.
		Intent i = null;
		switch (v.getId())
			{
			case R.id.layout_phone_support:
				// Phone support opens ContactNumbersActivity.
				i = new Intent(getActivity(), ContactNumbersActivity.class);
				break;
			case R.id.txt_about_btn:

				// Open brand overview for spg brand
				i = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
				// The same "SPG" code is passed as both brand and theme so the overview screen
				// shows that brand in its own theme.
				i.putExtra("brand_code", "SPG");
				i.putExtra("theme_code", "SPG");
				break;

			case R.id.txt_brands_btn:
				i = new Intent(getActivity(), DraneriaBrandsActivity.class);
				break;

			case R.id.txt_hotel_directory_btn:

				i = new Intent(getActivity(), HotelDirectoryActivity.class);
				break;
			case R.id.txt_spg_terms_btn:
				OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "SPGTerms", null, null, null, null);
				// The terms pages are built as a base URL plus a path from resources. SPG terms
				// and terms of use share the UsableNet base, while privacy uses the aux base.
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.spg_tandc_url)));
				break;
			case R.id.txt_privacy_btn:
				OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "PrivacyInfo", null, null, null, null);
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url)));
				break;
			case R.id.txt_use_terms_btn:
				OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "TermsOfUse", null, null, null, null);
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.tandc_url)));
				break;
			case R.id.txt_share_btn:
				logFlurryEvent("Share With Friends");
				OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "ShareWithFriends", null, null, null, null);
				MParticleHelper.onShareApp();

				i = new Intent(android.content.Intent.ACTION_SEND);
				// The "message/rfc822" type limits the chooser to apps that handle email-style
				// messages.
				i.setType("message/rfc822");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
				i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_body));
				break;
			case R.id.txt_bug_btn:
				logFlurryEvent("Report a Bug");
				OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "ReportABug", null, null, null, null);
				// Send using default email app
				i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("message/rfc822");
				// EXTRA_EMAIL expects a String array, so the recipients come from a string-array
				// resource rather than a single string.
				i.putExtra(android.content.Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.bug_to));
				break;
			case R.id.txt_app_survey_btn:
				// getSurveyUrl may return null, and then no Intent is built.
				Uri surveyUrl = MParticle.getInstance().getSurveyUrl(64);
				if (surveyUrl != null)
					{
					i = new Intent(Intent.ACTION_VIEW, surveyUrl);
					}
				break;
			}

		// Every Intent path ends here, so a missing handler app is caught in one place.
		if (i != null)
			{
			try
				{
				// The activity is started through the host activity, and ActivityNotFoundException
				// is turned into a long toast instead of a crash.
				getActivity().startActivity(i);
				}
			catch (ActivityNotFoundException e)
				{
				// No app takes the intent, e.g. no email app for share or report-a-bug.
				Toast.makeText(getActivity(), getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
