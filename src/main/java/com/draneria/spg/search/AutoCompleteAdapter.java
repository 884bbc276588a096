/*
 * Backs a search box's drop-down list: the filter collects recent searches from a content
 * provider, adds a current-location entry when the box is empty, and for three or more typed
 * characters adds suggestions from the geosuggest web service and the airport table. All of this
 * runs on the filter's worker thread. publishResults swaps the merged list into mData, and getView
 * draws each entry with the typed text in bold. getSearchItem records the chosen entry in
 * mCurrentItem, which each later filtering pass keeps only while the box text still equals that
 * entry's term. saveSearch writes a chosen term back as a recent search on an AsyncTask.
 */
package com.draneria.spg.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.NetworkTools;
import com.draneria.shared.provider.AirportDBHelper;
import com.draneria.shared.provider.RecentSearchesDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.SPGApiTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	/**
	 * Query segment that goes directly in front of the key value in the geosuggest URL.
	 */
	private static final String PARAM_API_KEY = "&apiKey=";

	/**
	 * Rows shown by the list; publishResults replaces it and caps it at ten entries.
	 */
	private ArrayList<SearchItem> mData;
	/**
	 * Constraint that produced mData; getView passes it on so the matching part of each row is
	 * drawn in bold.
	 */
	private CharSequence mConstraint;
	/**
	 * Entry last picked through getSearchItem; performFiltering clears it once the box text no
	 * longer equals its term.
	 */
	private SearchItem mCurrentItem;
	/**
	 * Set after the first analytics call for a query of three or more characters; nothing in this
	 * class resets it, so one adapter sends that event once.
	 */
	private boolean mSentOmniture;

	/**
	 * Held weakly, so every use calls get() and checks for null after the context is collected.
	 */
	private WeakReference<Context> mContextRef;
	
	/**
	 * One suggestion row. Its type is -1 for generic, 0 for airport, 1 for current location, 3 for
	 * destination and 4 for hotel, as the predicates and getTypeString below read it.
	 */
	public static class SearchItem
	{
		public static final int GENERIC_TYPE = -1;

		public static final String GENERIC_SEARCH_TYPE = "generic_type";
		public static final String HOTEL_SEARCH_TYPE = "hotel";
		public static final String DESTINATION_SEARCH_TYPE = "destination";
		public static final String AIRPORT_SEARCH_TYPE = "airport";

		private String mTerm;
		private String mCode;
		private String mCity;
		private String mState;
		private String mCountry;
		private String mName;
		private int mType;
		private boolean mIsRecent;
		private long mLastSearchDate;

		/**
		 * Builds a non-airport item; percent signs become spaces, so a term that saveSearch stores
		 * holds no '%' character.
		 */
		public SearchItem( int type, String text, boolean isRecent, long lastSearchDate)
		{
			mType = type;
			mTerm = text.replace("%", " ");
			mIsRecent = isRecent;
			mLastSearchDate = lastSearchDate;
		}

		/**
		 * Builds an airport item of type 0 whose term is the upper-cased code, so "lax" gives the
		 * term "LAX".
		 */
		public SearchItem( String code, String name, String city, String state, String country, boolean isRecent, long lastSearchDate )
		{
			mType = 0;
			mTerm = code.toUpperCase(Locale.US);
			mCode = code;
			mName = name;
			mCity = city;
			mState = state;
			mCountry = country;
			mIsRecent = isRecent;
			mLastSearchDate = lastSearchDate;
		}

		public int getType() {
			return mType;
		}

		/**
		 * Maps the numeric type to the string stored in the recent-search table's type column;
		 * types -1 and 1 both map to the generic string.
		 */
		public String getTypeString()
		{
			String retVal = GENERIC_SEARCH_TYPE;
			switch( mType )
			{
				case 4:
					retVal = HOTEL_SEARCH_TYPE;
						break;
				case 3:
					retVal = DESTINATION_SEARCH_TYPE;
					break;
				case 0:
					retVal = AIRPORT_SEARCH_TYPE;
					break;
			}
			return retVal;
		}

		public String getTerm() {
			return mTerm;
		}

		public String getCode() {
			return mCode;
		}

		public boolean isRecent()
		{
			return mIsRecent;
		}

		public long getLastSearchDate()
		{
			return mLastSearchDate;
		}

		/**
		 * True only when all five airport fields are non-null; getView and the airport reordering
		 * treat an airport item without them as a plain term.
		 */
		public boolean hasAirportInfo()
		{
			return mCode != null
					&& mName != null
					&& mCity != null
					&& mState != null
					&& mCountry != null;
		}

		public boolean isLocationType() {
			return getType() == 1;
		}

		public boolean isHotelType() {
			return getType() == 4;
		}

		public boolean isAirportType() {
			return getType() == 0;
		}

		public boolean isDestinationType() {
			return getType() == 3;
		}

		/**
		 * Generic rows show only the term, highlighted against the constraint.
		 */
		public void applyToView( GenericViewHolder viewHolder, CharSequence constraint )
		{
			setTextWithHighlightedMatchString(viewHolder.mText, mTerm, constraint);
		}

		/**
		 * Only reached from getView after hasAirportInfo(), so none of the five strings passed on
		 * is null.
		 */
		public void applyToView( AirportViewHolder viewHolder, CharSequence constraint )
		{
			setTextWithHighlightedMatchString(viewHolder.mCode, mCode, constraint);
			setTextWithHighlightedMatchString(viewHolder.mName, mName, constraint);
			setTextWithHighlightedMatchString(viewHolder.mCity, mCity, constraint);
			setTextWithHighlightedMatchString(viewHolder.mState, mState, constraint);
			setTextWithHighlightedMatchString(viewHolder.mCountry, mCountry, constraint);
		}



		/**
		 * Bolds the first case-insensitive match of the constraint through Html.fromHtml; an empty
		 * constraint or no match sets the plain text.
		 */
		private void setTextWithHighlightedMatchString(TextView view, String text, CharSequence match)
		{
			if( !TextUtils.isEmpty(match))
			{
				// case-insensitive search for the match position
				String term = text.toLowerCase();
				String filterText = match.toString().toLowerCase();
				// The index is found in the lowercased copy but is applied to the original text,
				// which keeps its own casing inside the bold tags.
				int startIndex = term.indexOf(filterText.toString());
				if( startIndex != -1)
				{
					// Example: text "Paris" and match "par" give startIndex 0 and variableText
					// "Par", so the row shows "<b>Par</b>is".
					String variableText = text.substring(startIndex, match.length()+startIndex);
					// String.replace wraps every occurrence of that exact substring, not only the
					// first one found.
					text = text.replace(variableText, "<b>" + variableText + "</b>");
					view.setText(Html.fromHtml(text));
				}
				else
				{
					view.setText(text);
				}
			}
			else
			{
				view.setText(text);
			}
		}

		@Override
		public String toString()
		{
			return "term = " +mTerm + ", type = " + mType + ", isRecent = " + isRecent();
		}
	}

	
	public AutoCompleteAdapter( Context context)
	{
		super();
		mContextRef = new WeakReference<Context>(context);
		mData = new ArrayList<SearchItem>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public SearchItem getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on each call, choosing the airport layout only for airport items that
	 * have all their details; with no live context the incoming convertView is returned unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = mContextRef.get();
		if( context != null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			final SearchItem item = getItem(position);
			View divider;
			View image;

			if( item.isAirportType() && item.hasAirportInfo() )
			{
				convertView = inflater.inflate(R.layout.airport_search_item,
													parent,
													false);
				AirportViewHolder viewHolder = new AirportViewHolder();
				viewHolder.getViews((ViewGroup) convertView);
				item.applyToView(viewHolder, mConstraint);
				divider = viewHolder.mDivider;
				image = viewHolder.mImage;

				// Only recent airports get the clock icon; any other airport row keeps the image
				// set in its layout.
				if( item.isRecent() )
				{
					viewHolder.mImage.setImageResource(R.drawable.ic_access_time_white_24dp);
				}
			}
			else
			{
				convertView = inflater.inflate(R.layout.generic_search_item,
													parent,
													false);
				GenericViewHolder viewHolder = new GenericViewHolder();
				viewHolder.getViews((ViewGroup) convertView);
				item.applyToView(viewHolder, mConstraint);
				divider = viewHolder.mDivider;

				// Stays 0 for a non-recent generic item, which none of the cases below matches.
				int resourceId = 0;
				if( item.isRecent())
				{
					resourceId = R.drawable.ic_access_time_white_24dp;
				}
				else
				{
					switch( item.getType() )
					{
					case 4:
						resourceId = R.drawable.ic_hotel_white_24dp;
						break;

					case 3:
						resourceId = R.drawable.ic_location_on_white_24dp;
						break;

					case 1:
						resourceId = R.drawable.ic_my_location_white_24dp;
						break;
					}
				}

				viewHolder.mImage.setImageResource(resourceId);
				image = viewHolder.mImage;
			}


			// A row in the same group as the row above it (both recent, or same type) hides its
			// divider and makes its icon invisible, so the space stays reserved. Example: a recent
			// hotel under a recent airport shows neither a divider nor an icon.
			if( position > 0 &&
					compareSuggestionTypes(item, getItem(position-1)))
			{
				divider.setVisibility(View.GONE);
				image.setVisibility(View.INVISIBLE);
			}
			else if( position == 0)
			{
				// The first row never draws a divider above itself.
				divider.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Two recent items count as one group whatever their types, matching the comparator, which
	 * puts all recent items together at the top.
	 */
	private boolean compareSuggestionTypes( SearchItem item1, SearchItem item2 )
	{
		return (item1.isRecent() && item2.isRecent())
				|| item1.getType() == item2.getType();
	}
	
	@Override
	public Filter getFilter() {

		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// Keeps the picked item only while the box text equals its term, ignoring case;
				// this is the text that convertResultToString put into the box.
				if( mCurrentItem != null )
				{
					String autoCompleteAppendingText = constraint.toString();
					if( autoCompleteAppendingText == null
							|| !autoCompleteAppendingText.equalsIgnoreCase(mCurrentItem.getTerm()) )
					{
						clearCurrentSearchItem();
					}
				}

				ArrayList<SearchItem> filterData = new ArrayList<SearchItem>();
				Context context = mContextRef.get();
				// Cap on recent entries kept before any network or airport results are added.
				int maxEntries = 3;

				// Each query asks the provider for at most five rows, newest first, so up to
				// twenty recent items are merged here.
				filterData.addAll(getRecentGenericSearches(constraint));
				filterData.addAll(getRecentHotelSearches(constraint));
				filterData.addAll(getRecentDestinationSearches(constraint));
				filterData.addAll(getRecentAirportSearches(constraint));

				// With every item recent at this point, the comparator orders them by last search
				// date, newest first.
				Collections.sort(filterData, new SearchItemComparator());
				// An empty box gets the current-location entry at index 0, and the cap rises to
				// four so the entry does not push out a recent search.
				if( TextUtils.isEmpty(constraint))
				{
					String myLocationStr = context.getString(R.string.find_current_location);
					SearchItem myLocation = new SearchItem(1, myLocationStr, false, 0);
					filterData.add(0, myLocation);
					++maxEntries;
				}
				// Example: six matching recent searches and a non-empty box leave only the newest
				// three.
				if (filterData.size() > maxEntries )
				{
					filterData = new ArrayList<SearchItem>(filterData.subList(0, maxEntries));
				}

				// Service and airport lookups wait for at least three characters; shorter input
				// shows only recent entries.
				if (!TextUtils.isEmpty(constraint) && constraint.length() >= 3) {
					if(!mSentOmniture)
					{
						OmnitureAnalyticsHelper.trackSafely(getClass(), "Search", "Geosuggest", null, null, null, null);
						mSentOmniture = true;
					}

					// With no network the list still gets airport matches from the local table
					// below.
					if( context != null && NetworkTools.isNetworkConnected(context) ) {
						ArrayList<SearchItem> destinationSuggestions = getDestinationSuggestions(constraint);
						filterData.addAll(destinationSuggestions);
					}

					// Drops service suggestions whose term repeats a recent entry, and the
					// reverse, before re-sorting by the comparator.
					filterData = removeDuplicates(filterData);
					Collections.sort(filterData, new SearchItemComparator());

					// Must come after deduplication and sorting, because it removes, adds and
					// reorders airport items itself.
					filterData = addAirportSuggestions(constraint.toString(), filterData);
				}

				FilterResults results = new FilterResults();
				results.values = filterData;
				results.count = filterData.size();
				
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Runs on the UI thread with what performFiltering returned.
				if( results.values != null)
				{
					mData = (ArrayList<SearchItem>)results.values;

					//cap list if needed...
					if( mData.size() > 10 )
					{
						// Example: three recent items, ten service suggestions and several
						// airports leave only the first ten rows.
						mData = new ArrayList<SearchItem>(mData.subList(0, 10));
					}
					// An empty result invalidates the data set instead of reporting a change.
					if( mData.size() > 0)
					{
						notifyDataSetChanged();
					}
					else
					{
						notifyDataSetInvalidated();
					}

					// Stored after the list swap so that getView highlights against the text that
					// produced these rows.
					mConstraint = constraint;
				}
			}

			// Picking a SearchItem puts its term into the box; for an airport this is the
			// upper-case code.
			@Override
			public CharSequence convertResultToString(Object resultValue)
			{
				return SearchItem.class.isInstance(resultValue) ? 
						((SearchItem)resultValue).mTerm: super.convertResultToString(resultValue);
			}
		};
	}


	/**
	 * The argument is reversed in place before its items go into a set keyed only by term,
	 * compared case-sensitively. TreeSet keeps the first equal item it receives, so of two items
	 * with the same term the one later in the original list survives. For example, a recent
	 * "Paris" followed by a service "Paris" keeps the service item. The result is ordered by term,
	 * so callers sort it again.
	 */
	public ArrayList<SearchItem> removeDuplicates(ArrayList<SearchItem> list) {

		// Items with the same term are dropped; the set keeps them ordered by term
		Collections.reverse(list);
		Set<SearchItem> set = new TreeSet<SearchItem>(new Comparator<SearchItem>() {

			@Override
			public int compare(SearchItem o1, SearchItem o2) {
				return o1.getTerm().compareTo(o2.getTerm());
			}
		});

		set.addAll(list);

		ArrayList<SearchItem> result = new ArrayList<SearchItem>(set);
		return result;
	}

	/**
	 * The caller passes at least three characters; items from the airport table are merged in,
	 * then the list is deduplicated and sorted.
	 */
	private ArrayList<SearchItem> addAirportSuggestions(final String text, ArrayList<SearchItem> list)
	{
		//Remove existing airport items
		for( int i=list.size()-1; i>=0; --i )
		{
			SearchItem item = list.get(i);
			// Recent airports are kept; only non-recent airport entries with full details are
			// swapped for fresh matches.
			if( item.isAirportType() &&item.hasAirportInfo() && !item.isRecent() )
			{
				list.remove(i);
			}
		}

		//Add new airports matching constraint
		list.addAll(getAirportSuggestions(text));
		list = removeDuplicates(list);
		Collections.sort(list, new SearchItemComparator());

		//Airport code matches first if searching for 3 or less letters
		if( text.length() <= 3)
		{
			// Given the caller's minimum, this runs only for exactly three characters. Each
			// matching airport is moved to the next front slot in turn. Because listIndex never
			// passes i, the shift caused by remove and add moves only already-checked items.
			// Example: "lax" with [Los Angeles destination, LAX airport] becomes [LAX airport, Los
			// Angeles destination].
			int listIndex = 0;
			for( int i=0; i<list.size(); ++i)
			{
				SearchItem item = list.get(i);
				if( item.isAirportType() && item.hasAirportInfo() &&
						item.getCode().startsWith(text.toUpperCase()))
				{
					list.remove(i);
					list.add(listIndex++, item);
				}
			}
		}

		return list;
	}

	/**
	 * Records and returns the entry at the given position; with no list or a position past the
	 * end, the previously recorded entry is returned unchanged.
	 */
	public SearchItem getSearchItem( int postition )
	{
		if( mData != null && postition < mData.size() )
		{
			mCurrentItem = mData.get(postition);
		}
		return mCurrentItem;
	}

	public SearchItem getCurrentSearchItem()
	{
		return mCurrentItem;
	}

	public void clearCurrentSearchItem()
	{
		mCurrentItem = null;
	}

	public void saveSearch( SearchItem item )
	{
		// The current-location entry is never saved, and neither is an empty term.
		if(item != null && !item.isLocationType() )
		{
			String term = item.getTerm();
			if (term != null && !TextUtils.isEmpty(term)) {
				String[] params = {item.getTypeString(), term};
				Context context = mContextRef.get();
				if(context != null)
				{
					// The provider write runs off the UI thread; params carries the type string
					// first and the term second, the order doInBackground reads.
					AsyncSaveRecentSearch task = new AsyncSaveRecentSearch(context.getContentResolver());
					task.execute(params);
				}
			}
		}
	}

	/**
	 * Recent generic searches, newest first; a non-empty term limits rows to those whose display
	 * starts with it through LIKE "term%".
	 */
	private ArrayList<SearchItem> getRecentGenericSearches( CharSequence term )
	{
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		Context context = mContextRef.get();
		if( context != null )
		{
			ContentResolver provider = context.getContentResolver();
			String selection = "type" + "=?";
			Uri uri = RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri;
			// The provider is asked for five rows through a "limit" query parameter.
			uri = uri.buildUpon().appendQueryParameter("limit", "5").build();
			String[] paramArray = new String[]{SearchItem.GENERIC_SEARCH_TYPE};
			if( !TextUtils.isEmpty(term) )
			{
				selection += " AND " + "display" + " like ?";
				paramArray = new String[]{SearchItem.GENERIC_SEARCH_TYPE, term + "%"};
			}
			Cursor cursor = provider.query( uri,
					RecentSearchesDBHelper.RecentSearchDB.Search.DEFAULT_PROJECTION,
					selection,
					paramArray,
					"last_search" + " DESC");
			if( cursor != null )
			{
				while( cursor.moveToNext())
				{
					String searchTerm = cursor.getString(cursor.getColumnIndex("display"));
					long lastSearchDate = cursor.getLong(cursor.getColumnIndex("last_search"));
					if( !TextUtils.isEmpty(searchTerm))
					{
						SearchItem item = new SearchItem(        SearchItem.GENERIC_TYPE, searchTerm, true, lastSearchDate);
						result.add(item);
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same query as the generic case, for the hotel type string; each row becomes a recent item of
	 * type 4.
	 */
	private ArrayList<SearchItem> getRecentHotelSearches( CharSequence term )
	{
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		Context context = mContextRef.get();
		if( context != null )
			{
			ContentResolver provider = context.getContentResolver();
			String selection = "type" + "=?";
			Uri uri = RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri;
			uri = uri.buildUpon().appendQueryParameter("limit", "5").build();
			String[] paramArray = new String[]{SearchItem.HOTEL_SEARCH_TYPE};
			if( !TextUtils.isEmpty(term) )
			{
				selection += " AND " + "display" + " like ?";
				paramArray = new String[]{SearchItem.HOTEL_SEARCH_TYPE, term + "%"};
			}
			Cursor cursor = provider.query( uri,
					RecentSearchesDBHelper.RecentSearchDB.Search.DEFAULT_PROJECTION,
					selection,
					paramArray,
					"last_search" + " DESC");
			if( cursor != null )
			{
				while( cursor.moveToNext())
				{
					String searchTerm = cursor.getString(cursor.getColumnIndex("display"));
					long lastSearchDate = cursor.getLong(cursor.getColumnIndex("last_search"));
					if( !TextUtils.isEmpty(searchTerm))
					{
						SearchItem item = new SearchItem( 4, searchTerm, true, lastSearchDate);
						result.add(item);
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same query for the destination type string; each row becomes a recent item of type 3.
	 */
	private ArrayList<SearchItem> getRecentDestinationSearches( CharSequence term )
	{
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		Context context = mContextRef.get();
		if( context != null )
		{
			ContentResolver provider = context.getContentResolver();
			String selection = "type" + "=?";
			Uri uri = RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri;
			uri = uri.buildUpon().appendQueryParameter("limit", "5").build();
			String[] paramArray = new String[]{SearchItem.DESTINATION_SEARCH_TYPE};
			if( !TextUtils.isEmpty(term) )
			{
				selection += " AND " + "display" + " like ?";
				paramArray = new String[]{SearchItem.DESTINATION_SEARCH_TYPE, term + "%"};
			}
			Cursor cursor = provider.query( uri,
					RecentSearchesDBHelper.RecentSearchDB.Search.DEFAULT_PROJECTION,
					selection,
					paramArray,
					"last_search" + " DESC");
			if( cursor != null )
			{
				while( cursor.moveToNext())
				{
					String searchTerm = cursor.getString(cursor.getColumnIndex("display"));
					long lastSearchDate = cursor.getLong(cursor.getColumnIndex("last_search"));
					if( !TextUtils.isEmpty(searchTerm))
					{
						SearchItem item = new SearchItem( 3, searchTerm, true, lastSearchDate);
						result.add(item);
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Recent airport searches are stored as codes; each one is expanded into full airport items
	 * read from the airport table.
	 */
	private ArrayList<SearchItem> getRecentAirportSearches(CharSequence term )
	{
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		Context context = mContextRef.get();
		if( context != null )
		{
			ContentResolver provider = context.getContentResolver();
			String selection = "type" + "=?";
			Uri uri = RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri;
			uri = uri.buildUpon().appendQueryParameter("limit", "5").build();
			String[] paramArray = new String[]{SearchItem.AIRPORT_SEARCH_TYPE};
			if( !TextUtils.isEmpty(term) )
			{
				selection += " AND " + "display" + " like ?";
				paramArray = new String[]{SearchItem.AIRPORT_SEARCH_TYPE, term + "%"};
			}
			Cursor cursor = provider.query( uri,
					RecentSearchesDBHelper.RecentSearchDB.Search.DEFAULT_PROJECTION,
					selection,
					paramArray,
					"last_search" + " DESC");
			if( cursor != null )
			{
				while( cursor.moveToNext())
				{
					String searchTerm = cursor.getString(cursor.getColumnIndex("display"));
					long lastSearchDate = cursor.getLong(cursor.getColumnIndex("last_search"));
					// Only stored terms of two or three characters are looked up; any other length
					// gives no item.
					if( searchTerm != null && !TextUtils.isEmpty(searchTerm) && searchTerm.length() > 1 && searchTerm.length() <= 3)
					{
						// Reassigning uri, selection and paramArray here does not touch the outer
						// cursor, which was queried before the loop.
						uri = AirportDBHelper.AirportDB.Airport.sContentUri;
						selection = ""
								+ "stationCode" + " like ? ";
						paramArray = new String[]{searchTerm};


						// The LIKE has no wildcard, so it matches whole codes. The ordering
						// replaces the term inside each code with as many zeros as the term has
						// characters, up to three. Example: "lax" gives replace(stationCode,
						// 'LAX', '000') ASC, so codes containing LAX sort before codes without it,
						// since '0' sorts before letters.
						int max_substring_to_pull = Math.min(3, searchTerm.length());

						// quotes in the term are escaped for the SQL literal
						String orderBy = "replace( " + "stationCode" + ", '"
									   + searchTerm.toUpperCase(Locale.US).substring(0, max_substring_to_pull).replace("'", "''") + "', '"
									   + "000".substring(0, max_substring_to_pull) + "')"
									   + " ASC";

						// A Spanish locale reads the Spanish name and city columns with the
						// matching projection.
						boolean isSpanishLocale = LocalizationTools.getUsableLocale().getLanguage().equalsIgnoreCase("es");
						String stationNameKey 	= isSpanishLocale ? "stationNameSpanish" : "stationName";
						String cityNameKey 		= isSpanishLocale ? "cityNameSpanish" : "cityName";
						String[] projection 	= isSpanishLocale ? AirportDBHelper.AirportDB.Airport.DEFAULT_PROJECTION_SPANISH : AirportDBHelper.AirportDB.Airport.DEFAULT_PROJECTION;

						Cursor airportCursor = provider.query(	uri,
								projection,
								selection,
								paramArray,
								orderBy);
						if( airportCursor != null )
						{
							while( airportCursor.moveToNext() )
							{
								// Every airport row inherits the recent flag and the date of the
								// stored search that named it.
								SearchItem item = new SearchItem(
										airportCursor.getString(airportCursor.getColumnIndex("stationCode")),
										airportCursor.getString(airportCursor.getColumnIndex(stationNameKey)),
										airportCursor.getString(airportCursor.getColumnIndex(cityNameKey)),
										airportCursor.getString(airportCursor.getColumnIndex("stateProvCode")),
										airportCursor.getString(airportCursor.getColumnIndex("countryCode")),
										true, lastSearchDate
								);
								result.add(item);
							}
							airportCursor.close();
						}
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Parses up to ten entries of the service's "Result" array into non-recent items; without a
	 * response or content the list is empty.
	 */
	private ArrayList<SearchItem> getDestinationSuggestions(CharSequence constraint)
	{
		final String ARRAY_RESULT = "Result";
		final String TITLE = "Title";
		final String TYPE = "Type";
		final String PROP_TYPE = "prop";
		final int MAX_SUGGESTONS = 10;

		SPGApiTools.JsonResult json = getSuggestionJsonFromService(constraint, "ResultSet");

		ArrayList<SearchItem> suggestions;
		if (json == null || json.content == null)
		{
			suggestions = new ArrayList<SearchItem>();
		}
		else
		{
			suggestions = new ArrayList<SearchItem>();

			try
			{
				JSONObject locationlist = json.content;
				JSONArray locationarray = locationlist.getJSONArray(ARRAY_RESULT);
				if( locationarray != null )
				{
					int locationCount = Math.min(MAX_SUGGESTONS, locationarray.length());
					for( int i=0; i<locationCount; ++i )
					{
						JSONObject location = locationarray.getJSONObject(i);
						String name = location.optString(TITLE);
						String typeString = location.optString(TYPE);
						// An entry whose Type is "prop", ignoring case, becomes a hotel (4); every
						// other entry becomes a destination (3).
						boolean isHotel = typeString.equalsIgnoreCase(PROP_TYPE);
						int type = isHotel ? 4 : 3;

						SearchItem item = new SearchItem( type, name, false, 0 );
						suggestions.add(item);
					}
				}
			}
			catch (JSONException e)
			{
				// On a JSON error the items parsed before it are still returned.
				e.printStackTrace();
			}
		}


		return suggestions;
	}

	/**
	 * Non-recent airport items whose code or localized station name contains the constraint
	 * anywhere, ordered by code; constraints shorter than two characters return nothing.
	 */
	private ArrayList<SearchItem> getAirportSuggestions(CharSequence constraint)
	{
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		Context context = mContextRef.get();
		if( context != null )
		{
			boolean isSpanishLocale = LocalizationTools.getUsableLocale().getLanguage().equalsIgnoreCase("es");
			ContentResolver provider = context.getContentResolver();
			String stationNameKey 	= isSpanishLocale ? "stationNameSpanish" : "stationName";
			String cityNameKey 		= isSpanishLocale ? "cityNameSpanish" : "cityName";
			String[] projection 	= isSpanishLocale ? AirportDBHelper.AirportDB.Airport.DEFAULT_PROJECTION_SPANISH : AirportDBHelper.AirportDB.Airport.DEFAULT_PROJECTION;

			if( constraint != null && !TextUtils.isEmpty(constraint) && constraint.length() > 1 )
			{
				String selection = "stationCode" + " like ? OR " + stationNameKey + " like ? ";
				String[] paramArray = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString() + "%"};
				String orderBy = "stationCode" + " ASC";

				Cursor airportCursor = provider.query(	AirportDBHelper.AirportDB.Airport.sContentUri,
						projection,
						selection,
						paramArray,
						orderBy);
				if( airportCursor != null )
				{
					while( airportCursor.moveToNext() )
					{
						SearchItem item = new SearchItem(
								airportCursor.getString(airportCursor.getColumnIndex("stationCode")),
								airportCursor.getString(airportCursor.getColumnIndex(stationNameKey)),
								airportCursor.getString(airportCursor.getColumnIndex(cityNameKey)),
								airportCursor.getString(airportCursor.getColumnIndex("stateProvCode")),
								airportCursor.getString(airportCursor.getColumnIndex("countryCode")),
								false, 0
						);
						result.add(item);
					}
					airportCursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the geosuggest URL for the constraint, fetches it, and parses the object named by
	 * identifier out of the response.
	 */
	private SPGApiTools.JsonResult getSuggestionJsonFromService(CharSequence constraint, String identifier)
	{
		Context context = mContextRef.get();
		// Without a context no URL can be built, so an empty JsonResult is returned and the caller
		// gets no suggestions.
		if(context == null)
		{
			return new SPGApiTools.JsonResult();
		}

		String urlSource = UrlTools.getUrlBase(context);

        // The %1$s placeholder is filled by String.format below with the URL-encoded query text.
        urlSource = urlSource + "/geosuggest?v=3&query=%1$s&reqRecords=20&localeCode="
                + LocalizationTools.getUsableLocale()
                + PARAM_API_KEY + UrlTools.getApiKey(context);

		String url = null;
		try {
			url = String.format(urlSource, URLEncoder.encode(constraint.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String rawJsonStuff = UrlTools.retrieveURL(url);

		// remove anything in parens
		String rawJson = rawJsonStuff.replaceAll("\\([^()]*\\)", "").replace("(", "").replace(")", "");
		// After the regex drops each innermost parenthesized span with its content, any '(' or ')'
		// still left is deleted as well.
		SPGApiTools.JsonResult jsonResult = SPGApiTools.processResponsePassthrough(rawJson, new String[]{identifier});
		return jsonResult;
	}

	/**
	 * Looks up the icon, text and divider views of a generic suggestion row.
	 */
	private class GenericViewHolder
	{
		public ImageView mImage;
		public TextView mText;
		public View mDivider;

		public void getViews( ViewGroup layout )
		{
			mText = (TextView)layout.findViewById(R.id.text);
			mImage = (ImageView)layout.findViewById(R.id.image);
			mDivider = layout.findViewById(R.id.divider);
		}
	}

	/**
	 * Looks up the five airport text views, the icon and the divider of an airport suggestion row.
	 */
	private class AirportViewHolder
	{
		public TextView mCode;
		public TextView mName;
		public TextView mCity;
		public TextView mState;
		public TextView mCountry;
		public ImageView mImage;
		public View mDivider;

		public void getViews( ViewGroup layout )
		{
			mCode = (TextView)layout.findViewById(R.id.tv_airport_code);
			mName= (TextView)layout.findViewById(R.id.tv_airport_name);
			mCity= (TextView)layout.findViewById(R.id.tv_airport_city);
			mState= (TextView)layout.findViewById(R.id.tv_airport_state);
			mCountry= (TextView)layout.findViewById(R.id.tv_airport_country);
			mImage= (ImageView)layout.findViewById(R.id.image);
			mDivider = layout.findViewById(R.id.divider);
		}
	}

	/**
	 * Orders the list with recent items first, newest to oldest, then non-recent airports last,
	 * and generic, destination, hotel and current-location items in that order in between. Items
	 * that compare equal keep their order, since Collections.sort is stable.
	 */
	private static class SearchItemComparator implements Comparator<SearchItem>
	{
		@Override
		public int compare( SearchItem item1, SearchItem item2)
		{
			//Both are history items, show most recent first
			if( item1.isRecent() && item2.isRecent())
			{
				// Two history items with equal dates compare as equal.
				return (item1.getLastSearchDate() > item2.getLastSearchDate()) ? -1
						: (item1.getLastSearchDate() < item2.getLastSearchDate()) ? 1 : 0;
			}

			// airports after other types
			else if( !item1.isRecent() && !item2.isRecent() && item1.getType() != item2.getType() && item1.isAirportType())
			{
				// Example: a non-recent airport compared with a non-recent hotel returns 1, so the
				// hotel comes first.
				return 1;
			}
			else if( !item1.isRecent() && !item2.isRecent() && item1.getType() != item2.getType() && item2.isAirportType())
			{
				return -1;
			}
			// one item is history, show it first
			else if( item2.isRecent() && !item1.isRecent()) {
				return 1;
			}
			else if( item1.isRecent() && !item2.isRecent()) {
				return -1;
			}

			// Reached only when both items are non-recent and at least one of any two differing
			// types is not an airport.
			if( item1.getType() != item2.getType())
			{
				// generic first, then destinations, hotels and current location
				if(item1.isLocationType()) {
					return 1;
				} else if(item2.isLocationType()) {
					return -1;
				}

				if(item1.isHotelType()) {
					return 1;
				} else if(item2.isHotelType()) {
					return -1;
				}

				if(item1.isDestinationType()) {
					return 1;
				} else if(item2.isDestinationType()) {
					return -1;
				}
			}
			// Same type, or two recent items with equal dates, counts as a tie.
			return 0;
		}


	}



	/**
	 * Records a search on a background thread, keyed on its type and display text.
	 */
	private static class AsyncSaveRecentSearch extends AsyncTask<String, Void, Void>
	{
		ContentResolver mProvider;

		public AsyncSaveRecentSearch( ContentResolver provider)
		{
			mProvider = provider;
		}

		@Override
		protected Void doInBackground(String... params )
		{
			if( mProvider != null )
			{
				ContentValues values = new ContentValues();
				String type = params[0];
				String term = params[1];
				values.put("type", type);
				values.put("display", term);
				values.put("last_search", System.currentTimeMillis());

				String where = "type" + " =? AND " + "display"  + " =? ";
				String[] args = new String[]{type, term};
				// Refreshes last_search on an existing row with the same type and text, so that a
				// repeated search moves to the top of the recent list instead of being stored
				// twice.
				int rows = mProvider.update(RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri, values, where, args);
				// Inserts a new row only when no existing row matched.
				if( rows == 0 )
				{
					mProvider.insert(RecentSearchesDBHelper.RecentSearchDB.Search.sContentUri, values);
				}
			}
			return null;
		}
	}
}
