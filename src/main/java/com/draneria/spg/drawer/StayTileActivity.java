/*
 * Hosts one drawer tile screen. It reads the tile type, hotel code, reservation id and theme from
 * the launching intent. It then picks the fragment and action-bar title for that type and adds the
 * fragment to the layout root, tagged with the fragment's class name.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.misc.AmexContactNumbersFragment;

public class StayTileActivity extends ThemeableActivity {
    public static final String EXTRA_HOTEL_ID = "hotel_code";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESERVATION_ID = "reservation_id";
    public static final String EXTRA_THEME_ID = "theme_id";

    private static final String TYPE_STAY_SOCIAL = "stay_social";
    private static final String TYPE_STAY_SOCIAL_CHECKIN = "stay_social_checkin";
    private static final String TYPE_SPG_AMEX_SUPPORT = "spg_amex_support";
    private static final String TYPE_ROOM_NUMBER = "room_number";
    private static final String TYPE_BRAND_FEATURES = "brand_features";
    private String mType;
    private String mHotelCode;
    private String mReservationId;
    private int mThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tile);

        Intent callingIntent = getIntent();

        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);

        mType = callingIntent.getStringExtra(EXTRA_TYPE);
        mHotelCode = callingIntent.getStringExtra(EXTRA_HOTEL_ID);
        mReservationId = callingIntent.getStringExtra(EXTRA_RESERVATION_ID);
        // The theme id falls back to 0 when the extra is missing.
        mThemeId = callingIntent.getIntExtra(EXTRA_THEME_ID, 0);

        startNewFragment();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void startNewFragment() {
        Fragment newFragment = null;
        ActionBar actionBar = getSupportActionBar();
        // The title doubles as the fragment tag; it stays empty, with no fragment, when the type
        // matches none of the known values.
        String title = "";

        //pick the fragment and set the title
        if (mType.equals(TYPE_STAY_SOCIAL)) {
            newFragment = SocialFragment.newInstance(mHotelCode, mThemeId);
            actionBar.setTitle(R.string.drawer_social_heading);
            title = SocialFragment.class.getSimpleName();
        }

        if (mType.equals(TYPE_STAY_SOCIAL_CHECKIN)) {
            newFragment = SocialFragment.newInstance(mHotelCode, true, mThemeId);
            actionBar.setTitle(R.string.drawer_social_checkin);
            title = SocialFragment.class.getSimpleName();
        }

        // The Amex support and brand features tiles set no action-bar title, so the bar keeps its
        // default.
        if (mType.equals(TYPE_SPG_AMEX_SUPPORT)) {
            newFragment = AmexContactNumbersFragment.newInstance();
            title = AmexContactNumbersFragment.class.getSimpleName();
        }

        if (mType.equals(TYPE_BRAND_FEATURES)) {
            newFragment = StayBrandFeaturesFragment.newInstance(mHotelCode, mThemeId);
            title = StayBrandFeaturesFragment.class.getSimpleName();
        }

        if (mType.equals(TYPE_ROOM_NUMBER)) {
            newFragment = StayRoomNumberFragment.newInstance(mHotelCode, mReservationId, mThemeId);
            actionBar.setTitle(R.string.drawer_room_number);
            title = StayRoomNumberFragment.class.getSimpleName();
        }

        // After recreation the fragment manager restores the earlier fragment under the same
        // class-name tag, so a new one is added only when none is found; an unknown type leaves
        // newFragment null and adds nothing.
        if (newFragment != null && getFragmentManager().findFragmentByTag(title) == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_root, newFragment, title).commit();
        }
    }

}
