/*
 * Full-screen amenity filter that takes a map of amenity sets, shows it as a list with sticky
 * headers and returns to the previous screen when the user closes or confirms. onCreate reads the
 * map and builds the presenter. onViewCreated wires up the list and calls loadItems, and the
 * presenter answers through populateUI. Done writes the selections back before leaving, while
 * close leaves without writing them. Scroll position survives recreation in mListState.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.ERSFilterContract;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.presenter.ERSFilterPresenter;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.adapter.ERSFilterAdapter;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ERSFilterFragment extends BookingBaseFragment implements View.OnClickListener, ERSFilterContract.View {

    public static final int ERS_FRAGMENT_CODE = 1;
    private static final String EXTRA_AMENITIES_ATTRIBUTE_MAP = "extra_amenities_attribute_map";
    private static final String EXTRA_LIST_STATE_KEY = "extra_list_state_key";

    private RecyclerView mERSFiltersRecyclerView;
    private HashMap<String, Set<Amenity>> mInputAmenitiesFilterMap;
    private ERSFilterAdapter mERSFiltersAdapter;
    private ERSFilterContract.Presenter mPresenter;
    private Parcelable mListState = null;

    /**
     * The map goes into the arguments as a Serializable, which is why Amenity implements
     * Serializable; onCreate reads it back under the same key.
     */
    public static ERSFilterFragment newInstance(HashMap<String, Set<Amenity>> amenitiesMap) {
        ERSFilterFragment fragment = new ERSFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_AMENITIES_ATTRIBUTE_MAP, amenitiesMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInputAmenitiesFilterMap = (HashMap<String, Set<Amenity>>) getArguments().getSerializable(EXTRA_AMENITIES_ATTRIBUTE_MAP);
        }
        // The presenter is built even when no arguments were given, which leaves its map null, so
        // use newInstance to give loadItems a map to iterate.
        mPresenter = new ERSFilterPresenter(this, mInputAmenitiesFilterMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ers_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ers_filter_close_image).setOnClickListener(this);
        Button done = (Button) view.findViewById(R.id.ers_filter_done_button);
        done.setOnClickListener(this);
        mERSFiltersRecyclerView = (RecyclerView) view.findViewById(R.id.ers_filters_recycler_view);
        mERSFiltersAdapter = new ERSFilterAdapter();
        // The adapter also acts as the sticky-header source, so rows implementing StickyHeader
        // stay pinned at the top while their section scrolls.
        StickyLayoutManager layoutManager = new StickyLayoutManager(getContext(), mERSFiltersAdapter);
        mERSFiltersRecyclerView.setLayoutManager(layoutManager);
        mERSFiltersRecyclerView.setAdapter(mERSFiltersAdapter);
        // Saved list state is read before loadItems, because loadItems calls populateUI
        // synchronously and populateUI reapplies that state right after setting the data.
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
        }
        mPresenter.loadItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ers_filter_close_image:
                // Close skips applySelections, so toggles made on the copied rows are discarded.
                goToPreviousScreen();
                break;

            case R.id.ers_filter_done_button:
                // Selections must be written back before leaving, because goToPreviousScreen pops
                // this fragment.
                mPresenter.applySelections();
                goToPreviousScreen();
                break;
        }

    }

    private void goToPreviousScreen() {
        // Without a target fragment or a fragment manager nothing happens, and the screen stays
        // open.
        if (getTargetFragment() != null && getFragmentManager() != null) {
            // The intent carries no extras, so the target gets only the request code and
            // RESULT_OK, the same for close and for Done.
            Intent intent = new Intent(getActivity(), ERSFilterFragment.class);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void populateUI(List<FilterItem> items) {
        if (mERSFiltersAdapter != null) {
            mERSFiltersAdapter.updateAdapterData(items);
            // Restoring after updateAdapterData lets the layout manager go back to the saved
            // scroll position over the new rows.
            if (mListState != null) {
                mERSFiltersRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button is hidden while this screen is resumed, and onPause shows it
        // again, so the two calls stay paired.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the current scroll position, so a recreated view can return to it when its
        // items load.
        mListState = mERSFiltersRecyclerView.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(EXTRA_LIST_STATE_KEY, mListState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so the state read here applies only on a later populateUI
        // call, not on the load already done.
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(EXTRA_LIST_STATE_KEY);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // nothing implemented
    }
}
