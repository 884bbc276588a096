package com.draneria.shared.provider;

/** Activities are rows of the feature table (content://&lt;authority&gt;/facility); the name the property service uses. */
public class ActivityContract extends SharedProviderContract.Tables.FeatureColumns {
}
