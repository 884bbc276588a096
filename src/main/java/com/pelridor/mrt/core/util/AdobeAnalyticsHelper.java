package com.pelridor.mrt.core.util;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A set of static helper methods for Adobe Analytics
 */
public class AdobeAnalyticsHelper {

    /**
     * Filled once when the class loads. The map itself is shared, so a change made by any caller
     * is seen by all.
     */
    public static final HashMap<String, Object> DEFAULT_TRACKING_PARAMS = new HashMap<>();

    static {
        DEFAULT_TRACKING_PARAMS.put("mboxHost", "hotelco.example");
        DEFAULT_TRACKING_PARAMS.put("at_property", "YOUR_AT_PROPERTY_TOKEN");
    }

    public static void configureAdobeMobile(Context context) {
        /* set the app context */
        Config.setContext(context);

        /* disable debug logging */
        Config.setDebugLogging(false);
    }

    /**
     * Starts the Adobe lifecycle and initializes the Visitor ID.
     *
     * @param idPointOfSale identifier synced with the visitor
     * @param activity activity passed to the lifecycle collection
     */
    public static void syncVisitorAndStartLifecycle(String idPointOfSale, final Activity activity) {

        // sync the visitor ID with idPointOfSale
        Map<String, String> visitor = new HashMap<String, String>();
        // idPointOfSale is synced under a fixed key as an authenticated identifier.
        visitor.put("adf7dd8sd", idPointOfSale);

        Visitor.syncIdentifiers(visitor, VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);

        /* Sync the IDFA with AdobeMobile using a completion handler in order to do so asynchronously, avoiding a blocking call from the main thread */
        Callable<String> myCompletionHandler = new Callable<String>() {
            // The SDK runs this off the main thread. It returns null when the advertising ID
            // cannot be read, and errors are only logged at debug level.
            public String call() {

                String advertisingId = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                            MainApplication.getInstance().getApplicationContext());
                    if (adInfo != null) {
                        advertisingId = adInfo.getId();
                    }

                } catch (Exception e) {
                    Log2.debug("Error", e.getLocalizedMessage());
                }
                return advertisingId;
            }
        };


        // start lifecycle callbacks monitoring;
        Config.collectLifecycleData(activity);
        // Lifecycle collection starts before the advertising ID task is submitted.
        Config.submitAdvertisingIdentifierTask(myCompletionHandler);
    }

    // Pause lifecycle monitoring
    public static void pauseLifecycleCollection() {
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Returns true if the value contains text "true" or value is null
     */
    public static boolean isNullOrTrue(Object value) {
        // This is a case-insensitive substring check on String.valueOf. So "True", "untrue" and
        // Boolean.TRUE give true, while "false" and "yes" give false.
        return value == null || String.valueOf(value).toLowerCase().contains("true");
    }

}
