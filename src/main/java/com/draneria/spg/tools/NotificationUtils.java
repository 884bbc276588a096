package com.draneria.spg.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.service.ImageDownloadService;

public class NotificationUtils {
    // Resolves the ticker, title and text resource ids to strings and posts the notification
    public static void NotifyUser(Context c, int mNotificationId, int icon, int tickerText, int aTitleText, int aText, Intent theAction, boolean playSound)
    {
        NotifyUser(c, mNotificationId, icon, c.getText(tickerText).toString(), c.getText(aTitleText).toString(), c.getText(aText).toString(), theAction, playSound);
    }
        
    public static void NotifyUser(Context c,  int mNotificationId, int icon, String tickerText,
            String aTitleText, String aText, Intent theAction, boolean playSound)
    {
        NotificationManager mNM = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);       
        
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(c, 0, theAction, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the icon, scrolling text and notification time
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = tickerText;
        if(playSound) {
        	notification.sound = null;
        }
        else {
        	notification.sound = null;
        }

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(c, aTitleText, aText, contentIntent);

        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting with an id already shown replaces that notification.
        mNM.notify(mNotificationId, notification);               

    }
    
    //Notify user with a map and phone icon for hotel related notifications.
    public static void NotifyUser(Context c, int notificationId, int icon, String tickerText,
            String notificationTitle, String notificationText, Intent destinationIntentFromClickingOnTheNotification, boolean playSound, 
            LatLng hotelLocation, String hotelPhoneNumber) {
    	
    	//Determine the local path to the downloaded large icon image.
    	String localPath = ImageDownloadService.getLocalPath(c, "http://images.example/pub/media/notification_large_icon.jpg");
    	// The image is read from the download service's local cache path. decodeFile yields null
    	// if the file is absent or unreadable.
    	Bitmap image = BitmapFactory.decodeFile(localPath);
    	
        /*  #################################
         * 	Steps to Create the Notification 
         * #################################
         * 0) Builder
         * 1) Icon
         * 2) Notification Text
         * 3) Notification Title
         * 4) OnClick response
         * 5) Store it in NotificationManager
         */
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
	        .setSmallIcon(icon)
	        .setTicker(tickerText)
	        .setContentTitle(notificationTitle)
	        .setContentText(notificationText)
	        .setLargeIcon(image);

        // All three PendingIntents here use request code 0. They stay separate only because their
        // intents differ in action or data.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
        		c, 0,
        		destinationIntentFromClickingOnTheNotification,
        		PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);        
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        //Add a CALL action button to the notification
        
        Intent intentForCallingTheHotel = new Intent(Intent.ACTION_DIAL,
    	        Uri.parse("tel:" + hotelPhoneNumber));

        PendingIntent pendingIntentToDial = PendingIntent.getActivity(c, 0, 
        		intentForCallingTheHotel, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.ic_phone, "Call", pendingIntentToDial);       
        
        //Add a MAP action button to the notification (location should always be present)

        Intent intentForNavigationToHotel = new Intent(Intent.ACTION_VIEW,
    	        Uri.parse("geo:" + hotelLocation.latitude + "," + hotelLocation.longitude + "?z=19"));
       
        PendingIntent pendingIntentToNavigate = PendingIntent.getActivity(c, 0, intentForNavigationToHotel, 
        		PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.ic_maplocation, "Map", pendingIntentToNavigate);
        
        //Cancel the notification on click
        mBuilder.setAutoCancel(true);
        notificationManager.notify(notificationId, mBuilder.build());            
    }
 
    public static void ClearNotification(Context c, int notificationId)
    {
        NotificationManager mNM = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification with this id. Other notifications remain.
        mNM.cancel(notificationId);
    }
    
    public static boolean shouldMakeUpcomingStayNotification(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
        	// Defaults to enabled when the preference has never been written.
        	boolean enabled = sharedPrefs.getBoolean("bUpcomingStayNotif", true);
        	return enabled;
        } else {
        	return false;
        }
	}
    
    public static boolean shouldMakeWelcomeNotification(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
        	// Defaults to enabled when the preference has never been written.
        	boolean enabled = sharedPrefs.getBoolean("bWelcomeNotif", true);
        	return enabled;
        } else {
        	return false;
        }
	}
    
}
