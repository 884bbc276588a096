/*
 * Defines the schema of one SQLite file, user_info.db, and opens it through a single shared
 * SQLiteOpenHelper. Nested holder classes describe each table: a Columns enum whose constants
 * print as SQL column names and map back through valueByColumn, a CREATE statement generated from
 * that enum by DBTools, projections, MIME types and a content Uri. The Uris stay null until
 * initProviderAuthority and initUserInfoDbAuthority are called with the provider authority. A new
 * file is built by onCreate; an older one is brought forward by onUpgrade, which runs numbered
 * steps in ascending order and shares the mReservationTableCreated flag between steps 26, 28 and
 * 30. Both paths end in upgradeToVersion39, which adds only the contract columns a table still
 * lacks.
 */
package com.draneria.shared.provider;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;

import com.torlator.tools.DebugTools;
import com.torlator.tools.Log;
import com.draneria.shared.tools.DBTools;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The process shares one instance through getInstance. SQLiteOpenHelper opens the file lazily, on
 * the first getReadableDatabase or getWritableDatabase call, and only then compares the stored
 * version with DB_VERSION and runs onCreate or onUpgrade.
 */
public final class DraneriaDBHelper extends SQLiteOpenHelper {

	/**
	 * Instance logger; in this class only onUpgrade writes to it, once per upgrade pass at warn
	 * level.
	 */
	private Logger log = LoggerFactory.getLogger(DraneriaDBHelper.class);

	/**
	 * Holds the property-side tables. None of their CREATE statements declares a FOREIGN KEY, so
	 * child rows point at a property only by storing its hotel code value in the shared FK column.
	 */
	public static class PropertyDB {
		/**
		 * Set last by Property.initProviderAuthority, after every PropertyDB Uri has been built
		 * from the same authority; it is null until then.
		 */
		public static String sAuthority;
		private final static String CONTENT_LIST = ContentResolver.CURSOR_DIR_BASE_TYPE + "/";
		private final static String CONTENT_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";
		/**
		 * Column name shared by every PropertyDB child table; it holds the hotelCode of the owning
		 * property row. Every child unique constraint starts with it except Media's, which leaves
		 * the hotel code out.
		 */
		public final static String FK_HOTEL_CODE_STRING = "FK_prop_hotelCode";

		/**
		 * Main property table, one row per hotel code: _id is an autoincrement key and CODE is
		 * UNIQUE, so a second insert with the same code is rejected by SQLite unless the insert
		 * names a conflict strategy.
		 */
		public static final class Property implements BaseColumns {
			private static final String DATA_TYPE = "vnd.draneria.property";
			/**
			 * Both MIME types join a ContentResolver cursor base type with DATA_TYPE; CONTENT_TYPE
			 * uses the directory base type and CONTENT_ITEM_TYPE the single-item one.
			 */
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static final String TABLE_NAME = "property";

			/**
			 * Both Uris are null until initProviderAuthority runs; the second one uses the
			 * propertyALL path on the same authority.
			 */
			public static Uri sContentUri;
			public static Uri sContentUriWithPinAssigned;

			// Code is unique and name sorts case-insensitively; the remaining columns are generated.
			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Columns.CODE + " TEXT UNIQUE, " + Columns.NAME
					+ " TEXT COLLATE NOCASE, " + stripFirst2Columns(DBTools.generateColumnSQL(Columns.values())) + ");";

			/**
			 * Names only the lowest-price amount column, so an ORDER BY built from it uses
			 * SQLite's default ascending order.
			 */
			public static final String DEFAULT_SORT_ORDER = Columns.LOWEST_PRICE_AMOUNT.toString();

			/**
			 * Generated from Columns.values(), like CREATE_TABLE, so a new enum constant appears
			 * in both without further edits here; existing database files still need an upgrade
			 * step, as upgradeToVersion36 does for SPG_PARTICIPATION_LEVEL.
			 */
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			/**
			 * Narrow projection of _id, code, city, state code and name, and country code and
			 * name, for reads that need only location fields.
			 */
			public static final String[] COUNTRY_STATE_PROJECTION = { BaseColumns._ID, Columns.CODE.toString(),
					Columns.CITY.toString(), Columns.STATE_CODE.toString(), Columns.STATE.toString(),
					Columns.COUNTRY_CODE.toString(), Columns.COUNTRY.toString() };

			/**
			 * Private constructor: the class only holds static names and SQL.
			 */
			private Property() {
			}

			/**
			 * Drops everything up to and including the second comma of the generated column SQL.
			 * CREATE_TABLE relies on that text listing the enum in declaration order with commas
			 * between entries, so the dropped part is the CODE and NAME definitions, which
			 * CREATE_TABLE writes itself with UNIQUE and COLLATE NOCASE.
			 */
			private static final String stripFirst2Columns(String sql) {
				// Example: for "a TEXT, b TEXT, c TEXT" the first comma is at 6, the second at 14,
				// and the result is " c TEXT". With fewer than two commas indexOf yields -1, so
				// substring(0) returns the whole string unchanged.
				int second = sql.indexOf(",", sql.indexOf(",") + 1);
				return sql.substring(second + 1);
			}

			public static void initProviderAuthority(String authority) {
				sContentUri = Uri.parse("content://" + authority + "/property");
				sContentUriWithPinAssigned = Uri.parse("content://" + authority + "/propertyALL");
				PointOfInterest.sContentUri = Uri.parse("content://" + authority + "/poi");

				// Property_PointOfInterest gets two Uris on the same authority, the prop_poi and
				// linked_poi paths.
				Property_PointOfInterest.sContentUri = Uri.parse("content://" + authority + "/prop_poi");
				Property_PointOfInterest.sLinkedContentUri = Uri.parse("content://" + authority + "/linked_poi");

				Dining.sContentUri = Uri.parse("content://" + authority + "/dining");

				Feature.sContentUri = Uri.parse("content://" + authority + "/facility");

				Media.sContentUri = Uri.parse("content://" + authority + "/media");

				Policy.sContentUri = Uri.parse("content://" + authority + "/policy");

				Message.sContentUri = Uri.parse("content://" + authority + "/message");

				RoomType.sContentUri = Uri.parse("content://" + authority + "/roomType");

				RoomClass.sContentUri = Uri.parse("content://" + authority + "/roomClass");

				SocialMedia.sContentUri = Uri.parse("content://" + authority + "/socialmedia");

				Transportation.sContentUri = Uri.parse("content://" + authority + "/transportation");

				LowestPrice.sContentUri = Uri.parse("content://" + authority + "/lowestprice");
				// Assigned after every Uri above, so within one thread a non-null sAuthority means
				// the whole set has been built.
				PropertyDB.sAuthority = authority;
			}

			/**
			 * Columns of the property table. Each constant stores its SQL column name, which can
			 * differ from the constant (NAME is hotelName), and toString returns that name so
			 * constants can be concatenated straight into SQL. CODE and NAME must stay the first
			 * two constants for stripFirst2Columns.
			 */
			public static enum Columns {
				// table property
				CODE("hotelCode"), NAME("hotelName"), CHAIN_CODE("chainCode"), BRAND_CODE("brandCode"), BRAND_NAME(
						"brandName"), REGION("region"), PRIMARY_CURRENCY("primaryCurrency"), SPG_LIMITED_PARTICIPATION(
						"spgLimitedParticipationInd"), SPG_CATEGORY("spgCategory"), SPG_LOW_POINTS("spgLowSeasonPoints"), SPG_MAX_POINTS(
						"spgMaxSeasonPoints"), LONGITUDE("longitude"), LATITUDE("latitude"), PROPERTY_STATUS(
						"propertyStatus"), OPENING_DATE("openingDate"), MAX_ROOMS("maxNumberOfRooms"), MAX_ADULTS(
						"maxNumberOfAdults"), ADDRESS("address"), CITY("city"), STATE_CODE("stateCode"), STATE(
						"stateName"), COUNTRY_CODE("countryCode"), COUNTRY("countryName"), POSTAL_CODE("postalCode"), GEO_REGION(
						"geoRegion"), PHONE("mainPhoneNumber"), FAX("mainFaxNumber"), EMAIL("email"), THUMBNAIL_IMAGE(
						"thumbnailImage"), COVER_IMAGE("coverImage"), TB_COVER_IMAGE("TBCoverImage"), CHECK_IN(
						"checkInTime"), CHECK_OUT("checkOutTime"), MAX_GUEST("maxGuestCount"), DINING_OVERVIEW_TYPE(
						"diningOverviewType"), DINING_OVERVIEW_DETAIL("diningOverviewDetailCode"), DINING_OVERVIEW_TITLE(
						"diningOverviewTitle"), DINING_OVERVIEW_TEXT("diningOverviewText"), ROOM_OVERVIEW_TYPE(
						"RoomOverviewType"), ROOM_OVERVIEW_DETAIL("RoomOverviewDetailCode"), ROOM_OVERVIEW_TITLE(
						"RoomOverviewTitle"), ROOM_OVERVIEW_TEXT("RoomOverviewText"), SHORT_MARKETING_OVERVIEW(
						"shortMarketingOverview"), SPG_CATEGORY_DESCRIPTION("spgCategoryDescription"), REL_POSITION_UNIT(
						"relativePositionUnit"), REL_POSITION_DISTANCE("relativePositionDistance"), LOWEST_PRICE_AMOUNT(
						"lowestPriceAmount"), LOWEST_PRICE_CURRENCY("lowestPriceCurrency"), LOWEST_PRICE_TIMESTAMP(
						"lowestPriceTime"), QUICK_SELECTS("quickSelects"), LOCATION("location"), PAYMENT_METHODS(
						"paymentMethods"), PPE("ppe"), PRIMARY_LOCALE("primaryLocale"), LOCALIZED_ADDRESS(
						"localizedAddress"), EBUTLER("ebutler"), BED_HD("bedHD"), BED_SD("bedSD"), LAST_RETRIEVED(
						"lastRetrieved"), GUEST_RATING("bv_rating"), LOCALIZATION("localization"), CNP_PARTICIPATION_IND(
						"cnpParticipationInd"), HAS_POLICY_12_OR_39("has12or39"), SPG_PARTICIPATION_LEVEL(
						"spgParticipationLevel");

				/**
				 * SQL column name from the constructor; never reassigned.
				 */
				private String value;
				/**
				 * Map from SQL column name to constant name, built once when the enum initialises.
				 * Java initialises enum constants before the other static fields, so values() is
				 * complete when generateXref iterates it.
				 */
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				/**
				 * Records every constant's SQL name against name(). If two constants shared a SQL
				 * name the later would win; no two share one in this enum.
				 */
				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Reverse lookup: valueByColumn("hotelName") finds "NAME" and returns
				 * Columns.NAME. An unknown name makes get return null, and Enum.valueOf then
				 * throws NullPointerException; the lookup is exact, so "HOTELNAME" is not found.
				 */
				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}
		}

		/**
		 * Lowest prices per property. The table has no _id column, and its unique constraint over
		 * FK_HOTEL_CODE and RATE_PREF allows one row per hotel code and rate preference.
		 */
		public static final class LowestPrice implements BaseColumns {
			private static final String DATA_TYPE = "vnd.draneria.lowestprice";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			/**
			 * Null until Property.initProviderAuthority sets it to the lowestprice path.
			 */
			public static Uri sContentUri;

			/**
			 * Same two-way mapping as Property.Columns. FK_HOTEL_CODE takes its name from
			 * PropertyDB.FK_HOTEL_CODE_STRING, so every child table names the link column
			 * identically.
			 */
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), DATE("date"), RATE_PREF(
						"ratePref"), RATE_PLAN_CODE("ratePlanCode"), ROOM_TYPE_CODE("roomTypeCode"), CURRENCY_CODE(
						"currencyCode"), BEFORE_TAX_AMOUNT("amountBeforeTax"), AVG_POINTS("avgPoints"), AVG_AMOUNT(
						"avgAmount");
				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("ratePref") maps to "RATE_PREF" and returns RATE_PREF.
				 */
				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "lowestPrice";

			public static final String CONSTRAINT = "uc_hotel_plan_code";

			/**
			 * Unlike the other PropertyDB child tables, this statement adds no deleted column and
			 * no _id key, and it is public where theirs are private.
			 */
			public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ DBTools.generateColumnSQL(LowestPrice.Columns.values()) + " , CONSTRAINT " + CONSTRAINT
					+ " UNIQUE (" + Columns.FK_HOTEL_CODE + "," + Columns.RATE_PREF + "));";

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
		}

		/**
		 * Transportation options per property. Like LowestPrice it has no _id column; rows are
		 * unique over hotel code, mode category, name, station type and mode description together.
		 */
		public static final class Transportation implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), NAME("name"), DISTANCE(
						"distance"), DISTANCE_UNIT("distanceUnit"), TRAVEL_TIME("travel_time"), DIRECTION("direction"), AMOUNT(
						"amount"), COMPLEMENTARY("complementary"), RESERVATION_REQD("reservationReqInd"), TWENTY_FOUR_HOUR(
						"twentyFourHourInd"), HOURS("hours"), ON_SITE("onSiteInd"), PHONE("phone"), DESC("description"), MODE_DESC(
						"modeDescription"), MODE_CATEGORY("modeCategoryDesc"), FEE("feeDescription"), STATION_TYPE(
						"typeCode"), STATION_TYPE_NAME("typeName"), STATION_NAME("stationName"), IN_OUT("inOut"), COVERED(
						"covered"), VALET("valet"), CURRENCY_CODE("currencyCode");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * The map is keyed by the exact SQL name: valueByColumn("travel_time") returns
				 * TRAVEL_TIME, while the constant name "TRAVEL_TIME" is not a key and throws.
				 */
				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "transportation";

			private static final String CONSTRAINT = "uc_transportation_id";

			private static final String DATA_TYPE = "vnd.draneria.transportation";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			/**
			 * The generated columns are followed by the deleted column as TEXT, then the
			 * five-column unique constraint. DELETED_ROW_COLUMN is a non-final static of the outer
			 * class, so its value is captured into this string when this nested class initialises.
			 */
			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ DBTools.generateColumnSQL(Transportation.Columns.values()) + " ," + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.MODE_CATEGORY + "," + Columns.NAME + "," + Columns.STATION_TYPE + "," + Columns.MODE_DESC
					+ "));";

		}

		/**
		 * Social media links per property, keyed by _id and unique on hotel code plus social media
		 * code.
		 */
		public static final class SocialMedia implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), CODE("social_media_code"), NAME(
						"name"), URL("url"), SORT("sort");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "social_media";

			public static final String CONSTRAINT = "uc_hotel_social_media_code";

			private static final String DATA_TYPE = "vnd.draneria.socialmedia";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(SocialMedia.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.CODE + "));";

			/**
			 * The property table's SQL name column, hotelName, so social media reads can ask for
			 * the property name alongside their own columns.
			 */
			public static final String HOTELNAME = Property.Columns.NAME.toString();

			/**
			 * Copies DEFAULT_PROJECTION and appends HOTELNAME as the last entry; a five-name
			 * projection becomes six names with hotelName at index 5. Static fields initialise in
			 * text order, so this must stay below DEFAULT_PROJECTION or it would copy a null
			 * array.
			 */
			private static final String[] createHotelNameProjection() {
				String[] projection = new String[DEFAULT_PROJECTION.length + 1];
				System.arraycopy(DEFAULT_PROJECTION, 0, projection, 0, DEFAULT_PROJECTION.length);
				projection[projection.length - 1] = HOTELNAME;

				return projection;
			}

			/**
			 * Only a query whose result also carries the property table's columns can serve it,
			 * since social_media itself has no hotelName column.
			 */
			public static final String[] PROJECTION_WITH_HOTELNAME = createHotelNameProjection();

		}

		/**
		 * Names for the point-of-interest lookup table. There is no Columns enum or CREATE
		 * statement here; CREATE_POI_TABLE in the outer class builds the pointsofinterest table
		 * from these constants, with poiId unique.
		 */
		public static final class PointOfInterest implements BaseColumns {

			private static final String DATA_TYPE = "vnd.draneria.poi";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String ID = "poiId";
			public static final String NAME = "poiName";
			public static final String CLASSIFICATION = "poiClassification";
			public static final String LOCALIZATION = "poiLocalization";

			/**
			 * Lists _id plus the four columns CREATE_POI_TABLE defines, in the same order.
			 */
			public static final String[] DEFAULT_PROJECTION = new String[] { BaseColumns._ID, ID, NAME, CLASSIFICATION,
					LOCALIZATION };
		}

		/**
		 * Link table between properties and points of interest: one row per hotel code and POI id
		 * pair, unique by that pair, with a distance column.
		 */
		public static final class Property_PointOfInterest implements BaseColumns {
			public static enum Columns {
				/**
				 * FK_POI_ID holds a poiId value from pointsofinterest; as with the hotel code, no
				 * foreign key is declared.
				 */
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), FK_POI_ID("FK_poi_id"), DISTANCE(
						"distance");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "prop_poi";

			public static final String FK_CONSTRAINT = "uc_hotel_poi";

			/**
			 * Same data type string as PointOfInterest, so both classes report identical MIME
			 * types.
			 */
			private static final String DATA_TYPE = "vnd.draneria.poi";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;
			/**
			 * Second Uri on the linked_poi path, assigned together with sContentUri in
			 * initProviderAuthority.
			 */
			public static Uri sLinkedContentUri;

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
					+ "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Property_PointOfInterest.Columns.values())
					+ " , " + DELETED_ROW_COLUMN + " TEXT,  CONSTRAINT " + FK_CONSTRAINT + " UNIQUE ("
					+ Columns.FK_HOTEL_CODE + "," + Columns.FK_POI_ID + "));";

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			// Linked column
			public static final String[] LINKED_PROJECTION = new String[] { Columns.FK_HOTEL_CODE.toString(),
					Columns.FK_POI_ID.toString(), Columns.DISTANCE.toString(), PointOfInterest.ID,
					PointOfInterest.NAME, PointOfInterest.CLASSIFICATION };
		}

		/**
		 * Property features, unique per hotel code, feature id, title and style together, so one
		 * feature id may appear several times under different titles or styles.
		 */
		public static final class Feature implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), ID("feature_id"), XREF_ID(
						"xref_id"), TYPE("type"), STYLE("style"), CATEGORY("category"), CLASSIFICATION("classification"), TITLE(
						"title"), SHORT_DESC("shortDesc"), LONG_DESC("longDesc"), DISTANCE("distanceToHotel"), PHONE(
						"phone"), EMAIL("email"), SEASON_AVAIL_DESC("seasonAvailDesc"), FEE_DESC("feeDesc"), DESIGNED(
						"designedBy"), HOURS("hours"), TWENTY_FOUR_HOUR("twentyFourHour"), THUMBNAIL("thumbnail");
				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("distanceToHotel") returns DISTANCE.
				 */
				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "feature";

			public static final String CONSTRAINT = "uc_hotel_feature_id_title_style";

			/**
			 * The data type uses facility, matching the facility Uri path, while the table itself
			 * is named feature.
			 */
			private static final String DATA_TYPE = "vnd.draneria.facility";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Feature.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.ID + "," + Columns.TITLE + "," + Columns.STYLE + "));";

		}

		/**
		 * Dining outlets per property, unique per hotel code and name. COVER_IMAGE is the last
		 * column; databases upgraded from before 32 get it through upgradeToVersion32.
		 */
		public static final class Dining implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), NAME("name"), DESC("desc"), ONSITE(
						"onsiteind"), CUISINE("cuisine"), ATMOSPHERE("atmosphere"), SETTING("setting"), CHEF("chef"), PARKING(
						"parking"), DRESSCODE("dressCode"), HOURS("hours"), PHONE("phone"), THUMBNAIL("thumbnail"), COVER_IMAGE(
						"coverImage");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "dining";

			public static final String CONSTRAINT = "uc_hotel_dining_name";

			private static final String DATA_TYPE = "vnd.draneria.dining";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Dining.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.NAME + "));";

		}

		/**
		 * Media rows with _id key and a deleted column.
		 */
		public static final class Media implements BaseColumns {
			public static enum Columns {
				/**
				 * The unique constraint covers ID, OWNER_TABLE and FK_ID and leaves out
				 * FK_HOTEL_CODE, so two rows may share a media_id only when their ownerTable or
				 * FK_id differ.
				 */
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), ID("media_id"), FK_ID("FK_id"), OWNER_TABLE(
						"ownerTable"), TYPE("type"), FORMAT("format"), CAPTION("caption"), URL("url_l"), TB_URL(
						"url_tn"), BORDER_URL("url_ub"), SQUARE_URL("url_sq"), SMALL_URL("url_ss"), MEDIUM_URL("url_m");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "media";

			public static final String CONSTRAINT = "uc_media_table_id";

			private static final String DATA_TYPE = "vnd.draneria.media";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Media.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.ID + "," + Columns.OWNER_TABLE
					+ "," + Columns.FK_ID + "));";

		}

		/**
		 * Policies per property, unique per hotel code and policy code.
		 */
		public static final class Policy implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), CODE("policy_code"), DESCRIPTION(
						"description"), CODE_NAME("codeName"), CODE_DETAIL("codeDetail"), EFFECTIVE("effectiveDate"), EXPIRES(
						"expireDate");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "policy";

			public static final String CONSTRAINT = "uc_hotel_policy_code";

			private static final String DATA_TYPE = "vnd.draneria.policy";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Policy.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.CODE + "));";

		}

		/**
		 * Messages per property, unique per hotel code and name, so a second message with the same
		 * name for one hotel conflicts with the first.
		 */
		public static final class Message implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), DESCRIPTION("description"), NAME(
						"name"), START("start"), END("end"), DISPLAY_FROM("displayFrom"), DISPLAY_TO("displayTo"), TYPE(
						"type"), BRAND("brand");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "message";

			public static final String CONSTRAINT = "uc_hotel_message_name";

			private static final String DATA_TYPE = "vnd.draneria.message";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(Message.Columns.values()) + "," + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.NAME + "));";

		}

		/**
		 * Room types per property, unique per hotel code and roomId.
		 */
		public static final class RoomType implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), ID("roomId"), NAME("name"), DISPLAY_NAME(
						"displayName"), TYPE("roomType"), TYPE_CODE("roomTypeCode"), OCCUPANCY("standardOccupancy"), ROLLAWAYS(
						"maxRollaways"), CRIBS("maxCribs"), NON_SMOKING("nonSmoking"), ACCESSIBLE("accessible"), BED_TYPE(
						"bedTypeCode"), CONFIGURATION("configuration"), DESCRIPTION("description"), DISPLAY_DESC(
						"displayDesc"), CLASS("class");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "roomType";

			public static final String CONSTRAINT = "uc_hotel_room_type_id";

			private static final String DATA_TYPE = "vnd.draneria.roomtype";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(RoomType.Columns.values()) + " ," + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.ID + "));";

			/**
			 * Columns of a join between roomType and roomClass, each prefixed with its table name.
			 * Both tables have FK_prop_hotelCode, roomId, name, description and deleted, so bare
			 * names would be ambiguous in the join; the prefixes keep both tables' copies apart.
			 */
			public static final String[] LINKED_PROJECTION = { TABLE_NAME + "." + Columns.FK_HOTEL_CODE,
					TABLE_NAME + "." + Columns.ID, TABLE_NAME + "." + Columns.NAME,
					TABLE_NAME + "." + Columns.DISPLAY_NAME, TABLE_NAME + "." + Columns.TYPE,
					TABLE_NAME + "." + Columns.TYPE_CODE, TABLE_NAME + "." + Columns.OCCUPANCY,
					TABLE_NAME + "." + Columns.ROLLAWAYS, TABLE_NAME + "." + Columns.CRIBS,
					TABLE_NAME + "." + Columns.NON_SMOKING, TABLE_NAME + "." + Columns.ACCESSIBLE,
					TABLE_NAME + "." + Columns.BED_TYPE, TABLE_NAME + "." + Columns.CONFIGURATION,
					TABLE_NAME + "." + Columns.DESCRIPTION, TABLE_NAME + "." + Columns.DISPLAY_DESC,
					TABLE_NAME + "." + Columns.CLASS, TABLE_NAME + "." + DELETED_ROW_COLUMN,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.FK_HOTEL_CODE,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.ID,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.NAME,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.DESCRIPTION,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.SORT,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.CODE,
					RoomClass.TABLE_NAME + "." + RoomClass.Columns.THUMBNAIL, RoomClass.TABLE_NAME + "."
							+ DELETED_ROW_COLUMN };

		}

		/**
		 * Room classes per property, unique per hotel code and roomId; it uses the same roomId
		 * column name as RoomType, which the join in RoomType.LINKED_PROJECTION exposes.
		 */
		public static final class RoomClass implements BaseColumns {
			public static enum Columns {
				FK_HOTEL_CODE(PropertyDB.FK_HOTEL_CODE_STRING), ID("roomId"), NAME("name"), DESCRIPTION(
						"description"), SORT("roomSort"), CODE("code"), THUMBNAIL("thumbnail");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String val) {
					value = val;
				}

				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String val) {
					return Columns.valueOf(reverseXref.get(val));
				}
			}

			public static final String TABLE_NAME = "roomClass";

			public static final String CONSTRAINT = "uc_hotel_room_class_id";

			private static final String DATA_TYPE = "vnd.draneria.roomclass";

			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;

			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;

			public static Uri sContentUri;

			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());

			private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DBTools.generateColumnSQL(RoomClass.Columns.values()) + " , " + DELETED_ROW_COLUMN
					+ " TEXT,  CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.FK_HOTEL_CODE + ","
					+ Columns.ID + "));";

		}

	}

	/**
	 * Holds the member-side tables: profile, transactions, reservations, memberships, phones, SMS
	 * permissions, email addresses and preferences, and cards.
	 */
	public static class UserInfoDB {
		/**
		 * Set last by initUserInfoDbAuthority; null until then.
		 */
		public static String sAuthority;
		private final static String CONTENT_LIST = ContentResolver.CURSOR_DIR_BASE_TYPE + "/";
		private final static String CONTENT_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";

		/**
		 * Builds each member table's Uri from one authority and hands the user_info Uri to
		 * UserInfoContract.CONTENT_URI, so both fields refer to the same Uri object. It must run
		 * before any of these Uris is read; TransactionTable uses the transaction path although
		 * its table is named trans.
		 */
		public static void initUserInfoDbAuthority(String authority) {
			UserInfoTable.sContentUri = Uri.parse("content://" + authority + "/user_info");
			UserInfoContract.CONTENT_URI = UserInfoTable.sContentUri;
			TransactionTable.sContentUri = Uri.parse("content://" + authority + "/transaction");
			ReservationTable.sContentUri = Uri.parse("content://" + authority + "/reservation");
			MembershipTable.sContentUri = Uri.parse("content://" + authority + "/membership");
			PhoneNumberTable.sContentUri = Uri.parse("content://" + authority + "/phone");
			SMSTable.sContentUri = Uri.parse("content://" + authority + "/sms");
			EmailTable.sContentUri = Uri.parse("content://" + authority + "/email");
			EmailPreferenceTable.sContentUri = Uri.parse("content://" + authority + "/email_preference");
			CreditCardTable.sContentUri = Uri.parse("content://" + authority + "/credit_card");
			sAuthority = authority;
		}

		/**
		 * Stored cards with an autoincrement _id and no unique constraint, so inserting the same
		 * ccId twice adds two rows.
		 */
		public static final class CreditCardTable implements BaseColumns {
			public static final String TABLE_NAME = "credit_card";
			private static final String DATA_TYPE = "vnd.draneria.spg.credit_card";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			/**
			 * Run by onCreate for new files and by upgradeToVersion37 for older ones; the table
			 * has no deleted column.
			 */
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;

			public static enum Columns {
				CC_ID("ccId"), MEMBERSHIP_NUMBER("membershipNum"), NUMBER("number"), TYPE("type"), EXPIRATION_MONTH(
						"expMonth"), EXPIRATION_YEAR("expYear"), IS_PRIMARY("isPrimary"), IS_COBRAND("isCoBrand");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("expMonth") returns EXPIRATION_MONTH.
				 */
				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}
		}

		/**
		 * Email opt-in per category. CREATE_TABLE declares only the three enum columns: no _id and
		 * no unique constraint.
		 */
		public static final class EmailPreferenceTable implements BaseColumns {
			public static enum Columns {
				EMAIL_ID("email_id"), OPT_IN("optIn"), CATEGORY_ID("categoryId");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "email_preference";
			private static final String DATA_TYPE = "vnd.draneria.spg.email_preference";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
					+ DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Email addresses per membership number, with an _id key and no unique constraint.
		 */
		public static final class EmailTable implements BaseColumns {
			public static enum Columns {
				MEMBERSHIP_NUMBER("membershipNum"), EMAIL_ADDRESS("emailAddress");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("emailAddress") returns EMAIL_ADDRESS.
				 */
				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "email";
			private static final String DATA_TYPE = "vnd.draneria.spg.email";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * SMS permission rows holding only phone_id, optIn and permissionId: no _id column and no
		 * unique constraint.
		 */
		public static final class SMSTable implements BaseColumns {
			public static enum Columns {
				PHONE_ID("phone_id"), OPT_IN("optIn"), PERMISSION_ID("permissionId");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "sms";
			private static final String DATA_TYPE = "vnd.draneria.spg.sms";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			/**
			 * Run by onCreate, or by upgradeToVersion23 when upgrading from before 23.
			 */
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
					+ DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Phone numbers per membership number, with an _id key and no unique constraint.
		 */
		public static final class PhoneNumberTable implements BaseColumns {
			public static enum Columns {
				MEMBERSHIP_NUMBER("membershipNum"), IS_PRIMARY("isPrimary"), TYPE("type"), VALUE("value"), ORDER_SEQUENCE(
						"orderSequence"), EXT("ext"), NORMALIZED_VALUE("normalizedValue"), COUNTRY_CODE("countryCode"), DIALING_CODE(
						"dialingCode"), VALIDATION_PASSED("validationPassed"), IS_MOBILE("isMobile");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "phone";
			private static final String DATA_TYPE = "vnd.draneria.spg.phone";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			/**
			 * upgradeToVersion23 runs this same current statement, so a phone table it creates
			 * already has IS_MOBILE; that is why upgradeToVersion33 adds the column only when
			 * absent.
			 */
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Memberships, unique on the program column: a second row with the same program value
		 * conflicts whatever its member number.
		 */
		public static final class MembershipTable implements BaseColumns {
			public static enum Columns {
				/**
				 * PROGRAM_ID's SQL name is program, the column the unique constraint names.
				 */
				SPG_MEMBER_NUMBER("mbrshpNum"), TRANSFER("transfer"), LEVEL("level"), NUMBER("number"), PROGRAM_ID(
						"program"), RANK("rank");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			/** Unique constraint on program id. */
			public static final String CONSTRAINT = "uc_program_id";

			public static final String TABLE_NAME = "membership";
			private static final String DATA_TYPE = "vnd.draneria.spg.membership";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DBTools.generateColumnSQL(Columns.values())
					+ " , CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.PROGRAM_ID + ") )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Reservations with an _id key, the generated columns, then the deleted column, unique by
		 * confirmation number.
		 */
		public static final class ReservationTable implements BaseColumns {

			public static enum Columns {
				CONF_NUM("confNum"),

				/**
				 * Both the text and the millisecond check-in/out columns exist in the table; the
				 * text pair is among the columns upgradeToVersion26 copies from the previous
				 * reservation table.
				 */
				CHECK_IN_DEPRECATED("checkInDate"), 
				CHECK_OUT_DEPRECATED("checkOutDate"),
				CHECK_IN_MILLIS("checkInDateMillis"), 
				CHECK_OUT_MILLIS("checkOutDateMillis"), 

				ROOMS("rooms"), 
				ADULTS("adults"), 
				CHILDREN("children"), 
				SMOKING("smoking"), 
				ROOM_TYPE("roomType"), 
				BEDDING_TYPE("beddingType"), 
				ROOM_FEATURES("roomFeatures"), 
				PROPERTY_CODE("propID"), 
				MEMBER_NUMBER("mbrshpNum"), 
				/**
				 * MCI_STATUS, MCI_LAST_PUSH_NOTIFICATION_TYPE and MCI_STATUS_RAW_JSON, with
				 * ROOM_NUMBER_FROM_FEED and ROOM_NUMBER_FROM_LOCK below, are added by
				 * upgradeToVersion28 when the table was not rebuilt earlier in the same pass.
				 */
				MCI_STATUS("MciStatus"),
				MCI_LAST_PUSH_NOTIFICATION_TYPE("MciLastPushNotification"),
				MCI_STATUS_RAW_JSON("MciStatusRawJson"),

				ROOM_NUMBER("roomNumber"), 
				ROOM_NUMBER_FROM_FEED("roomNumberFromFeed"),
				ROOM_NUMBER_FROM_LOCK("roomNumberFromLock"),
				/**
				 * MCI_STOP_BY through CONFIRMABLE_UPGRADE, apart from SVO and CHANNEL_MSG, are the
				 * 28 columns upgradeToVersion30 adds as TEXT; SVO and CHANNEL_MSG come from
				 * upgradeToVersion34.
				 */
				MCI_STOP_BY("MciStopBy"),
				MCI_DEVICE_ID_WITH_KEY("mciDeviceIdWithKey"),
				MCI_DEVICE_ALIAS("mciDeviceAlias"),
				
				CANCELLATION_NUM("cancellationNum"), 
			    ROOM_ID("roomId"), 
				BEDDING_CODE("beddingCode"), 
				RATE_PLAN("ratePlan"), 
				RATE("rate"), 

				CANCEL_PENALTIES("cancelPenalties"), 
				CANCEL_POLICY_DESCRIPTION("cancelPolicyDescription"), 
				DEPOSIT_PAYMENTS("depositPayments"), 
				
				ROOM_LIST("roomList"), 
				CUSTOMER_INFO("customerInfo"), 
				PAYMENT_INFO("paymentInfo"), 
				
				SMS_NUMBER("smsNumber"), 
			    TOO_LATE_CANCEL("tooLateCancelInd"), 
			    AWARD_RATE("awardRateInd"),
			    MODIFY("modifyInd"),
			    CANCEL("cancelInd"),
				
			    SVO("svoInd"),
			    CHANNEL_MSG("channelMsg"),
			    
			    MODIFY_PREFERENCES("modifyPreferences"), 
			    VERIFY_ID("verifyId"), 
			    VERIFY_RATE_PLAN("verifyRatePlan"),

			    CC_STATUS("ccStatus"),
			    CREDENTIAL_ID("credentialId"),
			    
				ROOM_UPGRADED("roomUpgraded"),
				
				RESERVATION_STATUS("reservationStatus"),
				
				PREF_HOLDER("prefHolder"),

				CONFIRMABLE_UPGRADE("confirmableUpgrade"),

				// The stay's own hotel, guest and rate details that UserReservation stores and reads back.
				BRAND_CODE("brandCode"), CC_NUMBER("ccNumber"), CC_TYPE("ccType"), GUEST_CONTACT_INFO("guestContactInfo"),
				GUEST_NAMES("guestNames"), GUEST_REQUESTS("guestRequests"), HOTEL_ADDRESS("hotelAddress"),
				HOTEL_EMAIL("hotelEmail"), HOTEL_FAX("hotelFax"), HOTEL_NAME("hotelName"), HOTEL_PHONE("hotelPhone"),
				KEYLESS_PARTICIPATION("keylessParticipation"), LATITUDE("latitude"), LONGITUDE("longitude"), MCI("mci"),
				RATE_PLANS("ratePlans"), ROOM_NUMBERS("roomNumbers"), ROOM_RATES("roomRates"), SPG_NUMBERS("spgNumbers"),
				TA_RES("taRes");

			
			private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("propID") returns PROPERTY_CODE; an unknown name throws
				 * NullPointerException as in the other enums.
				 */
				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			/** Unique constraint on conf num. */
			public static final String CONSTRAINT = "uc_conf_num";

			public static final String TABLE_NAME = "reservation";
			private static final String DATA_TYPE = "vnd.draneria.spg.reservation";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
					+ BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DBTools.generateColumnSQL(Columns.values())
					+ " , " + DELETED_ROW_COLUMN + " TEXT "
					+ " , CONSTRAINT " + CONSTRAINT + " UNIQUE (" + Columns.CONF_NUM + ") )";
			/**
			 * Built from both the reservation and the property column enums by
			 * DBTools.generateJoinedProjection, unlike the other member tables, whose projections
			 * come from their own enum alone.
			 */
			public static final String[] DEFAULT_PROJECTION = DBTools.generateJoinedProjection(Columns.values(),
					PropertyDB.Property.Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Point transactions with an _id key and no unique constraint, so each insert adds a row.
		 */
		public static final class TransactionTable implements BaseColumns {
			public static enum Columns {
				MEMBER_NUMBER("mbrshpNum"), POST("postDate"), DESC("desc"), POINTS("points"), TYPE("type"), PROPERTY(
						"propCode"), ARRIVAL("arrival"), DEPARTURE("departure");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("propCode") returns PROPERTY.
				 */
				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "trans";
			private static final String DATA_TYPE = "vnd.draneria.spg.transaction";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}

		/**
		 * Member profile and session columns, with an _id key and no unique constraint on the
		 * membership number.
		 */
		public static final class UserInfoTable implements BaseColumns {
			public static enum Columns {
				/**
				 * The countryCode column held by DEPRECATED_COUNTRY_CODE is added to older tables
				 * by upgradeToVersion23.
				 */
				MEMBER_NUMBER("mbrshpNum"), TXN_TOKEN("txnToken"), RES_TOKEN("resToken"), LEVEL("lvl"), NEXT_LEVEL(
						"nextLvl"), LEVEL_DETAIL("memberLevelDetail"), PRO_MEMBER("proMember"), MEMBERSHIP_EXPIRES(
						"membershipExpirationDate"), MEMBERSHIP_SINCE("membershipSinceDate"), POINTS("points"), REMAINING_STAYS(
						"remainingStays"), YTD_NIGHTS("ytdNights"), YTD_STAYS("ytdStays"), LIFETIME_NIGHTS(
						"lifetimeNights"), SUITE_NIGHTS("suiteNights"), LAST_UPDATE_TIME("lastupdatetime"), FIRST_NAME(
						"firstName"), LAST_NAME("lastName"), EMAIL("email"), DEPRECATED_COUNTRY_CODE("countryCode"), DEPRECATED_TELEPHONE(
						"telephone"), ADDRESS1("address1"), ADDRESS2("address2"), CITY("city"), COUNTRY("country"), STATE(
						"state"), POSTAL_CODE("postalCode"), CORP_NUMBER("corpNumber"), CARD_PROP_ID("kitPropId"), AMEX_FLAG(
						"amexFlag"), AMB_EMAIL("ambEmail"), AMB_PHONE("ambPhone"), AMB_TOLLFREE("ambTollfree"), AMB_FIRST(
						"ambFirst"), AMB_LAST("ambLast"), AMB_ID("ambId"), AMEX_PHONE("amexPhone"), AMEX_PROGRAM(
						"amexProgram"), CC_NUM("ccNum"), CC_EXP_MONTH("ccMonth"), CC_EXP_YEAR("ccYear"), CC_TYPE(
						"ccType"),
				// Access Token Column data additions
				USER_TOKEN("userToken"), 
				/**
				 * USER_TOKEN and USER_TOKEN_EXPIRY are added to older tables by upgradeToVersion21
				 * without a type; upgradeToVersion25 then overwrites USER_TOKEN in every row.
				 */
				USER_TOKEN_EXPIRY("userTokenExpiry"),

				// SuperCookie
				USER_SUPER_COOKIE("supercookie"),
				// User Preferences
				PREFERRED_LANGUAGE("preferredLanguage");

				private String value;
				private static HashMap<String, String> reverseXref = generateXref();

				private Columns(String value) {
					this.value = value;
				}

				@Override
				public String toString() {
					return value;
				}

				private static HashMap<String, String> generateXref() {
					HashMap<String, String> rXref = new HashMap<String, String>();
					for (Columns y : Columns.values()) {
						rXref.put(y.toString(), y.name());
					}
					return rXref;
				}

				/**
				 * Example: valueByColumn("lvl") returns LEVEL, while "level" is not a key and
				 * throws.
				 */
				public static Columns valueByColumn(String value) {
					return Columns.valueOf(reverseXref.get(value));
				}
			}

			public static final String TABLE_NAME = "user_info";
			private static final String DATA_TYPE = "vnd.draneria.spg.user_info";
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + DATA_TYPE;
			private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DBTools.generateColumnSQL(Columns.values()) + " )";
			public static final String[] DEFAULT_PROJECTION = DBTools.generateProjection(Columns.values());
			public static Uri sContentUri;
		}
	}

	/**
	 * Reservation columns that upgradeToVersion26 copies from the renamed table into the rebuilt
	 * one. Each must exist in that old table or the SELECT fails and the upgrade aborts; all of
	 * them also exist in the current ReservationTable.Columns, which the INSERT needs.
	 */
	private static enum OldReservationColumns {
		CONF_NUM("confNum"),

		CHECK_IN_DEPRECATED("checkInDate"), CHECK_OUT_DEPRECATED("checkOutDate"), CHECK_IN_MILLIS(
				"checkInDateMillis"), CHECK_OUT_MILLIS("checkOutDateMillis"),

		ROOMS("rooms"), ADULTS("adults"), CHILDREN("children"), SMOKING("smoking"), ROOM_TYPE("roomType"), BEDDING_TYPE(
				"beddingType"), ROOM_FEATURES("roomFeatures"), PROPERTY_CODE("propID"), MEMBER_NUMBER("mbrshpNum");

		private String value;
		private static HashMap<String, String> reverseXref = generateXref();

		private OldReservationColumns(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}

		private static HashMap<String, String> generateXref() {
			HashMap<String, String> rXref = new HashMap<String, String>();
			for (OldReservationColumns y : OldReservationColumns.values()) {
				rXref.put(y.toString(), y.name());
			}
			return rXref;
		}

		public static OldReservationColumns valueByColumn(String value) {
			return OldReservationColumns.valueOf(reverseXref.get(value));
		}
	}

	/**
	 * Lazily created single instance for the process.
	 */
	private static DraneriaDBHelper INSTANCE;
	
	/**
	 * Creates the helper on the first call with the application context, so the instance kept in
	 * the static field holds that context rather than the caller's; later calls ignore ctx and
	 * return the same instance.
	 */
	public static DraneriaDBHelper getInstance(Context ctx) {
		 if(INSTANCE==null) {
			 INSTANCE = new DraneriaDBHelper(ctx.getApplicationContext());
		 }	
		 return INSTANCE;
	}
	
	/**
	 * Private, so instances come only from getInstance. The cursor factory logs each query when
	 * DebugTools.isDebuggable(context) returns true.
	 */
	private DraneriaDBHelper(Context context) {
		super(context, DB_NAME, new SQLiteCursorFactory(DebugTools.isDebuggable(context)), DB_VERSION);
	}

	/**
	 * File name passed to SQLiteOpenHelper; every PropertyDB and UserInfoDB table lives in this
	 * one file.
	 */
	private static String DB_NAME = "user_info.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
	 * onCreate, a lower stored version gets onUpgrade(old, 39). Raising it needs a matching step
	 * in onUpgrade, and onCreate must still produce the same schema.
	 */
	private static final int DB_VERSION = 39;

	/**
	 * Name of the point-of-interest lookup table built by CREATE_POI_TABLE.
	 */
	public static String POI_TABLE_NAME = "pointsofinterest";

	public static String AMENITIES_MEDIA_TABLE_NAME = "featureactivity";
	public static String AMENITIES_ROOM_MEDIA_TABLE_NAME = "roomamenity";

	/**
	 * Extra TEXT column that most CREATE statements add after the generated columns, and that
	 * createTable and upgradeToVersion28 add too. Being a non-final static, each nested class
	 * copies its value into its CREATE string when that class initialises.
	 */
	public static String DELETED_ROW_COLUMN = "deleted";

	/**
	 * Lookup table from PointOfInterest's names: _id key, poiId unique, then name, classification
	 * and localization as TEXT.
	 */
	private static final String CREATE_POI_TABLE = "CREATE TABLE " + POI_TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PropertyDB.PointOfInterest.ID + " TEXT UNIQUE, "
			+ PropertyDB.PointOfInterest.NAME + " TEXT, " + PropertyDB.PointOfInterest.CLASSIFICATION + " TEXT, "
			+ PropertyDB.PointOfInterest.LOCALIZATION + " TEXT);";

	/**
	 * Set by upgradeToVersion26 once it renames reservation for rebuilding; upgradeToVersion28 and
	 * upgradeToVersion30 read it later in the same onUpgrade pass to skip ALTERs for columns the
	 * rebuilt table already has. The instance is shared and the flag is never reset, so it means
	 * something only within that pass.
	 */
	private boolean mReservationTableCreated = false;

	/**
	 * Builds a new file at the current schema: every PropertyDB table, the POI lookup table and
	 * every UserInfoDB table, then the version 39 step so a fresh file ends with the same contract
	 * columns and extra tables as an upgraded one. The CREATE statements have no IF NOT EXISTS, so
	 * none of these tables may exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Property Tables
		db.execSQL(PropertyDB.Property.CREATE_TABLE);
		db.execSQL(CREATE_POI_TABLE);
		db.execSQL(PropertyDB.Property_PointOfInterest.CREATE_TABLE);
		db.execSQL(PropertyDB.Dining.CREATE_TABLE);
		db.execSQL(PropertyDB.Feature.CREATE_TABLE);
		db.execSQL(PropertyDB.Media.CREATE_TABLE);
		db.execSQL(PropertyDB.Policy.CREATE_TABLE);
		db.execSQL(PropertyDB.RoomType.CREATE_TABLE);
		db.execSQL(PropertyDB.RoomClass.CREATE_TABLE);
		db.execSQL(PropertyDB.SocialMedia.CREATE_TABLE);
		db.execSQL(PropertyDB.Transportation.CREATE_TABLE);
		db.execSQL(PropertyDB.Message.CREATE_TABLE);
		db.execSQL(PropertyDB.LowestPrice.CREATE_TABLE);

		// UserInfo Tables
		db.execSQL(UserInfoDB.UserInfoTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.TransactionTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.ReservationTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.MembershipTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.PhoneNumberTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.SMSTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.EmailTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.EmailPreferenceTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.CreditCardTable.CREATE_TABLE);

		upgradeToVersion39(db);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction and stores the new version only when it
	 * returns, so a failing statement in any step rolls back the whole pass.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.warn("Upgrading database from version " + oldVersion + " to " + newVersion);

		// Very old databases are dropped and recreated.
		if (oldVersion < 20) {
			// Drops the four member tables and rebuilds everything through onCreate, losing their
			// rows. onCreate's statements have no IF NOT EXISTS, so this path expects none of its
			// other tables to exist at such a version.
			db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.UserInfoTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.TransactionTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.ReservationTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.MembershipTable.TABLE_NAME);
			onCreate(db);
		} else {
			// Build the upgrades.
			if (oldVersion < 21) {
				// Each step runs when the stored version is below its target, in ascending order:
				// from 30, steps 31 to 39 run; from 20, every step runs. There is no step 27, so
				// an old version of 26 or 27 starts at step 28.
				upgradeToVersion21(db);
			}

			if (oldVersion < 22) {
				upgradeToVersion22(db);
			}

			if (oldVersion < 23) {
				upgradeToVersion23(db);
			}

			if (oldVersion < 24) {
				upgradeToVersion24(db);
			}

			if (oldVersion < 25) {
				upgradeToVersion25(db);
			}

			// Version 26 adds Property Schemes
			if (oldVersion < 26) {
				// From below 26 this step rebuilds reservation with today's columns and sets
				// mReservationTableCreated, which changes what steps 28 and 30 do later in the
				// pass.
				upgradeToVersion26(db);
			}

			// Version 28 adds additional columns to reservations.
			if (oldVersion < 28) {
				// Example: from 25, step 26 rebuilds reservation, so this step and step 30 add
				// nothing; from 26 or 27, step 26 is skipped, the flag stays false and both add
				// their columns.
				upgradeToVersion28(db);
			}

			// Version 29 adds PRO membership tag
			if (oldVersion < 29) {
				upgradeToVersion29(db);
			}
			if (oldVersion <30){
				upgradeToVersion30(db);
			}
			if (oldVersion <31){
				upgradeToVersion31(db);
			}
			if (oldVersion <32){
				upgradeToVersion32(db);
			}
			if (oldVersion <33){
				upgradeToVersion33(db);
			}
			if (oldVersion <34) {
				upgradeToVersion34(db);
			}
			if (oldVersion <35) {
				upgradeToVersion35(db);
			}
			if (oldVersion <36) {
				upgradeToVersion36(db);
			}
			if (oldVersion <37) {
				upgradeToVersion37(db);
			}
			if (oldVersion <38) {
				upgradeToVersion38(db);
			}
			if (oldVersion < 39) {
				// Every upgrade from 20 or later ends here, and the older path reaches it through
				// onCreate, so all upgraded files finish with the same contract columns.
				upgradeToVersion39(db);
			}
		}
	}
	
	/**
	 * Adds seven user_info columns and membership's rank column. The ALTERs declare no type, which
	 * SQLite accepts; such columns get no type affinity, unlike the TEXT columns added by later
	 * steps.
	 */
	private void upgradeToVersion21(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.USER_TOKEN);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.USER_TOKEN_EXPIRY);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.MEMBERSHIP_SINCE);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.MEMBERSHIP_EXPIRES);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.CARD_PROP_ID);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.AMEX_FLAG);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.LEVEL_DETAIL);
		db.execSQL("ALTER TABLE " + UserInfoDB.MembershipTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.MembershipTable.Columns.RANK);
	}

	/**
	 * Adds card fields to user_info, arrival, departure and property code to trans, and adults,
	 * children and smoking to reservation, all untyped. The reservation three are among
	 * OldReservationColumns, which step 26 later copies, and onUpgrade's order has them in place
	 * by then.
	 */
	private void upgradeToVersion22(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.CC_EXP_MONTH);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.CC_EXP_YEAR);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.CC_NUM);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.CC_TYPE);
		db.execSQL("ALTER TABLE " + UserInfoDB.TransactionTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.TransactionTable.Columns.ARRIVAL);
		db.execSQL("ALTER TABLE " + UserInfoDB.TransactionTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.TransactionTable.Columns.DEPARTURE);
		db.execSQL("ALTER TABLE " + UserInfoDB.TransactionTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.TransactionTable.Columns.PROPERTY);
		db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.ReservationTable.Columns.ADULTS);
		db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.ReservationTable.Columns.CHILDREN);
		db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.ReservationTable.Columns.SMOKING);
	}

	/**
	 * Creates phone and sms with their current statements, so phone gets IS_MOBILE already here,
	 * then adds the countryCode column to user_info.
	 */
	private void upgradeToVersion23(SQLiteDatabase db) {
		db.execSQL(UserInfoDB.PhoneNumberTable.CREATE_TABLE);
		db.execSQL(UserInfoDB.SMSTable.CREATE_TABLE);
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.DEPRECATED_COUNTRY_CODE);
	}

	/**
	 * Adds the supercookie column to user_info, untyped.
	 */
	private void upgradeToVersion24(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.USER_SUPER_COOKIE);
	}

	/**
	 * Overwrites userToken in every user_info row, since the UPDATE has no WHERE clause.
	 */
	private void upgradeToVersion25(SQLiteDatabase db) {
		db.execSQL("UPDATE " + UserInfoDB.UserInfoTable.TABLE_NAME + " SET "
				+ UserInfoDB.UserInfoTable.Columns.USER_TOKEN + " = " + "''");
	}

	/**
	 * Creates every PropertyDB table and the POI table with today's statements, which fail if any
	 * already exists, then rebuilds reservation to the current column set.
	 */
	private void upgradeToVersion26(SQLiteDatabase db) {
		db.execSQL(PropertyDB.Property.CREATE_TABLE);
		db.execSQL(CREATE_POI_TABLE);
		db.execSQL(PropertyDB.Property_PointOfInterest.CREATE_TABLE);
		db.execSQL(PropertyDB.Dining.CREATE_TABLE);
		db.execSQL(PropertyDB.Feature.CREATE_TABLE);
		db.execSQL(PropertyDB.Media.CREATE_TABLE);
		db.execSQL(PropertyDB.Policy.CREATE_TABLE);
		db.execSQL(PropertyDB.RoomType.CREATE_TABLE);
		db.execSQL(PropertyDB.RoomClass.CREATE_TABLE);
		db.execSQL(PropertyDB.SocialMedia.CREATE_TABLE);
		db.execSQL(PropertyDB.Transportation.CREATE_TABLE);
		db.execSQL(PropertyDB.Message.CREATE_TABLE);
		db.execSQL(PropertyDB.LowestPrice.CREATE_TABLE);

		// Rebuild the reservation table, keeping the old columns' data.
		db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " RENAME TO temp;");
		// Set right after the rename, so the later steps of this pass treat reservation as
		// recreated from the current ReservationTable.CREATE_TABLE.
		mReservationTableCreated = true;

		// Create new reservation table
		db.execSQL(UserInfoDB.ReservationTable.CREATE_TABLE);

		// Now insert copy and drop table.
		db.execSQL("INSERT INTO " + UserInfoDB.ReservationTable.TABLE_NAME + "( " + BaseColumns._ID + ", "
				+ DBTools.generateColumnSQL(OldReservationColumns.values()).replace("TEXT", "") + " ) select "
				+ BaseColumns._ID + ", " + DBTools.generateColumnSQL(OldReservationColumns.values())
				+ " FROM temp;");

		// The copy keeps each row's _id, so row ids survive the rebuild; a duplicate confNum among
		// the old rows would violate the new unique constraint and abort the upgrade. temp is
		// dropped only after the copy has succeeded.
		db.execSQL("DROP TABLE temp;");
	}

	/**
	 * Adds the five MCI and room-number columns and the deleted column, untyped. A table rebuilt
	 * by step 26 in this pass already has all six, and ADD COLUMN for an existing name would
	 * throw.
	 */
	private void upgradeToVersion28(SQLiteDatabase db) {
		// If the reservation table was recreated in the 26 upgrade, this is
		// unnecessary.
		if (!mReservationTableCreated) {
			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ UserInfoDB.ReservationTable.Columns.MCI_STATUS);

			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ UserInfoDB.ReservationTable.Columns.MCI_LAST_PUSH_NOTIFICATION_TYPE);

			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ UserInfoDB.ReservationTable.Columns.MCI_STATUS_RAW_JSON);

			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ UserInfoDB.ReservationTable.Columns.ROOM_NUMBER_FROM_FEED);

			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ UserInfoDB.ReservationTable.Columns.ROOM_NUMBER_FROM_LOCK);

			db.execSQL("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN "
					+ DraneriaDBHelper.DELETED_ROW_COLUMN);
		}

	}

	/**
	 * A plain ALTER suffices: no step in this chain creates user_info, so the column cannot
	 * already exist from this pass.
	 */
	private void upgradeToVersion29(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.PRO_MEMBER);
	}
	
	/**
	 * Adds 28 reservation columns as TEXT, one ALTER TABLE per column, because SQLite's ADD COLUMN
	 * takes a single column per statement.
	 */
	private void upgradeToVersion30(SQLiteDatabase db) {
		// A reservation table rebuilt by the 26 upgrade already has these columns.
		if (mReservationTableCreated) {
			return;
		}
        // A fresh StringBuilder per statement keeps each ALTER separate; appending to the previous
        // one would join two statements into one invalid string.
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.MCI_STOP_BY + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.MCI_DEVICE_ID_WITH_KEY + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.MCI_DEVICE_ALIAS + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CANCELLATION_NUM + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.ROOM_ID + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.BEDDING_CODE + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.RATE_PLAN + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.RATE + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CANCEL_PENALTIES + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CANCEL_POLICY_DESCRIPTION + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.DEPOSIT_PAYMENTS + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.ROOM_LIST + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CUSTOMER_INFO + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.PAYMENT_INFO + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.SMS_NUMBER + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.TOO_LATE_CANCEL + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.AWARD_RATE + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.MODIFY + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CANCEL + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.MODIFY_PREFERENCES + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.VERIFY_ID + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.VERIFY_RATE_PLAN + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CC_STATUS + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CREDENTIAL_ID + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.ROOM_UPGRADED + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS + " TEXT");
        db.execSQL(sb.toString());
        
        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.PREF_HOLDER + " TEXT");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("ALTER TABLE " + UserInfoDB.ReservationTable.TABLE_NAME + " ADD COLUMN ");
        sb.append(UserInfoDB.ReservationTable.Columns.CONFIRMABLE_UPGRADE + " TEXT");
        db.execSQL(sb.toString());    
	}

	/**
	 * Adds the lifetime and suite night columns to user_info as TEXT.
	 */
	private void upgradeToVersion31(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.LIFETIME_NIGHTS + " TEXT");
		db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN "
				+ UserInfoDB.UserInfoTable.Columns.SUITE_NIGHTS + " TEXT");

	}

    /**
     * Uses addMissingColumns because a dining table created by step 26 in this same pass already
     * has coverImage. Example: from 25, step 26 creates dining with COVER_IMAGE and nothing is
     * added; from 30, the existing table is checked and the column added only if absent.
     */
    private void upgradeToVersion32(SQLiteDatabase db) {
        addMissingColumns(db, PropertyDB.Dining.TABLE_NAME, new String[] { PropertyDB.Dining.Columns.COVER_IMAGE.toString() });
    }

	/**
	 * Example: from 22, step 23 creates phone with IS_MOBILE and nothing is added here; a phone
	 * table that lacks the column gets it as TEXT.
	 */
	private void upgradeToVersion33(SQLiteDatabase db) {
        // Add IS_MOBILE column to phone table 
		addMissingColumns(db, UserInfoDB.PhoneNumberTable.TABLE_NAME, new String[] { UserInfoDB.PhoneNumberTable.Columns.IS_MOBILE.toString() });
	}

	/**
	 * A reservation table rebuilt by step 26 in this pass already has SVO and CHANNEL_MSG, so only
	 * absent ones are added.
	 */
	private void upgradeToVersion34(SQLiteDatabase db) {
	    addMissingColumns(db, UserInfoDB.ReservationTable.TABLE_NAME, new String[] {
	            UserInfoDB.ReservationTable.Columns.SVO.toString(), UserInfoDB.ReservationTable.Columns.CHANNEL_MSG.toString() });
    }

	/**
	 * Creates email and email_preference with their current statements; no IF NOT EXISTS, so they
	 * must not exist yet.
	 */
	private void upgradeToVersion35(SQLiteDatabase db) {
	    db.execSQL(UserInfoDB.EmailTable.CREATE_TABLE);
	    db.execSQL(UserInfoDB.EmailPreferenceTable.CREATE_TABLE);
	}

	/**
	 * A property table created by step 26 in this pass already has spgParticipationLevel, so the
	 * column is added only when absent.
	 */
	private void upgradeToVersion36(SQLiteDatabase db) {
	    addMissingColumns(db, PropertyDB.Property.TABLE_NAME, new String[] { PropertyDB.Property.Columns.SPG_PARTICIPATION_LEVEL.toString() });
	}

	/**
	 * Creates credit_card with its current statement; it must not exist yet.
	 */
	private void upgradeToVersion37(SQLiteDatabase db) {
	    db.execSQL(UserInfoDB.CreditCardTable.CREATE_TABLE);
	}
	
	/**
	 * A plain ALTER suffices, as in step 29: no earlier step in the chain creates user_info.
	 */
	private void upgradeToVersion38(SQLiteDatabase db) {
	    db.execSQL("ALTER TABLE " + UserInfoDB.UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoDB.UserInfoTable.Columns.PREFERRED_LANGUAGE + " TEXT");	
	}

	// Cursor factory that optionally logs each query.
	public static class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {
		/**
		 * Fixed at construction; decides whether newCursor logs.
		 */
		private boolean debugQueries;

		/**
		 * No-argument form leaves query logging off.
		 */
		public SQLiteCursorFactory() {
			this.debugQueries = false;
		}

		public SQLiteCursorFactory(boolean debugQueries) {
			this.debugQueries = debugQueries;
		}

		/**
		 * Called for each query run on this database. When logging is on it writes
		 * query.toString() with Log.v under tag SQL, then returns an ordinary SQLiteCursor, so the
		 * factory adds nothing beyond the log line.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {

			if (debugQueries) {
				Log.v("SQL", query.toString());
			}

			// API 11 and later use the constructor without the database argument, earlier versions
			// the four-argument one; @TargetApi lets the newer call pass the lint API check while
			// this runtime test chooses.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return new SQLiteCursor(masterQuery, editTable, query);
			} else {
				return new SQLiteCursor(db, masterQuery, editTable, query);
			}
		}
	}

	/**
	 * Version 39 gives the tables the columns of the contract that the models write
	 * ({@link SharedProviderContract}) where the tables above lack them, and creates the contract's tables
	 * that they lack. Columns are added as TEXT, like the generated ones.
	 */
	private void upgradeToVersion39(SQLiteDatabase db) {
		// Each call first reads the table's current columns, so only contract columns still
		// missing are added, and running this step again adds nothing.
		addMissingColumns(db, PropertyDB.Property.TABLE_NAME, SharedProviderContract.Tables.PropertyTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Property_PointOfInterest.TABLE_NAME, SharedProviderContract.Tables.PointOfInterestTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Dining.TABLE_NAME, SharedProviderContract.Tables.DiningTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Policy.TABLE_NAME, SharedProviderContract.Tables.PolicyTable.PROJECTION);
		addMissingColumns(db, PropertyDB.RoomType.TABLE_NAME, SharedProviderContract.Tables.RoomTypeTable.PROJECTION);
		addMissingColumns(db, PropertyDB.RoomClass.TABLE_NAME, SharedProviderContract.Tables.RoomClassTable.PROJECTION);
		// roomClass is widened twice, by SharedProviderContract's and DataContract's room class
		// lists; the second call re-reads table_info and so skips columns the first call just
		// added or that both lists share.
		addMissingColumns(db, PropertyDB.RoomClass.TABLE_NAME, DataContract.Tables.RoomClassTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Feature.TABLE_NAME, SharedProviderContract.Tables.FeatureColumns.PROJECTION);
		addMissingColumns(db, PropertyDB.Media.TABLE_NAME, SharedProviderContract.Tables.MediaTable.PROJECTION);
		addMissingColumns(db, PropertyDB.SocialMedia.TABLE_NAME, SharedProviderContract.Tables.SocialMediaTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Transportation.TABLE_NAME, SharedProviderContract.Tables.TransportationTable.PROJECTION);
		addMissingColumns(db, PropertyDB.Message.TABLE_NAME, SharedProviderContract.Tables.MessageTable.PROJECTION);
		addMissingColumns(db, PropertyDB.LowestPrice.TABLE_NAME, SharedProviderContract.Tables.LowestPriceTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.UserInfoTable.TABLE_NAME, SharedProviderContract.ContractTables.UserTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.TransactionTable.TABLE_NAME, SharedProviderContract.ContractTables.TransactionTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.ReservationTable.TABLE_NAME, SharedProviderContract.ContractTables.ReservationContract.PROJECTION);
		addMissingColumns(db, UserInfoDB.MembershipTable.TABLE_NAME, SharedProviderContract.ContractTables.MembershipTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.PhoneNumberTable.TABLE_NAME, SharedProviderContract.ContractTables.PhoneNumbersTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.SMSTable.TABLE_NAME, SharedProviderContract.ContractTables.SmsPermissionTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.EmailTable.TABLE_NAME, SharedProviderContract.MemberTables.EmailTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.EmailPreferenceTable.TABLE_NAME, SharedProviderContract.ContractTables.EmailPreferenceTable.PROJECTION);
		addMissingColumns(db, UserInfoDB.CreditCardTable.TABLE_NAME, SharedProviderContract.Tables.CreditCardTable.PROJECTION);
		// The two contract tables with no holder class above are created with an _id key, TEXT
		// columns and the deleted flag; IF NOT EXISTS leaves them untouched when present.
		createTable(db, SharedProviderContract.Tables.FeatureGroupTable.TABLE_NAME, SharedProviderContract.Tables.FeatureGroupTable.PROJECTION);
		createTable(db, SharedProviderContract.ContractTables.PreferenceTable.TABLE_NAME, SharedProviderContract.ContractTables.PreferenceTable.PROJECTION);
	}

	/** Adds each of the columns that the table does not have yet, as TEXT. */
	private static void addMissingColumns(SQLiteDatabase db, String table, String[] columns) {
		java.util.Set<String> existing = new java.util.HashSet<String>();
		Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		// The finally closes the cursor even when reading a row throws.
		try {
			while (info.moveToNext()) {
				existing.add(info.getString(info.getColumnIndexOrThrow("name")));
			}
		} finally {
			info.close();
		}
		for (String column : columns) {
			// Set.add returns false for a name already present, so existing columns are skipped
			// and a name listed twice is added once. Example: the table has _id and a, columns is
			// {a, b, b}: a is skipped, b added, the second b skipped.
			if (existing.add(column)) {
				// SQLite fills the new column with NULL in every existing row.
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT");
			}
		}
	}

	/** Creates the table with an _id key, the columns as TEXT and the deleted flag, unless it exists. */
	private static void createTable(SQLiteDatabase db, String table, String[] columns) {
		// Example: table t with columns {a, b} gives CREATE TABLE IF NOT EXISTS t (_id INTEGER
		// PRIMARY KEY AUTOINCREMENT, a TEXT, b TEXT, deleted TEXT); an empty array gives only _id
		// and deleted.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (")
				.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		// columns must not contain _id or deleted, which this method adds itself; a repeated name
		// makes SQLite reject the CREATE.
		for (String column : columns) {
			sql.append(", ").append(column).append(" TEXT");
		}
		sql.append(", ").append(DELETED_ROW_COLUMN).append(" TEXT)");
		// An existing table is left unchanged even if its columns differ from the list; this
		// method adds no missing columns, which is what addMissingColumns is for.
		db.execSQL(sql.toString());
	}
}
