/*
 * Lists the distinct states or cities of properties that match the passed search parameters, each
 * with a row count, read from the property content provider. onCreateView reads the arguments,
 * then loadPropertyDetails queries synchronously and hands the cursor to onLoaded, which shows the
 * empty view, switches a state list to a city list, or binds the adapter. The adapter keeps the
 * cursor open until onDestroyView closes it. Picking a state opens a city list activity; picking a
 * city builds a hotel list and opens search results, and a RESULT_OK from either is passed to the
 * host's ActivityResultHandler.
 */
package com.draneria.spg.stay;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.service.SearchResults.SearchResultProp;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.search.SearchResultsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysSelectStateOrCityFragment extends BaseFragment {

	/**
	 * Bundle keys written by newInstance and read back in setupFromArgumentsAndResources.
	 */
	public static final String ARGS_SEARCH_PARAMETERS = "search_parameters";
	public static final String ARGS_IS_STATE_SEARCH = "state_or_city_search";
	public static final String ARGS_IS_STAY_SEARCH = "stay_search";


	/**
	 * Request code for both activities started from onSelect; onActivityResult matches on it.
	 */
	public static final int ACT_REQUEST_EXPLORE = 201;

	private static final Logger log = LoggerFactory.getLogger(StaysSelectStateOrCityFragment.class);
	
	/** Who created me? **/
	private ActivityResultHandler mActivityResultHandler;
	
	/**
	 * onLoaded can set this to false after creation, when a state list has to fall back to a city
	 * list.
	 */
	private boolean mIsStateSearch; /* if false then its a city search*/
	private boolean mIsStaySearch;
	private StateOrCityListAdapter mStateOrCityListAdapter;
	private SearchParameters mSearchParameters;
	private String mGeoRegion;
	private String mCountry;
	private String mBrandCode;
	/**
	 * When set, city and hotel queries add a state filter; onSelect sets it and the city fallback
	 * clears it.
	 */
	private String mStateProvince;
	
	/******************************** Views******************************************/
	private ListView mList;
	private RelativeLayout mEmptyLayout, mLoadingLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.fragment_stays_select_country_state, null);

		mList = (ListView) fragmentView.findViewById(R.id.listView);
		mList.setDivider(null);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onSelect(position);
			}

		});
		mEmptyLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.layout_loading);
		
		// The fields must be filled before the query, because loadPropertyDetails builds its
		// selection from them.
		setupFromArgumentsAndResources();
		loadPropertyDetails();

		return fragmentView;
	}
	
	/**
	 * Needs the bundle from newInstance with a SearchParameters value; a missing bundle or value
	 * throws NullPointerException here.
	 */
	private void setupFromArgumentsAndResources() {
		mIsStateSearch = getArguments().getBoolean(
				ARGS_IS_STATE_SEARCH);
		mIsStaySearch = getArguments().getBoolean(
				ARGS_IS_STAY_SEARCH);
		mSearchParameters = (SearchParameters) getArguments().getParcelable(
				ARGS_SEARCH_PARAMETERS);
		mGeoRegion = mSearchParameters.getGeoRegion(getResources());
		mCountry = mSearchParameters.getCountryTerm();
		mStateProvince = mSearchParameters.getStateTerm();
		mBrandCode = mSearchParameters.getBrandList(getResources());
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement ActivityResultHandler, otherwise attaching fails with a
		// ClassCastException that has a clearer message.
		try {
			mActivityResultHandler = (ActivityResultHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement mActivityResultHandler interface");
		}
		super.onAttach(activity);
	}

	public static StaysSelectStateOrCityFragment newInstance(
			SearchParameters searchParameters, boolean isStateSearch , boolean isStaySearch) {
		StaysSelectStateOrCityFragment f = new StaysSelectStateOrCityFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARGS_SEARCH_PARAMETERS, searchParameters);
		args.putBoolean(ARGS_IS_STATE_SEARCH, isStateSearch);
		args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
		f.setArguments(args);
		return f;
	}

	public void loadPropertyDetails() {

		ContentResolver resolver = getActivity().getContentResolver();

		StringBuilder selection = new StringBuilder();
		// Two slots fit the region and country case; the brand branch replaces the array with one
		// sized to the brand codes.
		String selectionArgs[] = new String[2];
		String projection[] = new String[2];
		// Example: brand list "A,B", country "US", city search with state "CA" gives selection
		// brand-code IN (?,?) AND country=? AND state=? and arguments [A, B, US, CA].
		if (TextUtils.isEmpty(mBrandCode)) {
			selection.append(PropertyDB.Property.Columns.GEO_REGION.toString()
					+ "=?");
			selectionArgs[0] = mGeoRegion;

			selection.append(" AND "
					+ PropertyDB.Property.Columns.COUNTRY.toString() + "=?");
			selectionArgs[1] = mCountry;
		} else {
			// Each code of the brand list is bound as its own value in an IN clause.
			String[] brandCodes = mBrandCode.split(",");
			selection.append(PropertyDB.Property.Columns.BRAND_CODE.toString()
					+ " IN (" + TextUtils.join(",", Collections.nCopies(brandCodes.length, "?")) + ")");
			// copyOf leaves one empty slot after the brand codes, which the country fills next.
			selectionArgs = Arrays.copyOf(brandCodes, brandCodes.length + 1);

			selection.append(" AND "
					+ PropertyDB.Property.Columns.COUNTRY.toString() + "=?");
			selectionArgs[brandCodes.length] = mCountry;
		}

		String sortOrder = null;
		if (mIsStateSearch) {
			projection[0] = PropertyDB.Property.Columns.STATE.toString();
			sortOrder = PropertyDB.Property.Columns.STATE.toString();
			
		} else {
			projection[0] = PropertyDB.Property.Columns.CITY.toString();
			sortOrder = PropertyDB.Property.Columns.CITY.toString();
			if(!TextUtils.isEmpty(mStateProvince)){
				selection.append(" AND "
						+ PropertyDB.Property.Columns.STATE + "=?");
				// A placeholder was added, so the argument array grows by one. The counts must
				// match.
				selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = mStateProvince;
			}
		}

		// Each result row pairs the state or city column with its COUNT(*) under the alias count.
		projection[1] = "COUNT (*) as count";

		Uri uri = PropertyDB.Property.sContentUri;
		// The grouped column goes to the provider as the group query parameter of the URI.
		uri = uri.buildUpon().appendQueryParameter("group",projection[0]).build();
		Cursor cursor = resolver.query(uri, projection, selection.toString(), selectionArgs,
				sortOrder);

		// onLoaded can call this method once more, for the city fallback.
		onLoaded(cursor);
	}
	
	/**
	 * Returns null when the activity is gone or finishing; otherwise it returns the code and name
	 * of each property in the given city under the same region or brand, country and state
	 * filters.
	 */
	private SearchResults getHotelListForCity(String city){
		if (getActivity() == null || getActivity().isFinishing()) return null;

		ContentResolver resolver = getActivity().getContentResolver();

		StringBuilder selection = new StringBuilder();
		// Region case: the three slots hold region, country and city, so the length-2 and length-1
		// indexes below land on slots 1 and 2.
		String selectionArgs[] = new String[3];
		String projection[] = new String[2];
		// As in loadPropertyDetails, the geo region is used only when the brand code is empty.
		if (TextUtils.isEmpty(mBrandCode)){
			selection.append(PropertyDB.Property.Columns.GEO_REGION.toString()
					+ "=?");
			selectionArgs[0] = mGeoRegion;
		}
		else {
			String[] brandCodes = mBrandCode.split(",");
			selection.append(PropertyDB.Property.Columns.BRAND_CODE.toString()
					+ " IN (" + TextUtils.join(",", Collections.nCopies(brandCodes.length, "?")) + ")");
			// Two free slots follow the brand codes; "A,B" gives [A, B, null, null], then country
			// and city fill the last two.
			selectionArgs = Arrays.copyOf(brandCodes, brandCodes.length + 2);
			
		}
		selection.append(" AND "
				+ PropertyDB.Property.Columns.COUNTRY.toString() + "=?");
		selectionArgs[selectionArgs.length - 2] = mCountry;
		
		selection.append(" AND "
				+ PropertyDB.Property.Columns.CITY.toString() + "=?");
		selectionArgs[selectionArgs.length - 1] = city;
		
		if(!TextUtils.isEmpty(mStateProvince)){
			selection.append(" AND "
					+ PropertyDB.Property.Columns.STATE + "=?");
			// A placeholder was added for the state, so the argument array grows by one.
			selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = mStateProvince;
		}

		projection[0] = PropertyDB.Property.Columns.CODE.toString();
		projection[1] = PropertyDB.Property.Columns.NAME.toString();
		
		String sortOrder = PropertyDB.Property.Columns.CODE.toString();

		Uri uri = PropertyDB.Property.sContentUri;
		// The distinct parameter on the URI asks the provider for unique code and name pairs.
		uri = uri.buildUpon().appendQueryParameter("distinct","true").build();
		Cursor cursor = resolver.query(uri, projection,
				selection.toString(), selectionArgs, sortOrder);

		ArrayList<SearchResultProp> list = new ArrayList<SearchResultProp>();
		SPGProperty prop;
		SearchResultProp item;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// SPGProperty is built from the current row to read its hotel code and name.
			prop = new SPGProperty(cursor);
			item = new SearchResultProp(prop.getHotelCode(), prop.getName());
			list.add(item);
			cursor.moveToNext();
		}
		if (cursor != null)
			cursor.close();
		// The result is sent to SearchResultsActivity as the props extra.
		return new SearchResults(list);
	}
	
	

	protected void onLoaded(Cursor cursor) {
		// A null or empty cursor is closed here, because no adapter will own it.
		if (null == cursor || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			setNoRow(true);
		} else {
			setNoRow(false);
			log.debug("State/City count = " + cursor.getCount());

			String stateOrCityColumName = null;
			if (mIsStateSearch) {
				stateOrCityColumName = PropertyDB.Property.Columns.STATE
						.toString();
				// If any row has an empty state, the state list is dropped and all cities of the
				// country are queried with no state filter. mIsStateSearch is now false, so the
				// second pass cannot fall back again.
				boolean requeryForCities = containsEmptyStateProvince(cursor);
				if(requeryForCities){//requery only cities
					cursor.close();
					mIsStateSearch = false;
					mStateProvince = null;
					loadPropertyDetails();
					return;
				}
			} else {
				stateOrCityColumName = PropertyDB.Property.Columns.CITY
						.toString();
			}

			// The adapter takes ownership of the cursor; onDestroyView closes it.
			mStateOrCityListAdapter = new StateOrCityListAdapter(
					getActivity(), cursor, stateOrCityColumName);
			mList.setAdapter(mStateOrCityListAdapter);
		}
	}

	/**
	 * Returns true at the first row with an empty state, false once every row is checked, and true
	 * for a null cursor. The cursor is left moved, which the adapter tolerates because it seeks to
	 * each position.
	 */
	private boolean containsEmptyStateProvince(Cursor cursor){
		boolean containsEmpty = true;
		if(null != cursor){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				SPGProperty property = new SPGProperty(cursor);
				if(TextUtils.isEmpty(property.getState()))
					return containsEmpty;
				cursor.moveToNext();
			}
			containsEmpty = false;
		}
		return containsEmpty;
	}
	
	/*****************  Callback from list item click ***************************/
	
	private void onSelect(int position) {
		// Ignores positions outside the adapter's range.
		if(position < 0 || position >= mStateOrCityListAdapter.getCount())
			return;
		if (mIsStateSearch) {
			// The chosen state goes into a copy of the search parameters, so the new activity
			// lists only that state's cities.
			mStateProvince = (String) mStateOrCityListAdapter.getItem(position);

			Intent i = new Intent(getActivity(),
					StaysAddRegionsListActivity.class);
			i.putExtra("grag_tag", "city");
			i.putExtra("is_state_search", false);// it's a city search now
			i.putExtra("is_stay_search", mIsStaySearch);
			SearchParameters sp = new SearchParameters(mSearchParameters);
			sp.setStateTerm(mStateProvince);
			i.putExtra("search_parameters", sp);
			getActivity().startActivityForResult(i, ACT_REQUEST_EXPLORE);
		} else {
			Intent i = new Intent(getActivity(), SearchResultsActivity.class);
			// The hotel list is built synchronously on this thread and can be null if the activity
			// is finishing.
			i.putExtra("props", getHotelListForCity((String)mStateOrCityListAdapter.getItem(position)));
			i.putExtra("mode", (mIsStaySearch)? 2 : 4);
			getActivity().startActivityForResult(i, ACT_REQUEST_EXPLORE);
		}
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent data){
		// Only RESULT_OK for the explore request finishes the host, with no result data;
		// everything else goes to the superclass.
		if(request == ACT_REQUEST_EXPLORE && result == Activity.RESULT_OK){
			
			if (mActivityResultHandler != null)
				mActivityResultHandler
						.setResultAndFinish(Activity.RESULT_OK , null);
		}
		
		else super.onActivityResult(request, result, data);
	}

	@Override
	public void onDestroyView() {
		if (mStateOrCityListAdapter != null) {
			// Closes the cursor the adapter has held since onLoaded.
			mStateOrCityListAdapter.mCursor.close();
		}
		super.onDestroyView();
	}

	/**
	 * Utility method to setup list and no data view visibility
	 * 
	 * @param setUp true to hide the list and show the empty view
	 */
	private void setNoRow(boolean setUp) {
		// Hides the loading layout in both cases and shows either the list or the empty view,
		// never both.
		mList.setVisibility((setUp) ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility((!setUp) ? View.INVISIBLE : View.VISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	
	/*****************List Adapter to show all the states or cities***********************************************************/

	private class StateOrCityListAdapter extends BaseAdapter {
		/**
		 * Stays open for the adapter's lifetime; getCount and getItem read it directly.
		 */
		private Cursor mCursor;
		private int mColumnState;

		public StateOrCityListAdapter(Context context, Cursor cursor,
				String columnName) {
			// The column index is looked up once and reused for every row.
			mColumnState = cursor.getColumnIndex(columnName);
			mCursor = cursor;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tagged
			// holder and skip the view lookup.
			if (row == null) {
				row = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_multiuse_clickable_child, parent,
						false);
				holder = new ViewHolder();
				holder.getViews((ViewGroup) row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.mName.setText((String)getItem(position));
			return row;
		}

		@Override
		public int getCount() {
			return this.mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// getView and onSelect share this cursor, so each call moves it to the requested
			// position before reading.
			mCursor.moveToPosition(position);
			return mCursor.getString(mColumnState);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are only positions, which matches hasStableIds returning false.
			return position;
		}
		
		private class ViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}
			}
		}
	}

	
}
