/*
 * On any broadcast it receives, checks an app preference and, only when the refresh-on-boot flag
 * is set, starts ReminderService and asks AccountActions to refresh the user's info, logging
 * whether that worked.
 */
package com.draneria.spg.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draneria.shared.service.ReminderService;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.account.AccountRefreshCallback;
import com.draneria.spg.common.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootReceiver extends BroadcastReceiver {

    final static Logger logger = LoggerFactory.getLogger(BootReceiver.class);

    private void startReminderAndRefresh(final Context context) {
        context.startService(new Intent(context, ReminderService.class));
        AccountActions.refreshUserInfo(context, new AccountRefreshCallback() {
            @Override
            public void onRefreshResult(final int status, String error) {
                // Status 0 is taken as success; any other status logs the failure message, and the
                // error text is not used.
                logger.debug(status == 0 ? "User data is refreshed on reboot" : "Unable to refresh user data on reboot");
            }
        }, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(AppPreferences.PREFS_NAME, 0);

        // The flag defaults to false, so with no stored value nothing is started.
        if(!prefs.getBoolean(AppPreferences.REFRESH_ON_BOOT_KEY, false)) {
            return;
        }

        startReminderAndRefresh(context);
    }
}
