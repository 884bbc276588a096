/*
 * Base class for models whose text can be converted from non-ASCII script to Latin letters by a
 * web service. fetchRomanizedString sends non-ASCII text to the romanization endpoint and returns
 * the romanizedContent value from its data object. It returns the input unchanged when the input
 * is empty or ASCII, or when the service gives no usable result.
 */
package com.draneria.shared.model;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.draneria.shared.tools.SPGApiTools;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RomanizableInfo {
	
	private static final Logger log = LoggerFactory
			.getLogger(RomanizableInfo.class);
	
	private static final String romanizationUrl = "https://www.travel-site.example/ajax/romanization.json?content=%1$s&lang=CHN&fieldName=%2$s";
	
	public static class RomanizeOnMainThreadException extends Exception {

		private static final long serialVersionUID = -2998208792768773703L;
		
	}
	
	public abstract void romanize() throws RomanizeOnMainThreadException;
	
	protected static String fetchRomanizedString(String str, boolean returnFirstName) throws RomanizeOnMainThreadException {

		String retVal = str;
		if (!TextUtils.isEmpty(str)) {
			// The fetch is a blocking network call, so a main-thread call throws the checked
			// exception; empty input returns before this check.
			if (Looper.myLooper() == Looper.getMainLooper())
				throw new RomanizeOnMainThreadException();
			// Only non-ASCII text needs romanizing
			if (!str.matches("\\A\\p{ASCII}*\\z")) {
				// The text is URL-encoded into content, and fieldName is "firstName" when
				// returnFirstName is true, otherwise "altCity".
				SPGApiTools.JsonResult result = SPGApiTools.fetchFromURL(String
						.format(romanizationUrl, Uri.encode(str),
								returnFirstName ? "firstName" : "altCity"), "data");

				if (result.content != null && result.content.has("romanizedContent")) {
					try {
						retVal = result.content.getString("romanizedContent");
						return retVal;
					} catch (JSONException e) {
						log.error("Unable to parse romanization JSON");
					}
				}
			}
		}
		return retVal;
	}

}
