/*
 * Lists the user's past reservations and lets each row start a rebooking or open a review page. A
 * CursorLoader reads the reservation provider, and onLoadFinished posts the cursor to
 * updatePropertyList, which switches between the list and the empty layout and builds a new
 * adapter. The adapter's per-row context menu reports back through onMenuItemClick. Rebooking runs
 * in stages: it shows a loading overlay, fetches the hotel with PropertyRetrievalAgent, queries
 * the local property table in SinglePropertyQueryTask, and then onLoaded opens
 * RoomAndRatesActivity for a one-night search. The loading overlay is hidden again on a failed
 * fetch or after the background query ends.
 */
package com.draneria.spg.account;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.presenters.SPGPropertyPresenter;
import com.draneria.spg.property.GuestRatingsFragment;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.search.RoomAndRatesActivity;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

/**
 * Handles loader callbacks for its own stays loader and passes any other loader id to the
 * PropertyLoadFragment superclass.
 */
public class PastStaysFragment extends PropertyLoadFragment implements OnLocationChangedListener,
        LoaderManager.LoaderCallbacks<Cursor>, ContextMenuBaseAdapter.ContextMenuListener {

    public static PastStaysFragment newInstance() {
        return new PastStaysFragment();
    }

    /**
     * The stays query uses this id; onCreateLoader and onLoadFinished send every other id down the
     * superclass path.
     */
    private static final int LOADER_STAYS = 1;

    private ListView mPropertyList;
    private PropertyAdapter mPropertyAdapter;
    private View mEmptyLayout;
    private View mLoadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_past_stays, container, false);
        mPropertyList = (ListView) fragmentView.findViewById(R.id.list_stays);
        mEmptyLayout = fragmentView.findViewById(R.id.empty_layout);
        mLoadingLayout = fragmentView.findViewById(R.id.layout_loading);
        // This runs on each view creation. initLoader reuses an existing loader with this id, so
        // it only hands back the last cursor and does not run a second query.
        loadStays();
        return fragmentView;
    }

    @Override
    public void onStop() {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter stays null if no non-empty result ever arrived. Clearing the listener drops
        // the adapter's reference back to this fragment.
        if (mPropertyAdapter != null) {
            mPropertyAdapter.setContextMenuListener(null);
        }
    }

    /**
     * Each result gets a fresh adapter rather than a cursor swap. The cursor is still owned by the
     * CursorLoader, which closes it when it is replaced or reset.
     */
    private void updateListAdapter(Cursor cursor) {
        if (getActivity() != null) {
            mPropertyAdapter = new PropertyAdapter(getActivity(), cursor);
            mPropertyList.setAdapter(mPropertyAdapter);
            mPropertyAdapter.setContextMenuListener(this);
        }
    }

    public void loadStays() {
        getLoaderManager().initLoader(LOADER_STAYS, null, PastStaysFragment.this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case LOADER_STAYS:
                Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
                String[] projection = {"*"};
                // The query keeps stays whose check-out time is below the DateTools threshold and
                // whose status is not 3. The two values are bound to the ? placeholders as
                // strings.
                String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS
                        + " < ? AND " + DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS
                        + "<> ?";
                String[] selectionArgs = {String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday()),
                        String.valueOf(3)};
                // Sorting on check-in descending puts the most recent stay first.
                String sortOrder = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " DESC";
                loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                // Other ids are created by PropertyLoadFragment, and their results reach onLoaded.
                loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        switch(loader.getId()) {
            case LOADER_STAYS:
                // defer the list update to a later pass of the message loop
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        updatePropertyList(result);
                    }
                });
                break;
            default:
                // This is a non-stays loader, so the result is treated as a single property and
                // opens the rates screen.
                onLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The list is emptied before the superclass handles the reset, so the adapter no longer
        // reads a cursor the loader is releasing.
        updatePropertyList(null);
        super.onLoaderReset(loader);
    }

    /**
     * For example, zeroRows = true hides the list and shows the empty layout. The loading overlay
     * is hidden in both cases.
     */
    private void setNoRow(boolean zeroRows) {
        mPropertyList.setVisibility(zeroRows ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(zeroRows ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    public void updatePropertyList(Cursor result) {
        // A null cursor is treated the same as an empty result.
        if (result == null || result.getCount() == 0) {
            setNoRow(true);
        } else {
            setNoRow(false);
            updateListAdapter(result);
        }
    }

    @Override
    public void onMenuItemClick(int menuId, int position) {
        // getItem returns null when the position is beyond the cursor's row count.
        final UserReservation reservation = (UserReservation) mPropertyAdapter.getItem(position);
        SPGProperty property = reservation.getProperty();
        // Menu ids other than rebook and review are ignored.
        switch (menuId) {
            case R.id.menu_rebook:
                rebook(property);
                break;
            case R.id.menu_review:
                leaveReview(property);
                break;
        }
    }

    private void leaveReview(SPGProperty property) {
        // The review URL is built from the brand and hotel codes and opened with ACTION_VIEW, so
        // any app that handles the URI can open it.
        String url = GuestRatingsFragment.getReviewURL(getActivity(), property.getBrandCode(), property.getHotelCode());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void rebook(SPGProperty property) {
        // Shown until SinglePropertyQueryTask finishes. It is only started when the retrieval
        // result is non-null and successful; otherwise the overlay is hidden at once.
        mLoadingLayout.setVisibility(View.VISIBLE);
        final String hotelCode = property.getHotelCode();

        // The agent runs the network retrieval of the hotel. The listener registered with
        // uiCallback receives the outcome.
        GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), hotelCode))
                .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String identifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                        // The base listener's own completion handling runs first.
                        super.onCompletion(identifier, result);
                        if (result != null && result.isSuccessful()) {
                            // A weak reference stops the background task from keeping the fragment
                            // alive once it is gone.
                            WeakReference<PastStaysFragment> fragmentReference = new WeakReference<PastStaysFragment>(PastStaysFragment.this);
                            new SinglePropertyQueryTask(fragmentReference).execute(hotelCode);
                        } else {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    };
                }).execute();
    }

    @Override
    public void onLocationChanged(Location location) {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
    }

    @Override
    public void onNoLocationProvider() {
    }

    public void onLoaded(Cursor result) {
        // A null cursor does nothing. Otherwise the first row is read as the property.
        if(result != null){
            result.moveToFirst();
            SPGProperty property = new SPGProperty(result);
            // The search is one night from now. For example, a check-in of today gives a check-out
            // of tomorrow.
            DateTime checkInTime = DateTime.now();
            DateTime checkOutTime = DateTime.now().plusDays(1);

            SearchParameters searchParams = new SearchParameters(4, 1, 0, 1, DateTools.getSearchDate(checkInTime), DateTools.getSearchDate(checkOutTime));
            searchParams.setHotelTerm(property.getName());
            Intent intent = RoomAndRatesActivity.newIntent(getActivity(), searchParams, property.getHotelCode(), property, false);
            startActivity(intent);
        }
    }

    /**
     * Rows are read from the cursor each time they are needed, not copied into a list.
     */
    private class PropertyAdapter extends ContextMenuBaseAdapter {

        private Cursor mCursor;
        private int mColumnCode;
        SPGPropertyPresenter mPropertyPresenter;

        public PropertyAdapter(Context context, Cursor cursor) {
            super(context);
            mCursor = cursor;
            // One presenter is shared by all rows. Turning off image and property clicks leaves
            // the row's context menu as its only action.
            mPropertyPresenter = new SPGPropertyPresenter(context, null);
            mPropertyPresenter.setImageClickable(false);
            mPropertyPresenter.setPropertyClickable(false);
        }

        @Override
        public int getCount() {
            return mCursor == null ? 0 : mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            UserReservation reservation = null;
            // This guard returns null for positions at or past the row count, and for a null
            // cursor.
            if(mCursor != null && mCursor.getCount() > position){
                // This moves the shared cursor, so every caller must read the reservation right
                // after getItem and cannot rely on the cursor's earlier position.
                mCursor.moveToPosition(position);
                reservation = new UserReservation(mCursor);
            }
            return reservation;
        }

        @Override
        public long getItemId(int position) {
            UserReservation reservation = (UserReservation)getItem(position);
            // The row id is the reservation's hotel code parsed as a base-10 long.
            return Long.parseLong(reservation.getHotelCode());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The cast on the next line relies on the returned view carrying a StayHolder as its
            // default tag.
            View stayView = getAdapterConvertView(StayHolder.class, R.layout.list_item_all_stay,
                    convertView, parent);
            StayHolder holder = (StayHolder) stayView.getTag();

            final UserReservation reservation = (UserReservation) getItem(position);
            SPGProperty property = reservation.getProperty();
            mPropertyPresenter.present(holder, property);

            DateTime checkIn = new DateTime(reservation.getCheckInDateMillis());
            DateTime checkout = new DateTime(reservation.getCheckOutDateMillis());
            holder.mDates.setText(DateTools.formatReservationDateRange(checkIn, checkout, getActivity()));

            // The reservation is stored under a separate key, so the holder in the default tag is
            // kept.
            stayView.setTag(R.id.tag_reservation, reservation);

            // This ties the row's menu button and anchor to the past-stays menu for this position.
            // Choices come back through the ContextMenuListener set in updateListAdapter.
            setupListViewRow(holder.mContextMenuButton, holder.mContextMenuAnchor,
                    stayView, position,
                    R.menu.context_menu_past_stays, new boolean[]{true, true});
            return stayView;
        }
    }

    /**
     * getViews fills this holder with the row's views. The presenter fills the inherited fields,
     * and getView sets mDates.
     */
    public static  class StayHolder extends SPGPropertyPresenter.ViewHolder implements BaseFragment.BaseViewHolder {

        public TextView mDates;
        public View mContextMenuButton;
        private ImageView mContextMenuAnchor;

        @Override
        public void getViews(ViewGroup view) {
            mName = (TextView) view.findViewById(R.id.item_name);
            mDates = (TextView) view.findViewById(R.id.item_dates);
            mCityStateCountry = (TextView) view.findViewById(R.id.item_location);
            mImage = (ImageView) view.findViewById(R.id.item_image);
            mContextMenuButton = view.findViewById(R.id.context_menu_button);
            mContextMenuAnchor = (ImageView) view.findViewById(R.id.context_menu_anchor);
            // The whole row serves as the property button, which the adapter's presenter makes
            // non-clickable.
            mPropertyButton = view;
        }
    }

    /**
     * The class is static and holds only a weak reference, so a query that is still running does
     * not keep the fragment in memory.
     */
    private static class SinglePropertyQueryTask extends AsyncTask<String, Void, Cursor> {

        private final WeakReference<PastStaysFragment> mFragment;

        public SinglePropertyQueryTask(WeakReference<PastStaysFragment> fragment) {
            mFragment = fragment;
        }

        @Override
        protected Cursor doInBackground(String... params) {
            Cursor result = null;
            // If the fragment has been collected or detached, no query runs and null is returned.
            PastStaysFragment instance = mFragment.get();
            if (instance  != null && instance .isAdded()) {
                Uri uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
                String[] projection = DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
                String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?";
                String[] selectionValues = new String[]{params[0]};
                // The local property table is queried off the main thread, matching on the code
                // the agent just retrieved.
                result = instance .getActivity().getContentResolver().query(uri, projection, selection, selectionValues, null);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            PastStaysFragment fragment = mFragment.get();
            // The overlay is hidden whenever the fragment is still referenced, even if it is
            // detached or the query returned null.
            if(fragment != null){
                if (fragment.isAdded()) {
                    fragment.onLoaded(result);
                }
                fragment.mLoadingLayout.setVisibility(View.GONE);
            }
            // The cursor is closed only after onLoaded has read it synchronously, so onLoaded must
            // not keep it.
            if (result != null) {
                result.close();
            }
        }
    }
}
