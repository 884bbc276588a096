/*
 * Empties a fixed list of tables in the shared database whenever a broadcast arrives, covering
 * property rows, their detail tables, lowest prices, and room types and classes, then closes the
 * handle.
 */
package com.draneria.spg.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.draneria.shared.provider.SharedProviderContract;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears the cached property data when the device locale changes.
 */
public class LocaleChangeReceiver extends BroadcastReceiver{
    private static final Logger logger = LoggerFactory.getLogger(LocaleChangeReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("Locale changed, removing property tables");
        SQLiteDatabase db = SharedProviderContract.getDatabaseHelper(context).getReadableDatabase();
        //Remove properties and the details
        db.delete("property", null, null);
        // A null where clause deletes every row while leaving the table itself in place.
        db.delete("dining", null, null);
        db.delete("transportation", null, null);
        db.delete("media", null, null);
        db.delete("message", null, null);
        db.delete("feature", null, null);
        db.delete("prop_poi", null, null);
        db.delete("policy", null, null);

        //Remove associated tables
        db.delete("lowestPrice", null, null);

        //Remove Room Type and Class
        db.delete("roomType", null, null);
        db.delete("roomClass", null, null);
        // Closed only after all deletes; any delete placed after this line would run on a closed
        // database.
        db.close();
    }
}
