package com.draneria.shared.provider;

/** The media table under the name the property service uses; its Uri and columns are {@link ProviderContract2.Tables.MediaTable}'s. */
public class MediaContract extends ProviderContract2.Tables.MediaTable {
}
