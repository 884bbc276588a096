package com.draneria.shared.provider;

/** The lowest price table under the name the search screens use; its Uri and columns are {@link ProviderContract2.Tables.LowestPriceTable}'s. */
public class LowestPriceContract extends ProviderContract2.Tables.LowestPriceTable {
}
