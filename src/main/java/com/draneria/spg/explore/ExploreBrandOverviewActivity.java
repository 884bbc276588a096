/*
 * Shows the brand overview fragment for one brand code. The action bar is titled with the brand's
 * name, or with the support-about title when the code is "SPG" in any letter case. Extras come
 * from the intent on first creation and from saved state after recreation; onSaveInstanceState
 * copies them into that state from the intent.
 */
package com.draneria.spg.explore;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;

public class ExploreBrandOverviewActivity extends ThemeableActivity {

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs going back with a slide-out-to-the-right animation while the screen underneath
        // holds still.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_the_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);

        Bundle extras;

        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        setupNavigation(ActionBarMode.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();

        String brand_code = extras.getString("brand_code");
        String[] brands = HotelTools.BRAND_CODES;
        String[] brands_names = getResources().getStringArray(R.array.brand_names);

        if (!"SPG".equalsIgnoreCase(brand_code)) {
            // BRAND_CODES and the brand_names array are read at the same index, so they must list
            // the brands in the same order; a code with no match leaves the title unset.
            for (int i = 0 ; i < brands.length ; i++) {
                if (brands[i].equals(brand_code)) {
                    actionBar.setTitle(String.format(getString(R.string.explore_brands_about_header), brands_names[i]));
                    break;
                }
            }
        } else {
        	actionBar.setTitle(getString(R.string.support_about));
        }

        SPGBrandAlbum album = extras.getParcelable("brand_album");
        SPGBrandOverview brandOverview = extras.getParcelable("brand_overview");

        // The fragment is added only on first creation; after recreation the framework restores it
        // with its own saved state.
        if (savedInstanceState == null) {
            Fragment frag = ExploreBrandOverviewFragment.newInstance(brand_code, album, brandOverview, true);
            getFragmentManager().beginTransaction().add(R.id.layout_root, frag).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("brand_code", getIntent().getExtras().getString("brand_code"));
        outState.putParcelable("brand_album", getIntent().getExtras().getParcelable("brand_album"));

        super.onSaveInstanceState(outState);
    }
}
