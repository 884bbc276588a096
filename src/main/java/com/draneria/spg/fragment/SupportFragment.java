/*
 * Builds the support screen: a set of tappable rows, each routed through onClick to an Intent,
 * plus a label with the app's version name. onCreateView sets this fragment as the click listener
 * of every row and fills the version label. onClick picks the Intent by view id, and five of the
 * eight rows first report the tap through the application's sendOmniture. The chosen Intent is
 * then started from the host activity.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.ContactNumbersActivity;
import com.draneria.spg.ExploreBrandOverviewActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.DraneriaBrandsActivity;
import com.draneria.spg.tools.UrlTools;

public class SupportFragment extends BaseFragment implements View.OnClickListener {

	private View mNumberBtn;
	private View mAboutBtn;
	private View mBrandsBtn;
	private View mSpgTermsBtn;
	private View mPrivacyBtn;
	private View mUseTermsBtn;
	private View mShareBtn;
	private View mBugBtn;
	private TextView mAppVersionText;

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without being attached, and each row below is then found by id
		// and routed to onClick.
		View v = inflater.inflate(R.layout.fragment_support, container, false);
		mNumberBtn = v.findViewById(R.id.txt_number_btn);
		mNumberBtn.setOnClickListener(this);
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
		
		mAppVersionText = (TextView) v.findViewById(R.id.txt_version);
		updateAndroidVersion();
		
		return v;
	}
	
	/**
	 * Reads this package's versionName from the package manager and shows it in the version label.
	 * If the lookup fails or the name is empty, it falls back to the text without a number.
	 */
	protected void updateAndroidVersion()
	{
		String packageName = getActivity().getPackageName();
		String versionNumberString = null;
		
		try {
			versionNumberString = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			// fall back to the text without a version number
		}

		String versionString;

		if (!TextUtils.isEmpty(versionNumberString)) {
			versionString = getString(R.string.support_version);
			// The support_version string is used as a format pattern, with the version name
			// filling its placeholder.
			versionString = String.format(versionString, versionNumberString);
		}
		else {
			versionString = getString(R.string.support_version_no_number);
		}

		mAppVersionText.setText(versionString);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Ids not matched below leave i null, so nothing is started.
		switch (v.getId()) {
		case R.id.txt_number_btn:
			i = new Intent(getActivity(), ContactNumbersActivity.class);
			break;

		case R.id.txt_about_btn:
			i = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
			// The about screen is opened with "SPG" as both brand and theme code.
			i.putExtra("brand_code", "SPG");
			i.putExtra("theme_code", "SPG");
			break;

		case R.id.txt_brands_btn:
			i = new Intent(getActivity(), DraneriaBrandsActivity.class);
			break;
			
		case R.id.txt_spg_terms_btn:
			((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "SPGTerms", null, null, "event1,event2,event8,event68", null, null);

			// The page address joins a base URL from UrlTools with a path from string resources.
			// Privacy uses a different base from the two terms pages.
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.spg_tandc_url)));
			break;

		case R.id.txt_privacy_btn:
			((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "PrivacyInfo", null, null, "event1,event2,event8,event68", null, null);

			i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url)));
			break;

		case R.id.txt_use_terms_btn:
			((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "TermsOfUse", null, null, "event1,event2,event8,event68", null, null);
			
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.tandc_url)));
			break;

		case R.id.txt_share_btn:
			((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "ShareWithFriends", null, null, "event1,event2,event8,event68", null, null);

			i = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type aims the send Intent at mail apps.
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
			
			break;

		case R.id.txt_bug_btn:
			((SPGApplication) getActivity().getApplication()).sendOmniture(getClass(), "Settings", "ReportABug", null, null, "event1,event2,event8,event68", null, null);

			i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			// Recipients come from a string array resource, with no subject or body set.
			i.putExtra(android.content.Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.bug_to));
			
			break;
		}
		
		if (i != null)
			getActivity().startActivity(i);
	}
}
