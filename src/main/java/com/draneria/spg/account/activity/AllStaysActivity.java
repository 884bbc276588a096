/*
 * Shows the user's stays in three tabs: upcoming, past and cancelled, each its own fragment, in a
 * ViewPager with a SlidingTabLayout. The activity is the stays fragments' listener. Through
 * setBusy a fragment can block back navigation while it is busy. The page-change callbacks are
 * registered on the tab layout but do nothing.
 */
package com.draneria.spg.account.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.R;
import com.draneria.spg.account.fragment.CancelledStaysFragment;
import com.draneria.spg.account.fragment.PastStaysFragment;
import com.draneria.spg.account.fragment.UpcomingStaysFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.fragment.BaseFragment;
import com.draneria.spg.common.view.SlidingTabLayout;

public class AllStaysActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UpcomingStaysFragment.StaysFragmentListener {

    SlidingTabLayout tabLayout;
    StaysPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Set only by setBusy. While true, onBackPressed does nothing.
     */
    private boolean busy;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, AllStaysActivity.class);
	}
	
	/**
	 * Inner rather than static, so getPageTitle can read the activity's resources.
	 */
	class StaysPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
		public StaysPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
        public Fragment getItem(int i) {

        	BaseFragment fragment;
        	
            switch (i) {

            case 0:
                fragment = UpcomingStaysFragment.newInstance();
                break;
            case 1:
                fragment = PastStaysFragment.newInstance();
                break;
            // Position 2, and any position past it, gives the cancelled stays fragment.
            default:
                fragment = CancelledStaysFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 match the order of getItem. Any other position has no title and
            // returns null.
            switch (position) {
            case 0:
            	return getResources().getString(R.string.all_stays_upcoming);
            case 1:
            	return getResources().getString(R.string.all_stays_past);
            case 2:
            	return getResources().getString(R.string.all_stays_cancelled);
            default:
            	return null;
            }
        }
	}
	
	@Override
	public void onPageScrollStateChanged(int value) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int value) {
	}

	@Override
	public int getRootViewId() {
		return R.id.pager;
	}
	
	/**
	 * Called by the stays fragments through StaysFragmentListener to mark or clear work in
	 * progress.
	 */
	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	@Override
	public void onBackPressed(){
		// The back press is dropped, not queued, while busy. The user must press again after the
		// work ends.
		if (!busy){
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_stays);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// Set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            	getSupportActionBar().setElevation(0.0F);
            }
        }
		pager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);

        pagerAdapter = new StaysPagerAdapter(getFragmentManager());
        // A limit of 2 with 3 pages keeps all three fragments alive from any page. For example,
        // from page 0, pages 1 and 2 are both within two steps.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
		tabLayout.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));
        tabLayout.setViewPager(pager);
		tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.tab_selected_indicator_color));
		// Registered on the tab layout, which listens to the pager itself after setViewPager.
		tabLayout.setOnPageChangeListener(this);
		
		this.setTitle(R.string.all_stays_title);
	}
}
