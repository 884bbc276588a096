/*
 * Hosts the room-preference screen of a booking: a tabbed ViewPager with one page per room, an
 * apply button and a close button, driven by a RoomPreferencesPresenter. getInstance packs the
 * booking, add-ons, save-to-profile keys and apply-to-all flag into arguments. onCreate builds the
 * presenter from those arguments, and onViewCreated then builds the pager adapter and calls the
 * presenter's onViewReady, so onCreate must run first. The presenter answers through view
 * callbacks such as showPreferences, setSaveEnabled and sendToTarget. Selection changes reach the
 * presenter through onPreferenceSelected, onPreferenceRemoved and the apply-to-all callbacks, and
 * the final choices are handed to the target fragment.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.ReservationPageContract;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.PreferenceFragmentContract;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons.RoomPreferencesPresenter;
import com.pelridor.mrt.ui.common.font.FontableTabLayout;
import com.pelridor.mrt.ui.common.views.CustomViewPager;
import com.draneria.spg.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class RoomPreferencesParentFragment extends BookingBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PreferenceFragmentContract.PreferenceFragmentView {
    private static final String EXTRA_ADD_ONS = "extra_bundle_add_ons";
    /**
     * Assigned only in onCreate when there is no saved state, so after re-creation from saved
     * state it stays null; several callbacks check for null.
     */
    private PreferenceFragmentContract.PreferenceFragmentPresenter mPresenter;
    private static final String TAG = RoomPreferencesParentFragment.class.getSimpleName();

    /**
     * Used as the pager's offscreen page limit, so up to three pages on each side of the current
     * one stay alive while swiping.
     */
    private static final int MAX_ROOM_LIMIT = 3;
    private static final String EXTRA_KEYS_SAVE_TO_PROFILE = "extra_keys_save_to_profile";
    private RoomPreferencePagerAdapter mPagerAdapter;
    private FontableTabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private View mApplyBtn;
    private View mDottedProgressBar;
    private TextView mRoomPreferencesHeader;

    @Inject
    TaskExecutor mTaskExecutor;
    private static final String EXTRA_APPLY_TO_ALL_ROOMS_SELECTED = "extra_apply_to_all_rooms_selected";
    private ViewGroup mRoomPreferenceTabContainer;
    private ViewGroup mHotelMsgContainer;
    private View mHotelSmokeFreeDivider;


    /**
     * onCreate and onViewCreated both read these argument keys, and onViewCreated reads the
     * booking without a null check, so a fragment built without these arguments fails there. The
     * booking key is written as a literal here and in both reads, so all three must stay equal.
     */
    public static RoomPreferencesParentFragment getInstance(BookingObject bookingObject, ProductsAvailableAddOns addOns, ArrayList<CharSequence> saveToProfileKeys, boolean isApplyToAllSelected) {
        RoomPreferencesParentFragment instance = new RoomPreferencesParentFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_booking_object", bookingObject);
        args.putParcelable(EXTRA_ADD_ONS, addOns);
        args.putCharSequenceArrayList(EXTRA_KEYS_SAVE_TO_PROFILE, saveToProfileKeys);
        args.putBoolean(EXTRA_APPLY_TO_ALL_ROOMS_SELECTED, isApplyToAllSelected );
        instance.setArguments(args);
        return instance;
    }


    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().getMainComponent().inject(this);
        // The presenter is built only on a fresh creation; missing arguments fall back to null
        // values and false for apply-to-all.
        if(savedInstanceState == null) {
            ProductsAvailableAddOns addOns = null;
            BookingObject bookingObject = null;
            ArrayList<CharSequence> saveToProfileKeys = null;
            boolean isApplyToAllSelected = false;
            if(getArguments() != null) {
                addOns = getArguments().getParcelable(EXTRA_ADD_ONS);
                bookingObject = getArguments().getParcelable("extra_booking_object");
                saveToProfileKeys = getArguments().getCharSequenceArrayList(EXTRA_KEYS_SAVE_TO_PROFILE);
                isApplyToAllSelected = getArguments().getBoolean(EXTRA_APPLY_TO_ALL_ROOMS_SELECTED);
            }
            mPresenter = new RoomPreferencesPresenter(bookingObject, this, addOns, saveToProfileKeys ,mTaskExecutor, isApplyToAllSelected);
            mPresenter.onStop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The white theme color is set before the base onCreateView runs, and the base method's
        // return value is discarded in favour of the inflated layout.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_room_preferences_parent, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (CustomViewPager) view.findViewById(R.id.fragment_room_preference_parent_view_pager);
        mRoomPreferenceTabContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preference_tab_linear_layout);
        mTabLayout =  (FontableTabLayout) view.findViewById(R.id.fragment_room_preference_tab_layout);
        View closeBtn     = view.findViewById(R.id.fragment_room_preferences_close_image_view);
        mApplyBtn         = view.findViewById(R.id.fragment_room_preference_parent_apply_text_view);
        mDottedProgressBar= view.findViewById(R.id.fragment_room_preference_dotted_progress_bar_view);
        mRoomPreferencesHeader = (TextView) view.findViewById(R.id.fragment_room_preference_parent_header_text_text_view);
        mHotelMsgContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preference_hotel_message_linear_layout);
        mHotelSmokeFreeDivider = view.findViewById(R.id.hotel_snmoke_free_divider_view);

        mApplyBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Adapter setup and the presenter's onViewReady happen only on a fresh creation, and this
        // branch relies on onCreate having already built mPresenter.
        if(savedInstanceState == null) {
            BookingObject bookingObject = getArguments().getParcelable("extra_booking_object");
            // A booking with no stored room preferences gets an empty Bundle, so the adapter never
            // receives null here.
            Bundle userSelectedAddOnsBundle = bookingObject.getUserSelectedRoomPreferences() == null ? new Bundle() : bookingObject.getUserSelectedRoomPreferences();
            ArrayList<CharSequence> saveToProfileKeys = getArguments().getCharSequenceArrayList(EXTRA_KEYS_SAVE_TO_PROFILE);
            mViewPager.setOffscreenPageLimit(MAX_ROOM_LIMIT);

            mPagerAdapter = new RoomPreferencePagerAdapter(getContext(), getChildFragmentManager(), userSelectedAddOnsBundle,
                                                            saveToProfileKeys, mPresenter.isApplyToAllSelected(), bookingObject);
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.setAdapter(mPagerAdapter);
            if( savedInstanceState == null) {
                mPresenter.onViewReady();
            }


            // With touch exploration on, the header text is announced at once, and the header
            // receives accessibility focus after a 2000 ms delay.
            if(AppUtils.isTouchExplorationEnabled(getContext())) {
                AccessibilityUtils.announceAccessibilityText(view, getString(R.string.string_room_pref_parent_header_ada));
                mRoomPreferencesHeader.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityUtils.requestAccessibilityFocus(mRoomPreferencesHeader);
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps this fragment from being registered twice if onResume runs
        // again without an onStop in between.
        if(mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
        }
        // Paired with showNavigationButton in onStop, so the navigation button stays hidden only
        // between these two lifecycle calls.
        hideNavigationButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        showNavigationButton();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(mPresenter != null && savedInstanceState != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void showPreferences(ArrayList<AddOns> addOnsList, BookingObject bookingObject) {
        // A booking whose isPropertyValhalla() is true is treated as one room; otherwise the room
        // count is used. For example, a booking of 3 rooms passes 3 to the adapter and keeps the
        // tab row, while 1 hides the tab row and shows the smoke-free divider.
        int roomSelected =  bookingObject.isPropertyValhalla() ? 1 : bookingObject.getNumberOfRooms();
        // The progress indicator is replaced by the pager once data arrives.
        mDottedProgressBar.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        if(roomSelected ==1) {
            handleOnlyOneRoomSelectedUI();
        }
        mPagerAdapter.setDataList(addOnsList, roomSelected);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public char getAddOnCategoryType(AddOns addOns) {
        // Returns 'a' when there is no presenter, as happens after re-creation from saved state.
        return mPresenter != null ? mPresenter.getCategoryType(addOns) : 'a';
    }


    @Override
    public void onClick(View v) {
        // Close saves state through the presenter and then pops the back stack. Apply only calls
        // the presenter and does not pop the stack here.
        if(v.getId() == R.id.fragment_room_preferences_close_image_view) {
            if(mPresenter != null) {
                mPresenter.onSaveState();
            }
            exit();
        }
        else if(v.getId() == R.id.fragment_room_preference_parent_apply_text_view) {
            if(mPresenter != null) {
                mPresenter.onBackPressed();
            }
        }
    }

    @Override
    public void onPreferenceSelected(int addOnCategory, AddOns addOns) {
        if(mPresenter != null) {
            mPresenter.selectPreference(addOnCategory, addOns);
        }
    }

    @Override
    public void onPreferenceRemoved(int addOnCategory, AddOns addOns) {
        if(mPresenter != null) {
            mPresenter.removePreference(addOnCategory, addOns);
        }
    }

    @Override
    public void onApplyToAllRoomsOptionSelected(boolean isSaveAllowed) {
        // Selecting apply-to-all locks the pager and tabs on the current room. The apply button is
        // enabled only when saving is allowed, and it is never disabled here.
        mPresenter.onApplyToAllChanged(true);
        handleViewPagerAndTabUI(false);
        if (isSaveAllowed) {
            setSaveEnabled(true);
        }
    }

    @Override
    public void onApplyToAllRoomsOptionUnSelected(boolean isSaveAllowed) {
        // Unselecting apply-to-all unlocks paging and the tabs again.
        mPresenter.onApplyToAllChanged(false);
        handleViewPagerAndTabUI(true);
        if (isSaveAllowed) {
            setSaveEnabled(true);
        }
    }

    @Override
    public void exit() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void setRoomFragmentSelected(int roomFragmentPosition) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(roomFragmentPosition, true);
        }
    }

    @Override
    public void sendToTarget(Bundle newRoomPreferences, ArrayList<CharSequence> saveToProfilePrefs) {
        // Requires a target fragment that implements ReservationPageView: a different target makes
        // the cast fail, and a missing target causes a NullPointerException.
        ReservationPageContract.ReservationPageView targetFragment
                = ((ReservationPageContract.ReservationPageView) getTargetFragment());
        targetFragment.onRoomPrefsSelected(newRoomPreferences,
                                        saveToProfilePrefs,
                                        mPresenter.isApplyToAllSelected());
    }

    @Override
    public void onProfileFlagChecked(String saveToProfileFlag, boolean toCheckOrNotToCheck) {
        mPresenter.onProfileFlagChanged(saveToProfileFlag, toCheckOrNotToCheck);
        // Any change to a profile flag enables the apply button.
        setSaveEnabled(true);
    }

    @Override
    public void setSaveEnabled(boolean isSaveEnabled) {
        // Does nothing before the view has been created.
        if (mApplyBtn != null) {
            mApplyBtn.setEnabled(isSaveEnabled);
            mApplyBtn.setContentDescription(getString(R.string.string_room_pref_enabled_save_button_ada));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change is reported to the presenter with the pager's zero-based position.
        mPresenter.onRoomSelected(position);
        // The first page gets a plain white tab background with no padding. Later pages get the
        // shadow drawable plus bottom padding of padding_shadow_offset.
        if (position == 0) {
            mRoomPreferenceTabContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_white_digital));
            mRoomPreferenceTabContainer.setPadding(0,0,0,0);
        }else{
            mRoomPreferenceTabContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_shadow_bottom));
            mRoomPreferenceTabContainer.setPadding(0,0,0,getContext().getResources().getDimensionPixelOffset(R.dimen.padding_shadow_offset));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void clearPrefForOtherRooms(int selectedRoomIndex) {
        if(mPagerAdapter != null) {
            // The index is treated as one-based: room 2 clears the page at pager position 1.
            mPagerAdapter.getFragmentView(selectedRoomIndex-1).clearPreferences();
        }
    }


    /**
     * Enables or disables all tab views and paging together, for the apply-to-all callbacks.
     */
    private void handleViewPagerAndTabUI(boolean enable) {
        if (mTabLayout != null && mTabLayout.getChildCount() > 0) {
            // The tab layout's first child is cast to LinearLayout and treated as the strip
            // holding one view per tab.
            LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
            if (tabStrip != null) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setEnabled(enable);
                }
            }
            if (enable) {
                mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.room_preference_selected_tab_indicator_color));
                mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_white), ContextCompat.getColor(getContext(), R.color.ui_black_digital));
            }else {
                // When disabled, both the selected and unselected text colors are tab_white, so
                // the selected tab no longer stands out.
                mTabLayout.setSelectedTabIndicatorColor(0); // remove indicator
                mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_white), ContextCompat.getColor(getContext(), R.color.tab_white));

            }
        }
        // Paging is toggled even when the tab layout has no children.
        mViewPager.setPagingEnabled(enable);
    }

    @Override
    public void showSmokeFreeMessage() {
        if (mHotelMsgContainer != null) {
            mHotelMsgContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a single room the whole tab row is hidden and the smoke-free divider is shown.
     */
    private void handleOnlyOneRoomSelectedUI() {
        mRoomPreferenceTabContainer.setVisibility(View.GONE);
        mHotelSmokeFreeDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isApplyToAllRoomsOptionSelected() {
        // The flag lives in the presenter, which was seeded from the apply-to-all argument.
        return mPresenter.isApplyToAllSelected();
    }

    @Override
    public ArrayList<AddOns>   getSelectedRoomPreferences (int roomNumber) {
        // Per-room selections are held by the presenter, and the fragment keeps no copy.
        return mPresenter.getSelectedRoomPreferences(roomNumber);
    }

}
