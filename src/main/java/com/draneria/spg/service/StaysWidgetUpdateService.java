package com.draneria.spg.service;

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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.draneria.spg.R;
import com.draneria.spg.SearchResultsActivity;
import com.draneria.spg.SplashActivity;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.StaysWidgetProvider;
import com.draneria.spg.provider.UserInfoContentProvider;

/**
 * Rebuilds every stays widget each time the service is started. Binding is not supported.
 */
public class StaysWidgetUpdateService extends Service
{
	private static final String TAG = StaysWidgetUpdateService.class.getSimpleName();
	
	@Override
	public void onStart(Intent intent, int start)
	{
		Log.d(TAG, "Updating widget");
		RemoteViews updateViews = buildUpdate(this);
		
		// Update the widgets via the service
		ComponentName thisWidget = new ComponentName(this, StaysWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(thisWidget, updateViews);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	/**
	 * Build the stays widget views: button actions, member points and remaining stays,
	 * and the list of stays.
	 */
	public RemoteViews buildUpdate(Context context)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_stays);
		// Click intent pending intent
		Intent launchIntent = new Intent(context, SearchResultsActivity.class);
		launchIntent.putExtra("near_me", true);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent's own URI goes into its data. Both activity PendingIntents use request code
		// 0, so this is what makes them compare as different, and FLAG_UPDATE_CURRENT doesn't
		// overwrite one with the other's extras.
		launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent clickPI = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnNearMe, clickPI);
		
		launchIntent = new Intent(context, SplashActivity.class);
		launchIntent.putExtra("from_widget", true);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
		clickPI = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		views.setOnClickPendingIntent(R.id.btnLaunchApp, clickPI);
		
		// Update string
		UserInfo memberInfo = getUserInfo(context);
		// With no stored user both texts are blanked, but their visibility is left as it was.
		if(memberInfo == null)
		{
			views.setTextViewText(R.id.txtRemainingStays, "");
			views.setTextViewText(R.id.txtStarPoints, "");
		}
		else
		{
			// If remaining stays is zero or less, the line is hidden entirely.
			if(memberInfo.getRemainingStays() > 0)
			{
				// Line breaks in the stays string are turned into spaces before the HTML is
				// parsed.
				views.setTextViewText(R.id.txtRemainingStays, Html.fromHtml(memberInfo.getRemainingStaysString(context).replace("<br />", " ")));
				views.setViewVisibility(R.id.txtRemainingStays, View.VISIBLE);
			}
			else
			{
				views.setTextViewText(R.id.txtRemainingStays, "");
				views.setViewVisibility(R.id.txtRemainingStays, View.GONE);
			}
			
			views.setTextViewText(R.id.txtStarPoints, Html.fromHtml(memberInfo.getWidgetPointsString(context)));
		}
		
		
		// Specify the service that provides the items of the stays list
		Intent intent = new Intent(getApplicationContext(), StaysWidgetProvider.StayWidgetService.class);
		// Same data trick as above, so this adapter intent compares by its full contents.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(0, R.id.listStays, intent);
		// The empty view is displayed when the collection has no items. It should be a sibling
		// of the collection view.
		views.setEmptyView(R.id.listStays, R.id.txtEmpty);
		
		// Here we setup the a pending intent template. Individuals items of a collection
		// cannot setup their own pending intents, instead, the collection as a whole can
		// setup a pending intent template, and the individual items can set a fillInIntent
		// to create unique before on an item to item basis.
		Intent toastIntent = new Intent(context, StaysWidgetProvider.class);
		toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.listStays, toastPendingIntent);
		
		return views;
	}
	
	/**
	 * Reads only the first row. Returns null when the query gives no cursor or no rows. The cursor
	 * is closed in either case.
	 */
	private UserInfo getUserInfo(Context context)
	{
		Cursor cursor = context.getContentResolver().query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, null, null, null);
		
		UserInfo memberInfo = null;
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast())
				memberInfo =  new UserInfo(cursor);
		}
		
		if(cursor != null)
			cursor.close();
		
		return memberInfo;
	}
}
