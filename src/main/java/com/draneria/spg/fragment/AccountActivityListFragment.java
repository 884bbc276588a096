/*
 * Shows account transaction history from UserInfoContentProvider, either in a ListView through an
 * adapter or as rows built on a background thread and added to a LinearLayout. A creation argument
 * chooses which of the two is used. The filter argument selects a loader id, onCreateLoader turns
 * that id into a type condition on the query, and onLoadFinished posts the cursor to
 * updateActivityList, which routes it to the list path or the linear path. Both paths bind type,
 * description, date and points through ActivityAdapter, taking each type's name and colour from
 * getTypeName and getTypeColor. onCreateView calls calculateColors before loadActivity, so the
 * colours exist before any row is bound.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.OnLocationChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.DateTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment with the activity list
 */
public class AccountActivityListFragment extends BaseFragment implements OnLocationChangedListener, LoaderManager.LoaderCallbacks<Cursor> {

	// filter type constants
	public static final int FILTER_ALL = 0;
	/**
	 * loadActivity maps these filter values to loader ids. Any other value, including FILTER_ALL,
	 * falls back to the unfiltered loader.
	 */
	public static final int FILTER_STAYS = 1;
	public static final int FILTER_BONUSES = 2;
	public static final int FILTER_AWARDS = 3;

	// key for filter type argument
	private static final String ARG_FILTER = "arg_filter";
	// determine which layout we are using
	private static final String ARG_USE_LINEAR = "arg_linear";

	// IDs for loader requests for different accounts + all
	private static final int LOADER_ACTIVITY = 1;
	/**
	 * The loader ids also select the query condition in onCreateLoader, so each id must stay
	 * distinct and match a case there.
	 */
	private static final int LOADER_STAYS = 100;
	private static final int LOADER_BONUS = 101;
	private static final int LOADER_AWARDS = 102;


	// views 
	private ListView mList;
	private LinearLayout mLinearLayout;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;

	// instance variables
	private Cursor mCursor;
	/**
	 * Indexed 0 default, 1 stay, 2 bonus, 3 award; filled by calculateColors.
	 */
	private int[] mColors;

	public static Fragment newInstance(int filter, boolean useLinearLayout) {
		AccountActivityListFragment fragment = new AccountActivityListFragment();
		Bundle intentArgs = getArgs(filter, useLinearLayout);
		fragment.setArguments(intentArgs);
		return fragment;
	}

	/**
	 * onCreateView and loadActivity both read these keys through getArguments, so the fragment
	 * must be given this bundle, as newInstance does.
	 */
	public static Bundle getArgs(int filter, boolean useLinearLayout) {
		Bundle args = new Bundle();
		args.putInt(ARG_FILTER, filter);
		args.putBoolean(ARG_USE_LINEAR, useLinearLayout);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// determine which view to inflate
		boolean useLinear = getArguments().getBoolean(ARG_USE_LINEAR);
		View fragmentView;
		// Exactly one of mList and mLinearLayout is assigned here. updateActivityList checks which
		// one is non-null to choose the rendering path.
		if (!useLinear) {
			fragmentView = inflater.inflate(R.layout.fragment_account_activity_list, null);
			mList = (ListView) fragmentView.findViewById(R.id.list_stays);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				}
			});
		} else {
			fragmentView = inflater.inflate(R.layout.fragment_account_activity_linear_layout, null);
			mLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.list_stays);
		}
		// find other views
		mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

		// Colours must be loaded before the loader starts so getTypeColor can read them when rows
		// bind.
		calculateColors();

		// initLoader reuses an existing loader with the same id. A recreated view therefore
		// receives the last cursor again instead of running a new query.
		loadActivity();

		mScreenType = "Drawer";
		mScreenName = "AccountActivity";
		mPropId = null;

		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}

	@Override
	public void onStop() {
		// stop listening for GPS updates
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
		super.onStop();
	}

	// sets the list adapter for the cursor
	private void updateListAdapter(Cursor c) {
		// A null cursor only shows the empty state and leaves the current adapter in place. A
		// cursor with zero rows shows the empty layout but still gets a new adapter.
		if (c == null) {
			setNoRow(true);
		} else {
			if (c.getCount() == 0) {
				setNoRow(true);
			} else {
				setNoRow(false);
			}
			if (getActivity() != null) {
				ActivityAdapter adapter = new ActivityAdapter(getActivity(), c);
				mList.setAdapter(adapter);
			}
		}
	}


	public void loadActivity() {
		// set filter
		int activityType = getArguments().getInt(ARG_FILTER);
		// Example: FILTER_BONUSES (2) maps to LOADER_BONUS (101), which onCreateLoader turns into
		// type = 'B'.
		int loaderId = LOADER_ACTIVITY;
		switch (activityType) {
		case FILTER_STAYS:
			loaderId = LOADER_STAYS;
			break;
		case FILTER_BONUSES:
			loaderId = LOADER_BONUS;
			break;
		case FILTER_AWARDS:
			loaderId = LOADER_AWARDS;
			break;
		}
		// run loader
		LoaderManager loaderManager = getLoaderManager();
		loaderManager.initLoader(loaderId, null, this);
	}

	// when the loader is created get content provider cursor
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		//  build selection based on id
		Uri contentUri = UserInfoContentProvider.TRANSACTION_CONTENT_URI;
		String projection[] = UserInfoContentProvider.TRANSACTION_DEFAULT_PROJECTION;
		// Rows without a postDate are always excluded. DATE(postDate) sorts newest day first, so
		// rows from the same day have no defined order among themselves.
		String selection = "postDate IS NOT NULL";
		String[] selectionArgs = null;
		String sortOrder = "DATE(postDate) DESC";
		// determine selection modifications based on id
		switch (id) {
		case LOADER_STAYS:
			// The type letter is passed as a bound argument, one ? per case, rather than being
			// written into the SQL text.
			selection += " AND type = ?";
			selectionArgs = new String[] { "S" };
			break;
		case LOADER_AWARDS:
			selection += " AND type = ?";
			selectionArgs = new String[] { "A" };
			break;
		case LOADER_BONUS:
			selection += " AND type = ?";
			selectionArgs = new String[] { "B" };
			break;
		}
		// return the new loader for cursor
		CursorLoader cursorLoader = new CursorLoader(getActivity(), contentUri, projection, selection, selectionArgs, sortOrder);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
		// get id of loader
		int id = loader.getId();
		// This Handler binds to the main looper that delivers loader callbacks, so the view update
		// runs on a later pass of the main loop instead of inside the callback itself.
		Handler handler = new Handler();
		switch (id) {
		case LOADER_ACTIVITY:
		case LOADER_STAYS:
		case LOADER_AWARDS:
		case LOADER_BONUS:
			// handle activity cursor
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// process the cursor
					updateActivityList(LOADER_ACTIVITY, result);
				}
			});
			break;
		}
	}

	// resets the loader manager for activity cursor removing all the data it loaded
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// reset data
		updateActivityList(LOADER_ACTIVITY, null);
	}

	/**
	 * The loading layout is hidden whichever way set goes, so the first result from either path
	 * ends the loading state.
	 */
	private void setNoRow(boolean set) {
		if (mList != null)
			mList.setVisibility(set ? View.INVISIBLE : View.VISIBLE);
		if (mLinearLayout != null)
			mLinearLayout.setVisibility(set ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(set ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	public void updateActivityList(int token, Cursor cursor) {
		// update view
		mCursor = cursor;
		// The list path is taken only when the list exists and no linear layout does; every other
		// case goes to the AsyncTask path.
		if (mList != null && mLinearLayout == null)
			updateListAdapter(mCursor);
		else
			updateLinearLayout(mCursor);
	}

	private void updateLinearLayout(Cursor cursor) {
		ViewBuilder builder = new ViewBuilder();
		// Row views are built by an AsyncTask and added in onPostExecute. They replace any rows
		// already in the layout.
		builder.execute(cursor);
	}

	// build the views in a async task
	private class ViewBuilder extends AsyncTask<Cursor, Integer, ArrayList<View>> {

		@Override
		protected ArrayList<View> doInBackground(Cursor... params) {
			// get views from adapter getView
			ArrayList<View> views = new ArrayList<View>();
			// This runs on a background thread, and getView reads getActivity and moves the same
			// cursor for each position. When the fragment has no activity, each row comes back
			// null and is added to the list as null.
			ActivityAdapter adapter = new ActivityAdapter(getActivity(), params[0]);
			int count = adapter.getCount();
			for (int i = 0; i < count; i++)
				views.add(adapter.getView(i, null, null));
			return views;
		}

		@Override
		protected void onPostExecute(ArrayList<View> result) {
			// Rows are added only while an activity is attached, but the empty-state choice below
			// still follows the number of built views.
			if (result != null && mLinearLayout != null) {
				mLinearLayout.removeAllViews();
				if (getActivity() != null)
					for (int i = 0; i < result.size(); i++) {
						mLinearLayout.addView(result.get(i));
					}
			}

			// The empty state follows the number of built views, not the cursor: a 3-row cursor
			// gives 3 views and shows the layout, while 0 views shows the empty layout.
			if (result.size() > 0) {
				setNoRow(false);
			} else
				setNoRow(true);
		}
	}

	private class ActivityAdapter extends BaseAdapter {
		private Cursor mCursor;
		LayoutInflater mLayoutInflater;
		private int mColumnType;
		private int mColumnDescription;
		private int mColumnPoints;
		private int mColumnDate;

		/**
		 * Column indexes are resolved once per cursor; getColumnIndex gives -1 for a missing
		 * column. With a null cursor they stay 0 and are never read, because getCount returns 0.
		 */
		public ActivityAdapter(Context c, Cursor cursor) {
			mCursor = cursor;
			if (cursor != null) {
				mColumnType = cursor.getColumnIndex("type");
				mColumnDescription = cursor.getColumnIndex("desc");
				mColumnPoints = cursor.getColumnIndex("points");
				mColumnDate = cursor.getColumnIndex("postDate");
			}
		}

		@Override
		public int getCount() {
			return (mCursor == null) ? 0 : mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			Object result = null;
			// Returns the shared cursor moved to the position, not a copy, so later moves change
			// what a caller holding it sees. Returns null for positions at or past the count.
			if (mCursor != null && mCursor.getCount() > position) {
				mCursor.moveToPosition(position);
				result = mCursor;
			}
			return result;
		}

		@Override
		public long getItemId(int pos) {
			Cursor cursor = (Cursor) getItem(pos);
			// Looks up the _id column by name on every call, so the projection must include it.
			return cursor.getLong(cursor.getColumnIndex("_id"));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			FragmentActivity activity = getActivity();
			if (activity != null) {
				ActivityHolder holder;
				// Rows are inflated and their views looked up only when no view is recycled.
				// Recycled rows reuse the holder stored in the tag.
				if (convertView == null) {
					mLayoutInflater = activity.getLayoutInflater();
					convertView = mLayoutInflater.inflate(R.layout.list_item_account_activity, parent, false);
					holder = new ActivityHolder();
					holder.type = (TextView) convertView.findViewById(R.id.item_type);
					holder.desc = (TextView) convertView.findViewById(R.id.item_description);
					holder.dates = (TextView) convertView.findViewById(R.id.item_date);
					holder.label = (TextView) convertView.findViewById(R.id.lbl_points);
					holder.points = (TextView) convertView.findViewById(R.id.item_points);
					convertView.setTag(holder);
				} else {
					holder = (ActivityHolder) convertView.getTag();
				}

				// A closed cursor leaves a new or recycled row with whatever text it already had.
				if (mCursor != null && !mCursor.isClosed())
					try {
						mCursor.moveToPosition(position);
						String type = mCursor.getString(mColumnType);
						String dateString = mCursor.getString(mColumnDate);
						// parse the stored date string
						Date dateActivity = DateTools.parseSearchDate(dateString);
						// set values
						holder.type.setText(getTypeName(type));
						holder.type.setTextColor(getTypeColor(type));
						holder.desc.setText(mCursor.getString(mColumnDescription));
						holder.dates.setText(DateTools.formatAccountActivityDate(dateActivity));
						holder.points.setText(mCursor.getString(mColumnPoints));
						// set label view
						holder.label.setText(getString(R.string.drawer_account_points_used));
					} catch (StaleDataException e) {
						Log.v(TAG, "Cursor expired while loading view, probably because of QA.");
					} catch (IllegalStateException e) {
						// resources unavailable
						Log.v(TAG, "Can't get resources to load view, probably because of QA.");
					}
				view = convertView;
			}
			return view;
		}

		// this represents the view to use
		private class ActivityHolder {
			TextView type;
			TextView desc;
			TextView dates;
			TextView points;
			TextView label;
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		// stop listening after first call
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
	}

	@Override
	public void onNoLocationProvider() {
	}

	public CharSequence getTypeName(String type) {
		// Comparisons ignore case, so "ea" also counts as an award, and an unmatched code such as
		// "X" gives the unknown label. The result is uppercased with the device locale.
		CharSequence typeName = getText(R.string.drawer_account_unknown);
		// return the names of the types
		if (type.equalsIgnoreCase("A") || type.equalsIgnoreCase("EA"))
			typeName = getText(R.string.drawer_account_award);
		if (type.equalsIgnoreCase("B"))
			typeName = getText(R.string.drawer_account_bonus);
		if (type.equalsIgnoreCase("S"))
			typeName = getText(R.string.drawer_account_stay);

		// return uppercase version of the relevant name
		return typeName.toString().toUpperCase(Locale.getDefault());
	}

	// colour order: default, stay, bonus, award
	public void calculateColors() {
		// Indexes 0 and 1 both hold the stay colour, so unmatched types are drawn like stays.
		mColors = new int[4];
		mColors[0] = getResources().getColor(R.color.account_stay);
		mColors[1] = getResources().getColor(R.color.account_stay);
		mColors[2] = getResources().getColor(R.color.account_bonus);
		mColors[3] = getResources().getColor(R.color.account_award);
	}

	public int getTypeColor(String type) {
		// default to stay colour
		int color = mColors[0];
		// return the relevant colour for each type
		if (type.equalsIgnoreCase("A"))
			color = mColors[3];
		if (type.equalsIgnoreCase("B"))
			color = mColors[2];
		if (type.equalsIgnoreCase("S"))
			color = mColors[1];

		return color;
	}
}
