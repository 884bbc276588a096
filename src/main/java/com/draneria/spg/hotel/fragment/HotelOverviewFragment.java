/*
 * Reads the property from the host HotelActivity once, in onCreateView. With no property (another
 * host, or none loaded) the layout is left without data and without click listeners. With one,
 * SPGPropertyPresenter fills the views through a holder and reports taps back through the
 * Callbacks methods here. Button clicks start RoomAndRatesActivity or HotelDetailActivity with the
 * search parameters taken from the fragment's arguments.
 */
package com.draneria.spg.hotel.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.hotel.HotelActivity;
import com.draneria.spg.presenters.SPGPropertyPresenter;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.search.RoomAndRatesActivity;

/**
 * A hotel's overview page inside a HotelActivity: the hotel's picture, name, rating, address and
 * phone (through SPGPropertyPresenter), a button to its rooms and rates for the search it was
 * opened with, and the buttons to its detail pages. The hotel itself comes from the host activity.
 */
public class HotelOverviewFragment extends Fragment implements SPGPropertyPresenter.Callbacks, View.OnClickListener {

    private static final String ARG_SEARCH_PARAMETERS = "search_parameters";

    /** The detail pages that HotelDetailActivity opens by the id of their button. */
    private static final int[] DETAIL_BUTTONS = {R.id.btnAwesomePhotos, R.id.btnDining, R.id.btnDirectionsAndContact,
            R.id.btnHotelFeatures, R.id.btnHotelGuestRooms, R.id.btnHotelPoliciesAndMessages, R.id.btnLocalArea,
            R.id.btnTransportation};

    /**
     * Set in onCreateView. onClick and the address and phone callbacks check it for null.
     */
    private SPGProperty property;

    public static HotelOverviewFragment newInstance(SearchParameters searchParameters) {
        HotelOverviewFragment fragment = new HotelOverviewFragment();
        Bundle args = new Bundle();
        // The search parameters may be null. Keeping them in the arguments lets them survive
        // fragment recreation.
        args.putParcelable(ARG_SEARCH_PARAMETERS, searchParameters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_overview, container, false);
        Activity activity = getActivity();
        property = activity instanceof HotelActivity ? ((HotelActivity) activity).getProperty() : null;
        if (property != null) {
            // The holder class is written out in full because it belongs to the other class with
            // this same simple name.
            com.draneria.spg.property.HotelOverviewFragment.PropertyViewHolder holder =
                    new com.draneria.spg.property.HotelOverviewFragment.PropertyViewHolder();
            holder.getViews((ViewGroup) view);
            SPGPropertyPresenter presenter = new SPGPropertyPresenter(activity, this);
            presenter.setAddressClickable(true);
            presenter.setPhoneClickable(true);
            presenter.present(holder, property);
            setListener(view, R.id.btnBook);
            // setListener skips any button missing from the layout, so the layout may leave any of
            // them out.
            for (int id : DETAIL_BUTTONS) {
                setListener(view, id);
            }
        }
        return view;
    }

    private void setListener(View root, int id) {
        View button = root.findViewById(id);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    private SearchParameters getSearchParameters() {
        return getArguments() == null ? null : (SearchParameters) getArguments().getParcelable(ARG_SEARCH_PARAMETERS);
    }

    @Override
    public void onClick(View v) {
        if (property == null) {
            return;
        }
        // Only btnBook and the DETAIL_BUTTONS get this listener. Any click other than btnBook
        // passes its own id, which tells HotelDetailActivity which page to open.
        if (v.getId() == R.id.btnBook) {
            startActivity(RoomAndRatesActivity.createIntent(getActivity(), getSearchParameters(),
                    property.getHotelCode(), property));
        } else {
            startActivity(HotelDetailActivity.newIntent(getActivity(), property, v.getId(), getSearchParameters(),
                    property.getBrandCode()));
        }
    }

    @Override
    public void onAddressClick() {
        // Both coordinates must be non-empty. Example: latitude "40.7", longitude "-74.0" and name
        // "Hotel X" give geo:40.7,-74.0?q=Hotel%20X.
        if (property != null && !TextUtils.isEmpty(property.getLatitude()) && !TextUtils.isEmpty(property.getLongitude())) {
            Uri location = Uri.parse("geo:" + property.getLatitude() + "," + property.getLongitude()
                    + "?q=" + Uri.encode(property.getName()));
            Intent map = new Intent(Intent.ACTION_VIEW, location);
            // When no app handles geo URIs nothing happens, which avoids
            // ActivityNotFoundException.
            if (map.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(map);
            }
        }
    }

    @Override
    public void onPhoneNumberClick() {
        if (property != null && !TextUtils.isEmpty(property.getPhone())) {
            TelephonyTools.callPhoneNumberOrToast(getActivity(), property.getPhone());
        }
    }

    @Override
    public void onCategoryClick() {
    }

    @Override
    public void onStarRatingClick() {
    }

    @Override
    public void onImageClick(SPGProperty property) {
        // An image tap opens the photos page, the same page as btnAwesomePhotos, for the property
        // the presenter passes in, not for the field.
        startActivity(HotelDetailActivity.newIntent(getActivity(), property, R.id.btnAwesomePhotos,
                getSearchParameters(), property.getBrandCode()));
    }

    @Override
    public void onPropertyClick(SPGProperty property) {
    }
}
