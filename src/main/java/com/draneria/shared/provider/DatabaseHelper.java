/*
 * Wraps the helper from DraneriaDBHelper.getInstance in a process-wide singleton and gives the
 * hotel tables of SharedProviderContract.Tables nested names. getInstance creates the wrapper on
 * its first call and returns that same wrapper from then on; the database methods pass straight
 * through to the wrapped helper. HotelContract.setAuthority fixes the hotel tables' authority,
 * builds the points-of-interest Uri, and hands the same authority to the airport and recent-search
 * contracts. It must therefore run before any of those authorities or Uris is read. Several nested
 * tables only extend their SharedProviderContract counterparts, while others re-export chosen
 * column constants.
 */
package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.draneria.shared.provider.SharedProviderContract.Tables;

/**
 * The hotel tables of {@link DraneriaDBHelper}'s database, under the names that
 * {@link DraneriaProvider} uses: the agents write the properties into that database, and the
 * provider serves them from it. Child rows carry the {@link #IS_DELETED} flag, which the
 * provider's queries filter on.
 */
public class DatabaseHelper {

	/** The flag column of the child tables; 1 marks a row as deleted. */
	public static final String IS_DELETED = DraneriaDBHelper.DELETED_ROW_COLUMN;

	/**
	 * Set once by getInstance and never cleared, so close() does not reset it.
	 */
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
		// The wrapper keeps this helper for its whole lifetime; every database call below goes
		// through it.
		mHelper = DraneriaDBHelper.getInstance(context);
	}

	public SQLiteDatabase getWritableDatabase() {
		return mHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}

	public void close() {
		// Every caller of getInstance shares this wrapper, so this closes the helper for all of
		// them.
		mHelper.close();
	}

	/** The hotel tables under the names that {@link DraneriaProvider} uses. */
	public static class HotelContract {
		/** The authority of the hotel tables; set by {@link SharedProviderContract.Tables#contentTable}. */
		public static String AUTHORITY;

		static void setAuthority(String authority) {
			AUTHORITY = authority;
			PointOfInterestTable.CONTENT_URI = Uri.parse("content://" + authority + "/poi");
			// The airport and recent-search contracts take the same authority, so this one call
			// configures all of them.
			AirportDatabaseHelper.AirportContract.setAuthority(authority);
			RecentSearchDatabase.RecentSearchContract.setAuthority(authority);
		}

		/**
		 * Adds to Tables.PropertyTable only a shorter path to three of its column constants.
		 */
		public static class PropertyTable extends Tables.PropertyTable {
			/** The columns of SharedProviderContract.Tables.PropertyTable.PropertyColumns that callers use under this name. */
			public interface PropertyColumns {
				SharedProviderContract.Tables.PropertyTable.PropertyColumns CODE = SharedProviderContract.Tables.PropertyTable.PropertyColumns.CODE;
				SharedProviderContract.Tables.PropertyTable.PropertyColumns NAME = SharedProviderContract.Tables.PropertyTable.PropertyColumns.NAME;
				SharedProviderContract.Tables.PropertyTable.PropertyColumns PROPERTY_STATUS = SharedProviderContract.Tables.PropertyTable.PropertyColumns.PROPERTY_STATUS;
			}
		}

		/** The points of interest themselves, at content://<authority>/poi. */
		public static class PointOfInterestTable {
			/**
			 * Unlike the other tables here, its name and columns come straight from
			 * DraneriaDBHelper rather than from SharedProviderContract.Tables.
			 */
			public static final String TABLE_NAME = DraneriaDBHelper.POI_TABLE_NAME;
			public static final String ID = DraneriaDBHelper.PropertyDB.PointOfInterest.ID;
			/**
			 * Cursors queried with this projection have id at index 0, then name, classification
			 * and localization; column indexes taken from it depend on this order.
			 */
			public static final String[] PROJECTION = { ID, DraneriaDBHelper.PropertyDB.PointOfInterest.NAME,
					DraneriaDBHelper.PropertyDB.PointOfInterest.CLASSIFICATION,
					DraneriaDBHelper.PropertyDB.PointOfInterest.LOCALIZATION };
			/**
			 * Not final: it stays null until HotelContract.setAuthority runs.
			 */
			public static Uri CONTENT_URI;
		}

		/** The links between properties and points of interest. */
		public static class PropPoiTable extends Tables.PointOfInterestTable {
			public interface PropPoiColumns {
				PointOfInterestColumns FK_POI_ID = PointOfInterestColumns.FK_POI_ID;
			}
		}

		/**
		 * This subclass and the other empty ones below add nothing; they reach the parent tables'
		 * Uris and columns under the names DraneriaProvider uses.
		 */
		public static class DiningTable extends Tables.DiningTable {
		}

		public static class PolicyTable extends Tables.PolicyTable {
		}

		public static class RoomTypeTable extends Tables.RoomTypeTable {
			/** The columns of SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns under this name. */
			public interface RoomTypeColumns {
				/**
				 * Each constant is the very enum value from SharedProviderContract, so it compares
				 * equal with == and its toString() gives the same SQL column name.
				 */
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns FK_HOTEL_CODE = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.FK_HOTEL_CODE;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns ID = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.ID;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns NAME = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.NAME;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns DISPLAY_NAME = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.DISPLAY_NAME;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns TYPE = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.TYPE;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns TYPE_CODE = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.TYPE_CODE;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns OCCUPANCY = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.OCCUPANCY;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns ROLLAWAYS = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.ROLLAWAYS;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns CRIBS = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.CRIBS;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns NON_SMOKING = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.NON_SMOKING;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns ACCESSIBLE = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.ACCESSIBLE;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns BED_TYPE = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.BED_TYPE;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns CONFIGURATION = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.CONFIGURATION;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns DESCRIPTION = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.DESCRIPTION;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns DISPLAY_DESC = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.DISPLAY_DESC;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns CLASS = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.CLASS;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns ATTRIBUTE_XREF_IDS = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.ATTRIBUTE_XREF_IDS;
				SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns ROOM_DIMENSIONS = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.ROOM_DIMENSIONS;
			}
		}

		public static class RoomClassTable extends Tables.RoomClassTable {
			/** The columns of SharedProviderContract.Tables.RoomClassTable.RoomClassColumns under this name. */
			public interface RoomClassColumns {
				/**
				 * Re-exports eight of the parent's columns; ROOM_TYPE_IDS and ATTRIBUTES, which
				 * DataContract.Tables.RoomClassTable.Columns lists, are not among them.
				 */
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns FK_HOTEL_CODE = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.FK_HOTEL_CODE;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns ID = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.ID;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns NAME = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.NAME;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns DESCRIPTION = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.DESCRIPTION;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns SORT = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.SORT;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns CODE = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.CODE;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns THUMBNAIL = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.THUMBNAIL;
				SharedProviderContract.Tables.RoomClassTable.RoomClassColumns MEDIAS = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.MEDIAS;
			}
		}

		public static class FacilityTable extends Tables.FeatureTable {
		}

		public static class FeatureGroupTable extends Tables.FeatureGroupTable {
		}

		public static class MediaTable extends Tables.MediaTable {
		}

		public static class SocialMediaTable extends Tables.SocialMediaTable {
			/** The columns of SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn that callers use under this name. */
			public interface SocialMediaColumn {
				/**
				 * Only FK_HOTEL_CODE is reachable under this name; the other columns are read from
				 * the parent's SocialMediaColumn.
				 */
				SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn FK_HOTEL_CODE = SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn.FK_HOTEL_CODE;
			}
		}

		public static class TransportationTable extends Tables.TransportationTable {
		}

		public static class MessageTable extends Tables.MessageTable {
		}

		/**
		 * Its columns are SharedProviderContract.Tables.LowestPriceTable.Columns, which
		 * LowestPriceColumn mirrors by name.
		 */
		public static class LowestPriceTable extends Tables.LowestPriceTable {
		}
	}
}
