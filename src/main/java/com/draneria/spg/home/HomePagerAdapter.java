package com.draneria.spg.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * The home tabs of MainActivity: My SPG, My Stays (the active stays) and, while a stay is in its
 * today mode, that stay's page. The third tab exists only while there is a today stay; the first
 * one set is the one shown.
 */
class HomePagerAdapter extends FragmentStatePagerAdapter {

    private final MainActivity activity;
    private ArrayList<UserReservation> stays;
    private ArrayList<UserReservation> todayStays;

    HomePagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    void setStays(ArrayList<UserReservation> stays) {
        this.stays = stays;
    }

    void setTodayStays(ArrayList<UserReservation> todayStays) {
        this.todayStays = todayStays;
    }

    int getTodayStayCount() {
        return todayStays == null ? 0 : todayStays.size();
    }

    /** The stay of the third tab, or null while there is none. */
    UserReservation getTodayStay() {
        return getTodayStayCount() > 0 ? todayStays.get(0) : null;
    }

    @Override
    public int getCount() {
        return getTodayStayCount() > 0 ? 3 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MySpgFragment.newInstance();
            case 1:
                return MyStaysFragment.newInstance(stays);
            default:
                return MyTodayFragment.newInstance(getTodayStay(), true);
        }
    }

    /** Pages are rebuilt on every change of the stays, so they always show the current ones. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.home_tabtitle_myspg);
            case 1:
                return activity.getString(R.string.home_tabtitle_mystays);
            default:
                UserReservation stay = getTodayStay();
                if (stay == null) {
                    return "";
                }
                // Before the arrival day (a UTC date) the tab reads "tomorrow", from it on "today".
                boolean beforeArrival = new LocalDate().isBefore(new LocalDate(stay.getCheckInDateMillis(), DateTimeZone.UTC));
                return activity.getString(beforeArrival ? R.string.home_tabtitle_tomorrow : R.string.home_tabtitle_today);
        }
    }
}
