/*
 * Hosts the hotel dining list. It reads a property code and a property name from its arguments,
 * asks a DiningPresenter to load restaurants for that code, and shows whatever the presenter
 * pushes back through the DiningContract.View methods. The presenter is built in onCreate after
 * injection supplies the CacheManager, the views and adapter are built in onViewCreated, and
 * loading starts in onViewStateRestored, which runs after the view exists. The RecyclerView's
 * scroll state is saved in the instance bundle and reapplied each time populateUI sets new data.
 * Row clicks come back here as showWebView and makePhoneCall.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.DiningContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.DiningItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.presenter.DiningPresenter;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the Fragment for Dining
 */
public class DiningFragment extends BookingBaseFragment implements DiningContract.View{

    @Inject
    CacheManager mCacheManager;

    private DiningContract.Presenter mPresenter;
    private DottedProgressBar mProgressBar;
    private RecyclerView mDiningRecyclerView;
    private TextView mPropertyNameTextView;
    private TextView mRestaurantsUnavailableTextView;

    private DiningAdapter mDiningAdapter;

    /**
     * Argument and saved-state keys. newInstance writes the two argument keys that initView and
     * onViewStateRestored read.
     */
    public static final String EXTRA_HOTEL_INFO_DINING_MARSHA_CODE = "extra_marsha_code";
    public static final String EXTRA_HOTEL_INFO_PROPERTY_NAME = "extra_property_name";
    public static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";

    public static final String EXTRA_HOTEL_INFO_HEADER_NAME = "extra_header_name";

    /**
     * Last saved or restored layout-manager state. It is kept after use, so every later populateUI
     * call reapplies it.
     */
    private Parcelable mListState = null;

    /**
     * Instantiates a new instance of the Dining fragment.
     * @param marshaCode used to load the restaurants of the property
     * @param propertyName name shown in the property name text view
     * @return A new instance of the dining fragment view.
     */
    public static DiningFragment newInstance(String marshaCode, String propertyName) {
        DiningFragment diningFragment = new DiningFragment();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_HOTEL_INFO_DINING_MARSHA_CODE, marshaCode);
        extras.putString(EXTRA_HOTEL_INFO_PROPERTY_NAME, propertyName);
        diningFragment.setArguments(extras);
        return diningFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new DiningPresenter(this, mCacheManager, this);
        mPresenter.trackScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);

        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_hotel_info_dining, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){

        mPropertyNameTextView = (TextView) view.findViewById(R.id.hotel_info_dining_property_name_text_view);

        mDiningRecyclerView = (RecyclerView) view.findViewById(R.id.hotel_info_dining_recycler_view);

        mProgressBar = (DottedProgressBar) view.findViewById(R.id.hotel_info_dining_progress_bar);

        mRestaurantsUnavailableTextView = (TextView) view.findViewById(R.id.hotel_info_dining_unavailable_text_view);

        // The adapter is created before the layout manager because StickyLayoutManager takes it as
        // its header handler.
        mDiningAdapter = new DiningAdapter(getContext(), this);

        if (getArguments() != null){
            mPropertyNameTextView.setText(getArguments().getString(EXTRA_HOTEL_INFO_PROPERTY_NAME));
        }

        mDiningRecyclerView.setLayoutManager(new StickyLayoutManager(getContext(), mDiningAdapter));
        mDiningRecyclerView.setAdapter(mDiningAdapter);

        // With touch exploration on, focus on the property name is requested through a post to the
        // view's queue with a 100 ms delay rather than immediately.
        if (AppUtils.isTouchExplorationEnabled(getContext())){
            mPropertyNameTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mPropertyNameTextView);
                }
            }, 100);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no view has been created, the previous mListState, possibly null, is written
        // instead.
        if (mDiningRecyclerView != null) {
            mListState = mDiningRecyclerView.getLayoutManager().onSaveInstanceState();
        }
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs on every view creation, so the restaurants are requested again each time the view
        // is rebuilt.
        if (getArguments() != null){
            mPresenter.loadRestaurants(getArguments().getString(EXTRA_HOTEL_INFO_DINING_MARSHA_CODE));
        }

        // The bundle state is read after loadRestaurants is called, so populateUI applies it only
        // when results arrive after this method returns.
        if (savedInstanceState != null){
            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Network results are forwarded unchanged, and the presenter decides which display method
        // to call.
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        // Shows the same title and message as displayDefaultErrorMessage.
        String errorTitle = getString(R.string.error_title);
        String errorMessage = getString(R.string.error_undefined_connection);
        displayErrorMessage(errorTitle, errorMessage, R.drawable.ic_button_cta_example_icon);
    }

    @Override
    public void displayRetrofitErrorMessage() {
        String errorTitle = getString(R.string.error_title);
        String errorMessage = getString(R.string.error_internet_connection_offline);
        displayErrorMessage(errorTitle, errorMessage, R.drawable.ic_button_cta_example_icon);
    }

    @Override
    public void displayDefaultErrorMessage() {
        String errorTitle = getString(R.string.error_title);
        String errorMessage = getString(R.string.error_undefined_connection);
        displayErrorMessage(errorTitle, errorMessage, R.drawable.ic_button_cta_example_icon);
    }

    /**
     * Every error display goes through here as a failure notification on this fragment's
     * FragmentManager, with the title passed to setMessageLegacy and the drawable to
     * setMessageResLegacy.
     */
    public void displayErrorMessage(String errorTitle, String errorMessage, int messageResId){
        NotificationManager2.Notification2 failureNotification = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(errorTitle)
                .setMessage(errorMessage)
                .setMessageResLegacy(messageResId)
                .build();
        NotificationManager2.showFailure(getFragmentManager(), failureNotification);
    }

    @Override
    public void populateUI(List<DiningItem> list) {
        // Data is set before the saved state is restored, so the layout manager has the rows it
        // needs to scroll back to.
        mDiningAdapter.updateAdapterData(list);
        if (mListState != null){
            mDiningRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
        }
    }

    @Override
    public void showWebView(String url, String headerText) {

        // Only the make-a-reservation label survives as the web view header, compared ignoring
        // case. DiningItemViewHolder passes the link's label text here, so a visit-website link
        // opens with a null header.
        if (StringUtils.isEmpty(headerText) || !StringUtils.equalsIgnoreCase(headerText, getString(R.string.hotel_info_make_a_reservation))) {
            headerText = null;
        }

        WebViewFragment webViewFragment = WebViewFragment.newInstance(replaceUrlForEat2EatBeta(url), headerText);
        // Replaces the content container and adds the change to the back stack, so Back returns to
        // the dining list.
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, webViewFragment).addToBackStack(null).commit();
    }

    /**
     * In non-production builds, replaces any EAT2EAT URL with the Beta1 one.
     */
    private String replaceUrlForEat2EatBeta(String urlString) {

        if ("spgProd".endsWith("Prod") ||
                (!urlString.startsWith("http://www.eat2eat.com") &&
                        !urlString.startsWith("https://www.eat2eat.com"))) {

            return urlString;

        }

        return "https://www.eat2eat.com/Marriott/Beta1";
    }

    @Override
    public void makePhoneCall(String phoneNumber) {
        // The number arrives already formatted, because DiningItemViewHolder tags the phone view
        // with the formatted string.
        PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
    }

    @Override
    public void displayRestaurantUnavailableTextView() {
        mRestaurantsUnavailableTextView.setVisibility(View.VISIBLE);
    }
}
