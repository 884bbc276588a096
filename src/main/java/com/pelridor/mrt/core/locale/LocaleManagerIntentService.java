/*
 * When work arrives, re-registers the push token for the stored customer, passing the stay push
 * notification preference, which defaults to true. It does nothing when no customer id is stored.
 */
package com.pelridor.mrt.core.locale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.JobIntentService;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class LocaleManagerIntentService extends JobIntentService {

    private static final String TAG = LocaleManagerIntentService.class.getSimpleName();

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    @Named("LocaleManagerSharedPrefs")
    SharedPreferences mSharedPreferences;

    public LocaleManagerIntentService() {
        super();
        // Injection runs in the constructor, so the application instance must exist when the
        // system creates this service. Both fields are set before onHandleWork.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log2.info(TAG, "onHandleWork");

        if (StringUtils.isNotEmpty(mAuthManager.getCustomerId())) {
            AppUtils.registerPushToken(mAuthManager.getCustomerId(), mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", true));
        }
    }

}
