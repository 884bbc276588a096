/*
 * Shows the room details as a full-screen dialog. The list header carries the property and room
 * names, and the presenter fills in the groups. Each factory packs its inputs into the arguments
 * bundle. onCreate reads them back and creates the presenter with this fragment as both its view
 * and its network listener. onViewCreated then either hands a preloaded description response
 * straight to the presenter or asks it to load by rate ID, with network replies forwarded through
 * handleNetworkResponse. Scroll state is written in onSaveInstanceState, read in
 * onViewStateRestored and applied in onResume.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.book_stay.property_details.room_details.RoomDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.room_details.model.RoomDetailsItem;
import com.pelridor.mrt.features.book_stay.property_details.room_details.presenter.RoomDetailsPresenterImpl;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailsDialogFragment extends FullScreenDialogFragment implements RoomDetailsContract.RoomDetailsView {
    private static final String TAG = RoomDetailsDialogFragment.class.getSimpleName();

    private static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";
    private static final String EXTRA_LIST_POSITION_KEY = "extra_list_position_key";
    private static final String EXTRA_ITEM_POSITION_KEY = "extra_item_position_key";
    /**
     * Argument keys written by the newInstance factories and read back in onCreate. A key that a
     * factory did not write reads back as null or false.
     */
    private static final String EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID = "extra_rate_item_id";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_PROPERTY_RATE_NAME = "extra_property_rate_name";
    private static final String EXTRA_PROPERTY_MARSHA_CODE = "extra_property_marsha_code";
    private static final String EXTRA_IS_VALHALLA = "extra_is_valhalla";
    public static final String EXTRA_ROOM_DETAIL = "extra_room_detail";

    private RoomDetailsAdapter mRoomDetailsAdapter;
    private List<RoomDetailsItem> mPropertyRoomDetailsList;
    private RoomDetailsContract.RoomDetailsPresenter mRoomDetailsPresenter;
    private ExpandableListView mRoomDetailsExpandableListView;
    private DottedProgressBar mProgressBar;
    private Button mDoneButton;

    private String mRateId;
    private String mRateName;
    private String mPropertyName;
    private String mMarshaCode;
    private boolean mIsValhalla;

    /**
     * Restored scroll state. On a first launch it stays null and zero, so onResume then scrolls to
     * the top.
     */
    private Parcelable mListState = null;
    private int mListPosition = 0;
    private int mItemPosition = 0;
    /**
     * Non-null only when the third factory was given a response. In onViewCreated it decides
     * whether a network load happens.
     */
    private ProductsDescriptionResponse mProductResponse;

    /**
     * Builds the screen for a rate row. The rate ID is what loadRoomDetails later requests, and
     * the rate header becomes the room name text.
     */
    public static final RoomDetailsDialogFragment newInstance(PropertyDetailsRateItem propertyDetailsRateItem, String propertyName, String marshaCode, boolean isValhalla) {
        RoomDetailsDialogFragment roomDetailsDialogFragment = new RoomDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID, propertyDetailsRateItem.getRateID());
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_RATE_NAME, propertyDetailsRateItem.getRateHeader());
        args.putString(EXTRA_PROPERTY_MARSHA_CODE, marshaCode);
        args.putBoolean(EXTRA_IS_VALHALLA, isValhalla);
        roomDetailsDialogFragment.setArguments(args);
        return roomDetailsDialogFragment;
    }

    public static final RoomDetailsDialogFragment newInstance(PropertyDetailsRateByRoomTypeHeaderItem roomTypeHeaderItem,
                                                              String propertyName, String marshaCode, boolean isValhalla) {
        RoomDetailsDialogFragment roomDetailsDialogFragment = new RoomDetailsDialogFragment();
        Bundle args = new Bundle();
        String productId = null;
        String roomTypeName = null;
        // A null header item or a missing first rate leaves the product ID null, and that null is
        // still passed to loadRoomDetails in onViewCreated.
        if(roomTypeHeaderItem != null) {
            roomTypeName = roomTypeHeaderItem.mRoomTypeRoomType;
            if (roomTypeHeaderItem.mFirstRateObject != null) {
                productId = roomTypeHeaderItem.mFirstRateObject.getRateId();
            }
        }
        args.putString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID, productId);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_RATE_NAME, roomTypeName);
        args.putString(EXTRA_PROPERTY_MARSHA_CODE, marshaCode);
        args.putBoolean(EXTRA_IS_VALHALLA, isValhalla);
        roomDetailsDialogFragment.setArguments(args);
        return roomDetailsDialogFragment;
    }

    /**
     * No marsha code is stored here, so the Done click sends no analytics event, because
     * trackDoneClick skips a null code.
     */
    public static RoomDetailsDialogFragment newInstance(ProductsDescriptionResponse productResponse, String propertyName) {
        RoomDetailsDialogFragment roomDetailsDialogFragment = new RoomDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROPERTY_NAME, propertyName);

        if (productResponse != null) {
            // With a null response no parcel is stored. mProductResponse then stays null and
            // onViewCreated falls back to a network load with a null rate ID.
            args.putParcelable(EXTRA_ROOM_DETAIL, productResponse);
            args.putString(EXTRA_PROPERTY_RATE_NAME, productResponse.getLongDescription());
        }
        roomDetailsDialogFragment.setArguments(args);

        return roomDetailsDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRateId = getArguments().getString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID);
            mPropertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
            mRateName = getArguments().getString(EXTRA_PROPERTY_RATE_NAME);
            mMarshaCode = getArguments().getString(EXTRA_PROPERTY_MARSHA_CODE);
            mProductResponse = getArguments().getParcelable(EXTRA_ROOM_DETAIL);

            mIsValhalla = getArguments().getBoolean(EXTRA_IS_VALHALLA);
        }

        // The fragment serves as both the view and the NetworkResponseListener, so replies to the
        // request reach this instance's handleNetworkResponse.
        mRoomDetailsPresenter = new RoomDetailsPresenterImpl(this, this);
        // Runs on every onCreate, including recreation after a configuration change, so one visit
        // may track more than one screen view.
        mRoomDetailsPresenter.trackScreenView();

        setStyle(0, 0);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_room_details_list, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // A preloaded response is shown at once, with no progress bar or request. Otherwise the
        // presenter fetches by rate ID. This choice runs again whenever the view is recreated.
        if (mProductResponse == null) {
            mRoomDetailsPresenter.loadRoomDetails(mRateId, mIsValhalla);
        } else {
            mRoomDetailsPresenter.onProductDescriptionLoaded(mProductResponse);
        }
    }

    private void initView(View view) {
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.property_details_room_details_progress_bar);
        mDoneButton = (Button) view.findViewById(R.id.property_details_room_details_done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRoomDetailsPresenter.trackDoneClick(mMarshaCode);
                dismiss();
            }
        });

        // The adapter starts on this empty list. After populateUI it holds the presenter's list
        // instead, so this field no longer reflects what is shown.
        mPropertyRoomDetailsList = new ArrayList<>();
        mRoomDetailsExpandableListView = (ExpandableListView) view.findViewById(R.id.property_details_room_details_list);
        mRoomDetailsAdapter = new RoomDetailsAdapter(getContext(), mPropertyRoomDetailsList);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.room_details_header_view, null);
        final TextView propertyNameView = (TextView) headerView.findViewById(
                R.id.property_details_room_details_property_name_text_view);
        final TextView roomNameView = (TextView) headerView.findViewById(
                R.id.property_details_room_details_room_name_text_view);
        propertyNameView.setText(mPropertyName);
        roomNameView.setText(mRateName);
        // The header is added before setAdapter, which older Android releases require. It also
        // takes flat position 0, ahead of the first group.
        mRoomDetailsExpandableListView.addHeaderView(headerView);
        mRoomDetailsExpandableListView.setAdapter(mRoomDetailsAdapter);

        // Focus is requested 100 ms later from the view's message queue rather than during
        // initView, so accessibility focus starts at the property name.
        propertyNameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(propertyNameView);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListState != null) {
            mRoomDetailsExpandableListView.onRestoreInstanceState(mListState);
        }

        // With the defaults this is position 0 at offset 0, the top of the list. After a save at
        // first row 3 with top -20, row 3 is shown starting 20 pixels above the list edge.
        mRoomDetailsExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields are written as well as the bundle, so a fragment that is only stopped and
        // resumed, not recreated, gets the same scroll back in onResume.
        mListState = mRoomDetailsExpandableListView.onSaveInstanceState();
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);

        // Save scroll position
        mListPosition = mRoomDetailsExpandableListView.getFirstVisiblePosition();
        outState.putInt(RoomDetailsDialogFragment.EXTRA_LIST_POSITION_KEY, mListPosition);

        // Save scroll offset
        View recyclerItemView = mRoomDetailsExpandableListView.getChildAt(0);
        // The first child's top is its pixel offset from the list's top edge, which is zero or
        // negative once scrolled. With no child rows on screen, 0 is stored.
        mItemPosition = recyclerItemView == null ? 0 : recyclerItemView.getTop();
        outState.putInt(RoomDetailsDialogFragment.EXTRA_ITEM_POSITION_KEY, mItemPosition);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs before onResume in the fragment lifecycle, so the values read here are the ones
        // onResume applies. A null bundle keeps the current fields.
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
            mListPosition = savedInstanceState.getInt(EXTRA_LIST_POSITION_KEY);
            mItemPosition = savedInstanceState.getInt(EXTRA_ITEM_POSITION_KEY);
        }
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
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a failure notification with the common error title and the given text. Each of the
     * three error callbacks below passes a different string resource.
     */
    public void displayErrorMessage(final String message){
        String title = getString(R.string.error_title);
        NotificationManager2.NotificationBuilder builder = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(title)
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon);
        NotificationManager2.showFailure(this, builder.build());
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void populateUI(List<RoomDetailsItem> roomDetailsList) {
        // The adapter only swaps its list reference, so notifyDataSetChanged is what makes the
        // list redraw with the new groups.
        mRoomDetailsAdapter.updateAdapterData(roomDetailsList);
        mRoomDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Entry point for replies to the description request. The presenter hides the progress bar
        // and ignores replies of any other type.
        mRoomDetailsPresenter.onNetworkResponse(networkResponse);
    }
}
