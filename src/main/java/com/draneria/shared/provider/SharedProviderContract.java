/*
 * Gives every table of the shared providers a name, a Uri path and a column enum whose toString()
 * is the SQL column name, so that projections, selections and sorts are written from constants
 * rather than literal strings. Each table's content Uri fields start out null and are filled from
 * an authority: Tables.contentTable.setAuthority fills the hotel tables and passes the authority
 * on to the other hotel contracts, and ContractTables.setAuthority does the same for the member's
 * tables. Both have to run before any of those Uris is read. The many small subclasses and
 * interfaces give the same tables and columns other names; a subclass shares its parent's static
 * fields, so setting the parent's Uri sets the alias's too. The single instance, from getInstance,
 * hands out the member's SQLite database through the DraneriaDBHelper it holds.
 */
package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The contract of the shared content providers: the hotel tables ({@link Tables}, served by
 * {@link DraneriaProvider} from {@link DatabaseHelper}) and the member's tables
 * ({@link ContractTables}, served by {@link UserInfoContentProvider} from
 * {@link DraneriaDBHelper}). Each column constant's toString() is its SQL column name: the name
 * it is given, else that of the constant of the same name in the table's enum in
 * {@link DraneriaDBHelper}. An instance opens the member's database for the user info provider.
 */
public class SharedProviderContract {

	/** Every child table's flag column: 1 marks a row to be dropped, "0" a current one. */
	public static final String DIRTY_FLAG = "deleted";
	/**
	 * DIRTY, FLAG_COLUMN, SYNC_FLAG and SYNC_STATUS are all the same column name, "deleted", under
	 * the names different callers use.
	 */
	public static final String DIRTY = DIRTY_FLAG;
	public static final String FLAG_COLUMN = DIRTY_FLAG;
	public static final String SYNC_FLAG = DIRTY_FLAG;
	public static final String SYNC_STATUS = DIRTY_FLAG;
	/** The same flag on the member's tables. */
	public static final String ACTIVE = DIRTY_FLAG;

	private static final String FK_HOTEL_CODE_STRING = DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING;

	/**
	 * Created on the first getInstance call and kept for the life of the process; the Context of
	 * that first call is the one the helper is built from, and later Contexts are ignored.
	 */
	private static SharedProviderContract sInstance;

	private final DraneriaDBHelper mHelper;

	private SharedProviderContract(Context context) {
		// The helper is fixed at construction, so every method of the shared instance works on
		// this one DraneriaDBHelper.
		mHelper = DraneriaDBHelper.getInstance(context);
	}

	/** The member's database, shared by the whole process. */
	public static synchronized SharedProviderContract getInstance(Context context) {
		// getInstance is synchronized on the class, so two threads calling it at the same time
		// still get a single instance.
		if (sInstance == null) {
			sInstance = new SharedProviderContract(context);
		}
		return sInstance;
	}

	/** The hotel database. */
	public static DatabaseHelper getDatabaseHelper(Context context) {
		// Static and independent of the instance: the hotel tables come from DatabaseHelper, while
		// the instance itself only reaches DraneriaDBHelper.
		return DatabaseHelper.getInstance(context);
	}

	public SQLiteDatabase getWritableDatabase() {
		// Hands back the helper's database; the instance keeps no handle of its own, so each call
		// goes to the helper again.
		return mHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}

	public void close() {
		// The instance is shared, so this acts on the helper that every caller of getInstance
		// reaches, not on a private copy.
		mHelper.close();
	}

	/**
	 * The constant whose toString() is the SQL column name; IllegalArgumentException for an unknown
	 * one. Each column enum's valueByColumn(String) answers with it.
	 */
	static <E extends Enum<E>> E byColumn(E[] values, String column) {
		// A linear scan in declaration order, comparing each constant's SQL name, not its Java
		// name; if two constants gave the same name, the earlier one would be returned. For
		// example, PolicyColumns.valueByColumn("policyType") gives POLICY_TYPE, while
		// "POLICY_TYPE" would not match.
		for (E c : values) {
			if (c.toString().equals(column)) {
				return c;
			}
		}
		// A null column never equals any name, so it also lands here, with the message "Unknown
		// column null".
		throw new IllegalArgumentException("Unknown column " + column);
	}

	/** The SQL column names of the constants, in order. */
	static String[] columnsOf(Enum<?>[] values) {
		// The result has one entry per constant, indexed by ordinal, so a cursor queried with this
		// projection has constant c at column c.ordinal(). For PreferenceColumns the result is
		// {"membershipNum", "preferenceCategory", "preferenceValue"}; an empty enum gives an empty
		// array.
		String[] p = new String[values.length];
		for (int n = 0; n < p.length; n++) {
			p[n] = values[n].toString();
		}
		return p;
	}

	/**
	 * content://<authority>/<path>: a table's content Uri, as {@link Tables#contentTable} and
	 * {@link ContractTables#setAuthority} set them.
	 */
	static Uri contentUri(String authority, String path) {
		return Uri.parse("content://" + authority + "/" + path);
	}

	/** The hotel tables. */
	public static class Tables {

		/** Sets the authority of the hotel tables (and of the airport and recent search tables). */
		public static final Authority contentTable = new Authority() {
			// The one Authority implementation shown; code that takes an Authority can set all
			// hotel Uris without naming each table.
			@Override
			public void setAuthority(String authority) {
				// A chained assignment, so CONTENT_URI, URI and uri all hold the same Uri object.
				PropertyTable.CONTENT_URI = PropertyTable.URI = PropertyTable.uri = contentUri(authority, PropertyTable.PATH);
				PointOfInterestTable.CONTENT_URI = contentUri(authority, PointOfInterestTable.PATH);
				DiningTable.CONTENT_URI = contentUri(authority, DiningTable.PATH);
				PolicyTable.CONTENT_URI = contentUri(authority, PolicyTable.PATH);
				RoomTypeTable.CONTENT_URI = contentUri(authority, RoomTypeTable.PATH);
				RoomClassTable.CONTENT_URI = contentUri(authority, RoomClassTable.PATH);
				// The feature table is reached through PATH "facility", not through its TABLE_NAME
				// "feature"; the Uri always follows PATH.
				FeatureColumns.CONTENT_URI = contentUri(authority, FeatureColumns.PATH);
				FeatureGroupTable.CONTENT_URI = contentUri(authority, FeatureGroupTable.PATH);
				MediaTable.CONTENT_URI = contentUri(authority, MediaTable.PATH);
				SocialMediaTable.CONTENT_URI = contentUri(authority, SocialMediaTable.PATH);
				TransportationTable.CONTENT_URI = contentUri(authority, TransportationTable.PATH);
				MessageTable.CONTENT_URI = contentUri(authority, MessageTable.PATH);
				// Both names of the lowest price Uri get the same object; LowestPrices and
				// LowestPriceContract see it through inheritance.
				LowestPriceTable.CONTENT_URI = LowestPriceTable.URI = contentUri(authority, LowestPriceTable.PATH);
				// Passes the same authority on to the other contracts, so that the hotel tables,
				// the points of interest, the property and search result contracts and
				// DraneriaDBHelper's property Uri all point at one provider. CreditCardTable is
				// missing from this list; its Uris are set by ContractTables.setAuthority, under
				// the member's authority.
				DatabaseHelper.HotelContract.setAuthority(authority);
				PropertyContract.setAuthority(authority);
				SearchResultContract.setAuthority(authority);
				DraneriaDBHelper.PropertyDB.Property.initProviderAuthority(authority);
			}
		};

		/** The "property" table, at content://<authority>/property. */
		public static class PropertyTable {
			public static final String TABLE_NAME = "property";
			public static final String PATH = "property";
			public static Uri CONTENT_URI;
			public static Uri URI;
			public static Uri uri;

			/**
			 * The plain constants take their SQL name from the constant of the same name in
			 * DraneriaDBHelper.PropertyDB.Property.Columns; those given a string use that string
			 * as is.
			 */
			public enum PropertyColumns {
				CODE, NAME, CHAIN_CODE, BRAND_CODE, BRAND_NAME, REGION, PRIMARY_CURRENCY,
				SPG_LIMITED_PARTICIPATION, SPG_CATEGORY, SPG_LOW_POINTS, SPG_MAX_POINTS, LONGITUDE,
				LATITUDE, PROPERTY_STATUS, OPENING_DATE, MAX_ROOMS, MAX_ADULTS, ADDRESS, CITY,
				STATE_CODE, STATE, COUNTRY_CODE, COUNTRY, POSTAL_CODE, GEO_REGION, PHONE, FAX,
				EMAIL, THUMBNAIL_IMAGE, COVER_IMAGE, TB_COVER_IMAGE, CHECK_IN, CHECK_OUT, MAX_GUEST,
				DINING_OVERVIEW_TYPE, DINING_OVERVIEW_DETAIL, DINING_OVERVIEW_TITLE,
				DINING_OVERVIEW_TEXT, ROOM_OVERVIEW_TYPE, ROOM_OVERVIEW_DETAIL, ROOM_OVERVIEW_TITLE,
				ROOM_OVERVIEW_TEXT, SHORT_MARKETING_OVERVIEW, SPG_CATEGORY_DESCRIPTION,
				REL_POSITION_UNIT, REL_POSITION_DISTANCE, LOWEST_PRICE_AMOUNT,
				LOWEST_PRICE_CURRENCY, LOWEST_PRICE_TIMESTAMP, QUICK_SELECTS, LOCATION,
				PAYMENT_METHODS, PPE, PRIMARY_LOCALE, LOCALIZED_ADDRESS, EBUTLER, BED_HD, BED_SD,
				LAST_RETRIEVED, GUEST_RATING, LOCALIZATION, CNP_PARTICIPATION_IND,
				HAS_POLICY_12_OR_39, SPG_PARTICIPATION_LEVEL,
				/**
				 * The constants from here on carry their own names, since they have no counterpart
				 * in DraneriaDBHelper.PropertyDB.Property.Columns to look up.
				 */
				CHILD_AGE("childAge"),
				CONTACT_INFOS("contactInfos"),
				DOES_NOT_ACCEPT_CHILDREN_IND("doesNotAcceptChildrenInd"),
				GREEN_CHOICE_IND("greenChoiceInd"),
				KEYLESS_PARTICIPATION_LEVEL("keylessParticipationLevel"),
				LOWEST_CASH_POINTS_AMOUNT("lowestCashPointsAmount"),
				LOWEST_POINTS_AMOUNT("lowestPointsAmount"),
				MAX_CHILDREN("maxNumberOfChildren"),
				OVERVIEWS("overviews");

				private final String column;

				PropertyColumns() {
					// valueOf throws IllegalArgumentException when the helper's enum has no
					// constant of this name, which fails the initialization of this enum. A new
					// plain constant therefore needs a match there, or a name passed as an
					// argument.
					column = DraneriaDBHelper.PropertyDB.Property.Columns.valueOf(name()).toString();
				}

				PropertyColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static PropertyColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			/**
			 * Built from values() when the class is initialized, so it lists the string-named
			 * columns too, in declaration order: CODE at index 0, OVERVIEWS last.
			 */
			public static final String[] PROJECTION = columnsOf(PropertyColumns.values());

		/** Cheapest first: the column holds a bare amount, so SQLite sorts ascending. */
		public static final String DEFAULT_SORT_ORDER = PropertyColumns.LOWEST_PRICE_AMOUNT.toString();
		/**
		 * SORT_ORDER is the same string under a second name.
		 */
		public static final String SORT_ORDER = DEFAULT_SORT_ORDER;
		/**
		 * The very same array object as PROJECTION, not a copy.
		 */
		public static final String[] projection = PROJECTION;

		/** The property columns under their older name. */
		public interface columns {
			/**
			 * Gives PropertyColumns.CODE under the older name columns.CODE.
			 */
			PropertyColumns CODE = PropertyColumns.CODE;
		}
		}

		/** The "prop_poi" table, at content://<authority>/prop_poi. */
		public static class PointOfInterestTable {
			/**
			 * TABLE_NAME and PATH are both "prop_poi" here, so the Uri path and the SQL table name
			 * agree.
			 */
			public static final String TABLE_NAME = "prop_poi";
			public static final String PATH = "prop_poi";
			public static Uri CONTENT_URI;

			public enum PointOfInterestColumns {
				FK_HOTEL_CODE, FK_POI_ID, DISTANCE;

				private final String column;

				PointOfInterestColumns() {
					// Looks the column up by name in
					// DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns; a name missing
					// there fails initialization in the same way as the property columns.
					column = DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static PointOfInterestColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(PointOfInterestColumns.values());
		}

		/** The "dining" table, at content://<authority>/dining. */
		public static class DiningTable {
			public static final String TABLE_NAME = "dining";
			public static final String PATH = "dining";
			public static Uri CONTENT_URI;

			public enum DiningColumns {
				FK_HOTEL_CODE, NAME, DESC, ONSITE, CUISINE, ATMOSPHERE, SETTING, CHEF, PARKING,
				DRESSCODE, HOURS, PHONE, THUMBNAIL, COVER_IMAGE,
				/**
				 * The three string-named dining columns have no match in
				 * DraneriaDBHelper.PropertyDB.Dining.Columns and keep the names given here.
				 */
				CONTACT_INFOS("contactInfos"),
				MEDIAS("medias"),
				OPERATION_TIMES("operationTimes");

				private final String column;

				DiningColumns() {
					column = DraneriaDBHelper.PropertyDB.Dining.Columns.valueOf(name()).toString();
				}

				DiningColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static DiningColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(DiningColumns.values());
		}

		/** The "policy" table, at content://<authority>/policy. */
		public static class PolicyTable {
			public static final String TABLE_NAME = "policy";
			public static final String PATH = "policy";
			public static Uri CONTENT_URI;

			public enum PolicyColumns {
				FK_HOTEL_CODE, CODE, DESCRIPTION, CODE_NAME, CODE_DETAIL, EFFECTIVE, EXPIRES,
				/**
				 * The only policy column named here rather than looked up in
				 * DraneriaDBHelper.PropertyDB.Policy.Columns.
				 */
				POLICY_TYPE("policyType");

				private final String column;

				PolicyColumns() {
					column = DraneriaDBHelper.PropertyDB.Policy.Columns.valueOf(name()).toString();
				}

				PolicyColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static PolicyColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(PolicyColumns.values());
		}

		/** The "roomType" table, at content://<authority>/roomType. */
		public static class RoomTypeTable {
			public static final String TABLE_NAME = "roomType";
			public static final String PATH = "roomType";
			public static Uri CONTENT_URI;

			public enum RoomTypeColumns {
				FK_HOTEL_CODE, ID, NAME, DISPLAY_NAME, TYPE, TYPE_CODE, OCCUPANCY, ROLLAWAYS, CRIBS,
				NON_SMOKING, ACCESSIBLE, BED_TYPE, CONFIGURATION, DESCRIPTION, DISPLAY_DESC, CLASS,
				/**
				 * Named here; every other room type column comes from
				 * DraneriaDBHelper.PropertyDB.RoomType.Columns.
				 */
				ATTRIBUTE_XREF_IDS("attributeXrefIds"),
				ROOM_DIMENSIONS("roomDimensions");

				private final String column;

				RoomTypeColumns() {
					column = DraneriaDBHelper.PropertyDB.RoomType.Columns.valueOf(name()).toString();
				}

				RoomTypeColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static RoomTypeColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(RoomTypeColumns.values());
		}

		/** The "roomClass" table, at content://<authority>/roomClass. */
		public static class RoomClassTable {
			public static final String TABLE_NAME = "roomClass";
			public static final String PATH = "roomClass";
			public static Uri CONTENT_URI;

			public enum RoomClassColumns {
				FK_HOTEL_CODE, ID, NAME, DESCRIPTION, SORT, CODE, THUMBNAIL,
				/**
				 * These three room class columns carry their own names; the rest resolve through
				 * DraneriaDBHelper.PropertyDB.RoomClass.Columns.
				 */
				MEDIAS("medias"),
				ROOM_TYPE_IDS("roomTypeIds"),
				ATTRIBUTES("attributes");

				private final String column;

				RoomClassColumns() {
					column = DraneriaDBHelper.PropertyDB.RoomClass.Columns.valueOf(name()).toString();
				}

				RoomClassColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static RoomClassColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(RoomClassColumns.values());
		}

		/** The "feature" table, at content://<authority>/facility. */
		public static class FeatureColumns {
			public static final String TABLE_NAME = "feature";
			/**
			 * The path differs from TABLE_NAME: "facility" goes into the Uri, "feature" into SQL.
			 */
			public static final String PATH = "facility";
			public static Uri CONTENT_URI;

			public enum FeatureColumn {
				FK_HOTEL_CODE, ID, XREF_ID, TYPE, STYLE, CATEGORY, CLASSIFICATION, TITLE,
				SHORT_DESC, LONG_DESC, DISTANCE, PHONE, EMAIL, SEASON_AVAIL_DESC, FEE_DESC,
				DESIGNED, HOURS, TWENTY_FOUR_HOUR, THUMBNAIL,
				ATTRIBUTES_X_REF_IDS("attributesXRefIds"),
				COVERED("covered"),
				CURRENCY_CODE("currencyCode"),
				FACILITY_TYPE("facilityType"),
				IN_OUT_PRIVILEGES("inOutPrivileges"),
				MAX_FEE("maxFee"),
				MEDIAS("medias"),
				MIN_FEE("minFee"),
				VALET("valet"),
				/**
				 * FK_FEATURE_ID and FK_FEATURE_X_REF_ID are also columns of the feature_group
				 * projection below.
				 */
				FK_FEATURE_ID("FK_feature_id"),
				FK_FEATURE_X_REF_ID("FK_feature_xref_id");

				private final String column;

				FeatureColumn() {
					column = DraneriaDBHelper.PropertyDB.Feature.Columns.valueOf(name()).toString();
				}

				FeatureColumn(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static FeatureColumn valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(FeatureColumn.values());
		}

		/** The "feature_group" table, at content://<authority>/feature_group. */
		public static class FeatureGroupTable {
			public static final String TABLE_NAME = "feature_group";
			public static final String PATH = "feature_group";
			public static Uri CONTENT_URI;

		/**
		 * feature_group has no column enum of its own; its five projection columns are the SQL
		 * names of feature columns, in this order: FK_HOTEL_CODE, FK_FEATURE_ID,
		 * FK_FEATURE_X_REF_ID, TYPE, CATEGORY.
		 */
		public static final String[] PROJECTION = { FeatureColumns.FeatureColumn.FK_HOTEL_CODE.toString(),
				FeatureColumns.FeatureColumn.FK_FEATURE_ID.toString(), FeatureColumns.FeatureColumn.FK_FEATURE_X_REF_ID.toString(),
				FeatureColumns.FeatureColumn.TYPE.toString(), FeatureColumns.FeatureColumn.CATEGORY.toString() };
		}

		/** The "media" table, at content://<authority>/media. */
		public static class MediaTable {
			public static final String TABLE_NAME = "media";
			public static final String PATH = "media";
			public static Uri CONTENT_URI;

			public enum Columns {
				FK_HOTEL_CODE, ID, FK_ID, OWNER_TABLE, TYPE, FORMAT, CAPTION, URL, TB_URL,
				BORDER_URL, SQUARE_URL, SMALL_URL, MEDIUM_URL,
				/**
				 * The only media column named here; the others come from
				 * DraneriaDBHelper.PropertyDB.Media.Columns.
				 */
				DETAILS("details");

				private final String column;

				Columns() {
					column = DraneriaDBHelper.PropertyDB.Media.Columns.valueOf(name()).toString();
				}

				Columns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static Columns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(Columns.values());

		/** The media columns under their other name. */
		public interface MediaColumns {
			/**
			 * Lets callers write MediaColumns.FK_HOTEL_CODE for Columns.FK_HOTEL_CODE.
			 */
			Columns FK_HOTEL_CODE = Columns.FK_HOTEL_CODE;
		}
		}

		/** The "social_media" table, at content://<authority>/socialmedia. */
		public static class SocialMediaTable {
			public static final String TABLE_NAME = "social_media";
			/**
			 * The path "socialmedia" has no underscore, unlike TABLE_NAME "social_media".
			 */
			public static final String PATH = "socialmedia";
			public static Uri CONTENT_URI;

			public enum SocialMediaColumn {
				FK_HOTEL_CODE, CODE, NAME, URL, SORT;

				private final String column;

				SocialMediaColumn() {
					column = DraneriaDBHelper.PropertyDB.SocialMedia.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static SocialMediaColumn valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(SocialMediaColumn.values());

		/** The hotel's name, joined in from the property table. */
		public static final String HOTEL_NAME = PropertyTable.PropertyColumns.NAME.toString();
		}

		/** The "transportation" table, at content://<authority>/transportation. */
		public static class TransportationTable {
			public static final String TABLE_NAME = "transportation";
			public static final String PATH = "transportation";
			public static Uri CONTENT_URI;

			public enum TransportationColumns {
				FK_HOTEL_CODE, NAME, DISTANCE, DISTANCE_UNIT, TRAVEL_TIME, DIRECTION, AMOUNT,
				COMPLEMENTARY, RESERVATION_REQD, TWENTY_FOUR_HOUR, HOURS, ON_SITE, PHONE, DESC,
				MODE_DESC, MODE_CATEGORY, FEE, STATION_TYPE, STATION_TYPE_NAME, STATION_NAME,
				IN_OUT, COVERED, VALET, CURRENCY_CODE,
				/**
				 * MODE_CATEGORY_CODE and STATION take the names given here; the other columns
				 * resolve through DraneriaDBHelper.PropertyDB.Transportation.Columns.
				 */
				MODE_CATEGORY_CODE("modeCategoryCode"),
				STATION("station");

				private final String column;

				TransportationColumns() {
					column = DraneriaDBHelper.PropertyDB.Transportation.Columns.valueOf(name()).toString();
				}

				TransportationColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static TransportationColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(TransportationColumns.values());
		}

		/** The "message" table, at content://<authority>/message. */
		public static class MessageTable {
			public static final String TABLE_NAME = "message";
			public static final String PATH = "message";
			public static Uri CONTENT_URI;

			public enum Column {
				FK_HOTEL_CODE, DESCRIPTION, NAME, START, END, DISPLAY_FROM, DISPLAY_TO, TYPE, BRAND;

				private final String column;

				Column() {
					column = DraneriaDBHelper.PropertyDB.Message.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static Column valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(Column.values());

		/** The message columns under their other name. */
		public interface MessageColumns {
			/**
			 * Lets callers write MessageColumns.FK_HOTEL_CODE for Column.FK_HOTEL_CODE.
			 */
			Column FK_HOTEL_CODE = Column.FK_HOTEL_CODE;
		}
		}

		/** The "credit_card" table, at content://<authority>/credit_card. */
		public static class CreditCardTable {
			public static final String TABLE_NAME = "credit_card";
			public static final String PATH = "credit_card";
			public static Uri CONTENT_URI;
			/**
			 * Both Uris are set together by ContractTables.setAuthority, so they always hold the
			 * same value; contentTable.setAuthority does not touch them.
			 */
			public static Uri CONTENT_CREDIT_CARD_URI;

			public enum CreditCardColumns {
				CC_ID, MEMBERSHIP_NUMBER, NUMBER, TYPE, EXPIRATION_MONTH, EXPIRATION_YEAR,
				IS_PRIMARY, IS_COBRAND;

				private final String column;

				CreditCardColumns() {
					// The column names come from the member's database
					// (DraneriaDBHelper.UserInfoDB), not from the hotel schema, even though this
					// table sits among the hotel tables.
					column = DraneriaDBHelper.UserInfoDB.CreditCardTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static CreditCardColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(CreditCardColumns.values());
		}

		/** The "lowestPrice" table, at content://<authority>/lowestprice. */
		public static class LowestPriceTable {
			public static final String TABLE_NAME = "lowestPrice";
			/**
			 * The path is lower case ("lowestprice") while the SQL table is "lowestPrice".
			 */
			public static final String PATH = "lowestprice";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum Columns {
				FK_HOTEL_CODE, DATE, RATE_PREF, RATE_PLAN_CODE, ROOM_TYPE_CODE, CURRENCY_CODE,
				BEFORE_TAX_AMOUNT, AVG_POINTS, AVG_AMOUNT;

				private final String column;

				Columns() {
					column = DraneriaDBHelper.PropertyDB.LowestPrice.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static Columns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(Columns.values());
		}

		/** The property table under its other names. */
		public static class PROPERTY extends PropertyTable {
			/** The columns of Tables.PropertyTable.PropertyColumns that callers use under this name. */
			public interface PropertyColumns {
				/**
				 * A nested type of this name in PROPERTY hides the inherited enum, so these
				 * constants spell out Tables.PropertyTable.PropertyColumns to reach the enum
				 * constants.
				 */
				Tables.PropertyTable.PropertyColumns CODE = Tables.PropertyTable.PropertyColumns.CODE;
				Tables.PropertyTable.PropertyColumns NAME = Tables.PropertyTable.PropertyColumns.NAME;
				Tables.PropertyTable.PropertyColumns LONGITUDE = Tables.PropertyTable.PropertyColumns.LONGITUDE;
				Tables.PropertyTable.PropertyColumns LATITUDE = Tables.PropertyTable.PropertyColumns.LATITUDE;
				Tables.PropertyTable.PropertyColumns PHONE = Tables.PropertyTable.PropertyColumns.PHONE;
				Tables.PropertyTable.PropertyColumns QUICK_SELECTS = Tables.PropertyTable.PropertyColumns.QUICK_SELECTS;
			}
		}

		public static class Properties extends PropertyTable {
			public interface Columns {
				/**
				 * Inside Properties the simple name PropertyColumns still means the inherited
				 * enum, because Properties declares no type of that name.
				 */
				PropertyColumns CODE = PropertyColumns.CODE;
			}
		}

		public static class FeatureTable extends FeatureColumns {
		}

		public static class LowestPrices extends LowestPriceTable {
		}

		/**
		 * A member's table under the hotel tables' name; its Uri is set by
		 * ContractTables.setAuthority and not by contentTable.
		 */
		public static class ReservationContract extends ContractTables.ReservationContract {
			/** The columns of ContractTables.ReservationContract.ReservationColumns that callers use under this name. */
			public interface ReservationColumns {
				ContractTables.ReservationContract.ReservationColumns CONF_NUM = ContractTables.ReservationContract.ReservationColumns.CONF_NUM;
				ContractTables.ReservationContract.ReservationColumns CHECK_IN_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS;
				ContractTables.ReservationContract.ReservationColumns CHECK_OUT_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_MILLIS;
				ContractTables.ReservationContract.ReservationColumns RESERVATION_STATUS = ContractTables.ReservationContract.ReservationColumns.RESERVATION_STATUS;
				/**
				 * HOTEL_CODE is the column "propID".
				 */
				ContractTables.ReservationContract.ReservationColumns HOTEL_CODE = ContractTables.ReservationContract.ReservationColumns.HOTEL_CODE;
			}
		}


	}

	/** The hotel tables under their other name. */
	public static class HotelTables {
		/**
		 * Inherits every static field of Tables.PropertyTable, Uris included.
		 */
		public static class PropertyTable extends Tables.PropertyTable {
		}

		/** The room types joined with their room classes, as the provider serves them. */
		public static class RoomTypeTable extends Tables.RoomTypeTable {
			/** The room type columns named with their table, as the provider's join takes them. */
			public static final String[] PROJECTION = qualify(TABLE_NAME, Tables.RoomTypeTable.PROJECTION);
		}

		/**
		 * Prefixes each name with the table and a dot, keeping the order, so a column c becomes
		 * "roomType.c". The input array is left as it was.
		 */
		private static String[] qualify(String table, String[] columns) {
			String[] qualified = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				qualified[i] = table + "." + columns[i];
			}
			return qualified;
		}

		/**
		 * Inherits every static field of Tables.RoomClassTable.
		 */
		public static class RoomClassTable extends Tables.RoomClassTable {
		}
	}

	/** The member's tables. */
	public static class ContractTables {

		/** Sets the authority of the member's tables. */
		public static void setAuthority(String authority) {
			// Each line is a chained assignment, so a table's two Uri names hold one object built
			// from its PATH.
			UserTable.CONTENT_URI = UserTable.CONTENT_USERINFO_URI = contentUri(authority, UserTable.PATH);
			TransactionTable.CONTENT_URI = TransactionTable.CONTENT_TRANSACTIONS_URI = contentUri(authority, TransactionTable.PATH);
			// ReservationTable extends ReservationContract, so CONTENT_RESERVATIONS_URI gets the
			// same Uri as ReservationContract.CONTENT_URI and URI.
			ReservationContract.CONTENT_URI = ReservationContract.URI = ReservationTable.CONTENT_RESERVATIONS_URI
					= contentUri(authority, ReservationContract.PATH);
			MembershipTable.CONTENT_URI = MembershipTable.CONTENT_MEMBERSHIP_URI = contentUri(authority, MembershipTable.PATH);
			PhoneNumbersTable.CONTENT_URI = PhoneNumbersTable.CONTENT_PHONE_NUMBERS_URI = contentUri(authority, PhoneNumbersTable.PATH);
			SmsPermissionTable.CONTENT_URI = SmsPermissionTable.CONTENT_SMS_PERMISSION_OPT_IN_URI = contentUri(authority, SmsPermissionTable.PATH);
			EmailPreferenceTable.CONTENT_URI = EmailPreferenceTable.CONTENT_EMAIL_PREFERENCE_URI = contentUri(authority, EmailPreferenceTable.PATH);
			PreferenceTable.CONTENT_URI = PreferenceTable.CONTENT_PREFERENCE_INFO_URI = contentUri(authority, PreferenceTable.PATH);
			// The credit card table is declared under Tables but served with the member's tables,
			// so its Uris take this authority.
			Tables.CreditCardTable.CONTENT_URI = Tables.CreditCardTable.CONTENT_CREDIT_CARD_URI = contentUri(authority, Tables.CreditCardTable.PATH);
			MemberTables.EmailTable.CONTENT_URI = MemberTables.EmailTable.CONTENT_EMAIL_ADDRESS_URI = contentUri(authority, MemberTables.EmailTable.PATH);
			// Written out in full because, inside ContractTables, the simple name
			// ReservationContract means the nested class and not the top-level one.
			com.draneria.shared.provider.ReservationContract.setAuthority(authority);
			DraneriaDBHelper.UserInfoDB.initUserInfoDbAuthority(authority);
		}

		/** The "user_info" table, at content://<authority>/user_info. */
		public static class UserTable {
			public static final String TABLE_NAME = "user_info";
			public static final String PATH = "user_info";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_USERINFO_URI;

			public enum UserColumn {
				MEMBER_NUMBER, TXN_TOKEN, RES_TOKEN, LEVEL, NEXT_LEVEL, LEVEL_DETAIL, PRO_MEMBER,
				MEMBERSHIP_EXPIRES, MEMBERSHIP_SINCE, POINTS, REMAINING_STAYS, YTD_NIGHTS,
				YTD_STAYS, LIFETIME_NIGHTS, SUITE_NIGHTS, LAST_UPDATE_TIME, FIRST_NAME, LAST_NAME,
				EMAIL, DEPRECATED_COUNTRY_CODE, DEPRECATED_TELEPHONE, ADDRESS1, ADDRESS2, CITY,
				COUNTRY, STATE, POSTAL_CODE, CORP_NUMBER, CARD_PROP_ID, AMEX_FLAG, AMB_EMAIL,
				AMB_PHONE, AMB_TOLLFREE, AMB_FIRST, AMB_LAST, AMB_ID, AMEX_PHONE, AMEX_PROGRAM,
				CC_NUM, CC_EXP_MONTH, CC_EXP_YEAR, CC_TYPE, USER_TOKEN, USER_TOKEN_EXPIRY,
				USER_SUPER_COOKIE, PREFERRED_LANGUAGE,
				/**
				 * TITLE is named here; the other user columns come from
				 * DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.
				 */
				TITLE("title");

				private final String column;

				UserColumn() {
					column = DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.valueOf(name()).toString();
				}

				UserColumn(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static UserColumn valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(UserColumn.values());
		}

		/** The "trans" table, at content://<authority>/transaction. */
		public static class TransactionTable {
			public static final String TABLE_NAME = "trans";
			/**
			 * The Uri path "transaction" differs from the SQL table "trans".
			 */
			public static final String PATH = "transaction";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_TRANSACTIONS_URI;

			public enum TransactionColumns {
				MEMBER_NUMBER, POST, DESC, POINTS, TYPE, PROPERTY, ARRIVAL, DEPARTURE;

				private final String column;

				TransactionColumns() {
					column = DraneriaDBHelper.UserInfoDB.TransactionTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static TransactionColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(TransactionColumns.values());
		}

		/** The "reservation" table, at content://<authority>/reservation. */
		public static class ReservationContract {
			public static final String TABLE_NAME = "reservation";
			public static final String PATH = "reservation";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum ReservationColumns {
				CONF_NUM, CHECK_IN_DEPRECATED, CHECK_OUT_DEPRECATED, CHECK_IN_MILLIS,
				CHECK_OUT_MILLIS, ROOMS, ADULTS, CHILDREN, SMOKING, ROOM_TYPE, BEDDING_TYPE,
				ROOM_FEATURES, PROPERTY_CODE, MEMBER_NUMBER, MCI_STATUS,
				MCI_LAST_PUSH_NOTIFICATION_TYPE, MCI_STATUS_RAW_JSON, ROOM_NUMBER,
				ROOM_NUMBER_FROM_FEED, ROOM_NUMBER_FROM_LOCK, MCI_STOP_BY, MCI_DEVICE_ID_WITH_KEY,
				MCI_DEVICE_ALIAS, CANCELLATION_NUM, ROOM_ID, BEDDING_CODE, RATE_PLAN, RATE,
				CANCEL_PENALTIES, CANCEL_POLICY_DESCRIPTION, DEPOSIT_PAYMENTS, ROOM_LIST,
				CUSTOMER_INFO, PAYMENT_INFO, SMS_NUMBER, TOO_LATE_CANCEL, AWARD_RATE, MODIFY,
				CANCEL, SVO, CHANNEL_MSG, MODIFY_PREFERENCES, VERIFY_ID, VERIFY_RATE_PLAN,
				CC_STATUS, CREDENTIAL_ID, ROOM_UPGRADED, RESERVATION_STATUS, PREF_HOLDER,
				CONFIRMABLE_UPGRADE, BRAND_CODE, CC_NUMBER, CC_TYPE, GUEST_CONTACT_INFO, GUEST_NAMES,
				GUEST_REQUESTS, HOTEL_ADDRESS, HOTEL_EMAIL, HOTEL_FAX, HOTEL_NAME, HOTEL_PHONE,
				KEYLESS_PARTICIPATION, LATITUDE, LONGITUDE, MCI, RATE_PLANS, ROOM_NUMBERS, ROOM_RATES,
				SPG_NUMBERS, TA_RES,
				/**
				 * HOTEL_CODE is "propID" and MODIFY_PREFS "modifyPreferences"; both are given
				 * here, while MODIFY_PREFERENCES is looked up in
				 * DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.
				 */
				HOTEL_CODE("propID"),
				MODIFY_PREFS("modifyPreferences");

				private final String column;

				ReservationColumns() {
					column = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.valueOf(name()).toString();
				}

				ReservationColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static ReservationColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			/**
			 * Includes HOTEL_CODE and MODIFY_PREFS as its last two entries.
			 */
			public static final String[] PROJECTION = columnsOf(ReservationColumns.values());
		}

		/** The "membership" table, at content://<authority>/membership. */
		public static class MembershipTable {
			public static final String TABLE_NAME = "membership";
			public static final String PATH = "membership";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_MEMBERSHIP_URI;

			public enum MembershipColumn {
				SPG_MEMBER_NUMBER, TRANSFER, LEVEL, NUMBER, PROGRAM_ID, RANK,
				/**
				 * The only membership column named here rather than looked up in
				 * DraneriaDBHelper.UserInfoDB.MembershipTable.Columns.
				 */
				MEMBER_PREFERENCE_CODE("memberPreferenceCode");

				private final String column;

				MembershipColumn() {
					column = DraneriaDBHelper.UserInfoDB.MembershipTable.Columns.valueOf(name()).toString();
				}

				MembershipColumn(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static MembershipColumn valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(MembershipColumn.values());
		}

		/** The "phone" table, at content://<authority>/phone. */
		public static class PhoneNumbersTable {
			public static final String TABLE_NAME = "phone";
			public static final String PATH = "phone";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_PHONE_NUMBERS_URI;

			public enum PhoneNumberColumns {
				MEMBERSHIP_NUMBER, IS_PRIMARY, TYPE, VALUE, ORDER_SEQUENCE, EXT, NORMALIZED_VALUE,
				COUNTRY_CODE, DIALING_CODE, VALIDATION_PASSED, IS_MOBILE;

				private final String column;

				PhoneNumberColumns() {
					column = DraneriaDBHelper.UserInfoDB.PhoneNumberTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static PhoneNumberColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(PhoneNumberColumns.values());
		}

		/** The "sms" table, at content://<authority>/sms. */
		public static class SmsPermissionTable {
			public static final String TABLE_NAME = "sms";
			public static final String PATH = "sms";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_SMS_PERMISSION_OPT_IN_URI;

			public enum SmsPermissionColumns {
				PHONE_ID, OPT_IN, PERMISSION_ID;

				private final String column;

				SmsPermissionColumns() {
					// The SQL names come from DraneriaDBHelper.UserInfoDB.SMSTable.Columns,
					// although the table here is called "sms".
					column = DraneriaDBHelper.UserInfoDB.SMSTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static SmsPermissionColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(SmsPermissionColumns.values());
		}

		/** The "email_preference" table, at content://<authority>/email_preference. */
		public static class EmailPreferenceTable {
			public static final String TABLE_NAME = "email_preference";
			public static final String PATH = "email_preference";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_EMAIL_PREFERENCE_URI;

			public enum EmailPreferenceColumns {
				EMAIL_ID, OPT_IN, CATEGORY_ID;

				private final String column;

				EmailPreferenceColumns() {
					column = DraneriaDBHelper.UserInfoDB.EmailPreferenceTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static EmailPreferenceColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(EmailPreferenceColumns.values());
		}

		/** The "stay_preference" table, at content://<authority>/stay_preference. */
		public static class PreferenceTable {
			public static final String TABLE_NAME = "stay_preference";
			public static final String PATH = "stay_preference";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_PREFERENCE_INFO_URI;

			public enum PreferenceColumns {
				/**
				 * Every constant names its own column, and there is no constructor without an
				 * argument, so a new constant must pass its SQL name.
				 */
				MEMBERSHIP_NUMBER("membershipNum"),
				PREFERENCE_CATEGORY("preferenceCategory"),
				PREFERENCE_VALUE("preferenceValue");

				private final String column;

				PreferenceColumns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}

				public static PreferenceColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(PreferenceColumns.values());

		/**
		 * Answers the same as PreferenceColumns.valueByColumn, from the table class.
		 */
		public static PreferenceColumns valueByColumn(String column) {
			return PreferenceColumns.valueByColumn(column);
		}
		}

		/** The reservation table, with its columns as plain names. */
		public static class ReservationTable extends ReservationContract {
			/**
			 * Set by ContractTables.setAuthority together with the reservation Uris, so it always
			 * has the same value.
			 */
			public static Uri CONTENT_RESERVATIONS_URI;

			public interface ReservationColumns {
				/**
				 * Plain strings, where the other aliases hold enum constants; these are computed
				 * once, when ReservationColumns is first initialized.
				 */
				String CONF_NUM = ReservationContract.ReservationColumns.CONF_NUM.toString();
				String CHECK_IN_MILLIS = ReservationContract.ReservationColumns.CHECK_IN_MILLIS.toString();
			}
		}

		/**
		 * An alias; the Uris and PROJECTION are those of PhoneNumbersTable.
		 */
		public static class PhoneTable extends PhoneNumbersTable {
		}

		public static class SmsPermissionOptInTable extends SmsPermissionTable {
			public interface SmsPermissionOptInColumns {
				/**
				 * Gives SmsPermissionColumns.PHONE_ID under the interface name
				 * SmsPermissionOptInColumns.
				 */
				SmsPermissionColumns PHONE_ID = SmsPermissionColumns.PHONE_ID;
			}
		}

		/**
		 * An alias of PreferenceTable; the column names are the same strings.
		 */
		public static class StayPreferenceTable extends PreferenceTable {
		}

		/**
		 * Shares every static field of Tables.CreditCardTable, so
		 * ContractTables.CreditCardTable.CONTENT_URI is that same field.
		 */
		public static class CreditCardTable extends Tables.CreditCardTable {
		}

		/**
		 * Shares every static field of MemberTables.EmailTable, so its Uris are the ones
		 * ContractTables.setAuthority sets.
		 */
		public static class EmailTable extends MemberTables.EmailTable {
		}
	}

	/** The member's tables under their other names. */
	public static class MemberTables {
		/** The "email" table, at content://<authority>/email. */
		public static class EmailTable {
			public static final String TABLE_NAME = "email";
			public static final String PATH = "email";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_EMAIL_ADDRESS_URI;

			public enum EmailColumns {
				MEMBERSHIP_NUMBER, EMAIL_ADDRESS;

				private final String column;

				EmailColumns() {
					// Looks the column up in DraneriaDBHelper.UserInfoDB.EmailTable.Columns, so a
					// name missing there fails initialization.
					column = DraneriaDBHelper.UserInfoDB.EmailTable.Columns.valueOf(name()).toString();
				}

				@Override
				public String toString() {
					return column;
				}

				public static EmailColumns valueByColumn(String column) {
					return byColumn(values(), column);
				}
			}

			public static final String[] PROJECTION = columnsOf(EmailColumns.values());
		}



		/**
		 * The interface below hides the inherited enum of the same name, so
		 * MemberTables.EmailPreferenceTable.EmailPreferenceColumns means the interface and the
		 * enum has to be named in full.
		 */
		public static class EmailPreferenceTable extends ContractTables.EmailPreferenceTable {
			/** The columns of ContractTables.EmailPreferenceTable.EmailPreferenceColumns under this name. */
			public interface EmailPreferenceColumns {
				ContractTables.EmailPreferenceTable.EmailPreferenceColumns EMAIL_ID = ContractTables.EmailPreferenceTable.EmailPreferenceColumns.EMAIL_ID;
				ContractTables.EmailPreferenceTable.EmailPreferenceColumns OPT_IN = ContractTables.EmailPreferenceTable.EmailPreferenceColumns.OPT_IN;
				ContractTables.EmailPreferenceTable.EmailPreferenceColumns CATEGORY_ID = ContractTables.EmailPreferenceTable.EmailPreferenceColumns.CATEGORY_ID;
			}
		}
	}

	public static class UserTables {
		/**
		 * As in MemberTables, the nested interface hides the inherited SmsPermissionColumns enum
		 * within this subclass.
		 */
		public static class SmsPermissionTable extends ContractTables.SmsPermissionTable {
			/** The columns of ContractTables.SmsPermissionTable.SmsPermissionColumns under this name. */
			public interface SmsPermissionColumns {
				ContractTables.SmsPermissionTable.SmsPermissionColumns PHONE_ID = ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID;
				ContractTables.SmsPermissionTable.SmsPermissionColumns OPT_IN = ContractTables.SmsPermissionTable.SmsPermissionColumns.OPT_IN;
				ContractTables.SmsPermissionTable.SmsPermissionColumns PERMISSION_ID = ContractTables.SmsPermissionTable.SmsPermissionColumns.PERMISSION_ID;
			}
		}

		/**
		 * Inherits the reservation table's Uris and enum, with no names of its own.
		 */
		public static class ReservationContract extends ContractTables.ReservationContract {
		}
	}

	public static class Reservations {
		/**
		 * Its ReservationColumns interface extends the one in Tables.ReservationContract, so it
		 * carries that interface's five constants, HOTEL_CODE among them.
		 */
		public static class ReservationContract extends ContractTables.ReservationContract {
			/** The same columns as Tables.ReservationContract.ReservationColumns. */
			public interface ReservationColumns extends Tables.ReservationContract.ReservationColumns {
			}
		}
	}

	/** Something whose content Uris follow an authority. */
	public interface Authority {
		/**
		 * contentTable is the implementation of this interface shown here.
		 */
		void setAuthority(String authority);
	}
}
