package com.telmerex.mobile.sdk.api;

import android.content.Context;

import com.telmerex.mobile.sdk.SdkImpl;
import com.telmerex.mobile.sdk.api.exception.SdkException;

/**
 * SDK Factory
 *
 */
public class SdkFactory {
	/**
	 * Get SDK Instance
	 *
	 * @param context to create SDK instance
	 *
	 * @return SDK instance
	 * 
	 * @throws SdkException get instance may throw Sdk exception
	 */
	public static SdkApi getInstance(Context context) throws SdkException {
	   	// Delegates to SdkImpl.getInstance; any SdkException it throws reaches the caller.
	   	return SdkImpl.getInstance(context);
    }
}
