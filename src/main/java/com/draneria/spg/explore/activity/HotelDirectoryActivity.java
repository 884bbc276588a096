/*
 * Hosts the hotel directory screen: it sets the layout's toolbar as the action bar, shows an
 * up-enabled title, and adds the directory fragment only on first creation. Each onResume records
 * the screen name and reports a page view for the directory fragment.
 */
package com.draneria.spg.explore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.explore.HotelDirectoryFragment;

public class HotelDirectoryActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, HotelDirectoryActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        // The drawer layout id is layout_root, the same container the directory fragment is added
        // to.
        return R.id.layout_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_directory);

        // Attach the layout's toolbar to the base activity
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // setToolbar is skipped when the layout has no toolbar, so the action bar setup below may
        // find none.
        if (toolbar != null) {
            setToolbar(toolbar);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            setActionBarTitle(R.string.support_hotel_directory);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // A null bundle means first creation. On recreation the fragment manager restores the
        // existing fragment, so adding again would duplicate it.
        if (savedInstanceState == null) {
            // Add the hotel directory fragment
            getFragmentManager().beginTransaction().add(R.id.layout_root, HotelDirectoryFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning to this screen tracks the page
        // again.
        setScreenName("Explore");
        OmnitureAnalyticsHelper.trackPage(HotelDirectoryFragment.class);
    }

}
