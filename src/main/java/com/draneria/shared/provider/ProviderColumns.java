package com.draneria.shared.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Names shared by the hotel tables, and the database that holds them
 * ({@link DraneriaDBHelper}'s).
 */
public class ProviderColumns {

	/** The flag column of the child tables: 1 marks a row to be dropped, "0" a current one. */
	public static final String DIRTY = SharedProviderContract.DIRTY_FLAG;
	public static final String FLAG_COLUMN = DIRTY;
	public static final String STATUS = DIRTY;
	/** The table of the points of interest themselves. */
	public static final String POI_TABLE = DraneriaDBHelper.POI_TABLE_NAME;

	private static ProviderColumns sInstance;

	private final DraneriaDBHelper mHelper;

	private ProviderColumns(Context context) {
		mHelper = DraneriaDBHelper.getInstance(context);
	}

	public static synchronized ProviderColumns getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ProviderColumns(context);
		}
		return sInstance;
	}

	public SQLiteDatabase getWritableDatabase() {
		return mHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}
}
