/*
 * Builds the widget's views and pushes them to every instance of StaysWidgetProvider each time the
 * service is started. buildRemoteViews wires the near-me, launch and sign-in buttons to
 * activities. It shows the member's stats from the first stored user row, or a sign-in button when
 * there is none. It points the stay list at StaysWidgetProvider.StayWidgetService and gives the
 * list a click template that broadcasts back to the provider. onStartCommand applies the views and
 * then tells the list its data changed so the row factory reloads.
 */
package com.draneria.spg.extras.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.UserInfoContract;
import com.draneria.spg.R;
import com.draneria.spg.account.LoginActivity;
import com.draneria.spg.misc.SplashActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysWidgetUpdateService extends Service {

    private static final Logger LOG = LoggerFactory.getLogger(StaysWidgetUpdateService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Returns null when the provider gives no cursor or no rows; callers treat null as signed out.
     * Only the first row is read.
     */
    private UserInfo loadUserInfo(Context context) {
        UserInfo userInfo = null;
        Cursor user_cursor = context.getContentResolver().query(UserInfoContract.CONTENT_URI, UserInfoContract.PROJECTION, null, null, null);

        if (user_cursor != null) {
            if (user_cursor.moveToFirst()) {
                userInfo = new UserInfo(user_cursor, context);
            }
            user_cursor.close();
        }
        return userInfo;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public RemoteViews buildRemoteViews(Context context) {

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_stays);

        // View Clicks


        //Launch near me
        Intent appIntent = new Intent(context, FindAndBookSelectorActivity.class);
        appIntent.putExtra("near_me", true);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Putting the intent's own URI into its data makes the three PendingIntents distinct, even
        // though all use request code 0 and intent comparison ignores extras.
        appIntent.setData(Uri.parse(appIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Cancelling the matching PendingIntent first makes the next call create a new one, so any
        // copy held by earlier widget views stops working and the new one carries the current
        // extras.
        PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        PendingIntent pi = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        updateViews.setOnClickPendingIntent(R.id.btnNearMe, pi);

        //Start with the splash screen
        appIntent = new Intent(context, SplashActivity.class);
        appIntent.putExtra("from_widget", true);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.setData(Uri.parse(appIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        pi = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        updateViews.setOnClickPendingIntent(R.id.btnLaunchApp, pi);

        appIntent = new Intent(context, LoginActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.setData(Uri.parse(appIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        pi = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        updateViews.setOnClickPendingIntent(R.id.btnSignIn, pi);

        /*******************************************************************
         Fill in member highlights
         ******************************************************************/
        UserInfo userInfo = loadUserInfo(context);

        // Signed-out state: both stat lines are cleared and hidden and only the sign-in button
        // shows.
        if (userInfo == null) {
            updateViews.setTextViewText(R.id.txtRemainingStays, "");
            updateViews.setViewVisibility(R.id.txtRemainingStays, View.GONE);

            updateViews.setTextViewText(R.id.txtStarPoints, "");
            updateViews.setViewVisibility(R.id.txtStarPoints, View.GONE);
            updateViews.setViewVisibility(R.id.btnSignIn, View.VISIBLE);

        } else {

            updateViews.setViewVisibility(R.id.txtStarPoints, View.VISIBLE);
            updateViews.setViewVisibility(R.id.btnSignIn, View.GONE);

            //see if there are any remaining stays for tier
            if (userInfo.getRemainingStays() > 0) {
                // The line break tag is turned into a space before HTML parsing, so the
                // remaining-stays text renders on one line in the widget.
                updateViews.setTextViewText(R.id.txtRemainingStays, Html.fromHtml(userInfo.getRemainingStaysText(context).replace("<br />", " ")));
                updateViews.setViewVisibility(R.id.txtRemainingStays, View.VISIBLE);
            } else {
                updateViews.setTextViewText(R.id.txtRemainingStays, "");
                updateViews.setViewVisibility(R.id.txtRemainingStays, View.GONE);
            }

            updateViews.setTextViewText(R.id.txtStarPoints, Html.fromHtml(userInfo.getStarPointsText(context)));
        }

        /*******************************************************************
         Fill in Stay list entries
         The list items are populated by the RemoteViewsService.
         ******************************************************************/
        Intent svcIntent = new Intent(this.getApplicationContext(), StaysWidgetProvider.StayWidgetService.class);
        /**
         * When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored.
         */
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        svcIntent.putExtra("fake_extra", (int) (Math.random() * Integer.MAX_VALUE));
        // The list rows are produced by StayRemoteViewsFactory through
        // StaysWidgetProvider.StayWidgetService, not by this method.
        updateViews.setRemoteAdapter(R.id.listStays, svcIntent);

        /**
         * The PendingIntent template for the individual items are added to a ListView the same way other normal views are added.
         * Once added, separate PendingIntent objects do not need to be created for each one
         */
        Intent clickIntentTemplate = new Intent(context, StaysWidgetProvider.class);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        // This template sets no action, so the action and extras that
        // StaysWidgetProvider.onReceive dispatches on must come from each row's fill-in intent,
        // which is merged into this broadcast on click.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setPendingIntentTemplate(R.id.listStays, clickPendingIntentTemplate);

        return updateViews;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.debug("Updating widget");
        RemoteViews updateViews = buildRemoteViews(this);
        ComponentName widget = new ComponentName(this, StaysWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Updating by ComponentName replaces the views of every instance of the provider in one
        // call.
        appWidgetManager.updateAppWidget(widget, updateViews);

        ComponentName componentName = new ComponentName(this, StaysWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // Makes each instance's list factory run onDataSetChanged, so the rows reload along with
        // the new views.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listStays);
        return super.onStartCommand(intent, flags, startId);
    }

}
