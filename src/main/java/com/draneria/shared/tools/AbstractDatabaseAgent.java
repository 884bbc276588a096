/*
 * Base for background agents that run one content-provider query described by a URI, projection,
 * selection, selection arguments and sort order. The constructor stores these values,
 * getUniqueIdentifier joins them into a cached key, and query passes them unchanged to the
 * application's ContentResolver. Progress updates and cancellation are accepted but do nothing.
 */
package com.draneria.shared.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syladex.groundcontrol.agent.AbstractAgent;

public abstract class AbstractDatabaseAgent<ResultType, ProgressType> extends AbstractAgent<ResultType, ProgressType> {

	protected Context mContext;
	protected Uri mUri;
	protected String[] mProjection;
	protected String mSelection;
	protected String[] mSelectionArgs;
	protected String mSortOrder;

	private String mUniqueId;

	public AbstractDatabaseAgent(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Keeps the application context so the agent does not hold on to a shorter-lived context
		// passed in.
		mContext = context.getApplicationContext();
		mUri = uri;
		mProjection = projection;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mSortOrder = sortOrder;
	}

	@Override
	public String getUniqueIdentifier() {
		if(mUniqueId == null) {
			String projection = "";
			if(mProjection != null) {
				for(String field : mProjection) {
					projection += field;
				}
			}
			String selectionArgs = "";
			if(mSelectionArgs != null) {
				for(String arg : mSelectionArgs) {
					selectionArgs += arg;
				}
			}
			mUniqueId = mUri + projection + mSelection + selectionArgs + mSortOrder;
		}
		return mUniqueId;
	}
	
	@Override
	public void onProgressUpdateRequested() {
		//do nothing
	}

	@Override
	public void cancel() {
		// do nothing
	}


	/**
	 * Returns null when no context is set; the caller owns and must close the returned cursor.
	 */
	public Cursor query() {
		if(mContext == null) {
			return null;
		} else {
			return mContext.getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
		}
	}
}
