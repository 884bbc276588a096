/*
 * Shows a rewards member's account activity screen: a header with points and nights taken from the
 * creation arguments, two filter pickers for duration and type, and a child area that holds the
 * activity details. Creation injects dependencies and builds a presenter, and this class serves as
 * that presenter's view. Loading starts once when the view is built and again on pull-to-refresh,
 * on a background thread. Each picker opens an options dialog that sends the chosen index back
 * through onActivityResult, and the stored indexes later pick the labels passed to the details
 * fragment.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.AccountActivityContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.presenter.AccountActivityPresenterImpl;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

public class AccountActivityFragment extends MarriottBaseFragment implements View.OnClickListener, AccountActivityContract.AccountActivityView {


    public static final String EXTRA_MEMBER_TYPE = "extra_member_type";
    public static final String EXTRA_AVAILABLE_POINTS = "extra_available_points";
    public static final String EXTRA_NIGHTS_THIS_YEAR = "extra_nights_this_year";
    public static final String TYPE_DIALOG_ID = "type_dialog";
    public static final String DURATION_DIALOG_ID = "duration_dialog";
    /**
     * Request codes tell onActivityResult which dialog answered, so the two values must differ.
     */
    public static final int DURATION_DIALOG_REQUEST_ID = 0;
    public static final int TYPE_DIALOG_REQUEST_ID = 1;

    /**
     * Bundle keys for the two filter indexes, written in onSaveInstanceState and read back in
     * onViewCreated and onViewStateRestored.
     */
    private static final String BUNDLE_DURATION_SELECTED = "bundle_duration_selected";
    private static final String BUNDLE_TYPE_SELECTED = "bundle_type_selected";

    private ViewGroup mAccountActivityLayout;
    private ViewGroup mTypesLayout;
    private ViewGroup mDurationLayout;
    private FontableTextView mTypesTextView;
    private FontableTextView mDurationTextView;
    private FontableTextView mNightsTextView;
    private FontableTextView mAvailablePointsTextView;
    private FontableTextView mAvailablePointsLabelTextView;
    private FontableTextView mNightsLabelTextView;
    private TextView mAccountActivityTitleTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Latest activity result from the presenter, stored by handleAccountActivityResponse and
     * returned by getAccountActivityItem; null until the first response.
     */
    private AccountActivityItem mAccountActivityItem;
    /**
     * Both indexes point into R.array.duration_array and R.array.type_array. The default 0 selects
     * the first entry of each.
     */
    private int mDurationSelected = 0;
    private int mTypeSelected = 0;

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;

    @Inject
    @Named("Display")
    SimpleDateFormat mSimpleDateFormatDisplay;

    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    private AccountActivityContract.AccountActivityPresenter mPresenter;

    /**
     * The three values are stored as strings in the arguments bundle, so onViewCreated can read
     * them again after the system recreates the fragment.
     */
    public static AccountActivityFragment newInstance(String memberType, String availablePoints, String nightsThisYear) {
        AccountActivityFragment accountActivityFragment = new AccountActivityFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_MEMBER_TYPE, memberType);
        arguments.putString(EXTRA_AVAILABLE_POINTS, availablePoints);
        arguments.putString(EXTRA_NIGHTS_THIS_YEAR, nightsThisYear);
        accountActivityFragment.setArguments(arguments);
        return accountActivityFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        this.mPresenter = new AccountActivityPresenterImpl(this, this,mAuthManager,mCacheManager,new PropertyInfoManager(getContext()),mFeatureFlagManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The theme color is set before the base onCreateView runs. The base view it builds is
        // discarded, and the fragment's own layout is inflated and returned instead.
        super.setMarriottThemeColor(ContextCompat.getColor(getContext(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_account_activity, container, false);
        return v;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccountActivityTitleTextView = (TextView) view.findViewById(R.id.account_activity_page_account_activity_label_text_view);
        mAccountActivityLayout = (ViewGroup) view.findViewById(R.id.account_activity_page_layout);
        mNightsLabelTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_nights_this_year_label_text_view);
        mDurationTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_duration_text);
        mTypesTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_types_text);

        mDurationLayout = (ViewGroup) view.findViewById(R.id.account_activity_page_duration_layout);
        mTypesLayout = (ViewGroup) view.findViewById(R.id.account_activity_page_types_layout);

        mAvailablePointsTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_available_points_text_view);
        mAvailablePointsLabelTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_available_points_label_text_view);

        mNightsTextView = (FontableTextView) view.findViewById(R.id.account_activity_page_nights_this_year_text_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.rewards_account_swipe_refresh_layout);
        // Pull-to-refresh runs loadActivities on a new thread, off the main thread. Progress calls
        // that come back from it are sent to the UI thread by displayProgressIndicator and
        // hideProgressIndicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.loadActivities(true);
                    }
                });
                thread.start();
            }
        });

        // Header values come only from the arguments. Without arguments the background, colors and
        // header texts stay as the layout defines them.
        if (getArguments() != null) {
            setBackground(getArguments().getString(EXTRA_MEMBER_TYPE));
            setAvailablePoints(getArguments().getString(EXTRA_AVAILABLE_POINTS));
            setNightsThisYear(getArguments().getString(EXTRA_NIGHTS_THIS_YEAR));
        }

        mDurationLayout.setOnClickListener(this);
        mTypesLayout.setOnClickListener(this);

        // Saved indexes are read here, before the labels below are set, so a recreated screen
        // shows the same filters it had before.
        if (savedInstanceState != null) {
            mTypeSelected = savedInstanceState.getInt(BUNDLE_TYPE_SELECTED);
            mDurationSelected = savedInstanceState.getInt(BUNDLE_DURATION_SELECTED);
        }

        // Each label is the array entry at the stored index, for example index 1 of type_array
        // when mTypeSelected is 1.
        String[] types = getResources().getStringArray(R.array.type_array);
        String type = types[mTypeSelected];
        mTypesTextView.setText(type);

        String[] durations = getResources().getStringArray(R.array.duration_array);
        String duration = durations[mDurationSelected];
        mDurationTextView.setText(duration);

        // The first load runs on the calling thread, unlike the refresh path above.
        mPresenter.loadActivities(true);

        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            // The announcement is delayed by 100 ms. The isAdded check stops it if the fragment
            // has been detached by then, since getResources fails on a detached fragment.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    AccessibilityUtils.announceAccessibilityText(view, getResources().getString(
                            R.string.account_activity_label_for_ada));
                    AccessibilityUtils.requestAccessibilityFocus(mAccountActivityTitleTextView);
                }
            }, 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any notification this screen showed is removed when the screen is no longer visible.
        NotificationManager2.dismissAll();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleNetworkResponse(response);
    }

    /**
     * Opens the options dialog with the duration entries and the current index preselected. The
     * target fragment and DURATION_DIALOG_REQUEST_ID route the pick back to onActivityResult.
     */
    private void showDurationDialog() {
        DialogFragment dialogFragment = (DialogFragment) Fragment.instantiate(getContext(), AccountActivityOptionsDialogFragment.class.getName());
        Bundle args = new Bundle();
        args.putString(AccountActivityOptionsDialogFragment.EXTRA_TITLE, getString(R.string.rewards_account_filter_by));
        args.putStringArray(AccountActivityOptionsDialogFragment.EXTRA_ITEMS, getResources().getStringArray(R.array.duration_array));
        args.putInt(AccountActivityOptionsDialogFragment.EXTRA_SELECTED_ITEM_INDEX, mDurationSelected);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, DURATION_DIALOG_REQUEST_ID);
        dialogFragment.show(getFragmentManager(), DURATION_DIALOG_ID);
    }

    /**
     * Only RESULT_OK with data is handled, so a cancel from the dialog leaves the filters
     * unchanged. For example, picking the third duration sends index 2: mDurationSelected becomes
     * 2, the label becomes durations[2], and the presenter's onStart runs with the new index
     * already stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DURATION_DIALOG_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mDurationSelected = data.getIntExtra(AccountActivityOptionsDialogFragment.EXTRA_SELECTED_ITEM_INDEX, 0);
                String[] durations = getResources().getStringArray(R.array.duration_array);

                String duration = durations[mDurationSelected];
                mDurationTextView.setText(duration);
                mPresenter.onStart();
            }
        } else if (requestCode == TYPE_DIALOG_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra falls back to 0, the first type.
                mTypeSelected = data.getIntExtra(AccountActivityOptionsDialogFragment.EXTRA_SELECTED_ITEM_INDEX, 0);
                String[] types = getResources().getStringArray(R.array.type_array);

                String type = types[mTypeSelected];
                mTypesTextView.setText(type);
                mPresenter.onStart();
            }
        }
    }

    private void showTypeDialog() {
        DialogFragment dialogFragment = (DialogFragment) Fragment.instantiate(getContext(), AccountActivityOptionsDialogFragment.class.getName());
        Bundle args = new Bundle();
        args.putString(AccountActivityOptionsDialogFragment.EXTRA_TITLE, getString(R.string.rewards_account_filter_by));
        args.putStringArray(AccountActivityOptionsDialogFragment.EXTRA_ITEMS, getResources().getStringArray(R.array.type_array));
        args.putInt(AccountActivityOptionsDialogFragment.EXTRA_SELECTED_ITEM_INDEX, mTypeSelected);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, TYPE_DIALOG_REQUEST_ID);
        dialogFragment.show(getFragmentManager(), TYPE_DIALOG_ID);
    }

    /**
     * The background comes from Rewards.getBackground, and the switch picks the refresh spinner's
     * two colors from the member type code. The five "P…" codes share the platinum premier pair,
     * and any unlisted code gets the basic pair. Text is turned dark only for "R" and "S", and
     * only when BuildFlags.enableDebugMenu is true.
     */
    private void setBackground(String memberType) {
        int bgColor = Rewards.getBackground(memberType);
        mAccountActivityLayout.setBackgroundResource(bgColor);
        switch (memberType) {
            case "R":
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_basic_light,R.color.rm_basic_med);
                if (BuildFlags.enableDebugMenu)
                    setViewColorForLightBackground();
                break;
            case "S":
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_silver_elite_light,R.color.rm_silver_elite_dark);
                if (BuildFlags.enableDebugMenu)
                    setViewColorForLightBackground();

                break;
            case "G":
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_gold_elite_light,R.color.rm_gold_elite_dark);
                break;
            case "PPR":
            case "PFS":
            case "PPC":
            case "PL7":
            case "PFR":
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_platinum_premier_light,R.color.rm_platinum_premier_dark);
                break;
            case "P":
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_platinum_elite_light,R.color.rm_platinum_elite_dark);
                break;
            default:
                mSwipeRefreshLayout.setColorSchemeResources(R.color.rm_basic_light,R.color.rm_basic_med);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the two filter rows register this fragment as their click listener, so only their
        // ids are handled here.
        switch (view.getId()) {
            case R.id.account_activity_page_duration_layout:
                showDurationDialog();
                break;
            case R.id.account_activity_page_types_layout:
                showTypeDialog();
                break;
        }
    }

    public void setAvailablePoints(String availablePoints) {
        mAvailablePointsTextView.setText(availablePoints);
    }

    public void setNightsThisYear(String nightsThisYear) {
        mNightsTextView.setText(nightsThisYear);
    }

    /**
     * The indexes are written after the base call, into the same bundle that onViewCreated reads
     * on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putInt(BUNDLE_TYPE_SELECTED, mTypeSelected);
            savedInstanceState.putInt(BUNDLE_DURATION_SELECTED, mDurationSelected);
        }
    }

    /**
     * This runs after onViewCreated, so it only restores the fields again. The labels were already
     * set from the same bundle.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mTypeSelected = savedInstanceState.getInt(BUNDLE_TYPE_SELECTED);
            mDurationSelected = savedInstanceState.getInt(BUNDLE_DURATION_SELECTED);
        }

    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayNotFoundErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displaySPGActivityMessage() {
        // This persistent-style banner has an action button. Tapping it opens the activity web
        // page through displaySPGActivityWebPage.
        NotificationManager2.show(this, new NotificationManager2.NotificationBuilder()
                .setMessage(getString(R.string.ACTIVITY_PAGE_LEGACY_HISTORY_ALERT_MESSAGE)).setBackgroundResource(R.color.theme_color).setDuration(0)
                .setButton(getString(R.string.ACTIVITY_PAGE_LEGACY_HISTORY_ALERT_ACTION_TITLE), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displaySPGActivityWebPage();

                    }
                })
                .build());
    }

    private void showNotificationError(String errorMessage) {
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void displayProgressIndicator() {
        // The presenter may call this from the refresh thread, and the SwipeRefreshLayout must be
        // changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);

            }
        });
    }

    @Override
    public void hideProgressIndicator() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void handleAccountActivityResponse(AccountActivityItem accountActivityItem) {
        // The details fragment is given the label text of the current filters, not the response
        // itself; a caller can get the response back through getAccountActivityItem. replace swaps
        // out any earlier details fragment in the container.
        mAccountActivityItem = accountActivityItem;
        Fragment fragment = AccountActivityDetailsFragment.newInstance(
                getResources().getStringArray(R.array.duration_array)[mDurationSelected],
                getResources().getStringArray(R.array.type_array)[mTypeSelected]);
        getChildFragmentManager().beginTransaction().replace(R.id.account_activity_container, fragment).commit();
    }

    public void displaySPGActivityWebPage() {
        // Notifications are dismissed before the page is shown. BuildFlags.enableGimbal chooses
        // between the prod and test base URL, and the account activity path is formatted into that
        // URL. addToBackStack lets Back return to this screen.
        NotificationManager2.dismissAll();
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, WebViewFragment.newInstance(
                        BuildFlags.enableGimbal
                                ? String.format(getString(R.string.base_url_mi_prod), getString(R.string.valhalla_path_account_activity))
                                : String.format(getString(R.string.base_url_mi_test), getString(R.string.valhalla_path_account_activity))
                ))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sets every header text and both filter labels to dark text, and swaps the filter arrows for
     * black ones, for backgrounds where the default colors are hard to read.
     */
    private void setViewColorForLightBackground(){
        mAvailablePointsTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mNightsTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mDurationTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mTypesTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mAvailablePointsLabelTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mNightsLabelTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mAccountActivityTitleTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.ui_black_digital));
        mDurationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_black, 0);
        mTypesTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_black, 0);
    }

    public AccountActivityItem getAccountActivityItem() {
        return mAccountActivityItem;
    }
}
