/*
 * Reports a Not Now click on the not-signed-in home screen as an analytics link event and does
 * nothing else.
 */
package com.pelridor.mrt.features.sign_in.sign_in.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.sign_in.sign_in.HomeContract;

public class NotSignedInListenerImpl implements HomeContract.NotSignedInListener {

    @Override
    public void onNotNowClicked() {
        AnalyticsTracker.trackLink("Home|Not Signed In",
                "body",
                "Not Now");
    }
}
