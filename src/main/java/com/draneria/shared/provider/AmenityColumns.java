package com.draneria.shared.provider;

/** The amenity columns that the property service names: the feature table's ({@link FeatureColumns}). */
public interface AmenityColumns {
	FeatureColumns FK_HOTEL_CODE = FeatureColumns.FK_HOTEL_CODE;
}
