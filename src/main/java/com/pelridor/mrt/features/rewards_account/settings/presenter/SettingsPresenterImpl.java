/*
 * Drives the settings screen. It loads the signed-in member's profile, preferring a cached
 * response and refreshing over the network when needed, then passes a display name and rewards
 * number to the view. Network results come back through onNetworkResponse, which uses the same
 * display path as a cache hit. The remaining methods route push-notification switches to AppUtils,
 * show optional layouts when remote feature flags are on, and report analytics events under the
 * Settings page and body section.
 */
package com.pelridor.mrt.features.rewards_account.settings.presenter;

import android.content.Context;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.features.rewards_account.settings.SettingsContract;

public class SettingsPresenterImpl implements SettingsContract.SettingsPresenter {

    /**
     * Passed to the request builder as the response listener when the member request is built.
     */
    private final NetworkResponseListener networkClient;

    private final SettingsContract.SettingsView view;
    private MemberAccount userManager;
    private CacheManager responseCache;
    private TargetFeatureFlags featureToggles;

    public SettingsPresenterImpl(SettingsContract.SettingsView view
            , NetworkResponseListener networkClient
            , MemberAccount userManager
            , CacheManager responseCache
            , TargetFeatureFlags featureToggles) {
        this.view = view;
        this.networkClient = networkClient;
        this.userManager = userManager;
        this.responseCache = responseCache;
        this.featureToggles = featureToggles;
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Only successful consumer responses update the view. Other response types and failed
        // statuses are dropped silently, so the view keeps whatever it last showed.
        if (response instanceof ConsumersResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                showMemberInfo((ConsumersResponse) response);
            }
        }
    }
    @Override
    public void loadMemberInfo() {
        // The request is built first because it is also the lookup passed to getCachedResponse. It
        // asks for rewards, names, saved properties and the rewards summary in one comma-separated
        // include list, and it is marked for response caching.
        ConsumersRequest request = new ConsumersRequest.Builder(networkClient)
                .setConsumerId(userManager.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards")
                        .add("consumers.names")
                        .add("consumers.saved-properties")
                        .add("rewards.summary")
                        .build())
                .setCacheResponse(true)
                .build();
        ConsumersResponse response = responseCache.getCachedResponse(request, ConsumersResponse.class);
        if (response == null) {
            // No cached response: request fresh data
            NetworkUtils.isRequestValid(request);
            // The presenter does not send the request itself: it asks the view to start the
            // network service, and the result arrives later through onNetworkResponse.
            view.startNetworkService();
        } else {
            // Cached data is shown right away, even when it is stale, so the screen is filled
            // before any refresh. With the 60000 ms limit, a response cached 90 seconds ago is
            // shown and then fetched again, while one cached 30 seconds ago is only shown.
            showMemberInfo(response);
            // Refresh the cached response once it is older than one minute
            if (response.hasResponseExpired(60000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Each part is optional. Without names the member name stays null, without rewards the number
     * stays null, and the view is called either way. A given name A and surname B become "A B".
     */
    private void showMemberInfo(ConsumersResponse response) {
        String memberName = null;
        String rewardsNumber = null;
        if (response != null) {
            if (response.getNames() != null) {
                memberName = response.getNames().getGivenName() + " " + response.getNames().getSurname();
            }
            if (response.getRewards() != null) {
                rewardsNumber = response.getRewards().getNumber();
            }
        }
        view.displayMemberInfo(memberName, rewardsNumber);
    }

    @Override
    public void setPushNotificationsForUser(boolean isEnabled, Context appContext, PushNotificationProvider pushProvider) {
        // Ties the push setting to the signed-in member by passing the customer id from the member
        // account.
        AppUtils.setPushNotificationEnabled(isEnabled, userManager.getCustomerId(), pushProvider);
    }

    @Override
    public void setPushNotifications(boolean isEnabled, PushNotificationProvider pushProvider) {
        // Unlike the method above, this switch passes no customer id, only the enabled flag and
        // the provider.
        AppUtils.setCommunicationNotificationEnabled(isEnabled, pushProvider);
    }

    @Override
    public void trackSettingsPage() {
        // Records a page state, whereas the track methods below record link clicks with page
        // Settings, section body and the link's label.
        AnalyticsTracker.trackState("Settings");
    }

    @Override
    public void trackCareers() {
        AnalyticsTracker.trackLink("Settings", "body", "Careers");
    }

    @Override
    public void trackVisitFullSite() {
        AnalyticsTracker.trackLink("Settings", "body", "Visit Full Site");
    }

    @Override
    public void trackCityGuides() {
        AnalyticsTracker.trackLink("Settings", "body", "City Guides");
    }

    @Override
    public void trackOurBrands() {
        AnalyticsTracker.trackLink("Settings", "body", "Our Brands");
    }

    @Override
    public void trackShopMarriott() {
        AnalyticsTracker.trackLink("Settings", "body", "Shop Hotelco");
    }

    @Override
    public void trackTermsAndConditions() {
        AnalyticsTracker.trackLink("Settings", "body", "Terms & Conditions");
    }

    @Override
    public void trackDataPrivacyCenter() {
        AnalyticsTracker.trackLink("Settings", "body", "Data Privacy Center");
    }

    @Override
    public void trackFingerprintEnable() {
        AnalyticsTracker.trackLink("Settings", "body", "Fingerprint ID - Enable");
    }

    @Override
    public void trackFingerprintDisable() {
        AnalyticsTracker.trackLink("Settings", "body", "Fingerprint ID - Disable");
    }

    @Override
    public void trackSignOut() {
        AnalyticsTracker.trackLink("Settings", "body", "Sign Out");
    }

    @Override
    public void showFingerprintIfEnabled() {
        // When the flag is off nothing is called, so the view keeps its default layout visibility.
        // The smart-lock check below works the same way.
        if (featureToggles.isFlagEnabled("MRT_Android_Fingerprint_Prod")) {
            view.showFingerprintEnableLayout();
        }
    }

    @Override
    public void showSmartLockIfEnabled() {
        if (featureToggles.isFlagEnabled("Android-GoogleSmartLockProd")) {
            view.showSmartLockLayout();
        }
    }

    @Override
    public void trackGoogleSmartLock() {
        AnalyticsTracker.trackLink("Settings", "body", "Google Smart Lock");
    }

    @Override
    public void trackCommunicationPreferences() {
        // Uses the variant that records a link without a landing page, passing null for its last
        // argument.
        AnalyticsTracker.trackLinkWithoutLanding("Settings", "body",
                "Communication Preferences", null);
    }

    @Override
    public void trackEnableMarketingNotifications() {
        AnalyticsTracker.trackLink("Settings", "body",
                "Enable Marketing Notifications");
    }

    @Override
    public void trackDisableMarketingNotifications() {
        AnalyticsTracker.trackLink("Settings", "body",
                "Disable Marketing Notifications");
    }
}
