/*
 * This is the view side of the promotions screen. onCreate builds the presenter from the injected
 * auth store and localized heading, empty-state and suffix strings, and onViewCreated sets up the
 * RecyclerView with a sticky-header layout manager and asks the presenter to load. The presenter
 * answers through updateAdapter, hideProgressIndicator, the error methods and the navigation
 * methods. Item clicks go from adapter to fragment to presenter, and network responses are
 * forwarded to the presenter too. mCurrentPosition saves the first visible row before the user
 * leaves, and the next updateAdapter restores it when the fragment is not a new instance.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.presenter.PromotionsPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Promotions screen. The presenter holds the logic and drives this fragment through
 * PromotionsContract.PromotionsContractView.
 */
public class RewardsPromotionsFragment extends MarriottBaseFragment implements View.OnClickListener, PromotionsContract.PromotionsContractView,
                                                                               RewardsPromotionsAdapter.OnPromotionsItemClickListener {

    /**
     * Passed to requestAccessibilityFocusDelayed as the wait before focus moves to the header.
     */
    private static final int ANNOUNCE_DELAY = 5000;

    /**
     * Must be injected before the presenter is built in onCreate, because it is passed into its
     * constructor.
     */
    @Inject
    AuthTokenStore mAuthManager;

    private ViewGroup mProgressBarLayout;
    private RecyclerView mPromotionsRecyclerView;
    /**
     * A value of 0 means there is nothing to restore; it is reset to 0 once a restore happens.
     */
    private int mCurrentPosition;
    private StickyLayoutManager mStickyLayoutManager;
    private RewardsPromotionsAdapter mRewardsPromotionsAdapter;

    private PromotionsContract.PromotionsContractPresenter mPresenter;

    public static RewardsPromotionsFragment newInstance() {
        return new RewardsPromotionsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // The strings are resolved here so the presenter works with plain text rather than
        // resource ids.
        mPresenter = new PromotionsPresenter(this,
                                             this,
                                             mAuthManager,
                                             getString(R.string.PROMOTIONS_HEADING_NEW),
                                             getString(R.string.PROMOTIONS_HEADING_REGISTERED),
                                             getString(R.string.PROMOTIONS_HEADING_PAST),
                                             getString(R.string.PROMOTIONS_EMPTY_NEW),
                                             getString(R.string.PROMOTIONS_EMPTY_REGISTERED),
                                             getString(R.string.PROMOTIONS_EMPTY_PAST),
                                             getString(R.string.PROMOTIONS_TITLE_SUFFIX_ACHIEVED),
                                             getString(R.string.closed));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class result is ignored; this layout is the fragment's view.
        return inflater.inflate(R.layout.fragment_rewards_promotions, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBarLayout = (ViewGroup) view.findViewById(R.id.rewards_promotions_progress_bar_layout);
        mPromotionsRecyclerView = (RecyclerView) view.findViewById(R.id.rewards_promotions_recycler_view);
        view.findViewById(R.id.promotions_close_image).setOnClickListener(this);
        // The adapter has to exist first because StickyLayoutManager takes it as its header
        // handler.
        mRewardsPromotionsAdapter = new RewardsPromotionsAdapter(getContext(), this);
        mStickyLayoutManager = new StickyLayoutManager(getContext(), mRewardsPromotionsAdapter);
        mPromotionsRecyclerView.setLayoutManager(mStickyLayoutManager);
        mPromotionsRecyclerView.setAdapter(mRewardsPromotionsAdapter);

        // When a screen reader's touch exploration is on, the header reads its text followed by
        // the heading label, and focus moves to it after ANNOUNCE_DELAY.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            TextView headerTextView = (TextView) view.findViewById(R.id.promotions_header_text_view);
            headerTextView.setContentDescription(headerTextView.getText() + ", "
                    + getString(R.string.rewards_promotions_item_heading));
            AccessibilityUtils.requestAccessibilityFocusDelayed(headerTextView, ANNOUNCE_DELAY);
        }

        // Runs on every view creation, including a return from the back stack, so the list is
        // reloaded each time.
        mPresenter.loadPromotions();

        // Tracking is done only when isNewInstance() is true, so coming back to this screen is not
        // counted again.
        if (isNewInstance()) {
            mPresenter.trackScreen();
        }
    }

    @Override
    public void handleNetworkResponse(final NetworkResponse response) {
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public void onPromotionsItemClick(final PromotionItem promotionItem, final int clickType) {
        mPresenter.onItemClick(promotionItem, clickType);
    }

    @Override
    public void updateAdapter(final List<PromotionItem> items) {
        // The adapter is null before onViewCreated, so an update that arrives earlier is dropped.
        if (mRewardsPromotionsAdapter != null) {
            mRewardsPromotionsAdapter.updateItems(items);
            if (!isNewInstance()) {
                // when returning to this screen we want to go back
                // to the first promotion that was visible before leaving it.
                if (mCurrentPosition > 0 && mCurrentPosition < items.size()) {
                    // Example: with a saved position of 7 and 10 new items, the list scrolls to 7
                    // and the saved value resets to 0. With only 5 items nothing scrolls and 7 is
                    // kept.
                    mPromotionsRecyclerView.scrollToPosition(mCurrentPosition);
                    mCurrentPosition = 0;
                }
            }
        }
    }

    @Override
    public void displayPromotionRegisterOrDetailsFragment(final String registerBtnText,
                                                          final String progressHeading,
                                                          final String achievedHeading,
                                                          final ArrayList<KeyValue> details,
                                                          final boolean isRegistered) {
        // Saves the scroll point before the details fragment replaces this one. The back-stack
        // entry brings the user back, the view is rebuilt, and updateAdapter restores the
        // position.
        mCurrentPosition = mStickyLayoutManager.findFirstVisibleItemPosition();
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout,
                         RewardsPromotionDetailsFragment.newInstance(registerBtnText, progressHeading, achievedHeading, details, isRegistered))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void navigateToLocationCalenderFragment() {
        // Saves the scroll point here as well, because this screen is left for HomeActivity.
        mCurrentPosition = mStickyLayoutManager.findFirstVisibleItemPosition();
        Intent homeIntent = new Intent(getContext(), HomeActivity.class);
        // The navigation item, built from the book-stay title and a fresh BookingObject, is passed
        // to HomeActivity under this extra key.
        homeIntent.putExtra("extra_marriott_navigation_item",
                            BookStayHomeFragment.getNavigationItemLocation(getString(R.string.home_title_book_stay),
                                                                           new BookingObject(getContext())));
        startActivity(homeIntent);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void onClick(final View v) {
        // The close image is the only view given this listener, and getActivity() is null once the
        // fragment is detached.
        if (v.getId() == R.id.promotions_close_image && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void displayRetrofitErrorMessage() {
        // Both error callbacks pass a localized message to displayErrorMessage.
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    public void displayErrorMessage(final String message) {
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessage(message).build());
    }

    @Override
    public void hideProgressIndicator() {
        // The presenter may call this after the fragment is detached; isAdded() keeps it from
        // touching the view then.
        if (isAdded()) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }
}
