/*
 * Reads a mode number and an optional startup filter from the launching intent, then uses that one
 * mode to choose the tracking section, the action bar title and which carousel fragment fills the
 * container. Three switches handle the same four MODE_* values, and any other value matches none
 * of them. The carousel fragment is built and placed only on first creation; on recreation the
 * fragment manager restores the one already attached. The home button closes the activity.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.DrawerDestinationCarouselFragment;
import com.draneria.spg.fragment.DrawerInfoCarouselFragment;
import com.draneria.spg.fragment.DrawerMemberBenefitCarouselFragment;

/**
 * This activity holds a fragment that uses a ViewPager to swipe left/right
 */

public class SPGProgramViewPagerActivity extends BaseActivity {
    /**
     * Intent extra keys: EXTRA_MODE carries one of the MODE_* values below, and
     * EXTRA_STARTUP_PAGE_FILTER carries a string that only the member-benefits carousel receives.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_STARTUP_PAGE_FILTER = "startup_filter";
    public static final int MODE_ABOUT_SPG = 1;
    public static final int MODE_MEMBER_BENEFITS = 2;
    public static final int MODE_ACCESS = 3;
    public static final int MODE_DESTINATIONS = 4;

    private int mMode;
    private String mStartupFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spg_pager);
        
        // Set up the navigation drawer
        setupNavigation(ActionBarMode.NAV_BUTTON);
        // Fixed drawer position 0 for every mode, unlike SearchResultsActivity, which picks its
        // position from its own mode.
        drawerPosition = 0;

        // getExtras() is dereferenced directly, so callers must start this activity with extras;
        // an absent mode reads as 0, which none of the four modes match.
        mMode = this.getIntent().getExtras().getInt(EXTRA_MODE);
        mStartupFilter = this.getIntent().getExtras().getString(EXTRA_STARTUP_PAGE_FILTER);

        omnitureTrackingEnabled = true;
        // The mode picks the analytics screen name. Any value outside
        // MODE_ABOUT_SPG..MODE_DESTINATIONS leaves omnitureSection as it was.
        switch(mMode) {
            case MODE_ABOUT_SPG:
                omnitureSection = "ProgramBenefitsAboutYourSPG";
                break;
            case MODE_MEMBER_BENEFITS:
                omnitureSection = "ProgramBenefitsSPGBenefits";
                break;
            case MODE_ACCESS:
                omnitureSection = "ProgramBenefitsAccessLikeNoOther";
                break;
            case MODE_DESTINATIONS:
                omnitureSection = "ProgramBenefitsNewHotelCheckList";
                break;
        }

        ActionBar bar = getSupportActionBar();
        setActionBarTitleByMode(bar, mMode);
        bar.setLogo(R.drawable.ic_my_spg);
        bar.setDisplayHomeAsUpEnabled(true);

        omnitureTrackingEnabled = true;
        // Skipped on recreation because the fragment manager brings back the saved fragment, and
        // replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = getFragmentByMode(mMode);

            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    private void setActionBarTitleByMode(ActionBar bar, int mode) {
        switch (mode) {
            case MODE_ABOUT_SPG:
                bar.setTitle(R.string.about_your_spg);
                break;
            case MODE_MEMBER_BENEFITS:
                bar.setTitle(R.string.about_spg_benefits);
                break;
            case MODE_ACCESS:
                bar.setTitle(R.string.about_access);
                break;
            case MODE_DESTINATIONS:
                bar.setTitle(R.string.about_new_hotels);
                break;
        }
    }

    /**
     * Builds a new carousel for the mode: MODE_ABOUT_SPG and MODE_ACCESS share
     * DrawerInfoCarouselFragment, with MODE_ACCESS using the overload that takes the extra 2; any
     * other mode returns null.
     */
    private Fragment getFragmentByMode(int mode) {
        Fragment ret = null;
        switch (mode) {
            case MODE_ABOUT_SPG:
                ret = DrawerInfoCarouselFragment.newInstance("", false, true, false);
                break;
            case MODE_MEMBER_BENEFITS:
                // Only this branch passes mStartupFilter, so the filter extra has an effect only
                // when the mode is MODE_MEMBER_BENEFITS.
                ret = DrawerMemberBenefitCarouselFragment.newInstance(null, false, false, null, 0, mStartupFilter, 0);
                break;
            case MODE_ACCESS:
                ret = DrawerInfoCarouselFragment.newInstance("", false, true, 2, false);
                break;
            case MODE_DESTINATIONS:
                ret = DrawerDestinationCarouselFragment.newInstance("", false, true, false);
                break;
        }
        return ret;
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        // Home/up finishes the activity instead of navigating to a parent; other item ids are
        // ignored.
        switch(itemId) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
    }
}
