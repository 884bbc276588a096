/*
 * Shows a sort-order picker fragment and returns the chosen order to the caller. The caller's
 * current order and whether distance sorting applies arrive as extras; the fragment is created on
 * first start and found again by tag after recreation. The apply button stays disabled until the
 * fragment reports a change, and that flag survives recreation through saved state. Pressing apply
 * returns the fragment's order under "EXTRA_SORT_ORDER", the key SearchResultsActivity reads.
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
import com.draneria.spg.search.fragment.RefineSearchFragment;
import com.draneria.spg.search.fragment.RefineSearchFragment.SortOrderListener;

public class SortOrderActivity extends BaseActivity
        implements View.OnClickListener, SortOrderListener {

    private static final String TAG_SORT_FRAGMENT = "TAG_SORT_FRAGMENT";
    private static final String SORT_CHANGED = "sort_changed";
    private static final String EXTRA_SHOW_DISTANCE = "EXTRA_SHOW_DISTANCE";

    private RefineSearchFragment sortFragment;
    private Button applyButton;

    /**
     * Saved under SORT_CHANGED so the button's enabled state is restored after rotation.
     */
    private boolean sortChanged = false;

    public static Intent createIntent(Context context, int sortOrder, boolean distanceApplicable) {
        Intent intent = new Intent(context, SortOrderActivity.class);
        intent.putExtra("EXTRA_SORT_ORDER", sortOrder);
        intent.putExtra(EXTRA_SHOW_DISTANCE, distanceApplicable);
        return intent;
    }

    @Override
    public void onSortOrderChanged(int position) {
        // A change is recorded only once the button exists, that is, after onCreate has looked it
        // up.
        if (applyButton != null) {
            sortChanged = true;
            applyButton.setEnabled(true);
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onClick(View view) {
        // Nothing is returned if the fragment is missing. A null result from newInstance, or a
        // failed tag lookup, would leave it unset.
        if (sortFragment != null) {
            int sortOrder = sortFragment.getSortOrder();

            Intent intent = new Intent();
            intent.putExtra("EXTRA_SORT_ORDER", sortOrder);

            deliverResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (savedInstanceState == null) {
            // Defaults to 0 when the caller passed no order.
            int sortOrder = getIntent().getIntExtra(
                    "EXTRA_SORT_ORDER",
                    0);

            boolean showDistance = getIntent().getBooleanExtra(EXTRA_SHOW_DISTANCE, false);
            sortFragment = RefineSearchFragment.newInstance(sortOrder, showDistance);

            if (sortFragment != null) {
                getFragmentManager().beginTransaction().
                        add(R.id.layout_root, sortFragment, TAG_SORT_FRAGMENT).
                        commit();
            }
        } else {
            // Only the flag is restored here; the fragment keeps its own selection across
            // recreation.
            sortChanged = savedInstanceState.getBoolean(SORT_CHANGED, false);
            sortFragment = (RefineSearchFragment) getFragmentManager().findFragmentByTag(TAG_SORT_FRAGMENT);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // use TITLE for toolbar
            setToolbarTitleText(getString(R.string.search_results_title_sort).toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyButton = (Button) findViewById(R.id.sort_order_apply);

        if (applyButton != null) {
            // Starts disabled on a fresh launch, so applying is possible only after a change.
            applyButton.setEnabled(sortChanged);
            applyButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SORT_CHANGED, sortChanged);
    }

}
