package com.draneria.shared.provider;

/** The room columns that the property service names: the roomType table's ({@link RoomTypeColumns}). */
public interface RoomColumns {
	RoomTypeColumns FK_HOTEL_CODE = RoomTypeColumns.FK_HOTEL_CODE;
}
