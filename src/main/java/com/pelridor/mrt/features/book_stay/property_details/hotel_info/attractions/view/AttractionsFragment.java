/*
 * Shows a property's attractions in an expandable list and serves as the presenter's view.
 * onCreate reads the property code from the arguments and builds the presenter, passing itself as
 * both the view and the response listener. onViewCreated builds the list and adapter, then asks
 * the presenter to load. Network results arrive in handleNetworkResponse and go to the presenter,
 * which calls back into populateUI or an error message. The instance is retained, so the parsed
 * map and the presenter outlive a recreated view, and the list's scroll state is saved and
 * restored around it.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.AttractionsContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.presenter.AttractionsPresenter;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AttractionsFragment extends BookingBaseFragment implements AttractionsContract.View {

    private static final String TAG = AttractionsFragment.class.getSimpleName();
    public static final String EXTRA_MARSHA_CODE = "extra_marsha_code";
    public static final String EXTRA_ATTRACTIONS_PROPERTY_NAME = "extra_property_name";
    public static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";
    public static final String EXTRA_LIST_POSITION_KEY = "extra_list_position_key";
    public static final String EXTRA_ITEM_POSITION_KEY = "extra_item_position_key";
    private AttractionsContract.Presenter mPresenter;
    private ExpandableListView mAttractionsExpandableListView;
    private AttractionsAdapter mAttractionsAdapter;
    private FontableTextView mPropertyNameTextView;
    private DottedProgressBar mProgressBar;
    private String mMarshaCode;
    private Parcelable mListState = null;
    private int mListPosition = 0;
    private int mItemPosition = 0;
    /**
     * Starts empty and is replaced by each populateUI call; because the instance is retained, it
     * still holds the last data when the view is rebuilt.
     */
    private TreeMap<String, List<AttractionItem>> mAttractionsMap = new TreeMap<>();

    public static AttractionsFragment newInstance(String marshaCode, String propertyName) {

        AttractionsFragment attractionsFragment = new AttractionsFragment();

        Bundle extras = new Bundle();
        extras.putString(EXTRA_MARSHA_CODE, marshaCode);
        extras.putString(EXTRA_ATTRACTIONS_PROPERTY_NAME, propertyName);
        attractionsFragment.setArguments(extras);

        // A retained fragment skips onCreate on configuration changes, so the presenter is built
        // once per instance.
        attractionsFragment.setRetainInstance(true);

        return attractionsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMarshaCode = getArguments().getString(EXTRA_MARSHA_CODE);
        // The fragment itself is both the view and the response listener handed to requests.
        mPresenter = new AttractionsPresenter(this, CacheManager.getInstance(getActivity()), this);
        mPresenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_attractions_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // Runs after initView so the adapter and progress bar exist before the presenter calls
        // populateUI or displayProgressBar.
        mPresenter.loadAttractions(mMarshaCode);
    }

    private void initView(View view) {
        Log2.info(TAG, "initView");

        mAttractionsExpandableListView = (ExpandableListView) view.findViewById(R.id.attractions_expandable_list);
        mPropertyNameTextView = (FontableTextView) view.findViewById(R.id.hotel_info_attractions_property_name_text_view);
        mPropertyNameTextView.setText(getArguments().getString(EXTRA_ATTRACTIONS_PROPERTY_NAME));
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.attractions_progress_bar);

        // The adapter starts from the current map: empty on first creation, and the retained data
        // after a rebuild.
        mAttractionsAdapter = new AttractionsAdapter(getActivity(), this, mAttractionsMap);
        mAttractionsExpandableListView.setAdapter(mAttractionsAdapter);

        // With touch exploration on, accessibility focus moves to the property name 100 ms later,
        // posted on the text view rather than done inside initView.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            mPropertyNameTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mPropertyNameTextView);
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pushes the current map into the adapter on every resume, so a rebuilt view shows
        // retained data without waiting for a load.
        if (mAttractionsMap != null) {
            populateUI(mAttractionsMap);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Three values are saved: the list's own state, the first visible position, and that row's
        // top offset.
        mListState = mAttractionsExpandableListView.onSaveInstanceState();
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);

        mListPosition = mAttractionsExpandableListView.getFirstVisiblePosition();
        outState.putInt(EXTRA_LIST_POSITION_KEY, mListPosition);

        View view = mAttractionsExpandableListView.getChildAt(0);
        // A scrolled list gives a negative top: if row 4 is first visible with 20 pixels of it
        // above the list, -20 is stored, and restoring calls setSelectionFromTop(4, -20).
        mItemPosition = (view == null) ? 0 : view.getTop();
        outState.putInt(EXTRA_ITEM_POSITION_KEY, mItemPosition);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {

            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
            mListPosition = savedInstanceState.getInt(EXTRA_LIST_POSITION_KEY);
            mItemPosition = savedInstanceState.getInt(EXTRA_ITEM_POSITION_KEY);

            if (mListState != null) {
                mAttractionsExpandableListView.onRestoreInstanceState(mListState);
            }

            // Applied after the list's own state, so the saved position and offset decide where
            // the list ends up.
            mAttractionsExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
        }
    }

    @Override
    public void startNetworkService() {
        displayProgressBar();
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
        // Not-found and other failing statuses show the same generic message; only the status -1
        // case shows the offline message.
        displayErrorMessage(getString(R.string.error_title), getString(R.string.error_undefined_connection), R.drawable.ic_button_cta_example_icon);
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_title), getString(R.string.error_internet_connection_offline), R.drawable.ic_button_cta_example_icon);
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_title), getString(R.string.error_undefined_connection), R.drawable.ic_button_cta_example_icon);
    }

    public void displayErrorMessage(String title, String message, int drawableResource) {
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(title)
                .setMessage(message)
                .setMessageResLegacy(drawableResource)
                .build();

        NotificationManager2.showFailure(getFragmentManager(), notification);

    }

    @Override
    public void populateUI(TreeMap<String, List<AttractionItem>> attractionsMap) {
        // The field is set before the null check, so a null argument clears it and leaves the
        // adapter unchanged.
        mAttractionsMap = attractionsMap;
        if (mAttractionsMap != null) {
            List<String> groupAttractionTitleList;
            // Titles come from the map's keys in sorted order, which keeps list positions and the
            // adapter's map lookups consistent.
            groupAttractionTitleList = new ArrayList<>(mAttractionsMap.keySet());
            mAttractionsAdapter.updateAdapter(groupAttractionTitleList, mAttractionsMap);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // The progress bar is hidden before the presenter sees the response, whatever its type or
        // status.
        hideProgressBar();
        mPresenter.handleResponse(networkResponse);
    }

    @Override
    public void showWebView(String url) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        // Replaces the content container and adds the change to the back stack, so Back returns to
        // this list.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, webViewFragment)
                .addToBackStack(null)
                .commit();
    }
}
