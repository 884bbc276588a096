/*
 * Supplies the category and tier pages to a ViewPager from a list of fragment IDs, where each list
 * position maps to one ID and its page. getItem turns an ID into a fragment and caches it per ID.
 * getItemPosition uses getItem to match a fragment to a position and drops unmatched fragments
 * from the cache. Page titles come from fixed tab indexes, not from the ID list, so titles assume
 * category at index 0 and tier at index 1.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelridor.mrt.features.book_stay.property_details.category_tier.category.view.CategoryFragment;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.view.TierFragment;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main adapter to both Category and Tier pager
 */
public class CategoryTierPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * IDs the caller places in the list given to the constructor; getItem only knows these two.
     */
    public static final int CATEGORY_FRAGMENT_ID = 2001;
    public static final int TIER_FRAGMENT_ID = 2002;
    public static final int CATEGORY_TAB_INDEX = 0;
    public static final int TIER_TAB_INDEX = 1;
    /**
     * Holds one fragment per ID; a new fragment for the same ID replaces the old entry.
     */
    private HashMap<Integer, Fragment> mItems = new HashMap<>();
    private Context mContext;
    private List<Integer> mFragmentIDList;

    public CategoryTierPagerAdapter(final FragmentManager fragmentManager, final Context context,final List<Integer> fragmentIdList) {
        super(fragmentManager);
        this.mContext = context;
        this.mFragmentIDList = fragmentIdList;
    }

    @Override
    public Fragment getItem(int position) {
        // The Integer is unboxed in the comparisons below, so the ID list must not hold null.
        // Example: with list [2001, 2002], position 1 gives 2002 and so a TierFragment.
        Integer currentFragmentId = mFragmentIDList.get(position);

        Fragment fragment = null;
        if(mItems.get(currentFragmentId) != null){
            fragment = mItems.get(currentFragmentId);
            // reuse the cached fragment while it is not added
            if (!fragment.isAdded()) {
                return fragment;
            }
        }
        //create a new fragment when none is cached or the cached one is already added.
        if (currentFragmentId == CATEGORY_FRAGMENT_ID) {
            fragment = CategoryFragment.newInstance();
        }
        else if (currentFragmentId == TIER_FRAGMENT_ID) {
            fragment = TierFragment.newInstance();
        }

        // An unknown ID leaves fragment null, so nothing is cached and null is returned.
        if (fragment != null) {
            mItems.put(currentFragmentId, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentIDList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = null;
        // Position 0 gives the category title and 1 the tier title; any other position gives null.
        switch (position) {
            case CATEGORY_TAB_INDEX:
                pageTitle = mContext.getString(R.string.hotel_category_title);
                break;
            case TIER_TAB_INDEX:
                pageTitle = mContext.getString(R.string.hotel_tier_title);
                break;
            default:
                break;
        }
        return pageTitle;
    }

    //Returns the position of a known fragment, otherwise drops it from the cache and reports POSITION_NONE.
    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        for( int index = 0; index < getCount(); index++) {
            if( getItem(index).equals(fragment)) {
                return index;
            }
        }
        // Stops after the first match, because removing from the map and then iterating on would
        // throw ConcurrentModificationException.
        for(Map.Entry<Integer, Fragment> entry : mItems.entrySet()){
            Fragment fragmentObject = entry.getValue();
            if(fragmentObject.equals(fragment)){
                Integer key = entry.getKey();
                mItems.remove(key);
                break;
            }
        }
        return POSITION_NONE;
    }

}
