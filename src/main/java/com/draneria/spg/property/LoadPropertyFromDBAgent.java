/*
 * Looks up one property row through the content resolver by its code and hands the result, or
 * null, to the agent listener under this agent's identifier. The work is synchronous inside run.
 */
package com.draneria.spg.property;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;

public class LoadPropertyFromDBAgent extends AbstractAgent<SPGProperty, Void> {

	private Context mContext;
	private final String mPropertyId;


	public LoadPropertyFromDBAgent(Context context, String propertyId) {
		mContext = context; 
		mPropertyId = propertyId;
	}
	
	@Override
	public String getUniqueIdentifier() {
	    // Appending the property id keeps agents for different properties distinct, while two
	    // agents for the same id share one key.
	    return LoadPropertyFromDBAgent.class.getCanonicalName() + mPropertyId;
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onProgressUpdateRequested() {
	}

	@Override
	public void run() {
	    Uri uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
	    String[] projection = DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
        String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?";
        String[] selectionArgs = { mPropertyId };
        // The code is bound as a selection argument, and no sort order is given, so if several
        // rows match, only the first row the provider returns is used.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        SPGProperty property = null;
        if(cursor != null && cursor.moveToFirst()){
            property = new SPGProperty(cursor);
       }
        // The cursor is closed only after SPGProperty has been built from its first row.
        if (cursor != null) {
            cursor.close();
        }
		// Completion is reported even when nothing matched, with property left null.
		getAgentListener().onCompletion(getUniqueIdentifier(), property);
	}
}
