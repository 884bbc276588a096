package com.draneria.shared.provider;

/** The activity columns that the property service names: the feature table's ({@link FeatureColumns}). */
public interface ActivityColumns {
	FeatureColumns FK_HOTEL_CODE = FeatureColumns.FK_HOTEL_CODE;
}
