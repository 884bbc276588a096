/*
 * Screen that shows a property's amenities and pet policy as a scrolling list. newInstance packs
 * the attributes, policy and property name into arguments. onCreate reads them back, builds the
 * presenter and records a page view, and onViewCreated sets up the empty list and the name header.
 * onViewStateRestored asks the presenter to load, and the parsed rows come back through
 * populateUI; the saved scroll position is kept across recreation and reapplied once rows arrive.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.AmenitiesContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model.AmenityItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.presenter.AmenitiesPresenter;
import com.draneria.spg.R;

import java.util.List;

/**
 * This is a fragment to show the differnt amenities provided by the hotel.
 * <p/>
 */
public class AmenitiesFragment extends BookingBaseFragment implements AmenitiesContract.View {

    public static final String EXTRA_PROPERTY_ATTRIBUTES = "extra_property_attributes";
    public static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    public static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";
    public static final String EXTRA_PROPERTY_POLICIES = "extra_property_policies";

    private RecyclerView mAmenitiesRecyclerView;
    private AmenitiesAdapter mAmenitiesAdapter;
    private PropertyAttributes mPropertyAttributes;
    private AmenitiesContract.Presenter mPresenter;
    private Parcelable mListState = null;
    private PropertyPolicy mPropertyPolicy;

    /**
     * onCreate and initView read these arguments without a null check, so the fragment has to be
     * created through this method.
     */
    public static AmenitiesFragment newInstance(PropertyAttributes amenities, PropertyPolicy propertyPolicies, String propertyReferenceName) {
        AmenitiesFragment amenitiesFragment = new AmenitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PROPERTY_ATTRIBUTES, amenities);
        bundle.putParcelable(EXTRA_PROPERTY_POLICIES, propertyPolicies);
        bundle.putString(EXTRA_PROPERTY_NAME, propertyReferenceName);
        amenitiesFragment.setArguments(bundle);
        return amenitiesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPropertyAttributes = getArguments().getParcelable(EXTRA_PROPERTY_ATTRIBUTES);
        mPropertyPolicy = getArguments().getParcelable(EXTRA_PROPERTY_POLICIES);
        // The presenter is built here, before any view exists, so it is in place when
        // onViewStateRestored later calls load.
        mPresenter = new AmenitiesPresenter(this, mPropertyAttributes, mPropertyPolicy);
        mPresenter.trackPageView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_amenities_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mAmenitiesRecyclerView = (RecyclerView) view.findViewById(R.id.amenities_list_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Starts with no data; populateUI replaces the list once parsing finishes.
        mAmenitiesAdapter = new AmenitiesAdapter(getContext(), null);
        mAmenitiesRecyclerView.setLayoutManager(linearLayoutManager);
        mAmenitiesRecyclerView.setAdapter(mAmenitiesAdapter);

        String propertyReferenceName = getArguments().getString(EXTRA_PROPERTY_NAME);
        final TextView propertyNameTextView = (TextView) view.findViewById(R.id.amenities_property_name_text_view);
        if (propertyNameTextView != null) {
            propertyNameTextView.setText(propertyReferenceName);

            // When touch exploration is on, accessibility focus is moved to the property name 100
            // ms later by a runnable posted on that view, rather than immediately.
            if (AppUtils.isTouchExplorationEnabled(getContext())) {
                propertyNameTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityUtils.requestAccessibilityFocus(propertyNameTextView);
                    }
                }, 100);

            }
        }

    }

    /**
     * Save the list scrolled position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the layout manager's scroll state under EXTRA_LIST_STATE_KEY so that
        // onViewStateRestored can read it after recreation.
        mListState = mAmenitiesRecyclerView.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mPresenter != null) {
            // The view exists by now, since initView ran in onViewCreated, so populateUI has an
            // adapter to fill. The load runs each time view state is restored, so each new view
            // gets a fresh parse.
            mPresenter.loadAmenities();
        }
        // This runs before populateUI can be called. The task reports back through a post to the
        // main thread, which waits for this method to return, so the restored scroll state is
        // ready when the rows arrive.
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(AmenitiesFragment.EXTRA_LIST_STATE_KEY);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void populateUI(List<AmenityItem> amenitiesList) {
        mAmenitiesAdapter.updateAdapterData(amenitiesList);
        // Scroll state is applied after the adapter gets its rows, so the saved position has items
        // to land on. The state is not cleared, so later populates apply it again.
        if (mListState != null) {
            mAmenitiesRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
        }
    }

    @Override
    public AmenityItem getPetPolicyDetails() {
        // Built here on the main thread because it reads string resources; the task later fills
        // the count and fee patterns with String.format.
        AmenityItem petPolicyDetails = new AmenityItem();
        petPolicyDetails.setPetPolicyTitle(getString(R.string.HOTEL_INFO_PET_POLICY_TITLE));
        petPolicyDetails.setPetPolicyDescription(getString(R.string.HOTEL_INFO_PET_POLICY_DESCRIPTION));
        petPolicyDetails.setPetsAllowedDescription(getString(R.string.HOTEL_INFO_PET_POLICY_PETS_ALLOWED_DESCRIPTION));
        petPolicyDetails.setNonRefundableFee(getString(R.string.HOTEL_INFO_PET_POLICY_NONREFUNDABLE_FEE));
        petPolicyDetails.setPetsNotAllowedText(getString(R.string.HOTEL_INFO_PET_POLICY_NOT_ALLOWED));
        return petPolicyDetails;
    }
}
