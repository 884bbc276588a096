/*
 * Hosts the brand album fragment in a linear layout root, titles the action bar with the brand
 * name and shows an up button. On a fresh start the brand code, album and overview come from the
 * launching intent's extras and go to a new fragment. After recreation they are read back from the
 * saved state, and the restored fragment is reused.
 */
package com.draneria.spg.explore;

import android.app.Fragment;
import android.os.Bundle;

import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;

/**
 * Container activity for the brand album fragment.
 */
public class ExploreBrandAlbumActivity extends ThemeableActivity {

    public static final String EXTRA_BRAND_CODE = "brand_code";
    public static final String EXTRA_BRAND_ALBUM = "brand_album";
    public static final String EXTRA_BRAND_OVERVIEW = "brand_overview";

    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout);
        Bundle arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        setupNavigation(ActionBarMode.UP_BUTTON);
        String brandCode = arguments.getString(EXTRA_BRAND_CODE);
        getSupportActionBar().setTitle(HotelTools.getBrandName(this, brandCode));
        SPGBrandAlbum album = arguments.getParcelable(EXTRA_BRAND_ALBUM);
        SPGBrandOverview overview = arguments.getParcelable(EXTRA_BRAND_OVERVIEW);
        // The fragment manager restores the existing fragment on recreation, so adding one only on
        // a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = ExploreBrandAlbumFragment.newInstance(brandCode, album, overview);
            getFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Values are copied from the intent extras under the same keys onCreate reads, so a
        // recreated activity can still title itself.
        outState.putString(EXTRA_BRAND_CODE, getIntent().getExtras().getString(EXTRA_BRAND_CODE));
        outState.putParcelable(EXTRA_BRAND_ALBUM, getIntent().getExtras().getParcelable(EXTRA_BRAND_ALBUM));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation so the screen slides out to the right while the
        // previous one holds.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_the_right);
    }

}
