/*
 * Base fragment that turns its arguments (a property code, a parceled SPGProperty, a theme id)
 * into Android loader queries against the property content provider. Subclasses build arguments
 * with the static getArgumentBundle overloads and read them back through
 * getPropertyCodeFromArguments and getThemeResourceIdFromArguments. They then call loadProperty
 * with a LOADER_ constant, and the activity's LoaderManager calls onCreateLoader, which maps that
 * id to a URI, projection, selection and sort, all bound to the property code. fetchProperty first
 * asks a network agent for the property and, on success, starts LOADER_PROPERTY for the first
 * result. mProperty is taken from the arguments in onActivityCreated and written into saved state.
 */
package com.draneria.spg.property;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Media;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Property_PointOfInterest;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.SimpleNetworkAgentListener;

import java.util.ArrayList;

/**
 * onLoadFinished and onLoaderReset are empty here, so loaded cursors reach code only through a
 * subclass override.
 */
public abstract class PropertyLoadFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * ARG_PROPERTY holds a parcelable SPGProperty and ARG_PROPERTY_CODE a string; when both are
     * present, getPropertyCodeFromArguments prefers the string.
     */
    protected static final String ARG_PROPERTY = "propertyarg"; //DO NOT USE THESE VALUES OUTSIDE CLASS!!
    protected static final String ARG_PROPERTY_CODE = "property_code";
    protected static final String ARG_THEME = "theme_id";
    /**
     * Read only by the LOADER_DINING_MEDIA case, from the bundle handed to the LoaderManager, so a
     * caller wanting it must put it into that loader bundle itself.
     */
    protected static final String ARG_DINING_ID = "dining_id";

    /**
     * Ids are switched on in onCreateLoader and passed to the activity's LoaderManager, not the
     * fragment's, so they must not clash with other loaders in the same activity; restarting an id
     * replaces whatever loader held it.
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
     * Taken from ARG_PROPERTY in onActivityCreated and saved under the same key in
     * onSaveInstanceState; it may be null.
     */
    protected SPGProperty mProperty;
    
    /**
     * Creates a bundle of arguments containing the property code provided.
     * @param code The property code to put into the bundle
     * @return Bundle containing the argument
     */
    protected static Bundle getArgumentBundle(String code) {
        // A null or empty code leaves the bundle empty, and getPropertyCodeFromArguments then
        // returns null unless a property is added later.
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(code)) {
            args.putString(ARG_PROPERTY_CODE, code);
        }
        return args;
    }
    
    /**
     * Convenience method for creating argument bundle containing property code and theme resource
     * @param propertyCode The property code to put into the bundle
     * @param themeResourceId Styleable Resource ID of Theme to Apply
     * @return Bundle containing the property code and theme resource id arguments
     */
    protected static Bundle getArgumentBundle(String propertyCode, int themeResourceId) {
        // Reuses the single-code overload, so an empty code still gives a bundle holding only the
        // theme id.
        Bundle args = getArgumentBundle(propertyCode);
        args.putInt(ARG_THEME, themeResourceId);
        return args;
    }
    
    /**
     * Stores the property without a separate code; getPropertyCodeFromArguments falls back to the
     * property's hotel code.
     */
    protected static Bundle getArgumentBundle (SPGProperty property, int themeResourceId) {
        Bundle b = new Bundle();
        b.putParcelable(ARG_PROPERTY, property);
        b.putInt(ARG_THEME, themeResourceId);
        return b;
    }
    
    protected static Bundle getArgumentBundle(SPGProperty prop) {
        Bundle b = new Bundle();
        b.putParcelable(ARG_PROPERTY, prop);
        return b;
    }
    
    /**
     * Creates a themed LayoutInflater if Styleable ID is present in arguments
     * @param inflater LayoutInflater currently in use (possibly themed by activity)
     * @return A themed Layout Inflater, or the inflater passed in if no theme to apply.
     */
    protected LayoutInflater getThemedInflater(LayoutInflater inflater) {
        // Bundle.getInt yields 0 when ARG_THEME is absent, and only a positive id produces a
        // themed inflater.
        final int themeResourceId = getThemeResourceIdFromArguments();
        // cloneInContext keeps the original inflater's setup but resolves attributes through the
        // wrapper, whose theme lies over the activity's theme.
        return (themeResourceId > 0) ? inflater.cloneInContext(new ContextThemeWrapper(getActivity(), themeResourceId)) : inflater;
    }
    
    /**
     * Get the Property Code if it is passed as an argument, falling back to the code of the
     * property argument
     * @return Property Code, or null if not present
     */
    protected String getPropertyCodeFromArguments() {
        final Bundle args = getArguments();
        String hotelCode;
        if (args == null) {
            hotelCode = null;
        } else {
            // The string key wins: with code "ABC" and a property whose hotel code is "XYZ" the
            // result is "ABC"; with only the property it is "XYZ".
            hotelCode = args.getString(ARG_PROPERTY_CODE);
            if (TextUtils.isEmpty(hotelCode)) {
                SPGProperty property = args.getParcelable(ARG_PROPERTY);
                if (property != null) {
                    hotelCode = property.getHotelCode();
                }
            }
        }
        return hotelCode;
    }
    
    /**
     * Get the Styleable Theme Resource ID if it is passed as an argument
     * @return Theme Resource ID, or 0 if not present
     */
    protected int getThemeResourceIdFromArguments() {
        final Bundle args = getArguments();
        return (args == null) ? 0 : args.getInt(ARG_THEME);
    }
    
    protected void fetchProperty(String hotelCode) {
        //Query for information about this property
        GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), hotelCode)).uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
            @Override
            public void onCompletion(String ident, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                // Calls the base listener first so its own completion handling runs before the
                // property lookup.
                super.onCompletion(ident, result);
                // A null or failed result, or an empty property list, ends here without loading
                // anything.
                if (result != null && result.isSuccessful()) {
                    final ArrayList<SearchResults.SearchResultProp> propResults = result.getQueryResult().getPropertyList();
                    if (propResults.size() > 0) {
                        // Only the first search result is used; its mId is passed as the property
                        // code for LOADER_PROPERTY.
                        SearchResults.SearchResultProp mainResult = propResults.get(0);
                        //Only getting one property
                        loadProperty(mainResult.mId, LOADER_PROPERTY);
                    }
                }
            }
        }).execute();
    }

    //Convenience method for loading a property by property code
    protected void loadProperty(String propCode, int loaderType) {
        // A fresh bundle carrying only the code, so theme, property and dining id arguments are
        // not passed on to onCreateLoader.
        final Bundle args = new Bundle();
        args.putString(ARG_PROPERTY_CODE, propCode);
        final Activity a = getActivity();
        // getActivity is null when the fragment is detached, and then no loader starts.
        if (a != null) {
            // restartLoader drops any existing loader with this id and builds a new one through
            // onCreateLoader, so each call queries again.
            a.getLoaderManager().restartLoader(loaderType, args, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri loadURI = null;
        String[] projection = null;
        String whereClause = null;
        // By default the code is the only selection argument, matching the single "?" that every
        // selection below starts with.
        String args2[] = new String[]{args.getString(ARG_PROPERTY_CODE)};
        String sort = null;
        // An id not listed here leaves loadURI null, and the method then returns a null loader.
        switch (id) {
        case LOADER_PROPERTY:
            loadURI = PropertyDB.Property.sContentUri;
            projection = PropertyDB.Property.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Property.Columns.CODE + " = ?";
            break;
        case LOADER_PROPERTY_COUNTRY_STATE:
            loadURI = PropertyDB.Property.sContentUri;
            projection = PropertyDB.Property.COUNTRY_STATE_PROJECTION;
            // Unlike the other property cases, the code is bound against the GEO_REGION column
            // rather than CODE.
            whereClause = PropertyDB.Property.Columns.GEO_REGION + " = ?";
            break;
        case LOADER_EBUTLER:
            loadURI = PropertyDB.Property.sContentUri;
            projection = PropertyDB.Property.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Property.Columns.CODE + " = ? ";
            break;
        case LOADER_DIRECTIONS:
            loadURI = PropertyDB.Property.sContentUri;
            projection = PropertyDB.Property.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Property.Columns.CODE + " = ? ";
            break;

        case LOADER_FEATURES:
            loadURI = PropertyDB.Feature.sContentUri;
            projection = PropertyDB.Feature.DEFAULT_PROJECTION;
            // The feature type is a literal in the selection; only the hotel code is bound, and
            // the amenities and hotel-features cases differ from this one only in that literal.
            whereClause = PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Feature.Columns.TYPE + " = 3";
            break;

        case LOADER_TRANSPORTATION:
            loadURI = PropertyDB.Transportation.sContentUri;
            projection = PropertyDB.Transportation.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Transportation.Columns.FK_HOTEL_CODE + " = ?";
            // Rows sort by mode category descending, then by mode description in SQLite's default
            // ascending order.
            sort = "(" + PropertyDB.Transportation.Columns.MODE_CATEGORY + ") DESC, " + PropertyDB.Transportation.Columns.MODE_DESC;
            break;

        case LOADER_POLICIES:
            loadURI = PropertyDB.Policy.sContentUri;
            projection = PropertyDB.Policy.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Policy.Columns.FK_HOTEL_CODE + " = ?";
            sort = "(" + PropertyDB.Policy.Columns.CODE_NAME + ") ASC";
            break;

        case LOADER_MANDATORY_FEE_POLICIES:
            loadURI = PropertyDB.Policy.sContentUri;
            projection = PropertyDB.Policy.DEFAULT_PROJECTION;
            // Narrows the policy rows to one code literal alongside the bound hotel code, and sets
            // no sort order.
            whereClause = PropertyDB.Policy.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Policy.Columns.CODE + " = 12";
            break;
            
        case LOADER_ROOMS:
            loadURI = PropertyDB.RoomType.sContentUri;
            projection = PropertyDB.RoomType.DEFAULT_PROJECTION;
            whereClause = PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?";
            break;
            
        case LOADER_PPE_ROOMS:
            loadURI = PropertyDB.RoomClass.sContentUri;
            projection = PropertyDB.RoomClass.DEFAULT_PROJECTION;
            whereClause = PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?";
            break;
        case LOADER_DINING:
            loadURI = PropertyDB.Dining.sContentUri;
            projection = PropertyDB.Dining.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Dining.Columns.FK_HOTEL_CODE + " = ?";
            break;
            
        case LOADER_LOCAL:
            loadURI = PropertyDB.Property_PointOfInterest.sLinkedContentUri;
            projection = PropertyDB.Property_PointOfInterest.LINKED_PROJECTION;
            whereClause = PropertyDB.Property_PointOfInterest.Columns.FK_HOTEL_CODE + " = ?";
            // Adding 0 makes SQLite compare distance as a number, so a text value "2" sorts before
            // "10".
            sort = "(" + Property_PointOfInterest.Columns.DISTANCE + " + 0) ASC";
            break;
        case LOADER_AMENITIES:
            loadURI = PropertyDB.Feature.sContentUri;
            projection = PropertyDB.Feature.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Feature.Columns.TYPE + " = 1";
            break;
        case LOADER_HOTEL_FEATURES:
            loadURI = PropertyDB.Feature.sContentUri;
            projection = PropertyDB.Feature.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Feature.Columns.TYPE + " = 2";
            break;
        case LOADER_MESSAGES:
            loadURI = PropertyDB.Message.sContentUri;
            projection = PropertyDB.Message.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Message.Columns.FK_HOTEL_CODE + " = ?";
            sort = "(" + PropertyDB.Message.Columns.TYPE + ") DESC";
            break;
            
        case LOADER_ROOMCLASS_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Media.Columns.OWNER_TABLE + " = \"roomClass\"";
            break;

        case LOADER_FEATURE_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            whereClause = Media.Columns.FK_HOTEL_CODE + " = ? AND " + Media.Columns.OWNER_TABLE + " = \"feature\" AND (" + Media.Columns.TYPE + " = \"Image\" OR " + Media.Columns.TYPE + " = \"Doc\")";
            break;
            
        case LOADER_DINING_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            whereClause = Media.Columns.FK_HOTEL_CODE + " = ? AND " + Media.Columns.OWNER_TABLE + " = \"dining\" AND " + Media.Columns.TYPE + " = \"Image\"";
            // Read from the loader bundle itself; when it is null or empty, all dining images for
            // the hotel are returned.
            final String diningId = args.getString(ARG_DINING_ID);
            if (!TextUtils.isEmpty(diningId)) {
                // Bind the dining id as a selection argument
                whereClause += " AND " + Media.Columns.FK_ID + " = ?";
                // The hotel code comes first and the dining id second, matching the order of the
                // two "?" marks.
                args2 = new String[]{args.getString(ARG_PROPERTY_CODE), diningId};
            }
            break;
            
        case LOADER_AMENITIES_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            // The owner table name is spliced into the SQL as a literal from a constant rather
            // than bound as an argument.
            whereClause = PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Media.Columns.OWNER_TABLE + " = \"" + DraneriaDBHelper.AMENITIES_MEDIA_TABLE_NAME
                    + "\" AND " + PropertyDB.Media.Columns.TYPE + " = \"Image\"";
            break;

        case LOADER_ALL_IMAGE_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            // No owner table filter, so images from every owner table for the hotel are matched.
            whereClause = PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Media.Columns.TYPE + " = \"Image\"";
            break;
        case LOADER_ROOM_AMENITIES_MEDIA:
            loadURI = PropertyDB.Media.sContentUri;
            projection = PropertyDB.Media.DEFAULT_PROJECTION;
            whereClause = PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ? AND " + PropertyDB.Media.Columns.OWNER_TABLE + " = \"" + DraneriaDBHelper.AMENITIES_ROOM_MEDIA_TABLE_NAME
                    + "\" AND " + PropertyDB.Media.Columns.TYPE + " = \"Image\"";
            break;
        }

        CursorLoader loader = null;
        if (loadURI != null) {
            // CursorLoader runs the content resolver query off the main thread and hands the
            // cursor to onLoadFinished.
            loader = new CursorLoader(getActivity(), loadURI, projection, whereClause, args2, sort);
        }
        return loader;
    }

    /**
     * A subclass consuming several loaders can tell them apart with loader.getId(), which is the
     * LOADER_ constant used.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
    }
    /**
     * Called when a cursor is about to be closed; overrides should drop their references to it
     * here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            // mPropId gets the raw string argument only; it is not filled from the parceled
            // property's hotel code.
            mPropId = getArguments().getString(ARG_PROPERTY_CODE);
            // mProperty is refreshed from the arguments here, not from savedInstanceState.
            mProperty = getArguments().getParcelable(ARG_PROPERTY);
        }
        // Runs after the fields are set, so the superclass call already sees them.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes mProperty, possibly null, under the same ARG_PROPERTY key used for arguments.
        outState.putParcelable(ARG_PROPERTY, mProperty);
    }
    
}
