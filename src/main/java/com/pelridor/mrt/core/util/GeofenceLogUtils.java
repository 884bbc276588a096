/*
 * Holds string key constants and writes place-event details to the analytics tracker as
 * breadcrumbs. isTestEnvironment combines a build flag with fixed string comparisons.
 * logPlaceEvent needs no prior setup.
 */
package com.pelridor.mrt.core.util;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;

public class GeofenceLogUtils {

    /**
     * Key strings kept in public static, non-final fields; none of them is read within this class.
     */
    public static String extraCustomerId = "extra_customer_id";
    public static String extraPlaceIdentifier = "extra_place_identifier";
    public static String extraPlaceName = "extra_place_name";
    public static String extraLocationType = "extra_location_type";
    public static String extraMarshaCode = "extra_marsha_code";
    public static String extraFenceType = "extra_fence_type";
    public static String extraTimeStamp = "extra_time_stamp";
    public static String extraIsEntry = "extra_is_entry";
    public static String extraPlaceDetectionEnabled = "extra_place_detection_enabled";
    public static String extraFeatureFlagPostGimbalEvent = "extra_feature_flag_post_gimbal_event";

    public static boolean isTestEnvironment() {
        // Short-circuits to false whenever BuildFlags.enableCertificatePinning is true; otherwise
        // the result comes from the literal string comparisons that follow.
        return !BuildFlags.enableCertificatePinning &&
                ("spgProd".equals("marriottTst") || "spgProd".equals("marriottTst2")
                        || "spgProd".equals("marriottProd") || "spgProd".equals("ritzTst") || "spgProd".equals("ritzTst2")
                        || "spgProd".equals("ritzProd"));
    }

    public static void logPlaceEvent(Class screenName, String label, String customerId, String placeId, String placeName,
                                     String locationType, String marshaCode, String fenceType, String placeDetectionEnabled,
                                     Long timeStamp, boolean postGimbalFFEnabled){

        // All five breadcrumbs share the same screen class and label, and each carries two values,
        // so the details of one event can be read as a group.
        AnalyticsTracker.leaveBreadcrumb(screenName, label, "CustomerId: " + customerId + " Place ID: " + placeId);
        AnalyticsTracker.leaveBreadcrumb(screenName, label, "Place Name: " + placeName + " Loc Type: " + locationType);
        AnalyticsTracker.leaveBreadcrumb(screenName, label, "MARSHA: " + marshaCode + " Fence Type: " + fenceType);
        AnalyticsTracker.leaveBreadcrumb(screenName, label, "Detection Enabled: " + placeDetectionEnabled +
                " Adobe FF Value: " + postGimbalFFEnabled);

        // Pairs the event's own timestamp, formatted by TimeUtils, with the app's current time, so
        // the gap between the two can be read from the log.
        AnalyticsTracker.leaveBreadcrumb(screenName, label, "Gimbal TS: " + TimeUtils.formatTimestamp(timeStamp)
                + " App TS: " + TimeUtils.currentTimestamp());

    }

}
