/*
 * Shows the account's activity history in four swipeable tabs: all, stays, bonuses and awards.
 * Each tab is an AccountActivityListFragment made with its tab index and true. The
 * SlidingTabLayout is bound to the ViewPager so that tab taps and swipes stay in step. The screen
 * uses the navigation drawer, and its action bar has no elevation above the tabs.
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
import com.draneria.spg.account.AccountActivityListFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.view.SlidingTabLayout;

public class AllAccountActivityActivity extends BaseActivity {
	
	public static Intent createIntent(Context context) {
		return new Intent(context, AllAccountActivityActivity.class);
	}

	@Override
	public int getRootViewId() {
		return R.id.drawer_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useNavigationDrawer = true;
		setContentView(R.layout.activity_with_tabs);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		setNavigationType(NavigationType.NO_BUTTON);
		
		// Set up the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			setActionBarTitle(R.string.my_account_recent_activity);
			// Elevation exists only from Lollipop on. Setting it to zero removes the bar's shadow,
			// so the bar and tab strip read as one surface.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				 actionBar.setElevation(0.0F);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		setupTabs();
	}

	private void setupTabs() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        
        AllAccountActivityActivity.TabsPagerAdapter pagerAdapter = new AllAccountActivityActivity.TabsPagerAdapter(getFragmentManager(),
                new String[]{getString(R.string.my_account_tab_all), getString(R.string.my_account_tab_stays),
                        getString(R.string.my_account_tab_bonuses), getString(R.string.my_account_tab_awards), });
        
        // With 4 pages, a limit of 4 keeps every tab's fragment alive, so switching tabs never
        // rebuilds a list.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));
        slidingTabLayout.setViewPager(pager);
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.tab_selected_indicator_color));        
    }

	private static class TabsPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
		private String[] titles;

		//0 - all, 1 - stays, 2 - bonuses, 3 - awards
		TabsPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result;
			// Cases 0 to 2 pass the position straight through. The default covers position 3, and
			// any larger position also maps to the awards list.
			switch (position) {
			case 0: 
				result = AccountActivityListFragment.newInstance(0, true);
				break;
			case 1:
                result = AccountActivityListFragment.newInstance(1, true);
				break;
			case 2:
				result = AccountActivityListFragment.newInstance(2, true);
				break;
			default:
				result = AccountActivityListFragment.newInstance(3, true);
				break;
			}
			return result;
		}

		@Override
		public int getCount() {
			// Fixed at four. It must match the four titles passed in and the cases in getItem.
			return 4;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// A missing title array or a position past its end falls back to the base adapter's
			// title.
			return (titles != null && position < titles.length) ? titles[position] : super.getPageTitle(position);
		}
	}
}
