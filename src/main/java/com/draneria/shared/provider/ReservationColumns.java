package com.draneria.shared.provider;

/**
 * The columns of the reservation table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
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
	CONFIRMABLE_UPGRADE("confirmableUpgrade");

	private final String column;

	ReservationColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static ReservationColumns fromColumnName(String column) {
		for (ReservationColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static ReservationColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static ReservationColumns valueByColumn(String column) {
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
