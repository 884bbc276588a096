/*
 * Creates and versions a local SQLite table of recent searches. Each row holds a type, display
 * text and an integer last-search time, keyed by an autoincrement id. The nested RecentSearchDB
 * classes expose the column names, default projection, newest-first sort order, MIME types and a
 * content URI built from a provider authority.
 */
package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecentSearchesDBHelper extends SQLiteOpenHelper {
	private static final Logger log = LoggerFactory.getLogger(RecentSearchesDBHelper.class);
	
	private static String DB_NAME = "recent_searches.sqlite";
	public static String RECENT_SEARCH_TABLE_NAME = "searches";
	/**
	 * The schema is built from the Search column constants, so renaming a constant changes the
	 * stored column name. last_search is an INT column, which DEFAULT_SORT_ORDER sorts descending
	 * to put the newest search first.
	 */
	private static final String CREATE_RECENT_SEARCH_TABLE = "CREATE TABLE "
			+ RECENT_SEARCH_TABLE_NAME + "("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ RecentSearchDB.Search.TYPE + " TEXT, "
			+ RecentSearchDB.Search.DISPLAY + " TEXT, "
			+ RecentSearchDB.Search.LAST_SEARCH_DATE + " INT " + ");";
	
	/**
	 * Raising this value runs onUpgrade, which discards every stored search.
	 */
	private static final int DB_VERSION = 1;
	
	public RecentSearchesDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_RECENT_SEARCH_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.error("Upgrading tables");
		// The table is dropped and recreated rather than migrated, so all existing rows are lost.
		db.execSQL("DROP TABLE IF EXISTS " + RECENT_SEARCH_TABLE_NAME);
		onCreate(db);
	}
	
	public static class RecentSearchDB {
		private static final String CONTENT_ITEM = "vnd.android.cursor.item/";
		private static final String CONTENT_LIST = "vnd.android.cursor.dir/";
		/**
		 * This static stays null until Search.initProviderAuthority writes it.
		 */
		public static String sAuthority = null;
		
		public static final class Search implements BaseColumns {
			private static final String DATA_TYPE = "vnd.draneria.suggest_destination";
			
			public static final String TYPE = "type";
			public static final String DISPLAY = "display";
			public static final String LAST_SEARCH_DATE = "last_search";
			
			public static final String[] DEFAULT_PROJECTION = {_ID, TYPE, DISPLAY, LAST_SEARCH_DATE };
			public static final String DEFAULT_SORT_ORDER = LAST_SEARCH_DATE + " DESC";
			
			public static Uri sContentUri = null;
			public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
			
			private Search() { }
			
			public static void initProviderAuthority(String auth) {
				sAuthority = auth;
				sContentUri = Uri.parse("content://" + sAuthority + "/recent_search");
			}
		}
	}
}
