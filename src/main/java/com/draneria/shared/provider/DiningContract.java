package com.draneria.shared.provider;

/** The dining table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.DiningTable}'s. */
public class DiningContract extends SharedProviderContract.Tables.DiningTable {
}
