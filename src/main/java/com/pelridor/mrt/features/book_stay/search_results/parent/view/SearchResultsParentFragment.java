/*
 * Hosts the hotel search results screen. A header shows location, dates, rooms and guests, rate
 * types and an amenities filter count, and a frame below it holds either a list child fragment or
 * a map child fragment. A BrandSearchPresenter is built in onCreate from injected dependencies,
 * and every header click and child callback goes through it. The presenter calls back into the
 * View contract methods here. Those calls are forwarded to whichever child currently fills the
 * frame, open other screens through the parent fragment manager, or read and write the injected
 * user preferences. The filter lists and the options-changed flag carry state across view
 * recreation when the user returns from screens pushed on the back stack.
 */
package com.pelridor.mrt.features.book_stay.search_results.parent.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view.AmenitiesFilterFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.SearchResultsContract;
import com.pelridor.mrt.features.book_stay.search_results.list.view.SearchResultsListFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.map.SearchResultsMapContract;
import com.pelridor.mrt.features.book_stay.search_results.map.view.SearchResultsMapFragment;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract;
import com.pelridor.mrt.features.book_stay.search_results.parent.presenter.BrandSearchPresenter;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts both as the click listener for the header views and as the View side of
 * SearchResultsParentContract, so the presenter drives the UI only through the overridden
 * callbacks below.
 */
public class SearchResultsParentFragment extends BookingBaseFragment implements View.OnClickListener,SearchResultsParentContract.View  {

    private static final String TAG = SearchResultsParentFragment.class.getSimpleName();

    /**
     * The four EXTRA_SEARCH_RESULT_* code and city keys are read from the nested bundle stored
     * under EXTRA_SEARCH_RESULT_INPUT_BUNDLE, not from the arguments directly. A missing key
     * becomes an empty string in checkForSearchInput.
     */
    public static final String EXTRA_SEARCH_RESULT_US_STATE_CODE =
            "extra_search_result_us_state_code";
    public static final String EXTRA_SEARCH_RESULT_COUNTRY_CODE =
            "extra_search_result_country_code";
    public static final String EXTRA_SEARCH_RESULT_AIRPORT_CODE =
            "extra_search_result_airport_code";
    public static final String EXTRA_SEARCH_RESULT_CITY =
            "extra_search_result_city";
    /**
     * When the arguments carry no bundle under this key, checkForSearchInput passes no search
     * parameters to the presenter.
     */
    public static final String EXTRA_SEARCH_RESULT_INPUT_BUNDLE = "extra_search_result_input_bundle";
    /**
     * Written by the two-argument newInstance and read back in onCreate. The Bundle-based factory
     * only supplies it if the caller put it in.
     */
    public static final String EXTRA_CURRENT_LOCATION_DETAILS = "extra_current_location_details";
    public static final String EXTRA_IS_RC_HOTELS_MAP = "extra_is_rc_hotels_map";
    /**
     * Set in the fragment's own arguments by onOptionsChanged. The arguments outlive the view, so
     * the flag is still there when the view is rebuilt on return from the options screen.
     * onViewCreated then consumes it exactly once.
     */
    public static final String EXTRA_ON_OPTIONS_CHANGED = "extra_on_options_changed";


    /**
     * Filled from the arguments in onCreate. It is null when the arguments lack
     * EXTRA_CURRENT_LOCATION_DETAILS.
     */
    private Location mCurrentLocationDetails;
    private EditText mLocationEditText;
    private EditText mSelectDatesEditText;
    /**
     * Container around the dates field. Its clicks are forwarded to the dates edit text, and
     * setSelectDatesButton writes its accessibility content description.
     */
    private ViewGroup mSelectDatesLayout;

    private TextView mRoomsGuestsTextView;
    /**
     * Shown in list mode and hidden in map mode. toggleToMapView and toggleToListView swap it with
     * mMapRoomsGuestsTextView.
     */
    private ViewGroup mListRoomsGuestsLayout;


    private TextView mMapRoomsGuestsTextView;

    private TextView mRateTypesTextView;
    /**
     * Visible only while the list child is shown.
     */
    private ViewGroup mSpecialRatesLayout;

    private FontableTextView mFilterCountTextView;
    /**
     * Both filter lists stay null until goToAmenitiesFilterFragment first creates them. Because of
     * that, the first view creation after onCreate skips the filter re-apply block in
     * onViewCreated. mFilterCodes also drives the badge count in setFilterCountText.
     */
    private ArrayList<String> mFilteredByAmenitiesMarshaCodes;
    private ArrayList<String> mFilterCodes;

    private RelativeLayout mAmenitiesFilterLayout;

    /**
     * Created in onCreate, before any view callback can run. Every click handler and contract
     * method below dereferences it without a null check.
     */
    private SearchResultsParentContract.Presenter mPresenter;

    /**
     * The injected fields are filled by the inject(this) call in onCreate and are null before it.
     * This is why injection must come before the presenter is constructed.
     */
    @Inject
    TaskExecutor mTaskExecutorImpl;

    @Inject
    @Named("MonthDayNumber")
    SimpleDateFormat mMonthDayFormatter;

    @Inject
    @Named("DayOfTheWeek")
    SimpleDateFormat mDayOfTheWeek;

    @Inject
    @Named("MonthDayDescYearNumber")
    SimpleDateFormat mMonthDayDescYearNumber;

    @Inject
    @Named("MonthDayYearNumber")
    SimpleDateFormat mMonthDayYearFormatter;

    @Inject
    CacheManager mCacheManager;

    /**
     * Backing store for updateSearchPreferences and the three typed getters near the end of the
     * class.
     */
    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences mSearchResultsPreferences;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Handed to the presenter and also checked directly by showFilterIcon.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * Tells onLowestAvailableRatesItemClick which presenter call to make. RC_SELECT_HOTEL has no
     * case there, so passing it does nothing.
     */
    public enum LowestRatesClickAction {
        PROPERTY_CARD,
        CHECK_AVAILABILITY,
        PROPERTY_UNAVAILABLE_LINK,
        RC_SELECT_HOTEL
    }

    /**
     * Stores the booking object under the literal key "extra_booking_object", together with the
     * current location. onCreate reads both back, so the key strings must stay in step.
     */
    public static SearchResultsParentFragment newInstance(BookingObject bookingObject,
                                                                    Location currentLocation) {
        SearchResultsParentFragment searchResultsParentFragment =
                new SearchResultsParentFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_booking_object", bookingObject);
        arguments.putParcelable(EXTRA_CURRENT_LOCATION_DETAILS, currentLocation);
        searchResultsParentFragment.setArguments(arguments);
        return searchResultsParentFragment;
    }

    /**
     * Uses the caller's bundle as is. To build the presenter, it must contain a BookingObject
     * under "extra_booking_object". It may also carry the nested search input bundle and the
     * options-changed flag.
     */
    public static SearchResultsParentFragment newInstance(Bundle arguments){
        SearchResultsParentFragment searchResultsParentFragment =
                new SearchResultsParentFragment();
        searchResultsParentFragment.setArguments(arguments);
        return searchResultsParentFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        mCurrentLocationDetails = getArguments().getParcelable(EXTRA_CURRENT_LOCATION_DETAILS);



        // The string resources are resolved here, so the presenter receives plain text instead of
        // a context. The customer id is read once at creation, so a later sign-in change is not
        // seen by this presenter instance.
        mPresenter = new BrandSearchPresenter(this, this,
                (BookingObject)getArguments().getParcelable("extra_booking_object"),
                mCacheManager,
                mMonthDayFormatter,
                mMonthDayYearFormatter,
                mMonthDayDescYearNumber,
                mDayOfTheWeek,
                getString(R.string.date_range_ada_to),
                new PropertyInfoManager(getActivity()),
                mAuthManager.getCustomerId(),
                getString(R.string.booking_search_header_brand),
                getString(R.string.booking_search_header_brand_alt),
                mFeatureFlagManager
        );

        // Runs after the presenter exists because it pushes the optional country, airport, city
        // and state values into it.
        checkForSearchInput();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        super.onCreateView(inflater, container, state);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search_results_parent, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The location and date edit texts are looked up inside this header container. The other
        // header views are looked up from the root view.
        View locationAndDatesParentView = view.findViewById(R.id.location_search_header);

        mSelectDatesLayout = (ViewGroup) view.findViewById(R.id.location_search_dates_sub_layout);
        mSelectDatesLayout.setOnClickListener(this);
        mLocationEditText = (EditText) locationAndDatesParentView.findViewById(R.id.location_search_edit_text);

        // Without focus the edit texts do not bring up a keyboard, so a tap arrives as a plain
        // click in onClick.
        mLocationEditText.setFocusable(false);
        mLocationEditText.setOnClickListener(this);
        mSelectDatesEditText = (EditText) locationAndDatesParentView.findViewById(R.id.select_dates_edit_text);
        mSelectDatesEditText.setFocusable(false);
        mSelectDatesEditText.setOnClickListener(this);
        mSelectDatesEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));

        mRoomsGuestsTextView = (TextView) view.findViewById(R.id.search_results_parent_rooms_guests_text_view);
        mRoomsGuestsTextView.setOnClickListener(this);
        mRateTypesTextView = (TextView)view.findViewById(R.id.search_results_parent_rate_types_text_view);
        mRateTypesTextView.setOnClickListener(this);

        mListRoomsGuestsLayout = (ViewGroup) view.findViewById(R.id.search_results_parent_options_relative_layout);
        mSpecialRatesLayout = (ViewGroup) view.findViewById(R.id.search_results_parent_special_rate_layout);


        mMapRoomsGuestsTextView = (TextView) view.findViewById(R.id.search_results_parent_map_rooms_guests_text_view);
        mFilterCountTextView = (FontableTextView) view.findViewById(R.id.filter_count_text_view);
        mAmenitiesFilterLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_amenities_filter);



        // Announces the screen title only when touch exploration is on, so sighted users get no
        // spoken text.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.lowest_available_rates_property_search_results_screen));
        }

        // On a fresh instance, as reported by the base class, the presenter calls run in a fixed
        // order. onSearchClicked runs first, then the list child is attached. onRoomsClicked runs
        // only when hasMorePages is false, and onDatesClicked runs last. On a view rebuilt from
        // the back stack this block is skipped, so no fresh search starts.
        if(isNewInstance()){
            mPresenter.onSearchClicked();
            toggleToListView();

            if(!mPresenter.hasMorePages()) {
                mPresenter.onRoomsClicked();
            }
            mPresenter.onDatesClicked();
        }

        // The flag is removed before reacting so the next view rebuild does not repeat the
        // request. The onBackPressed and onScrolled calls use offset 0 and the presenter's page
        // size, the same sequence as initiateNewLARSortCall.
        if(getArguments() != null && getArguments().getBoolean(EXTRA_ON_OPTIONS_CHANGED, false)){
            getArguments().remove(EXTRA_ON_OPTIONS_CHANGED);
            mPresenter.onBackPressed();
            mPresenter.onScrolled(0, mPresenter.getPageSize());
        }



        mAmenitiesFilterLayout.setOnClickListener(this);
        mFilterCountTextView = (FontableTextView) view.findViewById(R.id.filter_count_text_view);


        // Runs after the badge view lookup. With null or empty mFilterCodes the badge is hidden.
        setFilterCountText();


        // Becomes true only after the amenities filter screen has been opened once. The chosen
        // brands and amenities are then re-applied before onFilterClicked runs.
        if(mFilteredByAmenitiesMarshaCodes != null){
            mPresenter.setBrands(mFilterCodes);
            mPresenter.setAmenities(mFilteredByAmenitiesMarshaCodes);
            mPresenter.onFilterClicked();
        }

    }

    /**
     * Android calls this after onViewCreated, so restoreState and onFilterCleared run after the
     * calls made there.
     */
    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        mPresenter.restoreState(savedState);
        mPresenter.onFilterCleared();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onLocationClicked();

    }


    /**
     * Each header id maps to one presenter call, and unlisted ids are ignored. The dates container
     * only re-dispatches to the dates edit text, so both end in toggleMapView. The rooms and
     * rate-type views both call toggleListView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_search_edit_text:
                mPresenter.refreshResults();
                break;
            case R.id.location_search_dates_sub_layout:
                // Guards against a click arriving before onViewCreated has assigned the edit text.
                if (mSelectDatesEditText != null) {
                    mSelectDatesEditText.performClick();
                }
                break;
            case R.id.select_dates_edit_text:
                mPresenter.toggleMapView();
                break;
            case R.id.search_results_parent_rooms_guests_text_view:
                mPresenter.toggleListView();
                break;
            case R.id.search_results_parent_rate_types_text_view:
                mPresenter.toggleListView();
                break;
            case R.id.relative_layout_amenities_filter:
                mPresenter.showFilterOptions();
                break;

        }
    }

    /**
     * Public hooks that child fragments call on their toggle buttons. handleBackPressed also uses
     * the map hook when the map child is showing.
     */
    public void handleChildListToggleClick(){
        mPresenter.onResume();
    }

    public void handleChildMapToggleClick(){
        mPresenter.onPause();
    }

    /**
     * A null or empty location leaves the previous text in place. A non-empty one is passed
     * through AppUtils.fromHtml, so markup in the string is rendered, not shown literally.
     */
    @Override
    public void setLocationEditText(String hotelLocation) {
        if(hotelLocation != null && !StringUtils.isEmpty(hotelLocation)) {
            mLocationEditText.setText(AppUtils.fromHtml(hotelLocation));
        }
    }

    /**
     * Needs an array of at least two non-empty strings. Entry 0 becomes the visible text and entry
     * 1 goes only into the spoken content description. A one-element array, or an empty second
     * entry, leaves both views unchanged.
     */
    @Override
    public void setSelectDatesButton(String[] selectedPlannableDates) {
        if (selectedPlannableDates != null && selectedPlannableDates.length > 1 && StringUtils.isNotEmpty(selectedPlannableDates[0]) && StringUtils.isNotEmpty(selectedPlannableDates[1])) {
            mSelectDatesEditText.setText(selectedPlannableDates[0]);
            mSelectDatesLayout.setContentDescription(getString(R.string.book_stay_selected_date_first_label_ada) + ", " + selectedPlannableDates[1] + ", " + getString(R.string.book_stay_double_tap_to_change_dates_ada));
        }
    }

    /**
     * The map child is removed outright, not detached. A detached list child is reattached after
     * being refilled from the presenter's current items; otherwise a new one is added. commitNow
     * applies this synchronously, so the list is in the frame before selectLocation gets its tag
     * and before later findFragmentById lookups.
     */
    @Override
    public void toggleToListView() {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SearchResultsListFragment listFragment = (SearchResultsListFragment) fragmentManager.findFragmentByTag(SearchResultsListFragment.TAG);
        Fragment mapFragment = fragmentManager.findFragmentByTag(SearchResultsMapFragment.TAG);

        if (mapFragment != null) {
            fragmentTransaction.remove(mapFragment);
        }

        if (listFragment == null) {
            listFragment = SearchResultsListFragment.newInstance(
                    mPresenter.getBookingObject());
            fragmentTransaction.add(R.id.search_results_list_and_map_frame_layout, listFragment, SearchResultsListFragment.TAG);
        } else {
            listFragment.setSearchResultItems(mPresenter.getResultItems());
            fragmentTransaction.attach(listFragment);
        }

        fragmentTransaction.commitNow();
        mPresenter.selectLocation(listFragment.getTag());

        mMapRoomsGuestsTextView.setVisibility(View.GONE);
        mListRoomsGuestsLayout.setVisibility(View.VISIBLE);
        mSpecialRatesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The list child is only detached, so it keeps its instance and toggleToListView can reattach
     * it. toggleToListView removes the map child, so this path usually adds a fresh map instance.
     * commitNow runs synchronously for the same reason as in toggleToListView.
     */
    @Override
    public void toggleToMapView() {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment listFragment = fragmentManager.findFragmentByTag(SearchResultsListFragment.TAG);
        SearchResultsMapFragment mapFragment = (SearchResultsMapFragment)
                fragmentManager.findFragmentByTag(SearchResultsMapFragment.TAG);

        if (listFragment != null) {
            fragmentTransaction.detach(listFragment);
        }

        if (mapFragment == null) {
            mapFragment = SearchResultsMapFragment.newInstance();
            fragmentTransaction.add(R.id.search_results_list_and_map_frame_layout, mapFragment, SearchResultsMapFragment.TAG);
        } else {
            fragmentTransaction.attach(mapFragment);
        }

        fragmentTransaction.commitNow();
        mPresenter.selectLocation(mapFragment.getTag());

        mListRoomsGuestsLayout.setVisibility(View.GONE);
        mMapRoomsGuestsTextView.setVisibility(View.VISIBLE);
        mSpecialRatesLayout.setVisibility(View.GONE);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    /**
     * Only a child implementing SearchResultsView gets the spinner. The filter icon is hidden
     * during every load and reappears in updateResult, or in notifyView when notifyindex is 0.
     */
    @Override
    public void displayProgressBar() {

        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);

        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            ((SearchResultsContract.SearchResultsView) currentFragment).displayProgressBar();
        }

        showFilterIcon(false);
    }

    @Override
    public void hideProgressBar() {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            ((SearchResultsContract.SearchResultsView) currentFragment).hideProgressBar();
        }
    }

    @Override
    public void hideAdapterProgressBar() {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            ((SearchResultsContract.SearchResultsView) currentFragment).removeAdapterProgressBar();
        }
    }

    /**
     * Public entry point for children that change the sort. It runs the same first-page call
     * sequence as the options-changed branch in onViewCreated.
     */
    public void initiateNewLARSortCall(){
        mPresenter.onBackPressed();
        mPresenter.onScrolled(0, mPresenter.getPageSize());
    }

    /**
     * Card taps and unavailable-link taps first pass two fixed labels to setDateRange, then call
     * the presenter with the action. A check-availability tap goes straight to onItemAction.
     * RC_SELECT_HOTEL falls through with no effect.
     */
    public void onLowestAvailableRatesItemClick(final SearchResultsBaseItem item, LowestRatesClickAction lowestRatesClickAction) {

        switch (lowestRatesClickAction) {
            case PROPERTY_CARD:
                mPresenter.setDateRange("body", "Hotel Cell");
                mPresenter.onItemSelected(item, lowestRatesClickAction);
                break;
            case CHECK_AVAILABILITY:
                mPresenter.onItemAction(item, lowestRatesClickAction);
                break;
            case PROPERTY_UNAVAILABLE_LINK:
                mPresenter.setDateRange("body", "Unavailable - Modify Dates");
                mPresenter.onItemBound(item, lowestRatesClickAction);
                break;
        }
    }

    /**
     * Replaces the whole content layout through the parent fragment manager, not the child one.
     * Pressing back destroys and recreates this fragment's view, and the instance and its
     * arguments survive.
     */
    @Override
    public void goToPropertyDetailsFragment(BookingObject bookingObject) {
        PropertyDetailsFragment propertyDetailsFragment = PropertyDetailsFragment.newInstance(bookingObject);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, propertyDetailsFragment)
                .addToBackStack(PropertyDetailsFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Leaves this screen by starting the home activity with a navigation item built from the
     * booking object. The dates variant below differs only in the navigation item it builds.
     */
    @Override
    public void goToLocationOfLocationCalendarFragment(BookingObject bookingObject) {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemLocation(getString(R.string.home_title_book_stay), bookingObject));
        startActivity(intent);
    }

    @Override
    public void goToCalendarOfLocationCalendarFragment(BookingObject bookingObject) {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));
        startActivity(intent);
    }

    /**
     * The target fragment lets the options screen reach back to this instance through
     * getTargetFragment. The transaction is pushed with a null back stack name, unlike the details
     * and filter screens.
     */
    @Override
    public void goToSearchOptionsFragment(BookingObject bookingObject) {
        SearchOptionsFragment searchOptionsFragment = SearchOptionsFragment.newInstance(bookingObject);
        searchOptionsFragment.setTargetFragment(this, 0);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, searchOptionsFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The lists are created lazily so the filter screen always receives non-null lists. Because
     * they are then non-null, onViewCreated re-applies the filters when the user comes back.
     */
    @Override
    public void goToAmenitiesFilterFragment(ArrayList<MatchingSearchFacets> amenities){
        if(mFilteredByAmenitiesMarshaCodes == null){
            mFilteredByAmenitiesMarshaCodes = new ArrayList<>();
        }

        if(mFilterCodes == null){
            mFilterCodes = new ArrayList<>();
        }

        AmenitiesFilterFragment amenitiesFilterFragment = AmenitiesFilterFragment.newInstance(amenities, mFilteredByAmenitiesMarshaCodes, mFilterCodes);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, amenitiesFilterFragment)
                .addToBackStack(SearchResultsParentFragment.class.getSimpleName())
                .commit();

    }

    @Override
    public void displayBrandNotFoundMessage() {
        // Header and body strings are joined with a newline into one notification message.
        String message = getString(R.string.search_results_no_specific_brand_results_header) + "\n" + getString(R.string.search_results_no_specific_brand_results_message);
        displayErrorMessage(message);
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    private void displayErrorMessage(String errorMessage) {
        NotificationManager2.showSuccess(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    private void showNotificationError(String errorMessage) {
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {

        showNotificationError(getString(R.string.undefined_connection_error));
    }

    /**
     * The guests plural depends on the room count: one room uses the per-room resource, more than
     * one uses the review resource. For example, 2 rooms and 3 guests give the rooms plural at
     * quantity 2, then ", ", then the review guests plural at quantity 3, then promoName appended
     * with no separator.
     */
    @Override
    public void updateRoomsAndGuestsTextView(int numberRooms, int numberGuests, String promoName) {

        String guestsDescription = getContext().getResources().getQuantityString(
                R.plurals.location_calendar_guests_per_room,  numberGuests, numberGuests);

        if(numberRooms > 1){
            guestsDescription = getContext().getResources().getQuantityString(
                    R.plurals.review_reservation_guests_per_room,  numberGuests, numberGuests);
        }
        mRoomsGuestsTextView.setText(getContext().getResources().
                getQuantityString(R.plurals.location_calendar_rooms, numberRooms, numberRooms) + ", "
                + guestsDescription + promoName);


        // The map-mode label gets the same combined text, so either mode shows the current rooms
        // and guests after a toggle.
        mMapRoomsGuestsTextView.setText(getContext().getResources().
                getQuantityString(R.plurals.location_calendar_rooms, numberRooms, numberRooms)  + ", "
                + guestsDescription + promoName);

    }

    @Override
    public String getPluralBrandsText() {
        return getString(R.string.plural_number_of_brands);
    }

    @Override
    public void updateRateTypesTextView(String rateTypesString){
        mRateTypesTextView.setText(rateTypesString);
    }

    @Override
    public void updateRateTypesTextViewWithNone() {
        mRateTypesTextView.setText(getString(R.string.search_option_none_text));
    }


    /**
     * With shouldActuallyPopFragment false this only reports whether back would be consumed, and
     * it changes no screens. Back navigation is tracked on every call, whatever the flag. If a map
     * child exists, back hands control to the map toggle hook. If the parent back stack is empty
     * and navigatedAcrossHomeFragments is false, the calendar screen replaces this one. Otherwise
     * the base class decides.
     */
    @Override
    public boolean handleBackPressed(boolean shouldActuallyPopFragment) {
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }

        //if child fragment is map fragment, hide it
        if (getChildFragmentManager() != null &&
                ((SearchResultsMapFragment)getChildFragmentManager().
                        findFragmentByTag(SearchResultsMapFragment.TAG) != null)){
            if(shouldActuallyPopFragment){
                handleChildMapToggleClick();
            }
            return true;
        } else if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0 && !navigatedAcrossHomeFragments()) {
            if (shouldActuallyPopFragment) {
                //We go to the location calendar fragment
                LocationCalendarParentFragment locationCalendarBaseFragment =
                        LocationCalendarParentFragment.newInstance(LocationCalendarMode.CALENDAR, mPresenter.getBookingObject());
                // Uses the pop-stack animation so replacing this screen with the calendar looks
                // like going back. Nothing is added to the back stack.
                locationCalendarBaseFragment.getAnimatedFragmentTransactionPopStack(getFragmentManager())
                        .replace(R.id.fragment_content_layout, locationCalendarBaseFragment)
                        .commit();
            }
            return true;
        } else {
            return super.handleBackPressed(shouldActuallyPopFragment);
        }

    }

    public TaskExecutor getTaskExecutor() {
        return mTaskExecutorImpl;
    }


    /**
     * Hides the spinner before showing the no-results state. A map child is left untouched.
     */
    @Override
    public void handleNullResponse() {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            SearchResultsContract.SearchResultsView view = (SearchResultsContract.SearchResultsView) currentFragment;
            view.hideProgressBar();
            view.noResultsFound();
        }
    }

    @Override
    public void handleNoBrandFoundResponse() {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            SearchResultsContract.SearchResultsView view = (SearchResultsContract.SearchResultsView) currentFragment;
            view.hideProgressBar();
            view.setPlaceHolderVisible();

        }
    }

    /**
     * Runs whatever task the presenter built on the injected executor. The fragment does not look
     * at the task.
     */
    @Override
    public void processTask(Task searchResultsTask) {

        getTaskExecutor().execute(searchResultsTask);
    }

    /**
     * When a child implements both interfaces, the list contract wins because it is checked first.
     * The filter icon is shown again even if no child matched.
     */
    @Override
    public void updateResult(List<SearchResultsBaseItem> searchResultListItems) {

        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            SearchResultsContract.SearchResultsView view = (SearchResultsContract.SearchResultsView) currentFragment;
            view.hideProgressBar();
            view.updateWithSearchResults(searchResultListItems);
        }
        else if(currentFragment instanceof SearchResultsMapContract.MapView){
            ((SearchResultsMapContract.MapView) currentFragment).updateSearchResult(searchResultListItems);
        }

        showFilterIcon(true);
    }

    /**
     * Lets a newly attached child pull the presenter's current items instead of waiting for the
     * next network response.
     */
    public void fetchSearchResultBaseItemsFromParent(){
        updateResult(mPresenter.getResultItems());
    }

    /**
     * The keys are read in one order but passed to setSearchParameters as country, airport, city,
     * state. Each absent key arrives as an empty string, never null.
     */
    private void checkForSearchInput() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle inputBundle = arguments.getBundle(EXTRA_SEARCH_RESULT_INPUT_BUNDLE);
            if (inputBundle != null) {
                String countryCode =
                        inputBundle.getString(EXTRA_SEARCH_RESULT_COUNTRY_CODE, "");
                String usStateCode =
                        inputBundle.getString(EXTRA_SEARCH_RESULT_US_STATE_CODE, "");
                String airportCode =
                        inputBundle.getString(EXTRA_SEARCH_RESULT_AIRPORT_CODE, "");
                String cityName =
                        inputBundle.getString(EXTRA_SEARCH_RESULT_CITY, "");
                mPresenter.setSearchParameters(countryCode, airportCode, cityName, usStateCode);
            }
        }

    }

    /**
     * Forwards the changed range to the list adapter or the map. The filter icon comes back only
     * when notifyindex is 0, not for later pages.
     */
    @Override
    public void notifyView(int offset, int notifyindex) {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.search_results_list_and_map_frame_layout);
        if (currentFragment instanceof SearchResultsContract.SearchResultsView) {
            SearchResultsContract.SearchResultsView view = (SearchResultsContract.SearchResultsView) currentFragment;
            view.hideProgressBar();
            view.notifyViewAdapter(offset, notifyindex);
        }
        else if(currentFragment instanceof SearchResultsMapContract.MapView){
            ((SearchResultsMapContract.MapView) currentFragment).notifyMapView(offset,notifyindex);
        }
        if(notifyindex == 0){
            showFilterIcon(true);
        }
    }

    @Override
    public int getTotalPropertiesFound() {
        return mPresenter.getTotalResultCount();
    }

    /**
     * Returns the presenter's decision unchanged. When a page load is requested, the filter icon
     * is hidden until results arrive.
     */
    @Override
    public boolean requestNextPage(int lastVisibleItem, int totalItemCount) {
        boolean requestPageLoad = false;
        if (mPresenter.shouldLoadNextPage(lastVisibleItem, totalItemCount)) {
            requestPageLoad = true;
            showFilterIcon(false);
        }
        return requestPageLoad;
    }

    @Override
    public int getPageLimit() {
        return mPresenter.getPageSize();
    }

    @Override
    public int getCurrentOffset() {
        return mPresenter.getCurrentPage();
    }

    /**
     * Returns null if injection has not run yet. Otherwise it reads the current customer id on
     * every call.
     */
    public String getConsumerId(){
        return mAuthManager != null ? mAuthManager.getCustomerId() : null;
    }

    /**
     * Only marks the arguments. The new search starts in onViewCreated when this fragment's view
     * is rebuilt, and the arguments must be non-null, which both factories ensure.
     */
    @Override
    public void onOptionsChanged() {
        getArguments().putBoolean(EXTRA_ON_OPTIONS_CHANGED, true);
    }

    /**
     * Does nothing without an attached activity or with an empty code. The comparison ignores
     * case, so "yx3" matches too. Three known codes each get their own message, and any other
     * non-empty code gets the generic exclusive-rate message. The notification is shown on the
     * parent fragment, and its dismiss button does nothing besides closing.
     */
    @Override
    public void showInvalidRateTypeError(String invalidRateTypeCode) {
        if (getActivity() != null && StringUtils.isNotEmpty(invalidRateTypeCode)) {
            String WarningMessage = "";
            if (StringUtils.equalsIgnoreCase(invalidRateTypeCode, "YX3")) {
                WarningMessage = getActivity().getResources().getString(R.string.special_rates_error_restricted_promo_yx3);
            } else if (StringUtils.equalsIgnoreCase(invalidRateTypeCode, "H77")) {
                WarningMessage = getActivity().getResources().getString(R.string.special_rates_error_restricted_promo_h77);
            } else if (StringUtils.equalsIgnoreCase(invalidRateTypeCode, "RATE_TYPE_INVALID")) {
                WarningMessage = getActivity().getResources().getString(R.string.special_rates_error_invalid_code);
            } else {
                WarningMessage = getActivity().getResources().getString(R.string.advanced_search_alert_exclusive_rate_message);
            }

            NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder().setMessage(WarningMessage).setButton(getActivity().getResources().getString(R.string.alert_dialog_button_title_dismiss), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            }).build();
            NotificationManager2.showFailure(getParentFragment(), notification);
        }


    }

    /**
     * Writes only String, Integer and Boolean values. Any other type, null included, is skipped,
     * yet commit still runs. commit writes synchronously on the calling thread and returns only
     * after the disk write.
     */
    @Override
    public void updateSearchPreferences(String key, Object value) {
        SharedPreferences.Editor editor = mSearchResultsPreferences.edit();
        if(value instanceof String) {
            editor.putString(key, (String) value);
        } else if(value instanceof Integer){
            editor.putInt(key, (Integer) value);
        } else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Missing keys give false here, an empty string from the String getter and 0 from the int
     * getter.
     */
    @Override
    public boolean getBooleanFromUserSharedPreferences(String key) {
        return mSearchResultsPreferences.getBoolean(key, false);
    }

    @Override
    public String getStringFromUserSharedPreferences(String key) {
        return mSearchResultsPreferences.getString(key, "");
    }

    @Override
    public int getIntegerFromUserSharedPreferences(String key) {
        return mSearchResultsPreferences.getInt(key, 0);
    }

    /**
     * The badge shows the number of selected filter codes. Three codes show "3", while an empty or
     * null list hides the badge.
     */
    private void setFilterCountText(){
        if(mFilterCodes != null){
            if(mFilterCodes.size() > 0) {
                mFilterCountTextView.setText(String.valueOf(mFilterCodes.size()));
                mFilterCountTextView.setVisibility(View.VISIBLE);
            }
            else{
                mFilterCountTextView.setVisibility(View.GONE);
            }
        }
        else{
            mFilterCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Both feature flags must be enabled for this to change anything. With either one off, the
     * filter layout keeps whatever visibility it already has.
     */
    @Override
    public void showFilterIcon(boolean value){
        if(mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD")
                && mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD")) {
            if (value) {
                mAmenitiesFilterLayout.setVisibility(View.VISIBLE);
            } else {
                mAmenitiesFilterLayout.setVisibility(View.GONE);
            }
        }
    }
}
