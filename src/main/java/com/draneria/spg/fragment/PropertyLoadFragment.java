/*
 * Gives property screens one shared way to load rows for a property code through support loaders.
 * Subclasses build their arguments with getArgumentBundle, then call loadProperty with one of the
 * LOADER_ ids. onCreateLoader maps that id to a content URI, projection, filter and sort order,
 * with the property code as the only selection argument. When a loader in the 101 to 199 range
 * finishes, the cursor is handed to the subclass's onLoaded on a later pass of the message loop.
 * The theme id kept in the same arguments lets getThemedInflater restyle inflated views.
 */
package com.draneria.spg.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.PropertyDBHelper.PropertyDB;

/**
 * Base class for fragments that load property data through loaders. The property code and theme are read from the
 * fragment arguments.
 *
 */
public abstract class PropertyLoadFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader ids run from 101 to 121. onLoadFinished ignores ids outside 101 to 199, so any new id
	 * must stay in that range and must also have a case in onCreateLoader.
	 */
	public static final int LOADER_PROPERTY = 101;

	public static final int LOADER_DIRECTIONS = 102;

	public static final int LOADER_FEATURES = 103;

	public static final int LOADER_TRANSPORTATION = 104;

	public static final int LOADER_POLICIES = 105;

	public static final int LOADER_ROOMS = 106;

	public static final int LOADER_DINING = 107;

	public static final int LOADER_LOCAL = 108;
	
	public static final int LOADER_AMENITIES = 109;
	
	public static final int LOADER_HOTEL_FEATURES = 110;
	
	public static final int LOADER_MESSAGES = 111;
	
	public static final int LOADER_ROOMCLASS_MEDIA = 112;
	
	public static final int LOADER_FEATURE_MEDIA = 113;
	
	public static final int LOADER_DINING_MEDIA = 114;
	
	public static final int LOADER_AMENITIES_MEDIA = 115;
	
	public static final int LOADER_ALL_IMAGE_MEDIA = 116;
	
	public static final int LOADER_ROOM_AMENITIES_MEDIA = 117;
	
	public static final int LOADER_PROPERTY_COUNTRY_STATE = 118;
	
	public static final int LOADER_EBUTLER = 119;
	
	public static final int LOADER_MANDATORY_FEE_POLICIES = 120;
	
	public static final int LOADER_PPE_ROOMS = 121;
	
	
	/**
	 * The property code is read under this key both from the fragment arguments and from the
	 * bundle that loadProperty hands to the loader.
	 */
	protected static final String	ARG_PROPERTY_CODE	= "property_code";
	
	protected static final String	ARG_THEME = "theme_id";	

	/**
	 * A null or empty property code is left out of the bundle, so getPropertyCodeFromArguments
	 * later returns null for it.
	 */
	protected static Bundle getArgumentBundle(String propertyId) {
		Bundle args = new Bundle();
		if(!TextUtils.isEmpty(propertyId))
			args.putString(ARG_PROPERTY_CODE, propertyId);

		return args;
	}

	/**
	 * Adds the theme resource id on top of the property-code bundle; a theme of 0 or below is
	 * stored but later ignored by getThemedInflater.
	 */
	protected static Bundle getArgumentBundle(String propertyId, int theme) {
		Bundle args = getArgumentBundle(propertyId);
		args.putInt(ARG_THEME, theme);
		
		return args;
	}
	

	/**
	 * Returns a clone bound to a ContextThemeWrapper around the activity when a positive theme id
	 * was passed, otherwise the inflater unchanged; with no arguments or no theme key the id reads
	 * as 0.
	 */
	protected LayoutInflater getThemedInflater(LayoutInflater inflater) {
		
		int theme = getThemeResourceIdFromArguments();
		if(theme > 0)
			inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), theme));
		return inflater;
		
	}
	
	protected String getPropertyCodeFromArguments() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(ARG_PROPERTY_CODE);
	}
	
	protected int getThemeResourceIdFromArguments() {
		Bundle args = getArguments();
		return args == null ? 0 : args.getInt(ARG_THEME);
	}
	
	
	/**
	 * Restarts the given loader for the given property code.
	 */
	protected void loadProperty(String propertyId, int loaderId) {

		// Unlike getArgumentBundle, this puts the code in even when it is null or empty, so the
		// key is present in the bundle onCreateLoader receives.
		Bundle bundle = new Bundle();
		bundle.putString(ARG_PROPERTY_CODE, propertyId);
		// Loaders belong to the activity's loader manager, not the fragment's, so ids are shared
		// by every fragment in that activity; restartLoader drops any earlier loader with the same
		// id and reports to this fragment. With no activity attached the call does nothing.
		FragmentActivity activity = getActivity();
		if(activity != null)
			activity.getSupportLoaderManager().restartLoader(loaderId, bundle, PropertyLoadFragment.this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Uri baseUri = null;
		String[] projection = null;
		String where = null;
		// Every filter below has exactly one '?' placeholder, and it is bound to this property
		// code.
		String[] selectionArgs = new String[] { args.getString(ARG_PROPERTY_CODE) };
		String sortBy = null;

		switch (id) {
			case LOADER_PROPERTY:
				baseUri = PropertyDB.Property.CONTENT_URI;
				projection = PropertyDB.Property.DEFAULT_PROJECTION;
				where = "hotelCode = ?";
				break;
			// This case matches the property code against geoRegion rather than hotelCode.
			case LOADER_PROPERTY_COUNTRY_STATE:
				baseUri = PropertyDB.Property.CONTENT_URI;
				projection = PropertyDB.Property.COUNTRY_STATE_PROJECTION;
				where = "geoRegion = ?";
				break;
			case LOADER_EBUTLER:
				baseUri = PropertyDB.Property.CONTENT_URI;
				projection = PropertyDB.Property.DEFAULT_PROJECTION;
				where = "hotelCode = ? ";
				break;
			case LOADER_DIRECTIONS:
				baseUri = PropertyDB.Property.CONTENT_URI;
				projection = PropertyDB.Property.DEFAULT_PROJECTION;
				where = "hotelCode = ? ";
				break;
			// The three feature loaders read the same table and differ only by the type value they
			// filter on: 3, 1 or 2.
			case LOADER_FEATURES:
				baseUri = PropertyDB.Feature.CONTENT_URI;
				projection = PropertyDB.Feature.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND type = 3";
				break;
			case LOADER_AMENITIES:
				baseUri = PropertyDB.Feature.CONTENT_URI;
				projection = PropertyDB.Feature.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND type = 1";
				break;
			case LOADER_HOTEL_FEATURES:
				baseUri = PropertyDB.Feature.CONTENT_URI;
				projection = PropertyDB.Feature.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND type = 2"; 
				break;
				
			case LOADER_TRANSPORTATION:
				baseUri = PropertyDB.Transportation.CONTENT_URI;
				projection = PropertyDB.Transportation.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				sortBy = "(modeCategoryDesc) DESC, modeDescription";
				break;
				
			case LOADER_POLICIES:
				baseUri = PropertyDB.Policy.CONTENT_URI;
				projection = PropertyDB.Policy.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				sortBy = "(codeName) ASC";
				break;
				
			case LOADER_MANDATORY_FEE_POLICIES:
				baseUri = PropertyDB.Policy.CONTENT_URI;
				projection = PropertyDB.Policy.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND policy_code = 12";
				break;
				
			case LOADER_MESSAGES:
				baseUri = PropertyDB.Message.CONTENT_URI;
				projection = PropertyDB.Message.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				sortBy = "(type) DESC";
				break;
				
			case LOADER_DINING:
				baseUri = PropertyDB.Dining.CONTENT_URI;
				projection = PropertyDB.Dining.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				break;
				
			case LOADER_ROOMS:
				baseUri = PropertyDB.RoomType.CONTENT_URI;
				projection = PropertyDB.RoomType.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				break;
				
			case LOADER_PPE_ROOMS:
				baseUri = PropertyDB.RoomClass.CONTENT_URI;
				projection = PropertyDB.RoomClass.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				break;
				
			case LOADER_LOCAL:
				baseUri = PropertyDB.Property_PointOfInterest.LINKED_CONTENT_URI;
				projection = PropertyDB.Property_PointOfInterest.LINKED_PROJECTION;
				where = "FK_prop_hotelCode = ?";
				// Adding 0 makes SQLite compare distance as a number, so a text value of "9" sorts
				// before "10" instead of after it.
				sortBy = "(distance + 0) ASC";
				break;
			// Media rows are filtered by the owning table name, spliced into the SQL as a
			// double-quoted literal, and in most of the cases below by media type as well.
			case LOADER_ROOMCLASS_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND ownerTable = \"" + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "\"";
				break;
			case LOADER_FEATURE_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND ownerTable = \"" + PropertyDBHelper.FEATURE_TABLE_NAME + "\" AND (type = \"Image\" OR type = \"Doc\")";
				break;
				
			case LOADER_DINING_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND ownerTable = \"" + PropertyDBHelper.DINING_TABLE_NAME + "\" AND type = \"Image\"";
				break;
				
			case LOADER_AMENITIES_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND ownerTable = \"" + PropertyDBHelper.AMENITIES_MEDIA_TABLE_NAME + "\" AND type = \"Image\"";
				break;
			case LOADER_ROOM_AMENITIES_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND ownerTable = \"" + PropertyDBHelper.AMENITIES_ROOM_MEDIA_TABLE_NAME + "\" AND type = \"Image\"";
				break;
			case LOADER_ALL_IMAGE_MEDIA:
				baseUri = PropertyDB.Media.CONTENT_URI;
				projection = PropertyDB.Media.DEFAULT_PROJECTION;
				where = "FK_prop_hotelCode = ? AND type = \"Image\"";
				
				break;
		}

		// An id with no case leaves baseUri null, and null is returned instead of a loader.
		return baseUri != null ? new CursorLoader(getActivity(), baseUri, projection, where, selectionArgs, sortBy) : null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
		
		// Only ids between 101 and 199 reach onLoaded; results from any other loader are dropped
		// here.
		int loaderId = loader.getId();
		if(!(loaderId > 100 && loaderId < 200)) 
			return;
		
		//deliver the result through a Handler post instead of calling onLoaded directly
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				onLoaded(result);		
			}
		});
	}
	
	/**
	 * No cursor is held at this level, so nothing is cleared here; any reference a subclass keeps
	 * from onLoaded stays as it is when the loader resets.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Copies the property code into mPropId before the superclass's onActivityCreated runs;
		// with no arguments, mPropId keeps whatever value it already had.
		Bundle args = getArguments();
		if(args != null)
			mPropId = getArguments().getString(ARG_PROPERTY_CODE);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Called with the loaded cursor after one of the property loaders has finished.
	 * @param result the loaded cursor
	 */
	protected abstract void onLoaded(Cursor result);	
	

}
