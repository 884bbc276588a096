package com.pelridor.mrt.features.rewards_account.settings;

import android.content.Context;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;

/**
 * Pairs the settings screen with its presenter. The presenter loads the member's name and number,
 * shows the fingerprint and Smart Lock rows when their flags allow it, and records the taps.
 */
public interface SettingsContract {

    interface SettingsView {
        void startNetworkService();

        void displayMemberInfo(String name, String memberNumber);

        void showFingerprintEnableLayout();

        void showSmartLockLayout();
    }

    interface SettingsPresenter {
        void onNetworkResponse(NetworkResponse response);

        void loadMemberInfo();

        void setPushNotificationsForUser(boolean isEnabled, Context appContext, PushNotificationProvider pushProvider);

        void setPushNotifications(boolean isEnabled, PushNotificationProvider pushProvider);

        void trackSettingsPage();

        void trackCareers();

        void trackVisitFullSite();

        void trackCityGuides();

        void trackOurBrands();

        void trackShopMarriott();

        void trackTermsAndConditions();

        void trackDataPrivacyCenter();

        void trackFingerprintEnable();

        void trackFingerprintDisable();

        void trackSignOut();

        void showFingerprintIfEnabled();

        void showSmartLockIfEnabled();

        void trackGoogleSmartLock();

        void trackCommunicationPreferences();

        void trackEnableMarketingNotifications();

        void trackDisableMarketingNotifications();
    }
}
