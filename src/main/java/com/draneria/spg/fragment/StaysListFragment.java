/*
 * Shows the user's current and upcoming stays in a list backed by a CursorLoader over the
 * reservation content provider, with buttons for adding a stay near the current location or by
 * browsing regions. onCreateView wires the views and calls loadStays. The loader's cursor comes
 * back through onLoadFinished, which posts updatePropertyList; that switches between the list and
 * empty layouts and builds a fresh PropertyAdapter. The adapter's constructor starts one
 * property-load service request per distinct hotel code. Each row stores its confirmation number
 * and hotel code as view tags, and the click handler passes them to the detail screen. The host
 * activity is cast to BaseActivity in several places, so it must be one.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.FragTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.OnLocationChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.ReservationDetailActivity;
import com.draneria.spg.StaysAddNearbySearchResultsActivity;
import com.draneria.spg.StaysAddRegionsListActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.DateTools;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class displays the stays list from the user profile. It loads data from a cursor and updates the display.
 *
 */
public class StaysListFragment extends BaseFragment implements OnLocationChangedListener,
                                                               LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id used by loadStays, and the only id that onCreateLoader and onLoadFinished act on;
     * any other id yields a null loader and no update.
     */
    private static final int LOADER_STAYS = 1;
    /**
     * Argument key written by newInstance and read in onCreateView to decide whether the button
     * bar is shown.
     */
    private static final String HIDE_USEFUL_FUNCTIONALITY = "hideFunctionality";
    /**
     * Request code shared by both add-stay flows, the nearby search and the region browser.
     */
    private static final int ACT_REQUEST_ADD_STAY = 5;

    private ListView mPropertyList;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mListLayout;
    private RelativeLayout mEmptyLayout;
    /**
     * Latest non-null cursor handed to updatePropertyList; onLoaderReset does not clear it.
     */
    private Cursor mCursor;
    private String mPropertyListString;
    /**
     * Held weakly so this fragment does not keep the host alive; it is empty until
     * onActivityCreated runs.
     */
    private WeakReference<SearchResultEventListener> mListener;
    private LinearLayout mButtonsLayout;

    /**
     * Listens for notifications that search results have been loaded
     */
    public static interface SearchResultEventListener {
        public void onSearchResults(String propertyList);
    }

    /**
     * Builds the fragment with its flag in the arguments bundle, which onCreateView reads through
     * getArguments; creating the fragment without this factory leaves the arguments null.
     */
    public static StaysListFragment newInstance(boolean hideUsefulFunctionality){
        StaysListFragment  fragment = new StaysListFragment();

        Bundle b = new Bundle();
        b.putBoolean(HIDE_USEFUL_FUNCTIONALITY, hideUsefulFunctionality);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against a container.
        View fragmentView = inflater.inflate(R.layout.fragment_stays_list  , null);
        mListLayout = (RelativeLayout)fragmentView.findViewById(R.id.relLayout);
        mPropertyList = (ListView)fragmentView.findViewById(R.id.list_stays);
        mPropertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The tags are set in PropertyAdapter.getView: tag_id holds the confirmation
                // number, passed here as the reservation id, and tag_property_id holds the hotel
                // code.
                launchReservationDetail((String)v.getTag(R.id.tag_id),
                                        (String)v.getTag(R.id.tag_property_id));
            }
        });

        mButtonsLayout = (LinearLayout) fragmentView.findViewById(R.id.btnLayout);
        // When the flag is true, the add-hotel button bar is removed from layout with GONE, so it
        // takes no space.
        boolean hideFunctionality =
            getArguments().getBoolean(StaysListFragment.HIDE_USEFUL_FUNCTIONALITY);
        if (hideFunctionality) {
            mButtonsLayout.setVisibility(View.GONE);
        } else {
            mButtonsLayout.setVisibility(View.VISIBLE);
        }


        mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
        // The near-me button and the empty-layout button both lead to the same nearby search flow.
        fragmentView.findViewById(R.id.btn_add_hotel_near_me).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddHotelClick();
			}
		});
        fragmentView.findViewById(R.id.btn_add_hotel_empty_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddHotelClick();
			}
		});
        fragmentView.findViewById(R.id.btn_add_hotel_by_exploring).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		onAddHotelByExploringClick();
        	}
        });
        mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);

        // The list, empty and loading layouts must all be looked up before this call, because the
        // loader may deliver results that setNoRow applies to them.
        loadStays();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // make sure our listener's callbacks are implemented
        mListener = new WeakReference<SearchResultEventListener>(
                FragTools.getListener(this, SearchResultEventListener.class));
    }

    /**
     * Caches the three row text views so recycled rows skip findViewById; when passed null,
     * getViews leaves all fields null.
     */
    public class ViewHolder {
        public TextView mTitle;
        public TextView mCityStateZip;
        public TextView mDates;

        public void getViews(ViewGroup v) {
            if (v!= null) {
                mTitle = (TextView) v.findViewById(R.id.txtTitle);
                mCityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
                mDates = (TextView)v.findViewById(R.id.txtDates);
            }
        }
    }

    /**
     * Maps reservation cursor rows to list rows; it reads the cursor directly, moving it to the
     * requested position on each call.
     */
    private class PropertyAdapter extends BaseAdapter {
        private int mColumnCode;
        private int mColumnName;
        private int mColumnAddress;
        private int mColumnCityStateZip;
        private int mColumnCheckInMills;
        private int mColumnCheckOutMills;
        private int mColumnConfNum;
        private int mColumnPropCode;
        private int mColumnBrandCode;
        private Cursor mCursor;
        LayoutInflater mLayoutInflater;

        /**
         * Column indexes are resolved once here; a column missing from the projection gets index
         * -1.
         */
        public PropertyAdapter(Context c, Cursor cursor) {
            mCursor = cursor;
            if (cursor != null) {
                mColumnCode = cursor.getColumnIndex("propID");
                mColumnName = cursor.getColumnIndex("hotelName");
                mColumnAddress = cursor.getColumnIndex("hotelStreet");
                mColumnCityStateZip = cursor.getColumnIndex("hotelCityStateZip");
                mColumnCheckInMills = cursor.getColumnIndex("checkInDateMillis");
                mColumnCheckOutMills = cursor.getColumnIndex("checkOutDateMillis");
                mColumnConfNum = cursor.getColumnIndex("confNum");
                mColumnPropCode = cursor.getColumnIndex("propID");
                mColumnBrandCode = cursor.getColumnIndex("hotelBrand");
                
                // The loop walks every row, so the constructor leaves the cursor after its last
                // row; getItem and getView reposition it before reading, so this does not affect
                // display.
                if (mColumnCode > 0) {
                    // Preload all the user's hotels into cache, so when the user taps on one of them
                    // the detail screen loads faster.
                    mCursor.moveToFirst();
                    // Tracks hotel codes already requested, so several stays at the same hotel
                    // start only one load, e.g. codes A, B, A start two requests.
                    Hashtable<String, Boolean> hotelCodesLoaded = new Hashtable<String, Boolean>();
                    while (!mCursor.isAfterLast()) {
                        String hotelCode = mCursor.getString(mColumnCode);
                        // Only add each hotel to the loading list once.
                        if (!hotelCodesLoaded.containsKey(hotelCode)) {
                            hotelCodesLoaded.put(hotelCode, true);
                            Intent load = PropertyRetrievalService.getSinglePropertyLoadIntent(
                                    c, hotelCode);
                            // A new adapter is built each time results arrive, so these requests
                            // repeat on every reload.
                            c.startService(load);
                        }
                        mCursor.moveToNext();                               
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // A null cursor, as after a reset, yields an empty list.
            return mCursor == null ? 0 : mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            UserInfo.UserReservation info = null;
            
            // Positions at or beyond the row count return null rather than reading the cursor.
            if (mCursor != null && mCursor.getCount() > position) {
                mCursor.moveToPosition(position);
                info = getInfoFromCursor(mCursor);
            }

            return info;
        }

        @Override
        public long getItemId(int position) {
            UserInfo.UserReservation info = (UserInfo.UserReservation)getItem(position);

            // The property id is a string column parsed as a long; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            return Long.parseLong(info.getPropertyId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when the list has none to recycle; the holder is stored
            // as the view's untagged tag so reuse can fetch it.
            if (convertView == null) {
                mLayoutInflater = getLayoutInflater(null);
                // Passing the parent with false gives the row the ListView's layout parameters
                // without attaching it, since the list attaches rows itself.
                convertView = mLayoutInflater.inflate(R.layout.list_item_stay, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mCursor.moveToPosition(position);
            UserInfo.UserReservation userInfo = (UserInfo.UserReservation)getItem(position);
            // getCity holds the combined city-state-zip column, as set in getInfoFromCursor, so
            // the second line shows that whole string.
            SPGProperty info = userInfo.getProperty();

            holder.mTitle.setText(info.getName());
            String cityState = info.getCity();
            if (TextUtils.isEmpty(cityState)) {
            	cityState = "";
            }
            StringBuilder cityStateZip = new StringBuilder(cityState);

            // Null and empty text both hide the line with GONE, so a row without a location
            // collapses instead of leaving a blank line.
            if (TextUtils.isEmpty(cityStateZip)) {
                holder.mCityStateZip.setVisibility(View.GONE);
            } else {
                holder.mCityStateZip.setText(cityStateZip);
                holder.mCityStateZip.setVisibility(View.VISIBLE);
            }

            final String checkIn = DateTools.formatReservationDateRange(
                    new Date(userInfo.getCheckInDateMillis()), 
                    new Date(userInfo.getCheckOutDateMillis()));
            holder.mDates.setText(checkIn);
            // These keyed tags sit alongside the holder tag and are overwritten on every bind, so
            // recycled rows always carry the current reservation's values.
            convertView.setTag(R.id.tag_id, userInfo.getConfNum());
            String hotelCode = info.getHotelCode();
            convertView.setTag(R.id.tag_property_id, hotelCode);

            return convertView;
        }

        /**
         * Builds a fresh reservation object from the current cursor row; the caller must position
         * the cursor first.
         */
        private UserInfo.UserReservation getInfoFromCursor(Cursor cursor) {
            UserInfo.UserReservation info = new UserInfo.UserReservation();
            SPGProperty property = new SPGProperty();
            property.setHotelCode(cursor.getString(mColumnCode));
            property.setName(cursor.getString(mColumnName));
            // The address joins street and city-state-zip with one space, e.g. "1 Main St" and
            // "Springfield IL 62701" give "1 Main St Springfield IL 62701".
            property.setAddress(cursor.getString(mColumnAddress) + " " + cursor.getString(mColumnCityStateZip));
            property.setCity(cursor.getString(mColumnCityStateZip));
            property.setBrandCode(cursor.getString(mColumnBrandCode));
            info.setCheckInDateMillis(cursor.getLong(mColumnCheckInMills));
            info.setCheckOutDateMillis(cursor.getLong(mColumnCheckOutMills));
            info.setConfNum(cursor.getString(mColumnConfNum));
            info.setPropertyId(cursor.getString(mColumnPropCode));
            info.setProperty(property);
            return info;
        }
    }

    @Override
    public void onStop() {
        ((BaseActivity)getActivity()).stopListeningForUpdates(this);

        super.onStop();
    }

    /**
     * Skipped when the fragment is detached, because the adapter's constructor needs a Context to
     * start the preload services.
     */
    private void updateListAdapter(Cursor c) {
        if (getActivity() != null) {
            mPropertyList.setAdapter(new PropertyAdapter(getActivity(), c));
        }
    }

    public void loadStays() {
        // initLoader reuses an existing loader with this id and redelivers its last cursor, so
        // calling this again does not query a second time.
        getLoaderManager().initLoader(LOADER_STAYS, null, this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        CursorLoader loader = null;
        
        switch (loaderId) {
        case LOADER_STAYS:
            uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
            projection = UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION;
            // Keeps only stays whose check-out falls after the cutoff from DateTools, so stays
            // that ended earlier are left out; rows are ordered by earliest check-in first.
            selection = "checkOutDateMillis > ?";
            long gmtYesterday = DateTools.getCurrentTimeAsIfItWereGMTYesterday();
            selectionArgs = new String[] { String.valueOf(gmtYesterday) };
            sortOrder = "checkInDateMillis ASC";
            loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
            break;
        default:
            break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        switch (loader.getId()) {
        case LOADER_STAYS:
            // The list update is posted to this thread's message queue, so it runs after
            // onLoadFinished has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updatePropertyList(1, result);
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loaderId) {
        // A reset passes null, which shows the empty layout and leaves the current adapter as it
        // is.
        updatePropertyList(1, null);
    }

    /**
     * Sets whether or not there are no results
     *
     * @param noRow True prompts user to add new reservations
     */
    private void setNoRow(final boolean noRow) {
        // INVISIBLE rather than GONE keeps each layout's space; the loading layout is hidden in
        // either case, since any result ends loading.
        mListLayout.setVisibility(noRow ? RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE);
        mLoadingLayout.setVisibility(RelativeLayout.INVISIBLE);
     }

    /**
     * Launches the reservation detail screen
     *
     * @param reservationId The reservation ID of the hotel we want details for
     * @param hotelCode The code of the reserved hotel
     */
    protected void launchReservationDetail(final String reservationId, final String hotelCode) {
        // The extras carry the confirmation number and hotel code read from the tapped row's tags.
        Intent i = new Intent(getActivity(), ReservationDetailActivity.class);
        i.putExtra("reservation_id", reservationId);
        i.putExtra("property_id", hotelCode);

        startActivityForResult(i, 6);
    }

    protected void onAddHotelClick() {
		// The search is built at click time, so it uses whatever location the activity holds at
		// that moment.
		SearchParameters sp = getNearbySearchParameters();

		Intent i = new Intent(getActivity(), StaysAddNearbySearchResultsActivity.class);
		i.putExtra("parameters", sp);
		startActivityForResult(i, ACT_REQUEST_ADD_STAY);
	}

    protected void onAddHotelByExploringClick() {
		Intent i = new Intent(getActivity(), StaysAddRegionsListActivity.class);
	    // Both extras are read by the region list activity; the values are used here exactly as
	    // written.
	    i.putExtra("grag_tag", "region");
	    i.putExtra("is_stay_search", true);
	    startActivityForResult(i, ACT_REQUEST_ADD_STAY);
    }

	private SearchParameters getNearbySearchParameters() {
        SearchParameters params = new SearchParameters();
        // search around the given coordinates
        params.setRequestType(1);

        // With no last known location the latitude and longitude terms stay unset.
        Location location = ((BaseActivity)getActivity()).getLastLocation();
        if (location != null) {
            params.setLatitudeTerm(Double.toString(location.getLatitude()));
            params.setLongitudeTerm(Double.toString(location.getLongitude()));
        }

        // The nearby search is fixed at one room and one adult for a one-night stay.
        params.setNumRoomsTerm(1);
        params.setNumAdultsTerm(1);

        Date today = new Date(System.currentTimeMillis());
        // one day later
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);

        params.setArrivalTerm(DateTools.getSearchDate(today));
        params.setDepartureTerm(DateTools.getSearchDate(tomorrow));

        return params;
	}

	/**
     * Updates the list with newly-queried results
     *
     * @param cursor The cursor with the queried results
     */
    public void updatePropertyList(final int token, Cursor cursor) {
        // A null cursor and an empty one both show the empty layout; only a non-null cursor
        // replaces the stored cursor and adapter.
        if (cursor == null) {
            setNoRow(true);
        } else {
            if (cursor.getCount() == 0) {
                setNoRow(true);
            } else {
                setNoRow(false);
            }
            mCursor = cursor;
            updateListAdapter(mCursor);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        ((BaseActivity)getActivity()).stopListeningForUpdates(this);
    }

    @Override
    public void onNoLocationProvider() {
        // We can still load the users reservations
    }

    /**
     * Getter to recover the listener and avoid null fails
     */
    private SearchResultEventListener getListener() {
        // Returns null before onActivityCreated and after the listener has been garbage collected.
        return mListener == null ? null : mListener.get();
    }

    /**
     * Notifies the listening object, if any, that search results came in
     *
     * @param propertyList List of properties found
     */
    public void notifyOnSearchResults(String propertyList) {
        SearchResultEventListener listener = getListener();

        // Without a listener the results are dropped silently.
        if (listener != null) {
            listener.onSearchResults(propertyList);
        }
    }

    /**
     * Gets the property list
     *
     * @return the property list string
     */
    public String getPropertyListString() {
        return mPropertyListString;
    }
}
