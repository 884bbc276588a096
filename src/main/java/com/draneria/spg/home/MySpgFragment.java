/*
 * Builds the home page: a search box, a member card that shows either the stored member or a
 * sign-in button, a promoted offer, and a fixed five-row list of shortcuts that open other
 * screens. On phones the content starts pushed below the screen by a large top padding on
 * mPaddingLayout, slides up past its resting place, then bounces back. The first offer is shown
 * once both that animation has ended and the offer fetch has returned; mIsInitialAnimationFinished
 * lets whichever happens last do the showing. calculateScrollInfo measures the collapsing member
 * view so that the scroll listener can shrink and fade it as the page scrolls. Padding, scroll
 * figures and login state are saved with the instance state so a rebuilt view can skip the
 * slide-in.
 */
package com.draneria.spg.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.mparticle.MParticle;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.account.MyAccountActivity;
import com.draneria.spg.home.agents.OffersAgent;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.home.activity.AboutSPGActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGUserInfoPresenter;
import com.draneria.spg.search.FindAndBookActivity;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts as presenter callbacks for the member card, as touch listener for the shortcut list, and as
 * an agent listener; the host activity may optionally implement MySpgFragmentCallbacks and
 * HomeScrollCallbacks.
 */
public class MySpgFragment extends BaseFragment implements SPGUserInfoPresenter.Callbacks, View.OnTouchListener, AgentListener, RecyclerView.OnItemTouchListener {

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView and setupPadding.
     */
    private static final String USER_INFO = "userInfo";
    private static final String EXTRA_GMP_ID = "gmpId";
    private static final String EXTRA_LAST_VIEWED_OFFER = "last_offer_viewed";
    private static final String EXTRA_FINAL_PADDING = "final_padding";
    private static final String EXTRA_PARALLAX_OFFSET = "parallax_offset";
    private static final String EXTRA_MAX_SCROLL_ACMOUNT = "max_scroll_amount";
    private static final String EXTRA_MINIMUM_MVP_HEIGHT = "minimum_mvp_height";
    private static final String EXTRA_LOGGED_IN = "logged_in";
    /**
     * Gap in dp kept between the bottom of the member card and the bottom of the screen once the
     * slide-in settles; calculateScrollInfo subtracts it as well.
     */
    private static final int CARD_VIEW_POSITION_OFFSET_DP = 8;
    /**
     * How far in dp the slide-in goes past its resting padding before bouncing back.
     */
    private static final int OVERSCROLL_DISTANCE_DP = 16;
    /**
     * Sets the length of the bounce and also the delay before setupPadding measures the card.
     */
    private static final int BOUNCE_BACK_ANIM_DURATION = 200;
    private static final int SLIDE_IN_ANIM_DURATION = 500;
    private static final int FADE_IN_ANIM_DURATION = 500;
    /**
     * Request code for the sign-in screen; a successful result makes onActivityResult replay the
     * slide-in.
     */
    private static final int REQUEST_LOGIN = 1;
    private RecyclerView mRecyclerView;
    private SPGUserInfoPresenter.ViewHolder mMySpgMemberInfoViewHolder;
    private UserInfo mUserInfo;
    private View mRoot;
    private TextView mSearchBox;
    private ScrollView mScrollView;
    /**
     * False while the slide-in runs. While it is false, fetched offers are only stored, and
     * scrolling does not collapse the member view.
     */
    private boolean mIsInitialAnimationFinished = false;
    private View mSPGLogo;
    private Button mSigninButton;
    private ViewGroup mMemberInfoViewGroup;
    private ViewGroup mSigninViewGroup;
    private HomeScrollCallbacks mScrollCallbacks;
    /**
     * Full measured height of the collapsing member view; scrolling shrinks it from this height
     * down to 0.
     */
    private int mParallaxOffset;
    private View mCollapsingMemberInfoView;
    /**
     * Scroll distance over which the collapse happens, set in calculateScrollInfo as the bottom
     * button height minus mParallaxOffset.
     */
    private int mMaxScrollAmount;
    private MySpgFragmentCallbacks mMySpgFragmentCallbacks;
    /**
     * Taken from the user info's super cookie and added to both offer pings, where an empty value
     * is sent as 0.
     */
    private String mGMPId;
    /**
     * Name of the offer whose view ping was last sent, so the same offer is not reported twice;
     * onStop clears it.
     */
    private String mLastOfferViewed;
    /**
     * Top padding at rest once the slide-in has ended. When saved as greater than 0, a rebuilt
     * view takes this padding directly instead of animating.
     */
    private int mFinalTopPadding;
    /**
     * Replaced only when a fetch returns a non-empty list; only element 0 is ever shown or opened.
     */
    private ArrayList<SPGOffer> mSPGOffers;
    private TextView mMvpTitle;
    private TextView mMvpSubtitle;
    private ViewGroup mOfferViewGroup;
    /**
     * Hidden copy of the offer layout; the new offer's text is set here first so its height can be
     * measured before the visible copy changes.
     */
    private ViewGroup mOfferViewGroupInvisible;
    private TextView mMvpTitleInvisible;
    private TextView mMvpSubtitleInvisible;
    /**
     * Its top padding is what pushes the page content down and what the slide-in animates.
     */
    private LinearLayout mPaddingLayout;
    /**
     * Height of the offer layout that the current padding was worked out for; showFirstMvpOffer
     * compares the new offer's height with it to correct the padding.
     */
    private int mMinimumMvpHeight;
    private ViewGroup mMemberInfoCard;
    /**
     * Latest touch on the shortcut list, handed to the target activities on Lollipop and later for
     * their reveal transition.
     */
    private MotionEvent mCircularRevealTouchEvent;
    /**
     * Login state at the last check; showStoredMember compares it with the current state to decide
     * whether to rebuild the padding.
     */
    private boolean mLoggedIn;
    /**
     * Handles only the search box. On Lollipop and later it opens the search screen with a
     * shared-element transition on the box; earlier versions get a plain start.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_searchbox:
                    // The box is paired with the transition name string, so the search screen must
                    // give its matching view the same name; true tells newIntent that a transition
                    // is in use.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(getActivity(),
                                        Pair.create(
                                                mRoot.findViewById(R.id.home_searchbox),
                                                getString(R.string.transition_searchbox))
                                );
                        ActivityCompat.startActivity(getActivity(), FindAndBookActivity.newIntent(v.getContext(), true), options.toBundle());
                    } else {
                        startActivity(FindAndBookActivity.newIntent(v.getContext(), false));
                    }

                    // The tap is tracked on both paths, after the activity has been started.
                    OmnitureAnalyticsHelper.trackSafely(this.getClass(), "MySPG", "Book", null, null, null, null);
                    break;
            }
        }
    };

    /**
     * Takes no arguments; all state comes from the saved bundle or from stored user data.
     */
    public static Fragment newInstance() {
        MySpgFragment frag = new MySpgFragment();
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each callback stays null when the activity does not implement it, and every use checks
        // for null first.
        if (activity instanceof MySpgFragmentCallbacks) {
            mMySpgFragmentCallbacks = (MySpgFragmentCallbacks) activity;
        }
        if (activity instanceof HomeScrollCallbacks) {
            mScrollCallbacks = (HomeScrollCallbacks) activity;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores state before the views are built. calculateScrollInfo may later overwrite the
        // restored scroll figures.
        if (savedInstanceState != null) {
            mGMPId = savedInstanceState.getString(EXTRA_GMP_ID);
            UserInfo info = savedInstanceState.getParcelable(USER_INFO);
            // When the restored info is non-null, updateUserInfo also starts an offer fetch; when
            // it is null, it only stores null.
            updateUserInfo(info);
            mParallaxOffset = savedInstanceState.getInt(EXTRA_PARALLAX_OFFSET);
            mMaxScrollAmount = savedInstanceState.getInt(EXTRA_MAX_SCROLL_ACMOUNT);
            mLoggedIn = savedInstanceState.getBoolean(EXTRA_LOGGED_IN);
        }
        // The layout is inflated under a fixed theme, so its attributes resolve against that style
        // rather than against the activity's theme.
        Context themedContext = new ContextThemeWrapper(container.getContext(), R.style.SPGBrand_Unknown);
        mRoot = inflater.cloneInContext(themedContext).inflate(R.layout.frag_myspg, container, false);
        // loadViews has to run first, because setupViews, setupPadding and the fetch callback all
        // use the view fields it fills.
        loadViews();
        setupViews();
        setupPadding(savedInstanceState);
        fetchMvpOffers();
        // Scroll figures are only needed when signed in, because the scroll listener collapses the
        // member view only in that case.
        if (UserTools.isUserLoggedIn(getActivity())) {
            calculateScrollInfo();
        }

        return mRoot;
    }

    private void setupViews() {
        mOfferViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchOffer();
            }
        });
        // For Chinese or Japanese locales the search box is removed from the layout, so its
        // listener is never set.
        if (LocalizationTools.isChineseOrJapanese()) {
            PresenterTools.setVisibility(mSearchBox, View.GONE);
        } else {
            PresenterTools.setVisibility(mSearchBox, View.VISIBLE);
            // With TYPE_NULL no keyboard opens; the box behaves only as a button that launches
            // search.
            mSearchBox.setInputType(InputType.TYPE_NULL);
            mSearchBox.setOnClickListener(mOnClickListener);
        }


        // The adapter always has the same five rows, so a fixed size is declared and the rows are
        // filled at once.
        mRecyclerView.setHasFixedSize(true);
        RectangleListAdapter adapter = new RectangleListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Touches on the list are captured only where the reveal transitions that use them exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.addOnItemTouchListener(this);
        }

    }

    private void loadViews() {
        mScrollView = (ScrollView) mRoot.findViewById(R.id.home_scrollview);
        // On tablets the listener is not added, so scrolling never collapses the member view
        // there.
        if (!isTablet()) {
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollViewScrollListener);
        }
        mMemberInfoViewGroup = (ViewGroup) mRoot.findViewById(R.id.home_memberinfo_viewgroup);
        mCollapsingMemberInfoView = mRoot.findViewById(R.id.home_collapsing_memberinfo_viewgroup);
        // Wraps the member group so that SPGUserInfoPresenter can fill it in show().
        mMySpgMemberInfoViewHolder = new SPGUserInfoPresenter.ViewHolder(mMemberInfoViewGroup);
        mSigninViewGroup = (ViewGroup) mRoot.findViewById(R.id.home_login_viewgroup);
        mSigninButton = (Button) mRoot.findViewById(R.id.home_signin_button);
        mSPGLogo = mRoot.findViewById(R.id.home_small_spg_logo);
        mOfferViewGroup = (ViewGroup) mRoot.findViewById(R.id.home_offer_layout);
        mMvpTitle = (TextView) mRoot.findViewById(R.id.home_offer_title);
        mMvpSubtitle = (TextView) mRoot.findViewById(R.id.home_offer_subtitle);
        mOfferViewGroupInvisible = (ViewGroup) mRoot.findViewById(R.id.home_offer_layout_invisible);
        mMvpTitleInvisible = (TextView) mRoot.findViewById(R.id.home_offer_title_invisible);
        mMvpSubtitleInvisible = (TextView) mRoot.findViewById(R.id.home_offer_subtitle_invisible);
        mSearchBox = (TextView) mRoot.findViewById(R.id.home_searchbox);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.myspg_circlerecyclerview);
        mPaddingLayout = (LinearLayout) mRoot.findViewById(R.id.myspg_linear_layout);
        mMemberInfoCard = (ViewGroup) mRoot.findViewById(R.id.home_search_and_member_info_card);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful sign-in the page replays the slide-in with no saved state, so the
        // padding is worked out again for the member layout.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            setupPadding(null);
        }

    }

    /**
     * Chooses the padding in one of three ways: zero on tablets; the saved resting padding if it
     * was recorded; or a new slide-in that measures where the member card lands. It does nothing
     * while the fragment has no activity.
     */
    private void setupPadding(final Bundle savedInstanceState) {
        if (getActivity() != null) {
            if (isTablet()) {
                mPaddingLayout.setPadding(0, 0, 0, 0);
                mIsInitialAnimationFinished = true;
            } else if (savedInstanceState != null) {
                mMinimumMvpHeight = savedInstanceState.getInt(EXTRA_MINIMUM_MVP_HEIGHT);
                mFinalTopPadding = savedInstanceState.getInt(EXTRA_FINAL_PADDING);
                if (mFinalTopPadding > 0) {
                    mPaddingLayout.setPadding(0, mFinalTopPadding, 0, 0);
                    mIsInitialAnimationFinished = true;
                } else {
                    // Scrolls to the top, puts the content one screen height down and hides the
                    // logo and the offer until the slide-in ends.
                    mScrollView.scrollTo(0, 0);
                    final Point p = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(p);
                    mPaddingLayout.setPadding(0, p.y, 0, 0);
                    mSPGLogo.setAlpha(0);
                    mOfferViewGroup.setAlpha(0);
                    final int extraPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_VIEW_POSITION_OFFSET_DP, getResources().getDisplayMetrics()));
                    final int overscrollPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVERSCROLL_DISTANCE_DP, getResources().getDisplayMetrics()));
                    // The delay lets a layout pass with the new padding happen before the card's
                    // position on screen is read.
                    mPaddingLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The same slide-in as the fresh-start branch below, repeated for a
                            // restored view that had no resting padding.
                            if (mMemberInfoCard != null) {
                                int[] pointToCalculate = new int[2];
                                mMemberInfoCard.getLocationOnScreen(pointToCalculate);
                                int bottom = pointToCalculate[1] + mMemberInfoCard.getHeight() + extraPixels;
                                int currentOffset = p.y - bottom;
                                // For example, with a 1920 px screen, a card top at 2100, card
                                // height 400 and an offset of 24 px, the card bottom is 2524. The
                                // padding then becomes 1920 minus 604, which is 1316, so the card
                                // ends 24 px above the screen bottom.
                                mFinalTopPadding = mPaddingLayout.getPaddingTop() + currentOffset;
                                // Slides to the resting padding minus the overscroll, for example
                                // 1316 minus 48 gives 1268, so the card overshoots upward before
                                // the bounce.
                                ValueAnimator animation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), (mFinalTopPadding - overscrollPixels));
                                animation.setDuration(SLIDE_IN_ANIM_DURATION);
                                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // Layout is requested on every frame so that the new
                                        // padding actually moves the content.
                                        mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                        mRoot.requestLayout();
                                    }
                                });
                                animation.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        {
                                            // The bounce starts from the padding where the slide
                                            // ended, not from a fixed value.
                                            ValueAnimator bounceBackAnimation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), mFinalTopPadding);
                                            bounceBackAnimation.setInterpolator(new DecelerateInterpolator());
                                            bounceBackAnimation.setDuration(BOUNCE_BACK_ANIM_DURATION);
                                            bounceBackAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                                    mRoot.requestLayout();
                                                }
                                            });
                                            bounceBackAnimation.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // If offers arrived during the animation they are
                                                    // shown now; if not, the fetch callback will show
                                                    // them when it returns.
                                                    mIsInitialAnimationFinished = true;
                                                    if (mSPGOffers != null && mSPGOffers.size() > 0) {
                                                        showFirstMvpOffer();
                                                    }
                                                }
                                            });
                                            bounceBackAnimation.start();
                                        }
                                    }

                                });
                                // Set just before the animation starts, so a fetch that completes
                                // during the slide-in only stores its offers.
                                mIsInitialAnimationFinished = false;
                                animation.start();

                                // Set the minimum mvp height
                                mMinimumMvpHeight = mOfferViewGroup.getMeasuredHeight();
                            }
                        }
                    }, BOUNCE_BACK_ANIM_DURATION);
                }
            } else {
                // Fresh start, including after sign-in or a change of login state: the same
                // sequence as the restored branch above.
                mScrollView.scrollTo(0, 0);
                final Point p = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(p);
                mPaddingLayout.setPadding(0, p.y, 0, 0);
                mSPGLogo.setAlpha(0);
                mOfferViewGroup.setAlpha(0);
                final int extraPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_VIEW_POSITION_OFFSET_DP, getResources().getDisplayMetrics()));
                final int overscrollPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVERSCROLL_DISTANCE_DP, getResources().getDisplayMetrics()));
                // Measuring waits for one bounce duration so the card's position reflects the new
                // padding.
                mPaddingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMemberInfoCard != null) {
                            int[] pointToCalculate = new int[2];
                            mMemberInfoCard.getLocationOnScreen(pointToCalculate);
                            int bottom = pointToCalculate[1] + mMemberInfoCard.getHeight() + extraPixels;
                            int currentOffset = p.y - bottom;
                            // This is the resting padding that onSaveInstanceState stores, and
                            // that the bounce below animates to.
                            mFinalTopPadding = mPaddingLayout.getPaddingTop() + currentOffset;
                            ValueAnimator animation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), (mFinalTopPadding - overscrollPixels));
                            animation.setDuration(SLIDE_IN_ANIM_DURATION);
                            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                    mRoot.requestLayout();
                                }
                            });
                            animation.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    {
                                        ValueAnimator bounceBackAnimation = ValueAnimator.ofInt(mPaddingLayout.getPaddingTop(), mFinalTopPadding);
                                        bounceBackAnimation.setInterpolator(new DecelerateInterpolator());
                                        bounceBackAnimation.setDuration(BOUNCE_BACK_ANIM_DURATION);
                                        bounceBackAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                mPaddingLayout.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                                                mRoot.requestLayout();
                                            }
                                        });
                                        bounceBackAnimation.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Marks the page ready for offers and for the scroll
                                                // collapse, then shows any offers that arrived while
                                                // it moved.
                                                mIsInitialAnimationFinished = true;
                                                if (mSPGOffers != null && mSPGOffers.size() > 0) {
                                                    showFirstMvpOffer();
                                                }
                                            }
                                        });
                                        bounceBackAnimation.start();
                                    }
                                }

                            });
                            // Cleared before starting, so the scroll listener and the fetch
                            // callback both wait for the bounce to end.
                            mIsInitialAnimationFinished = false;
                            animation.start();

                            // Set the minimum mvp height
                            mMinimumMvpHeight = mOfferViewGroup.getMeasuredHeight();
                        }
                    }
                }, BOUNCE_BACK_ANIM_DURATION);
            }
        }
    }


    /**
     * Stores the user and, when present, takes the GMP id from it and fetches offers again.
     */
    private void updateUserInfo(UserInfo info) {
        mUserInfo = info;
        if (mUserInfo != null) {
            mGMPId = mUserInfo.getSuperCookie();
            fetchMvpOffers();
        }
    }

    /**
     * Fetches offers through an agent tied to this fragment, with cached results up to five
     * minutes old accepted. It is skipped when the fragment has no activity.
     */
    private void fetchMvpOffers() {
        Context context = getActivity();
        if (context != null) {
            AgentPolicy policy = new StandardAgentPolicyBuilder()
                    .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                    .build();
            OffersAgent offersAgent = new OffersAgent(context);
            GroundControl.uiAgent(this, offersAgent)
                    .policy(policy)
                    .uiCallback(new SimpleNetworkAgentListener<OffersAgent.OffersResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, OffersAgent.OffersResult result) {
                            super.onCompletion(agentIdentifier, result);
                            // A null result is only logged; any offers already held are kept.
                            if (result == null) {
                                BaseFragment.log.error("result is null!");
                            } else {
                                ArrayList<SPGOffer> offers = result.getOfferResults();
                                if (offers != null && offers.size() > 0) {
                                    mSPGOffers = offers;
                                    // During the slide-in the offers are only stored; the bounce
                                    // end shows them.
                                    if(mIsInitialAnimationFinished) {
                                        showFirstMvpOffer();
                                    }
                                }
                            }
                        }

                    })
                    .execute();

        }
    }

    /**
     * Requires mSPGOffers to be non-null and non-empty, which both callers check. It tells the
     * activity about the first offer, then shows that offer once its height has been measured.
     */
    private void showFirstMvpOffer() {
        SPGOffer firstSPGOffer = mSPGOffers.get(0);
        if (firstSPGOffer != null) {
            // The activity is told before the view check below, so it still receives the offer
            // when the views are gone.
            if (mMySpgFragmentCallbacks != null) {
                mMySpgFragmentCallbacks.onOfferReceived(firstSPGOffer);
            }
            // All three hidden views must exist, because the height measurement depends on them.
            if (mMvpTitleInvisible == null || mMvpSubtitleInvisible == null || mOfferViewGroupInvisible == null) {
                // Not in a state to show the MVP offer
                return;
            }

            mMvpTitleInvisible.setText(firstSPGOffer.getTitle());
            mMvpSubtitleInvisible.setText(firstSPGOffer.getDescription());
            // Worked out before posting, while the activity is still attached; with no activity
            // the phone path is taken.
            final boolean tablet = getActivity() != null ? isTablet() : false;
            mOfferViewGroupInvisible.post(new Runnable() {
                @Override
                public void run() {
                    if (!tablet) {
                        // The new mvp offer may change the height of the view
                        // Obtain measured height on invisible view
                        int newMvpHeight = mOfferViewGroupInvisible.getMeasuredHeight();
                        // For example, if the padding was set for a 300 px offer and the new one
                        // measures 360, the padding drops from 1316 to 1256. The taller offer then
                        // still ends at the same point on screen.
                        if (newMvpHeight != mMinimumMvpHeight) {
                            // Adjust top padding to fit new mvp
                            int newPadding = mPaddingLayout.getPaddingTop() + mMinimumMvpHeight - newMvpHeight;
                            mPaddingLayout.setPadding(0, newPadding, 0, 0);
                            mMinimumMvpHeight = newMvpHeight;
                        }
                    }
                    if (mOfferViewGroup != null) {
                        mOfferViewGroup.setVisibility(View.VISIBLE);
                        if (mMvpTitle != null) {
                            mMvpTitle.setText(firstSPGOffer.getTitle());
                        }
                        if (mMvpSubtitle != null) {
                            mMvpSubtitle.setText(firstSPGOffer.getDescription());
                        }
                        // The fade-in runs only after the slide-in, and it also reveals the logo
                        // that setupPadding hid.
                        if (mIsInitialAnimationFinished) {
                            mOfferViewGroup.setAlpha(0);
                            mOfferViewGroup.animate().alpha(1).setDuration(FADE_IN_ANIM_DURATION);
                            mSPGLogo.animate().alpha(1).setDuration(FADE_IN_ANIM_DURATION);
                        }

                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made on other screens show up here.
        showStoredMember();
    }

    /**
     * Shows the member as stored on the device, or the sign-in button when no one is signed in: on resuming,
     * and when the home hears that the account was updated (the start's refresh) or that a member signed in
     * or out, so the page shows the change without being built again. Does nothing before the page has its
     * views.
     */
    public void showStoredMember() {
        if (mRoot == null || getActivity() == null) {
            return;
        }
        mUserInfo = UserTools.loadUserInfo(getActivity());
        setupUi();
        // On a fresh start mLoggedIn is false, so for a signed-in member this branch runs once
        // here, starting the slide-in again and recording true.
        if (mLoggedIn != UserTools.isUserLoggedIn(getActivity())) {
            setupPadding(null);
            mLoggedIn = UserTools.isUserLoggedIn(getActivity());
            if (mLoggedIn) {
                calculateScrollInfo();
            }
        }
    }

    /**
     * Works out how tall the collapsing member view is and how far the page can scroll while it
     * shrinks. The measuring is posted so it runs once the view is attached.
     */
    private void calculateScrollInfo() {
        final int bottomButtonsHeight = getResources().getDimensionPixelSize(R.dimen.instay_total_bottom_button_height) +
                getResources().getDimensionPixelSize(R.dimen.instay_total_bottom_button_padding) -
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_VIEW_POSITION_OFFSET_DP, getResources().getDisplayMetrics()));
        // For example, buttons of 168 px plus 48 px of padding, minus 24 px of offset, give 192. A
        // view that measures 120 then leaves a scroll range of 72.
        mCollapsingMemberInfoView.post(new Runnable() {
            @Override
            public void run() {
                // Pre-Measure with fixed size parameters
                mCollapsingMemberInfoView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Now remeasure to get actual values
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // An UNSPECIFIED spec lets the view report its full natural height, whatever its
                // current layout height is, even after the scroll listener has shrunk it.
                mCollapsingMemberInfoView.measure(measureSpec, measureSpec);
                mParallaxOffset = mCollapsingMemberInfoView.getMeasuredHeight();
                mMaxScrollAmount = bottomButtonsHeight - mParallaxOffset;
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same values are read back in onCreateView and setupPadding. The scroll figures may
        // be zero if the post in calculateScrollInfo has not run yet.
        outState.putString(EXTRA_GMP_ID, mGMPId);
        outState.putString(EXTRA_LAST_VIEWED_OFFER, mLastOfferViewed);
        outState.putInt(EXTRA_FINAL_PADDING, mFinalTopPadding);
        outState.putInt(EXTRA_PARALLAX_OFFSET, mParallaxOffset);
        outState.putInt(EXTRA_MAX_SCROLL_ACMOUNT, mMaxScrollAmount);
        outState.putInt(EXTRA_MINIMUM_MVP_HEIGHT, mMinimumMvpHeight);
        outState.putBoolean(EXTRA_LOGGED_IN, mLoggedIn);
    }

    @Override
    public void onDestroyView() {
        if (mScrollView != null) {
            // Removing the listener stops scroll callbacks from reaching views that no longer
            // exist.
            mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollViewScrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing it allows the next view ping for the same offer to be sent after the page
        // returns.
        mLastOfferViewed = null;
    }

    private void setupUi() {
        // The choice between the two groups depends only on the login state saved on the device.
        if (UserTools.isUserLoggedIn(mRoot.getContext())) {
            show(ViewGroupType.MEMBER_INFO);
        } else {
            show(ViewGroupType.SIGNIN_BUTTON);
        }
    }

    /**
     * Shows one of the two groups and hides the other. For a member, the presenter fills the card
     * and reports back through onUserInfoUpdatedByPresenter.
     */
    private void show(ViewGroupType memberInfo) {
        switch (memberInfo) {
            case MEMBER_INFO:
                mMemberInfoViewGroup.setVisibility(View.VISIBLE);
                mSigninViewGroup.setVisibility(View.GONE);
                String currentUserId = UserTools.getUserId(getActivity());
                // Stored info is passed to the presenter only when its membership number matches
                // the current user id, ignoring case; otherwise the presenter overload without
                // info is used.
                if (mUserInfo == null || !mUserInfo.getMembershipNumber().equalsIgnoreCase(currentUserId)) {
                    SPGUserInfoPresenter.present(getActivity(), this, mMySpgMemberInfoViewHolder, false, true);
                } else {
                    SPGUserInfoPresenter.present(getActivity(), this, mMySpgMemberInfoViewHolder, mUserInfo, false, true);
                }
                break;
            case SIGNIN_BUTTON:
                mSigninViewGroup.setVisibility(View.VISIBLE);
                mMemberInfoViewGroup.setVisibility(View.GONE);
                mSigninButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A successful sign-in comes back to onActivityResult through
                        // REQUEST_LOGIN.
                        startActivityForResult(LoginActivity.createIntent(v.getContext()), REQUEST_LOGIN);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keeps the event for a later transition and returns false, so the view still handles the
        // touch itself.
        mCircularRevealTouchEvent = event;
        return false;
    }

    private enum ViewGroupType {
        MEMBER_INFO,
        SIGNIN_BUTTON
    }

    /**
     * The rows are fixed at five. Each row's position is stored in its tag so that one click
     * handler can tell them apart.
     */
    private class RectangleListAdapter extends RecyclerView.Adapter<HomeScreenRectangleViewHolder> implements View.OnClickListener {
        public static final int POSITION_SPECIAL_OFFERS = 0;
        public static final int POSITION_KEYLESSREGISTRATION = 1;
        public static final int POSITION_TOPTEN = 2;
        public static final int POSITION_STARWOODBRANDS = 3;
        public static final int POSITION_ABOUTSPG = 4;

        public RectangleListAdapter() {

        }


        @Override
        public int getItemCount() {
            // Must stay equal to the number of POSITION constants, 0 through 4.
            int homeCircleCount = 5;
            return homeCircleCount; //Number of items you want in your recyclerView
        }

        @Override
        public HomeScreenRectangleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_rectangle, parent, false);
            return new HomeScreenRectangleViewHolder(root);
        }

        @Override
        public void onBindViewHolder(HomeScreenRectangleViewHolder holder, int position) {
            // The tag is reset on every bind because holders are reused for other positions.
            holder.root.setTag(position);
            holder.root.setOnClickListener(this);

            // The badge is hidden on every row.
            holder.badgeViewGroup.setVisibility(View.GONE);
            switch (position) {
                case POSITION_SPECIAL_OFFERS:
                    holder.title.setText(getString(R.string.home_circlegrid_specialoffers));
                    holder.icon.setImageResource(R.drawable.ic_home_specialoffers);
                    break;

                case POSITION_KEYLESSREGISTRATION:
                    holder.title.setText(getString(R.string.home_circlegrid_spgkeylessregistration));
                    holder.icon.setImageResource(R.drawable.ic_home_keyless);
                    break;
                case POSITION_TOPTEN:
                    holder.title.setText(getString(R.string.home_circlegrid_spgmemberfavorites));
                    holder.icon.setImageResource(R.drawable.ic_home_top10);
                    break;
                case POSITION_STARWOODBRANDS:
                    holder.title.setText(getString(R.string.home_circlegrid_starwoodbrands));
                    holder.icon.setImageResource(R.drawable.ic_home_brands);
                    break;
                case POSITION_ABOUTSPG:
                    holder.title.setText(getString(R.string.home_circlegrid_aboutSPG));
                    holder.icon.setImageResource(R.drawable.ic_home_about);
                    break;

            }

            holder.divider.setAlpha(0.2f);
            // Only the first row has no divider above it.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder.
            int position = (int) view.getTag();


            switch (position) {
                case POSITION_SPECIAL_OFFERS:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The offers list is passed as it stands; it is null if no fetch has
                        // returned any offers yet.
                        startActivity(SpecialOffersActivity.createTransitionIntent(view.getContext(), mCircularRevealTouchEvent, mSPGOffers));
                    } else {
                        startActivity(SpecialOffersActivity.createIntent(view.getContext(), mSPGOffers));
                    }
                    OmnitureAnalyticsHelper.trackSafely(this.getClass(), "MySPG", "Special_Offers", null, null, null, null);

                    break;

                case POSITION_KEYLESSREGISTRATION:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(MciRegisterActivity.newIntent(view.getContext(), mCircularRevealTouchEvent));
                    } else {
                        startActivity(MciRegisterActivity.newIntent(view.getContext()));
                    }
                    OmnitureAnalyticsHelper.trackSafely(this.getClass(), "MySPG", "SPGKeylessInformation:Drawer", null, null, null, null);
                    MParticle.getInstance().logEvent("MySPG:SPGKeylessInformation:Drawer", MParticle.EventType.Navigation);
                    break;
                case POSITION_TOPTEN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(MemberFavoritesActivity.createIntentWithTransition(view.getContext(), mCircularRevealTouchEvent));
                    } else {
                        startActivity(MemberFavoritesActivity.createIntent(view.getContext()));
                    }
                    break;
                case POSITION_STARWOODBRANDS:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(DraneriaBrandsActivity.createTransitionIntent(view.getContext(), mCircularRevealTouchEvent));
                    } else {
                        startActivity(DraneriaBrandsActivity.createIntent(view.getContext()));
                    }
                    break;
                case POSITION_ABOUTSPG:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(AboutSPGActivity.createIntentWithTransition(view.getContext(), mCircularRevealTouchEvent));
                    } else {
                        startActivity(AboutSPGActivity.createIntent(view.getContext()));
                    }
                    MParticle.getInstance().logEvent("AboutSPG:idx", MParticle.EventType.Navigation);
                    break;
            }
        }

    }


    //RecyclerView.OnItemTouchListener
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The event is copied with obtain because the framework reuses event objects after
        // dispatch. Returning false leaves scrolling and clicks to the RecyclerView.
        mCircularRevealTouchEvent = MotionEvent.obtain(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Each touch that reaches the list replaces the stored copy with a new one.
        mCircularRevealTouchEvent = MotionEvent.obtain(e);
    }

    /**
     * Nothing is needed here; touches are only observed, never intercepted.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * The offer fetch reports through its own callback, so these AgentListener methods have
     * nothing to do.
     */
    @Override
    public void onCompletion(String agentIdentifier, Object result) {

    }

    @Override
    public void onProgress(String agentIdentifier, Object progress) {

    }


    @Override
    public void onMemberInfoClicked() {
        Context context = getActivity();
        // Opens the account screen when the member card is tapped.
        context.startActivity(MyAccountActivity.newIntent(context));
    }

    @Override
    public void onUserInfoUpdatedByPresenter(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (mUserInfo != null) {
            mGMPId = mUserInfo.getSuperCookie();
        }
        // An offer fetch starts even when the info is null, because offers do not depend on a
        // signed-in user.
        fetchMvpOffers();
    }

    private void launchOffer() {
        if (mSPGOffers != null) {
            if (mSPGOffers.get(0) != null) {
                SPGOffer offer = mSPGOffers.get(0);
                String link = offer.getTargetUrl();
                // The in-app browser and the offer's creative name are tracked, and a click ping
                // is sent, before the link opens.
                OmnitureAnalyticsHelper.trackInAppBrowser(this.getClass());
                sendHomeScreenOfferClickPing(offer);
                HashMap<String, String> contextVariables = new HashMap<>();
                contextVariables.put("adclicks", offer.getCreativeName());
                OmnitureAnalyticsHelper.sendAction("ClicksOnOutpaceAds", contextVariables);

                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    link = "http://" + link;
                }

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        }
    }

    private void sendHomeScreenOfferClickPing(SPGOffer info) {
        String url = UrlTools.getUrlBase(getActivity()) + getString(R.string.my_spg_deals_click_url);
        // Nothing is sent when the offer has no name. The query parameters are appended to a base
        // URL and a path taken from resources.
        if (info != null && !TextUtils.isEmpty(info.getOfferName())) {
            String offerName;
            offerName = info.getOfferName();
            url += "&offer_id=" + offerName;
            url += "&apiKey=" + UrlTools.getApiKey(getActivity());
            // An anonymous or unknown user is reported with a GMP id of 0.
            if (!TextUtils.isEmpty(mGMPId)) {
                url += "&gmp_id=" + mGMPId;
            } else {
                url += "&gmp_id=0";
            }
            if (!TextUtils.isEmpty(info.getCreativeName())) {
                url += "&creative_id=" + info.getCreativeName();
            }
            // The request runs off the main thread, and its result is ignored.
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    return UrlTools.retrieveURL(params[0]);
                }
            }.execute(url);
        }
    }

    private void sendHomeScreenOfferViewPing(SPGOffer offer) {
        Context context = getActivity();
        // Skips an offer with no name, the same offer as the last ping, or a detached fragment.
        if (offer != null && !TextUtils.isEmpty(offer.getOfferName()) && !offer.getOfferName().equals(mLastOfferViewed) && context != null) {
            String url = UrlTools.getUrlBase(context) + getString(R.string.my_spg_deals_view_url);
            // The name is recorded before sending, so calling again for the same offer does
            // nothing until onStop clears it.
            mLastOfferViewed = offer.getOfferName();
            url += "&offer_id=" + offer.getOfferName();
            url += "&apiKey=" + UrlTools.getApiKey(context);
            if (!TextUtils.isEmpty(mGMPId)) {
                url += "&gmp_id=" + mGMPId;
            } else {
                url += "&gmp_id=0";
            }
            if (!TextUtils.isEmpty(offer.getCreativeName())) {
                url += "&creative_id=" + offer.getCreativeName();
            }
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    return UrlTools.retrieveURL(params[0]);
                }
            }.execute(url);
        }
    }


    /**
     * Called each time the first offer is about to be shown, including when the fragment's views
     * are missing.
     */
    public interface MySpgFragmentCallbacks {
        public void onOfferReceived(SPGOffer offer);
    }

    private final ViewTreeObserver.OnScrollChangedListener mScrollViewScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Reports raw scroll distance to the activity and, for a signed-in member after the
            // slide-in, shrinks and fades the collapsing member view.
            float scrollY = mScrollView.getScrollY();

            // The activity receives every scroll change, whether or not anyone is signed in.
            if (mScrollCallbacks != null) {
                mScrollCallbacks.onScrollDistance(scrollY);
            }

            // For 0-0.1, maxValue of collapsing MemberInfo viewgroup. Between 0.1f and 0.9f, a linear interpolation
            // between the maxValue of the collapsing MemberInfo view and 0. Between 0.9f and 1.0f the minValue of the collapsing MemberInfo viewgroup.
            float normalizedValue = Math.min(1, Math.max(0, ((scrollY - (0.1f * mMaxScrollAmount)) / (0.8f * mMaxScrollAmount))));

            // For example, with a range of 200 and a full height of 120: at scroll 20 the view
            // keeps 120, at scroll 100 it is halfway through and 60 tall, and from 180 on it is 0.
            if (mIsInitialAnimationFinished && UserTools.isUserLoggedIn(getActivity())) {
                // Setting the layout height directly needs the requestLayout below before it takes
                // effect.
                mCollapsingMemberInfoView.getLayoutParams().height =
                        Math.round(Math.max(0, mParallaxOffset * (1 - normalizedValue)));
                mCollapsingMemberInfoView.requestLayout();
                // Alpha falls linearly over the whole range; for example, scroll 100 of 200 gives
                // 0.5.
                mCollapsingMemberInfoView.setAlpha(1 - (scrollY / mMaxScrollAmount));
            }
        }
    };

}
