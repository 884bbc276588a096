/*
 * Creates and versions a small SQLite database of recent searches with one table, whose rows carry
 * an autoincrement id, a type, display text and an integer last-search value. The nested
 * RecentSearchDB classes expose the content URI, MIME types and column names. The CREATE TABLE
 * statement is built from those same column constants, so the contract and the schema use
 * identical names.
 */
package com.draneria.spg.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public class RecentSearchesDBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	
	private static String DB_NAME = "recent_searches.sqlite";
	public static String RECENT_SEARCH_TABLE_NAME = "searches";
	private static final String TAG = RecentSearchesDBHelper.class.getCanonicalName();
	
	private static final String CREATE_RECENT_SEARCH_TABLE = "CREATE TABLE " 
			+ RECENT_SEARCH_TABLE_NAME 
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ RecentSearchDB.Search.TYPE + " TEXT, " 
			+ RecentSearchDB.Search.DISPLAY + " TEXT, " 
			+ RecentSearchDB.Search.LAST_SEARCH_DATE + " INT );";
	
	
	public RecentSearchesDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_RECENT_SEARCH_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "Upgrading tables" );
        // Any version change drops the table and rebuilds it empty, so saved searches are
        // discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_SEARCH_TABLE_NAME);
        onCreate(db);
	}
	
		//public contract for accessing the recent searches database.
    public static class RecentSearchDB {
    	public static final String AUTHORITY = "com.draneria.spg.provider";
	    private static final String CONTENT_LIST = "vnd.android.cursor.dir/";
	    private static final String CONTENT_ITEM = "vnd.android.cursor.item/";
	    
	    public static final class Search implements BaseColumns {
	    	 private static final String DATA_TYPE = "vnd.draneria.suggest_destination";
	    	 /**
	    	  * Shares its authority with the airport contract; only the path segment differs.
	    	  */
	    	 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recent_search");
	    	 public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
	    	 public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;

	    	 /**
	    	  * Puts rows with the largest last_search value first.
	    	  */
	    	 public static final String DEFAULT_SORT_ORDER = "last_search DESC";
	        
	    	 public static final String TYPE = "type";
	    	 public static final String DISPLAY = "display";
	    	 public static final String LAST_SEARCH_DATE = "last_search";

	         /**
	          * _ID matches the _id primary key declared in the CREATE TABLE statement.
	          */
	         public static final String[] DEFAULT_PROJECTION = new String[] {
	        	 	Search._ID,
	                Search.TYPE,
	                Search.DISPLAY,
	                Search.LAST_SEARCH_DATE,
	         };
	         
	    	 private Search(){}
	    }
    }

}
