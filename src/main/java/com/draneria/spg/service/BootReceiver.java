package com.draneria.spg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draneria.spg.SPGApplication;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The flag defaults to false, so nothing is scheduled after boot until the app has run at
		// least once.
		SharedPreferences sp = context.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		boolean runOnce = sp.getBoolean(SPGApplication.SP_KEY_RUN_ONCE, false);
		
		if (runOnce) {
			
			// If the app has been run before, we set up the reminders again
			Intent reminderIntent = new Intent(context, ReminderService.class);
			reminderIntent.setAction(ReminderService.ACTION_SETUP_REMINDERS);
			context.startService(reminderIntent);
			
			// Ask the login service to refresh the token
			Intent refreshToken = new Intent(context, LoginService.class);
			// LoginService reads this action code from the "action" extra.
			refreshToken.putExtra("action", 5);
			
			context.startService(refreshToken);
		}
	}

}
