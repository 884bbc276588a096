/*
 * Supplies one RoomPreferenceFragment per room to a view pager and records each instantiated page
 * by position so callers can reach a room's view through getFragmentView. setDataList sets both
 * the add-ons and the page count, which stays zero until it is called. Every page gets the same
 * add-on list, preselected bundle, profile keys and booking object, differing only by position.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.RoomPreferenceContract;
import com.draneria.spg.R;

import java.util.ArrayList;

/**
 * Pager adapter for RoomPreferences
 */
public class RoomPreferencePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by pager position and filled in instantiateItem; getFragmentView returns null for a
     * position not yet instantiated.
     */
    private SparseArray<RoomPreferenceContract.RoomPreferenceView> mFragments;

    private ArrayList<AddOns> mDataList;
    private int mTotalRooms;
    private Context mContext;
    private Bundle preSelectedPrefs;
    private ArrayList<CharSequence> mKeysSaveToProfile;
    private boolean mIsApplyToAllRoomsOptionSelected;
    private BookingObject mBookingObject;

    public RoomPreferencePagerAdapter(Context context, FragmentManager fragmentManager, Bundle bundle, ArrayList<CharSequence> keysToProfile, boolean isApplyToAllRoomsOptionSelected, BookingObject bookingObject) {
        super(fragmentManager);
        mFragments = new SparseArray<>();
        mDataList = new ArrayList<>();
        mContext = context;
        preSelectedPrefs = bundle;
        mKeysSaveToProfile = keysToProfile;
        mIsApplyToAllRoomsOptionSelected = isApplyToAllRoomsOptionSelected;
        mBookingObject = bookingObject;
    }

    @Override
    public Fragment getItem(int position) {
        // The zero-based position is passed on, and the fragment stores it plus one as its room
        // number.
        return RoomPreferenceFragment.getInstance(mDataList, position, preSelectedPrefs, mKeysSaveToProfile, mTotalRooms, mBookingObject);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment it already holds for this position or calls
        // getItem; both are RoomPreferenceFragment, so the cast holds.
        RoomPreferenceFragment roomPreferenceFragment = (RoomPreferenceFragment) super.instantiateItem(container, position);
        mFragments.put(position, roomPreferenceFragment);
        return roomPreferenceFragment;
    }

    public RoomPreferenceContract.RoomPreferenceView getFragmentView(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTotalRooms;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Word order depends on region: position 0 gives the number before the room string in the
        // Chinese region and after it elsewhere.
        return AppUtils.isChineseRegion() ? (position + 1) + " " + mContext.getString(R.string.string_room) : mContext.getString(R.string.string_room) + " " + (position + 1);
    }

    /**
     * Also sets the page count returned by getCount; it does not call notifyDataSetChanged itself.
     */
    public void setDataList(ArrayList<AddOns> addOnsArrayList, int totalRooms) {
        mTotalRooms = totalRooms;
        mDataList = addOnsArrayList;
    }
}
