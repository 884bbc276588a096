/*
 * Builds the app's shared helpers and its private preferences files. Each helper provider takes a
 * Context and, where needed, a SharedPreferences chosen by a @Named qualifier, while each
 * preferences provider opens one file whose name matches its qualifier string. The factory classes
 * in this package call these methods by name; for example, AuthUtilFactory calls
 * provideAuthManager and NetworkManagerFactory calls provideNetworkManager. Every provider except
 * provideAuthManager is marked @Singleton. The nested MemberInjector interface lists, for each
 * class, a method that takes an existing instance and returns that same type.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.launch.LaunchService;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoRepository;
import com.pelridor.mrt.core.pushnotifications.CommunicationPushNotificationRegistrationService;
import com.pelridor.mrt.core.pushnotifications.PushNotificationRegistrationService;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment;
import com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;
import com.pelridor.mrt.features.maintenance.view.MaintenanceFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;
import com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment;
import com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment;
import com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.home.ConfigService;
import com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity;
import com.pelridor.mrt.ui.home.MarriottBaseActivity;
import com.pelridor.mrt.ui.home.SignInActivity;
import com.pelridor.mrt.ui.home.SplashScreenActivity;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Holds no fields, so each method's result depends only on its arguments, and calling one module
 * from many factories carries no hidden state between calls.
 */
public class AppModule {

    /* U T I L   O B J E C T S */
    public AuthTokenStore provideAuthManager(Context context, @Named("AuthPrefs") SharedPreferences authPrefs) {
        // Not scoped, so each call builds a new AuthTokenStore. The AuthPrefs preferences it
        // receives comes from the singleton provideAuthPrefs, so values stored through any of
        // these instances land in the same file. AuthUtilFactory calls this method by name.
        return new AuthTokenStore(context, authPrefs);
    }

    @Singleton
    public DebugStateManager provideDebugStateManager(Context context, @Named("MarriottDebugStatePrefs") SharedPreferences debugPrefs) {
        return new DebugStateManager(context, debugPrefs);
    }

    /**
     * ConfigUtilFactory calls this method by name, and the ConfigManager it returns is also a
     * parameter of provideRitzServiceRequestManager below.
     */
    @Singleton
    public ConfigManager provideConfigUtil(Context context, @Named("ConfigPrefs") SharedPreferences configPrefs) {
        return new ConfigManager(context, configPrefs);
    }

    /**
     * The method name differs from the returned type; ContextUtilFactory calls it as
     * provideContextUtil, so a rename has to be mirrored there.
     */
    @Singleton
    public ShortcutHelper provideContextUtil(Context context) {
        return new ShortcutHelper(context);
    }

    @Singleton
    public CacheManager provideNetworkManager(Context context) {
        // Delegates to CacheManager.getInstance instead of a constructor, so whether each call
        // yields a new object is decided inside CacheManager. The @Singleton on this method does
        // not cover code that calls getInstance directly. NetworkManagerFactory calls this method.
        return CacheManager.getInstance(context);
    }

    @Singleton
    public MobileKeyPreferences provideMobileKeyManager(Context context, @Named("MobileKeyPrefs") SharedPreferences mobileKeyPrefs) {
        // Wraps the singleton MobileKeyPrefs preferences supplied through the qualifier, which is
        // the file opened by provideMobileKeyPrefs below.
        return new MobileKeyPreferences(mobileKeyPrefs);
    }

    /**
     * From here on, each SharedPreferences provider uses one string for both its qualifier and its
     * file name. All these bindings share the type SharedPreferences, so the qualifier is the only
     * thing that tells them apart, and a consumer must repeat it exactly.
     */
    @Named("AuthPrefs")
    @Singleton
    public SharedPreferences provideAuthPrefs(Context context) {
        // MODE_PRIVATE means only this app can read the file. The file name is the
        // storage location: renaming the string leaves earlier data behind in the old file.
        return context.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE);
    }

    @Named("ConfigPrefs")
    @Singleton
    public SharedPreferences provideConfigPrefs(Context context) {
        // Android returns the same SharedPreferences object for a given file name within a
        // process, so any other code that opens "ConfigPrefs" directly shares this in-memory copy.
        return context.getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
    }

    @Named("MarriottDebugStatePrefs")
    @Singleton
    public SharedPreferences provideDebugStatePrefs(Context context) {
        // This file holds the single JSON entry that DebugStateManager reads in loadState and
        // overwrites in writeState.
        return context.getSharedPreferences("MarriottDebugStatePrefs", Context.MODE_PRIVATE);
    }

    @Named("MobileKeyPrefs")
    @Singleton
    public SharedPreferences provideMobileKeyPrefs(Context context) {
        // Read by provideMobileKeyManager above through the matching qualifier.
        return context.getSharedPreferences("MobileKeyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Each of these names is a separate file in the app's private data, so clearing or editing one
     * through its editor leaves every other file untouched.
     */
    @Named("UserSavedPrefs")
    @Singleton
    public SharedPreferences provideUserSavedPrefs(Context context) {
        return context.getSharedPreferences("UserSavedPrefs", Context.MODE_PRIVATE);
    }

    @Named("SavedHotelPrefs")
    @Singleton
    public SharedPreferences provideSavedHotelPrefs(Context context) {
        // SavedHotelPrefs and UserSavedPrefs are distinct files even though their names overlap,
        // so a key written in one is not visible in the other.
        return context.getSharedPreferences("SavedHotelPrefs", Context.MODE_PRIVATE);
    }

    @Named("RecentSearchesPrefs")
    @Singleton
    public SharedPreferences provideRecentSearchesPrefs(Context context) {
        return context.getSharedPreferences("RecentSearchesPrefs", Context.MODE_PRIVATE);
    }

    @Named("MarriottStatePrefs")
    @Singleton
    public SharedPreferences provideMarriottStatePrefs(Context context) {
        // Distinct from MarriottDebugStatePrefs above: the two names share a prefix but open
        // different files.
        return context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE);
    }

    @Named("RewardsNumberPrefs")
    @Singleton
    public SharedPreferences provideRewardsNumberPrefs(Context context) {
        return context.getSharedPreferences("RewardsNumberPrefs", Context.MODE_PRIVATE);
    }

    @Named("ServiceRequestPrefs")
    @Singleton
    public SharedPreferences provideServiceRequestPrefs(Context context) {
        return context.getSharedPreferences("ServiceRequestPrefs", Context.MODE_PRIVATE);
    }

    @Singleton
    public RitzServiceRequestManager provideRitzServiceRequestManager(Context context, ConfigManager configManager, @Named("APIDateTimeFormat") SimpleDateFormat dateTimeFormat, @Named("Api") SimpleDateFormat api) {
        // The two SimpleDateFormat parameters share a type and differ only by qualifier, so the
        // @Named strings alone decide which format reaches which constructor argument. Swapping
        // them still compiles and silently swaps the formats.
        return new RitzServiceRequestManager(context, configManager, dateTimeFormat, api);
    }

    @Named("InStayPrefs")
    @Singleton
    public SharedPreferences provideInStayPrefs(Context context) {
        return context.getSharedPreferences("InStayPrefs", Context.MODE_PRIVATE);
    }

    @Named("FeatureManagerSharedPrefs")
    @Singleton
    public SharedPreferences provideFeatureManagerPrefs(Context context) {
        // FeatureManagerPrefsFactory reaches this method by name.
        return context.getSharedPreferences("FeatureManagerSharedPrefs", Context.MODE_PRIVATE);
    }

    @Named("FeatureManagerDebugOptionSharedPrefs")
    @Singleton
    public SharedPreferences provideFeatureManagerDebugOptionPrefs(Context context) {
        // This is a separate file from FeatureManagerSharedPrefs, so clearing the debug options
        // leaves the regular feature values in place. FeatureManagerDebugPrefsFactory calls this
        // method.
        return context.getSharedPreferences("FeatureManagerDebugOptionSharedPrefs", Context.MODE_PRIVATE);
    }

    @Named("MaintenanceTierManagerSharedPrefs")
    @Singleton
    public SharedPreferences provideMaintenanceTierManagerPrefs(Context context) {
        return context.getSharedPreferences("MaintenanceTierManagerSharedPrefs", Context.MODE_PRIVATE);
    }

    @Named("AdobeSharedPrefs")
    @Singleton
    public SharedPreferences provideAdobePrefs(Context context) {
        // AdobePrefsFactory calls this method by name and rejects a null result from it.
        return context.getSharedPreferences("AdobeSharedPrefs", Context.MODE_PRIVATE);
    }

    @Named("LocaleManagerSharedPrefs")
    @Singleton
    public SharedPreferences provideLocaleManagerPrefs(Context context) {
        return context.getSharedPreferences("LocaleManagerSharedPrefs", Context.MODE_PRIVATE);
    }


    /**
     * MemberInjector Interface
     */
    public interface MemberInjector {
        // Utilities
        LaunchService injectLaunchService(LaunchService target);
        /**
         * Each method takes an object that already exists and returns the same type. The list
         * includes plain classes such as this request model, not only fragments and activities.
         */
        RateCollectionRequest injectRateCollectionRequest(RateCollectionRequest target);

        /**
         * The method name speaks of an offline property cache while the parameter type is
         * PropertyInfoRepository; callers use this name as written.
         */
        PropertyInfoRepository injectOfflinePropertyCache(PropertyInfoRepository target);

        /**
         * The two push registration services are separate types with separate methods, so one
         * method does not cover the other.
         */
        CommunicationPushNotificationRegistrationService injectCommunicationPushNotificationRegistrationService(CommunicationPushNotificationRegistrationService target);
        PushNotificationRegistrationService injectPushNotificationRegistrationService(PushNotificationRegistrationService target);


        // ACTIVATE ACCOUNT
        ActivateAccountCredentialsDialogFragment injectActivateAccountCredentialsDialogFragment(ActivateAccountCredentialsDialogFragment target);
        ActivateAccountSearchDialogFragment injectActivateAccountSearchDialogFragment(ActivateAccountSearchDialogFragment target);


        // BOOK STAY
        BookingObject injectBookingObject(BookingObject target);


        //PAYMENT INFO
        EditCardInfoFragment injectEditCardInfoFragment(EditCardInfoFragment target);
        SelectPaymentFragment injectSelectPaymentFragment(SelectPaymentFragment target);


        // PROPERTY DETAILS
        DiningFragment injectDiningFragment(DiningFragment target);
        PropertyDetailsFragment injectPropertyDetailsFragment(PropertyDetailsFragment target);


        // RESERVATION
        AddCardFragment injectAddCardFragment(AddCardFragment target);
        EditGuestInformationFragment injectEditGuestInformationFragment(EditGuestInformationFragment target);

        RoomPreferencesParentFragment injectRoomPreferencesParentFragment(RoomPreferencesParentFragment target);

        ReservationReviewFragment injectReservationReviewFragment(ReservationReviewFragment target);


        // SEARCH OPTIONS
        SearchOptionsFragment injectSearchOptionsFragment(SearchOptionsFragment target);


        // SEARCH RESULTS
        SearchResultsParentFragment injectSearchResultsParentFragment(SearchResultsParentFragment target);


        // FORGOT MEMBER NUMBER
        ForgotMemberNumberFragment injectForgotMemberNumberFragment(ForgotMemberNumberFragment target);


        // IN STAY - CHECK IN
        CheckInSubmitDialogFragment injectCheckInSubmitDialogFragment(CheckInSubmitDialogFragment target);


        // IN STAY - CHECK OUT
        CheckOutSubmitDialogFragment injectCheckOutSubmitDialogFragment(CheckOutSubmitDialogFragment target);


        // IN STAY - DIGITAL KEY
        GoKeylessSubmitDialogFragment injectGoKeylessSubmitDialogFragment(GoKeylessSubmitDialogFragment target);


        // IN STAY
        InStayInfoFragment injectInStayInfoFragment(InStayInfoFragment target);


        // IN STAY - SERVICE REQUEST
        ServiceRequestMyRequestsFragment injectServiceRequestMyRequestsFragment(ServiceRequestMyRequestsFragment target);
        OrderServiceRequestQuantityFragment injectOrderServiceRequestQuantityFragment(OrderServiceRequestQuantityFragment target);
        InStayServiceRequestFragment injectInStayServiceRequestFragment(InStayServiceRequestFragment target);


        // JOIN
        JoinDialogFragment injectJoinDialogFragment(JoinDialogFragment target);


        // MAINTENANCE
        MaintenanceFragment injectMaintenanceFragment(MaintenanceFragment target);


        // OPT IN MESSAGE
        OptInDialogFragment injectOptInDialogFragment(OptInDialogFragment target);


        // PUSH NOTIFICATIONS
        SurveyNotificationDialogFragment injectSurveyNotificationDialogFragment(SurveyNotificationDialogFragment target);
        NotificationDialogFragment injectNotificationDialogFragment(NotificationDialogFragment target);


        // RESET PASSWORD
        ResetPasswordDialogFragment injectResetPasswordDialogFragment(ResetPasswordDialogFragment target);


        // REWARDS ACCOUNT
        AmbassadorModalDialogFragment injectAmbassadorModalDialogFragment(AmbassadorModalDialogFragment target);
        RewardsAccountFragment injectRewardsAccountFragment(RewardsAccountFragment target);
        SavedHotelsFragment injectSavedHotelsFragment(SavedHotelsFragment target);


        // DEBUG
        DebugFragment injectDebugFragment(DebugFragment target);


        // SETTINGS
        AboutThisAppFragment injectAboutThisAppFragment(AboutThisAppFragment target);
        CommunicationPreferencesFragment injectCommunicationPreferencesFragment(CommunicationPreferencesFragment target);
        EditPersonalInfoFragment injectEditPersonalInfoFragment(EditPersonalInfoFragment target);
        OtpOptionsFragment injectOtpOptionsFragment(OtpOptionsFragment target);
        OtpVerifyFragment injectOtpVerifyFragment(OtpVerifyFragment target);
        EarnPreferencesFragment injectEarnPreferencesFragment(EarnPreferencesFragment target);
        ManageProfileFragment injectManageProfileFragment(ManageProfileFragment target);
        ManageProfileRoomPreferencesFragment injectManageProfileRoomPreferencesFragment(ManageProfileRoomPreferencesFragment target);
        SettingsFragment injectSettingsFragment(SettingsFragment target);
        SignOutDialogFragment injectSignOutDialogFragment(SignOutDialogFragment target);


        // SALESFORCE
        SalesforceChatFragment injectSalesforceChatFragment(SalesforceChatFragment target);


        // SIGN IN
        SignInDialogFragment injectSignInDialogFragment(SignInDialogFragment target);


        // VIEWS
        MarriottNavigationButton injectMarriottNavigationButton(MarriottNavigationButton target);


        // SERVICES
        ConfigService injectConfigService(ConfigService target);


        // ACTIVITIES
        MarriottAuthenticatedActivity injectMarriottAuthenticatedActivity(MarriottAuthenticatedActivity target);
        /**
         * Android creates activities and fragments through their no-argument constructors, so
         * these entries take the already built instance rather than receiving anything through
         * constructor parameters.
         */
        MarriottBaseActivity injectMarriottBaseActivity(MarriottBaseActivity target);
        SignInActivity injectSignInActivity(SignInActivity target);
        SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity target);

    }
}
