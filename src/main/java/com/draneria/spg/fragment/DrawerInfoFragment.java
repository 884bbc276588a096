/*
 * Shows a heading and a body text in a layout of two TextViews. Values supplied as arguments are
 * applied when the view is created. The setters store a new value and push it to the TextView only
 * once the view exists.
 */
package com.draneria.spg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;

public class DrawerInfoFragment extends Fragment {

	private static final String ARG_HEADING = "heading";

	private static final String ARG_TEXT = "text";

	private CharSequence mHeadingValue;

	private CharSequence mTextValue;

	/**
	 * Empty strings mean a fragment created without arguments shows blank text instead of null.
	 */
	public DrawerInfoFragment() {
		mHeadingValue = "";
		mTextValue = "";
	}

	private TextView mHeading;

	private TextView mText;

	public static DrawerInfoFragment newInstance(String heading, String text) {

		DrawerInfoFragment f = new DrawerInfoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HEADING, heading);
		args.putString(ARG_TEXT, text);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(
				R.layout.drawer_standard_no_image, null);

		mHeading = (TextView) fragmentView.findViewById(R.id.tile_heading);
		mText = (TextView) fragmentView.findViewById(R.id.tile_text);

		Bundle arguments = getArguments();
		// When arguments exist, they replace any value set earlier with setHeading or setText. A
		// missing key gives null, which shows as empty text.
		if (arguments != null) {
			mHeadingValue = arguments.getString(ARG_HEADING);
			mTextValue = arguments.getString(ARG_TEXT);
		}

		setHeadingValue(mHeadingValue);
		setTextValue(mTextValue);

		return fragmentView;
	}

	public void setHeading(CharSequence headingValue) {
		mHeadingValue = headingValue;
		setHeadingValue(headingValue);
	}

	private void setHeadingValue(CharSequence s) {
		if (mHeading != null) {
			mHeading.setText(s);
		}
	}

	public void setText(CharSequence text) {
		mTextValue = text;
		setTextValue(text);
	}

	private void setTextValue(CharSequence s) {
		if (mText != null) {
			mText.setText(s);
		}
	}
}
