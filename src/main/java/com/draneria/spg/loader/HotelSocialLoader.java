/*
 * Loads the social-media rows of one hotel through a CursorLoader and passes them to a callback as
 * a list of SocialInfo objects. The caller starts the loader with LOADER_ID and the bundle from
 * getArgs(). onCreateLoader reads the hotel id back out of that bundle to build the query.
 * onLoadFinished copies each row into a SocialInfo, keeps the list in mSocialInfos and posts it to
 * the HotelSocialLoaderHandler. SocialInfo implements Parcelable, writing and reading its four
 * strings in one fixed order.
 */
package com.draneria.spg.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.draneria.spg.provider.PropertyDBHelper;

import java.util.ArrayList;

public class HotelSocialLoader implements
		LoaderManager.LoaderCallbacks<Cursor> {
	
	private Context mContext;
	private String ARG_PROPERTY_ID = "property_id";
	private HotelSocialLoaderHandler mHandler;
	private String mPropertyId;
	private ArrayList<SocialInfo> mSocialInfos;
	
	public final static int LOADER_ID = 501;

	public HotelSocialLoader(String hotelId, LoaderManager loaderManager, Context context, HotelSocialLoaderHandler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.mPropertyId = hotelId;
	}

	/**
	 * The key stored here is the one onCreateLoader reads, so this bundle must be the one given to
	 * the LoaderManager for LOADER_ID.
	 */
	public Bundle getArgs() {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_PROPERTY_ID, mPropertyId);
		return bundle;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		// For any id other than LOADER_ID, loader stays null and null is returned.
		switch (id) {

		case LOADER_ID:
			// Rows are filtered by the hotel code, which is bound as a selection argument, and
			// ordered by the sort column.
			loader = new CursorLoader(mContext, 
					PropertyDBHelper.PropertyDB.SocialMedia.CONTENT_URI,
					PropertyDBHelper.PropertyDB.SocialMedia.DEFAULT_PROJECTION, 
					"FK_prop_hotelCode = ?",
					new String[] {args.getString(ARG_PROPERTY_ID) }, 
					"sort");
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case LOADER_ID:
			// A null cursor skips the rebuild, so the posted callback gets whatever list an
			// earlier load left in the field, or null on the first load.
			if (cursor != null) {
				// On an empty cursor isAfterLast is already true, so the loop adds nothing and an
				// empty list is delivered.
				cursor.moveToFirst();
				mSocialInfos = new ArrayList<SocialInfo>();

				while (!cursor.isAfterLast()) {
					// text is never read from the cursor, so it stays null for every item built
					// here.
					SocialInfo socialInfo = new SocialInfo();
					socialInfo
							.setCode(cursor.getString(cursor
									.getColumnIndex("social_media_code")));
					socialInfo.setTitle(cursor.getString(cursor
							.getColumnIndex("name")));
					socialInfo.setUrl(cursor.getString(cursor
							.getColumnIndex("url")));

					mSocialInfos.add(socialInfo);
					cursor.moveToNext();
				}

			}
			// deliver the results on a later pass of the message loop, not inside the load callback
			Handler delayHandler = new Handler();
			delayHandler.post(new Runnable() {
				@Override
				public void run() {
					// The field is read when the Runnable runs, not when it is posted.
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
		public void handleSocialInfo(ArrayList<SocialInfo> socialInfos);
	}

	/**
	 * Holds one social-media entry. writeToParcel and createFromParcel must keep the order code,
	 * url, title, text; a different order would put values into the wrong fields.
	 */
	public static class SocialInfo implements Parcelable {

		private String code, url, title, text;

		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return this.code;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return this.url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return this.title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return this.text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.code);
			dest.writeString(this.url);
			dest.writeString(this.title);
			dest.writeString(this.text);
		}

		public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {

			@Override
			public SocialInfo createFromParcel(Parcel source) {
				SocialInfo socialInfo = new SocialInfo();

				socialInfo.code = source.readString();
				socialInfo.url = source.readString();
				socialInfo.title = source.readString();
				socialInfo.text = source.readString();

				return socialInfo;
			}

			@Override
			public SocialInfo[] newArray(int size) {
				return new SocialInfo[size];
			}

		};

	}

}
