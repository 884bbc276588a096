/*
 * Shows a continent title and a ready-made list of property items, all taken from the fragment
 * arguments, and turns taps into navigation. newInstance packs the booking object, the continent
 * string resource id and the items into a Bundle. onCreate wraps the booking object in a
 * PropertySelectionHandler, and onViewCreated binds the list through SelectPropertyAdapter. A tap
 * goes to the handler, which updates the booking object and calls back navigateToCalendar or
 * navigateToPropertyRates, each starting HomeActivity with a navigation item. No network request
 * is made here, so the network hooks do nothing.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.SelectPropertyContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.impl.PropertySelectionHandler;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BookingBaseFragment} that displays a list of properties within a continent.
 */
public class SelectPropertyFragment extends BookingBaseFragment
        implements AdapterView.OnItemClickListener, SelectPropertyContract.SelectPropertyNavigator {

    /**
     * Argument keys written in newInstance and read in onViewCreated, so both sides must use the
     * same constants.
     */
    private static final String EXTRA_CONTINENT_ID = "extra_continent_id";
    private static final String EXTRA_SELECT_PROPERTY_ITEMS = "extra_select_property_items";

    /**
     * Holds a PropertySelectionHandler, typed only as the selection listener it is called through.
     */
    private SelectPropertyContract.PropertySelectionListener mPresenter;

    /**
     * Constructs a new instance of {@link SelectPropertyFragment} initialized with property list items from a continent.
     *
     * @param bookingObject       - an instance of {@link BookingObject} with the most up-to-date data
     * @param continentStringId   - resource id of the string that represents the continent
     * @param selectPropertyItems - content to populate the {@link SelectPropertyAdapter}
     * @return A new instance of fragment {@link SelectPropertyFragment}.
     */
    public static SelectPropertyFragment newInstance(BookingObject bookingObject, int continentStringId,
                                                     ArrayList<SelectPropertyBaseItem> selectPropertyItems) {
        Bundle args = new Bundle();
        // This literal key is read again in onCreate and must stay identical there.
        args.putParcelable("extra_booking_object", bookingObject);
        args.putInt(EXTRA_CONTINENT_ID, continentStringId);
        args.putParcelableArrayList(EXTRA_SELECT_PROPERTY_ITEMS, selectPropertyItems);
        SelectPropertyFragment fragment = new SelectPropertyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the handler gets a null booking object, and PropertySelectionHandler
        // then ignores every tap.
        BookingObject bookingObject = (getArguments() == null) ? null : (BookingObject) getArguments().getParcelable("extra_booking_object");
        mPresenter = new PropertySelectionHandler(this, bookingObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_select_property, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments the title and list are never bound.
        if (getArguments() != null) {

            // continent title header
            TextView continentTextView = view.findViewById(R.id.continent_text_view);

            // set up the list view with adapter
            ListView propertiesListView = view.findViewById(R.id.properties_list_view);

            int continentStringId = getArguments().getInt(EXTRA_CONTINENT_ID);
            // setText(int) looks the id up as a string resource, so the argument must hold a valid
            // one; a missing key reads as 0.
            continentTextView.setText(continentStringId);

            List<SelectPropertyBaseItem> selectPropertyItems =
                    getArguments().getParcelableArrayList(EXTRA_SELECT_PROPERTY_ITEMS);
            // A null item list gives an adapter with zero rows.
            propertiesListView.setAdapter(new SelectPropertyAdapter(selectPropertyItems));
            propertiesListView.setOnItemClickListener(this);

        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is the SelectPropertyAdapter set in onViewCreated, and header rows are
        // disabled, so a click always lands on a property item and the cast holds.
        SelectPropertyAdapter adapter = (SelectPropertyAdapter) parent.getAdapter();

        mPresenter.onPropertySelected((SelectPropertyPropertyItem) adapter.getItem(position));
    }

    @Override
    public void navigateToCalendar(BookingObject bookingObject) {

        // Both navigation methods start HomeActivity with a new intent whose extra carries a
        // navigation item built by BookStayHomeFragment around the updated booking object; this
        // one targets the calendar.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));

        startActivity(intent);
    }

    @Override
    public void navigateToPropertyRates(BookingObject bookingObject) {

        // Same route as navigateToCalendar, but the navigation item leads to property details and
        // rates.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemPropertyDetails(getString(R.string.home_title_book_stay), bookingObject));

        startActivity(intent);
    }
}
