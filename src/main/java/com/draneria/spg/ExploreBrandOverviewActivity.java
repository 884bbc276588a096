/*
 * Shows a brand's about page in a single fragment. The title comes from the brand code that
 * getThemeCode supplies, not from the intent's brand code extra. Album and overview come from the
 * launch intent or saved state, and the fragment is added only on first creation.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.ExploreBrandOverviewFragment;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.tools.HotelTools;

public class ExploreBrandOverviewActivity extends ThemeableActivity {

    public static final String EXTRA_BRAND_CODE         = "brand_code";
    public static final String EXTRA_BRAND_ALBUM        = "brand_album";
    public static final String EXTRA_BRAND_OVERVIEW     = "brand_overview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 3;

        Bundle args = savedInstanceState;
        if (args == null) {
            args = getIntent().getExtras();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_explore);
        actionBar.setDisplayHomeAsUpEnabled(true);

        String brand_code = getThemeCode();
        String [] brands = HotelTools.BRAND_CODES;
		String [] brand_names = getResources().getStringArray(R.array.brand_names);
		
		// The code SPG, in any case, gets the support_about title. Other codes are matched
		// case-sensitively against HotelTools.BRAND_CODES, and the name at the same index in
		// brand_names fills the header format, so both arrays must stay in the same order and
		// length. An unmatched code leaves the title unset.
		if ("SPG".equalsIgnoreCase(brand_code)) {
			actionBar.setTitle(getString(R.string.support_about));
		} else {
			for (int i = 0; i < brands.length; ++i) {
				if (brands[i].equals(brand_code)) {
					actionBar.setTitle(String.format(getString(R.string.explore_brands_about_header), brand_names[i]));
					break;
				}
			}
		}        

        SPGBrandAlbum brand_album = args.getParcelable(EXTRA_BRAND_ALBUM);
        SPGBrandOverview brand_overview = args.getParcelable(EXTRA_BRAND_OVERVIEW);

        // Skipped on recreation, because the fragment manager restores the fragment already in
        // layout_root.
        if (savedInstanceState == null) {
            Fragment fragment = ExploreBrandOverviewFragment.newInstance(brand_code,
                    brand_album,
                    brand_overview,
                    false,
                    true);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stores the brand code and album from the launch intent. The overview is left out, and it is
     * read back as null only on the path where no fragment is created.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(EXTRA_BRAND_CODE, getIntent().getExtras().getString(EXTRA_BRAND_CODE));
        outState.putParcelable(EXTRA_BRAND_ALBUM, getIntent().getExtras().getParcelable(EXTRA_BRAND_ALBUM));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
        case android.R.id.home:
            finish();
            break;
        }
    }
}
