package com.draneria.shared.provider;

/** The lowest price table under the name the search screens use; its Uri and columns are {@link SharedProviderContract.Tables.LowestPriceTable}'s. */
public class LowestPriceContract extends SharedProviderContract.Tables.LowestPriceTable {
}
