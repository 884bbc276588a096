package com.pelridor.mrt.features.book_stay.property_details.hotel_info.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoWebViewFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.view.AmenitiesFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view.AttractionsFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.HotelInfoAdapter;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.HotelInfoPresenter;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.AttributesPolicyInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.BaseInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.HotelInfoItemPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TextPairInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TransportationInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view.TransportationFragment;
import com.pelridor.mrt.ui.common.ItemDividerShadowDecorator;
import com.pelridor.mrt.ui.common.notification.NotificationHelper;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for displaying the hotel property information.
 */

public class HotelInfoFragment extends BookingBaseFragment implements HotelInfoContract.HotelInfoView, HotelInfoAdapter.OnHotelInfoItemClickListener {

    /**
     * Argument and saved-state keys; the same constants are used for writing and reading.
     */
    private static final String EXTRA_MARSHA_CODE = "extra_marsha_code";
    private static final String EXTRA_AMENITY_TYPES_MASK_LIST = "extra_amenity_types_mask_list";
    private static final String EXTRA_IS_SHOWING_MORE_DESCRIPTION = "extra_is_showing_more_description";

    private RecyclerView mHotelInfoRecyclerView;
    private HotelInfoContract.HotelInfoPresenter mPresenter;
    private LinearLayout mDottedProgressBar;
    private TextView mPropertyNameTextView;
    /**
     * Saved in onSaveInstanceState, restored in onCreate and passed to the presenter in
     * onViewCreated, so the longer description stays open after the activity is recreated.
     */
    private boolean mIsShowingMoreDescription;

    @Inject
    CacheManager mCacheManager;
    @Inject
    TaskExecutor mTaskExecutorImpl;

    /**
     * Default constructor.
     */
    public HotelInfoFragment() {
        // Stays false unless a saved state supplies another value.
        mIsShowingMoreDescription = false;
    }

    /**
     * Creates a new instance for the given property code and amenity type masks.
     * @param marshaCode is the {@link String} object.
     * @param amenityTypesMaskList is the list of amenity type masks.
     * @return the {@link HotelInfoFragment} object.
     */
    public static HotelInfoFragment newInstance(String marshaCode, ArrayList<Integer> amenityTypesMaskList) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MARSHA_CODE, marshaCode);
        // The list may be null; onCreate then hands null to the presenter, as it does for the
        // one-argument factory.
        args.putIntegerArrayList(EXTRA_AMENITY_TYPES_MASK_LIST, amenityTypesMaskList);

        HotelInfoFragment fragment = new HotelInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new instance for the given property code.
     * @param marshaCode is the {@link String} object.
     * @return the {@link HotelInfoFragment} object.
     */
    public static HotelInfoFragment newInstance(String marshaCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MARSHA_CODE, marshaCode);

        HotelInfoFragment fragment = new HotelInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the {@link HotelInfoFragment} is first created.
     * @param savedInstanceState contains the instance of the fragment state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        if(savedInstanceState != null) {
            mIsShowingMoreDescription = savedInstanceState.getBoolean(EXTRA_IS_SHOWING_MORE_DESCRIPTION);
        }
        ArrayList<Integer> integerArrayList = null;
        if(getArguments() != null) {
            integerArrayList = getArguments().getIntegerArrayList(EXTRA_AMENITY_TYPES_MASK_LIST);
        }
        // Must follow the injection call above, because the presenter receives the injected cache
        // manager and task executor, which are null before it.
        mPresenter = new HotelInfoPresenter(this, this, mCacheManager, mTaskExecutorImpl, integerArrayList,
                getString(R.string.hotel_info_rc_base_url), getString(R.string.hotel_info_rc_locale));
        // Runs once when the fragment is created, not each time its view is rebuilt after
        // returning from the back stack.
        mPresenter.reloadHotelInfo();
    }

    /**
     * Called when the view is first created.
     * @param inflater is the instance of {@link LayoutInflater}.
     * @param container is the {@link ViewGroup} object.
     * @param savedInstanceState contains the the instance of the fragment state.
     * @return the {@code view} object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_hotel_info, container, false);
    }

    /**
     * Called when the {@link Fragment}'s layout is completely rendered.
     * @param view is the {@link View} object.
     * @param savedInstanceState contains the instance of the fragment state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPropertyNameTextView = (TextView) view.findViewById(R.id.hotel_info_property_name_text_view);
        mDottedProgressBar = (LinearLayout) view.findViewById(R.id.hotel_info_progress_bar_linear_layout);
        mHotelInfoRecyclerView = (RecyclerView) view.findViewById(R.id.hotel_info_recycler_view);

        RecyclerView.ItemDecoration itemDecoration = new ItemDividerShadowDecorator(getContext());
        mHotelInfoRecyclerView.addItemDecoration(itemDecoration);

        // The adapter starts with no data; displayHotelInfo fills it later.
        HotelInfoAdapter hotelInfoAdapter = new HotelInfoAdapter(null, this);
        mHotelInfoRecyclerView.setAdapter(hotelInfoAdapter);

        // The presenter is told about the property only when a non-empty code was passed in;
        // otherwise the list stays empty.
        if(!TextUtils.isEmpty(getArguments().getString(EXTRA_MARSHA_CODE))) {
            mPresenter.onHotelStatusChanged(getArguments().getString(EXTRA_MARSHA_CODE), mIsShowingMoreDescription /* isShowingMoreDescription */);
        }
    }

    /**
     * Called when the {@link Fragment}'s state is being saved.
     * @param outState contains the instance of the fragment state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_SHOWING_MORE_DESCRIPTION, mIsShowingMoreDescription);
    }

    /**
     * Called when the {@link Fragment}'s view is being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also runs when one of the display methods below replaces this fragment, because the
        // replaced fragment's view is destroyed while the fragment stays on the back stack.
        mPresenter.loadHotelInfo();
    }

    /**
     * Passes the network response on to the presenter.
     * @param response is the {@link NetworkResponse} object.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.onNetworkResponse(response);
    }

    /**
     * Displays the progress bar and hides the hotel information list.
     */
    @Override
    public void displayProgressBar() {
        // The list and the progress bar are never shown at the same time. These view methods need
        // onViewCreated to have run, because the view fields are null until then.
        mHotelInfoRecyclerView.setVisibility(View.GONE);
        mDottedProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar and displays the hotel information list.
     */
    @Override
    public void hideProgressBar() {
        mDottedProgressBar.setVisibility(View.GONE);
        mHotelInfoRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Displays the property name and moves accessibility focus to it.
     * @param propertyName is the name of the property.
     */
    @Override
    public void displayPropertyName(String propertyName) {
        mPropertyNameTextView.setText(propertyName);

        // The focus request runs 100 ms after the text is set, from the view's message queue.
        mPropertyNameTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mPropertyNameTextView);
            }
        }, 100 /* delayMillis */);
    }

    /**
     * Updates the data in hotel information amenity, transportation, dining and description information lists.
     * @param baseInfoList is the {@link List} which contains the hotel information data.
     */
    @Override
    public void displayHotelInfo(List<BaseInfo> baseInfoList) {
        ((HotelInfoAdapter)mHotelInfoRecyclerView.getAdapter()).updateHotelInfo(baseInfoList);
    }

    /**
     * Updates the item at the specified position in hotel information list with the specified data.
     * @param baseInfoList is the {@link List} which contains the hotel information data.
     * @param position is the position of the item which will be updated.
     * @param isShowingMore indicates if the longer description is shown.
     */
    @Override
    public void displayDescription(List<BaseInfo> baseInfoList, int position, boolean isShowingMore) {
        ((HotelInfoAdapter)mHotelInfoRecyclerView.getAdapter()).updateHotelInfo(baseInfoList, position);
        // Stored so the expanded state is written out in onSaveInstanceState.
        mIsShowingMoreDescription = isShowingMore;
    }

    /**
     * Displays the hotel property amenities.
     */
    @Override
    public void displayAmenities(PropertyAttributes amenities, PropertyPolicy propertyPolicy, String parkingPolicy) {
        AmenitiesFragment fragment = AmenitiesFragment.newInstance(amenities, propertyPolicy, parkingPolicy);
        // The back-stack entry lets Back return to this screen, where onCreateView and
        // onViewCreated run again but onCreate does not.
        this.getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragment).addToBackStack(null)
        .commit();
    }

    /**
     * Displays the transportation options.
     */
    @Override
    public void displayTransportationOptions(ArrayList<PropertyTransportation> transportations, String address) {
        this.getAnimatedFragmentTransaction(getFragmentManager())
            .replace(R.id.fragment_content_layout, TransportationFragment.newInstance(transportations, address))
            .addToBackStack(null)
            .commit();
    }

    /**
     * Display the dining options.
     * @param marshaCode is the {@link String} object.
     */
    @Override
    public void displayDiningOptions(String marshaCode, String name) {
        DiningFragment fragment = DiningFragment.newInstance(marshaCode, name);
        this.getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragment).addToBackStack(null)
        .commit();
    }

    /**
     * Display the nearby attractions to the property.
     * @param marshaCode is the {@link String} object.
     */
    @Override
    public void displayAttractions(String marshaCode, String name) {
        this.getAnimatedFragmentTransaction(getFragmentManager())
            .replace(R.id.fragment_content_layout, AttractionsFragment.newInstance(marshaCode, name))
            .addToBackStack(null)
            .commit();
    }

    /**
     * Displays  the WebView screen.
     * @param infoType is the {@link int} object.
     * @param title is the {@link String} object.
     * @param url is the {@link String} object.
     */
    @Override
    public void displayWebView(int infoType, String title, String url) {
        this.getAnimatedFragmentTransaction(getFragmentManager())
            .replace(R.id.fragment_content_layout, HotelInfoWebViewFragment.newInstance(infoType, title, url))
            .addToBackStack(null)
            .commit();
    }

    /**
     * Registers the NetworkReceiver Service.
     */
    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    /**
     * Displays the retrofit offline error message.
     */
    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    /**
     * Displays the default error message.
     */
    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    /**
     * Displays the API down error message.
     */
    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    /**
     * Displays the error notification.
     * @param errorMessage is the {@link String} object.
     */
    public void displayErrorMessage(String errorMessage) {
        // Every error variant ends here, so they all appear as the same failure notification.
        NotificationHelper.showFailure(this,
                new NotificationHelper.NotificationBuilder().setMessage(errorMessage).build());
    }

    /**
     * Called when the {@link HotelInfoAdapter.OnHotelInfoItemClickListener}.
     * @param baseInfo is the {@link BaseInfo} object.
     * @param clickedPosition is the position of the item that has been clicked.
     */
    @Override
    public void onHotelInfoItemClick(BaseInfo baseInfo, int clickedPosition) {
        // The checks run in this order and the first matching type wins; any other BaseInfo type
        // is ignored.
        if(baseInfo instanceof FlagInfo) {
            mPresenter.onDescriptionLoaded(((HotelInfoAdapter)mHotelInfoRecyclerView.getAdapter()).getHotelInfoItemList(), (FlagInfo) baseInfo, clickedPosition);
        } else if(baseInfo instanceof AttributesPolicyInfo) {
            mPresenter.onAmenitiesLoaded((AttributesPolicyInfo) baseInfo);
        } else if(baseInfo instanceof TransportationInfo) {
            mPresenter.onTransportationLoaded((TransportationInfo) baseInfo);
        } else if(baseInfo instanceof TextPairInfo) {
            mPresenter.onDiningLoaded((TextPairInfo) baseInfo);
        } else if(baseInfo instanceof HotelInfoItemPolicy) {
            mPresenter.onWebViewLoaded((HotelInfoItemPolicy) baseInfo);
        }
    }
}
