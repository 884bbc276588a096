/*
 * Reacts to a refreshed Firebase instance ID token by passing the new token to the injected
 * notification provider and to Config.setPushIdentifier. Injection in onCreate must happen before
 * onTokenRefresh runs, because the handler calls through the injected field.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import com.adobe.mobile.Config;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;

import javax.inject.Inject;

public class FirebaseIntentService extends FirebaseInstanceIdService {

    private static final String TAG = FirebaseIntentService.class.getSimpleName();

    @Inject
    FirebasePushNotificationProvider mAdobePushNotificationProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills mAdobePushNotificationProvider from the application's component; until this runs
        // the field is null.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        String accessToken = instanceId.getToken();

        Log2.info(TAG, "GuestServiceId: FirebaseInstanceId refreshed");
        // The provider is told first, and then the same token is handed to Config.
        mAdobePushNotificationProvider.onTokenRefreshed(accessToken);
        Config.setPushIdentifier(accessToken);
    }
}
