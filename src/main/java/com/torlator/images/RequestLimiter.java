package com.torlator.images;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * How many downloads may run at once and how long each may take, judged from the network the device
 * is on (Wi-Fi allows more). The judgement is redone once it is a minute old.
 */
public class RequestLimiter {
    private static final long LIFETIME_MS = 60 * 1000;
    private static final int WIFI_CONCURRENT_DOWNLOADS = 4;
    private static final int MOBILE_CONCURRENT_DOWNLOADS = 2;
    private static final int WIFI_TIMEOUT_MS = 15000;
    private static final int MOBILE_TIMEOUT_MS = 30000;

    private final long mCreatedAt = SystemClock.elapsedRealtime();
    private final boolean mFastNetwork;

    public RequestLimiter(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        mFastNetwork = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mCreatedAt > LIFETIME_MS;
    }

    public int getMaxConcurrentDownloads() {
        return mFastNetwork ? WIFI_CONCURRENT_DOWNLOADS : MOBILE_CONCURRENT_DOWNLOADS;
    }

    public int getTimeoutMs() {
        return mFastNetwork ? WIFI_TIMEOUT_MS : MOBILE_TIMEOUT_MS;
    }
}
