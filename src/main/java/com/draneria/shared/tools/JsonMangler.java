package com.draneria.shared.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes keys and/or replaces data values with an empty value, null
 * or just random data.
 * Performs the actions on a JSON object
 * according to the provided ManglerRules class.
 */
public class JsonMangler {

	/**
	 * Static, so every instance shares it: it holds the object given to the most recently
	 * constructed JsonMangler.
	 */
	protected static JSONObject object;
	private JSONObject target;
	/**
	 * Static and set only by the ManglerRules constructor, so the last rules built decide logging
	 * for every mangler.
	 */
	private static boolean log;
	private static Random sRandom = new Random();
	private ManglerRules rules;

	/**
	 * Sets up the ManglerRules manipulator
	 * @param obj to perform the mangler on.
	 * @param rules
	 */
	public JsonMangler(JSONObject obj, ManglerRules rules) {
		object = obj;
		this.target = obj;
		this.rules = rules;
	}

	/**
	 * Mangles the originally passed in object
	 * @return mangled object
	 */
	public JSONObject mangle() {
		return mangle(target);
	}

	/**
	 * JsonMangler
	 * @param object to perform mangle on
	 */
	private JSONObject mangle(JSONObject object) {

		// Keys go into a new object, but arrays are rewritten in place by mangle(JSONArray,
		// String), so arrays inside the input are changed as well.
		Iterator<String> i = object.keys();
		JSONObject returned = new JSONObject();

		while (i.hasNext()) {
			try {
				String key = i.next();
				Object o = object.get(key);

				// A whitelisted key is copied as is, and nested objects or arrays under it are not
				// descended into.
				if (rules.whitelist != null && rules.whitelist.contains(key)) {
					returned.put(key, o);
					continue;
				}

				// Objects and arrays are always recursed into and never removed or replaced, even
				// for a blacklisted key; removal and replacement apply only to leaf values.
				if (o instanceof JSONObject) {
					o = mangle((JSONObject) o);
				} else if (o instanceof JSONArray) {
					o = mangle((JSONArray) o, key);
				} else if (rules.shouldNull(key)) {
					log("Removing " + key);
					continue; // this tells the code not to put the old value back in the finished product
				} else if (rules.shouldChange(key)) {
					o = getMangledValue(o);
				}

				returned.put(key, o);

			} catch (JSONException e) {
				log(e.toString());
			}
		}
		return returned;
	}

	/**
	 * Gets a random value to replace the given one, keeping its type unless types may change.
	 */
	private Object getMangledValue(Object value) {
		int variableType;
		
		if(rules.changeVariableTypes) {
			// Any of the six cases below, chosen uniformly, so about one change in six yields
			// null.
			variableType = sRandom.nextInt(6);
		} else {
			if(value == null) {
				variableType = 5;
			} else if (value instanceof String) {
				variableType = 0;
			} else if (value instanceof Integer) {
				variableType = 1;
			} else if (value instanceof Boolean) {
				variableType = 2;
			} else if (value instanceof Double) {
				variableType = 3;
			} else if (value instanceof Long) {
				variableType = 4;
			} else {
				// Types not listed above are returned unchanged.
				log("Unknown type " + value.toString());
				return value;
			}
		}

		switch (variableType) {
		case 0:
			log("Random String");
			return getRandomString();
		case 1:
			log("Random int");
			return sRandom.nextInt();
		case 2:
			log("Random boolean");
			return sRandom.nextBoolean();
		case 3:
			log("Random double");
			return sRandom.nextDouble();
		case 4:
			log("Random long");
			return sRandom.nextLong();
		case 5:
			log("Random null");
			return null;
		}

		return null;
	}

	/**
	 * Mangler
	 * @param arr to perform mangle on
	 * @param key value
	 */
	private JSONArray mangle(JSONArray arr, String key) {
		// Every element is judged by the key of the array that holds it, with a separate random
		// draw per element. A nulled element keeps its slot.
		for (int i = 0; i < arr.length(); i++) {
			try {
				Object o = arr.opt(i);

				if (o instanceof JSONObject) {
					o = mangle((JSONObject) o);
				} else if (o instanceof JSONArray) {
					o = mangle((JSONArray) o, key);
				} else if (rules.shouldNull(key)) {
					log("array value" + " -> " + "null");
					o = null;
				} else if (rules.shouldChange(key)) {
					o = getMangledValue(o);
				}
				arr.put(i, o);
			} catch (JSONException e) {
				log(e.toString());
			}
		}
		return arr;
	}

	/**
	 * Prints the message when logging is enabled.
	 */
	private static void log(Object message) {
		if (log) {
			System.out.println(message);
		}
	}

	// VALUE ////////////////////////////////////////////////////

	private final static String[] VALUE_REPLACEMENTS = {
		"Tasty Burger",
		null,
		"Wake turbulence is turbulence that forms behind an aircraft as it passes through the air. This turbulence includes various components, the most important of which are wingtip vortices and jetwash.",
		"",
		"&%@$ERT^\"'" };

	private static String getRandomString() {
		// Uniform pick among the five entries, one of which is null.
		return VALUE_REPLACEMENTS[sRandom.nextInt(VALUE_REPLACEMENTS.length)];
	}

	// Custom conditions ////////////////////////////////////////////////////

	public static class ManglerRules {

		int nullChance = 0;
		boolean changeVariableTypes = false;

		ArrayList<String> whitelist = new ArrayList<String>();
		ArrayList<String> blacklist = new ArrayList<String>();

		/**
		* @param nullChance chance 0-100 that a key will be removed
		* @param changeVariableTypes if enabled will also change the variable types not just randomize.
		* @param white keys that are not to be manipulated
		* @param black keys that are the only ones to be manipulated
		* @param log true/false
		*/
		public ManglerRules(int nullChance, boolean changeVariableTypes, String[] white, String[] black, boolean log) {

			// Range is 0-100 inclusive, because shouldNull compares nextInt(100), which yields
			// 0-99, against this value.
			if (nullChance < 0 || nullChance > 100) {
				throw new IllegalArgumentException("Only values 0-100 allowed");
			}

			JsonMangler.log = log;
			this.nullChance = nullChance;
			this.changeVariableTypes = changeVariableTypes;

			if (white != null) {
				whitelist = new ArrayList<String>(Arrays.asList(white));
			}
			if (black != null) {
				blacklist = new ArrayList<String>(Arrays.asList(black));
			}
		}

		private boolean shouldNull(String key) {
			// A key is eligible if it is blacklisted, or the blacklist is empty and the key is not
			// whitelisted. With nullChance 30, the draws 0-29 remove the key, a 30% chance. Zero
			// never removes and 100 always does.
			return (blacklist.contains(key) || (blacklist.size() == 0 && !whitelist.contains(key))) && sRandom.nextInt(100) < nullChance;
		}

		private boolean shouldChange(String key) {
			// Same eligibility rule as shouldNull, without the random draw.
			return blacklist.contains(key) || (blacklist.size() == 0 && !whitelist.contains(key));
		}
	}
	

	/** Different date formats to test */
	public static enum ManglerDateFormat {
		FORMAT_12_HOURS("h:mm aa"),
		FORMAT_24_HOURS_WITH_MINUTES("HH:mm:mm"),
		FORMAT_24_HOURS_WITH_MINUTES_AND_SECONDS("HH:mm:ss"),
		FORMAT_24_HOURS_HMS_FORMAT("HH:mm:ss.SSS'Z'"),
		FORMAT_RESERVATION_CHECK_DATE_FORMAT("yyyy-MM-dd"),
		FORMAT_RESERVATION_FORMAT("MM/dd/yyyy"),
		FORMAT_BAZAAR_TIMESTAMP_FORMAT ("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'"),
		FORMAT_YEAR_MONTH_DAY("yyyy-MM-dd'T'HH:mm:ss"),
		RANDOM("");

		/**
		 * Must equal the length of the array in getRandomFormat. RANDOM is not in that array.
		 */
		private static final int COUNT = 8;
		private final String format;

		ManglerDateFormat(String format) {
			this.format = format;
		}

		public boolean equalsName(String otherName) {
			// Compares against the format pattern, not the constant name.
			return otherName == null ? false : format.equals(otherName);
		}

		public String toString() {
			return format;
		}
		
		public static String getRandomFormat() {
			ManglerDateFormat[] formats = new ManglerDateFormat[] {
					ManglerDateFormat.FORMAT_12_HOURS, ManglerDateFormat.FORMAT_24_HOURS_WITH_MINUTES, ManglerDateFormat.FORMAT_24_HOURS_WITH_MINUTES_AND_SECONDS,
					ManglerDateFormat.FORMAT_24_HOURS_HMS_FORMAT, ManglerDateFormat.FORMAT_RESERVATION_CHECK_DATE_FORMAT, 
					ManglerDateFormat.FORMAT_RESERVATION_FORMAT, ManglerDateFormat.FORMAT_BAZAAR_TIMESTAMP_FORMAT, 
					ManglerDateFormat.FORMAT_YEAR_MONTH_DAY
			};
			return formats[JsonMangler.sRandom.nextInt(COUNT)].toString();
		}
	}
}
