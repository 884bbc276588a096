/*
 * Maps the current server environment to base URLs, API keys and a trust flag, and builds HTTP
 * clients that fetch text from those servers. Every table below is indexed by the environment
 * number that getServer resolves once and caches in a static field, so all getters read the same
 * slot. setServer replaces that cached number for all later calls. getHttpClient picks its client
 * from the trust table, and retrieveURL uses that client to run a GET and return the body as text.
 */
package com.draneria.spg.tools;

import android.content.Context;

import com.torlator.tools.DebugTools;
import com.torlator.tools.EasySSLSocketFactory;
import com.draneria.spg.SPGApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UrlTools {
	
	// Servers
	public static final int STAGING = 0;
	/**
	 * The four constants are also the indexes into every table below, so each table must keep one
	 * entry per environment in this order.
	 */
	public static final int PRODUCTION = 1;
	public static final int QA2 = 2;
	public static final int QA3 = 3;
		
	/**
	 * Null until getServer first runs. After that it holds the chosen index and preferences are
	 * not read again, so a later change to the debug preference has no effect unless setServer is
	 * called.
	 */
	private static Integer whichServer = null;	
	
	private static final String[] apiKey = { 	
		"YOUR_STAGING_API_KEY",		// Staging
		"YOUR_PRODUCTION_API_KEY",		// Production
		"YOUR_STAGING_API_KEY",		// QA2
		"YOUR_STAGING_API_KEY",		// QA3
		};
	
	private static final String[] urlBase = {
		"https://stg-api.hotelchain.example", 		// Staging
		"https://api.hotelchain.example", 			// Production
		"https://api2.qa.hotelchain.example",		// QA2
		"https://api3.qa.hotelchain.example",		// QA3
		};
	
	private static final String[] imgUrlBase = {
		"http://stg.hotelchain.example", 			// Staging
		"http://www.hotelchain.example",			// Production
		"http://stg.hotelchain.example",			// QA2
		"http://stg.hotelchain.example",			// QA3
		};

	private static final String[] coronaUrlBase = {
		"https://stg-guest.hotelchain.example/spg/m/login", 	// Staging
		"https://guest.hotelchain.example/spg/m/login", 		// Production
		"http://guest2.qa.hotelchain.example/spg/m/login",		// QA2
		"http://guest3.qa.hotelchain.example/spg/m/login",		// QA3
		};
	
	private static final String[] auxUrlBase = {
		"http://stg.hotelchain.example", 			// Staging
		"https://www.hotelchain.example",			// Production
		"http://stg.hotelchain.example",			// QA2
		"http://stg.hotelchain.example",			// QA3
		};
	
	private static final String[] usableNetBase = {
		"https://m.stg.hotelchain.example", 			// Staging
		"https://m.hotelchain.example",					// Production
		"https://m.stg.hotelchain.example",				// QA2
		"https://m.stg.hotelchain.example",				// QA3
		};
	
	private static final String[] modifyReservationBase = {
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html", 			// Staging
		"https://m.hotelchain.example/preferredguest/account/reservations/find_reservations.html",					// Production
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html",				// QA2
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html",				// QA3
		};
	
	private static final String[] cancelReservationBase = {
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html", 			// Staging
		"https://m.hotelchain.example/preferredguest/account/reservations/find_reservations.html",					// Production
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html",				// QA2
		"https://m.stg.hotelchain.example/preferredguest/account/reservations/find_reservations.html",				// QA3
		};
	
	// Bazaar Voice Reviews API
	private static final String[] bazaarVoiceBase = {
		"hotelchain.ugc.bazaarvoice.example", 			// Staging
		"hotelchain.ugc.bazaarvoice.example",		// Production
		"hotelchain.ugc.bazaarvoice.example",	// QA2
		"hotelchain.ugc.bazaarvoice.example",	// QA3
		};
	
	private static final String[] bazaarApiKey = {
		"YOUR_BAZAARVOICE_API_KEY",		// Staging
		"YOUR_BAZAARVOICE_API_KEY",		// Production
		"YOUR_BAZAARVOICE_API_KEY",		// QA2
		"YOUR_BAZAARVOICE_API_KEY",		// QA3
		};
	
	/**
	 * Per environment, chooses whether getHttpClient returns the EasySSLSocketFactory client or a
	 * DefaultHttpClient with timeouts.
	 */
	private static final boolean[] blindlyTrustServer = {
		false,		// Staging
		false,		// Production
		false,	// QA2
		false,	// QA3
		};
	
	/**
	 * Non-debuggable builds resolve to PRODUCTION. Debuggable builds read the index from the
	 * "iDebugServer" preference, which defaults to 0 (STAGING) when unset. The value is not
	 * range-checked: a stored 4 would make every table lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getServer(Context c) {
		if(whichServer == null) {
			if (DebugTools.isDebuggable(c)) {
				whichServer = c.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE,
		                Context.MODE_PRIVATE).getInt("iDebugServer", 0);
			} else {
				whichServer = PRODUCTION;
			}
		}
		return whichServer;
	}
	
	/**
	 * A non-null base URL from the shared tools takes precedence, so urlBase is consulted only
	 * when none is set. The other getters ignore that override.
	 */
	public static String getUrlBase(Context c) {
		// The API base URL setting (a server on this machine) takes the place of the environment's.
		String setBase = com.draneria.shared.tools.UrlTools.getSetApiUrlBase(c);
		if (setBase != null) return setBase;
		return urlBase[getServer(c)];
	}
	
	public static String getImageUrlBase(Context c) {
		return imgUrlBase[getServer(c)];
	}
	
	public static String getCoronaUrlBase(Context c) {
		return coronaUrlBase[getServer(c)];
	}
	
	public static String getAuxUrlBase(Context c) {
		return auxUrlBase[getServer(c)];
	}
	
	public static String getUsableNetBase(Context c) {
		return usableNetBase[getServer(c)];
	}
	
	public static String getModifyReservationBase(Context c) {
		return modifyReservationBase[getServer(c)];
	}
	
	public static String getCancelReservationBase(Context c) {
		return cancelReservationBase[getServer(c)];
	}
	
	public static String getApiKey(Context c) {
		return apiKey[getServer(c)];
	}
	
	public static String getBazaarVoiceBase(Context c) {
		return bazaarVoiceBase[getServer(c)];
	}
	
	public static String getBazaarApiKey(Context c) {
		return bazaarApiKey[getServer(c)];
	}
	
	private static boolean shouldBlindlyTrustServer(Context c) {
		return blindlyTrustServer[getServer(c)];
	}

	/**
	 * Overwrites the cached index without a bounds check and without saving it to preferences.
	 * Pass one of the constants above.
	 */
	public static void setServer (int server){
			UrlTools.whichServer = server;
	}

	
	private static final String GOOGLEAPI_LOCATION_BASE_URL = "http://maps.googleapis.com/maps/api/geocode/json";
	private static final String DRANERIA_SUPPORT_URL = "http://www.hotelchain.example/preferredguest/support/contact/customer_care.html";
	public static String getLocationBaseUrl() {
		return GOOGLEAPI_LOCATION_BASE_URL;
	}
	public static String getSupportUrl() {
		return DRANERIA_SUPPORT_URL;
	}
	public static boolean isItProduction(Context c) {
		return getServer(c) == PRODUCTION;
	}
    /**
     * Helper method the get an HttpClient instance that optionally trust all
     * certificates.
     * 
     * @return
     *            An HttpClient object. 
     */
    public static HttpClient getHttpClient(Context c) {
        // A new client is built on every call; nothing here is pooled or cached.
        HttpClient httpClient;
        if (shouldBlindlyTrustServer(c)) {
        	httpClient = EasySSLSocketFactory.getClient();
        } else { // use the default DefaultHttpClient
        		// The connection attempt is limited to 10000 ms (10 s), and each wait for data on
        		// the socket to 50000 ms (50 s).
        		HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 50000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpClient = new DefaultHttpClient(httpParameters);	
        }
        return httpClient;
    }
	
		/**
		 * Returns the response body with "\n" appended to every line, so a body without a trailing
		 * newline gains one. Returns null when no content stream was obtained or the body could not
		 * be read completely. The HTTP status is
		 * not inspected, so any response that has a body is returned as text.
		 */
		public static String retrieveURL(Context context, String finalURL){
			HttpClient httpClient = UrlTools.getHttpClient(context);
	        HttpEntity httpEntity = null;
	        
	        // Execute the GET call and obtain the response
	        InputStream is = null;
	        // Any failure here is only printed, from a malformed URL in new URI to a network error
	        // or a response without an entity. It leaves is null, so the method returns null
	        // instead of throwing.
	        try{
	            URI uri = new URI(finalURL);
	            HttpGet method = new HttpGet(uri);
	            HttpResponse httpResponse = httpClient.execute(method);
	            httpEntity = httpResponse.getEntity();
	            is = httpEntity.getContent();            
	        }
	        catch(Exception e){
	            e.printStackTrace();
	        }

	        String strResult;
	        if (is == null){
	        	strResult = null;
	        } else {
		        // InputStreamReader without a charset decodes with the platform default charset.
		        BufferedReader br = new BufferedReader(new InputStreamReader(is));
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        try {
					while ((line = br.readLine()) != null) {
					    // readLine strips each terminator (\n, \r or \r\n), so line endings come
					    // out as \n; a body "a\r\nb" becomes "a\nb\n".
					    sb.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					// Closing the reader also closes the entity's stream. This runs even when the
					// IOException branch has already decided to return null.
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		        strResult = sb.toString();
	        }
			return strResult;
		}
}
