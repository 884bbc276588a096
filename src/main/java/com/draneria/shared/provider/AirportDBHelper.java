/*
 * Installs a prebuilt airports SQLite database from an app asset instead of creating tables with
 * SQL. createAirportDB opens the database through SQLiteOpenHelper, which runs onUpgrade or
 * onDowngrade on a version mismatch and drops the airports table. It then probes whether that
 * table can be queried. If it cannot, it overwrites the database file with the asset and stamps
 * DB_VERSION into it. The nested AirportDB classes hold the column names, projections, MIME types
 * and content URI, and that URI stays null until initProviderAuthority runs.
 */
package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AirportDBHelper extends SQLiteOpenHelper {
	
	private Logger log = LoggerFactory.getLogger(AirportDBHelper.class);
	
	private static String DB_NAME = "airports.sqlite";
	private static String ASSET_NAME = "airportswithspanish.jet";
	public static String AIRPORT_TABLE_NAME = "airports";
	
	private final Context myContext;
	private final String mDBPath;
	
	/**
	 * Changing this value makes the next open through the helper drop the airports table, and the
	 * following probe then triggers a fresh copy.
	 */
	private static final int DB_VERSION = 3;
	
	public AirportDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		log.debug("[constructor] called");
		myContext = context;
		// This is resolved once so the copy writes the same file that SQLiteOpenHelper opens under
		// DB_NAME.
		mDBPath = myContext.getDatabasePath(DB_NAME).getPath();
	}
	
	/**
	 * With no tables created here, a fresh install leaves an empty database file, so doesDBExist
	 * returns false and the asset is copied over it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// TODO:  Definitely not creating this newly
		// Must be on assets
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.info("onUpgrade called to move from version: " + oldVersion + " to version: " + newVersion);
		// Only the table is dropped. createAirportDB then finds no airports table and recopies the
		// asset.
		db.execSQL("DROP TABLE IF EXISTS " + AIRPORT_TABLE_NAME);
		// The createAirportDB call will get called, check and handle on copy
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.info("onDowngrade called to move from version: " + oldVersion + " to version: " + newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + AIRPORT_TABLE_NAME);
		// The createAirportDB call will get called, check and handle on copy
	}

	public void createAirportDB() {
		log.info("[createAirportDB] called");
		
		boolean copyDB = false;
		
		// This call is what fires onCreate, onUpgrade or onDowngrade, so a version change has
		// already removed the stale table before the probe. The handle is closed before the file
		// is probed and possibly overwritten.
		SQLiteDatabase dbRead = this.getReadableDatabase();
		// If the read handle is null, copyDB stays false and nothing is copied.
		if (dbRead != null) {
			String strCurrentDBPath = dbRead.getPath();
			dbRead.close();
			// Check if the database exists already
			if (!doesDBExist(strCurrentDBPath)) {
				// If it doesn't exist, db must have been updated, copy it
				copyDB = true;
			} else {
				// If it does exist, leave it in place
				copyDB = false;
			}
		}
		
		if (copyDB) {
			try {
				copyDBFromAssets(mDBPath);
			} catch (IOException e) {
				log.error("Error copying database: " + e.getMessage());
			}
		}
		
	}
	
	/**
	 * Returns true only when the file opens read-only and a query for the code column of the
	 * airports table succeeds. An open failure, a missing table or a missing column each yields
	 * false. The cursor is closed at once, because only the absence of an exception matters.
	 */
	private boolean doesDBExist(String strCurrentDBPath) {
		boolean dbExists = false;
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(strCurrentDBPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqle) {
		}
		if (checkDB != null) {
			try {
				checkDB.query(AIRPORT_TABLE_NAME, new String[] { AirportDB.Airport.CODE }, null, null, null, null, null).close();
				dbExists = true;
			} catch (Exception e) {
				// We'll just have to copy it then
			} finally {
				checkDB.close();
			}
		}
		return dbExists;
	}

	private void copyDBFromAssets(String strDBPath) throws IOException {
		
		log.info("[copyDBFromAssets] called, copying " + ASSET_NAME);
		
		// Copies the asset over the database file in 1 KB chunks. An IOException from open, read
		// or write propagates to createAirportDB, which logs it.
		InputStream myInput = myContext.getAssets().open(ASSET_NAME);
		
		OutputStream myOutput = new FileOutputStream(strDBPath);
		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// update the version
		try {
			// After the copy, this writes DB_VERSION into the new file so later opens find the
			// current version. A failure here is only logged.
			SQLiteDatabase dbUpdate = getWritableDatabase();
			dbUpdate.setVersion(DB_VERSION);
			dbUpdate.close();
		} catch (SQLiteException sqle) {
			log.error("Error updating database version");
		}
		log.info("[copyDBFromAssets] completed");
	}
	
	
	public static class AirportDB {
		private static final String CONTENT_ITEM = "vnd.android.cursor.item/";
		private static final String CONTENT_LIST = "vnd.android.cursor.dir/";
		/**
		 * This static is shared with the nested Airport class and stays null until
		 * initProviderAuthority sets it.
		 */
		public static String sAuthority = null;
		
		public static final class Airport implements BaseColumns {
			private static final String DATA_TYPE = "vnd.draneria.airport";
			
			public static final String CODE = "stationCode";
			public static final String NAME = "stationName";
			public static final String NAME_SPANISH = "stationNameSpanish";
			public static final String CITY = "cityName";
			public static final String CITY_SPANISH = "cityNameSpanish";
			public static final String STATE_CODE = "stateProvCode";
			public static final String COUNTRY_CODE = "countryCode";
			public static final String LONGITUDE = "longitude";
			public static final String LATITUDE = "latitude";
			
			/**
			 * The two projections differ only in using the Spanish name and city columns.
			 */
			public static final String[] DEFAULT_PROJECTION = {_ID, CODE, NAME, CITY, STATE_CODE, COUNTRY_CODE, LONGITUDE, LATITUDE };
			public static final String[] DEFAULT_PROJECTION_SPANISH = {_ID, CODE, NAME_SPANISH, CITY_SPANISH, STATE_CODE, COUNTRY_CODE, LONGITUDE, LATITUDE };
			public static final String DEFAULT_SORT_ORDER = CODE + " ASC";

			public static Uri sContentUri = null;
			public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
			public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
			
			private Airport() { }
			
			public static void initProviderAuthority(String auth) {
				sAuthority = auth;
				sContentUri = Uri.parse("content://" + sAuthority + "/airport");
			}
		}
	}
}
