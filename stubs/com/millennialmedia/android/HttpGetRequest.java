// Stand-in for the Millennial Media ad SDK's tracking request: the ad network is not reached (an ad
// service is not rebuilt); the conversion is only logged.
package com.millennialmedia.android;

import android.util.Log;

final class HttpGetRequest {

    void trackConversion(String goalId, String auid, boolean isFirstLaunch) throws Exception {
        Log.i("MillennialMediaSDK", "Conversion " + goalId + " (first launch: " + isFirstLaunch + ") not sent: no ad network");
    }
}
