package com.draneria.shared.provider;

/** The media table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.MediaTable}'s. */
public class MediaContract extends SharedProviderContract.Tables.MediaTable {
}
