package com.draneria.shared.tools;

import android.database.sqlite.SQLiteDatabase;

/** How a written row meets a stored row with the same key. */
public enum ConflictStrategy {
	/** The write fails for that row, and the stored row stays. */
	ABORT(SQLiteDatabase.CONFLICT_ABORT),
	/** The new row takes the stored row's place. */
	REPLACE(SQLiteDatabase.CONFLICT_REPLACE),
	/** The new row is dropped, and the stored row stays. */
	IGNORE(SQLiteDatabase.CONFLICT_IGNORE);

	final int conflictAlgorithm;

	ConflictStrategy(int conflictAlgorithm) {
		this.conflictAlgorithm = conflictAlgorithm;
	}
}
