/*
 * Lets the user pick rate terms and returns them to the caller. createIntent packs
 * RateFilterParameters into the intent. onCreate unpacks them, from the intent on first creation
 * or from saved state after recreation, and adds RateTermsFragment for the selection. The fragment
 * reports choices through onTermsSelected, which stores them and enables the apply button.
 * Pressing apply returns RESULT_OK with the current parameters packed into the result intent.
 */
package com.draneria.spg.search.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.search.fragment.RateTermsFragment;
import com.draneria.spg.search.model.RateFilterParameters;
import com.draneria.spg.search.model.RateTermsItem;

import java.util.ArrayList;

/**
 * {@link RateTermsFilterActivity} activity that contains fragment for gathering rateTermsSelections data from user.
 */
public class RateTermsFilterActivity extends BaseActivity implements RateTermsFragment.RateTermsListener {

    private RateFilterParameters filterParameters;

    private TextView applyButton;
    /**
     * Mirrors the apply button's enabled state: false until the first selection, and restored from
     * saved state after recreation.
     */
    private boolean saveEnabled;

    /**
     * Creates the intent that starts this activity with the given filter parameters.
     */
    public static Intent createIntent(Context context, RateFilterParameters parameters) {
        final Intent intent = new Intent(context, RateTermsFilterActivity.class);
        intent.putExtras(parameters.bundleParameters());
        return intent;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 rather than a view id; the fragment is placed in R.id.fragment_container
        // instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_terms_filter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final  ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // toUpperCase() without an argument uses the device's default locale.
            final String title = getString(R.string.rate_list_menu_item2).toUpperCase();
            setActionBarTitleText(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyButton = ((TextView)findViewById(R.id.apply));
        // The listener reads filterParameters when it is clicked, so it returns whatever
        // onTermsSelected last stored.
        ViewUtils.setOnClickListener(applyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.putExtras(filterParameters.bundleParameters());
                finishWithResult(RESULT_OK, intent);
            }
        });

        // First creation reads the parameters from the intent and adds the fragment; after
        // recreation the fragment manager restores the fragment, so only the parameters and the
        // button state are reloaded.
        if (savedInstanceState == null) {
            filterParameters = RateFilterParameters.unbundleParameters(getIntent().getExtras());
            final RateTermsFragment fragment = RateTermsFragment.newInstance(filterParameters);
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, "rateTermsFragment").commit();
            saveEnabled = false;
        } else {
            saveEnabled = savedInstanceState.getBoolean("save_enabled", false);
            // Reads the same bundle that onSaveInstanceState filled, so selections made before
            // recreation are kept.
            filterParameters = RateFilterParameters.unbundleParameters(savedInstanceState);
        }

        ViewUtils.setEnabled(applyButton, saveEnabled);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both this flag and the packed parameters are read back from savedInstanceState in
        // onCreate.
        outState.putBoolean("save_enabled", saveEnabled);
        super.onSaveInstanceState(filterParameters.bundleParameters(outState));
    }

    @Override
    public void onTermsSelected(ArrayList<RateTermsItem> rateTermsSelections) {
        ViewUtils.setEnabled(applyButton, true);
        saveEnabled = true;
        filterParameters.setRateTermsSelections(rateTermsSelections);
    }

}
