package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The contract of the shared content providers: the hotel tables ({@link Tables}, served by
 * {@link DraneriaProvider} from {@link DatabaseHelper}) and the member's tables
 * ({@link ContractTables}, served by {@link UserInfoContentProvider} from
 * {@link DraneriaDBHelper}). Each column constant's toString() is its SQL column name. An
 * instance opens the member's database for the user info provider.
 */
public class ProviderContract2 {

	/** Every child table's flag column: 1 marks a row to be dropped, "0" a current one. */
	public static final String DIRTY_FLAG = "deleted";
	public static final String DIRTY = DIRTY_FLAG;
	public static final String FLAG_COLUMN = DIRTY_FLAG;
	public static final String SYNC_FLAG = DIRTY_FLAG;
	public static final String SYNC_STATUS = DIRTY_FLAG;
	/** The same flag on the member's tables. */
	public static final String ACTIVE = DIRTY_FLAG;

	private static final String FK_HOTEL_CODE_STRING = DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING;

	private static ProviderContract2 sInstance;

	private final DraneriaDBHelper mHelper;

	private ProviderContract2(Context context) {
		mHelper = DraneriaDBHelper.getInstance(context);
	}

	/** The member's database, shared by the whole process. */
	public static synchronized ProviderContract2 getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ProviderContract2(context);
		}
		return sInstance;
	}

	/** The hotel database. */
	public static DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelper.getInstance(context);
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

	/** The hotel tables. */
	public static class Tables {

		/** Sets the authority of the hotel tables (and of the airport and recent search tables). */
		public static final Authority contentTable = new Authority() {
			@Override
			public void setAuthority(String authority) {
				PropertyTable.setAuthority(authority);
				PointOfInterestTable.setAuthority(authority);
				DiningTable.setAuthority(authority);
				PolicyTable.setAuthority(authority);
				RoomTypeTable.setAuthority(authority);
				RoomClassTable.setAuthority(authority);
				FeatureColumns.setAuthority(authority);
				FeatureGroupTable.setAuthority(authority);
				MediaTable.setAuthority(authority);
				SocialMediaTable.setAuthority(authority);
				TransportationTable.setAuthority(authority);
				MessageTable.setAuthority(authority);
				LowestPriceTable.setAuthority(authority);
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

			public enum PropertyColumns {
				CODE("hotelCode"),
				NAME("hotelName"),
				CHAIN_CODE("chainCode"),
				BRAND_CODE("brandCode"),
				BRAND_NAME("brandName"),
				REGION("region"),
				PRIMARY_CURRENCY("primaryCurrency"),
				SPG_LIMITED_PARTICIPATION("spgLimitedParticipationInd"),
				SPG_CATEGORY("spgCategory"),
				SPG_LOW_POINTS("spgLowSeasonPoints"),
				SPG_MAX_POINTS("spgMaxSeasonPoints"),
				LONGITUDE("longitude"),
				LATITUDE("latitude"),
				PROPERTY_STATUS("propertyStatus"),
				OPENING_DATE("openingDate"),
				MAX_ROOMS("maxNumberOfRooms"),
				MAX_ADULTS("maxNumberOfAdults"),
				ADDRESS("address"),
				CITY("city"),
				STATE_CODE("stateCode"),
				STATE("stateName"),
				COUNTRY_CODE("countryCode"),
				COUNTRY("countryName"),
				POSTAL_CODE("postalCode"),
				GEO_REGION("geoRegion"),
				PHONE("mainPhoneNumber"),
				FAX("mainFaxNumber"),
				EMAIL("email"),
				THUMBNAIL_IMAGE("thumbnailImage"),
				COVER_IMAGE("coverImage"),
				TB_COVER_IMAGE("TBCoverImage"),
				CHECK_IN("checkInTime"),
				CHECK_OUT("checkOutTime"),
				MAX_GUEST("maxGuestCount"),
				DINING_OVERVIEW_TYPE("diningOverviewType"),
				DINING_OVERVIEW_DETAIL("diningOverviewDetailCode"),
				DINING_OVERVIEW_TITLE("diningOverviewTitle"),
				DINING_OVERVIEW_TEXT("diningOverviewText"),
				ROOM_OVERVIEW_TYPE("RoomOverviewType"),
				ROOM_OVERVIEW_DETAIL("RoomOverviewDetailCode"),
				ROOM_OVERVIEW_TITLE("RoomOverviewTitle"),
				ROOM_OVERVIEW_TEXT("RoomOverviewText"),
				SHORT_MARKETING_OVERVIEW("shortMarketingOverview"),
				SPG_CATEGORY_DESCRIPTION("spgCategoryDescription"),
				REL_POSITION_UNIT("relativePositionUnit"),
				REL_POSITION_DISTANCE("relativePositionDistance"),
				LOWEST_PRICE_AMOUNT("lowestPriceAmount"),
				LOWEST_PRICE_CURRENCY("lowestPriceCurrency"),
				LOWEST_PRICE_TIMESTAMP("lowestPriceTime"),
				QUICK_SELECTS("quickSelects"),
				LOCATION("location"),
				PAYMENT_METHODS("paymentMethods"),
				PPE("ppe"),
				PRIMARY_LOCALE("primaryLocale"),
				LOCALIZED_ADDRESS("localizedAddress"),
				EBUTLER("ebutler"),
				BED_HD("bedHD"),
				BED_SD("bedSD"),
				LAST_RETRIEVED("lastRetrieved"),
				GUEST_RATING("bv_rating"),
				LOCALIZATION("localization"),
				CNP_PARTICIPATION_IND("cnpParticipationInd"),
				HAS_POLICY_12_OR_39("has12or39"),
				SPG_PARTICIPATION_LEVEL("spgParticipationLevel"),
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

				PropertyColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static PropertyColumns valueByColumn(String column) {
					for (PropertyColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = PropertyColumns.projection();

		/** Cheapest first: the column holds a bare amount, so SQLite sorts ascending. */
		public static final String DEFAULT_SORT_ORDER = PropertyColumns.LOWEST_PRICE_AMOUNT.toString();
		public static final String SORT_ORDER = DEFAULT_SORT_ORDER;
		public static final String[] projection = PROJECTION;

		/** The property columns under their older name. */
		public interface columns {
			PropertyColumns CODE = PropertyColumns.CODE;
		}
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
				PropertyTable.uri = uri;
			}
		}

		/** The "prop_poi" table, at content://<authority>/prop_poi. */
		public static class PointOfInterestTable {
			public static final String TABLE_NAME = "prop_poi";
			public static final String PATH = "prop_poi";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum PointOfInterestColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				FK_POI_ID("FK_poi_id"),
				DISTANCE("distance");

				private final String column;

				PointOfInterestColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static PointOfInterestColumns valueByColumn(String column) {
					for (PointOfInterestColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = PointOfInterestColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "dining" table, at content://<authority>/dining. */
		public static class DiningTable {
			public static final String TABLE_NAME = "dining";
			public static final String PATH = "dining";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum DiningColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				NAME("name"),
				DESC("desc"),
				ONSITE("onsiteind"),
				CUISINE("cuisine"),
				ATMOSPHERE("atmosphere"),
				SETTING("setting"),
				CHEF("chef"),
				PARKING("parking"),
				DRESSCODE("dressCode"),
				HOURS("hours"),
				PHONE("phone"),
				THUMBNAIL("thumbnail"),
				COVER_IMAGE("coverImage"),
				CONTACT_INFOS("contactInfos"),
				MEDIAS("medias"),
				OPERATION_TIMES("operationTimes");

				private final String column;

				DiningColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static DiningColumns valueByColumn(String column) {
					for (DiningColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = DiningColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "policy" table, at content://<authority>/policy. */
		public static class PolicyTable {
			public static final String TABLE_NAME = "policy";
			public static final String PATH = "policy";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum PolicyColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				CODE("policy_code"),
				DESCRIPTION("description"),
				CODE_NAME("codeName"),
				CODE_DETAIL("codeDetail"),
				EFFECTIVE("effectiveDate"),
				EXPIRES("expireDate"),
				POLICY_TYPE("policyType");

				private final String column;

				PolicyColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static PolicyColumns valueByColumn(String column) {
					for (PolicyColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = PolicyColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "roomType" table, at content://<authority>/roomType. */
		public static class RoomTypeTable {
			public static final String TABLE_NAME = "roomType";
			public static final String PATH = "roomType";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum RoomTypeColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				ID("roomId"),
				NAME("name"),
				DISPLAY_NAME("displayName"),
				TYPE("roomType"),
				TYPE_CODE("roomTypeCode"),
				OCCUPANCY("standardOccupancy"),
				ROLLAWAYS("maxRollaways"),
				CRIBS("maxCribs"),
				NON_SMOKING("nonSmoking"),
				ACCESSIBLE("accessible"),
				BED_TYPE("bedTypeCode"),
				CONFIGURATION("configuration"),
				DESCRIPTION("description"),
				DISPLAY_DESC("displayDesc"),
				CLASS("class"),
				ATTRIBUTE_XREF_IDS("attributeXrefIds"),
				ROOM_DIMENSIONS("roomDimensions");

				private final String column;

				RoomTypeColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static RoomTypeColumns valueByColumn(String column) {
					for (RoomTypeColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = RoomTypeColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "roomClass" table, at content://<authority>/roomClass. */
		public static class RoomClassTable {
			public static final String TABLE_NAME = "roomClass";
			public static final String PATH = "roomClass";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum RoomClassColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				ID("roomId"),
				NAME("name"),
				DESCRIPTION("description"),
				SORT("roomSort"),
				CODE("code"),
				THUMBNAIL("thumbnail"),
				MEDIAS("medias"),
				ROOM_TYPE_IDS("roomTypeIds"),
				ATTRIBUTES("attributes");

				private final String column;

				RoomClassColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static RoomClassColumns valueByColumn(String column) {
					for (RoomClassColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = RoomClassColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "feature" table, at content://<authority>/facility. */
		public static class FeatureColumns {
			public static final String TABLE_NAME = "feature";
			public static final String PATH = "facility";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum FeatureColumn {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				ID("feature_id"),
				XREF_ID("xref_id"),
				TYPE("type"),
				STYLE("style"),
				CATEGORY("category"),
				CLASSIFICATION("classification"),
				TITLE("title"),
				SHORT_DESC("shortDesc"),
				LONG_DESC("longDesc"),
				DISTANCE("distanceToHotel"),
				PHONE("phone"),
				EMAIL("email"),
				SEASON_AVAIL_DESC("seasonAvailDesc"),
				FEE_DESC("feeDesc"),
				DESIGNED("designedBy"),
				HOURS("hours"),
				TWENTY_FOUR_HOUR("twentyFourHour"),
				THUMBNAIL("thumbnail"),
				ATTRIBUTES_X_REF_IDS("attributesXRefIds"),
				COVERED("covered"),
				CURRENCY_CODE("currencyCode"),
				FACILITY_TYPE("facilityType"),
				IN_OUT_PRIVILEGES("inOutPrivileges"),
				MAX_FEE("maxFee"),
				MEDIAS("medias"),
				MIN_FEE("minFee"),
				VALET("valet"),
				FK_FEATURE_ID("FK_feature_id"),
				FK_FEATURE_X_REF_ID("FK_feature_xref_id");

				private final String column;

				FeatureColumn(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static FeatureColumn valueByColumn(String column) {
					for (FeatureColumn c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = FeatureColumn.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "feature_group" table, at content://<authority>/feature_group. */
		public static class FeatureGroupTable {
			public static final String TABLE_NAME = "feature_group";
			public static final String PATH = "feature_group";
			public static Uri CONTENT_URI;
			public static Uri URI;

		public static final String[] PROJECTION = { FeatureColumns.FeatureColumn.FK_HOTEL_CODE.toString(),
				FeatureColumns.FeatureColumn.FK_FEATURE_ID.toString(), FeatureColumns.FeatureColumn.FK_FEATURE_X_REF_ID.toString(),
				FeatureColumns.FeatureColumn.TYPE.toString(), FeatureColumns.FeatureColumn.CATEGORY.toString() };
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "media" table, at content://<authority>/media. */
		public static class MediaTable {
			public static final String TABLE_NAME = "media";
			public static final String PATH = "media";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum Columns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				ID("media_id"),
				FK_ID("FK_id"),
				OWNER_TABLE("ownerTable"),
				TYPE("type"),
				FORMAT("format"),
				CAPTION("caption"),
				URL("url_l"),
				TB_URL("url_tn"),
				BORDER_URL("url_ub"),
				SQUARE_URL("url_sq"),
				SMALL_URL("url_ss"),
				MEDIUM_URL("url_m"),
				DETAILS("details");

				private final String column;

				Columns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static Columns valueByColumn(String column) {
					for (Columns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = Columns.projection();

		/** The media columns under their other name. */
		public interface MediaColumns {
			Columns FK_HOTEL_CODE = Columns.FK_HOTEL_CODE;
		}
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "social_media" table, at content://<authority>/socialmedia. */
		public static class SocialMediaTable {
			public static final String TABLE_NAME = "social_media";
			public static final String PATH = "socialmedia";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum SocialMediaColumn {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				CODE("social_media_code"),
				NAME("name"),
				URL("url"),
				SORT("sort");

				private final String column;

				SocialMediaColumn(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static SocialMediaColumn valueByColumn(String column) {
					for (SocialMediaColumn c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = SocialMediaColumn.projection();

		/** The hotel's name, joined in from the property table. */
		public static final String HOTEL_NAME = PropertyTable.PropertyColumns.NAME.toString();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "transportation" table, at content://<authority>/transportation. */
		public static class TransportationTable {
			public static final String TABLE_NAME = "transportation";
			public static final String PATH = "transportation";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum TransportationColumns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				NAME("name"),
				DISTANCE("distance"),
				DISTANCE_UNIT("distanceUnit"),
				TRAVEL_TIME("travel_time"),
				DIRECTION("direction"),
				AMOUNT("amount"),
				COMPLEMENTARY("complementary"),
				RESERVATION_REQD("reservationReqInd"),
				TWENTY_FOUR_HOUR("twentyFourHourInd"),
				HOURS("hours"),
				ON_SITE("onSiteInd"),
				PHONE("phone"),
				DESC("description"),
				MODE_DESC("modeDescription"),
				MODE_CATEGORY("modeCategoryDesc"),
				FEE("feeDescription"),
				STATION_TYPE("typeCode"),
				STATION_TYPE_NAME("typeName"),
				STATION_NAME("stationName"),
				IN_OUT("inOut"),
				COVERED("covered"),
				VALET("valet"),
				CURRENCY_CODE("currencyCode"),
				MODE_CATEGORY_CODE("modeCategoryCode"),
				STATION("station");

				private final String column;

				TransportationColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static TransportationColumns valueByColumn(String column) {
					for (TransportationColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = TransportationColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "message" table, at content://<authority>/message. */
		public static class MessageTable {
			public static final String TABLE_NAME = "message";
			public static final String PATH = "message";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum Column {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				DESCRIPTION("description"),
				NAME("name"),
				START("start"),
				END("end"),
				DISPLAY_FROM("displayFrom"),
				DISPLAY_TO("displayTo"),
				TYPE("type"),
				BRAND("brand");

				private final String column;

				Column(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static Column valueByColumn(String column) {
					for (Column c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = Column.projection();

		/** The message columns under their other name. */
		public interface MessageColumns {
			Column FK_HOTEL_CODE = Column.FK_HOTEL_CODE;
		}
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "credit_card" table, at content://<authority>/credit_card. */
		public static class CreditCardTable {
			public static final String TABLE_NAME = "credit_card";
			public static final String PATH = "credit_card";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_CREDIT_CARD_URI;
			public static Uri URI;

			public enum CreditCardColumns {
				CC_ID("ccId"),
				MEMBERSHIP_NUMBER("membershipNum"),
				NUMBER("number"),
				TYPE("type"),
				EXPIRATION_MONTH("expMonth"),
				EXPIRATION_YEAR("expYear"),
				IS_PRIMARY("isPrimary"),
				IS_COBRAND("isCoBrand");

				private final String column;

				CreditCardColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static CreditCardColumns valueByColumn(String column) {
					for (CreditCardColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = CreditCardColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_CREDIT_CARD_URI = uri;
				URI = uri;
			}
		}

		/** The "lowestPrice" table, at content://<authority>/lowestprice. */
		public static class LowestPriceTable {
			public static final String TABLE_NAME = "lowestPrice";
			public static final String PATH = "lowestprice";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum Columns {
				FK_HOTEL_CODE(FK_HOTEL_CODE_STRING),
				DATE("date"),
				RATE_PREF("ratePref"),
				RATE_PLAN_CODE("ratePlanCode"),
				ROOM_TYPE_CODE("roomTypeCode"),
				CURRENCY_CODE("currencyCode"),
				BEFORE_TAX_AMOUNT("amountBeforeTax"),
				AVG_POINTS("avgPoints"),
				AVG_AMOUNT("avgAmount");

				private final String column;

				Columns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static Columns valueByColumn(String column) {
					for (Columns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = Columns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The property table under its other names. */
		public static class PROPERTY extends PropertyTable {
			/** The columns of Tables.PropertyTable.PropertyColumns under this name. */
			public interface PropertyColumns {
				Tables.PropertyTable.PropertyColumns CODE = Tables.PropertyTable.PropertyColumns.CODE;
				Tables.PropertyTable.PropertyColumns NAME = Tables.PropertyTable.PropertyColumns.NAME;
				Tables.PropertyTable.PropertyColumns CHAIN_CODE = Tables.PropertyTable.PropertyColumns.CHAIN_CODE;
				Tables.PropertyTable.PropertyColumns BRAND_CODE = Tables.PropertyTable.PropertyColumns.BRAND_CODE;
				Tables.PropertyTable.PropertyColumns BRAND_NAME = Tables.PropertyTable.PropertyColumns.BRAND_NAME;
				Tables.PropertyTable.PropertyColumns REGION = Tables.PropertyTable.PropertyColumns.REGION;
				Tables.PropertyTable.PropertyColumns PRIMARY_CURRENCY = Tables.PropertyTable.PropertyColumns.PRIMARY_CURRENCY;
				Tables.PropertyTable.PropertyColumns SPG_LIMITED_PARTICIPATION = Tables.PropertyTable.PropertyColumns.SPG_LIMITED_PARTICIPATION;
				Tables.PropertyTable.PropertyColumns SPG_CATEGORY = Tables.PropertyTable.PropertyColumns.SPG_CATEGORY;
				Tables.PropertyTable.PropertyColumns SPG_LOW_POINTS = Tables.PropertyTable.PropertyColumns.SPG_LOW_POINTS;
				Tables.PropertyTable.PropertyColumns SPG_MAX_POINTS = Tables.PropertyTable.PropertyColumns.SPG_MAX_POINTS;
				Tables.PropertyTable.PropertyColumns LONGITUDE = Tables.PropertyTable.PropertyColumns.LONGITUDE;
				Tables.PropertyTable.PropertyColumns LATITUDE = Tables.PropertyTable.PropertyColumns.LATITUDE;
				Tables.PropertyTable.PropertyColumns PROPERTY_STATUS = Tables.PropertyTable.PropertyColumns.PROPERTY_STATUS;
				Tables.PropertyTable.PropertyColumns OPENING_DATE = Tables.PropertyTable.PropertyColumns.OPENING_DATE;
				Tables.PropertyTable.PropertyColumns MAX_ROOMS = Tables.PropertyTable.PropertyColumns.MAX_ROOMS;
				Tables.PropertyTable.PropertyColumns MAX_ADULTS = Tables.PropertyTable.PropertyColumns.MAX_ADULTS;
				Tables.PropertyTable.PropertyColumns ADDRESS = Tables.PropertyTable.PropertyColumns.ADDRESS;
				Tables.PropertyTable.PropertyColumns CITY = Tables.PropertyTable.PropertyColumns.CITY;
				Tables.PropertyTable.PropertyColumns STATE_CODE = Tables.PropertyTable.PropertyColumns.STATE_CODE;
				Tables.PropertyTable.PropertyColumns STATE = Tables.PropertyTable.PropertyColumns.STATE;
				Tables.PropertyTable.PropertyColumns COUNTRY_CODE = Tables.PropertyTable.PropertyColumns.COUNTRY_CODE;
				Tables.PropertyTable.PropertyColumns COUNTRY = Tables.PropertyTable.PropertyColumns.COUNTRY;
				Tables.PropertyTable.PropertyColumns POSTAL_CODE = Tables.PropertyTable.PropertyColumns.POSTAL_CODE;
				Tables.PropertyTable.PropertyColumns GEO_REGION = Tables.PropertyTable.PropertyColumns.GEO_REGION;
				Tables.PropertyTable.PropertyColumns PHONE = Tables.PropertyTable.PropertyColumns.PHONE;
				Tables.PropertyTable.PropertyColumns FAX = Tables.PropertyTable.PropertyColumns.FAX;
				Tables.PropertyTable.PropertyColumns EMAIL = Tables.PropertyTable.PropertyColumns.EMAIL;
				Tables.PropertyTable.PropertyColumns THUMBNAIL_IMAGE = Tables.PropertyTable.PropertyColumns.THUMBNAIL_IMAGE;
				Tables.PropertyTable.PropertyColumns COVER_IMAGE = Tables.PropertyTable.PropertyColumns.COVER_IMAGE;
				Tables.PropertyTable.PropertyColumns TB_COVER_IMAGE = Tables.PropertyTable.PropertyColumns.TB_COVER_IMAGE;
				Tables.PropertyTable.PropertyColumns CHECK_IN = Tables.PropertyTable.PropertyColumns.CHECK_IN;
				Tables.PropertyTable.PropertyColumns CHECK_OUT = Tables.PropertyTable.PropertyColumns.CHECK_OUT;
				Tables.PropertyTable.PropertyColumns MAX_GUEST = Tables.PropertyTable.PropertyColumns.MAX_GUEST;
				Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TYPE = Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TYPE;
				Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_DETAIL = Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_DETAIL;
				Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TITLE = Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TITLE;
				Tables.PropertyTable.PropertyColumns DINING_OVERVIEW_TEXT = Tables.PropertyTable.PropertyColumns.DINING_OVERVIEW_TEXT;
				Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TYPE = Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TYPE;
				Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_DETAIL = Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_DETAIL;
				Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TITLE = Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TITLE;
				Tables.PropertyTable.PropertyColumns ROOM_OVERVIEW_TEXT = Tables.PropertyTable.PropertyColumns.ROOM_OVERVIEW_TEXT;
				Tables.PropertyTable.PropertyColumns SHORT_MARKETING_OVERVIEW = Tables.PropertyTable.PropertyColumns.SHORT_MARKETING_OVERVIEW;
				Tables.PropertyTable.PropertyColumns SPG_CATEGORY_DESCRIPTION = Tables.PropertyTable.PropertyColumns.SPG_CATEGORY_DESCRIPTION;
				Tables.PropertyTable.PropertyColumns REL_POSITION_UNIT = Tables.PropertyTable.PropertyColumns.REL_POSITION_UNIT;
				Tables.PropertyTable.PropertyColumns REL_POSITION_DISTANCE = Tables.PropertyTable.PropertyColumns.REL_POSITION_DISTANCE;
				Tables.PropertyTable.PropertyColumns LOWEST_PRICE_AMOUNT = Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_AMOUNT;
				Tables.PropertyTable.PropertyColumns LOWEST_PRICE_CURRENCY = Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_CURRENCY;
				Tables.PropertyTable.PropertyColumns LOWEST_PRICE_TIMESTAMP = Tables.PropertyTable.PropertyColumns.LOWEST_PRICE_TIMESTAMP;
				Tables.PropertyTable.PropertyColumns QUICK_SELECTS = Tables.PropertyTable.PropertyColumns.QUICK_SELECTS;
				Tables.PropertyTable.PropertyColumns LOCATION = Tables.PropertyTable.PropertyColumns.LOCATION;
				Tables.PropertyTable.PropertyColumns PAYMENT_METHODS = Tables.PropertyTable.PropertyColumns.PAYMENT_METHODS;
				Tables.PropertyTable.PropertyColumns PPE = Tables.PropertyTable.PropertyColumns.PPE;
				Tables.PropertyTable.PropertyColumns PRIMARY_LOCALE = Tables.PropertyTable.PropertyColumns.PRIMARY_LOCALE;
				Tables.PropertyTable.PropertyColumns LOCALIZED_ADDRESS = Tables.PropertyTable.PropertyColumns.LOCALIZED_ADDRESS;
				Tables.PropertyTable.PropertyColumns EBUTLER = Tables.PropertyTable.PropertyColumns.EBUTLER;
				Tables.PropertyTable.PropertyColumns BED_HD = Tables.PropertyTable.PropertyColumns.BED_HD;
				Tables.PropertyTable.PropertyColumns BED_SD = Tables.PropertyTable.PropertyColumns.BED_SD;
				Tables.PropertyTable.PropertyColumns LAST_RETRIEVED = Tables.PropertyTable.PropertyColumns.LAST_RETRIEVED;
				Tables.PropertyTable.PropertyColumns GUEST_RATING = Tables.PropertyTable.PropertyColumns.GUEST_RATING;
				Tables.PropertyTable.PropertyColumns LOCALIZATION = Tables.PropertyTable.PropertyColumns.LOCALIZATION;
				Tables.PropertyTable.PropertyColumns CNP_PARTICIPATION_IND = Tables.PropertyTable.PropertyColumns.CNP_PARTICIPATION_IND;
				Tables.PropertyTable.PropertyColumns HAS_POLICY_12_OR_39 = Tables.PropertyTable.PropertyColumns.HAS_POLICY_12_OR_39;
				Tables.PropertyTable.PropertyColumns SPG_PARTICIPATION_LEVEL = Tables.PropertyTable.PropertyColumns.SPG_PARTICIPATION_LEVEL;
				Tables.PropertyTable.PropertyColumns CHILD_AGE = Tables.PropertyTable.PropertyColumns.CHILD_AGE;
				Tables.PropertyTable.PropertyColumns CONTACT_INFOS = Tables.PropertyTable.PropertyColumns.CONTACT_INFOS;
				Tables.PropertyTable.PropertyColumns DOES_NOT_ACCEPT_CHILDREN_IND = Tables.PropertyTable.PropertyColumns.DOES_NOT_ACCEPT_CHILDREN_IND;
				Tables.PropertyTable.PropertyColumns GREEN_CHOICE_IND = Tables.PropertyTable.PropertyColumns.GREEN_CHOICE_IND;
				Tables.PropertyTable.PropertyColumns KEYLESS_PARTICIPATION_LEVEL = Tables.PropertyTable.PropertyColumns.KEYLESS_PARTICIPATION_LEVEL;
				Tables.PropertyTable.PropertyColumns LOWEST_CASH_POINTS_AMOUNT = Tables.PropertyTable.PropertyColumns.LOWEST_CASH_POINTS_AMOUNT;
				Tables.PropertyTable.PropertyColumns LOWEST_POINTS_AMOUNT = Tables.PropertyTable.PropertyColumns.LOWEST_POINTS_AMOUNT;
				Tables.PropertyTable.PropertyColumns MAX_CHILDREN = Tables.PropertyTable.PropertyColumns.MAX_CHILDREN;
				Tables.PropertyTable.PropertyColumns OVERVIEWS = Tables.PropertyTable.PropertyColumns.OVERVIEWS;
			}
		}

		public static class Properties extends PropertyTable {
			public interface Columns {
				PropertyColumns CODE = PropertyColumns.CODE;
			}
		}

		public static class FeatureTable extends FeatureColumns {
		}

		public static class LowestPrices extends LowestPriceTable {
		}

		public static class ReservationContract extends ContractTables.ReservationContract {
			/** The columns of ContractTables.ReservationContract.ReservationColumns under this name. */
			public interface ReservationColumns {
				ContractTables.ReservationContract.ReservationColumns CONF_NUM = ContractTables.ReservationContract.ReservationColumns.CONF_NUM;
				ContractTables.ReservationContract.ReservationColumns CHECK_IN_DEPRECATED = ContractTables.ReservationContract.ReservationColumns.CHECK_IN_DEPRECATED;
				ContractTables.ReservationContract.ReservationColumns CHECK_OUT_DEPRECATED = ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_DEPRECATED;
				ContractTables.ReservationContract.ReservationColumns CHECK_IN_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS;
				ContractTables.ReservationContract.ReservationColumns CHECK_OUT_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_MILLIS;
				ContractTables.ReservationContract.ReservationColumns ROOMS = ContractTables.ReservationContract.ReservationColumns.ROOMS;
				ContractTables.ReservationContract.ReservationColumns ADULTS = ContractTables.ReservationContract.ReservationColumns.ADULTS;
				ContractTables.ReservationContract.ReservationColumns CHILDREN = ContractTables.ReservationContract.ReservationColumns.CHILDREN;
				ContractTables.ReservationContract.ReservationColumns SMOKING = ContractTables.ReservationContract.ReservationColumns.SMOKING;
				ContractTables.ReservationContract.ReservationColumns ROOM_TYPE = ContractTables.ReservationContract.ReservationColumns.ROOM_TYPE;
				ContractTables.ReservationContract.ReservationColumns BEDDING_TYPE = ContractTables.ReservationContract.ReservationColumns.BEDDING_TYPE;
				ContractTables.ReservationContract.ReservationColumns ROOM_FEATURES = ContractTables.ReservationContract.ReservationColumns.ROOM_FEATURES;
				ContractTables.ReservationContract.ReservationColumns PROPERTY_CODE = ContractTables.ReservationContract.ReservationColumns.PROPERTY_CODE;
				ContractTables.ReservationContract.ReservationColumns MEMBER_NUMBER = ContractTables.ReservationContract.ReservationColumns.MEMBER_NUMBER;
				ContractTables.ReservationContract.ReservationColumns MCI_STATUS = ContractTables.ReservationContract.ReservationColumns.MCI_STATUS;
				ContractTables.ReservationContract.ReservationColumns MCI_LAST_PUSH_NOTIFICATION_TYPE = ContractTables.ReservationContract.ReservationColumns.MCI_LAST_PUSH_NOTIFICATION_TYPE;
				ContractTables.ReservationContract.ReservationColumns MCI_STATUS_RAW_JSON = ContractTables.ReservationContract.ReservationColumns.MCI_STATUS_RAW_JSON;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER_FROM_FEED = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER_FROM_FEED;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER_FROM_LOCK = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER_FROM_LOCK;
				ContractTables.ReservationContract.ReservationColumns MCI_STOP_BY = ContractTables.ReservationContract.ReservationColumns.MCI_STOP_BY;
				ContractTables.ReservationContract.ReservationColumns MCI_DEVICE_ID_WITH_KEY = ContractTables.ReservationContract.ReservationColumns.MCI_DEVICE_ID_WITH_KEY;
				ContractTables.ReservationContract.ReservationColumns MCI_DEVICE_ALIAS = ContractTables.ReservationContract.ReservationColumns.MCI_DEVICE_ALIAS;
				ContractTables.ReservationContract.ReservationColumns CANCELLATION_NUM = ContractTables.ReservationContract.ReservationColumns.CANCELLATION_NUM;
				ContractTables.ReservationContract.ReservationColumns ROOM_ID = ContractTables.ReservationContract.ReservationColumns.ROOM_ID;
				ContractTables.ReservationContract.ReservationColumns BEDDING_CODE = ContractTables.ReservationContract.ReservationColumns.BEDDING_CODE;
				ContractTables.ReservationContract.ReservationColumns RATE_PLAN = ContractTables.ReservationContract.ReservationColumns.RATE_PLAN;
				ContractTables.ReservationContract.ReservationColumns RATE = ContractTables.ReservationContract.ReservationColumns.RATE;
				ContractTables.ReservationContract.ReservationColumns CANCEL_PENALTIES = ContractTables.ReservationContract.ReservationColumns.CANCEL_PENALTIES;
				ContractTables.ReservationContract.ReservationColumns CANCEL_POLICY_DESCRIPTION = ContractTables.ReservationContract.ReservationColumns.CANCEL_POLICY_DESCRIPTION;
				ContractTables.ReservationContract.ReservationColumns DEPOSIT_PAYMENTS = ContractTables.ReservationContract.ReservationColumns.DEPOSIT_PAYMENTS;
				ContractTables.ReservationContract.ReservationColumns ROOM_LIST = ContractTables.ReservationContract.ReservationColumns.ROOM_LIST;
				ContractTables.ReservationContract.ReservationColumns CUSTOMER_INFO = ContractTables.ReservationContract.ReservationColumns.CUSTOMER_INFO;
				ContractTables.ReservationContract.ReservationColumns PAYMENT_INFO = ContractTables.ReservationContract.ReservationColumns.PAYMENT_INFO;
				ContractTables.ReservationContract.ReservationColumns SMS_NUMBER = ContractTables.ReservationContract.ReservationColumns.SMS_NUMBER;
				ContractTables.ReservationContract.ReservationColumns TOO_LATE_CANCEL = ContractTables.ReservationContract.ReservationColumns.TOO_LATE_CANCEL;
				ContractTables.ReservationContract.ReservationColumns AWARD_RATE = ContractTables.ReservationContract.ReservationColumns.AWARD_RATE;
				ContractTables.ReservationContract.ReservationColumns MODIFY = ContractTables.ReservationContract.ReservationColumns.MODIFY;
				ContractTables.ReservationContract.ReservationColumns CANCEL = ContractTables.ReservationContract.ReservationColumns.CANCEL;
				ContractTables.ReservationContract.ReservationColumns SVO = ContractTables.ReservationContract.ReservationColumns.SVO;
				ContractTables.ReservationContract.ReservationColumns CHANNEL_MSG = ContractTables.ReservationContract.ReservationColumns.CHANNEL_MSG;
				ContractTables.ReservationContract.ReservationColumns MODIFY_PREFERENCES = ContractTables.ReservationContract.ReservationColumns.MODIFY_PREFERENCES;
				ContractTables.ReservationContract.ReservationColumns VERIFY_ID = ContractTables.ReservationContract.ReservationColumns.VERIFY_ID;
				ContractTables.ReservationContract.ReservationColumns VERIFY_RATE_PLAN = ContractTables.ReservationContract.ReservationColumns.VERIFY_RATE_PLAN;
				ContractTables.ReservationContract.ReservationColumns CC_STATUS = ContractTables.ReservationContract.ReservationColumns.CC_STATUS;
				ContractTables.ReservationContract.ReservationColumns CREDENTIAL_ID = ContractTables.ReservationContract.ReservationColumns.CREDENTIAL_ID;
				ContractTables.ReservationContract.ReservationColumns ROOM_UPGRADED = ContractTables.ReservationContract.ReservationColumns.ROOM_UPGRADED;
				ContractTables.ReservationContract.ReservationColumns RESERVATION_STATUS = ContractTables.ReservationContract.ReservationColumns.RESERVATION_STATUS;
				ContractTables.ReservationContract.ReservationColumns PREF_HOLDER = ContractTables.ReservationContract.ReservationColumns.PREF_HOLDER;
				ContractTables.ReservationContract.ReservationColumns CONFIRMABLE_UPGRADE = ContractTables.ReservationContract.ReservationColumns.CONFIRMABLE_UPGRADE;
				ContractTables.ReservationContract.ReservationColumns BRAND_CODE = ContractTables.ReservationContract.ReservationColumns.BRAND_CODE;
				ContractTables.ReservationContract.ReservationColumns CC_NUMBER = ContractTables.ReservationContract.ReservationColumns.CC_NUMBER;
				ContractTables.ReservationContract.ReservationColumns CC_TYPE = ContractTables.ReservationContract.ReservationColumns.CC_TYPE;
				ContractTables.ReservationContract.ReservationColumns GUEST_CONTACT_INFO = ContractTables.ReservationContract.ReservationColumns.GUEST_CONTACT_INFO;
				ContractTables.ReservationContract.ReservationColumns GUEST_NAMES = ContractTables.ReservationContract.ReservationColumns.GUEST_NAMES;
				ContractTables.ReservationContract.ReservationColumns GUEST_REQUESTS = ContractTables.ReservationContract.ReservationColumns.GUEST_REQUESTS;
				ContractTables.ReservationContract.ReservationColumns HOTEL_ADDRESS = ContractTables.ReservationContract.ReservationColumns.HOTEL_ADDRESS;
				ContractTables.ReservationContract.ReservationColumns HOTEL_CODE = ContractTables.ReservationContract.ReservationColumns.HOTEL_CODE;
				ContractTables.ReservationContract.ReservationColumns HOTEL_EMAIL = ContractTables.ReservationContract.ReservationColumns.HOTEL_EMAIL;
				ContractTables.ReservationContract.ReservationColumns HOTEL_FAX = ContractTables.ReservationContract.ReservationColumns.HOTEL_FAX;
				ContractTables.ReservationContract.ReservationColumns HOTEL_NAME = ContractTables.ReservationContract.ReservationColumns.HOTEL_NAME;
				ContractTables.ReservationContract.ReservationColumns HOTEL_PHONE = ContractTables.ReservationContract.ReservationColumns.HOTEL_PHONE;
				ContractTables.ReservationContract.ReservationColumns KEYLESS_PARTICIPATION = ContractTables.ReservationContract.ReservationColumns.KEYLESS_PARTICIPATION;
				ContractTables.ReservationContract.ReservationColumns LATITUDE = ContractTables.ReservationContract.ReservationColumns.LATITUDE;
				ContractTables.ReservationContract.ReservationColumns LONGITUDE = ContractTables.ReservationContract.ReservationColumns.LONGITUDE;
				ContractTables.ReservationContract.ReservationColumns MCI = ContractTables.ReservationContract.ReservationColumns.MCI;
				ContractTables.ReservationContract.ReservationColumns MODIFY_PREFS = ContractTables.ReservationContract.ReservationColumns.MODIFY_PREFS;
				ContractTables.ReservationContract.ReservationColumns RATE_PLANS = ContractTables.ReservationContract.ReservationColumns.RATE_PLANS;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBERS = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBERS;
				ContractTables.ReservationContract.ReservationColumns ROOM_RATES = ContractTables.ReservationContract.ReservationColumns.ROOM_RATES;
				ContractTables.ReservationContract.ReservationColumns SPG_NUMBERS = ContractTables.ReservationContract.ReservationColumns.SPG_NUMBERS;
				ContractTables.ReservationContract.ReservationColumns TA_RES = ContractTables.ReservationContract.ReservationColumns.TA_RES;
			}
		}


	}

	/** The hotel tables under their other name. */
	public static class HotelTables {
		public static class PropertyTable extends Tables.PropertyTable {
		}

		/** The room types joined with their room classes, as the provider serves them. */
		public static class RoomTypeTable extends Tables.RoomTypeTable {
			/** The room type columns named with their table, as the provider's join takes them. */
			public static final String[] PROJECTION = qualify(TABLE_NAME, Tables.RoomTypeTable.PROJECTION);
		}

		private static String[] qualify(String table, String[] columns) {
			String[] qualified = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				qualified[i] = table + "." + columns[i];
			}
			return qualified;
		}

		public static class RoomClassTable extends Tables.RoomClassTable {
		}
	}

	/** The member's tables. */
	public static class ContractTables {

		/** Sets the authority of the member's tables. */
		public static void setAuthority(String authority) {
			UserTable.setAuthority(authority);
			TransactionTable.setAuthority(authority);
			ReservationTable.setAuthority(authority);
			MembershipTable.setAuthority(authority);
			PhoneNumbersTable.setAuthority(authority);
			SmsPermissionTable.setAuthority(authority);
			EmailPreferenceTable.setAuthority(authority);
			PreferenceTable.setAuthority(authority);
			Tables.CreditCardTable.setAuthority(authority);
			MemberTables.EmailTable.setAuthority(authority);
			com.draneria.shared.provider.ReservationContract.setAuthority(authority);
			DraneriaDBHelper.UserInfoDB.initUserInfoDbAuthority(authority);
		}

		/** The "user_info" table, at content://<authority>/user_info. */
		public static class UserTable {
			public static final String TABLE_NAME = "user_info";
			public static final String PATH = "user_info";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_USERINFO_URI;
			public static Uri URI;

			public enum UserColumn {
				MEMBER_NUMBER("mbrshpNum"),
				TXN_TOKEN("txnToken"),
				RES_TOKEN("resToken"),
				LEVEL("lvl"),
				NEXT_LEVEL("nextLvl"),
				LEVEL_DETAIL("memberLevelDetail"),
				PRO_MEMBER("proMember"),
				MEMBERSHIP_EXPIRES("membershipExpirationDate"),
				MEMBERSHIP_SINCE("membershipSinceDate"),
				POINTS("points"),
				REMAINING_STAYS("remainingStays"),
				YTD_NIGHTS("ytdNights"),
				YTD_STAYS("ytdStays"),
				LIFETIME_NIGHTS("lifetimeNights"),
				SUITE_NIGHTS("suiteNights"),
				LAST_UPDATE_TIME("lastupdatetime"),
				FIRST_NAME("firstName"),
				LAST_NAME("lastName"),
				EMAIL("email"),
				DEPRECATED_COUNTRY_CODE("countryCode"),
				DEPRECATED_TELEPHONE("telephone"),
				ADDRESS1("address1"),
				ADDRESS2("address2"),
				CITY("city"),
				COUNTRY("country"),
				STATE("state"),
				POSTAL_CODE("postalCode"),
				CORP_NUMBER("corpNumber"),
				CARD_PROP_ID("kitPropId"),
				AMEX_FLAG("amexFlag"),
				AMB_EMAIL("ambEmail"),
				AMB_PHONE("ambPhone"),
				AMB_TOLLFREE("ambTollfree"),
				AMB_FIRST("ambFirst"),
				AMB_LAST("ambLast"),
				AMB_ID("ambId"),
				AMEX_PHONE("amexPhone"),
				AMEX_PROGRAM("amexProgram"),
				CC_NUM("ccNum"),
				CC_EXP_MONTH("ccMonth"),
				CC_EXP_YEAR("ccYear"),
				CC_TYPE("ccType"),
				USER_TOKEN("userToken"),
				USER_TOKEN_EXPIRY("userTokenExpiry"),
				USER_SUPER_COOKIE("supercookie"),
				PREFERRED_LANGUAGE("preferredLanguage"),
				TITLE("title");

				private final String column;

				UserColumn(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static UserColumn valueByColumn(String column) {
					for (UserColumn c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = UserColumn.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_USERINFO_URI = uri;
				URI = uri;
			}
		}

		/** The "trans" table, at content://<authority>/transaction. */
		public static class TransactionTable {
			public static final String TABLE_NAME = "trans";
			public static final String PATH = "transaction";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_TRANSACTIONS_URI;
			public static Uri URI;

			public enum TransactionColumns {
				MEMBER_NUMBER("mbrshpNum"),
				POST("postDate"),
				DESC("desc"),
				POINTS("points"),
				TYPE("type"),
				PROPERTY("propCode"),
				ARRIVAL("arrival"),
				DEPARTURE("departure");

				private final String column;

				TransactionColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static TransactionColumns valueByColumn(String column) {
					for (TransactionColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = TransactionColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_TRANSACTIONS_URI = uri;
				URI = uri;
			}
		}

		/** The "reservation" table, at content://<authority>/reservation. */
		public static class ReservationContract {
			public static final String TABLE_NAME = "reservation";
			public static final String PATH = "reservation";
			public static Uri CONTENT_URI;
			public static Uri URI;

			public enum ReservationColumns {
				CONF_NUM("confNum"),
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
				MCI_STATUS("MciStatus"),
				MCI_LAST_PUSH_NOTIFICATION_TYPE("MciLastPushNotification"),
				MCI_STATUS_RAW_JSON("MciStatusRawJson"),
				ROOM_NUMBER("roomNumber"),
				ROOM_NUMBER_FROM_FEED("roomNumberFromFeed"),
				ROOM_NUMBER_FROM_LOCK("roomNumberFromLock"),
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
				BRAND_CODE("brandCode"),
				CC_NUMBER("ccNumber"),
				CC_TYPE("ccType"),
				GUEST_CONTACT_INFO("guestContactInfo"),
				GUEST_NAMES("guestNames"),
				GUEST_REQUESTS("guestRequests"),
				HOTEL_ADDRESS("hotelAddress"),
				HOTEL_CODE("propID"),
				HOTEL_EMAIL("hotelEmail"),
				HOTEL_FAX("hotelFax"),
				HOTEL_NAME("hotelName"),
				HOTEL_PHONE("hotelPhone"),
				KEYLESS_PARTICIPATION("keylessParticipation"),
				LATITUDE("latitude"),
				LONGITUDE("longitude"),
				MCI("mci"),
				MODIFY_PREFS("modifyPreferences"),
				RATE_PLANS("ratePlans"),
				ROOM_NUMBERS("roomNumbers"),
				ROOM_RATES("roomRates"),
				SPG_NUMBERS("spgNumbers"),
				TA_RES("taRes");

				private final String column;

				ReservationColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static ReservationColumns valueByColumn(String column) {
					for (ReservationColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = ReservationColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				URI = uri;
			}
		}

		/** The "membership" table, at content://<authority>/membership. */
		public static class MembershipTable {
			public static final String TABLE_NAME = "membership";
			public static final String PATH = "membership";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_MEMBERSHIP_URI;
			public static Uri URI;

			public enum MembershipColumn {
				SPG_MEMBER_NUMBER("mbrshpNum"),
				TRANSFER("transfer"),
				LEVEL("level"),
				NUMBER("number"),
				PROGRAM_ID("program"),
				RANK("rank"),
				MEMBER_PREFERENCE_CODE("memberPreferenceCode");

				private final String column;

				MembershipColumn(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static MembershipColumn valueByColumn(String column) {
					for (MembershipColumn c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = MembershipColumn.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_MEMBERSHIP_URI = uri;
				URI = uri;
			}
		}

		/** The "phone" table, at content://<authority>/phone. */
		public static class PhoneNumbersTable {
			public static final String TABLE_NAME = "phone";
			public static final String PATH = "phone";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_PHONE_NUMBERS_URI;
			public static Uri URI;

			public enum PhoneNumberColumns {
				MEMBERSHIP_NUMBER("membershipNum"),
				IS_PRIMARY("isPrimary"),
				TYPE("type"),
				VALUE("value"),
				ORDER_SEQUENCE("orderSequence"),
				EXT("ext"),
				NORMALIZED_VALUE("normalizedValue"),
				COUNTRY_CODE("countryCode"),
				DIALING_CODE("dialingCode"),
				VALIDATION_PASSED("validationPassed"),
				IS_MOBILE("isMobile");

				private final String column;

				PhoneNumberColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static PhoneNumberColumns valueByColumn(String column) {
					for (PhoneNumberColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = PhoneNumberColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_PHONE_NUMBERS_URI = uri;
				URI = uri;
			}
		}

		/** The "sms" table, at content://<authority>/sms. */
		public static class SmsPermissionTable {
			public static final String TABLE_NAME = "sms";
			public static final String PATH = "sms";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_SMS_PERMISSION_OPT_IN_URI;
			public static Uri URI;

			public enum SmsPermissionColumns {
				PHONE_ID("phone_id"),
				OPT_IN("optIn"),
				PERMISSION_ID("permissionId");

				private final String column;

				SmsPermissionColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static SmsPermissionColumns valueByColumn(String column) {
					for (SmsPermissionColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = SmsPermissionColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_SMS_PERMISSION_OPT_IN_URI = uri;
				URI = uri;
			}
		}

		/** The "email_preference" table, at content://<authority>/email_preference. */
		public static class EmailPreferenceTable {
			public static final String TABLE_NAME = "email_preference";
			public static final String PATH = "email_preference";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_EMAIL_PREFERENCE_URI;
			public static Uri URI;

			public enum EmailPreferenceColumns {
				EMAIL_ID("email_id"),
				OPT_IN("optIn"),
				CATEGORY_ID("categoryId");

				private final String column;

				EmailPreferenceColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static EmailPreferenceColumns valueByColumn(String column) {
					for (EmailPreferenceColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = EmailPreferenceColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_EMAIL_PREFERENCE_URI = uri;
				URI = uri;
			}
		}

		/** The "stay_preference" table, at content://<authority>/stay_preference. */
		public static class PreferenceTable {
			public static final String TABLE_NAME = "stay_preference";
			public static final String PATH = "stay_preference";
			public static Uri CONTENT_URI;
			public static Uri CONTENT_PREFERENCE_INFO_URI;
			public static Uri URI;

			public enum PreferenceColumns {
				MEMBERSHIP_NUMBER("membershipNum"),
				PREFERENCE_CATEGORY("preferenceCategory"),
				PREFERENCE_VALUE("preferenceValue");

				private final String column;

				PreferenceColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static PreferenceColumns valueByColumn(String column) {
					for (PreferenceColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = PreferenceColumns.projection();

		public static PreferenceColumns valueByColumn(String column) {
			return PreferenceColumns.valueByColumn(column);
		}
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_PREFERENCE_INFO_URI = uri;
				URI = uri;
			}
		}

		/** The reservation table, with its columns as plain names. */
		public static class ReservationTable extends ReservationContract {
			public static Uri CONTENT_RESERVATIONS_URI;

			public interface ReservationColumns {
				String CONF_NUM = ReservationContract.ReservationColumns.CONF_NUM.toString();
				String CHECK_IN_MILLIS = ReservationContract.ReservationColumns.CHECK_IN_MILLIS.toString();
			}

			static void setAuthority(String authority) {
				ReservationContract.setAuthority(authority);
				CONTENT_RESERVATIONS_URI = CONTENT_URI;
			}
		}

		public static class PhoneTable extends PhoneNumbersTable {
		}

		public static class SmsPermissionOptInTable extends SmsPermissionTable {
			public interface SmsPermissionOptInColumns {
				SmsPermissionColumns PHONE_ID = SmsPermissionColumns.PHONE_ID;
			}
		}

		public static class StayPreferenceTable extends PreferenceTable {
		}

		public static class CreditCardTable extends Tables.CreditCardTable {
		}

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
			public static Uri URI;

			public enum EmailColumns {
				MEMBERSHIP_NUMBER("membershipNum"),
				EMAIL_ADDRESS("emailAddress");

				private final String column;

				EmailColumns(String column) {
					this.column = column;
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static EmailColumns valueByColumn(String column) {
					for (EmailColumns c : values()) {
						if (c.column.equals(column)) {
							return c;
						}
					}
					throw new IllegalArgumentException("Unknown column " + column);
				}

				static String[] projection() {
					String[] p = new String[values().length];
					for (int n = 0; n < p.length; n++) {
						p[n] = values()[n].column;
					}
					return p;
				}
			}

			public static final String[] PROJECTION = EmailColumns.projection();
		
			static void setAuthority(String authority) {
				Uri uri = Uri.parse("content://" + authority + "/" + PATH);
				CONTENT_URI = uri;
				CONTENT_EMAIL_ADDRESS_URI = uri;
				URI = uri;
			}
		}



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
		public static class SmsPermissionTable extends ContractTables.SmsPermissionTable {
			/** The columns of ContractTables.SmsPermissionTable.SmsPermissionColumns under this name. */
			public interface SmsPermissionColumns {
				ContractTables.SmsPermissionTable.SmsPermissionColumns PHONE_ID = ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID;
				ContractTables.SmsPermissionTable.SmsPermissionColumns OPT_IN = ContractTables.SmsPermissionTable.SmsPermissionColumns.OPT_IN;
				ContractTables.SmsPermissionTable.SmsPermissionColumns PERMISSION_ID = ContractTables.SmsPermissionTable.SmsPermissionColumns.PERMISSION_ID;
			}
		}

		public static class ReservationContract extends ContractTables.ReservationContract {
		}
	}

	public static class Reservations {
		public static class ReservationContract extends ContractTables.ReservationContract {
			/** The columns of ContractTables.ReservationContract.ReservationColumns under this name. */
			public interface ReservationColumns {
				ContractTables.ReservationContract.ReservationColumns CONF_NUM = ContractTables.ReservationContract.ReservationColumns.CONF_NUM;
				ContractTables.ReservationContract.ReservationColumns CHECK_IN_DEPRECATED = ContractTables.ReservationContract.ReservationColumns.CHECK_IN_DEPRECATED;
				ContractTables.ReservationContract.ReservationColumns CHECK_OUT_DEPRECATED = ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_DEPRECATED;
				ContractTables.ReservationContract.ReservationColumns CHECK_IN_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS;
				ContractTables.ReservationContract.ReservationColumns CHECK_OUT_MILLIS = ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_MILLIS;
				ContractTables.ReservationContract.ReservationColumns ROOMS = ContractTables.ReservationContract.ReservationColumns.ROOMS;
				ContractTables.ReservationContract.ReservationColumns ADULTS = ContractTables.ReservationContract.ReservationColumns.ADULTS;
				ContractTables.ReservationContract.ReservationColumns CHILDREN = ContractTables.ReservationContract.ReservationColumns.CHILDREN;
				ContractTables.ReservationContract.ReservationColumns SMOKING = ContractTables.ReservationContract.ReservationColumns.SMOKING;
				ContractTables.ReservationContract.ReservationColumns ROOM_TYPE = ContractTables.ReservationContract.ReservationColumns.ROOM_TYPE;
				ContractTables.ReservationContract.ReservationColumns BEDDING_TYPE = ContractTables.ReservationContract.ReservationColumns.BEDDING_TYPE;
				ContractTables.ReservationContract.ReservationColumns ROOM_FEATURES = ContractTables.ReservationContract.ReservationColumns.ROOM_FEATURES;
				ContractTables.ReservationContract.ReservationColumns PROPERTY_CODE = ContractTables.ReservationContract.ReservationColumns.PROPERTY_CODE;
				ContractTables.ReservationContract.ReservationColumns MEMBER_NUMBER = ContractTables.ReservationContract.ReservationColumns.MEMBER_NUMBER;
				ContractTables.ReservationContract.ReservationColumns MCI_STATUS = ContractTables.ReservationContract.ReservationColumns.MCI_STATUS;
				ContractTables.ReservationContract.ReservationColumns MCI_LAST_PUSH_NOTIFICATION_TYPE = ContractTables.ReservationContract.ReservationColumns.MCI_LAST_PUSH_NOTIFICATION_TYPE;
				ContractTables.ReservationContract.ReservationColumns MCI_STATUS_RAW_JSON = ContractTables.ReservationContract.ReservationColumns.MCI_STATUS_RAW_JSON;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER_FROM_FEED = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER_FROM_FEED;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBER_FROM_LOCK = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBER_FROM_LOCK;
				ContractTables.ReservationContract.ReservationColumns MCI_STOP_BY = ContractTables.ReservationContract.ReservationColumns.MCI_STOP_BY;
				ContractTables.ReservationContract.ReservationColumns MCI_DEVICE_ID_WITH_KEY = ContractTables.ReservationContract.ReservationColumns.MCI_DEVICE_ID_WITH_KEY;
				ContractTables.ReservationContract.ReservationColumns MCI_DEVICE_ALIAS = ContractTables.ReservationContract.ReservationColumns.MCI_DEVICE_ALIAS;
				ContractTables.ReservationContract.ReservationColumns CANCELLATION_NUM = ContractTables.ReservationContract.ReservationColumns.CANCELLATION_NUM;
				ContractTables.ReservationContract.ReservationColumns ROOM_ID = ContractTables.ReservationContract.ReservationColumns.ROOM_ID;
				ContractTables.ReservationContract.ReservationColumns BEDDING_CODE = ContractTables.ReservationContract.ReservationColumns.BEDDING_CODE;
				ContractTables.ReservationContract.ReservationColumns RATE_PLAN = ContractTables.ReservationContract.ReservationColumns.RATE_PLAN;
				ContractTables.ReservationContract.ReservationColumns RATE = ContractTables.ReservationContract.ReservationColumns.RATE;
				ContractTables.ReservationContract.ReservationColumns CANCEL_PENALTIES = ContractTables.ReservationContract.ReservationColumns.CANCEL_PENALTIES;
				ContractTables.ReservationContract.ReservationColumns CANCEL_POLICY_DESCRIPTION = ContractTables.ReservationContract.ReservationColumns.CANCEL_POLICY_DESCRIPTION;
				ContractTables.ReservationContract.ReservationColumns DEPOSIT_PAYMENTS = ContractTables.ReservationContract.ReservationColumns.DEPOSIT_PAYMENTS;
				ContractTables.ReservationContract.ReservationColumns ROOM_LIST = ContractTables.ReservationContract.ReservationColumns.ROOM_LIST;
				ContractTables.ReservationContract.ReservationColumns CUSTOMER_INFO = ContractTables.ReservationContract.ReservationColumns.CUSTOMER_INFO;
				ContractTables.ReservationContract.ReservationColumns PAYMENT_INFO = ContractTables.ReservationContract.ReservationColumns.PAYMENT_INFO;
				ContractTables.ReservationContract.ReservationColumns SMS_NUMBER = ContractTables.ReservationContract.ReservationColumns.SMS_NUMBER;
				ContractTables.ReservationContract.ReservationColumns TOO_LATE_CANCEL = ContractTables.ReservationContract.ReservationColumns.TOO_LATE_CANCEL;
				ContractTables.ReservationContract.ReservationColumns AWARD_RATE = ContractTables.ReservationContract.ReservationColumns.AWARD_RATE;
				ContractTables.ReservationContract.ReservationColumns MODIFY = ContractTables.ReservationContract.ReservationColumns.MODIFY;
				ContractTables.ReservationContract.ReservationColumns CANCEL = ContractTables.ReservationContract.ReservationColumns.CANCEL;
				ContractTables.ReservationContract.ReservationColumns SVO = ContractTables.ReservationContract.ReservationColumns.SVO;
				ContractTables.ReservationContract.ReservationColumns CHANNEL_MSG = ContractTables.ReservationContract.ReservationColumns.CHANNEL_MSG;
				ContractTables.ReservationContract.ReservationColumns MODIFY_PREFERENCES = ContractTables.ReservationContract.ReservationColumns.MODIFY_PREFERENCES;
				ContractTables.ReservationContract.ReservationColumns VERIFY_ID = ContractTables.ReservationContract.ReservationColumns.VERIFY_ID;
				ContractTables.ReservationContract.ReservationColumns VERIFY_RATE_PLAN = ContractTables.ReservationContract.ReservationColumns.VERIFY_RATE_PLAN;
				ContractTables.ReservationContract.ReservationColumns CC_STATUS = ContractTables.ReservationContract.ReservationColumns.CC_STATUS;
				ContractTables.ReservationContract.ReservationColumns CREDENTIAL_ID = ContractTables.ReservationContract.ReservationColumns.CREDENTIAL_ID;
				ContractTables.ReservationContract.ReservationColumns ROOM_UPGRADED = ContractTables.ReservationContract.ReservationColumns.ROOM_UPGRADED;
				ContractTables.ReservationContract.ReservationColumns RESERVATION_STATUS = ContractTables.ReservationContract.ReservationColumns.RESERVATION_STATUS;
				ContractTables.ReservationContract.ReservationColumns PREF_HOLDER = ContractTables.ReservationContract.ReservationColumns.PREF_HOLDER;
				ContractTables.ReservationContract.ReservationColumns CONFIRMABLE_UPGRADE = ContractTables.ReservationContract.ReservationColumns.CONFIRMABLE_UPGRADE;
				ContractTables.ReservationContract.ReservationColumns BRAND_CODE = ContractTables.ReservationContract.ReservationColumns.BRAND_CODE;
				ContractTables.ReservationContract.ReservationColumns CC_NUMBER = ContractTables.ReservationContract.ReservationColumns.CC_NUMBER;
				ContractTables.ReservationContract.ReservationColumns CC_TYPE = ContractTables.ReservationContract.ReservationColumns.CC_TYPE;
				ContractTables.ReservationContract.ReservationColumns GUEST_CONTACT_INFO = ContractTables.ReservationContract.ReservationColumns.GUEST_CONTACT_INFO;
				ContractTables.ReservationContract.ReservationColumns GUEST_NAMES = ContractTables.ReservationContract.ReservationColumns.GUEST_NAMES;
				ContractTables.ReservationContract.ReservationColumns GUEST_REQUESTS = ContractTables.ReservationContract.ReservationColumns.GUEST_REQUESTS;
				ContractTables.ReservationContract.ReservationColumns HOTEL_ADDRESS = ContractTables.ReservationContract.ReservationColumns.HOTEL_ADDRESS;
				ContractTables.ReservationContract.ReservationColumns HOTEL_CODE = ContractTables.ReservationContract.ReservationColumns.HOTEL_CODE;
				ContractTables.ReservationContract.ReservationColumns HOTEL_EMAIL = ContractTables.ReservationContract.ReservationColumns.HOTEL_EMAIL;
				ContractTables.ReservationContract.ReservationColumns HOTEL_FAX = ContractTables.ReservationContract.ReservationColumns.HOTEL_FAX;
				ContractTables.ReservationContract.ReservationColumns HOTEL_NAME = ContractTables.ReservationContract.ReservationColumns.HOTEL_NAME;
				ContractTables.ReservationContract.ReservationColumns HOTEL_PHONE = ContractTables.ReservationContract.ReservationColumns.HOTEL_PHONE;
				ContractTables.ReservationContract.ReservationColumns KEYLESS_PARTICIPATION = ContractTables.ReservationContract.ReservationColumns.KEYLESS_PARTICIPATION;
				ContractTables.ReservationContract.ReservationColumns LATITUDE = ContractTables.ReservationContract.ReservationColumns.LATITUDE;
				ContractTables.ReservationContract.ReservationColumns LONGITUDE = ContractTables.ReservationContract.ReservationColumns.LONGITUDE;
				ContractTables.ReservationContract.ReservationColumns MCI = ContractTables.ReservationContract.ReservationColumns.MCI;
				ContractTables.ReservationContract.ReservationColumns MODIFY_PREFS = ContractTables.ReservationContract.ReservationColumns.MODIFY_PREFS;
				ContractTables.ReservationContract.ReservationColumns RATE_PLANS = ContractTables.ReservationContract.ReservationColumns.RATE_PLANS;
				ContractTables.ReservationContract.ReservationColumns ROOM_NUMBERS = ContractTables.ReservationContract.ReservationColumns.ROOM_NUMBERS;
				ContractTables.ReservationContract.ReservationColumns ROOM_RATES = ContractTables.ReservationContract.ReservationColumns.ROOM_RATES;
				ContractTables.ReservationContract.ReservationColumns SPG_NUMBERS = ContractTables.ReservationContract.ReservationColumns.SPG_NUMBERS;
				ContractTables.ReservationContract.ReservationColumns TA_RES = ContractTables.ReservationContract.ReservationColumns.TA_RES;
			}
		}
	}

	/** Something whose content Uris follow an authority. */
	public interface Authority {
		void setAuthority(String authority);
	}
}
