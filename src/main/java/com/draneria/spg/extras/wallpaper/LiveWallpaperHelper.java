/*
 * LiveWallpaperHelper runs a two-stage asynchronous property lookup. searchPropertyIds starts a
 * lookup-mode search, and its listener passes the result to loadPropertyIds. That method keeps
 * only the IDs that are in the white list and hands them to searchPropertyDetails, which starts a
 * detail search for at most MAX_NUM_PROPERTIES of them. That result reaches buildPropertyList,
 * which reads matching rows from the local content provider and delivers PropertyObjects to the
 * listener. Context and listener are held weakly, so a stage stops quietly once the context is
 * gone, and the last stage also stops once the listener is gone.
 */
package com.draneria.spg.extras.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.agents.PropertyRetrievalAgent.PropertyRetrievalResult;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Property;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Property.Columns;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.service.SearchResults.SearchResultProp;
import com.draneria.shared.tools.DBTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.SimpleNetworkAgentListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to help the interaction with the SPG API to obtain properties available in the white list.
 */
public class LiveWallpaperHelper {
  /**
   * Caps how many white-listed IDs go into one detail search; it is public and not final, so
   * changing it affects every later searchPropertyDetails call.
   */
  public static int MAX_NUM_PROPERTIES = 10;

  private static final Logger log = LoggerFactory.getLogger(LiveWallpaperHelper.class);

  /**
   * Amenity indexes passed to setQuickSelectByIndex for feed types 1 to 4.
   */
  private static final int AMENITY_GOLF = 9;
  private static final int AMENITY_SKI = 17;
  private static final int AMENITY_BEACH = 3;
  private static final int AMENITY_RESORT = 16;
  
  /**
   * Each PropertyRetrievalAgentListener carries one of these tags so onCompletion knows which
   * stage a result belongs to.
   */
  private static final int RECEIVER_HOTEL_ID_SEARCH = 0;
  private static final int RECEIVER_HOTEL_DETAIL_SEARCH = 1;

  /**
   * Only search results whose ID appears here reach the detail search; any duplicate entry would
   * collapse when copied into sWhiteList.
   */
  private static final Integer[] WHITE_LIST = {
  		45,
  		73,
  		81,
  		88,
      97,
      103,
      110,
      140,
      189,
      202,
      220,
      233,
      244,
      277,
      361,
      370,
      376,
      377,
      378,
      379,
      1028,
      1095,
      1098,
      1109,
      1162,
      1197,
      1199,
      1252,
      1288,
      1361,
      1381,
      1386,
      1402,
      1406,
      1422,
      1444,
      1447,
      1498,
      1533,
      1539,
      1553,
      1562,
      1585,
      1588,
      1591,
      1599,
      1708,
      1714,
      1734,
      1743,
      1747,
      1781,
      1802,
      1817,
      1825,
      1847,
      1848,
      1905,
      1918,
      1958,
      1960,
      3022,
      3058,
      3080,
      3081,
      3117,
      3129,
      3170,
      3221,
      3285,
      3287,
      3382,
      3400,
      3442,
      3452,
      3462,
      3544,
      3560,
      3566,
      3614,
      3690,
      3714,
      3726,
      5607,
      5608,
      5646
  };

  /**
   * Built once when the class loads, so retainAll in loadPropertyIds does hash lookups instead of
   * scanning the array.
   */
  private static final Set<Integer> sWhiteList = new HashSet<Integer>(Arrays.asList(WHITE_LIST));
  
  /**
   * Weak references keep the helper from holding the context or listener alive; every use goes
   * through get() and must handle null.
   */
  private final WeakReference<Context> mContext;    
  private final WeakReference<PropertyRetrievalListenr> mListener;
  /**
   * Read from the context once; buildPropertyList prefixes every cover image path with it.
   */
  private final String mImageBaseUrl;

  public LiveWallpaperHelper(Context c, PropertyRetrievalListenr listener) {
    mContext = new WeakReference<Context>(c);
    mListener = new WeakReference<PropertyRetrievalListenr>(listener);
    mImageBaseUrl = UrlTools.getImageUrlBase(c);
  }
  
  /**
   * Loads Properties from SPG API server with specified filter
   * @param feedType 1 = golf, 2 = ski, 3 = beach, 4 = resorts; any other value applies no amenity filter
   */
  public void searchPropertyIds(int feedType)
  {
  	// With the context gone, no search starts and the listener is never called.
  	Context c = mContext.get();
  	if (c == null)
  		return;
  	
  	SearchParameters sp = new SearchParameters();
  	// Zero means no amenity filter, so any feedType outside 1 to 4 (for example 5) searches
  	// without a quick select.
  	int amenityId = 0;
  	switch (feedType)
  	{
  	case 1:
  		amenityId = AMENITY_GOLF;
  		break;
  	case 2:
  		amenityId = AMENITY_SKI;
  		break;
  	case 3:
  		amenityId = AMENITY_BEACH;
  		break;
  	case 4:
  		amenityId = AMENITY_RESORT;
  		break;
  	}
  	
  	if (amenityId != 0)
  		sp.setQuickSelectByIndex(amenityId, true);

  	//Lookup mode
  	sp.addSearchType(9);
  	sp.setFilter(2);
  	
  	//Search for property IDs
  	GroundControl.uiAgent(c, new PropertyRetrievalAgent(c, sp))
  		.uiCallback(new PropertyRetrievalAgentListener(c, RECEIVER_HOTEL_ID_SEARCH)).execute();
  }
  
  /**
   * Filter out property IDs found in search results to get IDs in white list only
   */
  private void loadPropertyIds(SearchResults results)
  {
  	// On empty results the chain ends here, and the listener hears nothing.
  	ArrayList<SearchResultProp> propertyList = results.getPropertyList();
  	if (propertyList == null || propertyList.isEmpty())
  	{
  		log.warn("Search results empty, how can this be?");
  		return;
  	}
  	// The set drops repeated IDs from the results before they are intersected with the white list.
  	final Set<Integer> idSet = new HashSet<Integer>();
  	for (SearchResultProp searchResult : propertyList)
  	{
  		Integer id = Integer.valueOf(searchResult.mId);
  		idSet.add(id);
  	}
  	
  	//Keep only the IDs that are also in the white list
  	idSet.retainAll(sWhiteList);
  	
  	// If retainAll left nothing, searchPropertyDetails returns at its isEmpty check.
  	searchPropertyDetails(idSet);
  }
  
  /**
   * Load features of list of properties with specified HotelIds
   * @param hotelIds list of hotels that need to be searched for detailed data
   */
  private void searchPropertyDetails(Collection<Integer> hotelIds)
  {
  	Context c = mContext.get();
  	if (c == null || hotelIds.isEmpty())
  		return;
  	
  	//Cap the size of the Set to max number of properties
  	final int size = Math.min(MAX_NUM_PROPERTIES, hotelIds.size());
  	// Takes the first size IDs in the collection's iteration order, which for a HashSet is not
  	// defined; for example, 15 white-listed IDs yield an arbitrary 10.
  	int counter = 0;
  	Set<Integer> idSet = new HashSet<Integer>();
  	Iterator<Integer> it = hotelIds.iterator();
  	
  	while (it.hasNext() && counter < size)
  	{
  		Integer hotelId = it.next();
  		idSet.add(hotelId);
  		counter++;
  	}
  	
  	// This can only be empty when MAX_NUM_PROPERTIES is zero or negative, because hotelIds was
  	// already checked to be non-empty.
  	if (idSet.isEmpty())
  		return;
  	
  	// IDs are written unquoted and comma-separated; for example, {45, 73} becomes "45,73" in set
  	// order and is used as the code term.
  	final String buildIdString = LiveWallpaperTools.buildIdString(idSet, false);

  	SearchParameters sp = new SearchParameters();
  	
  	//Detail mode
  	sp.addSearchType(8);
  	sp.setFilter(1);
  	sp.setCodeTerm(buildIdString);
  	
  	//Search for property details
  	GroundControl.uiAgent(c, new PropertyRetrievalAgent(c, sp))
  		.uiCallback(new PropertyRetrievalAgentListener(c, RECEIVER_HOTEL_DETAIL_SEARCH)).execute();
  	
  	log.debug("Starting service for properties: " + buildIdString);
  }
  
  /**
   * Build an internal list of Property Objects based on results from search
   */
  private void buildPropertyList(SearchResults results)
  {
  	ArrayList<SearchResultProp> propertyList = results.getPropertyList();
  	if (propertyList == null || propertyList.isEmpty())
  	{
  		log.warn("Search results empty, how can this be?");
  		return;
  	}
  	
  	// Both references must still be live; otherwise the fetched details are dropped without any
  	// callback.
  	Context c = mContext.get();
  	PropertyRetrievalListenr l = mListener.get();
  	if (c == null || l == null)
  	{
  		return;
  	}
  	
  	// The IDs returned by the detail search, not the requested IDs, decide which provider rows are
  	// read.
  	Set<Integer> idSet =new HashSet<Integer>();
  	for (SearchResultProp searchResult : propertyList)
  	{
  		Integer id = Integer.valueOf(searchResult.mId);
  		idSet.add(id);
  	}
  	  	
  	final Columns[] columns = new Columns[]
  			{
  				Columns.CODE, Columns.LATITUDE, Columns.LONGITUDE, 
  				Columns.NAME, Columns.COVER_IMAGE, Columns.TB_COVER_IMAGE
  			};
  	
  	final Uri contentUri = Property.sContentUri;
  	final String[] projection = DBTools.generateProjection(columns);
  	// Selects rows whose code is in the quoted ID list and that have at least one of the two cover
  	// images; for example, IDs 45 and 73 give a list of '45','73'. Because the values are inlined,
  	// selectionArgs is empty.
  	final String selection = String.format("%s IN (%s) AND (%s IS NOT NULL OR %s IS NOT NULL)", 
  			Columns.CODE, 
  			LiveWallpaperTools.buildIdString(idSet, true),
  			Columns.TB_COVER_IMAGE,
  			Columns.COVER_IMAGE);
  	final String[] selectionArgs = new String[0];
  	// The provider is asked for a random row order, so the delivered list order changes between
  	// loads.
  	final String sortOrder = "RANDOM()";
  	
  	Cursor cursor = c.getContentResolver().query(
  			contentUri, projection, selection, selectionArgs, sortOrder);
  	
  	if (cursor != null)
  	{
  		List<PropertyObject> mPropertyList = new LinkedList<PropertyObject>();
  		
  		// On an empty cursor, moveToFirst leaves the position after the last row, so the loop is
  		// skipped and an empty list is still delivered.
  		cursor.moveToFirst();
  		while (!cursor.isAfterLast())
  		{
    		SPGProperty property = new SPGProperty(cursor);
    		
    		Integer hotelId = Integer.valueOf(property.getHotelCode());
    		// Coordinates pass through Float, so the LatLng keeps only float precision.
    		LatLng latLng = 
    				new LatLng(Float.valueOf(property.getLatitude()), Float.valueOf(property.getLongitude()));
    		String name = property.getName();
    		// Only one of the two images is required by the query; if a getter returns null,
    		// string concatenation appends the text null to the base URL.
    		String imageURL = mImageBaseUrl + property.getCoverImage();
    		String imageTBURL = mImageBaseUrl + property.getTBCoverImage();
    		
    		// The bitmap starts as null; set can supply one later.
    		PropertyObject p = new PropertyObject(hotelId.intValue(), name, latLng, imageURL, imageTBURL, null);
    		mPropertyList.add(p);
    		cursor.moveToNext();
  		}
  		
  		// The count is read before close, because a closed cursor can no longer be queried.
  		final int count = cursor.getCount();
  		cursor.close();
  		if (count == 0)
  		{
  			log.warn("Property List is not empty, but cursor has no available rows?");
  		}
  		else
  		{
  			log.debug(count + " properties are loaded from Database.");
  		}
  		// Called even when the cursor yielded no rows, so the listener must accept an empty
  		// collection.
  		l.onPropertyLoad(mPropertyList);
  	}
  }
  
  /**
   * Mutable holder for one property; set and copy assign references, so a copy shares the LatLng
   * and Bitmap objects of its source.
   */
  public static class PropertyObject
  {
  	int mPropertyId;
  	String mName;
  	LatLng mLatLng;
  	String mImageURL;
  	String mTBImageURL;
  	Bitmap mBitmap;
  	
  	/**
  	 * copy rejects a null source with IllegalArgumentException, so this constructor does too.
  	 */
  	public PropertyObject(PropertyObject toCopy)
  	{
  		copy(toCopy);
  	}
  	
  	public PropertyObject(
  			int propertyId, String name, LatLng latLng, 
  			String imageURL, String imageTBURL, Bitmap bitmap)
  	{
  		set(propertyId, name, latLng, imageURL, imageTBURL, bitmap);
  	}
  	
  	public void set(
  			int propertyId, String name, LatLng latLng, 
  			String imageURL, String imageTBURL, Bitmap bitmap)
  	{
  		mPropertyId = propertyId;
  		mName = name;
  		mLatLng = latLng;
  		mImageURL = imageURL;
  		mTBImageURL = imageTBURL;
  		mBitmap = bitmap;
  	}
  	
  	public void copy(PropertyObject toCopy)
  	{
  		if (toCopy == null)
  		{
  			throw new IllegalArgumentException("Property to copy should not be null");
  		}
  		
  		set(toCopy.mPropertyId, toCopy.mName, toCopy.mLatLng, 
  				toCopy.mImageURL, toCopy.mTBImageURL, toCopy.mBitmap);
  	}
  	
  	public int getPropertyId()
  	{
  		return mPropertyId;
  	}
  	
  	public String getName()
  	{
  		return mName;
  	}
  	
  	public LatLng getLatLng()
  	{
  		return mLatLng;
  	}
  	
  	public String getImageURL()
  	{
  		return mImageURL;
  	}
  	
  	public String getTBImageURL()
  	{
  		return mTBImageURL;
  	}
  	
  	public Bitmap getBitmap()
  	{
  		return mBitmap;
  	}
  	
  	/**
  	 * Only the exact point (0, 0) or a missing LatLng counts as having no coordinates; for
  	 * example, (0, 12.5) returns true.
  	 */
  	public boolean hasCoordinates()
  	{
  		return (mLatLng != null && (mLatLng.latitude != 0 || mLatLng.longitude != 0));
  	}
  	
  	@Override
  	public String toString()
  	{
  		StringBuilder sb = new StringBuilder();
  		// Produces "label = value" pairs joined by commas, one for each field.
  		final String logmat = "%s = %s";
  		sb.append(String.format(logmat, "Property ID", mPropertyId)).append(", ");
  		sb.append(String.format(logmat, "Name", mName)).append(", ");
  		sb.append(String.format(logmat, "LatLng", mLatLng)).append(", ");
  		sb.append(String.format(logmat, "Image URL", mImageURL)).append(", ");
  		sb.append(String.format(logmat, "TB URL", mTBImageURL)).append(", ");  		
  		sb.append(String.format(logmat, "Bitmap", mBitmap));
  		return sb.toString();
  	}
  }
  
  /**
   * An inner class, so it can call the outer helper's stage methods and read mListener directly.
   */
  public class PropertyRetrievalAgentListener 
  	extends SimpleNetworkAgentListener<PropertyRetrievalResult, Void>
  {
  	private int mType;
  	public PropertyRetrievalAgentListener(Context c, int type)
  	{
  		super(c);
  		mType = type;
  	}
  	
		@Override
		public void onCompletion(String agentIdentifier, PropertyRetrievalResult result)
		{
			super.onCompletion(agentIdentifier, result);
			
			// A null result, or a failed one with an empty translated message, ends the chain
			// without notifying the listener.
			if (result != null)
			{
				if (result.isSuccessful())
				{
					// The tag given at construction decides whether the result feeds the ID filter
					// or the final list build.
					switch (mType)
					{
					case RECEIVER_HOTEL_ID_SEARCH:
						//Do processing in next stage
						loadPropertyIds(result.getQueryResult());
						break;
					case RECEIVER_HOTEL_DETAIL_SEARCH:
						//Populate property list and notify the main LiveWallpaper
						buildPropertyList(result.getQueryResult());
						break;
					default:
						break;
					}
				}
				else if (!TextUtils.isEmpty(result.getTranslatedErrorMessage()))
				{
					PropertyRetrievalListenr l = mListener.get();
					if (l != null)
					{
						l.onRetrievalError(result.getTranslatedErrorMessage());
					}
				}
			}
		}
  }
  
  /**
   * Receives either the built list from buildPropertyList or the translated error text from a
   * failed search.
   */
  public static interface PropertyRetrievalListenr
  {
  	void onPropertyLoad(Collection<PropertyObject> receivedList);
  	void onRetrievalError(String message);
  }
}
