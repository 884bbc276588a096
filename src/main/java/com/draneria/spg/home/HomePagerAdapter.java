package com.draneria.spg.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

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
    /** The member page while the pager holds it, or null. */
    private MySpgFragment memberPage;
    /** The stays page while the pager holds it, or null. */
    private MyStaysFragment staysPage;

    HomePagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /** The stays of the stays page, which shows them at once when the pager holds it. */
    void setStays(ArrayList<UserReservation> stays) {
        this.stays = stays;
        if (staysPage != null) {
            staysPage.setUpcomingStays(stays);
        }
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

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (page instanceof MySpgFragment) {
            memberPage = (MySpgFragment) page;
        } else if (page instanceof MyStaysFragment) {
            staysPage = (MyStaysFragment) page;
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object == memberPage) {
            memberPage = null;
        } else if (object == staysPage) {
            staysPage = null;
        }
    }

    /**
     * A page is built again only when what it shows has changed: the today page when another stay (or none)
     * is the one to show, or its stay moved. The member and stays pages show each change in place
     * (showMember, setStays), and the today page keeps its stay's check-in state itself, so storing a stay
     * again (as each check-in status answer does) builds nothing.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof MyTodayFragment) {
            return getTodayStayCount() > 0 && ((MyTodayFragment) object).shows(getTodayStay())
                    ? POSITION_UNCHANGED : POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    /** Has the member page show the member as stored now (after an account update, a sign-in or out). */
    void showMember() {
        if (memberPage != null) {
            memberPage.showStoredMember();
        }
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
