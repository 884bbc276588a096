package com.draneria.shared.tools;

import android.content.ContentValues;

import java.util.HashMap;

/** Helpers for the ContentValues and projection maps of the content providers. */
public final class ContentValuesUtils {

	private ContentValuesUtils() {
	}

	public static void put(ContentValues values, String key, String value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, Integer value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, Long value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, Double value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, Float value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, Boolean value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, byte[] value) {
		values.put(key, value);
	}

	/** A projection map that lets each of the given columns through under its own name. */
	public static HashMap<String, String> toProjectionMap(String[] columns) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String column : columns) {
			map.put(column, column);
		}
		return map;
	}
}
