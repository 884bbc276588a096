/*
 * Shows a member's account activity, either as monthly balances or as a filtered activity list, in
 * one RecyclerView, with an empty-state layout for when nothing matches. onCreate injects the two
 * date formats, reads the duration and type arguments and builds the presenter from them, the
 * duration and type string arrays and the activity item held by the parent fragment. onViewCreated
 * binds the views and then asks the presenter to display, and the presenter answers through the
 * display callbacks here. Every click, whether from the adapter rows or from the two text views in
 * this layout, goes through onActivityDetailItemClick, which either opens a URL in a web view
 * inside the parent fragment's container or starts the home activity with a stay search.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.ActivityDetailsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.presenter.ActivityDetailsPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class AccountActivityDetailsFragment extends MarriottBaseFragment implements View.OnClickListener, ActivityDetailsContract.View, AccountActivityListAdapter.OnActivityDetailItemClickListener {

    public static final String TAG = AccountActivityDetailsFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_ACTIVITY_DURATION = "activity_duration";
    private static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    private ActivityDetailsPresenter mPresenter;
    private RecyclerView mActivityDetailsRecyclerView;
    private AccountActivityListAdapter mAccountActivityListAdapter;
    private MonthlyBalanceListAdapter mMonthlyBalanceListAdapter;
    private View mNoActivityLayout;
    private TextView mMissingStayRequestFormTextView;
    private TextView mSPGAccountMessageTextView;
    private TextView mSPGAccountDateTextView;
    private String activityDuration;
    private AccountActivityItem mAccountActivityItems;

    /**
     * Parses the dates as they come from the API; passed to the presenter and to both list
     * adapters.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mDateFormatStayDates;

    /**
     * Formats dates for display; only handed to the list adapters.
     */
    @Inject
    @Named("Display")
    SimpleDateFormat mSimpleDateFormatDisplay;

    /**
     * Either argument may be null; it is stored as given, and onCreate then reads back a null
     * rather than the empty default.
     */
    public static AccountActivityDetailsFragment newInstance(String activityDurationType,
                                                             String activityType) {

        AccountActivityDetailsFragment accountActivityMonthlyBalancesFragment = new AccountActivityDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ACTIVITY_DURATION, activityDurationType);
        args.putString(EXTRA_ACTIVITY_TYPE, activityType);
        accountActivityMonthlyBalancesFragment.setArguments(args);
        return accountActivityMonthlyBalancesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        String activityType = "";
        activityDuration = "";
        if (getArguments() != null) {
            activityDuration = getArguments().getString(EXTRA_ACTIVITY_DURATION);
            activityType = getArguments().getString(EXTRA_ACTIVITY_TYPE);
        }
        // The parent may not have its item yet; in that case null goes to the presenter, and
        // onViewCreated tries again.
        if (getParentFragment() instanceof AccountActivityFragment) {
            mAccountActivityItems = ((AccountActivityFragment) getParentFragment()).getAccountActivityItem();
        }
        mPresenter = new ActivityDetailsPresenter(this, getResources().getStringArray(R.array.duration_array),
                getResources().getStringArray(R.array.type_array), mDateFormatStayDates, mAccountActivityItems,
                activityDuration, activityType);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // intentionally empty
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_activity_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivityDetailsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mActivityDetailsRecyclerView.setLayoutManager(linearLayoutManager);
        mNoActivityLayout = view.findViewById(R.id.account_activity_no_activity_found_layout);
        mMissingStayRequestFormTextView = (TextView) view.findViewById(R.id.missing_stay_request_form_text_view);
        mSPGAccountMessageTextView = (TextView) view.findViewById(R.id.spg_account_message_text_view);
        mSPGAccountDateTextView = (TextView) view.findViewById(R.id.spg_account_date_text_view);
        // Both text views route to onClick here, which turns them into the same item types that
        // the adapter rows use.
        mMissingStayRequestFormTextView.setOnClickListener(this);
        mSPGAccountMessageTextView.setOnClickListener(this);
        // Second attempt to get the parent's activity item when onCreate got null; the presenter
        // gets the item through setActivityItem because it was built without it.
        if (mAccountActivityItems == null && getParentFragment() instanceof AccountActivityFragment) {
            mAccountActivityItems = ((AccountActivityFragment) getParentFragment()).getAccountActivityItem();
            mPresenter.setActivityItem(mAccountActivityItems);

        }
        final String monthlyBalance = getString(R.string.account_activity_monthly_balances);

        // Only an exact, case-insensitive match with the monthly balances label chooses monthly
        // balances. Any other duration, including a null one, goes to the filtered activities,
        // since equalsIgnoreCase returns false when only one side is null.
        if (StringUtils.equalsIgnoreCase(monthlyBalance, activityDuration)) {
            mPresenter.displayMonthlyBalances();
        } else {
            mPresenter.displayFilteredActivities();
        }
    }

    //this method is for the two buttons missing stay request form and spg account activity
    @Override
    public void onClick(View view) {
        // Both buttons pass a null item, which is fine because only HOTEL_STAY reads the item.
        if (view.getId() == R.id.missing_stay_request_form_text_view) {
            onActivityDetailItemClick(AccountActivityListAdapter.OnActivityDetailItemClickListener.ActivityDetailItemType.MISSING_STAY, null);
        } else if (view.getId() == R.id.spg_account_message_text_view) {
            onActivityDetailItemClick(AccountActivityListAdapter.OnActivityDetailItemClickListener.ActivityDetailItemType.SPG_ACCOUNT_ACTIVITY, null);
        }
    }

    /**
     * Shows the monthly balances in the list.
     *
     * @param monthlyBalancesList list of all monthly balances and details
     */
    @Override
    public void displayMonthlyBalances(List<ActivityListItem> monthlyBalancesList) {
        // Each call builds a new adapter and replaces the old one, so nothing is kept from an
        // earlier list; this fragment is the click listener.
        mMonthlyBalanceListAdapter = new MonthlyBalanceListAdapter(getContext(), monthlyBalancesList,
                mDateFormatStayDates, mSimpleDateFormatDisplay, this);
        mActivityDetailsRecyclerView.setAdapter(mMonthlyBalanceListAdapter);
        displayRecyclerView();
    }

    /**
     * Shows the account activities in the list.
     *
     * @param accountActivityList list of account activity items
     */
    @Override
    public void displayAccountActivities(List<ActivityListItem> accountActivityList) {
        mAccountActivityListAdapter = new AccountActivityListAdapter(getContext(), accountActivityList,
                mDateFormatStayDates, mSimpleDateFormatDisplay, this);
        mActivityDetailsRecyclerView.setAdapter(mAccountActivityListAdapter);
        displayRecyclerView();
    }

    /**
     * Resets the scroll to the top so that a newly set list starts at its first row, and swaps the
     * empty-state layout for the list.
     */
    private void displayRecyclerView() {
        mActivityDetailsRecyclerView.scrollToPosition(0);
        mNoActivityLayout.setVisibility(View.GONE);
        mActivityDetailsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSPGAccountActivityMessage() {
        // Only turns the two message views on; nothing in the code shown hides them again.
        mSPGAccountMessageTextView.setVisibility(View.VISIBLE);
        mSPGAccountDateTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayNoActivityFound() {
        // The reverse of displayRecyclerView; the message views are left as they are.
        mActivityDetailsRecyclerView.setVisibility(View.GONE);
        mNoActivityLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityDetailItemClick(AccountActivityListAdapter.OnActivityDetailItemClickListener.ActivityDetailItemType itemType, AccountActivityDetails item) {
        switch (itemType) {
            case QUALIFYING_ACTIVITY:
                final String qualifyingActivityUrl = getString(R.string.account_activity_qualifying_activity_url);
                executeUrl(qualifyingActivityUrl);
                break;
            case MISSING_STAY:
                final String missingStayUrl = getString(R.string.account_activity_missing_stay_request_url);
                executeUrl(missingStayUrl);
                break;
            // Needs a non-null item; the adapter passes the details it stored in the tag of the
            // clicked view. This builds a property search from the item's property id and name and
            // opens the home activity on the calendar navigation item of the book-stay screen.
            case HOTEL_STAY:
                BookingObject bookingObj = new BookingObject(getActivity());
                bookingObj.setIsPropertySearch(true);
                final String propId = item.getPropertyId();
                bookingObj.setPropertyMarshaCode(propId);
                final String propName = item.getPropertyName();
                bookingObj.setLocationString(propName);
                Intent bookingRequired = new Intent(getActivity(), HomeActivity.class);
                bookingRequired.putExtra("extra_marriott_navigation_item",
                        BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObj));
                startActivity(bookingRequired);
                break;
            case SPG_ACCOUNT_ACTIVITY:
                String spgActivityURL;
                // The build flag chooses which base URL resource is formatted with the account
                // activity path, so each base string must contain a format specifier that takes
                // one string.
                if (BuildFlags.enableGimbal) {
                    spgActivityURL = String.format(getString(R.string.base_url_mi_prod), getString(R.string.valhalla_path_account_activity));
                } else {
                    spgActivityURL = String.format(getString(R.string.base_url_mi_test), getString(R.string.valhalla_path_account_activity));
                }
                executeUrl(spgActivityURL);
                break;
            default:
                break;
        }
    }

    private void executeUrl(String url) {
        // Without a parent fragment or its fragment manager the click does nothing. The web view
        // replaces the parent's content container and is added to the back stack, so the back
        // button returns to this screen; open notifications are dismissed first.
        if (getParentFragment() != null && getParentFragment().getFragmentManager() != null) {
            NotificationManager2.dismissAll();
            getAnimatedFragmentTransaction(getParentFragment().getFragmentManager()).replace(R.id.fragment_content_layout,
                    WebViewFragment.newInstance(url)).addToBackStack(null).commit();
        }
    }
}
