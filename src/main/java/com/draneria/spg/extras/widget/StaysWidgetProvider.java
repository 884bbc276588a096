/*
 * Serves a home-screen widget showing the user's stays and dispatches the broadcasts its buttons
 * and list rows send. onReceive picks a branch by intent action: open a map for a property, open
 * the dialer for a phone number, open the detail screen for a reservation, or refresh the account
 * and rebuild the widget. onUpdate and the refresh branch both start StaysWidgetUpdateService,
 * which builds the views. onUpdate also sets a four-hourly alarm whose PendingIntent comes from
 * refreshIntent, and onDisabled cancels it through that same method. The nested StayWidgetService
 * supplies the factory that fills the stay list.
 */
package com.draneria.spg.extras.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.ReservationCallback;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.provider.ReservationColumns;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.search.SearchResultsMapActivity;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class StaysWidgetProvider extends AppWidgetProvider {

    public static final Logger LOG = LoggerFactory.getLogger(StaysWidgetProvider.class);
    /**
     * Guards onUpdate so the repeating alarm is set once per process, not on every widget update.
     * Kept only in memory, so a new process starts with it false.
     */
    private static boolean alarmScheduled = false;

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The alarm is cancelled through a matching PendingIntent, so it is cancelled even when
        // it was scheduled by an earlier process.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(refreshIntent(context));
        alarmScheduled = false;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Read before any action check but used only by the map branch; for other actions it is
        // simply unused.
        SearchResults property_list = intent.getParcelableExtra("properties");

        if (intent.getAction().equals("com.draneria.spg.explore.StaysWidgetProviderAP")) {
            Intent svcIntent = null;
            // With Play Services present, the in-app map screen shows the whole result list
            // flagged as a single property; otherwise an external map is opened for the first
            // property only.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
                svcIntent = new Intent(context, SearchResultsMapActivity.class);
                svcIntent.putExtra("property list", property_list);
                svcIntent.putExtra("single_property", true);

                svcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Only the first property is used, and its coordinates come from the local
                // property provider by matching its code, not from the search result itself.
                if (property_list.getPropertyCount() > 0) {
                    SearchResults.SearchResultProp property = property_list.getProperty(0);
                    String where = PropertyColumns.CODE + "= ?";
                    String[] selectionArgs = {property.code};
                    Cursor propertyCursor = context.getContentResolver().query(PropertyContract.CONTENT_URI,
                            PropertyContract.PROJECTION, where, selectionArgs, null);
                    if (propertyCursor != null && propertyCursor.moveToFirst()) {
                        final SPGProperty prop = new SPGProperty(propertyCursor);
                        String lat = prop.getLatitude();
                        String lng = prop.getLongitude();
                        // Builds a URI of the form geo:lat,lng from the stored latitude and
                        // longitude strings, for example geo:40.7,-74.0.
                        svcIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:%1$s,%2$s", lat, lng)));
                        svcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // fall back to the maps web page when no app handles geo: URIs
                        PackageManager packageManager = context.getPackageManager();
                        List<ResolveInfo> activities = packageManager.queryIntentActivities(svcIntent, 0);
                        if (activities.size() == 0) {
                            svcIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://maps.google.com/maps?daddr=%1$s,%2$s", lat, lng)));
                            svcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    // Closed whether or not a row was found; with no matching row svcIntent stays
                    // null and nothing is started.
                    if (propertyCursor != null) {
                        propertyCursor.close();
                    }
                }
            }


            // Null when Play Services are missing and either the list is empty or the property
            // code has no row in the provider.
            if (svcIntent != null){
                context.startActivity(svcIntent);
            }
        }

        if (intent.getAction().equals("com.draneria.spg.explore.StaysWidgetProviderIAL")) {
            String phone = intent.getStringExtra("phone");
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, HotelTools.getDialUri(phone));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, context.getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }

        if (action.equals("com.draneria.spg.explore.widgetider.ACTION_OVERVIEW")) {
            final String stayConfirmNum = intent.getStringExtra("stayConfirmNum");
            final String stayWhere = ReservationColumns.CONF_NUM + "=?";
            // With an empty or missing confirmation number, no reservation is loaded and nothing
            // opens.
            if (!TextUtils.isEmpty(stayConfirmNum)) {
                final Context context_final = context;
                UserReservation.loadReservation(context, new ReservationCallback() {
                    @Override
                    public void onReservationLoaded(UserReservation reservation) {
                        // The detail screen is opened from the loaded reservation's own
                        // confirmation number and hotel code, not from the extra that was matched.
                        Intent intent = ReservationDetailActivity.newIntent(context_final, reservation.getConfirmationNumber(), reservation.getHotelCode(), false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context_final.startActivity(intent);
                    }
                }, stayWhere, new String[]{stayConfirmNum}, null);
            }
        }

        // Sent by the repeating alarm from refreshIntent. The update service is started without
        // widget ids, but it updates every instance of this provider anyway.
        if (action.equals("com.draneria.spg.explore.StaysWidgetProviderEFRESH")) {
            AccountActions.refreshAccount(context.getApplicationContext(), null);

            context.startService(new Intent(context, StaysWidgetUpdateService.class));
        }
        // Lets AppWidgetProvider route the standard widget broadcasts to onUpdate and onDisabled.
        // The custom actions above are not among them, so the superclass ignores them.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every update rebuilds all widget instances through the service, which does not read the
        // ids passed here.
        Intent svcIntent = new Intent(context, StaysWidgetUpdateService.class);
        svcIntent.putExtra("appWidgetIds", appWidgetIds);
        context.startService(svcIntent);

        //schedule a repeating refresh broadcast every four hours, regardless of whether the widget is visible
        if (!alarmScheduled) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //get trigger time...4am local time of the current day
            DateTime now = DateTime.now();
            // Only the hour changes and the minutes and seconds of now are kept, so at 14:35 the
            // first trigger is 04:35 today. That time is already past, so AlarmManager fires at
            // once and then every four hours.
            now = now.withHourOfDay(4);
            // RTC does not wake the device; a refresh due while it sleeps is delivered when it
            // next wakes.
            am.setRepeating(AlarmManager.RTC, now.getMillis(), AlarmManager.INTERVAL_HOUR * 4, refreshIntent(context));
            alarmScheduled = true;
        }
    }

    /**
     * Request code 0 with no flags yields the same PendingIntent each time for this component and
     * action, which is what lets onDisabled cancel the alarm that onUpdate set.
     */
    private static PendingIntent refreshIntent(Context context) {
        Intent intent = new Intent(context, StaysWidgetProvider.class);
        intent.setAction("com.draneria.spg.explore.StaysWidgetProviderEFRESH");
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Registered as the remote adapter service for the widget's stay list; each bind gets a fresh
     * factory built with the application context and the binding intent.
     */
    public static class StayWidgetService extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            LOG.debug("Returning new StayRemoteViewsFactory");
            return (new StayRemoteViewsFactory(this.getApplicationContext(), intent));
        }
    }

}
