package com.draneria.shared.provider;

/** The policy table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.PolicyTable}'s. */
public class PolicyContract extends SharedProviderContract.Tables.PolicyTable {
}
