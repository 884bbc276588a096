/*
 * Lists the states or the cities that hold properties matching a search, reading them from the
 * property content provider, and opens the next screen when a row is tapped. newInstance packs the
 * search parameters and two flags into the arguments. onCreateView reads them and calls
 * loadPropertyDetails, which builds a filtered, counted query and hands the cursor to onLoaded.
 * onLoaded shows the empty layout, binds the cursor to the list adapter, or switches a state list
 * that contains a blank state to a city list and queries again. Tapping a state opens a city list
 * for that state, and tapping a city gathers its hotels and opens the search results.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.SearchResultsActivity;
import com.draneria.spg.StaysAddRegionsListActivity;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StaysSelectStateOrCityFragment extends Fragment {
	/**
	 * Argument keys written by newInstance and read back in onCreateView.
	 */
	public static final String ARGS_SEARCH_PARAMETERS = "search_parameters";
	public static final String ARGS_IS_STATE_SEARCH = "state_or_city_search";
	public static final String ARGS_IS_STAY_SEARCH = "stay_search";

	/**
	 * Request code used for both screens started from onSelect; onActivityResult acts only on this
	 * code.
	 */
	public static final int ACT_REQUEST_EXPLORE = 201;
	
	private SearchParameters mSearchParameters;
	private boolean mIsStateSearch;
	private boolean mIsStaySearch;
	/**
	 * These filters are copied from the search parameters once per view; mIsStateSearch and
	 * mStateProvince also change when onLoaded falls back to a city list.
	 */
	private String mGeoRegion;
	private String mBrandCode;
	private String mCountry;
	private String mStateProvince;

	private ListView mList;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	/**
	 * Holds the cursor of the shown list, which onDestroyView closes.
	 */
	private StateOrCityListAdapter mStateOrCityListAdapter;
	
    private static final String TAG = StaysSelectStateOrCityFragment.class.getSimpleName();
    
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_stays_select_country_state, null);

		// initialize the list view
		mList = (ListView) fragmentView.findViewById(R.id.listView);
		mList.setDivider(null);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSelect(position);
			}
		});
		mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

		// read the property filters from the arguments
		mIsStateSearch = getArguments().getBoolean(ARGS_IS_STATE_SEARCH);
		mIsStaySearch = getArguments().getBoolean(ARGS_IS_STAY_SEARCH);
		// The arguments come from newInstance; without them getArguments returns null and these
		// reads fail.
		mSearchParameters = (SearchParameters) getArguments().getParcelable(ARGS_SEARCH_PARAMETERS);

		mGeoRegion = mSearchParameters.getGeoRegion(getResources());
		mCountry = mSearchParameters.getCountryTerm();
		mStateProvince = mSearchParameters.getStateTerm();

		// When the brand list is non-empty it replaces the geo region as the first filter in both
		// queries.
		mBrandCode = mSearchParameters.getBrandList(getResources());

		// The query runs here on the calling thread, and setNoRow later hides the loading layout
		// whichever result comes back.
		loadPropertyDetails();
		
		return fragmentView;
	}
	
	public static StaysSelectStateOrCityFragment newInstance(SearchParameters searchParameters, boolean isStateSearch, boolean isStaySearch)
	{
		StaysSelectStateOrCityFragment f = new StaysSelectStateOrCityFragment();

        // Supply parameters as an argument.
        Bundle args = new Bundle();
        args.putParcelable(ARGS_SEARCH_PARAMETERS, searchParameters);
        args.putBoolean(ARGS_IS_STATE_SEARCH, isStateSearch);
        args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
        f.setArguments(args);
		
		return f;
	}
	
	/**
	 * Queries the provider for the state or city column plus a row count, filtered by region or
	 * brands, by country and, for cities, by the chosen state. The number of '?' placeholders must
	 * always equal the length of selectionArgs.
	 */
	public void loadPropertyDetails() {
		ContentResolver provider = getActivity().getContentResolver();
		
		StringBuilder selection = new StringBuilder();
		// The first slots hold the geo region or the brand codes, and the next one the country.
		String[] selectionArgs = new String[2];

		String[] projection = new String[2];
		String sortOrder;

		// build the selection clauses and values
		if (TextUtils.isEmpty(mBrandCode)) {
			selection.append("geoRegion=?");
			selectionArgs[0] = mGeoRegion;
			
			selection.append(" AND countryName=?");
			selectionArgs[1] = mCountry;
		}
		else {
			// Each code of the brand list is bound as its own value in an IN clause.
			String[] brandCodes = mBrandCode.split(",");
			// For brand list "A,B" this appends "brandCode IN (?,?)".
			selection.append("brandCode IN (" + TextUtils.join(",", Collections.nCopies(brandCodes.length, "?")) + ")");
			// copyOf pads the array with one null slot, so "A,B" gives [A, B, null], and the next
			// line fills the null slot with the country.
			selectionArgs = Arrays.copyOf(brandCodes, brandCodes.length + 1);

			selection.append(" AND countryName=?");
			selectionArgs[brandCodes.length] = mCountry;
		}
		
		// build the grouping and counts query
		if (mIsStateSearch) {
			projection[0] = "stateName";
			sortOrder = "stateName";
		}
		else {
			projection[0] = "city";
			sortOrder = "city";
			
			// The state clause applies only to city lists, since a state list is what picks the
			// state.
			if (!TextUtils.isEmpty(mStateProvince)) {
				selection.append(" AND stateName=?");
				// The array grows by one so that the number of arguments still matches the
				// number of '?' placeholders.
				selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = mStateProvince;
			}
		}

		// The count column is part of the projection, but the adapter shows only the name column.
		projection[1] = "COUNT (*) as count";
		
		Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
		// The listed column goes to the provider as the "group" URI parameter alongside the query.
		uri = uri.buildUpon().appendQueryParameter("group", projection[0]).build();
		Cursor query = provider.query(uri, projection, selection.toString(), selectionArgs, sortOrder);
			
		onLoaded(query);
	}
	
	/**
	 * Returns the distinct hotel codes and names in the given city under the same region or brand,
	 * country and state filters, or null when the activity is gone or finishing.
	 */
	private PropertyRetrievalService.SearchResults getHotelListForCity(String city) {
		PropertyRetrievalService.SearchResults sr;
		
		if (getActivity() != null && !getActivity().isFinishing()) {
			ContentResolver provider = getActivity().getContentResolver();

			StringBuilder selection = new StringBuilder();
			String[] selectionArgs = new String[3];

			String[] projection = new String[2];

			// As in the city list, the geo region is used only when the brand code is empty, and
			// the brand code wins whenever it is set.
			if (TextUtils.isEmpty(mBrandCode)) {
				selection.append("geoRegion=?");
				selectionArgs[0] = mGeoRegion;
			}
			else {
				String[] brandCodes = mBrandCode.split(",");
				selection.append("brandCode IN (" + TextUtils.join(",", Collections.nCopies(brandCodes.length, "?")) + ")");
				// Two spare slots are left after the brand codes, so "A,B" gives [A, B, null,
				// null] before the country and the city are placed.
				selectionArgs = Arrays.copyOf(brandCodes, brandCodes.length + 2);
			}
			selection.append(" AND countryName=?");
			// In both branches the country and the city take the last two slots, which for the
			// region branch are slots 1 and 2.
			selectionArgs[selectionArgs.length - 2] = mCountry;
			selection.append(" AND city=?");
			selectionArgs[selectionArgs.length - 1] = city;
			
			if (!TextUtils.isEmpty(mStateProvince)) {
				selection.append(" AND stateName=?");
				// This keeps the argument count equal to the placeholders, one more once the state
				// clause is added.
				selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = mStateProvince;
			}

			projection[0] = "hotelCode";
			projection[1] = "hotelName";

			String sortOrder = "hotelCode";

			Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
			uri = uri.buildUpon().appendQueryParameter("distinct", "true").build();
			Cursor query = provider.query(uri, projection, selection.toString(), selectionArgs, sortOrder);
			
			ArrayList<PropertyRetrievalService.SearchResultProp> props = new ArrayList<PropertyRetrievalService.SearchResultProp>();
			// Each row becomes one SearchResultProp from its code and name, and the cursor is
			// closed once the rows are copied.
			query.moveToFirst();
			while (!query.isAfterLast()) {
				props.add(new PropertyRetrievalService.SearchResultProp(query.getString(query.getColumnIndex(projection[0])), query.getString(query.getColumnIndex(projection[1]))));
				query.moveToNext();
			}
			query.close();

			sr = new PropertyRetrievalService.SearchResults(props);
		}
		else
			sr = null;

		// A null result is still put into the Intent by onSelect.
		return sr;
	}

	/**
	 * A null or empty cursor shows the empty layout. Otherwise the list is shown and filled from
	 * the cursor.
	 */
	protected void onLoaded(Cursor details) {
		if (details == null || details.getCount() == 0) {
			// The cursor is closed here because no adapter will take it over.
			if (details != null)
				details.close();
			// hide the list and display the no result text view
			setNoRow(true);
		}
		else {
			setNoRow(false);

			Log.d(TAG, "State/City count = " + details.getCount());
			String columnName = null;
			
			boolean requeryForCities = false;
			if (mIsStateSearch) {
				columnName = "stateName";
				
				// A blank state name means some properties have no state, so the state list is
				// dropped in favour of a plain city list for the country.
				requeryForCities = containsEmptyStateProvince(details);
				if (requeryForCities) {
					details.close();
					
					// change search state to city
					mIsStateSearch = false;
					// With the state cleared, the new city query adds no state clause, and because
					// mIsStateSearch is now false, this fallback happens at most once per load.
					mStateProvince = null;
				}
			}
			else {
				columnName = "city";
			}
			
			if (requeryForCities) {
				loadPropertyDetails();
			}
			else {
				// The adapter takes over the cursor, and onDestroyView closes it later.
				mStateOrCityListAdapter = new StateOrCityListAdapter(getActivity(), details, columnName);
				mList.setAdapter(mStateOrCityListAdapter);
			}
		}
	}
	
	/**
	 * Returns true if any row's stateName is null or empty, and stops at the first one. It leaves
	 * the cursor moved, which is harmless because the adapter seeks by position.
	 */
	private boolean containsEmptyStateProvince(Cursor cursor) {
		// a missing cursor counts as containing an empty state
		boolean containEmptyState = (cursor == null);
		
		if (cursor != null) {
			int colIdx = cursor.getColumnIndex("stateName");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String stateProv = cursor.getString(colIdx);
				if (TextUtils.isEmpty(stateProv)) {
					containEmptyState = true;
					break;
				}
				cursor.moveToNext();
			}
		}
		
		return containEmptyState;
	}
	
	private class StateOrCityListAdapter extends BaseAdapter {
		/**
		 * Column index of the shown name, stateName or city.
		 */
		private int mColumnState;
		private Cursor mCursor;

		public StateOrCityListAdapter(Context context, Cursor c, String columnName) {
			mColumnState = c.getColumnIndex(columnName);
			
			mCursor = c;
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View row = convertView;
			
			if (row == null) {
				// New rows are inflated from the fragment's inflater, while recycled rows reuse
				// the holder stored in their tag.
				row = getLayoutInflater(null).inflate(R.layout.list_item_multiuse_clickable_child, parent, false);

				holder = new ViewHolder();
				holder.getViews((ViewGroup) row);
				row.setTag(holder);
			}
			else {
				holder = (ViewHolder) row.getTag();
			}

			// Each row shows only the name read from the cursor at its position.
			holder.mName.setText((String) getItem(position));
			return row;
		}

		public int getCount() {
			return mCursor.getCount();
		}

		public Object getItem(int position) {
			// The cursor is shared by all rows, so each read seeks to the position first.
			mCursor.moveToPosition(position);
			return mCursor.getString(mColumnState);
		}

		public long getItemId(int position) {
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
	
	private void onSelect(int i) {
		// Taps outside the adapter's range are ignored.
		if (i >= 0 && i < mStateOrCityListAdapter.getCount()) {
			if (mIsStateSearch) {
				mStateProvince = (String) mStateOrCityListAdapter.getItem(i);
				
				Intent intent = new Intent(getActivity(), StaysAddRegionsListActivity.class);
				intent.putExtra("grag_tag", "city");
				intent.putExtra("is_state_search", false);
				intent.putExtra("is_stay_search", mIsStaySearch);
				
				// The chosen state is set on a new SearchParameters built from the current one
				// rather than on mSearchParameters, and the city screen reads it back as its state
				// term.
				SearchParameters sp = new SearchParameters(mSearchParameters);
				sp.setStateTerm(mStateProvince);
				
				intent.putExtra("search_parameters", sp);

				getActivity().startActivityForResult(intent, ACT_REQUEST_EXPLORE);
			}
			else {
				Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
				// get the list of hotel for this city
				intent.putExtra("props", getHotelListForCity((String) mStateOrCityListAdapter.getItem(i)));
				// mode is 2 for a stay search, otherwise 4.
				intent.putExtra("mode", mIsStaySearch ? 2 : 4);
				getActivity().startActivityForResult(intent, ACT_REQUEST_EXPLORE);
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from either next screen closes the host activity with RESULT_OK,
		// passing the success up to whatever started it.
		if (requestCode == ACT_REQUEST_EXPLORE && resultCode == Activity.RESULT_OK) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		if (mStateOrCityListAdapter != null) {
			// Releases the cursor the adapter took over in onLoaded.
			mStateOrCityListAdapter.mCursor.close();
		}
		super.onDestroyView();
	}

	private void setNoRow(boolean noRow) {
		mList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		// The loading layout is hidden in both cases, since a result has arrived either way.
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
}
