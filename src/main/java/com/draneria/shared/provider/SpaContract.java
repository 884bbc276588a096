package com.draneria.shared.provider;

/** Spas are rows of the feature table (content://&lt;authority&gt;/facility); the name the property service uses. */
public class SpaContract extends SharedProviderContract.Tables.FeatureColumns {
}
