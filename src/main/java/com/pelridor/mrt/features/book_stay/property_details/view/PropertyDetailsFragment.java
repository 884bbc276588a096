/*
 * Shows one property's details and rate list for a booking, acting as the view for a details
 * presenter and a separate save-hotel presenter. The booking object comes in the fragment
 * arguments. onCreate builds both presenters, and onViewCreated wires the list, sticky rate tabs
 * and scroll listeners before asking the presenter to start. The presenter then calls back through
 * the view methods to fill the adapter, show progress or errors, open dialogs or navigate. Fields
 * such as the refresh and API-call flags, the amenities filter map and the saved filter tab live
 * on the fragment, so they outlast a view that is destroyed and rebuilt when the fragment comes
 * back from the back stack.
 */
package com.pelridor.mrt.features.book_stay.property_details.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.HotelUriBuilder;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.property_details.PropertyDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.ERSFilterFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.view.HotelRewardsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.presenter.PropertyDetailsPresenter;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.room_details.view.RoomDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsPropertyItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateTabItem;
import com.pelridor.mrt.features.book_stay.reservation.SavedHotelContract;
import com.pelridor.mrt.features.book_stay.reservation.saved_property.PropertySavePresenterImpl;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserBaseItem;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserListAdapter;
import com.pelridor.mrt.ui.common.navigation.MarriottActionButtonLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.Notification2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.NotificationBuilder;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.PropertyImageLandscapeActivity;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the view for both presenters, as the click target for the adapter rows, and as the
 * callback for map clicks and map-app chooser choices, so most public methods here are called from
 * those collaborators rather than from the fragment's own code.
 */
public class PropertyDetailsFragment extends BookingBaseFragment implements View.OnClickListener, PropertyDetailsContract.View, PropertyDetailsAdapter.PropertyDetailsItemListener, SavedHotelContract.SavedHotelView, ReservationUtils.MapClickListener,IntentChooserListAdapter.OnIntentChooserItemClickListener {

    /**
     * Log tag used by the app indexing success and failure callbacks.
     */
    private static final String TAG = PropertyDetailsFragment.class.getSimpleName();

    //intent data keys
    public static final String NEED_REFRESH_KEY = "needRefreshKey";

    /**
     * Request code used when launching the landscape image activity; onActivityResult also treats
     * a RESULT_OK with this code as a refresh signal carrying NEED_REFRESH_KEY.
     */
    public static final int PROPERTY_DETAILS_FRAGMENT_CODE = 0;

    /**
     * Main presenter, created in onCreate; every lifecycle and view callback below forwards to it,
     * so it must exist before onCreateView runs.
     */
    private PropertyDetailsContract.Presenter mPresenter;

    /**
     * Handles saving and unsaving the property for the customer id read in onCreate; it receives
     * only the saved-properties and consumers network responses.
     */
    private SavedHotelContract.SavedHotelPresenter mSaveHotelPresenter;
    /**
     * Fixed tab labels reported by trackDefaultERSTabSelection, so the reported value is
     * independent of the localized header text shown on the tab.
     */
    private static final String ROOM_PACKAGES = "Room Packages";
    private static final String PREPAY_AND_SAVE = "Prepay and Save";
    private static final String STANDARD_RATES = "Standard Rates";
    private static final String SPECIAL_RATES = "Special Rates";
    private static final String AVAILABLE_RATE_TYPES = "Available Rate Types";

    /**
     * The injected fields stay null until onCreate calls inject, so nothing may read them earlier
     * in the lifecycle.
     */
    @Inject
    TaskExecutor        mTaskExecutor;
    @Inject
    CacheManager        mCacheManager;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    /**
     * Date formatter named "Api"; only the preferred-guest external URL uses it, for arrival and
     * departure dates.
     */
    @Inject
    @Named(value = "Api")
    SimpleDateFormat mYearMonthDayFormatter;
    /**
     * Month-day-year formatter shared with the presenter and used for the from and to dates of the
     * other external URL.
     */
    @Inject
    @Named(value = "MonthDayDescYearNumber")
    SimpleDateFormat mMonthDayDescYearNumber;
    @Inject
    @Named(value = "DayOfTheWeek")
    SimpleDateFormat mDayOfTheWeek;
    @Inject
    @Named(value = "DecimalFormat")
    DecimalFormat    mDecimalFormat;

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    ShortcutHelper mAppShortcutManager;

    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    @Inject
    ConfigManager mConfigManager;
    /**
     * Customer id read once in onCreate and passed to the presenter, the adapter and the rate type
     * tag lookup.
     */
    private String  mConsumerId;
    /**
     * When false, onViewCreated skips starting the presenter; onActivityResult sets it from
     * NEED_REFRESH_KEY, and it keeps that value across later view recreations.
     */
    private boolean mNeedRefresh               = true;
    /**
     * Cleared by onActivityResult for request code 1 so that the next onViewCreated skips
     * presenter.onResume once; onViewCreated then sets it back to true.
     */
    private boolean mInitiateApiCall              = true;
    private TabLayout   mStickyTabLayout;
    private TextView    mStickyNumberOfRoomsTextView;
    private ImageButton mSaveHotelImageButton;
    /**
     * Last save state pushed by the save presenter; the favorite click handler uses it to flip the
     * icon before the presenter finishes.
     */
    private boolean mSaveHotelState = false;
    private FrameLayout mProgressBarFrameLayout;
    private MarriottActionButtonLayout mMarriottActionButtonLayout;
    private PropertyDetailsAdapter    mPropertyDetailsAdapter;
    private Action                    mIndexingAction;
    /**
     * Highest last-visible list position reached during scrolling; it only grows and is passed to
     * the presenter with every item click.
     */
    private int                       mPageScrollPosition;
    /**
     * True only when the latest adapter list holds a rate tab item; it gates whether the sticky
     * header may appear.
     */
    private boolean                   mAreTabsVisible;
    /**
     * Set only for the duration of a programmatic tab select, so the tab listener can tell
     * adapter-driven selections from user taps.
     */
    private boolean                   mIsTabSelectedEventFromAdapter;
    private Button mCheckAvailabilityButton;
    private View mStickyHeaderMainLayout;
    /**
     * Blocks a second landscape image launch until onActivityResult reports back with request code
     * PROPERTY_DETAILS_FRAGMENT_CODE.
     */
    private boolean                   mIsPropertyImageLandscapeViewLaunched = false;
    private ImageView                 mERSRoomFilterImageView;
    private TextView                  mERSRoomFilterCountTextView;
    private String                    mPropertyId;
    /**
     * Set in updateAdapter from the booking object's basic information name; indexProperty uses it
     * for the index entry and URLs.
     */
    private String                    mPropertyName;
    /**
     * Selected filter count handed to the adapter; it is refreshed from the presenter only when
     * the amenities map is non-empty.
     */
    private int mSelectedFilterCount = 0;
    private BookingObject mBookingObject;
    /**
     * The same map instance goes to the presenter and to the filter fragment. This fragment never
     * adds to it, so it is non-empty only after other code has filled it. An empty map disables
     * the filter screen and is reported to the adapter as false.
     */
    private HashMap<String, Set<Amenity>> mAmenitiesFilterMap = new HashMap<>();
    /**
     * Last mapped tab label; a header that matches none of the known labels leaves the previous
     * value, initially null.
     */
    private String mSelectedERSTab       = null;
    private RecyclerView mRecyclerView;
    /**
     * Tab position saved when the filter screen opens, passed to the next updateAdapter call and
     * then reset to -1 so it applies only once.
     */
    private int          mERSFilterTabIndex = -1;
    
    /**
     * Create new instance of PropertyDetailsFragment
     *
     * @return {@link PropertyDetailsFragment}
     */
    public static PropertyDetailsFragment newInstance(BookingObject bookingObject) {
        // The booking object is stored under "extra_booking_object", the key onCreate reads back
        // for both the presenter and mBookingObject.
        PropertyDetailsFragment propertyDetailsFragment = new PropertyDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_booking_object", bookingObject);
        propertyDetailsFragment.setArguments(arguments);
        return propertyDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
        mConsumerId = mAuthManager.getCustomerId();
        // Create the presenter
        mPresenter = new PropertyDetailsPresenter(this, this, mConfigManager, mTaskExecutor,
                                                  (BookingObject) getArguments().getParcelable("extra_booking_object"),
                                                  mMonthDayDescYearNumber,
                                                  mDayOfTheWeek, mDecimalFormat, mConsumerId, mFeatureFlagManager,mPropertyInfoManager,
                                                  getContext().getString(R.string.rate_list_standard_rates_header),
                                                  getContext().getString(R.string.rate_list_special_rates_header),
                                                  getContext().getString(R.string.rate_list_prepay_rates_header),
                                                  getContext().getString(R.string.rate_list_package_rates_header),
                                                  getContext().getString(R.string.property_details_available_rate_types),
                                                  mAmenitiesFilterMap,
                                                  getContext().getString(R.string.FAF_RESULTS_HEADER_EXACT),
                                                  getContext().getString(R.string.FAF_RESULTS_HEADER_PARTIAL),
                                                  getContext().getString(R.string.FAF_RESULTS_HEADER_OTHER),
                                                  getContext().getString(R.string.search_option_rooms),
                                                  getContext().getString(R.string.string_room_lowercase));
        // The property code from the booking object is needed both by the save presenter and by
        // indexProperty.
        mBookingObject = getArguments().getParcelable("extra_booking_object");
        mPropertyId = mBookingObject.getPropertyMarshaCode();
        mSaveHotelPresenter = new PropertySavePresenterImpl(this, this, mCacheManager,
                                                            mAuthManager, mPropertyId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The theme colour is set before the base class creates its view so the base class sees
        // white with false.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Each view creation clears the product, cart, notices, rates, basic information and rate
        // details on the booking object, so results from an earlier rate selection are not carried
        // into this screen.
        mBookingObject.setProductId(null);
        mBookingObject.setCartId(null);
        mBookingObject.setNotices(null);
        mBookingObject.setProductsRates(null);
        mBookingObject.setProductBasicInformation(null);
        mBookingObject.setRateDetails(null);

        // The rate list callback runs only when the base class reports a new instance, not when
        // the view is rebuilt for the same fragment.
        if (isNewInstance()) {
            mPresenter.onRateListClicked();
        }
        return inflater.inflate(R.layout.fragment_property_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCheckAvailabilityButton = (Button) view.findViewById(R.id.primary_button);
        mProgressBarFrameLayout = (FrameLayout) view.findViewById(R.id.property_details_progress_bar_frame_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.property_details_recycler_view);
        // The adapter receives the presenter directly and this fragment as its item listener, so
        // row clicks reach onPropertyDetailsItemClick.
        mPropertyDetailsAdapter = new PropertyDetailsAdapter(getContext(), mPresenter, this, mConsumerId);
        mSaveHotelImageButton = (ImageButton) view.findViewById(R.id.property_details_favorite);
        mMarriottActionButtonLayout = (MarriottActionButtonLayout) view.findViewById(R.id.property_details_action_button_layout);
        mStickyTabLayout = (TabLayout) view.findViewById(R.id.property_details_rates_tab_layout);
        mStickyNumberOfRoomsTextView = (TextView) view.findViewById(R.id.property_details_rates_tab_number_of_rooms_text_view);
        mStickyHeaderMainLayout = view.findViewById(R.id.property_details_rates_main_layout);
        mERSRoomFilterImageView = (ImageView) view.findViewById(R.id.ers_rooms_filter_img_view);
        mERSRoomFilterCountTextView = (TextView) view.findViewById(R.id.ers_rooms_filter_count_text_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPropertyDetailsAdapter);
        // Both the filter icon and its count label open the filter screen through onClick.
        mERSRoomFilterImageView.setOnClickListener(this);
        mERSRoomFilterCountTextView.setOnClickListener(this);
        // One listener drives two things: the action buttons follow scroll state, and the sticky
        // header follows scroll movement.
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // The action buttons stay visible only while the last visible row is 0 or 1; for
                // example, with rows 0 to 3 on screen the last visible row is 3 and the buttons
                // hide.
                LinearLayoutManager layoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem < 2) {
                    mMarriottActionButtonLayout.showActionButtons();
                } else {
                    mMarriottActionButtonLayout.hideActionButtons();
                }
                // Keeps the deepest position reached; scrolling back up from position 8 to 2
                // leaves mPageScrollPosition at 8.
                if (mPageScrollPosition < lastVisibleItem) {
                    mPageScrollPosition = lastVisibleItem;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sticky header shows once the row just before the rates section reaches the
                // top. With a rates starting index of 5, first visible positions 4 and above show
                // it, and 3 or below hide it. It also stays hidden when there are no tabs.
                if (mAreTabsVisible && mPropertyDetailsAdapter != null && mPropertyDetailsAdapter.getItemCount() > mPropertyDetailsAdapter.getRatesContentStartingIndex() - 1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem >= mPropertyDetailsAdapter.getRatesContentStartingIndex() - 1) {
                        mStickyHeaderMainLayout.setVisibility(View.VISIBLE);
                    } else {
                        mStickyHeaderMainLayout.setVisibility(View.GONE);
                    }
                } else {
                    mStickyHeaderMainLayout.setVisibility(View.GONE);
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        // State is restored before start so the presenter begins from any saved values.
        mPresenter.restoreState(savedInstanceState);
        // The presenter starts only when a refresh is wanted and both stay dates are present;
        // without dates there is no rate search to run, and the progress bar stays hidden.
        if (mNeedRefresh && mBookingObject.getStartDate() != null && mBookingObject.getEndDate() != null) {
            showProgressBar();
            mPresenter.start();
        }

        // With filters available, the selected filter count comes from the presenter, called with
        // true when this recreation follows a filter screen result that cleared mInitiateApiCall.
        if(!mAmenitiesFilterMap.isEmpty()) {
            mSelectedFilterCount = mPresenter.getListPosition(!mInitiateApiCall);
        }

        // The skip applies to a single view creation: after a filter result the resume call is
        // skipped once and the flag is restored for later recreations.
        if (mInitiateApiCall) {
            mPresenter.onResume();
        } else {
            mInitiateApiCall = true;
        }
    }

    /**
     * Called when the consumer data arrives. For a deep-link launch that carries a rate type tag,
     * the deep-link flag is cleared and the presenter's onDestroy is called, leaving the progress
     * bar up. Otherwise the progress bar hides and an unavailable property shows an error.
     */
    @Override
    public void onConsumerResponseReceived() {
        mPresenter.onCheckAvailabilityClicked();
        if (mBookingObject != null) {
            if(mBookingObject.isDeepLinkLaunch() && StringUtils.isNotEmpty(mBookingObject.getRateTypeTag(mConsumerId))) {
                mBookingObject.setDeepLinkLaunch(false);
                mPresenter.onDestroy();
            }else {
                hideProgressBar();
                if (mBookingObject.isPropertyUnavailable()) {
                    showErrorMessage(getString(R.string.search_result_error_location_not_available_for_selected_dates_and_rates));
                }
            }
        }
        // The button click listeners are attached only here, so the check-availability and save
        // buttons do nothing until this callback has run.
        mSaveHotelPresenter.onUnsaveClicked();
        mCheckAvailabilityButton.setOnClickListener(this);
        mSaveHotelImageButton.setOnClickListener(this);
    }

    @Override
    public void onPropertyResponseReceived() {
        // Passes on to the presenter only when the property is available and both dates are set;
        // otherwise the property response ends here.
        if (mBookingObject != null && !mBookingObject.isPropertyUnavailable()) {
            if (mBookingObject.getStartDate() != null && mBookingObject.getEndDate() != null) {
                mPresenter.onConsumerResponse();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Before the adapter is detached, the current image position is handed to the presenter so
        // a rebuilt view can return to the same image.
        if (mPropertyDetailsAdapter != null) {
            mPresenter.onPageSelected(mPropertyDetailsAdapter.getPropertyImagePosition());
            mPropertyDetailsAdapter.setAdapterToNull();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPropertyDetailsAdapter != null) {
            // The image position is saved beside the presenter's own state; without an adapter
            // only the presenter state is written.
            outState.putInt("extra_property_image_position", mPropertyDetailsAdapter.getPropertyImagePosition());
        }
        mPresenter.saveState(outState);
    }


    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

        // Saved-properties and consumers responses go to the save presenter as well; every
        // response, including those, also reaches the main presenter.
        if (response instanceof PostSavedPropertiesResponse || response instanceof ConsumersResponse) {
            mSaveHotelPresenter.onSaveHotelResponse(response);
        }
        mPresenter.handleNetworkResponse(response);
    }

    @Override
    public void updateAdapter(List<PropertyDetailsBaseItem> propertyDetailsBaseItems, int size) {
        // The property name is captured only when the booking object has a non-empty name, and
        // then the presenter is told to check availability.
        if (StringUtils.isNotEmpty(mBookingObject.getPropertyBasicInformationName())) {
            mPropertyName = mBookingObject.getPropertyBasicInformationName();
            mPresenter.onCheckAvailability();
        }
        mPropertyDetailsAdapter.setBookingObject(mBookingObject);
        mAreTabsVisible = false;
        // Finds the first rate tab item. Its first tab's rows are appended to the list and the
        // sticky tabs are built from all tab lists.
        for (PropertyDetailsBaseItem propertyDetailsBaseItem : propertyDetailsBaseItems) {
            if (propertyDetailsBaseItem instanceof PropertyDetailsRateTabItem) {
                mAreTabsVisible = true;
                PropertyDetailsRateTabItem propertyDetailsRateTabItem = (PropertyDetailsRateTabItem) propertyDetailsBaseItem;
                if(propertyDetailsRateTabItem.mPropertyDetailsBaseItemList != null && !propertyDetailsRateTabItem.mPropertyDetailsBaseItemList.isEmpty()) {
                    // The loop breaks right after this addAll, so the for-each never steps on past
                    // the rows it just added.
                    propertyDetailsBaseItems.addAll(propertyDetailsRateTabItem.mPropertyDetailsBaseItemList.get(0));
                    setStickyHeaderListeners(propertyDetailsRateTabItem.mPropertyDetailsBaseItemList);
                }
                break;
            }
        }
        // mERSFilterTabIndex is consumed here and reset right after, so a tab saved by
        // goToERSFilterFragment affects only this one update.
        mPropertyDetailsAdapter.updatePropertyDetailsAdapterList(propertyDetailsBaseItems, size, mAreTabsVisible,mSelectedFilterCount,mERSFilterTabIndex, !mAmenitiesFilterMap.isEmpty());
        mERSFilterTabIndex = -1;
    }

    @Override
    public void expandRateList(PropertyDetailsRateItem propertyDetailsRateItem, int size) {
        mPropertyDetailsAdapter.expandRateList(propertyDetailsRateItem, size);
    }

    @Override
    public void collapseRateList(PropertyDetailsRateItem propertyDetailsRateItem, int size) {
        mPropertyDetailsAdapter.collapseRateList(propertyDetailsRateItem, size);
    }

    @Override
    public void onPropertyDetailsItemClick(PropertyDetailsBaseItem propertyDetailsBaseItem, PropertyDetailsAdapter.PropertyDetailsItemListener.PropertyDetailsItemClickType itemSelectorType, int parentRowPosition, int childRowPosition) {
        // The column position of the click is dropped; the presenter gets the deepest scroll
        // position reached and the child row instead.
        mPresenter.handleItemClick(propertyDetailsBaseItem, itemSelectorType, mPageScrollPosition, childRowPosition);
    }

    @Override
    public void initiatePhoneCall(String phoneNumber) {
        // Dials with a null second argument; the number string is passed as given.
        PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
    }

    @Override
    public void goToHotelInfoFragment(PropertyDetailsPropertyItem propertyDetailsPropertyItem) {
        // Opens hotel info on the shared content container and adds it to the back stack, so back
        // returns here with this fragment's fields kept.
        final HotelInfoFragment hotelInfoFragment = HotelInfoFragment.newInstance(propertyDetailsPropertyItem.mMarshaCode);

        final FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = getAnimatedFragmentTransaction(fragmentManager);
        transaction.replace(R.id.fragment_content_layout, hotelInfoFragment).addToBackStack(null).commit();
    }

    @Override
    public void goToBazaarVoiceWebFragment(PropertyDetailsPropertyItem propertyDetailsPropertyItem) {
    }

    @Override
    public void goToReservationScreen(PropertyDetailsRateItem propertyDetailsRateItem, String propertyName, BookingObject bookingObject, String ratePrefix) {
        // This fragment becomes the target with request code 0, so any result it returns arrives
        // in onActivityResult under PROPERTY_DETAILS_FRAGMENT_CODE.
        ReservationReviewFragment reservationReviewFragment = ReservationReviewFragment.newInstance(bookingObject, propertyDetailsRateItem, propertyName, ratePrefix);
        reservationReviewFragment.setTargetFragment(this, 0);
        FragmentTransaction transaction = getAnimatedFragmentTransaction(getFragmentManager());
        transaction.replace(R.id.fragment_content_layout, reservationReviewFragment).addToBackStack(null).commit();
    }

    @Override
    public void goToRateDetailsFragment(PropertyDetailsRateItem propertyDetailsRateItem, String ratePrefix, BookingObject bookingObject) {
        // Rate and room dialogs open only once the adapter knows the property name, which they
        // receive; before that, clicks do nothing.
        if (mPropertyDetailsAdapter != null && mPropertyDetailsAdapter.getPropertyName() != null) {
            final RateDetailsDialogFragment rateDetailsDialogFragment = RateDetailsDialogFragment.newInstance(propertyDetailsRateItem, mPropertyDetailsAdapter.getPropertyName(), getString(R.string.property_details_rate_rate_details), ratePrefix, bookingObject.isPropertyValhalla());
            rateDetailsDialogFragment.show(getFragmentManager(), "rate_details_fragment");
        }
    }

    @Override
    public void goToRateVariesFragment(PropertyDetailsRateItem propertyDetailsRateItem) {
        // The dialog opens only when the rate object, its product rates and a non-empty rate
        // amount list are all present; any missing link skips it silently.
        if (propertyDetailsRateItem.mRateObject != null && propertyDetailsRateItem.mRateObject.mProductsRates != null &&
            propertyDetailsRateItem.mRateObject.mProductsRates.getRateAmountList() != null &&
            !propertyDetailsRateItem.mRateObject.mProductsRates.getRateAmountList().isEmpty()) {
            DialogFragment dialog = RateVariesDialogFragment.newInstance(propertyDetailsRateItem.getRateHeader(), propertyDetailsRateItem.mRateObject.mProductsRateDetails.getRateDetailsList(), propertyDetailsRateItem.getAvgRateDisplay());
            dialog.show(getFragmentManager(), "com.pelridor.mrt.PROPERTY_DETAILS_RATE_VARIATION_DIALOG_ID");
        }
    }

    @Override
    public void goToRoomDetailsFragment(PropertyDetailsRateItem propertyDetailsRateItem, String ratePrefix, boolean isValhalla) {
        if (mPropertyDetailsAdapter != null && mPropertyDetailsAdapter.getPropertyName() != null) {
            // Both room details overloads show under the same tag, one for a rate row and one for
            // a room type header.
            DialogFragment dialog = RoomDetailsDialogFragment
                    .newInstance(propertyDetailsRateItem, mPropertyDetailsAdapter.getPropertyName(),
                                 ratePrefix, isValhalla);
            dialog.show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }

    @Override
    public void goToRoomDetailsFragment(PropertyDetailsRateByRoomTypeHeaderItem
                                                propertyDetailsRateByRoomTypeHeaderItem, String ratePrefix, boolean isValhalla) {
        if (mPropertyDetailsAdapter != null && mPropertyDetailsAdapter.getPropertyName() != null) {
            DialogFragment dialog = RoomDetailsDialogFragment.newInstance(propertyDetailsRateByRoomTypeHeaderItem, mPropertyDetailsAdapter.getPropertyName(), ratePrefix, isValhalla);
            dialog.show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }

    @Override
    public void enableCheckAvailabilityButton() {
        // Offsets can be measured only after the button has been laid out, so a one-shot layout
        // listener removes itself and then updates the navigation button offset.
        mCheckAvailabilityButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCheckAvailabilityButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateNavigationButtonOffset();
            }
        });
        mCheckAvailabilityButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleCheckAvailabilityButtonClick(BookingObject bookingObject) {
        // The calendar is reached by starting the home activity with a navigation item built for
        // the given booking object, not through this fragment manager.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item", BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay),bookingObject));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The check-availability button forwards to the presenter's property response handler.
            case R.id.primary_button:
                mPresenter.onPropertyResponse();
                break;
            case R.id.property_details_favorite:
                // When the hotel is not saved yet, the icon is flipped at once from the last known
                // state; with mSaveHotelState false it switches to the saved heart. The presenter
                // then does the save or unsave itself.
                if (!mSaveHotelPresenter.isHotelSaved()) {
                    updateSaveHotelState(mSaveHotelState);
                }
                mSaveHotelPresenter.onSaveHotelClicked();
                break;
            case R.id.ers_rooms_filter_img_view:
                goToERSFilterFragment();
                break;
            case R.id.ers_rooms_filter_count_text_view:
                goToERSFilterFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first branch matches only RESULT_OK with code 0 and reads the refresh flag, which
        // defaults to false when the extra is missing.
        if (requestCode == PROPERTY_DETAILS_FRAGMENT_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mNeedRefresh = data.getBooleanExtra(NEED_REFRESH_KEY, false);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mInitiateApiCall = false;
        } else if (requestCode == PROPERTY_DETAILS_FRAGMENT_CODE) {
            mIsPropertyImageLandscapeViewLaunched = false;
            if (data != null) {
                int id = data.getIntExtra("extra_landscape_ending_image_position", 0);
                if (mPropertyDetailsAdapter != null && mPropertyDetailsAdapter.getPropertyDetailsPropertyDetailItemViewHolder() != null && mPropertyDetailsAdapter.getPropertyDetailsPropertyDetailItemViewHolder().mPropertyImageRecyclerView != null) {
                    mPropertyDetailsAdapter.getPropertyDetailsPropertyDetailItemViewHolder().mPropertyImageRecyclerView.scrollToPosition(id);
                }
            }
        }
    }

    @Override
    public void showProgressBar() {
        // The context check skips the animation once the fragment is detached, since loading it
        // needs a context.
        if(getContext() != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.display_slide_up);
            mProgressBarFrameLayout.setVisibility(View.VISIBLE);
            mProgressBarFrameLayout.startAnimation(animation);
        }
    }

    @Override
    public void hideProgressBar() {
        if(getContext() != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.display_slide_down);
            // Visibility changes before the slide-down animation starts, so the layout is already
            // GONE when the animation runs.
            mProgressBarFrameLayout.setVisibility(View.GONE);
            mProgressBarFrameLayout.startAnimation(animation);
        }
    }

    /**
     * Opens any URL in a web view fragment on the content container and keeps this fragment on the
     * back stack.
     */
    public void showWebView(String url) {
        Fragment fragment = WebViewFragment.newInstance(url);
        final FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = getAnimatedFragmentTransaction(fragmentManager);
        transaction.replace(R.id.fragment_content_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void updateSaveHotelIcon(boolean saveHotelState) {
        // Stores the state so the next favorite click can flip the icon from it.
        mSaveHotelState = saveHotelState;
        setSaveHotelIcon(saveHotelState);
    }

    @Override
    public void  showErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    /**
     * Failure notifications go through the fragment manager; the media error below uses a success
     * notification tied to this fragment instead.
     */
    private void showNotificationError(String errorMessage) {
        final Notification2 notification = new NotificationBuilder().setMessage(errorMessage).build();
        NotificationManager2.showFailure(getFragmentManager(), notification);
    }

    @Override
    public void displayHotelNotAvailableMessage() {
        // Each fixed error maps to one string resource and goes through displayErrorMessage.
        displayErrorMessage(getString(R.string.search_result_error_location_not_available_for_selected_dates_and_rates));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    public void displayErrorMessage(String errorMessage) {
        Notification2 notification = new NotificationBuilder().setMessage(errorMessage).build();
        NotificationManager2.showFailure(getFragmentManager(), notification);
    }

    @Override
    public void displayPropertyMediaErrorMessage() {
        Notification2 notification = new NotificationBuilder().setMessage(getString(R.string.error_hotel_images_unavailable)).build();
        NotificationManager2.showSuccess(this, notification);
    }

    @Override
    public boolean handleBackPressed(boolean hasValidBookingObject) {

        // The back navigation is tracked whenever a fragment manager exists, even when the base
        // class later handles the press.
        if(getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }

        // With an empty back stack and no cross-home navigation, back is consumed here: a valid
        // booking replaces this screen with the calendar, and otherwise nothing happens but true
        // is still returned.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0 && !navigatedAcrossHomeFragments()) {
            if (hasValidBookingObject) {
                final LocationCalendarParentFragment fragment = LocationCalendarParentFragment.newInstance(LocationCalendarMode.CALENDAR, mBookingObject);
                FragmentTransaction transaction = fragment.getAnimatedFragmentTransactionPopStack(getFragmentManager());
                transaction.replace(R.id.fragment_content_layout, fragment).commit();
            }
            return true;
        }

        return super.handleBackPressed(hasValidBookingObject);
    }

    @Override
    public void showInvalidRateTypeError(String ratePrefix) {
        String negativeButtonTitle = getActivity().getString(R.string.alert_dialog_button_title_dismiss);
        String errorMessage;
        // Prefixes are compared case-insensitively: two specific prefixes and "RATE_TYPE_INVALID"
        // get their own messages, and any other prefix gets the exclusive rate message.
        if(ratePrefix.equalsIgnoreCase("YX3")) {
            errorMessage = getActivity().getString(R.string.special_rates_error_restricted_promo_yx3);
        }else if(ratePrefix.equalsIgnoreCase("H77")) {
            errorMessage = getActivity().getString(R.string.special_rates_error_restricted_promo_h77);
        } else if(ratePrefix.equalsIgnoreCase("RATE_TYPE_INVALID")) {
            errorMessage = getActivity().getString(R.string.special_rates_error_invalid_code);
        } else {
            errorMessage = getActivity().getString(R.string.advanced_search_alert_exclusive_rate_message);
        }
        Notification2 notification = new NotificationBuilder().setMessage(errorMessage)
            .setButton(negativeButtonTitle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing
                }
            }).build();
        // The notification is shown on the parent fragment, not on this fragment's manager.
        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    @Override
    public void indexProperty() {
        // Both a web URL and an app URI are built from the name and property id; indexing runs
        // only if both are non-null.
        final Uri indexableProperyUrl = HotelUriBuilder.buildPropertyUrl(mPropertyName, mPropertyId);
        final Uri indexableProperyAppUri = HotelUriBuilder.buildPropertyAppUri(mPropertyName, mPropertyId);
        if (indexableProperyUrl != null && indexableProperyAppUri != null) {
            final Indexable property = new Indexable.Builder().setName(mPropertyName).setUrl(indexableProperyUrl.toString()).setDescription(mPropertyName).build();

            // The index update runs asynchronously; the listeners only log, so a failure does not
            // reach the user.
            final Task<Void>  task = FirebaseAppIndex.getInstance().update(property);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log2.info(TAG, "App Indexing API: Successfully added " + mPropertyName + " to index");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log2.debug(TAG, "App Indexing API: Failed to add " + mPropertyName + " to index. " + e.getMessage());
                }
            });
            // The view action is stored so onStop can end the same action started here.
            mIndexingAction = Actions.newView(mPropertyName, indexableProperyUrl.toString());
            FirebaseUserActions.getInstance().start(mIndexingAction);
        }
    }

    @Override
    public void onStop() {
        // Ends the indexing action before the base class stops; with nothing indexed the field is
        // null and this is skipped.
        if (mIndexingAction != null) {
            FirebaseUserActions.getInstance().end(mIndexingAction);
        }
        super.onStop();
    }

    @Override
    public void displaySavedPropertiesLimitError() {
        // Shown when the save presenter reports that the saved-properties limit has been reached.
        final Notification2 notification = new NotificationBuilder().setMessage(getString(R.string.save_hotel_limit_error)).build();
        NotificationManager2.showFailure(getFragmentManager(), notification);
    }

    @Override
    public void scrollToRates() {
        if (mRecyclerView != null && mPropertyDetailsAdapter != null) {
            // Scrolls to the adapter's rates starting index, the same index the sticky header test
            // uses.
            mRecyclerView.smoothScrollToPosition(mPropertyDetailsAdapter.getRatesContentStartingIndex());
        }
    }

    @Override
    public void onWebLinkClick(String url) {
        showWebView(url);
    }

    @Override
    public void goToCategoryTierFragment(int name) {
        FragmentManager fragmentManager = getFragmentManager();
        // The tag lookup stops a second rewards dialog from opening while one is already shown
        // under the same tag.
        if (fragmentManager != null && fragmentManager.findFragmentByTag("com.pelridor.mrt.features.book_stay.property_details.category_tier.CATEGORY_TIER_DIALOG_ID") == null) {

            final DialogFragment categoryTierFragment = HotelRewardsDialogFragment.getInstance();
            categoryTierFragment.show(fragmentManager, "com.pelridor.mrt.features.book_stay.property_details.category_tier.CATEGORY_TIER_DIALOG_ID");
        }
    }

    @Override
    public void gotoPropertyImageLandscapeScreen(List<PropertyImageItem> propertyImageItemList, int position) {
        // Launches only with a context and a non-empty image list. The position is wrapped in a
        // bundle, and the booking object goes along for the landscape screen.
        if (!mIsPropertyImageLandscapeViewLaunched) {
            if (getContext() != null && propertyImageItemList != null && !propertyImageItemList.isEmpty()) {
                mIsPropertyImageLandscapeViewLaunched = true;
                Bundle arguments = new Bundle();
                arguments.putInt("extra_image_landscape_position", position);
                Intent intent = new Intent(getContext(), PropertyImageLandscapeActivity.class);
                intent.putExtra("extra_image_bundle", arguments);
                intent.putExtra("extra_image_landscape_booking_object", mBookingObject);
                startActivityForResult(intent, PROPERTY_DETAILS_FRAGMENT_CODE);
            }
        }
    }

    @Override
    public void goToCalendarOfLocationCalendarFragment(BookingObject bookingObject) {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item", BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay),bookingObject));
        startActivity(intent);
    }

    @Override
    public void goToSearchOptionsFragment(BookingObject bookingObject) {
        SearchOptionsFragment searchOptionsFragment = SearchOptionsFragment.newInstance(bookingObject);
        searchOptionsFragment.setTargetFragment(this, 0);
        FragmentTransaction transaction = getAnimatedFragmentTransaction(getFragmentManager());
        transaction.replace(R.id.fragment_content_layout, searchOptionsFragment).addToBackStack(null).commit();
    }

    @Override
    public void openMapIntentChooserDialog(String streetAddress, String propertyName, LatLng latLng) {
        if(getContext() != null) {
            // This fragment is passed both as the context owner and as the chooser item listener,
            // so the chosen item comes back to onIntentChooserItemClick.
            ReservationUtils.openMapChooser(getContext(), this, streetAddress, propertyName, latLng,this, false);
        }
    }

    @Override
    public void onIntentChooserItemClick(IntentChooserBaseItem intentChooserBaseItem, CustomBottomSheetDialog.ChooserItemType chooserItemType) {
        switch (chooserItemType) {
            // Only the get-direction choice forwards to the presenter; every other item type is
            // ignored.
            case GET_DIRECTION:
                mPresenter.onRetry();
                break;
            default:
        }
    }

    /*
     * Implementation of map click listener
     */

    @Override
    public void onMapClick() {
        // A map click forwards to the presenter's onRetry, guarded for a presenter not yet
        // created.
        if (mPresenter != null) {
            mPresenter.onRetry();
        }
    }

    //save / unsave hotel logic

    private void updateSaveHotelState(boolean isHotelSaved) {
        // Shows the opposite of the given state: passing true sets the hollow heart, passing false
        // sets the saved heart.
        setSaveHotelIcon(!isHotelSaved);
    }


    private void setSaveHotelIcon(boolean isHotelSaved) {
        // Skipped when detached, since resources are needed for the content description strings.
        if (getActivity() != null) {
            if (isHotelSaved) {
                mSaveHotelImageButton.setImageResource(R.drawable.ic_to_favorite_this_property_saved);
                mSaveHotelImageButton.setContentDescription(getResources().getString(R.string.save_hotel_blue_heart_image_ada));
            } else {
                mSaveHotelImageButton.setImageResource(R.drawable.ic_to_favorite_this_property);
                mSaveHotelImageButton.setContentDescription(getResources().getString(R.string.save_hotel_hollow_heart_image_ada));
            }
        }

    }

    @Override
    public void openContinueToDialogFragment(String ratePrefix, boolean isPreferredGuest) {
        String positiveButtonTitle = getString(R.string.alert_dialog_button_title_continue);
        String negativeButtonTitle = getString(R.string.alert_dialog_button_title_dismiss);
        String continueDialogMessage = getString(R.string.property_details_external_link_dialog_message);
        Uri.Builder builder = new Uri.Builder();
        // Both URL forms need the booking object's start and end dates to be non-null, because
        // they are formatted here.
        if (isPreferredGuest) {
            // The preferred-guest form uses https, the "Api" date formatter and the app locale
            // code.
            builder.scheme("https").authority(getString(R.string.spg_base_site_url))
                    .appendPath("preferredguest").appendPath("room").appendPath("index.html").appendQueryParameter("departureDate", mYearMonthDayFormatter.format(mBookingObject.getEndDate().getTime()))
                    .appendQueryParameter("arrivalDate", mYearMonthDayFormatter.format(mBookingObject.getStartDate().getTime()))
                    .appendQueryParameter("numberOfRooms", String.valueOf(mBookingObject.getNumberOfRooms()))
                    .appendQueryParameter("numberOfAdults", String.valueOf(mBookingObject.getNumberOfGuestsPerRoom()))
                    .appendQueryParameter("propertyId", mBookingObject.getPropertyMarshaCode()).appendQueryParameter("language", AppUtils.getLocaleCode(getActivity().getApplicationContext()));
        } else{
            // The other form uses http, the month-day-year formatter and an upper-cased property
            // code. appendQueryParameter encodes each value, so the literal "&" values are sent as
            // %26 rather than as separators.
            builder.scheme("http").authority(getString(R.string.base_site_url))
                    .appendPath("reservation").appendPath("availabilitySearch.mi").appendQueryParameter("numberOfRooms", String.valueOf(mBookingObject.getNumberOfRooms()))
                    .appendQueryParameter("propertyCode", mBookingObject.getPropertyMarshaCode().toUpperCase()).appendQueryParameter("numberOfGuests", String.valueOf(mBookingObject.getNumberOfGuestsPerRoom()))
                    .appendQueryParameter("groupCode", "&").appendQueryParameter("isSearch", "false").appendQueryParameter("isRateCalendar", "false")
                    .appendQueryParameter("useRewardsPoints", "true").appendQueryParameter("toDate", mMonthDayDescYearNumber.format(mBookingObject.getEndDate().getTime()))
                    .appendQueryParameter("clusterCode", "&").appendQueryParameter("fromDate", mMonthDayDescYearNumber.format(mBookingObject.getStartDate().getTime()));
            // Prefix "RZ", compared case-insensitively, adds its own set of empty-valued
            // parameters; any other prefix, including an empty one, adds the default parameter
            // set.
            if (StringUtils.isNotEmpty(ratePrefix) && StringUtils.equalsIgnoreCase(ratePrefix, "RZ")) {
                builder.appendQueryParameter("scid", "&").appendQueryParameter("corporateCode", "&").appendQueryParameter("pid", "&");
            } else {
                builder.appendQueryParameter("stop_mobi", "yes").appendQueryParameter("incentiveType", "false").appendQueryParameter("isFlexibleDateSearchRateDisplay", "false")
                        .appendQueryParameter("incentiveType_Number", "&").appendQueryParameter("corporateCode", "mrw").appendQueryParameter("flexibleDateLowestRateDate", "&")
                        .appendQueryParameter("flexibleDateLowestRateMonth", "&");
            }

        }
        final Uri uri = builder.build();
        ContinueToExternalSiteFragment continueToExternalSiteFragment =
            ContinueToExternalSiteFragment.newInstance(continueDialogMessage, positiveButtonTitle, negativeButtonTitle, uri.toString());

        // The confirmation dialog is owned by the child fragment manager and receives the finished
        // URL as a string.
        continueToExternalSiteFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    public void trackRedirectToBrowser() {
        // The redemption flag is passed on only when the basic information and its flag are both
        // non-null.
        if (mBookingObject != null && mBookingObject.getProductsBasicInformation() != null &&
                mBookingObject.getProductsBasicInformation().getIsRedemption() != null) {
            mPresenter.setIndexed(mBookingObject.getProductsBasicInformation().getIsRedemption());
        }
    }

    @Override
    public void configureSavedHotelShortcut(final int numberOfSavedHotelCount) {
        // Shortcuts are always cleared first and republished only for a positive count; a count of
        // 0 leaves none.
        mAppShortcutManager.clearShortcuts();
        if (numberOfSavedHotelCount > 0) {
            mAppShortcutManager.publishShortcuts();
        }

    }

    @Override
    public void scrollToPosition(final int positionToScroll) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(positionToScroll);
        }
    }

    @Override
    public void updateTabLayoutForStickyHeader(final int tabPosition) {
        // Selecting the tab fires the tab listener right away, so the flag set around select()
        // tells it not to push the change back to the adapter.
        if (mStickyTabLayout != null && mStickyTabLayout.getTabCount() > tabPosition && mStickyTabLayout.getTabAt(tabPosition) != null) {
            mIsTabSelectedEventFromAdapter = true;
            mStickyTabLayout.getTabAt(tabPosition).select();
            mIsTabSelectedEventFromAdapter = false;
        }
    }

    @Override
    public void updateTabLayoutScrollPositionForStickyHeader(final int parentScrollPosition) {
        // Sets the scroll only when it differs, which stops the adapter and sticky tab scroll
        // listeners from repeatedly setting the same value on each other.
        if (mStickyTabLayout != null && mStickyTabLayout.getScrollX() != parentScrollPosition) {
            mStickyTabLayout.setScrollX(parentScrollPosition);
        }
    }

    private void setStickyHeaderListeners(final List<List<PropertyDetailsBaseItem>> tabItems) {
        // The adapter builds the tabs on the sticky layout and sets up the room count and filter
        // views for them, starting from the current filter count.
        mPropertyDetailsAdapter.addTabs(mStickyTabLayout, mStickyNumberOfRoomsTextView, mERSRoomFilterImageView, mERSRoomFilterCountTextView,mSelectedFilterCount, tabItems);

        mStickyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // A user tap updates the adapter's in-list tabs; a selection made through
                // updateTabLayoutForStickyHeader skips this step.
                if (!mIsTabSelectedEventFromAdapter) {
                    mPropertyDetailsAdapter.updateTabLayoutForAdapter(tab.getPosition());
                }
                // The room count and filter menu refresh only for a position that exists in the
                // tab lists. The filter menu reads the tab's header text from its custom view.
                if (tabItems != null && tabItems.size() > tab.getPosition()) {
                    mPropertyDetailsAdapter.handleNumberOfRooms(tabItems.get(tab.getPosition()),mStickyNumberOfRoomsTextView);
                    mPropertyDetailsAdapter.displayFilterOptionsMenu(mERSRoomFilterImageView, (String) ((TextView)tab.getCustomView().findViewById(R.id.property_details_tab_header_text_view)).getText(), mERSRoomFilterCountTextView, mSelectedFilterCount,!mAmenitiesFilterMap.isEmpty());
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }

        });
        // Tab widths are known only after layout, so this one-shot listener passes the laid-out
        // tab layout to the adapter and removes itself.
        mStickyTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mStickyTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mPropertyDetailsAdapter.setTabViewWidth(mStickyTabLayout);
            }
        });
        mStickyTabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The sticky tab scroll is mirrored to the adapter's tabs only while the sticky
                // header is showing.
                final boolean shouldScroll = isStickyHeaderVisible();

                if (shouldScroll) {
                    final int parentScrollPosition = mStickyTabLayout.getScrollX();
                    mPropertyDetailsAdapter.updateTabLayoutScrollPositionForAdapter(parentScrollPosition);
                }
            }
        });
    }

    @Override
    public boolean isStickyHeaderVisible() {
        //if the view is neither INVISIBLE nor GONE then it must be VISIBLE
        return mStickyHeaderMainLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void trackDefaultERSTabSelection(String tab, double lowestRate, boolean isGsaProduct) {
        // The localized header strings are compared case-insensitively with the tab text and
        // mapped to the fixed labels above, so a localized "Special Rates" header reports
        // SPECIAL_RATES.
        String standardRates = getContext().getString(R.string.rate_list_standard_rates_header);
        String specialRates = getContext().getString(R.string.rate_list_special_rates_header);
        String prepayRates = getContext().getString(R.string.rate_list_prepay_rates_header);
        String roomPackages = getContext().getString(R.string.rate_list_package_rates_header);
        String ratesByRoomTypes = getContext().getString(R.string.property_details_available_rate_types);

        if (StringUtils.equalsIgnoreCase(standardRates,tab)) {
            mSelectedERSTab = STANDARD_RATES;
        } else if (StringUtils.equalsIgnoreCase(specialRates,tab)) {
            mSelectedERSTab = SPECIAL_RATES;
        } else if(StringUtils.equalsIgnoreCase(prepayRates,tab)) {
            mSelectedERSTab = PREPAY_AND_SAVE;
        } else if(StringUtils.equalsIgnoreCase(roomPackages,tab)) {
            mSelectedERSTab = ROOM_PACKAGES;
        } else if(StringUtils.equalsIgnoreCase(ratesByRoomTypes,tab)) {
            mSelectedERSTab = AVAILABLE_RATE_TYPES;
        }
        // A product flagged as GSA reports only the tab label. Other products report the label
        // together with the lowest rate.
        if(isGsaProduct) {
            mPresenter.onPhoneNumberSelected(mSelectedERSTab);
        } else {
            mPresenter.onPropertyLocationSet(mSelectedERSTab, lowestRate);
        }
    }

    @Override
    public void goToERSFilterFragment() {
        // Opens the filter screen only when the amenities map is non-empty, and keeps the current
        // sticky tab so the next updateAdapter can restore it.
        if(getFragmentManager() != null && mAmenitiesFilterMap != null && !mAmenitiesFilterMap.isEmpty()) {
            mERSFilterTabIndex = mStickyTabLayout.getSelectedTabPosition();
            ERSFilterFragment ersFilterFragment = ERSFilterFragment.newInstance(mAmenitiesFilterMap);
            // Registered with request code 1, the code onActivityResult checks to skip the next
            // presenter.onResume.
            ersFilterFragment.setTargetFragment(this, 1);
            FragmentTransaction fragmentTransaction = getAnimatedFragmentTransaction(getFragmentManager());
            fragmentTransaction.replace(R.id.fragment_content_layout, ersFilterFragment).addToBackStack(null).commit();
        }
    }
}
