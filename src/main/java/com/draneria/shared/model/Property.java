/*
 * Holds everything the app keeps about one hotel: a summary, contact and payment data, and child
 * collections such as policies, messages, dinings, room classes, features, media and lowest
 * prices. An instance is filled in one of three ways: from a content-provider cursor row plus
 * per-hotel child loaders, from a search result, or from a user reservation. It is written back
 * through getPropertyValues and commitPropertyToDatabase, which marks each non-empty child table's
 * stored rows for the hotel dirty before replacing them. Container getters create empty containers
 * on first access, so callers can chain calls without null checks. Static description strings are
 * shared by all instances and must be set through loadStringResources before init or
 * getAllTransportations read them.
 */
package com.draneria.shared.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.draneria.shared.AppResources;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables;
import com.draneria.shared.provider.SharedProviderContract.Tables.PropertyTable.PropertyColumns;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.ModelTools;
import com.draneria.shared.tools.ModelTools.Mode;
import com.draneria.shared.tools.ContentValuesUtils;
import com.draneria.shared.tools.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Property implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 5523050587135114183L;
	private static final Logger log = LoggerFactory.getLogger(Property.class);
	
	/**
	 * Key of the hotel; used as the selection argument for the property row and as the foreign key
	 * when child rows are loaded and marked dirty.
	 */
	private String hotelCode;
	
	private PropertySummary summary;
	private ContactInfos contactInfos;
	private PaymentMethods paymentMethods;
	private Policies policies;
	private SocialMedias socialMedias;
	private Medias medias;
	private Messages messages;
	/**
	 * Receives loaded messages whose type is anything other than 0; getAllMessages merges it with
	 * the plain messages when storing.
	 */
	private Messages specialConditions;
	private Dinings dinings;
	private Overviews overviews;
	private QuickSelects quickSelects;
	private LowestPrices lowestPrices;
	private RoomClasses roomClasses;
	private Facilities facilities;
	private Activities activities;
	private Attributes attributes;
	private Transportations transportations;
	private PointsOfInterest pointsOfInterest;
	
	/**
	 * Unlike the container fields this one has no lazy getter, so getThumbnailImage may return
	 * null and the JSON written for THUMBNAIL_IMAGE may then represent null.
	 */
	private Media thumbnailImage;
	private RelativePosition relativePosition;
	private String localization;
	/**
	 * Stored and restored as a long through the LAST_RETRIEVED column and the parcel; this class
	 * only copies it.
	 */
	private long lastRetrieved;
	private String geoRegion;
	private double guestRating;
	private String localizedAddress;
	/**
	 * Stored flag only; hasPolicy12or39() also returns true when a policy with code 12 or 39 is
	 * present, so read it through that method.
	 */
	private boolean hasPolicy12or39;
	
	/**
	 * Shared by all instances and null until loadStringResources runs; the parking text labels
	 * parking entries in getAllTransportations, while the pet and fee texts are passed to
	 * Policies.init.
	 */
	private static String sParkingDesc;
	private static String sPetDesc;
	private static String sFeeDesc;
	
	

	/**
	 * Compared case-insensitively against the summary's property status by isPreActive and
	 * isRealEnoughToDisplay.
	 */
	public static final String STATUS_PIN_ASSIGNED = "N";
	public static final String STATUS_PRE_ACTIVE = "P";
	public static final String STATUS_ACTIVE = "A";

	public static final String KEYLESS_PARTICIPATION_FULL = "FULL";
	
	/**
	 * Quick-select name whose presence makes isPpe return true.
	 */
	private static final String QUICK_SELECT_PPE ="PPE";
	
	/**
	 * getCityStateCountry adds a state part only when the country code equals this value, ignoring
	 * case.
	 */
	private static final String COUNTRY_CODE_US="US";
	/**
	 * Codes looked up among the policies by hasPolicy12or39.
	 */
	private static final String POLICY_CODE_12 = "12";
	private static final String POLICY_CODE_39 = "39";
	
	/**
	 * Rebuilds instances through the private Parcel constructor, which must read fields in the
	 * same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
		public Property createFromParcel(Parcel in) {
			return new Property(in);
		}

		public Property[] newArray(int size) {
			return new Property[size];
		}
	};

	/**
	 * Leaves every field unset; containers appear on the first getter call.
	 */
	public Property() {
	}

	public Property(Cursor cursor){
		// The child loaders in the two-argument constructor then receive a null context.
		this(cursor,null);
	}
	
	public Property(Cursor cursor, Context context){


		// A null cursor, or one already past its last row, yields an empty property. Only the
		// cursor's current row is read, so the caller must position it first, as loadFromDatabase
		// does with moveToFirst.
		if (cursor!=null && !cursor.isAfterLast()){
			
			int columns = cursor.getColumnCount();
			// Columns are applied one by one in cursor order; a column that can't be read or
			// parsed is skipped by setByColumn, and the remaining columns still apply.
			for (int i=0; i<columns; i++){
				setByColumn(cursor, i);
			}
			
			// Child rows are loaded only after all columns are applied, because each loader is
			// keyed by the hotel code set from the CODE column; without that column every loader
			// gets a null code.
			getPointsOfInterest().getPointOfInterest().addAll(PointOfInterest.loadPointsOfInterests(context, getHotelCode()));
			
			for(Message msg : Message.loadMessages(context, getHotelCode())){
				// Type 0 marks a plain message; every other type, negative values included,
				// becomes a special condition.
				switch (msg.getType()) {
				case 0:
					getMessages().getMessage().add(msg);
					break;
				default:
					getSpecialConditions().getMessage().add(msg);
					break;
				}
			}
			
			for(Policy p : Policy.loadPolicies(context, getHotelCode())){
				// A policy whose type matches none of the three constants is not added to any
				// list, so this instance does not keep it.
				switch (p.getPolicyType()) {
				case Policy.TYPE_INFO:
					getPolicies().getInfoPolicies().add(p);
					break;
				case Policy.TYPE_PET:
					getPolicies().getPetPolicies().add(p);
					break;
				case Policy.TYPE_FEE:
					getPolicies().getFeePolicies().add(p);
					break;
				}
			}
			getDinings().getDining().addAll(Dining.loadDinings(context, getHotelCode()));
			
			getRoomClasses().getRoomType().addAll(RoomType.loadRoomTypes(context, getHotelCode()));
			getRoomClasses().getRoomClass().addAll(RoomClass.loadRoomClasses(context, getHotelCode()));

			getTransportations().getTransportation().addAll(Transportation.loadTransportations(context, getHotelCode()));
			
			for(Feature f : Feature.loadFeatures(context, getHotelCode())){
				// Activities and attributes go to their own lists. Any other feature type is
				// treated as a facility and sorted by facility type, and an unlisted facility type
				// goes to the generic list.
				switch (f.getFeatureType()){
				case Feature.TYPE_ACTIVITY:
					getActivities().getActivity().add(f);
					break;
				case Feature.TYPE_ATTRIBUTE:
					getAttributes().getAttribute().add(f);
					break;
				default:
					switch (f.getFacilityType()){
					case PARKING:
						getFacilities().getParkingFacility().add(f);
						break;
					case GOLF:
						getFacilities().getGolfFacility().add(f);
						break;
					case FITNESS:
						getFacilities().getFitnessFacility().add(f);
						break;
					case POOL:
						getFacilities().getPoolFacility().add(f);
						break;
					case SKI:
						getFacilities().getSkiFacility().add(f);
						break;
					case SPA:
						getFacilities().getSpaFacility().add(f);
						break;
						default:
						getFacilities().getGenericFacility().add(f);
						break;
					}
				}
			}
			
			getSocialMedias().getSocialMedia().addAll(SocialMedia.loadSocialMedias(context, getHotelCode()));
			
			//Only grab medias that have no owner, the ones with owners will be loaded as children of their respective sections
			for(Media m : Media.loadMedia(context, getHotelCode())){
				// TextUtils.isEmpty treats both a null and an empty owner table as no owner.
				if (TextUtils.isEmpty(m.getOwnerTable()))
					getMedias().getMedia().add(m);
			}
			
			// Lowest prices are appended, so a property built this way holds every stored price
			// row returned for the hotel.
			getLowestPrices().getLowestPrice().addAll(LowestPrice.loadLowestPrices(context, getHotelCode()));
			
		}
	}

	private Property(Parcel in) {
		// Each read must match writeToParcel in type and position, so a new field has to be added
		// to both at the same place. Parcelables written as null come back null here, and their
		// lazy getters replace them on the next access.
		hotelCode = in.readString();
		summary = in.readParcelable(PropertySummary.class.getClassLoader());
		contactInfos = in.readParcelable(ContactInfos.class.getClassLoader());
		paymentMethods = (PaymentMethods) in.readParcelable(PaymentMethods.class.getClassLoader());
		policies = (Policies) in.readParcelable(Policies.class.getClassLoader());
		facilities = (Facilities) in.readParcelable(Facilities.class.getClassLoader());
		activities = (Activities) in.readParcelable(Activities.class.getClassLoader());
		overviews = (Overviews) in.readParcelable(Overviews.class.getClassLoader());
		quickSelects = (QuickSelects) in.readParcelable(QuickSelects.class.getClassLoader());
		attributes = (Attributes) in.readParcelable(Attributes.class.getClassLoader());
		thumbnailImage = (Media) in.readParcelable(Media.class.getClassLoader());
		relativePosition = (RelativePosition) in.readParcelable(RelativePosition.class.getClassLoader());
		lowestPrices = (LowestPrices) in.readParcelable(LowestPrices.class.getClassLoader());
		localization = in.readString();
		lastRetrieved = in.readLong();
		geoRegion = in.readString();
		guestRating = in.readDouble();
		localizedAddress = in.readString();
		hasPolicy12or39 = in.readByte() != 0;
	}

	/**
	 * Only non-null search values overwrite the main phone and fax, so earlier values survive when
	 * the search result lacks them.
	 */
	private void extractContactInfos(SearchResultProperty hotel) {
		// Lookup Main Contact Info
		if (hotel.getMainPhoneNumber() != null)
			setMainPhoneNumber(hotel.getMainPhoneNumber());
		if (hotel.getMainFaxNumber() != null)
			setMainFaxNumber(hotel.getMainFaxNumber());
	}

	private void extractContactInfos(UserReservation res) {
		// Unlike the search-result overload, values are copied even when null, which clears any
		// earlier number.
		setMainPhoneNumber(res.getHotelPhoneNumber());
		setMainFaxNumber(res.getHotelFaxNumber());
	}
	
	private void extractMedias(SearchResultProperty hotel) {
		// The media is built with the search hotel code and no owner fields, and it is attached
		// only when all three sizes exist.
		Media media = new Media();
		media.init(hotel.getHotelCode(),null,null);
		media.setType("Image");
		
		Media.MediaDetails mediaDetails = new Media.MediaDetails();
		//only when all thumbnail sizes are present
		if (hotel.getThumbnailImage() != null && hotel.getThumbnailImageTT() != null && hotel.getThumbnailImageXX() != null) {
			// The three details are keyed TB, TT and XX in that order; when any size is missing,
			// thumbnailImage keeps its previous value.
			mediaDetails.getMediaDetail().add(new Media.MediaDetails.MediaDetail("TB", hotel.getThumbnailImage()));
			mediaDetails.getMediaDetail().add(new Media.MediaDetails.MediaDetail("TT", hotel.getThumbnailImageTT()));
			mediaDetails.getMediaDetail().add(new Media.MediaDetails.MediaDetail("XX", hotel.getThumbnailImageXX()));
			media.setMediaDetails(mediaDetails);
			setThumbnailImage(media);
		}
	}
	
	private void extractQuickSelects(SearchResultProperty hotel) {
		if (hotel.getQuickSelects() != null) {
			for (String qs : hotel.getQuickSelects().getQuickSelect()) {
				// Names already present are skipped, so repeated calls add no duplicates; new
				// entries carry id -1L.
				if (getQuickSelects().findQuickSelectByName(qs) == null)
					getQuickSelects().getQuickSelect().add(new QuickSelects.QuickSelect(-1L,qs));
			}
		}
	}
	
	/**
	 * Copies each search field into the summary only when it is non-null, leaving values already
	 * present in place.
	 */
	private void extractSummary(SearchResultProperty hotel) {
		// Lookup Property Summary Data
		if (hotel.getHotelName() != null)
			getSummary().setPropertyName(hotel.getHotelName());
		if (hotel.getChainCode() != null)
			getSummary().setChainCode(hotel.getChainCode());
		if (hotel.getBrandCode() != null)
			getSummary().setBrandCode(hotel.getBrandCode());
		if (hotel.getBrandName() != null)
			getSummary().setBrand(hotel.getBrandName());
		if (hotel.getShortMarketingOverview() != null)
			getSummary().setShortMarketingOverview(hotel.getShortMarketingOverview());
		if (hotel.getAddress().getLine() != null)
			getSummary().setAddressLines(new AddressLines(hotel.getAddress().getLine()));
		if (hotel.getCity() != null)
			getSummary().setCity(hotel.getCity());
		// A state or country object is created when either its code or its name is present, with
		// the missing half passed as null.
		if (hotel.getStateCode() != null || hotel.getStateName() != null)
			getSummary().setStateProvince(new StateProvinceCountry(hotel.getStateCode(), hotel.getStateName()));
		if (hotel.getCountryCode() != null || hotel.getCountryName() != null)
			getSummary().setCountry(new StateProvinceCountry(hotel.getCountryCode(), hotel.getCountryName()));
		if (hotel.getPostalCode() != null)
			getSummary().setPostalCode(hotel.getPostalCode());
		if (hotel.getSpgParticipationLevel() != null)
			getSummary().getSpgInfo().setSpgParticipationLevel(hotel.getSpgParticipationLevel());
		if (hotel.isLimitedParticipationInd() != null)
			getSummary().getSpgInfo().setLimitedParticipationInd(hotel.isLimitedParticipationInd());
		if (hotel.getSpgCategoryCode() != null)
			getSummary().getSpgInfo().setCategory(hotel.getSpgCategoryCode());
		if (hotel.getSpgCategoryDescription() != null)
			getSummary().getSpgInfo().setCategoryDescription(hotel.getSpgCategoryDescription());
		// The geolocation is replaced only when both coordinates are present, so a lone latitude
		// or longitude is ignored.
		if (hotel.getLatitude()!=null && hotel.getLongitude()!=null)
			getSummary().setGeoLocation(new GeoLocation(hotel.getLatitude(), hotel.getLongitude()));
		if (hotel.getPropertyStatus() != null)
			getSummary().setPropertyStatus(hotel.getPropertyStatus());
		if (hotel.getOpeningDate() !=null)
			getSummary().setOpeningDate(hotel.getOpeningDate());
		if (hotel.isCnpParticipationInd() != null)
			getSummary().setCnpParticipationInd(hotel.isCnpParticipationInd());

		if (hotel.isDoesNotAcceptChildrenInd() != null)
			getSummary().setDoesNotAcceptChildrenInd(hotel.isDoesNotAcceptChildrenInd());
		if (hotel.getChildAge() != null)
			getSummary().setChildAge(hotel.getChildAge());

		if (hotel.getKeylessParticipationLevel() != null)
			getSummary().setKeylessParticipationLevel(hotel.getKeylessParticipationLevel());

	}

	/**
	 * Find the <code>Property</code> corresponding to the provided hotel code.
	 * 
	 * @param context
	 *            the <code>Context</code> used to query the content resolver
	 * @param hotelCode
	 *            the code of the hotel to load
	 * @return <code>Property</code> matching hotel code
	 */
	public static Property loadFromDatabase(Context context, String hotelCode) {
		// Returns null when the code is null or empty, when the query returns no cursor, or when
		// no row matches. Otherwise the first matching row becomes a Property, with all child
		// collections loaded through the same context.
		Property property = null;
		if (!TextUtils.isEmpty(hotelCode)) {
			
			ContentResolver cr = context.getContentResolver();
			String sel = PropertyColumns.CODE + " = ?";
			String[] selArgs = new String[] { hotelCode };
			Cursor cursor = cr.query(Tables.PropertyTable.URI, Tables.PropertyTable.PROJECTION, sel, selArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					property = new Property(cursor,context);
				// The cursor is closed whether or not a row was found; by this point the Property
				// has already copied its values.
				cursor.close();
			}
		}
		return property;
	}

	public static void loadStringResources(Context context) {
		// Each call replaces the strings for all instances, so the text from the last context used
		// applies everywhere.
		sParkingDesc = context.getString(AppResources.StayType.parking_description);
		sPetDesc = context.getString(AppResources.StayType.pet_description);
		sFeeDesc = context.getString(AppResources.StayType.fee_description);					
	}

	private void setByColumn(Cursor cursor, int column){
		try{
			// Maps the cursor's column name to the column enum and stores the value in the
			// matching field or nested summary object. Any of the four caught exception types ends
			// the handling of that one column silently, so its field keeps what it had before.
			PropertyColumns col = Tables.PropertyTable.PropertyColumns.valueByColumn(cursor.getColumnName(column));
			
			// A null enum value makes the switch itself throw NullPointerException, which the
			// catch below absorbs.
			switch (col) {
			case CODE:
				setHotelCode(cursor.getString(column));
				break;
			case NAME:
				getSummary().setPropertyName(cursor.getString(column));
				break;
			case CHAIN_CODE:
				getSummary().setChainCode(cursor.getString(column));
				break;
			case BRAND_CODE:
				getSummary().setBrandCode(cursor.getString(column));
				break;
			case COVER_IMAGE:
				// JSON columns are parsed with the shared converter; malformed JSON throws
				// JsonSyntaxException, which is caught, so the cover image stays unset.
				getSummary().setCoverImage(JsonConverter.getInstance().fromJson(cursor.getString(column), Medias.class));
				break;
			case BRAND_NAME:
				getSummary().setBrand(cursor.getString(column));
				break;
			case SHORT_MARKETING_OVERVIEW:
				getSummary().setShortMarketingOverview(cursor.getString(column));
				break;
			case ADDRESS:
				getSummary().setAddressLines(JsonConverter.getInstance().fromJson(cursor.getString(column), AddressLines.class));
				break;
			case CITY:
				getSummary().setCity(cursor.getString(column));
				break;
			case STATE_CODE:
				getSummary().getStateProvince().setCode(cursor.getString(column));
				break;
			case STATE:
				getSummary().getStateProvince().setName(cursor.getString(column));
				break;
			case COUNTRY_CODE:
				getSummary().getCountry().setCode(cursor.getString(column));
				break;
			case COUNTRY:
				getSummary().getCountry().setName(cursor.getString(column));
				break;
			case POSTAL_CODE:
				getSummary().setPostalCode(cursor.getString(column));
				break;
			case PRIMARY_CURRENCY:
				getSummary().setPrimaryCurrency(cursor.getString(column));
				break;
			case PRIMARY_LOCALE:
				getSummary().setPrimaryLocale(cursor.getString(column));
				break;
			case SPG_PARTICIPATION_LEVEL:
				// Enum.valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException for a null one; both are caught, and the level stays as it
				// was.
				getSummary().getSpgInfo().setSpgParticipationLevel(SpgInfo.ParticipationLevel.valueOf(cursor.getString(column)));
				break;
			case SPG_LIMITED_PARTICIPATION:
				// Integer flags count as true only for 1; 0 or any other number gives false.
				getSummary().getSpgInfo().setLimitedParticipationInd(cursor.getInt(column) == 1);
				break;
			case SPG_CATEGORY:
				getSummary().getSpgInfo().setCategory(cursor.getInt(column));
				break;
			case SPG_CATEGORY_DESCRIPTION:
				getSummary().getSpgInfo().setCategoryDescription(cursor.getString(column));
				break;
			case SPG_LOW_POINTS:
				getSummary().getSpgInfo().setLowSeasonPoints(cursor.getLong(column));
				break;
			case SPG_MAX_POINTS:
				getSummary().getSpgInfo().setMaxSeasonPoints(cursor.getLong(column));
				break;
			case LATITUDE:
				getSummary().getGeoLocation().setLatitude(cursor.getString(column));
				break;
			case LONGITUDE:
				getSummary().getGeoLocation().setLongitude(cursor.getString(column));
				break;
			case PROPERTY_STATUS:
				getSummary().setPropertyStatus(cursor.getString(column));
				break;
			case OPENING_DATE:
				getSummary().setOpeningDate(cursor.getString(column));
				break;
			case CNP_PARTICIPATION_IND:
				getSummary().setCnpParticipationInd(cursor.getInt(column) == 1);
				break;
			case MAX_ROOMS:
				getSummary().setMaxNumberOfRooms(cursor.getInt(column));
				break;
			case MAX_ADULTS:
				getSummary().setMaxNumberOfAdults(cursor.getInt(column));
				break;
			case MAX_CHILDREN:
				getSummary().setMaxNumberOfChildren(cursor.getInt(column));
				break;
			case DOES_NOT_ACCEPT_CHILDREN_IND:
				getSummary().setDoesNotAcceptChildrenInd(cursor.getInt(column) == 1);
				break;
			case CHILD_AGE:
				getSummary().setChildAge(cursor.getInt(column));
				break;
			case GREEN_CHOICE_IND:
				getSummary().setGreenChoiceInd(cursor.getInt(column) == 1);
				break;
			case KEYLESS_PARTICIPATION_LEVEL:
				getSummary().setKeylessParticipationLevel(cursor.getString(column));
				break;
			case CONTACT_INFOS:
				setContactInfos(JsonConverter.getInstance().fromJson(cursor.getString(column), ContactInfos.class));
				break;
			case PAYMENT_METHODS:
				setPaymentMethods(JsonConverter.getInstance().fromJson(cursor.getString(column), PaymentMethods.class));
				break;
			// Check-in and check-out times live on the policies container, not on the summary.
			case CHECK_IN:
				setCheckInTime(cursor.getString(column));
				break;
			case CHECK_OUT:
				setCheckOutTime(cursor.getString(column));
				break;
			case HAS_POLICY_12_OR_39:
				setHasPolicy12or39(cursor.getInt(column) == 1);
				break;
			case DINING_OVERVIEW_TYPE:
				getDinings().getOverview().setTypeId(cursor.getInt(column));
				break;
			case DINING_OVERVIEW_DETAIL:
				getDinings().getOverview().setTypeDetailCode(cursor.getString(column));
				break;
			case DINING_OVERVIEW_TITLE:
				getDinings().getOverview().setTitle(cursor.getString(column));
				break;
			case DINING_OVERVIEW_TEXT:
				getDinings().getOverview().setText(cursor.getString(column));
				break;
			case ROOM_OVERVIEW_TYPE:
				getRoomClasses().getOverview().setTypeId(cursor.getInt(column));
				break;
			case ROOM_OVERVIEW_DETAIL:
				getRoomClasses().getOverview().setTypeDetailCode(cursor.getString(column));
				break;
			case ROOM_OVERVIEW_TITLE:
				getRoomClasses().getOverview().setTitle(cursor.getString(column));
				break;
			case ROOM_OVERVIEW_TEXT:
				getRoomClasses().getOverview().setText(cursor.getString(column));
				break;
			case OVERVIEWS:
				setOverviews(JsonConverter.getInstance().fromJson(cursor.getString(column), Overviews.class));
				break;
			case QUICK_SELECTS:
				setQuickSelects(JsonConverter.getInstance().fromJson(cursor.getString(column), QuickSelects.class));
				break;
			case BED_HD:
				setBedImage(JsonConverter.getInstance().fromJson(cursor.getString(column), Media.class));
				break;
			case THUMBNAIL_IMAGE:
				setThumbnailImage(JsonConverter.getInstance().fromJson(cursor.getString(column), Media.class));
				break;
			case REL_POSITION_DISTANCE:
				getRelativePosition().setDistance(cursor.getDouble(column));
				break;
			case REL_POSITION_UNIT:
				getRelativePosition().setUnitOfMeasureCode(cursor.getString(column));
				break;
			case LOCALIZATION:
				setLocalization(cursor.getString(column));				
				break;
			case LAST_RETRIEVED:
				setLastRetrieved(cursor.getLong(column));
				break;	
			case GEO_REGION:
				setGeoRegion(cursor.getString(column));
				break;
			case GUEST_RATING:
				setGuestRating(cursor.getDouble(column));
				break;
			case LOCALIZED_ADDRESS:
				setLocalizedAddress(cursor.getString(column));
				break;
				
			// These columns are written from values derived from the lowest prices list, so
			// nothing is read back from them; the prices themselves come from the child loader.
			case LOWEST_CASH_POINTS_AMOUNT:
			case LOWEST_POINTS_AMOUNT:
			case LOWEST_PRICE_AMOUNT:
				break;
			}
			
		}catch(IllegalArgumentException ex){
			
		}catch (NullPointerException ex){
			
		}catch (CursorIndexOutOfBoundsException ex){
			
		}catch (JsonSyntaxException ex){
			
		}
	}

	private void setPaymentMethods(PaymentMethods paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public void commitPropertyToDatabase(SQLiteDatabase db){
		ContentValues values;
		
		// The property row is written first with replace, which swaps any existing row that
		// conflicts on a unique key for the new one.
		values = getPropertyValues();

		db.replace("property", null, values);

		// values2 is the selection argument for every hotel-scoped update below, and values is
		// reused as the update that sets DIRTY_FLAG to 1.
		String values2[] = { getHotelCode() };
		values = new ContentValues();
		values.put(SharedProviderContract.DIRTY_FLAG, 1);

		PointsOfInterest pois = getPointsOfInterest();
		// Each child section follows the same order: first mark all stored rows for this hotel
		// dirty, then replace them with the current rows. An empty list skips both steps, so
		// stored rows for that section stay as they were and are not flagged.
		if (!pois.getPointOfInterest().isEmpty()){
			db.update("prop_poi", values, Tables.PointOfInterestTable.PointOfInterestColumns.FK_HOTEL_CODE+"=?", values2);
			for(PointOfInterest p: pois.getPointOfInterest()){
				// POI rows go into the pointsofinterest table without a hotel-scoped update; only
				// the prop_poi link rows are flagged beforehand.
				db.replace("pointsofinterest", null, p.getPoiValues());
				
				ContentValues cv = new ContentValues();
				// Link rows written here carry dirty flag "0", so only links not rewritten in this
				// pass keep the flag set by the update above.
				cv.put(SharedProviderContract.DIRTY_FLAG, "0");
				cv.put(Tables.PointOfInterestTable.PointOfInterestColumns.FK_HOTEL_CODE.toString(), getHotelCode());
				cv.put(Tables.PointOfInterestTable.PointOfInterestColumns.FK_POI_ID.toString(), p.getId());
				cv.put(Tables.PointOfInterestTable.PointOfInterestColumns.DISTANCE.toString(), p.getDistance());
				db.replace("prop_poi", null, cv);
				
			}
		}
		

		// Plain messages and special conditions are both stored in the message table through the
		// merged list.
		if (!getAllMessages().getMessage().isEmpty()){
			db.update("message", values, Tables.MessageTable.MessageColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "message", null, Mode.REPLACE, getAllMessages().getMessage(),true);
		}
		
		if (!getPolicies().getAllPolicies().isEmpty()){
			db.update("policy", values, Tables.PolicyTable.PolicyColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "policy", null, Mode.REPLACE, getPolicies().getAllPolicies(),true);
		}
		
		if (!getDinings().getDining().isEmpty()){
			db.update("dining", values, Tables.DiningTable.DiningColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "dining", null, Mode.REPLACE, getDinings().getDining(),true);
		}
		// Room types and room classes go to separate tables, each guarded by its own emptiness
		// check.
		if (!getRoomTypes().isEmpty()){
			db.update("roomType", values, Tables.RoomTypeTable.RoomTypeColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "roomType", null, Mode.REPLACE, getRoomTypes(),true);
		}
		if (!getRoomClasses().getRoomClass().isEmpty()){
			db.update("roomClass", values, Tables.RoomClassTable.RoomClassColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "roomClass", null, Mode.REPLACE, getRoomClasses().getRoomClass(),true);
		}
		
		if (!getTransportations().getTransportation().isEmpty()){
			db.update("transportation", values, Tables.TransportationTable.TransportationColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "transportation", null, Mode.REPLACE, getTransportations().getTransportation(),true);
		}

		
		// Features from facilities, activities and attributes share the feature table and a single
		// dirty-flag pass.
		if (!getAllFeatures().isEmpty()){
			db.update("feature", values, Tables.FeatureColumns.FeatureColumn.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "feature", null, Mode.REPLACE, getAllFeatures(),true);
			
			//Feature groups are stored in their own table
			for (Feature f: getAllFeatures()){
				List<FeatureGroup> lFgr = f.getGroups().getGroup();
				if (!lFgr.isEmpty()){
					ModelTools.insertModels(db, "feature_group", null, Mode.REPLACE, lFgr,true);
				}
			}
		}

		if (!getSocialMedias().getSocialMedia().isEmpty()){
			db.update("social_media", values, Tables.SocialMediaTable.SocialMediaColumn.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "social_media", null, Mode.REPLACE, getSocialMedias().getSocialMedia(),true);
		}
		
		if (!getAllMedias().getMedia().isEmpty()){
			db.update("media", values, Tables.MediaTable.MediaColumns.FK_HOTEL_CODE+"=?", values2);
			ModelTools.insertModels(db, "media", null, Mode.REPLACE, getAllMedias().getMedia(),true);
		}
		
		// Lowest prices are replaced without any dirty-flag update first.
		if (!getLowestPrices().getLowestPrice().isEmpty()){
			ModelTools.insertModels(db, "lowestPrice", null, Mode.REPLACE, getLowestPrices().getLowestPrice(),true);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fills this property from a search result, overwriting the hotel code and the summary fields
	 * that are non-null there. Lowest prices and policies are appended rather than replaced, so
	 * calling this twice on one instance repeats those entries.
	 */
	public void extractDataFromSearchResult(SearchResultProperty hotel) {
		// Lookup Hotel code
		hotelCode = hotel.getHotelCode();
		
		extractSummary(hotel);
		
		// Lookup Contact Infos
		extractContactInfos(hotel);

		extractMedias(hotel);
		
		extractQuickSelects(hotel);
		
		// Lookup Relative Position
		if (hotel.getRelativePosition() != null)
			relativePosition = hotel.getRelativePosition();

		// Lookup Rate (Point/Prices)
		if (hotel.getLowestPrices()!=null)
			getLowestPrices().getLowestPrice().addAll(hotel.getLowestPrices().getLowestPrice());
			
		//Add policies
		if (hotel.getPolicies()!=null){
			getPolicies().getInfoPolicies().addAll(hotel.getPolicies().getInfoPolicies());
			getPolicies().getPetPolicies().addAll(hotel.getPolicies().getPetPolicies());
			getPolicies().getFeePolicies().addAll(hotel.getPolicies().getFeePolicies());
		}
	}

	/**
	 * Copies reservation values without null checks on them, so a missing name or code clears what
	 * was there.
	 */
	void extractDataFromUserReservation(UserReservation res) {
		// Lookup Hotel code
		setHotelCode(res.getHotelCode());
		
		// Lookup Hotel Names
		getSummary().setPropertyName(res.getHotelName());
		getSummary().setBrandCode(res.getBrandCode());
		
		// Lookup Hotel Address Building Blocks
		getSummary().getAddressLines().setAddressLine(res.getHotelAddress().getLine());
		getSummary().setCity(res.getHotelAddress().getCity());
		getSummary().getStateProvince().setCode(res.getHotelAddress().getStateCode());
		getSummary().getCountry().setCode(res.getHotelAddress().getCountryCode());
		getSummary().setPostalCode(res.getHotelAddress().getPostalCode());
		
		// Lookup geolocation
		getSummary().getGeoLocation().setLatitude(res.getLatitude());
		getSummary().getGeoLocation().setLongitude(res.getLongitude());

		// Lookup Contact Infos
		extractContactInfos(res);
	}

	/**
	 * Returns a new list of every feature, across facilities, activities and attributes, whose
	 * groups contain the given type; the list is empty when none match.
	 */
	public List<Feature> findFeaturesWithType(FeatureGroup.Type type) {
		List<Feature> features = new ArrayList<Feature>();
		List<Feature> allFeatures = getAllFeatures();
		for (Feature feature : allFeatures) {
			if (feature.containsGroupType(type))
				features.add(feature);
		}
		return features;
	}

	/**
	 * A null or empty id list returns an empty list at once; otherwise matching uses
	 * List.contains, which compares xref ids with equals.
	 */
	public List<Feature> findFeaturesWithXRefId(List<String> xrefIds) {
		List<Feature> features = new ArrayList<Feature>();
		if (xrefIds == null || xrefIds.isEmpty())
			return features;
		List<Feature> allFeatures = getAllFeatures();
		for (Feature feature : allFeatures) {
			if (xrefIds.contains(feature.getXrefId()))
				features.add(feature);
		}
		return features;
	}

	public PaymentMethod findPaymentMethodByCode(String code) {
		return getPaymentMethods().findPaymentMethodByCode(code);
	}

	public Policy findPolicyByCode(int code) {
		// Policy codes are looked up as strings, so an int 12 is searched as "12".
		return getPolicies().findPolicyByCode(String.valueOf(code));
	}

	public RoomType findRoomTypeByCode(String code) {
		return getRoomClasses().findRoomTypeByCode(code);
	}

	/**
	 * This getter and the other container getters create an empty container on first access and
	 * keep it. Repeated calls therefore return the same instance and never return null.
	 */
	public Activities getActivities() {
		if (activities == null)
			activities = new Activities();
		return activities;
	}

	public String getAddress() {
		return getSummary().getAddressLines().getFormattedAddress();
	}
	
	/**
	 * Builds a fresh list on each call in the order facilities, activities, attributes. Adding to
	 * the list does not change this property, but the features in it are the same objects.
	 */
	public List<Feature> getAllFeatures(){
		List<Feature> features = new ArrayList<Feature>();
		features.addAll(getFacilities().getAllFacilities());
		features.addAll(getActivities().getActivity());
		features.addAll(getAttributes().getAttribute());
		return features;
	}

	/**
	 * Collects the unowned media plus the media held by dinings, room classes, facilities,
	 * activities, overviews and attributes into a new Medias object; commitPropertyToDatabase
	 * stores this combined list in the media table.
	 */
	public Medias getAllMedias(){
		Medias allMedias = new Medias();
		allMedias.getMedia().addAll(getMedias().getMedia());
		allMedias.getMedia().addAll(getDinings().getAllMedias().getMedia());
		allMedias.getMedia().addAll(getRoomClasses().getAllMedias().getMedia());
		allMedias.getMedia().addAll(getFacilities().getAllMedias().getMedia());
		allMedias.getMedia().addAll(getActivities().getAllMedias().getMedia());
		allMedias.getMedia().addAll(getOverviews().getAllMedias().getMedia());
		allMedias.getMedia().addAll(getAttributes().getAllMedias().getMedia());
		return allMedias;
	}
	
	public Messages getAllMessages() {
		Messages allMessages = new Messages();
		allMessages.getMessage().addAll(getMessages().getMessage());
		allMessages.getMessage().addAll(getSpecialConditions().getMessage());
		return allMessages;
	}

	/**
	 * Returns a new container holding the stored transportations followed by one entry per parking
	 * facility. Each of those entries is built with the shared parking description, which is null
	 * until loadStringResources runs.
	 */
	public Transportations getAllTransportations() {
		Transportations transportations = new Transportations();

		transportations.getTransportation().addAll(getTransportations().getTransportation());

		// Extract Parkings
		for (Feature parking : getFacilities().getParkingFacility()) {
			transportations.getTransportation().add(new Transportation(parking, sParkingDesc));
		}

		return transportations;
	}

	public Attributes getAttributes() {
		if (attributes == null)
			attributes = new Attributes();
		return attributes;
	}

	/**
	 * Returns the first unowned media with a non-empty largest image URL, or null if there is
	 * none. Because setBedImage places the BED_HD media at index 0, that media is chosen when it
	 * has a URL.
	 */
	public Media getBedImage() {
		Medias medias = getMedias();
		for (Media media : medias.getMedia()) {
			if (!TextUtils.isEmpty(media.getLargestImageUrl())) {
				return media;
			}
		}
		return null;
	}
	
	public String getBedImageUrl() {
		Media m = getBedImage();
		return (m!=null) ? m.getLargestImageUrl() : null;
	}
	
	public String getBrandCode() {
		return getSummary().getBrandCode();	
	}

	public String getBrandName() {
		return getSummary().getBrand();
	}	

	public String getChainCode() {
		return getSummary().getChainCode();
	}


	public String getCheckInTime() {
		return getPolicies().getCheckInTime();
	}

	public String getCheckOutTime() {
		return getPolicies().getCheckOutTime();
	}

	public int getChildAge() {
		return getSummary().getChildAge();
	}

	public String getCity() {
		return getSummary().getCity();
	}

	/**
	 * Starts with the city. For US properties it then appends the first non-empty value among
	 * state name, state code, country name and country code; other countries get only the country
	 * name or code. For example, city Austin with state name Texas and code US gives "Austin,
	 * Texas", and city Paris with country name France gives "Paris, France".
	 */
	public String getCityStateCountry() {
		StringBuilder builder = new StringBuilder(
				TextUtils.isEmpty(getCity()) ? "" : getCity());

		if (COUNTRY_CODE_US.equalsIgnoreCase(getCountryCode())) {
			if (!TextUtils.isEmpty(getStateName())) {
				builder.append(", ").append(getStateName());
			} else if (!TextUtils.isEmpty(getStateCode())) {
				builder.append(", ").append(getStateCode());
			} else if (!TextUtils.isEmpty(getCountryName())) {
				builder.append(", ").append(getCountryName());
			} else if (!TextUtils.isEmpty(getCountryCode())) {
				builder.append(", ").append(getCountryCode());
			}
		} else {
			if (!TextUtils.isEmpty(getCountryName())) {
				builder.append(", ").append(getCountryName());
			} else if (!TextUtils.isEmpty(getCountryCode())) {
				builder.append(", ").append(getCountryCode());
			}
		}
		return builder.toString();
	}

	/**
	 * In reversed address order the parts run zip, state code, city, joined by ", ", so 78701, TX,
	 * Austin gives "78701, TX, Austin". Otherwise the order is city, ", " and state code, then a
	 * space and the zip, giving "Austin, TX 78701".
	 */
	public String getCityStateZip() {
		String city = getCity();
		String state = getStateCode();
		String zip = getPostalCode();
		StringBuilder builder = new StringBuilder();

		if (LocaleUtils.isReversedAddressOrder()) {
			if (!TextUtils.isEmpty(zip)) {
				builder.append(zip);
			}
			if (!TextUtils.isEmpty(state)) {
				if (!TextUtils.isEmpty(zip)) {
					builder.append(", ");
				}
				builder.append(state);
			}
			if (!TextUtils.isEmpty(city)) {
				if (!TextUtils.isEmpty(zip) || !TextUtils.isEmpty(state)) {
					builder.append(", ");
				}
				builder.append(city);
			}
		} else {
			if (!TextUtils.isEmpty(city)) {
				builder.append(city);
			}
			if (!TextUtils.isEmpty(state)) {
				builder.append(", ").append(state);
			}
			if (!TextUtils.isEmpty(zip)) {
				builder.append(" ").append(zip);
			}
		}

		return builder.toString();
	}

	public String getCommaSeparatedQuickSelects() {
		return getQuickSelects().toString();
	}

	public ContactInfos getContactInfos() {
		if (contactInfos == null)
			contactInfos = new ContactInfos();
		return contactInfos;
	}

	public String getCountryCode() {
		return getSummary().getCountry().getCode();
	}


	public String getCountryName() {
		return getSummary().getCountry().getName();
	}

	public Medias getCoverImage() {
		return getSummary().getCoverImage();
	}
	
	public String getCoverImageUrl() {
		// Only the first cover media is used, and an empty list gives null.
		return (!getCoverImage().getMedia().isEmpty() ? getCoverImage().getMedia().get(0)
				.getLargestImageUrl() : null);
	}
	
	public String getDiningOverviewDetailCode() {
		return getDinings().getOverview().getTypeDetailCode();
	}

	public String getDiningOverviewText() {
		return getDinings().getOverview().getText();
	}

	public String getDiningOverviewTitle() {
		return getDinings().getOverview().getTitle();
	}

	public int getDiningOverviewType() {
		return getDinings().getOverview().getTypeId();
	}

	public Dinings getDinings() {
		if (dinings==null)
			dinings = new Dinings();
		return dinings;
	}
	
	/**
	 * Returns an empty string rather than null when no email is set.
	 */
	public String getEmail() {
		String email = getContactInfos().getMainContactInfo().getEmail();
		return (TextUtils.isEmpty(email)) ? "" : email;
	}

	public Facilities getFacilities() {
		if (facilities == null)
			facilities = new Facilities();
		return facilities;
	}
	
	/**
	 * Builds a two-line address. Normal order puts the street lines, then a newline, then city, ",
	 * " state name, a space and postal code, and ", " country name. Reversed order puts country,
	 * postal code, state and city on the first line and the street lines after a newline. For
	 * example, 1 Main St, Austin, Texas, 78701, United States gives "1 Main St\nAustin, Texas
	 * 78701, United States".
	 */
	public String getFormattedAddress(){
        StringBuilder strb = new StringBuilder(128);

        if (LocaleUtils.isReversedAddressOrder()){

            if(!TextUtils.isEmpty(getCountryName())){
                strb.append(getCountryName());
            }

            if(!TextUtils.isEmpty(getPostalCode())){
                strb.append(", ").append(getPostalCode());
            }
            if(!TextUtils.isEmpty(getStateName())){
                strb.append(", ").append(getStateName());
            }
            if(!TextUtils.isEmpty(getCity())){
                strb.append(", ").append(getCity());
            }
            if(!TextUtils.isEmpty(getAddress())){
                strb.append("\n");
                strb.append(getAddress());
            }
        }else{

            if(!TextUtils.isEmpty(getAddress())){
                strb.append(getAddress()).append("\n");
            }

            if(!TextUtils.isEmpty(getCity())){
                strb.append(getCity());
            }
            if(!TextUtils.isEmpty(getStateName())){
                strb.append(", ").append(getStateName());
            }
            if(!TextUtils.isEmpty(getPostalCode())){
                strb.append(" ").append(getPostalCode());
            }
            if(!TextUtils.isEmpty(getCountryName())){
                strb.append(", ").append(getCountryName());
            }
        }

        return strb.toString();
  }

	public String getGeoRegion() {
		return geoRegion;
	}

	public double getGuestRating() {
		return guestRating;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public String getKeylessParticipationLevel() {
		return getSummary().getKeylessParticipationLevel();
	}

	public long getLastRetrieved() {
		return lastRetrieved;
	}

	public String getLatitude() {
		return getSummary().getGeoLocation().getLatitude();
	}
	
	public String getLocalization() {
		return localization;
	}

	public String getLocalizedAddress() {
		return localizedAddress;
	}

	/**
	 * Uses the same parts as getFormattedAddress but puts the country on its own line: last in
	 * normal order, first in reversed order. The example there becomes "1 Main St\nAustin, Texas
	 * 78701\nUnited States".
	 */
	public String getLongFormattedAddress() {
		
		StringBuilder strb = new StringBuilder(128);
		if (LocaleUtils.isReversedAddressOrder()){
			
			if(!TextUtils.isEmpty(getCountryName())){
				strb.append(getCountryName()).append("\n");
			}
			
			if(!TextUtils.isEmpty(getPostalCode())){
				strb.append(getPostalCode());
			}
			if(!TextUtils.isEmpty(getStateName())){
				strb.append(", ").append(getStateName());
			}
			if(!TextUtils.isEmpty(getCity())){
				strb.append(", ").append(getCity());
			}
			if(!TextUtils.isEmpty(getAddress())){
				strb.append("\n").append(getAddress());
			}
			
		}else{
			
			if(!TextUtils.isEmpty(getAddress())){
				strb.append(getAddress()).append("\n");
			}
			
			if(!TextUtils.isEmpty(getCity())){
				strb.append(getCity());
			}
			if(!TextUtils.isEmpty(getStateName())){
				strb.append(", ").append(getStateName());
			}
			if(!TextUtils.isEmpty(getPostalCode())){
				strb.append(" ").append(getPostalCode());
			}
			if(!TextUtils.isEmpty(getCountryName())){
				strb.append("\n").append(getCountryName());
			}
		}
		
		return strb.toString();
	}
	
	public String getLongitude() {
		return getSummary().getGeoLocation().getLongitude();
	}

	/**
	 * Finds the smallest average points among cash-and-points prices that have award info.
	 * Double.MAX_VALUE marks that nothing was found and is turned into 0. With averages 12000 and
	 * 9000 the result is 9000; with no matching entry it is 0.
	 */
	public double getLowestCashPointsAmount() {
		double minPts = Double.MAX_VALUE;
		
		for (LowestPrice prc : getLowestPrices().getLowestPrice()) {
			minPts = (prc.getRequestedRatePref()!=null && prc.getRequestedRatePref().isCashNPoints() && prc.hasAwardInfo() && prc.getAvgPoints() < minPts) ? prc.getAvgPoints() : minPts;
		}
		return (minPts<Double.MAX_VALUE) ? minPts : 0;
	}

	/**
	 * Same scan as the cash-and-points version, limited to free-night rate preferences.
	 */
	public double getLowestPointsAmount() {
		double minPts = Double.MAX_VALUE;
		
		for (LowestPrice prc : getLowestPrices().getLowestPrice()) {
			minPts = (prc.getRequestedRatePref()!=null && prc.getRequestedRatePref().isFreeNights() && prc.hasAwardInfo() && prc.getAvgPoints() < minPts) ? prc.getAvgPoints() : minPts;
		}
		return (minPts<Double.MAX_VALUE) ? minPts : 0;
	}


	/**
	 * Takes the smallest pre-tax amount among prices that have a rate preference but no award
	 * info, or 0 when none qualify; amounts 189.0 and 149.0 give 149.0.
	 */
	public double getLowestPriceAmount() {
		double minAmt = Double.MAX_VALUE;

		for (LowestPrice prc: getLowestPrices().getLowestPrice()) {
			minAmt = (prc.getRequestedRatePref()!=null && !prc.hasAwardInfo() && prc.getAmountBeforeTax() < minAmt ) ? prc.getAmountBeforeTax() : minAmt;
		}
		return (minAmt < Double.MAX_VALUE) ? minAmt : 0;
	}


	/**
	 * @return A Lowest Price or null, but never a null Lowest Price.
	 */
	public LowestPrice getLowestPriceForRatePref(RatePreference ratePref) {
		// Returns the first price whose requested rate preference equals the given one, skipping
		// null entries. A null preference returns null without scanning.
		if (ratePref != null) {
			List<LowestPrice> prices = getLowestPrices().getLowestPrice(); 
			for (int i = 0; i < prices.size(); i++) {
				if (prices.get(i) != null && ratePref.equals(prices.get(i).getRequestedRatePref()))
					return prices.get(i);
			}
		}
		return null;
	}
	
	public LowestPrices getLowestPrices() {
		if (lowestPrices == null)
			lowestPrices = new LowestPrices();
		return lowestPrices;
	}
	
	public String getMainFaxNumber() {
		String faxNumber = getContactInfos().getMainContactInfo().getFaxNumber();
		return (TextUtils.isEmpty(faxNumber)) ? "" : faxNumber;
	}

	/**
	 * The stored number is formatted against the country code through HotelTools, and an empty
	 * result becomes "". getPropertyValues writes this formatted value to the PHONE column.
	 */
	public String getMainPhoneNumber() {
		String phoneNumber = HotelTools.formatPhoneNumber(getContactInfos().getMainContactInfo()
				.getPhoneNumber(), getCountryCode());
		return (TextUtils.isEmpty(phoneNumber)) ? "" : phoneNumber;
	}

	public int getMaxGuestCount() {
		return getPolicies().getMaxGuestCount();
	}

	public int getMaxNumberOfAdults() {
		return getSummary().getMaxNumberOfAdults();
	}

	public int getMaxNumberOfChildren() {
		return getSummary().getMaxNumberOfChildren();
	}

	public int getMaxNumberOfGuests() {
		return getSummary().getMaxNumberOfGuests();
	}

	public int getMaxNumberOfRooms() {
		return getSummary().getMaxNumberOfRooms();
	}
	
	public Medias getMedias() {
		if (medias == null)
			medias = new Medias();
		return medias;
	}

	public Messages getMessages() {
		if (messages == null)
			messages = new Messages();
		return messages;
	}
	
	public String getName() {
		return getSummary().getPropertyName();
	}

	public String getOpeningDate() {
		return getSummary().getOpeningDate();
	}

	public Overviews getOverviews() {
		if (overviews == null)
			overviews = new Overviews();
		return overviews;
	}

	public PaymentMethods getPaymentMethods() {
		if (paymentMethods == null)
			paymentMethods = new PaymentMethods();
		return paymentMethods;
	}

	public PointsOfInterest getPointsOfInterest() {
		if (pointsOfInterest==null)
			pointsOfInterest = new PointsOfInterest();
		return pointsOfInterest;
	}

	public Policies getPolicies() {
		if (policies == null)
			policies = new Policies();
		return policies;
	}

	public String getPostalCode() {
		return getSummary().getPostalCode();
	}

	public String getPrimaryCurrency() {
		return getSummary().getPrimaryCurrency();
	}

	public String getPrimaryLocale() {
		return getSummary().getPrimaryLocale();
	}

	public String getPropertyStatus() {
		return getSummary().getPropertyStatus();
	}

	/**
	 * Flattens the property into one row for the property table. Nested objects such as cover
	 * image, address lines, contact infos, overviews, quick selects and images are stored as JSON
	 * strings and booleans as 1 or 0. Derived values such as the bed image and the three lowest
	 * amounts are computed at the time of this call.
	 */
	public ContentValues getPropertyValues() {

		ContentValues values = new ContentValues();

		ContentValuesUtils.put(values, PropertyColumns.CODE.toString(), getHotelCode());
		ContentValuesUtils.put(values, PropertyColumns.NAME.toString(), getName());
		ContentValuesUtils.put(values, PropertyColumns.CHAIN_CODE.toString(), getChainCode());
		ContentValuesUtils.put(values, PropertyColumns.BRAND_CODE.toString(), getBrandCode());
		ContentValuesUtils.put(values, PropertyColumns.COVER_IMAGE.toString(), JsonConverter.getInstance().toJson(getCoverImage()));
		ContentValuesUtils.put(values, PropertyColumns.BRAND_NAME.toString(), getBrandName());
		ContentValuesUtils.put(values, PropertyColumns.SHORT_MARKETING_OVERVIEW.toString(), getShortMarketingOverview());
		ContentValuesUtils.put(values, PropertyColumns.ADDRESS.toString(), JsonConverter.getInstance().toJson(getSummary().getAddressLines()));
		ContentValuesUtils.put(values, PropertyColumns.CITY.toString(), getCity());
		ContentValuesUtils.put(values, PropertyColumns.STATE_CODE.toString(), getStateCode());
		ContentValuesUtils.put(values, PropertyColumns.STATE.toString(), getStateName());
		ContentValuesUtils.put(values, PropertyColumns.COUNTRY_CODE.toString(), getCountryCode());
		ContentValuesUtils.put(values, PropertyColumns.COUNTRY.toString(), getCountryName());
		ContentValuesUtils.put(values, PropertyColumns.POSTAL_CODE.toString(), getPostalCode());
		ContentValuesUtils.put(values, PropertyColumns.PRIMARY_CURRENCY.toString(), getPrimaryCurrency());
		ContentValuesUtils.put(values, PropertyColumns.PRIMARY_LOCALE.toString(), getPrimaryLocale());
		// name() is called on the participation level directly, so the summary must hold a
		// non-null level before this runs.
		ContentValuesUtils.put(values, PropertyColumns.SPG_PARTICIPATION_LEVEL.toString(), getSpgParticipationLevel().name());
		ContentValuesUtils.put(values, PropertyColumns.SPG_LIMITED_PARTICIPATION.toString(), isLimitedParticipationInd() ? 1 : 0);
		ContentValuesUtils.put(values, PropertyColumns.SPG_CATEGORY.toString(), getSpgCategory());
		ContentValuesUtils.put(values, PropertyColumns.SPG_CATEGORY_DESCRIPTION.toString(), getSpgCategoryDescription());
		ContentValuesUtils.put(values, PropertyColumns.SPG_LOW_POINTS.toString(), getSpgLowSeasonPoints());
		ContentValuesUtils.put(values, PropertyColumns.SPG_MAX_POINTS.toString(), getSpgMaxSeasonPoints());
		ContentValuesUtils.put(values, PropertyColumns.LATITUDE.toString(), getLatitude());
		ContentValuesUtils.put(values, PropertyColumns.LONGITUDE.toString(), getLongitude());
		ContentValuesUtils.put(values, PropertyColumns.PROPERTY_STATUS.toString(), getPropertyStatus());
		ContentValuesUtils.put(values, PropertyColumns.OPENING_DATE.toString(), getOpeningDate());
		ContentValuesUtils.put(values, PropertyColumns.CNP_PARTICIPATION_IND.toString(), isCnpParticipationInd() ? 1 : 0);
		ContentValuesUtils.put(values, PropertyColumns.MAX_ROOMS.toString(), getMaxNumberOfRooms());
		ContentValuesUtils.put(values, PropertyColumns.MAX_ADULTS.toString(), getMaxNumberOfAdults());
		ContentValuesUtils.put(values, PropertyColumns.MAX_CHILDREN.toString(), getMaxNumberOfChildren());
		ContentValuesUtils.put(values, PropertyColumns.DOES_NOT_ACCEPT_CHILDREN_IND.toString(), isDoesNotAcceptChildrenInd() ? 1 : 0);
		ContentValuesUtils.put(values, PropertyColumns.CHILD_AGE.toString(), getChildAge());
		ContentValuesUtils.put(values, PropertyColumns.GREEN_CHOICE_IND.toString(), isGreenChoiceInd() ? 1 : 0);
		ContentValuesUtils.put(values, PropertyColumns.KEYLESS_PARTICIPATION_LEVEL.toString(), getKeylessParticipationLevel());
		ContentValuesUtils.put(values, PropertyColumns.CONTACT_INFOS.toString(), JsonConverter.getInstance().toJson(getContactInfos()));
		ContentValuesUtils.put(values, PropertyColumns.PHONE.toString(), getMainPhoneNumber());
		// The payment methods column is left out of the values when the list is empty.
		if (!getPaymentMethods().getPaymentMethod().isEmpty())
			ContentValuesUtils.put(values, PropertyColumns.PAYMENT_METHODS.toString(), JsonConverter.getInstance().toJson(getPaymentMethods()));
		ContentValuesUtils.put(values, PropertyColumns.CHECK_IN.toString(), getCheckInTime());
		ContentValuesUtils.put(values, PropertyColumns.CHECK_OUT.toString(), getCheckOutTime());
		// Goes through the method, so the stored value is also 1 when policy 12 or 39 is merely
		// present among the policies.
		ContentValuesUtils.put(values, PropertyColumns.HAS_POLICY_12_OR_39.toString(), hasPolicy12or39() ? 1 : 0);
		ContentValuesUtils.put(values, PropertyColumns.DINING_OVERVIEW_TYPE.toString(), getDiningOverviewType());
		ContentValuesUtils.put(values, PropertyColumns.DINING_OVERVIEW_DETAIL.toString(), getDiningOverviewDetailCode());
		ContentValuesUtils.put(values, PropertyColumns.DINING_OVERVIEW_TITLE.toString(), getDiningOverviewTitle());
		ContentValuesUtils.put(values, PropertyColumns.DINING_OVERVIEW_TEXT.toString(), getDiningOverviewText());
		ContentValuesUtils.put(values, PropertyColumns.ROOM_OVERVIEW_TYPE.toString(), getRoomOverviewType());
		ContentValuesUtils.put(values, PropertyColumns.ROOM_OVERVIEW_DETAIL.toString(), getRoomOverviewDetailCode());
		ContentValuesUtils.put(values, PropertyColumns.ROOM_OVERVIEW_TITLE.toString(), getRoomOverviewTitle());
		ContentValuesUtils.put(values, PropertyColumns.ROOM_OVERVIEW_TEXT.toString(), getRoomOverviewText());
		ContentValuesUtils.put(values, PropertyColumns.OVERVIEWS.toString(), JsonConverter.getInstance().toJson(getOverviews()));
		ContentValuesUtils.put(values, PropertyColumns.QUICK_SELECTS.toString(), JsonConverter.getInstance().toJson(getQuickSelects()));
		ContentValuesUtils.put(values, PropertyColumns.BED_HD.toString(), JsonConverter.getInstance().toJson(getBedImage()));
		ContentValuesUtils.put(values, PropertyColumns.THUMBNAIL_IMAGE.toString(), JsonConverter.getInstance().toJson(getThumbnailImage()));
		ContentValuesUtils.put(values, PropertyColumns.REL_POSITION_DISTANCE.toString(), getRelativePositionDistance());
		ContentValuesUtils.put(values, PropertyColumns.REL_POSITION_UNIT.toString(), getRelativePositionUnit());
		
		// These amounts are 0 when no price qualifies; setByColumn ignores these columns when
		// reading them back.
		ContentValuesUtils.put(values, PropertyColumns.LOWEST_PRICE_AMOUNT.toString(), getLowestPriceAmount());
		ContentValuesUtils.put(values, PropertyColumns.LOWEST_POINTS_AMOUNT.toString(), getLowestPointsAmount());
		ContentValuesUtils.put(values, PropertyColumns.LOWEST_CASH_POINTS_AMOUNT.toString(), getLowestCashPointsAmount());

		ContentValuesUtils.put(values,PropertyColumns.LOCALIZATION.toString(), getLocalization());
		ContentValuesUtils.put(values,PropertyColumns.LAST_RETRIEVED.toString(), getLastRetrieved());
		ContentValuesUtils.put(values,PropertyColumns.GEO_REGION.toString(), getGeoRegion());
		ContentValuesUtils.put(values,PropertyColumns.GUEST_RATING.toString(),getGuestRating());
		ContentValuesUtils.put(values,PropertyColumns.LOCALIZED_ADDRESS.toString(), getLocalizedAddress());
		return values;

	}

	/**
	 * Only a category of 0 counts as invalid; any other value, negative included, passes.
	 */
	public boolean isCategoryValid(){
		return getSpgCategory()!=0;
	}

	public QuickSelects getQuickSelects() {
		if (quickSelects == null)
			quickSelects = new QuickSelects();
		return quickSelects;
	}
	
	public RelativePosition getRelativePosition() {
		if (relativePosition == null)
			relativePosition = new RelativePosition();
		return relativePosition;
	}

	public double getRelativePositionDistance() {
		return getRelativePosition().getDistance();
	}

	public String getRelativePositionUnit() {
		return getRelativePosition().getUnitOfMeasureCode();
	}
	
	public RoomClasses getRoomClasses() {
		if (roomClasses == null)
			roomClasses = new RoomClasses();
		return roomClasses;
	}

	public String getRoomOverviewDetailCode() {
		return getRoomClasses().getOverview().getTypeDetailCode();
	}

	public String getRoomOverviewText() {
		return getRoomClasses().getOverview().getText();
	}

	public String getRoomOverviewTitle() {
		return getRoomClasses().getOverview().getTitle();
	}

	public int getRoomOverviewType() {
		return getRoomClasses().getOverview().getTypeId();
	}

	/**
	 * Returns the room classes' own list, so adding to it changes this property.
	 */
	public List<RoomType> getRoomTypes(){
		return getRoomClasses().getRoomType();
	}

	public String getShortMarketingOverview() {
		return getSummary().getShortMarketingOverview();
	}

	public SocialMedias getSocialMedias() {
		if (socialMedias == null)
			socialMedias = new SocialMedias();
		return socialMedias;
	}

	public Messages getSpecialConditions() {
		if (specialConditions == null)
			specialConditions = new Messages();
		return specialConditions;
	}

	public int getSpgCategory() {
		return getSummary().getSpgInfo().getCategory();
	}

	public String getSpgCategoryDescription() {
		return getSummary().getSpgInfo().getCategoryDescription();
	}

	public long getSpgLowSeasonPoints() {
		return getSummary().getSpgInfo().getLowSeasonPoints();
	}

	public long getSpgMaxSeasonPoints() {
		return getSummary().getSpgInfo().getMaxSeasonPoints();
	}

	public SpgInfo.ParticipationLevel getSpgParticipationLevel() {
		return getSummary().getSpgInfo().getSpgParticipationLevel();
	}

	public String getStateCode() {
		return getSummary().getStateProvince().getCode();
	}

	public String getStateName() {
		return getSummary().getStateProvince().getName();
	}

	/**
	 * Almost every summary accessor in this class goes through here, so even a read creates the
	 * summary.
	 */
	public PropertySummary getSummary() {
		if (summary == null)
			summary = new PropertySummary();
		return summary;
	}

	public Media getThumbnailImage() {
		return thumbnailImage;
	}

	/**
	 * Gives null when no thumbnail is set, otherwise that media's largest image URL.
	 */
	public String getThumbnailImageUrl() {
		Media m = getThumbnailImage();
		return (m!=null) ? m.getLargestImageUrl() :null;
	}

	public Transportations getTransportations() {
		if (transportations == null)
			transportations = new Transportations();
		return transportations;
	}

	/**
	 * True when the stored flag is set or when the policies hold a policy with code "12" or "39".
	 */
	public boolean hasPolicy12or39() {
		return (hasPolicy12or39 || getPolicies().findPolicyByCode(POLICY_CODE_12) != null || getPolicies()
				.findPolicyByCode(POLICY_CODE_39) != null);
	}
	
	/**
	 * Pushes the hotel code, and where needed the primary currency, into each child container. Run
	 * it after the data is filled in, since room classes receive the feature list as it stands at
	 * this call, and after loadStringResources so the policies get the pet and fee descriptions.
	 */
	public void init() {
		getMessages().init(getHotelCode(), false);
		getSpecialConditions().init(getHotelCode(), true);
		getPolicies().init(getHotelCode(), sPetDesc, sFeeDesc);
		getDinings().init(getHotelCode());

		getRoomClasses().init(getHotelCode(), getAllFeatures());
		getTransportations().init(getHotelCode(), getPrimaryCurrency());
		getFacilities().init(getHotelCode(), getPrimaryCurrency());
		getActivities().init(getHotelCode(), getPrimaryCurrency());
		getOverviews().init(getHotelCode());
		getSocialMedias().init(getHotelCode());
		getAttributes().init(getHotelCode(),getPrimaryCurrency());
		getMedias().init(getHotelCode());
		
		// Lowest prices are stamped with the current wall-clock time in milliseconds.
		getLowestPrices().init(getHotelCode(),System.currentTimeMillis());
	}

	public boolean isCnpParticipationInd() {
		return getSummary().isCnpParticipationInd();
	}

	public boolean isDoesNotAcceptChildrenInd() {
		return getSummary().isDoesNotAcceptChildrenInd();
	}

	public boolean isGreenChoiceInd() {
		return getSummary().isGreenChoiceInd();
	}

	public boolean isLimitedParticipationInd() {
		return getSummary().getSpgInfo().isLimitedParticipationInd();
	}

	/**
	 * True when a quick select named PPE exists.
	 */
	public boolean isPpe() {
		return getQuickSelects().findQuickSelectByName(QUICK_SELECT_PPE) != null;
	}

	public boolean isPreActive() {
		return STATUS_PRE_ACTIVE.equalsIgnoreCase(getPropertyStatus());
	}

	public boolean isRealEnoughToDisplay() {
		// False only when the status is N, ignoring case, and no opening date is set. Status N
		// with an opening date, or any other status, gives true.
		return !STATUS_PIN_ASSIGNED.equalsIgnoreCase(getPropertyStatus()) || !TextUtils.isEmpty(getOpeningDate());
	}

	/**
	 * A null media is ignored. With no media yet it is added. Otherwise it replaces the first
	 * entry. In the cursor constructor BED_HD is applied before the unowned media load, so it
	 * lands first in the list.
	 */
	public void setBedImage(Media media) {
		if (media != null) {
			if (getMedias().getMedia().isEmpty())
				getMedias().getMedia().add(media);
			else
				getMedias().getMedia().set(0, media);
		}
	}

	public void setCheckInTime(String checkIn) {
		getPolicies().setCheckInTime(checkIn);
	}

	public void setCheckOutTime(String checkOut) {
		getPolicies().setCheckOutTime(checkOut);
	}

	public void setContactInfos(ContactInfos contactInfos) {
		this.contactInfos = contactInfos;
	}

	public void setEmail(String email) {
		getContactInfos().getMainContactInfo().setEmail(email);
	}

	public void setGeoRegion(String geoRegion) {
		this.geoRegion = geoRegion;
	}

	public void setGuestRating(double guestRating) {
		this.guestRating = guestRating;
	}

	public void setHasPolicy12or39(boolean hasPolicy12or39) {
		this.hasPolicy12or39 = hasPolicy12or39;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setLastRetrieved(long lastRetrieved) {
		this.lastRetrieved = lastRetrieved;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}
	
	public void setLocalizedAddress(String localizedAddress) {
		this.localizedAddress = localizedAddress;
	}

	public void setMainFaxNumber(String fax) {
		getContactInfos().getMainContactInfo().setFaxNumber(fax);
	}

	/**
	 * Stores the number as given; formatting happens only when getMainPhoneNumber reads it.
	 */
	public void setMainPhoneNumber(String phoneNumber) {
		getContactInfos().getMainContactInfo().setPhoneNumber(phoneNumber);
	}

	public void setOverviews(Overviews overviews) {
		this.overviews = overviews;
	}

	public void setQuickSelects(QuickSelects quickSelects) {
		this.quickSelects = quickSelects;
	}

	public void setThumbnailImage(Media thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in exactly the order the Parcel constructor reads them, with null
		// parcelables written as null. Only the fields listed here are written to the parcel.
		dest.writeString(hotelCode);
		dest.writeParcelable(summary, flags);
		dest.writeParcelable(contactInfos, flags);
		dest.writeParcelable(paymentMethods, flags);
		dest.writeParcelable(policies, flags);
		dest.writeParcelable(facilities, flags);
		dest.writeParcelable(activities, flags);
		dest.writeParcelable(overviews, flags);
		dest.writeParcelable(quickSelects, flags);
		dest.writeParcelable(attributes, flags);
		dest.writeParcelable(thumbnailImage, flags);
		dest.writeParcelable(relativePosition, flags);
		dest.writeParcelable(lowestPrices,flags);
		dest.writeString(localization);
		dest.writeLong(lastRetrieved);
		dest.writeString(geoRegion);
		dest.writeDouble(guestRating);
		dest.writeString(localizedAddress);
		dest.writeByte((byte) (hasPolicy12or39 ? 1 : 0));
	}
}
