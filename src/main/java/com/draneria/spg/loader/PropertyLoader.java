/*
 * Sets up a BaseCursorLoaderData query from a content URI, projection, selection, arguments and
 * sort order. It answers false to each of the four hooks it overrides: pre-query, response
 * processing, cache check and cached-result loading.
 */
package com.draneria.spg.loader;

import android.content.Context;
import android.net.Uri;

import com.torlator.http.BaseCursorLoaderData;

public class PropertyLoader extends BaseCursorLoaderData {

	public PropertyLoader(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(uri, projection, selection, selectionArgs, sortOrder);
		
	}

	@Override
	public boolean shouldPreQuery() {
		return false;
	}

	@Override
	public boolean processResponse(Context context) {
		return false;
	}

	@Override
	public boolean isCacheOk(Context context) {
		return false;
	}

	@Override
	public boolean loadCachedResultData(Context context) {
		return false;
	}

}
