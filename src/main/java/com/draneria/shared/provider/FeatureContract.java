package com.draneria.shared.provider;

/** The feature table (content://&lt;authority&gt;/facility) under the name the stay screens use; its Uri and columns are {@link SharedProviderContract.Tables.FeatureColumns}'s. */
public class FeatureContract extends SharedProviderContract.Tables.FeatureColumns {
}
