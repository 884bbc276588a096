package com.pelridor.mrt.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;
import com.c.a.v;
import com.google.gson.Gson;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.di.BookingPreferencesFactory;
import com.pelridor.mrt.di.ServiceRequestPreferencesFactory;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.chat.SalesforceChatService;
import com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver;
import com.pelridor.mrt.core.gimbal.GimbalEventCallBackService;
import com.pelridor.mrt.core.locale.LocaleManagerIntentService;
import com.pelridor.mrt.core.network.NetworkService;
import com.pelridor.mrt.core.network.request.SpgRequest_MembersInjector;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.launch.LaunchService;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest;
import com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest;
import com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest;
import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest;
import com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest;
import com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequest;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest;
import com.pelridor.mrt.core.network.services.properties.media.request.PropertyMediaRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.search_results.LPQMerger;
import com.pelridor.mrt.core.network.services.search_results.LPQMerger_MembersInjector;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager;
import com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest;
import com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request.SPGLowestPriceQuoteRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest;
import com.pelridor.mrt.core.network.services.spg.rates.request.SPGRatesRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGCancelledReservationRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation_MembersInjector;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest_MembersInjector;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest_MembersInjector;
import com.pelridor.mrt.core.network.ApiClient;
import com.pelridor.mrt.core.network.AlternateApiClient;
import com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService;
import com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService;
import com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment;
import com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter;
import com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment;
import com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;
import com.pelridor.mrt.features.maintenance.view.MaintenanceFragment;
import com.pelridor.mrt.features.mbox.view.MboxFragment;
import com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment;
import com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment;
import com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment;
import com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment;
import com.pelridor.mrt.ui.Times24DateFormatFactory;
import com.pelridor.mrt.ui.Api24HourTimeDateFormatFactory;
import com.pelridor.mrt.ui.TimesDateFormatFactory;
import com.pelridor.mrt.ui.ApiCheckInCheckOutSubmitDateFormatFactory;
import com.pelridor.mrt.ui.TrackingDateTimeDateFormatFactory;
import com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.pelridor.mrt.ui.demo.DemoActivity;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.pelridor.mrt.ui.home.ConfigService;
import com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity;
import com.pelridor.mrt.ui.home.MarriottBaseActivity;
import com.pelridor.mrt.ui.home.SignInActivity;
import com.pelridor.mrt.ui.home.SplashScreenActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * Dagger component that wires the app's providers and members injectors and exposes the inject methods.
 */
public final class DaggerAppComponent implements MainComponent {
    /**
     * Each Provider field is assigned once, during construction, and only read after that. Until
     * its own assignment runs, a field is null. A factory handed the field before then keeps that
     * null for good, so every field must be assigned above the first line that passes it on.
     * Providers wrapped in DoubleCheck hand out one cached instance for the life of this
     * component. For unwrapped ones, whether instances are reused is up to their factory.
     */
    private Provider<SharedPreferences> maintenancePreferencesProvider;
    /**
     * Cached. It is built only from maintenancePreferencesProvider, so that field has to be set
     * first. Its one instance is shared by the kill switch, trips book, products and carts request
     * injectors and by the commerce header interceptor.
     */
    private Provider<com.pelridor.mrt.core.maintenance.MaintenanceTierManager> maintenanceTierManagerProvider;
    /**
     * This cached instance comes from DeepLinksManagerFactory alone. This component never runs
     * deepLinksManagerMembersInjector on it, so fields filled by that injector stay unset on this
     * object unless inject(DeepLinksManager) is called on it.
     */
    private Provider<com.pelridor.mrt.core.deeplink.DeepLinksManager> deepLinksManagerProvider;
    private Provider<SharedPreferences> savedHotelsPreferencesProvider;
    private Provider<SharedPreferences> recentSearchPreferencesProvider;
    /**
     * A MembersInjector fills the injectable fields of an object that already exists; it never
     * constructs the object. Each one is reached only through its matching inject overload below.
     */
    private MembersInjector<HomeActivity> homeActivityMembersInjector;
    private MembersInjector<DemoActivity> demoActivityMembersInjector;
    private MembersInjector<MRTFirebaseMessagingService> mrtFirebaseMessagingServiceMembersInjector;
    private MembersInjector<DefaultPushNotificationHandlingService> defaultPushNotificationHandlingServiceMembersInjector;
    private MembersInjector<BackgroundTaskHandlerActivity> backgroundTaskHandlerActivityMembersInjector;
    /**
     * Many fields share the type Provider<SimpleDateFormat> or Provider<SharedPreferences> and
     * differ only by name and factory, so the compiler cannot catch one passed where another was
     * meant. Each cached SimpleDateFormat is one mutable instance shared by every injectee that
     * receives it, so it should be used from one thread at a time.
     */
    private Provider<SimpleDateFormat> deepLinkDateFormatProvider;
    private MembersInjector<com.pelridor.mrt.core.deeplink.DeepLinksManager> deepLinksManagerMembersInjector;
    private MembersInjector<SalesforceChatService> salesforceChatServiceMembersInjector;
    /**
     * Cached. One executor is shared by LocationCalendarParentFragment, HotelInfoFragment,
     * InStayReservationFragment, SelectPropertyFromMapFragment, SearchResultsParentFragment,
     * PropertyDetailsFragment, InStayInfoFragment and RoomPreferencesParentFragment.
     */
    private Provider<com.pelridor.mrt.core.async.TaskExecutor> taskExecutorProvider;
    private Provider<SimpleDateFormat> searchDateFormatProvider;
    private Provider<SimpleDateFormat> dateRangeDateFormatProvider;
    private MembersInjector<LocationCalendarParentFragment> locationCalendarParentFragmentMembersInjector;
    private MembersInjector<HotelInfoFragment> hotelInfoFragmentMembersInjector;
    /**
     * Stay and stay-day formats travel as a pair into most in-stay and reservation screens. The
     * injectors take them in differing orders, so check each create call's parameter order when
     * touching them.
     */
    private Provider<SimpleDateFormat> stayDateFormatProvider;
    private Provider<SimpleDateFormat> stayDayDateFormatProvider;
    private Provider<SimpleDateFormat> apiDateFormatProvider;
    private Provider<SharedPreferences> mobileKeySharedPreferencesProvider;
    private Provider<com.pelridor.mrt.features.mobile_key.MobileKeyPreferences> mobileKeyPreferencesProvider;
    private Provider<com.pelridor.mrt.core.network.manager.ImageCacheConfig> imageCacheConfigProvider;
    /**
     * Cached. It is built from contextProvider and imageCacheConfigProvider and is read only by
     * imageLoaderProvider, so both must be assigned before it.
     */
    private Provider<com.a.b.a_2> imageDownloaderProvider;
    /**
     * Cached. Every adapter, fragment and service that loads images gets this same instance,
     * including LaunchService and EnhancedConfigDialogFragment.
     */
    private Provider<v> imageLoaderProvider;
    /**
     * This injector is separate from mobileKeyManagerProvider. The cached MobileKeyManager from
     * that provider is not passed through this injector here; its fields are filled only if
     * inject(MobileKeyManager) is called on it.
     */
    private MembersInjector<com.pelridor.mrt.features.mobile_key.MobileKeyManager> mobileKeyManagerMembersInjector;
    private MembersInjector<SelectPropertyFromMapFragment> selectPropertyFromMapFragmentMembersInjector;
    private MembersInjector<KillSwitchRequest> killSwitchRequestMembersInjector;
    private MembersInjector<PostTripsBookRequest> postTripsBookRequestMembersInjector;
    private Provider<com.pelridor.mrt.core.network.interceptor.CommerceHeaderInterceptor> commerceHeaderInterceptorProvider;
    private MembersInjector<ProductsRequest> productsRequestMembersInjector;
    private MembersInjector<PostCartsRequest> postCartsRequestMembersInjector;
    private MembersInjector<EditCartRequest> editCartRequestMembersInjector;
    private MembersInjector<GetCartsByIdRequest> getCartsByIdRequestMembersInjector;
    private MembersInjector<PostGuestsRequest> postGuestsRequestMembersInjector;
    private MembersInjector<ConsumersRequest> consumersRequestMembersInjector;
    /**
     * Cached and built from appModule alone. Only bazaarRequestMembersInjector reads it.
     */
    private Provider<BVConversationsClient> bvConversationsClientProvider;
    private MembersInjector<BazaarRequest> bazaarRequestMembersInjector;
    private Provider<SharedPreferences> localePreferencesProvider;
    private MembersInjector<LocaleManagerIntentService> localeManagerIntentServiceMembersInjector;
    private Provider<com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor> spgSignatureInterceptorProvider;
    private MembersInjector<SPGLowestPriceQuoteRequest> spgLowestPriceQuoteRequestMembersInjector;
    private MembersInjector<SPGRatesRequest> spgRatesRequestMembersInjector;
    private MembersInjector<SPGUpcomingReservationRequest> spgUpcomingReservationRequestMembersInjector;
    private MembersInjector<SPGCancelledReservationRequest> spgCancelledReservationRequestMembersInjector;
    private Provider<com.pelridor.mrt.core.network.interceptor.SpgAuthInterceptor> spgAuthInterceptorProvider;
    private MembersInjector<SPGStayRequest> spgStayRequestMembersInjector;
    private MembersInjector<SPGDeviceLinkRequest> spgDeviceLinkRequestMembersInjector;
    private Provider<com.pelridor.mrt.core.network.interceptor.ContentsInterceptor> contentsInterceptorProvider;
    private MembersInjector<LateCheckoutDisabledPropertiesRequest> lateCheckoutDisabledPropertiesRequestMembersInjector;
    private MembersInjector<LateCheckoutNonFossePropertiesRequest> lateCheckoutNonFossePropertiesRequestMembersInjector;
    /**
     * Cached, and built from appModule with no other dependency, so it could sit anywhere before
     * its first reader. It is read by the in-stay reservation, in-stay parent, stay details and
     * mobile key diagnostic injectors.
     */
    private Provider<com.pelridor.mrt.features.mobile_key.MobileKeyManager> mobileKeyManagerProvider;
    private MembersInjector<InStayReservationFragment> inStayReservationFragmentMembersInjector;
    private MembersInjector<FeatureFlagDebugFragment> featureFlagDebugFragmentMembersInjector;
    private MembersInjector<LPQMerger> lpqMergerMembersInjector;
    private Provider<SharedPreferences> environmentPreferencesProvider;
    /**
     * Cached. It reads environmentPreferencesProvider, which must be assigned first. The header,
     * SPG auth and contents interceptors, DebugFragment and AboutThisAppFragment all share this
     * one instance.
     */
    private Provider<com.pelridor.mrt.di.AppEnvironment> appEnvironmentProvider;
    /**
     * Not wrapped in DoubleCheck, so this component keeps no HeaderInterceptor instance of its
     * own. It is the first argument of nearly every request injector.
     */
    private Provider<com.pelridor.mrt.core.network.interceptor.HeaderInterceptor> headerInterceptorProvider;
    /**
     * Not wrapped in DoubleCheck. This component never passes apiClientMembersInjector to the
     * factory behind it, so a client from here gets the fields listed on that injector only
     * through inject(ApiClient).
     */
    private Provider<ApiClient> apiClientProvider;
    /**
     * Not wrapped in DoubleCheck. It is read only by jsonConverterProvider, which is also
     * unwrapped.
     */
    private Provider<Gson> gsonProvider;
    private Provider<d.a.a.a_2> jsonConverterProvider;
    private Provider<com.pelridor.mrt.core.network.interceptor.MaintenanceInterceptor> maintenanceInterceptorProvider;
    private MembersInjector<LowestAvailableRatesRequest> lowestAvailableRatesRequestMembersInjector;
    private MembersInjector<PropertiesByLatLngRequest> propertiesByLatLngRequestMembersInjector;
    private MembersInjector<PropertyRequest> propertyRequestMembersInjector;
    private MembersInjector<PostTripsRequest> postTripsRequestMembersInjector;
    private MembersInjector<FirebaseIntentService> firebaseIntentServiceMembersInjector;
    private MembersInjector<PropertyMediaRequest> propertyMediaRequestMembersInjector;
    /**
     * Cached and built from appModule and context only. The in-stay parent, in-stay service
     * request, chat, and service request review screens all share it.
     */
    private Provider<ChatServiceManager> chatServiceManagerProvider;
    private Provider<SharedPreferences> serviceRequestPreferencesProvider;
    private Provider<SharedPreferences> inStayPreferencesProvider;
    /**
     * Not wrapped in DoubleCheck, so this component does not share one presenter between the
     * in-stay parent, check-in submit, reservation confirmation and all-reservations screens.
     */
    private Provider<com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter> suiteNightAwardsPresenterProvider;
    private MembersInjector<InStayParentFragment> inStayParentFragmentMembersInjector;
    private Provider<com.pelridor.mobilekey.MobileKeyClient> mobileKeyClientProvider;
    private Provider<SimpleDateFormat> trackingDateTimeDateFormatProvider;
    private MembersInjector<MobileKeyFragment> mobileKeyFragmentMembersInjector;
    private MembersInjector<GetStayDetailsRequest> getStayDetailsRequestMembersInjector;
    /**
     * Assigned first of all fields, because almost every factory below takes it.
     */
    private Provider<Context> contextProvider;
    private MembersInjector<GimbalEventCallBackService> gimbalEventCallBackServiceMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.NetworkClient> networkClientMembersInjector;
    private MembersInjector<MarriottBaseActivity> marriottBaseActivityMembersInjector;
    private MembersInjector<MarriottNavigationButton> marriottNavigationButtonMembersInjector;
    private MembersInjector<ConfigService> configServiceMembersInjector;
    private MembersInjector<LaunchService> launchServiceMembersInjector;
    private MembersInjector<SplashScreenActivity> splashScreenActivityMembersInjector;
    private MembersInjector<SignInActivity> signInActivityMembersInjector;
    private MembersInjector<MarriottAuthenticatedActivity> marriottAuthenticatedActivityMembersInjector;
    private MembersInjector<SignOutDialogFragment> signOutDialogFragmentMembersInjector;
    private MembersInjector<BookingObject> bookingObjectMembersInjector;
    private Provider<com.pelridor.mrt.core.util.ShortcutHelper> shortcutHelperProvider;
    private Provider<SimpleDateFormat> accountActivityDateFormatProvider;
    private Provider<SharedPreferences> rewardsPreferencesProvider;
    private MembersInjector<RewardsAccountFragment> rewardsAccountFragmentMembersInjector;
    private MembersInjector<SearchOptionsFragment> searchOptionsFragmentMembersInjector;
    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
    private MembersInjector<ManageProfileFragment> manageProfileFragmentMembersInjector;
    private MembersInjector<OtpOptionsFragment> otpOptionsFragmentMembersInjector;
    private MembersInjector<OtpVerifyFragment> otpVerifyFragmentMembersInjector;
    private MembersInjector<ManageProfileRoomPreferencesFragment> manageProfileRoomPreferencesFragmentMembersInjector;
    private MembersInjector<EarnPreferencesFragment> earnPreferencesFragmentMembersInjector;
    private Provider<SimpleDateFormat> propertyDateFormatProvider;
    private Provider<SimpleDateFormat> propertyDayDateFormatProvider;
    private MembersInjector<SearchResultsParentFragment> searchResultsParentFragmentMembersInjector;
    private MembersInjector<SavedHotelsFragment> savedHotelsFragmentMembersInjector;
    private MembersInjector<NetworkService> networkServiceMembersInjector;
    /**
     * The base request injectors are BasicRequest, ContentsRequest, JsonRequest, PublicRequest,
     * SpgRequest, AlternateRequest, PlainRequest, SignedRequest and SpgSessionRequest. They fill
     * only the fields their own create call lists.
     */
    private MembersInjector<com.pelridor.mrt.core.network.request.BasicRequest> basicRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.ContentsRequest> contentsRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.JsonRequest> jsonRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.PublicRequest> publicRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.SpgRequest> spgRequestMembersInjector;
    private MembersInjector<SPGPropertyConfigRequest> spgPropertyConfigRequestMembersInjector;
    private MembersInjector<GimbalEventRequest> gimbalEventRequestMembersInjector;
    private MembersInjector<ApiClient> apiClientMembersInjector;
    /**
     * This injector is also handed to TokenInterceptor_Factory, so every interceptor from
     * tokenInterceptorProvider gets its fields filled as well. It must therefore be assigned
     * before that provider.
     */
    private MembersInjector<com.pelridor.mrt.core.network.interceptor.TokenInterceptor> tokenInterceptorMembersInjector;
    /**
     * Not wrapped in DoubleCheck. Only alternateRequestMembersInjector reads it.
     */
    private Provider<com.pelridor.mrt.core.network.interceptor.TokenInterceptor> tokenInterceptorProvider;
    /**
     * Not wrapped in DoubleCheck, and like apiClientProvider it is built from networkModule and
     * context only. alternateApiClientMembersInjector is not applied to what it returns.
     */
    private Provider<AlternateApiClient> alternateApiClientProvider;
    private MembersInjector<com.pelridor.mrt.core.network.request.AlternateRequest> alternateRequestMembersInjector;
    private MembersInjector<AlternateApiClient> alternateApiClientMembersInjector;
    private MembersInjector<ConnectivityChangeReceiver> connectivityChangeReceiverMembersInjector;
    private Provider<SimpleDateFormat> serviceRequestDateFormatProvider;
    private Provider<RitzServiceRequestManager> ritzServiceRequestManagerProvider;
    private MembersInjector<GetTripBookDetailsRequest> getTripBookDetailsRequestMembersInjector;
    /**
     * Read only by plainRequestMembersInjector, and unwrapped like the JSON converter.
     */
    private Provider<d.a.b.a_2> plainConverterProvider;
    private MembersInjector<com.pelridor.mrt.core.network.request.PlainRequest> plainRequestMembersInjector;
    private MembersInjector<AdobeTargetRequest> adobeTargetRequestMembersInjector;
    private Provider<com.pelridor.mrt.core.network.interceptor.SimpleHeaderInterceptor> simpleHeaderInterceptorProvider;
    private MembersInjector<com.pelridor.mrt.core.network.request.SignedRequest> signedRequestMembersInjector;
    private MembersInjector<ProductsDescriptionsRequest> productsDescriptionsRequestMembersInjector;
    private MembersInjector<GetProductsByIdRequest> getProductsByIdRequestMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.network.request.SpgSessionRequest> spgSessionRequestMembersInjector;
    /**
     * Cached. Shared by the push notification manager, HomeActivity, the navigation button, the
     * offline property store, and the reset password and forgot member number screens.
     */
    private Provider<SharedPreferences> appPreferencesProvider;
    private MembersInjector<InStayServiceRequestFragment> inStayServiceRequestFragmentMembersInjector;
    private MembersInjector<NotificationDialogFragment> notificationDialogFragmentMembersInjector;
    private MembersInjector<OptInDialogFragment> optInDialogFragmentMembersInjector;
    private MembersInjector<SalesforceChatFragment> salesforceChatFragmentMembersInjector;
    private Provider<SimpleDateFormat> myRequestsDateFormatProvider;
    private Provider<SimpleDateFormat> myRequestsDayDateFormatProvider;
    private Provider<SimpleDateFormat> myRequestsShortDateFormatProvider;
    private MembersInjector<ServiceRequestMyRequestsFragment> serviceRequestMyRequestsFragmentMembersInjector;
    private MembersInjector<CheckOutSubmitDialogFragment> checkOutSubmitDialogFragmentMembersInjector;
    private MembersInjector<com.pelridor.mrt.core.persistence.offline_property_mgmt.OfflinePropertyStore> offlinePropertyStoreMembersInjector;
    private MembersInjector<DebugFragment> debugFragmentMembersInjector;
    private MembersInjector<AboutThisAppFragment> aboutThisAppFragmentMembersInjector;
    private MembersInjector<MaintenanceFragment> maintenanceFragmentMembersInjector;
    private MembersInjector<PushNotificationRegistrationService> pushNotificationRegistrationServiceMembersInjector;
    private MembersInjector<CommunicationPushNotificationRegistrationService> communicationPushNotificationRegistrationServiceMembersInjector;
    private MembersInjector<OrderServiceRequestQuantityFragment> orderServiceRequestQuantityFragmentMembersInjector;
    private MembersInjector<RateCollectionRequest> rateCollectionRequestMembersInjector;
    private MembersInjector<CommunicationPreferencesFragment> communicationPreferencesFragmentMembersInjector;
    private MembersInjector<RoomPreferencesParentFragment> roomPreferencesParentFragmentMembersInjector;
    private MembersInjector<AmbassadorModalDialogFragment> ambassadorModalDialogFragmentMembersInjector;
    private MembersInjector<EditCardInfoFragment> editCardInfoFragmentMembersInjector;
    private MembersInjector<SurveyNotificationDialogFragment> surveyNotificationDialogFragmentMembersInjector;
    private Provider<SimpleDateFormat> personalInfoDateFormatProvider;
    private MembersInjector<EditPersonalInfoFragment> editPersonalInfoFragmentMembersInjector;
    private MembersInjector<DeviceRegistrationService> deviceRegistrationServiceMembersInjector;
    /**
     * This is for SavedHotelsAdapter from rewards_account.rewards_account.view.saved_hotels, the
     * imported one. A different class with the same simple name uses
     * savedHotelsAdapterMembersInjector.
     */
    private MembersInjector<SavedHotelsAdapter> rewardsSavedHotelsAdapterMembersInjector;
    private MembersInjector<JoinDialogFragment> joinDialogFragmentMembersInjector;
    private MembersInjector<SignInDialogFragment> signInDialogFragmentMembersInjector;
    /**
     * Cached. One DecimalFormat, a mutable object, is shared by search result adapters, property
     * details and the rate variation screens.
     */
    private Provider<DecimalFormat> decimalFormatProvider;
    private MembersInjector<PropertyDetailsFragment> propertyDetailsFragmentMembersInjector;
    private Provider<SimpleDateFormat> reservationDateFormatProvider;
    private Provider<SimpleDateFormat> rateDateFormatProvider;
    private MembersInjector<ReservationReviewFragment> reservationReviewFragmentMembersInjector;
    private Provider<SimpleDateFormat> cardExpiryDateFormatProvider;
    private MembersInjector<AddCardFragment> addCardFragmentMembersInjector;
    private MembersInjector<ActivateAccountCredentialsDialogFragment> activateAccountCredentialsDialogFragmentMembersInjector;
    private MembersInjector<ResetPasswordDialogFragment> resetPasswordDialogFragmentMembersInjector;
    private MembersInjector<ForgotMemberNumberFragment> forgotMemberNumberFragmentMembersInjector;
    private MembersInjector<ActivateAccountSearchDialogFragment> activateAccountSearchDialogFragmentMembersInjector;
    private MembersInjector<EditGuestInformationFragment> editGuestInformationFragmentMembersInjector;
    private MembersInjector<DiningFragment> diningFragmentMembersInjector;
    private MembersInjector<SelectPaymentFragment> selectPaymentFragmentMembersInjector;
    private Provider<SimpleDateFormat> inStayInfoDateFormatProvider;
    private Provider<SimpleDateFormat> inStayInfoDayDateFormatProvider;
    private MembersInjector<InStayInfoFragment> inStayInfoFragmentMembersInjector;
    private Provider<SimpleDateFormat> timesDateFormatProvider;
    private Provider<SimpleDateFormat> times24DateFormatProvider;
    private Provider<SimpleDateFormat> checkInDateFormatProvider;
    private Provider<SimpleDateFormat> checkInDayDateFormatProvider;
    private Provider<SimpleDateFormat> api24HourTimeDateFormatProvider;
    private MembersInjector<CheckInSubmitDialogFragment> checkInSubmitDialogFragmentMembersInjector;
    private MembersInjector<GoKeylessSubmitDialogFragment> goKeylessSubmitDialogFragmentMembersInjector;
    private Provider<SharedPreferences> firebasePreferencesProvider;
    private MembersInjector<BookStayAdapter> bookStayAdapterMembersInjector;
    private MembersInjector<InStayReservationAdapter> inStayReservationAdapterMembersInjector;
    private MembersInjector<RoomPreferenceFragment> roomPreferenceFragmentMembersInjector;
    private MembersInjector<PropertyImagesAdapter> propertyImagesAdapterMembersInjector;
    private MembersInjector<SNAAccountFragment> snaAccountFragmentMembersInjector;
    private MembersInjector<SNAUpgradeOptionsFragment> snaUpgradeOptionsFragmentMembersInjector;
    private MembersInjector<CheckInCheckOutReservationRequest> checkInCheckOutReservationRequestMembersInjector;
    private Provider<SimpleDateFormat> diagnosticDateFormatProvider;
    private MembersInjector<MobileKeyDiagnosticMenuFragment> mobileKeyDiagnosticMenuFragmentMembersInjector;
    private MembersInjector<RewardsPromotionsAdapter> rewardsPromotionsAdapterMembersInjector;
    private MembersInjector<RewardsPromotionsFragment> rewardsPromotionsFragmentMembersInjector;
    private MembersInjector<RewardsPromotionDetailsFragment> rewardsPromotionDetailsFragmentMembersInjector;
    private MembersInjector<EnhancedConfigDialogFragment> enhancedConfigDialogFragmentMembersInjector;
    private MembersInjector<SearchResultsListAdapter> searchResultsListAdapterMembersInjector;
    private MembersInjector<SearchResultsMapAdapter> searchResultsMapAdapterMembersInjector;
    private MembersInjector<UpcomingReservationsAdapter> upcomingReservationsAdapterMembersInjector;
    /**
     * This is for SavedHotelsAdapter from rewards_account.saved_hotels.view, always written out in
     * full because the simple name belongs to the imported class.
     */
    private MembersInjector<com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter> savedHotelsAdapterMembersInjector;
    private MembersInjector<AllReservationsFragment> allReservationsFragmentMembersInjector;
    private MembersInjector<UpcomingReservationsFragment> upcomingReservationsFragmentMembersInjector;
    private MembersInjector<CancelledReservationsFragment> cancelledReservationsFragmentMembersInjector;
    private MembersInjector<CancelledReservationsAdapter> cancelledReservationsAdapterMembersInjector;
    private MembersInjector<PropertyDetailsImageFragment> propertyDetailsImageFragmentMembersInjector;
    private MembersInjector<BookStayFragment> bookStayFragmentMembersInjector;
    private MembersInjector<ReservationConfirmationFragment> reservationConfirmationFragmentMembersInjector;
    private MembersInjector<PropertyDetailsAdapter> propertyDetailsAdapterMembersInjector;
    private MembersInjector<RateVariesRateNightViewHolder> rateVariesRateNightViewHolderMembersInjector;
    private MembersInjector<RateVariesNightlyAvgViewHolder> rateVariesNightlyAvgViewHolderMembersInjector;
    private MembersInjector<RateVariesDialogFragment> rateVariesDialogFragmentMembersInjector;
    private MembersInjector<RateDetailsDialogFragment> rateDetailsDialogFragmentMembersInjector;
    private Provider<SimpleDateFormat> apiCheckInCheckOutSubmitDateFormatProvider;
    private MembersInjector<CheckInConfirmationDialogFragment> checkInConfirmationDialogFragmentMembersInjector;
    private MembersInjector<AccountActivityFragment> accountActivityFragmentMembersInjector;
    private MembersInjector<AccountActivityDetailsFragment> accountActivityDetailsFragmentMembersInjector;
    private MembersInjector<AboutRewardsProgramFragment> aboutRewardsProgramFragmentMembersInjector;
    private MembersInjector<TripsBasicInformation> tripsBasicInformationMembersInjector;
    private MembersInjector<DateRangePickerADAFragment> dateRangePickerADAFragmentMembersInjector;
    private MembersInjector<ServiceRequestReviewRequestFragment> serviceRequestReviewRequestFragmentMembersInjector;
    private MembersInjector<AllReservationsHomeFragment> allReservationsHomeFragmentMembersInjector;
    private MembersInjector<MboxFragment> mboxFragmentMembersInjector;
    /**
     * Cached. It is read by authUtilProvider, so every AuthUtil this component hands out uses the
     * same SharedPreferences instance.
     */
    private Provider<SharedPreferences> authPreferencesProvider;
    /**
     * Not wrapped in DoubleCheck. It is the most widely shared dependency, passed to interceptors,
     * requests, activities and fragments. Whether they share one AuthUtil depends on
     * AuthUtilFactory, not on this component.
     */
    private Provider<com.pelridor.mrt.core.util.AuthUtil> authUtilProvider;
    /**
     * Cached. It needs contextProvider, firebasePreferencesProvider and authUtilProvider to be
     * assigned before it.
     */
    private Provider<com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebasePushNotificationProvider> firebasePushNotificationProvider;
    /**
     * Cached. It wraps firebasePushNotificationProvider, so that one must be assigned first.
     */
    private Provider<com.pelridor.mrt.core.pushnotifications.PushNotificationProvider> pushNotificationProvider;
    private Provider<com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager> propertyInfoManagerProvider;
    /**
     * None of the TLS providers here is wrapped in DoubleCheck. They are consumed only through
     * httpClientProvider, which is cached, so in practice they are asked for while the one client
     * is built.
     */
    private Provider<X509TrustManager> trustManagerProvider;
    private Provider<SSLSocketFactory> sslSocketFactoryProvider;
    private Provider<HostnameVerifier> hostnameVerifierProvider;
    private Provider<okhttp3.a.a_2> httpInterceptorProvider;
    private Provider<okhttp3.m> httpOptionProvider;
    /**
     * Cached. NetworkService, NetworkClient, GimbalEventCallBackService, MainApplication and both
     * API client injectors all receive this same client instance.
     */
    private Provider<okhttp3.x> httpClientProvider;
    private Provider<SharedPreferences> targetPreferencesProvider;
    private Provider<SharedPreferences> featureFlagPreferencesProvider;
    private Provider<com.pelridor.mrt.core.target.FeatureManagerUtil> featureManagerUtilProvider;
    /**
     * Built in the first init step because it needs only core providers: push notifications,
     * property info, the HTTP client, auth and feature flags.
     */
    private MembersInjector<MainApplication> mainApplicationMembersInjector;
    private Provider<SharedPreferences> configPreferencesProvider;
    private Provider<com.pelridor.mrt.core.util.ConfigManager> configManagerProvider;
    private Provider<com.pelridor.mrt.core.network.manager.NetworkManager> networkManagerProvider;
    private Provider<com.pelridor.mrt.core.maintenance.MaintenanceModeManager> maintenanceModeManagerProvider;
    private Provider<com.pelridor.mrt.core.connectivity.ConnectivityMonitor> connectivityMonitorProvider;
    private Provider<com.pelridor.mrt.core.persistence.chat.ChatStore> chatStoreProvider;
    private Provider<SharedPreferences> bookingPreferencesProvider;

    /**
     * Construction is only reachable through Builder.build, which has already filled every module
     * field.
     */
    private DaggerAppComponent(DaggerAppComponent.Builder builder) {
        // Assertions are usually disabled at run time, so this check may not run. A null builder
        // would then fail with a NullPointerException at the first builder.appModule read in
        // initializeCoreProviders.
        assert builder != null;
        // These three calls must stay in this order. initializeRequestInjectors reads fields set
        // in the first step, such as headerInterceptorProvider and spgAuthInterceptorProvider.
        // initializeScreenInjectors reads fields from both earlier steps, such as
        // cardExpiryDateFormatProvider and serviceRequestDateFormatProvider.
        initializeCoreProviders(builder);
        initializeRequestInjectors(builder);
        initializeScreenInjectors(builder);
    }

    /**
     * Entry point for building a component. The returned builder needs appModule before build() is
     * called.
     */
    public static DaggerAppComponent.Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    /**
     * Assigns the providers the other two steps depend on, plus injectors that need nothing newer.
     * Within the method, every field is assigned above its first use as an argument.
     */
    private void initializeCoreProviders(DaggerAppComponent.Builder builder) {
        // Must run first: nearly every factory below takes contextProvider. Cached, so one Context
        // is shared by all of them.
        contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        appPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.AppPreferencesFactory.create(builder.preferencesModule, contextProvider));
        firebasePreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.FirebasePreferencesFactory.create(builder.preferencesModule, contextProvider));
        authPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.AuthPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Needs authPreferencesProvider, which is assigned just above it.
        authUtilProvider = com.pelridor.mrt.di.AuthUtilFactory.create(builder.preferencesModule, contextProvider, authPreferencesProvider);
        // Placed after authUtilProvider because the factory captures the field's value now; moving
        // it above would hand it null.
        firebasePushNotificationProvider = DoubleCheck.provider(FirebaseTokenManagerFactory.create(builder.appModule, contextProvider, firebasePreferencesProvider, authUtilProvider));
        // Must follow firebasePushNotificationProvider and appPreferencesProvider, both of which
        // it receives.
        pushNotificationProvider = DoubleCheck.provider(PushNotificationManagerFactory.create(builder.appModule, contextProvider, appPreferencesProvider, firebasePushNotificationProvider, authUtilProvider));
        propertyInfoManagerProvider = DoubleCheck.provider(PropertyInfoManagerFactory.create(builder.appModule, contextProvider));
        // The trust manager is created before the socket factory because the socket factory is
        // built from it.
        trustManagerProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideTrustManagerFactory.create(builder.networkModule);
        sslSocketFactoryProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideSslSocketFactoryFactory.create(builder.networkModule, trustManagerProvider);
        hostnameVerifierProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideHostnameVerifierFactory.create(builder.networkModule);
        httpInterceptorProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideHttpInterceptorFactory.create(builder.networkModule);
        httpOptionProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideHttpOptionFactory.create(builder.networkModule);
        // Takes all five preceding network providers, so it has to follow them. Caching means the
        // TLS setup and interceptors run once per component, not once per request.
        httpClientProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModule_ProvideHttpClientFactory.create(builder.networkModule, trustManagerProvider, sslSocketFactoryProvider, hostnameVerifierProvider, httpInterceptorProvider, httpOptionProvider));
        targetPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.TargetPreferencesFactory.create(builder.preferencesModule, contextProvider));
        featureFlagPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.FeatureFlagPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Takes both target and feature flag preferences. Those preferences must be assigned
        // first, and this provider must come before the many injectors that take
        // featureManagerUtilProvider.
        featureManagerUtilProvider = DoubleCheck.provider(TargetManagerFactory.create(builder.appModule, contextProvider, targetPreferencesProvider, featureFlagPreferencesProvider));
        // Parameter order must match MainApplication_MembersInjector.create. The five providers
        // have different types, so a swap here would not compile.
        mainApplicationMembersInjector = com.pelridor.mrt.MainApplication_MembersInjector.create(pushNotificationProvider, propertyInfoManagerProvider, httpClientProvider, authUtilProvider, featureManagerUtilProvider);
        configPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.ConfigPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Built from configPreferencesProvider, which is assigned just above.
        configManagerProvider = DoubleCheck.provider(com.pelridor.mrt.di.ConfigManagerFactory.create(builder.preferencesModule, contextProvider, configPreferencesProvider));
        networkManagerProvider = DoubleCheck.provider(com.pelridor.mrt.di.NetworkManagerFactory.create(builder.preferencesModule, contextProvider));
        // Needs networkManagerProvider, so it cannot move above the line that assigns it.
        maintenanceModeManagerProvider = DoubleCheck.provider(MaintenanceModeManagerFactory.create(builder.appModule, contextProvider, networkManagerProvider));
        connectivityMonitorProvider = DoubleCheck.provider(com.pelridor.mrt.core.network.NetworkModule_ProvideConnectivityMonitorFactory.create(builder.networkModule, contextProvider));
        chatStoreProvider = DoubleCheck.provider(ChatPersistenceFactory.create(builder.appModule, contextProvider));
        bookingPreferencesProvider = DoubleCheck.provider(BookingPreferencesFactory.create(builder.preferencesModule, contextProvider));
        maintenancePreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.MaintenancePreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Built from appModule and maintenance preferences only; it takes no Context.
        maintenanceTierManagerProvider = DoubleCheck.provider(MaintenanceTierManagerFactory.create(builder.appModule, maintenancePreferencesProvider));
        deepLinksManagerProvider = DoubleCheck.provider(DeepLinksManagerFactory.create(builder.appModule, contextProvider));
        savedHotelsPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.SavedHotelsPreferencesFactory.create(builder.preferencesModule, contextProvider));
        recentSearchPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.RecentSearchPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // The first seven arguments are the same set, in the same order, as the base activity
        // injector. The last four are all Provider<SharedPreferences> (booking, app, saved hotels,
        // recent search), so swapping two of them compiles but injects the wrong preferences file.
        homeActivityMembersInjector = com.pelridor.mrt.ui.home.HomeActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider, chatStoreProvider, bookingPreferencesProvider, maintenanceTierManagerProvider, deepLinksManagerProvider, appPreferencesProvider, savedHotelsPreferencesProvider, recentSearchPreferencesProvider);
        // Takes exactly the seven base activity dependencies and nothing more.
        demoActivityMembersInjector = com.pelridor.mrt.ui.demo.DemoActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider);
        mrtFirebaseMessagingServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService_MembersInjector.create(firebasePushNotificationProvider);
        defaultPushNotificationHandlingServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService_MembersInjector.create(configManagerProvider);
        backgroundTaskHandlerActivityMembersInjector = com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity_MembersInjector.create(deepLinksManagerProvider);
        // Cached, and read only by deepLinksManagerMembersInjector.
        deepLinkDateFormatProvider = DoubleCheck.provider(DeepLinkDateFormatFactory.create(builder.appModule));
        // Takes deep link date format, booking preferences and auth, so all three must already be
        // assigned.
        deepLinksManagerMembersInjector = com.pelridor.mrt.core.deeplinks.DeepLinksManager_MembersInjector.create(deepLinkDateFormatProvider, bookingPreferencesProvider, authUtilProvider);
        // Needs chatStoreProvider and connectivityMonitorProvider, both assigned higher up in this
        // method.
        salesforceChatServiceMembersInjector = com.pelridor.mrt.core.chat.SalesforceChatService_MembersInjector.create(networkManagerProvider, authUtilProvider, chatStoreProvider, pushNotificationProvider, connectivityMonitorProvider);
        taskExecutorProvider = DoubleCheck.provider(TaskExecutorFactory.create(builder.appModule));
        // Search and date range formats are both SimpleDateFormat. LocationCalendarParentFragment
        // and SearchResultsParentFragment take them in that order, and a swap would compile.
        searchDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.SearchDateFormatFactory.create(builder.uiModule, contextProvider));
        dateRangeDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DateRangeDateFormatFactory.create(builder.uiModule, contextProvider));
        // Eight dependencies. Recent search and saved hotels preferences are both
        // SharedPreferences providers and sit in positions six and eight.
        locationCalendarParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, taskExecutorProvider, searchDateFormatProvider, dateRangeDateFormatProvider, recentSearchPreferencesProvider, featureManagerUtilProvider, savedHotelsPreferencesProvider);
        hotelInfoFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.hotel_info.view.HotelInfoFragment_MembersInjector.create(networkManagerProvider, taskExecutorProvider);
        stayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.StayDateFormatFactory.create(builder.uiModule, contextProvider));
        stayDayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.StayDayDateFormatFactory.create(builder.uiModule, contextProvider));
        // The API date format is read by the largest number of injectors of any date format,
        // across all three init steps.
        apiDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ApiDateFormatFactory.create(builder.uiModule, contextProvider));
        mobileKeySharedPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.MobileKeySharedPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Wraps mobileKeySharedPreferencesProvider, which is why that one is assigned just above.
        mobileKeyPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.MobileKeyPreferencesFactory.create(builder.preferencesModule, contextProvider, mobileKeySharedPreferencesProvider));
        imageCacheConfigProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ImageCacheConfigFactory.create(builder.uiModule));
        // Needs imageCacheConfigProvider, assigned above.
        imageDownloaderProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ImageDownloaderFactory.create(builder.uiModule, contextProvider, imageCacheConfigProvider));
        // Needs imageDownloaderProvider, so the cache config, downloader and loader must stay in
        // this order.
        imageLoaderProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ImageLoaderFactory.create(builder.uiModule, contextProvider, imageDownloaderProvider));
        mobileKeyManagerProvider = DoubleCheck.provider(MobileKeyManagerFactory.create(builder.appModule));
        // Twelve dependencies. The three SimpleDateFormat providers (stay, stay day, API) sit in
        // positions three to five and must keep the order the injector declares.
        inStayReservationFragmentMembersInjector = com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, stayDateFormatProvider, stayDayDateFormatProvider, apiDateFormatProvider, propertyInfoManagerProvider, mobileKeyPreferencesProvider, featureManagerUtilProvider, imageLoaderProvider, taskExecutorProvider, configManagerProvider, mobileKeyManagerProvider);
        featureFlagDebugFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment_MembersInjector.create(featureManagerUtilProvider);
        // Needs only the property info manager.
        lpqMergerMembersInjector = LPQMerger_MembersInjector.create(propertyInfoManagerProvider);
        environmentPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.EnvironmentPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Reads environmentPreferencesProvider from the line above. It must be assigned before the
        // header interceptor, which receives it.
        appEnvironmentProvider = DoubleCheck.provider(com.pelridor.mrt.di.AppEnvironmentFactory.create(builder.preferencesModule, contextProvider, environmentPreferencesProvider));
        // The header interceptor is not wrapped in DoubleCheck. It must precede every request
        // injector in all three steps, because they all take it first.
        headerInterceptorProvider = com.pelridor.mrt.core.network.interceptor.HeaderInterceptor_Factory.create(contextProvider, authUtilProvider, appEnvironmentProvider);
        apiClientProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideApiClientFactory.create(builder.networkModule, contextProvider);
        gsonProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideGsonFactory.create(builder.networkModule);
        // Depends on gsonProvider. Neither is cached here.
        jsonConverterProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideJsonConverterFactory.create(builder.networkModule, gsonProvider);
        // Needs maintenanceTierManagerProvider. It is read by the rates, property search, trips
        // book, products, carts and guests request injectors.
        maintenanceInterceptorProvider = com.pelridor.mrt.core.network.interceptor.MaintenanceInterceptor_Factory.create(maintenanceTierManagerProvider);
        // Request injectors begin with the same four dependencies in the same order: header
        // interceptor, API client, JSON converter, feature manager. Any extra dependencies follow.
        lowestAvailableRatesRequestMembersInjector = LowestAvailableRatesRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, propertyInfoManagerProvider, maintenanceInterceptorProvider);
        propertiesByLatLngRequestMembersInjector = PropertiesByLatLngRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, propertyInfoManagerProvider, maintenanceInterceptorProvider);
        propertyRequestMembersInjector = PropertyRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, propertyInfoManagerProvider);
        // Takes networkManagerProvider as its last argument, unlike PropertyRequest just above.
        postTripsRequestMembersInjector = PostTripsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, propertyInfoManagerProvider, networkManagerProvider);
        firebaseIntentServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebaseIntentService_MembersInjector.create(firebasePushNotificationProvider);
        propertyMediaRequestMembersInjector = PropertyMediaRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, propertyInfoManagerProvider);
        chatServiceManagerProvider = DoubleCheck.provider(ChatServiceManagerFactory.create(builder.appModule, contextProvider));
        serviceRequestPreferencesProvider = DoubleCheck.provider(ServiceRequestPreferencesFactory.create(builder.preferencesModule, contextProvider));
        inStayPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.InStayPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Not wrapped in DoubleCheck. It needs the property info manager, API date format, network
        // manager and feature manager to be assigned above it.
        suiteNightAwardsPresenterProvider = SuiteNightAwardsPresenterFactory.create(builder.appModule, contextProvider, propertyInfoManagerProvider, apiDateFormatProvider, networkManagerProvider, featureManagerUtilProvider);
        // Thirteen dependencies, including three SharedPreferences-backed providers (service
        // request, in-stay) and three date formats, so order here must match the injector exactly.
        inStayParentFragmentMembersInjector = com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, stayDateFormatProvider, stayDayDateFormatProvider, apiDateFormatProvider, chatServiceManagerProvider, pushNotificationProvider, serviceRequestPreferencesProvider, inStayPreferencesProvider, featureManagerUtilProvider, suiteNightAwardsPresenterProvider, propertyInfoManagerProvider,
                mobileKeyManagerProvider);
        // Cached. It must be assigned before the mobile key fragment, mobile key manager, device
        // registration and diagnostic menu injectors.
        mobileKeyClientProvider = DoubleCheck.provider(MobileKeyClientFactory.create(builder.appModule, contextProvider));
        trackingDateTimeDateFormatProvider = DoubleCheck.provider(TrackingDateTimeDateFormatFactory.create(builder.uiModule, contextProvider));
        // Needs both mobile key providers and the tracking date format, all assigned above.
        mobileKeyFragmentMembersInjector = com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment_MembersInjector.create(mobileKeyClientProvider, mobileKeyPreferencesProvider, trackingDateTimeDateFormatProvider, bookingPreferencesProvider, authUtilProvider);
        getStayDetailsRequestMembersInjector = GetStayDetailsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, mobileKeyManagerProvider);
        // Placed after mobileKeyClientProvider and trackingDateTimeDateFormatProvider, which it
        // reads.
        mobileKeyManagerMembersInjector = com.pelridor.mrt.features.mobile_key.MobileKeyManager_MembersInjector.create(mobileKeyPreferencesProvider, mobileKeyClientProvider, trackingDateTimeDateFormatProvider);
        selectPropertyFromMapFragmentMembersInjector = com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment_MembersInjector.create(propertyInfoManagerProvider, taskExecutorProvider);
        killSwitchRequestMembersInjector = KillSwitchRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceTierManagerProvider);
        // Nine dependencies. It takes both maintenanceInterceptorProvider and
        // maintenancePreferencesProvider, so both must come earlier in this method.
        postTripsBookRequestMembersInjector = PostTripsBookRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceTierManagerProvider, networkManagerProvider, authUtilProvider, maintenanceInterceptorProvider, maintenancePreferencesProvider);
        // Must precede the products request injector here and the trip book details, products
        // descriptions and products-by-id injectors in the next step, since all of them read it.
        commerceHeaderInterceptorProvider = com.pelridor.mrt.core.network.interceptor.CommerceHeaderInterceptor_Factory.create(contextProvider, networkManagerProvider, authUtilProvider, maintenanceTierManagerProvider, maintenancePreferencesProvider);
        // The commerce header interceptor comes after the auth provider and before the maintenance
        // interceptor in this argument list.
        productsRequestMembersInjector = ProductsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceTierManagerProvider, networkManagerProvider, authUtilProvider, commerceHeaderInterceptorProvider, maintenanceInterceptorProvider);
        postCartsRequestMembersInjector = PostCartsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceTierManagerProvider, maintenanceInterceptorProvider);
        editCartRequestMembersInjector = EditCartRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceTierManagerProvider, maintenanceInterceptorProvider);
        getCartsByIdRequestMembersInjector = GetCartsByIdRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceInterceptorProvider);
        postGuestsRequestMembersInjector = PostGuestsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenanceInterceptorProvider);
        // Takes maintenance preferences and auth in place of the maintenance interceptor.
        consumersRequestMembersInjector = ConsumersRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, maintenancePreferencesProvider, authUtilProvider);
        bvConversationsClientProvider = DoubleCheck.provider(BVConversationsClientFactory.create(builder.appModule));
        // Uses the Bazaarvoice client instead of the header interceptor and API client.
        bazaarRequestMembersInjector = BazaarRequest_MembersInjector.create(bvConversationsClientProvider, jsonConverterProvider, featureManagerUtilProvider);
        localePreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.LocalePreferencesFactory.create(builder.preferencesModule, contextProvider));
        localeManagerIntentServiceMembersInjector = com.pelridor.mrt.core.locale.LocaleManagerIntentService_MembersInjector.create(authUtilProvider, localePreferencesProvider);
        // Must be assigned before the four SPG request injectors below and before
        // spgRequestMembersInjector in the next step.
        spgSignatureInterceptorProvider = com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor_Factory.create(contextProvider, authUtilProvider);
        // SPG request injectors take the signature interceptor, JSON converter and auth first,
        // then feature manager, then one extra dependency.
        spgLowestPriceQuoteRequestMembersInjector = SPGLowestPriceQuoteRequest_MembersInjector.create(spgSignatureInterceptorProvider, jsonConverterProvider, authUtilProvider, featureManagerUtilProvider, maintenanceTierManagerProvider);
        spgRatesRequestMembersInjector = SPGRatesRequest_MembersInjector.create(spgSignatureInterceptorProvider, jsonConverterProvider, authUtilProvider, featureManagerUtilProvider, maintenanceTierManagerProvider);
        spgUpcomingReservationRequestMembersInjector = SPGUpcomingReservationRequest_MembersInjector.create(spgSignatureInterceptorProvider, jsonConverterProvider, authUtilProvider, featureManagerUtilProvider, networkManagerProvider);
        spgCancelledReservationRequestMembersInjector = SPGCancelledReservationRequest_MembersInjector.create(spgSignatureInterceptorProvider, jsonConverterProvider, authUtilProvider, featureManagerUtilProvider, networkManagerProvider);
        // Not cached. It needs appEnvironmentProvider and must be assigned before the SPG stay,
        // device link and SPG session request injectors.
        spgAuthInterceptorProvider = com.pelridor.mrt.core.network.interceptor.SpgAuthInterceptor_Factory.create(contextProvider, authUtilProvider, appEnvironmentProvider);
        spgStayRequestMembersInjector = SPGStayRequest_MembersInjector.create(spgAuthInterceptorProvider, jsonConverterProvider, authUtilProvider, networkManagerProvider);
        spgDeviceLinkRequestMembersInjector = SPGDeviceLinkRequest_MembersInjector.create(spgAuthInterceptorProvider, jsonConverterProvider, authUtilProvider, networkManagerProvider);
    }

    /**
     * Reads many fields set by initializeCoreProviders, so it must be called after that method and
     * never on its own.
     */
    private void initializeRequestInjectors(DaggerAppComponent.Builder builder) {
        // MembersInjectors.noOp() means the contents interceptor gets no field injection; it
        // relies only on its three constructor dependencies.
        contentsInterceptorProvider = com.pelridor.mrt.core.network.interceptor.ContentsInterceptor_Factory.create(MembersInjectors.noOp(), contextProvider, authUtilProvider, appEnvironmentProvider);
        // Both late checkout requests take the contents interceptor and config manager after the
        // common four.
        lateCheckoutDisabledPropertiesRequestMembersInjector = LateCheckoutDisabledPropertiesRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, contentsInterceptorProvider, configManagerProvider);
        lateCheckoutNonFossePropertiesRequestMembersInjector = LateCheckoutNonFossePropertiesRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, contentsInterceptorProvider, configManagerProvider);
        // Needs the cached HTTP client and the network manager.
        networkServiceMembersInjector = com.pelridor.mrt.core.network.NetworkService_MembersInjector.create(httpClientProvider, networkManagerProvider);
        basicRequestMembersInjector = com.pelridor.mrt.core.network.request.BasicRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider);
        contentsRequestMembersInjector = com.pelridor.mrt.core.network.request.ContentsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, contentsInterceptorProvider);
        jsonRequestMembersInjector = com.pelridor.mrt.core.network.request.JsonRequest_MembersInjector.create(jsonConverterProvider);
        // BasicHeaderInterceptor_Factory has no dependencies and is created inline, not kept in a
        // field. The same applies to the plain request injector below.
        publicRequestMembersInjector = com.pelridor.mrt.core.network.request.PublicRequest_MembersInjector.create(com.pelridor.mrt.core.network.interceptor.BasicHeaderInterceptor_Factory.create(), apiClientProvider, jsonConverterProvider);
        // Reads spgSignatureInterceptorProvider, assigned in the first step.
        spgRequestMembersInjector = SpgRequest_MembersInjector.create(spgSignatureInterceptorProvider, jsonConverterProvider, authUtilProvider, featureManagerUtilProvider);
        spgPropertyConfigRequestMembersInjector = SPGPropertyConfigRequest_MembersInjector.create(jsonConverterProvider, networkManagerProvider);
        gimbalEventRequestMembersInjector = GimbalEventRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider);
        // Used only by inject(ApiClient). It fills the HTTP client, converter and auth on a client
        // the caller already holds.
        apiClientMembersInjector = com.pelridor.mrt.core.network.ApiClient_MembersInjector.create(httpClientProvider, jsonConverterProvider, authUtilProvider);
        // Must come before tokenInterceptorProvider, which receives this injector.
        tokenInterceptorMembersInjector = com.pelridor.mrt.core.network.interceptor.TokenInterceptor_MembersInjector.create(authUtilProvider);
        // Interceptors from this provider get both their constructor dependency and their injected
        // fields from authUtilProvider.
        tokenInterceptorProvider = com.pelridor.mrt.core.network.interceptor.TokenInterceptor_Factory.create(tokenInterceptorMembersInjector, authUtilProvider);
        alternateApiClientProvider = com.pelridor.mrt.core.network.NetworkModule_ProvideAlternateApiClientFactory.create(builder.networkModule, contextProvider);
        // The alternate request path uses the token interceptor and alternate client in place of
        // the header interceptor and API client.
        alternateRequestMembersInjector = com.pelridor.mrt.core.network.request.AlternateRequest_MembersInjector.create(tokenInterceptorProvider, alternateApiClientProvider, jsonConverterProvider);
        alternateApiClientMembersInjector = com.pelridor.mrt.core.network.AlternateApiClient_MembersInjector.create(httpClientProvider, jsonConverterProvider, authUtilProvider);
        connectivityChangeReceiverMembersInjector = com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver_MembersInjector.create(connectivityMonitorProvider);
        // Cached. It must precede the Ritz service request manager here, and the trip book
        // details, check-in confirmation, review request and check-in/check-out request injectors
        // that read it later.
        serviceRequestDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ServiceRequestDateFormatFactory.create(builder.uiModule, contextProvider));
        // Needs the config manager, the service request date format from the line above, and the
        // API date format.
        ritzServiceRequestManagerProvider = DoubleCheck.provider(com.pelridor.mrt.di.RitzServiceRequestManagerFactory.create(builder.preferencesModule, contextProvider, configManagerProvider, serviceRequestDateFormatProvider, apiDateFormatProvider));
        // Seven dependencies, including the Ritz manager and the commerce header interceptor,
        // which must both already be assigned.
        getTripBookDetailsRequestMembersInjector = GetTripBookDetailsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, ritzServiceRequestManagerProvider, commerceHeaderInterceptorProvider, networkManagerProvider);
        plainConverterProvider = com.pelridor.mrt.core.network.NetworkModule_ProvidePlainConverterFactory.create(builder.networkModule);
        // Uses the plain converter, not the JSON converter.
        plainRequestMembersInjector = com.pelridor.mrt.core.network.request.PlainRequest_MembersInjector.create(com.pelridor.mrt.core.network.interceptor.BasicHeaderInterceptor_Factory.create(), plainConverterProvider);
        adobeTargetRequestMembersInjector = AdobeTargetRequest_MembersInjector.create(jsonConverterProvider);
        simpleHeaderInterceptorProvider = com.pelridor.mrt.core.network.interceptor.SimpleHeaderInterceptor_Factory.create(contextProvider, authUtilProvider);
        // The signed request path uses the simple header interceptor assigned on the line above.
        signedRequestMembersInjector = com.pelridor.mrt.core.network.request.SignedRequest_MembersInjector.create(simpleHeaderInterceptorProvider, jsonConverterProvider);
        productsDescriptionsRequestMembersInjector = ProductsDescriptionsRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, commerceHeaderInterceptorProvider, maintenanceInterceptorProvider);
        getProductsByIdRequestMembersInjector = GetProductsByIdRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, commerceHeaderInterceptorProvider, maintenanceInterceptorProvider, networkManagerProvider);
        // Reads spgAuthInterceptorProvider, assigned in the first step.
        spgSessionRequestMembersInjector = com.pelridor.mrt.core.network.request.SpgSessionRequest_MembersInjector.create(spgAuthInterceptorProvider, jsonConverterProvider);
        gimbalEventCallBackServiceMembersInjector = com.pelridor.mrt.core.gimbal.GimbalEventCallBackService_MembersInjector.create(httpClientProvider);
        networkClientMembersInjector = com.pelridor.mrt.core.network.NetworkClient_MembersInjector.create(httpClientProvider, networkManagerProvider);
        // These seven dependencies, in this order, open the injectors for HomeActivity,
        // DemoActivity, SplashScreenActivity, SignInActivity and the authenticated activity.
        marriottBaseActivityMembersInjector = com.pelridor.mrt.ui.home.MarriottBaseActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider);
        marriottNavigationButtonMembersInjector = com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton_MembersInjector.create(appPreferencesProvider);
        configServiceMembersInjector = com.pelridor.mrt.ui.home.ConfigService_MembersInjector.create(configManagerProvider);
        launchServiceMembersInjector = com.pelridor.mrt.core.network.launch.LaunchService_MembersInjector.create(authUtilProvider, networkManagerProvider, imageLoaderProvider);
        // Adds the deep links manager and booking preferences after the seven base dependencies.
        splashScreenActivityMembersInjector = com.pelridor.mrt.ui.home.SplashScreenActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider, deepLinksManagerProvider, bookingPreferencesProvider);
        signInActivityMembersInjector = com.pelridor.mrt.ui.home.SignInActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider, deepLinksManagerProvider);
        // Adds chat store, booking preferences and the maintenance tier manager after the seven
        // base dependencies.
        marriottAuthenticatedActivityMembersInjector = com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity_MembersInjector.create(authUtilProvider, configManagerProvider, networkManagerProvider, maintenanceModeManagerProvider, connectivityMonitorProvider, pushNotificationProvider, featureManagerUtilProvider, chatStoreProvider, bookingPreferencesProvider, maintenanceTierManagerProvider);
        // Takes chat store, push notifications and booking preferences alongside auth and network.
        signOutDialogFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, chatStoreProvider, pushNotificationProvider, bookingPreferencesProvider);
        bookingObjectMembersInjector = com.pelridor.mrt.features.book_stay.BookingObject_MembersInjector.create(bookingPreferencesProvider);
        // Cached. It must precede the rewards account, saved hotels, property details, in-stay
        // info and reservation confirmation injectors.
        shortcutHelperProvider = DoubleCheck.provider(com.pelridor.mrt.di.ShortcutHelperFactory.create(builder.preferencesModule, contextProvider));
        accountActivityDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.AccountActivityDateFormatFactory.create(builder.uiModule, contextProvider));
        rewardsPreferencesProvider = DoubleCheck.provider(com.pelridor.mrt.di.RewardsPreferencesFactory.create(builder.preferencesModule, contextProvider));
        // Ten dependencies, three of them SharedPreferences providers (booking, saved hotels,
        // rewards) at positions seven to nine; a swap among those would still compile.
        rewardsAccountFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment_MembersInjector.create(shortcutHelperProvider, authUtilProvider, networkManagerProvider, configManagerProvider, apiDateFormatProvider, accountActivityDateFormatProvider, bookingPreferencesProvider, savedHotelsPreferencesProvider, rewardsPreferencesProvider,
                featureManagerUtilProvider);
        searchOptionsFragmentMembersInjector = com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, bookingPreferencesProvider, featureManagerUtilProvider);
        settingsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, pushNotificationProvider, featureManagerUtilProvider);
        manageProfileFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, featureManagerUtilProvider);
        otpOptionsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment_MembersInjector.create(authUtilProvider);
        otpVerifyFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment_MembersInjector.create(authUtilProvider);
        manageProfileRoomPreferencesFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment_MembersInjector.create(authUtilProvider, networkManagerProvider);
        earnPreferencesFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment_MembersInjector.create(authUtilProvider, networkManagerProvider);
        propertyDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.PropertyDateFormatFactory.create(builder.uiModule, contextProvider));
        propertyDayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.PropertyDayDateFormatFactory.create(builder.uiModule, contextProvider));
        // Nine dependencies, four of them SimpleDateFormat providers in a row (search, date range,
        // property, property day).
        searchResultsParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, searchDateFormatProvider, dateRangeDateFormatProvider, propertyDateFormatProvider, propertyDayDateFormatProvider, bookingPreferencesProvider, taskExecutorProvider, featureManagerUtilProvider);
        savedHotelsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, shortcutHelperProvider, savedHotelsPreferencesProvider);
        joinDialogFragmentMembersInjector = com.pelridor.mrt.features.join.view.JoinDialogFragment_MembersInjector.create(networkManagerProvider, authUtilProvider);
        signInDialogFragmentMembersInjector = com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, featureManagerUtilProvider, rewardsPreferencesProvider, bookingPreferencesProvider);
        decimalFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DecimalFormatFactory.create(builder.uiModule, contextProvider));
        // Eleven dependencies, three of them date formats in a non-alphabetical order (property
        // day, API, property), followed by the decimal format.
        propertyDetailsFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, taskExecutorProvider, configManagerProvider, propertyDayDateFormatProvider, apiDateFormatProvider, propertyDateFormatProvider, decimalFormatProvider, shortcutHelperProvider, featureManagerUtilProvider,
                propertyInfoManagerProvider);
        reservationDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.ReservationDateFormatFactory.create(builder.uiModule, contextProvider));
        rateDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.RateDateFormatFactory.create(builder.uiModule, contextProvider));
        // Five date formats are mixed in with other dependencies. The stay day format comes before
        // the stay format here, the reverse of the in-stay injectors.
        reservationReviewFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, imageLoaderProvider, reservationDateFormatProvider, rateDateFormatProvider, bookingPreferencesProvider, stayDayDateFormatProvider, stayDateFormatProvider, apiDateFormatProvider, featureManagerUtilProvider);
        // Cached. It is read here by AddCardFragment and in the third step by
        // EditCardInfoFragment, so it must be assigned in this step or earlier.
        cardExpiryDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.CardExpiryDateFormatFactory.create(builder.uiModule, contextProvider));
        addCardFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, featureManagerUtilProvider, cardExpiryDateFormatProvider);
        activateAccountCredentialsDialogFragmentMembersInjector = com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment_MembersInjector.create(networkManagerProvider, authUtilProvider);
        resetPasswordDialogFragmentMembersInjector = com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment_MembersInjector.create(featureManagerUtilProvider, networkManagerProvider, appPreferencesProvider);
        forgotMemberNumberFragmentMembersInjector = com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment_MembersInjector.create(networkManagerProvider, appPreferencesProvider);
        activateAccountSearchDialogFragmentMembersInjector = com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment_MembersInjector.create(networkManagerProvider, authUtilProvider);
        editGuestInformationFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment_MembersInjector.create(networkManagerProvider, featureManagerUtilProvider);
        diningFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment_MembersInjector.create(networkManagerProvider);
        selectPaymentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment_MembersInjector.create(authUtilProvider, networkManagerProvider);
        inStayInfoDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.InStayInfoDateFormatFactory.create(builder.uiModule, contextProvider));
        inStayInfoDayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.InStayInfoDayDateFormatFactory.create(builder.uiModule, contextProvider));
        // Fourteen dependencies with six date formats. Check the injector's parameter list before
        // reordering anything.
        inStayInfoFragmentMembersInjector = com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment_MembersInjector.create(shortcutHelperProvider, inStayInfoDateFormatProvider, inStayInfoDayDateFormatProvider, imageLoaderProvider, reservationDateFormatProvider, apiDateFormatProvider, rateDateFormatProvider, networkManagerProvider, authUtilProvider, propertyInfoManagerProvider, stayDayDateFormatProvider, stayDateFormatProvider, featureManagerUtilProvider, taskExecutorProvider);
        // The times, times-24, check-in and check-in day formats are also read in the third step,
        // by the check-in confirmation and survey notification injectors.
        timesDateFormatProvider = DoubleCheck.provider(TimesDateFormatFactory.create(builder.uiModule, contextProvider));
        times24DateFormatProvider = DoubleCheck.provider(Times24DateFormatFactory.create(builder.uiModule, contextProvider));
        checkInDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.CheckInDateFormatFactory.create(builder.uiModule, contextProvider));
        checkInDayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.CheckInDayDateFormatFactory.create(builder.uiModule, contextProvider));
        api24HourTimeDateFormatProvider = DoubleCheck.provider(Api24HourTimeDateFormatFactory.create(builder.uiModule, contextProvider));
        // Fifteen dependencies, the longest list here. It needs the suite night awards presenter
        // and tracking date format from the first step.
        checkInSubmitDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment_MembersInjector.create(timesDateFormatProvider, times24DateFormatProvider, checkInDateFormatProvider, apiDateFormatProvider, checkInDayDateFormatProvider, stayDateFormatProvider, reservationDateFormatProvider, networkManagerProvider, authUtilProvider, featureManagerUtilProvider,
                api24HourTimeDateFormatProvider, configManagerProvider, propertyInfoManagerProvider, suiteNightAwardsPresenterProvider, trackingDateTimeDateFormatProvider);
        // Shares most of its date formats with the check-in submit injector, but in a different
        // order.
        goKeylessSubmitDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment_MembersInjector.create(networkManagerProvider, authUtilProvider, configManagerProvider, propertyInfoManagerProvider, checkInDateFormatProvider, apiDateFormatProvider, checkInDayDateFormatProvider, stayDateFormatProvider, reservationDateFormatProvider, api24HourTimeDateFormatProvider, trackingDateTimeDateFormatProvider);
        // Needs chat service manager, push notifications, chat store and service request
        // preferences.
        inStayServiceRequestFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment_MembersInjector.create(networkManagerProvider, apiDateFormatProvider, serviceRequestPreferencesProvider, chatServiceManagerProvider, pushNotificationProvider, chatStoreProvider,
                propertyInfoManagerProvider);
        notificationDialogFragmentMembersInjector = com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment_MembersInjector.create(configManagerProvider, authUtilProvider, featureManagerUtilProvider, apiDateFormatProvider, stayDateFormatProvider, checkInDayDateFormatProvider, checkInDateFormatProvider);
        optInDialogFragmentMembersInjector = com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment_MembersInjector.create(pushNotificationProvider, authUtilProvider);
        salesforceChatFragmentMembersInjector = com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment_MembersInjector.create(pushNotificationProvider, chatServiceManagerProvider, chatStoreProvider, connectivityMonitorProvider, serviceRequestPreferencesProvider);
        // The three My Requests formats are cached. The first is read again by the review request
        // injector in the third step.
        myRequestsDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MyRequestsDateFormatFactory.create(builder.uiModule, contextProvider));
        myRequestsDayDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MyRequestsDayDateFormatFactory.create(builder.uiModule, contextProvider));
        myRequestsShortDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.MyRequestsShortDateFormatFactory.create(builder.uiModule, contextProvider));
        // Eight dependencies, five of them date formats at the front.
        serviceRequestMyRequestsFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment_MembersInjector.create(myRequestsDateFormatProvider, apiDateFormatProvider, myRequestsDayDateFormatProvider, myRequestsShortDateFormatProvider, serviceRequestDateFormatProvider, networkManagerProvider, serviceRequestPreferencesProvider, chatStoreProvider);
        checkOutSubmitDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment_MembersInjector.create(configManagerProvider, checkInDateFormatProvider, apiDateFormatProvider, checkInDayDateFormatProvider, stayDateFormatProvider, networkManagerProvider);
        // Only the app preferences provider is injected into the offline property store.
        offlinePropertyStoreMembersInjector = com.pelridor.mrt.core.persistence.offline_property_mgmt.OfflinePropertyStore_MembersInjector.create(appPreferencesProvider);
        debugFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment_MembersInjector.create(appEnvironmentProvider);
        aboutThisAppFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment_MembersInjector.create(appEnvironmentProvider);
        maintenanceFragmentMembersInjector = com.pelridor.mrt.features.maintenance.view.MaintenanceFragment_MembersInjector.create(configManagerProvider);
        pushNotificationRegistrationServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService_MembersInjector.create(featureManagerUtilProvider);
        communicationPushNotificationRegistrationServiceMembersInjector = com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService_MembersInjector.create(featureManagerUtilProvider);
        // Uses the times format from the check-in group above, so it must stay below that
        // assignment.
        orderServiceRequestQuantityFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment_MembersInjector.create(timesDateFormatProvider, apiDateFormatProvider, networkManagerProvider);
        rateCollectionRequestMembersInjector = RateCollectionRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, bookingPreferencesProvider);
        communicationPreferencesFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment_MembersInjector.create(authUtilProvider, networkManagerProvider);
        // Only the task executor is injected.
        roomPreferencesParentFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment_MembersInjector.create(taskExecutorProvider);
    }

    /**
     * Reads fields set by both earlier steps, such as cardExpiryDateFormatProvider and
     * checkInDayDateFormatProvider, so it must run last.
     */
    private void initializeScreenInjectors(DaggerAppComponent.Builder builder) {
        ambassadorModalDialogFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment_MembersInjector.create(configManagerProvider);
        // Reads cardExpiryDateFormatProvider, assigned in the second step.
        editCardInfoFragmentMembersInjector = com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, cardExpiryDateFormatProvider);
        // Takes four date formats, all assigned in earlier steps.
        surveyNotificationDialogFragmentMembersInjector = com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment_MembersInjector.create(apiDateFormatProvider, stayDateFormatProvider, checkInDayDateFormatProvider, checkInDateFormatProvider);
        personalInfoDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.PersonalInfoDateFormatFactory.create(builder.uiModule, contextProvider));
        // Personal info date format is assigned just above and read only here.
        editPersonalInfoFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment_MembersInjector.create(authUtilProvider, networkManagerProvider,
                personalInfoDateFormatProvider);
        // Needs the mobile key client, push notifications and API date format.
        deviceRegistrationServiceMembersInjector = com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService_MembersInjector.create(authUtilProvider, mobileKeyClientProvider, pushNotificationProvider, apiDateFormatProvider);
        // The receiving field is rewardsSavedHotelsAdapterMembersInjector, the injector for the
        // imported SavedHotelsAdapter.
        rewardsSavedHotelsAdapterMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter_MembersInjector.create(imageLoaderProvider);
        searchResultsListAdapterMembersInjector = com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter_MembersInjector.create(imageLoaderProvider, decimalFormatProvider);
        searchResultsMapAdapterMembersInjector = com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter_MembersInjector.create(imageLoaderProvider, decimalFormatProvider);
        upcomingReservationsAdapterMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter_MembersInjector.create(imageLoaderProvider);
        // The injector for the fully qualified SavedHotelsAdapter, not the imported one.
        savedHotelsAdapterMembersInjector = com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter_MembersInjector.create(imageLoaderProvider);
        allReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, apiDateFormatProvider, suiteNightAwardsPresenterProvider, featureManagerUtilProvider);
        upcomingReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment_MembersInjector.create(stayDateFormatProvider, stayDayDateFormatProvider, reservationDateFormatProvider, networkManagerProvider, propertyInfoManagerProvider);
        cancelledReservationsFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment_MembersInjector.create(stayDateFormatProvider, stayDayDateFormatProvider);
        cancelledReservationsAdapterMembersInjector = com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter_MembersInjector.create(imageLoaderProvider);
        propertyDetailsImageFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment_MembersInjector.create(imageLoaderProvider);
        bookStayFragmentMembersInjector = com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, imageLoaderProvider, deepLinksManagerProvider);
        // Eleven dependencies, including the suite night awards presenter, which is not cached.
        reservationConfirmationFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment_MembersInjector.create(imageLoaderProvider, rateDateFormatProvider, propertyDateFormatProvider, propertyDayDateFormatProvider, stayDayDateFormatProvider, stayDateFormatProvider, shortcutHelperProvider, networkManagerProvider, authUtilProvider, featureManagerUtilProvider, suiteNightAwardsPresenterProvider);
        propertyDetailsAdapterMembersInjector = com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter_MembersInjector.create(decimalFormatProvider, apiDateFormatProvider, configManagerProvider, propertyInfoManagerProvider, imageLoaderProvider);
        rateVariesRateNightViewHolderMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder_MembersInjector.create(apiDateFormatProvider, rateDateFormatProvider, decimalFormatProvider);
        rateVariesNightlyAvgViewHolderMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder_MembersInjector.create(decimalFormatProvider);
        rateVariesDialogFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment_MembersInjector.create(apiDateFormatProvider, rateDateFormatProvider, stayDayDateFormatProvider, decimalFormatProvider);
        rateDetailsDialogFragmentMembersInjector = com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment_MembersInjector.create(reservationDateFormatProvider);
        // Cached and read only by the check-in confirmation injector below.
        apiCheckInCheckOutSubmitDateFormatProvider = DoubleCheck.provider(ApiCheckInCheckOutSubmitDateFormatFactory.create(builder.uiModule, contextProvider));
        // Mixes check-in formats from the second step with the submit format from the line above.
        checkInConfirmationDialogFragmentMembersInjector = com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment_MembersInjector.create(timesDateFormatProvider, times24DateFormatProvider, checkInDateFormatProvider, apiDateFormatProvider, checkInDayDateFormatProvider, stayDateFormatProvider, apiCheckInCheckOutSubmitDateFormatProvider, serviceRequestDateFormatProvider);
        accountActivityFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment_MembersInjector.create(authUtilProvider, networkManagerProvider, featureManagerUtilProvider, accountActivityDateFormatProvider);
        accountActivityDetailsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment_MembersInjector.create(apiDateFormatProvider, accountActivityDateFormatProvider);
        aboutRewardsProgramFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment_MembersInjector.create(configManagerProvider);
        tripsBasicInformationMembersInjector = TripsBasicInformation_MembersInjector.create(apiDateFormatProvider);
        dateRangePickerADAFragmentMembersInjector = com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment_MembersInjector.create(dateRangeDateFormatProvider);
        serviceRequestReviewRequestFragmentMembersInjector = com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment_MembersInjector.create(myRequestsDateFormatProvider, serviceRequestDateFormatProvider, networkManagerProvider, authUtilProvider, chatServiceManagerProvider, serviceRequestPreferencesProvider);
        allReservationsHomeFragmentMembersInjector = com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment_MembersInjector.create(networkManagerProvider, authUtilProvider);
        mboxFragmentMembersInjector = com.pelridor.mrt.features.mbox.view.MboxFragment_MembersInjector.create(networkManagerProvider, imageLoaderProvider);
        bookStayAdapterMembersInjector = com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter_MembersInjector.create(imageLoaderProvider);
        inStayReservationAdapterMembersInjector = com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter_MembersInjector.create(imageLoaderProvider);
        roomPreferenceFragmentMembersInjector = com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment_MembersInjector.create(featureManagerUtilProvider);
        propertyImagesAdapterMembersInjector = com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter_MembersInjector.create(imageLoaderProvider);
        snaAccountFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment_MembersInjector.create(reservationDateFormatProvider);
        snaUpgradeOptionsFragmentMembersInjector = com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment_MembersInjector.create(networkManagerProvider, imageLoaderProvider, apiDateFormatProvider);
        // This request injector is set here, not with the other requests, but it only needs
        // serviceRequestDateFormatProvider and the common four, all assigned earlier.
        checkInCheckOutReservationRequestMembersInjector = CheckInCheckOutReservationRequest_MembersInjector.create(headerInterceptorProvider, apiClientProvider, jsonConverterProvider, featureManagerUtilProvider, serviceRequestDateFormatProvider);
        diagnosticDateFormatProvider = DoubleCheck.provider(com.pelridor.mrt.ui.DiagnosticDateFormatFactory.create(builder.uiModule, contextProvider));
        // Nine dependencies, three of them date formats (API, diagnostic, tracking).
        mobileKeyDiagnosticMenuFragmentMembersInjector = com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment_MembersInjector.create(mobileKeyClientProvider, authUtilProvider, networkManagerProvider, featureManagerUtilProvider, apiDateFormatProvider,
                diagnosticDateFormatProvider, trackingDateTimeDateFormatProvider, propertyInfoManagerProvider, mobileKeyManagerProvider);
        rewardsPromotionsAdapterMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter_MembersInjector.create(imageLoaderProvider);
        rewardsPromotionsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment_MembersInjector.create(authUtilProvider);
        rewardsPromotionDetailsFragmentMembersInjector = com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment_MembersInjector.create(imageLoaderProvider, authUtilProvider, networkManagerProvider);
        enhancedConfigDialogFragmentMembersInjector = com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment_MembersInjector.create(imageLoaderProvider);
    }

    /**
     * Each inject overload fills the argument's fields and returns the same object so calls can be
     * chained. The overload is chosen at compile time from the argument's declared type, not its
     * run-time class.
     */
    @Override
    public MainApplication inject(MainApplication application) {
        mainApplicationMembersInjector.injectMembers(application);
        return application;
    }

    /**
     * Fills the seven base activity fields as well as the HomeActivity-only ones, so a
     * HomeActivity needs only this call.
     */
    @Override
    public HomeActivity inject(HomeActivity activity) {
        homeActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public DemoActivity inject(DemoActivity activity) {
        demoActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public MRTFirebaseMessagingService inject(MRTFirebaseMessagingService service) {
        mrtFirebaseMessagingServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public DefaultPushNotificationHandlingService inject(DefaultPushNotificationHandlingService service) {
        defaultPushNotificationHandlingServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public BackgroundTaskHandlerActivity inject(BackgroundTaskHandlerActivity activity) {
        backgroundTaskHandlerActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    /**
     * Fills deep link date format, booking preferences and auth on a DeepLinksManager, including
     * the cached one from deepLinksManagerProvider if it is passed in.
     */
    @Override
    public com.pelridor.mrt.core.deeplink.DeepLinksManager inject(com.pelridor.mrt.core.deeplink.DeepLinksManager deepLinksManager) {
        deepLinksManagerMembersInjector.injectMembers(deepLinksManager);
        return deepLinksManager;
    }

    @Override
    public SalesforceChatService inject(SalesforceChatService service) {
        salesforceChatServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public LocationCalendarParentFragment inject(LocationCalendarParentFragment fragment) {
        locationCalendarParentFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public HotelInfoFragment inject(HotelInfoFragment fragment) {
        hotelInfoFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public InStayReservationFragment inject(InStayReservationFragment fragment) {
        inStayReservationFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public FeatureFlagDebugFragment inject(FeatureFlagDebugFragment fragment) {
        featureFlagDebugFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public LPQMerger inject(LPQMerger merger) {
        lpqMergerMembersInjector.injectMembers(merger);
        return merger;
    }

    @Override
    public LowestAvailableRatesRequest inject(LowestAvailableRatesRequest request) {
        lowestAvailableRatesRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PropertiesByLatLngRequest inject(PropertiesByLatLngRequest request) {
        propertiesByLatLngRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PropertyRequest inject(PropertyRequest request) {
        propertyRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PostTripsRequest inject(PostTripsRequest request) {
        postTripsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public FirebaseIntentService inject(FirebaseIntentService service) {
        firebaseIntentServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public PropertyMediaRequest inject(PropertyMediaRequest request) {
        propertyMediaRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public InStayParentFragment inject(InStayParentFragment fragment) {
        inStayParentFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public MobileKeyFragment inject(MobileKeyFragment fragment) {
        mobileKeyFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public GetStayDetailsRequest inject(GetStayDetailsRequest request) {
        getStayDetailsRequestMembersInjector.injectMembers(request);
        return request;
    }

    /**
     * Runs mobileKeyManagerMembersInjector on the given instance. The cached instance from
     * mobileKeyManagerProvider gets these fields only if it is passed here.
     */
    @Override
    public com.pelridor.mrt.features.mobile_key.MobileKeyManager inject(com.pelridor.mrt.features.mobile_key.MobileKeyManager mobileKeyManager) {
        mobileKeyManagerMembersInjector.injectMembers(mobileKeyManager);
        return mobileKeyManager;
    }

    @Override
    public SelectPropertyFromMapFragment inject(SelectPropertyFromMapFragment fragment) {
        selectPropertyFromMapFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public KillSwitchRequest inject(KillSwitchRequest request) {
        killSwitchRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PostTripsBookRequest inject(PostTripsBookRequest request) {
        postTripsBookRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public ProductsRequest inject(ProductsRequest request) {
        productsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PostCartsRequest inject(PostCartsRequest request) {
        postCartsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public EditCartRequest inject(EditCartRequest request) {
        editCartRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public GetCartsByIdRequest inject(GetCartsByIdRequest request) {
        getCartsByIdRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public PostGuestsRequest inject(PostGuestsRequest request) {
        postGuestsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public ConsumersRequest inject(ConsumersRequest request) {
        consumersRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public BazaarRequest inject(BazaarRequest request) {
        bazaarRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public LocaleManagerIntentService inject(LocaleManagerIntentService service) {
        localeManagerIntentServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public SPGLowestPriceQuoteRequest inject(SPGLowestPriceQuoteRequest request) {
        spgLowestPriceQuoteRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGRatesRequest inject(SPGRatesRequest request) {
        spgRatesRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGUpcomingReservationRequest inject(SPGUpcomingReservationRequest request) {
        spgUpcomingReservationRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGCancelledReservationRequest inject(SPGCancelledReservationRequest request) {
        spgCancelledReservationRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGStayRequest inject(SPGStayRequest request) {
        spgStayRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGDeviceLinkRequest inject(SPGDeviceLinkRequest request) {
        spgDeviceLinkRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public LateCheckoutDisabledPropertiesRequest inject(LateCheckoutDisabledPropertiesRequest request) {
        lateCheckoutDisabledPropertiesRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public LateCheckoutNonFossePropertiesRequest inject(LateCheckoutNonFossePropertiesRequest request) {
        lateCheckoutNonFossePropertiesRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public NetworkService inject(NetworkService service) {
        networkServiceMembersInjector.injectMembers(service);
        return service;
    }

    /**
     * A subclass instance passed under its BasicRequest type gets only the fields the base request
     * injector knows about.
     */
    @Override
    public com.pelridor.mrt.core.network.request.BasicRequest inject(com.pelridor.mrt.core.network.request.BasicRequest request) {
        basicRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.ContentsRequest inject(com.pelridor.mrt.core.network.request.ContentsRequest request) {
        contentsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.JsonRequest inject(com.pelridor.mrt.core.network.request.JsonRequest request) {
        jsonRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.PublicRequest inject(com.pelridor.mrt.core.network.request.PublicRequest request) {
        publicRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.SpgRequest inject(com.pelridor.mrt.core.network.request.SpgRequest request) {
        spgRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public SPGPropertyConfigRequest inject(SPGPropertyConfigRequest request) {
        spgPropertyConfigRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public GimbalEventRequest inject(GimbalEventRequest request) {
        gimbalEventRequestMembersInjector.injectMembers(request);
        return request;
    }

    /**
     * ApiClient instances from apiClientProvider do not pass through here on their own; call this
     * to give one its HTTP client, converter and auth.
     */
    @Override
    public ApiClient inject(ApiClient client) {
        apiClientMembersInjector.injectMembers(client);
        return client;
    }

    @Override
    public com.pelridor.mrt.core.network.request.AlternateRequest inject(com.pelridor.mrt.core.network.request.AlternateRequest request) {
        alternateRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public AlternateApiClient inject(AlternateApiClient client) {
        alternateApiClientMembersInjector.injectMembers(client);
        return client;
    }

    @Override
    public ConnectivityChangeReceiver inject(ConnectivityChangeReceiver receiver) {
        connectivityChangeReceiverMembersInjector.injectMembers(receiver);
        return receiver;
    }

    @Override
    public GetTripBookDetailsRequest inject(GetTripBookDetailsRequest request) {
        getTripBookDetailsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.PlainRequest inject(com.pelridor.mrt.core.network.request.PlainRequest request) {
        plainRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public AdobeTargetRequest inject(AdobeTargetRequest request) {
        adobeTargetRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.SignedRequest inject(com.pelridor.mrt.core.network.request.SignedRequest request) {
        signedRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public ProductsDescriptionsRequest inject(ProductsDescriptionsRequest request) {
        productsDescriptionsRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public GetProductsByIdRequest inject(GetProductsByIdRequest request) {
        getProductsByIdRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public com.pelridor.mrt.core.network.request.SpgSessionRequest inject(com.pelridor.mrt.core.network.request.SpgSessionRequest request) {
        spgSessionRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public GimbalEventCallBackService inject(GimbalEventCallBackService service) {
        gimbalEventCallBackServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public com.pelridor.mrt.core.network.NetworkClient inject(com.pelridor.mrt.core.network.NetworkClient client) {
        networkClientMembersInjector.injectMembers(client);
        return client;
    }

    /**
     * Called with a reference whose declared type is the base activity, this overload runs even
     * for a HomeActivity or SplashScreenActivity. Fields specific to those subclasses then stay
     * unset.
     */
    @Override
    public MarriottBaseActivity inject(MarriottBaseActivity activity) {
        marriottBaseActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public MarriottNavigationButton inject(MarriottNavigationButton button) {
        marriottNavigationButtonMembersInjector.injectMembers(button);
        return button;
    }

    @Override
    public ConfigService inject(ConfigService service) {
        configServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public LaunchService inject(LaunchService service) {
        launchServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public SplashScreenActivity inject(SplashScreenActivity activity) {
        splashScreenActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public SignInActivity inject(SignInActivity activity) {
        signInActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public MarriottAuthenticatedActivity inject(MarriottAuthenticatedActivity activity) {
        marriottAuthenticatedActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    @Override
    public SignOutDialogFragment inject(SignOutDialogFragment fragment) {
        signOutDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public BookingObject inject(BookingObject object) {
        bookingObjectMembersInjector.injectMembers(object);
        return object;
    }

    @Override
    public RewardsAccountFragment inject(RewardsAccountFragment fragment) {
        rewardsAccountFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SearchOptionsFragment inject(SearchOptionsFragment fragment) {
        searchOptionsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SettingsFragment inject(SettingsFragment fragment) {
        settingsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ManageProfileFragment inject(ManageProfileFragment fragment) {
        manageProfileFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public OtpOptionsFragment inject(OtpOptionsFragment fragment) {
        otpOptionsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public OtpVerifyFragment inject(OtpVerifyFragment fragment) {
        otpVerifyFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ManageProfileRoomPreferencesFragment inject(ManageProfileRoomPreferencesFragment fragment) {
        manageProfileRoomPreferencesFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public EarnPreferencesFragment inject(EarnPreferencesFragment fragment) {
        earnPreferencesFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SearchResultsParentFragment inject(SearchResultsParentFragment fragment) {
        searchResultsParentFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SavedHotelsFragment inject(SavedHotelsFragment fragment) {
        savedHotelsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public JoinDialogFragment inject(JoinDialogFragment fragment) {
        joinDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SignInDialogFragment inject(SignInDialogFragment fragment) {
        signInDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public PropertyDetailsFragment inject(PropertyDetailsFragment fragment) {
        propertyDetailsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ReservationReviewFragment inject(ReservationReviewFragment fragment) {
        reservationReviewFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AddCardFragment inject(AddCardFragment fragment) {
        addCardFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ActivateAccountCredentialsDialogFragment inject(ActivateAccountCredentialsDialogFragment fragment) {
        activateAccountCredentialsDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ResetPasswordDialogFragment inject(ResetPasswordDialogFragment fragment) {
        resetPasswordDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ForgotMemberNumberFragment inject(ForgotMemberNumberFragment fragment) {
        forgotMemberNumberFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ActivateAccountSearchDialogFragment inject(ActivateAccountSearchDialogFragment fragment) {
        activateAccountSearchDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public EditGuestInformationFragment inject(EditGuestInformationFragment fragment) {
        editGuestInformationFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public DiningFragment inject(DiningFragment fragment) {
        diningFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SelectPaymentFragment inject(SelectPaymentFragment fragment) {
        selectPaymentFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public InStayInfoFragment inject(InStayInfoFragment fragment) {
        inStayInfoFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CheckInSubmitDialogFragment inject(CheckInSubmitDialogFragment fragment) {
        checkInSubmitDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public GoKeylessSubmitDialogFragment inject(GoKeylessSubmitDialogFragment fragment) {
        goKeylessSubmitDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public InStayServiceRequestFragment inject(InStayServiceRequestFragment fragment) {
        inStayServiceRequestFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public NotificationDialogFragment inject(NotificationDialogFragment fragment) {
        notificationDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public OptInDialogFragment inject(OptInDialogFragment fragment) {
        optInDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SalesforceChatFragment inject(SalesforceChatFragment fragment) {
        salesforceChatFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ServiceRequestMyRequestsFragment inject(ServiceRequestMyRequestsFragment fragment) {
        serviceRequestMyRequestsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CheckOutSubmitDialogFragment inject(CheckOutSubmitDialogFragment fragment) {
        checkOutSubmitDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public com.pelridor.mrt.core.persistence.offline_property_mgmt.OfflinePropertyStore inject(com.pelridor.mrt.core.persistence.offline_property_mgmt.OfflinePropertyStore store) {
        offlinePropertyStoreMembersInjector.injectMembers(store);
        return store;
    }

    @Override
    public DebugFragment inject(DebugFragment fragment) {
        debugFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AboutThisAppFragment inject(AboutThisAppFragment fragment) {
        aboutThisAppFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public MaintenanceFragment inject(MaintenanceFragment fragment) {
        maintenanceFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public PushNotificationRegistrationService inject(PushNotificationRegistrationService service) {
        pushNotificationRegistrationServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public CommunicationPushNotificationRegistrationService inject(CommunicationPushNotificationRegistrationService service) {
        communicationPushNotificationRegistrationServiceMembersInjector.injectMembers(service);
        return service;
    }

    @Override
    public OrderServiceRequestQuantityFragment inject(OrderServiceRequestQuantityFragment fragment) {
        orderServiceRequestQuantityFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public RateCollectionRequest inject(RateCollectionRequest request) {
        rateCollectionRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public CommunicationPreferencesFragment inject(CommunicationPreferencesFragment fragment) {
        communicationPreferencesFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public RoomPreferencesParentFragment inject(RoomPreferencesParentFragment fragment) {
        roomPreferencesParentFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AmbassadorModalDialogFragment inject(AmbassadorModalDialogFragment fragment) {
        ambassadorModalDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public EditCardInfoFragment inject(EditCardInfoFragment fragment) {
        editCardInfoFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SurveyNotificationDialogFragment inject(SurveyNotificationDialogFragment fragment) {
        surveyNotificationDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public EditPersonalInfoFragment inject(EditPersonalInfoFragment fragment) {
        editPersonalInfoFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public DeviceRegistrationService inject(DeviceRegistrationService service) {
        deviceRegistrationServiceMembersInjector.injectMembers(service);
        return service;
    }

    /**
     * Takes the imported SavedHotelsAdapter. The other class with this simple name has its own
     * overload below.
     */
    @Override
    public SavedHotelsAdapter inject(SavedHotelsAdapter adapter) {
        rewardsSavedHotelsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public SearchResultsListAdapter inject(SearchResultsListAdapter adapter) {
        searchResultsListAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public SearchResultsMapAdapter inject(SearchResultsMapAdapter adapter) {
        searchResultsMapAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public UpcomingReservationsAdapter inject(UpcomingReservationsAdapter adapter) {
        upcomingReservationsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    /**
     * The fully qualified type keeps this overload distinct from the one for the imported
     * SavedHotelsAdapter.
     */
    @Override
    public com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter inject(com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter adapter) {
        savedHotelsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public AllReservationsFragment inject(AllReservationsFragment fragment) {
        allReservationsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public UpcomingReservationsFragment inject(UpcomingReservationsFragment fragment) {
        upcomingReservationsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CancelledReservationsFragment inject(CancelledReservationsFragment fragment) {
        cancelledReservationsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CancelledReservationsAdapter inject(CancelledReservationsAdapter adapter) {
        cancelledReservationsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public PropertyDetailsImageFragment inject(PropertyDetailsImageFragment fragment) {
        propertyDetailsImageFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public BookStayFragment inject(BookStayFragment fragment) {
        bookStayFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ReservationConfirmationFragment inject(ReservationConfirmationFragment fragment) {
        reservationConfirmationFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public PropertyDetailsAdapter inject(PropertyDetailsAdapter adapter) {
        propertyDetailsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public RateVariesRateNightViewHolder inject(RateVariesRateNightViewHolder holder) {
        rateVariesRateNightViewHolderMembersInjector.injectMembers(holder);
        return holder;
    }

    @Override
    public RateVariesNightlyAvgViewHolder inject(RateVariesNightlyAvgViewHolder holder) {
        rateVariesNightlyAvgViewHolderMembersInjector.injectMembers(holder);
        return holder;
    }

    @Override
    public RateVariesDialogFragment inject(RateVariesDialogFragment fragment) {
        rateVariesDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public RateDetailsDialogFragment inject(RateDetailsDialogFragment fragment) {
        rateDetailsDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CheckInConfirmationDialogFragment inject(CheckInConfirmationDialogFragment fragment) {
        checkInConfirmationDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AccountActivityFragment inject(AccountActivityFragment fragment) {
        accountActivityFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AccountActivityDetailsFragment inject(AccountActivityDetailsFragment fragment) {
        accountActivityDetailsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AboutRewardsProgramFragment inject(AboutRewardsProgramFragment fragment) {
        aboutRewardsProgramFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public TripsBasicInformation inject(TripsBasicInformation information) {
        tripsBasicInformationMembersInjector.injectMembers(information);
        return information;
    }

    @Override
    public DateRangePickerADAFragment inject(DateRangePickerADAFragment fragment) {
        dateRangePickerADAFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public ServiceRequestReviewRequestFragment inject(ServiceRequestReviewRequestFragment fragment) {
        serviceRequestReviewRequestFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public AllReservationsHomeFragment inject(AllReservationsHomeFragment fragment) {
        allReservationsHomeFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public MboxFragment inject(MboxFragment fragment) {
        mboxFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public BookStayAdapter inject(BookStayAdapter adapter) {
        bookStayAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public InStayReservationAdapter inject(InStayReservationAdapter adapter) {
        inStayReservationAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public RoomPreferenceFragment inject(RoomPreferenceFragment fragment) {
        roomPreferenceFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public PropertyImagesAdapter inject(PropertyImagesAdapter adapter) {
        propertyImagesAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public SNAAccountFragment inject(SNAAccountFragment fragment) {
        snaAccountFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public SNAUpgradeOptionsFragment inject(SNAUpgradeOptionsFragment fragment) {
        snaUpgradeOptionsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public CheckInCheckOutReservationRequest inject(CheckInCheckOutReservationRequest request) {
        checkInCheckOutReservationRequestMembersInjector.injectMembers(request);
        return request;
    }

    @Override
    public MobileKeyDiagnosticMenuFragment inject(MobileKeyDiagnosticMenuFragment fragment) {
        mobileKeyDiagnosticMenuFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public RewardsPromotionsAdapter inject(RewardsPromotionsAdapter adapter) {
        rewardsPromotionsAdapterMembersInjector.injectMembers(adapter);
        return adapter;
    }

    @Override
    public RewardsPromotionsFragment inject(RewardsPromotionsFragment fragment) {
        rewardsPromotionsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public RewardsPromotionDetailsFragment inject(RewardsPromotionDetailsFragment fragment) {
        rewardsPromotionDetailsFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    @Override
    public EnhancedConfigDialogFragment inject(EnhancedConfigDialogFragment fragment) {
        enhancedConfigDialogFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    /**
     * Collects modules before construction. Only appModule is required; the other three fall back
     * to default instances.
     */
    public static final class Builder {
        private AppModule appModule;
        private com.pelridor.mrt.di.PreferencesModule preferencesModule;
        private com.pelridor.mrt.core.network.NetworkModule networkModule;
        private com.pelridor.mrt.ui.DateFormatModule uiModule;

        /**
         * Private, so instances come only from DaggerAppComponent.builder().
         */
        private Builder() {}

        /**
         * Returns the interface type. Callers needing this class's own members must cast.
         */
        public MainComponent build() {
            // AppModule has no default here because its factories, such as ContextFactory, supply
            // the Context every other provider depends on.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // The three optional modules are created with their no-argument constructors when not
            // set. A module set through its setter is kept as given.
            if (preferencesModule == null) {
                preferencesModule = new com.pelridor.mrt.di.PreferencesModule();
            }
            if (networkModule == null) {
                networkModule = new com.pelridor.mrt.core.network.NetworkModule();
            }
            if (uiModule == null) {
                uiModule = new com.pelridor.mrt.ui.DateFormatModule();
            }
            // Each build() call creates a new component with its own cached singletons. Two
            // components never share instances.
            return new DaggerAppComponent(this);
        }

        /**
         * Preconditions.checkNotNull throws a NullPointerException at once on null, so a missing
         * module fails here instead of later in the constructor. Calling a setter again replaces
         * the earlier module.
         */
        public DaggerAppComponent.Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Optional. When this setter is not called, build() uses a new NetworkModule().
         */
        public DaggerAppComponent.Builder networkModule(com.pelridor.mrt.core.network.NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Optional. When this setter is not called, build() uses a new PreferencesModule().
         */
        public DaggerAppComponent.Builder preferencesModule(com.pelridor.mrt.di.PreferencesModule preferencesModule) {
            this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
            return this;
        }

        /**
         * Optional. The field is named uiModule but holds a DateFormatModule, the source of every
         * date format and the image providers.
         */
        public DaggerAppComponent.Builder uiModule(com.pelridor.mrt.ui.DateFormatModule uiModule) {
            this.uiModule = Preconditions.checkNotNull(uiModule);
            return this;
        }
    }
}
