package com.pelridor.mrt.core.network.response;

/**
 * Helper class for checking http status codes
 *
 */

public class HttpStatusUtils {

	/**
	 * Verifies if the http status is in the 2xx range.
	 */
	public static boolean isSuccess(final Integer httpStatusCode) {
		// Uses integer division, so 200 to 299 give 2 while 199 and 300 do not. Null is false.
		return httpStatusCode != null && (httpStatusCode / 100) == 2;
	}
}
