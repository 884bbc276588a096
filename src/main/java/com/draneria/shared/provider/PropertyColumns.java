package com.draneria.shared.provider;

/**
 * The columns of the property table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PropertyColumns {
	CODE, NAME, CHAIN_CODE, BRAND_CODE, BRAND_NAME, REGION, PRIMARY_CURRENCY,
	SPG_LIMITED_PARTICIPATION, SPG_CATEGORY, SPG_LOW_POINTS, SPG_MAX_POINTS, LONGITUDE, LATITUDE,
	PROPERTY_STATUS, OPENING_DATE, MAX_ROOMS, MAX_ADULTS, ADDRESS, CITY, STATE_CODE, STATE,
	COUNTRY_CODE, COUNTRY, POSTAL_CODE, GEO_REGION, PHONE, FAX, EMAIL, THUMBNAIL_IMAGE, COVER_IMAGE,
	TB_COVER_IMAGE, CHECK_IN, CHECK_OUT, MAX_GUEST, DINING_OVERVIEW_TYPE, DINING_OVERVIEW_DETAIL,
	DINING_OVERVIEW_TITLE, DINING_OVERVIEW_TEXT, ROOM_OVERVIEW_TYPE, ROOM_OVERVIEW_DETAIL,
	ROOM_OVERVIEW_TITLE, ROOM_OVERVIEW_TEXT, SHORT_MARKETING_OVERVIEW, SPG_CATEGORY_DESCRIPTION,
	REL_POSITION_UNIT, REL_POSITION_DISTANCE, LOWEST_PRICE_AMOUNT, LOWEST_PRICE_CURRENCY,
	LOWEST_PRICE_TIMESTAMP, QUICK_SELECTS, LOCATION, PAYMENT_METHODS, PPE, PRIMARY_LOCALE,
	LOCALIZED_ADDRESS, EBUTLER, BED_HD, BED_SD, LAST_RETRIEVED, GUEST_RATING, LOCALIZATION,
	CNP_PARTICIPATION_IND, HAS_POLICY_12_OR_39, SPG_PARTICIPATION_LEVEL;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.PropertyTable.PropertyColumns. */
	PropertyColumns() {
		column = SharedProviderContract.Tables.PropertyTable.PropertyColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PropertyColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static PropertyColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PropertyColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
