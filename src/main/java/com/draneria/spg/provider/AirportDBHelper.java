/*
 * Provides a prebuilt airport database that ships as an app asset and is copied into the app's
 * database location. createAirportDB must run before the data is read. It opens the helper once to
 * learn the path, probes that file for the airports table, and copies the asset over the file when
 * the probe fails. The nested AirportDB classes hold the content URI, MIME types and column names
 * that callers use for queries.
 */
package com.draneria.spg.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AirportDBHelper extends SQLiteOpenHelper{

    private static final int DB_VERSION = 1;

    private static String DB_NAME = "airports.sqlite";
    private static String ASSET_NAME = "airports.jet";
    public static String AIRPORT_TABLE_NAME = "airports";

    private String TAG = AirportDBHelper.class.getCanonicalName();
    private final Context myContext;

    public AirportDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        myContext = context;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Do nothing. The tables come with the database copied from the assets in createAirportDB.
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Do nothing.  
	}

	public void createAirportDB(){
		// Opening through the helper creates an empty file when none exists, because onCreate adds
		// no tables. That empty file fails the probe and is overwritten, while a file that already
		// has the airports table is kept.
		SQLiteDatabase target_db = getReadableDatabase();
		String path = null;
		
		if(target_db != null){
			path = target_db.getPath(); 
			// Closed before the probe and the copy so no handle stays open on the file while it is
			// replaced.
			target_db.close();
			
			//Check if the DB exists clean
			boolean exists = doesDBExist(path);
			
			//DB does not exist, therefore copy it from the assets
			if(!exists){
				try {
					copyDBFromAssets(path);
				} catch (IOException e) {
					// The error is only logged and not rethrown, so callers cannot tell a failed
					// copy from success.
					Log.e(TAG, "Error copying database");
				}
			}
		}
	}
	
	/**
	 * True only when the file opens read-only and a query on the airports table's stationCode
	 * column succeeds. A missing file, an unreadable one or one without that table or column gives
	 * false.
	 */
	private boolean doesDBExist(String path){
		SQLiteDatabase checkDB = null;

        try {
        	checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {}

        if (checkDB != null) {
        	try{
        		checkDB.query(AIRPORT_TABLE_NAME, new String[]{AirportDB.Airport.CODE}, null,null,null,null, null).close(); 
        		checkDB.close();
        		
        	}catch(Exception e){
        		checkDB.close();
        		// Nulling the reference makes the final check report the probe as failed.
        		checkDB = null;
        	}
        }

        return checkDB != null;	
	}
	
	//copy from the app's assets folder to the database location
	private void copyDBFromAssets(String path) throws IOException
	{
		InputStream myInput = myContext.getAssets().open(ASSET_NAME);
		try {
			String outFileName = path;
			OutputStream myOutput = new FileOutputStream(outFileName);
			try {
				//Transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// bytes just read, so a last short read of 300 bytes writes 300, not 1024.
				while ((length = myInput.read(buffer))>0){
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				//Close the streams
				myOutput.close();
			}
		} finally {
			myInput.close();
		}

	}
    
    //public contract for accessing the airport database.
    public static class AirportDB {
    	public static final String AUTHORITY = "com.draneria.spg.provider";
	    private static final String CONTENT_LIST = "vnd.android.cursor.dir/";
	    private static final String CONTENT_ITEM = "vnd.android.cursor.item/";
	    
	    public static final class Airport implements BaseColumns {
	    	 private static final String DATA_TYPE = "vnd.draneria.airport";
	    	 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/airport");
	    	 /**
	    	  * List and single-row types share one vendor type and differ only in the dir/item
	    	  * prefix.
	    	  */
	    	 public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
	    	 public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;

	    	 public static final String DEFAULT_SORT_ORDER = "stationCode ASC";
	        
	    	 public static final String CODE = "stationCode";
	    	 public static final String NAME = "stationName";
	    	 public static final String CITY = "cityName";
	         public static final String STATE_CODE = "stateProvCode";
	         public static final String COUNTRY_CODE = "countryCode";
	         public static final String LONGITUDE = "longitude";
	         public static final String LATITUDE = "latitude";

	         /**
	          * _ID plus the seven airport columns, in the order a cursor built from this array
	          * returns them.
	          */
	         public static final String[] DEFAULT_PROJECTION = new String[] {
	        	 	Airport._ID,
	                Airport.CODE,
	                Airport.NAME,
	                Airport.CITY,
	                Airport.STATE_CODE,
	                Airport.COUNTRY_CODE,
	                Airport.LONGITUDE,
	                Airport.LATITUDE,
	         };
	         
	    	 private Airport(){}
	    }
    }
    
}
