package com.draneria.shared.provider;

/** The spa columns that the property service names: the feature table's ({@link FeatureColumns}). */
public interface SpaColumns {
	FeatureColumns FK_HOTEL_CODE = FeatureColumns.FK_HOTEL_CODE;
}
