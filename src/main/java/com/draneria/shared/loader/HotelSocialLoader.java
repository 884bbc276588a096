/*
 * Loads the social media rows for one property through a LoaderManager and delivers them as
 * SocialInfo objects to a callback. getArgs packs the property id into a Bundle, which
 * onCreateLoader reads to build a CursorLoader filtered on the hotel code column and sorted by the
 * SORT column. onLoadFinished converts each row into a SocialInfo, then posts the list to the
 * HotelSocialLoaderHandler.
 */
package com.draneria.shared.loader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.draneria.shared.model.SocialInfo;
import com.draneria.shared.provider.DraneriaDBHelper;

import java.util.ArrayList;

public class HotelSocialLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	
	static final public int LOADER_ID = 501;
	
	private String ARG_PROPERTY_ID = "property_id";
	
	private Context mContext;
	private String mPropertyId;
	private ArrayList<SocialInfo> mSocialInfos;
	private HotelSocialLoaderHandler mHandler;
	
	public HotelSocialLoader(String propertyId, LoaderManager lm, Context context, HotelSocialLoaderHandler handler) {		
		this.mContext = context;
		this.mHandler = handler;		
		this.mPropertyId = propertyId;
	}
	
	public Bundle getArgs() {
		Bundle args = new Bundle();
		args.putString(ARG_PROPERTY_ID, mPropertyId);
		
		return args;
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// Any id other than LOADER_ID falls through the switch and returns null.
		Loader<Cursor> loader = null;
		switch (id) {
			case LOADER_ID:
				loader = new CursorLoader(mContext, DraneriaDBHelper.PropertyDB.SocialMedia.sContentUri,
						DraneriaDBHelper.PropertyDB.SocialMedia.PROJECTION_WITH_HOTELNAME,
						DraneriaDBHelper.PropertyDB.SocialMedia.Columns.FK_HOTEL_CODE + " = ?",
						new String[] { args.getString(ARG_PROPERTY_ID) },
						DraneriaDBHelper.PropertyDB.SocialMedia.Columns.SORT.toString());
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		switch (loader.getId()) {
		
			case LOADER_ID:
				// If the cursor is null, mSocialInfos keeps its previous value (null on a first
				// load), and the handler is still called with it.
				if (cursor != null) {

					// First move to the data of the cursor.
					cursor.moveToFirst();
					mSocialInfos = new ArrayList<SocialInfo>();

					// On an empty cursor, moveToFirst leaves it after the last row, so the loop
					// adds nothing and the handler receives an empty list.
					while (!cursor.isAfterLast()) {
						SocialInfo info = new SocialInfo(cursor);
						mSocialInfos.add(info);
						cursor.moveToNext();
					}

				}
				// The Handler binds to the calling thread's looper, so the callback runs on a
				// later pass of that loop rather than inside onLoadFinished.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						mHandler.handleSocialInfo(mSocialInfos);
					}
				});
				
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	public interface HotelSocialLoaderHandler {
		void handleSocialInfo(ArrayList<SocialInfo> infoList);

	}

}
