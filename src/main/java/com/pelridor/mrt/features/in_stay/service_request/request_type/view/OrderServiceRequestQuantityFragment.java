/*
 * Shows the screen where a guest picks in-stay service request items, either as a grid of guest
 * services or as a single valet number field, with a header, an optional description and a confirm
 * control. The fragment acts as a passive view. In onCreate it unpacks its arguments into a
 * RequestTypePresenter, then forwards row taps, text edits, clicks and time-picker results to it.
 * The presenter calls back through the RequestTypeContract.View methods to fill the adapter,
 * toggle the confirm control and open the review screen. Presenter state is saved with the
 * fragment and restored in onViewCreated before the first refresh. For wake-up call items a time
 * picker opens, and the tapped item and its service id are held in fields until the picker reports
 * a time or is cancelled.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.request_type.RequestTypeContract;
import com.pelridor.mrt.features.in_stay.service_request.request_type.presenter.RequestTypePresenter;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the contract view and also as the listener for its own widgets: clicks, valet text
 * edits, list layout passes, adapter row callbacks, and the time picker's set and cancel events,
 * so most callbacks below only route to the presenter or update one widget.
 */
public class OrderServiceRequestQuantityFragment extends MarriottBaseFragment implements DialogInterface.OnCancelListener, TextWatcher,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, RequestTypeContract.View, OrderServiceRequestQuantityAdapter.OrderServiceRequestItemClickListener, TimePickerDialogFragment.OnTimeSetListener {


    /**
     * Argument keys for the Bundle that newInstance writes and onCreate reads back; a value
     * written under one key and read under another comes back null.
     */
    private static final String EXTRA_GUEST_SERVICES_LIST = "extra_guest_services_list";
    private static final String EXTRA_START_DATE = "extra_start_date";
    private static final String EXTRA_END_DATE = "extra_end_date";
    private static final String EXTRA_SERVICE_REQUEST_HREF = "extra_service_request_href";
    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_PROPERTY_CITY = "extra_property_city";
    private static final String EXTRA_PROPERTY_MARSHA_CODE = "extra_property_marsha_code";
    private static final String EXTRA_ORDER_SELECTION_CATEGORY = "extra_order_selection_category";
    /**
     * Public key; in this class it is read only when opening the review screen, where its flag is
     * passed along unchanged.
     */
    public static final String EXTRA_ISCHAT_ENABLED = "EXTRA_ISCHAT_ENABLED";


    /**
     * Leaves the marsha code argument unset, so onCreate reads null for it and the presenter
     * receives a null marshaCode.
     */
    @Deprecated
    public static OrderServiceRequestQuantityFragment newInstance(ArrayList<TripsGuestService> tripsGuestServiceList, String startDate, String endDate, String serviceRequestHref, String tripId, String propertyName, String propertyCity, String orderSelectionCategory, boolean ischatEnabled) {

        OrderServiceRequestQuantityFragment orderServiceRequestQuantityFragment = new OrderServiceRequestQuantityFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_GUEST_SERVICES_LIST, tripsGuestServiceList);
        args.putString(EXTRA_START_DATE, startDate);
        args.putString(EXTRA_END_DATE, endDate);
        args.putString(EXTRA_SERVICE_REQUEST_HREF, serviceRequestHref);
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_CITY, propertyCity);
        args.putString(EXTRA_ORDER_SELECTION_CATEGORY, orderSelectionCategory);

        args.putBoolean(EXTRA_ISCHAT_ENABLED, ischatEnabled);

        orderServiceRequestQuantityFragment.setArguments(args);
        return orderServiceRequestQuantityFragment;
    }

    /**
     * Packs every value into arguments so they survive the system recreating the fragment;
     * onCreate reads them back before building the presenter.
     */
    public static OrderServiceRequestQuantityFragment newInstance(ArrayList<TripsGuestService> tripsGuestServiceList, String startDate, String endDate, String serviceRequestHref, String tripId, String propertyName, String propertyCity, String marshaCode, String orderSelectionCategory, boolean ischatEnabled) {

        OrderServiceRequestQuantityFragment orderServiceRequestQuantityFragment = new OrderServiceRequestQuantityFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_GUEST_SERVICES_LIST, tripsGuestServiceList);
        args.putString(EXTRA_START_DATE, startDate);
        args.putString(EXTRA_END_DATE, endDate);
        args.putString(EXTRA_SERVICE_REQUEST_HREF, serviceRequestHref);
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_CITY, propertyCity);
        args.putString(EXTRA_PROPERTY_MARSHA_CODE, marshaCode);
        args.putString(EXTRA_ORDER_SELECTION_CATEGORY, orderSelectionCategory);

        args.putBoolean(EXTRA_ISCHAT_ENABLED, ischatEnabled);

        orderServiceRequestQuantityFragment.setArguments(args);
        return orderServiceRequestQuantityFragment;
    }

    private RequestTypeContract.Presenter mPresenter;

    /**
     * Package-visible, unlike the other views; besides taking the cancel click it is the view the
     * header announcement is made from.
     */
    ImageView mServiceRequestCancelImageView;
    private TextView mServiceRequestOrderHeaderTextView;
    private ViewGroup mServiceRequestOrderDescriptionLayout;
    private TextView mServiceRequestOrderDescriptionTextView;
    private RecyclerView mServicesRequestOrderRecyclerView;
    private OrderServiceRequestQuantityAdapter mOrderServiceRequestQuantityAdapter;
    private ViewGroup mServiceRequestValetLayout;
    private EditText mServiceRequestValetEditText;
    private TextView mServiceRequestConfirmTextView;

    /**
     * Filled by the members injector during onCreate; this formatter renders the chosen wake-up
     * time for the spoken confirmation, while the Api one goes to the adapter together with the
     * stay dates.
     */
    @Inject
    @Named("Times")
    SimpleDateFormat mWakeUpTimeFormatter;

    @Inject
    @Named("Api")
    SimpleDateFormat mApiDateFormatter;

    @Inject
    CacheManager mCacheManager;

    /**
     * Set when a row asks for a time and read again in onTimeSet and onCancel, because the picker
     * result carries no reference to the row that opened it.
     */
    private OrderItem mWakeUpCallOrderItem;
    /**
     * Read once from the device setting in onCreate and passed to the picker so it shows a 12- or
     * 24-hour clock.
     */
    private boolean mDisplay24hrTime;
    private String mStartDate;
    private String mEndDate;
    private String mWakeUpCallTripsGuestServiceId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Injection above must finish before onCreateView, which hands mApiDateFormatter to the
        // adapter. Without arguments every value below stays null and the presenter is built with
        // nulls.
        ArrayList<TripsGuestService> tripsGuestServiceList = null;
        String serviceRequestHref = null;
        String tripId = null;
        String propertyName = null;
        String propertyCity = null;
        String orderSelectionCategory = null;
        String marshaCode = null;
        if (getArguments() != null) {
            tripsGuestServiceList = getArguments().getParcelableArrayList(EXTRA_GUEST_SERVICES_LIST);
            mStartDate = getArguments().getString(EXTRA_START_DATE);
            mEndDate = getArguments().getString(EXTRA_END_DATE);

            serviceRequestHref = getArguments().getString(EXTRA_SERVICE_REQUEST_HREF);
            tripId = getArguments().getString(EXTRA_TRIP_ID);
            propertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
            propertyCity = getArguments().getString(EXTRA_PROPERTY_CITY);
            marshaCode = getArguments().getString(EXTRA_PROPERTY_MARSHA_CODE);
            orderSelectionCategory = getArguments().getString(EXTRA_ORDER_SELECTION_CATEGORY);
        }

        // The three description texts are resolved from resources here and handed to the
        // presenter, which decides when to show them.
        mPresenter = new RequestTypePresenter(this, tripsGuestServiceList, serviceRequestHref, tripId, propertyName, propertyCity, marshaCode, getString(R.string.in_stay_service_request_housekeeping_description), getString(R.string.in_stay_service_request_luggage_description), getString(R.string.in_stay_service_request_wakeup_call_description), orderSelectionCategory);

        mDisplay24hrTime = DateFormat.is24HourFormat(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_order_service_request_quantity, container, false);

        // The adapter takes the stay dates unpacked in onCreate and reports row taps and time
        // requests back through this fragment's item click listener methods.
        mOrderServiceRequestQuantityAdapter = new OrderServiceRequestQuantityAdapter(this, mStartDate, mEndDate, mApiDateFormatter);

        mServiceRequestCancelImageView = root.findViewById(R.id.request_type_cancel_button);
        mServiceRequestConfirmTextView = root.findViewById(R.id.order_service_request_quantity_confirm_text_view);
        mServiceRequestOrderHeaderTextView = root.findViewById(R.id.order_service_request_quantity_header_text_view);
        mServiceRequestOrderDescriptionLayout = root.findViewById(R.id.order_service_request_quantity_description_layout);
        mServiceRequestOrderDescriptionTextView = root.findViewById(R.id.order_service_request_quantity_description_text_view);
        mServicesRequestOrderRecyclerView = root.findViewById(R.id.order_service_request_quantity_recycler_view);
        mServiceRequestValetLayout = root.findViewById(R.id.order_service_request_quantity_valet_layout);
        mServiceRequestValetEditText = root.findViewById(R.id.order_service_request_quantity_valet_edit_text);
        // Every edit of the valet field reaches afterTextChanged.
        mServiceRequestValetEditText.addTextChangedListener(this);

        mServicesRequestOrderRecyclerView.setAdapter(mOrderServiceRequestQuantityAdapter);

        mServiceRequestCancelImageView.setOnClickListener(this);
        mServiceRequestConfirmTextView.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // State is restored before refreshView so the first render already shows selections kept
        // from before recreation; on a first show savedInstanceState is null and is passed through
        // as is.
        mPresenter.restoreState(savedInstanceState);
        mPresenter.refreshView();

        // The listener is removed in onDestroyView; until then it fires after every layout pass of the list.
        mServicesRequestOrderRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated; without it the observer would keep calling
        // into a fragment whose views are gone.
        mServicesRequestOrderRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onViewCreated.
        mPresenter.saveState(outState);
    }


    @Override
    public void onGlobalLayout() {
        // Layout passes can still arrive while the fragment is detaching, so the presenter is only
        // called while attached.
        if (!isAdded()) {
            return;
        }
        // The presenter's onResume is driven by layout passes rather than by the lifecycle
        // onResume, so it runs after each layout of the list, when the list's width is known.
        mPresenter.onResume();
    }

    @Override
    public void setRecyclerViewDynamicSpanCount() {
        if (getResources() == null || mServicesRequestOrderRecyclerView == null) {
            return;
        }
        // Integer division by the column width gives whole columns; for example, a 1080-pixel list
        // with a 360-pixel column gives 3, and a 300-pixel list, or one not yet laid out with
        // width 0, gives 0, which is raised to 1 below.
        int numColumns = (int) Math.floor(mServicesRequestOrderRecyclerView.getWidth() / getResources().getDimensionPixelOffset(R.dimen.recycler_view_column_width));
        if (0 == numColumns) {
            numColumns = 1;
        }
        // The cast throws ClassCastException unless the list's layout manager is a
        // GridLayoutManager.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) mServicesRequestOrderRecyclerView.getLayoutManager();
        gridLayoutManager.setSpanCount(numColumns);
    }

    @Override
    public void handleNetworkResponse(final NetworkResponse networkResponse) {

    }

    @Override
    public void showServiceRequestOrderHeader(final String serviceRequestHeaderTitle, @Nullable final String serviceRequestAdaMsg) {
        mServiceRequestOrderHeaderTextView.setText(serviceRequestHeaderTitle);
        // With a null or empty ADA message the existing content description is left unchanged.
        if (StringUtils.isNotEmpty(serviceRequestAdaMsg)) {
            mServiceRequestOrderHeaderTextView.setContentDescription(serviceRequestAdaMsg);
        }
        // The announcement is made from the cancel button after a 100 ms delay, with the header
        // title formatted into the resource text.
        AccessibilityUtils.announceThenReadDelayed(mServiceRequestCancelImageView, getString(R.string.displaying_service_requests_ada, serviceRequestHeaderTitle), 100L);
    }

    @Override
    public void updateServiceRequestAdapter(final List<TripsGuestService> tripsGuestServiceList, final Map<String, OrderItem> orderItemMap) {
        mOrderServiceRequestQuantityAdapter.updateTripsGuestServiceList(tripsGuestServiceList, orderItemMap);
    }

    @Override
    public void displayValetDescription() {
        // Confirm starts disabled when the valet field replaces the list; the list is set to GONE,
        // so it takes no space.
        disableConfirmTextView();

        mServicesRequestOrderRecyclerView.setVisibility(View.GONE);
        mServiceRequestValetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String displayAndGetOptOutDescription(final String categoryLowerCase) {
        // The same text is shown and returned, so the caller can reuse exactly the wording on
        // screen.
        String description = getString(R.string.in_stay_service_request_make_a_green_choice_top_description, categoryLowerCase);
        displayDescriptionLayoutWithText(description);

        return description;
    }

    @Override
    public void enableConfirmTextView() {
        mServiceRequestConfirmTextView.setEnabled(true);
    }

    @Override
    public void disableConfirmTextView() {
        mServiceRequestConfirmTextView.setEnabled(false);
    }

    @Override
    public void hideConfirmButton() {
        // INVISIBLE keeps the button's space in the layout, so the surrounding views do not shift.
        mServiceRequestConfirmTextView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void displayDescriptionLayoutWithText(final String description) {
        mServiceRequestOrderDescriptionLayout.setVisibility(View.VISIBLE);
        mServiceRequestOrderDescriptionTextView.setText(description);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.order_service_request_quantity_confirm_text_view:
                mPresenter.submitRequest();
                break;

            case R.id.request_type_cancel_button:
                // Cancel only leaves the screen by popping the back stack; nothing is submitted.
                getFragmentManager().popBackStack();
                break;

            default:
                break;

        }
    }

    @Override
    public void onOrderServiceRequestItemClick(final String tripsGuestServiceId, final OrderItem orderItem) {
        mPresenter.updateSelection(tripsGuestServiceId, orderItem);
    }

    @Override
    public void onOrderServiceRequestSetTimeClick(final String tripsGuestServiceId, final OrderItem orderItem) {
        // Remembered for onTimeSet and onCancel. The picker opens at the current time unless the
        // item already holds a wake-up time, and then that Calendar is used.
        mWakeUpCallOrderItem = orderItem;
        mWakeUpCallTripsGuestServiceId = tripsGuestServiceId;
        Calendar calendar = Calendar.getInstance();

        if (mWakeUpCallOrderItem != null && mWakeUpCallOrderItem.getWakeUpCallTime() != null) {
            calendar = mWakeUpCallOrderItem.getWakeUpCallTime();
        }
        displayTimePicker(calendar);
    }

    @Override
    public void displayTimePicker(final Calendar calendar) {
        // Speaks the dial gesture hint before the dialog opens.
        AccessibilityUtils.announceAccessibilityText(mServicesRequestOrderRecyclerView, getString(R.string.slide_clockwise_or_anti_clockwise_ada) + ", ");

        final TimePickerDialogFragment timePickerDialogFragment = TimePickerDialogFragment.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), mDisplay24hrTime);
        timePickerDialogFragment.setAccentColor(ContextCompat.getColor(getContext(), R.color.cta_active_stay_key));
        // Shown on the activity's framework fragment manager; this tag must stay equal to the one
        // checked in onTimeSet, or chosen times are ignored.
        timePickerDialogFragment.show(getActivity().getFragmentManager(), "com.pelridor.mrt.features.in_stay.service_request.request_type.view.WAKE_UP_CALL_TIME_PICKER_DIALOG_ID");
        timePickerDialogFragment.setOnCancelListener(this);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The flag is true only while the valet field is on screen; each edit sends the field's
        // whole current text, which may be empty.
        boolean showPrice = mServiceRequestValetLayout.getVisibility() == View.VISIBLE;
        mPresenter.updateValetNumber(s.toString(), showPrice);
    }

    @Override
    public void onTimeSet(final TimePickerDialogFragment view, final int hourOfDay, final int minute, final int second) {
        // Only results from the wake-up dialog, identified by its tag, are acted on.
        if (StringUtils.equals(view.getTag(), "com.pelridor.mrt.features.in_stay.service_request.request_type.view.WAKE_UP_CALL_TIME_PICKER_DIALOG_ID")) {
            // The date is today; only the hour and minute come from the picker and the seconds are
            // zeroed, so picking 6:30 gives today at 06:30:00.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            AccessibilityUtils.announceAccessibilityText(mServicesRequestOrderRecyclerView, getString(R.string.selected_time_is_ada, mWakeUpTimeFormatter.format(calendar.getTime())));

            if (mWakeUpCallOrderItem != null) {
                mWakeUpCallOrderItem.setWakeUpCallTime(calendar);
            }

            // Choosing a time submits the request at once, without the confirm control; the
            // selection update is sent even when no item was remembered.
            mPresenter.updateSelection(mWakeUpCallTripsGuestServiceId, mWakeUpCallOrderItem);
            mPresenter.submitRequest();
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Dismissing the picker undoes the tap that opened it: the item is deselected and the
        // presenter is told.
        if (mWakeUpCallOrderItem != null) {
            mWakeUpCallOrderItem.setSelected(false);
            mPresenter.updateSelection(mWakeUpCallTripsGuestServiceId, mWakeUpCallOrderItem);
        }
    }

    @Override
    public void displayReviewRequestFragment(final ArrayList<TripsGuestService> tripsGuestServiceList, final HashMap<String, OrderItem> orderItemHashMap, final String serviceRequestHref, final String tripId, final String propertyName, final String propertyCity, final String marshaCode) {

        // The trip details come from the cache rather than a new request, looked up with a request
        // built from the trip id.
        final GetTripBookDetailsRequest tripBookDetailsRequest = ReservationUtils.buildTripBookDetailsRequest(tripId, this);
        GetTripBookDetailsResponse tripBookDetailsResponse = (GetTripBookDetailsResponse) mCacheManager.getCachedResponse(tripBookDetailsRequest);

        // Reads arguments directly, so this needs the arguments set by newInstance; the chat flag
        // is passed through unchanged.
        ServiceRequestReviewRequestFragment newFragment = ServiceRequestReviewRequestFragment.newInstance(tripBookDetailsResponse, tripsGuestServiceList, orderItemHashMap, serviceRequestHref, tripId, propertyName, propertyCity, marshaCode, getArguments().getBoolean(EXTRA_ISCHAT_ENABLED));
        // The transaction is added to the back stack, so going back returns to this screen.
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, newFragment).addToBackStack(null).commit();
    }

    @Override
    public boolean handleBackPressed(final boolean didHandleBackPressed) {
        if (getFragmentManager() != null) {
            // Back navigation is tracked only while a fragment manager is attached; the base class
            // still decides whether back was handled.
            AnalyticsHelper.trackBackNavigationQuantity(getActivity(), getFragmentManager(), mPresenter.getPageName());
        }
        return super.handleBackPressed(didHandleBackPressed);
    }

}
