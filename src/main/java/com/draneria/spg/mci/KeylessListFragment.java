/*
 * A fragment with no behaviour beyond its base class. newInstance attaches an empty arguments
 * bundle, so instances made through it return a non-null getArguments().
 */
package com.draneria.spg.mci;

import android.os.Bundle;

import com.draneria.spg.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeylessListFragment extends BaseFragment {
	private static final Logger logger = LoggerFactory.getLogger(KeylessListFragment.class);

	public static KeylessListFragment newInstance() {
		final KeylessListFragment fragment = new KeylessListFragment();
		final Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}
}
