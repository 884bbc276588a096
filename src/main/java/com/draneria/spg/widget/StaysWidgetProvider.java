/*
 * Runs a home-screen widget that lists the user's upcoming stays. onUpdate starts
 * StaysWidgetUpdateService to redraw the widget and, once per process, schedules a repeating
 * refresh broadcast, which onDisabled cancels. StayWidgetService gives the list a
 * StayRemoteViewsFactory, which builds one row per stay plus a trailing footer and attaches
 * fill-in intents that each carry a custom action. Row clicks come back to onReceive as
 * broadcasts. Depending on the action, onReceive opens a map, opens the dialer, opens the
 * reservation details, or refreshes the account and the widget. The alarm state lives in static
 * fields, so every instance in the process shares it, and a new process starts with alarmScheduled
 * false.
 */
package com.draneria.spg.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountManager;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.search.SearchResultsMapActivity;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysWidgetProvider extends AppWidgetProvider {
	public static final Logger logger = LoggerFactory.getLogger(StaysWidgetProvider.class);
	
	private static PendingIntent alarmIntent;
	/**
	 * onUpdate checks this flag so it schedules the alarm at most once per process, and onDisabled
	 * clears it.
	 */
	private static boolean alarmScheduled = false;	// TODO: make alarmScheduled persist
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
		// onDisabled runs when the last widget instance is removed. The alarm is cancelled through a
		// matching PendingIntent, so also when an earlier process scheduled it.
		Intent intent = new Intent(context, StaysWidgetProvider.class);
		intent.setAction("com.draneria.spg.explore.StaysWidgetProviderEFRESH");
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
		// Lets the next onUpdate schedule the alarm again.
		alarmScheduled = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent){		
		// The extra is read for every action, but only the map branch uses it; it is null when the
		// broadcast has no "properties" extra.
		SearchResults results = (SearchResults) intent.getParcelableExtra("properties");
		
		//If the broadcast was for a property, launch map to that property
		if(intent.getAction().equals("com.draneria.spg.explore.StaysWidgetProviderAP")){
			Intent open = null;
			
			// If Google Play Services is available, open the properties map.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
				open = SearchResultsMapActivity.createIntent(context, results);
				// A receiver context is not an activity, so each activity started from here needs
				// FLAG_ACTIVITY_NEW_TASK.
				open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			// Otherwise, open the location of the first property in a maps application.
			else if (results.getPropCount() > 0) {
				SearchResults.SearchResultProp itinProp = results.getProp(0);
				String hotelCode = itinProp.getHotelCode();
				
				// Make sure we have something to use to search for the properties
				if(!TextUtils.isEmpty(hotelCode)){
					// Looks up the hotel code with a bound argument in the shared property table
					// to get its coordinates.
					Cursor propertyCursor = 	context.getContentResolver().query(
							SharedProviderContract.HotelTables.PropertyTable.CONTENT_URI,
							SharedProviderContract.HotelTables.PropertyTable.PROJECTION,
							SharedProviderContract.HotelTables.PropertyTable.PropertyColumns.CODE+"= ?",
							new String[]{
									hotelCode
							},
							null
							);
					// If the property is in the database, open it in a maps application
					if((propertyCursor!= null) && propertyCursor.moveToFirst()){
						Property prop = new Property(propertyCursor);
						String lat = prop.getLatitude();
						String lng = prop.getLongitude();
						// For example, lat "40.7" and lng "-74.0" give the URI "geo:40.7,-74.0".
						open = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:%1$s,%2$s", lat, lng)));
						open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						// Fall back to the maps web page if nothing handles the geo intent
						List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(open, 0);
						// An empty list means no installed app handles geo URIs, so the
						// destination is passed as daddr in a web maps URL instead.
						if(list.size() == 0){
							 open = new Intent(Intent.ACTION_VIEW, 
		    	                     Uri.parse(String.format("http://maps.google.com/maps?daddr=%1$s,%2$s", lat, lng)));
							 open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
					}
					// The cursor is closed whether or not a row was found.
					if(propertyCursor != null){
						propertyCursor.close();
					}
				}
			}
			
			// open stays null if Play Services is unavailable and there is no property, the hotel
			// code is empty, or the property is not stored; in those cases nothing is started.
			if(open != null){
				context.startActivity(open);
			}
		};
		
		//If the broadcast was an action to Initiate a Call..
		if(intent.getAction().equals("com.draneria.spg.explore.StaysWidgetProviderIAL")){
			//Initiate call
			String phoneNumber = intent.getStringExtra("phone");
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent call = new Intent(Intent.ACTION_DIAL, HotelTools.getPhoneUri(phoneNumber));
			call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				context.startActivity(call);
			} catch (ActivityNotFoundException e){
				// Shown when no app on the device handles the dial intent.
				Toast.makeText(context, context.getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}//end Initiate Call Intent
		
		//If the broadcast was an action to launch the reservation overview..
		if(intent.getAction().equals("com.draneria.spg.explore.widgetider.ACTION_OVERVIEW")){
			String confirmationNumber = intent.getStringExtra("stayConfirmNum");
			String selection = SharedProviderContract.ContractTables.ReservationTable.ReservationColumns.CONF_NUM+"=?";
			
			// A null or empty confirmation number skips the lookup, so the click does nothing.
			if(!TextUtils.isEmpty(confirmationNumber)){
				String[] selectionArgs = {confirmationNumber};
				
				UserReservation.loadFromDatabase(context, 
		                new UserReservation.LoaderCallbacks() {
	                        @Override
	                        public void onLoadComplete(UserReservation reservation) {
	                                // Runs once the reservation matching CONF_NUM is loaded, and
	                                // opens its details from the loaded record's confirmation
	                                // number and hotel code.
	                                Intent i = ReservationDetailActivity.newIntent(context, reservation.getConfirmationNumber(), reservation.getHotelCode(), false);
	                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(i);
	                        }
		                },
		                selection,
		                selectionArgs,
		                null
		                );
				
			}//end empty check

		}//end overview intent
		//If the broadcast was to refresh down in the footer... refresh the account.
		if(intent.getAction().equals("com.draneria.spg.explore.StaysWidgetProviderEFRESH")){
			// After starting the account refresh, the update service rebuilds the widget and tells
			// the list to reload its rows.
			AccountManager.refreshAccount(context.getApplicationContext(), null);
			// Update the widget
			Intent i = new Intent(context, StaysWidgetUpdateService.class);
			context.startService(i);
		}
		
		// AppWidgetProvider's own handling turns standard widget broadcasts, such as update and
		// disabled, into calls to onUpdate and onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Update the widget
		Intent i = new Intent(context, StaysWidgetUpdateService.class);
		// StaysWidgetUpdateService does not read these ids; it updates every instance through the
		// provider's component name.
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(i);
		
		// Set the alarm
		if (!alarmScheduled) {
			Intent intent = new Intent(context, StaysWidgetProvider.class);
			intent.setAction("com.draneria.spg.explore.StaysWidgetProviderEFRESH");
	        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
	        
	        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        // withHourOfDay(4) keeps the current minutes and seconds, so at 13:25 the first
	        // trigger is 04:25 today; it then repeats every 4 × 3,600,000 = 14,400,000 ms with
	        // RTC, which does not wake the device.
	        alarmManager.setRepeating(AlarmManager.RTC, DateTime.now().withHourOfDay(4).getMillis(), 4 * DateUtils.HOUR_IN_MILLIS, alarmIntent);
	        alarmScheduled = true;
		}
	}
	
	public static class StayWidgetService extends RemoteViewsService {
		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			logger.debug("Returning new StayRemoteViewsFactory");
			// The factory keeps the application context, not the service, for its queries and
			// layouts.
			return new StayRemoteViewsFactory(getApplicationContext());
		}
	}

	/**
	 * Rows come from stayCollection, which onCreate and onDataSetChanged reload; loggedIn is
	 * checked again with each reload.
	 */
	public static class StayRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
		private Context context;
		private AccountUtils.StayCollection stayCollection;
		private boolean loggedIn;
		
		public StayRemoteViewsFactory(Context context) {
			this.context = context;
			checkUserLoggedIn(context);
		}

		private void checkUserLoggedIn(Context context) {
			//Check if the user is logged in...
			Cursor userCursor = context.getContentResolver().query(SharedProviderContract.ContractTables.UserTable.CONTENT_URI, SharedProviderContract.ContractTables.UserTable.PROJECTION, null, null, null);
			// The user counts as logged in when the user table has at least one row; the cursor is
			// closed on both paths.
			if ((userCursor != null) && (userCursor.getCount() > 0)) {
				userCursor.moveToFirst();
				if (!userCursor.isAfterLast()) {
					loggedIn = true;
					logger.debug("[checkUserLoggedIn] true");
					userCursor.close();
					return;
				}
			}
			
			if (userCursor != null) {
				userCursor.close();
			}
			
			logger.debug("[checkUserLoggedIn] false");
			loggedIn = false;
		}

		@Override
		public int getCount() {
			// One extra row holds the footer; for example, 3 stays give 4 rows, with stays at
			// positions 0 to 2 and the footer at 3.
			return stayCollection.size() + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv;
			int count = stayCollection.size();
			
			// Footer at the end of the list for the following statuses:
			// - User not logged in
			// - User has no upcoming stays
			if (position == count) {
				// The refresh fill-in intent sends the same action as the alarm, so a tap runs the
				// refresh branch of onReceive.
				rv = new RemoteViews(context.getPackageName(), R.layout.list_item_refresh);
				Intent refreshIntent = new Intent(context, StaysWidgetProvider.class);
				refreshIntent.setAction("com.draneria.spg.explore.StaysWidgetProviderEFRESH");
				rv.setOnClickFillInIntent(R.id.btnRefresh, refreshIntent);
				
				// Hide the refresh button, if the user is not logged in
				rv.setViewVisibility(R.id.btnRefresh, loggedIn ? View.VISIBLE : View.GONE);
				
				if (loggedIn) {
					// The "empty" text shows only for a logged-in user with no stays.
					rv.setViewVisibility(R.id.txtEmpty, count == 0 ? View.VISIBLE : View.GONE);
				}
				else {
					rv.setViewVisibility(R.id.txtEmpty, View.GONE);
				}
			}
			else if (!loggedIn || position > count) {
				// When the user is signed out, the rows before the footer use the empty layout.
				rv = new RemoteViews(context.getPackageName(), R.layout.spinner_item_empty);
			}
			else {
				rv = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_stay);
				
				AccountUtils.StayItem stayItem = stayCollection.get(position);
				rv.setTextViewText(R.id.txtTitle, stayItem.getTitle());
				rv.setTextViewText(R.id.txtConfirmation, context.getString(R.string.confirmation_number) + ": " + stayItem.getConfirmationNumber());
				// INVISIBLE hides the confirmation line but keeps its space, so the row height
				// stays the same.
				rv.setViewVisibility(R.id.txtConfirmation, (stayItem.getConfirmationState() <= 0) ? View.INVISIBLE : View.VISIBLE);
				rv.setTextViewText(R.id.txtDates, stayItem.getDates());
				
				String phoneNumber = stayItem.getPhoneNumber();
				// Each fill-in intent is merged into the list's broadcast template from
				// StaysWidgetUpdateService, so its action and extras reach onReceive in this
				// class.
				Intent initiatePhoneCall = new Intent(context, StaysWidgetProvider.class);
				initiatePhoneCall.setAction("com.draneria.spg.explore.StaysWidgetProviderIAL");
				initiatePhoneCall.putExtra("phone", phoneNumber);
				rv.setOnClickFillInIntent(R.id.btnCall, initiatePhoneCall);
				
                Intent mapIntent = new Intent(context,StaysWidgetProvider.class);
                SearchResults results = new SearchResults(new SearchResults.SearchResultProp(stayItem.getHotelCode(), stayItem.getTitle()));
        		mapIntent.putExtra("properties", results);
                mapIntent.setAction("com.draneria.spg.explore.StaysWidgetProviderAP");
                rv.setOnClickFillInIntent(R.id.btnMap, mapIntent);
				
				Intent overviewIntent = new Intent(context,StaysWidgetProvider.class);
				overviewIntent.putExtra("stayConfirmNum", stayItem.getConfirmationNumber());
				overviewIntent.setAction("com.draneria.spg.explore.widgetider.ACTION_OVERVIEW");
				rv.setOnClickFillInIntent(R.id.layoutStay, overviewIntent);
			}
			
			return rv;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {
			logger.debug("Getting stay collection");
			stayCollection = AccountUtils.loadStayCollection(context.getContentResolver(), Integer.MAX_VALUE, true, context);
			logger.debug("Got stay collection with " +stayCollection.size() +" rows");
			checkUserLoggedIn(context);
		}

		@Override
		public void onDataSetChanged() {
			// Reloads on a new thread and joins it, so the method returns only after the reload;
			// if the join is interrupted, it returns without waiting.
			Thread thread = new Thread() {
				@Override
				public void run() {
					stayCollection = AccountUtils.loadStayCollection(context.getContentResolver(), Integer.MAX_VALUE, true, context);
					checkUserLoggedIn(context);
				}
			};
			
			thread.start();
			
			try {
				thread.join();
			} catch (InterruptedException e) {}
		}

		@Override
		public void onDestroy() {}
	}
}
