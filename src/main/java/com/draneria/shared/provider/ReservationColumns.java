package com.draneria.shared.provider;

/**
 * The columns of the reservation table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum ReservationColumns {
	CONF_NUM, CHECK_IN_DEPRECATED, CHECK_OUT_DEPRECATED, CHECK_IN_MILLIS, CHECK_OUT_MILLIS, ROOMS,
	ADULTS, CHILDREN, SMOKING, ROOM_TYPE, BEDDING_TYPE, ROOM_FEATURES, PROPERTY_CODE, MEMBER_NUMBER,
	MCI_STATUS, MCI_LAST_PUSH_NOTIFICATION_TYPE, MCI_STATUS_RAW_JSON, ROOM_NUMBER,
	ROOM_NUMBER_FROM_FEED, ROOM_NUMBER_FROM_LOCK, MCI_STOP_BY, MCI_DEVICE_ID_WITH_KEY,
	MCI_DEVICE_ALIAS, CANCELLATION_NUM, ROOM_ID, BEDDING_CODE, RATE_PLAN, RATE, CANCEL_PENALTIES,
	CANCEL_POLICY_DESCRIPTION, DEPOSIT_PAYMENTS, ROOM_LIST, CUSTOMER_INFO, PAYMENT_INFO, SMS_NUMBER,
	TOO_LATE_CANCEL, AWARD_RATE, MODIFY, CANCEL, SVO, CHANNEL_MSG, MODIFY_PREFERENCES, VERIFY_ID,
	VERIFY_RATE_PLAN, CC_STATUS, CREDENTIAL_ID, ROOM_UPGRADED, RESERVATION_STATUS, PREF_HOLDER,
	CONFIRMABLE_UPGRADE, BRAND_CODE, CC_NUMBER, CC_TYPE, GUEST_CONTACT_INFO, GUEST_NAMES, GUEST_REQUESTS,
	HOTEL_ADDRESS, HOTEL_EMAIL, HOTEL_FAX, HOTEL_NAME, HOTEL_PHONE, KEYLESS_PARTICIPATION, LATITUDE,
	LONGITUDE, MCI, RATE_PLANS, ROOM_NUMBERS, ROOM_RATES, SPG_NUMBERS, TA_RES;

	private final String column;

	/** The column of the same name in SharedProviderContract.ContractTables.ReservationContract.ReservationColumns. */
	ReservationColumns() {
		column = SharedProviderContract.ContractTables.ReservationContract.ReservationColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static ReservationColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static ReservationColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static ReservationColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
