package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.draneria.shared.provider.ProviderContract2.Tables;

/**
 * The hotel tables of {@link DraneriaDBHelper}'s database, under the names that
 * {@link DraneriaProvider} uses: the agents write the properties into that database, and the
 * provider serves them from it. Child rows carry the {@link #IS_DELETED} flag, which the
 * provider's queries filter on.
 */
public class DatabaseHelper {

	/** The flag column of the child tables; 1 marks a row as deleted. */
	public static final String IS_DELETED = DraneriaDBHelper.DELETED_ROW_COLUMN;

	private static DatabaseHelper sInstance;

	private final DraneriaDBHelper mHelper;

	/** One helper per process. */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHelper(context);
		}
		return sInstance;
	}

	private DatabaseHelper(Context context) {
		mHelper = DraneriaDBHelper.getInstance(context);
	}

	public SQLiteDatabase getWritableDatabase() {
		return mHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	/** The hotel tables under the names that {@link DraneriaProvider} uses. */
	public static class HotelContract {
		/** The authority of the hotel tables; set by {@link ProviderContract2.Tables#contentTable}. */
		public static String AUTHORITY;

		static void setAuthority(String authority) {
			AUTHORITY = authority;
			PointOfInterestTable.CONTENT_URI = Uri.parse("content://" + authority + "/poi");
			AirportDatabaseHelper.AirportContract.setAuthority(authority);
			RecentSearchDatabase.RecentSearchContract.setAuthority(authority);
		}

		public static class PropertyTable extends Tables.PropertyTable {
			/** The columns of ProviderContract2.Tables.PropertyTable.PropertyColumns under this name. */
			public interface PropertyColumns {
				ProviderContract2.Tables.PropertyTable.PropertyColumns CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns NAME = ProviderContract2.Tables.PropertyTable.PropertyColumns.NAME;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CHAIN_CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.CHAIN_CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns BRAND_CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.BRAND_CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns BRAND_NAME = ProviderContract2.Tables.PropertyTable.PropertyColumns.BRAND_NAME;
				ProviderContract2.Tables.PropertyTable.PropertyColumns REGION = ProviderContract2.Tables.PropertyTable.PropertyColumns.REGION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PRIMARY_CURRENCY = ProviderContract2.Tables.PropertyTable.PropertyColumns.PRIMARY_CURRENCY;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_LIMITED_PARTICIPATION = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_LIMITED_PARTICIPATION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_CATEGORY = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_CATEGORY;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_LOW_POINTS = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_LOW_POINTS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_MAX_POINTS = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_MAX_POINTS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LONGITUDE = ProviderContract2.Tables.PropertyTable.PropertyColumns.LONGITUDE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LATITUDE = ProviderContract2.Tables.PropertyTable.PropertyColumns.LATITUDE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PROPERTY_STATUS = ProviderContract2.Tables.PropertyTable.PropertyColumns.PROPERTY_STATUS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns OPENING_DATE = ProviderContract2.Tables.PropertyTable.PropertyColumns.OPENING_DATE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns MAX_ROOMS = ProviderContract2.Tables.PropertyTable.PropertyColumns.MAX_ROOMS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns MAX_ADULTS = ProviderContract2.Tables.PropertyTable.PropertyColumns.MAX_ADULTS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns ADDRESS = ProviderContract2.Tables.PropertyTable.PropertyColumns.ADDRESS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CITY = ProviderContract2.Tables.PropertyTable.PropertyColumns.CITY;
				ProviderContract2.Tables.PropertyTable.PropertyColumns STATE_CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.STATE_CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns STATE = ProviderContract2.Tables.PropertyTable.PropertyColumns.STATE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns COUNTRY_CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.COUNTRY_CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns COUNTRY = ProviderContract2.Tables.PropertyTable.PropertyColumns.COUNTRY;
				ProviderContract2.Tables.PropertyTable.PropertyColumns POSTAL_CODE = ProviderContract2.Tables.PropertyTable.PropertyColumns.POSTAL_CODE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns GEO_REGION = ProviderContract2.Tables.PropertyTable.PropertyColumns.GEO_REGION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PHONE = ProviderContract2.Tables.PropertyTable.PropertyColumns.PHONE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns FAX = ProviderContract2.Tables.PropertyTable.PropertyColumns.FAX;
				ProviderContract2.Tables.PropertyTable.PropertyColumns EMAIL = ProviderContract2.Tables.PropertyTable.PropertyColumns.EMAIL;
				ProviderContract2.Tables.PropertyTable.PropertyColumns THUMBNAIL_IMAGE = ProviderContract2.Tables.PropertyTable.PropertyColumns.THUMBNAIL_IMAGE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns COVER_IMAGE = ProviderContract2.Tables.PropertyTable.PropertyColumns.COVER_IMAGE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns TB_COVER_IMAGE = ProviderContract2.Tables.PropertyTable.PropertyColumns.TB_COVER_IMAGE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CHECK_IN = ProviderContract2.Tables.PropertyTable.PropertyColumns.CHECK_IN;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CHECK_OUT = ProviderContract2.Tables.PropertyTable.PropertyColumns.CHECK_OUT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns MAX_GUEST = ProviderContract2.Tables.PropertyTable.PropertyColumns.MAX_GUEST;
				ProviderContract2.Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TYPE = ProviderContract2.Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TYPE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_DETAIL = ProviderContract2.Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_DETAIL;
				ProviderContract2.Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TITLE = ProviderContract2.Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TITLE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TEXT = ProviderContract2.Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TEXT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TYPE = ProviderContract2.Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TYPE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_DETAIL = ProviderContract2.Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_DETAIL;
				ProviderContract2.Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TITLE = ProviderContract2.Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TITLE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TEXT = ProviderContract2.Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TEXT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SHORT_MARKETING_OVERVIEW = ProviderContract2.Tables.PropertyTable.PropertyColumns.SHORT_MARKETING_OVERVIEW;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_CATEGORY_DESCRIPTION = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_CATEGORY_DESCRIPTION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns REL_POSITION_UNIT = ProviderContract2.Tables.PropertyTable.PropertyColumns.REL_POSITION_UNIT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns REL_POSITION_DISTANCE = ProviderContract2.Tables.PropertyTable.PropertyColumns.REL_POSITION_DISTANCE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOWEST_PRICE_AMOUNT = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_AMOUNT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOWEST_PRICE_CURRENCY = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_CURRENCY;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOWEST_PRICE_TIMESTAMP = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_TIMESTAMP;
				ProviderContract2.Tables.PropertyTable.PropertyColumns QUICK_SELECTS = ProviderContract2.Tables.PropertyTable.PropertyColumns.QUICK_SELECTS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOCATION = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOCATION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PAYMENT_METHODS = ProviderContract2.Tables.PropertyTable.PropertyColumns.PAYMENT_METHODS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PPE = ProviderContract2.Tables.PropertyTable.PropertyColumns.PPE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns PRIMARY_LOCALE = ProviderContract2.Tables.PropertyTable.PropertyColumns.PRIMARY_LOCALE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOCALIZED_ADDRESS = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOCALIZED_ADDRESS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns EBUTLER = ProviderContract2.Tables.PropertyTable.PropertyColumns.EBUTLER;
				ProviderContract2.Tables.PropertyTable.PropertyColumns BED_HD = ProviderContract2.Tables.PropertyTable.PropertyColumns.BED_HD;
				ProviderContract2.Tables.PropertyTable.PropertyColumns BED_SD = ProviderContract2.Tables.PropertyTable.PropertyColumns.BED_SD;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LAST_RETRIEVED = ProviderContract2.Tables.PropertyTable.PropertyColumns.LAST_RETRIEVED;
				ProviderContract2.Tables.PropertyTable.PropertyColumns GUEST_RATING = ProviderContract2.Tables.PropertyTable.PropertyColumns.GUEST_RATING;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOCALIZATION = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOCALIZATION;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CNP_PARTICIPATION_IND = ProviderContract2.Tables.PropertyTable.PropertyColumns.CNP_PARTICIPATION_IND;
				ProviderContract2.Tables.PropertyTable.PropertyColumns HAS_POLICY_12_OR_39 = ProviderContract2.Tables.PropertyTable.PropertyColumns.HAS_POLICY_12_OR_39;
				ProviderContract2.Tables.PropertyTable.PropertyColumns SPG_PARTICIPATION_LEVEL = ProviderContract2.Tables.PropertyTable.PropertyColumns.SPG_PARTICIPATION_LEVEL;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CHILD_AGE = ProviderContract2.Tables.PropertyTable.PropertyColumns.CHILD_AGE;
				ProviderContract2.Tables.PropertyTable.PropertyColumns CONTACT_INFOS = ProviderContract2.Tables.PropertyTable.PropertyColumns.CONTACT_INFOS;
				ProviderContract2.Tables.PropertyTable.PropertyColumns DOES_NOT_ACCEPT_CHILDREN_IND = ProviderContract2.Tables.PropertyTable.PropertyColumns.DOES_NOT_ACCEPT_CHILDREN_IND;
				ProviderContract2.Tables.PropertyTable.PropertyColumns GREEN_CHOICE_IND = ProviderContract2.Tables.PropertyTable.PropertyColumns.GREEN_CHOICE_IND;
				ProviderContract2.Tables.PropertyTable.PropertyColumns KEYLESS_PARTICIPATION_LEVEL = ProviderContract2.Tables.PropertyTable.PropertyColumns.KEYLESS_PARTICIPATION_LEVEL;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOWEST_CASH_POINTS_AMOUNT = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOWEST_CASH_POINTS_AMOUNT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns LOWEST_POINTS_AMOUNT = ProviderContract2.Tables.PropertyTable.PropertyColumns.LOWEST_POINTS_AMOUNT;
				ProviderContract2.Tables.PropertyTable.PropertyColumns MAX_CHILDREN = ProviderContract2.Tables.PropertyTable.PropertyColumns.MAX_CHILDREN;
				ProviderContract2.Tables.PropertyTable.PropertyColumns OVERVIEWS = ProviderContract2.Tables.PropertyTable.PropertyColumns.OVERVIEWS;
			}
		}

		/** The points of interest themselves, at content://<authority>/poi. */
		public static class PointOfInterestTable {
			public static final String TABLE_NAME = DraneriaDBHelper.POI_TABLE_NAME;
			public static final String ID = DraneriaDBHelper.PropertyDB.PointOfInterest.ID;
			public static final String[] PROJECTION = { ID, DraneriaDBHelper.PropertyDB.PointOfInterest.NAME,
					DraneriaDBHelper.PropertyDB.PointOfInterest.CLASSIFICATION,
					DraneriaDBHelper.PropertyDB.PointOfInterest.LOCALIZATION };
			public static Uri CONTENT_URI;
		}

		/** The links between properties and points of interest. */
		public static class PropPoiTable extends Tables.PointOfInterestTable {
			public interface PropPoiColumns {
				PointOfInterestColumns FK_POI_ID = PointOfInterestColumns.FK_POI_ID;
			}
		}

		public static class DiningTable extends Tables.DiningTable {
		}

		public static class PolicyTable extends Tables.PolicyTable {
		}

		public static class RoomTypeTable extends Tables.RoomTypeTable {
			/** The columns of ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns under this name. */
			public interface RoomTypeColumns {
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns FK_HOTEL_CODE = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.FK_HOTEL_CODE;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns ID = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.ID;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns NAME = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.NAME;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns DISPLAY_NAME = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.DISPLAY_NAME;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns TYPE = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.TYPE;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns TYPE_CODE = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.TYPE_CODE;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns OCCUPANCY = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.OCCUPANCY;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns ROLLAWAYS = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.ROLLAWAYS;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns CRIBS = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.CRIBS;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns NON_SMOKING = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.NON_SMOKING;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns ACCESSIBLE = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.ACCESSIBLE;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns BED_TYPE = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.BED_TYPE;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns CONFIGURATION = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.CONFIGURATION;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns DESCRIPTION = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.DESCRIPTION;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns DISPLAY_DESC = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.DISPLAY_DESC;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns CLASS = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.CLASS;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns ATTRIBUTE_XREF_IDS = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.ATTRIBUTE_XREF_IDS;
				ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns ROOM_DIMENSIONS = ProviderContract2.Tables.RoomTypeTable.RoomTypeColumns.ROOM_DIMENSIONS;
			}
		}

		public static class RoomClassTable extends Tables.RoomClassTable {
			/** The columns of ProviderContract2.Tables.RoomClassTable.RoomClassColumns under this name. */
			public interface RoomClassColumns {
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns FK_HOTEL_CODE = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.FK_HOTEL_CODE;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns ID = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.ID;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns NAME = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.NAME;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns DESCRIPTION = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.DESCRIPTION;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns SORT = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.SORT;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns CODE = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.CODE;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns THUMBNAIL = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.THUMBNAIL;
				ProviderContract2.Tables.RoomClassTable.RoomClassColumns MEDIAS = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.MEDIAS;
			}
		}

		public static class FacilityTable extends Tables.FeatureTable {
		}

		public static class FeatureGroupTable extends Tables.FeatureGroupTable {
		}

		public static class MediaTable extends Tables.MediaTable {
		}

		public static class SocialMediaTable extends Tables.SocialMediaTable {
			/** The columns of ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn under this name. */
			public interface SocialMediaColumn {
				ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn FK_HOTEL_CODE = ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn.FK_HOTEL_CODE;
				ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn CODE = ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn.CODE;
				ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn NAME = ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn.NAME;
				ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn URL = ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn.URL;
				ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn SORT = ProviderContract2.Tables.SocialMediaTable.SocialMediaColumn.SORT;
			}
		}

		public static class TransportationTable extends Tables.TransportationTable {
		}

		public static class MessageTable extends Tables.MessageTable {
		}

		public static class LowestPriceTable extends Tables.LowestPriceTable {
		}
	}
}
