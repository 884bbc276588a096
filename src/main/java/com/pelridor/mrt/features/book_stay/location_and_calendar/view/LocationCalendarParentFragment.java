/*
 * Drives the screen where a guest picks a search location and a date range before a stay search.
 * The fragment is the view behind LocationCalendarContract: it turns UI events into presenter
 * calls, and the presenter calls back into the screen methods to switch tabs, fill fields, change
 * button text and open other fragments. The lifecycle runs a one-shot location fix in order:
 * onCreate builds the GoogleApiClient, onStart connects it, onConnected goes through the opt-in
 * dialog and the permission request, and onLocationChanged passes the fix on and stops updates.
 * Recent searches are stored as JSON in SharedPreferences under a key built from the customer id.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.LocationCalendarContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.view.CalendarFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarPresenter;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyBaseItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionContinentItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionHeaderItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionItem;
import com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment;
import com.pelridor.mrt.ui.common.datetimepicker.date.RangedDatePickerController;
import com.pelridor.mrt.ui.common.font.FontableEditText;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.common.navigation.NavigationCallback;
import com.pelridor.mrt.ui.common.navigation.NavigationItemList;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides being the contract's screen, the fragment receives Play Services connection and location
 * callbacks, calendar date changes, suggestion taps, and results from the error dialog and the
 * opt-in dialog. Each of these ends in a presenter call or in a view change.
 */
public class LocationCalendarParentFragment extends BookingBaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, LocationCalendarContract.LocationCalendarScreen, CalendarFragment.DateUpdateListener, GooglePlayDialogFragment.GooglePlayDialogListener, AutoSuggestionItemClickListener, OptInDialogFragment.OnOptInDialogDismissListener {

    private static final String TAG = LocationCalendarParentFragment.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches against. The permission actually
     * requested under it is ACCESS_FINE_LOCATION.
     */
    private final static int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;

    /*
     * Save instance states
     */
    private static final String EXTRA_SHOULD_CONNECT_TO_GOOGLE = "extra_should_connect_to_google";

    /*
     * Arguments
     * */
    private static final String EXTRA_LOCATION_CALENDAR_TAB = "extra_location_calendar_tab";

    /**
     * Both sub-layouts carry the accessibility content descriptions for their fields, so screen
     * readers read the layout instead of the bare edit text.
     */
    private ViewGroup mSelectLocationLayout;
    private ViewGroup mSelectDatesLayout;

    /**
     * Fully qualified fragment name that GlobalLayoutObserver compares, ignoring case, with the
     * current navigation item, to decide whether to reopen the keyboard.
     */
    private static final String BOOK_A_STAY_FRAG_NAME = "com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment";

    /**
     * Delay in milliseconds before the keyboard is shown on the first focus of the location box.
     * Later focuses show it at once.
     */
    private static final int DELAY_FOR_SHOWING_KEYBOARD_FIRST_TIME = 1000;

    /**
     * Fraction of the root view height above which the hidden part of the window counts as an open
     * soft keyboard. With a 2000 px root view the threshold is 300 px.
     */
    private static final double BOTTOM = 0.15;

    /**
     * Used as the navigation button offset of 0 when GlobalLayoutObserver finds the keyboard
     * closed.
     */
    private static final int INIT_SCROLL_POS = 0;

    private static final int DEFAULT_NAVI_BUTTOM_POS = 0;

    /**
     * Last fix from onLocationChanged. It stays null until a fix arrives and is passed to the map
     * and search results fragments.
     */
    private Location mCurrentLocationDetails;
    private EditText mLocationEditText;
    private FontableEditText mSelectDatesEditText;

    private ViewGroup buttonAtBottomRelativeLayout;

    private TextView buttonAtBottomTextView;
    private TextView mSearchOptionsButton;
    private TextView mRoomsGuestsTextView;
    private TextView mRateTypesTextView;

    private ImageButton mLocationClearImageButton;
    private ImageButton mSelectDatesClearImageButton;

    private FontableTextView mDatesLabelTextView;
    private FontableTextView mLocationLabelTextView;

    private GoogleApiClient mGoogleApiClient;
    /**
     * True until the first connect in onStart. It is kept across recreation through
     * onSaveInstanceState, so a restored fragment takes the conditional reconnect path.
     */
    private boolean mShouldConnectToClientSinceItsTheFirstTime = true;
    /**
     * Guards onConnectionFailed so that only one resolution or error dialog is active.
     * onDialogDismissed clears it.
     */
    private boolean mResolvingError = false;
    private static final String OPT_IN_DIALOG_TAG = "opt_in_dialog";

    /**
     * When true, the next location text change is not sent to the presenter, and the flag is
     * cleared.
     */
    private boolean mIsKeyboardDonePressed;

    private RangedDatePickerController mRangedDatePickerController;
    /**
     * Set when the permission was granted but location services were off and the settings screen
     * was opened. onResume reads it and clears it.
     */
    private boolean mIsLocationPermissionChecked = false;
    /**
     * Current tab. It comes from the arguments or the saved state, defaults to LOCATION, and is
     * updated by switchToLocationView and switchToCalendarView. handleBackPressed reads it.
     */
    private LocationCalendarMode mTab = null;
    /**
     * Makes only the first focus of the location box wait DELAY_FOR_SHOWING_KEYBOARD_FIRST_TIME
     * before showing the keyboard.
     */
    private boolean mIsFirstTimeKeyboardShown = true;
    private RecyclerView mRecyclerView;
    private AutoSuggestionsRecyclerViewAdapter mAutoSuggestionsRecyclerViewAdapter;
    private View calendarView;

    /**
     * Only set when the calendar child fragment is added in onCreateView. After recreation it
     * stays null, and notifyStartEndDatesToCalendar then does nothing.
     */
    private CalendarFragment mCalendarFragmentInstance;
    private LocationCalendarContract.Presenter mPresenter;
    /**
     * Static, so every instance shares it. onCreate rebuilds it from the current customer id,
     * which keeps each customer's recent searches under a separate preferences key.
     */
    private static String KEY_SAVED_RECENT_SEARCH_OBJECT_LIST = null;
    /**
     * String form of the navigation button state, recorded while the keyboard is open. It lets a
     * later layout pass see that the navigation menu was open before the keyboard closed.
     */
    private String mPrevNaviState;

    /*
     * Injected dependencies
     */
    @Inject
    @Named("MonthDayNumber")
    SimpleDateFormat mMonthDayFormatter;

    @Inject
    @Named("MonthDayYearNumber")
    SimpleDateFormat mMonthDayYearFormatter;

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    @Named("RecentSearchesPrefs")
    SharedPreferences mRecentSearchesPrefs;

    @Inject
    @Named("SavedHotelPrefs")
    SharedPreferences mSavedHotelSharedPreferences;

    @Inject
    CacheManager mCacheManager;

    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    @Inject
    TaskExecutor mTaskExecutorImpl;

    /*
     * Public Interface
     * */
    public static LocationCalendarParentFragment newInstance(LocationCalendarMode tab, BookingObject bookingObject) {

        LocationCalendarParentFragment fragment = new LocationCalendarParentFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_LOCATION_CALENDAR_TAB, tab);
        args.putParcelable("extra_booking_object", bookingObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected first because the customer id, the formatters and the cache
        // manager are all read further down in this method.
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            MainApplication app = (MainApplication) getActivity().getApplicationContext();
            app.getMainComponent().inject(this);
        }

        // Recent-search key, for example customer id "123" gives
        // "123SAVED_RECENT_SEARCH_OBJECT_LIST".
        KEY_SAVED_RECENT_SEARCH_OBJECT_LIST = mAuthManager.getCustomerId() + "SAVED_RECENT_SEARCH_OBJECT_LIST";

        BookingObject bookingObject = null;

        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
            mTab = (LocationCalendarMode) getArguments().getSerializable(EXTRA_LOCATION_CALENDAR_TAB);
        }

        // Without a booking object in the arguments, a fresh one is built from the context so the
        // presenter never starts with a missing booking.
        if (bookingObject == null && getContext() != null) {
            bookingObject = new BookingObject(getContext());
        }

        // A saved tab overrides the argument tab, so the screen comes back on the tab the user
        // last had open.
        if (savedInstanceState != null) {
            mTab = (LocationCalendarMode) savedInstanceState.getSerializable(EXTRA_LOCATION_CALENDAR_TAB);
        }

        if (mTab == null) {
            mTab = LocationCalendarMode.LOCATION;
        }
        // The presenter gets this fragment twice, once as the screen and once in a second role,
        // along with localized header and label strings, the date formatters and the customer id.
        // All later UI logic runs through it.
        mPresenter = new LocationCalendarPresenter(this, this,
                mCacheManager,
                bookingObject, mTab, mTaskExecutorImpl, getString(R.string.autosuggestion_select_ritz_carlton),
                getString(R.string.location_calendar_your_saved_hotels_properties_header),
                getString(R.string.location_calendar_recent_searches_header),
                mMonthDayFormatter,
                mMonthDayYearFormatter,
                getString(R.string.date_range_ada_to),
                mAuthManager.getCustomerId(),
                new PropertyInfoManager(getActivity()), mFeatureFlagManager);

        // The location client is only built when Play Services are available. Every later use
        // checks for null or is reached through the client's own callbacks.
        if (AppUtils.isGooglePlayServicesAvailable(getActivity()) && mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme color is set before the base onCreateView runs, so the base class sees white
        // with the flag false.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.location_and_calendar, container, false);

        if (savedInstanceState != null) {
            // Restores the first-connect flag, so onStart does not treat a recreated fragment as
            // the first start.
            mShouldConnectToClientSinceItsTheFirstTime = savedInstanceState.getBoolean(EXTRA_SHOULD_CONNECT_TO_GOOGLE);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.location_search_recyclerview);
        calendarView = view.findViewById(R.id.calendar_framelayout);

        View headerView = view.findViewById(R.id.location_search_header);
        mSelectDatesLayout = (ViewGroup) view.findViewById(R.id.location_search_dates_sub_layout);
        mSelectLocationLayout = (ViewGroup) view.findViewById(R.id.location_search_location_sub_layout);
        mLocationEditText = (EditText) headerView.findViewById(R.id.location_search_edit_text);
        mSelectDatesEditText = (FontableEditText) headerView.findViewById(R.id.select_dates_edit_text);

        mSelectDatesClearImageButton = (ImageButton) headerView.findViewById(R.id.select_dates_clear_button);
        mSelectDatesClearImageButton.setOnClickListener(this);
        // With no key listener the dates box cannot be typed into. It only takes focus and shows
        // text set in code.
        mSelectDatesEditText.setKeyListener(null);

        buttonAtBottomRelativeLayout = (ViewGroup) view.findViewById(R.id.primary_button_relative_layout);
        buttonAtBottomTextView = (TextView) view.findViewById(R.id.primary_button_text_view);
        mSearchOptionsButton = (TextView) view.findViewById(R.id.location_calendar_search_options_button);
        ViewGroup mRoomsGuestsLayout = (ViewGroup) view.findViewById(R.id.location_calendar_options_relative_layout);
        ViewGroup mRateTypeLayout = (ViewGroup) view.findViewById(R.id.location_calendar_rate_type_relative_layout);
        mRoomsGuestsTextView = (TextView) view.findViewById(R.id.location_calendar_rooms_guests_text_view);
        mRateTypesTextView = (TextView) view.findViewById(R.id.location_calendar_rate_types_text_view);

        mLocationClearImageButton = (ImageButton) view.findViewById(R.id.location_search_clear_button);
        mLocationLabelTextView = (FontableTextView) view.findViewById(R.id.location_search_location_label_text_view);
        mDatesLabelTextView = (FontableTextView) view.findViewById(R.id.location_search_dates_label_text_view);

        if (getContext() != null) {
            mLocationEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
            mSelectDatesEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
        }

        mLocationClearImageButton.setOnClickListener(this);
        mRoomsGuestsLayout.setOnClickListener(this);
        mRateTypeLayout.setOnClickListener(this);
        mSelectDatesLayout.setOnClickListener(this);
        mSelectLocationLayout.setOnClickListener(this);

        mAutoSuggestionsRecyclerViewAdapter = new AutoSuggestionsRecyclerViewAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAutoSuggestionsRecyclerViewAdapter);

        // Starting state: the clear button is hidden, and search is enabled only when the parent
        // already supplied booking data.
        mPresenter.setClearButtonVisible(false);
        mPresenter.setSearchEnabled(isBookingObjectDataAvailableFromParent());

        // The calendar child fragment is added only on a fresh creation. The recent-search list is
        // cleared at the same time, and on recreation neither step runs again.
        if (savedInstanceState == null && isNewInstance() && getArguments() != null) {
            mCalendarFragmentInstance = CalendarFragment.newInstance((BookingObject) getArguments().getParcelable("extra_booking_object"), isBookingObjectDataAvailableFromParent());

            getChildFragmentManager().beginTransaction().add(R.id.calendar_framelayout, mCalendarFragmentInstance).commit();
            mPresenter.clearRecentSearches();
        }

        // The build flag only changes layout and colors, through handleChangesForSPG.
        if (BuildFlags.isSpg) {
            handleChangesForSPG();
        }
        return view;
    }

    /**
     * A single listener instance, so addGlobalLayoutListener and removeGlobalLayoutListener attach
     * and detach the same object.
     */
    private GlobalLayoutObserver mGlobalLayoutListener = new GlobalLayoutObserver();

    /*
     * Moves the navigation button along with the soft keyboard.
     */
    private class GlobalLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (getActivity() != null) {
                Rect rect = new Rect();
                // The visible frame's bottom edge, compared with the root view height, gives the
                // keyboard height. For example 2000 − 1200 = 800 px.
                calendarView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = calendarView.getRootView().getHeight();

                int keypadHeight = screenHeight - rect.bottom;

                NavigationItemList navigationItemList = null;
                Point point = new Point();

                // The display size is only read for HomeActivity with a navigation button.
                // Otherwise point stays (0, 0), and marginBottom comes out negative.
                if (getActivity() instanceof HomeActivity && getActivity().getWindowManager() != null && getActivity().getWindowManager().getDefaultDisplay() != null
                        && (((HomeActivity) getActivity()).getNavigationButton() != null)) {
                    navigationItemList = ((HomeActivity) getActivity()).getNavigationButton().getAdapter();
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    display.getSize(point);
                }

                int marginBottom = 0;
                if (isAdded()) {
                    // The distance from the visible bottom to the display bottom, less the
                    // button's top margin. With a 1920 display, bottom 1100 and a 40 px margin
                    // this gives 780, so the button is offset by −780.
                    marginBottom = point.y - rect.bottom - (int) getResources().getDimension(R.dimen.navigation_button_margin_top);
                }

                int keyboardPadding = INIT_SCROLL_POS;
                // Keyboard open: the offset follows it. If the navigation menu is open at the same
                // time the keyboard is hidden, and the menu state is recorded for the next pass.
                if (keypadHeight > screenHeight * BOTTOM) {
                    keyboardPadding = -marginBottom;

                    if (getActivity() instanceof NavigationCallback && ((NavigationCallback) getActivity()).getNavigationButton() != null) {

                        if (((NavigationCallback) getActivity()).getNavigationButton().getNavigationState() == MarriottNavigationButton.NavigationState.OPEN) {
                            AppUtils.hideKeyboard(calendarView, getActivity());
                        }
                        mPrevNaviState = ((NavigationCallback) getActivity()).getNavigationButton().getNavigationState().toString();

                    }

                } else if (getActivity() instanceof NavigationCallback && navigationItemList != null &&
                        (navigationItemList.getItem(navigationItemList.getCurrentIndex()) != null) && (((NavigationCallback) getActivity()).getNavigationButton() != null) &&
                        ((NavigationCallback) getActivity()).getNavigationButton().getNavigationState() != MarriottNavigationButton.NavigationState.OPEN &&
                        StringUtils.equalsIgnoreCase(mPrevNaviState, MarriottNavigationButton.NavigationState.OPEN.toString()) &&
                        StringUtils.equalsIgnoreCase(BOOK_A_STAY_FRAG_NAME, navigationItemList.getItem(navigationItemList.getCurrentIndex()).getFragmentName())) {
                    // Keyboard closed after the navigation menu had been open, and the menu is now
                    // closed on the book-a-stay home item. The keyboard is toggled back on.
                    AppUtils.toggleKeyboard(calendarView, getActivity());

                } else if (!StringUtils.equalsIgnoreCase(mPrevNaviState, MarriottNavigationButton.NavigationState.OPEN.toString())) {
                    // Otherwise, once the suggestion list has rows, accessibility focus moves to
                    // the first row after a 100 ms delay. Posting first waits until the list has
                    // laid out.
                    if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {

                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                AccessibilityUtils.requestAccessibilityFocusDelayed(mRecyclerView.getChildAt(0), 100L);

                            }
                        });
                    }
                }
                // Called on every pass, so the offset returns to 0 when the keyboard is gone.
                updateNavigationButtonOffset(keyboardPadding);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announced in onViewCreated so that the box matching the starting tab is read out first.
        announceAccessibilityDetails();
        buttonAtBottomRelativeLayout.setOnClickListener(this);
        mSearchOptionsButton.setOnClickListener(this);

        // Done as the IME action, with the raw input type kept to plain text, so the keyboard
        // shows a Done key.
        mLocationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mLocationEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        mSelectDatesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focusing the dates box is the only way the calendar opens from the header. The
                // presenter then calls switchToCalendarView.
                if (hasFocus) {
                    mPresenter.switchToCalendar();
                }
            }
        });

        mLocationEditText.setOnClickListener(this);

        mLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {

                if (hasFocus) {
                    // The presenter switches to the location tab and sets the hint from the
                    // current text before the keyboard opens.
                    mPresenter.switchToLocation();
                    mPresenter.setLocationHint(mLocationEditText.getText().toString());

                    if (mIsFirstTimeKeyboardShown) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showKeyboard(mLocationEditText, getContext());
                            }
                        }, DELAY_FOR_SHOWING_KEYBOARD_FIRST_TIME);
                        mIsFirstTimeKeyboardShown = false;
                    } else {
                        AppUtils.showKeyboard(mLocationEditText, getContext());
                    }
                } else {
                    // Losing focus is reported with the view, so the presenter can close the
                    // keyboard through closeKeyboard.
                    mPresenter.onLocationFocusLost(v);
                }
            }
        });

        mLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes only reach the presenter when there is a network. Offline, each
                // change shows the offline notification instead.
                if (mIsKeyboardDonePressed) {
                    mIsKeyboardDonePressed = false;
                } else if (AppUtils.isNetworkConnected(getContext())) {
                    if (getContext() != null) {
                        // The "current location" label goes with the text, so the presenter can
                        // tell the device-location entry apart from a typed query.
                        mPresenter.onLocationTextChanged(s.toString(), getContext().getString(R.string.search_current_location));
                    }
                } else {
                    if (getContext() != null) {
                        showNotificationError(getString(R.string.error_internet_connection_offline));
                    }
                }
            }
        });

        mSelectDatesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as set by handleSelectDatesClearButton or showDateHint, is not
                // passed on, so clearing the box leaves the presenter's date text unchanged.
                if (!StringUtils.equalsIgnoreCase(s.toString(), "")) {
                    mPresenter.setSelectDateText(s.toString());
                }
            }
        });

        // Fetching Json from SharedPrefs
        String jsonText = mSavedHotelSharedPreferences.getString(mAuthManager.getCustomerId() + "SORTED_SAVED_HOTEL_IDS_JSON", null);
        // The saved hotel ids are stored as a JSON string array. With no stored value the result
        // is null, and that null is passed to the presenter.
        String[] gsonText = new Gson().fromJson(jsonText, String[].class);
        mPresenter.setSavedHotels(mAuthManager, gsonText);
        // The no-results state is set up once, after the saved hotels are known.
        mPresenter.showNoResults();
    }

    /*
     * Set accessibility details.
     */
    private void announceAccessibilityDetails() {
        // Only the field for the current tab is announced. Any other tab value announces nothing.
        if (mTab == LocationCalendarMode.LOCATION) {
            AccessibilityUtils.announceWithFocusEvent(mLocationEditText, getString(R.string.location_box_text));
        } else if (mTab == LocationCalendarMode.CALENDAR) {
            AccessibilityUtils.announceWithFocusEvent(mSelectDatesEditText, getString(R.string.dates_box_text));
        }
    }

    @Override
    public void onPause() {
        // Location updates are removed before disconnecting, and only while connected, since the
        // client may never have connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        AppUtils.hideKeyboard(calendarView, getContext());
        // The layout listener is detached with the keyboard hidden, so no layout pass moves the
        // navigation button while the fragment is paused.
        removeGlobalLayoutListener();

        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.setKeyBoardVisible(false);
        }
        super.onPause();
    }

    @Override
    public boolean handleBackPressed(boolean performBackPress) {
        // In the calendar tab, unless dates or rates of a reservation are being changed, back
        // returns to the location tab. It returns true even when performBackPress is false, to say
        // the press would be consumed.
        if (mTab == LocationCalendarMode.CALENDAR && !getBookingObjectFromParent().isModifyingDatesOrRatesReservation()) {
            if (performBackPress) {
                mPresenter.switchToLocation();
                return true;
            }
            return true;
        }

        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }
        // With nothing on the back stack and no move across home fragments, back replaces this
        // screen with a fresh book-a-stay screen built on a new booking object, and the press
        // counts as handled.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0 && !navigatedAcrossHomeFragments()) {
            if (getContext() != null && performBackPress) {
                getAnimatedFragmentTransactionPopStack(getFragmentManager()).replace(R.id.fragment_content_layout, BookStayFragment.newInstance(new BookingObject(getContext().getApplicationContext()))).commit();
            }
            return true;
        }
        return super.handleBackPressed(performBackPress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the first-connect flag and the tab. onCreateView and onCreate read them back.
        outState.putBoolean(EXTRA_SHOULD_CONNECT_TO_GOOGLE, mShouldConnectToClientSinceItsTheFirstTime);
        outState.putSerializable(EXTRA_LOCATION_CALENDAR_TAB, mTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is told once the views are gone, so it stops calling screen methods that
        // touch views.
        mPresenter.onViewDestroyed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroys the network loader that onStart creates when it is missing, so each start
        // begins with a new one.
        getLoaderManager().destroyLoader(getNetworkResponseLoaderId());
    }

    @Override
    public void onClick(View view) {

        // Both options layouts lead to the same search-options action. The dates sub-layout
        // forwards its click to the dates box.
        switch (view.getId()) {
            case R.id.location_search_edit_text:
                if (!mLocationEditText.isCursorVisible()) {
                    mLocationEditText.setCursorVisible(true);
                }
                break;
            case R.id.location_search_clear_button:
                mPresenter.clearLocation();
                break;
            case R.id.location_search_dates_sub_layout:
                if (mSelectDatesEditText != null) {
                    mSelectDatesEditText.performClick();
                }
                break;
            case R.id.select_dates_clear_button:
                handleSelectDatesClearButton();
                break;
            case R.id.location_calendar_options_relative_layout:
            case R.id.location_calendar_rate_type_relative_layout:
                AnalyticsTracker.trackLink("Booking Path|Search Selections", "header", "Search Options");
                mPresenter.onSearchOptionsClicked();
                break;
            case R.id.primary_button_relative_layout:
                mPresenter.search();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the dates box to its hint and clears the picker's dates. It needs
     * mRangedDatePickerController to have been set through setRangedDatePickerController.
     */
    public void handleSelectDatesClearButton() {
        // Setting empty text here does not reach the presenter, because the dates TextWatcher
        // ignores empty text.
        mSelectDatesEditText.setText("");
        mSelectDatesEditText.setHint(getString(R.string.dates_box_text));
        mSelectDatesLayout.setContentDescription(getString(R.string.dates_box_text));
        mSelectDatesClearImageButton.setVisibility(View.INVISIBLE);
        mRangedDatePickerController.clearDates();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Network results from the loader go straight to the presenter, which decides how the
        // screen changes.
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void switchToLocationView() {
        // Shows the suggestion list, hides the calendar and the bottom button, and starts watching
        // layout so the navigation button follows the keyboard.
        mTab = LocationCalendarMode.LOCATION;
        mPresenter.setSearchButtonEnabled(true);
        mLocationEditText.requestFocus();
        mRecyclerView.setVisibility(View.VISIBLE);
        // Scrolls back to the top, so the newest suggestions are shown first after returning from
        // the calendar.
        mRecyclerView.scrollToPosition(0);
        calendarView.setVisibility(View.GONE);
        buttonAtBottomRelativeLayout.setVisibility(View.GONE);

        if (getContext() != null) {
            mLocationEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }

        addGlobalLayoutListener();
    }

    @Override
    public void closeKeyboard(View pView) {
        // Hiding the keyboard alone would leave the layout listener moving the navigation button,
        // so the listener is removed too.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
        }
        removeGlobalLayoutListener();
    }

    @Override
    public void switchToCalendarView() {
        mTab = LocationCalendarMode.CALENDAR;

        // The focus moves and the bottom button slides up only when coming from the location box.
        // A switch made some other way shows the button without the animation.
        if (mLocationEditText.hasFocus()) {
            mSelectDatesEditText.requestFocus();
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.animation_bottom_up);
            buttonAtBottomRelativeLayout.startAnimation(bottomUp);
        }

        if (getContext() != null) {
            mLocationEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
        }

        buttonAtBottomRelativeLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        calendarView.setVisibility(View.VISIBLE);

        removeGlobalLayoutListener();
        // The button's current height, negated, lifts the navigation button above it. Before the
        // first layout the height is 0, so no offset is applied.
        int buttonHeight = buttonAtBottomRelativeLayout.getHeight();
        updateNavigationButtonOffset(-buttonHeight);
    }

    @Override
    public void showLocationHint() {
        // Clearing the text makes the hint visible. The layout's content description is set to the
        // same hint text for screen readers.
        mLocationEditText.setText(null);
        mLocationEditText.setHint(getString(R.string.location_box_text));
        mSelectLocationLayout.setContentDescription(getString(R.string.location_box_text));

        if (getContext() != null) {
            mLocationEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
        }
    }

    @Override
    public void showDateHint() {
        mSelectDatesEditText.setText(null);
        mSelectDatesEditText.setHint(getString(R.string.dates_box_text));
        mSelectDatesLayout.setContentDescription(getString(R.string.dates_box_text));
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void showLocationsList(List<AutoSuggestionItem> autoSuggestionItems, boolean shouldAnnounceAccessibility) {
        // The adapter is updated first. The rest only decides what to announce for accessibility.
        mAutoSuggestionsRecyclerViewAdapter.updateAutoSuggestionsResultList(autoSuggestionItems);
        if (autoSuggestionItems != null && !autoSuggestionItems.isEmpty() && autoSuggestionItems.get(0) != null) {
            // A single header row means there are no suggestions, so "none found" is announced.
            if (autoSuggestionItems.size() == 1 && autoSuggestionItems.get(0) instanceof AutoSuggestionHeaderItem) {
                AccessibilityUtils.announceAccessibilityText(mRecyclerView, getString(R.string.property_search_none_found));
            } else if (autoSuggestionItems.size() > 1) {
                for (AutoSuggestionItem autoSuggestionItem : autoSuggestionItems) {
                    if (autoSuggestionItem instanceof AutoSuggestionHeaderItem) {
                        AutoSuggestionHeaderItem autoSuggestionHeaderResult = (AutoSuggestionHeaderItem) autoSuggestionItem;
                        if (mLocationEditText != null && mLocationEditText.getText() != null) {
                            // With several rows, the typed text is announced when a header's text
                            // matches it, ignoring case, and the caller asked for an announcement.
                            if (StringUtils.equalsIgnoreCase(autoSuggestionHeaderResult.getHeaderText(), mLocationEditText.getText().toString()) && shouldAnnounceAccessibility) {
                                AccessibilityUtils.announceAccessibilityText(mRecyclerView, mLocationEditText.getText().toString());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showDatesSelected(String[] dates) {
        // Needs at least two non-empty strings. The first is shown in the box and the second goes
        // into the spoken description. Otherwise the box stays unchanged.
        if (dates != null && dates.length > 1 && StringUtils.isNotEmpty(dates[0]) && StringUtils.isNotEmpty(dates[1])) {
            mSelectDatesEditText.setText(dates[0]);
            mSelectDatesLayout.setContentDescription(getString(R.string.book_stay_selected_date_first_label_ada) + ", " + dates[1] + ", " + getString(R.string.book_stay_selected_date_second_label_ada));
        }
    }

    @Override
    public void showLocationSelected(String location) {
        // The location may contain HTML markup, so it is rendered with fromHtml. The raw string is
        // used in the content description.
        mLocationEditText.setText(AppUtils.fromHtml(location));
        String locationContentDescription = "";
        // For an empty location only the trailing label is spoken.
        if (StringUtils.isNotEmpty(location)) {
            locationContentDescription = getString(R.string.book_stay_selected_location_first_label_ada) + ", " + location + ", ";
        }
        mSelectLocationLayout.setContentDescription(locationContentDescription + getString(R.string.book_stay_selected_location_second_label_ada));
        AccessibilityUtils.requestAccessibilityFocus(mSelectLocationLayout);
    }

    @Override
    public void updateRoomsAndGuestsTextView(int roomCount, int guestNo, String adaLabelAppend) {
        if (getContext() != null) {
            String roomAndGuesText;
            String guestPerNightLabel;
            // The plural resource is chosen by guest count, and more than one room switches to a
            // second guests plural.
            guestPerNightLabel = getContext().getResources().getQuantityString(R.plurals.location_calendar_guests_per_room, guestNo, guestNo);
            if (roomCount > 1) {
                guestPerNightLabel = getContext().getResources().getQuantityString(R.plurals.review_reservation_guests_per_room, guestNo, guestNo);
            }
            // For 2 rooms and 3 guests this joins the rooms plural for 2, a comma, and the guests
            // plural for 3, followed by adaLabelAppend.
            roomAndGuesText = getContext().getResources().getQuantityString(R.plurals.location_calendar_rooms, roomCount, roomCount) + ", " + guestPerNightLabel + adaLabelAppend;
            mRoomsGuestsTextView.setText(roomAndGuesText);
            mRoomsGuestsTextView.setContentDescription(
                    getString(R.string.location_calendar_search_options)
                            + ", "
                            + roomAndGuesText.replaceAll("/", getString(R.string.property_search_per))
                            + ", "
                            + getString(R.string.book_stay_double_tap_to_change_ada)
            );
        }
    }

    @Override
    public void showSearchOptions(BookingObject bookingObject) {
        // Search is enabled again before options open, so it is usable when the user returns.
        mPresenter.setSearchButtonEnabled(true);
        SearchOptionsFragment searchOptionsFragment = SearchOptionsFragment.newInstance(bookingObject);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, searchOptionsFragment).addToBackStack(null).commit();
    }

    @Override
    public void showSelectRCProperty(BookingObject bookingObject, int selectedContinentId, ArrayList<SelectPropertyBaseItem> resultObjects) {
        // The presenter records the continent name before the property list opens.
        mPresenter.setSelectedContinent(AutoSuggestionContinentItem.getContinentName(selectedContinentId, getString(selectedContinentId)));
        SelectPropertyFragment selectPropertyFragment = SelectPropertyFragment.newInstance(bookingObject, selectedContinentId, resultObjects);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, selectPropertyFragment).addToBackStack(null).commit();
    }

    @Override
    public void showRCHotelsMapFragment(BookingObject bookingObject, List<SearchResultsBaseItem> mRCListItems) {
        // The last known location, possibly null, goes to the map, and the property items are set
        // on the new fragment before it is committed.
        SelectPropertyFromMapFragment selectPropertyFromMapFragment = SelectPropertyFromMapFragment.newInstance(bookingObject, mCurrentLocationDetails);
        selectPropertyFromMapFragment.setRCPropertyItems(mRCListItems);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, selectPropertyFromMapFragment).addToBackStack(null).commit();
    }

    @Override
    public void searchALocation(BookingObject bookingObject) {
        SearchResultsParentFragment searchResultsParentFragment = SearchResultsParentFragment.newInstance(bookingObject, mCurrentLocationDetails);
        // Named back stack entry, so it can be found by the search results class name.
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, searchResultsParentFragment).addToBackStack(SearchResultsParentFragment.class.getSimpleName()).commit();
    }

    @Override
    public void searchForProperty(BookingObject bookingObject) {
        PropertyDetailsFragment propertyDetailsFragment = PropertyDetailsFragment.newInstance(bookingObject);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, propertyDetailsFragment).addToBackStack(PropertyDetailsFragment.class.getSimpleName()).commit();
    }

    public void updateButtonTextSelectLocation() {
        buttonAtBottomTextView.setText(getString(R.string.location_calendar_button_select_location));
    }

    @Override
    public void updateButtonTextWithDates(int numberOfNights) {
        if (getContext() != null) {
            // Uses the nights plural, for example 3 nights selects the "other" form filled with 3.
            buttonAtBottomTextView.setText(getContext().getResources().getQuantityString(R.plurals.location_calendar_button_book_no_of_night, numberOfNights, numberOfNights));
        }
    }

    @Override
    public void updateButtonTextWithoutDates() {
        buttonAtBottomTextView.setText(getString(R.string.location_calendar_button_book_without_dates));
    }

    @Override
    public void updateRateTypesTextViewWithNone() {
        mRateTypesTextView.setText(getString(R.string.search_option_none_text));
        // Unlike updateRateTypesTextView, no comma separator follows the first label in this
        // description.
        mRateTypesTextView.setContentDescription(getString(R.string.search_results_apply_code_points) + getString(R.string.search_option_none_text) + ", " + getString(R.string.book_stay_double_tap_to_change_ada));
    }

    @Override
    public void updateRateTypesTextView(String rateTypesText) {
        mRateTypesTextView.setText(rateTypesText);
        mRateTypesTextView.setContentDescription(getString(R.string.search_results_apply_code_points) + ", " + rateTypesText + ", " + getString(R.string.book_stay_double_tap_to_change_ada));
    }

    @Override
    public String getPluralBrandsText() {
        return getString(R.string.plural_number_of_brands);
    }

    @Override
    public void searchForProperties() {
        mPresenter.search();
    }

    @Override
    public void addRecentSearchObjectToPrefs(AutoSuggestionsResult autoSuggestionsResultList) {
        // Reads the stored list, lets insertAndMaintainRSOList place the new result, then writes
        // the whole list back as JSON.
        List<AutoSuggestionsResult> resultObjects = getRecentSearchesFromPrefs();

        List<AutoSuggestionsResult> sortedResultObjects = AutoSuggestionsResult.insertAndMaintainRSOList(resultObjects, autoSuggestionsResultList);
        Gson gson = new Gson();
        String jsonText = gson.toJson(sortedResultObjects);

        SharedPreferences.Editor editor = mRecentSearchesPrefs.edit();
        editor.putString(KEY_SAVED_RECENT_SEARCH_OBJECT_LIST, jsonText);
        // commit writes synchronously, so the next getRecentSearchesFromPrefs call sees the new
        // entry.
        editor.commit();
    }

    @Override
    public void getRecentSearches() {
        // The stored recent searches are shown as suggestions through the presenter.
        mPresenter.showAutoSuggestions(getRecentSearchesFromPrefs());
    }

    @Override
    public void displayLocationClearButton() {
        if (getContext() != null) {
            // Right padding keeps the text from running under the clear button while it is
            // visible. hideLocationClearButton sets it back to 0.
            mLocationEditText.setPadding(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.activate_account_margin_top), 0);
            mLocationClearImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLocationClearButton() {
        mLocationEditText.setPadding(0, 0, 0, 0);
        mLocationClearImageButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateClearedLocation() {
        mLocationEditText.setText("");
        mLocationEditText.setPadding(0, 0, 0, 0);
        mLocationClearImageButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void displaySelectDateClearButton() {
        mSelectDatesClearImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectDateClearButton() {
        mSelectDatesClearImageButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void populateDefaultDatesInView() {
        // Delegates to the picker controller, which must have been set through
        // setRangedDatePickerController.
        mRangedDatePickerController.populateDefaultDatesInView();
    }

    public boolean isPopulateDatesInViewForADA() {
        // True while the calendar is visible, as the presenter reports.
        return mPresenter.isCalendarVisible();
    }

    @Override
    public void changeSelectLocationToEditTextColor() {
        if (getContext() != null) {
            mLocationEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_black_digital));
        }
    }

    @Override
    public void changeSelectLocationToNormalTextColor() {
        if (getContext() != null) {
            mLocationEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
        }
    }

    @Override
    public void onAutoSuggestionItemClick(AutoSuggestionItem autoSuggestionItem) {
        // Suggestion taps go straight to the presenter, which decides what to do with the item.
        mPresenter.showLocationItem(autoSuggestionItem);
    }

    private void checkPermissionForLocation() {
        // Requests the permission only when getLocation returned false, meaning the fine-location
        // permission is not granted.
        if (getLocation() == false && getActivity() != null) {
            final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
            requestPermissions(new String[]{LOCATION_PERMISSION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
        }
    }

    private boolean getLocation() {
        // Needs the fine-location permission. It returns true whenever that is granted, even if it
        // only started a connect. In that case onConnected leads back here once connected.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (mGoogleApiClient.isConnected()) {
                LocationRequest locationRequest = new LocationRequest();
                // Low-power priority with a 1 ms interval asks for a fix as soon as one can be
                // had. onLocationChanged removes the updates after the first fix, so this is a
                // one-shot request.
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                locationRequest.setInterval(1);

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            } else {
                mGoogleApiClient.connect();
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION:
                // An empty result array means the request was interrupted and is treated as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // With permission but location services off, the settings screen opens, and
                    // the flag tells onResume to try again.
                    if (!AppUtils.isLocationEnabled(getActivity())) {
                        mIsLocationPermissionChecked = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        getLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After returning from settings, the fix is requested only if location is now on. The flag
        // is cleared either way, so this runs once.
        if (mIsLocationPermissionChecked && AppUtils.isLocationEnabled(getActivity())) {
            getLocation();
        }
        mIsLocationPermissionChecked = false;

        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            // Paired with onPause, which sets the keyboard-visible state back to false.
            homeActivity.setKeyBoardVisible(true);
        }
    }

    @Override
    public void onStart() {
        if (mGoogleApiClient != null) {
            // The first start always connects. Later starts reconnect only if there is still no
            // fix, the client is idle, location is on, and both permissions are held.
            if (mShouldConnectToClientSinceItsTheFirstTime) {
                mShouldConnectToClientSinceItsTheFirstTime = false;
                mGoogleApiClient.connect();
            } else if (mCurrentLocationDetails == null
                    && !mGoogleApiClient.isConnected()
                    && !mGoogleApiClient.isConnecting()
                    && AppUtils.isLocationEnabled(getContext())
                    && hasLocationPermission()) {
                mGoogleApiClient.connect();
            }
        }
        // Creates the network loader only for a valid id that has no loader yet. onStop destroys
        // it.
        if (getLoaderManager() != null
                && getNetworkResponseLoaderId() != -1
                && getLoaderManager().getLoader(getNetworkResponseLoaderId()) == null) {
            getLoaderManager().initLoader(getNetworkResponseLoaderId(), null, this);
        }
        super.onStart();
        // The presenter starts after the base fragment has started.
        mPresenter.onStart();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // On Marshmallow and later with both permissions, the opt-in is marked done and the fix is
        // requested. Without them, the opt-in dialog shows unless it was already answered. Before
        // Marshmallow only the stored opt-in answer decides.
        if (AppUtils.isAtLeastMarshmallow()) {
            if (hasLocationPermission()) {
                AppUtils.setPrefBoolean(getActivity(), "opt_in_location", true);
                checkPermissionForLocation();
            } else {
                if (!AppUtils.getPrefBoolean(getActivity(), "opt_in_location")) {
                    showLocationOptInDialog();
                }
            }
        } else if (!AppUtils.getPrefBoolean(getActivity(), "opt_in_location")) {
            showLocationOptInDialog();
        }
    }

    private boolean hasLocationPermission() {
        // Both the coarse and the fine location permission have to be granted.
        return getActivity() != null && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void showLocationOptInDialog() {
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // 2 is the location opt-in dialog type
            OptInDialogFragment optInDialogFragment = OptInDialogFragment.newInstance(getString(R.string.opt_in_location_main_message), getString(R.string.opt_in_location_message), getString(R.string.label_allow_opt_in), getString(R.string.label_btn_not_now), 2);
            // The dialog cannot be cancelled, so it closes only through its buttons, which call
            // OnOptInDialogDismiss.
            optInDialogFragment.setOnOptInDialogDismiss(this);
            optInDialogFragment.setCancelable(false);
            optInDialogFragment.show(manager, OPT_IN_DIALOG_TAG);
        }
    }

    @Override
    public void OnOptInDialogDismiss(int type, boolean result) {
        switch (type) {
            case 2:
                // The opt-in counts as answered whatever the choice, so the dialog is not shown
                // again. Only an accept goes on to the permission request.
                AppUtils.setPrefBoolean(getActivity(), "opt_in_location", true);
                if (result) {
                    checkPermissionForLocation();
                }
                break;
            default:
                // Any type other than the location opt-in is only logged.
                Log2.debug(TAG, "invalid type");
                break;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    // The flag is set before starting the resolution, so failures reported during
                    // it are ignored. If the intent cannot be sent, the client simply tries to
                    // connect again.
                    mResolvingError = true;
                    // 1001 is the request code for the resolution result
                    result.startResolutionForResult(getActivity(), 1001);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                // With no resolution the error dialog is shown, and the flag stays set until
                // onDialogDismissed.
                showErrorDialog(result.getErrorCode());
                mResolvingError = true;
            }
        }
    }

    private void showErrorDialog(int errorCode) {
        // The error code is passed as an argument, and this fragment listens, so dismissing the
        // dialog clears mResolvingError.
        GooglePlayDialogFragment dialogFragment = new GooglePlayDialogFragment();
        dialogFragment.setGooglePlayDialogFragmentListener(this);
        Bundle args = new Bundle();
        args.putInt(GooglePlayDialogFragment.DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        if (getActivity() != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "errordialog");
        }
    }

    private void showNotificationError(String message) {
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessage(message)
                .build();
        // Shows the message as a failure notification through the fragment manager. The location
        // TextWatcher uses it for the offline error.
        NotificationManager2.showFailure(getFragmentManager(), notification);
    }

    @Override
    public void onDialogDismissed() {
        mResolvingError = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored for later navigation and shown as the current location, with the
        // location text set to the "current location" label.
        mCurrentLocationDetails = location;
        mPresenter.showCurrentLocation(location);
        mPresenter.setLocationText(getString(R.string.search_current_location));
        // Updates are removed after the first fix, which makes the request from getLocation
        // one-shot.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void updateDates(Calendar startCal, Calendar endCal, boolean moveCalendar) {
        // Without a location, search is disabled before the dates are handed to the presenter.
        if (mPresenter.isLocationEmpty()) {
            mPresenter.setSearchButtonEnabled(false);
        }
        mPresenter.showCalendarDates(startCal, endCal, moveCalendar);

    }

    private ArrayList<AutoSuggestionsResult> getRecentSearchesFromPrefs() {

        Gson gson = new GsonBuilder().create();
        // The stored value defaults to an empty string. If it parses to null, an empty array is
        // used instead, so this always returns a new list that may be empty and can be changed by
        // callers.
        String jsonStr = mRecentSearchesPrefs.getString(KEY_SAVED_RECENT_SEARCH_OBJECT_LIST, "");

        AutoSuggestionsResult[] savedAutoSuggestionsResults = gson.fromJson(jsonStr, AutoSuggestionsResult[]
                .class);

        if (savedAutoSuggestionsResults == null) {
            savedAutoSuggestionsResults = new AutoSuggestionsResult[0];
        }
        return new ArrayList<>(
                Arrays.asList(savedAutoSuggestionsResults));
    }

    public void setRangedDatePickerController(RangedDatePickerController contentView) {
        // Must be called before handleSelectDatesClearButton or populateDefaultDatesInView, which
        // use the controller without a null check.
        this.mRangedDatePickerController = contentView;
    }

    @Override
    public void disableLocationEditBox() {
        // Disabled and grayed, so the location cannot be edited.
        mLocationEditText.setEnabled(false);
        if (getActivity() != null) {
            mLocationEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_gray_dark));
        }
    }

    @Override
    public void notifyStartEndDatesToCalendar(Calendar start, Calendar end) {
        // Forwards the range to the calendar child only when this instance added it in
        // onCreateView.
        if (mCalendarFragmentInstance != null) {
            mCalendarFragmentInstance.onDateRangeChanged(start, end);
        }
    }

    @Override
    public void addGlobalLayoutListener() {
        // Both add and remove need the fragment to be attached, and they act on the calendar
        // view's tree observer.
        if (isAdded()) {
            calendarView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void removeGlobalLayoutListener() {
        if (isAdded()) {
            calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    private void handleChangesForSPG() {
        // Fixed bottom-button height from a dimension resource, and a top padding of 25 raw
        // pixels. The two label colors change only while a context is attached.
        buttonAtBottomRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.margin_default_xxxl)));
        buttonAtBottomRelativeLayout.setPadding(0, 25, 0, 0);
        if (getActivity() != null && getContext() != null) {
            mLocationLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
            mDatesLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
    }

    @Override
    public String[] updateRateTypeValuesAsPerLocale(String rateTypeId, String rateTypeValue) {
        String rateType[] = new String[2];
        Context context = getContext();

        // Discount id can be MRW and value will be Points
        // Discount id can be GOV and value will be Gov/Military
        // Discount id can be AAA and value will be AAA/CAA
        // Discount id can be S9R and value will be Senior Disc

        String strPoints = context.getString(R.string.search_option_points_text);
        // All display strings are localized resources read from the fragment's context.
        String strNone = context.getString(R.string.search_option_none_text);
        String strAAAorCAA = context.getString(R.string.search_option_aaa_caa_text);
        String strSenDisc = context.getString(R.string.search_option_senior_discount_text);
        String strGot = context.getString(R.string.search_option_gov_military_text);

        if (StringUtils.isNotEmpty(rateTypeId)) {

            // The language code resource picks the locale branch below.
            String strLanguageCode = context.getString(R.string.language_code);

            // Only these four ids are remapped. Any other id keeps the value the caller passed.
            if (StringUtils.equalsIgnoreCase(rateTypeId, "MRW") ||
                    StringUtils.equalsIgnoreCase(rateTypeId, "S9R") ||
                    StringUtils.equalsIgnoreCase(rateTypeId, "GOV") ||
                    StringUtils.equalsIgnoreCase(rateTypeId, "AAA")) {

                // Points applies in every locale, so it is checked before any language branch.
                if (StringUtils.equalsIgnoreCase(rateTypeId, "MRW")) {
                    // Points Rewards
                    rateTypeValue = strPoints;
                } else if (StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_de)) ||
                        StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_au)) ||
                        StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_es)) ||
                        StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_zh))) {
                    // German, Australian, Spanish or Chinese locale: only Senior Discount applies
                    if (StringUtils.equalsIgnoreCase(rateTypeId, "S9R")) {
                        // Example: "GOV" with the German code falls to the none text here, and
                        // then has its id cleared below.
                        rateTypeValue = strSenDisc;
                    } else {
                        rateTypeValue = strNone;
                    }
                } else if (StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_gb))) {
                    // UK Locale
                    if (StringUtils.equalsIgnoreCase(rateTypeId, "S9R")) {
                        // Senior Discount
                        rateTypeValue = strSenDisc;
                    } else if (StringUtils.equalsIgnoreCase(rateTypeId, "GOV")) {
                        // Government/Military
                        rateTypeValue = strGot;
                    } else {
                        // The GB branch keeps S9R and GOV and maps AAA to the none text.
                        rateTypeValue = strNone;
                    }
                } else if (StringUtils.equalsIgnoreCase(strLanguageCode, context.getString(R.string.language_code_fr))) {
                    // France Locale
                    if (StringUtils.equalsIgnoreCase(rateTypeId, "AAA")) {
                        // AAA/CAA
                        rateTypeValue = strAAAorCAA;
                    } else if (StringUtils.equalsIgnoreCase(rateTypeId, "S9R")) {
                        // Senior Discount
                        rateTypeValue = strSenDisc;
                    } else {
                        // The French branch keeps AAA and S9R and maps GOV to the none text.
                        rateTypeValue = strNone;
                    }
                } else {
                    // Any other locale
                    if (StringUtils.equalsIgnoreCase(rateTypeId, "AAA")) {
                        // AAA/CAA
                        rateTypeValue = strAAAorCAA;
                    } else if (StringUtils.equalsIgnoreCase(rateTypeId, "S9R")) {
                        // Senior Discount
                        rateTypeValue = strSenDisc;
                    } else if (StringUtils.equalsIgnoreCase(rateTypeId, "GOV")) {
                        // Any other locale keeps AAA, S9R and GOV. The final else only catches
                        // MRW, which was already handled above.
                        rateTypeValue = strGot;
                    } else {
                        rateTypeValue = strNone;
                    }
                }
            }

            // Whenever the value equals the none text, including a value passed in for an unmapped
            // id, the id is cleared, so "none" never carries a rate id.
            if (StringUtils.equalsIgnoreCase(rateTypeValue, strNone)) {
                rateTypeId = StringUtils.EMPTY;
            }
            rateType[0] = rateTypeValue;
            rateType[1] = rateTypeId;
        } else {
            // With no id, nothing is remapped, and the none text is returned with an empty id.
            rateType[0] = strNone;
            rateType[1] = "";
        }
        return rateType;
    }
}
