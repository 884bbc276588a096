package com.draneria.shared.provider;

/**
 * The columns of the transportation table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum TransportationColumn {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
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
	CURRENCY_CODE("currencyCode");

	private final String column;

	TransportationColumn(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static TransportationColumn fromColumnName(String column) {
		for (TransportationColumn c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static TransportationColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static TransportationColumn valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		String[] p = new String[values().length];
		for (int i = 0; i < p.length; i++) {
			p[i] = values()[i].column;
		}
		return p;
	}
}
