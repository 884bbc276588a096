/*
 * Tabbed screen of stays: an AllStaysPagerAdapter feeds a ViewPager whose tabs are drawn by
 * SlidingTabLayout. Each page selection reports the tab title through
 * SearchFilterUtils.trackPageName. UpcomingStaysFragment can lock the screen through
 * setCancelling, which blocks back navigation until it is unlocked.
 */
package com.draneria.spg.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.common.view.SlidingTabLayout;

public class AllStaysActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UpcomingStaysFragment.Callbacks {

    AllStaysPagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private boolean pagingLocked;

    public static Intent createIntent(Context context) {
        return new Intent(context, AllStaysActivity.class);
    }

    @Override
    public int getContentRootId() {
        return R.id.pager;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // No-op
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No-op
    }

    /**
     * Receives page changes through tabLayout.setOnPageChangeListener rather than from the
     * ViewPager directly; the adapter's title for the selected position is the tracked page name.
     */
    @Override
    public void onPageSelected(int position) {
        SearchFilterUtils.trackPageName(pagerAdapter.getPageTitle(position).toString());
    }

    /**
     * Called through UpcomingStaysFragment.Callbacks; while locked is true, onBackPressed ignores
     * the back key.
     */
    @Override
    public void setCancelling(boolean locked){
        pagingLocked = locked;
    }

    @Override
    public void onBackPressed() {
        //disallow if paging locked
        if(!pagingLocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_stays);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Action bar elevation is cleared only on Lollipop and later, removing its shadow above
        // the tab strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0.0F);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        pagerAdapter = new AllStaysPagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs share the width evenly; setViewPager is called after the pager has its adapter.
        tabLayout.setDistributeEvenly(true);
        tabLayout.setTextColor(getResources().getColorStateList(R.color.tab_spg_text_color));
        tabLayout.setViewPager(viewPager);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_indicator_color));
        tabLayout.setOnPageChangeListener(this);

        setTitle(R.string.all_stays_title);
    }

}
