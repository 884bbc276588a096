/*
 * Runs the search options screen of the booking flow. The screen holds counters for rooms and
 * guests per room, special rate types that the user can type, add, reorder and delete, a rewards
 * points toggle, a remember-for-future toggle, and a multi-select grid of brand codes. The
 * fragment is the passive view of SearchOptionsPresenterImpl: clicks and toggles call the
 * presenter, and the presenter calls back through the view interface to update counters, buttons,
 * lists and errors. Choices are kept in the injected preferences under keys prefixed with the
 * customer id, and across recreation in the saved-instance Bundle. The brand grid keeps adapter
 * position 0 for an "all brands" item, so each brand sits one position after its index in
 * mBrandsIdList.
 */
package com.pelridor.mrt.features.book_stay.search_options.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.SpecialRateTypes;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.search_options.SearchOptionsContract;
import com.pelridor.mrt.features.book_stay.search_options.presenter.SearchOptionsPresenterImpl;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.SpaceItemDecorator;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.grid_picker.GridPickerAdapter;
import com.pelridor.mrt.ui.common.grid_picker.GridPickerItem;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.pelridor.mrt.ui.common.item_touch_helper.ItemTouchHelperCallBack;
import com.pelridor.mrt.ui.common.item_touch_helper.OnStartDragListener;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the listener for clicks, toggles, layout passes, special rate row actions, brand grid
 * clicks, selection counts and drag starts, so every callback below arrives on this one instance.
 */
public class SearchOptionsFragment extends MarriottBaseFragment
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener, SearchOptionsContract.SearchOptionsView,
        SpecialRatesAdapter.OnSpecialRateItemActionListener, GridPickerAdapter.OnAdapterClickListener, MultiSelector.SelectionListener, OnStartDragListener {
    /**
     * Bundle key whose string onViewStateRestored hands back to the presenter as the remembered
     * rate type.
     */
    public static final String SAVE_RATE_TYPE_STATE = "SAVE_RATE_TYPE_STATE";
    private final static String TAG = SearchOptionsFragment.class.getSimpleName();
    /**
     * Position inside the selected positions list that setSelectedBrandsToBookingObject checks for
     * the "all brands" item.
     */
    private static final int FIRST_INDEX = 0;
    /**
     * Expand and collapse values are stored as the tag of the arrow image view and compared
     * case-insensitively to decide which way the brand grid animates next.
     */
    private static final String RECYCLER_VIEW_BRAND_EXPAND_STATE = "expand";
    private static final String RECYCLER_VIEW_BRAND_COLLAPSE_STATE = "collapse";
    /**
     * Number of grid rows visible while collapsed; it is also the row whose click auto-expands the
     * grid.
     */
    private static final int RECYCLER_VIEW_BRAND_NO_OF_ROWS_SHOWN = 3;
    /**
     * The arrow rotates by 180 degrees on each toggle, starting at 0 when expanding and at 180
     * when collapsing.
     */
    private static final int VIEW_ROTATE_DEGREE = 180;
    private static final int VIEW_ROTATE_ZERO_DEGREE = 0;
    private static final String VIEW_ROTATION_PROPERTY_NAME = "rotation";
    /**
     * The REMEMBER_FOR_FUTURE_TOGGLE_BUTTON_TAG is the tag of the remember for future toggle button to be used in the onCheckChanged method in this fragment
     */
    private final String REMEMBER_FOR_FUTURE_TOGGLE_BUTTON_TAG = "REMEMBER_FOR_FUTURE_TOGGLE_BUTTON_TAG";
    /**
     * Tag set on the rewards points toggle so onCheckedChanged can tell it apart from the
     * remember-for-future toggle.
     */
    private final String USE_REWARDS_POINTS_TOGGLE_BUTTON_TAG = "USE_REWARDS_POINTS_TOGGLE_BUTTON_TAG";
    /**
     * Expected part counts after splitting a saved rate text on "::": two parts give a name plus a
     * code, one part gives only a name.
     */
    private final static int SPECIAL_RATE_TEXT_SPLIT_ARRAY_LENGTH_FOR_SET_CODE = 2;
    private final static int SPECIAL_RATE_TEXT_SPLIT_ARRAY_LENGTH_FOR_CLUSTER_CODE = 1;
    /**
     * Duration in milliseconds shared by the grid height animation and the arrow rotation, so both
     * finish together.
     */
    private final static int EXPAND_COLLAPSE_ANIMATION_DURATION = 500;
    /**
     * Supplies the customer id that prefixes every preference key this fragment reads or writes.
     */
    @Inject
    AuthTokenStore mAuthManager;
    /**
     * The mCacheManager is the instance of CacheManager
     */
    @Inject
    CacheManager mCacheManager;
    /**
     * Preferences that hold per-customer saved rate types and brand selections; keys are built as
     * customerId + ":" + name.
     */
    @Named(value = "UserSavedPrefs")
    @Inject
    SharedPreferences mSearchOptionsPrefs;
    /**
     * Feature flags passed to the presenter and checked in setBrandsInAdapter to choose the brand
     * list.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    /**
     * Created in onCreate, so every lifecycle method after it may call the presenter.
     */
    private SearchOptionsContract.SearchOptionsPresenter mPresenter;
    /**
     * Remember-for-future choice; it stays false until the user presses that toggle.
     */
    private boolean mIsToggleButtonChecked;
    /**
     * Customer id read once in onCreate; all preference keys in this fragment depend on it.
     */
    private String mConsumerId;
    private FontableToggleButton mUseRewardsPointsToggleButton;
    /**
     * True when the booking object reports a dates or rates change to an existing reservation;
     * showListOfRateTypes then drops redemption codes from the list.
     */
    private boolean mIsModifyingReservation;
    private TextView mRoomsTextView;
    private ImageView mRoomsPlusButton;
    private ImageView mRoomsMinusButton;

    private TextView mGuestsPerRoomTextView;
    private ImageView mGuestsPerRoomPlusButton;
    private ImageView mGuestsPerRoomMinusButton;

    /**
     * Rate type input; its filters are set by setCharacterCapsFilter and later replaced by
     * setRateTypeMaxLength.
     */
    private EditText mRateTypeEditText;
    private TextView mRateTypeAddTextView;
    /**
     * Shown while a typed rate type is being submitted, in place of the add button.
     */
    private DottedProgressBar mRateTypeAddProgressBar;
    /**
     * The RecyclerView that displays the list of special rates selected or typed in
     */
    private RecyclerView mSpecialRatesRecyclerView;
    private SpecialRatesAdapter mSpecialRatesAdapter;
    /**
     * Toggles the special rates list between normal and edit mode; its text switches to a done
     * label while editing.
     */
    private TextView mEditRateTypesTextView;
    /**
     * Save action; enableSaveButtonUi enables it after any user change.
     */
    private TextView mSaveButton;
    /**
     * Selection model for the brand grid, saved to and restored from the instance state Bundle
     * under TAG.
     */
    private MultiSelector mMultiSelectorBrands;
    private TextView mUseRewardsPointsDesc;
    /**
     * The mGridPickerAdapterBrands is the adapter used for displaying the list of brands
     */
    private GridPickerAdapter mGridPickerAdapterBrands;
    /**
     * Tag of the rate type the presenter reports as selected; passed to the adapter on each
     * refresh so the checked row survives list updates.
     */
    private String mSelectedRateTypeDuringCurrentSession;
    /**
     * The mSpecialRatesItems is the list of special rates shown in the special rates list
     */
    private List<SpecialRateItem> mSpecialRatesItems;
    /**
     * Container of the brands section, hidden together with the grid and its toggle by
     * disableBrandsView.
     */
    private ViewGroup mBrandsRelativeLayout;
    private ImageView mCancelImageView;
    /**
     * Arrow whose tag holds the current expand or collapse value of the brand grid.
     */
    private ImageView mRecyclerViewBrandsExpandCollapseImageView;
    private ViewGroup mRecyclerViewBrandsExpandCollapseParentLayout;
    private ViewGroup mUseRewardsPointToggleLayout;
    /**
     * The mItemTouchHelper is the ItemTouchHelper used for reordering the position of the special rate items
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Full measured height of the brand grid; 0 means it has not been measured yet, which keeps
     * onGlobalLayout measuring.
     */
    private int mBrandRecyclerViewHeight;
    private TextView mSelectedNumberOfBrands;
    /**
     * Collapsed height of the brand grid, derived from the column width in
     * measureAndUpdateBrandRecyclerView.
     */
    private int mBrandRecyclerViewMinimumHeight;

    private RecyclerView mRecyclerViewBrands;
    /**
     * Brand codes in grid order; index i matches mBrandsList index i and adapter position i + 1.
     */
    private List<String> mBrandsIdList = new ArrayList<>();
    /**
     * Items shown by the brand adapter; the adapter is built over this same list object, so it is
     * filled in place rather than replaced.
     */
    private ArrayList<BrandItem> mBrandsList = new ArrayList<>();

    /**
     * Creates the special rates list up front so view callbacks can iterate it before any rates
     * are loaded.
     */
    public SearchOptionsFragment() {
        mSpecialRatesItems = new ArrayList<>();
    }

    /**
     * Builds the fragment with the booking object stored under "extra_booking_object", the key
     * onCreate reads back.
     */
    public static SearchOptionsFragment newInstance(BookingObject bookingObject) {
        SearchOptionsFragment fragment = new SearchOptionsFragment();

        // A freshly constructed fragment has no arguments, so a new Bundle is created here.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("extra_booking_object", bookingObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must run before mAuthManager, mCacheManager, mSearchOptionsPrefs and
        // mFeatureFlagManager are read below.
        super.onCreate(savedInstanceState);
        BookingObject bookingObject = null;
        if (getContext() != null) {
            ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        }
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
        }
        // Kept empty when there is no booking object, so the presenter then receives no permanent
        // rate types.
        LinkedHashMap<String, String> permanentRateTypesMap = new LinkedHashMap<>();
        if (bookingObject != null) {
            mIsModifyingReservation = bookingObject.isModifyingDatesOrRatesReservation();
            // The map is filled only when a booking object is present; setPermanentRateTypesMap
            // reads string resources, so the fragment needs a context here.
            setPermanentRateTypesMap(permanentRateTypesMap);
        }
        mConsumerId = mAuthManager.getCustomerId();
        mPresenter = new SearchOptionsPresenterImpl(this, this,
                mConsumerId, permanentRateTypesMap,
                mCacheManager, bookingObject, mFeatureFlagManager);
        // Passes the saved text and tag strings written by saveUserInputRateTypesToPrefs under the
        // same keys; each is null when nothing was saved for this customer.
        mPresenter.mergeSavedRateTypes(mSearchOptionsPrefs.getString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TEXT", null),
                mSearchOptionsPrefs.getString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TAG", null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the theme color before the base class builds its view.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Tracks the analytics state only for a new instance, not when the view is rebuilt after
        // recreation.
        if (isNewInstance()) {
            AnalyticsTracker.trackState("Booking Path|Search Selections|Search Options");
        }
        View view = inflater.inflate(R.layout.fragment_search_options, container, false);
        mRoomsPlusButton = (ImageView) view.findViewById(R.id.search_option_rooms_plus_image_view);
        mRoomsPlusButton.setOnClickListener(this);
        mRoomsMinusButton = (ImageView) view.findViewById(R.id.search_option_rooms_minus_image_view);
        mRoomsMinusButton.setOnClickListener(this);
        mRoomsTextView = (TextView) view.findViewById(R.id.search_option_rooms_text_view);

        mGuestsPerRoomPlusButton = (ImageView) view.findViewById(R.id.search_option_guests_per_room_plus_image_view);
        mGuestsPerRoomPlusButton.setOnClickListener(this);
        mGuestsPerRoomMinusButton = (ImageView) view.findViewById(R.id.search_option_guests_per_room_minus_image_view);
        mGuestsPerRoomMinusButton.setOnClickListener(this);
        mGuestsPerRoomTextView = (TextView) view.findViewById(R.id.search_option_guests_per_room_text_view);

        mRateTypeEditText = (EditText) view.findViewById(R.id.search_option_rate_type_edit_text);
        mUseRewardsPointToggleLayout = (ViewGroup) view.findViewById(R.id.use_rewards_points_toggle_button_layout);
        mUseRewardsPointsDesc = (TextView) view.findViewById(R.id.use_rewards_points_toggle_button_desc_text_view);
        // Runs before the caps filter is appended, so the presenter's corporate code setup happens
        // on the bare edit text.
        mPresenter.updateCorpCodeSupport();
        // Appends AllCaps to the filters already on the field, keeping any filters from the
        // layout.
        setCharacterCapsFilter();
        mRateTypeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field with setText("") does not reach the
                // presenter.
                if (!s.toString().equals("")) {
                    mPresenter.onRateTypeChanged(s.toString());
                }
            }
        });
        mRateTypeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The send action submits only with at least three characters typed; otherwise
                // false is returned and the keyboard handles the action itself.
                if (mRateTypeEditText.length() > 2
                        && actionId == EditorInfo.IME_ACTION_SEND) {
                    handleAddRateTypeClick();
                    handled = true;
                }
                return handled;
            }
        });
        mRateTypeAddTextView = (TextView) view.findViewById(R.id.search_option_add_rate_type_text_view);
        mRateTypeAddTextView.setOnClickListener(this);
        mRateTypeAddProgressBar = (DottedProgressBar) view.findViewById(R.id.search_option_add_progress_bar);
        mSpecialRatesRecyclerView = (RecyclerView) view.findViewById(R.id.search_options_special_rates_recycler_view);
        FontableToggleButton rememberForFutureButton = (FontableToggleButton) view.findViewById(R.id.search_option_remember_for_future_toggle_button);
        // Both toggles share onCheckedChanged, which tells them apart by these tags.
        rememberForFutureButton.setTag(REMEMBER_FOR_FUTURE_TOGGLE_BUTTON_TAG);
        rememberForFutureButton.setOnCheckedChangeListener(this);

        mUseRewardsPointsToggleButton = (FontableToggleButton) view.findViewById(R.id.use_rewards_points_toggle_button);
        mUseRewardsPointsToggleButton.setTag(USE_REWARDS_POINTS_TOGGLE_BUTTON_TAG);
        mUseRewardsPointsToggleButton.setOnCheckedChangeListener(this);

        mEditRateTypesTextView = (TextView) view.findViewById(R.id.search_option_edit_rate_types_text_view);
        mEditRateTypesTextView.setOnClickListener(this);
        mSelectedNumberOfBrands = (TextView) view.findViewById(R.id.search_options_selected_no_of_brands_text_view);
        mCancelImageView = (ImageView) view.findViewById(R.id.search_option_cancel_button);
        mCancelImageView.setOnClickListener(this);
        mSaveButton = (TextView) view.findViewById(R.id.search_option_save_text_view);
        mSaveButton.setOnClickListener(this);
        mBrandsRelativeLayout = (ViewGroup) view.findViewById(R.id.search_options_brands_relative_layout);
        mMultiSelectorBrands = new MultiSelector();
        mMultiSelectorBrands.setSelectionListener(this);
        mMultiSelectorBrands.setSelectable(true);
        mRecyclerViewBrandsExpandCollapseImageView = (ImageView) view.findViewById(R.id.search_options_brands_recycler_view_expand_collapse);
        mRecyclerViewBrandsExpandCollapseParentLayout = (ViewGroup) view.findViewById(R.id.search_options_brands_recycler_view_expand_collapse_parent_layout);
        mRecyclerViewBrandsExpandCollapseParentLayout.setOnClickListener(this);
        mRecyclerViewBrands = (RecyclerView) view.findViewById(R.id.search_options_brands_recycler_view);
        // The grid has no width until laid out, so its sizing waits for onGlobalLayout.
        mRecyclerViewBrands.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The adapter wraps mBrandsList and mMultiSelectorBrands, so setBrandsInAdapter and
        // selection restores act on what this adapter shows.
        mGridPickerAdapterBrands = new GridPickerAdapter<>(mMultiSelectorBrands, mBrandsList, this);
        // Turns on the mass select item at position 0, which is why brand positions are offset by
        // one elsewhere.
        mGridPickerAdapterBrands.setHasMassSelectOption(true);
        mGridPickerAdapterBrands.setCustomSelectAllText(getString(R.string.all_brands));
        mRecyclerViewBrands.setAdapter(mGridPickerAdapterBrands);
        // Called after the adapter is attached, because it notifies the adapter and reads the
        // grid's layout manager.
        setBrandsInAdapter();
        mPresenter.loadRewards();
        mSpecialRatesAdapter = new SpecialRatesAdapter(getContext(), mPresenter, false, this, this);
        // The drag helper and the adapter share this fragment as OnStartDragListener, so a drag
        // begun in a row reaches onStartDrag.
        ItemTouchHelper.Callback callback =
                new ItemTouchHelperCallBack(mSpecialRatesAdapter, false, false);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mSpecialRatesRecyclerView);
        mSpecialRatesRecyclerView.setAdapter(mSpecialRatesAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the navigation button while this screen is in front; onPause shows it again.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onGlobalLayout() {
        // Skips layout passes that arrive after the fragment is detached.
        if (isAdded()) {
            // Measures only once; after mBrandRecyclerViewHeight is set, later layout passes do
            // nothing here.
            if (mBrandRecyclerViewHeight == 0) {
                measureAndUpdateBrandRecyclerView();
            }
        }
    }

    private void measureAndUpdateBrandRecyclerView() {
        if (mRecyclerViewBrands != null) {
            //Get the width of the column and set the spaces between the boxes
            final int itemWidth = mRecyclerViewBrands.getWidth() / (((GridLayoutManager) mRecyclerViewBrands.getLayoutManager()).getSpanCount());
            // A width of 0 means the grid is not laid out yet; nothing is stored, so the next
            // global layout pass tries again.
            if (itemWidth != 0) {
                mRecyclerViewBrands.addItemDecoration(new SpaceItemDecorator(0, itemWidth));
                // Records the full height before clamping, so expanding can later grow back to it.
                mBrandRecyclerViewHeight = mRecyclerViewBrands.getMeasuredHeight();
                //the collapsed height is 2.52 times the column width
                mBrandRecyclerViewMinimumHeight = (int) (2.52 * itemWidth);
                mRecyclerViewBrands.getLayoutParams().height = mBrandRecyclerViewMinimumHeight;
                mRecyclerViewBrands.requestLayout();
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The presenter restores its state first and then applies the maximum length, which
        // replaces the input filters through setRateTypeMaxLength.
        mPresenter.restoreState(savedInstanceState);
        mPresenter.updateMaxLength();
        mSpecialRatesRecyclerView.setHasFixedSize(true);
        AccessibilityUtils.announceAccessibilityText(v, getString(R.string.search_options_screen_title_ada));
        final Runnable setAccessibilityFocus = new Runnable() {
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mCancelImageView);
            }
        };
        // Moves accessibility focus to the cancel button 2000 ms later, after the screen title
        // announcement.
        mCancelImageView.postDelayed(setAccessibilityFocus, 2000);
        // After recreation, the brand selection comes from the Bundle saved under TAG in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mMultiSelectorBrands.restoreState(savedInstanceState.getBundle(TAG));
        } else {
            // Otherwise the booking object's brand list decides: null selects the "all brands"
            // item at position 0, a non-empty list selects those brands, and an empty list falls
            // back to the saved preference set.
            List<String> selectedBrandsFromBookingObject = mPresenter.getBookingObject().getBrandsList(mConsumerId);
            if (selectedBrandsFromBookingObject == null) {
                mMultiSelectorBrands.setItemSelected(0, 0L, true);
            } else if (!selectedBrandsFromBookingObject.isEmpty()) {
                restoreSelectedBrandsState(selectedBrandsFromBookingObject);
            } else {
                Set<String> listOfSelectedBrands = mSearchOptionsPrefs.getStringSet(mConsumerId
                        + ":SAVED_LIST_OF_SELECTED_BRANDS_AS_SET", null);
                // A saved set restores its brands; an empty saved set leaves nothing selected, and
                // a missing one selects "all brands".
                if (listOfSelectedBrands != null) {
                    List<String> listFromSet = new ArrayList<>(listOfSelectedBrands);
                    if (!listFromSet.isEmpty()) {
                        restoreSelectedBrandsState(listFromSet);
                    }
                } else {
                    mMultiSelectorBrands.setItemSelected(0, 0L, true);
                }
            }
            // Only a fresh creation asks the presenter for the remembered rate type without a
            // saved value; recreation goes through onViewStateRestored instead.
            mPresenter.rememberRateType(false, null);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Passes the rate type saved in the Bundle and marks the call as a restore.
            mPresenter.rememberRateType(true, savedInstanceState.getString(SAVE_RATE_TYPE_STATE));
        }
    }

    /**
     * Converts brand codes to grid positions by adding one to each code's index. A code not found
     * in mBrandsIdList gives index -1 and so position 0, the "all brands" item; the "" entry saved
     * for "all brands" is restored this way.
     */
    private void restoreSelectedBrandsState(List<String> selectedBrandsFromBookingObject) {
        List<Integer> selectedBrandsPositionList = new ArrayList<>();
        for (String brandCode : selectedBrandsFromBookingObject) {
            int index = mBrandsIdList.indexOf(brandCode);
            selectedBrandsPositionList.add(index + 1);//added one to take care of all brands item
        }
        mMultiSelectorBrands.setSelectedPositions(selectedBrandsPositionList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whether a rate type submission was in progress, under its own key next to the
        // presenter's state.
        outState.putBoolean("extra_is_progress_bar_visible", mRateTypeAddProgressBar.getVisibility() == View.VISIBLE);
        if (mMultiSelectorBrands != null) {
            // Saved under TAG, the key onViewCreated reads when restoring.
            Bundle multiSelectorState = mMultiSelectorBrands.saveState();
            outState.putBundle(TAG, multiSelectorState);
        }
        mPresenter.saveState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_option_cancel_button: {
                goBackToPreviousFragment();
                break;
            }
            case R.id.search_option_save_text_view: {
                // Passes the remember-for-future choice tracked in onCheckedChanged and the
                // current checked state of the rewards toggle.
                mPresenter.applyOptions(mIsToggleButtonChecked, mUseRewardsPointsToggleButton.isChecked());
                break;
            }
            case R.id.search_option_rooms_minus_image_view: {
                mPresenter.decrementRooms();
                break;
            }
            case R.id.search_option_rooms_plus_image_view: {
                mPresenter.incrementRooms();
                break;
            }
            case R.id.search_option_guests_per_room_minus_image_view: {
                mPresenter.decrementGuests();
                break;
            }
            case R.id.search_option_guests_per_room_plus_image_view: {
                mPresenter.incrementGuests();
                break;
            }
            case R.id.search_option_edit_rate_types_text_view: {
                mPresenter.toggleEditMode();
                break;
            }
            case R.id.search_option_add_rate_type_text_view: {
                // Typing "MRW" in any case turns on the rewards points toggle instead of
                // submitting a rate type, then resets the input and refreshes the list without
                // sending anything.
                if (StringUtils.equalsIgnoreCase(mRateTypeEditText.getText().toString(), "MRW")) {
                    handleUseRewardsPointsToggleButtonStatus(true);
                    clearRateTypeAddTextView();
                    setProgressBarGone();
                    makeRateTypeAddButtonGone();
                    mSpecialRatesAdapter.updateData(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, false);
                } else {
                    // Other codes are submitted, which disables the field and shows the progress
                    // bar until the presenter responds.
                    handleAddRateTypeClick();
                    if (getActivity() != null) {
                        View currentView = getActivity().getCurrentFocus();
                        mPresenter.dismissKeyboard(currentView);
                    }
                    // Turning the toggle off also calls setEditTextEnabled, so the field disabled
                    // by handleAddRateTypeClick is enabled again at once.
                    handleUseRewardsPointsToggleButtonStatus(false);
                }
                break;
            }
            case R.id.search_options_brands_recycler_view_expand_collapse_parent_layout: {
                handleExpandCollapseBrandRecyclerView();
                break;
            }
        }
    }

    @Override
    public void notifyOnOptionsChanged() {
        refreshSearchResult();
    }

    /**
     * Notifies the target fragment that the search options have changed
     */
    private void refreshSearchResult() {
        // Only a target fragment that implements the search results view is told to refresh; any
        // other or null target is ignored.
        if (getTargetFragment() instanceof SearchResultsParentContract.View) {
            ((SearchResultsParentContract.View) getTargetFragment()).onOptionsChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits this to taps by the user; changes made from code through setChecked, as
        // in handleUseRewardsPointsToggleButtonStatus, do not enable save or change state here.
        if (buttonView.isPressed()) {
            enableSaveButtonUi();
            String toggleButtonTag = buttonView.getTag().toString();
            if (toggleButtonTag.equalsIgnoreCase(REMEMBER_FOR_FUTURE_TOGGLE_BUTTON_TAG)) {
                // This flag follows the toggle's checked state. onClick passes it to
                // applyOptions as the remember-for-future choice.
                mIsToggleButtonChecked = isChecked;
            }
            if (toggleButtonTag.equalsIgnoreCase(USE_REWARDS_POINTS_TOGGLE_BUTTON_TAG)) {
                // Shows the points description only while the toggle is on, then refreshes the
                // rate list so its rows reflect the new state.
                mUseRewardsPointsDesc.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mSpecialRatesAdapter.updateData(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, false);
            }
        }
    }

    /**
     * Locks the input and swaps the add button for the progress bar before submitting;
     * showInvalidRateTypeError and setEditTextEnabled undo the lock.
     */
    private void handleAddRateTypeClick() {
        mRateTypeEditText.setEnabled(false);
        mRateTypeAddTextView.setVisibility(View.GONE);
        mRateTypeAddProgressBar.setVisibility(View.VISIBLE);
        mPresenter.submitRateType();
    }

    @Override
    public void saveListOfCheckedRateTypes(String selectedRateTypeFromEdit) {
        mSelectedRateTypeDuringCurrentSession = selectedRateTypeFromEdit;
        // For any tag other than "MRW", the first item whose tag matches case-insensitively is
        // used; if none matches, no rate type is set.
        if (!StringUtils.equalsIgnoreCase(mSelectedRateTypeDuringCurrentSession, "MRW")) {
            for (SpecialRateItem specialRateItem : mSpecialRatesItems) {
                if (StringUtils.equalsIgnoreCase(specialRateItem.tag, mSelectedRateTypeDuringCurrentSession)) {
                    mPresenter.setRateType(specialRateItem.name, specialRateItem.tag);
                    break;
                }
            }
        } else {
            // "MRW" has no list item, so the points label from resources is used as its name.
            mPresenter.setRateType(getContext().getString(R.string.search_option_points_text), "MRW");
        }
    }

    @Override
    public void setProgressBarGone() {
        mRateTypeAddProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setProgressBarVisible() {
        mRateTypeAddProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEditTextEnabled() {
        mRateTypeEditText.setEnabled(true);
    }

    /**
     * Writes the selected rate type's text and tag under the SELECTED keys; commit writes them
     * synchronously before returning.
     */
    @Override
    public void updateSharedPrefsOfSavedCheckedBoxes(String mListOfSelectedRateTypes,
                                                     String mListOfSelectedRateTypesTag) {
        SharedPreferences.Editor mSearchOptionsSharedPrefsEditor = mSearchOptionsPrefs.edit();
        mSearchOptionsSharedPrefsEditor.putString((mConsumerId + ":SAVED_LIST_OF_SELECTED_RATE_TYPE_TAG"), mListOfSelectedRateTypesTag);
        mSearchOptionsSharedPrefsEditor.putString((mConsumerId + ":SAVED_LIST_OF_SELECTED_RATE_TYPE_TEXT"), mListOfSelectedRateTypes);
        mSearchOptionsSharedPrefsEditor.commit();
    }

    @Override
    public void showNumberOfRooms(String numberOfRoomsString) {
        mRoomsTextView.setText(numberOfRoomsString);
    }

    /**
     * Each enable and disable pair swaps the icon between active and inactive drawables; the icon
     * swap is skipped when detached, while the enabled state is still set.
     */
    @Override
    public void enableRoomsPlusButton() {
        if (getContext() != null) {
            mRoomsPlusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_button_active));
        }
        mRoomsPlusButton.setEnabled(true);
    }

    @Override
    public void disableRoomsPlusButton() {
        if (getContext() != null) {
            mRoomsPlusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_button_inactive));
        }
        mRoomsPlusButton.setEnabled(false);
    }

    @Override
    public void enableRoomsMinusButton() {
        if (getContext() != null) {
            mRoomsMinusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_subtract_button_active));
        }
        mRoomsMinusButton.setEnabled(true);
    }

    @Override
    public void disableRoomsMinusButton() {
        if (getContext() != null) {
            mRoomsMinusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_subtract_button_inactive));
        }
        mRoomsMinusButton.setEnabled(false);
    }

    @Override
    public void showNumberOfGuestsPerRoom(String numberOfGuestsPerRoomString) {
        mGuestsPerRoomTextView.setText(numberOfGuestsPerRoomString);
    }

    /**
     * The guests buttons only change their icon; their enabled state stays as it is, so clicks
     * still reach the presenter.
     */
    @Override
    public void enableGuestsPerRoomPlusButton() {
        if (getContext() != null) {
            mGuestsPerRoomPlusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_button_active));
        }
    }

    @Override
    public void disableGuestsPerRoomPlusButton() {
        if (getContext() != null) {
            mGuestsPerRoomPlusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_button_inactive));
        }
    }

    @Override
    public void enableGuestsPerRoomMinusButton() {
        if (getContext() != null) {
            mGuestsPerRoomMinusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_subtract_button_active));
        }
    }

    @Override
    public void disableGuestsPerRoomMinusButton() {
        if (getContext() != null) {
            mGuestsPerRoomMinusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_subtract_button_inactive));
        }
    }

    /**
     * Hides the whole brands section including the expand control, for when the presenter decides
     * brands do not apply.
     */
    @Override
    public void disableBrandsView() {
        mBrandsRelativeLayout.setVisibility(View.GONE);
        mRecyclerViewBrands.setVisibility(View.GONE);
        mRecyclerViewBrandsExpandCollapseParentLayout.setVisibility(View.GONE);
    }

    @Override
    public void goBackToPreviousFragment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    /**
     * Method called to set the brands in the grid picker adapter. The image and the id are set in the adapter depending upon the feature flag and the build flag of the app
     */
    public void setBrandsInAdapter() {
        // mBrandsList is cleared before filling; the grid then shows exactly the branch's items
        // plus the "all brands" item.
        if (mBrandsList != null && mBrandsIdList != null) {
            mBrandsList.clear();
            if (mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")) {
                mBrandsIdList.add("AR");
                mBrandsIdList.add("AL");
                mBrandsIdList.add("AK");
                mBrandsIdList.add("CY");
                mBrandsIdList.add("DE");
                mBrandsIdList.add("DS");
                mBrandsIdList.add("EB");
                mBrandsIdList.add("EL");
                mBrandsIdList.add("FN");
                mBrandsIdList.add("FP");
                mBrandsIdList.add("GE");
                mBrandsIdList.add("JW");
                mBrandsIdList.add("MD");
                mBrandsIdList.add("ER");
                mBrandsIdList.add("MC");
                mBrandsIdList.add("MB");
                mBrandsIdList.add("OX");
                mBrandsIdList.add("PR");
                mBrandsIdList.add("BR");
                mBrandsIdList.add("RI");
                mBrandsIdList.add("SI");
                mBrandsIdList.add("SH");
                mBrandsIdList.add("XR");
                mBrandsIdList.add("LC");
                mBrandsIdList.add("RZ");
                mBrandsIdList.add("TP");
                mBrandsIdList.add("TX");
                mBrandsIdList.add("WH");
                mBrandsIdList.add("WI");
                mBrandsList.add(new BrandItem("AR", R.drawable.ic_brand_ac_small, "AC Hotels"));
                mBrandsList.add(new BrandItem("AL", R.drawable.ic_brand_al_small, "Aloft"));
                mBrandsList.add(new BrandItem("AK", R.drawable.ic_brand_autograph_small, "Autography Collection"));
                mBrandsList.add(new BrandItem("CY", R.drawable.ic_brand_cy_small, "Courtyard"));
                mBrandsList.add(new BrandItem("DE", R.drawable.ic_brand_delta_small, "Delta Hotels and Resorts"));
                mBrandsList.add(new BrandItem("DS", R.drawable.ic_brand_ds_small, "Design Hotels"));
                mBrandsList.add(new BrandItem("EB", R.drawable.ic_brand_edition_small, "EDITION"));
                mBrandsList.add(new BrandItem("EL", R.drawable.ic_brand_el_small, "Element"));
                mBrandsList.add(new BrandItem("FN", R.drawable.ic_brand_ff_small, "Fairfield Inn & Suites"));
                mBrandsList.add(new BrandItem("FP", R.drawable.ic_brand_fp_small, "Four Points"));
                mBrandsList.add(new BrandItem("GE", R.drawable.ic_brand_gl_small, "Gaylord Hotels"));
                mBrandsList.add(new BrandItem("JW", R.drawable.ic_brand_jw_small, "JW Marriott"));
                mBrandsList.add(new BrandItem("MD", R.drawable.ic_brand_md_small, "Le Méridien"));
                mBrandsList.add(new BrandItem("ER", R.drawable.ic_brand_mea_small, "Marriott Executive Apartments"));
                mBrandsList.add(new BrandItem("MC", R.drawable.ic_brand_marriott_small, "Marriott Hotels and Resorts"));
                mBrandsList.add(new BrandItem("MB", R.drawable.ic_brand_mvc_small, "Marriott Vacation Club"));
                mBrandsList.add(new BrandItem("OX", R.drawable.ic_brand_moxy_small, "MOXY Hotels"));
                mBrandsList.add(new BrandItem("PR", R.drawable.ic_brand_protea_small, "Protea Hotels"));
                mBrandsList.add(new BrandItem("BR", R.drawable.ic_brand_rh_small, "Renaissance Hotels"));
                mBrandsList.add(new BrandItem("RI", R.drawable.ic_brand_ri_small, "Residence Inn"));
                mBrandsList.add(new BrandItem("SI", R.drawable.ic_brand_si_small, "Sheraton"));
                mBrandsList.add(new BrandItem("SH", R.drawable.ic_brand_shs_small, "Springhill Suites"));
                mBrandsList.add(new BrandItem("XR", R.drawable.ic_brand_xr_small, "St. Regis"));
                mBrandsList.add(new BrandItem("LC", R.drawable.ic_brand_lc_small, "The Luxury Collection"));
                mBrandsList.add(new BrandItem("RZ", R.drawable.ic_brand_ritz_small, "The Ritz-Carlton"));
                mBrandsList.add(new BrandItem("TP", R.drawable.ic_brand_townplace_small, "TownPlace Suites"));
                mBrandsList.add(new BrandItem("TX", R.drawable.ic_brand_tx_small, "Tribute Portfolio"));
                mBrandsList.add(new BrandItem("WH", R.drawable.ic_brand_wh_small, "W Hotels"));
                mBrandsList.add(new BrandItem("WI", R.drawable.ic_brand_wi_small, "The Westin"));
            } else if (BuildFlags.enableCertificatePinning) {
                mBrandsIdList.add("AL");
                mBrandsIdList.add("DS");
                mBrandsIdList.add("EL");
                mBrandsIdList.add("FP");
                mBrandsIdList.add("MD");
                mBrandsIdList.add("SI");
                mBrandsIdList.add("XR");
                mBrandsIdList.add("LC");
                mBrandsIdList.add("TX");
                mBrandsIdList.add("WH");
                mBrandsIdList.add("WI");
                mBrandsList.add(new BrandItem("AL", R.drawable.ic_brand_al_small, "Aloft"));
                mBrandsList.add(new BrandItem("DS", R.drawable.ic_brand_ds_small, "Design Hotels"));
                mBrandsList.add(new BrandItem("EL", R.drawable.ic_brand_el_small, "Element"));
                mBrandsList.add(new BrandItem("FP", R.drawable.ic_brand_fp_small, "Four Points"));
                mBrandsList.add(new BrandItem("MD", R.drawable.ic_brand_md_small, "Le Méridien"));
                mBrandsList.add(new BrandItem("SI", R.drawable.ic_brand_si_small, "Sheraton"));
                mBrandsList.add(new BrandItem("XR", R.drawable.ic_brand_xr_small, "St. Regis"));
                mBrandsList.add(new BrandItem("LC", R.drawable.ic_brand_lc_small, "The Luxury Collection"));
                mBrandsList.add(new BrandItem("TX", R.drawable.ic_brand_tx_small, "Tribute Portfolio"));
                mBrandsList.add(new BrandItem("WH", R.drawable.ic_brand_wh_small, "W Hotels"));
                mBrandsList.add(new BrandItem("WI", R.drawable.ic_brand_wi_small, "The Westin"));
            } else {
                mBrandsIdList.add("GE");
                mBrandsIdList.add("RZ");
                mBrandsIdList.add("JW");
                mBrandsIdList.add("EB");
                mBrandsIdList.add("AK");
                mBrandsIdList.add("BR");
                mBrandsIdList.add("AR");
                mBrandsIdList.add("OX");
                mBrandsIdList.add("MC");
                mBrandsIdList.add("DE");
                mBrandsIdList.add("CY");
                mBrandsIdList.add("PR");
                mBrandsIdList.add("FN");
                mBrandsIdList.add("SH");
                mBrandsIdList.add("RI");
                mBrandsIdList.add("TP");
                mBrandsIdList.add("ER");
                mBrandsIdList.add("MB");
                mBrandsList.add(new BrandItem("GE", R.drawable.ic_brand_gl_small, "Gaylord Hotels"));
                mBrandsList.add(new BrandItem("RZ", R.drawable.ic_brand_ritz_small, "The Ritz-Carlton"));
                mBrandsList.add(new BrandItem("JW", R.drawable.ic_brand_jw_small, "JW Marriott"));
                mBrandsList.add(new BrandItem("EB", R.drawable.ic_brand_edition_small, "EDITION"));
                mBrandsList.add(new BrandItem("AK", R.drawable.ic_brand_autograph_small, "Autography Collection"));
                mBrandsList.add(new BrandItem("BR", R.drawable.ic_brand_rh_small, "Renaissance Hotels"));
                mBrandsList.add(new BrandItem("AR", R.drawable.ic_brand_ac_small, "AC Hotels"));
                mBrandsList.add(new BrandItem("OX", R.drawable.ic_brand_moxy_small, "MOXY Hotels"));
                mBrandsList.add(new BrandItem("MC", R.drawable.ic_brand_marriott_small, "Marriott Hotels and Resorts"));
                mBrandsList.add(new BrandItem("DE", R.drawable.ic_brand_delta_small, "Delta Hotels and Resorts"));
                mBrandsList.add(new BrandItem("CY", R.drawable.ic_brand_cy_small, "Courtyard"));
                mBrandsList.add(new BrandItem("PR", R.drawable.ic_brand_protea_small, "Protea Hotels"));
                mBrandsList.add(new BrandItem("FN", R.drawable.ic_brand_ff_small, "Fairfield Inn & Suites"));
                mBrandsList.add(new BrandItem("SH", R.drawable.ic_brand_shs_small, "Springhill Suites"));
                mBrandsList.add(new BrandItem("RI", R.drawable.ic_brand_ri_small, "Residence Inn"));
                mBrandsList.add(new BrandItem("TP", R.drawable.ic_brand_townplace_small, "TownPlace Suites"));
                mBrandsList.add(new BrandItem("ER", R.drawable.ic_brand_mea_small, "Marriott Executive Apartments"));
                mBrandsList.add(new BrandItem("MB", R.drawable.ic_brand_mvc_small, "Marriott Vacation Club"));
            }
            // Tells the adapter its list changed, since mBrandsList was filled in place.
            mGridPickerAdapterBrands.notifyAdapterDataSetChanged();
            // The "+ 1" counts the "all brands" item, with integer division. For example, with 3
            // spans, 18 brands give (18 + 1) / 3 = 6 rows, while 11 brands give 12 / 3 = 4.
            int totalNoOfRows = (mBrandsIdList.size() + 1) / ((GridLayoutManager) mRecyclerViewBrands.getLayoutManager()).getSpanCount();
            // With three rows or fewer, the expand control is hidden and the grid is toggled once;
            // when the arrow's tag is in the collapse state, this expands the grid to its full
            // WRAP_CONTENT height.
            if (totalNoOfRows <= RECYCLER_VIEW_BRAND_NO_OF_ROWS_SHOWN) {
                mRecyclerViewBrandsExpandCollapseParentLayout.setVisibility(View.GONE);
                handleExpandCollapseBrandRecyclerView();
            }
        }
    }

    @Override
    public void setSelectedBrandsToBookingObject() {
        List<Integer> selectedBrandsPositionIndexList = mMultiSelectorBrands.getSelectedPositions();
        List<String> selectedBrandsList = new ArrayList<>();
        if (selectedBrandsPositionIndexList != null && !selectedBrandsPositionIndexList.isEmpty()) {
            // If the first selected position is 0, a single empty string stands for all brands and
            // the other positions are ignored.
            if (selectedBrandsPositionIndexList.get(FIRST_INDEX) == 0) {
                selectedBrandsList.add("");
            } else {
                // Otherwise each position maps to mBrandsIdList at position - 1. For example,
                // positions [2, 5] give the codes at indexes 1 and 4. No selection gives an empty
                // list.
                for (int positionInList : selectedBrandsPositionIndexList) {
                    selectedBrandsList.add(mBrandsIdList.get(positionInList - 1));//the brands list has one less item as the first item of all brands is not shown in the list
                }
            }
        }
        mPresenter.setBrandsList(selectedBrandsList);
    }

    @Override
    public void saveSelectedBrandsToPrefs(List<String> selectedBrandsList) {
        HashSet<String> selectedBrandsAsSet;
        if (selectedBrandsList != null) {
            selectedBrandsAsSet = new HashSet<>(selectedBrandsList);
        } else {
            selectedBrandsAsSet = new HashSet<>();
        }
        SharedPreferences.Editor searchOptionsPref = mSearchOptionsPrefs.edit();
        searchOptionsPref.putStringSet(mConsumerId + ":SAVED_LIST_OF_SELECTED_BRANDS_AS_SET", selectedBrandsAsSet);
        searchOptionsPref.commit();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    public void setRememberedRateType(String rateType, boolean isNewInstance) {
        // "MRW" is not a list row: the toggle is turned on and the rate type becomes empty.
        if (StringUtils.equalsIgnoreCase(rateType, "MRW")) {
            rateType = "";
            handleUseRewardsPointsToggleButtonStatus(true);
        }
        // The adapter's checked row is set only for a new instance; the presenter is updated in
        // both cases.
        if (isNewInstance) {
            mSpecialRatesAdapter.setCurrentSpecialRateTagSelected(rateType);
        }
        mPresenter.setSelectedRateType(rateType);
        mRateTypeEditText.clearFocus();
    }

    @Override
    public void saveUserInputRateTypesToPrefs(Set<String> listOfRateTypesText,
                                              Set<String> listOfRateTypesTag) {
        SharedPreferences.Editor searchOptionsPrefsEditor = mSearchOptionsPrefs.edit();
        // If either set is null, both keys are written as null, so text and tag are never stored
        // one without the other.
        if (listOfRateTypesText != null && listOfRateTypesTag != null) {
            searchOptionsPrefsEditor.putString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TEXT", listOfRateTypesText.toString());
            searchOptionsPrefsEditor.putString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TAG", listOfRateTypesTag.toString());
        } else {
            searchOptionsPrefsEditor.putString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TEXT", null);
            searchOptionsPrefsEditor.putString(mConsumerId + ":SAVED_LIST_OF_RATE_TYPES_TAG", null);
        }
        // Uses apply, which writes in the background, unlike the commit calls elsewhere in this
        // fragment.
        searchOptionsPrefsEditor.apply();
    }

    @Override
    public void showEditRateTypesTextView() {
        mEditRateTypesTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEditRateTypesTextView() {
        mEditRateTypesTextView.setVisibility(View.GONE);
    }

    @Override
    public void showEditableRateTypeRows(Set<String> editableRateTypeTags, String selectedRateType) {
        mSelectedRateTypeDuringCurrentSession = selectedRateType;
        mEditRateTypesTextView.setText(getString(R.string.search_option_edit_rate_types_done));
        mEditRateTypesTextView.setContentDescription(getString(R.string.search_option_done_rate_types_ada));
        // With a null or empty set of editable tags, the adapter is not switched to editing,
        // though the label still changes.
        if (mSpecialRatesItems != null && editableRateTypeTags != null && !editableRateTypeTags.isEmpty()) {
            for (SpecialRateItem specialRateItem : mSpecialRatesItems) {
                specialRateItem.deletable = editableRateTypeTags.contains(specialRateItem.tag);
            }
            mSpecialRatesAdapter.updateDataForEditing(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, true);
        }
    }

    @Override
    public void removeRateTypeFromList(String rateTypeTag, String selectedRateType) {
        mSelectedRateTypeDuringCurrentSession = selectedRateType;
        if (mSpecialRatesItems != null) {
            // The probe item carries only the tag, so removal finds an item only if
            // SpecialRateItem.equals matches on the tag.
            SpecialRateItem specialRateItem = new SpecialRateItem("", rateTypeTag, "", true);
            mSpecialRatesItems.remove(specialRateItem);
        }
        mSpecialRatesAdapter.updateData(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, true);
    }

    @Override
    public void doneEditingRateTypes(String selectedRateType) {
        mSelectedRateTypeDuringCurrentSession = selectedRateType;
        mSpecialRatesAdapter.setIsEditing(false);
        mEditRateTypesTextView.setText(getString(R.string.search_option_edit_rate_types));
        mEditRateTypesTextView.setContentDescription(getString(R.string.search_option_edit_rate_types_ada));
        if (mSpecialRatesItems != null) {
            for (SpecialRateItem specialRateItem : mSpecialRatesItems) {
                specialRateItem.deletable = false;
            }
            mSpecialRatesAdapter.updateDataForEditing(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, false);
        }
    }

    @Override
    public void makeRateTypeAddButtonVisible() {
        mRateTypeAddTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void makeRateTypeAddButtonGone() {
        mRateTypeAddTextView.setVisibility(View.GONE);
    }

    /**
     * Builds the special rate items from the saved rate type texts and tags. A text is either
     * "name" for a cluster code or "name::code" for a set code.
     */
    @Override
    public void showListOfRateTypes(Set<String> listOfRateTypesText, Set<String> listOfRateTypesTag, String selectedRateType) {
        mSelectedRateTypeDuringCurrentSession = selectedRateType;
        // A null or empty text set keeps the current items; the adapter is still refreshed below
        // with the new selection.
        if (listOfRateTypesText != null && !listOfRateTypesText.isEmpty()) {
            mSpecialRatesItems.clear();
            int size = listOfRateTypesText.size();
            String[] listOfRateTypesTextArray = listOfRateTypesText.toArray(new String[size]);
            // The tag array is sized from the text set; if the tag set is smaller, its trailing
            // slots stay null and those entries are skipped below.
            String[] listOfRateTypesTagArray = listOfRateTypesTag.toArray(new String[size]);
            for (int i = 0; i < size; i++) {
                String tag = listOfRateTypesTagArray[i];
                if (tag != null) {
                    String name = "";
                    String text = "";
                    // StringUtils.split treats "::" as a set of separator characters and merges
                    // adjacent ones. For example, "Name::ABC" gives ["Name", "ABC"], and null text
                    // gives null, so that entry is skipped.
                    String[] splitText = StringUtils.split(listOfRateTypesTextArray[i], "::");
                    if (splitText != null) {
                        if (splitText.length == SPECIAL_RATE_TEXT_SPLIT_ARRAY_LENGTH_FOR_CLUSTER_CODE) {
                            name = splitText[0];
                        } else if (splitText.length == SPECIAL_RATE_TEXT_SPLIT_ARRAY_LENGTH_FOR_SET_CODE) {
                            name = splitText[0];
                            // For a set code, the description resource is filled with the code in
                            // both of its arguments.
                            text = getString(R.string.search_options_rate_description, splitText[1], splitText[1]);
                        }
                        // Splits of any other length, including an empty text, still add an item
                        // with an empty name and text.
                        SpecialRateItem specialRateItem = new SpecialRateItem(name, tag, text, false);
                        // Redemption codes are left out only while modifying a reservation.
                        if (!mIsModifyingReservation || !SpecialRateTypes.isRedemptionCode(tag)) {
                            mSpecialRatesItems.add(specialRateItem);
                        }
                    }
                }
            }
        }
        // The final true is passed on each rebuild, as in removeRateTypeFromList, while the toggle
        // and "MRW" paths pass false.
        mSpecialRatesAdapter.updateData(mSpecialRatesItems, mSelectedRateTypeDuringCurrentSession, true);
    }

    @Override
    public void clearRateTypeAddTextView() {
        mRateTypeEditText.setText("");
    }

    @Override
    public void setNewRateTypeAsChecked(String newlyAddedRateTag) {
        mSpecialRatesAdapter.setCurrentSpecialRateTagSelected(newlyAddedRateTag);
        enableSaveButtonUi();
        mPresenter.setSelectedRateType(newlyAddedRateTag);
    }

    @Override
    public void showInvalidRateTypeError(String errorCode) {
        // Maps error codes case-insensitively to messages: "YX3", "H77" and the website-only code
        // each have their own string, and any other code, null included, gets the exclusive rate
        // message.
        String errorMessage = StringUtils.equalsIgnoreCase(errorCode, "YX3") ? getString(R.string.special_rates_error_restricted_promo_yx3) : (StringUtils.equalsIgnoreCase(errorCode, "H77")) ? getString(R.string.special_rates_error_restricted_promo_h77) : (StringUtils.equalsIgnoreCase(errorCode, "RATE_TYPE_ONLY_AVAILABLE_IN_MARRIOTT_WEBSITE")) ? getString(R.string.special_rate_error_message_only_available_on_marriott_website) : getActivity().getResources().getString(R.string.advanced_search_alert_exclusive_rate_message);
        // The dismiss button needs a listener, but it only closes the notice.
        final NotificationManager2.Notification2 notification2 = new NotificationManager2.NotificationBuilder().setMessage(errorMessage)
                .setButton(getActivity().getResources().getString(R.string.alert_dialog_button_title_dismiss),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /** Empty implementation */
                            }
                        }).build();
        NotificationManager2.showFailure(getFragmentManager(), notification2);
        // Resets the input after the error, undoing the lock from handleAddRateTypeClick.
        clearRateTypeAddTextView();
        setEditTextEnabled();
        setProgressBarGone();
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void enableSaveButtonUi() {
        // Every user change goes through here, enabling save and marking the presenter ready.
        mSaveButton.setEnabled(true);
        mPresenter.markReady();
    }

    /**
     * Fills the always-shown rate types in insertion order, starting with the none entry mapped to
     * an empty tag; which other entries follow depends on the language code resource.
     */
    private void setPermanentRateTypesMap(Map<String, String> permanentRateTypesMap) {
        permanentRateTypesMap.put(getString(R.string.search_option_none_text), "");
        String languageCode = getString(R.string.language_code);
        // These four language codes get only the senior discount entry; the gb code adds the
        // government and military entry, the fr code adds the AAA/CAA entry, and any other code
        // gets all three.
        if (StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_de))
                || StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_au))
                || StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_es))
                || StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_zh))) {
            permanentRateTypesMap.put(getString(R.string.search_option_senior_discount_text), "S9R");
        } else if (StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_gb))) {
            permanentRateTypesMap.put(getString(R.string.search_option_senior_discount_text), "S9R");
            permanentRateTypesMap.put(getString(R.string.search_option_gov_military_text), "GOV");
        } else if (StringUtils.equalsIgnoreCase(languageCode, getString(R.string.language_code_fr))) {
            permanentRateTypesMap.put(getString(R.string.search_option_aaa_caa_text), "AAA");
            permanentRateTypesMap.put(getString(R.string.search_option_senior_discount_text), "S9R");
        } else {
            permanentRateTypesMap.put(getString(R.string.search_option_aaa_caa_text), "AAA");
            permanentRateTypesMap.put(getString(R.string.search_option_senior_discount_text), "S9R");
            permanentRateTypesMap.put(getString(R.string.search_option_gov_military_text), "GOV");
        }
    }

    @Override
    public void closeKeyboard(View view) {
        // Does nothing without a view or when detached; hideSoftInputFromWindow needs the view's
        // window token.
        if (view != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On brand selection, enables the save button.
     * If the user clicks on a brand in the last shown row of the recycler view while the recycler view is collapsed,
     * then the recycler view is expanded
     *
     * @param positionClicked the adapter position of the clicked brand
     */
    @Override
    public void onBrandSelectionNotifyFragment(int positionClicked) {
        enableSaveButtonUi();
        // Position 0, the "all brands" item, never expands the grid.
        if (positionClicked != 0) {
            // Row numbers start at 1. For example, with 3 spans, position 7 gives ceil(8 / 3) = 3,
            // the last visible row, so the grid expands.
            int currentRowClicked = (int) Math.ceil(((double) (positionClicked + 1)) / ((GridLayoutManager) mRecyclerViewBrands.getLayoutManager()).getSpanCount());
            if (currentRowClicked == RECYCLER_VIEW_BRAND_NO_OF_ROWS_SHOWN) {
                // Expands only if the expand control is shown and the arrow's tag is in the
                // collapse state.
                if (mRecyclerViewBrandsExpandCollapseParentLayout.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCase(mRecyclerViewBrandsExpandCollapseImageView.getTag().toString(), RECYCLER_VIEW_BRAND_COLLAPSE_STATE)) {
                    handleExpandCollapseBrandRecyclerView();
                }
            }
        }
    }

    @Override
    public void onSpecialRateItemChanged(SpecialRateItem specialRateItem) {
        enableSaveButtonUi();
        mPresenter.setSelectedRateType(specialRateItem.tag);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag on the row that reported it; the touch helper attached in onCreateView
        // moves it.
        mItemTouchHelper.startDrag(viewHolder);
    }

    // Empty implementation
    public void onStartSwipe(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onSpecialRateItemDeleted(SpecialRateItem specialRateItem) {
        // Deletion goes through the presenter, which answers through removeRateTypeFromList.
        mPresenter.removeRateType(specialRateItem.tag);
    }

    /**
     * Filter the input for the rate type, to automatically convert to caps
     */
    private void setCharacterCapsFilter() {
        // Builds a new array one slot longer that keeps every existing filter and adds AllCaps
        // last.
        InputFilter[] oldFilters = mRateTypeEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = new InputFilter.AllCaps();
        mRateTypeEditText.setFilters(newFilters);
    }

    /**
     * Sets the Maximum length of the rate type that is allowed to be entered
     */
    @Override
    public void setRateTypeMaxLength(int rateTypeMaxLength) {
        // setFilters replaces the whole array, so the caps filter is set again with this length filter.
        InputFilter[] maxLength = new InputFilter[2];
        maxLength[0] = new InputFilter.LengthFilter(rateTypeMaxLength);
        maxLength[1] = new InputFilter.AllCaps();
        mRateTypeEditText.setFilters(maxLength);
    }

    /**
     * Shows a notice with only a message, attached to this fragment.
     */
    private void showNotificationError(String errorMessage) {
        NotificationManager2.Notification2 notification2 = new NotificationManager2.NotificationBuilder()
                .setMessage(errorMessage)
                .build();
        NotificationManager2.show(this, notification2);
    }

    /**
     * Shows the internet connection error
     */
    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    /**
     * Shows the default service error
     */
    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    /**
     * Shows the service error for a not found response
     */
    @Override
    public void displayNotFoundErrorMessage() {
        // A not found response uses the same message as the default service error.
        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void handleUseRewardsPointsToggleButtonStatus(boolean isEnabled) {
        if (isEnabled) {
            mUseRewardsPointsToggleButton.setChecked(true);
            mUseRewardsPointsDesc.setVisibility(View.VISIBLE);
        } else {
            mUseRewardsPointsToggleButton.setChecked(false);
            // Turning points off also unlocks the rate type input.
            setEditTextEnabled();
            mUseRewardsPointsDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideUseRewardsPointsToggleButton() {
        mUseRewardsPointToggleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDataSelectionChanged(int count) {
        // Shows the selected brand count, with a plural content description for accessibility.
        mSelectedNumberOfBrands.setText(getString(R.string.item_is_selected, String.valueOf(count)));
        mSelectedNumberOfBrands.setContentDescription(getResources().getQuantityString(R.plurals.search_options_no_of_brands_selected, count, count));
    }

    @Override
    public boolean handleBackPressed(boolean animate) {
        // With an empty back stack, and when not navigating across home fragments, back is
        // consumed here: with animation, the screen is replaced by the location and calendar
        // screen in LOCATION mode with the current booking object.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0
                && !navigatedAcrossHomeFragments()) {
            if (animate) {
                LocationCalendarParentFragment fragment = LocationCalendarParentFragment.newInstance(LocationCalendarMode.LOCATION, mPresenter.getBookingObject());
                getAnimatedFragmentTransactionPopStack(getFragmentManager())
                        .replace(R.id.fragment_content_layout, fragment).commit();
            }
            // Returns true even when animate is false, so back is consumed without a transaction.
            return true;
        }
        return super.handleBackPressed(animate);
    }

    /**
     * The method checks for the tag of the ImageView mRecyclerViewBrandsExpandCollapseImageView and animates between the expand and collapse states
     */
    private void handleExpandCollapseBrandRecyclerView() {
        // A null arrow tag leaves the grid as it is.
        if (mRecyclerViewBrandsExpandCollapseImageView.getTag() != null) {
            int measureHeight;
            final boolean isExpanding;
            float deg = VIEW_ROTATE_ZERO_DEGREE;
            // The current tag picks the direction and the tag is switched to the other state, so
            // the next call goes the other way.
            if (StringUtils.equalsIgnoreCase(mRecyclerViewBrandsExpandCollapseImageView.getTag().toString(), RECYCLER_VIEW_BRAND_COLLAPSE_STATE)) {
                mRecyclerViewBrandsExpandCollapseImageView.setTag(RECYCLER_VIEW_BRAND_EXPAND_STATE);
                mRecyclerViewBrandsExpandCollapseImageView.setContentDescription(getString(R.string.search_options_recycler_view_brand_collapse_ada));
                isExpanding = true;//ends with WRAP_CONTENT, i.e. the full height
                // Expanding grows by the gap between full and collapsed height. For example, 1200
                // full and 756 collapsed give 444 pixels to add.
                measureHeight = mBrandRecyclerViewHeight - mBrandRecyclerViewMinimumHeight;
            } else {
                deg = VIEW_ROTATE_DEGREE;
                mRecyclerViewBrandsExpandCollapseImageView.setTag(RECYCLER_VIEW_BRAND_COLLAPSE_STATE);
                mRecyclerViewBrandsExpandCollapseImageView.setContentDescription(getString(R.string.search_options_recycler_view_brand_expand_ada));
                isExpanding = false;
                // Collapsing starts from the grid's current measured height and shrinks toward the
                // minimum.
                measureHeight = mRecyclerViewBrands.getMeasuredHeight();
            }

            final int height = measureHeight;
            Animation expandCollapseAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (isExpanding) {
                        // The last frame sets WRAP_CONTENT so the grid keeps its natural height
                        // after expanding. Before that, with a gap of 444 and a minimum of 756, t
                        // = 0.5 gives 222 + 756 = 978 pixels.
                        if (interpolatedTime == 1) {
                            mRecyclerViewBrands.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            mRecyclerViewBrands.getLayoutParams().height = (int) (height * interpolatedTime) + mBrandRecyclerViewMinimumHeight;
                        }
                        mRecyclerViewBrands.requestLayout();
                    } else {
                        // The last collapse frame changes nothing, so the grid keeps the height
                        // set in the frame before it.
                        if (interpolatedTime == 1) {
                            // Do nothing
                        } else {
                            // For example, from 1200 at t = 0.5 the new height is 600, which is
                            // below 756, so the clamp sets 756; the grid never goes below its
                            // collapsed height.
                            int newHeight = height - (int) (height * interpolatedTime);
                            if (newHeight < mBrandRecyclerViewMinimumHeight) {
                                mRecyclerViewBrands.getLayoutParams().height = mBrandRecyclerViewMinimumHeight;
                            } else {
                                mRecyclerViewBrands.getLayoutParams().height = newHeight;
                            }
                            mRecyclerViewBrands.requestLayout();
                        }
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    // Returning true tells the animation system that the view's bounds change
                    // while it runs.
                    return true;
                }
            };

            expandCollapseAnimation.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION);
            mRecyclerViewBrands.startAnimation(expandCollapseAnimation);
            // The arrow turns a further 180 degrees each time: from 0 to 180 when expanding and
            // from 180 to 360 when collapsing.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRecyclerViewBrandsExpandCollapseImageView, VIEW_ROTATION_PROPERTY_NAME, deg, deg + VIEW_ROTATE_DEGREE);
            objectAnimator.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION);
            objectAnimator.start();
        }
    }

    /**
     * Grid cell for one brand. getImage() reads the fragment's context, so the fragment must be
     * attached when icons load.
     */
    protected class BrandItem implements GridPickerItem {
        /**
         * Brand code shown in the grid; it is also used as the content description.
         */
        private String brandCode;
        private int iconResId;

        private String brandName;

        public BrandItem(String brandCode, int iconResId, String brandName) {
            this.brandCode = brandCode;
            this.iconResId = iconResId;
            this.brandName = brandName;
        }

        @Override
        public Drawable getImage() {
            // Loads the icon from the fragment's context each time it is requested.
            return ContextCompat.getDrawable(getContext(), iconResId);
        }

        @Override
        public String getContentDescription() {
            // Accessibility reads the brand code, not the display name.
            return brandCode;
        }

        @Override
        public String getTitle() {
            return brandName;
        }
    }
}
