/*
 * Shows a support phone tile that is filled in once the user record loads from the database.
 * onCreateView binds the views and starts the load, passing this fragment as the callback.
 * onLoadComplete hides the spinner and stores the record. Only when a record exists and the
 * fragment is still attached does it set the heading, the instructions and an underlined, tappable
 * number. A tap reads the number back from its text view and hands it to the telephony helper.
 */
package com.draneria.spg.misc;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmexContactNumbersFragment extends Fragment implements View.OnClickListener, UserInfo.LoaderCallbacks {

	public static final Logger log = LoggerFactory.getLogger(AmexContactNumbersFragment.class);
	private boolean mIsSignedIn = false;
	TextView mPhoneDescription;
	TextView mPhoneNumber;

	ImageView mPhoneIcon;

	View mPhoneLayout;
	private TextView mTxtDrawerHeading;
	private TextView mTxtDrawerText;
	View mProgressBar;
	private UserInfo mUserInfo;

	public static Fragment newInstance() {
		final AmexContactNumbersFragment frag = new AmexContactNumbersFragment();

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent the container's layout params are not applied to the inflated root.
		View v = inflater.inflate(R.layout.fragment_amex_contact_numbers, null);

		mTxtDrawerHeading = (TextView) v.findViewById(R.id.tile_heading);
		mTxtDrawerText = (TextView) v.findViewById(R.id.tile_text);
		mProgressBar = v.findViewById(R.id.progress_circular);

		mPhoneIcon = (ImageView) v.findViewById(R.id.image_phone_icon);
		mPhoneDescription = (TextView) v.findViewById(R.id.txt_amex_description);
		mPhoneNumber = (TextView) v.findViewById(R.id.txt_amex_number);
		mPhoneLayout = v.findViewById(R.id.layout_phone_support);

		// The load starts only after every view is bound, because the callback writes to them.
		loadMemberAccountInfo();

		return v;
	}

	private void loadMemberAccountInfo() {
		UserInfo.loadFromDatabase(getActivity(), this);
	}

	@Override
	public void onLoadComplete(UserInfo result) {
		// The spinner is hidden before any check, so it also goes away when no user is found or
		// the fragment has detached.
		mProgressBar.setVisibility(View.GONE);

		mUserInfo = result;
		Activity activity = getActivity();
		// A null activity means the fragment is detached, and getString would then throw.
		if (activity != null) {
			// A null result means no signed-in user, so the tile stays as the layout defines it.
			mIsSignedIn = (result != null);
			if (mIsSignedIn) {
				mTxtDrawerHeading.setText(getString(R.string.drawer_amex_support));
				mTxtDrawerText.setText(getString(R.string.drawer_amex_instructions));

				if (mIsSignedIn) {
					mPhoneLayout.setVisibility(View.VISIBLE);
					mPhoneLayout.setOnClickListener(this);
					mPhoneIcon.setImageResource(R.drawable.ic_phone_in_talk_white_24dp);
					setPhoneNumber(mPhoneNumber);
				}

			}
		}
	}

	private void setNumberText(TextView textView, String number) {
		SpannableString s = StringTools.convertToUnderlined(number);
		textView.setText(s, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_phone_support: {
			// The number comes from the displayed text. If setPhoneNumber never set it, the
			// layout's own text is used, and dialNumber skips it when that text is empty.
			dialNumber(mPhoneNumber.getText());
			break;
		}
		default:
			break;
		}
	}

	private void dialNumber(CharSequence phoneNumber) {
		String number = phoneNumber.toString();

		if (!TextUtils.isEmpty(number)) {
			TelephonyTools.callPhoneNumberOrToast(getActivity(), String.valueOf(phoneNumber));
		}
	}

	/**
	 * The text view is left unchanged when there is no record or its Amex phone is empty.
	 */
	public void setPhoneNumber(final TextView textView) {
		if (mUserInfo != null) {
			final String phoneNumber = mUserInfo.getAmexPhone();
			if (!TextUtils.isEmpty(phoneNumber)) {
				setNumberText(textView, phoneNumber);
			}

		}
	}

}
