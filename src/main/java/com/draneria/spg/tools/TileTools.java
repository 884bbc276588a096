/*
 * Builds TileInfo descriptors for the app's tiles, turns them into inflated views, and maps them
 * back to the drawer fragment each tile opens. Factory methods fill a TileInfo with a tag, icon,
 * text, optional item and property ids and a theme id. getTileFromInfo picks a layout from those
 * fields and stores the TileInfo as the view's tag. getDrawerFragmentByInfo reads the same fields
 * and chooses a fragment by tag, passing the item id and theme on. A few factories query the
 * reservation, user and property content providers to fill header text, and TileInfo is Parcelable
 * so it can be written to a Parcel.
 */
package com.draneria.spg.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.fragment.AmexContactNumbersFragment;
import com.draneria.spg.fragment.ContactNumbersFragment;
import com.draneria.spg.fragment.DrawerAccountActivityFragment;
import com.draneria.spg.fragment.DrawerBrandCarouselFragment;
import com.draneria.spg.fragment.DrawerDestinationCarouselFragment;
import com.draneria.spg.fragment.DrawerInfoCarouselFragment;
import com.draneria.spg.fragment.DrawerMemberAccountFragment;
import com.draneria.spg.fragment.DrawerMemberBenefitCarouselFragment;
import com.draneria.spg.fragment.DrawerOffersCarouselFragment;
import com.draneria.spg.fragment.DrawerSocialFragment;
import com.draneria.spg.fragment.DrawerStayBrandFeaturesFragment;
import com.draneria.spg.fragment.DrawerStayDiningFragment;
import com.draneria.spg.fragment.DrawerStayDirectionsFragment;
import com.draneria.spg.fragment.DrawerStayFeaturesFragment;
import com.draneria.spg.fragment.DrawerStayLocalFragment;
import com.draneria.spg.fragment.DrawerStayPhotosFragment;
import com.draneria.spg.fragment.DrawerStayPoliciesFragment;
import com.draneria.spg.fragment.DrawerStayRoomNumberFragment;
import com.draneria.spg.fragment.DrawerStayRoomsFragment;
import com.draneria.spg.fragment.DrawerStayTransportationFragment;
import com.draneria.spg.fragment.DrawerUpcomingStaysFragment;
import com.draneria.spg.fragment.ReservationDetailFragment;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static and hold no shared mutable state. The tag strings are the only link
 * between the factory that builds a tile and the branch that later opens its drawer.
 */
public class TileTools {
    
 // Creating Tile array code can be messy.. so keep this up to date 
    public static final String TILE_TAG_MEMBER_BENEFITS = "member_benefits";
    public static final String TILE_TAG_BRANDS = "brands";
    public static final String TILE_TAG_DESTINATIONS = "destinations";

    /**
     * Drawer dispatch compares tags with equals, so each value must stay distinct. getTileFromInfo
     * compares only the member-account tag case-insensitively.
     */
    public static final String TILE_TAG_UPCOMING_STAYS = "upcoming_stays";
    public static final String TILE_TAG_ACCOUNT_ACTIVITY = "account_activity";
    public static final String TILE_TAG_MEMBER_ACCOUNT = "member_account";
    public static final String TILE_TAG_SPG_SUPPORT = "spg_support";
    public static final String TILE_TAG_AMBASSADOR_SERVICE = "ambassador_service";
    public static final String TILE_TAG_SPG_AMEX_SUPPORT = "spg_amex_support";
    private static final String TILE_TAG_SPG_PROGRAM_INFO = "spg_info";
    private static final String TILE_TAG_OFFERS = "offers";
    private static final String TILE_TAG_SOCIAL_STATUS = "social_status";
    
    /**
     * Tiles with these tags carry a property id, a level string or a reservation id in itemId.
     * getDrawerFragmentByInfo passes that id to the fragment.
     */
    private static final String TILE_TAG_DIRECTIONS = "directions";
    private static final String TILE_TAG_FEATURES = "features";
    private static final String TILE_TAG_TRANSPORTATION = "transportation";
    private static final String TILE_TAG_POLICIES = "policies";
    private static final String TILE_TAG_ROOMS = "rooms";
    private static final String TILE_TAG_PHOTOS = "photos";
    private static final String TILE_TAG_DINING = "dining";
    private static final String TILE_TAG_STAY_BENEFITS = "stay_benefits";
    private static final String TILE_TAG_STAY_SOCIAL = "stay_social";
    private static final String TILE_TAG_STAY_SOCIAL_CHECKIN = "stay_social_checkin";
    private static final String TILE_TAG_LOCAL = "local";
    private static final String TILE_TAG_ROOM_NUMBER = "room_number";
    private static final String TILE_TAG_BRAND_FEATURES = "brand_features";
    
    public static final String TILE_TAG_RESERVATION_DETAILS = "reservation_details";
    
    /**
     * Log tag, used when a member tile is requested with an empty member number.
     */
    private static final String TAG = TileTools.class.getSimpleName();
    
 	public static TileInfo getStaticMemberBenefitsTileInfo(Context context )
 	{
 		// The four-argument helper sets theme 0 and leaves itemId null. getDrawerFragmentByInfo
 		// matches this tag in its first chain and so opens the benefits drawer with a null member
 		// level and theme 0.
 		return getStaticTileInfoWithImage(context, R.drawable.ic_member_benefits, R.string.tile_member_benefits, TILE_TAG_MEMBER_BENEFITS  );
 	}
 	
 	public static TileInfo getStaticBrandsTileInfo(Context context )
 	{
 		// The brands tag has no branch in getDrawerFragmentByInfo's first chain, so its drawer
 		// comes from getDrawerFragmentByTag.
 		return getStaticTileInfoWithImage(context,  R.drawable.ic_9star, R.string.tile_draneria_brands, TILE_TAG_BRANDS );
 	}
 	
 	public static TileInfo getStaticDestinationsTileInfo(Context context )
 	{
 		return getStaticTileInfoWithImage(context,  R.drawable.ic_new_destinations, R.string.tile_destinations, TILE_TAG_DESTINATIONS );
 	}
 	
 	public static TileInfo getStaticSocialStatusTileInfo(Context context )
 	{
 		return getStaticTileInfoWithImage(context,  R.drawable.ic_social, R.string.tile_social_status, TILE_TAG_SOCIAL_STATUS );
 	}
 	
 	public static TileInfo getStaticSPGSupportTileInfo( Context context, String memberLevelDescription ) {
 		// The level description is stored as itemId with theme 0. Both support tags lead to
 		// getSPGSupportDrawer, which builds the same contact fragment whatever the description is.
 		return getStaticStayTileInfoWithImage(context, R.drawable.ic_support, R.string.tile_spg_support, TILE_TAG_SPG_SUPPORT, memberLevelDescription );
 	}
 
 	public static TileInfo getStaticAmbassadorServiceTileInfo( Context context, String memberLevelDescription ) {
 		return getStaticStayTileInfoWithImage(context, R.drawable.ic_support, R.string.tile_spg_ambassador_support, TILE_TAG_AMBASSADOR_SERVICE, memberLevelDescription );
 	}
 	
 	public static TileInfo getStaticSPGAmexSupportTileInfo( Context context  ) {
 		// Unlike the two support tiles above, this one carries no itemId.
 		return getStaticTileInfoWithImage(context, R.drawable.ic_support, R.string.tile_spg_amex_support, TILE_TAG_SPG_AMEX_SUPPORT  );
 	}
 	
 	public static TileInfo getStaticSPGProgramTileInfo( Context context ) {
 		return getStaticTileInfoWithImage(context, R.drawable.ic_spg, R.string.tile_spg_program_info, TILE_TAG_SPG_PROGRAM_INFO  );
 	}
 	
 	public static TileInfo getStaticOffersTileInfo( Context context ) {
 		return getStaticTileInfoWithImage(context, R.drawable.ic_offers, R.string.tile_see_new_offers, TILE_TAG_OFFERS  );
 	}
 	
 	// Stay section tiles
 	public static TileInfo getStaticStayDirections( Context context, String propertyId, int themeResourceId ) {
 		// The property id goes into itemId. The directions branch of getDrawerFragmentByInfo hands
 		// it to DrawerStayDirectionsFragment together with the theme.
 		return getStaticStayTileInfoWithImage(context, R.drawable.ic_directions, R.string.tile_directions, TILE_TAG_DIRECTIONS, propertyId, themeResourceId  );
 	}
 	
 	public static TileInfo getStaticStayFeatures( Context context, String propertyId, int themeId ) {
 		// Themed variant: the label is read from the attribute R.attr.tile_features in the style
 		// themeId instead of from a string resource, so each theme can word the tile differently.
 		return getThemedStayTileInfoWithImage(context, R.drawable.ic_features, R.attr.tile_features, TILE_TAG_FEATURES, propertyId, themeId  );
 	}
 	
 	public static TileInfo getStaticStayTransportation( Context context, String propertyId, int themeResourceId ) {
 		return getStaticStayTileInfoWithImage(context, R.drawable.ic_transportation, R.string.tile_transportation, TILE_TAG_TRANSPORTATION, propertyId, themeResourceId  );
 	}
 	
 	public static TileInfo getStaticStayPolicies( Context context, String propertyId, int themeResourceId, boolean showCrisisPolicyIndicator ) {
 		// The tag and drawer stay the same for both icons; only the icon changes when
 		// showCrisisPolicyIndicator is true.
 		int icon = R.drawable.ic_policies;
 		if ( showCrisisPolicyIndicator ) {
 			icon = R.drawable.ic_crisis_policies;
 		}
 		return getStaticStayTileInfoWithImage(context, icon, R.string.tile_policies, TILE_TAG_POLICIES, propertyId, themeResourceId  );
 	}
 	
 	public static TileInfo getStaticStayRooms( Context context, String propertyId, int themeId ) {
 		return getThemedStayTileInfoWithImage(context, R.drawable.ic_guestrooms, R.attr.tile_rooms, TILE_TAG_ROOMS, propertyId, themeId  );
 	}
 	
 	public static TileInfo getStaticStayPhotos( Context context, String propertyId, int themeResourceId ) {
 		return getStaticStayTileInfoWithImage(context, R.drawable.ic_photos, R.string.tile_photos, TILE_TAG_PHOTOS, propertyId, themeResourceId  );
 	}
 	
 	public static TileInfo getStaticStayDining( Context context, String propertyId, int themeId ) {
 		return getThemedStayTileInfoWithImage(context, R.drawable.ic_dining, R.attr.dining, TILE_TAG_DINING, propertyId, themeId  );
 	}
 
 	public static TileInfo getStaticStayBenefits( Context context, String userLevel, int themeResourceId ) {
 		// The user level, not a property id, is stored as itemId. getDrawerFragmentByInfo passes
 		// it as the member level to getMemberBenefitsDrawer with nesting level 2.
 		return getStaticStayTileInfoWithImage( context, R.drawable.ic_spg_benefits, R.string.tile_spg_benefits, TILE_TAG_STAY_BENEFITS, userLevel, themeResourceId );
 	}
 	
 	public static TileInfo getStaticStaySocial( Context context, String propertyId, int themeResourceId ) {
 		return getStaticStayTileInfoWithImage( context, R.drawable.ic_social, R.string.tile_social, TILE_TAG_STAY_SOCIAL, propertyId, themeResourceId );
 	}
 	
 	public static TileInfo getStaticStaySocialCheckIn( Context context, String propertyId, int themeResourceId ) {
 		return getStaticStayTileInfoWithImage( context, R.drawable.ic_social, R.string.tile_social_checkin, TILE_TAG_STAY_SOCIAL_CHECKIN, propertyId, themeResourceId );
 	}
 	
 	public static TileInfo getStaticStayLocal( Context context, String propertyId, int themeId ) {
 		return getThemedStayTileInfoWithImage(context, R.drawable.ic_local, R.attr.tile_local, TILE_TAG_LOCAL, propertyId, themeId  );
 	}
 	
 	public static TileInfo getStaticStayRoomNumber( Context context, String reservationId, int themeResourceId ) {
 		// itemId holds the reservation id here while propertyId stays null. The room-number branch
 		// passes both to DrawerStayRoomNumberFragment.
 		return getStaticStayTileInfoWithImage( context, R.drawable.ic_roomnumber, R.string.tile_room_number, TILE_TAG_ROOM_NUMBER, reservationId, themeResourceId );
 	}
 	
 	public static TileInfo getStaticStayBrandFeatures( Context context, String propertyId, int themeResourceId  ) {
 		return getStaticStayTileInfoWithImage( context, R.drawable.ic_tile_email, R.string.tile_brand_feature, TILE_TAG_BRAND_FEATURES, propertyId, themeResourceId );
 	}
 	
 	// Image icon version
 	private static TileInfo getStaticTileInfoWithImage(Context context, int iconResourceId, int textResourceId, String tag )
 	{
 		// Theme 0 replaces the -1 default that the TileInfo constructor sets.
 		return getStaticTileInfoWithImage(context, iconResourceId, textResourceId, tag, 0);
 	}
 	
 	private static TileInfo getStaticTileInfoWithImage(Context context, int iconResourceId, int textResourceId, String tag, int themeResourceId  )
 	{
 		// Text is resolved at once through context.getString, so the tile keeps the string of the
 		// current locale and no longer the resource id.
 		TileInfo tileInfo = new TileInfo( tag );	
 		tileInfo.setIconResourceId(iconResourceId);		
 		tileInfo.setText(context.getString(textResourceId));			
 		tileInfo.setThemeId(themeResourceId);
 		return tileInfo;
 	}
 	
 	// Image icon themed version 
 	private static TileInfo getThemedTileInfoWithImage(Context context, int iconResourceId, 
 			int textResourceId, String tag, int themeId  )
 	{
 		TileInfo tileInfo = new TileInfo( tag );	
 		tileInfo.setIconResourceId( iconResourceId );		
 		// obtainStyledAttributes(themeId, attrs) reads the attribute from that style resource, and
 		// index 0 matches the only entry in the array. Here textResourceId holds an attribute id,
 		// not a string id.
 		TypedArray a = context.getTheme().obtainStyledAttributes( themeId, new int[]{textResourceId} ); 
 		String themeText = a.getString(0);
 		// When the style lacks the attribute or holds an empty value, text stays null and the tile
 		// shows no label.
 		if ( !TextUtils.isEmpty( themeText )) {
 			tileInfo.setText( themeText );
 		}
 		// The TypedArray is recycled only after its string has been copied out, because it must
 		// not be read after recycle.
 		a.recycle();
 		return tileInfo;
 	}
 	
 	// Stay section, without a theme
 	private static TileInfo getStaticStayTileInfoWithImage(Context context, int iconResourceId, int textResourceId, String tag, String itemId )
 	{
 		// Theme 0 is used, as for the non-stay static tiles.
 		return getStaticStayTileInfoWithImage(context, iconResourceId, textResourceId, tag, itemId, 0);
 	}
 	
 	// Stay section (specifically property ID version)
 	private static TileInfo getStaticStayTileInfoWithImage(Context context, int iconResourceId, int textResourceId, String tag, String propertyId, int themeResourceId )
 	{
 		 TileInfo tileInfo = getStaticTileInfoWithImage(context, iconResourceId, textResourceId, tag, themeResourceId);
 		 // The id is stored whatever it stands for: callers pass property ids, level descriptions
 		 // or reservation ids.
 		 tileInfo.setItemId(propertyId);
 		 return tileInfo;
 	}
 	
 	// Stay section (specifically property ID version)
 	private static TileInfo getThemedStayTileInfoWithImage(Context context, int iconResourceId, int textResourceId, String tag, String propertyId, int themeId )
 	{
 		TileInfo tileInfo = getThemedTileInfoWithImage(context, iconResourceId, textResourceId, tag, themeId);
 		tileInfo.setItemId(propertyId);
 		// getThemedTileInfoWithImage does not set the theme. Without this line the tile would keep
 		// -1 and its drawer would get no theme.
 		tileInfo.setThemeId(themeId);
 		return tileInfo;
 	}
 
 
 	public static TileInfo getAccountActivityTileInfo(Context context) {
 		
 		// There is no itemId, so the drawer comes from getDrawerFragmentByTag. The icon is set, so
 		// getTileFromInfo uses the image layout.
 		TileInfo tileInfo = new TileInfo(TILE_TAG_ACCOUNT_ACTIVITY );
 		tileInfo.setIconResourceId( R.drawable.ic_recent_activity );		
 		tileInfo.setText(context.getString(R.string.tile_account_activity));
 		
 		return tileInfo;
 	}
 	
 	public static TileInfo getUpcomingStaysTileInfo(Context context) {
 		TileInfo tileInfo = new TileInfo(TILE_TAG_UPCOMING_STAYS );
 		
 		boolean nextStayFound = false;
 		// The rows are reservations whose check-out is later than the value from
 		// DateTools.getCurrentTimeAsIfItWereGMTYesterday. They are sorted by check-in so the first
 		// match is the nearest stay.
 		String selection = "checkOutDateMillis > ?";
 		String[] selectionArgs = new String[]{ String.valueOf( DateTools.getCurrentTimeAsIfItWereGMTYesterday()) };
 		String sortOrder = "checkInDateMillis ASC";
 		Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
 		// The query may return null. Every path below checks for that before reading and closes
 		// the cursor at the end.
 		Cursor reservationCursor = context.getContentResolver().query(uri, UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION, selection, selectionArgs, sortOrder );
 		Date checkInDate = null;
 		Date checkOutDate = null;
 		String city = "";
 		String propID = "";
 		if (null != reservationCursor && reservationCursor.getCount() > 0) {
 			reservationCursor.moveToFirst();
 			while (nextStayFound == false && !reservationCursor.isAfterLast() ) {
 				city = reservationCursor.getString(reservationCursor.getColumnIndex("hotelCity"));
 				propID = reservationCursor.getString(reservationCursor.getColumnIndex("propID"));
 				checkInDate = new Date(reservationCursor.getLong(reservationCursor.getColumnIndex("checkInDateMillis")));
 				checkOutDate = new Date(reservationCursor.getLong(reservationCursor.getColumnIndex("checkOutDateMillis")));
				// The check-out is compared again against a fresh call of the same DateTools
				// method. The loop stops at the first row that passes, and the values from that
				// row are the ones used below.
				if (checkOutDate.after(new Date(DateTools.getCurrentTimeAsIfItWereGMTYesterday()))) {
 					nextStayFound = true;
 				}
 				reservationCursor.moveToNext();
 			}
 			if ( nextStayFound ) {		
 				// The header becomes the formatted date range, a newline and the hotel city. With
 				// a header and no icon, getTileFromInfo renders this tile with the text-heading
 				// layout.
 				String dateRange = DateTools.formatReservationDateRange(checkInDate, checkOutDate, false);
 				dateRange += "\n" + city;
 				
 				tileInfo.setPropertyId( propID );
 				tileInfo.setHeaderText(dateRange);
 				
 				// The alarm key is only set when the check-in falls within 72 hours according to
 				// DateTools.isWithinNumberOfHours. Otherwise itemId stays null.
 				if ( DateTools.isWithinNumberOfHours(checkInDate.getTime(), 72 ))  {
 					int hoursToPing = 48;
 					Cursor hotelCursor = getHotelCursor(context, tileInfo.getPropertyId() );
 					if ( null != hotelCursor ) {
 						hotelCursor.moveToFirst();
 						if ( hotelCursor.getCount() > 0 ) {
 							int quickSelectsIndex = hotelCursor.getColumnIndex("quickSelects");
 							if ( quickSelectsIndex > -1 ) {
 								String quickSelects = hotelCursor.getString(quickSelectsIndex);
 								if ( !TextUtils.isEmpty(quickSelects)) {
 									// Upper-casing with Locale.US makes the substring check ignore
 									// case whatever the device locale is. Any quickSelects value
 									// that contains RESORT raises the lead time to 72 hours.
 									quickSelects = quickSelects.toUpperCase(Locale.US);
 									if ( quickSelects.contains("RESORT")) {
 										hoursToPing = 72;
 									}
 								} 
 							} 
 						}
 						hotelCursor.close();
 					}
 				    // Example: a check-in at T with the default 48 hours gives T minus 172,800,000
 				    // ms; a resort gives T minus 259,200,000 ms. Both products fit in an int
 				    // before they are subtracted from the long.
 				    tileInfo.setItemId(String.valueOf(checkInDate.getTime() - ( hoursToPing * 3600 * 1000 ))) ; // set checkin itemID ( Keys for alarms ); notification fires hoursToPing hours before checkin time	
 				}
 			} 
 		} 
 		if ( null != reservationCursor ) {
 			reservationCursor.close();
 		}
 		// A single space is not empty to TextUtils.isEmpty. The tile therefore keeps the
 		// text-heading layout, with a blank header row, when no stay is found.
 		if (!nextStayFound) {
 			tileInfo.setHeaderText(" ");
 		}
 		
 		// The label is set last, on every path.
 		tileInfo.setText(context.getString(R.string.tile_upcoming_stays));
 		
 		return tileInfo;
 	}

 	/**
 	 * Builds the reservation-details tile for one confirmation number. itemId holds that number
 	 * and propertyId the hotel, and both go to ReservationDetailFragment.
 	 */
 	public static TileInfo getStayReservationInfo(Context context,
 			String confirmationNumber, String propertyId, int themeResourceId) 
 	{
 		TileInfo tileInfo = new TileInfo(TILE_TAG_RESERVATION_DETAILS );
 		tileInfo.setText((String) context.getText(R.string.tile_reservation_details));
 		tileInfo.setItemId(confirmationNumber);
 		tileInfo.setPropertyId(propertyId);
 		tileInfo.setThemeId(themeResourceId);
 		
 		boolean nextStayFound = false;
 		// Rows are matched on confNum and ordered by check-in. Because nextStayFound is set on the
 		// first pass, only the first row is read.
 		Cursor reservationCursor = getReservationCursor(context, confirmationNumber );
 		Date checkInDate = null;
 		Date checkOutDate = null;
 		String city = "";
 		if (null != reservationCursor && reservationCursor.getCount() > 0) {
 			reservationCursor.moveToFirst();
 			while (nextStayFound == false && !reservationCursor.isAfterLast() ) {
 				long checkinMillis = reservationCursor.getLong(reservationCursor.getColumnIndex("checkInDateMillis"));
 				long checkoutMillis = reservationCursor.getLong(reservationCursor.getColumnIndex("checkOutDateMillis"));
 				city = reservationCursor.getString(reservationCursor.getColumnIndex("hotelCity"));
 				checkInDate = new Date(checkinMillis);
 				checkOutDate = new Date(checkoutMillis);
 				int roomCount = reservationCursor.getInt(reservationCursor.getColumnIndex("rooms"));
 				// A negative room count swaps the label for the remove-hotel string. The tag and
 				// drawer stay the same.
 				if ( roomCount < 0 ) {
 					tileInfo.setText((String) context.getText(R.string.tile_remove_hotel));
 				}
 				nextStayFound = true;
 				reservationCursor.moveToNext();
 			}
 			if ( nextStayFound ) {		
 				String dateRange = DateTools.formatReservationDateRange(checkInDate, checkOutDate, false);
 				dateRange += "\n" + city;
 				// As in getUpcomingStaysTileInfo, the header is the date range, a newline and the
 				// city. It stays null when no row matches, and the tile then falls back to the
 				// image layout with no icon.
 				tileInfo.setHeaderText(dateRange);
 			}	
 		}
 		if ( null != reservationCursor ) {
 			reservationCursor.close();
 		}
 		return tileInfo;
 	}
 	
 	/**
 	 * Returns the open cursor, or null from the resolver. The caller owns it and must close it.
 	 */
 	private static Cursor getReservationCursor(Context context, String confNumber) {
 		String selection = "confNum =?";
 		String[] selectionArgs = new String[]{ confNumber };
 		String sortOrder = "checkInDateMillis ASC";
 		Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
 		Cursor reservationCursor = context.getContentResolver().query(uri, UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION, selection, selectionArgs, sortOrder );
 		return reservationCursor;
 	}
 	
 	/**
 	 * Looks up the hotel whose hotelCode equals the given id, ordered by lowestPriceAmount. The
 	 * caller owns the returned cursor and must close it.
 	 */
 	private static Cursor getHotelCursor(Context context, String hotelId) {
 		Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
 		String selection = "hotelCode =?";
 		String[] selectionArgs = new String[]{ hotelId };
 		Cursor hotelCursor = context.getContentResolver().query(uri, PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs, "lowestPriceAmount" );
 		return hotelCursor;
 	}

 	public static View getTileFromInfo(Context context, TileInfo info) {
 		// The member-account tile ignores the stored fields apart from the member number, because
 		// getMemberTile rebuilds the view from the user provider.
 		if ( info.getTag().equalsIgnoreCase(TILE_TAG_MEMBER_ACCOUNT))
 		{
 			return getMemberTile(context, info.getMemberNumber());
 		}
 		else if ( !TextUtils.isEmpty(info.headerText) && info.getIconResourceId() <= 0 )
 		{
 			// This layout is chosen only when header text is present and no icon is set, since an
 			// icon id of 0 or less means there is no icon. For example, the upcoming-stays tile
 			// has header text and icon 0.
 			return getTextHeadingTile(context, info.getHeaderText(), info.getText(), info );
 		}
 		else
 		{
 			// Every other tile, including one with both an icon and header text, uses the image
 			// layout. In that layout the header text is not shown.
 			return getImageHeadingTile(context, info.getIconResourceId(), info.getText(), info );	
 		}
 		
 	}
 	
 	private static View getImageHeadingTile(Context context, int iconResourceId, String text, TileInfo metaInfo ) {
 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// Inflating with a null root means the layout's own root layout params are not applied;
 		// the caller's container decides the size.
 		View tile =  inflater.inflate(R.layout.tile_standard_with_image_small, null);
 		
 		// When there is no icon, the image view keeps whatever the layout defines.
 		if (iconResourceId > 0 )
 		{
 			ImageView imageView1 = (ImageView) tile.findViewById(R.id.imageView1);
 			imageView1.setImageDrawable( context.getResources().getDrawable(iconResourceId) );
 		}
 		TextView textView1 = (TextView) tile.findViewById(R.id.textView1);
 		textView1.setText(text);
 		// The view's tag holds the TileInfo, so click handling can recover it and pass it to
 		// getDrawerFragmentByInfo.
 		tile.setTag(metaInfo);
 		return tile;
 	}
 	
 	private static View getTextHeadingTile(Context context, String headerText, String text, TileInfo metaInfo ) {
 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		View tile =  inflater.inflate(R.layout.tile_standard_with_text_heading, null);
 		
 		TextView textView1 = (TextView) tile.findViewById(R.id.textView1);
 		textView1.setText(headerText);
 		TextView textView2 = (TextView) tile.findViewById(R.id.textView2);
 		textView2.setText(text);
 		tile.setTag(metaInfo);
 		return tile;
 	}

 	
 	/**
 	 * Only the tag and the member number are set. getTileFromInfo and getMemberTile need nothing
 	 * else for this tile.
 	 */
 	public static TileInfo getMemberTileInfo( String memberNumber ) {
 		TileInfo tileInfo = new TileInfo(TILE_TAG_MEMBER_ACCOUNT );
 		tileInfo.setMemberNumber( memberNumber );
 		return tileInfo;
 	}
 	
 	public static View getMemberTile(Context context, String memberNumber) {
 		
 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

 		View tile;
 		
 		// An empty or null number skips the query and shows the generic account tile, still tagged
 		// with the member number it was given.
 		if ( TextUtils.isEmpty(memberNumber)) {
 			Log.e(TAG, "Member number is null");
 			tile =  inflater.inflate(R.layout.tile_standard_with_image_small, null);
 		
 			ImageView imageView1 = (ImageView) tile.findViewById(R.id.imageView1);
 			imageView1.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_my_spg) );

 			TextView textView1 = (TextView) tile.findViewById(R.id.textView1);
 			textView1.setText(context.getString(R.string.tile_member_account));
 			tile.setTag(getMemberTileInfo(memberNumber));
 		} else {
 			ContentResolver contentResolver = context.getContentResolver();
 			String[] selectionArgs = new String[]{ memberNumber };
 			// Member data is looked up by matching mbrshpNum against the given number with LIKE.
 			// Only the first row of the result is read.
 			Cursor userCursor = contentResolver.query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, "mbrshpNum LIKE ?", selectionArgs, null);
 			// When there is no cursor or no matching user, the generic account tile is shown, as
 			// for an empty number.
 			if (userCursor == null || userCursor.getCount() <= 0) {
 				tile =  inflater.inflate(R.layout.tile_standard_with_image_small, null);
 				
 				ImageView imageView1 = (ImageView) tile.findViewById(R.id.imageView1);
 				imageView1.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_my_spg) );

 				TextView textView1 = (TextView) tile.findViewById(R.id.textView1);
 				textView1.setText(context.getString(R.string.tile_member_account));

 			} else {
 				userCursor.moveToFirst();
 				long points = userCursor.getLong(userCursor.getColumnIndex("points"));
 				String levelStr = userCursor.getString(userCursor.getColumnIndex("lvl"));
 				String firstName = userCursor.getString(userCursor.getColumnIndex("firstName"));
 				String lastName = userCursor.getString(userCursor.getColumnIndex("lastName"));
 				String staysRemainingStr = userCursor.getString(userCursor.getColumnIndex("remainingStays"));
 				String nextLevelStr = userCursor.getString(userCursor.getColumnIndex("nextLvl"));
 				
 				// An empty remaining-stays value is shown as 0 in the next-level line.
 				if(TextUtils.isEmpty(staysRemainingStr)) {
 					staysRemainingStr="0";
 				}
 				// Despite its name, staysRemaining holds the description of the current level, and
 				// it is shown in the level field.
 				String staysRemaining = UserTools.getUserLevelDescription(context.getApplicationContext(), levelStr);
 				
 				tile =  inflater.inflate(R.layout.tile_user_small, null);
 					
 				TextView memberNameTextView = (TextView) tile.findViewById(R.id.textMemberName);				
 				memberNameTextView.setText(firstName + "\n" + lastName);
 				
 				TextView memberLevelTextView = (TextView) tile.findViewById(R.id.textMemberLevel);
 				memberLevelTextView.setText(staysRemaining);

 				TextView pointsHeaderTextView = (TextView) tile.findViewById(R.id.textPointsHeader);
 				pointsHeaderTextView.setText(context.getString(R.string.tile_points_header));
 					
 				TextView pointsTextView = (TextView) tile.findViewById(R.id.textPoints);
 				// The tile_points format receives the points value as a long.
 				pointsTextView.setText( String.format( context.getString(R.string.tile_points), points));
 					
 				TextView staysRemainingTextView = (TextView) tile.findViewById(R.id.textStaysTo);
 				// The next-level line is first filled with the raw nextLvl code. The branch below
 				// either hides the line or fills it again with the description of that level.
 				staysRemainingTextView.setText( String.format( context.getString(R.string.tile_to_next_level), staysRemainingStr, nextLevelStr));
 					
 				if(TextUtils.isEmpty(nextLevelStr)) {
 					staysRemainingTextView.setVisibility(View.GONE);
 				}else {
 					nextLevelStr = UserTools.getUserLevelDescription(context.getApplicationContext(), nextLevelStr);
 					staysRemainingTextView.setText( String.format( context.getString(R.string.tile_to_next_level), staysRemainingStr, nextLevelStr));
 				}
 			}
 			
 			// The cursor is closed on both branches. The null check covers the case where the
 			// query returned no cursor.
 			if ( null != userCursor ) {
 				userCursor.close();
 			}
 			// Both branches that queried the provider end up with the same member TileInfo as the
 			// view tag.
 			tile.setTag(getMemberTileInfo(memberNumber));
 		}
 		
 		return tile;
 	}


	/**
	 * Same icon and text as getStaticMemberBenefitsTileInfo, but the member level is stored as
	 * itemId and the theme stays at the constructor's -1.
	 */
	public static TileInfo getMemberBenefitInfoTile(Context context, String memberLevel) {

 		TileInfo tileInfo = new TileInfo(TILE_TAG_MEMBER_BENEFITS );
 		tileInfo.setIconResourceId(R.drawable.ic_member_benefits);	
 		tileInfo.setText(context.getString(R.string.tile_member_benefits));
 		tileInfo.setItemId(memberLevel);
 		
 		return tileInfo;
		
	}
	
	/**
	 * Tiles whose drawer needs per-tile data (itemId, propertyId or themeId) are resolved here.
	 * Every other tag, and an empty tag, falls through to getDrawerFragmentByTag, which returns
	 * null for unknown or empty tags.
	 */
	public static Fragment getDrawerFragmentByInfo(TileInfo tileInfo, Context context )
	{
		if ( null == tileInfo ) {
			return null;
		}
		Fragment fragment = null;
		String tag = tileInfo.getTag();
		if ( !TextUtils.isEmpty(tag))
		{
			String itemTag = tileInfo.getItemId();
			int themeId = tileInfo.getThemeId();
			if ( tag.equals( TILE_TAG_STAY_SOCIAL )) {
				// The second DrawerSocialFragment factory form, with the extra true, is used only
				// for the check-in tag.
				return DrawerSocialFragment.newInstance( itemTag, tileInfo.getThemeId() );
			} else if ( tag.equals( TILE_TAG_STAY_SOCIAL_CHECKIN )) {
				return DrawerSocialFragment.newInstance(itemTag, true, tileInfo.getThemeId());
			}else if ( tag.equals( TILE_TAG_SPG_SUPPORT ) || tag.equals( TILE_TAG_AMBASSADOR_SERVICE ) ) {
 				// Both support tags open the same drawer, and the level description stored in
 				// itemId is passed along.
 				return getSPGSupportDrawer(context, itemTag );
 			}  else if ( tag.equals( TILE_TAG_SPG_AMEX_SUPPORT ) ) {
 				return getAmexSupportDrawer(context, itemTag );
 			} else if ( tag.equals(TILE_TAG_MEMBER_BENEFITS )) {
 				// This branch handles every member-benefits TileInfo, so the matching branch in
 				// getDrawerFragmentByTag is reached only by callers that pass a bare tag.
 				return getMemberBenefitsDrawer(context, itemTag, tileInfo.getThemeId(), 1);
 			} else if( tag.equals( TILE_TAG_DINING )) {
 				return getStayDiningDrawer( context, itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_DIRECTIONS )) {
 				return getStayDirectionsDrawer( context, itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_TRANSPORTATION )) {
 				return DrawerStayTransportationFragment.newInstance( itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_FEATURES )) {
 				return DrawerStayFeaturesFragment.newInstance( itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_PHOTOS )) {
 				return DrawerStayPhotosFragment.newInstance( context.getString(R.string.drawer_photos_view_more), itemTag , tileInfo.getThemeId(), true );
 			} else if( tag.equals( TILE_TAG_ROOMS )) {
 				return DrawerStayRoomsFragment.newInstance( itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_POLICIES )) {
 				return DrawerStayPoliciesFragment.newInstance( itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_LOCAL )) {
 				return DrawerStayLocalFragment.newInstance( itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_ROOM_NUMBER )) {
 				// Room number is the only stay drawer that takes propertyId as well as itemId.
 				return DrawerStayRoomNumberFragment.newInstance(tileInfo.getPropertyId(), itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_BRAND_FEATURES )) {
 				return DrawerStayBrandFeaturesFragment.newInstance(itemTag, tileInfo.getThemeId() );
 			} else if( tag.equals( TILE_TAG_STAY_BENEFITS )) {
 				// Same drawer as member benefits, with nesting level 2 instead of 1.
 				return getMemberBenefitsDrawer( context, itemTag, tileInfo.getThemeId(), 2 );
 			} else if (tag.equals( TILE_TAG_RESERVATION_DETAILS )) {
 				// Here itemId holds the confirmation number set by getStayReservationInfo.
 				return ReservationDetailFragment.newInstance(itemTag, tileInfo.getPropertyId(), true, tileInfo.getThemeId() ) ;
 			}
		}
		// Reached for tags without per-tile data, such as brands, destinations, upcoming stays,
		// account activity, member account, offers, program info and social status, and for any
		// tag not listed above.
		fragment = getDrawerFragmentByTag( tileInfo.getTag(), context );
		return fragment;
	}
	
   /**
    * Resolves a drawer from the tag alone, with no item id or theme. It returns null for an empty
    * tag or for any tag that is not listed.
    */
   public static Fragment getDrawerFragmentByTag(String tag, Context context) {
 		
 		Fragment fragment = null;
 		
 		if ((!TextUtils.isEmpty(tag))) {

 			if ( tag.equals(TILE_TAG_BRANDS  )) {
 				return getBrandsDrawer(context);
 			} else if ( tag.equals(TILE_TAG_DESTINATIONS   )) {
 				return getDestinationsDrawer(context);
 			} else if ( tag.equals(TILE_TAG_MEMBER_BENEFITS  )) {
 				// Without a TileInfo, the benefits drawer gets an empty member level, theme 0 and
 				// nesting level 1.
 				return getMemberBenefitsDrawer(context, "", 0, 1);
 			} else if ( tag.equals(TILE_TAG_UPCOMING_STAYS   )) {
 				return getUpcomingStaysDrawer(context);
 			} else if ( tag.equals(TILE_TAG_ACCOUNT_ACTIVITY )) {
 				return getAccountActivityDrawer(context);
 			} else if ( tag.equals(TILE_TAG_MEMBER_ACCOUNT )) {
 				// Some branches assign to fragment and others return at once. Both forms give the
 				// same result.
 				fragment = getMemberAccountDrawer(context);
 			} else if ( tag.equals(TILE_TAG_OFFERS )) {
 				fragment = getSPGOffersDrawer(context);
 			} else if ( tag.equals(TILE_TAG_SPG_PROGRAM_INFO)) {
 				fragment = getSPGProgramInfoDrawer(context);
 			} else if ( tag.equals( TILE_TAG_SOCIAL_STATUS )) {
 				fragment = getSPGSocialDrawer(context);
 			}
 		}

 		return fragment;
 	}
 	
 	/**
 	 * The context is not used. The null and true arguments are the same ones getDestinationsDrawer
 	 * passes to its carousel.
 	 */
 	private static Fragment getBrandsDrawer( Context context ){
        return DrawerBrandCarouselFragment.newInstance( null, true ); 
 	}
 	
	private static Fragment getMemberBenefitsDrawer( Context context, String memberLevel, int themeResourceId, int nestingLevel ){
		// The view-more label is resolved from the context here and passed in as a string.
		return DrawerMemberBenefitCarouselFragment.newInstance( memberLevel, false, context.getString(R.string.drawer_view_more), themeResourceId, nestingLevel );
	}
	
 	private static Fragment getDestinationsDrawer( Context context ){
 		return DrawerDestinationCarouselFragment.newInstance( null, true ); 
 	}
	
 	private static Fragment getUpcomingStaysDrawer( Context context ) {
 		return DrawerUpcomingStaysFragment.newInstance(); 
 	}
	
	private static Fragment getAccountActivityDrawer( Context context ) {
 		return DrawerAccountActivityFragment.newInstance(); 
 	}

 	private static Fragment getMemberAccountDrawer( Context context ) {
 		// Fragment.instantiate creates the fragment by class name through its no-argument
 		// constructor, with no arguments bundle.
 		return DrawerMemberAccountFragment.instantiate( context, DrawerMemberAccountFragment.class.getName() );
 	}
 	
 	private static Fragment getSPGProgramInfoDrawer( Context context ) {
 		return DrawerInfoCarouselFragment.newInstance( context.getString(R.string.drawer_spg_view_all), true );
 	}
 	
 	private static Fragment getSPGOffersDrawer( Context context ) {
 		return DrawerOffersCarouselFragment.newInstance(context, true);
 	}
 	
 	/**
 	 * The level description is not passed on, so both support tags get the same contact-number
 	 * fragment.
 	 */
 	private static Fragment getSPGSupportDrawer( Context context , String memberLevelDescription) {
 		return ContactNumbersFragment.newInstance( true );	
 	}
 	
 	private static Fragment getAmexSupportDrawer( Context context , String memberLevelDescription) {
 		return AmexContactNumbersFragment.newInstance( true );
 	}
 	
 	private static Fragment getSPGSocialDrawer( Context context ) {
 		
 		DrawerSocialFragment.SocialInfo weiboInfo = new DrawerSocialFragment.SocialInfo();
 		DrawerSocialFragment.SocialInfo facebookInfo = new DrawerSocialFragment.SocialInfo();
 		DrawerSocialFragment.SocialInfo twitterInfo = new DrawerSocialFragment.SocialInfo();
 		
 		// Only the entries that will be added are filled in. The others stay as new, unconfigured
 		// SocialInfo objects and are dropped.
 		if (LocalizationTools.isChinese() ) {
 			weiboInfo.setType(5);
 			weiboInfo.setTitle(context.getString(R.string.drawer_social_weibo_title), false);
 			weiboInfo.setText(context.getString(R.string.drawer_social_weibo_text));
 			weiboInfo.setUrl(context.getString(R.string.drawer_social_weibo_url));
 		} else {
 			
 			facebookInfo.setType(0);
 			facebookInfo.setTitle(context.getString(R.string.drawer_social_facebook_title), false);
 			facebookInfo.setText(context.getString(R.string.drawer_social_facebook_text));
 			facebookInfo.setUrl(context.getString(R.string.drawer_social_facebook_url));
 			
 			
 			twitterInfo.setType(1);
 			twitterInfo.setTitle(context.getString(R.string.drawer_social_twitter_title), false);
 			twitterInfo.setText(context.getString(R.string.drawer_social_twitter_text));
 			twitterInfo.setUrl(context.getString(R.string.drawer_social_twitter_url));
 			
 		}
 		
 		ArrayList<DrawerSocialFragment.SocialInfo> socialInfos = new ArrayList<>();
 		// LocalizationTools.isChinese is checked again here, so the list gets the weiboInfo entry
 		// alone, or facebookInfo followed by twitterInfo. Both checks need to agree for the added
 		// entries to be the configured ones.
 		if (LocalizationTools.isChinese() ) {
 			socialInfos.add( weiboInfo );
 		} else {
 			socialInfos.add( facebookInfo );
 			socialInfos.add( twitterInfo );
 		}
 		
 		// This is the list form of DrawerSocialFragment.newInstance. The stay social tiles use the
 		// id-and-theme forms instead.
 		return DrawerSocialFragment.newInstance(socialInfos);
 		
 	}
 	
 	private static Fragment getStayDiningDrawer( Context context, String propertyId, int themeId ) {
 		return DrawerStayDiningFragment.newInstance( propertyId, themeId );
 	}
 
 	private static Fragment getStayDirectionsDrawer( Context context, String propertyId, int themeId ) {
 		return DrawerStayDirectionsFragment.newInstance( propertyId, themeId );
 	}
 	
 	/**
 	 * Holds everything needed both to draw a tile and to open its drawer. It travels from a
 	 * factory to getTileFromInfo, sits in the view's tag, and returns to getDrawerFragmentByInfo.
 	 */
 	public static class TileInfo implements Parcelable
 	{
 		private String tag;
 		private String itemId;
 		private String propertyId;
 		private int iconResourceId;
 		private String headerText;
 		private String text;
 		private String memberNumber;
 		private int themeId;
 		
 		public TileInfo(String tag )
 		{
 			this.tag = tag;
 			this.iconResourceId = 0;
 			// An icon of 0 means no icon to getTileFromInfo. A theme of -1 stays unless a factory
 			// sets a theme, and the static factories set 0.
 			this.themeId = -1;
 		}
 		public void setTag(String tag) {
 			this.tag = tag;
 		}
 		public String getTag() {
 			return tag;
 		}
 		public void setItemId(String itemId) {
 			this.itemId = itemId;
 		}
 		public String getItemId() {
 			return itemId;
 		}	
 		public String getPropertyId() {
 			return propertyId;
 		}
 		public void setPropertyId(String propertyId) {
 			this.propertyId = propertyId;
 		}
 		public void setIconResourceId(int iconResourceId) {
 			this.iconResourceId = iconResourceId;
 		}
 		public int getIconResourceId() {
 			return iconResourceId;
 		}
 		public void setHeaderText(String headerText) {
 			this.headerText = headerText;
 		}
 		public String getHeaderText() {
 			return headerText;
 		}
 		public void setText(String text) {
 			this.text = text;
 		}
 		public String getText() {
 			return text;
 		}
 		
 		public void setMemberNumber(String memberNumber) {
 			this.memberNumber = memberNumber;
 		}
 		public String getMemberNumber() {
 			return memberNumber;
 		}
 		
 	public void setThemeId(int themeId) {
 		this.themeId = themeId;
 	}
 	
 	public int getThemeId() {
 		return themeId;
 	}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written in a fixed order that the Parcel constructor reads back in the
			// same order, with themeId before memberNumber. A field added here must be added at
			// the same position there.
			dest.writeString(tag);
			dest.writeString(itemId);
			dest.writeString(propertyId);
			dest.writeInt(iconResourceId);
			dest.writeString(headerText);
			dest.writeString(text);
			dest.writeInt( themeId );
			dest.writeString(memberNumber);
		}
		
		/**
		 * The standard Parcelable creator, which rebuilds a TileInfo through the private Parcel
		 * constructor.
		 */
		public static final Parcelable.Creator<TileInfo> CREATOR
        = new Parcelable.Creator<TileInfo>() 
		{
			@Override
			public TileInfo createFromParcel(Parcel source) {
				return new TileInfo(source);
			}

			@Override
			public TileInfo[] newArray(int size) {
				return new TileInfo[size];
			}
		};
		
		private TileInfo(Parcel source)
		{
			// The read order must mirror writeToParcel exactly. A mismatch would shift every later
			// field into the wrong place.
			tag = source.readString();
			itemId = source.readString();
			propertyId = source.readString();
			iconResourceId = source.readInt();
			headerText = source.readString();
			text = source.readString();
			themeId = source.readInt();
			memberNumber = source.readString();
		}
 	}
}
