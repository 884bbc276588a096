package com.draneria.shared.provider;

/** The message table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.MessageTable}'s. */
public class MessageContract extends SharedProviderContract.Tables.MessageTable {
}
