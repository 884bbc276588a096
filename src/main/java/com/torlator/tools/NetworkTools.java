package com.torlator.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Network helpers: connectivity, query-string building and redirect detection.
 */
public class NetworkTools {
    private static final String TAG = NetworkTools.class.getSimpleName();
    private static final int REDIRECT_CHECK_TIMEOUT_MS = 10000;

    protected NetworkTools() {
    }

    /**
     * @return true when the device has a connected (or connecting) network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Append the parameters (URL-encoded, in the map's order) to the URL's query string.
     *
     * @param url        the base URL, which may already hold a query string.
     * @param parameters the parameters to add; null or empty adds none.
     * @return the full URL.
     */
    public static String buildURL(String url, Map<String, String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parameter.getKey() != null) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue() == null ? "" : parameter.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Request the URL without following redirects and tell whether the answer sends the client to
     * another host (as a captive portal or a hijacking network does). Makes a network call: not for
     * the main thread.
     *
     * @return true when the response is a redirect to a different host.
     */
    public static boolean doesThisUrlRedirectToANewHost(String url, Context context) {
        if (url == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL original = new URL(url);
            connection = (HttpURLConnection) original.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(REDIRECT_CHECK_TIMEOUT_MS);
            connection.setReadTimeout(REDIRECT_CHECK_TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status < 300 || status >= 400) {
                return false;
            }
            String location = connection.getHeaderField("Location");
            if (location == null) {
                return false;
            }
            URL target = new URL(original, location);
            return !original.getHost().equalsIgnoreCase(target.getHost());
        } catch (IOException e) {
            Log.w(TAG, "Redirect check failed for " + url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
