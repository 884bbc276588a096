/*
 * Hosts one list fragment inside a linear layout. On creation it looks the fragment up by its
 * class's simple name and adds a new one only when none is found, so a fragment the system
 * restores after recreation is reused instead of stacked twice.
 */
package com.draneria.spg.mci;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeylessActivity extends BaseActivity {

	private static final Logger logger = LoggerFactory.getLogger(KeylessActivity.class);

	/**
	 * Builds an explicit intent with no extras.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, KeylessActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_linear_layout);

		// This tag must match the tag passed to add below, or each recreation would add another
		// fragment.
		Fragment newFragment = getFragmentManager().findFragmentByTag(KeylessListFragment.class.getSimpleName());

		if (newFragment == null) {
			newFragment = KeylessListFragment.newInstance();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.layout_root, newFragment, KeylessListFragment.class.getSimpleName()).commit();
		}

	}
}
