/*
 * Hosts the hotel search screen, with three search modes shown as tabs over a ViewPager. The
 * action bar's list navigation jumps to the other top-level screens, and its menu either resets
 * the visible search or dials the booking line. TabsAdapter keeps the TabHost and the ViewPager on
 * the same index in both directions and tracks the current page. getCurrentFragment reads that
 * page for focus, reset and rate-preference updates. A location request is started when no last
 * location is known, and it is stopped in onStop.
 */
package com.draneria.spg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.AirportCodeSearchFragment;
import com.draneria.spg.fragment.BaseFragment;
import com.draneria.spg.fragment.DestinationSearchFragment;
import com.draneria.spg.fragment.HotelNameSearchFragment;
import com.draneria.spg.fragment.HotelSearchable;
import com.draneria.spg.fragment.SearchFragment;
import com.draneria.spg.model.RatePreference;

import java.util.ArrayList;

public class FindAndBookActivity extends BaseActivity implements OnRatePrefChangedListener {
	private static final String TAG = FindAndBookActivity.class.getSimpleName();
    
    /**
     * Set up in setupTabs, which onCreate calls after setContentView; onSaveInstanceState reads
     * its current tag.
     */
    TabHost mTabHost;
    /**
     * Holds the most recently created instance of this screen until that instance is destroyed.
     */
    static Activity mActivity;
    ViewPager  mViewPager;
    TabsAdapter mTabsAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_and_book);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;
        omnitureCategory = "Search";
		// Paired with onDestroy, which clears the field only while it still points at this
		// instance.
		mActivity = this;
		
		// set up the ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setLogo(R.drawable.ic_book);
		// navigation
		ArrayAdapter<CharSequence> list = OmnitureArrayAdapter.createFromResource(actionBar.getThemedContext(), R.array.find_navigation,
				android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(list, this);
		// Index 1 is this screen's own entry; onNavigationItemSelected builds no intent for it and
		// returns false, so selecting it here does not relaunch anything.
		actionBar.setSelectedNavigationItem(1);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Listens only when there is no known location; onStop ends the listening on every stop.
		if (getLastLocation() == null) {
			Log.d(TAG, "Reached Find and Book without lat/long");
			requestLocationUpdates(this, 3000);
		}
		
		setupTabs(savedInstanceState);
    }
    
    @Override
	protected void onStop() {
    	stopListeningForUpdates(this);
		super.onStop();
	}
    
    @Override
	protected void onDestroy() {
    	// A newer instance may already have replaced the field before this one is destroyed, so
    	// only a self-reference is cleared.
    	if (mActivity == this) {
    		mActivity = null;
    	}
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resolves the fragment through the adapter's current page, which is 0 until a tab or page
    	// change updates it.
    	BaseFragment fragment = (BaseFragment) getCurrentFragment();
        if (fragment.getActivity() != null) {
        	fragment.doOmniture();
        }
    }
    
    
    /**
     * Set up the tabs view for various different searching modes.
     */
    private void setupTabs(Bundle savedInstanceState) {
        // TabHost.setup must run before any tab is added, and the TabsAdapter constructor below
        // relies on it having run.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps up to two pages on each side alive, so with three tabs all of their
        // fragments stay attached while the user switches.
        mViewPager.setOffscreenPageLimit(2);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // Each tab's tag is its localized label, and the same tag is what gets saved and restored
        // under the "tab" key.
        mTabsAdapter.addTab(mTabHost.newTabSpec(this.getString(R.string.find_destination)).setIndicator(createTabView(R.string.find_destination, false)),
        		DestinationSearchFragment.class, null);
        
        mTabsAdapter.addTab(mTabHost.newTabSpec(this.getString(R.string.find_hotel_name)).setIndicator(createTabView(R.string.find_hotel_name, false)),
        		HotelNameSearchFragment.class, null);
        
        mTabsAdapter.addTab(mTabHost.newTabSpec(this.getString(R.string.find_airport_code)).setIndicator(createTabView(R.string.find_airport_code, true)),
        		AirportCodeSearchFragment.class, null);

        
        if (savedInstanceState != null) {
            // The tag comes from onSaveInstanceState. Changing the tab fires onTabChanged, which
            // moves the pager to the matching page.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
    }
    
    /**
     * Create a view for a tab and use it later for the indicator.
     */
    private View createTabView(final int id, boolean lastTab) {
        // Inflated with no parent, because TabHost attaches it as the tab's indicator.
        View view = getLayoutInflater().inflate(R.layout.view_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(id);
        
        return view;
    }

    @Override
	public void onFeedDownloadResult(boolean success, int resultCode, Bundle data) {
		super.onFeedDownloadResult(success, resultCode, data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.find_and_book_reset, menu);
		inflater.inflate(R.menu.book_call, menu);
		return true;
	}

	@Override
	public void onActionBarItemSelected(int item) {
		switch (item) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_reset:
			// Acts on the fragment of the page that is currently selected, so only the visible
			// search is cleared.
			getCurrentFragment().resetValues();
			break;
		case R.id.menu_call_to_book:
			dialBookingLine();
			break;
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean result = false;
		Intent activityIntent = null;
		// Position 1 is this screen, so it falls through with a null intent and the method returns
		// false.
		switch (itemPosition) {
		case 0:

			activityIntent = new Intent(this, MainScreenActivity.class);
			break;
		case 2:
			activityIntent = new Intent(this, StaysActivity.class);
			break;
		case 3:
			activityIntent = new Intent(this, ExploreActivity.class);
			break;
		}
		if (activityIntent != null) {
			// This screen is finished first. CLEAR_TOP with SINGLE_TOP then brings an existing
			// copy of the target to the front instead of stacking a new one.
			finish();
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityIfNeeded(activityIntent, 0);
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Read back in setupTabs through getString("tab"); the value is null if no tab is current.
        outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
    }
	
	/**
	 * Called by TabsAdapter.onPageSelected after the current page is updated, so focus goes to the
	 * newly shown tab.
	 */
	public void setFocusOnCurrentFragment() {
		HotelSearchable current_fragment = getCurrentFragment();
		if (current_fragment != null) {
			current_fragment.setFocus();
		}
	}
	
	private HotelSearchable getCurrentFragment() {
		
		
		HotelSearchable f = mTabsAdapter.getCurrentFragment();
		return f;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
	}
	
	@Override
	public void onNoLocationProvider() {
		
	}
	
	
	@Override
	public void ratePrefChanged(RatePreference[] prefs) {
		// instantiateItem returns the pager's existing fragment for each tab, or creates one not
		// yet built, so all tabs receive the new preferences.
		// The cast assumes every tab is a SearchFragment.
		for(int i=0;i<mTabsAdapter.getCount();i++) {
			((SearchFragment)mTabsAdapter.instantiateItem(mViewPager, i)).setNewRatePrefs(prefs);
		}
		
	}
	
	/**
	 * Only its inherited static factory is used, in onCreate.
	 */
	private static class OmnitureArrayAdapter<T> extends ArrayAdapter<T> {

		public OmnitureArrayAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
	}

	/**
	 * Serves as pager adapter, tab-change listener and page-change listener in one object. Tab
	 * clicks move the pager and page swipes move the tab host, and both routes record the index in
	 * mCurrentPage. Fragments are created lazily in getItem and cached in mFragments.
	 */
	public static class TabsAdapter extends FragmentStatePagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        /**
         * Tabs are only appended through addTab, so this list never shrinks and positions stay
         * fixed.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<>();
        /**
         * Indexed by tab position. It is created and grown in getItem, so a slot is null until
         * that page is first built.
         */
        private Fragment[] mFragments;
        private int mCurrentPage;

        /**
         * Holds what getItem needs to build a tab's fragment: the class to instantiate and the
         * arguments to pass.
         */
        static final class TabInfo {
             private final String tag;
             private final Class<?> clss;
             private final Bundle args;

             TabInfo(String _tag, Class<?> _class, Bundle _args) {
                 tag = _tag;
                 clss = _class;
                 args = _args;
             }
        }

        /**
         * TabHost requires content for each tab spec, but the pager shows the real pages, so each
         * tab gets an empty zero-size view.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
             private final Context mContext;

             public DummyTabFactory(Context context) {
                 mContext = context;
             }

             @Override
             public View createTabContent(String tag) {
                 View v = new View(mContext);
                 v.setMinimumWidth(0);
                 v.setMinimumHeight(0);
                 return v;
             }
        }
        
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            // The adapter uses the activity's support fragment manager, so the pager's fragments
            // belong to that activity.
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            // Registers itself for all three roles at once, so the TabHost must already have been
            // set up before this constructor runs.
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // Attached here so callers only supply the tag and the indicator.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();


            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Lets the pager see the new count; without it the ViewPager would keep the old page
            // count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
             return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);

            // should never be the case, but just in case...
            if (mFragments == null)
                mFragments = new Fragment[mTabs.size()];

            // grow the cache when tabs were added after it was created
            if (mFragments.length != mTabs.size()) {
            	Fragment[] arr = new Fragment[mTabs.size()];
            	
            	for (int i=0; i<mFragments.length; i++)
                    arr[i] = mFragments[i];
            	
            	mFragments = arr;
            }
            
            Fragment f = mFragments[position];
            
            if (f == null) {
                // The fragment is built from the tab's class name and args and then cached, so
                // later calls for this position return the same instance.
                f = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                mFragments[position] = f;
            }
            
            return f;
        }

        @Override
        public void onTabChanged(String tabId) {
             // Records the page before moving the pager, so getCurrentFragment is already right
             // when listeners run.
             int position = mTabHost.getCurrentTab();
             setCurrentPage(position);
             mViewPager.setCurrentItem(position);
        } //onTabChanged

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
             // block focus on the tab widget so switching tabs doesn't steal focus
             TabWidget widget = mTabHost.getTabWidget();
             int oldFocusability = widget.getDescendantFocusability();
             // Blocking descendant focus during setCurrentTab stops the tab widget from taking
             // focus from the page; the saved value is restored right after.
             widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
             mTabHost.setCurrentTab(position);
             widget.setDescendantFocusability(oldFocusability);
        
             // Inform the fragment that it's in current view (so it can reset its focus if necessary)
             setCurrentPage(position);
             // Hidden using the tab host's window token, so any keyboard opened on the previous
             // page is dismissed.
             closeKeyboard();
             ((FindAndBookActivity)mContext).setFocusOnCurrentFragment();
             ((BaseFragment)getCurrentFragment()).doOmniture();
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        /**
         * Written by onTabChanged and onPageSelected and read by getCurrentFragment; it starts at
         * 0.
         */
        private void setCurrentPage(int position) {
        	mCurrentPage = position;
        }
        
        public HotelSearchable getCurrentFragment() {
        	// FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for
        	// that position, or calls getItem to build one. The cast assumes every tab fragment
        	// implements HotelSearchable.
        	Fragment f =  (Fragment) instantiateItem(mViewPager, mCurrentPage);
        	return (HotelSearchable) f;
        }
        
        
        private void closeKeyboard() {
        	// Uses the activity this adapter was created with to reach the input method service.
        	InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        	mgr.hideSoftInputFromWindow(mTabHost.getWindowToken(), 0);
        }
	}
}
