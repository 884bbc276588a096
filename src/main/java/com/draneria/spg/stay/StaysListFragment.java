/*
 * Lists the user's reservations whose check-out falls after a cutoff from DateTools, ordered by
 * check-in, and lets the user open one or start adding a stay. onCreateView wires the views and
 * calls loadStays, which restarts a CursorLoader. onLoadFinished posts the cursor to
 * updatePropertyList, which switches between the list, empty and loading layouts and builds a
 * fresh PropertyAdapter. Each new adapter starts a property load for every distinct hotel code in
 * the cursor and maps rows to UserReservation objects for display. While the fragment is resumed,
 * a receiver reruns loadStays on each user-info update broadcast.
 */
package com.draneria.spg.stay;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.torlator.dialog.FragTools;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.service.PropertyRetrievalService;
import com.draneria.shared.tools.DateTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.mci.MciTools;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * Shows the list of the user's upcoming stays.
 */
public class StaysListFragment extends BaseFragment implements
        OnLocationChangedListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Callback a host can implement; onActivityCreated looks it up and keeps it only through a
     * weak reference.
     */
    public interface SearchResultEventListener {
        void onSearchResults(final String properties);
    }

    /**
     * Request code shared by both add-stay screens, so either result arrives under the same code.
     */
    private static final int ACT_REQUEST_ADD_STAY = 5;

    /**
     * Loader id used by loadStays, onCreateLoader and onLoadFinished; the switch statements do
     * nothing for other ids, so onCreateLoader returns null for them.
     */
    private static final int LOADER_STAYS = 1;

    /**
     * Held weakly so this fragment does not keep the host alive; read through getListener.
     */
    private WeakReference<SearchResultEventListener> mListener;

    private ListView mPropertyList;
    /**
     * Last non-null cursor handed to updatePropertyList; the current adapter holds a reference to
     * the same cursor.
     */
    private Cursor mCursor;
    private String mPropertyListString;
    private LinearLayout mButtonsLayout;

    private RelativeLayout mEmptyLayout;

    /**
     * Hidden by setNoRow on each load result, and nothing in this class makes it visible again.
     */
    private RelativeLayout mLoadingLayout;
    
    private RelativeLayout mListLayout;

    /**
     * Argument key read in onCreateView; true hides the button row.
     */
    private static final String HIDE_USEFUL_FUNCTIONALITY = "hideFunctionality";

    /**
     * The fragment must be created through this factory, because onCreateView reads the flag from
     * getArguments without a null check. Example: newInstance(true) gives a list whose button row
     * is GONE.
     */
    public static StaysListFragment newInstance(final boolean hideUsefulFunctionality) {
        final StaysListFragment fragment = new StaysListFragment();
        Bundle args = new Bundle();
        args.putBoolean(HIDE_USEFUL_FUNCTIONALITY, hideUsefulFunctionality);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params declared on the XML root are not
        // applied.
        final View fragmentView = inflater.inflate(R.layout.fragment_stays_list, null);

        mListLayout = (RelativeLayout) fragmentView.findViewById(R.id.relLayout);
        mPropertyList = (ListView) fragmentView.findViewById(R.id.list_stays);
        // Row clicks read the confirmation number and property code that getView stored as keyed
        // tags, so they match whatever row the recycled view currently shows rather than relying
        // on the position.
        mPropertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                final String confNum = (String) v.getTag(R.id.tag_id);
                final String propCode = (String) v.getTag(R.id.tag_property_id);
                launchReservationDetail(confNum, propCode);
            }
        });

        mButtonsLayout = (LinearLayout) fragmentView.findViewById(R.id.btnLayout);

        // GONE rather than INVISIBLE, so the hidden button row takes no space.
        if (getArguments().getBoolean(HIDE_USEFUL_FUNCTIONALITY)) {
            mButtonsLayout.setVisibility(View.GONE);
        } else {
            mButtonsLayout.setVisibility(View.VISIBLE);
        }

        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);

        /*
         * Set up all of the listeners for hotel add buttons
         */
        fragmentView.findViewById(R.id.btn_add_hotel_by_exploring_empty_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onAddHotelByExploringClick();
                    }
                });
        // Both near-me and empty-layout add buttons go to onAddHotelClick, and both exploring
        // buttons go to onAddHotelByExploringClick.
        fragmentView.findViewById(R.id.btn_add_hotel_near_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAddHotelClick();
            }
        });
        fragmentView.findViewById(R.id.btn_add_hotel_empty_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAddHotelClick();
            }
        });
        fragmentView.findViewById(R.id.btn_add_hotel_by_exploring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAddHotelByExploringClick();
            }
        });

        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

        // Runs each time the view is built, so a recreated view gets a fresh query rather than
        // only a cached cursor.
        loadStays();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedState) {
        super.onActivityCreated(savedState);

        // Resolved here, once the host activity exists, and wrapped weakly.
        mListener = new WeakReference<SearchResultEventListener>(FragTools.getListener(this,
                SearchResultEventListener.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a broadcast sent while paused does not reload
        // the list.
        getActivity().unregisterReceiver(mStaysUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so broadcast-driven reloads happen only while the fragment
        // is resumed.
        registerStaysUpdateReceiver();
    }

    /**
     * Requires the host to be a BaseActivity, since the cast throws otherwise; detaches this
     * fragment as a location listener before it stops.
     */
    @Override
    public void onStop() {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
        super.onStop();
    }

    /**
     * Any user-info update broadcast reruns the loader, which queries the reservation table again.
     */
    BroadcastReceiver mStaysUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadStays();
        }
    };

    private void registerStaysUpdateReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from
        // other apps cannot reach it; older releases have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mStaysUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mStaysUpdateReceiver, intentFilter);
        }
    }

    /**
     * Skipped when the fragment is detached, because the adapter needs the activity to inflate
     * rows and start property loads.
     */
    private void updateListAdapter(final Cursor cursor) {
        if (getActivity() != null) {
            mPropertyList.setAdapter(new PropertyAdapter(getActivity(), cursor));
        }
    }

    /**
     * restartLoader rather than initLoader, so each call discards any existing loader with this id
     * and queries again.
     */
    public void loadStays() {
        getLoaderManager().restartLoader(LOADER_STAYS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        Loader<Cursor> result = null;

        switch (id) {
            case LOADER_STAYS:
                // Reservations that check out after yesterday (as GMT)
                Uri reservationsUri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;

                // All columns, because PropertyAdapter looks up both reservation and property
                // columns by name in the result.
                String[] projection = { "*" };
                
                // Keeps only rows whose check-out millis are greater than the cutoff, which is
                // passed as a bound argument.
                String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS + " > ?";
                long minds = DateTools.getCurrentTimeAsIfItWereGMTYesterday();

                String[] selectionArgs = {
                        String.valueOf(minds) };
                // Earliest check-in first.
                String sortOrder = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";

                // The loader runs the query off the main thread and delivers the cursor to
                // onLoadFinished.
                result = new CursorLoader(getActivity(), reservationsUri, projection, selection,
                        selectionArgs, sortOrder);
                break;
        }
        return result;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor result) {
        switch (loader.getId()) {
            case LOADER_STAYS:
                // Defer the list update to a later pass of the message loop
                final Handler h = new Handler();
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePropertyList(LOADER_STAYS, result);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // A null cursor takes the empty-layout branch of updatePropertyList.
        updatePropertyList(LOADER_STAYS, null);
    }

    /**
     * INVISIBLE keeps the hidden layout's space. Example: true shows only the empty layout, false
     * only the list; the loading layout is hidden either way.
     */
    private void setNoRow(final boolean noRow) {
        mListLayout.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    protected void launchReservationDetail(final String confNum, final String propCode) {
        final Intent intent = new Intent(getActivity(), ReservationDetailActivity.class);
        intent.putExtra("reservation_id", confNum);
        intent.putExtra("property_id", propCode);
        // Request code 6 is distinct from ACT_REQUEST_ADD_STAY, so detail results can be told
        // apart from add-stay results.
        startActivityForResult(intent, 6);
    }

    protected void onAddHotelClick() {
        logFlurryEvent("Add Hotel Near Me");
        final SearchParameters searchParams = getNearbySearchParameters();
        final Intent intent = new Intent(getActivity(), StaysAddNearbySearchResultsActivity.class);
        intent.putExtra("parameters", searchParams);
        // Same request code as the exploring flow.
        startActivityForResult(intent, ACT_REQUEST_ADD_STAY);
    }

    protected void onAddHotelByExploringClick() {
        logFlurryEvent("Add Hotel By Browsing");
        final Intent intent = new Intent(getActivity(), StaysAddRegionsListActivity.class);
        intent.putExtra("grag_tag", "region");
        intent.putExtra("is_stay_search", true);
        startActivityForResult(intent, ACT_REQUEST_ADD_STAY);
    }

    /**
     * Builds a one-room, one-adult search from now to 24 hours later, centred on the activity's
     * last known location when there is one.
     */
    private SearchParameters getNearbySearchParameters() {
        final SearchParameters params = new SearchParameters();

        params.addSearchType(1);

        // Set the latitude and longitude
        final Location loc = ((BaseActivity) getActivity()).getLastLocation();
        // With no last location, latitude and longitude stay unset and the search carries no
        // coordinates.
        if (loc != null) {
            params.setLatitudeTerm(Double.toString(loc.getLatitude()));
            params.setLongitudeTerm(Double.toString(loc.getLongitude()));
        }

        // Set some default parameters
        params.setNumRoomsTerm(1);
        params.setNumAdultsTerm(1);

        final DateTime today = new DateTime(System.currentTimeMillis());
        // Exactly 24 hours after now; both dates use the default time zone before DateTools
        // formats them.
        final DateTime tomorrow = new DateTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));

        params.setArrivalTerm(DateTools.getSearchDate(today));
        params.setDepartureTerm(DateTools.getSearchDate(tomorrow));

        return params;
    }

    /**
     * The token is not consulted. A null or empty cursor shows the empty layout; only a non-null
     * cursor replaces mCursor and rebuilds the adapter, so an empty cursor still gets an adapter
     * with zero rows.
     */
    public void updatePropertyList(final int token, final Cursor cursor) {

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

    /**
     * Stops updates after the first fix; the location itself is not kept, since
     * getNearbySearchParameters reads the activity's last location instead.
     */
    @Override
    public void onLocationChanged(final Location location) {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
    }

    @Override
    public void onNoLocationProvider() {
    }

    /**
     * Null before onActivityCreated has run or after the host has been collected.
     */
    private SearchResultEventListener getListener() {
        return (mListener == null) ? null : mListener.get();
    }

    /**
     * Caches a row's child views so getView looks them up only when a new row is inflated.
     */
    public class ViewHolder {
        public TextView mTitle;
        public TextView mCityStateZip;
        public TextView mDates;
        public ViewGroup mMciRoot;
        public TextView mMciLabel;

        /**
         * A null group leaves every field null.
         */
        public void getViews(final ViewGroup v) {
            if (v != null) {
                mTitle = (TextView) v.findViewById(R.id.txtTitle);
                mCityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
                mDates = (TextView) v.findViewById(R.id.txtDates);
                mMciRoot = (ViewGroup) v.findViewById(R.id.mci_spgkeyless_button);
                mMciLabel = (TextView) v.findViewById(R.id.mci_spgkeyless_label);
            }
        }
    }

    /**
     * Wraps one loader cursor; column indexes are resolved once by name in the constructor, so the
     * query result must expose these column names.
     */
    private class PropertyAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater;
        private Cursor mCursor;

        private int mColumnCode;
        private int mColumnCheckInMills;
        private int mColumnCheckOutMills;
        private int mColumnConfNum;
        private int mColumnPropCode;
        private int mColumnName;
        private int mColumnAddress;
        private int mColumnCity;
        private int mColumnState;
        private int mColumnBrandCode;
        private int mColumnCountry;

        /**
         * Resolves the column indexes, then walks the whole cursor once to request property data
         * for each distinct hotel code.
         */
        public PropertyAdapter(final Context context, final Cursor cursor) {

            mCursor = cursor;

            if (cursor != null) {
                mColumnCode = cursor.getColumnIndex(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.PROPERTY_CODE.toString());
                mColumnCheckInMills = cursor.getColumnIndex(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS.toString());
                mColumnCheckOutMills = cursor.getColumnIndex(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS.toString());
                mColumnConfNum = cursor.getColumnIndex(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM.toString());
                mColumnPropCode = cursor.getColumnIndex(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.PROPERTY_CODE.toString());
                mColumnName = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.NAME.toString());
                mColumnAddress = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.ADDRESS.toString());
                mColumnCity = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.CITY.toString());
                mColumnState = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.STATE.toString());
                mColumnBrandCode = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.BRAND_CODE.toString());
                mColumnCountry = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.COUNTRY.toString());

                // The walk runs only when the property-code index is above zero; it moves the
                // cursor, and later reads reposition it with moveToPosition.
                if (mColumnCode > 0) {
                    mCursor.moveToFirst();
                    // Tracks codes already requested. Example: rows with codes A, A, B start two
                    // loads, one for A and one for B.
                    final Hashtable<String, Boolean> hotelCodesLoaded = new Hashtable<String, Boolean>();

                    while (!mCursor.isAfterLast()) {
                        String hotelCode = mCursor.getString(mColumnCode);

                        if (!hotelCodesLoaded.containsKey(hotelCode)) {
                            hotelCodesLoaded.put(hotelCode, true);

                            // Load the information about this property.
                            final Intent load = PropertyRetrievalService.getSinglePropertyLoadIntent(context, hotelCode);
                            // The service is started and not awaited; building a new adapter for
                            // the next load result repeats these requests.
                            context.startService(load);
                        }

                        mCursor.moveToNext();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // A null cursor means zero rows.
            return mCursor == null ? 0 : mCursor.getCount();
        }

        @Override
        public Object getItem(final int position) {
            UserReservation result = null;

            // Positions at or beyond the row count yield null instead of a cursor error.
            if (mCursor != null && mCursor.getCount() > position) {
                mCursor.moveToPosition(position);

                result = getInfoFromCursor(mCursor);
            }

            return result;
        }

        @Override
        public long getItemId(final int position) {
            UserReservation info = (UserReservation) getItem(position);

            // Requires an in-range position and a hotel code that is a decimal number, since
            // Long.parseLong throws NumberFormatException for anything else, including null.
            return Long.parseLong(info.getHotelCode());
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;

            // A fresh row inflates its views and stores the holder as the view's plain tag; a
            // recycled row reuses that holder.
            if (view == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                view = mLayoutInflater.inflate(R.layout.list_item_stay, parent, false);

                holder = new ViewHolder();
                holder.getViews((ViewGroup) view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            mCursor.moveToPosition(position);
            UserReservation info = (UserReservation) getItem(position);
            SPGProperty prop = info.getProperty();

            holder.mTitle.setText(prop.getName());

            // Handle city and country
            String city = prop.getCity();
            String country = prop.getCountry();
            // Joins city and country with one space and drops empty parts. Example: "Austin, TX"
            // and "USA" give "Austin, TX USA"; an empty city with "USA" gives "USA"; both empty
            // hide the line.
            StringBuilder sb = new StringBuilder(TextUtils.isEmpty(city) ? "" : city);

            // If they're both valid, add a space
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                sb.append(" ");
            }

            if (TextUtils.isEmpty(country)) {
                country = "";
            }
            sb.append(country);

            // GONE removes the line's space when both parts are empty.
            if (TextUtils.isEmpty(sb)) {
                holder.mCityStateZip.setVisibility(View.GONE);
            } else {
                holder.mCityStateZip.setText(sb);
                holder.mCityStateZip.setVisibility(View.VISIBLE);
            }

            // Format the check-in/check-out range in UTC
            final String dates = DateTools.formatReservationDateRange(new DateTime(info.getCheckInDateMillis())
                    .withChronology(ISOChronology.getInstanceUTC()), new DateTime(info.getCheckOutDateMillis())
                    .withChronology(ISOChronology.getInstanceUTC()), getActivity());

            // Formatting in UTC keeps the shown dates from shifting with the device's time zone.
            holder.mDates.setText(dates);

            // Made visible first; the branches below hide it again for an empty status, the "1070"
            // code or any unrecognized code.
            if (MciTools.canWeMci(view.getContext(), true)) {
                holder.mMciRoot.setVisibility(View.VISIBLE);

                // Figure out our current state...
                String status = info.getMciStatus();
                // Matching ignores case, so "c" and "C" take the same branch; only the C, P, R, S
                // and V group installs a click listener.
                if (TextUtils.isEmpty(status)) {
                    holder.mMciRoot.setVisibility(View.GONE);
                } else if (status.equalsIgnoreCase("C") ||
                        status.equalsIgnoreCase("P") ||
                        status.equalsIgnoreCase("R") ||
                        status.equalsIgnoreCase("S") ||
                        status.equalsIgnoreCase("V")) {
                    // Complete
                    holder.mMciLabel.setText(R.string.mci_spg_keyless_enabled);

                    // Allow clicking through to the registration activity.
                    holder.mMciRoot.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the registration screen using the clicked view's context.
                            startActivity(MciRegisterActivity.newIntent(v.getContext()));
                        }
                    });
                } else if (status.equalsIgnoreCase("G") ||
                        status.equalsIgnoreCase("N")) {
                    // Available
                    holder.mMciLabel.setText(R.string.mci_go_spg_keyless);
                } else if (status.equalsIgnoreCase("1070")) {
                    // Known status: hide the button without logging an error.
                    holder.mMciRoot.setVisibility(View.GONE);
                } else {
                    // Unrecognized codes are logged with the raw value before the button is
                    // hidden.
                    log.error("Unknown MCI status type: " + status);

                    // Error case... just hide the button
                    holder.mMciRoot.setVisibility(View.GONE);
                }
            } else {
                // MCI is off...
                holder.mMciRoot.setVisibility(View.GONE);
            }

            // Store these items in the convert view
            view.setTag(R.id.tag_id, info.getConfirmationNumber());
            // Keyed tags are stored apart from the ViewHolder set with setTag(Object), so both
            // survive recycling; the item click listener reads these two.
            final String propCode = prop.getHotelCode();
            view.setTag(R.id.tag_property_id, propCode);

            return view;
        }

        /**
         * Builds a new UserReservation from the current cursor row; the caller must position the
         * cursor first.
         */
        private UserReservation getInfoFromCursor(final Cursor cursor) {
            UserReservation info = new UserReservation();
            SPGProperty prop = new SPGProperty();
            prop.setHotelCode(cursor.getString(mColumnCode));
            prop.setName(cursor.getString(mColumnName));

            String city = cursor.getString(mColumnCity);
            // The state is appended to the city. Example: city "Austin", state "TX" and address "1
            // Main St" give city "Austin, TX" and address "1 Main St Austin, TX".
            if (!TextUtils.isEmpty(cursor.getString(mColumnState))) {
                city += ", " + cursor.getString(mColumnState);
            }

            prop.setAddress(cursor.getString(mColumnAddress) + " " + city);
            prop.setCity(city);
            prop.setBrandCode(cursor.getString(mColumnBrandCode));
            prop.setCountryName(cursor.getString(mColumnCountry));

            info.setCheckInDateMillis(cursor.getLong(mColumnCheckInMills));
            info.setCheckOutDateMillis(cursor.getLong(mColumnCheckOutMills));
            info.setConfirmationNumber(cursor.getString(mColumnConfNum));
            // Reads the same column as the property's hotel code, since both indexes are looked up
            // from PROPERTY_CODE.
            info.setHotelCode(cursor.getString(mColumnPropCode));
            info.setProperty(prop);

            return info;
        }
    }
}
