/*
 * Dialog with two tabs, category and tier, shown through a ViewPager and a TabLayout. onCreate
 * reads the starting tab from the arguments and builds the pager adapter on the child fragment
 * manager, with the category ID first and the tier ID second. onViewCreated attaches the adapter,
 * links the tabs, opens the requested tab and then gives each tab a spoken description. The tier
 * page closes this dialog by calling dismiss on it.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main parent Dialog that hosts Category & Tier in each specific tab.
 */
@Deprecated
public class CategoryTierParentDialogFragment extends MarriottBaseDialogFragment {
    /**
     * With only two pages, a limit of 2 keeps both pages alive while switching tabs.
     */
    private static final int CATEGORY_TIER_SCREEN_PAGE_LIMIT = 2;
    public static final String EXTRA_LAUNCH_TAB_INDEX = "extra_tab_index";
    private static final String TAG = CategoryTierParentDialogFragment.class.getSimpleName();

    private ViewPager mViewPager;
    private CategoryTierPagerAdapter mPagerAdapter;
    private int mTabLaunch;
    private TabLayout mTabLayout;

    /**
     * tabIndex is meant to be CATEGORY_TAB_INDEX or TIER_TAB_INDEX from the pager adapter; it is
     * kept in the arguments so it survives re-creation of the fragment.
     */
    public static CategoryTierParentDialogFragment newInstance(int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LAUNCH_TAB_INDEX, tabIndex);
        CategoryTierParentDialogFragment fragment = new CategoryTierParentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public CategoryTierParentDialogFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            // Without arguments mTabLaunch stays 0, so the category tab opens.
            mTabLaunch = getArguments().getInt(EXTRA_LAUNCH_TAB_INDEX);
        }

        // This order fixes the page order and must match the tab indexes the adapter uses for its
        // titles.
        List<Integer> fragmentIDList = new ArrayList<>();
        fragmentIDList.add(CategoryTierPagerAdapter.CATEGORY_FRAGMENT_ID);
        fragmentIDList.add(CategoryTierPagerAdapter.TIER_FRAGMENT_ID);
        //Create adapter
        mPagerAdapter = new CategoryTierPagerAdapter(getChildFragmentManager(), getActivity(),fragmentIDList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_tier, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (ViewPager) view.findViewById(R.id.fragment_category_tier_view_pager_view);
        mTabLayout = (TabLayout) view.findViewById(R.id.fragment_category_tier_tab_layout);

        mViewPager.setAdapter(mPagerAdapter);
        // Tabs are built from the adapter's page titles, so this must follow setAdapter and come
        // before updateTabsWithContentDescription.
        mTabLayout.setupWithViewPager(mViewPager);

        if (mViewPager != null && mPagerAdapter != null) {
            mViewPager.setOffscreenPageLimit(CATEGORY_TIER_SCREEN_PAGE_LIMIT);
        }
        // The starting tab is selected only after the adapter is attached, so the requested page
        // exists.
        mViewPager.setCurrentItem(mTabLaunch);
        updateTabsWithContentDescription();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    private void updateTabsWithContentDescription() {
        for (int i = 0; i < mTabLayout.getTabCount(); ++i) {
            // The description is the tab text, a space, then the tab label string, so the tier tab
            // reads its title followed by that label.
            mTabLayout.getTabAt(i).setContentDescription(mTabLayout.getTabAt(i).getText() + " "
                    + getString(R.string.in_stay_service_request_label_tab_ada));
        }
    }

}
