/*
 * Supplies the three pages of the stays pager. getItem and getPageTitle use the same position
 * order (0 upcoming, 1 past, 2 cancelled), and getCount limits the positions to those three.
 */
package com.draneria.spg.account;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.draneria.spg.R;

/**
 * Pages of the stays screen: upcoming, past and cancelled stays, each with its tab title.
 */
public class AllStaysPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    /**
     * Used only to read the tab titles from string resources.
     */
    private final Context context;

    public AllStaysPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Creates a new fragment for a position. FragmentPagerAdapter calls it only when no fragment
     * for that position is already held.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UpcomingStaysFragment.newInstance();
            case 1:
                return PastStaysFragment.newInstance();
            // Any position other than 0 or 1 lands here, so position 2 gives the cancelled stays.
            default:
                return CancelledStaysFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Matches the three cases of getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.all_stays_upcoming);
            case 1:
                return context.getString(R.string.all_stays_past);
            default:
                return context.getString(R.string.all_stays_cancelled);
        }
    }
}
