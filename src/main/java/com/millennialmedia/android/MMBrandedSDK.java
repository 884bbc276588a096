/*
 * Static entry points that pass brand configuration through to MMBrand, open a branded overlay
 * activity from a URI's "url" query parameter, and report goal conversions over the network. When
 * a url is found, parseUri runs checkPermissions before launching the overlay, and every
 * conversion report runs it as well; the dialogs it shows do not stop the flow. Conversion
 * reporting keeps a per-goal first-launch flag in private SharedPreferences, caches the
 * ConnectivityManager in MMAdViewSDK's static field, and sends the request from a new thread only
 * when a network is connected.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/**
 * The constructor is private, so callers use the public static methods without creating an
 * instance.
 */
public final class MMBrandedSDK {
    private static MMBrandedSDK sharedInstance;

    private MMBrandedSDK() {

    }

    private static synchronized MMBrandedSDK sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MMBrandedSDK();
        }
        return sharedInstance;
    }

    /**
     * Returns the brand information.
     * 
     * @return Map of brand information
     */
    public static HashMap<String, Object> getInfo() {
        return MMBrand.getInfo();
    }

    /**
     * Sets the brand configuration information.
     * 
     * @param iMap
     *            Map of configuration information
     */
    public static void setInfo(HashMap<String, Object> iMap) {
        MMBrand.setInfo(iMap);
    }

    /**
     * Shows an alert for each required permission that is missing.
     * 
     * @param tempActivity
     */
    private static void checkPermissions(final Activity tempActivity) {
        // Each missing permission opens its own dialog, so up to three can appear at once.
        if (tempActivity.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED) {
            final AlertDialog alert = new AlertDialog.Builder(tempActivity).create();
            alert.setTitle("Whoops!");
            alert.setMessage("The developer has forgot to declare the READ_PHONE_STATE permission in the manifest file. Please reach out to the developer to remove this error.");
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.cancel();
                }
            });
            alert.show();
        }

        if (tempActivity.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
            final AlertDialog alert = new AlertDialog.Builder(tempActivity).create();
            alert.setTitle("Whoops!");
            alert.setMessage("The developer has forgot to declare the INTERNET permission in the manifest file. Please reach out to the developer to remove this error.");
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.cancel();
                }
            });
            alert.show();
        }

        if (tempActivity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED) {
            final AlertDialog alert = new AlertDialog.Builder(tempActivity).create();
            alert.setTitle("Whoops!");
            alert.setMessage("The developer has forgot to declare the ACCESS_NETWORK_STATE permission in the manifest file. Please reach out to the developer to remove this error.");
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.cancel();
                }
            });
            alert.show();
        }
    }

    /**
     * Parses the query parameters of the URI and, if a "url" parameter is
     * present, opens that url in the branded overlay activity.
     * 
     * @param iURI
     *            URI whose query contains the parameters
     * @return Map of parsed parameters, or null if parsing failed
     */
    public static HashMap<String, String> parseUri(final Activity iActivity, final Uri iURI) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        try {
            String startUrl = null;
            // A URI with no query gives null here, so the split throws and the catch returns null
            // rather than an empty map.
            String queryString = iURI.getQuery();
            String[] pairs = queryString.split("&");
            for (String s : pairs) {
                // Example: query "url=abc&id=7" splits into "url=abc" and "id=7", giving a map of
                // url to abc and id to 7, with startUrl set to abc.
                String[] p = s.split("=");
                // Adding check in case data can't be parsed properly.
                if (p.length >= 2) {
                    paramMap.put(Uri.decode(p[0]), Uri.decode(p[1]));
                    // The raw key is compared ignoring case, so "URL=abc" also sets startUrl, and
                    // a later url pair overwrites an earlier one.
                    if (p[0].equalsIgnoreCase("url")) {
                        startUrl = Uri.decode(p[1]);
                    }
                }
            }

            if (startUrl != null) {
                checkPermissions(iActivity);

                Intent intent = new Intent(iActivity, MMBrandedOverlayActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an overlay already in the task and removes
                // activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse(startUrl));

                // An exception from the launch is caught below as well, so the caller gets null
                // even though the map was already filled.
                iActivity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            paramMap = null;
        }
        return paramMap;
    }

    /**
     * Tracks the conversion event
     * 
     * @param iActivity
     *            Activity base to retrieve device from
     * @param iConversionId
     *            GoalId of conversion
     */
    public static void reportConversionWithGoalId(Activity iActivity, final String iConversionId) {
        // A null activity or a null or empty goal id returns without reading preferences or
        // touching the network.
        if (null == iActivity || null == iConversionId || iConversionId.length() == 0)
            return;
        // Locking on the activity stops two calls on the same activity from both reading the flag
        // as true before either one writes false.
        synchronized (iActivity) {
            SharedPreferences preferences = iActivity.getSharedPreferences("MillennialMediaSettings", Context.MODE_PRIVATE);
            // The flag defaults to true, so only the first call per goal id, even across app runs,
            // sees true; it is read before it is cleared, so that call still reports true.
            final boolean isFirstLaunch = preferences.getBoolean("firstLaunch_" + iConversionId, true);
            if (isFirstLaunch) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstLaunch_" + iConversionId, false);
                editor.commit();
            }
            checkPermissions(iActivity);

            // The manager is looked up once, and later calls reuse it from the static field.
            if (null == MMAdViewSDK.connectivityManager) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) iActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                MMAdViewSDK.connectivityManager = connectivityManager;
            }
            final String auidOrHdid = MMAdViewSDK.getAuidOrHdid(iActivity);
            if (MMAdViewSDK.connectivityManager.getActiveNetworkInfo() != null && MMAdViewSDK.connectivityManager.getActiveNetworkInfo().isConnected()) {
                // The id and the flag are captured before the thread starts; a failed request is
                // only printed.
                new Thread() {
                    public void run() {
                        HttpGetRequest request = new HttpGetRequest();
                        try {
                            request.trackConversion(iConversionId, auidOrHdid, isFirstLaunch);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                Log.w("MillennialMediaSDK", "No network available for conversion tracking.");
            }
        }
    }
}
