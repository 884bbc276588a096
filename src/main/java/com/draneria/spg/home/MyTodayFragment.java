/*
 * Builds the in-stay page for one hotel reservation: a hotel image with greeting, hotel name and
 * dates, a tile that shows either keyless check-in status or the room number, an offers accordion
 * (or a write-a-review button once the stay has ended), and five fixed shortcut rows. onCreate
 * fetches the property when it is missing, and onCreateView inflates a brand-themed layout, binds
 * and fills the views, then starts the offers fetch, three count loads and the room-number load.
 * On phones the content then slides up from below the screen. After that, one scroll listener
 * drives banner hiding, accordion auto-collapse, a shrinking "parallax" block and a crossfade
 * between the large and small hotel titles. The listener, onExpand/onCollapse and the slide-in
 * share mAdjustingScrollAmount, mMaxScrollAmount, mParallaxOffset and
 * mScrollAmountAfterExpandCollapse, so that animated scrolling is not mistaken for user scrolling.
 */
package com.draneria.spg.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.tools.DebounceTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.home.agents.OffersAgent;
import com.draneria.spg.mci.BaseMciBroadcastReceiverFragment;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.mci.MciStatusActivity;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGReservationDetailSmartLoader;
import com.draneria.spg.property.GuestRatingsFragment;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.view.LittleBigDate;
import com.draneria.spg.common.view.LockableScrollView;
import com.draneria.spg.view.MVPAccordionItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Fragment for one stay that also acts as the accordion's callback, the offers pager's callback
 * and a touch listener on the shortcut list. Create it through newInstance, because onCreate and
 * setupViews read the reservation and the tabs flag from the arguments without checking that the
 * arguments exist.
 */
public class MyTodayFragment extends BaseMciBroadcastReceiverFragment implements MvpPagerAdapter.MvpPagerAdapterCallbacks, RecyclerView.OnItemTouchListener, MVPAccordionItem.Callbacks {
    private static final String KEY_USERRESERVATION = "userreservation";
    private static final String KEY_HAS_TABS = "has_tabs";
    private static final String EXTRA_FINAL_PADDING = "final_padding";
    private static final String EXTRA_SMALL_HOTEL_TITLE_HEIGHT = "small_hotel_title_height";
    private static final String EXTRA_LARGE_HOTEL_TITLE_HEIGHT = "large_hotel_title_height";

    /**
     * Hour of the checkout day, in the device time zone, from which the page counts as post-stay.
     */
    private static final int HOUR_8AM = 8;
    private static final int MVP_EXPAND_DURATION_MS = 500;
    private static final int MVP_COLLAPSE_DURATION_MS = 500;
    private static final int BOUNCE_BACK_ANIM_DURATION = 200;
    private static final float FADE_OFFSET_DP = 96f;
    private static final float FADE_DISTANCE_DP = 48f;
    private static final int SLIDE_IN_ANIM_DURATION = 500;
    private static final int FADE_IN_ANIM_DURATION = 500;
    private static final int OVERSCROLL_DISTANCE_DP = 16;
    private static final int CARD_VIEW_POSITION_OFFSET_DP = 8;

    /**
     * Replaced wholesale by onMciUserReservationUpdated. Mutated in place by loadHotel (property)
     * and loadRoomNumber (room number), so holders of the old object also see those two changes.
     */
    UserReservation mUserReservation;
    private View mRoot;

    ImageView mBackgroundImage;
    ImageView mHotelSmallLogo;
    TextView mHotelTitle;
    TextView mHotelTitleSmall;

    View mDateRange;
    LittleBigDate startDate;
    LittleBigDate endDate;
    LinearLayout mPaddingLayout;
    View mTopBanner;

    MVPAccordionItem mMvpAccordionItem;
    RecyclerView mRecyclerView;
    View mDirectionsAndContactButton;
    TextView mTopMessage;

    Button mWriteReviewButton;
    View mWriteReviewButtonContainer;

    private RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Null until the first offers result whose first entry passes isOfferValid; after that it
     * holds at most four offers. fetchMvpOffers skips the network while it holds any.
     */
    private ArrayList<SPGOffer> mSPGOffers;
    /**
     * Tracks the banner's shown or hidden state so the scroll listener starts each slide animation
     * only once per change.
     */
    private boolean mTopBannerShown = true;
    /**
     * Top padding that puts the first shortcut row near the screen bottom. It is computed in the
     * slide-in and saved across rotation; a value of zero means it has not been computed.
     */
    private int mFinalTopPadding;

    /**
     * True while code, not the user, is moving the scroll position or padding (slide-in, expand,
     * collapse). While it is set, the scroll listener skips both auto-collapse and the parallax
     * and title updates.
     */
    private boolean mAdjustingScrollAmount = false;
    /**
     * Set once in setupViews from the checkout time; it picks which view shrinks on scroll and
     * which greeting is shown.
     */
    private boolean mIsPostStay = false;
    /**
     * Gates the title crossfade in the scroll listener, so scrolling before the slide-in ends does
     * not overwrite the titles' fade-in.
     */
    private boolean mIsInitialAnimationFinished = false;
    /**
     * Starting height of the block that shrinks on scroll: the review button plus its margin after
     * the stay, otherwise the accordion header height.
     */
    private int mParallaxOffset;
    /**
     * Scroll position recorded when an expand or collapse ends. The listener subtracts it, so
     * auto-collapse reacts only to scrolling that happens after that point.
     */
    private int mScrollAmountAfterExpandCollapse = 0;

    private LockableScrollView mScrollView;
    /**
     * Scroll distance over which the title crossfade and the parallax run, and the position the
     * expand animation scrolls to. It stays zero until the delayed measurement in
     * onActivityCreated has run.
     */
    private int mMaxScrollAmount;
    private int mSmallHotelNameHeight;
    private int mLargeHotelNameHeight;

    ImageView mMultiPurposeButtonIcon;
    TextView mMultiPurposeButtonLine1;
    TextView mMultiPurposeButtonLine2;
    View mMultiPurposeButton;

    /**
     * Copy of the latest touch event seen by the shortcut list, used as the origin of
     * circular-reveal transitions on Lollipop and later.
     */
    private MotionEvent mCircularRevealTouchEvent;

    /**
     * Row counts from the three property loads. A value of -1 means not loaded yet; badges appear
     * only for counts above zero.
     */
    private int mDiningCount = -1;
    private int mFeaturesCount = -1;
    private int mLocalFeaturesCount = -1;


    /**
     * Passes the reservation as a Parcelable and the tabs flag through the arguments, so both
     * survive the fragment being recreated.
     */
    public static Fragment newInstance(UserReservation reservation, boolean hasTabs) {
        MyTodayFragment frag = new MyTodayFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USERRESERVATION, reservation);
        args.putBoolean(KEY_HAS_TABS, hasTabs);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Whether this page was built for this stay as it now is: the same stay, at the same hotel under the same
     * brand, on the same dates. The page keeps the rest up to date itself (the check-in state through
     * onMciUserReservationUpdated, the room number through loadRoomNumber), so a home holding it builds it
     * again only when this answers false.
     */
    public boolean shows(UserReservation stay) {
        // Both sides may be null. Two nulls count as a match, and one null against a non-null stay
        // does not.
        UserReservation shown = getArguments() == null ? null : (UserReservation) getArguments().getParcelable(KEY_USERRESERVATION);
        if (shown == null || stay == null) {
            return shown == stay;
        }
        return TextUtils.equals(shown.getConfirmationNumber(), stay.getConfirmationNumber())
                && TextUtils.equals(shown.getHotelCode(), stay.getHotelCode())
                && TextUtils.equals(shown.getHotelName(), stay.getHotelName())
                && TextUtils.equals(shown.getBrandCode(), stay.getBrandCode())
                && shown.getCheckInDateMillis() == stay.getCheckInDateMillis()
                && shown.getCheckOutDateMillis() == stay.getCheckOutDateMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserReservation = getArguments().getParcelable(KEY_USERRESERVATION);

        // If we don't have a property, we need to load it
        if (mUserReservation != null &&
                (mUserReservation.getProperty() == null || TextUtils.isEmpty(mUserReservation.getProperty().getLocalizedAddress()))) {
            //load the property
            GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), mUserReservation.getHotelCode()))
                    .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                            super.onCompletion(agentIdentifier, result);
                            if (result != null && result.isSuccessful()) {
                                loadHotel();
                            }
                        }
                    }).execute();
        }

        log.debug("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        setupMultiPurposeButton();

        if (mUserReservation != null) {
            // Requests a fresh check-in status on every resume. Changes arrive through
            // onMciUserReservationUpdated, which is enabled by registerForUserReservationUpdates
            // returning true.
            MciManager.getInstance().getMobileCheckinStatus(mUserReservation.getConfirmationNumber());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.debug("onSaveInstnaceState");
        // These three values let setupPadding skip the slide-in and onActivityCreated skip
        // re-measuring after the fragment is recreated.
        outState.putInt(EXTRA_FINAL_PADDING, mFinalTopPadding);
        outState.putInt(EXTRA_SMALL_HOTEL_TITLE_HEIGHT, mSmallHotelNameHeight);
        outState.putInt(EXTRA_LARGE_HOTEL_TITLE_HEIGHT, mLargeHotelNameHeight);
    }

    @Override
    public void onStop() {
        super.onStop();
        log.debug("onStop");
    }

    @Override
    public void onDestroyView() {
        if (mScrollView != null) {
            // Matches the add in setupViews, which happens only on phones, so the listener no
            // longer runs against this view tree.
            mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollViewScrollListener);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The inflater comes from a base-class helper given the reservation, so the layout picks
        // up that stay's branding.
        mRoot = getBrandedThemeInflater(container.getContext(), mUserReservation, inflater).inflate(R.layout.frag_mytoday, container, false);
        // loadViews must come before setupViews, because setupViews writes to every field it
        // binds.
        loadViews();
        setupViews();

        // Passing false accepts a cached offers result up to five minutes old; onRetryClicked
        // passes true to bypass the cache.
        fetchMvpOffers(false);
        // dining, features and local features loaders
        loadProperty(mUserReservation.getHotelCode(), 107);
        loadProperty(mUserReservation.getHotelCode(), 103);
        loadProperty(mUserReservation.getHotelCode(), 108);

        // The room number is fetched only when the feed has none; showRoomNumberButton treats a
        // non-empty value as checked in.
        if (TextUtils.isEmpty(mUserReservation.getRoomNumberFromFeed())) {
            loadRoomNumber();
        }

        // Runs last, because its delayed slide-in measures the shortcut list's first row, which
        // must already be set up.
        setupPadding(savedInstanceState);
        return mRoot;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Height of the bottom button area, taken from two dimension resources minus a fixed pixel
        // amount, used as the base of mMaxScrollAmount.
        int bottomButtonsHeight = getResources().getDimensionPixelSize(R.dimen.instay_total_bottom_button_height)
                + getResources().getDimensionPixelSize(R.dimen.instay_total_bottom_button_padding)
                - 8;

        // The 200 ms delay lets the title views be measured first, since getMeasuredHeight returns
        // zero before the first measure pass. After a rotation the saved heights are used instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedInstanceState != null) {
                    mLargeHotelNameHeight = savedInstanceState.getInt(EXTRA_LARGE_HOTEL_TITLE_HEIGHT);
                    mSmallHotelNameHeight = savedInstanceState.getInt(EXTRA_SMALL_HOTEL_TITLE_HEIGHT);
                } else {
                    mLargeHotelNameHeight = mHotelTitle.getMeasuredHeight();
                    mSmallHotelNameHeight = mHotelTitleSmall.getMeasuredHeight();
                }

                // Example: with bottom buttons of 300 px, a parallax offset of 120, a large title
                // of 100 and a small title of 40, the result is 300 - 120 - 100 + 40 = 120 px of
                // scroll over which the crossfade runs.
                mMaxScrollAmount = bottomButtonsHeight
                        - mParallaxOffset
                        - mLargeHotelNameHeight
                        + mSmallHotelNameHeight;
            }
        }, 200);

    }

    /**
     * Binds every view field from mRoot. Nothing else in the class looks them up again, so a
     * layout id change must be made here.
     */
    private void loadViews() {
        mScrollView = (LockableScrollView) mRoot.findViewById(R.id.mytoday_scrollview);
        mBackgroundImage = (ImageView) mRoot.findViewById(R.id.mytoday_background_image);
        mHotelSmallLogo = (ImageView) mRoot.findViewById(R.id.mytoday_hotel_logo);
        mHotelTitle = (TextView) mRoot.findViewById(R.id.mytoday_hotelname);
        mHotelTitleSmall = (TextView) mRoot.findViewById(R.id.mytoday_hotelname_small);
        mDateRange = mRoot.findViewById(R.id.mytoday_daterange);
        startDate = (LittleBigDate) mRoot.findViewById(R.id.mytoday_datestart);
        endDate = (LittleBigDate) mRoot.findViewById(R.id.mytoday_dateend);
        mMvpAccordionItem = (MVPAccordionItem) mRoot.findViewById(R.id.mytoday_accordianitem);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.mytoday_circlerecyclerview);
        mMultiPurposeButton = mRoot.findViewById(R.id.mytoday_btn_multipurpose);
        mMultiPurposeButtonIcon = (ImageView) mRoot.findViewById(R.id.mytoday_icon_multipurpose);
        mMultiPurposeButtonLine1 = (TextView) mRoot.findViewById(R.id.mytoday_multipurpose_line1);
        mMultiPurposeButtonLine2 = (TextView) mRoot.findViewById(R.id.mytoday_multipurpose_line2);
        mDirectionsAndContactButton = mRoot.findViewById(R.id.mytoday_directionsandcontact);
        mTopMessage = (TextView) mRoot.findViewById(R.id.mytoday_top_message);
        mWriteReviewButton = (Button) mRoot.findViewById(R.id.mytoday_btn_review);
        mWriteReviewButtonContainer = mRoot.findViewById(R.id.mytoday_btn_review_container);
        mPaddingLayout = (LinearLayout) mRoot.findViewById(R.id.mytoday_scrollviewcontents);
        mTopBanner = mRoot.findViewById(R.id.mytoday_top_banner);
    }

    private void setupViews() {
        BrandTheme brandTheme = BrandThemeFactory.getBrandTheme(mUserReservation.getBrandCode());
        // Tints the accordion's arrow with the brand colour so it matches the brand theme.
        mMvpAccordionItem.setExpandCollapseIconTint(getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp), brandTheme.getBrandPrimaryColor(mMvpAccordionItem.getContext()));

        //apply font
        Typeface brandFont = null;
        // A font is loaded only when the brand names one. The same Typeface is applied to both
        // hotel titles further down.
        if (brandTheme.getBrandFont() != null) {
            brandFont = Typeface.createFromAsset(getActivity().getAssets(), brandTheme.getBrandFont());
            mMvpAccordionItem.setHeaderTextFont(brandFont);
        }

        mMvpAccordionItem.setListener(this);

        mRecyclerViewAdapter = new RecyclerViewAdapter();
        mRecyclerView.setHasFixedSize(true);
        // Touches are recorded only on Lollipop and later, the only versions on which the row
        // click handlers use mCircularRevealTouchEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.addOnItemTouchListener(this);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        //update UI initially before any offers load
        SPGProperty property = mUserReservation.getProperty();
        // mutate() gives this logo its own drawable state, so the white tint does not change other
        // users of the same resource.
        Drawable wrapped = DrawableCompat.wrap(getResources().getDrawable(brandTheme.getWhiteRedesignBrandIcon(false))).mutate();
        DrawableCompat.setTint(wrapped, getResources().getColor(R.color.white));
        mHotelSmallLogo.setImageDrawable(wrapped);

        setupMultiPurposeButton();

        Context context = mRoot.getContext();
        String imageUrl;
        // The HD bed image is preferred, and the cover image is the fallback when it is empty.
        if (!TextUtils.isEmpty(property.getBedHd())) {
            imageUrl = property.getBedHd();
        } else {
            imageUrl = property.getCoverImage();
        }
        String url = UrlTools.getImageUrlBase(context) + imageUrl;
        PresenterTools.setImage(mBackgroundImage, context, url, R.drawable.bg_loading);


        // The stay dates are built in UTC before display, and the post-stay check converts
        // checkout to the device zone.
        DateTime checkin = new DateTime(mUserReservation.getCheckInDateMillis(), DateTimeZone.UTC);
        DateTime checkout = new DateTime(mUserReservation.getCheckOutDateMillis(), DateTimeZone.UTC);

        startDate.setDate(checkin);
        endDate.setDate(checkout);

        CustomerInfo customer = mUserReservation.getCustomerInfo();
        String firstName = "";
        // The first name stays empty when there is no customer info, which selects the greeting
        // strings without a name.
        if (customer != null) {
            firstName = mUserReservation.getCustomerInfo().nameFirst;
        }

        final String hotelId = property.getHotelCode();
        final String brandId = property.getBrandCode();
        // Brand and hotel codes are captured now, so the review link uses the property as it was
        // at setup.
        mWriteReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    String url = GuestRatingsFragment.getReviewURL(getActivity(), brandId, hotelId);
                    startActivity(GenericWebViewActivity.createIntent(getActivity(), url));
                }
            }
        });

        // The checkout instant is moved to the device zone and set to 08:00 on that local date;
        // the stay counts as over once that moment is not in the future. Example: checkout stored
        // as midnight UTC seen in a UTC-5 zone becomes 19:00 on the previous day, so the switch
        // happens at 08:00 local on that previous day.
        mIsPostStay = !checkout.toDateTime(DateTimeZone.getDefault()).withHourOfDay(HOUR_8AM).isAfterNow();
        if (mIsPostStay) {
            if (!TextUtils.isEmpty(firstName)) {
                // goodbye, firstname
                mTopMessage.setText(getString(R.string.mytoday_goodbye, firstName));
            } else {
                // anonymous goodbye
                mTopMessage.setText(getString(R.string.mytoday_goodbye_noname));
            }

            //hide dates
            mDateRange.setVisibility(View.GONE);

            //hotel name replacement
            mHotelTitle.setText(R.string.mytoday_goodbye2);
            mHotelTitleSmall.setText(R.string.mytoday_goodbye2);

            //show write a review button
            mWriteReviewButtonContainer.setVisibility(View.VISIBLE);

            //hide "What's Happening" accordian
            mMvpAccordionItem.setVisibility(View.GONE);

        } else {
            if (!TextUtils.isEmpty(firstName)) {
                // hello, firstname
                mTopMessage.setText(getString(R.string.mytoday_greeting, firstName));
            } else {
                // anonymous hello
                mTopMessage.setText(getString(R.string.mytoday_greeting_noname));
            }

            //show dates
            mDateRange.setVisibility(View.VISIBLE);

            //hotel name
            String name = property.getName();
            // The brand decides whether hotel names appear in capitals. The post-stay branch uses
            // a fixed string instead of the name.
            if (!TextUtils.isEmpty(name) && brandTheme.getBrandHotelAllCapsFlag()) {
                name = name.toUpperCase();
            }
            mHotelTitle.setText(name);
            mHotelTitleSmall.setText(name);

            mWriteReviewButtonContainer.setVisibility(View.GONE);

            //show "What's Happening" accordian
            mMvpAccordionItem.setVisibility(View.VISIBLE);
        }

        if (brandFont != null) {
            mHotelTitle.setTypeface(brandFont);
            mHotelTitleSmall.setTypeface(brandFont);
        }


        // This is the height the shrinking block starts from, so it must match the view chosen as
        // animatingView in the scroll listener: the review button after the stay, otherwise the
        // accordion header.
        if (mIsPostStay) {
            mParallaxOffset = getResources().getDimensionPixelSize(R.dimen.poststay_review_button_height)
                    + getResources().getDimensionPixelSize(R.dimen.poststay_review_button_bottom_margin);
        } else {
            mParallaxOffset = getResources().getDimensionPixelSize(R.dimen.mvp_accordion_header_height);
        }

        mDirectionsAndContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InStayDirectionsAndContactActivity.newIntent(getActivity(), mUserReservation.getProperty(), mUserReservation.getConfirmationNumber()));
            }
        });

        // When the home shows tabs, the banner is pushed down by the tab height so the tabs do not
        // cover it.
        if (getArguments().getBoolean(KEY_HAS_TABS)) {
            mTopBanner.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.home_tab_height), 0, 0);
        }

        // Tablets get no scroll listener, so they have no banner hiding, parallax or
        // auto-collapse.
        if (!isTablet()) {
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollViewScrollListener);
        }
    }

    private void applyFadeToTopElements() {
        int fadeStartOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FADE_OFFSET_DP, getResources().getDisplayMetrics()));
        int fadeDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FADE_DISTANCE_DP, getResources().getDisplayMetrics()));

        int[] loc = new int[2];
        mScrollView.getLocationOnScreen(loc);
        int y = loc[1];
        int fadeStart = y + fadeStartOffset;

        ArrayList<View> views = new ArrayList<View>();
        views.add(mHotelSmallLogo);
        views.add(mHotelTitle);

        for (View view : views) {
            view.getLocationOnScreen(loc);
            int currentTop = loc[1];
            if (currentTop > fadeStart) {
                //do nothing
                view.setAlpha(1.0f);
            } else if (currentTop < y) {
                view.setAlpha(0.0f);
            } else {
                float progress = (float) (fadeStart - currentTop) / fadeDistance;
                view.setAlpha(1.0f - progress);
            }
        }
    }

    /**
     * Called from setupViews, onResume, the room-number load and check-in updates, so the tile
     * always reflects the current reservation. It shows the keyless tile when MciTools says this
     * stay qualifies, otherwise the room number tile.
     */
    private void setupMultiPurposeButton() {
        if (MciTools.shouldShowMciTileForStay(getActivity(), mUserReservation)) {
            showKeylessButton();
        } else {
            showRoomNumberButton();
        }

    }

    private void showRoomNumberButton() {
        mMultiPurposeButtonIcon.setVisibility(View.VISIBLE);
        mMultiPurposeButtonIcon.setImageResource(R.drawable.ic_room_number);
        mMultiPurposeButtonLine1.setText(R.string.mytoday_room_number);

        // A room number from the feed is taken to mean the guest is checked in, which switches the
        // subtitle from pending to tap-to-view.
        boolean checkedIn = !TextUtils.isEmpty(mUserReservation.getRoomNumberFromFeed());
        mMultiPurposeButtonLine2.setText(checkedIn ? R.string.mytoday_room_number_tap_to_view : R.string.mytoday_room_number_pending);
        mMultiPurposeButton.setOnClickListener(getRoomNumberClickListener());
    }

    private void showKeylessButton() {
        mMultiPurposeButtonIcon.setVisibility(View.VISIBLE);
        mMultiPurposeButtonIcon.setImageResource(R.drawable.ic_redesign_keyless);
        mMultiPurposeButtonLine1.setText(getString(R.string.stay_spgkeyless));

        Activity activity = getActivity();
        // The status line is skipped when the fragment is detached, because building it needs an
        // Activity.
        if (activity != null) {
            mMultiPurposeButtonLine2.setText(MciTools.getStatusMessageFromReservation(activity, mUserReservation));
        }
        // The click target is fixed by the check-in UI state at this moment, so the tile must be
        // rebuilt whenever the reservation changes.
        mMultiPurposeButton.setOnClickListener(getKeylessClickListener(MciTools.getMciUiState(mUserReservation)));
    }

    private View.OnClickListener getRoomNumberClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired reservations open the check-in status screen instead of the room number
                // screen.
                if (mUserReservation.isExpired()) {
                    startActivity(MciStatusActivity.newIntent(v.getContext(), mUserReservation.getConfirmationNumber()));
                } else {
                    startActivity(InStayRoomNumberActivity.newIntent(v.getContext(), mUserReservation));
                }
            }
        };
    }

    private View.OnClickListener getKeylessClickListener(final MciTools.MciUiState state) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unregistered device is sent to registration; every other state opens the
                // status screen for this stay.
                switch (state) {
                    case DEVICE_NOT_REGISTERED:
                        startActivity(MciRegisterActivity.newIntent(v.getContext()));
                        break;
                    default:
                        startActivity(MciStatusActivity.newIntent(v.getContext(), mUserReservation.getConfirmationNumber()));
                        break;
                }
            }
        };
    }

    /**
     * Sets the content's top padding, and on phones runs the slide-up entrance. Tablets and
     * recreated fragments with a saved padding skip the animation and mark it finished at once.
     */
    private void setupPadding(Bundle savedInstanceState) {
        if (getActivity() != null) {

            //restore any previous final padding if rotated
            if (savedInstanceState != null) {
                mFinalTopPadding = savedInstanceState.getInt(EXTRA_FINAL_PADDING);
                // A saved value above zero means the slide-in had already computed its target, so
                // that padding is applied directly.
                if (mFinalTopPadding > 0) {
                    mPaddingLayout.setPadding(0, mFinalTopPadding, 0, 0);
                    mIsInitialAnimationFinished = true;
                    return;
                }
            }

            //special case for tablet
            if (isTablet()) {
                mPaddingLayout.setPadding(0, 0, 0, 0);
                mIsInitialAnimationFinished = true;
                return;
            } else {
                final Point screenSize = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
                // Padding equal to the screen height starts all scroll content just below the
                // bottom edge.
                mPaddingLayout.setPadding(0, screenSize.y, 0, 0);

                //hide animating views
                mHotelSmallLogo.setAlpha(0.0f);
                mHotelTitle.setAlpha(0.0f);
                mDateRange.setAlpha(0.0f);

                final int extraPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_VIEW_POSITION_OFFSET_DP, getResources().getDisplayMetrics()));
                final int overscrollPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVERSCROLL_DISTANCE_DP, getResources().getDisplayMetrics()));

                // The 200 ms delay gives the shortcut list time to lay out its first row, whose
                // screen position sets the target. If no row exists by then, the run does nothing.
                mPaddingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final View topMenuItem = mRecyclerView.getChildAt(0);
                        if (topMenuItem != null) {
                            int[] topMenuItemLoc = new int[2];
                            topMenuItem.getLocationOnScreen(topMenuItemLoc);
                            // Example: on a 1920 px screen where the row sits at y = 2400 and 8 dp
                            // is 24 px, this is 1920 - 2400 - 24 = -504. The final padding is then
                            // 1920 - 504 = 1416, which puts the row's top at 1896, 24 px above the
                            // bottom.
                            int topMenuItemTop = screenSize.y - topMenuItemLoc[1] - extraPixels;

                            mFinalTopPadding = mPaddingLayout.getPaddingTop() + topMenuItemTop;
                            // The slide goes 16 dp past the target (for example 1368 instead of
                            // 1416 at 3x density), and the bounce then settles back to
                            // mFinalTopPadding.
                            final ValueAnimator accordionAnimation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), mFinalTopPadding - overscrollPixels);
                            accordionAnimation.setDuration(SLIDE_IN_ANIM_DURATION);

                            //processing
                            accordionAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Each frame rewrites the padding and requests layout on the
                                    // root so the content moves.
                                    mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                    mRoot.requestLayout();
                                }
                            });

                            accordionAnimation.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The bounce starts from whatever padding the slide ended on,
                                    // so its start is read here and not captured in advance.
                                    ValueAnimator bounceAnimation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), mFinalTopPadding);
                                    bounceAnimation.setInterpolator(new DecelerateInterpolator());
                                    bounceAnimation.setDuration(BOUNCE_BACK_ANIM_DURATION);

                                    //processing
                                    bounceAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                            mRoot.requestLayout();
                                        }
                                    });

                                    //crossfade animation - critical
                                    bounceAnimation.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mHotelSmallLogo.animate().alpha(1.0f).setDuration(FADE_IN_ANIM_DURATION);
                                            mHotelTitle.animate().alpha(1.0f).setDuration(FADE_IN_ANIM_DURATION);
                                            mDateRange.animate().alpha(1.0f).setDuration(FADE_IN_ANIM_DURATION);
                                            // Only after the bounce does the scroll listener
                                            // resume its reactions and the title crossfade.
                                            mAdjustingScrollAmount = false;
                                            mIsInitialAnimationFinished = true;
                                        }
                                    });

                                    bounceAnimation.start();
                                }


                            });

                            // Set before start so that the scroll events caused by the padding
                            // change are ignored by the scroll listener.
                            mAdjustingScrollAmount = true;
                            accordionAnimation.start();
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // MotionEvent.obtain makes a copy, because the list reuses the event object it passes in.
        // Returning false leaves the event with the list, so taps still reach the rows.
        mCircularRevealTouchEvent = MotionEvent.obtain(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Keeps the stored copy current for events that reach this listener after interception.
        mCircularRevealTouchEvent = MotionEvent.obtain(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    /**
     * Runs when the accordion opens. It scrolls from the current position to mMaxScrollAmount
     * while crossfading the titles, shrinks the large title, and grows the accordion by the
     * distance scrolled plus the height lost by the title.
     */
    @Override
    public void onExpand() {
        mAdjustingScrollAmount = true;

        View mvpContentView = mMvpAccordionItem.getContentArea();
        int curScrollPos = mScrollView.getScrollY();
        ValueAnimator anim = ValueAnimator.ofInt(curScrollPos, mMaxScrollAmount);
        anim.setDuration(MVP_EXPAND_DURATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scrollY = (Integer) animation.getAnimatedValue();
                if (!isTablet()) { // scroll only for phones
                    mScrollView.scrollTo(0, scrollY);
                }

                // Example with mMaxScrollAmount 120 at scrollY 60: the small title gets alpha 0.5,
                // the large one 0.5, and the large title's height becomes 40 + (100 - 40) * 0.5 =
                // 70.
                mHotelTitleSmall.setAlpha(scrollY * 1.0f / mMaxScrollAmount);
                mHotelTitle.setAlpha(1.0f - scrollY * 1.0f / mMaxScrollAmount);

                mHotelTitle.getLayoutParams().height = Math.round(
                        mSmallHotelNameHeight
                                + ((mLargeHotelNameHeight - mSmallHotelNameHeight) *
                                (1.0f - scrollY * 1.0f / mMaxScrollAmount))
                );
                mHotelTitle.requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAdjustingScrollAmount = false;
                // Records the resting scroll position as the new baseline, so only further user
                // scrolling can trigger auto-collapse.
                mScrollAmountAfterExpandCollapse = mScrollView.getScrollY();
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.start();

        // Example with offset 120, max 120 and titles 100 and 40: the accordion grows from 120 to
        // 120 + 120 + 100 - 40 = 300 px.
        ValueAnimator height = ValueAnimator.ofInt(mParallaxOffset, mMaxScrollAmount + mParallaxOffset + mLargeHotelNameHeight - mSmallHotelNameHeight);
        height.setDuration(MVP_EXPAND_DURATION_MS);
        height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMvpAccordionItem.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                mMvpAccordionItem.requestLayout();
            }
        });
        height.setInterpolator(new AccelerateDecelerateInterpolator());
        height.start();

        mvpContentView.animate().alpha(1.0f).setDuration(MVP_EXPAND_DURATION_MS);
        mMvpAccordionItem.animate().alpha(1.0f).setDuration(MVP_EXPAND_DURATION_MS);
    }

    /**
     * Reverses onExpand. The scroll always starts from mMaxScrollAmount, not the current position,
     * and runs to zero while the accordion shrinks back to mParallaxOffset.
     */
    @Override
    public void onCollapse() {
        mAdjustingScrollAmount = true;

        View mvpContentView = mMvpAccordionItem.getContentArea();
        ValueAnimator anim = ValueAnimator.ofInt(mMaxScrollAmount, 0);
        anim.setDuration(MVP_COLLAPSE_DURATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scrollY = (Integer) animation.getAnimatedValue();
                if (!isTablet()) { // scroll only for phones
                    mScrollView.scrollTo(0, (Integer) animation.getAnimatedValue());
                }

                mHotelTitleSmall.setAlpha(scrollY * 1.0f / mMaxScrollAmount);
                mHotelTitle.setAlpha(1.0f - scrollY * 1.0f / mMaxScrollAmount);

                mHotelTitle.getLayoutParams().height = Math.round(
                        mSmallHotelNameHeight
                                + ((mLargeHotelNameHeight - mSmallHotelNameHeight) *
                                (1.0f - scrollY * 1.0f / mMaxScrollAmount))
                );
                mHotelTitle.requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAdjustingScrollAmount = false;
                mScrollAmountAfterExpandCollapse = mScrollView.getScrollY();
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        ValueAnimator height = ValueAnimator.ofInt(mParallaxOffset + mMaxScrollAmount + mLargeHotelNameHeight - mSmallHotelNameHeight, mParallaxOffset);
        height.setDuration(MVP_COLLAPSE_DURATION_MS);
        height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMvpAccordionItem.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                mMvpAccordionItem.requestLayout();
            }
        });
        height.setInterpolator(new AccelerateDecelerateInterpolator());
        height.start();

        // The content is left at half alpha, not hidden, and onExpand brings it back to full.
        mvpContentView.animate().alpha(0.5f).setDuration(MVP_COLLAPSE_DURATION_MS);


    }

    @Override
    public void onRetryClicked() {
        // A retry bypasses the offers cache; fetchMvpOffers still does nothing while offers are
        // held.
        fetchMvpOffers(true);
    }


    /**
     * Fetches this reservation's details and copies only the room number into the held
     * reservation. The tile is rebuilt even when the result is null.
     */
    private void loadRoomNumber() {
        final SPGReservationDetailSmartLoader.LoaderCallbacks loadedCallbacks = new SPGReservationDetailSmartLoader.LoaderCallbacks() {
            @Override
            public void onLoadComplete(UserReservation updatedReservation) {
                if (updatedReservation != null) {
                    mUserReservation.setRoomNumberFromFeed(updatedReservation.getRoomNumberFromFeed());
                }
                setupMultiPurposeButton();
            }

            @Override
            public void onLoadError(ArrayList<SimpleNetworkAgent.SimpleNetworkResult.Error> errors) {

            }
        };

        SPGReservationDetailSmartLoader.loadFromAPI(getActivity(), null, mUserReservation.getConfirmationNumber(), loadedCallbacks, "upcoming");
    }

    private void fetchMvpOffers(boolean retry) {
        Context context = getActivity();
        if (context != null) {
            // Offers are fetched only while none are held, so a page that has loaded offers never
            // refetches them.
            if (mSPGOffers == null || mSPGOffers.size() <= 0) {
                AgentPolicy policy;
                if (retry) {
                    policy = new StandardAgentPolicyBuilder()
                            .setBypassCache(true)
                            .build();
                } else {
                    policy = new StandardAgentPolicyBuilder()
                            .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                            .build();

                }

                OffersAgent offersAgent = new OffersAgent(context, mUserReservation);
                GroundControl.uiAgent(this, offersAgent)
                        .policy(policy)
                        .uiCallback(new SimpleNetworkAgentListener<OffersAgent.OffersResult, Void>(getActivity()) {
                            @Override
                            public void onCompletion(String agentIdentifier, OffersAgent.OffersResult result) {
                                super.onCompletion(agentIdentifier, result);
                                // A null result and a list whose first offer has no title and no
                                // description both lead to the accordion's no-offers state.
                                if (result == null) {
                                    BaseFragment.log.error("result is null!");
                                    mMvpAccordionItem.setNoMvpOfferItems();
                                } else {
                                    ArrayList<SPGOffer> offers = result.getOfferResults();
                                    // Only the first offer is checked. When it passes, the whole
                                    // list is kept, trimmed, handed to the accordion, and the rows
                                    // are rebound so the things-to-do badge shows the count.
                                    if (offers != null && offers.size() > 0 && isOfferValid(offers.get(0))) {
                                        mSPGOffers = offers;
                                        enforceNoMoreThan5BusinessRule();
                                        mMvpAccordionItem.setup(mSPGOffers, MyTodayFragment.this);
                                        updateCircleButtonSubtitles();
                                    } else {
                                        mMvpAccordionItem.setNoMvpOfferItems();
                                    }
                                }
                            }
                        })
                        .execute();
            }
        }
    }

    private boolean isOfferValid(SPGOffer offer) {
        // An offer is usable when it has a title or a description; either one alone is enough.
        return (!TextUtils.isEmpty(offer.getTitle()) || !TextUtils.isEmpty(offer.getDescription()));
    }

    /**
     * Keeps the first four offers when there are more than four. Example: six offers become offers
     * 0 to 3, while exactly four are left unchanged.
     */
    private void enforceNoMoreThan5BusinessRule() {
        if (mSPGOffers.size() > 4) {
            ArrayList<SPGOffer> list = new ArrayList<SPGOffer>();
            for (int i = 0; i < 4; i++) {
                list.add(mSPGOffers.get(i));
            }
            mSPGOffers = list;
        }
    }

    @Override
    public void onLearnMoreButtonClicked(SPGOffer offer, Context context) {
        // The full offer list goes along with the tapped offer, and the fade transition is applied
        // after the start.
        startActivity(MVPThingsToDoActivity.newIntent(context, offer, mSPGOffers, mUserReservation));

        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Reads the property for this hotel code from the local database, sets it on the reservation
     * and rebinds the rows. It then repeats the three loadProperty calls from onCreateView.
     */
    public void loadHotel() {
        Context context = getActivity();
        if (context != null) {
            ContentResolver provider = context.getContentResolver();
            //load just this one hotel (maybe we can also load full amenities list
            String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " =?";
            String[] selectionArgs = {mUserReservation.getHotelCode()};

            Cursor cursor = provider.query(DraneriaDBHelper.PropertyDB.Property.sContentUri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs, null);

            // Only the first matching row is used. The cursor is closed whether or not a row was
            // found.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                SPGProperty property = new SPGProperty(cursor);
                mUserReservation.setProperty(property);
                updateCircleButtonSubtitles();
            }

            if (cursor != null) {
                cursor.close();
            }

            // dining, features and local features loaders
            loadProperty(mUserReservation.getHotelCode(), 107);
            loadProperty(mUserReservation.getHotelCode(), 103);
            loadProperty(mUserReservation.getHotelCode(), 108);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves its count at -1, so the row refresh below waits until all
        // three loads have returned rows.
        if (cursor != null && cursor.moveToFirst()) {
            switch (loader.getId()) {
                case 103: // features
                    mFeaturesCount = cursor.getCount();
                    break;
                case 107: // dining
                    mDiningCount = cursor.getCount();
                    break;
                case 108: // local features
                    mLocalFeaturesCount = cursor.getCount();
                    break;
            }

            // Example: after dining returns 3 and features returns 5, local features is still -1,
            // so nothing refreshes until it arrives.
            if (mDiningCount > -1 && mFeaturesCount > -1 && mLocalFeaturesCount > -1) {
                // update the UI only if we have all expecting info back
                mRecyclerViewAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * All five rows are rebound, because the badges and the property captured by the click
     * handlers both come from current fields.
     */
    private void updateCircleButtonSubtitles() {
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean registerForUserReservationUpdates() {
        // Among the three check-in notification types, this page takes only reservation updates.
        return true;
    }

    @Override
    public void onMciUserReservationUpdated(UserReservation reservation) {
        // Updates for other reservations are ignored. A match replaces the held reservation and
        // rebuilds the tile.
        if (mUserReservation != null && mUserReservation.getConfirmationNumber() != null
                && mUserReservation.getConfirmationNumber().equals(reservation.getConfirmationNumber())) {
            log.debug("updating reservation " + reservation.getConfirmationNumber());
            mUserReservation = reservation;
            setupMultiPurposeButton();
        }


    }

    @Override
    public boolean registerForMciKeyReceivedUpdates() {
        return false;
    }

    @Override
    public void onMciKeyReceived(int keyCount) {
        // not used
    }

    @Override
    public boolean registerForMciRegistrationStatusUpdates() {
        return false;
    }

    @Override
    public void onMciRegistrationStatusUpdate(String state, boolean differentFromPrevious) {
        // not used
    }

    /**
     * Adapter for the fixed shortcut list. Each position maps to one destination, and badges come
     * from the offer list and the three load counts.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<HomeScreenRectangleViewHolder> {

        public static final int POSITIION_THINGS_TO_DO = 0;
        public static final int POSITION_DINING = 1;
        public static final int POSITION_FEATURES = 2;
        public static final int POSITION_LOCAL_ATTRACTIONS = 3;
        public static final int POSITION_POLICIES_NOTIFICATIONS = 4;

        @Override
        public HomeScreenRectangleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mytoday_rectangle, parent, false);
            return new HomeScreenRectangleViewHolder(root);
        }

        @Override
        public void onBindViewHolder(HomeScreenRectangleViewHolder holder, int position) {
            // The property is read at bind time, so the click handlers open whatever property was
            // current at the last rebind.
            SPGProperty property = mUserReservation.getProperty();
            final Context context = holder.root.getContext();

            switch (position) {
                case POSITIION_THINGS_TO_DO:
                    holder.title.setText(getString(R.string.mytoday_thingstodo).toUpperCase());
                    holder.icon.setImageResource(R.drawable.ic_redesign_thingstodo);

                    // The badge text is set only when there is something to count; the badge
                    // group's visibility is decided from that text after the switch.
                    if (mSPGOffers != null && mSPGOffers.size() > 0) {
                        holder.badge.setText(String.valueOf(mSPGOffers.size()));
                    }

                    holder.root.setOnClickListener(new DebounceTools.OnFirstClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    && mCircularRevealTouchEvent != null) {
                                // The null argument means no specific offer is selected, unlike
                                // onLearnMoreButtonClicked, which passes the tapped one.
                                startActivity(MVPThingsToDoActivity.newIntentFromEvent(context, null,
                                        mSPGOffers, mUserReservation,
                                        mCircularRevealTouchEvent));
                            } else {
                                startActivity(MVPThingsToDoActivity.newIntent(context, null,
                                        mSPGOffers, mUserReservation));
                            }

                            MParticleHelper.onThingsToDoClick(mUserReservation);
                        }
                    });

                    break;
                case POSITION_DINING:
                    holder.title.setText(getString(R.string.mytoday_dining).toUpperCase());
                    holder.icon.setImageResource(R.drawable.ic_redesign_dining);

                    if (mDiningCount > 0) {
                        holder.badge.setText(String.valueOf(mDiningCount));
                    }

                    holder.root.setOnClickListener(new DebounceTools.OnFirstClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    && mCircularRevealTouchEvent != null) {
                                startActivity(InStayDiningActivity.newTransitionIntent(context,
                                        mCircularRevealTouchEvent, property));
                            } else {
                                startActivity(InStayDiningActivity.newIntent(context, property));
                            }

                            MParticleHelper.onDiningClick(mUserReservation);
                        }
                    });
                    break;
                case POSITION_FEATURES:
                    holder.title.setText(getString(R.string.mytoday_features).toUpperCase());
                    holder.icon.setImageResource(R.drawable.ic_redesign_features);

                    if (mFeaturesCount > 0) {
                        holder.badge.setText(String.valueOf(mFeaturesCount));
                    }

                    holder.root.setOnClickListener(new DebounceTools.OnFirstClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    && mCircularRevealTouchEvent != null) {
                                startActivity(InStayFeaturesActivity.newTransitionIntent(context,
                                        mCircularRevealTouchEvent, property));
                            } else {
                                startActivity(InStayFeaturesActivity.newIntent(context, property));
                            }

                            MParticleHelper.onFeaturesClick(mUserReservation);
                        }
                    });
                    break;
                case POSITION_LOCAL_ATTRACTIONS:
                    holder.title.setText(getString(R.string.mytoday_localattractions).toUpperCase());
                    holder.icon.setImageResource(R.drawable.ic_redesign_localattractions);

                    if (mLocalFeaturesCount > 0) {
                        holder.badge.setText(String.valueOf(mLocalFeaturesCount));
                    }

                    holder.root.setOnClickListener(new DebounceTools.OnFirstClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            // Stays null below Lollipop or before any touch has been recorded;
                            // otherwise it carries the circular-reveal origin.
                            Intent lollipopIntent = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    && mCircularRevealTouchEvent != null) {
                                lollipopIntent = BaseActivity.createCircularRevealIntent(context,
                                        mCircularRevealTouchEvent, R.id.drawer_layout,
                                        HotelDetailActivity.class);
                            }

                            startActivity(HotelDetailActivity.newIntent(lollipopIntent, context,
                                    property,
                                    HotelDetailActivity.HotelDetailType.LOCAL_ATTRACTIONS));

                            MParticleHelper.onLocalAttractionsClick(mUserReservation);
                        }
                    });
                    break;
                case POSITION_POLICIES_NOTIFICATIONS:
                    // This row has no badge, so its badge group is always hidden.
                    holder.title.setText(
                            getString(R.string.mytoday_policiesandnotifications).toUpperCase());
                    holder.icon.setImageResource(R.drawable.ic_redesign_notifications);

                    holder.root.setOnClickListener(new DebounceTools.OnFirstClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            Intent lollipopIntent = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    && mCircularRevealTouchEvent != null) {
                                lollipopIntent = BaseActivity.createCircularRevealIntent(context,
                                        mCircularRevealTouchEvent, R.id.drawer_layout,
                                        HotelDetailActivity.class);
                            }
                            startActivity(HotelDetailActivity.newIntent(lollipopIntent, context,
                                    property,
                                    HotelDetailActivity.HotelDetailType.HOTEL_POLICIES_AND_MESSAGES));
                        }
                    });
                    break;
            }

            // Hides the badge group when no count was written, so a zero or unloaded count shows
            // no empty bubble.
            if (TextUtils.isEmpty(holder.badge.getText())) {
                holder.badgeViewGroup.setVisibility(View.GONE);
            } else {
                holder.badgeViewGroup.setVisibility(View.VISIBLE);
            }

            holder.divider.setAlpha(0.20f);
            // The first row has no divider above it; the other four show one at 20% alpha.
            holder.divider.setVisibility(position != POSITIION_THINGS_TO_DO ?
                    View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // The count of five matches the position constants 0 to 4.
            return 5;
        }
    }


    /**
     * Phone-only scroll handler that hides the banner, auto-collapses the accordion, shrinks the
     * parallax block and crossfades the titles, each driven by the current scroll position.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollViewScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            //failsafe
            if (!isAdded()) {
                return;
            }

            float scrollY = mScrollView.getScrollY();

            // The banner hides past 10 px and returns below 5 px. Between those values it keeps
            // its current state, so small movements near the top do not toggle it.
            if (scrollY > 10 && mTopBannerShown) {
                mTopBanner.animate().translationX(-200).alpha(0).setDuration(BOUNCE_BACK_ANIM_DURATION);
                mTopBannerShown = false;
            }

            if (scrollY < 5 && !mTopBannerShown) {
                mTopBanner.animate().translationX(0).alpha(1).setDuration(BOUNCE_BACK_ANIM_DURATION);
                mTopBannerShown = true;
            }


            //normalize scroll amount so collapse and expand causes no weird effects
            scrollY -= mScrollAmountAfterExpandCollapse;
            if (scrollY > 10 && !mAdjustingScrollAmount && mMvpAccordionItem.isExpanded()) {
                mMvpAccordionItem.collapse();
            }

            //1.0 fully visible, 0 hidden scrolled away
            View animatingView;
            if (mIsPostStay) {
                animatingView = mWriteReviewButtonContainer;
            } else {
                animatingView = mMvpAccordionItem;
            }


            if (!mAdjustingScrollAmount) {
                // Maps scroll to 0..1 over the middle 80% of mMaxScrollAmount. Example with max
                // 120: 12 px or less gives 0, 60 px gives (60 - 12) / 96 = 0.5, and 108 px or more
                // gives 1.
                float normalizedScrollAmount = Math.min(1.0f, Math.max(0.0f, (scrollY - (mMaxScrollAmount * 0.1f)) / (mMaxScrollAmount * 0.8f)));

                // The block shrinks while the accordion is closed, and always after the stay, when
                // the review button is the block. Example: offset 120 at progress 0.5 gives a
                // height of 60 px.
                if (!mMvpAccordionItem.isExpanded() || mIsPostStay) {
                    //for fake parallax effect
                    if (mMaxScrollAmount > 0) {
                        animatingView.getLayoutParams().height = Math.round(Math.max(0.0f, ((float) mParallaxOffset) * (1.0f - normalizedScrollAmount)));
                        animatingView.requestLayout();
                        animatingView.setAlpha(1.0f - ((scrollY) / (float) mMaxScrollAmount));
                    }
                }

                // Uses the same crossfade and title height formula as onExpand, but on the clamped
                // progress rather than the raw scroll ratio.
                if (!mMvpAccordionItem.isExpanded() && mIsInitialAnimationFinished) {
                    //crossfade the large and small hotel titles
                    mHotelTitle.setAlpha(1.0f - normalizedScrollAmount);
                    mHotelTitleSmall.setAlpha(normalizedScrollAmount);

                    mHotelTitle.getLayoutParams().height = Math.round(
                            mSmallHotelNameHeight
                                    + ((mLargeHotelNameHeight - mSmallHotelNameHeight) * (1.0f - normalizedScrollAmount)));
                    mHotelTitle.requestLayout();
                }
            }
        }
    };
}
