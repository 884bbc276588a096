/*
 * Assembles the application's object graph and hands already-created objects their dependencies
 * when asked. A Builder collects four modules, creates defaults for three of them and refuses to
 * build without the core module. build() passes the builder to the private constructor, which
 * first creates the providers and then the members injectors that capture them. Most providers are
 * wrapped in DoubleCheck, so one component returns one cached instance (one OkHttpClient, one
 * CacheManager, one of each date format) to every target it injects, while the interceptor
 * providers and a few others build or fetch anew on each get(). Callers obtain a component through
 * builder() and then call the inject overload matching the declared type of an existing object,
 * which runs the matching MembersInjector on it.
 */
package com.pelridor.mrt.core.di;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component that wires the app's providers and members injectors and exposes the inject methods.
 */
public final class DaggerAppComponent implements MainComponent {
    /**
     * The four modules that MainComponent.Initializer hands the builder.
     */
    private final AppModule coreModule;
    /**
     * A different class from the core-package AppModule held in coreModule. It supplies the
     * SharedPreferences that the anonymous providers open, along with several utilities such as
     * the config manager and shortcut helper. When the builder was given none, it is the new
     * default instance created in build().
     */
    private final com.pelridor.mrt.di.AppModule appModule;
    /**
     * Source of the TLS trust manager, socket factory and hostname verifier, the OkHttp cache and
     * connection pool, the client assembled from them, Gson, both converter factories, the
     * connectivity monitor and the refresh authenticator.
     */
    private final com.pelridor.mrt.core.network.NetworkModule networkModule;
    /**
     * Supplies the SimpleDateFormat providers, the DecimalFormat, and the cache spec,
     * OkHttpDownloader and Picasso chain. The exception is mMddyyyySimpleDateFormatProvider, which
     * is built from coreModule instead.
     */
    private final com.pelridor.mrt.ui.DateFormatModule dateFormatModule;

    /**
     * Most providers below are built from this one. DoubleCheck caches the first Context it
     * obtains, so every factory, preferences provider and interceptor that reads it works from
     * that one object.
     */
    private Provider<android.content.Context> contextProvider;
    /**
     * The first of many Provider<SharedPreferences> fields. They share one type, so only the field
     * chosen decides which preferences a consumer receives, and the compiler cannot flag two of
     * them swapped in an injector's argument list.
     */
    private Provider<android.content.SharedPreferences> marriottStatePrefsProvider;
    private Provider<android.content.SharedPreferences> adobeSharedPrefsProvider;
    private Provider<android.content.SharedPreferences> authPrefsProvider;
    private Provider<com.pelridor.mrt.core.util.AuthTokenStore> authTokenStoreProvider;
    private Provider<com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebasePushNotificationProvider> firebasePushNotificationProviderProvider;
    private Provider<com.pelridor.mrt.core.pushnotifications.PushNotificationProvider> pushNotificationProviderProvider;
    private Provider<com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager> propertyInfoManagerProvider;
    /**
     * Start of the TLS and HTTP chain. The trust manager feeds the socket factory, and both join
     * the hostname verifier, cache and connection pool in okHttpClientProvider, so all five must
     * be assigned before the client's factory is created.
     */
    private Provider<javax.net.ssl.X509TrustManager> x509TrustManagerProvider;
    private Provider<javax.net.ssl.SSLSocketFactory> sSLSocketFactoryProvider;
    private Provider<javax.net.ssl.HostnameVerifier> hostnameVerifierProvider;
    private Provider<okhttp3.Cache> cacheProvider;
    private Provider<okhttp3.ConnectionPool> connectionPoolProvider;
    private Provider<okhttp3.OkHttpClient> okHttpClientProvider;
    private Provider<android.content.SharedPreferences> featureManagerSharedPrefsProvider;
    private Provider<android.content.SharedPreferences> featureManagerDebugOptionSharedPrefsProvider;
    private Provider<com.pelridor.mrt.core.target.TargetFeatureFlags> targetFeatureFlagsProvider;
    /**
     * The first of many Provider<SimpleDateFormat> fields. As with the preferences, only the field
     * name tells them apart. Because each is scoped, every target given a particular field shares
     * one mutable SimpleDateFormat, and a setter called by one target changes it for all of them.
     */
    private Provider<java.text.SimpleDateFormat> mMddyyyySimpleDateFormatProvider;
    private Provider<android.content.SharedPreferences> userSavedPrefsProvider;
    private Provider<com.pelridor.mrt.core.network.cache.CacheManager> cacheManagerProvider;
    private Provider<com.pelridor.mrt.core.persistence.chat.ChatStore> chatStoreProvider;
    private Provider<com.pelridor.mrt.core.connectivity.ConnectivityMonitor> connectivityMonitorProvider;
    private Provider<android.content.SharedPreferences> localeManagerSharedPrefsProvider;
    /**
     * This field and the other ...Interceptor provider fields are filled by anonymous providers
     * that construct a new interceptor on every get() instead of caching one.
     */
    private Provider<com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor> apiHeaderInterceptorProvider;
    /**
     * Scoped, so every gateway request injector that receives it shares one RefreshAuthenticator.
     * Separately, apiMembersInjector, reached through inject(RefreshAuthenticator), fills a
     * RefreshAuthenticator from the OkHttp client, the Gson converter factory and the token store.
     */
    private Provider<com.pelridor.mrt.core.network.RefreshAuthenticator> refreshAuthenticatorProvider;
    private Provider<com.google.gson.Gson> gsonProvider;
    private Provider<retrofit2.converter.gson.GsonConverterFactory> gsonConverterFactoryProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor> rewardsAuthInterceptorProvider;
    private Provider<android.content.SharedPreferences> maintenanceTierManagerSharedPrefsProvider;
    private Provider<com.pelridor.mrt.core.maintenance.KillSwitchTierStore> killSwitchTierStoreProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor> loyaltyInfoInterceptorProvider;
    private Provider<com.bazaarvoice.bvandroidsdk.BVConversationsClient> bVConversationsClientProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor> authHeaderInterceptorProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor> spgSignatureInterceptorProvider;
    private Provider<com.pelridor.mrt.features.mobile_key.MobileKeyDownloader> mobileKeyDownloaderProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor> clientHeaderInterceptorProvider;
    private Provider<android.content.SharedPreferences> configPrefsProvider;
    private Provider<com.pelridor.mrt.core.util.ConfigManager> configManagerProvider;
    private Provider<com.pelridor.mrt.core.async.TaskExecutor> taskExecutorProvider;
    private Provider<java.text.SimpleDateFormat> monthDayNumberSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDayYearNumberSimpleDateFormatProvider;
    private Provider<android.content.SharedPreferences> recentSearchesPrefsProvider;
    private Provider<android.content.SharedPreferences> savedHotelPrefsProvider;
    private Provider<java.text.SimpleDateFormat> abbrMonthDescDaySingleNumberSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> dayNumberSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> apiSimpleDateFormatProvider;
    private Provider<com.pelridor.mrt.core.chat.ChatServiceManager> chatServiceManagerProvider;
    private Provider<android.content.SharedPreferences> serviceRequestPrefsProvider;
    private Provider<android.content.SharedPreferences> inStayPrefsProvider;
    private Provider<com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter> suiteNightAwardsPresenterProvider;
    private Provider<android.content.SharedPreferences> mobileKeyPrefsProvider;
    private Provider<com.pelridor.mrt.features.mobile_key.MobileKeyPreferences> mobileKeyPreferencesProvider;
    private Provider<com.pelridor.mrt.core.network.cache.CacheSpec> networkCacheSpecProvider;
    private Provider<com.squareup.picasso.OkHttpDownloader> okHttpDownloaderProvider;
    private Provider<com.squareup.picasso.Picasso> picassoProvider;
    private Provider<com.pelridor.keys.KeyManager> keyManagerProvider;
    private Provider<java.text.SimpleDateFormat> trackingDateTimeFormatProvider;
    private Provider<com.pelridor.mrt.core.maintenance.MaintenanceModeManager> maintenanceModeManagerProvider;
    private Provider<com.pelridor.mrt.core.deeplink.DeepLinksManager> deepLinksManagerProvider;
    private Provider<java.text.SimpleDateFormat> cardExpiryFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDayDescYearNumberSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> dayOfTheWeekSimpleDateFormatProvider;
    private Provider<java.text.DecimalFormat> decimalFormatProvider;
    private Provider<com.pelridor.mrt.core.util.ShortcutHelper> shortcutHelperProvider;
    private Provider<java.text.SimpleDateFormat> monthDayYearSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDaySimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> timesSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> times24SimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDaySingleNumberYearSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> daySingleNumberSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> aPI24HourTimeFormatProvider;
    private Provider<java.text.SimpleDateFormat> yearMonthDateSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> hourMinuteSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> timesDaySimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDayTimeSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> monthDayTime24HourSimpleDateFormatProvider;
    private Provider<java.text.SimpleDateFormat> aPIDateTimeFormatProvider;
    private Provider<java.text.SimpleDateFormat> displaySimpleDateFormatProvider;
    private Provider<android.content.SharedPreferences> rewardsNumberPrefsProvider;
    private Provider<android.content.SharedPreferences> marriottDebugStatePrefsProvider;
    private Provider<com.pelridor.mrt.di.DebugStateManager> debugStateManagerProvider;
    private Provider<java.text.SimpleDateFormat> dateOfBirthDDMMSimpleDateFormatProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor> passThroughInterceptorProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor> jsonHeaderInterceptorProvider;
    /**
     * Its provider calls the no-argument constructor on each get(). Filling a
     * TokenRefreshAuthenticator from this component is the job of
     * tokenRefreshAuthenticatorMembersInjector, reached through inject(TokenRefreshAuthenticator).
     */
    private Provider<com.pelridor.mrt.core.network.TokenRefreshAuthenticator> tokenRefreshAuthenticatorProvider;
    private Provider<retrofit2.converter.simplexml.SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider;
    private Provider<com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager> ritzServiceRequestManagerProvider;
    private Provider<java.text.SimpleDateFormat> aPICheckInCheckOutSubmitFormatProvider;
    private Provider<java.text.SimpleDateFormat> dayDateMonthYearFormatProvider;

    /**
     * A MembersInjector fills the injectable fields of an object that already exists; it never
     * constructs the object. Each one is reached only through its matching inject method below.
     */
    private MembersInjector<com.pelridor.mrt.MainApplication> mainApplication_MembersInjector;
    /**
     * Named like a factory, but typed and used as a MembersInjector<DeepLinksManager>:
     * injectDeepLinksManager runs it on an instance the caller passes in. It is separate from
     * deepLinksManagerProvider, which supplies the DeepLinksManager given to the HomeActivity,
     * SignInActivity, SplashScreenActivity, BackgroundTaskHandlerActivity and BookStayFragment
     * injectors.
     */
    private MembersInjector<com.pelridor.mrt.core.deeplink.DeepLinksManager> deepLinksManager_Factory;
    private MembersInjector<com.pelridor.mrt.core.chat.SalesforceChatService> salesforceChatServiceInjector;
    private MembersInjector<com.pelridor.mrt.core.locale.LocaleManagerIntentService> localeServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest> getCartsByIdRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest> editCartRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest> postCartsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest> consumersRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest> postGuestsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest> killSwitchRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.products.request.ProductsRequest> productsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest> propertyMediaRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.properties.request.PropertyRequest> propertyRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest> bazaarRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.search_results.LPQMerger> lPQMerger_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest> lowestAvailableRatesRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest> propertiesByLatLngRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest> sPGDeviceLinkRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest> sPGStayRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest> sPGLowestPriceQuoteRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest> sPGRatesRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest> sPGCancelledReservationRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest> sPGUpcomingReservationRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest> getStayDetailsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest> postTripsBookRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest> postTripsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest> lateCheckoutDisabledPropertiesRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest> lateCheckoutNonFossePropertiesRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService> defaultPushNotificationHandlingServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService> firebaseIntentServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService> mRTFirebaseMessagingServiceMembersInjector;
    /**
     * A raw MembersInjector, like several fields below. The compiler does not match the target
     * passed in its inject method against the injector's type argument, so the pairing is kept
     * correct only by how the fields are assigned and used.
     */
    private MembersInjector selectPropertyFromMapFragmentMembersInjector;
    private MembersInjector locationCalendarParentFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment> hotelInfoFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment> inStayParentFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment> inStayReservationFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.mobile_key.MobileKeyDownloader> mobileKeyDownloader_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment> mobileKeyFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment> featureFlagDebugFragmentMembersInjector;
    private MembersInjector demoActivityMembersInjector;
    /**
     * Typed for BackgroundTaskHandlerActivity despite its name. It is built from
     * deepLinksManagerProvider alone, so that activity receives the component's single cached
     * DeepLinksManager.
     */
    private MembersInjector<com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity> deepLinksManagerInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.HomeActivity> homeActivityInjector;
    private MembersInjector<com.pelridor.mrt.core.network.launch.LaunchService> launchServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest> rateCollectionRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoRepository> propertyInfoRepositoryMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService> communicationServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService> pushNotificationRegistrationServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment> activateAccountCredentialsMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment> activateAccountSearchDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.BookingObject> bookingObjectMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment> editCardInfoFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment> selectPaymentFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment> diningFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment> propertyDetailsFragmentMembersInjector;
    private MembersInjector addCardFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment> editGuestInformationFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment> roomPreferencesParentFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment> reservationReviewFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment> searchOptionsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment> searchResultsParentFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment> forgotMemberNumberFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment> checkInSubmitDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment> checkOutSubmitDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment> goKeylessSubmitFragmentInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment> inStayInfoFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment> serviceRequestMyRequestsFragmentInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment> orderServiceRequestQuantityFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment> inStayServiceRequestFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.join.view.JoinDialogFragment> joinDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.maintenance.view.MaintenanceFragment> maintenanceFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment> optInDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment> surveyNotificationDialogFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment> notificationDialogFragmentMembersInjector;
    private MembersInjector resetPasswordMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment> ambassadorModalMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment> rewardsAccountFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment> savedHotelsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment> debugFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment> aboutThisAppFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment> communicationPreferencesFragmentInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment> editPersonalInfoFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment> otpOptionsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment> otpVerifyFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment> earnPreferencesFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment> manageProfileFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment> manageProfileRoomPreferencesFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment> settingsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment> signOutDialogFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment> salesforceChatFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment> signInDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton> navigationButtonMembersInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.ConfigService> configServiceInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity> marriottAuthenticatedActivityInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.MarriottBaseActivity> marriottBaseActivityMembersInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.SignInActivity> signInActivityMembersInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.SplashScreenActivity> splashScreenActivityMembersInjector;
    /**
     * Two different RequestMembersInjector classes are in use. This one comes from the network
     * package and fills NetworkRequestProcessor; the one from the request package is held in
     * requestMembersInjector2 and fills MpgLdServiceRequest.
     */
    private MembersInjector<com.pelridor.mrt.core.network.NetworkRequestProcessor> requestMembersInjector;
    /**
     * Typed for RefreshAuthenticator; inject(RefreshAuthenticator) is its only user.
     */
    private MembersInjector<com.pelridor.mrt.core.network.RefreshAuthenticator> apiMembersInjector;
    /**
     * Built from the same three providers as apiMembersInjector, but applied to
     * TokenRefreshAuthenticator.
     */
    private MembersInjector<com.pelridor.mrt.core.network.TokenRefreshAuthenticator> tokenRefreshAuthenticatorMembersInjector;
    /**
     * Serves two inject overloads, BaseGatewayRequest and TripsChatServiceRequest. The second
     * target therefore receives only what this injector knows how to set.
     */
    private MembersInjector<com.pelridor.mrt.core.network.request.BaseGatewayRequest> baseGatewayRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.CoreServiceRequest> coreServiceRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.AuthenticatedRequest> authenticatedRequestMembersInjector;
    /**
     * Typed for SalesforceRequest and reached through that overload of inject.
     */
    private MembersInjector<com.pelridor.mrt.core.network.request.SalesforceRequest> apiClientMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.SimpleXmlRequest> simpleXmlRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.MpgLdServiceRequest> requestMembersInjector2;
    private MembersInjector<com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest> adobeTargetRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest> getPaymentMethodsByIdRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest> postTripsBookModifyRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest> getTripBookDetailsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest> gimbalEventRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest> propertyPhotoTourRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest> productsDescriptionsRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest> getProductsByIdRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest> sPGPropertyConfigRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver> connectivityChangeReceiverInjector;
    private MembersInjector<com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService> deviceRegistrationServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.gimbal.GimbalEventCallBackService> gimbalServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation> tripsBasicInformation_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment> allReservationsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter> upcomingReservationsAdapterMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment> bookStayFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter> propertyDetailsAdapter_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment> roomPreferenceFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment> reservationConfirmationFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter> inStayReservationAdapterMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment> upcomingReservationsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter> cancelledReservationsAdapterMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment> cancelledReservationsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment> checkInConfirmationMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment> propertyDetailsImageFragmentMembersInjector;
    /**
     * A MembersInjector for SearchResultsListAdapter, even though the class that creates it is
     * named as a factory.
     */
    private MembersInjector<com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter> searchResultsListAdapterFactory;
    private MembersInjector<com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest> checkInCheckOutReservationRequest_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment> sNAUpgradeOptionsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment> rateDetailsDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment> rateVariesDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment> accountActivityDetailsFragmentMembersInjector;
    private MembersInjector accountActivityFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment> rewardsPromotionDetailsFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment> aboutRewardsProgramFragmentInjector;
    private MembersInjector<com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter> propertyImagesAdapter_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter> searchResultsMapAdapter_MembersInjector;
    /**
     * Two SavedHotelsAdapter classes in different packages each have their own injector. This raw
     * one serves the class under rewards_account.rewards_account.view.saved_hotels, and the next
     * field serves the one under rewards_account.saved_hotels.view.
     */
    private MembersInjector savedHotelsAdapterInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter> savedHotelsAdapterMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter> bookStayAdapterMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter> rewardsPromotionsAdapter_MembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment> sNAAccountFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment> rewardsPromotionsFragment_MembersInjector;
    private MembersInjector<com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment> dateRangePickerADAFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder> rateVariesRateNightMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder> rateVariesNightlyAvgMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment> serviceRequestReviewRequestFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment> allReservationsHomeFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment> mobileKeyDiagnosticMenuFragmentInjector;
    private MembersInjector<com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment> enhancedConfigDialogFragmentInjector;
    private MembersInjector<com.pelridor.mrt.features.mbox.view.MboxFragment> mboxFragmentMembersInjector;

    /**
     * Reachable only through Builder.build(). That method has already refused a missing coreModule
     * and replaced missing optional modules with defaults, so the module fields copied here are
     * non-null on that path.
     */
    private DaggerAppComponent(DaggerAppComponent.Builder builder) {
        // Evaluated only when the JVM runs with assertions enabled. Otherwise a null builder fails
        // with NullPointerException on the next line instead.
        assert builder != null;
        // Only the module references are copied. The component and any later build() from the same
        // builder therefore work with the same module objects.
        coreModule = builder.coreModule;
        appModule = builder.appModule;
        networkModule = builder.networkModule;
        dateFormatModule = builder.dateFormatModule;
        // These two calls must stay in this order: the injectors read the providers.
        initializeProviders();
        // Once this returns, the component is wired. DoubleCheck-wrapped and anonymous providers
        // compute nothing until their first get(), so a module method that fails shows up at
        // injection time, not here.
        initializeInjectors();
    }

    /**
     * Entry point for building a component. The returned builder needs coreModule before build() is
     * called.
     */
    public static DaggerAppComponent.Builder builder() {
        // Each call returns a fresh Builder with all four modules unset. The Builder constructor
        // is private, so this is the only way to obtain one from outside the class.
        return new DaggerAppComponent.Builder();
    }

    /**
     * Every provider is assigned below the providers it is built from.
     */
    private void initializeProviders() {
        // Every provider that needs a Context reads this field, which is why it comes first.
        // DoubleCheck keeps the Context from ContextFactory after the first get().
        contextProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.ContextFactory.create(coreModule));
        // Anonymous providers like this one read contextProvider through the field when get()
        // runs, not when they are created. Their position matters less than that of the factory
        // create calls, which capture the provider reference passed at that moment.
        marriottStatePrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                // If the app module returns null, checkNotNull throws NullPointerException with
                // this message at the first get(). That is the first time something is injected
                // with these preferences, not when the component is built.
                return Preconditions.checkNotNull(appModule.provideMarriottStatePrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Needed by firebasePushNotificationProviderProvider's factory below, so it must be
        // assigned before that factory captures it.
        adobeSharedPrefsProvider = DoubleCheck.provider(com.pelridor.mrt.di.AdobePrefsFactory.create(appModule, contextProvider));
        // Scoped: this one auth SharedPreferences object is what authTokenStoreProvider's factory
        // is handed on each call.
        authPrefsProvider = DoubleCheck.provider(com.pelridor.mrt.di.AuthPrefsFactory.create(appModule, contextProvider));
        // Unlike its neighbours, not wrapped in DoubleCheck, so this component keeps no token
        // store of its own and each get() goes back to AuthUtilFactory. The interceptors that take
        // a token store fetch it through this provider at their own get().
        authTokenStoreProvider = com.pelridor.mrt.di.AuthUtilFactory.create(appModule, contextProvider, authPrefsProvider);
        // Built from the Context, the preferences above and the token store provider. Because it
        // is scoped, the push provider below and both Firebase service injectors reach the same
        // object.
        firebasePushNotificationProviderProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.FirebaseTokenManagerFactory.create(coreModule, contextProvider, adobeSharedPrefsProvider, authTokenStoreProvider));
        // Requires marriottStatePrefsProvider and firebasePushNotificationProviderProvider to be
        // assigned above, because the factory captures both references now.
        pushNotificationProviderProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.PushNotificationManagerFactory.create(coreModule, contextProvider, marriottStatePrefsProvider, firebasePushNotificationProviderProvider, authTokenStoreProvider));
        // One PropertyInfoManager per component. It is shared by the application, the property,
        // photo tour and search request injectors, the suite night awards factory and many
        // screens.
        propertyInfoManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.OfflinePropertyManagerFactory.create(coreModule, contextProvider));
        // Takes only the module. The socket factory below is built from this same scoped trust
        // manager, and the client factory receives it as well.
        x509TrustManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleTrustManagerFactory.create(networkModule));
        // Captures x509TrustManagerProvider, which must therefore already be assigned.
        sSLSocketFactoryProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleSslSocketFactory.create(networkModule, x509TrustManagerProvider));
        // Independent of the other TLS providers. The client factory is its only consumer in this
        // class.
        hostnameVerifierProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleHostnameVerifierFactory.create(networkModule));
        // The cache and the connection pool below are each scoped, and the client factory is the
        // only consumer of either in this class.
        cacheProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleCacheFactory.create(networkModule));
        connectionPoolProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleConnectionPoolFactory.create(networkModule));
        // Assembled from the five providers above it. The scoped client goes to the application,
        // NetworkRequestProcessor, both authenticator injectors and the event callback service
        // injector, so a change to its configuration reaches all of them.
        okHttpClientProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleOkHttpClientFactory.create(networkModule, x509TrustManagerProvider, sSLSocketFactoryProvider, hostnameVerifierProvider, cacheProvider, connectionPoolProvider));
        // Both this and the debug-option preferences below are needed by
        // targetFeatureFlagsProvider, which captures them when it is created.
        featureManagerSharedPrefsProvider = DoubleCheck.provider(com.pelridor.mrt.di.FeatureManagerPrefsFactory.create(appModule, contextProvider));
        featureManagerDebugOptionSharedPrefsProvider = DoubleCheck.provider(com.pelridor.mrt.di.FeatureManagerDebugPrefsFactory.create(appModule, contextProvider));
        // Scoped and passed to a large share of the injectors, so every target given it holds the
        // same TargetFeatureFlags object and reads the same flag state.
        targetFeatureFlagsProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.TargetManagerFactory.create(coreModule, contextProvider, featureManagerSharedPrefsProvider, featureManagerDebugOptionSharedPrefsProvider));
        // The one date format built from coreModule rather than dateFormatModule. The
        // DeepLinksManager members injector is its only consumer.
        mMddyyyySimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.DateFormatFactory.create(coreModule));
        // Opened once per component through DoubleCheck. DeepLinksManager, BookingObject,
        // MobileKeyFragment, several activities, the booking screens, sign-in and sign-out all
        // share this preferences object.
        userSavedPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideUserSavedPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Scoped CacheManager built from the app module and Context. It is also captured by the
        // suite night awards and maintenance mode factories, so those objects and every injected
        // target share one cache state.
        cacheManagerProvider = DoubleCheck.provider(com.pelridor.mrt.di.NetworkManagerFactory.create(appModule, contextProvider));
        // One ChatStore shared by the chat service, HomeActivity, the authenticated activity, the
        // sign-out dialog and the in-stay service request and chat screens.
        chatStoreProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.ChatPersistenceFactory.create(coreModule, contextProvider));
        // Built from networkModule and the Context. The change receiver, the activity injectors
        // and the chat components all hold this same ConnectivityMonitor.
        connectivityMonitorProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleConnectivityFactory.create(networkModule, contextProvider));
        // Opened lazily: the app module method runs at the first get(), with the Context fetched
        // at that moment. The locale service injector is its only consumer.
        localeManagerSharedPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideLocaleManagerPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Not scoped: each get() constructs a new ApiHeaderInterceptor around the shared Context,
        // so two get() calls never return the same interceptor.
        apiHeaderInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor(contextProvider.get());
            }
        };
        // A scoped RefreshAuthenticator built only from the module and the Context. All the
        // gateway request injectors share this one object.
        refreshAuthenticatorProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleApiClientFactory.create(networkModule, contextProvider));
        // Must be assigned before the converter factory below captures it. Because both are
        // scoped, one Gson configuration serves every request injector given
        // gsonConverterFactoryProvider.
        gsonProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleGsonFactory.create(networkModule));
        gsonConverterFactoryProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleGsonConverterFactory.create(networkModule, gsonProvider));
        // Each get() builds a new RewardsAuthInterceptor around the token store returned at that
        // moment by the unscoped authTokenStoreProvider.
        rewardsAuthInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor(authTokenStoreProvider.get());
            }
        };
        // Backs KillSwitchTierStore below and is also handed straight to the ConsumersRequest and
        // PostTripsBookRequest injectors. DoubleCheck makes all of them reach the same
        // SharedPreferences object.
        maintenanceTierManagerSharedPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideMaintenanceTierManagerPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Must follow the maintenance-tier preferences it captures. The scoped store is shared by
        // the cart, kill switch, products, quote, rates and booking request injectors and by the
        // home and authenticated activities.
        killSwitchTierStoreProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.MaintenanceTierManagerFactory.create(coreModule, maintenanceTierManagerSharedPrefsProvider));
        // Like the other token-based interceptors, it is built fresh on each get() around the
        // token store returned by that call.
        loyaltyInfoInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor(authTokenStoreProvider.get());
            }
        };
        // A scoped client built from coreModule alone. BazaarRequest's injector is its only user.
        bVConversationsClientProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.BVConversationsClientFactory.create(coreModule));
        // Rebuilt on each get(). It is used by the device link and stay request injectors and by
        // the request-package RequestMembersInjector for MpgLdServiceRequest.
        authHeaderInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor(authTokenStoreProvider.get());
            }
        };
        // Built from the Context rather than the token store, and new on each get(). It goes to
        // the quote, rates and reservation request injectors and to AuthenticatedRequest's
        // injector.
        spgSignatureInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor(contextProvider.get());
            }
        };
        // A scoped MobileKeyDownloader from coreModule, shared by GetStayDetailsRequest, the
        // in-stay screens and the diagnostic menu. mobileKeyDownloader_MembersInjector, reached
        // through inject(MobileKeyDownloader), is what fills an instance's fields.
        mobileKeyDownloaderProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.MobileKeyManagerFactory.create(coreModule));
        // Takes no dependencies and is rebuilt on each get(). Only the two late-checkout request
        // injectors use it.
        clientHeaderInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor();
            }
        };
        // Must precede configManagerProvider, whose factory captures this reference.
        configPrefsProvider = DoubleCheck.provider(com.pelridor.mrt.di.ConfigPrefsFactory.create(appModule, contextProvider));
        // A scoped ConfigManager shared by many screens and activities. It is also read by
        // ritzServiceRequestManagerProvider at that provider's first get().
        configManagerProvider = DoubleCheck.provider(com.pelridor.mrt.di.ConfigUtilFactory.create(appModule, contextProvider, configPrefsProvider));
        // One TaskExecutor from coreModule, shared by the map, calendar, hotel info, property
        // details, room preference, search results, in-stay info and in-stay reservation
        // injectors.
        taskExecutorProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.AsyncFactory.create(coreModule));
        // Date format factories from dateFormatModule receive contextProvider along with the
        // module. The pattern each one applies is decided inside its factory, not in this class.
        monthDayNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        monthDayYearNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayYearNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        // Opened once and shared by the location and calendar screen and HomeActivity.
        recentSearchesPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideRecentSearchesPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Shared by the calendar screen, HomeActivity, the rewards account screen and the saved
        // hotels screen, which all hold the same SharedPreferences object.
        savedHotelPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideSavedHotelPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        abbrMonthDescDaySingleNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.AbbrMonthDescDaySingleNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        dayNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DayNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        // Must be assigned before suiteNightAwardsPresenterProvider, whose factory captures it
        // now. ritzServiceRequestManagerProvider reads it later, at that provider's first get().
        apiSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ApiDateFormatFactory.create(dateFormatModule, contextProvider));
        // Scoped ChatServiceManager from coreModule, shared by the in-stay parent, in-stay service
        // request, review request and chat screens.
        chatServiceManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.ChatServiceManagerFactory.create(coreModule, contextProvider));
        // Shared by the in-stay parent, my-requests, service request, review request and chat
        // screens.
        serviceRequestPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideServiceRequestPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // The in-stay parent screen is its only consumer.
        inStayPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideInStayPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Not wrapped in DoubleCheck, so this component caches no SuiteNightAwardsPresenter and
        // each get() goes to the factory. The factory captures five providers, all of which are
        // assigned above.
        suiteNightAwardsPresenterProvider = com.pelridor.mrt.core.di.SuiteNightAwardsFactory.create(coreModule, contextProvider, propertyInfoManagerProvider, apiSimpleDateFormatProvider, cacheManagerProvider, targetFeatureFlagsProvider);
        // Must be available when mobileKeyPreferencesProvider runs. That provider reads this field
        // at its first get(), not at creation.
        mobileKeyPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideMobileKeyPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // The app module method returns the MobileKeyPreferences object. The anonymous provider
        // calls get() on contextProvider and mobileKeyPrefsProvider when DoubleCheck first runs
        // it.
        mobileKeyPreferencesProvider = DoubleCheck.provider(new Provider<com.pelridor.mrt.features.mobile_key.MobileKeyPreferences>() {
            @Override
            public com.pelridor.mrt.features.mobile_key.MobileKeyPreferences get() {
                return Preconditions.checkNotNull(appModule.provideMobileKeyManager(contextProvider.get(), mobileKeyPrefsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // The image chain is built in dependency order: this cache spec, then the OkHttpDownloader
        // that captures it, then Picasso, which captures the downloader. All three are scoped.
        networkCacheSpecProvider = DoubleCheck.provider(com.pelridor.mrt.ui.NetworkCacheFactory.create(dateFormatModule));
        okHttpDownloaderProvider = DoubleCheck.provider(com.pelridor.mrt.ui.RequestQueueFactory.create(dateFormatModule, contextProvider, networkCacheSpecProvider));
        // One Picasso instance is shared by LaunchService and by every adapter, fragment and
        // dialog injector given picassoProvider.
        picassoProvider = DoubleCheck.provider(com.pelridor.mrt.ui.PicassoFactory.create(dateFormatModule, contextProvider, okHttpDownloaderProvider));
        // Scoped KeyManager from coreModule. It is used by the mobile key downloader and fragment,
        // device registration and the diagnostic menu.
        keyManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.MarriottManagerFactory.create(coreModule, contextProvider));
        // Shared by the mobile key downloader and fragment, the check-in and keyless submit
        // dialogs and the diagnostic menu.
        trackingDateTimeFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.TrackingDateTimeDateFormatFactory.create(dateFormatModule, contextProvider));
        // Captures cacheManagerProvider, so it must stay below that assignment. The activity
        // injectors share the resulting manager.
        maintenanceModeManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.MaintenanceModeManagerFactory.create(coreModule, contextProvider, cacheManagerProvider));
        // Supplies the scoped DeepLinksManager. It is separate from deepLinksManager_Factory,
        // which only fills fields of a DeepLinksManager passed to injectDeepLinksManager.
        deepLinksManagerProvider = DoubleCheck.provider(com.pelridor.mrt.core.di.CoreManagerFactory.create(coreModule, contextProvider));
        // Shared by the edit-card and add-card screens.
        cardExpiryFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.CardExpiryDateFormatFactory.create(dateFormatModule, contextProvider));
        monthDayDescYearNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayDescYearNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        dayOfTheWeekSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DayOfTheWeekDateFormatFactory.create(dateFormatModule, contextProvider));
        // A DecimalFormat, also from dateFormatModule. It is scoped, so property details, both
        // search result adapters and the rate variation dialog and holders share one instance.
        decimalFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DecimalFormatFactory.create(dateFormatModule, contextProvider));
        // Built by the app module from the Context. It is shared by property details, in-stay
        // info, the rewards account screen, saved hotels and reservation confirmation.
        shortcutHelperProvider = DoubleCheck.provider(com.pelridor.mrt.di.ContextUtilFactory.create(appModule, contextProvider));
        monthDayYearSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayYearDateFormatFactory.create(dateFormatModule, contextProvider));
        monthDaySimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayDateFormatFactory.create(dateFormatModule, contextProvider));
        timesSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.TimesDateFormatFactory.create(dateFormatModule, contextProvider));
        times24SimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.Times24DateFormatFactory.create(dateFormatModule, contextProvider));
        monthDaySingleNumberYearSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDaySingleNumberYearDateFormatFactory.create(dateFormatModule, contextProvider));
        daySingleNumberSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DaySingleNumberDateFormatFactory.create(dateFormatModule, contextProvider));
        aPI24HourTimeFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.Api24HourTimeDateFormatFactory.create(dateFormatModule, contextProvider));
        yearMonthDateSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.YearMonthDateFormatFactory.create(dateFormatModule, contextProvider));
        hourMinuteSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.HourMinuteDateFormatFactory.create(dateFormatModule, contextProvider));
        timesDaySimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.TimesDayDateFormatFactory.create(dateFormatModule, contextProvider));
        monthDayTimeSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayTimeDateFormatFactory.create(dateFormatModule, contextProvider));
        monthDayTime24HourSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MonthDayTime24HourDateFormatFactory.create(dateFormatModule, contextProvider));
        // Read by ritzServiceRequestManagerProvider at that provider's first get(), and given to
        // the my-requests, review request, check-in confirmation and check-in/out request
        // injectors.
        aPIDateTimeFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ApiDateTimeDateFormatFactory.create(dateFormatModule, contextProvider));
        // Shared by the rewards account, account activity and activity details screens.
        displaySimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DisplayDateFormatFactory.create(dateFormatModule, contextProvider));
        // Shared by the rewards account screen and the sign-in dialog.
        rewardsNumberPrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideRewardsNumberPrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Read only by debugStateManagerProvider below.
        marriottDebugStatePrefsProvider = DoubleCheck.provider(new Provider<android.content.SharedPreferences>() {
            @Override
            public android.content.SharedPreferences get() {
                return Preconditions.checkNotNull(appModule.provideDebugStatePrefs(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // Obtains the Context and the debug preferences at its first get(). DebugFragment and
        // AboutThisAppFragment share the resulting manager.
        debugStateManagerProvider = DoubleCheck.provider(new Provider<com.pelridor.mrt.di.DebugStateManager>() {
            @Override
            public com.pelridor.mrt.di.DebugStateManager get() {
                return Preconditions.checkNotNull(appModule.provideDebugStateManager(contextProvider.get(), marriottDebugStatePrefsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // The edit personal info screen is the only consumer of this format.
        dateOfBirthDDMMSimpleDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DateOfBirthDateFormatFactory.create(dateFormatModule, contextProvider));
        // A no-argument interceptor, new on each get(). It is used by the CoreServiceRequest and
        // SimpleXmlRequest injectors.
        passThroughInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor();
            }
        };
        // Built around the token store at each get(). apiClientMembersInjector, which fills
        // SalesforceRequest, is its only user.
        jsonHeaderInterceptorProvider = new Provider<com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor>() {
            @Override
            public com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor get() {
                return new com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor(authTokenStoreProvider.get());
            }
        };
        // This provider does not run tokenRefreshAuthenticatorMembersInjector on the instance it
        // returns.
        tokenRefreshAuthenticatorProvider = new Provider<com.pelridor.mrt.core.network.TokenRefreshAuthenticator>() {
            @Override
            public com.pelridor.mrt.core.network.TokenRefreshAuthenticator get() {
                return new com.pelridor.mrt.core.network.TokenRefreshAuthenticator();
            }
        };
        // A scoped SimpleXmlConverterFactory from networkModule. SimpleXmlRequest's injector is
        // its only consumer.
        simpleXmlConverterFactoryProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModuleCallAdapterFactory.create(networkModule));
        // Anonymous and scoped. At its first get() it pulls the config manager and two API date
        // formats through their fields, so those fields only need to be assigned before the first
        // injection, not before this line.
        ritzServiceRequestManagerProvider = DoubleCheck.provider(new Provider<com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager>() {
            @Override
            public com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager get() {
                return Preconditions.checkNotNull(appModule.provideRitzServiceRequestManager(contextProvider.get(), configManagerProvider.get(), aPIDateTimeFormatProvider.get(), apiSimpleDateFormatProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
            }
        });
        // The check-in confirmation dialog is its only consumer.
        aPICheckInCheckOutSubmitFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ApiCheckInCheckOutSubmitDateFormatFactory.create(dateFormatModule, contextProvider));
        // The mobile key diagnostic menu is its only consumer.
        dayDateMonthYearFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DayDateMonthYearDateFormatFactory.create(dateFormatModule, contextProvider));
    }

    /**
     * Each injector stores the provider references it is given at this moment, so
     * initializeProviders must already have assigned them; a field still null here would be passed
     * as null.
     */
    private void initializeInjectors() {
        mainApplication_MembersInjector = com.pelridor.mrt.MainApplication_MembersInjector.create(pushNotificationProviderProvider, propertyInfoManagerProvider, okHttpClientProvider, authTokenStoreProvider, targetFeatureFlagsProvider);
        deepLinksManager_Factory = com.pelridor.mrt.core.deeplink.DeepLinksManager_Factory.create(mMddyyyySimpleDateFormatProvider, userSavedPrefsProvider, authTokenStoreProvider);
        salesforceChatServiceInjector = com.pelridor.mrt.core.chat.SalesforceChatServiceInjector.create(cacheManagerProvider, authTokenStoreProvider, chatStoreProvider, pushNotificationProviderProvider, connectivityMonitorProvider);
        localeServiceMembersInjector = com.pelridor.mrt.core.locale.LocaleServiceMembersInjector.create(authTokenStoreProvider, localeManagerSharedPrefsProvider);
        // Many request injectors, starting with this one, open with the same four providers that
        // baseGatewayRequestMembersInjector takes: the API header interceptor, the refresh
        // authenticator, the Gson converter factory and the feature flags. Each then adds its own
        // extras.
        getCartsByIdRequest_MembersInjector = com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, rewardsAuthInterceptorProvider);
        editCartRequest_MembersInjector = com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider, rewardsAuthInterceptorProvider);
        postCartsRequest_MembersInjector = com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider, rewardsAuthInterceptorProvider);
        // Unlike its neighbours, ConsumersRequest receives the maintenance-tier SharedPreferences
        // directly instead of KillSwitchTierStore.
        consumersRequest_MembersInjector = com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, maintenanceTierManagerSharedPrefsProvider, authTokenStoreProvider);
        postGuestsRequest_MembersInjector = com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, rewardsAuthInterceptorProvider);
        killSwitchRequest_MembersInjector = com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider);
        productsRequest_MembersInjector = com.pelridor.mrt.core.network.services.products.request.ProductsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider, cacheManagerProvider, authTokenStoreProvider, loyaltyInfoInterceptorProvider, rewardsAuthInterceptorProvider);
        propertyMediaRequest_MembersInjector = com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider);
        propertyRequest_MembersInjector = com.pelridor.mrt.core.network.services.properties.request.PropertyRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider);
        // Takes the BV conversations client in place of the header interceptor and refresh
        // authenticator the gateway requests use.
        bazaarRequest_MembersInjector = com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest_MembersInjector.create(bVConversationsClientProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider);
        lPQMerger_MembersInjector = com.pelridor.mrt.core.network.services.search_results.LPQMerger_MembersInjector.create(propertyInfoManagerProvider);
        lowestAvailableRatesRequest_MembersInjector = com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider, rewardsAuthInterceptorProvider);
        propertiesByLatLngRequest_MembersInjector = com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider, rewardsAuthInterceptorProvider);
        // The device link and stay injectors use the auth header interceptor and the token store
        // instead of the gateway header interceptor and the authenticator.
        sPGDeviceLinkRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest_MembersInjector.create(authHeaderInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, cacheManagerProvider);
        sPGStayRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest_MembersInjector.create(authHeaderInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, cacheManagerProvider);
        // The quote, rates and reservation injectors sign through spgSignatureInterceptorProvider.
        // The quote and rates pair adds the kill switch store, and the reservation pair adds the
        // cache manager.
        sPGLowestPriceQuoteRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest_MembersInjector.create(spgSignatureInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider);
        sPGRatesRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest_MembersInjector.create(spgSignatureInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider);
        sPGCancelledReservationRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest_MembersInjector.create(spgSignatureInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, targetFeatureFlagsProvider, cacheManagerProvider);
        sPGUpcomingReservationRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest_MembersInjector.create(spgSignatureInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, targetFeatureFlagsProvider, cacheManagerProvider);
        getStayDetailsRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, mobileKeyDownloaderProvider);
        postTripsBookRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, killSwitchTierStoreProvider, cacheManagerProvider, authTokenStoreProvider, rewardsAuthInterceptorProvider, maintenanceTierManagerSharedPrefsProvider);
        postTripsRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider, cacheManagerProvider);
        lateCheckoutDisabledPropertiesRequest_MembersInjector = com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, clientHeaderInterceptorProvider, configManagerProvider);
        lateCheckoutNonFossePropertiesRequest_MembersInjector = com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, clientHeaderInterceptorProvider, configManagerProvider);
        defaultPushNotificationHandlingServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingServiceMembersInjector.create(configManagerProvider);
        firebaseIntentServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentServiceMembersInjector.create(firebasePushNotificationProviderProvider);
        mRTFirebaseMessagingServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingServiceMembersInjector.create(firebasePushNotificationProviderProvider);
        selectPropertyFromMapFragmentMembersInjector = com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragmentMembersInjector.create(propertyInfoManagerProvider, taskExecutorProvider);
        locationCalendarParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, taskExecutorProvider, monthDayNumberSimpleDateFormatProvider, monthDayYearNumberSimpleDateFormatProvider, recentSearchesPrefsProvider, targetFeatureFlagsProvider, savedHotelPrefsProvider);
        hotelInfoFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragmentMembersInjector.create(cacheManagerProvider, taskExecutorProvider);
        inStayParentFragmentMembersInjector = com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, dayNumberSimpleDateFormatProvider, apiSimpleDateFormatProvider, chatServiceManagerProvider, pushNotificationProviderProvider, serviceRequestPrefsProvider, inStayPrefsProvider, targetFeatureFlagsProvider, suiteNightAwardsPresenterProvider, propertyInfoManagerProvider, mobileKeyDownloaderProvider);
        inStayReservationFragmentMembersInjector = com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, dayNumberSimpleDateFormatProvider, apiSimpleDateFormatProvider, propertyInfoManagerProvider, mobileKeyPreferencesProvider, targetFeatureFlagsProvider, picassoProvider, taskExecutorProvider, configManagerProvider, mobileKeyDownloaderProvider);
        mobileKeyDownloader_MembersInjector = com.pelridor.mrt.features.mobile_key.MobileKeyDownloader_MembersInjector.create(mobileKeyPreferencesProvider, keyManagerProvider, trackingDateTimeFormatProvider);
        mobileKeyFragmentMembersInjector = com.pelridor.mrt.features.mobile_key.view.MobileKeyFragmentMembersInjector.create(keyManagerProvider, mobileKeyPreferencesProvider, trackingDateTimeFormatProvider, userSavedPrefsProvider, authTokenStoreProvider);
        featureFlagDebugFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragmentMembersInjector.create(targetFeatureFlagsProvider);
        // DemoActivity gets the same seven providers, in the same order, as the base activity
        // injector.
        demoActivityMembersInjector = com.pelridor.mrt.ui.demo.DemoActivityMembersInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider);
        deepLinksManagerInjector = com.pelridor.mrt.ui.home.DeepLinksManagerInjector.create(deepLinksManagerProvider);
        // Starts with the seven base-activity providers, then the three the authenticated activity
        // adds, then the DeepLinksManager and three preferences files.
        homeActivityInjector = com.pelridor.mrt.ui.home.HomeActivityInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider, chatStoreProvider, userSavedPrefsProvider, killSwitchTierStoreProvider, deepLinksManagerProvider, marriottStatePrefsProvider, savedHotelPrefsProvider, recentSearchesPrefsProvider);
        launchServiceMembersInjector = com.pelridor.mrt.core.network.launch.LaunchServiceMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, picassoProvider);
        rateCollectionRequest_MembersInjector = com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, userSavedPrefsProvider);
        propertyInfoRepositoryMembersInjector = com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoRepositoryMembersInjector.create(marriottStatePrefsProvider);
        communicationServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.CommunicationServiceMembersInjector.create(targetFeatureFlagsProvider);
        pushNotificationRegistrationServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationServiceMembersInjector.create(targetFeatureFlagsProvider);
        activateAccountCredentialsMembersInjector = com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsMembersInjector.create(cacheManagerProvider, authTokenStoreProvider);
        activateAccountSearchDialogFragmentMembersInjector = com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider);
        bookingObjectMembersInjector = com.pelridor.mrt.features.book_stay.BookingObjectMembersInjector.create(userSavedPrefsProvider);
        editCardInfoFragmentMembersInjector = com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, cardExpiryFormatProvider);
        selectPaymentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider);
        diningFragment_MembersInjector = com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment_MembersInjector.create(cacheManagerProvider);
        propertyDetailsFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider, taskExecutorProvider, configManagerProvider, monthDayDescYearNumberSimpleDateFormatProvider, apiSimpleDateFormatProvider, dayOfTheWeekSimpleDateFormatProvider, decimalFormatProvider, shortcutHelperProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider);
        addCardFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider, targetFeatureFlagsProvider, cardExpiryFormatProvider);
        editGuestInformationFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragmentMembersInjector.create(cacheManagerProvider, targetFeatureFlagsProvider);
        roomPreferencesParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragmentMembersInjector.create(taskExecutorProvider);
        reservationReviewFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider, picassoProvider, monthDayYearSimpleDateFormatProvider, monthDaySimpleDateFormatProvider, userSavedPrefsProvider, dayNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, apiSimpleDateFormatProvider, targetFeatureFlagsProvider);
        searchOptionsFragmentMembersInjector = com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider, userSavedPrefsProvider, targetFeatureFlagsProvider);
        searchResultsParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, monthDayNumberSimpleDateFormatProvider, monthDayYearNumberSimpleDateFormatProvider, dayOfTheWeekSimpleDateFormatProvider, monthDayDescYearNumberSimpleDateFormatProvider, userSavedPrefsProvider, taskExecutorProvider, targetFeatureFlagsProvider);
        forgotMemberNumberFragment_MembersInjector = com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment_MembersInjector.create(cacheManagerProvider, marriottStatePrefsProvider);
        checkInSubmitDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragmentMembersInjector.create(timesSimpleDateFormatProvider, times24SimpleDateFormatProvider, monthDaySingleNumberYearSimpleDateFormatProvider, apiSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, monthDayYearSimpleDateFormatProvider, cacheManagerProvider, authTokenStoreProvider, targetFeatureFlagsProvider, aPI24HourTimeFormatProvider, configManagerProvider, propertyInfoManagerProvider, suiteNightAwardsPresenterProvider, trackingDateTimeFormatProvider);
        checkOutSubmitDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragmentMembersInjector.create(configManagerProvider, monthDaySingleNumberYearSimpleDateFormatProvider, apiSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, cacheManagerProvider);
        goKeylessSubmitFragmentInjector = com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitFragmentInjector.create(cacheManagerProvider, authTokenStoreProvider, configManagerProvider, propertyInfoManagerProvider, monthDaySingleNumberYearSimpleDateFormatProvider, apiSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, monthDayYearSimpleDateFormatProvider, aPI24HourTimeFormatProvider, trackingDateTimeFormatProvider);
        inStayInfoFragment_MembersInjector = com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment_MembersInjector.create(shortcutHelperProvider, yearMonthDateSimpleDateFormatProvider, hourMinuteSimpleDateFormatProvider, picassoProvider, monthDayYearSimpleDateFormatProvider, apiSimpleDateFormatProvider, monthDaySimpleDateFormatProvider, cacheManagerProvider, authTokenStoreProvider, propertyInfoManagerProvider, dayNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, targetFeatureFlagsProvider, taskExecutorProvider);
        serviceRequestMyRequestsFragmentInjector = com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragmentInjector.create(timesDaySimpleDateFormatProvider, apiSimpleDateFormatProvider, monthDayTimeSimpleDateFormatProvider, monthDayTime24HourSimpleDateFormatProvider, aPIDateTimeFormatProvider, cacheManagerProvider, serviceRequestPrefsProvider, chatStoreProvider);
        orderServiceRequestQuantityFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragmentMembersInjector.create(timesSimpleDateFormatProvider, apiSimpleDateFormatProvider, cacheManagerProvider);
        inStayServiceRequestFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragmentMembersInjector.create(cacheManagerProvider, apiSimpleDateFormatProvider, serviceRequestPrefsProvider, chatServiceManagerProvider, pushNotificationProviderProvider, chatStoreProvider, propertyInfoManagerProvider);
        joinDialogFragmentMembersInjector = com.pelridor.mrt.features.join.view.JoinDialogFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider);
        maintenanceFragmentMembersInjector = com.pelridor.mrt.features.maintenance.view.MaintenanceFragmentMembersInjector.create(configManagerProvider);
        optInDialogFragmentMembersInjector = com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragmentMembersInjector.create(pushNotificationProviderProvider, authTokenStoreProvider);
        surveyNotificationDialogFragment_MembersInjector = com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment_MembersInjector.create(apiSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, monthDaySingleNumberYearSimpleDateFormatProvider);
        notificationDialogFragmentMembersInjector = com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragmentMembersInjector.create(configManagerProvider, authTokenStoreProvider, targetFeatureFlagsProvider, apiSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, monthDaySingleNumberYearSimpleDateFormatProvider);
        resetPasswordMembersInjector = com.pelridor.mrt.features.reset_password.view.ResetPasswordMembersInjector.create(targetFeatureFlagsProvider, cacheManagerProvider, marriottStatePrefsProvider);
        // Created with new rather than a static create method. It holds only
        // configManagerProvider.
        ambassadorModalMembersInjector = new com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalMembersInjector(configManagerProvider);
        rewardsAccountFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragmentMembersInjector.create(shortcutHelperProvider, authTokenStoreProvider, cacheManagerProvider, configManagerProvider, apiSimpleDateFormatProvider, displaySimpleDateFormatProvider, userSavedPrefsProvider, savedHotelPrefsProvider, rewardsNumberPrefsProvider, targetFeatureFlagsProvider);
        savedHotelsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, shortcutHelperProvider, savedHotelPrefsProvider);
        debugFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragmentMembersInjector.create(debugStateManagerProvider);
        aboutThisAppFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragmentMembersInjector.create(debugStateManagerProvider);
        communicationPreferencesFragmentInjector = com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragmentInjector.create(authTokenStoreProvider, cacheManagerProvider);
        editPersonalInfoFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, dateOfBirthDDMMSimpleDateFormatProvider);
        otpOptionsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragmentMembersInjector.create(authTokenStoreProvider);
        otpVerifyFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragmentMembersInjector.create(authTokenStoreProvider);
        earnPreferencesFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider);
        manageProfileFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, targetFeatureFlagsProvider);
        manageProfileRoomPreferencesFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider);
        settingsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider);
        signOutDialogFragment_MembersInjector = com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment_MembersInjector.create(authTokenStoreProvider, cacheManagerProvider, chatStoreProvider, pushNotificationProviderProvider, userSavedPrefsProvider);
        salesforceChatFragment_MembersInjector = com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment_MembersInjector.create(pushNotificationProviderProvider, chatServiceManagerProvider, chatStoreProvider, connectivityMonitorProvider, serviceRequestPrefsProvider);
        signInDialogFragmentMembersInjector = com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, targetFeatureFlagsProvider, rewardsNumberPrefsProvider, userSavedPrefsProvider);
        navigationButtonMembersInjector = com.pelridor.mrt.ui.common.navigation.NavigationButtonMembersInjector.create(marriottStatePrefsProvider);
        configServiceInjector = com.pelridor.mrt.ui.home.ConfigServiceInjector.create(configManagerProvider);
        marriottAuthenticatedActivityInjector = com.pelridor.mrt.ui.home.MarriottAuthenticatedActivityInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider, chatStoreProvider, userSavedPrefsProvider, killSwitchTierStoreProvider);
        marriottBaseActivityMembersInjector = com.pelridor.mrt.ui.home.MarriottBaseActivityMembersInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider);
        signInActivityMembersInjector = com.pelridor.mrt.ui.home.SignInActivityMembersInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider, deepLinksManagerProvider);
        splashScreenActivityMembersInjector = com.pelridor.mrt.ui.home.SplashScreenActivityMembersInjector.create(authTokenStoreProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProviderProvider, targetFeatureFlagsProvider, userSavedPrefsProvider, deepLinksManagerProvider);
        requestMembersInjector = com.pelridor.mrt.core.network.RequestMembersInjector.create(okHttpClientProvider, cacheManagerProvider);
        apiMembersInjector = com.pelridor.mrt.core.network.ApiMembersInjector.create(okHttpClientProvider, gsonConverterFactoryProvider, authTokenStoreProvider);
        tokenRefreshAuthenticatorMembersInjector = com.pelridor.mrt.core.network.TokenRefreshAuthenticatorMembersInjector.create(okHttpClientProvider, gsonConverterFactoryProvider, authTokenStoreProvider);
        // Also used by the TripsChatServiceRequest overload of inject.
        baseGatewayRequestMembersInjector = com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider);
        coreServiceRequestMembersInjector = com.pelridor.mrt.core.network.request.CoreServiceRequestMembersInjector.create(passThroughInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider);
        authenticatedRequestMembersInjector = com.pelridor.mrt.core.network.request.AuthenticatedRequestMembersInjector.create(spgSignatureInterceptorProvider, gsonConverterFactoryProvider, authTokenStoreProvider, targetFeatureFlagsProvider);
        // Pairs the JSON header interceptor with a TokenRefreshAuthenticator. Both are built fresh
        // on each get().
        apiClientMembersInjector = com.pelridor.mrt.core.network.request.ApiClientMembersInjector.create(jsonHeaderInterceptorProvider, tokenRefreshAuthenticatorProvider, gsonConverterFactoryProvider);
        simpleXmlRequestMembersInjector = com.pelridor.mrt.core.network.request.SimpleXmlRequestMembersInjector.create(passThroughInterceptorProvider, simpleXmlConverterFactoryProvider);
        requestMembersInjector2 = com.pelridor.mrt.core.network.request.RequestMembersInjector.create(authHeaderInterceptorProvider, gsonConverterFactoryProvider);
        adobeTargetRequest_MembersInjector = com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest_MembersInjector.create(gsonConverterFactoryProvider);
        getPaymentMethodsByIdRequest_MembersInjector = com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, rewardsAuthInterceptorProvider);
        postTripsBookModifyRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, rewardsAuthInterceptorProvider);
        // Adds the scoped service request manager, whose first get() pulls the config manager and
        // two API date formats.
        getTripBookDetailsRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, ritzServiceRequestManagerProvider, loyaltyInfoInterceptorProvider, cacheManagerProvider);
        gimbalEventRequest_MembersInjector = com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider);
        propertyPhotoTourRequest_MembersInjector = com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, propertyInfoManagerProvider);
        productsDescriptionsRequest_MembersInjector = com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, loyaltyInfoInterceptorProvider, rewardsAuthInterceptorProvider);
        getProductsByIdRequest_MembersInjector = com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, loyaltyInfoInterceptorProvider, rewardsAuthInterceptorProvider, cacheManagerProvider);
        sPGPropertyConfigRequest_MembersInjector = com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest_MembersInjector.create(gsonConverterFactoryProvider, cacheManagerProvider);
        connectivityChangeReceiverInjector = com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiverInjector.create(connectivityMonitorProvider);
        deviceRegistrationServiceMembersInjector = com.pelridor.mrt.core.network.device_registration.DeviceRegistrationServiceMembersInjector.create(authTokenStoreProvider, keyManagerProvider, pushNotificationProviderProvider, apiSimpleDateFormatProvider);
        gimbalServiceMembersInjector = com.pelridor.mrt.core.gimbal.GimbalServiceMembersInjector.create(okHttpClientProvider);
        tripsBasicInformation_MembersInjector = com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation_MembersInjector.create(apiSimpleDateFormatProvider);
        allReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, apiSimpleDateFormatProvider, suiteNightAwardsPresenterProvider, targetFeatureFlagsProvider);
        upcomingReservationsAdapterMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapterMembersInjector.create(picassoProvider);
        bookStayFragmentMembersInjector = com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragmentMembersInjector.create(authTokenStoreProvider, cacheManagerProvider, picassoProvider, deepLinksManagerProvider);
        propertyDetailsAdapter_MembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter_MembersInjector.create(decimalFormatProvider, apiSimpleDateFormatProvider, configManagerProvider, propertyInfoManagerProvider, picassoProvider);
        roomPreferenceFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragmentMembersInjector.create(targetFeatureFlagsProvider);
        reservationConfirmationFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragmentMembersInjector.create(picassoProvider, monthDaySimpleDateFormatProvider, dayOfTheWeekSimpleDateFormatProvider, monthDayDescYearNumberSimpleDateFormatProvider, dayNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, shortcutHelperProvider, cacheManagerProvider, authTokenStoreProvider, targetFeatureFlagsProvider, suiteNightAwardsPresenterProvider);
        inStayReservationAdapterMembersInjector = com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapterMembersInjector.create(picassoProvider);
        upcomingReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragmentMembersInjector.create(abbrMonthDescDaySingleNumberSimpleDateFormatProvider, dayNumberSimpleDateFormatProvider, monthDayYearSimpleDateFormatProvider, cacheManagerProvider, propertyInfoManagerProvider);
        cancelledReservationsAdapterMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapterMembersInjector.create(picassoProvider);
        cancelledReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragmentMembersInjector.create(abbrMonthDescDaySingleNumberSimpleDateFormatProvider, dayNumberSimpleDateFormatProvider);
        checkInConfirmationMembersInjector = com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationMembersInjector.create(timesSimpleDateFormatProvider, times24SimpleDateFormatProvider, monthDaySingleNumberYearSimpleDateFormatProvider, apiSimpleDateFormatProvider, daySingleNumberSimpleDateFormatProvider, abbrMonthDescDaySingleNumberSimpleDateFormatProvider, aPICheckInCheckOutSubmitFormatProvider, aPIDateTimeFormatProvider);
        propertyDetailsImageFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragmentMembersInjector.create(picassoProvider);
        searchResultsListAdapterFactory = com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapterFactory.create(picassoProvider, decimalFormatProvider);
        checkInCheckOutReservationRequest_MembersInjector = com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest_MembersInjector.create(apiHeaderInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, targetFeatureFlagsProvider, aPIDateTimeFormatProvider);
        sNAUpgradeOptionsFragmentMembersInjector = com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragmentMembersInjector.create(cacheManagerProvider, picassoProvider, apiSimpleDateFormatProvider);
        rateDetailsDialogFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragmentMembersInjector.create(monthDayYearSimpleDateFormatProvider);
        rateVariesDialogFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragmentMembersInjector.create(apiSimpleDateFormatProvider, monthDaySimpleDateFormatProvider, dayNumberSimpleDateFormatProvider, decimalFormatProvider);
        accountActivityDetailsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragmentMembersInjector.create(apiSimpleDateFormatProvider, displaySimpleDateFormatProvider);
        accountActivityFragment_MembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment_MembersInjector.create(authTokenStoreProvider, cacheManagerProvider, targetFeatureFlagsProvider, displaySimpleDateFormatProvider);
        rewardsPromotionDetailsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragmentMembersInjector.create(picassoProvider, authTokenStoreProvider, cacheManagerProvider);
        aboutRewardsProgramFragmentInjector = com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragmentInjector.create(configManagerProvider);
        propertyImagesAdapter_MembersInjector = com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter_MembersInjector.create(picassoProvider);
        searchResultsMapAdapter_MembersInjector = com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter_MembersInjector.create(picassoProvider, decimalFormatProvider);
        savedHotelsAdapterInjector = com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapterInjector.create(picassoProvider);
        savedHotelsAdapterMembersInjector = com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapterMembersInjector.create(picassoProvider);
        bookStayAdapterMembersInjector = com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapterMembersInjector.create(picassoProvider);
        rewardsPromotionsAdapter_MembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter_MembersInjector.create(picassoProvider);
        sNAAccountFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragmentMembersInjector.create(monthDayYearSimpleDateFormatProvider);
        rewardsPromotionsFragment_MembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment_MembersInjector.create(authTokenStoreProvider);
        dateRangePickerADAFragmentMembersInjector = com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragmentMembersInjector.create(monthDayYearNumberSimpleDateFormatProvider);
        rateVariesRateNightMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightMembersInjector.create(apiSimpleDateFormatProvider, monthDaySimpleDateFormatProvider, decimalFormatProvider);
        rateVariesNightlyAvgMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgMembersInjector.create(decimalFormatProvider);
        serviceRequestReviewRequestFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragmentMembersInjector.create(timesDaySimpleDateFormatProvider, aPIDateTimeFormatProvider, cacheManagerProvider, authTokenStoreProvider, chatServiceManagerProvider, serviceRequestPrefsProvider);
        allReservationsHomeFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragmentMembersInjector.create(cacheManagerProvider, authTokenStoreProvider);
        mobileKeyDiagnosticMenuFragmentInjector = com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragmentInjector.create(keyManagerProvider, authTokenStoreProvider, cacheManagerProvider, targetFeatureFlagsProvider, apiSimpleDateFormatProvider, dayDateMonthYearFormatProvider, trackingDateTimeFormatProvider, propertyInfoManagerProvider, mobileKeyDownloaderProvider);
        enhancedConfigDialogFragmentInjector = com.pelridor.mrt.ui.home.EnhancedConfigDialogFragmentInjector.create(picassoProvider);
        mboxFragmentMembersInjector = com.pelridor.mrt.features.mbox.view.MboxFragmentMembersInjector.create(cacheManagerProvider, picassoProvider);
    }

    /**
     * Each inject method fills the argument's fields and returns the same object so calls can be
     * chained. The overload is chosen at compile time from the argument's declared type, not its
     * run-time class.
     */
    @Override
    public com.pelridor.mrt.MainApplication injectApplication(com.pelridor.mrt.MainApplication target) {
        // The application gets the scoped push provider, property manager, OkHttpClient and
        // feature flags, plus a token store from the unscoped authTokenStoreProvider. If it is
        // injected twice, it sees the same scoped objects both times.
        mainApplication_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Fills a DeepLinksManager the caller already holds, using the one date format built from
     * coreModule, the user-saved preferences and the token store. It neither creates nor returns
     * the instance deepLinksManagerProvider caches.
     */
    @Override
    public com.pelridor.mrt.core.deeplink.DeepLinksManager injectDeepLinksManager(com.pelridor.mrt.core.deeplink.DeepLinksManager target) {
        deepLinksManager_Factory.injectMembers(target);
        return target;
    }

    /**
     * The chat service receives the cache manager, token store, chat store, push provider and
     * connectivity monitor. The chat store and monitor are the same objects the activity and chat
     * fragment injectors receive.
     */
    @Override
    public com.pelridor.mrt.core.chat.SalesforceChatService injectSalesforceChatService(com.pelridor.mrt.core.chat.SalesforceChatService target) {
        salesforceChatServiceInjector.injectMembers(target);
        return target;
    }

    /**
     * The locale service gets the token store and the locale preferences.
     */
    @Override
    public com.pelridor.mrt.core.locale.LocaleManagerIntentService inject(com.pelridor.mrt.core.locale.LocaleManagerIntentService target) {
        localeServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus a RewardsAuthInterceptor. The two interceptors are new objects per
     * get(); the authenticator, converter and flags are shared.
     */
    @Override
    public com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest injectGetCartsByIdRequest(com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest target) {
        getCartsByIdRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Like GetCartsByIdRequest, but with KillSwitchTierStore placed between the gateway four and
     * the rewards interceptor.
     */
    @Override
    public com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest injectEditCartRequest(com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest target) {
        editCartRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Receives exactly the same provider list, in the same order, as EditCartRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest injectPostCartsRequest(com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest target) {
        postCartsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four, the raw maintenance-tier preferences and the token store, rather than
     * KillSwitchTierStore.
     */
    @Override
    public com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest injectConsumersRequest(com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest target) {
        consumersRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as GetCartsByIdRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest injectPostGuestsRequest(com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest target) {
        postGuestsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus KillSwitchTierStore, the same scoped store the cart, booking and
     * activity injectors hold.
     */
    @Override
    public com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest inject(com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest target) {
        killSwitchRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the kill switch store, the cache manager and the token store. It also
     * gets both the loyalty and rewards interceptors, each of which captures a token store at its
     * own get().
     */
    @Override
    public com.pelridor.mrt.core.network.services.products.request.ProductsRequest inject(com.pelridor.mrt.core.network.services.products.request.ProductsRequest target) {
        productsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the scoped PropertyInfoManager.
     */
    @Override
    public com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest inject(com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest target) {
        propertyMediaRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as PropertyMediaRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.properties.request.PropertyRequest inject(com.pelridor.mrt.core.network.services.properties.request.PropertyRequest target) {
        propertyRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Bazaar requests get the BV conversations client, the converter factory and the flags, but no
     * header interceptor or refresh authenticator.
     */
    @Override
    public com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest inject(com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest target) {
        bazaarRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The merger needs only the PropertyInfoManager, which it shares with the property and search
     * requests.
     */
    @Override
    public com.pelridor.mrt.core.network.services.search_results.LPQMerger inject(com.pelridor.mrt.core.network.services.search_results.LPQMerger target) {
        lPQMerger_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four, the property manager and a new RewardsAuthInterceptor.
     */
    @Override
    public com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest inject(com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest target) {
        lowestAvailableRatesRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as LowestAvailableRatesRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest inject(com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest target) {
        propertiesByLatLngRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The auth header interceptor, the converter, the token store and the cache manager. No
     * refresh authenticator or feature flags are supplied.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest inject(com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest target) {
        sPGDeviceLinkRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same providers as SPGDeviceLinkRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest inject(com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest target) {
        sPGStayRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Signed by a SpgSignatureInterceptor built from the Context, with the converter, the token
     * store, the flags and the kill switch store.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest inject(com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest target) {
        sPGLowestPriceQuoteRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as SPGLowestPriceQuoteRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest inject(com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest target) {
        sPGRatesRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The signature interceptor, converter, token store and flags, with the cache manager in place
     * of the kill switch store.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest inject(com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest target) {
        sPGCancelledReservationRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as SPGCancelledReservationRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest inject(com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest target) {
        sPGUpcomingReservationRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the scoped MobileKeyDownloader, the same instance the in-stay screens
     * and the diagnostic menu receive.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest inject(com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest target) {
        getStayDetailsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four, the kill switch store, the cache manager, the token store, the rewards
     * interceptor, and the maintenance-tier preferences that KillSwitchTierStore's factory was
     * given.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest inject(com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest target) {
        postTripsBookRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the property manager and the cache manager.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest inject(com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest target) {
        postTripsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus a ClientHeaderInterceptor made per get() and the config manager.
     */
    @Override
    public com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest inject(com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest target) {
        lateCheckoutDisabledPropertiesRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as LateCheckoutDisabledPropertiesRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest inject(com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest target) {
        lateCheckoutNonFossePropertiesRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the config manager is supplied.
     */
    @Override
    public com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService injectDefaultPushNotificationHandlingService(com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService target) {
        defaultPushNotificationHandlingServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Gets the scoped Firebase push provider, the same one pushNotificationProviderProvider's
     * factory was built with.
     */
    @Override
    public com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService inject(com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService target) {
        firebaseIntentServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same single dependency as FirebaseIntentService, so both services hold one Firebase provider
     * object.
     */
    @Override
    public com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService inject(com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService target) {
        mRTFirebaseMessagingServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Runs a raw injector that supplies the property manager and task executor. The argument's
     * type is not checked against the injector at compile time.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment inject(com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment target) {
        selectPropertyFromMapFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Also raw. It supplies the token store, cache manager, executor, the monthDayNumber and
     * monthDayYearNumber formats, the recent-search and saved-hotel preferences, and the flags.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment inject(com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment target) {
        locationCalendarParentFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the cache manager and the task executor.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment inject(com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment target) {
        hotelInfoFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Thirteen providers, among them three date formats, the chat and push services, two
     * preferences files, the unscoped SuiteNightAwardsPresenter provider and the mobile key
     * downloader.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment inject(com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment target) {
        inStayParentFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Twelve providers, including MobileKeyPreferences, Picasso, the task executor, the config
     * manager and the mobile key downloader.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment inject(com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment target) {
        inStayReservationFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Fills an existing MobileKeyDownloader with MobileKeyPreferences, the KeyManager and the
     * tracking date-time format.
     */
    @Override
    public com.pelridor.mrt.features.mobile_key.MobileKeyDownloader inject(com.pelridor.mrt.features.mobile_key.MobileKeyDownloader target) {
        mobileKeyDownloader_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The same KeyManager, MobileKeyPreferences and tracking format as the downloader, plus the
     * user-saved preferences and the token store.
     */
    @Override
    public com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment inject(com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment target) {
        mobileKeyFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Gets only TargetFeatureFlags. Because it is scoped, this fragment holds the same object
     * every other target given the flags holds.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment inject(com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment target) {
        featureFlagDebugFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * A raw injector carrying the seven base-activity providers.
     */
    @Override
    public com.pelridor.mrt.ui.demo.DemoActivity inject(com.pelridor.mrt.ui.demo.DemoActivity target) {
        demoActivityMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Served by deepLinksManagerInjector, which supplies the cached DeepLinksManager and nothing
     * else.
     */
    @Override
    public com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity inject(com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity target) {
        deepLinksManagerInjector.injectMembers(target);
        return target;
    }

    /**
     * Fourteen providers: the base seven, then the chat store, the user-saved preferences, the
     * kill switch store, the DeepLinksManager and three preferences files.
     */
    @Override
    public com.pelridor.mrt.ui.home.HomeActivity inject(com.pelridor.mrt.ui.home.HomeActivity target) {
        homeActivityInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache manager and the shared Picasso.
     */
    @Override
    public com.pelridor.mrt.core.network.launch.LaunchService injectLaunchService(com.pelridor.mrt.core.network.launch.LaunchService target) {
        launchServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the user-saved preferences.
     */
    @Override
    public com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest injectRateCollectionRequest(com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest target) {
        rateCollectionRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The method name and the target type differ: this overload takes a PropertyInfoRepository and
     * gives it the state preferences.
     */
    @Override
    public com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoRepository injectOfflinePropertyCache(com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoRepository target) {
        propertyInfoRepositoryMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the feature flags are supplied.
     */
    @Override
    public com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService injectCommunicationPushNotificationRegistrationService(com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService target) {
        communicationServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same single provider as the communication registration service.
     */
    @Override
    public com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService injectPushNotificationRegistrationService(com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService target) {
        pushNotificationRegistrationServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and the token store.
     */
    @Override
    public com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment injectActivateAccountCredentialsDialogFragment(com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment target) {
        activateAccountCredentialsMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same pair as the credentials dialog.
     */
    @Override
    public com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment injectActivateAccountSearchDialogFragment(com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment target) {
        activateAccountSearchDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Gets only the user-saved preferences, the same object the booking screens and the sign-out
     * dialog hold.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.BookingObject injectBookingObject(com.pelridor.mrt.features.book_stay.BookingObject target) {
        bookingObjectMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache manager and the card expiry format it shares with
     * AddCardFragment.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment injectEditCardInfoFragment(com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment target) {
        editCardInfoFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment injectSelectPaymentFragment(com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment target) {
        selectPaymentFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment injectDiningFragment(com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment target) {
        diningFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Eleven providers: the cache, token store, executor, config, three date formats, the
     * DecimalFormat, the shortcut helper, the flags and the property manager.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment injectPropertyDetailsFragment(com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment target) {
        propertyDetailsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * A raw injector supplying the cache manager, token store, flags and card expiry format.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment injectAddCardFragment(com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment target) {
        addCardFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and the flags.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment injectEditGuestInformationFragment(com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment target) {
        editGuestInformationFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The task executor only, the same object several booking screens share.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment injectRoomPreferencesParentFragment(com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment target) {
        roomPreferencesParentFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Ten providers, including Picasso, five date formats and the user-saved preferences.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment injectReservationReviewFragment(com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment target) {
        reservationReviewFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager, the token store, the user-saved preferences and the flags.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment injectSearchOptionsFragment(com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment target) {
        searchOptionsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Nine providers: the token store, the cache, four date formats, the user-saved preferences,
     * the executor and the flags.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment injectSearchResultsParentFragment(com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment target) {
        searchResultsParentFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and the state preferences.
     */
    @Override
    public com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment injectForgotMemberNumberFragment(com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment target) {
        forgotMemberNumberFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Fifteen providers, nine of them SimpleDateFormat fields. The rest are the cache, token
     * store, flags, config, property manager and the unscoped SuiteNightAwardsPresenter provider.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment injectCheckInSubmitDialogFragment(com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment target) {
        checkInSubmitDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The config manager, four date formats and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment injectCheckOutSubmitDialogFragment(com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment target) {
        checkOutSubmitDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Served by goKeylessSubmitFragmentInjector: the cache, token store, config, property manager
     * and seven date formats.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment injectGoKeylessSubmitDialogFragment(com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment target) {
        goKeylessSubmitFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * Fourteen providers: the shortcut helper, seven date formats, Picasso, the cache, the token
     * store, the property manager, the flags and the executor.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment injectInStayInfoFragment(com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment target) {
        inStayInfoFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Five date formats, the cache manager, the service request preferences and the chat store.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment injectServiceRequestMyRequestsFragment(com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment target) {
        serviceRequestMyRequestsFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * The times format, the API date format and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment injectOrderServiceRequestQuantityFragment(com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment target) {
        orderServiceRequestQuantityFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache, the API date format, the service request preferences, the chat service manager,
     * the push provider, the chat store and the property manager.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment injectInStayServiceRequestFragment(com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment target) {
        inStayServiceRequestFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and the token store.
     */
    @Override
    public com.pelridor.mrt.features.join.view.JoinDialogFragment injectJoinDialogFragment(com.pelridor.mrt.features.join.view.JoinDialogFragment target) {
        joinDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The config manager only.
     */
    @Override
    public com.pelridor.mrt.features.maintenance.view.MaintenanceFragment injectMaintenanceFragment(com.pelridor.mrt.features.maintenance.view.MaintenanceFragment target) {
        maintenanceFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The push provider and the token store.
     */
    @Override
    public com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment injectOptInDialogFragment(com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment target) {
        optInDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Four date formats and nothing else.
     */
    @Override
    public com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment injectSurveyNotificationDialogFragment(com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment target) {
        surveyNotificationDialogFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The same four date formats as the survey dialog, after the config manager, token store and
     * flags.
     */
    @Override
    public com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment injectNotificationDialogFragment(com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment target) {
        notificationDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * A raw injector: the flags, the cache manager and the state preferences.
     */
    @Override
    public com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment injectResetPasswordDialogFragment(com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment target) {
        resetPasswordMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Uses the injector built with new, which supplies the config manager.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment injectAmbassadorModalDialogFragment(com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment target) {
        ambassadorModalMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Ten providers, including two date formats and three preferences files: user-saved,
     * saved-hotel and rewards-number.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment injectRewardsAccountFragment(com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment target) {
        rewardsAccountFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache, the shortcut helper and the saved-hotel preferences.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment injectSavedHotelsFragment(com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment target) {
        savedHotelsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the scoped DebugStateManager, shared with AboutThisAppFragment.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment injectDebugFragment(com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment target) {
        debugFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The same single DebugStateManager as DebugFragment.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment injectAboutThisAppFragment(com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment target) {
        aboutThisAppFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment injectCommunicationPreferencesFragment(com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment target) {
        communicationPreferencesFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache and the date-of-birth format, which no other target receives.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment injectEditPersonalInfoFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment target) {
        editPersonalInfoFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store only, as for OtpVerifyFragment.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment injectOtpOptionsFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment target) {
        otpOptionsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment injectOtpVerifyFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment target) {
        otpVerifyFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment injectEarnPreferencesFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment target) {
        earnPreferencesFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache manager and the flags.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment injectManageProfileFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment target) {
        manageProfileFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment injectManageProfileRoomPreferencesFragment(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment target) {
        manageProfileRoomPreferencesFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache manager, the push provider and the flags.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment injectSettingsFragment(com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment target) {
        settingsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, cache, chat store, push provider and user-saved preferences. The chat store
     * and preferences are the same objects the activities and chat screens hold.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment injectSignOutDialogFragment(com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment target) {
        signOutDialogFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The chat fragment gets the push provider, chat service manager, chat store, connectivity
     * monitor and service request preferences.
     */
    @Override
    public com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment injectSalesforceChatFragment(com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment target) {
        salesforceChatFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache, the flags, and the rewards-number and user-saved preferences.
     */
    @Override
    public com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment injectSignInDialogFragment(com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment target) {
        signInDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The navigation button gets the state preferences only.
     */
    @Override
    public com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton injectMarriottNavigationButton(com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton target) {
        navigationButtonMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The config manager only.
     */
    @Override
    public com.pelridor.mrt.ui.home.ConfigService injectConfigService(com.pelridor.mrt.ui.home.ConfigService target) {
        configServiceInjector.injectMembers(target);
        return target;
    }

    /**
     * The base seven, followed by the chat store, the user-saved preferences and the kill switch
     * store.
     */
    @Override
    public com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity injectMarriottAuthenticatedActivity(com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity target) {
        marriottAuthenticatedActivityInjector.injectMembers(target);
        return target;
    }

    /**
     * The seven providers the other activity injectors begin with: the token store, config, cache,
     * maintenance mode manager, connectivity monitor, push provider and flags.
     */
    @Override
    public com.pelridor.mrt.ui.home.MarriottBaseActivity injectMarriottBaseActivity(com.pelridor.mrt.ui.home.MarriottBaseActivity target) {
        marriottBaseActivityMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The base seven plus the cached DeepLinksManager.
     */
    @Override
    public com.pelridor.mrt.ui.home.SignInActivity injectSignInActivity(com.pelridor.mrt.ui.home.SignInActivity target) {
        signInActivityMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The base seven plus the user-saved preferences and the DeepLinksManager.
     */
    @Override
    public com.pelridor.mrt.ui.home.SplashScreenActivity injectSplashScreenActivity(com.pelridor.mrt.ui.home.SplashScreenActivity target) {
        splashScreenActivityMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared OkHttpClient and cache manager, through the network package's
     * RequestMembersInjector.
     */
    @Override
    public com.pelridor.mrt.core.network.NetworkRequestProcessor inject(com.pelridor.mrt.core.network.NetworkRequestProcessor target) {
        requestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared OkHttpClient, the Gson converter factory and the token store.
     */
    @Override
    public com.pelridor.mrt.core.network.RefreshAuthenticator inject(com.pelridor.mrt.core.network.RefreshAuthenticator target) {
        apiMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The same three providers as the RefreshAuthenticator injector, applied to an instance such
     * as one built by tokenRefreshAuthenticatorProvider.
     */
    @Override
    public com.pelridor.mrt.core.network.TokenRefreshAuthenticator inject(com.pelridor.mrt.core.network.TokenRefreshAuthenticator target) {
        tokenRefreshAuthenticatorMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four: a new ApiHeaderInterceptor, the shared refresh authenticator, the
     * converter factory and the flags.
     */
    @Override
    public com.pelridor.mrt.core.network.request.BaseGatewayRequest inject(com.pelridor.mrt.core.network.request.BaseGatewayRequest target) {
        baseGatewayRequestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * A pass-through interceptor built per get(), the refresh authenticator and the Gson converter
     * factory, but no feature flags.
     */
    @Override
    public com.pelridor.mrt.core.network.request.CoreServiceRequest inject(com.pelridor.mrt.core.network.request.CoreServiceRequest target) {
        coreServiceRequestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The signature interceptor, the converter, the token store and the flags.
     */
    @Override
    public com.pelridor.mrt.core.network.request.AuthenticatedRequest inject(com.pelridor.mrt.core.network.request.AuthenticatedRequest target) {
        authenticatedRequestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Served by apiClientMembersInjector: the JSON header interceptor, a TokenRefreshAuthenticator
     * and the converter factory, the first two newly built per get().
     */
    @Override
    public com.pelridor.mrt.core.network.request.SalesforceRequest inject(com.pelridor.mrt.core.network.request.SalesforceRequest target) {
        apiClientMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The pass-through interceptor and the SimpleXML converter factory, not the Gson one.
     */
    @Override
    public com.pelridor.mrt.core.network.request.SimpleXmlRequest inject(com.pelridor.mrt.core.network.request.SimpleXmlRequest target) {
        simpleXmlRequestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Served by requestMembersInjector2 with the auth header interceptor and the Gson converter
     * factory.
     */
    @Override
    public com.pelridor.mrt.core.network.request.MpgLdServiceRequest inject(com.pelridor.mrt.core.network.request.MpgLdServiceRequest target) {
        requestMembersInjector2.injectMembers(target);
        return target;
    }

    /**
     * Only the Gson converter factory.
     */
    @Override
    public com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest inject(com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest target) {
        adobeTargetRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as GetCartsByIdRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest inject(com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest target) {
        getPaymentMethodsByIdRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as GetCartsByIdRequest, without the kill switch store that
     * PostTripsBookRequest gets.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest inject(com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest target) {
        postTripsBookModifyRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four, the scoped service request manager, a loyalty interceptor and the cache
     * manager.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest inject(com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest target) {
        getTripBookDetailsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Reuses baseGatewayRequestMembersInjector. That compiles only because TripsChatServiceRequest
     * is assignable to BaseGatewayRequest, and the target receives the gateway four but nothing
     * declared on its own class.
     */
    @Override
    public com.pelridor.mrt.core.network.services.salesforce.request.TripsChatServiceRequest inject(com.pelridor.mrt.core.network.services.salesforce.request.TripsChatServiceRequest target) {
        baseGatewayRequestMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Exactly the gateway four.
     */
    @Override
    public com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest inject(com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest target) {
        gimbalEventRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same provider list as PropertyRequest.
     */
    @Override
    public com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest inject(com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest target) {
        propertyPhotoTourRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The gateway four with the loyalty and rewards interceptors.
     */
    @Override
    public com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest inject(com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest target) {
        productsDescriptionsRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Same as ProductsDescriptionsRequest, plus the cache manager.
     */
    @Override
    public com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest inject(com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest target) {
        getProductsByIdRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the converter factory and the cache manager; no interceptor is supplied.
     */
    @Override
    public com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest inject(com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest target) {
        sPGPropertyConfigRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The scoped ConnectivityMonitor, the same object the activity injectors and chat components
     * receive.
     */
    @Override
    public com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver inject(com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver target) {
        connectivityChangeReceiverInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the KeyManager, the push provider and the API date format.
     */
    @Override
    public com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService inject(com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService target) {
        deviceRegistrationServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * This callback service receives only the shared OkHttpClient.
     */
    @Override
    public com.pelridor.mrt.core.gimbal.GimbalEventCallBackService inject(com.pelridor.mrt.core.gimbal.GimbalEventCallBackService target) {
        gimbalServiceMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Gets the API date format only.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation inject(com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation target) {
        tripsBasicInformation_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache, the API format, the unscoped SuiteNightAwardsPresenter provider
     * and the flags.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment inject(com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment target) {
        allReservationsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter inject(com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter target) {
        upcomingReservationsAdapterMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store, the cache manager, Picasso and the DeepLinksManager.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment inject(com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment target) {
        bookStayFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The DecimalFormat, the API format, the config manager, the property manager and Picasso.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter inject(com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter target) {
        propertyDetailsAdapter_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The flags only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment inject(com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment target) {
        roomPreferenceFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Eleven providers: Picasso, five date formats, the shortcut helper, the cache, the token
     * store, the flags and the SuiteNightAwardsPresenter provider.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment inject(com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment target) {
        reservationConfirmationFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter inject(com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter target) {
        inStayReservationAdapterMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Three date formats, the cache manager and the property manager.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment inject(com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment target) {
        upcomingReservationsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter inject(com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter target) {
        cancelledReservationsAdapterMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Only the abbrMonthDescDaySingleNumber and dayNumber formats.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment inject(com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment target) {
        cancelledReservationsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Eight date formats, including aPICheckInCheckOutSubmitFormatProvider, whose only consumer
     * this is.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment inject(com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment target) {
        checkInConfirmationMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment inject(com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment target) {
        propertyDetailsImageFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Served by searchResultsListAdapterFactory with Picasso and the shared DecimalFormat, the
     * same pair the map adapter receives.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter inject(com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter target) {
        searchResultsListAdapterFactory.injectMembers(target);
        return target;
    }

    /**
     * The gateway four plus the API date-time format.
     */
    @Override
    public com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest inject(com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest target) {
        checkInCheckOutReservationRequest_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager, Picasso and the API date format.
     */
    @Override
    public com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment inject(com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment target) {
        sNAUpgradeOptionsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The monthDayYear format only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment inject(com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment target) {
        rateDetailsDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The API, monthDay and dayNumber formats, plus the DecimalFormat.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment inject(com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment target) {
        rateVariesDialogFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The API and display formats.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment target) {
        accountActivityDetailsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * A raw injector: the token store, the cache, the flags and the display format.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment target) {
        accountActivityFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Picasso, the token store and the cache manager.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment target) {
        rewardsPromotionDetailsFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The config manager only.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment inject(com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment target) {
        aboutRewardsProgramFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter inject(com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter target) {
        propertyImagesAdapter_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Picasso and the DecimalFormat.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter inject(com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter target) {
        searchResultsMapAdapter_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Overload for the SavedHotelsAdapter under rewards_account.rewards_account.view.saved_hotels.
     * The argument must be declared with this package's class, or the compiler picks the other
     * overload.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter inject(com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter target) {
        savedHotelsAdapterInjector.injectMembers(target);
        return target;
    }

    /**
     * Overload for the SavedHotelsAdapter under rewards_account.saved_hotels.view. Both adapters
     * end up with the same shared Picasso.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter inject(com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter target) {
        savedHotelsAdapterMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter injectBookStayAdapter(com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter target) {
        bookStayAdapterMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter inject(com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter target) {
        rewardsPromotionsAdapter_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The monthDayYear format only.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment inject(com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment target) {
        sNAAccountFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The token store only.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment target) {
        rewardsPromotionsFragment_MembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The monthDayYearNumber format only, shared with the calendar and search result screens.
     */
    @Override
    public com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment inject(com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment target) {
        dateRangePickerADAFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The API and monthDay formats with the DecimalFormat.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder injectRateVariesRNVHolder(com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder target) {
        rateVariesRateNightMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The DecimalFormat only.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder injectRateVariesANVHolder(com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder target) {
        rateVariesNightlyAvgMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The timesDay and API date-time formats, the cache, the token store, the chat service manager
     * and the service request preferences.
     */
    @Override
    public com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment inject(com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment target) {
        serviceRequestReviewRequestFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and the token store.
     */
    @Override
    public com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment inject(com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment target) {
        allReservationsHomeFragmentMembersInjector.injectMembers(target);
        return target;
    }

    /**
     * Nine providers: the KeyManager, token store, cache, flags, three date formats including
     * dayDateMonthYearFormatProvider (whose only consumer this is), the property manager and the
     * mobile key downloader.
     */
    @Override
    public com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment inject(com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment target) {
        mobileKeyDiagnosticMenuFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * The shared Picasso only.
     */
    @Override
    public com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment inject(com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment target) {
        enhancedConfigDialogFragmentInjector.injectMembers(target);
        return target;
    }

    /**
     * The cache manager and Picasso.
     */
    @Override
    public com.pelridor.mrt.features.mbox.view.MboxFragment inject(com.pelridor.mrt.features.mbox.view.MboxFragment target) {
        mboxFragmentMembersInjector.injectMembers(target);
        return target;
    }
    /**
     * Collects modules before construction. Only coreModule is required; the other three fall back
     * to default instances.
     */
    public static final class Builder {
        /**
         * Each field is null until its setter runs. build() rejects a null coreModule and replaces
         * null in the other three with new default modules.
         */
        private AppModule coreModule;
        private com.pelridor.mrt.di.AppModule appModule;
        private com.pelridor.mrt.core.network.NetworkModule networkModule;
        private com.pelridor.mrt.ui.DateFormatModule dateFormatModule;

        private Builder() {}

        /**
         * Returns the MainComponent interface type, so callers see the inject methods but not this
         * class's internals. Each call creates a new component with its own DoubleCheck caches.
         */
        public MainComponent build() {
            // The core module has no default here because it holds the application, the Context
            // every other provider depends on.
            if (coreModule == null) {
                // Fails at build time with the canonical name of the core-package AppModule, the
                // type the coreModule setter takes, rather than letting a null reach
                // ContextFactory.
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // Defaults are written back into the builder's fields. A second build() from the same
            // builder therefore reuses these module objects while still creating fresh providers.
            if (appModule == null) {
                appModule = new com.pelridor.mrt.di.AppModule();
            }
            if (networkModule == null) {
                networkModule = new com.pelridor.mrt.core.network.NetworkModule();
            }
            if (dateFormatModule == null) {
                dateFormatModule = new com.pelridor.mrt.ui.DateFormatModule();
            }
            // The constructor reads the four fields once, so setters called on this builder
            // afterwards do not affect the returned component.
            return new DaggerAppComponent(this);
        }

        /**
         * checkNotNull throws NullPointerException on null, so passing null cannot clear a module.
         * A second call replaces the first value. The same rules apply to every setter here.
         */
        public DaggerAppComponent.Builder coreModule(AppModule coreModule) {
            this.coreModule = Preconditions.checkNotNull(coreModule);
            return this;
        }

        /**
         * Optional. When it is absent, build() creates a default NetworkModule.
         */
        public DaggerAppComponent.Builder networkModule(com.pelridor.mrt.core.network.NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Optional. The preferences and utilities module; when not set, build() uses a new one.
         */
        public DaggerAppComponent.Builder appModule(com.pelridor.mrt.di.AppModule appModule) {
            // Rejects null with NullPointerException at this call rather than at build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Optional. The source of every date format and the image providers.
         */
        public DaggerAppComponent.Builder dateFormatModule(com.pelridor.mrt.ui.DateFormatModule dateFormatModule) {
            this.dateFormatModule = Preconditions.checkNotNull(dateFormatModule);
            return this;
        }
    }
}
