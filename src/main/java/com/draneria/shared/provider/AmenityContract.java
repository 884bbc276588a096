package com.draneria.shared.provider;

/** The amenities: the feature table (content://&lt;authority&gt;/facility), under the name the property service uses. */
public class AmenityContract extends SharedProviderContract.Tables.FeatureColumns {
}
