package com.draneria.shared.provider;

/** The transportation table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.TransportationTable}'s. */
public class TransportationContract extends SharedProviderContract.Tables.TransportationTable {
}
