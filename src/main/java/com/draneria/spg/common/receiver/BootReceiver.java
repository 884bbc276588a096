/*
 * On a received broadcast, reads a stored flag and, only when it is set, starts the reminder
 * service and then asks the account manager to refresh user data, with the outcome only logged.
 * The intent's action is never checked, so every broadcast delivered here takes the same path.
 */
package com.draneria.spg.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draneria.shared.service.ReminderService;
import com.draneria.spg.account.AccountManager;
import com.draneria.spg.common.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refresh on boot and start the reminder service
 */
public class BootReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(BootReceiver.class);

    /**
     * Starts the service before requesting the refresh; the refresh outcome comes back through the
     * listener, whose callbacks only log or do nothing.
     */
    private void startServiceAndRefresh(Context context) {
        // start the reminder service
        Intent reminderService = new Intent(context, ReminderService.class);
        context.startService(reminderService);

        // Refresh user info upon power up
        AccountManager.refresh(context, new AccountManager.AccountListener() {
            @Override
            public void onResult(AccountManager.AccountStatus resultStatus) {
                // Any status other than SUCCESS is logged as a failure to refresh.
                String status = (resultStatus == AccountManager.AccountStatus.SUCCESS ? "User data is refreshed on reboot" : "Unable to refresh user data on reboot");
                logger.debug(status);
            }

            @Override
            public void onDone() {
                //Nothing to do
            }
        }, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = AppPreferences.getPreferences(context);
        // Defaults to false, so if the preference was never written nothing is started.
        if (preferences.getBoolean(AppPreferences.PREF_REFRESH_ON_BOOT, false)) {
            startServiceAndRefresh(context);
        }
    }
}
