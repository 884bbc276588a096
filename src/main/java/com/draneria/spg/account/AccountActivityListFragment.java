/*
 * Shows the user's account transactions from the transaction content provider, either all of them
 * or filtered to stays, bonuses or awards. The filter argument picks a loader id, and
 * onCreateLoader turns that id into a SQL selection. Each finished cursor is posted to
 * updateActivityList, which either sets a ListView adapter or, in linear-layout mode, builds every
 * row in an AsyncTask and adds the rows to a LinearLayout. ActivityAdapter formats rows for both
 * paths, and setNoRow switches between content, the empty message and the loading view.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.StaleDataException;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB;
import com.draneria.shared.tools.DateTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class AccountActivityListFragment extends BaseFragment implements
        OnLocationChangedListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader ids: loadActivity maps each FILTER_* value to one of them, and onCreateLoader maps
     * the id back to a selection.
     */
    private static final int LOADER_ACTIVITY = 1;
    private static final int LOADER_STAYS = 100;
    private static final int LOADER_BONUS = 101;
    private static final int LOADER_AWARDS = 102;

    /**
     * Values for the filter argument; any other value falls back to showing every transaction.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_STAYS = 1;
    public static final int FILTER_BONUSES = 2;
    public static final int FILTER_AWARDS = 3;
    private static final String ARG_FILTER = "arg_filter";
    private static final String ARG_USE_LINEAR = "arg_linear";

    private int[] mColors;

    private ListView mList;
    private LinearLayout mLinearLayout;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    private Cursor mCursor;

    /**
     * The fragment must be created here or given getArgs, because onCreateView and loadActivity
     * read getArguments() without checking for null.
     */
    public static Fragment newInstance(int filter, boolean useLinearLayout) {
        Fragment f = new AccountActivityListFragment();
        Bundle args = getArgs(filter, useLinearLayout);
        f.setArguments(args);
        return f;
    }

    public static Bundle getArgs(int filter, boolean useLinearLayout) {
        Bundle args = new Bundle();
        args.putInt(ARG_FILTER, filter);
        args.putBoolean(ARG_USE_LINEAR, useLinearLayout);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view;
        // Only one of mList and mLinearLayout gets set, and updateActivityList later uses that to
        // choose the display path; both layouts use the id list_stays.
        if (!getArguments().getBoolean(ARG_USE_LINEAR)) {
            view = inflater.inflate(R.layout.fragment_account_activity_list, null);
            mList = (ListView) view.findViewById(R.id.list_stays);
        } else {
            view = inflater.inflate(R.layout.fragment_account_activity_linear_layout, null);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.list_stays);
        }

        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
        calculateColors();
        
        // Starts the load as soon as the views exist, so a cursor can arrive only after
        // mEmptyLayout and mLoadingLayout are bound.
        loadActivity();

        // Set here so the values are in place when onResume reports the screen through doOmniture.
        mScreenType = "Drawer";
        mScreenName = "AccountActivity";
        mPropId = null;
        return view;
    }

    @Override
    public void onStop() {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
        super.onStop();
    }

    /**
     * A null cursor shows the empty layout directly. An empty cursor still gets an adapter while
     * the empty layout covers the list. The adapter is set only while the fragment is added.
     */
    private void updateListAdapter(Cursor cursor) {
        if (cursor == null) {
            setNoRow(true);
        } else {
            setNoRow(cursor.getCount() == 0);
            if(isAdded()) {
                mList.setAdapter(new ActivityAdapter(this, cursor));
            }
        }
    }

    /**
     * initLoader reuses a live loader with the same id and redelivers its last cursor instead of
     * querying again. Example: filter 3 gives LOADER_AWARDS, and 7 falls to LOADER_ACTIVITY.
     */
    public void loadActivity() {
        int loaderId = LOADER_ACTIVITY;
        int arg = getArguments().getInt(ARG_FILTER);
        switch (arg) {
            case FILTER_STAYS:
                loaderId = LOADER_STAYS;
                break;
            case FILTER_BONUSES:
                loaderId = LOADER_BONUS;
                break;
            case FILTER_AWARDS:
                loaderId = LOADER_AWARDS;
                break;
            default:
                loaderId = LOADER_ACTIVITY;
                break;
        }

        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every query skips rows whose POST column is null and sorts newest first by DATE(POST).
        String selection =
                UserInfoDB.TransactionTable.Columns.POST + " IS NOT NULL";
        String[] projection = {"*"};
        String sortOrder =
                "DATE(" + UserInfoDB.TransactionTable.Columns.POST + ") DESC";
        String[] selectionParameters = null;
        switch (id) {
            case LOADER_ACTIVITY:

                break;
            // Filtered cases append a type test bound through selection arguments: stays match "S"
            // and bonuses match "B".
            case LOADER_STAYS:
                selection =
                        selection + " AND " + UserInfoDB.TransactionTable.Columns.TYPE + " = ?";
                selectionParameters = new String[] { "S" };
                break;
            case LOADER_BONUS:
                selection =
                        selection + " AND " + UserInfoDB.TransactionTable.Columns.TYPE + " = ?";
                selectionParameters = new String[] { "B" };
                break;
            // Awards match either "A" or "EA", the same two codes that getTypeName labels as
            // award.
            case LOADER_AWARDS:
                selection =
                        selection + " AND (" + UserInfoDB.TransactionTable.Columns.TYPE + " = ? OR "
                                + UserInfoDB.TransactionTable.Columns.TYPE + " = ?)";
                selectionParameters = new String[] { "A", "EA" };
                break;
            default:

                break;

        }
        // The CursorLoader runs the query off the main thread against the transaction table's
        // content URI.
        return new CursorLoader(getActivity(), UserInfoDB.TransactionTable.sContentUri,
                projection, selection, selectionParameters, sortOrder);

    }

    /**
     * The update is posted to the main-thread queue, so it runs after this callback returns. Every
     * cursor reaches updateActivityList with the LOADER_ACTIVITY token.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        loader.getId();
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                updateActivityList(LOADER_ACTIVITY, result);
            }
        });

    }

    /**
     * On reset both paths end in the empty layout: the list path gets a null cursor, and the
     * linear path builds zero rows.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        updateActivityList(LOADER_ACTIVITY, null);
    }

    /**
     * true shows the empty layout and hides the content as INVISIBLE, which keeps its space. The
     * loading view is hidden either way, so the first result ends the loading state.
     */
    private void setNoRow(boolean bool) {

        if (mList != null) {
            mList.setVisibility(bool ? View.INVISIBLE : View.VISIBLE);
        }
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(bool ? View.INVISIBLE : View.VISIBLE);
        }
        mEmptyLayout.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    public void updateActivityList(int token, Cursor freshCursor) {
        mCursor = freshCursor;
        // The list adapter path is taken only when a ListView exists and no LinearLayout does;
        // every other case builds rows for the linear layout.
        if (mList != null && mLinearLayout == null) {
            updateListAdapter(mCursor);
        } else {
            updateLinearLayout(mCursor);
        }
    }

    private void updateLinearLayout(Cursor cursor) {
        // A new task runs for each update, and each holds the fragment only weakly.
        new ViewBuilder(this).execute(cursor);
    }

    /**
     * Replaces every child with the built rows only while the fragment is added. A null or empty
     * list shows the empty layout instead.
     */
    private void doActivityViewUpdate(List<View> viewList) {
        if (viewList != null) {
            if (mLinearLayout != null && isAdded()) {
                mLinearLayout.removeAllViews();
                for (View v : viewList) {
                    mLinearLayout.addView(v);
                }
            }
        }
        setNoRow(viewList == null || viewList.isEmpty());
    }

    /*
     * (non-Javadoc)
     * @see com.draneria.shared.location.tools.OnLocationChangedListener#onLocationChanged(android.
     * location.Location)
     */
    @Override
    public void onLocationChanged(Location pLocation) {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);
    }


    /*
     * (non-Javadoc)
     * @see com.draneria.shared.location.tools.OnLocationChangedListener#onNoLocationProvider()
     */
    @Override
    public void onNoLocationProvider() {

    }

    /**
     * Convert a Transaction code to the type of transaction, depending on well know index.
     * 
     * @return the type of transaction
     */
    public CharSequence getTypeName(String type) {

        // Codes default to the unknown label and are compared ignoring case, so "ea" counts as
        // award. Example: "b" gives the bonus label, upper-cased in the default locale. The type
        // must not be null.
        CharSequence typeStay = getText(R.string.drawer_account_unknown);
        if (type.equalsIgnoreCase("A") || type.equalsIgnoreCase("EA")) {
            typeStay = getText(R.string.drawer_account_award);
        }
        if (type.equalsIgnoreCase("B")) {
            typeStay = getText(R.string.drawer_account_bonus);
        }
        if (type.equalsIgnoreCase("S")) {
            typeStay = getText(R.string.drawer_account_stay);
        }
        return typeStay.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * One colour per FILTER_* value by position: 0 and 1 get the stay colour, 2 bonus and 3 award.
     */
    public void calculateColors() {
        mColors = new int[4];
        mColors[0] = getResources().getColor(R.color.account_stay);
        mColors[1] = getResources().getColor(R.color.account_stay);
        mColors[2] = getResources().getColor(R.color.account_bonus);
        mColors[3] = getResources().getColor(R.color.account_award);
    }

    /**
     * Builds one row view per cursor row in doInBackground and hands the list to the fragment in
     * onPostExecute on the main thread. If the weakly held fragment is gone at either step, the
     * work is skipped or the result dropped.
     */
    private static class ViewBuilder extends AsyncTask<Cursor, Integer, ArrayList<View>> {
        private WeakReference<AccountActivityListFragment> mFragment;

        public ViewBuilder(AccountActivityListFragment targetFragment) {
            mFragment = new WeakReference<AccountActivityListFragment>(targetFragment);
        }

        @Override
        protected ArrayList<View> doInBackground(Cursor... params) {
            ArrayList<View> toReturn = new ArrayList<View>();
            AccountActivityListFragment hostFragment = mFragment.get();
            if (hostFragment != null) {
                ActivityAdapter adapter =
                        new ActivityAdapter(hostFragment, params[0]);
                int adapterCount = adapter.getCount();
                // With null convertView and parent, getView inflates a fresh row for every
                // position.
                for (int i = 0; i < adapterCount; i++) {
                    toReturn.add(adapter.getView(i, null, null));
                }
            }
            return toReturn;
        }

        @Override
        protected void onPostExecute(ArrayList<View> result) {
            AccountActivityListFragment hostFragment = mFragment.get();
            if (hostFragment != null) {
                hostFragment.doActivityViewUpdate(result);
            }
        }

    }

    /**
     * Reads rows straight from the cursor by position. Column indexes are resolved once in the
     * constructor, so they hold only for the cursor passed in.
     */
    private static class ActivityAdapter extends BaseAdapter {
        private class ActivityHolder {
            TextView type;
            TextView desc;
            TextView dates;
            TextView points;
        }

        

        private Cursor mCursor;
        private int mColumnType;
        private int mColumnDescription;
        private int mColumnPoints;
        private int mColumnDate;
        private int mPosColor;
        private int mNegColor;
        LayoutInflater mLayoutInflater;
        private WeakReference<AccountActivityListFragment> mFragment;
        
        public ActivityAdapter(AccountActivityListFragment hostFragment,
                                Cursor cursor) {
            // Colours are read only when a fragment is given; otherwise both stay 0.
            mFragment = new WeakReference<AccountActivityListFragment>(hostFragment);
            if (hostFragment != null) {
                mPosColor = hostFragment.getResources().getColor(R.color.activity_points);
                mNegColor = hostFragment.getResources().getColor(R.color.activity_points_neg);
            }
            mCursor = cursor;
            if (mCursor != null) {
                mColumnType =
                        mCursor.getColumnIndex(UserInfoDB.TransactionTable.Columns.TYPE.toString());
                mColumnDescription =
                        mCursor.getColumnIndex(UserInfoDB.TransactionTable.Columns.DESC.toString());
                mColumnPoints =
                        mCursor.getColumnIndex(UserInfoDB.TransactionTable.Columns.POINTS
                                .toString());
                mColumnDate =
                        mCursor.getColumnIndex(UserInfoDB.TransactionTable.Columns.POST.toString());
            }
        }

        @Override
        public int getCount() {
            // A null cursor counts as zero rows.
            return mCursor == null ? 0 : mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            Cursor theCursor = null;
            // A position at or past the end returns null without moving the cursor; otherwise the
            // cursor itself is returned, moved to that row.
            if (mCursor != null && mCursor.getCount() > position) {
                mCursor.moveToPosition(position);
                theCursor = mCursor;
            }
            return theCursor;
        }

        @Override
        public long getItemId(int position) {
            Cursor theCursor = (Cursor) getItem(position);
            // Needs an _id column in the row.
            return theCursor.getLong(theCursor.getColumnIndex("_id"));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountActivityListFragment hostFragment = mFragment.get();
            // Returns null before inflating when the fragment is collected or not added, since the
            // activity and the fragment's resources are needed below.
            if (hostFragment == null || !hostFragment.isAdded()) {
                return null;
            }
            Activity a = hostFragment.getActivity();
            ActivityHolder vh = null;
            // New rows cache their four TextViews in an ActivityHolder tag, and recycled rows
            // reuse that tag.
            if (convertView == null) {
                mLayoutInflater = a.getLayoutInflater();
                convertView =
                        mLayoutInflater.inflate(R.layout.list_item_account_activity, parent, false);
                vh = new ActivityHolder();
                vh.type = (TextView) convertView.findViewById(R.id.activity_type);
                vh.desc = (TextView) convertView.findViewById(R.id.activity_description);
                vh.dates = (TextView) convertView.findViewById(R.id.activity_date);
                vh.points = (TextView) convertView.findViewById(R.id.point_value);
                convertView.setTag(vh);
            } else {
                vh = (ActivityHolder) convertView.getTag();
            }
            // A null or closed cursor leaves the row as inflated or recycled, with no text set.
            if (mCursor != null && !mCursor.isClosed()) {
                try {
                    mCursor.moveToPosition(position);
                    String typeCode = mCursor.getString(mColumnType);
                    String date = mCursor.getString(mColumnDate);
                    // The POST string is parsed with parseSearchDate and shown through
                    // formatAccountActivityDate.
                    DateTime jodaDate = DateTools.parseSearchDate(date);
                    vh.type.setText(hostFragment.getTypeName(typeCode));

                    vh.desc.setText(mCursor.getString(mColumnDescription));

                    vh.dates.setText(DateTools.formatAccountActivityDate(jodaDate));

                    // Points are stored as text and parsed as an int. Positive values get a plus
                    // sign: 1500 shows as "+1,500" where the default locale groups with commas.
                    // -200 shows in the negative colour, and 0 shows unsigned in the positive
                    // colour.
                    int point = Integer.parseInt(mCursor.getString(mColumnPoints));
                    vh.points.setText((point > 0 ? "+" : "")
                            + NumberFormat.getInstance().format(point));
                    if (point < 0) {
                        vh.points.setTextColor(mNegColor);
                    } else {
                        vh.points.setTextColor(mPosColor);
                    }

                } catch (StaleDataException e) {
                    // log is BaseFragment's shared static logger. A cursor that goes stale
                    // mid-bind is only logged, so the row may be partly filled.
                    log.trace("Cursor expired while loading view, probably because of QA.");
                } catch (IllegalStateException e) {
                    // An IllegalStateException raised while binding is likewise only logged, and
                    // the row is still returned.
                    log.trace("Can't get resources to load view, probably because of QA.");
                }

            }
            return convertView;
        }
    }
}
