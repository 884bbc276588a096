/*
 * Hosts BedTypeFilterFragment on a screen that edits rate filter parameters and returns them to
 * the caller. The parameters come in as intent extras from createIntent and go back out as result
 * extras, both through RateFilterParameters bundling. The Apply button starts disabled and is
 * enabled once the fragment reports a change through onFilterChanged, and that flag is kept across
 * recreation. On first creation the fragment is added under a tag, and after recreation it is
 * found again by that tag.
 */
package com.draneria.spg.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.search.fragment.BedTypeFilterFragment;
import com.draneria.spg.search.model.RateFilterParameters;

public class BedTypeFilterActivity extends BaseActivity implements View.OnClickListener, BedTypeFilterFragment.Callback {

	private BedTypeFilterFragment fragment;
	private Button applyButton;
	/**
	 * True once the fragment has reported a change; saved and restored so that Apply keeps its
	 * enabled state after recreation.
	 */
	private boolean saveEnabled;


	public static Intent createIntent(Context context, RateFilterParameters rateFilterParameters) {
		Intent intent = new Intent(context, BedTypeFilterActivity.class);
		Bundle params = rateFilterParameters.bundleParameters();
		intent.putExtras(params);
		return intent;
	}

	@Override
	public int getDrawerLayoutId() {
		return R.id.drawer_layout;
	}

	/**
	 * Sets RESULT_OK with the bundled filter values and finishes through finishWithResult.
	 */
	private void finishWithFilter(RateFilterParameters rateFilterParameters) {
        Intent intent = new Intent();
		intent.putExtras(rateFilterParameters.bundleParameters());
        finishWithResult(BaseActivity.RESULT_OK, intent);
	}


	@Override
	public void onFilterChanged() {
		ViewUtils.setEnabled(applyButton, true);
		saveEnabled = true;
	}


	@Override
	public void onClick(View v) {
		// Without a fragment the click does nothing and the screen stays open.
		if (fragment != null) {
			RateFilterParameters filterParams = fragment.getFilterParameters();
			finishWithFilter(filterParams);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_type_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

		applyButton = (Button) findViewById(R.id.bed_type_filter_apply_button);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			setTitleText(getString(R.string.bed_type_filter_title).toUpperCase());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The fragment is created only on first launch; after recreation the fragment manager
		// restores it, and it is looked up by the same tag.
		if (savedInstanceState == null) {
			saveEnabled = false;
			Bundle extras = getIntent().getExtras();
			RateFilterParameters rateFilterParams = RateFilterParameters.unbundleParameters(extras);
			fragment = BedTypeFilterFragment.newInstance(rateFilterParams);
			if (fragment != null) {
				getFragmentManager().beginTransaction().add(R.id.layout_root, fragment, "TAG_FRAGMENT").commit();
			}
		} else {
			fragment = (BedTypeFilterFragment) getFragmentManager().findFragmentByTag("TAG_FRAGMENT");
			saveEnabled = savedInstanceState.getBoolean("save_enabled", false);
		}

		if (applyButton != null) {
			applyButton.setEnabled(saveEnabled);
			applyButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("save_enabled", saveEnabled);
	}

}
