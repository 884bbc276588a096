/*
 * Declares the @Singleton-scoped injection graph that fills screens, dialogs, adapters, views,
 * services and network request objects, and also builds that graph. A caller passes itself to
 * inject(...), and Java picks the overload from the argument's compile-time type. Each overload
 * forwards to a separately named inject method that MainComponent inherits through AppInjector.
 * Initializer.buildComponent puts the graph together from four module instances, and services
 * reach the built component through MainApplication.getMainComponent().
 */
package com.pelridor.mrt.core.di;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkModule;
import com.pelridor.mrt.ui.DateFormatModule;

import javax.inject.Singleton;

@Singleton
public interface MainComponent extends AppInjector {

  /**
   * The screens and services call inject(this) on the component. These overloads pass each one to
   * the named inject method of the injector interface that lists it.
   */
  default com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment inject(com.pelridor.mrt.features.rewards_account.settings.about_this_app.view.AboutThisAppFragment target) {
      // Overload choice happens at compile time, so the argument must be declared as
      // AboutThisAppFragment or a subtype of it; the same holds for every overload below.
      return injectAboutThisAppFragment(target);
  }

  default com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment inject(com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment target) {
      // A new screen that uses the inject(this) form needs an overload like this one, forwarding
      // to an inject method declared for that exact type.
      return injectActivateAccountCredentialsDialogFragment(target);
  }

  default com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment inject(com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountSearchDialogFragment target) {
      return injectActivateAccountSearchDialogFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment inject(com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment target) {
      return injectAddCardFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment target) {
      return injectAmbassadorModalDialogFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter inject(com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter target) {
      // Not only lifecycle components take part: an adapter instance is filled the same way,
      // through its own inject method.
      return injectBookStayAdapter(target);
  }

  default com.pelridor.mrt.features.book_stay.BookingObject inject(com.pelridor.mrt.features.book_stay.BookingObject target) {
      // BookingObject is a plain object rather than a screen, yet it is injected through this
      // component and shares its @Singleton-scoped bindings.
      return injectBookingObject(target);
  }

  default com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment inject(com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment target) {
      return injectCheckInSubmitDialogFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment inject(com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment target) {
      return injectCheckOutSubmitDialogFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment inject(com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment target) {
      return injectCommunicationPreferencesFragment(target);
  }

  default com.pelridor.mrt.ui.home.ConfigService inject(com.pelridor.mrt.ui.home.ConfigService target) {
      return injectConfigService(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment inject(com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment target) {
      // The debug screen is injected like any other fragment; nothing in this component limits the
      // overload to particular builds.
      return injectDebugFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment inject(com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view.DiningFragment target) {
      return injectDiningFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.EarnPreferencesFragment target) {
      return injectEarnPreferencesFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment inject(com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment target) {
      return injectEditGuestInformationFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment target) {
      return injectEditPersonalInfoFragment(target);
  }

  default com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment inject(com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment target) {
      return injectForgotMemberNumberFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment inject(com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment target) {
      return injectGoKeylessSubmitDialogFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment inject(com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment target) {
      return injectInStayInfoFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment inject(com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment target) {
      return injectInStayServiceRequestFragment(target);
  }

  default com.pelridor.mrt.features.join.view.JoinDialogFragment inject(com.pelridor.mrt.features.join.view.JoinDialogFragment target) {
      return injectJoinDialogFragment(target);
  }

  default com.pelridor.mrt.features.maintenance.view.MaintenanceFragment inject(com.pelridor.mrt.features.maintenance.view.MaintenanceFragment target) {
      return injectMaintenanceFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment target) {
      return injectManageProfileFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileRoomPreferencesFragment target) {
      return injectManageProfileRoomPreferencesFragment(target);
  }

  default com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity inject(com.pelridor.mrt.ui.home.MarriottAuthenticatedActivity target) {
      // If one of these two activity types extends the other, an instance of the subtype matches
      // both overloads and Java picks the more specific one, so only that type's inject method
      // runs for it.
      return injectMarriottAuthenticatedActivity(target);
  }

  default com.pelridor.mrt.ui.home.MarriottBaseActivity inject(com.pelridor.mrt.ui.home.MarriottBaseActivity target) {
      return injectMarriottBaseActivity(target);
  }

  default com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton inject(com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton target) {
      // A navigation button, which is a view rather than a screen, also receives its members from
      // this component.
      return injectMarriottNavigationButton(target);
  }

  default com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment inject(com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment target) {
      return injectNotificationDialogFragment(target);
  }

  default com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment inject(com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment target) {
      return injectOptInDialogFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment inject(com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment target) {
      return injectOrderServiceRequestQuantityFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view.OtpOptionsFragment target) {
      return injectOtpOptionsFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment inject(com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment target) {
      return injectOtpVerifyFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder inject(com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder target) {
      // The target inject method uses a shortened name rather than the view holder's full type
      // name. When tracing this binding, search for injectRateVariesANVHolder, not the class name.
      return injectRateVariesANVHolder(target);
  }

  default com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder inject(com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder target) {
      // Same naming shortcut as the overload above: this view holder forwards to
      // injectRateVariesRNVHolder.
      return injectRateVariesRNVHolder(target);
  }

  default com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment inject(com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment target) {
      return injectReservationReviewFragment(target);
  }

  default com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment inject(com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment target) {
      return injectResetPasswordDialogFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment inject(com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment target) {
      return injectRewardsAccountFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment inject(com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment target) {
      // This is distinct from ManageProfileRoomPreferencesFragment in the settings tree; each of
      // the two has its own overload.
      return injectRoomPreferencesParentFragment(target);
  }

  default com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment inject(com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment target) {
      return injectSalesforceChatFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment inject(com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment target) {
      return injectSavedHotelsFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment inject(com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment target) {
      return injectSearchOptionsFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment inject(com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment target) {
      return injectSelectPaymentFragment(target);
  }

  default com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment inject(com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment target) {
      return injectServiceRequestMyRequestsFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment inject(com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment target) {
      return injectSettingsFragment(target);
  }

  default com.pelridor.mrt.ui.home.SignInActivity inject(com.pelridor.mrt.ui.home.SignInActivity target) {
      // SignInActivity and SignInDialogFragment sit in different packages and need separate
      // overloads. Fully qualified names keep every overload here readable without imports.
      return injectSignInActivity(target);
  }

  default com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment inject(com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment target) {
      return injectSignInDialogFragment(target);
  }

  default com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment inject(com.pelridor.mrt.features.rewards_account.settings.view.SignOutDialogFragment target) {
      return injectSignOutDialogFragment(target);
  }

  default com.pelridor.mrt.ui.home.SplashScreenActivity inject(com.pelridor.mrt.ui.home.SplashScreenActivity target) {
      return injectSplashScreenActivity(target);
  }

  default com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment inject(com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment target) {
      return injectSurveyNotificationDialogFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment inject(com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment target) {
      // Overload order carries no meaning, so the entries from here down need not follow the
      // alphabetical run above.
      return injectSearchResultsParentFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment inject(com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment target) {
      return injectEditCardInfoFragment(target);
  }

  default com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment inject(com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment target) {
      return injectPropertyDetailsFragment(target);
  }

  default com.pelridor.mrt.ui.home.PropertyImageLandscapeActivity inject(com.pelridor.mrt.ui.home.PropertyImageLandscapeActivity target) {
    // Reuses the inject method for MarriottAuthenticatedActivity. The call compiles only because
    // PropertyImageLandscapeActivity is assignable to that type, so @Inject fields declared only
    // in the subclass are not set by this call.
    injectMarriottAuthenticatedActivity(target);
    // Returning target rather than the forwarded result keeps the return type
    // PropertyImageLandscapeActivity, which the parent-typed result would not satisfy without a
    // cast.
    return target;
  }

  default com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest inject(com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest target) {
      // Network request objects are filled from the same graph as the screens, so they share its
      // @Singleton-scoped bindings.
      return injectConsumersRequest(target);
  }

  default com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest inject(com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest target) {
      return injectPostCartsRequest(target);
  }

  default com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest inject(com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest target) {
      // EditCartRequest lives beside PostCartsRequest in carts.post.request, but each has its own
      // overload and inject method.
      return injectEditCartRequest(target);
  }

  default com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest inject(com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest target) {
      return injectGetCartsByIdRequest(target);
  }

  default com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest inject(com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest target) {
      return injectPostGuestsRequest(target);
  }

  default com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest inject(com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest target) {
      // Like every overload here except the PropertyImageLandscapeActivity one, this returns
      // whatever the forwarded inject method returns.
      return injectRateCollectionRequest(target);
  }

  /**
   * Nested in an interface, this class is implicitly public and static, so buildComponent can be
   * called before any component exists.
   */
  final class Initializer {

    private static final String TAG = MainComponent.class.getSimpleName();

    /**
     * Two different AppModule classes are wired in. The core.di one gets the application and goes
     * to coreModule(); com.pelridor.mrt.di.AppModule goes to appModule().
     */
    public static MainComponent buildComponent(MainApplication application) {
      // Each call creates fresh modules and a new component, so two calls yield two graphs with
      // separate @Singleton instances. The declared return type requires the built
      // DaggerAppComponent to be a MainComponent.
      return DaggerAppComponent.builder()
          .coreModule(new AppModule(application))
          .networkModule(new NetworkModule())
          .appModule(new com.pelridor.mrt.di.AppModule())
          .dateFormatModule(new DateFormatModule())
          .build();
    }
  }
}
