// Stand-in for the Millennial Media ad SDK's shared state: the connectivity manager it caches and the
// app-install id it reports conversions under (a random id kept in the app's preferences; no device
// identifier is read).
package com.millennialmedia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.UUID;

final class MMAdViewSDK {
    static ConnectivityManager connectivityManager;

    private MMAdViewSDK() {
    }

    static synchronized String getAuidOrHdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MillennialMediaSettings", 0);
        String id = preferences.getString("auid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("auid", id).apply();
        }
        return id;
    }
}
