/*
 * Lets the user pick a sort order for guest reviews and returns it to the caller. The current
 * order arrives in the intent and seeds a SortFragment with the review sort choices. The apply
 * button starts disabled and is shown and enabled by onSortChanged; a click reads the fragment's
 * order and returns it under RESULT_SORT_ORDER with RESULT_OK.
 */
package com.draneria.spg.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.fragment.SortFragment;
import com.draneria.spg.common.view.ViewUtils;

public class SortReviewsActivity extends BaseActivity implements View.OnClickListener,
        SortFragment.OnSortChangedListener {


    private static final String TAG_SORT_FRAGMENT = "TAG_SORT_FRAGMENT";
    private static final String EXTRA_SORT_ORDER = "EXTRA_SORT_ORDER";
    /**
     * Public so the caller can read the chosen order from the result intent.
     */
    public static final String RESULT_SORT_ORDER = "RESULT_SORT_ORDER";

    private Button applyButton;
    private SortFragment sortFragment;

    public static Intent createIntent(Context context, int sortOrder) {
        Intent intent = new Intent(context, SortReviewsActivity.class);
        intent.putExtra(EXTRA_SORT_ORDER, sortOrder);
        return intent;
    }

    @Override
    public void onSortChanged(int selectedSortOrder, String mode) {
        // Any change shows and enables the apply button. The new order is read from the fragment on
        // click, not taken from here.
        ViewUtils.setVisible(applyButton, true);
        ViewUtils.setEnabled(applyButton, true);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onClick(View v) {
        // sortFragment is null only when onCreate neither created nor found it; the click then
        // returns no result.
        if (this.sortFragment != null) {

            int sortOrder = sortFragment.getSortOrder();

            Intent intent = new Intent();
            intent.putExtra(RESULT_SORT_ORDER, sortOrder);
            returnResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_apply);

        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        if (toolbar != null) {
            setToolbar(toolbar);
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setActionBarTitle(getString(R.string.search_results_title_sort).toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyButton = ((Button) findViewById(R.id.apply_button));
        if (applyButton != null) {
            // Stays disabled until onSortChanged enables it.
            applyButton.setEnabled(false);
            applyButton.setOnClickListener(this);
        }

        // The fragment is added only on a fresh start; after recreation the fragment manager has
        // already restored it, so it is looked up by tag instead of being added twice.
        if (savedInstanceState == null) {
            // Falls back to order 3 when the intent carries no sort order.
            int sortOrder = getIntent().getIntExtra(EXTRA_SORT_ORDER, 3);
            sortFragment = SortFragment.newInstance(sortOrder, 3,
                    R.array.guest_reviews_sort_choices);

            if (sortFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.content_root, sortFragment,
                        SortReviewsActivity.TAG_SORT_FRAGMENT).commit();
            }
        } else {
            sortFragment =
                    (SortFragment) getFragmentManager().findFragmentByTag(SortReviewsActivity.TAG_SORT_FRAGMENT);
        }
    }
}
