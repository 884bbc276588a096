/*
 * Builds the complete layout for the stays widget and pushes it to the home screen. onStartCommand
 * calls buildRemoteViews, applies the result to every widget instance registered for
 * StaysWidgetProvider, then tells the stays list that its data changed so its factory reloads.
 * buildRemoteViews links the near-me, app-icon and sign-in buttons to activities. It shows
 * signed-in or signed-out content based on the first user row, and it connects the list to
 * StaysWidgetProvider.StayWidgetService with a broadcast template that row clicks fill in.
 */
package com.draneria.spg.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import com.draneria.spg.splash.activity.SplashActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysWidgetUpdateService extends Service {
	private static final Logger logger = LoggerFactory.getLogger(StaysWidgetUpdateService.class);
	
	/**
	 * Returns null when the context, resolver or URI is missing, the query gives no cursor, or the
	 * user table is empty; otherwise it builds from the first row, and it closes the cursor in
	 * every case where one was opened.
	 */
	private UserInfo loadUserInfo(Context context) {
		UserInfo userInfo = null;
		if((context!= null) && (context.getContentResolver() != null) && (SharedProviderContract.ContractTables.UserTable.CONTENT_URI != null)) {
			Cursor userCursor = context.getContentResolver().query(SharedProviderContract.ContractTables.UserTable.CONTENT_URI, SharedProviderContract.ContractTables.UserTable.PROJECTION, null, null, null);
			
			if(userCursor != null) {
				if(userCursor.moveToFirst()) {
					userInfo = new UserInfo(userCursor, context);
				}
				userCursor.close();
			}
		}
		
		return userInfo;
	}
	
	@TargetApi(14)
	public RemoteViews buildRemoteViews(Context context) {
		// Build the base remote view
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_stays);
		
		// Assigns an action to the "near me" button
		Intent nearMeIntent = FindAndBookSelectorActivity.createNearMeIntent(context, true);
		nearMeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the data to the intent's own URI form puts its extras into the data, which
        // PendingIntent matching compares, although it ignores extras.
        nearMeIntent.setData(Uri.parse(nearMeIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent cancelNearMePendingIntent = PendingIntent.getActivity(context, 0, nearMeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling any matching PendingIntent before requesting it again gives the button a new
        // token instead of reusing the old one with its extras replaced.
        cancelNearMePendingIntent.cancel();
        PendingIntent nearMePendingIntent = PendingIntent.getActivity(context, 0, nearMeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnNearMe, nearMePendingIntent);

		// Assign an action to app icon
		Intent splashIntent = SplashActivity.createIntent(context);
		splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.setData(Uri.parse(splashIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent cancelSplashPendingIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the same cancel-then-create steps as the near-me button.
        cancelSplashPendingIntent.cancel();
        PendingIntent splashPendingIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnLaunchApp, splashPendingIntent);
		
		// Assigns an action to the "sign in" button
		Intent signInIntent = LoginActivity.createIntent(context);
		signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        signInIntent.setData(Uri.parse(signInIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent cancelSignInPendingIntent = PendingIntent.getActivity(context, 0, signInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        cancelSignInPendingIntent.cancel();
		PendingIntent signInPendingIntent = PendingIntent.getActivity(context, 0, signInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnSignIn, signInPendingIntent);
		
		// Load the current user info
		UserInfo userInfo = loadUserInfo(context);
		// With no user row the widget shows the signed-out state: points and remaining stays are
		// hidden and the sign-in button is shown.
		if (userInfo == null) {
			remoteViews.setTextViewText(R.id.txtRemainingStays, "");
			remoteViews.setViewVisibility(R.id.txtRemainingStays, View.GONE);
			remoteViews.setTextViewText(R.id.txtStarPoints, "");
			remoteViews.setViewVisibility(R.id.txtStarPoints, View.GONE);
			remoteViews.setViewVisibility(R.id.btnSignIn, View.VISIBLE);
		}
		else { 
			remoteViews.setViewVisibility(R.id.txtStarPoints, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.btnSignIn, View.GONE);
			
			// Display the remaining stays
			if (userInfo.getRemainingStays() > 0) {
				// Line breaks become spaces so the text stays on one line; for example, "a<br />b"
				// is rendered as "a b".
				String remainingStaysRawString = userInfo.getRemainingStaysString(context).replace("<br />", " ");
				remoteViews.setTextViewText(R.id.txtRemainingStays, Html.fromHtml(remainingStaysRawString));
				remoteViews.setViewVisibility(R.id.txtRemainingStays, View.VISIBLE);
				//TODO: Add accessibility 
			}
			else {
				remoteViews.setTextViewText(R.id.txtRemainingStays, "");
				remoteViews.setViewVisibility(R.id.txtRemainingStays, View.GONE);
			}
			
			// Formats and displays the star points string
			String starPointsRawString = userInfo.getWidgetPointsString(context);
			remoteViews.setTextViewText(R.id.txtStarPoints,	Html.fromHtml(starPointsRawString));
			//TODO: Add accessibility 
		}
		
		// Generates the remote adapter for the upcoming stays
		Intent staysRemoteAdapterIntent = new Intent(getApplicationContext(), StaysWidgetProvider.StayWidgetService.class);
		// The data URI makes the adapter intent's filter include the service component.
		staysRemoteAdapterIntent.setData(Uri.parse(staysRemoteAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
		staysRemoteAdapterIntent.putExtra("fake_extra", (int) (Math.random() * Integer.MAX_VALUE));
		remoteViews.setRemoteAdapter(R.id.listStays, staysRemoteAdapterIntent);

		// Clicking on upcoming stays
		Intent listItemIntent = new Intent(context, StaysWidgetProvider.class);
		listItemIntent.setData(Uri.parse(listItemIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent listItemsPendingIntent = PendingIntent.getBroadcast(context, 0, listItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The row's fill-in intent supplies the action and extras when a row is clicked, and the
		// merged broadcast goes to StaysWidgetProvider.onReceive.
		remoteViews.setPendingIntentTemplate(R.id.listStays, listItemsPendingIntent);
		
		return remoteViews;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("Updating widget");
		
		RemoteViews remoteViews = buildRemoteViews(this);
		
		ComponentName watchWidget = new ComponentName(this, StaysWidgetProvider.class);	
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(watchWidget, remoteViews);
		// This makes each list factory run onDataSetChanged and reload its stays after the layout
		// has been replaced.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(this, StaysWidgetProvider.class)), R.id.listStays);
		
		return super.onStartCommand(intent, flags, startId);
	}
}
