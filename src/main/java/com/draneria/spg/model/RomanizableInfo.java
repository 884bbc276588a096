package com.draneria.spg.model;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.spg.tools.SPGApiTools;

import org.json.JSONException;

public abstract class RomanizableInfo
{

	private static final String TAG = RomanizableInfo.class.getSimpleName();

	/**
	 * %1$s takes the URI-encoded text and %2$s the field name.
	 */
	private static final String romanizationUrl = "https://www.travel.example/ajax/romanization.json?content=%1$s&lang=CHN&fieldName=%2$s";

	public static class RomanizeOnMainThreadException extends Exception
	{

		private static final long serialVersionUID = -2998208792768773703L;
		
		
	}

	public abstract void romanize() throws RomanizeOnMainThreadException;

	/**
	 * Fetch the romanized form of a string from the server
	 * 
	 * @param name
	 *            String to be converted; returned unchanged if null, empty or ASCII only
	 * @param forNameParam
	 *            Specifies the fieldName query param sent to server: "firstName"
	 *            if true, "altCity" if false
	 * @return the romanized string, or the original one if it could not be fetched
	 * @throws RomanizeOnMainThreadException 
	 */
	protected static String fetchRomanizedString(String name, boolean forNameParam) throws RomanizeOnMainThreadException
	{

		// Return immediately if argument is null or length zero
		if (TextUtils.isEmpty(name))
		{
			// Returns before the thread check, so null or empty input never throws, even on the
			// main thread.
			return name;
		}

		// Fetching preparation:
		// First throw exception if we are on main thread
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            // Checked before the ASCII test, so any non-empty input from the main thread throws,
            // even when no fetch would be needed.
            throw new RomanizeOnMainThreadException();
        }
		// Return immediately if argument contains only ascii characters,
		// using the POSIX class \p{ASCII} anchored with \A and \z
		if (name.matches("\\A\\p{ASCII}*\\z"))
		{
			return name;
		}

		// Uri.encode escapes the text so it can go into the content query parameter.
		final String fetchURLString = String.format(romanizationUrl, Uri.encode(name), (forNameParam ? "firstName" : "altCity"));

		// This method MUST be run outside of main thread
		final SPGApiTools.JsonResult result = SPGApiTools.fetchFromURL(fetchURLString, "data");

		// Update and verify
		if (result.content != null && result.content.has("romanizedContent"))
		{
			try
			{
				name = result.content.getString("romanizedContent");
			}
			catch (JSONException e)
			{
				Log.e(TAG, "Unable to parse romanization JSON");
			}
		}

		// Still the original text unless romanizedContent was present and read; a parse failure is
		// only logged.
		return name;
	}
}
