package com.draneria.shared.service;

import android.content.Context;

import com.draneria.shared.model.SearchParameters;

/**
 * One answered search that {@link PropertyRetrievalService} keeps for a while, so that the same
 * query asked again soon is answered without the network.
 */
public class CachedSearch {

	public SearchParameters parameters;
	public SearchResults results;
	/** When the search was answered, in millis. */
	public long timestamp;
	/** The request type that answered it. */
	public int requestType;

	/** The service that ran the search; nothing of it is kept. */
	public CachedSearch(Context context) {
	}
}
