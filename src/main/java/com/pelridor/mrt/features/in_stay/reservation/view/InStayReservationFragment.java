/*
 * Shows one trip's in-stay reservation screen: a collapsing header with the property image, brand
 * logo, name, confirmation number, dates, address and phone, above a RecyclerView of amenity
 * tiles. In onCreate a ReservationPresenter is built from the fragment arguments and the injected
 * dependencies, and it receives this fragment as its view. The fragment forwards taps, network
 * responses, bottom-sheet choices and lifecycle events to the presenter and renders whatever the
 * display and handle callbacks hand it. Detail pages replace the parent's content container and go
 * on the back stack, while the check-in, check-out and mobile key flows open tagged dialogs that
 * are never stacked twice. The presenter is started when the view is created and stopped when it
 * is destroyed, and the header's expanded state is tracked only while the fragment is resumed.
 */
package com.pelridor.mrt.features.in_stay.reservation.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoWebViewFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view.AttractionsFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment;
import com.pelridor.mrt.features.in_stay.InStayNotNowListener;
import com.pelridor.mrt.features.in_stay.check_in.view.CheckInParentDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.view.CheckOutParentDialogFragment;
import com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessParentDialogFragment;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.FitnessRecreationAndSwimmingFragment;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayBaseFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayScrollListener;
import com.pelridor.mrt.features.in_stay.reservation.InStayReservationContract;
import com.pelridor.mrt.features.in_stay.reservation.presenter.ReservationPresenter;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.spa.view.SpaFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.MobileKeyLearnMoreDialogFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserBaseItem;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserListAdapter;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * View half of the reservation screen. It also listens to the app bar's scroll offset, its own
 * contact-info click, adapter tile clicks, intent-chooser picks and the check-in or check-out "not
 * now" events, passing most of them straight to the presenter.
 */
public class InStayReservationFragment extends InStayBaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,InStayNotNowListener, InStayReservationContract.InStayReservationView, InStayReservationAdapter.OnInStayReservationItemClickListener, IntentChooserListAdapter.OnIntentChooserItemClickListener {

    //region Constants

    // key tag for trip id
    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    // key tag for adobe wem object brand deal look up strings
    private static final String EXTRA_ADOBE_WEM_OBJECT_BRAND_DEAL_LOOK_UP_STRING = "extra_adobe_wem_object_brand_deal_look_up_string";
    // key tag for adobe wem object rewards response rewards deal look up strings
    private static final String EXTRA_ADOBE_WEM_OBJECT_REWARDS_DEAL_RESPONSE_LOOK_UP_STRING = "extra_adobe_wem_object_rewards_deal_response_look_up_string";
    //Key tag to hold boolean to see if header is expanded when navigating back
    private static final String EXTRA_IS_HEADER_EXPANDED = "extra_is_header_expanded";
    // key tag for today tab selection
    private static final String EXTRA_IS_TODAY_TAB = "extra_is_today_tab";
    // key tag for property color code
    private static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";

    //endregion

    //region Members

    //Adapter for the items shown in the main list
    private InStayReservationAdapter mInStayReservationAdapter;
    // top image view
    private PicassoImageView mPropertyDetailImageView;
    // brand logo
    private ImageView mBrandImageView;
    // top image gradient
    private View mPropertyDetailImageGradientView;
    // property name text view
    private TextView mPropertyNameTextView;
    // confirmation number text view
    private TextView mConfirmationNumberTextView;
    // reservation date text view
    private TextView mReservationDateTextView;
    // property phone number text view
    private TextView mPropertyPhoneNumberTextView;
    // property address text view
    private TextView mPropertyAddressTextView;
    // Presenter class for InStayReservationFragment
    private InStayReservationContract.InStayReservationPresenter mPresenter;
    // whether the fragment is visible to the user
    private boolean mIsVisibleToUser;
    // saved previous Offset
    private int mPreviousVerticalOffset = 0;
    //app bar layout object
    private AppBarLayout mAppBarLayout;
    //saved previous boolean for whether or not app bar is expanded
    private boolean mIsHeaderExpanded = true;
    // Handler to post mobile key results on the main thread
    private Handler mHandler;
    // adobe look up string for brand deal
    private String mAdobeForWEMObjectBrandDealResponseLookUpString;
    // adobe look up string for rewards deal
    private String mAdobeForWEMObjectRewardsDealResponseLookUpString;

    /**
     * Injected fields are filled by the component call in onCreate and stay null until then, so
     * nothing may read them earlier. Both date formatters qualified "Api" come from the same named
     * binding.
     */
    @Inject @Named("Api") SimpleDateFormat mDateFormatApi;
    @Inject @Named("AbbrMonthDescDaySingleNumber") SimpleDateFormat mDateFormatAllReservations;
    @Inject @Named("DayNumber") SimpleDateFormat mDateFormatDayNumber;
    @Inject @Named("Api") SimpleDateFormat mYearMonthDayFormatter;
    @Inject AuthTokenStore mAuthManager;
    @Inject CacheManager mCacheManager;
    @Inject Picasso mPicasso;
    @Inject TaskExecutor mTaskExecutorImpl;
    @Inject ConfigManager mConfigManager;
    @Inject PropertyInfoManager mPropertyInfoManager;
    @Inject MobileKeyPreferences mMobileKeyManager;
    @Inject MobileKeyDownloader mKeyContainer;
    @Inject TargetFeatureFlags mFeatureFlagManager;

    //endregion

    //region Public Methods

    /**
     * Creates a new instance of InStayReservationFragment
     * @return instance of InStayReservationFragment
     */
    public static InStayReservationFragment newInstance(String tripId, String adobeForWEMObjectBrandDealLookUpString, String adobeForWEMObjectRewardsDealLookUpString, boolean isTodayTab, String propertyColorCode) {
        // Every value is stored in the argument Bundle, so it is restored when the system
        // recreates the fragment and is read back in onCreate.
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_ADOBE_WEM_OBJECT_BRAND_DEAL_LOOK_UP_STRING, adobeForWEMObjectBrandDealLookUpString);
        args.putString(EXTRA_ADOBE_WEM_OBJECT_REWARDS_DEAL_RESPONSE_LOOK_UP_STRING, adobeForWEMObjectRewardsDealLookUpString);
        args.putBoolean(EXTRA_IS_TODAY_TAB, isTodayTab);
        args.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);
        InStayReservationFragment fragment = new InStayReservationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inject dependencies
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        // do not apply the theme color on create
        setIgnoreThemeColorOnCreate(true);
        //Instantiate adapter
        mInStayReservationAdapter = new InStayReservationAdapter(getContext(), null, this);

        // Defaults for when no arguments are present: no trip id, not the today tab and no color
        // code, which then falls back to the default color below.
        String tripId = null;
        boolean isTodayTab=false;
        String colorCode=null;

        // get trip id, adobe look up strings, today tab flag and color code
        if (getArguments() != null) {
            tripId = getArguments().getString(EXTRA_TRIP_ID);
            mAdobeForWEMObjectBrandDealResponseLookUpString = getArguments().getString(EXTRA_ADOBE_WEM_OBJECT_BRAND_DEAL_LOOK_UP_STRING);
            mAdobeForWEMObjectRewardsDealResponseLookUpString = getArguments().getString(EXTRA_ADOBE_WEM_OBJECT_REWARDS_DEAL_RESPONSE_LOOK_UP_STRING);
            isTodayTab = getArguments().getBoolean(EXTRA_IS_TODAY_TAB);
            colorCode = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
        }

        // Create presenter class for InStayReservationFragment
        String finalColorCode = StringUtils.isEmpty(colorCode) ? ReservationUtils.getDefaultColorHex() : colorCode;
        // The fragment is passed twice, presumably as view and as context-providing owner; the
        // constructor is not shown, so the roles are only what its parameter order implies.
        mPresenter = new ReservationPresenter(this, this, mAuthManager, mCacheManager,
                mTaskExecutorImpl,
                tripId, mAdobeForWEMObjectBrandDealResponseLookUpString,
                mAdobeForWEMObjectRewardsDealResponseLookUpString,
                mPropertyInfoManager,
                mMobileKeyManager,
                mFeatureFlagManager,
                mDateFormatApi,
                mDateFormatAllReservations,
                mDateFormatDayNumber,
                mYearMonthDayFormatter,
                isTodayTab,
                mConfigManager, mKeyContainer, finalColorCode);

        // The handler is bound to the main looper so that mobile key results can be posted to the
        // UI thread, whichever thread reports them.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class result is ignored; this layout's root is always the view returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_in_stay_reservation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup casts to a concrete type, so changing a view's type in the layout produces a
        // ClassCastException here rather than a compile error.
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.in_stay_reservation_app_bar_layout);
        // Get top image view
        mPropertyDetailImageView = (PicassoImageView) view.findViewById(R.id.property_detail_image_view);
        // Get brand logo image view
        mBrandImageView = (ImageView) view.findViewById(R.id.brand_image_view);
        // Get top image gradient view
        mPropertyDetailImageGradientView = view.findViewById(R.id.image_gradient2_view);
        // Get property name text view
        mPropertyNameTextView = (TextView) view.findViewById(R.id.reservation_property_name_text_view);
        // Get confirmation number text view
        mConfirmationNumberTextView = (TextView) view.findViewById(R.id.confirmation_number_text_view);
        // Get reservation date text view
        mReservationDateTextView = (TextView) view.findViewById(R.id.reservation_date_text_view);
        // Get property phone number text view
        mPropertyPhoneNumberTextView = (TextView) view.findViewById(R.id.phone_number_text_view);
        // Get property address text view
        mPropertyAddressTextView = (TextView) view.findViewById(R.id.address_text_view);
        // Get contact info layout
        View contactInfoLayout = view.findViewById(R.id.reservation_contact_info_layout);

        // The adapter is the one built in onCreate, so a recreated view shows the tiles it already
        // held.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.in_stay_reservation_recycler_view);
        recyclerView.setAdapter(mInStayReservationAdapter);

        // Tapping the contact block calls presenter.onRetry in onClick.
        contactInfoLayout.setOnClickListener(this);

        // After a configuration change the saved flag wins; otherwise the field keeps the value it
        // had when the previous view was destroyed, for example on return from a detail page.
        if (savedInstanceState != null) {
            mIsHeaderExpanded = savedInstanceState.getBoolean(EXTRA_IS_HEADER_EXPANDED);
        }
        // Applied without animation so the header appears directly in its restored state.
        mAppBarLayout.setExpanded(mIsHeaderExpanded, false);

        // Call presenter onLoad
        mPresenter.onLoad();

        // loadTiles does its work only when isVisible() is true, and it asks the presenter to load
        // again before refreshing the mobile key tile state.
        loadTiles();
        // Paired with onStop in onDestroyView, so the presenter is active exactly as long as this
        // view exists.
        mPresenter.onStart();

    }

    @Override
    public void loadTiles() {
        // Skips the work whenever the fragment is not visible, so calls made while it is hidden or
        // detached have no effect.
        if(isVisible()) {
            // The asterisk state comes from the InStayParentFragment parent; under any other
            // parent it is false.
            boolean isAsteriskDisplayed = getParentFragment() instanceof InStayParentFragment ? ((InStayParentFragment) getParentFragment()).isAsteriskSymbolDisplayed() : false ;
            mPresenter.onLoad();

            String url = getString(R.string.hotel_info_rc_base_url);
            // True only when the build flag enableStrictMode is set and the activity's locale is
            // both a United States and an English locale. For example, a device set to French in
            // the US gives false.
            boolean isUsLocale = BuildFlags.enableStrictMode
                    && AppUtils.isUnitedStatesLocale(getActivity())
                    && AppUtils.isEnglishLocale(getActivity());

            // Passes the asterisk flag, the base URL resource, the locale result and the locale
            // resource to the presenter, which decides how the mobile key tiles change.
            mPresenter.onMobileKeyStatusChanged(isAsteriskDisplayed, url, isUsLocale, getString(R.string.hotel_info_rc_locale));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is attached only between onResume and onPause, so header state and
        // scroll callbacks to the parent are updated only while this fragment is in the
        // foreground.
        mAppBarLayout.addOnOffsetChangedListener(this);
        // Re-reads the parent's asterisk flag on every resume so the tile matches changes made on
        // other tabs or pages.
        updateRequestServiceAsterisk();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter with the view, not in onDestroy, matching the onStart call made in
        // onViewCreated.
        mPresenter.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the header flag is saved; the tiles and texts are reloaded by the presenter when
        // the view is rebuilt.
        outState.putBoolean(EXTRA_IS_HEADER_EXPANDED, mIsHeaderExpanded);
    }

    //endregion

    //region Callback Methods
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so that displayPropertyImage changes the activity color scheme only for the page
        // the user is actually looking at.
        this.mIsVisibleToUser = isVisibleToUser;
    }

    @Override
    public boolean handleBackPressed(boolean animate) {
        boolean handledBackPressed;
        // Applies only when this manager's back stack is empty and navigatedAcrossHomeFragments()
        // is false. In that case the back press always counts as handled, but the all-reservations
        // screen is swapped in only when animate is true; with animate false nothing navigates.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0 && !navigatedAcrossHomeFragments()) {
            if (animate) {
                getAnimatedFragmentTransactionPopStack(getFragmentManager())
                        .replace(R.id.fragment_content_layout, AllReservationsFragment.newInstance(new Bundle()))
                        .commit();
            }
            handledBackPressed = true;
        } else {
            handledBackPressed = super.handleBackPressed(animate);
        }
        return handledBackPressed;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // All network results are delegated; the fragment does no parsing of its own.
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public void displayPropertyImage(Image image, String hexColor) {
        // Display property image
        if (image != null) {
            // Focal points are parsed only when non-empty; otherwise null is passed. A focal point
            // string that is not an integer throws NumberFormatException from parseInt.
            mPropertyDetailImageView.setImageUrlToLoadOnLayout(mPicasso, image.getUrl(),
                    image.getWidth(),
                    image.getHeight(),
                    StringUtils.isNotEmpty(image.getFocalPointX()) ? Integer.parseInt(image.getFocalPointX()) : null,
                    StringUtils.isNotEmpty(image.getFocalPointY()) ? Integer.parseInt(image.getFocalPointY()) : null,
                    ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
        }

        // Stays 0, a fully transparent black, when no hex color is given. That value is still
        // passed to the parent and the activity below.
        int propertyColor = 0;
        if (StringUtils.isNotEmpty(hexColor)) {
            // The hex is expected as six RGB digits; the prefix adds an alpha byte. For example,
            // "1A2B3C" gives 0xFF1A2B3C on top and 0x001A2B3C at the bottom, a fade from opaque to
            // clear. Any other length makes Color.parseColor throw IllegalArgumentException.
            int topColor = Color.parseColor("#ff" + hexColor);
            int bottomColor = Color.parseColor("#00" + hexColor);
            mPropertyDetailImageGradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor}));
            propertyColor = Color.parseColor("#ff" + hexColor);
        }

        // The parent's direction and chat buttons follow the property color, or 0 when none was
        // given.
        if (getParentFragment() instanceof InStayContract.InStayView) {
            ((InStayContract.InStayView) getParentFragment()).setDirectionAndChatButtonColor(propertyColor);
        }


        // Only the page the user currently sees, as recorded by setUserVisibleHint, may recolor
        // the hosting activity.
        if (getActivity() instanceof ColorSchemeController && mIsVisibleToUser) {
            ((ColorSchemeController) getActivity()).setMarriottColorScheme(this, propertyColor, true, true);
        }
    }

    @Override
    public void displayPropertyName(String propertyName) {
        // Display property name
        mPropertyNameTextView.setText(propertyName);
        // The content description is the plain name, so screen readers announce the same text that
        // is shown.
        mPropertyNameTextView.setContentDescription(propertyName);
    }

    @Override
    public void displayBrandLogo(String brandCode, String brandName) {
        // Display brand logo
        mBrandImageView.setImageResource(BrandLookup.getBrandIcon(brandCode, brandName));
    }

    @Override
    public void displayConfirmationNumber(String confirmationNumber) {
        // Display confirmation number
        mConfirmationNumberTextView.setText(getString(R.string.all_reservations_confirmation_number_label) + "  " + confirmationNumber);
        // The spoken text is built separately from the visible one: the visible form puts two
        // spaces between the label and the number, while the spoken form joins the label to a
        // transformed copy of the number.
        mConfirmationNumberTextView.setContentDescription(getString(R.string.all_reservations_confirmation_number_label)+confirmationNumber.replace(StringUtils.EMPTY,StringUtils.SPACE));
    }

    @Override
    public void displayReservationDates(String startDate, String endDate) {
        // Display reservation dates
        mReservationDateTextView.setText(startDate + " - " + endDate);
        // Screen readers hear the localized "to" word in place of the dash. For example, "Mar 3 -
        // Mar 5" is described as "Mar 3 to Mar 5" when that word is "to".
        mReservationDateTextView.setContentDescription(startDate+StringUtils.SPACE+getString(R.string.date_range_ada_to)+StringUtils.SPACE+endDate);
    }

    @Override
    public void displayAddressPhoneNumber(String address, String phoneNumber) {
        // Display address and phone number
        String formattedAddressString = getString(R.string.reservation_review_address_digits_regex);

        if (address != null) {
            // "$0 " appends a space after every match of the regex loaded from resources. The
            // result is used only for the spoken description; the visible text stays unchanged.
            String builder = address.replaceAll(formattedAddressString, "$0 ");

            mPropertyAddressTextView.setText(address);
            mPropertyAddressTextView.setContentDescription(getString(R.string.all_reservations_address) + StringUtils.SPACE + builder);
        }

        if (phoneNumber != null) {
            mPropertyPhoneNumberTextView.setText(PhoneUtils.formatPhoneNumber(phoneNumber));
            // The visible number uses formatPhoneNumber, while the spoken one uses insertDashes on
            // the raw value. A null number leaves the existing text untouched, as a null address
            // does.
            mPropertyPhoneNumberTextView.setContentDescription(getString(R.string.all_reservations_phone_number) + StringUtils.SPACE + PhoneUtils.insertDashes(phoneNumber));
        }
    }

    @Override
    public void displayMapIntentChooserDialog(double latitude, double longitude, String propertyName, String address, String phoneNumber) {
        // This fragment is the chooser listener, so a pick in the bottom sheet arrives in
        // onIntentChooserItemClick.
        LatLng propertyLocation = new LatLng(latitude, longitude);
        CustomBottomSheetDialog.newInstance(getContext(), propertyLocation, propertyName, address, phoneNumber, true, this).show();
    }

    @Override
    public void displayTileItems(List<AmenityTile> items) {
        // Replaces the adapter's tile list wholesale with the presenter's list.
        mInStayReservationAdapter.updateItems(items);
    }

    @Override
    public void displayPhoneCall(String phoneNumber) {
        // Does nothing when the fragment is detached, so there is no context, or when the number
        // is null or empty. This also covers the error notification's call button when the phone
        // text is blank.
        if (getContext() != null && StringUtils.isNotEmpty(phoneNumber)) {
            PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
        }
    }

    @Override
    public void displayRequestService() {
        // Switches the parent to the tab at index 1; under any other parent type the call is
        // ignored.
        if (getParentFragment() instanceof InStayParentFragment) {
            ((InStayParentFragment) getParentFragment()).setSelectedTab(1);
        }
    }

    @Override
    public void displayCheckInDialog(String confirmationNumber, String propertyCode) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // The tag lookup in the activity's manager keeps repeated taps from stacking a second
            // check-in dialog.
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null) {
                // The SNA status comes from an InStayView parent; under any other parent the
                // literal "none" is sent.
                CheckInParentDialogFragment.newInstance(confirmationNumber, propertyCode, getParentFragment() != null && getParentFragment() instanceof InStayContract.InStayView ? ((InStayContract.InStayView) getParentFragment()).getSNAStatus() : "none")
                        .show(getActivity().getSupportFragmentManager(), "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
            }
        }
    }

    @Override
    public void displayCheckOutDialog(String confirmationNumber, String propertyCode) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // The same duplicate guard as check-in, with its own tag, so both dialogs can exist at
            // once but neither can be shown twice.
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID") == null) {
                CheckOutParentDialogFragment.newInstance(confirmationNumber, propertyCode)
                        .show(getActivity().getSupportFragmentManager(), "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID");
            }
        }
    }

    @Override
    public void displaySalesforceChat(SalesforceChatInfoObject object) {
        if (getParentFragment() != null) {
            // Detail pages are placed in the container owned by the parent's fragment manager and
            // added to the back stack, so Back returns to this screen. Without a parent the call
            // is silently dropped.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, SalesforceChatFragment.getInstance(object))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void displayHotelInfo(String propertyId) {
        if (getParentFragment() != null) {
            // The hotel info page receives the amenity types the adapter is currently showing.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, HotelInfoFragment.newInstance(propertyId, mInStayReservationAdapter.getDisplayedAmenityItemTypes()))
                    .addToBackStack(null)
                    .commit();
            // Hides this view and its children from accessibility services while the detail page
            // covers it, so screen readers do not reach the tiles underneath.
            if (getView() != null) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            // The parent layout's accessibility is turned off as well, but only under an
            // InStayParentFragment parent.
            if (getParentFragment() instanceof InStayParentFragment) {
                ((InStayParentFragment) getParentFragment()).setLayoutAccessibility(false);
            }
        }


    }

    @Override
    public void displaySpaLandingPage(PropertySpa spa, String hexColor) {
        if (getParentFragment() != null) {
            // Same pattern as hotel info: replace, add to the back stack, then hide this screen
            // and the parent layout from accessibility.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, SpaFragment.newInstance(spa, hexColor))
                    .addToBackStack(null)
                    .commit();
            if (getView() != null) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (getParentFragment() instanceof InStayParentFragment) {
                ((InStayParentFragment) getParentFragment()).setLayoutAccessibility(false);
            }
        }
    }
    @Override
    public void displayDiningLandingPage(String url, String hexColor) {
        if (getParentFragment() != null) {
            // The dining page gets the presenter's URL and the property color; the accessibility
            // hiding matches the other landing pages.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, DiningFragment.newInstance(url, hexColor))
                    .addToBackStack(null)
                    .commit();
            if (getView() != null) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (getParentFragment() instanceof InStayParentFragment) {
                ((InStayParentFragment) getParentFragment()).setLayoutAccessibility(false);
            }
        }
    }

    @Override public void displayFitnessRecreationSwimmingLandingPage( PropertyFitness fitness, PropertySwimming swimming,
        String hexColor ) {
        if( getParentFragment() != null ) {
            // Fitness and swimming data share one page; either object is passed through exactly as
            // received.
            getAnimatedFragmentTransaction( getParentFragment().getFragmentManager() )
                .replace( R.id.fragment_content_layout,
                    FitnessRecreationAndSwimmingFragment.newInstance( fitness, swimming, hexColor ) ).addToBackStack( null )
                .commit();
            if( getView() != null ) {
                getView().setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS );
            }
            if( getParentFragment() instanceof InStayParentFragment ) {
                ( (InStayParentFragment) getParentFragment() ).setLayoutAccessibility( false );
            }
        }
    }

    @Override
    public void displayAttractionsPage(String propertyId, String brandCode) {
        if (getParentFragment() != null) {
            // Replaces and adds to the back stack; the accessibility flags of this screen are left
            // as they are.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, AttractionsFragment.newInstance(propertyId, brandCode))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void displayRCWebPage(int titleId, String lifeStyleLandingUrlString, String propertyId) {
        if (getParentFragment() != null) {
            // Opens a web page with a title resource id, a landing URL and the property id; the
            // accessibility flags are not changed here.
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, HotelInfoWebViewFragment.newInstance(titleId, lifeStyleLandingUrlString, propertyId))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void displayOfflineErrorMessage() {
        // Shown through the same failure notification helper as every other error here.
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayMobileDiningUnavailableErrorMessage() {
        displayErrorMessage(getString(R.string.hotel_info_dining_mobile_dining_unavailable_error_message));
    }

    @Override
    public void handleMobileKeySuccess() {
        // Posts to the main looper so the parent's trip refresh runs on the UI thread, whichever
        // thread reports success.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getParentFragment() instanceof InStayContract.InStayView) {
                    ((InStayContract.InStayView) getParentFragment()).updateTripsResponse();
                }
            }
        });
    }

    @Override
    public void displayMobileKeyError(final String errorMessage) {
        // The error is recorded in the home activity's diagnostic list before the notification,
        // and also when the fragment is not visible. Under any other activity it is not recorded.
        if (getActivity() instanceof HomeActivity) {
            MobileKeyDiagnosticMenuRowItem item =
                new MobileKeyDiagnosticMenuRowItem( getString(R.string.mobile_key_diagnostic_menu_key_key_downloading), errorMessage, 1 );
            ((HomeActivity) getActivity()).addMobileKeyError(item);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, because the fragment may have been hidden or
                // detached since the error was reported.
                if (isVisible()) {
                    NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                            .setMessage(getString(R.string.mobile_key_download_key_error))
                            .setDuration(0)
                            .setDismissable(false)
                            .setButton(getString(R.string.lowest_available_rates_list_dialog_ok), null)
                            .addButton(new NotificationManager2.ActionButton(getString(R.string.call_title),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dials the number shown in the header text, as
                                            // formatted, not a value from the presenter. An empty
                                            // text makes displayPhoneCall do nothing.
                                            String phoneNumber = mPropertyPhoneNumberTextView != null ? mPropertyPhoneNumberTextView.getText().toString() : null;
                                            displayPhoneCall(phoneNumber);
                                        }
                                    },
                                    false))
                            .build();
                    // The failure is shown with an OK button and a Call button, duration 0 and not
                    // dismissable.
                    NotificationManager2.showFailure(InStayReservationFragment.this, notification);
                }
            }
        });

    }

    @Override
    public void displayInStayMobileKeyDialog(String confirmationNumber, String propertyCode, GetTripBookDetailsResponse response) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // The tag lookup prevents a second mobile key dialog. The trip details response is
            // handed to the dialog as is.
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.IN_STAY_MOBILE_KEY_DIALOG_ID") == null) {
                GoKeylessParentDialogFragment.newInstance(confirmationNumber, propertyCode, response)
                        .show(getActivity().getSupportFragmentManager(), "com.pelridor.mrt.IN_STAY_MOBILE_KEY_DIALOG_ID");
            }
        }
    }

    //endregion
    //region Listeners
    @Override
    public void onInStayReservationItemClick(AmenityTile amenityTile) {
        // Call presenter when item is selected
        mPresenter.onTileSelected(amenityTile, AppUtils.isNetworkConnected(getContext()));
    }

    /**
     * Only the contact info layout registers this listener, and a click on it asks the presenter
     * to retry.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reservation_contact_info_layout) {
            mPresenter.onRetry();
        }
    }


    @Override
    public void onIntentChooserItemClick(IntentChooserBaseItem item, CustomBottomSheetDialog.ChooserItemType chooserItemType) {
        // Only the chooser type reaches the presenter; the item argument is ignored.
        mPresenter.onBottomSheetItemSelected(chooserItemType);
    }

    @Override public void onCheckInNotNowClicked() {
        // The null checks on the adapter guard calls made before onCreate has built it.
        if( mInStayReservationAdapter != null ) {
            mInStayReservationAdapter.onCheckInNotNowClicked();
        }
    }

    @Override public void onCheckOutNotNowClicked() {
        // Forwards the check-out "not now" choice to the adapter, as check-in does above.
        if( mInStayReservationAdapter != null ) {
            mInStayReservationAdapter.onCheckOutNotNowClicked();
        }
    }

    /**
     * AppBarLayout offsets run from 0 when fully expanded to negative values while collapsing, so
     * only exactly 0 counts as expanded.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // check if header is expanded or not to use for restoring state when navigating back
        if (verticalOffset == 0) {
            mIsHeaderExpanded = true;
        } else {
            mIsHeaderExpanded = false;
        }

        // get the scroll offset
        int currentScrollOffset = Math.abs(verticalOffset);
        // notify parent fragment with current and previous scroll offsets
        if(getParentFragment() instanceof InStayScrollListener) { ((InStayScrollListener) getParentFragment()).onInStayScroll(currentScrollOffset, mPreviousVerticalOffset); }
        // The previous offset is kept as a positive value. For example, offsets -40 then -100 send
        // (40, 0) and then (100, 40) to an InStayScrollListener parent.
        mPreviousVerticalOffset = currentScrollOffset;
    }
    //endregion

    //region Helper Methods

    private void updateRequestServiceAsterisk() {
        // Under any parent other than InStayParentFragment the adapter keeps its current asterisk
        // state.
        if(getParentFragment() instanceof InStayParentFragment) {
            mInStayReservationAdapter.updateRequestServiceAsterisk(((InStayParentFragment)getParentFragment()).isAsteriskSymbolDisplayed());
        }
    }

    /**
     * showFailure error message notification
     */
    private void displayErrorMessage(String errorMessage) {
        // The notification is built with only a message and is shown against this fragment.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void startNetworkService() {
        // Gives NetworkUtils this fragment's context; if the fragment is detached, that context is
        // null.
        NetworkUtils.start(getContext());
    }

    @Override
    public void showIRISMobileDiningWebView(String url, Bundle membershipInfo) {
        // When membership info is present it gets the web view title; a null bundle still opens
        // the page, just without a title entry.
        if (membershipInfo != null) {
            membershipInfo.putString("KEY_ARG_WEBVIEW_TITLE", getString(R.string.hotel_info_dining_mobile_dining_link));
        }
        if (getParentFragment() != null){
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
                    .replace(R.id.fragment_content_layout, WebViewFragment.newInstance(url, membershipInfo))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override public void showMBoxWebView(String url) {
        // Opens the URL in a plain web view with no extra arguments; without a parent nothing
        // happens.
        if( getParentFragment() != null ) {
            getAnimatedFragmentTransaction( getParentFragment().getFragmentManager() )
                .replace( R.id.fragment_content_layout, WebViewFragment.newInstance( url ) )
                .addToBackStack( null )
                .commit();
        }
    }

    @Override public void displayLearnMoreTutorialDialog( String title, String text, String actionTitle,
        String imageUrl ) {
        // Uses the child manager, unlike the other dialogs, so this dialog belongs to this
        // fragment and is looked up only among its children.
        FragmentManager manager = getChildFragmentManager();
        String dialogTag = "com.draneria.spg.IN_STAY_MOBILE_KEY_LEARN_MORE_DIALOG_ID";
        if( manager.findFragmentByTag( dialogTag ) == null ) {
            MobileKeyLearnMoreDialogFragment.newInstance( title, text, actionTitle, imageUrl )
                .show( getChildFragmentManager(), dialogTag );
        }
    }

    //endregion

}
