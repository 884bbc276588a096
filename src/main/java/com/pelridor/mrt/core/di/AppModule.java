/*
 * Builds the app-wide services from the application object. provideContext returns the
 * MainApplication passed to the constructor, and most other providers combine that Context with
 * named SharedPreferences, a CacheManager or an AuthTokenStore to construct one concrete
 * implementation. Providers chain into each other: the Firebase token provider feeds the push
 * notification manager, and PropertyInfoManager, CacheManager and TargetFeatureFlags feed the
 * suite night awards presenter. The factory classes in this package call these methods and reject
 * null results. The nested Injector interface lists the already-created objects whose fields are
 * filled from this graph.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;
import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.async.ThreadPoolTaskExecutor;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.chat.ChatServiceManagerImpl;
import com.pelridor.mrt.core.chat.SalesforceChatService;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.locale.LocaleManagerIntentService;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManagerImpl;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest;
import com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequest;
import com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest;
import com.pelridor.mrt.core.network.services.search_results.LPQMerger;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest;
import com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.chat.ContentChatStore;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService;
import com.pelridor.mrt.core.pushnotifications.PushNotificationManagerImpl;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebasePushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment;
import com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenterImpl;
import com.pelridor.mrt.ui.demo.DemoActivity;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Singleton;

public class AppModule {
    public static final String TAG = AppModule.class.getName();
    /**
     * Set once in the constructor and returned as the Context. It is not final, but nothing in
     * this class reassigns it.
     */
    private MainApplication application;

    /**
     * The application must be non-null: provideContext returns it unchanged, and ContextFactory
     * throws NullPointerException when it receives null.
     */
    public AppModule(MainApplication application) {
        this.application = application;
    }

    /**
     * Hands out the application rather than an Activity, so every consumer gets a context that
     * lives as long as the process.
     */
    @Singleton
    public Context provideContext() {
        return application;
    }

    /**
     * Builds the Firebase token provider from one named preference file and the AuthTokenStore.
     * providePushNotificationManager takes this type as its token source, so it has to be
     * resolvable before the push manager.
     */
    @Singleton
    public FirebasePushNotificationProvider providePushNotificationTokenManager(Context context, @Named("AdobeSharedPrefs") SharedPreferences sharedPreferences, AuthTokenStore utils) {
        return new FirebasePushNotificationProvider(context, sharedPreferences, utils);
    }

    /**
     * Wraps the Firebase token provider in PushNotificationManagerImpl and exposes it through the
     * PushNotificationProvider interface. It takes a different named preference file from the one
     * the token provider gets, so the two bindings have to stay separate.
     */
    @Singleton
    public PushNotificationProvider providePushNotificationManager(Context context, @Named("MarriottStatePrefs") SharedPreferences mssSharedPrefs, FirebasePushNotificationProvider tokenProvider, AuthTokenStore tokenStore) {
        return new PushNotificationManagerImpl(context, mssSharedPrefs, tokenProvider, tokenStore);
    }

    /**
     * Takes the CacheManager under the name networkManager and passes it, with the application
     * context, to MaintenanceModeManagerImpl.
     */
    @Singleton
    public MaintenanceModeManager provideMaintenanceModeManager(Context context, CacheManager networkManager) {
        return new MaintenanceModeManagerImpl(context, networkManager);
    }

    /**
     * Backs the ChatStore interface with ContentChatStore. Changing the storage only requires
     * changing this return.
     */
    @Singleton
    public ChatStore provideChatPersistence(Context context) {
        return new ContentChatStore(context);
    }

    /**
     * Binds ChatServiceManager to ChatServiceManagerImpl, built from the application context.
     */
    @Singleton
    public ChatServiceManager provideChatServiceManager(Context context) {
        return new ChatServiceManagerImpl(context);
    }

    /**
     * Package-private, so only classes in this package, such as OfflinePropertyManagerFactory, can
     * call it. Its result is also an input to provideSuiteNightAwardsManager.
     */
    @Singleton
    PropertyInfoManager provideOfflinePropertyManager(Context context) {
        return new PropertyInfoManager(context);
    }

    /**
     * Despite the method name, builds a DeepLinksManager. DeepLinksManager is also an Injector
     * target, so its own fields are filled after this construction.
     */
    @Singleton
    public DeepLinksManager provideCoreManager(Context context) {
        return new DeepLinksManager(context);
    }

    /**
     * The pattern gives a two-digit month, a two-digit day and a four-digit year with no
     * separators, eight characters in all. No locale or time zone is passed, so the defaults
     * apply. Callers request it by the qualifier that repeats the pattern.
     */
    @Singleton
    @Named("MMddyyyy")
    SimpleDateFormat provideDateFormat() {
        return new SimpleDateFormat("MMddyyyy");
    }

    /**
     * Takes no inputs and hands out ThreadPoolTaskExecutor behind the TaskExecutor interface.
     */
    @Singleton
    public TaskExecutor provideAsyncManager() {
        return new ThreadPoolTaskExecutor();
    }

    /**
     * Uses the no-argument constructor, so no client configuration is passed here.
     */
    @Singleton
    public BVConversationsClient provideBazaarVoiceClient() {
        return new BVConversationsClient();
    }

    /**
     * Passes two distinct named preference files, the regular store first and the debug-option
     * store second. This order must match TargetFeatureFlags' constructor parameters, or the two
     * files trade roles.
     */
    @Singleton
    public TargetFeatureFlags provideTargetManager(Context context, @Named("FeatureManagerSharedPrefs") SharedPreferences sharedPreferences, @Named("FeatureManagerDebugOptionSharedPrefs") SharedPreferences debugSharedPreferences) {
        return new TargetFeatureFlags(context, sharedPreferences, debugSharedPreferences);
    }

    /**
     * Needs only its own named preference file; no Context is passed.
     */
    @Singleton
    public KillSwitchTierStore provideMaintenanceTierManager(@Named("MaintenanceTierManagerSharedPrefs") SharedPreferences sharedPrefs) {
        return new KillSwitchTierStore(sharedPrefs);
    }

    public SuiteNightAwardsPresenter provideSuiteNightAwardsManager(Context appContext, PropertyInfoManager offlinePropertyManager, @Named("Api") SimpleDateFormat apiDateFormat, CacheManager networkManager, TargetFeatureFlags featureManager) {
        return new SuiteNightAwardsPresenterImpl(appContext, apiDateFormat, offlinePropertyManager, networkManager, featureManager);
    }

    /**
     * Builds KeyManager from the application context alone.
     */
    @Singleton
    public KeyManager provideMarriottManager(Context context) {
        return new KeyManager(context);
    }

    /**
     * Constructed with no arguments. MobileKeyDownloader is also an Injector target, so its
     * dependencies arrive by field injection rather than through this constructor.
     */
    @Singleton
    public MobileKeyDownloader provideMobileKeyManager() {
        return new MobileKeyDownloader();
    }

    /**
     * Members-injection entry points: each method fills the injectable fields of an object that
     * was constructed elsewhere and returns that same object. Many overloads share the name inject
     * and differ only in parameter type, so the static type at the call site decides which method
     * runs.
     */
    public interface Injector {

        MainApplication injectApplication(MainApplication injector);

        DeepLinksManager injectDeepLinksManager(DeepLinksManager injector);

        SalesforceChatService injectSalesforceChatService(SalesforceChatService injector);

        LocaleManagerIntentService inject(LocaleManagerIntentService localeManagerIntentService);

        /**
         * Callers create request objects themselves and then pass them here to receive their
         * dependencies.
         */
        GetCartsByIdRequest injectGetCartsByIdRequest(GetCartsByIdRequest request);

        EditCartRequest injectEditCartRequest(EditCartRequest request);

        PostCartsRequest injectPostCartsRequest(PostCartsRequest request);

        ConsumersRequest injectConsumersRequest(ConsumersRequest request);

        PostGuestsRequest injectPostGuestsRequest(PostGuestsRequest request);

        KillSwitchRequest inject(KillSwitchRequest killSwitchRequest);

        ProductsRequest inject(ProductsRequest productsRequest);

        PropertyMediaRequest inject(PropertyMediaRequest propertyMediaRequest);

        PropertyRequest inject(PropertyRequest propertyRequest);

        BazaarRequest inject(BazaarRequest request);

        LPQMerger inject(LPQMerger lpfMerger);

        LowestAvailableRatesRequest inject(LowestAvailableRatesRequest request);

        PropertiesByLatLngRequest inject(PropertiesByLatLngRequest request);

        SPGDeviceLinkRequest inject(SPGDeviceLinkRequest request);

        SPGStayRequest inject(SPGStayRequest request);

        SPGLowestPriceQuoteRequest inject(SPGLowestPriceQuoteRequest request);

        SPGRatesRequest inject(SPGRatesRequest request);

        SPGCancelledReservationRequest inject(SPGCancelledReservationRequest request);

        SPGUpcomingReservationRequest inject(SPGUpcomingReservationRequest request);

        GetStayDetailsRequest inject(GetStayDetailsRequest request);

        PostTripsBookRequest inject(PostTripsBookRequest request);

        PostTripsRequest inject(PostTripsRequest request);

        LateCheckoutDisabledPropertiesRequest inject(LateCheckoutDisabledPropertiesRequest request);

        LateCheckoutNonFossePropertiesRequest inject(LateCheckoutNonFossePropertiesRequest request);

        DefaultPushNotificationHandlingService injectDefaultPushNotificationHandlingService(DefaultPushNotificationHandlingService instance);

        FirebaseIntentService inject(FirebaseIntentService firebaseIntentService);

        MRTFirebaseMessagingService inject(MRTFirebaseMessagingService mrtFirebaseMessagingService);

        /**
         * Android constructs the fragments and activities below, which is why they get their
         * dependencies through member injection instead of provider methods.
         */
        SelectPropertyFromMapFragment inject(SelectPropertyFromMapFragment selectPropertyFromMapFragment);

        LocationCalendarParentFragment inject(LocationCalendarParentFragment locationCalendarParentFragment);

        HotelInfoFragment inject(HotelInfoFragment hotelInfoFragment);

        InStayParentFragment inject(InStayParentFragment inStayParentFragment);

        InStayReservationFragment inject(InStayReservationFragment inStayReservationFragment);

        MobileKeyDownloader inject(MobileKeyDownloader downloader);

        MobileKeyFragment inject(MobileKeyFragment mobileKeyFragment);

        FeatureFlagDebugFragment inject(FeatureFlagDebugFragment fragment);

        DemoActivity inject(DemoActivity demoActivity);

        BackgroundTaskHandlerActivity inject(BackgroundTaskHandlerActivity backgroundTaskHandlerActivity);

        HomeActivity inject(HomeActivity homeActivity);

    }
}
