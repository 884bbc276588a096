package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.features.rewards_account.saved_hotels.SavedHotelsContract;
import com.pelridor.mrt.features.rewards_account.saved_hotels.presenter.SavedHotelsPresenter;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.item_touch_helper.ItemTouchHelperCallBack;
import com.pelridor.mrt.ui.common.item_touch_helper.OnStartDragListener;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.BackPressHandler;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is used to list Saved Hotels. Also provides functionality to view, book, reorder
 * and delete saved hotels.
 */
public class SavedHotelsFragment extends MarriottBaseFragment implements
        View.OnClickListener, SavedHotelsContract.View, SavedHotelsAdapter.OnCheckedItemListener,
        SavedHotelsAdapter.OnSavedHotelItemClickListener, OnStartDragListener, BackPressHandler {
    /**
     * Only the tag name is derived from the class; renaming the class changes the tag.
     */
    private static final String TAG = SavedHotelsFragment.class.getSimpleName();
    /**
     * Delay in milliseconds before the title takes accessibility focus in onViewCreated.
     */
    private static final int TIME_OUT = 100;

    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    @Inject
    ShortcutHelper mAppShortcutManager;
    @Inject
    @Named("SavedHotelPrefs")
    SharedPreferences mSavedHotelSharedPreferences;

    // UI
    private RecyclerView mSavedHotelsRecyclerView;
    private TextView mEditOptionTextView;
    private TextView mDoneOptionTextView;
    private TextView mTitleTextView;
    private SwipeRefreshLayout mSavedHotelsSwipeRefreshLayout;
    private ItemTouchHelper mItemTouchHelper;
    private SavedHotelsAdapter mSavedHotelsAdapter;
    private ItemTouchHelperCallBack mItemTouchHelperCallBack;
    private LinearLayout mTitleLayout;

    // Data
    private List<SavedHotelItem> mSavedHotelItems;
    private SavedHotelsContract.Presenter mPresenter;
    private ArrayList<String> mDeletedSavedHotelIds;
    private String mRewardsType;

    /**
     * Called when the fragment is first created. It manages Callbacks and initial UI states used
     * by this fragment.
     *
     * @param savedInstanceState default argument used to check if the fragment has been created
     *                           prior to this call
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext())
                .getMainComponent().inject(this);

        // Arguments are optional. Without them mRewardsType stays null until updateRewardsType
        // sets it, and the editing header keeps its default colour.
        if (getArguments() != null) {
            mRewardsType = getArguments().getString("extra_reward_type");
        }

        // The sort order is stored per customer: the key is the customer id plus a fixed suffix,
        // so each account on a device keeps its own order. persistSavedHotelSortOrder writes the
        // same key, so both must change together. When nothing is stored, the string is null, Gson
        // returns null, and the presenter gets a null id array.
        String savedHotelJson = mSavedHotelSharedPreferences.getString(mAuthManager.getCustomerId()
                + "SORTED_SAVED_HOTEL_IDS_JSON", null);

        // Initializing the presenter
        String[] savedHotelItemIds = new Gson().fromJson(savedHotelJson, String[].class);
        // The presenter must exist before restoreState and before onViewCreated, which calls it
        // right away.
        mPresenter = new SavedHotelsPresenter(this, this, mAuthManager, mCacheManager, savedHotelItemIds);
        // On first creation the bundle is null.
        mPresenter.restoreInstanceState(savedInstanceState);

        // List of ids of saved hotels which are marked for deleting
        mDeletedSavedHotelIds = new ArrayList<>();
    }

    /**
     * Called to instantiate the Layout and assign instances to the layout views
     *
     * @param inflater           the inflater used to instantiate the layout
     * @param container          the parent view that the fragment UI should attached to
     * @param savedInstanceState default arguments used if the fragment is created again
     * @return the View for the fragment's UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // White matches the colour scheme that displayViewingState applies.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the view for this fragment
        View rootView = inflater.inflate(R.layout.fragment_saved_hotels, container, false);

        // Assign instances to the views
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
        mEditOptionTextView = (TextView) rootView.findViewById(R.id.edit_text_view);
        mDoneOptionTextView = (TextView) rootView.findViewById(R.id.done_text_view);
        mSavedHotelsSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.saved_hotels_swipe_refresh_layout);
        mSavedHotelsRecyclerView = (RecyclerView) rootView.findViewById(R.id.saved_hotels_recycler_view);
        mTitleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);

        return rootView;
    }

    /**
     * Called when the fragment is created and the views have been assigned
     *
     * @param view               the fragment's root view
     * @param savedInstanceState the bundle that stored the old states of the views during
     *                           reinstantiation of this fragment
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delete-marked ids come back before loading starts, so displaySavedHotelsList can re-mark
        // them after recreation. This replaces the list made in onCreate and may leave it null if
        // the key is absent; later uses check for null.
        restoreState(savedInstanceState);

        // Setting listeners
        mEditOptionTextView.setOnClickListener(this);
        mDoneOptionTextView.setOnClickListener(this);

        // Setting size of the view such that it would be independent of the adapter
        mSavedHotelsRecyclerView.setHasFixedSize(true);

        // Focus is requested TIME_OUT (100 ms) later rather than at once, so the title has been
        // laid out first.
        mTitleTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mTitleTextView);
            }
        }, TIME_OUT);
        // Setup refresh listener which triggers new data loading
        mSavedHotelsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, while the first load in this method passes true.
                mPresenter.loadSavedHotels(false);
            }
        });

        // Load the data into the presenter class
        mPresenter.restoreEditingState();
        // refresh runs before the first load, and both run before the adapter exists, so display
        // callbacks from here must tolerate a null adapter.
        mPresenter.loadSavedHotels(true);

        bindSavedHotelsAdapter(mPresenter.isEditing());
    }

    /**
     * Called when UI tries to store its state. The function stores the presenter state and the
     * ids of the hotels marked for deleting
     *
     * @param outState the bundle into which to store the state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store the View contents
        mPresenter.saveInstanceState(outState);
        // The key must match the one read in restoreState.
        outState.putStringArrayList("deleted_saved_hotels", mDeletedSavedHotelIds);
    }

    /**
     * Called when the user presses the back button. If the function is in the editing mode then
     * the function changes back to the viewing mode
     *
     * @param fromActionBar this flag should be used to indicate to handleBackPress() that the call originates from the UI
     * @return flag indicating if the fragment handles the backpress or passes it on to the parent
     */
    @Override
    public boolean handleBackPressed(boolean fromActionBar) {
        // True means the press is consumed here.
        boolean b = true;
        // Checking if the fragment is in the editing or viewing mode
        if (mDoneOptionTextView.getVisibility() == View.VISIBLE) {
            mPresenter.setEditing(false);
            showNavigationButton();
        } else {
            // With an empty back stack, only a press from the action bar navigates. A hardware
            // back press still returns true and does nothing.
            if (getFragmentManager().getBackStackEntryCount() == 0
                    && !navigatedAcrossHomeFragments()) {
                if (fromActionBar) {
                    // Go back to the rewards account screen
                    RewardsAccountFragment rewardsAccountFragment = new RewardsAccountFragment();
                    rewardsAccountFragment.getAnimatedFragmentTransactionPopStack(getFragmentManager())
                            .replace(R.id.fragment_content_layout, rewardsAccountFragment).commit();
                }
            } else {
                // Delete marks are dropped when leaving the screen.
                if (mDeletedSavedHotelIds != null) {
                    mDeletedSavedHotelIds.clear();
                }
                b = super.handleBackPressed(fromActionBar);
            }
        }
        return b;
    }

    /**
     * This function restore the state of this instance
     *
     * @param savedInstanceState default arguments used if the fragment is created again
     */
    public void restoreState(Bundle savedInstanceState) {
        // Restoring previous state
        if (savedInstanceState != null) {
            // May yield null if the key is missing.
            mDeletedSavedHotelIds = savedInstanceState.getStringArrayList("deleted_saved_hotels");
        }
    }

    /**
     * Callback function which controls the handling of the network responses
     *
     * @param response the response returned by the network service and assembled into an object
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.onNetworkResponse(response);
    }

    /**
     * The function starts the network service.
     */
    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    /**
     * Displays the progress indicator on the main UI
     */
    @Override
    public void displayProgressIndicator() {
        mSavedHotelsSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Hides the progress indicator on the main UI
     */
    @Override
    public void hideProgressIndicator() {
        mSavedHotelsSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The function controls the the display of the UI when in the editing state
     */
    @Override
    public void displayEditingState() {
        // The default is used when mRewardsType is null or matches no case below.
        int resourceId = R.color.rm_basic_light;
        // set title color
        mTitleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.link_white));
        mTitleTextView.setText(getString(R.string.saved_hotels_edit_hotels));
        mDoneOptionTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.link_white));
        // set header background color
        if (mRewardsType != null) {
            // Set matching rewards color
            switch (mRewardsType) {
                // A String switch is case-sensitive. Codes in other case take the default colour,
                // although getRewardsType compares ignoring case.
                case "R":
                    resourceId = R.color.rm_basic_light;
                    // For R and S this may replace the link_white set above with dark text, but
                    // only when BuildFlags.ritzEnabled is set, so it must run after those calls.
                    setTextColorForBasicAndSilverRitzMember();
                    break;
                case "S":
                    resourceId = R.color.rm_silver_elite_light;
                    setTextColorForBasicAndSilverRitzMember();
                    break;
                case "G":
                    resourceId = R.color.rm_gold_elite_light;
                    break;
                // These five codes must stay in step with isMemberPlatinumPremier.
                case "PPR":
                case "PFS":
                case "PPC":
                case "PL7":
                case "PFR":
                    resourceId = R.color.rm_platinum_premier_light;
                    break;
                case "P":
                    resourceId = R.color.rm_platinum_elite_light;
                    break;
            }
            // Without a rewards type the title layout keeps its current background.
            int resourceBackGroundColorId = Rewards.getBackground(mRewardsType);
            mTitleLayout.setBackgroundResource(resourceBackGroundColorId);
        }
        ((ColorSchemeController) getActivity()).setMarriottColorScheme(this, ContextCompat.getColor(getActivity(), resourceId), false, true);
        mEditOptionTextView.setVisibility(View.GONE);
        mDoneOptionTextView.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off while editing; displayViewingState turns it back on.
        mSavedHotelsSwipeRefreshLayout.setEnabled(false);
        // Null checks are needed because the presenter can switch state before onViewCreated
        // builds the adapter and callback.
        if (mSavedHotelsAdapter != null) {
            mSavedHotelsAdapter.setIsEditing(true);
        }
        if (mItemTouchHelperCallBack != null) {
            mItemTouchHelperCallBack.setIsItemViewSwipeEnabled(true);
        }
    }

    private void setTextColorForBasicAndSilverRitzMember() {
        if (BuildFlags.ritzEnabled) {
            mTitleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_black_digital));
            mDoneOptionTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_black_digital));
        }
    }

    /**
     * The function controls the the display of the UI when in the viewing state
     */
    @Override
    public void displayViewingState() {
        ((ColorSchemeController) getActivity()).setMarriottColorScheme(this, ContextCompat.getColor(getActivity(), android.R.color.white), false, true);
        mDoneOptionTextView.setVisibility(View.GONE);
        mEditOptionTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_black_digital));
        mTitleTextView.setText(getString(R.string.saved_hotels_saved_hotels));
        mTitleLayout.setBackgroundResource(R.drawable.bg_white_shadow_bottom);
        mSavedHotelsSwipeRefreshLayout.setEnabled(true);
        if (mSavedHotelsAdapter != null) {
            mSavedHotelsAdapter.setIsEditing(false);
        }
        if (mItemTouchHelperCallBack != null) {
            mItemTouchHelperCallBack.setIsItemViewSwipeEnabled(false);
        }
    }

    /**
     * The adapter associated with recycler view uses the function to display the list of data
     *
     * @param itemList  list of items in the recycler view
     * @param isEditing indicates if fragment is in edit or viewing mode
     */
    @Override
    public void displaySavedHotelsList(List<SavedHotelItem> itemList, boolean isEditing) {
        // Retain delete-marked properties
        for (SavedHotelItem newItem : itemList) {
            if (mSavedHotelItems != null) {
                for (SavedHotelItem oldItem : mSavedHotelItems) {
                    // equals is called on the new item's id, so it must not be null.
                    if (newItem.mPropertyId.equals(oldItem.mPropertyId)) {
                        newItem.setDelete(oldItem.isDelete());
                        break;
                    }
                }
            }

            if (mDeletedSavedHotelIds != null) {
                for (String delItemId : mDeletedSavedHotelIds) {
                    if (newItem.mPropertyId.equals(delItemId)) {
                        newItem.setDelete(true);
                        break;
                    }
                }
            }
        }
        mSavedHotelItems = itemList;

        bindSavedHotelsAdapter(isEditing);

        // Must run after mSavedHotelItems is assigned, because it walks that list.
        setOptionText();
    }

    // Creating adapter and binding it with the recycler view; the previous touch helper is detached
    // before the new one is attached.
    private void bindSavedHotelsAdapter(boolean isEditing) {
        mSavedHotelsAdapter = new SavedHotelsAdapter(getContext(), mPresenter, mSavedHotelItems, isEditing, this, this, this);
        mItemTouchHelperCallBack = new ItemTouchHelperCallBack(mSavedHotelsAdapter, isEditing, false);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallBack);
        mItemTouchHelper.attachToRecyclerView(mSavedHotelsRecyclerView);
        mSavedHotelsRecyclerView.setAdapter(mSavedHotelsAdapter);
    }

    /**
     * The adapter associated with recycler view uses the function to display the new list of data
     * with selective updates
     *
     * @param itemList list of items in the recycler view
     */
    @Override
    public void displaySavedHotelChange(List<SavedHotelItem> itemList) {
        // Ignored until an adapter exists.
        if (mSavedHotelsAdapter != null) {
            mSavedHotelsAdapter.notifySavedHotelChanged(itemList);
        }
    }

    /**
     * Shows the booking calendar screen
     *
     * @param bookingObject Contains the information needed by the booking page
     */
    @Override
    public void displayBookingScreen(BookingObject bookingObject) {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));
        startActivity(intent);
    }

    /**
     * Save the fragment's sort order
     *
     * @param savedHotelIds the ids for the saved hotels
     */
    @Override
    public void persistSavedHotelSortOrder(String[] savedHotelIds) {
        final Gson gson = new Gson();
        // Null is stored as "[]", so later reads get an empty array rather than null. For example,
        // {"a", "b"} is stored as ["a","b"].
        if (savedHotelIds == null) {
            savedHotelIds = new String[]{};
        }
        mSavedHotelSharedPreferences.edit()
                .putString(mAuthManager.getCustomerId() + "SORTED_SAVED_HOTEL_IDS_JSON",
                        gson.toJson(savedHotelIds)).apply();
    }

    /**
     * Called when the user taps the UI and this fragment is listening to that view
     *
     * @param v a view which has tapped by the user
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text_view:
                mPresenter.setEditing(true);
                hideNavigationButton();
                break;
            case R.id.done_text_view:
                mPresenter.setEditing(false);
                // Done deletes the marked items and then clears the ids. Back in editing mode does
                // neither.
                mSavedHotelsAdapter.deleteSelectedItem();
                // Enable hamburger menu
                showNavigationButton();
                if (mDeletedSavedHotelIds != null) {
                    mDeletedSavedHotelIds.clear();
                }
                break;
        }
    }

    /**
     * <p>The function is used to handle the user taps on items in the saved hotels list</p>
     *
     * @param item      item which is associated with the view that the user interacts with
     * @param clickType the type of action associated with the user interaction
     */
    @Override
    public void onSavedHotelItemClick(SavedHotelItem item, ClickType clickType) {
        switch (clickType) {
            case SAVED_HOTELS_BOOK:
                BookingObject bookingObject = new BookingObject(getContext());
                // The booking path is left to the presenter. The property path below builds its
                // BookingObject here from the item's id and name.
                mPresenter.bookHotel(bookingObject, item);
                break;
            case SAVED_HOTELS_PROPERTY:
                bookingObject = new BookingObject(getContext());
                bookingObject.setIsPropertySearch(true);
                bookingObject.setPropertyMarshaCode(item.mPropertyId);
                bookingObject.setLocationString(item.mPropertyName);
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("extra_marriott_navigation_item",
                        BookStayHomeFragment.getNavigationItemPropertyDetails(getString(R.string.home_title_book_stay), bookingObject));
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts dragging of this view
     *
     * @param viewHolder view holder which is associated with the view that the user interacts with
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags go to whichever touch helper was created last.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Swiping needs no extra handling here
     *
     * @param viewHolder view holder which is associated with the view that the user interacts with
     */
    public void onStartSwipe(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Called when the user clicks on a checked item in the list
     *
     * @param viewHolderPosition position of the view holder
     */
    @Override
    public void onCheckedItemClick(int viewHolderPosition) {
        setOptionText();
    }

    // Setting the header text and the option text to the respective values
    private void setOptionText() {
        // Keeps mDeletedSavedHotelIds in step with the item marks and counts them. For items A
        // (marked), B, and C (marked), the ids become [A, C], the title shows "2", and Done reads
        // as delete.
        int deleteCount = 0;

        // mSavedHotelItems must already be set.
        for (SavedHotelItem item : mSavedHotelItems) {
            if (item.isDelete()) {
                if (mDeletedSavedHotelIds == null) {
                    mDeletedSavedHotelIds = new ArrayList<>();
                }
                if (!mDeletedSavedHotelIds.contains(item.mPropertyId)) {
                    mDeletedSavedHotelIds.add(item.mPropertyId);
                }
                deleteCount++;
            } else {
                if (mDeletedSavedHotelIds != null && mDeletedSavedHotelIds.contains(item.mPropertyId)) {
                    mDeletedSavedHotelIds.remove(item.mPropertyId);
                }
            }
        }

        if (deleteCount > 0) {
            mDoneOptionTextView.setText(getString(R.string.saved_hotels_delete));
            mTitleTextView.setText(String.valueOf(deleteCount));
        } else {
            mTitleTextView.setText(getString(R.string.saved_hotels_edit_hotels));
            mDoneOptionTextView.setText(getString(R.string.saved_hotels_done));
        }

        // In viewing mode the title always shows the list title, whatever the count.
        if (mEditOptionTextView.getVisibility() == View.VISIBLE) {
            mTitleTextView.setText(getString(R.string.saved_hotels_saved_hotels));
        }
    }

    /**
     * The function takes the reward object and returns the rewards type code of the customer
     *
     * @param rewards rewards object from which the rewards type is decided
     * @return the level type code for platinum premier members, else the level code; null if the
     * level code is missing
     */
    private String getRewardsType(Rewards rewards) {
        // The level type is read only when the level code is P, ignoring case. For example, level
        // P with type PFS gives "PFS"; level P with type X gives "P"; level G gives "G"; a missing
        // level or level code gives null.
        return (rewards != null && rewards.getLevel() != null && rewards.getLevel().getCode() != null)
                ? ((StringUtils.equalsIgnoreCase(rewards.getLevel().getCode(), "P"))
                && rewards.getLevelType() != null
                && (isMemberPlatinumPremier(rewards.getLevelType().getCode())) ?
                rewards.getLevelType().getCode() : rewards.getLevel().getCode()) : null;
    }

    @Override
    public void updateRewardsType(Rewards rewards) {
        // A null argument keeps the previous type. A non-null one with no level code resets it to
        // null.
        if (rewards != null) {
            mRewardsType = getRewardsType(rewards);
        }
    }

    @Override
    public void configureSavedHotelShortcut(int savedHotelsCount) {
        // Shortcuts are always cleared first and republished only for a count above zero. With
        // zero or a negative count, none remain.
        mAppShortcutManager.clearShortcuts();

        if (savedHotelsCount > 0) {
            mAppShortcutManager.publishShortcuts();
        }
    }

    /**
     * Matches ignoring case; a null code yields false.
     */
    private boolean isMemberPlatinumPremier(String rewardLevelCode) {
        return StringUtils.equalsIgnoreCase(rewardLevelCode, "PPR") ||
                StringUtils.equalsIgnoreCase(rewardLevelCode, "PFS") ||
                StringUtils.equalsIgnoreCase(rewardLevelCode, "PPC") ||
                StringUtils.equalsIgnoreCase(rewardLevelCode, "PL7") ||
                StringUtils.equalsIgnoreCase(rewardLevelCode, "PFR");
    }

}
