/*
 * Shows one brand's photo album in a single fragment, with the brand's name as the title and an up
 * button that closes the screen. Inputs come from the launch intent on first creation and from
 * saved state afterwards. The fragment is added only on first creation, because the fragment
 * manager restores it after that.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.ExploreBrandAlbumFragment;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.tools.HotelTools;

public class ExploreBrandAlbumActivity extends ThemeableActivity {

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

        // The brand name for the title is looked up from this code through
        // HotelTools.getBrandName.
        String brand_code = args.getString(EXTRA_BRAND_CODE);
        actionBar.setTitle(HotelTools.getBrandName(this, brand_code));

        SPGBrandAlbum brand_album = args.getParcelable(EXTRA_BRAND_ALBUM);
        SPGBrandOverview brand_overview = args.getParcelable(EXTRA_BRAND_OVERVIEW);

        // This guard keeps recreation from stacking a second fragment in layout_root on top of the
        // restored one.
        if (savedInstanceState == null) {
            Fragment fragment = ExploreBrandAlbumFragment.newInstance(brand_code,
                    brand_album, brand_overview);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
        }
    }

    /**
     * Copies the brand code and album from the launch intent, not from fields. The overview is not
     * stored, so after recreation brand_overview reads as null in onCreate. It is unused there,
     * because no new fragment is built on that path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(EXTRA_BRAND_CODE, getIntent().getExtras().getString(EXTRA_BRAND_CODE));
        outState.putParcelable(EXTRA_BRAND_ALBUM, getIntent().getExtras().getParcelable(EXTRA_BRAND_ALBUM));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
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
