/*
 * Turns screen, navigation and error events into the label strings AnalyticsTracker receives, and
 * keeps the member's trip counts in static fields. Missing values become "n/a" throughout:
 * valueOrNotAvailable handles one value, joinFields a pipe-separated list, and describeError packs
 * a status code, URL and first message through joinFields. Back-navigation events are labelled
 * with the top back-stack entry's name, or with the activity's class name when there is none.
 */
package com.pelridor.mrt.core.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;

import org.apache.commons.lang3.StringUtils;

import java.util.Hashtable;
import java.util.List;

/**
 * Builds the app's analytics events (page views, back navigation, sign-in and form errors) and
 * hands them to AnalyticsTracker.
 */
public final class AnalyticsHelper {

    public static final String NOT_AVAILABLE = "n/a";
    private static final String FIELD_SEPARATOR = "|";
    private static final String BACK = "Back";

    /** Trip counts of the member, from the newest cached trips answer; set by loadTripCounts. */
    public static String totalTripCount = NOT_AVAILABLE;
    /**
     * Static and shared by every caller; both fields hold "n/a" until loadTripCounts runs, and
     * each later call overwrites them.
     */
    public static String activeTripCount = NOT_AVAILABLE;

    private AnalyticsHelper() {
    }

    public static String valueOrNotAvailable(String value) {
        return StringUtils.isEmpty(value) ? NOT_AVAILABLE : value;
    }

    /** The values joined with "|", an empty value as "n/a". */
    public static String joinFields(String... values) {
        // Example: joinFields("404", "", null) gives "404|n/a|n/a"; with no values it gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(FIELD_SEPARATOR);
            }
            builder.append(valueOrNotAvailable(values[i]));
        }
        return builder.toString();
    }

    public static void loadTripCounts(CacheManager cache, ConsumersResponse consumersResponse) {
        // A null cache is treated like a missing cached answer and resets both counts to "n/a".
        PostTripsResponse trips = (cache == null) ? null : cache.findCachedResponse(PostTripsResponse.class);
        if (trips == null) {
            totalTripCount = NOT_AVAILABLE;
            activeTripCount = NOT_AVAILABLE;
            return;
        }
        totalTripCount = trips.getTotal() == null ? NOT_AVAILABLE : String.valueOf(trips.getTotal());
        // A null trip list counts as zero active trips, whereas a null total stays "n/a".
        activeTripCount = trips.getTripsResponse() == null ? "0" : String.valueOf(trips.getTripsResponse().size());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // Returned when the platform cannot find this package's info.
            return NOT_AVAILABLE;
        }
    }

    public static void trackPageView(String pageName) {
        AnalyticsTracker.trackState(pageName);
    }

    public static void trackBackNavigation(Activity activity, FragmentManager fragmentManager) {
        AnalyticsTracker.trackLink(currentPage(activity, fragmentManager), BACK, BACK);
    }

    public static void trackBackNavigationInStay(Activity activity, FragmentManager fragmentManager, boolean todayTab) {
        // The label differs by tab: "In Stay|Today" on the today tab, "In Stay" otherwise.
        AnalyticsTracker.trackLink(currentPage(activity, fragmentManager), BACK, todayTab ? "In Stay|Today" : "In Stay");
    }

    public static void trackBackNavigationQuantity(Activity activity, FragmentManager fragmentManager, String pageName) {
        // An explicit page name wins; an empty or null one falls back to the back stack or the
        // activity.
        AnalyticsTracker.trackLink(StringUtils.isEmpty(pageName) ? currentPage(activity, fragmentManager) : pageName, BACK, BACK);
    }

    public static void trackSignInError(Integer statusCode, String url, List<Message> messages) {
        AnalyticsTracker.trackError("Sign In", "Sign In Error", describeError(statusCode, url, messages), new Hashtable<String, Object>());
    }

    public static void trackFormError(String pageName, String formName, Integer statusCode, String url, List<Message> messages) {
        AnalyticsTracker.trackError(pageName, formName, describeError(statusCode, url, messages), new Hashtable<String, Object>());
    }

    private static String describeError(Integer statusCode, String url, List<Message> messages) {
        // Only the first message is kept; a null or empty list, or a null first entry, gives "n/a"
        // in the joined string. Example: status 500, url "/x" and no messages give "500|/x|n/a".
        String firstMessage = (messages == null || messages.isEmpty() || messages.get(0) == null) ? null : messages.get(0).getMessage();
        return joinFields(statusCode == null ? null : String.valueOf(statusCode), url, firstMessage);
    }

    private static String currentPage(Activity activity, FragmentManager fragmentManager) {
        // Uses the newest back-stack entry, at index count - 1; an entry with an empty name falls
        // through to the activity.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            String name = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            if (StringUtils.isNotEmpty(name)) {
                return name;
            }
        }
        return activity == null ? NOT_AVAILABLE : activity.getClass().getSimpleName();
    }
}
