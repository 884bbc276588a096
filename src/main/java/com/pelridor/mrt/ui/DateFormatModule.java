/*
 * Builds shared formatting and image-loading objects from a Context: a CacheSpec describing the
 * network disk cache, an OkHttpDownloader whose directory and size come from that spec, a Picasso
 * that downloads through that downloader, and many SimpleDateFormat bindings plus one
 * DecimalFormat, each built from a string resource pattern and told apart only by its @Named
 * qualifier. Data flows from provideNetworkCache to provideRequestQueue to providePicasso, so each
 * of those needs the result of the one before. Each Factory class beside this one wraps a single
 * method here and fetches the Context at call time. The nested interface lists the types that
 * receive these objects.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheSpec;
import com.pelridor.mrt.core.network.cache.DiskCacheSettings;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsAdapter;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationsFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.MobileKeyDiagnosticMenuFragment;
import com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesNightlyAvgViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesRateNightViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageFragment;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferenceFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter;
import com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.ServiceRequestReviewRequestFragment;
import com.pelridor.mrt.features.mbox.view.MboxFragment;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.AccountActivityDetailsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view.RewardsPromotionDetailsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsAdapter;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment;
import com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment;
import com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.pelridor.mrt.ui.home.EnhancedConfigDialogFragment;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Provides the network disk cache settings, the image downloader and loader,
 * and the shared date and number formats.
 */
public class DateFormatModule {

    /**
     * Name and size bounds of the network disk cache. 10485760 is 10 × 1024 × 1024 and 31457280 is
     * 30 × 1024 × 1024, which is 10 MiB and 30 MiB when counted in bytes. provideRequestQueue
     * passes the name to getCacheDir, so renaming it changes which directory is looked up.
     */
    @Named("Network")
    @Singleton
    CacheSpec provideNetworkCache() {
        return new CacheSpec("marriott-network-disk-cache", 10485760L, 31457280L);
    }

    @Singleton
    OkHttpDownloader provideRequestQueue(Context context, @Named("Network") CacheSpec networkCache) {
        // getCacheDir is called twice with the same name. Keep both calls identical so that the
        // size is computed for the directory the queue is given.
        return new OkHttpDownloader(DiskCacheSettings.getCacheDir(context, networkCache.getName()), DiskCacheSettings.calculateDiskCacheSize(DiskCacheSettings.getCacheDir(context, networkCache.getName()), networkCache.getMinSize(), networkCache.getMaxSize()));
    }

    @Singleton
    Picasso providePicasso(Context context, OkHttpDownloader requestQueue) {
        // Executors.newCachedThreadPool() runs on each call, so every Picasso built here owns a
        // separate pool; downloader(requestQueue) routes image requests through the disk-cached
        // OkHttpDownloader, and indicatorsEnabled(false) keeps Picasso's debug colour markers,
        // which show whether an image came from memory, disk or network, off the displayed images.
        return new Picasso.Builder(context).executor(Executors.newCachedThreadPool()).downloader(requestQueue).indicatorsEnabled(false).build();
    }

    @Named("Api")
    @Singleton
    SimpleDateFormat provideApiDateFormat(Context context) {
        // The one-argument constructor fixes the default format locale when the object is built,
        // so a later device locale change does not reach it; getString throws
        // Resources.NotFoundException for an unknown id, and an invalid pattern makes the
        // constructor throw IllegalArgumentException.
        return new SimpleDateFormat(context.getString(R.string.date_format_api));
    }

    @Named("HourMinute")
    @Singleton
    SimpleDateFormat provideHourMinuteDateFormat(Context context) {
        // Like the providers below, this reads its pattern from resources rather than code, so the
        // layout can differ per resource qualifier such as language; adding a format needs both a
        // string resource and a new @Named method.
        return new SimpleDateFormat(context.getString(R.string.time_format_hour_minute));
    }

    @Named("YearMonthDate")
    @Singleton
    SimpleDateFormat provideYearMonthDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_year_month_date));
    }

    @Named("Display")
    @Singleton
    SimpleDateFormat provideDisplayDateFormat(Context context) {
        // All of these bindings share the type SimpleDateFormat, so the compiler cannot catch a
        // wrong qualifier at an injection site; a mix-up only shows at run time as differently
        // formatted or unparseable text.
        return new SimpleDateFormat(context.getString(R.string.date_format_display));
    }

    @Named("DayNumber")
    @Singleton
    SimpleDateFormat provideDayNumberDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_day_number));
    }

    @Named("DaySingleNumber")
    @Singleton
    SimpleDateFormat provideDaySingleNumberDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_day_single_number));
    }

    @Named("MonthDay")
    @Singleton
    SimpleDateFormat provideMonthDayDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day));
    }

    @Named("AbbrMonthDescDaySingleNumber")
    @Singleton
    SimpleDateFormat provideAbbrMonthDescDaySingleNumberDateFormat(Context context) {
        // The qualifier here is "AbbrMonthDescDaySingleNumber" while the resource id is
        // date_format_month_desc_day_single_number; callers match the qualifier, not the resource
        // name.
        return new SimpleDateFormat(context.getString(R.string.date_format_month_desc_day_single_number));
    }

    @Named("MonthDayYear")
    @Singleton
    SimpleDateFormat provideMonthDayYearDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day_year));
    }

    @Named("MonthDaySingleNumberYear")
    @Singleton
    SimpleDateFormat provideMonthDaySingleNumberYearDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day_year));
    }

    @Named("MonthDayNumber")
    @Singleton
    SimpleDateFormat provideMonthDayNumberDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day_number));
    }

    @Named("MonthDayYearNumber")
    @Singleton
    SimpleDateFormat provideMonthDayYearNumberDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day_year_number));
    }

    @Named("DecimalFormat")
    @Singleton
    DecimalFormat provideDecimalFormat(Context context) {
        // This is the one binding here that yields a DecimalFormat; built from a pattern only, it
        // takes its grouping and decimal symbols from the default locale at construction, so the
        // separators in a formatted number follow that locale.
        return new DecimalFormat(context.getString(R.string.decimal_format_for_big_numbers));
    }

    @Named("MonthDayDescYearNumber")
    @Singleton
    SimpleDateFormat provideMonthDayDescYearNumberDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_month_day_desc_year_number));
    }

    @Named("DayOfTheWeek")
    @Singleton
    SimpleDateFormat provideDayOfTheWeekDateFormat(Context context) {
        // Passing Locale.getDefault() fixes the locale used for day and month names to the default
        // at the moment this object is built; later locale changes need a newly built format.
        return new SimpleDateFormat(context.getString(R.string.date_format_day_of_week), Locale.getDefault());
    }

    @Named("Times")
    @Singleton
    SimpleDateFormat provideTimesDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());
    }

    @Named("Times24")
    @Singleton
    SimpleDateFormat provideTimes24DateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format_24), Locale.getDefault());
    }

    @Named("TimesDay")
    @Singleton
    SimpleDateFormat provideTimesDayDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_day_format), Locale.getDefault());
    }

    @Named("APICheckInCheckOutSubmitFormat")
    @Singleton
    SimpleDateFormat provideApiCheckInCheckOutSubmitDateFormat(Context context) {
        // This format and the next are also built with the device default locale, so any text
        // fields they format or parse follow that locale, and digits follow its number symbols.
        return new SimpleDateFormat(context.getString(R.string.time_format_hour_minute_second_number), Locale.getDefault());
    }

    @Named("API24HourTimeFormat")
    @Singleton
    SimpleDateFormat provideApi24HourTimeDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format_twenty_four_hour_minute_second_number), Locale.getDefault());
    }

    @Named("MonthDayTime")
    @Singleton
    SimpleDateFormat provideMonthDayTimeDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format_month_day_comma_time), Locale.getDefault());
    }

    @Named("MonthDayTime24Hour")
    @Singleton
    SimpleDateFormat provideMonthDayTime24HourDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format_month_day_comma_time_24_hour), Locale.getDefault());
    }

    @Named("APIDateTimeFormat")
    @Singleton
    SimpleDateFormat provideApiDateTimeDateFormat(Context context) {
        // Built from date_time_format_api, a different resource from the one behind the "Api"
        // format above, so that binding and this one each keep their own pattern.
        return new SimpleDateFormat(context.getString(R.string.date_time_format_api), Locale.getDefault());
    }

    @Named("TrackingDateTimeFormat")
    @Singleton
    SimpleDateFormat provideTrackingDateTimeDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_time_format_tracking), Locale.getDefault());
    }

    @Named("CardExpiryFormat")
    @Singleton
    SimpleDateFormat provideCardExpiryDateFormat(Context context) {
        // setLenient is never called in this class, so every format here keeps the
        // SimpleDateFormat default of lenient parsing, which accepts out-of-range fields by
        // rolling them over.
        return new SimpleDateFormat(context.getString(R.string.date_format_cc_expiry_format), Locale.getDefault());
    }

    @Named("DayDateMonthYearFormat")
    @Singleton
    SimpleDateFormat provideDayDateMonthYearDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_format_day_date_month_year), Locale.getDefault());
    }

    @Named("DateOfBirthDDMM")
    @Singleton
    SimpleDateFormat provideDateOfBirthDateFormat(Context context) {
        // No provider in this class sets a time zone, so each format uses the default TimeZone in
        // effect when it is created.
        return new SimpleDateFormat(context.getString(R.string.date_format_date_of_birth), Locale.getDefault());
    }

    /**
     * Each method takes an object and returns the same type, so a caller can inject members and
     * keep using the return value; most are overloads named inject, which the compiler tells apart
     * by parameter type alone.
     */
    public interface ViewInjectorInitialized {

        AllReservationsFragment inject(AllReservationsFragment fragment);

        UpcomingReservationsAdapter inject(UpcomingReservationsAdapter adapter);

        BookStayFragment inject(BookStayFragment fragment);

        PropertyDetailsAdapter inject(PropertyDetailsAdapter adapter);

        RoomPreferenceFragment inject(RoomPreferenceFragment fragment);

        ReservationConfirmationFragment inject(ReservationConfirmationFragment fragment);

        InStayReservationAdapter inject(InStayReservationAdapter adapter);

        UpcomingReservationsFragment inject(UpcomingReservationsFragment fragment);

        CancelledReservationsAdapter inject(CancelledReservationsAdapter adapter);

        CancelledReservationsFragment inject(CancelledReservationsFragment fragment);

        CheckInConfirmationDialogFragment inject(CheckInConfirmationDialogFragment fragment);

        PropertyDetailsImageFragment inject(PropertyDetailsImageFragment propertyDetailsImageFragment);

        SearchResultsListAdapter inject(SearchResultsListAdapter searchResultsListAdapter);

        /**
         * Besides views and adapters, request and response model types are listed too, so they can
         * receive the formats above.
         */
        CheckInCheckOutReservationRequest inject(CheckInCheckOutReservationRequest checkInCheckoutReservationRequest);

        TripsBasicInformation inject(TripsBasicInformation tripsBasicInformation);

        SNAUpgradeOptionsFragment inject(SNAUpgradeOptionsFragment snaUpgradeOptionsFragment);

        RateDetailsDialogFragment inject(RateDetailsDialogFragment rateDetailsDialogFragment);

        RateVariesDialogFragment inject(RateVariesDialogFragment rateVariesDialogFragment);

        AccountActivityDetailsFragment inject(AccountActivityDetailsFragment accountActivityDetailsFragment);

        AccountActivityFragment inject(AccountActivityFragment accountActivityFragment);

        RewardsPromotionDetailsFragment inject(RewardsPromotionDetailsFragment rewardsPromotionDetailsFragment);

        AboutRewardsProgramFragment inject(AboutRewardsProgramFragment aboutRewardsProgramFragment);

        PropertyImagesAdapter inject(PropertyImagesAdapter propertyImagesAdapter);

        SearchResultsMapAdapter inject(SearchResultsMapAdapter searchResultsMapAdapter);

        SavedHotelsAdapter inject(SavedHotelsAdapter savedHotelsAdapter);

        /**
         * This SavedHotelsAdapter lives in a different package from the imported one, so it is
         * written with its full name; the short name already refers to the
         * rewards_account.rewards_account.view.saved_hotels class.
         */
        com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter inject(com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsAdapter savedHotelsAdapterNew);

        /**
         * This method is named injectBookStayAdapter rather than inject, so callers must use that
         * exact name.
         */
        BookStayAdapter injectBookStayAdapter(BookStayAdapter adapter);

        RewardsPromotionsAdapter inject(RewardsPromotionsAdapter rewardsPromotionsAdapter);

        SNAAccountFragment inject(SNAAccountFragment accountFragment);

        RewardsPromotionsFragment inject(RewardsPromotionsFragment promotionsFragment);

        DateRangePickerADAFragment inject(DateRangePickerADAFragment dateRangePickerADAFragment);

        /**
         * The two view holder methods also carry distinct names instead of joining the inject
         * overloads.
         */
        RateVariesRateNightViewHolder injectRateVariesRNVHolder(RateVariesRateNightViewHolder rateVariesRNViewHolder);

        RateVariesNightlyAvgViewHolder injectRateVariesANVHolder(RateVariesNightlyAvgViewHolder rateVariesNAViewHolder);

        DeviceRegistrationService inject(DeviceRegistrationService progressResultReceiver);

        ServiceRequestReviewRequestFragment inject(ServiceRequestReviewRequestFragment serviceRequestReviewRequestFragment);

        AllReservationsHomeFragment inject(AllReservationsHomeFragment allReservationsHomeFragment);

        MobileKeyDiagnosticMenuFragment inject(MobileKeyDiagnosticMenuFragment fragment);

        EnhancedConfigDialogFragment inject(EnhancedConfigDialogFragment enhancedConfigDialogFragment);

        MboxFragment inject(MboxFragment mboxFragment);
    }
}
