/*
 * Runs the upgrade-options list screen and implements the contract's view interface for a
 * presenter. onCreate injects dependencies, builds the adapter with the injected Picasso and
 * creates the presenter from the fragment arguments. onViewCreated attaches the list and asks the
 * presenter to load options. After that, the presenter drives the screen through this class: the
 * updateView variants pass data to the adapter, the progress and submit setters change the footer
 * row, and the message methods show notifications. Taps on row children come back through
 * onRecylerViewItemClicked and are passed to the presenter according to the tapped view's id.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.features.book_stay.property_details.room_details.view.RoomDetailsDialogFragment;
import com.pelridor.mrt.features.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.suite_night_awards.presenter.SuiteNightAwardsPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.OnRecyclerViewItemClickDecorator;
import com.pelridor.mrt.ui.common.SpaceItemDecorator;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class SNAUpgradeOptionsFragment extends MarriottBaseFragment implements
        SuiteNightAwardsContract.SuiteNightAwardsView, OnRecyclerViewItemClickDecorator.ItemClickListener {

    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_CURRENT_ROOM_ID = "extra_current_room_id";
    private static final String EXTRA_MARSHA_CODE = "extra_marsha_code";
    public static final String EXTRA_CHECK_OUT_DATE = "extra_check_out_date";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String ROOM_DETAIL_DIALOG_TAG = "room-detail";
    private static final String TAG = SNAUpgradeOptionsFragment.class.getSimpleName();

    private SuiteNightAwardsContract.SuiteNightAwardsPresenter mPresenter;

    private SNAUpgradeOptionsAdapter mOptionsAdapter;

    @Inject
    CacheManager mCacheManager;

    @Inject
    Picasso mPicasso;

    @Inject
    @Named(value = "Api")
    SimpleDateFormat mApiDateFormat;

    /**
     * The values go into the arguments bundle, which the framework keeps when the fragment is
     * re-created, so onCreate reads them from there rather than from fields.
     */
    public static SNAUpgradeOptionsFragment newInstance(String tripId, String currentRoomId, String propertyId, String propertyName, String checkOutDate) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_CURRENT_ROOM_ID, currentRoomId);
        args.putString(EXTRA_MARSHA_CODE, propertyId);
        args.putString(EXTRA_CHECK_OUT_DATE, checkOutDate);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);

        SNAUpgradeOptionsFragment fragment = new SNAUpgradeOptionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to run before the adapter is built, because the adapter takes the injected
        // Picasso, and the presenter below takes the injected cache manager.
        super.onCreate(savedInstanceState);
        //1. Dagger Injection
        MainApplication.getInstance().getMainComponent().inject(this);

        // Adapters
        mOptionsAdapter = new SNAUpgradeOptionsAdapter(mPicasso);
        // Each value stays null when the fragment has no arguments, and the presenter receives it
        // as is.
        String tripId = null;
        String currentRoomId = null;
        String propertyId = null;
        String propertyName = null;
        String checkoutDate = null;

        // read arguments
        if (getArguments() != null) {
            tripId = getArguments().getString(EXTRA_TRIP_ID);
            currentRoomId = getArguments().getString(EXTRA_CURRENT_ROOM_ID);
            propertyId = getArguments().getString(EXTRA_MARSHA_CODE);
            propertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
            checkoutDate = getArguments().getString(EXTRA_CHECK_OUT_DATE);
        }

        // set up presenter
        mPresenter = new SuiteNightAwardsPresenterImpl(this, this,
                tripId,
                currentRoomId,
                propertyId,
                propertyName,
                checkoutDate,
                mCacheManager
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.sna_upgrade_options, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Options are loaded only after the adapter is attached, so any list handed back through
        // updateView lands in a RecyclerView that is already set up.
        super.onViewCreated(view, savedInstanceState);

        // 1. Set Recycler view
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sna_upgrade_options_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        //#1. set item decorator
        int paddingHalfDefault = getResources().getDimensionPixelSize(R.dimen.padding_default_half);
        SpaceItemDecorator decorator = new SpaceItemDecorator(paddingHalfDefault);
        // The click decorator gets this fragment as its ItemClickListener, whose callback is
        // onRecylerViewItemClicked.
        recyclerView.addItemDecoration(decorator);
        //#2. Click listener
        recyclerView.addItemDecoration(new OnRecyclerViewItemClickDecorator(this));

        //#3. Adapter
        recyclerView.setAdapter(mOptionsAdapter);

        // 3. Call presenter to load all options
        mPresenter.loadOptions();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Every network result is forwarded to the presenter unchanged.
        mPresenter.handleServiceResponse(networkResponse);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void updateView(List<UpgradeOptionItem> itemList) {
        // The adapter keeps this list and redraws every row.
        mOptionsAdapter.notifyData(itemList);
    }

    public void updateView(UpgradeOptionItem item) {
        // Replaces the item at the index given by its own getPosition and redraws only that row.
        mOptionsAdapter.notifyData(item);
    }

    @Override
    public void updateView(int position) {
        // Redraws one row without touching the data, for items already changed in place.
        mOptionsAdapter.notifyData(position);
    }

    @Override
    public void onRecylerViewItemClicked(View itemView) {
        Log2.info(TAG, "ViewClicked::" + itemView);

        // The tapped child's id chooses the action. The checkbox and the room-detail link carry
        // their item as the view tag, set when their row was bound.
        if (itemView.getId() == R.id.layout_upgrade_option_check_box) {
            CheckBox checkBox = (CheckBox) itemView;
            UpgradeOptionItem item = (UpgradeOptionItem) itemView.getTag();
            mPresenter.submitUpgradeRequest(checkBox.isChecked(), item);
        } else if (itemView.getId() == R.id.layout_upgrade_option_footer_submit_button_view) {
            // disable submit button
            itemView.setEnabled(false);
            // This direct disable holds only until the footer row is bound again; at that point
            // the footer item's enabled flag sets the button state.
            mPresenter.release();
        } else if (itemView.getId() == R.id.layout_upgrade_option_room_detail_link_text_view) {
            // The header row also tags this link with its own item, so a header item can reach
            // selectUpgradeOption as well.
            UpgradeOptionItem item = (UpgradeOptionItem) itemView.getTag();
            mPresenter.selectUpgradeOption(item);
        }
    }

    @Override
    public String getPageTitleText(boolean isModeMode) {
        // isModeMode true picks the modify wording, false the first-request wording.
        return isModeMode ?
                getString(R.string.sna_upgrade_option_header_modify) : getString(R.string.sna_upgrade_option_header);
    }

    @Override
    public String getUpgradeOptionsTitleText(boolean isModeMode) {
        return isModeMode ?
                getString(R.string.sna_upgrade_option_your_upgrade_options_title_modify) : getString(R.string.sna_upgrade_option_your_upgrade_options_title);
    }

    @Override
    public void showSNARequestSuccess() {

        showSuccessMessge(getString(R.string.sna_upgrade_option_msg_successfully_requested));
    }

    @Override
    public void showSNARequestModifiedSuccess() {
        showSuccessMessge(getString(R.string.sna_upgrade_option_msg_successfully_modified));
    }

    /**
     * Uses duration 0 with a callback that pops the back stack of this fragment's manager as soon
     * as the message is shown, so a success closes this screen.
     */
    private void showSuccessMessge(String successMsg) {
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder().
                setMessage(successMsg).
                setDuration(0).
                setCallback(new NotificationManager2.NotificationCallback() {
                    @Override
                    public void onMessageShown() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onMessageDismissed() {

                    }
                }).
                build();
        NotificationManager2.showSuccess(getActivity(), notification);
    }

    @Override
    public void showRoomDetailDialog(ProductsDescriptionResponse productDescription, String roomName) {
        // show room detail

        // show Dialog Fragment
        RoomDetailsDialogFragment dialogFragment = RoomDetailsDialogFragment.newInstance(productDescription, roomName);
        // The child fragment manager ties the dialog to this fragment, and the tag names it there.
        dialogFragment.show(getChildFragmentManager(), ROOM_DETAIL_DIALOG_TAG);
    }

    @Override
    public void displayProgressBar() {
        // The adapter is created in onCreate, so these null checks cover calls that arrive before
        // that.
        if (mOptionsAdapter != null) {
            mOptionsAdapter.setProgressBarVisibility(true);
        }
    }

    @Override
    public void hideProgressBar() {
        if (mOptionsAdapter != null) {
            mOptionsAdapter.setProgressBarVisibility(false);
        }
    }

    public boolean isProgressBarShowing() {
        // Reports false while no adapter exists.
        return mOptionsAdapter != null ? mOptionsAdapter.isProgressBarVisible() : false;

    }

    @Override
    public void setEnableSubmitButton(boolean isEnable) {
        if (mOptionsAdapter != null) {
            mOptionsAdapter.setEnableSubmitButton(isEnable);
        }
    }

    @Override
    public void showErrorMessage(String serverErrMessage) {
        // Errors close the screen the same way successes do, popping the back stack when the
        // message is shown, but through showFailure.
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder().
                setMessage(serverErrMessage).
                setDuration(0).
                setCallback(new NotificationManager2.NotificationCallback() {
                    @Override
                    public void onMessageShown() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onMessageDismissed() {

                    }
                }).
                build();
        // error
        NotificationManager2.showFailure(getActivity(), notification);

    }

    @Override
    public void displayNotFoundErrorMessage() {
        // 3.1 Server error message
        String serverErrMessage = getString(R.string.sign_in_page_api_down_error);
        showErrorMessage(serverErrMessage);
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public String getServerErrorMessages(String errorCode) {
        // Maps known server error codes to local strings, matching without regard to case. Any
        // other code, or null, returns null.
        String returnErrorMessage = null;

        if (StringUtils.equalsIgnoreCase(errorCode, "SG50001")) {
            returnErrorMessage = getString(R.string.sna_msg_rule_not_enough_sna);
        } else if (StringUtils.equalsIgnoreCase(errorCode, "SG50002")) {
            returnErrorMessage = getString(R.string.sna_request_not_modified);
        } else if (StringUtils.equalsIgnoreCase(errorCode, "SG50003")) {
            returnErrorMessage = getString(R.string.sna_msg_too_late_to_request);
        } else if (StringUtils.equalsIgnoreCase(errorCode, "SG50004")) {
            returnErrorMessage = getString(R.string.sna_msg_rule_single_room_only);
        } else if (StringUtils.equalsIgnoreCase(errorCode, "SG50005")) {
            returnErrorMessage = getString(R.string.sna_msg_rule_not_elible_rate);
        }
        return returnErrorMessage;
    }

    @Override
    public void displayRoomPrefChangedMessage() {
        String message = getString(R.string.sna_msg_room_pool_changed);
        NotificationManager2.NotificationBuilder notificationBuilder = new NotificationManager2.NotificationBuilder();
        notificationBuilder.setMessage(message);
        notificationBuilder.setDuration(0);

        // This message has no callback, so unlike the success and error messages it leaves the
        // screen open.
        NotificationManager2.show(this, notificationBuilder.build());
    }
}
