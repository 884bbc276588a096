/*
 * Hosts two swipeable Explore pages, brands and hotels, with a tab strip kept in step with a
 * ViewPager, plus an action-bar list that jumps to other sections. TabsAdapter owns the pairing. A
 * tab tap goes through onTabChanged to the pager, and a swipe goes through onPageSelected back to
 * the tab host. Both paths record the index in mCurrentPage, which tryOmniture and
 * getCurrentFragment read. The selected tab's tag is saved with the instance state and restored in
 * setupTabs, which also accepts the same key from the launch intent.
 */
package com.draneria.spg;

import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.BaseFragment;
import com.draneria.spg.fragment.ExploreBrandFragment;
import com.draneria.spg.fragment.ExploreFragment;
import com.draneria.spg.fragment.ExploreHotelsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExploreActivity extends BaseActivity {

    public static final String EXTRA_WHICH_TAB = "tab";

    private TabsAdapter mTabsAdapter;
    private TabHost     mTabHost;
    private ViewPager   mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_explore);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 3;

        getWindow().setFormat(PixelFormat.RGBA_8888);
        omnitureCategory = "Explore";

        Bundle args = savedInstanceState;
        if (args == null) {
            args = getIntent().getExtras();
        }

        // Saved state wins over intent extras. Either bundle may carry EXTRA_WHICH_TAB holding a
        // tab tag, which is the localized title string of that tab.
        setupTabs(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        setTitle("");
        actionBar.setLogo(R.drawable.ic_explore);

        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar()
                .getThemedContext(), R.array.find_navigation,
                android.R.layout.simple_spinner_item);
        list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        // List navigation sends spinner picks to onNavigationItemSelected. Position 3 is
        // preselected and has no case there, so selecting it leaves the user on this screen.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(list, this);
        actionBar.setSelectedNavigationItem(3);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Must run before onResume, because tryOmniture and the page callbacks dereference
     * mTabsAdapter. Tabs are added in pager order, so index 0 is brands and index 1 is hotels,
     * matching the cases in tryOmniture.
     */
    private void setupTabs(Bundle savedInstanceState) {

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup is required before tabs can be added to a TabHost found by id.
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        mTabsAdapter.addTab(
                mTabHost.newTabSpec(getString(R.string.explore_brands))
                        .setIndicator(createTabView(R.string.explore_brands, false)),
                ExploreBrandFragment.class,
                null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(getString(R.string.explore_hotels)).setIndicator(
                        createTabView(R.string.explore_hotels, false)),
                ExploreHotelsFragment.class,
                null);

        // With no tab tag, mCurrentPage keeps its initial 0, matching the first tab.
        if (savedInstanceState != null) {
            String whichTab = savedInstanceState.getString(EXTRA_WHICH_TAB);
            mTabHost.setCurrentTabByTag(whichTab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryOmniture("onResume");
    }

    /**
     * Chooses the sendOmniture call by page index. Index 0 sends the brand fragment class with
     * fixed section strings, index 1 sends the hotels fragment class with nulls, and any other
     * index sends nothing.
     */
    private void tryOmniture(String pageName) {
        int i = mTabsAdapter.getCurrentIndex();
        switch (i) {
        case 0:
            ((SPGApplication) getApplication()).sendOmniture(ExploreBrandFragment.class,
                    "Explore",
                    "ExploreHotels",
                    null,
                    null,
                    null,
                    null,
                    null);
            break;
        case 1:
            ((SPGApplication) getApplication()).sendOmniture(ExploreHotelsFragment.class,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            break;
        }
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
        case android.R.id.home:
            finish();
            break;
        }
    }

    /**
     * Positions 0 to 2 finish this activity and bring up that section, reusing an existing
     * instance through CLEAR_TOP and SINGLE_TOP. The method returns true only when an intent was
     * built.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        boolean handled = false;
        Intent intent = null;

        // Allow switching sections from the spinner
        switch (itemPosition) {
        case 0:
            intent = new Intent(this, MainActivity.class);
            break;
        case 1:
            intent = new Intent(this, FindAndBookSelectorActivity.class);
            break;
        case 2:
            intent = new Intent(this, StaysActivity.class);
            break;
        }

        if (intent != null) {
            finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIfNeeded(intent, 0);

            handled = true;
        }
        return handled;
    }

    /**
     * Inflates the shared tab layout with no parent and sets only its label.
     */
    private View createTabView(int textID, boolean icon_on) {
        View view = getLayoutInflater().inflate(R.layout.view_tab, null);

        TextView text = (TextView) view.findViewById(R.id.tab_text);
        text.setText(textID);

        return view;
    }

    /**
     * Called from TabsAdapter.onPageSelected to give the newly shown fragment focus.
     */
    public void setFocusOnCurrentFragment() {
        ExploreFragment current_fragment = getCurrentFragment();
        if (null != current_fragment) {
            current_fragment.setFocus();
        }

    }

    private ExploreFragment getCurrentFragment() {
        return mTabsAdapter.getCurrentFragment();

    }

    @Override
    protected void onDestroy() {
        if (mTabHost != null) {
            mTabsAdapter = null;
            mTabHost = null;
        }
        super.onDestroy();
    }

    /**
     * Saves the current tab's tag under EXTRA_WHICH_TAB so setupTabs can reselect that tab when
     * the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_WHICH_TAB, mTabHost.getCurrentTabTag());
    }

    /**
     * This is a helper class that implements the management of tabs and all details of connecting a
     * ViewPager with associated TabHost. Each tab gets an empty dummy view as its content, while
     * the actual pages are shown by the ViewPager. It listens to changes in tabs and pages, and
     * keeps the selected tab and the current page of the ViewPager in sync.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements
            TabHost.OnTabChangeListener,
            ViewPager.OnPageChangeListener {

        /**
         * Order here equals both the TabHost order and the pager positions; getItem indexes this
         * list by position.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final FragmentActivity mActivity;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        /**
         * The last page index set by either listener, starting at 0; read by getCurrentFragment
         * and getCurrentIndex.
         */
        private int mCurrentPage;

        /**
         * Holds what getItem needs to build a tab's fragment, its class and arguments, together
         * with the tab tag.
         */
        static final class TabInfo {
            private final String   tag;
            private final Class<?> clss;
            private final Bundle   args;

            TabInfo(String _tag,
                    Class<?> _class,
                    Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * Gives each tab an empty view with zero minimum size, since the pager shows the real
         * content. The context is held weakly so the factory does not keep the activity alive.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final WeakReference<Context> mContext;

            public DummyTabFactory(Context context) {
                mContext = new WeakReference<Context>(context);
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext.get());
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Registers this adapter as the tab host's change listener and as the pager's adapter and
         * page listener, so syncing in both directions goes through this one object.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mActivity = activity;
            mTabHost = tabHost;

            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * Each tab's content comes from DummyTabFactory. notifyDataSetChanged lets the pager pick
         * up the new count from getCount.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mActivity));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
         * position yet. The fragment is created by class name with the tab's arguments, which are
         * null for both tabs here.
         */
        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            Fragment newFragment = Fragment.instantiate(mActivity, info.clss.getName(), info.args);
            return newFragment;
        }

        /**
         * Tab tap path: records the tab index and moves the pager to the same position.
         */
        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            this.setCurrentPage(position);
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Unfortunately when TabHost changes the current tab, it
            // also takes care of putting focus on it when not in touch mode.
            // This hack tries to prevent this from pulling focus out of our
            // ViewPager.
            TabWidget widget = mTabHost.getTabWidget();
            // The restore has to follow setCurrentTab; leaving descendants blocked would keep the
            // tab strip unfocusable afterwards.
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);

            // The index is recorded before the focus and reporting calls because both reach the
            // fragment through mCurrentPage. The casts require each tab fragment to be both an
            // ExploreFragment and a BaseFragment, and the activity to be an ExploreActivity.
            this.setCurrentPage(position);
            ((ExploreActivity) mActivity).setFocusOnCurrentFragment();
            ((BaseFragment) getCurrentFragment()).doOmniture((SPGApplication)mActivity.getApplication());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        private void setCurrentPage(int position) {
            mCurrentPage = position;
        }

        /**
         * instantiateItem returns the fragment already attached for this position, or builds one
         * through getItem if none exists.
         */
        public ExploreFragment getCurrentFragment() {
            ExploreFragment theFragment = (ExploreFragment) instantiateItem(mViewPager,
                    mCurrentPage);
            return theFragment;
        }

        public int getCurrentIndex() {
            return mCurrentPage;
        }
    }
}
