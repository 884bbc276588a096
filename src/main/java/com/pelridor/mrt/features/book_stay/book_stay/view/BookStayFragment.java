/*
 * Shows the book-a-stay screen: a horizontally snapping carousel of full-screen ad tiles, location
 * and date fields, and the member's name, points, nights and reward level. The fragment acts as a
 * passive view. Clicks, focus changes, settled scrolls, offer taps and network responses go to the
 * BookStayPresenterImpl built in onCreate, and the presenter calls back the display methods here.
 * Navigation to the location/calendar picker, a web page or the diagnostic menu replaces the
 * content layout and adds a back stack entry. Shared state includes mCurrentPosition, set when
 * scrolling settles and replayed after an ad refresh, and a tutorial flag kept in the fragment's
 * own arguments.
 */
package com.pelridor.mrt.features.book_stay.book_stay.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayContract;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment;
import com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter;
import com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayPresenterImpl;
import com.pelridor.mrt.features.book_stay.home.BookStayHomeContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.listeners.MultiTouchLongPressListener;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.CustomLinearLayoutManager;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Fragment to display book a stay and related information
 */
public class BookStayFragment extends BookingBaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, BookStayContract.BookStayView, BookStayAdapter.OnBookStayItemClickListener {

    private static final String TAG = BookStayFragment.class.getSimpleName();
    /**
     * Key written into this fragment's arguments Bundle, which Android keeps across recreation, so
     * the carousel tutorial is played at most once per fragment instance.
     */
    private static final String EXTRA_TUTORIAL_PLAYED = "extra_tutorial_played";
    /**
     * Delays in milliseconds: at 1000 the tutorial scrolls to tile 1, and at 2000 it scrolls back
     * to tile 0 and bounces the down arrow. The 2000 delay is also used for the screen-reader
     * announcement.
     */
    private static final int DELAY_TUTORIAL = 1000;
    private static final int DELAY_TUTORIAL_TWO = 2000;
    /**
     * Touch count passed to MultiTouchLongPressListener; a long press made with this many touches
     * opens the mobile key diagnostic menu.
     */
    private static final int NO_OF_TOUCHES_FOR_MK_DIAGNOSTIC_MENU = 4;

    private RecyclerView mBookAStayRecyclerView;
    private RelativeLayout mRewardsDetailsLayout;
    private TextView mBookStayTextView;
    private TextView mNameTextView;
    private TextView mPointsTextView;
    private TextView mNightsTextView;
    private EditText mSelectLocationEditText;
    private EditText mSelectDateEditText;
    private ImageView mRewardLevelIndicatorImageView;
    private ImageView mDownArrow;
    private CustomLinearLayoutManager mLayoutManager;
    private BookStayAdapter mBookStayAdapter;
    private BookStayContract.BookStayPresenter mPresenter;
    private MultiTouchLongPressListener mMultiTouchLongPressListener;
    private TextView mDatesLabelTextView;
    private TextView mLocationLabelTextView;

    /**
     * Measured once after the first layout pass. It stays 0 until then, so an earlier
     * adjustRewardPoints call compares against a half-width of 0.
     */
    private int mRewardsDetailsLayoutWidth;

    @Inject
    DeepLinksManager mDeepLinksManager;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    @Inject
    Picasso mPicasso;

    /**
     * First visible carousel position, recorded only when scrolling settles to idle and replayed
     * to the presenter in onFullScreenAdRefreshComplete.
     */
    private int mCurrentPosition = 0;

    /**
     * Created in onCreate, so it posts to the main thread's looper; used only for the delayed
     * tutorial steps.
     */
    private Handler mHandler;

    /**
     * The booking object is stored under "extra_booking_object", the same key onCreate reads back.
     * The same Bundle later receives EXTRA_TUTORIAL_PLAYED.
     */
    public static BookStayFragment newInstance(BookingObject bookingObject) {
        Bundle args = new Bundle();
        args.putParcelable("extra_booking_object", bookingObject);
        BookStayFragment fragment = new BookStayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        // Stays null when the fragment was created without arguments, and the presenter receives
        // that null.
        BookingObject bookingObject = null;
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
        }

        // The boolean is true only when the device language matches English. The two default
        // marketing strings are resolved here, while the fragment is attached, and passed in.
        mPresenter = new BookStayPresenterImpl(this, this, mAuthManager, mCacheManager,
                Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()),
                bookingObject,getString(R.string.book_stay_marketing_heading_default),getString(R.string.book_stay_marketing_title_default));

        mHandler = new Handler();
        mPresenter.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_book_stay, container, false);
        mBookAStayRecyclerView = (RecyclerView) rootView.findViewById(R.id.book_a_stay_recycler_view);
        mRewardsDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.rewards_details_layout);
        mBookStayTextView = (TextView) rootView.findViewById(R.id.book_a_stay_text_view);
        mNameTextView = (TextView) rootView.findViewById(R.id.book_a_stay_name_text_view);
        mPointsTextView = (TextView) rootView.findViewById(R.id.book_a_stay_points_text_view);
        mNightsTextView = (TextView) rootView.findViewById(R.id.book_a_stay_nights_text_view);
        mSelectLocationEditText = (EditText) rootView.findViewById(R.id.location_search_edit_text);
        mSelectDateEditText = (EditText) rootView.findViewById(R.id.select_dates_edit_text);
        mRewardLevelIndicatorImageView = (ImageView) rootView.findViewById(R.id.rewards_level_icon_image_view);
        mDownArrow = (ImageView) rootView.findViewById(R.id.book_a_stay_down_image_view);
        mLocationLabelTextView = (TextView) rootView.findViewById(R.id.location_search_location_label_text_view);
        mDatesLabelTextView = (TextView) rootView.findViewById(R.id.location_search_dates_label_text_view);

        // Slide-in animation for the heading; onMarriottFragmentHiddenChanged replays it each time
        // the fragment is shown again.
        ColorUtils.animateSlideIn(mBookStayTextView);

        // Clicks on both layouts and on the date field, and focus gained by either edit text, all
        // end in presenter.onLocationSelected with the matching mode.
        rootView.findViewById(R.id.location_search_location_layout).setOnClickListener(this);
        rootView.findViewById(R.id.location_search_dates_layout).setOnClickListener(this);
        mSelectDateEditText.setOnClickListener(this);
        mSelectLocationEditText.setOnFocusChangeListener(this);
        mSelectDateEditText.setOnFocusChangeListener(this);
        // The listener removes itself on its first callback, so the width is captured once and
        // later layout passes do not overwrite it.
        mRewardsDetailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRewardsDetailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mRewardsDetailsLayoutWidth = mRewardsDetailsLayout.getMeasuredWidth();
            }
        });

        // Snaps to one tile per fling, so findFirstVisibleItemPosition at idle gives the page the
        // user landed on.
        new PagerSnapHelper().attachToRecyclerView(mBookAStayRecyclerView);

        mLayoutManager = new CustomLinearLayoutManager(getContext());
        mBookAStayRecyclerView.setLayoutManager(mLayoutManager);
        mBookAStayRecyclerView.setHasFixedSize(true);

        mBookStayAdapter = new BookStayAdapter(getActivity(), this);
        mBookAStayRecyclerView.setAdapter(mBookStayAdapter);
        // onScrollStateChanged reports a selection only once the scroll comes to rest. onScrolled
        // reports on every scroll step, so onAdPageChanged can receive the same position many
        // times during one swipe.
        mBookAStayRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
                    mPresenter.onSelectedPosition(mCurrentPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPresenter.onAdPageChanged(mLayoutManager.findFirstVisibleItemPosition());

            }
        });

        // Reads and then clears the activity's one-shot flag. onResume does the same, so whichever
        // call runs first consumes it. For example, if the flag is true on first display,
        // onVisibilityChanged gets true and the following onResume passes false.
        boolean isOverRideRequired = false;
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            isOverRideRequired = homeActivity.isRequiredToChangeMarketingTiles();
            homeActivity.setRequiredToChangeMarketingTiles(false);
        }

        // The presenter is told the view is ready before it receives the visibility change that
        // may depend on it.
        mPresenter.onViewReady();
        mPresenter.onVisibilityChanged(isOverRideRequired);

        // The preference is set before the notice is shown. Because preferences persist, the
        // missing Play services notice appears once per install, not once per screen.
        if (!AppUtils.isGooglePlayServicesAvailable(getActivity())) {
            boolean isGoogleServiceNotificationAlerted = AppUtils.getPrefBoolean(getActivity(), "opt_in_notification1");
            if (!isGoogleServiceNotificationAlerted) {
                AppUtils.setPrefBoolean(getActivity(), "opt_in_notification1", true);
                NotificationManager2.showSuccess(this,
                        new NotificationManager2.NotificationBuilder()
                                .setMessage(getString(R.string.notification_error_no_google_play_services)).build());
            }
        }

        // Under this build flag the hint and label colours are fixed from resources rather than
        // taken from ad data.
        if (BuildFlags.enableCertificatePinning) {
            handleChangesForSPG();
        }

        // Every touch on the carousel is forwarded to mMultiTouchLongPressListener. Its return
        // value decides whether the RecyclerView still handles the event.
        mBookAStayRecyclerView.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Accessibility
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            // The screen-reader announcement is delayed by DELAY_TUTORIAL_TWO.
            AccessibilityUtils.announceThenReadDelayed(mBookStayTextView, getString(R.string.book_stay_displaying_book_a_stay_screen_ada), DELAY_TUTORIAL_TWO);
        }

        // Created here rather than in onCreateView. onTouch relies on onViewCreated, which runs
        // right after onCreateView, having set it before any touch arrives.
        mMultiTouchLongPressListener = new MultiTouchLongPressListener(NO_OF_TOUCHES_FOR_MK_DIAGNOSTIC_MENU) {
            @Override
            public void onLongPress() {
                displayMobileKeyDiagnosticMenuDialog();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Consumes the same activity flag as onCreateView, but passes it to onFullScreenAdToggled.
        boolean isOverRideRequired = false;
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            isOverRideRequired = homeActivity.isRequiredToChangeMarketingTiles();
            homeActivity.setRequiredToChangeMarketingTiles(false);
        }
        mPresenter.onFullScreenAdToggled(isOverRideRequired);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    protected void onMarriottFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            ColorUtils.animateSlideIn(mBookStayTextView);
        }
    }

    @Override
    public void onUserAccountViewCompletelyVisible() {
        // The presenter's onResume is driven by the account view becoming fully visible, not by
        // this fragment's own onResume.
        mPresenter.onResume();
    }

    @Override
    public void onOfferButtonClickListener(AdobeForWEMObjectResponse network, int position) {
        // Taps on a tile's offer button reach the presenter with that tile's adapter position.
        mPresenter.onFullScreenAdReceived(network, position);
    }

    @Override
    public void onClick(View view) {
        // The location layout opens LOCATION mode. The dates layout and the dates edit text both
        // open CALENDAR mode, and any other id is ignored.
        switch (view.getId()) {
            case R.id.location_search_location_layout:
                mPresenter.onLocationSelected(LocationCalendarMode.LOCATION);
                break;

            case R.id.location_search_dates_layout:
            case R.id.select_dates_edit_text:
                mPresenter.onLocationSelected(LocationCalendarMode.CALENDAR);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus opens the picker; losing focus does nothing.
        if (hasFocus) {
            if (view == mSelectDateEditText) {
                mPresenter.onLocationSelected(LocationCalendarMode.CALENDAR);
            } else if (view == mSelectLocationEditText) {
                mPresenter.onLocationSelected(LocationCalendarMode.LOCATION);
            }
        }
    }

    @Override
    public void showLocationSelectionFragment(LocationCalendarMode locationMode, BookingObject bookingObject) {
        // The parent's booking object is replaced with a fresh one and marked as having no data
        // before the new fragment reads it through getBookingObjectFromParent.
        setBookingObjectOfParent(new BookingObject(getContext()));
        setIsBookingObjectDataAvailableOfParent(false);
        // The back stack entry is named after the picker class, so back returns to this screen.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, LocationCalendarParentFragment.newInstance(locationMode, getBookingObjectFromParent()))
                .addToBackStack(LocationCalendarParentFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void updateFullScreenAdResponseList(List<AdobeForWEMObjectResponse> responseList, AdobeForWEMObjectResponse prevResponse, int position) {
        // Prefetches prevResponse's image into Picasso's cache at the screen's pixel size; fetch()
        // without a target only warms the cache. A null URI skips the prefetch, but the adapter is
        // still updated.
        int[] screenSize = AppUtils.getScreenSizePixels(getContext());
        Uri imageUri = BookStayHelper.buildImageUri(prevResponse, screenSize[0], screenSize[1]);
        if (imageUri != null) {
            mPicasso.load(imageUri).fetch();
        }
        mBookStayAdapter.setResponses(responseList, position);
    }

    @Override
    public void onFullScreenAdRefreshComplete() {
        // Replays the last settled position so the presenter's selection matches the carousel
        // after new data. The tutorial runs only when the parent is a home parent view that is not
        // showing its default navigation item.
        mPresenter.onSelectedPosition(mCurrentPosition);
        mPresenter.onAdPageChanged(mCurrentPosition);
        if (getParentFragment() != null && getParentFragment() instanceof BookStayHomeContract.HomeParentView) {
            BookStayHomeContract.HomeParentView homeParentView = (BookStayHomeContract.HomeParentView) getParentFragment();
            if (!homeParentView.isDefaultVisibleNavigationItem()) {
                playTutorial();
            }
        }
    }

    @Override
    public void displayUserName(String userName) {
        mNameTextView.setText(userName);
    }

    @Override
    public void displayUserPoints(String points) {
        // The 100 ms post lets the TextView be measured with the new text before
        // adjustRewardPoints reads its measured width.
        mPointsTextView.setText(points + " " + getString(R.string.your_account_your_points));
        mPointsTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustRewardPoints();
            }
        }, 100);
    }

    @Override
    public void displayUserNights(int nights) {
        // nights both chooses the plural form and fills the format argument, so 1 gives the
        // singular text and 5 gives the plural text containing 5.
        mNightsTextView.setText(getResources().getQuantityString(R.plurals.nights_plural, nights, nights));
    }

    @Override
    public void displayBasicMember() {
        // Each tier method makes the indicator visible and sets its drawable and screen-reader
        // description. The five differ only in the resources they use.
        mRewardLevelIndicatorImageView.setVisibility(View.VISIBLE);
        mRewardLevelIndicatorImageView.setBackgroundResource(R.drawable.ic_rewards_level_indicator_basic_member);
        mRewardLevelIndicatorImageView.setContentDescription(getResources().getString(R.string.rewards_account_level_basic_account));
    }

    @Override
    public void displaySilverMember() {
        mRewardLevelIndicatorImageView.setVisibility(View.VISIBLE);
        mRewardLevelIndicatorImageView.setBackgroundResource(R.drawable.ic_rewards_level_indicator_silver_elite);
        mRewardLevelIndicatorImageView.setContentDescription(getResources().getString(R.string.rewards_account_level_silver_elite));
    }

    @Override
    public void displayGoldMember() {
        mRewardLevelIndicatorImageView.setVisibility(View.VISIBLE);
        mRewardLevelIndicatorImageView.setBackgroundResource(R.drawable.ic_rewards_level_indicator_gold_elite);
        mRewardLevelIndicatorImageView.setContentDescription(getResources().getString(R.string.rewards_account_level_gold_elite));
    }

    @Override
    public void displayPlatinumMember() {
        mRewardLevelIndicatorImageView.setVisibility(View.VISIBLE);
        mRewardLevelIndicatorImageView.setBackgroundResource(R.drawable.ic_rewards_level_indicator_platinum_elite);
        mRewardLevelIndicatorImageView.setContentDescription(getResources().getString(R.string.rewards_account_level_platinum_elite));
    }

    @Override
    public void displayPlatinumPremierMember() {
        mRewardLevelIndicatorImageView.setVisibility(View.VISIBLE);
        mRewardLevelIndicatorImageView.setBackgroundResource(R.drawable.ic_rewards_level_indicator_platinum_premier);
        mRewardLevelIndicatorImageView.setContentDescription(getResources().getString(R.string.rewards_account_level_platinum_premier));
    }

    @Override
    public void displayDeepLink(String deepLinkUrl) {
        //open deep link
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLinkUrl));
        mDeepLinksManager.handleIntent(intent);
    }

    @Override
    public void displayWebPage(String landingPageUrl) {
        // Replaces the content with a web view and adds a back stack entry, so back returns here.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, WebViewFragment.newInstance(landingPageUrl))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void displayLocationAndDatesColor(String colorHexInGMTTime) {
        // Under the build flag the ad colour is ignored and the theme colour is used. Otherwise
        // Color.parseColor is tried. "#FF0000" yields red, while a malformed string throws
        // IllegalArgumentException, which is logged. The finally block then applies whichever
        // colour is set, the parsed one or the default.
        int defaultColor = ContextCompat.getColor(getContext(), R.color.theme_color);
        int color = defaultColor;

        if (BuildFlags.enableCertificatePinning) {
            setHintTextColor(defaultColor);
        } else {
            try {
                color = Color.parseColor(colorHexInGMTTime);
            } catch (Exception e) {
                Log2.error(TAG, "Invalid color hex string", e);
            } finally {
                setHintTextColor(color);
            }
        }
    }

    /**
     * Applies the same hint colour to both the location and the date fields.
     */
    private void setHintTextColor(int color) {
        mSelectLocationEditText.setHintTextColor(color);
        mSelectDateEditText.setHintTextColor(color);
    }

    @Override
    public void displayThemeColor(String colorHexInGMTTime, String endTimeOfAd) {
        // Nothing happens unless the host activity implements ColorSchemeController.
        if (getActivity() instanceof ColorSchemeController) {
            ColorSchemeController colorSchemeController = (ColorSchemeController) getActivity();

            colorSchemeController.setMarriottColorScheme(
                    this,
                    Color.parseColor(colorHexInGMTTime),
                    false,
                    true);

            // The navigation button colour comes from a fixed resource under the build flag;
            // otherwise it follows the ad colour.
            if (BuildFlags.enableCertificatePinning) {
                colorSchemeController.setMarriottNavigationButtonColor(
                        this,
                        ContextCompat.getColor(getActivity(), R.color.navigation_button_color));
            } else {
                colorSchemeController.setMarriottNavigationButtonColor(
                        this,
                        Color.parseColor(colorHexInGMTTime));
            }
        }
    }

    @Override
    public void playTutorial() {
        // Runs only when the host is HomeActivity, arguments exist, the tutorial flag is unset and
        // the app tutorial is not completed. The flag is written before posting, so repeated
        // calls, for example after each ad refresh, do not queue the animation twice.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (getArguments() != null && !getArguments().getBoolean(EXTRA_TUTORIAL_PLAYED)) {
                if (!homeActivity.isAppTutorialCompleted()) {
                    getArguments().putBoolean(EXTRA_TUTORIAL_PLAYED, true);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBookAStayRecyclerView.smoothScrollToPosition(1);
                        }
                    }, DELAY_TUTORIAL);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBookAStayRecyclerView.smoothScrollToPosition(0);

                            // The fragment may be detached by the time this delayed runnable runs,
                            // and then getContext returns null, so the bounce is skipped.
                            if (getContext() != null) {
                                Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.animate_drop_down);
                                mDownArrow.startAnimation(bounce);
                            }
                        }
                    }, DELAY_TUTORIAL_TWO);
                }
            }
        }
    }

    @Override
    public void showDownArrow() {
        mDownArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDownArrow() {
        mDownArrow.setVisibility(View.GONE);
    }

    /**
     * Moves the points text to the right of the name when the name row would pass the middle of
     * the rewards layout. For example, indicator 24 + margin 8 + name 100 + points 120/2 gives
     * 192. If the layout is 300 wide, 192 > 150, so new wrap_content params with only RIGHT_OF the
     * name replace the old ones.
     */
    private void adjustRewardPoints() {
        int rewardLevelIndicatorWidth = 0;
        int rewardLevelIndicatorMargin = 0;
        int nameWidth = mNameTextView.getMeasuredWidth();
        int pointsWidth = mPointsTextView.getMeasuredWidth();

        // When detached, the indicator width and margin stay 0, so only the text widths count.
        if (getContext() != null && getContext().getResources() != null) {
            rewardLevelIndicatorWidth = getResources().getDimensionPixelSize(R.dimen.rewards_level_indicator_width);
            rewardLevelIndicatorMargin = getResources().getDimensionPixelSize(R.dimen.rewards_level_indicator_margin);
        }

        int totalWidthRequired = rewardLevelIndicatorWidth + rewardLevelIndicatorMargin + nameWidth + (pointsWidth / 2);

        if (totalWidthRequired > mRewardsDetailsLayoutWidth / 2) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mNameTextView.getId());
            mPointsTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from onCreateView under the build flag. It sets both hints to the theme colour and
     * both labels to dark gray, and does nothing when the fragment has no context.
     */
    public void handleChangesForSPG() {
        if (getContext() != null) {
            setHintTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            mLocationLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
            mDatesLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mMultiTouchLongPressListener.onTouchEvent(motionEvent);
    }

    /**
     * Opens the diagnostic menu in place of the content with a back stack entry; it is reached
     * through the multi-touch long press on the carousel.
     */
    public void displayMobileKeyDiagnosticMenuDialog() {
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, MobileKeyDiagnosticMenuFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

}
