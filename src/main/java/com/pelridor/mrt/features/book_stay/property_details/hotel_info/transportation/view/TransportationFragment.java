/*
 * Shows a property's name and its transportation options as an expandable list. newInstance stores
 * the list and name in the arguments; onCreate builds the presenter from them, and initView
 * attaches an empty TransportationAdapter before calling mPresenter.start, whose asynchronous
 * result arrives in populateUI. The parsed map and the list's scroll position are cached in fields
 * so onResume can re-apply them. The View callbacks for dialing a number and opening a URL are
 * also served here.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.TransportationContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.presenter.TransportationPresenter;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TransportationFragment extends BookingBaseFragment implements TransportationContract.View {

    public static final String EXTRA_TRANSPORTATION_LIST = "extra_transportation_list";

    public static final String EXTRA_PROPERTY_PROPERTY_NAME = "extra_property_name";

    public static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";

    public static final String EXTRA_LIST_POSITION_KEY = "extra_list_position_key";

    public static final String EXTRA_ITEM_POSITION_KEY = "extra_item_position_key";

    private TransportationAdapter mTransportationAdapter;
    private ExpandableListView mTransportationExpandableListView;
    private TextView mPropertyNameTextView;

    private TransportationPresenter mPresenter;

    /**
     * Scroll state lives in three fields: the list's own saved state, the first visible position
     * and that row's top offset in pixels. They are written in onSaveInstanceState, read back in
     * onViewStateRestored and applied in onResume.
     */
    private Parcelable mListState = null;

    private int mListPosition = 0;

    private int mItemPosition = 0;

    /**
     * Last map passed to populateUI, reused by onResume to refill a newly created adapter.
     */
    TreeMap<String, List<TransportationItem>> mTransportationMap;
    private ArrayList<PropertyTransportation> propertyTransportationArrayList = new ArrayList<PropertyTransportation>();

    public static TransportationFragment newInstance(ArrayList<PropertyTransportation> transportationList, String propertyName){
        TransportationFragment fragment = new TransportationFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_TRANSPORTATION_LIST, transportationList);
        args.putString(EXTRA_PROPERTY_PROPERTY_NAME, propertyName);

        fragment.setArguments(args);
        // A retained instance keeps its fields, including mPresenter and mTransportationMap,
        // across configuration changes, and onCreate is not run again for it, while onCreateView
        // and onViewCreated are.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null if the arguments hold no list; the presenter then skips parsing.
        propertyTransportationArrayList = getArguments().getParcelableArrayList(EXTRA_TRANSPORTATION_LIST);

        mPresenter = new TransportationPresenter(this,propertyTransportationArrayList);
        mPresenter.trackPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_hotel_info_transportation, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {

        mTransportationExpandableListView = (ExpandableListView) view.findViewById(R.id.hotel_info_transportation_expandable_list);
        mPropertyNameTextView = (TextView) view.findViewById(R.id.hotel_info_transportation_property_name_text_view);

        mPropertyNameTextView.setText(getArguments().getString(EXTRA_PROPERTY_PROPERTY_NAME));

        // Starts with no data, so the group count is 0 until populateUI calls updateAdapter.
        mTransportationAdapter = new TransportationAdapter(getActivity(),this,null);
        mTransportationExpandableListView.setAdapter(mTransportationAdapter);

        // Each new view triggers a fresh parse, and its result reaches populateUI on the main
        // thread only after initView has returned.
        mPresenter.start();

        // Accessibility focus moves to the property name 100 ms after the view is set up.
        mPropertyNameTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mPropertyNameTextView);
            }
        },100);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refills the adapter from the cached map, which covers a new view on a retained instance
        // before its fresh parse finishes.
        if (mTransportationMap != null) {
            populateUI(mTransportationMap);
        }

        if (mListState != null) {
            mTransportationExpandableListView.onRestoreInstanceState(mListState);
        }
        // Runs even without saved state, scrolling to position 0 with offset 0 by default.
        mTransportationExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Values go into the fields as well as into outState, so onResume can still apply them
        // when onViewStateRestored receives a null bundle.
        mListState = mTransportationExpandableListView.onSaveInstanceState();
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);
        mListPosition = mTransportationExpandableListView.getFirstVisiblePosition();
        outState.putInt(EXTRA_LIST_POSITION_KEY, mListPosition);
        View v = mTransportationExpandableListView.getChildAt(0);
        // getTop of the first visible child is its offset from the list's top edge, 0 or negative
        // when that row is partly scrolled off; with no children the offset is 0.
        mItemPosition = (v == null) ? 0 : v.getTop();
        outState.putInt(EXTRA_ITEM_POSITION_KEY, mItemPosition);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle, as on first creation, leaves the field values in place.
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
            mListPosition = savedInstanceState.getInt(EXTRA_LIST_POSITION_KEY);
            mItemPosition = savedInstanceState.getInt(EXTRA_ITEM_POSITION_KEY);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void populateUI(TreeMap<String, List<TransportationItem>> mTransportationMap) {
        this.mTransportationMap = mTransportationMap;

        // A null map is cached but leaves the adapter's data unchanged; otherwise the title list
        // is rebuilt from the TreeMap's keys, so groups appear in sorted title order.
        if (mTransportationMap != null) {
            List<String> mTransportationTitleList = new ArrayList<>(mTransportationMap.keySet());
            mTransportationAdapter.updateAdapter(mTransportationTitleList, mTransportationMap);
        }
    }

    @Override
    public void showWebView(String url) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        // replace swaps the fragment in fragment_content_layout for the web view, and
        // addToBackStack lets Back return to this list.
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout,webViewFragment).addToBackStack(null).commit();
    }

    @Override
    public void initiatePhoneCall(String phoneNumber) {
        PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
    }
}
