package com.draneria.shared.tools;

import android.content.ContentValues;

/** A model that is stored as one row of a table. */
public interface ContentValuesProvider {

	/** The row that stores this model. */
	ContentValues toContentValues();
}
