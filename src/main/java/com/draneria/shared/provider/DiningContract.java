package com.draneria.shared.provider;

/** The dining table under the name the property service uses; its Uri and columns are {@link ProviderContract2.Tables.DiningTable}'s. */
public class DiningContract extends ProviderContract2.Tables.DiningTable {
}
