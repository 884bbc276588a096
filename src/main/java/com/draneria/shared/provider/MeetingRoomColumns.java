package com.draneria.shared.provider;

/** The meetingroom columns that the property service names: the feature table's ({@link FeatureColumns}). */
public interface MeetingRoomColumns {
	FeatureColumns FK_HOTEL_CODE = FeatureColumns.FK_HOTEL_CODE;
}
