/*
 * Drives the reservation confirmation screen: onPageLoaded fills the view from the booking and
 * starts profile, trip-detail and trips requests, and onResume builds the price summary rows from
 * the booking's rate details and the cart. In onResume, consecutive nights with the same cash rate
 * are merged into one date range keyed as "start%end", while points and free-night amounts each
 * get their own row. Network responses handled in onNetworkResponse are offered first to the
 * suiteNightAwards presenter. The rest drive a chain in which a profile load tagged by
 * sendConsumersRequest triggers the matching guest-info or preferences save, and pendingSaveCount
 * holds back the save result until no save is outstanding. The shared apiDateFormat has its
 * pattern switched to yyyy-MM-dd and restored around parsing, so that order of calls must be kept.
 * Most remaining callbacks send one analytics link event or forward a status to the view.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostSaveGuestInfoToProfileRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavePreferencesToProfileRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSaveGuestInfoToProfileResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavePreferencesToProfileResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Fee;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.ReservationContract;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the reservation confirmation page.
 */
public class ConfirmationPresenter implements ReservationContract.ReservationListener, SuiteNightAwardsPresenter.Listener
{

    /**
     * Receives every display call, and the startNetworkService call made after each request is
     * handed to NetworkUtils.
     */
    private ReservationContract.ReservationView view;
    /**
     * Source of the stay dates, rates and confirmation strings. onDestroy, onRefresh, onShare,
     * onPause, setLoading, nightsBetween and buildPurchaseId read it without a null check, so they
     * need a non-null booking; onResume, onPageLoaded and onHelp check it first.
     */
    private BookingObject booking;
    /**
     * Shared formatter whose pattern onResume and the parse helpers switch to "yyyy-MM-dd" and
     * back. Every parse uses whatever pattern it holds at that moment, so any code that changes
     * the pattern has to put the previous one back before other code parses with it.
     */
    private SimpleDateFormat apiDateFormat;
    /**
     * Current profile whose id and ETag go into the save requests; updateConsumersAndSaveGuest and
     * updateConsumersAndPreferences replace it with the freshly loaded profile so each save
     * carries the latest ETag.
     */
    private ConsumersResponse consumers;
    /**
     * Keeps the profile given to the constructor; checkSnaEligibility reads this one, so reloading
     * the profile does not change the eligibility input.
     */
    private ConsumersResponse initialConsumers;
    /**
     * Supplies the rate amounts and fees; onResume takes the detailed summary path only when its
     * rate amount list is non-empty.
     */
    private GetCartsByIdResponse cart;
    /**
     * Supplies the customer id used for every profile load and for the mhr.clusterCode analytics
     * value.
     */
    private AuthTokenStore trackingCodeProvider;

    /**
     * Handed to the profile, save and trip-detail request builders and to suiteNightAwards.
     */
    private NetworkResponseListener requestContext;
    /**
     * Besides formatting the check-in weekday, onHelp formats the current time with it only to
     * read back its calendar as today.
     */
    private SimpleDateFormat dayOfWeekFormat;
    /**
     * Formats the check-in and check-out dates for the onHelp analytics data.
     */
    private SimpleDateFormat searchDateFormat;

    /**
     * Gives the property time zone used by the parse helpers and the cached primary image used by
     * onBackPressed.
     */
    private PropertyInfoManager propertyManager;

    /**
     * Guest whose address, e-mails and phones are saved to the profile when isSaveToProfileFlag is
     * set.
     */
    private Guest guest;
    /**
     * Selected add-ons copied from savedState in onPageLoaded; savePreferencesFromAddOns sends
     * their ids as the profile preferences.
     */
    private ArrayList<AddOns> addOns;

    /**
     * Set by markPreferencesPending; when true, the guest-info save response starts the
     * preferences profile load instead of showing a result, so the two saves run one after the
     * other.
     */
    private boolean preferencesPending;
    /**
     * Set before the guest-info profile load starts; it stops markPreferencesPending from sending
     * a second profile load, because the guest-info save response sends it instead.
     */
    private boolean saveToProfilePending;
    /**
     * Tag of the latest type 1 profile load; onNetworkResponse matches ConsumersResponse tags
     * against it to start the preferences save. Also returned by getTitle.
     */
    private String preferencesRequestTag;
    /**
     * Tag of the latest type 2 profile load, matched in onNetworkResponse to start the guest-info
     * save and returned by getSubtitle.
     */
    private String guestInfoRequestTag;
    /**
     * Bundle in which the selected add-ons are stored under the key given by the first
     * roomPreferenceIds entry.
     */
    private Bundle savedState;
    /**
     * Its first entry decides whether preferences are checked at all: only the value "1" makes
     * onPageLoaded read add-ons from savedState.
     */
    private ArrayList<CharSequence> roomPreferenceIds;
    /**
     * Read only in showSaveCreditCardResult, where it takes part in choosing between the success
     * and the two error messages.
     */
    private boolean preferencesAvailable;
    /**
     * Sum of the cash subtotal rows computed in onResume; onHelp reports it, so it stays 0 when
     * onHelp runs before onResume or when only points rows exist.
     */
    private double revenueTotal = 0;
    /**
     * Set in onResume from the stay dates; the isPropertyValhalla points branches divide total
     * points by it.
     */
    private int numberOfNights = 0;

    /**
     * Overwritten for each rate amount in onResume and passed to every summary row after the loop,
     * so all rows get the value left by the last rate amount processed.
     */
    private boolean freeNightRate;
    /**
     * Outcome of the last preferences save or preferences profile load; combined with the guest
     * flag in showSaveCreditCardResult.
     */
    private boolean preferencesSaveFailed = false;
    /**
     * Outcome of the last guest-info save or guest-info profile load; combined with the
     * preferences flag in showSaveCreditCardResult.
     */
    private boolean guestInfoSaveFailed = false;
    /**
     * Incremented when a save request is queued and decremented when its response arrives;
     * showSaveCreditCardResult shows nothing while it is above zero, e.g. it is 1 while the
     * preferences save is still out.
     */
    private int pendingSaveCount = 0;
    /**
     * Checked by fetchTripBookDetails for a trip-details response at most one day old before a
     * request is sent.
     */
    private CacheManager networkCache;
    /**
     * view2Date uses it when the two dates fall in the same month according to
     * DateUtil.isSameMonth.
     */
    private SimpleDateFormat sameDayFormat;
    /**
     * Formats the end of each date range, and its start when the two dates are in different
     * months.
     */
    private SimpleDateFormat rangeFormat;
    /**
     * Read by onGuaranteed; when null, no promo message is shown.
     */
    private TargetFeatureFlags targetFlags;
    /**
     * Gets the first look at every response in onNetworkResponse and reports award status back
     * through the listener callbacks near the end of the class.
     */
    private SuiteNightAwardsPresenter suiteNightAwards;

    /**
     * Stores the collaborators and wires suiteNightAwards to send requests through requestContext
     * and report to this presenter; suiteNightAwards must not be null, since both calls
     * dereference it.
     */
    public ConfirmationPresenter(ReservationContract.ReservationView view,
                                 BookingObject booking,
                                 SimpleDateFormat apiDateFormat,
                                 ConsumersResponse consumers,
                                 GetCartsByIdResponse cart,
                                 AuthTokenStore trackingCodeProvider,
                                 NetworkResponseListener networkResponseListener,
                                 SimpleDateFormat dayOfWeekFormat,
                                 SimpleDateFormat dateForSearchFormat,
                                 PropertyInfoManager propertyManager,
                                 Guest guest,
                                 Bundle savedState,
                                 ArrayList<CharSequence> roomPreferenceIds,
                                 boolean preferencesAvailable,
                                 CacheManager networkCache,
                                 SimpleDateFormat sameDayFormat,
                                 SimpleDateFormat rangeFormat,
                                 TargetFeatureFlags targetFlags,
                                 SuiteNightAwardsPresenter suiteNightAwards)
    {
        this.view = view;
        this.booking = booking;
        this.apiDateFormat = apiDateFormat;
        this.consumers = consumers;
        // Same object as consumers at first; only consumers is replaced later when the profile is
        // reloaded.
        this.initialConsumers = consumers;
        this.cart = cart;
        this.trackingCodeProvider = trackingCodeProvider;
        this.requestContext = networkResponseListener;
        this.dayOfWeekFormat = dayOfWeekFormat;
        this.searchDateFormat = dateForSearchFormat;
        this.propertyManager = propertyManager;
        this.guest = guest;
        this.savedState = savedState;
        this.roomPreferenceIds = roomPreferenceIds;
        this.preferencesAvailable = preferencesAvailable;
        this.networkCache = networkCache;
        this.sameDayFormat = sameDayFormat;
        this.rangeFormat = rangeFormat;
        this.targetFlags = targetFlags;
        this.suiteNightAwards = suiteNightAwards;
        this.suiteNightAwards.setRequestConfig(requestContext);
        this.suiteNightAwards.setListener(this);
    }

    /**
     * Shows the property logo and primary image. Brand and property code come from the booking's
     * property fields when getPropertyMarshaCode is non-empty, otherwise from the confirmation
     * fields; nothing is shown when booking is null.
     */
    @Override
    public void onBackPressed()
    {
        if(booking != null) {
            if (StringUtils.isNotEmpty(booking.getPropertyMarshaCode())) {
                view.displayPropertyLogo(booking.getBrandId(), booking.getPropertyMarshaCode());
            } else {
                view.displayPropertyLogo(booking.getResConfirmationPropertyBrandId(), booking.getResConfirmationPropertyMarshaCode());
            }
            // Falls back to the image cached for the property code in propertyManager when the
            // booking carries no primary image.
            Image primaryImage = booking.getPrimaryPropertyImage() != null ? booking.getPrimaryPropertyImage() : ImageUrls
                    .getCachedPropertyImage(propertyManager, booking.getPropertyMarshaCode());
            view.displayPropertyPrimaryImage(primaryImage, booking.getResConfirmationPropertyName());
        }
    }

    /**
     * Builds the price summary. With rate details and cart rate amounts it derives rows from the
     * rate data; otherwise it shows the confirmation total and the prebuilt subtotal rows stored
     * on the booking.
     */
    @Override
    public void onResume()
    {
        if(booking != null) {
            if (booking!=null && booking.getStartDate() != null && booking.getEndDate() != null) {
                // Computed before the rate loop because the isPropertyValhalla points branches
                // divide by it; it keeps its previous value, 0 at first, when either date is
                // missing.
                numberOfNights = (int) DateUtil.daysBetween(booking.getStartDate().getTime(), booking.getEndDate().getTime());

            }
            if (booking.getRateDetails() != null && cart!=null && cart.getRateAmountsList() != null && !cart.getRateAmountsList().isEmpty()) {
                // LinkedHashMap keeps insertion order, so rows appear in the order the rate
                // details list them. Keys are "start%end" and are split on "%" when displayed, so
                // the formatted dates must not contain "%".
                Map<String, Amount> dateAmountMap = new LinkedHashMap<>();
                Map<String, Integer> datePointsMap = new LinkedHashMap<>();
                // prevRate 0.0 means no cash run is open; the first cash rate found opens one.
                double prevRate = 0.0;
                String startDate = "";
                String endDate = "";
                Amount prevAmount = null;
                // Cash grouping example, non-German locale without isPropertyValhalla: nights on
                // days 1, 2 and 3 at 100, 100, 120. Day 1 opens a run, day 2 extends its end, day
                // 3 differs, so the run closes as day 1 to day 3 (end plus one day) at 100 and a
                // new run opens on day 3; since day 3 is the last detail, it closes as day 3 to
                // day 4 at 120.
                for (int i = 0; i < booking.getRateDetails().size(); i++) {
                    RateDetails rateDetails = booking.getRateDetails().get(i);
                    if (rateDetails != null && rateDetails.getRateAmountsList() != null && !rateDetails.getRateAmountsList().isEmpty()) {
                        for (RateAmount ra : rateDetails.getRateAmountsList()) {
                            // -1 marks a rate amount without a cash amount, which routes it to the
                            // points branch below.
                            double rate = -1;
                            if (ra.getAmount() != null) {
                                rate = ra.getAmount().getLocaleValue();
                            }
                            int points = 0;
                            if (ra.getPoints() != null) {
                                points = ra.getPoints();
                            }
                            if (rate != -1) {
                                freeNightRate = false;
                                // Opens a new run that starts and ends at this detail's start
                                // date.
                                if (prevRate == 0.0) {
                                    prevRate = rate;
                                    prevAmount = ra.getAmount();
                                    startDate = rateDetails.getStartDate();
                                    endDate = rateDetails.getStartDate();
                                } else if (prevRate == rate) {
                                    prevRate = rate;
                                    endDate = rateDetails.getStartDate();
                                } else {
                                    String sDate = startDate;
                                    String eDate = endDate;
                                    try {
                                        // German locale: the start is parsed in ISO form and
                                        // formatted by view2Date against the run's end, and the
                                        // end comes from rangeFormat; under isPropertyValhalla the
                                        // end is the booking's formatted end date, otherwise the
                                        // day after the run's last night.
                                        if (AppUtils.isGermanLocale()) {
                                            String preFormat = apiDateFormat.toLocalizedPattern(); //preserving previous date format
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            Date date = apiDateFormat.parse(startDate);
                                            sDate = view2Date(date, booking.isPropertyValhalla() ? parseDate(endDate)
                                                    : parseNextDay(endDate));
                                            eDate = booking.isPropertyValhalla() ? rangeFormat.format(parseDate(booking.getFormattedEndDate() )) : rangeFormat
                                                    .format(parseNextDay(endDate ));
                                            apiDateFormat.applyLocalizedPattern(preFormat);

                                        } else {
                                            String pattern = apiDateFormat.toLocalizedPattern();
                                            sDate = DateUtil.reformatDate(startDate, apiDateFormat, "yyyy-MM-dd", pattern);
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            eDate = booking.isPropertyValhalla() ? apiDateFormat.format(parseDateAndApplyPattern(endDate , pattern))
                                                    : apiDateFormat.format(parseNextDayAndApplyPattern(endDate , pattern));
                                        }
                                    } catch (ParseException pe) {
                                        Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
                                    }
                                    // Stores the closed run keyed by its formatted dates.
                                    dateAmountMap.put(sDate + "%" + eDate, prevAmount);
                                    prevRate = rate;
                                    prevAmount = ra.getAmount();
                                    startDate = rateDetails.getStartDate();
                                    endDate = rateDetails.getStartDate();
                                }
                                // Flushes the open run while processing the last rate detail so
                                // the final nights get a row; it runs only for a positive rate and
                                // is checked for each rate amount of that last detail.
                                if (i == (booking.getRateDetails().size() - 1)) {
                                    if (startDate.length() > 0 && endDate.length() > 0 && rate > 0.0) {
                                        String sDate = startDate;
                                        String eDate = endDate;
                                        try {
                                            boolean isValidFormat = AppUtils.isGermanLocale();
                                            if (isValidFormat) {
                                                String preFormat = apiDateFormat.toLocalizedPattern();
                                                apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                                Date date = null;
                                                try {
                                                    date = apiDateFormat.parse(startDate);
                                                } catch (ParseException e) {
                                                    Log2.debug("ContentValues", e.getMessage());
                                                }
                                                sDate = booking.isPropertyValhalla() ? view2Date(date, parseDate(endDate))
                                                        : view2Date(date, parseNextDay(endDate));

                                                eDate = booking.isPropertyValhalla() ? rangeFormat.format(parseDate(booking.getFormattedEndDate()))
                                                        : rangeFormat.format(parseNextDay(endDate  ));
                                                apiDateFormat.applyLocalizedPattern(preFormat);
                                            } else {
                                                String pattern = apiDateFormat.toLocalizedPattern();
                                                sDate = DateUtil.reformatDate(startDate, apiDateFormat, "yyyy-MM-dd", pattern);
                                                apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                                eDate = booking.isPropertyValhalla() ? apiDateFormat.format(parseDateAndApplyPattern(booking.getFormattedEndDate(), pattern))
                                                        : apiDateFormat.format(parseNextDayAndApplyPattern(endDate , pattern));
                                            }
                                        } catch (ParseException pe) {
                                            Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
                                        }
                                        // Same key format as the mid-loop close; the run's dates
                                        // are then replaced by the formatted strings.
                                        dateAmountMap.put(sDate + "%" + eDate, prevAmount);
                                        prevRate = rate;
                                        startDate = sDate;
                                        endDate = eDate;
                                    }
                                }


                            } else if (rate == -1 && (points != 0 || rateDetails.getFreeNight())) {
                                // Marks the stay as containing a points or free night; a later
                                // cash amount sets it back to false.
                                freeNightRate = true;
                                String sDate = startDate;
                                String eDate = rateDetails.getStartDate();
                                Integer pointsPerNight = -1;
                                try {
                                    boolean isValidFormat = AppUtils.isGermanLocale();
                                    if (isValidFormat) {
                                        String preFormat = apiDateFormat.toLocalizedPattern();
                                        apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        Date date = null;
                                        try {
                                            date = apiDateFormat.parse(rateDetails.getStartDate());
                                        } catch (ParseException e) {
                                            Log2.debug("ContentValues", e.getMessage());
                                        }
                                        // Under isPropertyValhalla the row runs to the booking's
                                        // formatted end date; otherwise it covers one night,
                                        // ending the next day.
                                        if (booking.isPropertyValhalla()) {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints() / numberOfNights;
                                            sDate = view2Date(date, parseDate(rateDetails.getStartDate()));
                                            eDate = rangeFormat.format(parseDate(booking.getFormattedEndDate()));
                                        } else {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints();
                                            sDate = view2Date(date, parseNextDay(rateDetails.getStartDate()));
                                            eDate = rangeFormat.format(parseNextDay(rateDetails.getStartDate() ));
                                        }
                                        apiDateFormat.applyLocalizedPattern(preFormat);
                                    } else {
                                        String pattern = apiDateFormat.toLocalizedPattern();
                                        if (booking.isPropertyValhalla()) {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints() / numberOfNights;
                                            sDate = DateUtil.reformatDate(rateDetails.getStartDate(), apiDateFormat, "yyyy-MM-dd", pattern);
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            eDate = apiDateFormat.format(parseDateAndApplyPattern(booking.getFormattedEndDate(), pattern));
                                        } else {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints();
                                            sDate = DateUtil.reformatDate(rateDetails.getStartDate(), apiDateFormat, "yyyy-MM-dd", pattern);
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            eDate = apiDateFormat.format(parseNextDayAndApplyPattern(rateDetails.getStartDate() , pattern));
                                        }
                                    }
                                } catch (ParseException pe) {
                                    Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
                                }
                                // A later row with the same start and end replaces an earlier one,
                                // since the map keeps one value per key.
                                datePointsMap.put(sDate + "%" + eDate, pointsPerNight);
                                startDate = sDate;
                                endDate = eDate;
                            }
                        }
                    } else if (rateDetails != null && booking.getProductsRates() != null && booking.getProductsRates().getRateAmountList() != null && !booking.getProductsRates()
                                    .getRateAmountList().isEmpty())
                    {
                        for (RateAmount ra : booking.getProductsRates().getRateAmountList())
                        {
                            String sDate = "";
                            String eDate = "";
                            eDate = rateDetails.getStartDate();
                            try
                            {
                                // A ParseException while building this row skips its put through
                                // the catch below, so only that row is lost.
                                if (StringUtils.equalsIgnoreCase(ra.getRateMode().getCode(), "points-per-unit"))
                                {
                                    boolean isValidFormat = AppUtils.isGermanLocale();
                                    if (isValidFormat)
                                    {
                                        String preFormat = apiDateFormat.toLocalizedPattern();
                                        apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        Date date = null;
                                        try
                                        {
                                            date = apiDateFormat.parse(rateDetails.getStartDate());
                                        }
                                        catch (ParseException e)
                                        {
                                            Log2.debug("ContentValues", e.getMessage());
                                        }
                                        Integer pointsPerNight = null;

                                        // Same per-night split as in the points branch above, e.g.
                                        // 30000 points over 2 nights gives 15000.
                                        if (booking.isPropertyValhalla())
                                        {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints() / numberOfNights;
                                            sDate = view2Date(date, parseNextDay(eDate));
                                            eDate = rangeFormat.format(parseDate(booking.getFormattedEndDate()));
                                        }
                                        else
                                        {
                                            pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints();
                                            sDate = view2Date(date, parseNextDay(eDate));
                                            eDate = rangeFormat.format(parseNextDay(eDate));
                                        }
                                        apiDateFormat.applyLocalizedPattern(preFormat);
                                        // In the German branch the key pairs view2Date output with
                                        // a rangeFormat end, in the same shape as the cash rows.
                                        datePointsMap.put(sDate + "%" + eDate, pointsPerNight);
                                    }
                                    else
                                    {
                                        String pattern = apiDateFormat.toLocalizedPattern();
                                        if (booking.isPropertyValhalla())
                                        {
                                            Integer pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints() / numberOfNights;
                                            sDate = DateUtil.reformatDate(rateDetails.getStartDate(), apiDateFormat, "yyyy-MM-dd", pattern);
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            eDate = apiDateFormat.format(parseDateAndApplyPattern(booking.getFormattedEndDate(), pattern));
                                            datePointsMap.put(sDate + "%" + eDate, pointsPerNight);
                                        }
                                        else
                                        {
                                            Integer pointsPerNight = rateDetails.getFreeNight() ? 0 : ra.getPoints();
                                            sDate = DateUtil.reformatDate(rateDetails.getStartDate(), apiDateFormat, "yyyy-MM-dd", pattern);
                                            apiDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            eDate = apiDateFormat.format(parseNextDayAndApplyPattern(eDate  , pattern));
                                            datePointsMap.put(sDate + "%" + eDate, pointsPerNight);
                                        }
                                    }
                                }
                            }
                            catch (ParseException pe)
                            {
                                Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
                            }
                        }
                    }
                }
                // Cash rows take precedence: points rows are shown only when no cash run was
                // stored.
                if (!dateAmountMap.isEmpty()) {
                    revenueTotal = 0;
                    // Each cash row adds to revenueTotal by stripping the currency from the
                    // formatted subtotal and parsing the rest, e.g. "250.00 USD" becomes "250.00 "
                    // and adds 250.0, since parseDouble ignores surrounding spaces. A value that
                    // does not parse adds nothing, but its row is still shown.
                    for (Map.Entry<String, Amount> entry : dateAmountMap.entrySet()) {
                        String subTotal = formatAmount(entry.getValue());
                        // Amounts without a value or currency format to null, and their rows are
                        // skipped entirely.
                        if (StringUtils.isNotEmpty(subTotal)) {
                            try {
                                revenueTotal = revenueTotal + Double.parseDouble(subTotal.replace(entry.getValue().getOriginCurrency(), ""));
                            } catch (NumberFormatException ne) {
                                Log2.debug("ContentValues", "Ignore Parsing and adding the value 0 to the revenue ");
                            }
                            String[] split = entry.getKey().split("%");
                            view.displaySummaryDatesAndSubtotalAmount(split[0], split[1], subTotal, freeNightRate);
                        }
                    }
                } else if (!datePointsMap.isEmpty()) {
                    // totalPoints is a running sum and displayPointsInformation is called after
                    // each row, so the last call carries the total over all rows. Rows appear only
                    // when the profile has rewards data.
                    int totalPoints = 0;
                    for (Map.Entry<String, Integer> entry : datePointsMap.entrySet()) {
                        if (entry != null) {
                            Integer points = entry.getValue();
                            totalPoints += points;
                            if (points != null) {
                                if (consumers != null && consumers.getRewards() != null) {
                                    String[] split = entry.getKey().split("%");
                                    view.displaySummaryDatesAndSubtotalAmount(split[0], split[1], NumberFormat.getIntegerInstance().format(points),
                                            freeNightRate);
                                    view.displayPointsInformation(consumers.getRewards().getCurrentPointBalanceNumber(), totalPoints);
                                }
                            }
                        }
                    }
                }


                //First fees
                if (cart.getFeeList() != null && !cart.getFeeList().isEmpty())
                {
                    for (Fee fee : cart.getFeeList())
                    {
                        if (fee.getCostType() != null && StringUtils.isNotEmpty(fee.getCostType().getDescription())
                                        && fee.getRateAmountsList() != null && !fee.getRateAmountsList().isEmpty()
                                        && fee.getRateAmountsList().get(0).getAmount() != null)
                        {
                            String amount = formatAmount(fee.getRateAmountsList().get(0).getAmount());
                            view.displaySummaryFeesAmount(fee.getCostType().getDescription(), amount);
                        }
                    }
                }


                // Ensures displaySummaryTaxesAndFees is called at least once even when the cart
                // has no tax line, so the view always receives a taxes value, null meaning none.
                boolean taxesAdded = false;
                for (RateAmount ra : cart.getRateAmountsList())
                {
                    if (ra != null && ra.getRateMode() != null)
                    {
                        // Taxes are shown only with a positive origin value; zero or missing taxes
                        // send null.
                        if (StringUtils.equalsIgnoreCase(ra.getRateMode().getCode(), "total-taxes-per-quantity"))
                        {
                            String taxesAndFees = null;
                            Double taxesAmount = null;
                            if (ra.getAmount() != null)
                            {
							    taxesAndFees = formatAmount(ra.getAmount());
                                taxesAmount = ra.getAmount().getOriginValue();
                            }

                            // Booking Taxes & Fees
                            if (StringUtils.isNotEmpty(taxesAndFees) && taxesAmount != null && taxesAmount > 0)
                            {
                                view.displaySummaryTaxesAndFees(taxesAndFees);
                            }
                            else
                            {
                                view.displaySummaryTaxesAndFees(null);
                            }
                            taxesAdded = true;
                        }
                        else if (StringUtils.equalsIgnoreCase(ra.getRateMode().getCode(), "grand-total"))
                        {
                            // Points are read from the first cart rate amount, not from this
                            // grand-total entry.
                            Integer points = cart.getRateAmountsList().get(0).getPoints();

                            //local value format if redemption reservation
                            String pointsPerRoom = null;
                            // Several rooms with points: per-room points use integer division,
                            // e.g. 50001 points over 2 rooms gives 25000, then formatted for the
                            // default locale.
                            if(booking.getNumberOfRooms() > 1){
                                if(points != null){
                                    pointsPerRoom = NumberFormat.getInstance(Locale.getDefault()).format(points/booking.getNumberOfRooms());
                                }
                            }

                            //if valid rate and greater than zero
                            if (ra.getAmount() != null && ra.getAmount().getLocaleValue() != null && ra.getAmount().getLocaleValue() > 0)
                            {
                                String total =  formatAmount(ra.getAmount());
                                // more than one room without points: show the amount per room
                                if (booking.getNumberOfRooms() > 1 && points == null) {
                                    pointsPerRoom = formatAmountForRooms(ra.getAmount(), true);
                                }

                                view.displaySummaryTotal(total, points, pointsPerRoom);
                            }
                            else
                            {
                                view.displaySummaryTotal(null, points, pointsPerRoom);
                            }
                        }
                        else if (StringUtils.equalsIgnoreCase(ra.getRateMode().getCode(), "default-charge"))
                        {
                            if (ra != null && ra.getAmount() != null && ra.getRateMode().getDescription() != null)
                            {
                                String amount = formatAmount(ra.getAmount());
                                if (StringUtils.isNotEmpty(amount))
                                {
                                    view.displaySummaryDefaultChargesAmount(ra.getRateMode().getDescription(), amount);
                                }
                            }
                        }
                        else if (StringUtils.equalsIgnoreCase(ra.getRateMode().getCode(), "default-service-charge"))
                        {
                            if (ra != null && ra.getAmount() != null && ra.getRateMode().getDescription() != null)
                            {
                                String amount = formatAmount(ra.getAmount());
                                if (StringUtils.isNotEmpty(amount))
                                {
                                    view.displaySummaryDefaultChargesAmount(ra.getRateMode().getDescription(), amount);
                                }
                            }
                        }
                    }
                }
                if (!taxesAdded)
                {
                    view.displaySummaryTaxesAndFees(null);
                }
            } else {
                view.displaySummaryTotal(booking.getResConfirmationTotal(), null, null);
                if (booking.getResConfirmationSubTotalList() != null && !booking.getResConfirmationSubTotalList().isEmpty()) {
                    ArrayList<ArrayList<String>> datesRatesList = booking.getResConfirmationSubTotalList();
                    for (int i = 0; i < datesRatesList.size(); i++) {
                        if (datesRatesList.get(i) != null && datesRatesList.get(i).size() > 2) {
                            view.displaySummaryDatesAndSubtotalAmount(datesRatesList.get(i).get(0),
                                    datesRatesList.get(i).get(1), datesRatesList.get(i).get(2), false);
                        }
                    }

                    // The fees row pairs the fees description with the confirmation subtotal
                    // string and appears only when both are non-empty.
                    if (StringUtils.isNotEmpty(booking.getResConfirmationSummaryFeesDescription()) &&
                            StringUtils.isNotEmpty(booking.getResConfirmationSubTotal())) {
                        view.displaySummaryFeesAmount(booking.getResConfirmationSummaryFeesDescription(), booking.getResConfirmationSubTotal());

                    }
                }
            }
        }
    }

    /**
     * Sends the "Add to Calendar" link event; the products value is ";" plus the upper-cased
     * property code, added only when that code is non-null.
     */
    @Override
    public void onDestroy()
    {
        Hashtable<String, Object> contextData = new Hashtable<>();
        if(booking.getPropertyMarshaCode() != null) {
            contextData.put("&&products", ";" + booking.getPropertyMarshaCode().toUpperCase());
        }

        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Add to Calendar", contextData);
    }

    // Save Hotel
    @Override
    public void onSubmit()
    {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Save Hotel");
    }

    /**
     * Sends the "Phone Number" link event with the same products value that onDestroy builds.
     */
    @Override
    public void onRefresh()
    {
        Hashtable<String, Object> contextData = new Hashtable<>();
        if(booking.getPropertyMarshaCode() != null) {
            contextData.put("&&products", ";" + booking.getPropertyMarshaCode().toUpperCase());
        }
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Phone Number", contextData);
    }

    /**
     * Sends the "Map" link event without context data.
     */
    @Override
    public void onSelect()
    {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Map");
    }

    /**
     * Returns the origin value formatted with its own number of decimal places, then a space and
     * the origin currency, or null when value or currency is missing; onResume strips that
     * currency suffix to recover the number.
     */
    private String formatAmount(Amount amount)
    {
        String totalAmount = null;
        if (amount != null && amount.getOriginValue() != null && amount.getOriginCurrency() != null)
        {
            // format value with a decimal point and currency
            totalAmount = UnitConverter.formatDecimal(amount.getOriginValue(), amount.getOriginValueDecimalPoint()) + " " + amount.getOriginCurrency();
        }
        return totalAmount;
    }

    /**
     * Like formatAmount, but when asked it divides by the room count and rounds to a whole number
     * before formatting, e.g. 301.50 over 2 rooms gives 151. Its only caller asks for division
     * with more than one room, so the divisor is never zero there.
     */
    private String formatAmountForRooms(Amount amount, boolean dividedByNumberOfRooms)
    {
        String totalAmount = null;
        if (amount != null && amount.getOriginValue() != null && amount.getOriginCurrency() != null)
        {
            double value = amount.getOriginValue();
            if(dividedByNumberOfRooms){
                value = Math.round(amount.getOriginValue()/booking.getNumberOfRooms());
            }
            // format value with a decimal point and currency
            totalAmount = UnitConverter.formatDecimal(value, amount.getOriginValueDecimalPoint()) + " " + amount.getOriginCurrency();
        }
        return totalAmount;
    }

    /**
     * Sends the "Done" link event.
     */
    @Override
    public void onConfirm()
    {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Done");
    }

    /**
     * Sends the "Read More" link event.
     */
    @Override
    public void onCancel()
    {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Read More");
    }

    /**
     * Sends the "Book Another Room" link event.
     */
    @Override
    public void onDecline()
    {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", "Book Another Room");
    }

    /**
     * Opens the upgrade screen only when the product type and check-out date are present; the
     * check-out value passed is the Date's toString text, not an API-formatted date.
     */
    @Override
    public void onShare() {
        if(booking.getProductsBasicInformation()!=null && booking.getProductsBasicInformation().getType() != null && booking.getEndDate() != null && booking.getEndDate().getTime() != null) {
            String confirmationNumber = booking.getResConfirmationNumber();
            String roomTypeCode = booking.getProductsBasicInformation().getType().getId();
            String brandCode = booking.getPropertyMarshaCode();
            String propertyName = booking.getResConfirmationPropertyName();
            String checkOutDate = booking.getEndDate().getTime().toString();
            view.showSNAUpgradeFragment(confirmationNumber, roomTypeCode, brandCode, propertyName, checkOutDate);
        }
    }

    /**
     * true asks the user to confirm the cancellation in a dialog; false cancels the award at once.
     * onErrorReceived routes the CANCEL_SNA_REQUEST dialog kind here with false.
     */
    @Override
    public void setButtonEnabled(boolean cancel)
    {
        if(cancel)
        {
            view.showSNACancellationConfirmationDialog();
        }
        else
        {
            suiteNightAwards.cancelAward();
        }
    }

    /**
     * Only the CANCEL_SNA_REQUEST kind has an effect; every other kind is ignored.
     */
    @Override
    public void onErrorReceived(DialogKind dialogKind )
    {
        switch(dialogKind)
        {
            case CANCEL_SNA_REQUEST:
                setButtonEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the "Data Privacy Center" link event on its own page name.
     */
    @Override
    public void onClose() {
        AnalyticsTracker.trackLink("Booking Path|Data Privacy Center", "body", "Data Privacy Center");
    }

    /**
     * Sends the guest's address, e-mails and phones to the user's profile.
     */
    private void saveGuestInfoToProfile()
    {
        // Runs from updateConsumersAndSaveGuest right after consumers is replaced, so the id and
        // ETag come from the freshly loaded profile. The count is raised before the request is
        // queued, so any result check meanwhile waits for this save; with a null profile or guest
        // nothing is sent and the count is unchanged.
        if (consumers != null && guest != null)
        {
            pendingSaveCount++;
            PostSaveGuestInfoToProfileRequest saveGuestRequest = new PostSaveGuestInfoToProfileRequest.Builder(requestContext) //
                    .setConsumerId(consumers.getId()) //
                    .setETag(consumers.getETag()) //
                    .setAddress(guest.getAddress()) //
                    .setEmails(guest.getEmailList()) //
                    .setPhones(guest.getPhone()) //
                    .setCacheResponse(false)
                    .setIsAsync(false) //
                    .build();
            NetworkUtils.isRequestValid(saveGuestRequest);

            view.startNetworkService();
        }
    }

    /**
     * @param removedPreferences preferences to store in the user's profile
     */
    public void savePreferencesToProfile(ArrayList<RoomPreferenceObject> removedPreferences)
    {
        // Called from savePreferencesFromAddOns with every selected add-on id, so the profile
        // receives the whole selection, and an empty list is still sent. A null list or missing
        // profile sends nothing and leaves pendingSaveCount unchanged.
        if (consumers != null && removedPreferences != null)
        {
            pendingSaveCount++;
            NetworkUtils.isRequestValid(new PostSavePreferencesToProfileRequest.Builder(requestContext) //
                    .setConsumerId(consumers.getId()) //
                    .setETag(consumers.getETag()) //
                    .setPreferences(removedPreferences) //
                    .setCacheResponse(false)
                    .setIsAsync(false) //
                    .build());

            view.startNetworkService();
        }
    }

    /**
     * Counts nights by moving both calendars to midnight and rounding the millisecond difference
     * to whole days, so a daylight-saving shift still counts as a full day, e.g. 71 hours gives
     * round(2.96) = 3. clearTimeOfDay changes the Calendar objects the booking returns.
     */
    private long nightsBetween()
    {
        Calendar startCalendar = booking.getStartDate();
        Calendar endCalendar = booking.getEndDate();

        // reset both to midnight
        clearTimeOfDay(startCalendar);
        clearTimeOfDay(endCalendar);

        // 86,400,000 fits in an int, so the int product does not overflow before it is widened to
        // long.
        long dayMillis = 1000 * 60 * 60 * 24; // milliseconds in a day
        long startMillis = startCalendar.getTimeInMillis();
        long dayDiff = endCalendar.getTimeInMillis() - startMillis;

        return Math.round((double) dayDiff / dayMillis);
    }

    /**
     * Sets the fields in place, so the caller's calendar itself is changed.
     */
    private void clearTimeOfDay(Calendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Save chain: a type 2 profile load's response saves guest info; that save's response, with
     * preferences pending, sends a type 1 load; its response saves preferences; the preferences
     * save response shows the result. Responses that suiteNightAwards handles go no further.
     */
    @Override
    public void onNetworkResponse(NetworkResponse networkResponse)
    {
        if(suiteNightAwards.handleResponse(networkResponse)) {
            return;
        }
        // Decides whether the save result is shown at the end of this method.
        boolean update = false;
        // Guest-info save done. With preferences pending, the preferences profile load goes out
        // whatever the outcome and the result waits for the preferences save; without it, success
        // reloads the profile untagged and the result is shown.
        if (networkResponse instanceof PostSaveGuestInfoToProfileResponse)
        {
            if (networkResponse.isHttpStatusCodeSuccess())
            {
                guestInfoSaveFailed = false;
                if (!preferencesPending) {
                    sendConsumersRequest(3);
                }
            }
            else
            {
                guestInfoSaveFailed = true;
            }
            if (preferencesPending) {
                sendConsumersRequest(1);
            }
            update = preferencesPending ? false : true;
            pendingSaveCount--;
        }
        else if (networkResponse instanceof PostSavePreferencesToProfileResponse)
        {
            // Preferences save done: success reloads the profile untagged; either way the result
            // is shown.
            if (networkResponse.isHttpStatusCodeSuccess()) {
                sendConsumersRequest(3);
                preferencesSaveFailed = false;
            } else {
                preferencesSaveFailed = true;
            }
            pendingSaveCount--;
            update = true;
        }
        else if (networkResponse instanceof ConsumersResponse)
        {
            // Profile responses are matched by request tag; untagged type 3 reloads match neither
            // tag and are ignored here.
            if(StringUtils.equalsIgnoreCase(guestInfoRequestTag, networkResponse.getRequestTag()))
            {
                if (networkResponse.isHttpStatusCodeSuccess())
                {
                    updateConsumersAndSaveGuest((ConsumersResponse) networkResponse);
                    guestInfoSaveFailed = false;
                }
                else
                {
                    // A failed guest profile load still moves on to the preferences chain when one
                    // is pending.
                    guestInfoSaveFailed = true;
                    if (preferencesPending) {
                        sendConsumersRequest(1);
                    } else {
                        update = true;
                    }
                }
            }
            else if(StringUtils.equalsIgnoreCase(preferencesRequestTag, networkResponse.getRequestTag()))
            {
                if (networkResponse.isHttpStatusCodeSuccess())
                {
                    updateConsumersAndPreferences((ConsumersResponse) networkResponse);
                    preferencesSaveFailed = false;
                }
                else
                {
                    // A failed preferences profile load ends the chain and the result is shown.
                    preferencesSaveFailed = true;
                }
                update = true;
            }
        }
        else if (networkResponse instanceof GetTripBookDetailsResponse)
        {
            if (networkResponse.isHttpStatusCodeSuccess())
            {
                checkSnaEligibility((GetTripBookDetailsResponse)networkResponse);
            }
        }

        // showSaveCreditCardResult itself still waits until pendingSaveCount is zero.
        if (update) {
            showSaveCreditCardResult(guestInfoSaveFailed, preferencesSaveFailed);
        }
    }

    /**
     * Uses the trip's first basic-information entry, the booking's room count and
     * isPropertyValhalla, and the constructor's profile; when suiteNightAwards reports
     * eligibility, it loads the award status for that entry's confirmation number.
     */
    private void checkSnaEligibility(GetTripBookDetailsResponse response)
    {
        if(initialConsumers!=null && response!=null && response.getTripsBasicInformationResponse()!=null && !response.getTripsBasicInformationResponse().isEmpty()) {
            TripsBasicInformation info = response.getTripsBasicInformationResponse().get(0);
            boolean isModifiable = info.isModifiable();
            int lengthOfStay = info.getLengthOfStay();
            String startDate = info.getStartDate();
            String endDate = info.getEndDate();
            int roomCount = booking.getNumberOfRooms();
            String propertyCode = ReservationUtils.getPropertyId(response);
            boolean isAlternate = response.isERSReservation();
            boolean isValhalla = booking.isPropertyValhalla();
            if (suiteNightAwards.checkEligibility(initialConsumers, roomCount, isModifiable, lengthOfStay, startDate, endDate,
                           propertyCode, isValhalla, isAlternate)){
                suiteNightAwards.loadAwardStatus(info.getConfirmationNumber(), false);
            }
        }
    }

    /**
     * Opens the map chooser with the confirmation property name and address.
     */
    @Override
    public void onPause()
    {
        view.openMapIntentChooserDialog(booking.getResConfirmationPropertyName(), booking.getResConfirmationPropertyAddress());
    }

    /**
     * Fills the confirmation details and starts the network work. The guest block runs before the
     * preferences block so saveToProfilePending is already set when markPreferencesPending checks
     * it.
     */
    @Override
    public void onPageLoaded()
    {
        if (booking != null && booking.getResConfirmationNumber()!=null)
        {
            // Get the Booked Room Details
            fetchTripBookDetails();
        }
        // Runs even with a null booking; it depends only on the profile's rewards number.
        requestTripsForRewards();

        if (booking != null)
        {
            if(booking.isModifyingDatesOrRatesReservation() || booking.isModifyingPaymentOnlyReservation()) {
                view.hideBookAnotherRoomButton();
            }
            // Brand ids "RZ" and "ZC" count as alternate; with BuildFlags.enableStrictMode on,
            // these brands get no credit card box, otherwise every brand does. Both boxes are
            // shown only when the default locale's country is US.
            boolean isAlternateBrand = StringUtils.equalsIgnoreCase(booking.getBrandId(), "RZ") || StringUtils.equalsIgnoreCase(booking.getBrandId(), "ZC");
            if (Locale.getDefault().getCountry().equalsIgnoreCase("US")) {
                if (BuildFlags.enableStrictMode) {
                    if (!isAlternateBrand) {
                        showCreditCardMbox();
                    }

                } else {
                    showCreditCardMbox();
                }
                showHertzMbox();
            }
            String confirmationNumber = booking.getResConfirmationNumber();

            // A confirmation number starting with "V" is shown as the segment
            // PipeFormat.getSegment1 returns; other numbers are shown whole.
            if(StringUtils.startsWith(booking.getResConfirmationNumber(), "V"))
            {
                confirmationNumber = PipeFormat.getSegment1(confirmationNumber);
            }

            view.displayConfirmationNumber(confirmationNumber);
            view.displayPropertyName(booking.getResConfirmationPropertyName());
            view.displayPropertyAddress(booking.getResConfirmationPropertyAddress());
            view.displayPropertyPhoneNumber(booking.getResConfirmationPropertyPhoneNumber());
            view.setCancellationPolicyMessage(booking.getResConfirmationCancelPolicy());
            view.displayRateDetails(booking.getResConfirmationRateDetails());
            view.displayStayDates(booking.getResConfirmationStayDates(), booking.getResConfirmationStayDatesADAString());
            view.displayNumberOfRoomsAndGuests(booking.getResConfirmationNumberRoomsAndGuests());


            view.displayRoomType(booking.getResConfirmationRoomType());

            view.displaySummarySubTotal(booking.getResConfirmationSubTotal());
            view.displayTaxesAndFees(booking.getResConfirmationTaxesAndFees());

            view.displayEmailName(booking.getResConfirmationGuestEmail());
            if (booking.getCreditCard() != null)
            {
                view.displayCreditCardAlias(booking.getCreditCard().getAlias());
                view.displayCreditCardLastFourDigits(booking.getCreditCard().getLastFourDigits());

                // Set Image for credit card:
                if(booking.getCreditCard().getType()!=null)
                {
                    view.displayCreditCardImage(booking.getCreditCard().getType().getCode(), booking.getCreditCard().getLastFourDigits());
                }
            }
        }

        if (guest != null)
        {
            // load the profile before saving the guest info to it
            if (guest.isSaveToProfileFlag())
            {
                // Loading the profile first gives the guest-info save the current ETag; type 2
                // records the tag that onNetworkResponse matches.
                saveToProfilePending = true;
                sendConsumersRequest(2);
            }
        }

        // Check for the Room Preferences that are saved to profile
        if (savedState != null && roomPreferenceIds != null)
        {
            ArrayList<AddOns> roomPreferenceIdsSavedInProfile = null;
            if (consumers != null && consumers.getRoomPreferences() != null)
            {
                roomPreferenceIdsSavedInProfile = (ArrayList<AddOns>) consumers.getRoomPreferences().getRoomPreferences();
            }

            boolean findIfPreferencesNeedToBeSaved = false;
            if (!roomPreferenceIds.isEmpty())
            {
                if ("1".equals(roomPreferenceIds.get(0)))
                {
                    findIfPreferencesNeedToBeSaved = true;
                    // The add-ons are copied into a new list owned by this presenter.
                    addOns = new ArrayList<>((ArrayList<AddOns>) savedState.get(String.valueOf(roomPreferenceIds.get(0))));
                }
            }
            // Without profile preferences to compare against, nothing is marked pending.
            if (findIfPreferencesNeedToBeSaved && addOns != null && roomPreferenceIdsSavedInProfile != null)
            {
                if (!addOns.isEmpty())
                {
                    boolean preferencesSavable = false;
                    // Marks pending as soon as one selected add-on is missing from the profile,
                    // compared with equals, and is savable; e.g. profile {A} and selection {A, B}
                    // mark pending when B is savable and not when it is not.
                    for (AddOns addOnsID : addOns)
                    {
                        // Check if we have new Preferences selected
                        boolean preferenceFound = false;
                        for (AddOns roomPreferenceInProfile : roomPreferenceIdsSavedInProfile)
                        {
                            if (roomPreferenceInProfile != null && addOnsID != null && roomPreferenceInProfile.equals(addOnsID))
                            {
                                preferenceFound = true;
                                break;
                            }
                        }
                        if (!preferenceFound && addOnsID != null)
                        {
                            // We found a new Preference selected
                            // Check if the preference can be saved to the user profile
                            if (addOnsID.isPreferenceSavable())
                            {
                                preferencesSavable = true;
                                break;
                            }
                        }
                    }

                    // Save the selected Preferences to the profile
                    if (preferencesSavable)
                    {
                        markPreferencesPending();
                    }
                }
                else
                {
                    // No Preferences selected but the profile has some, so update the profile
                    if (!roomPreferenceIdsSavedInProfile.isEmpty())
                    {
                        markPreferencesPending();
                    }
                }
            }
        }

        if (booking != null)
        {
            if (booking.isModifyingDatesOrRatesReservation())
            {
                view.disableAnotherRoomLayout();
            }

            // Redemption bookings reload the profile untagged; onNetworkResponse matches that
            // response to neither save.
            if (booking.getProductsBasicInformation() != null && booking.getProductsBasicInformation().getIsRedemption() != null &&
                    booking.getProductsBasicInformation().getIsRedemption())
            {
                sendConsumersRequest(3);
            }

        }

        // Save requests are queued only from profile responses, so a zero count here means none
        // has been sent yet; if saves follow, their responses can show the result again when the
        // count returns to zero.
        if (pendingSaveCount == 0 && booking != null && booking.isSaveCardToProfileOn()){
            showSaveCreditCardResult(guestInfoSaveFailed, preferencesSaveFailed);
        }
    }

    /**
     * Gets the Booking Details for the given Reservation and checks eligibility for Suite Night.
     */
    private void fetchTripBookDetails()
    {
       // Gated by a feature flag read through the view. A cached response younger than one day is
       // checked at once; otherwise the request goes out and its response is handled in
       // onNetworkResponse as a GetTripBookDetailsResponse.
       if(view.isFeatureEnabled("SPG_Android_SNA_Prod")){
            //Get trip booking details request
            GetTripBookDetailsRequest request = ReservationUtils.buildTripBookDetailsRequest(booking.getResConfirmationNumber(), requestContext);

            GetTripBookDetailsResponse cachedResponse = (GetTripBookDetailsResponse) networkCache.getCachedResponse(request, DateUtils.DAY_IN_MILLIS);
            if (cachedResponse == null)
            {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
            else
            {
                checkSnaEligibility(cachedResponse);
            }
        }
    }

    /**
     * Must run after the guest block has set saveToProfilePending; otherwise a separate
     * preferences profile load would go out alongside the guest chain.
     */
    private void markPreferencesPending()
    {
        preferencesPending = true;
        // when the guest info is being saved, its response loads the profile for the preferences
        if (!saveToProfilePending)
        {
            sendConsumersRequest(1);
        }
    }

    /**
     * Shows nothing while saves are pending. Both failed with preferences available gives the full
     * error; no failure with preferences not available gives success; any other mix, such as no
     * failure with preferencesAvailable true, gives the partial error. Callers pass the current
     * field values, and synchronized serialises calls on this presenter.
     */
    synchronized private void showSaveCreditCardResult(boolean guestInfoSaveFailed, boolean preferencesSaveFailed)
    {
        if(pendingSaveCount == 0) {
            if (guestInfoSaveFailed && preferencesSaveFailed && preferencesAvailable) {
                view.displaySaveCreditCardErrorProfileAll();
            } else if (!guestInfoSaveFailed && !preferencesSaveFailed && !preferencesAvailable) {
                view.displaySaveCreditCardSuccess();
            } else {
                view.displaySaveCreditCardErrorProfileSome();
            }
        }

    }

    /**
     * Wraps each add-on id in a RoomPreferenceObject; with a null addOns list nothing is sent.
     */
    private void savePreferencesFromAddOns()
    {
        ArrayList<RoomPreferenceObject> removedPreferences = new ArrayList<>();
        if (addOns != null)
        {
            for (AddOns id : addOns)
            {
                removedPreferences.add(new RoomPreferenceObject(id.getId()));
            }
            savePreferencesToProfile(removedPreferences);
        }
    }

    /**
     * Requests the trips of the member's rewards number.
     */
    private void requestTripsForRewards()
    {
        // Sent only for profiles with a rewards number. Unlike the other requests here it is built
        // with null instead of requestContext, runs asynchronously and caches its response.
        if (consumers != null && consumers.getRewards() != null && !StringUtils.isEmpty(consumers.getRewards().getNumber()))
        {
            PostTripsRequest tripsReq = new PostTripsRequest.Builder(null) //
                    .setRewardsNumber(consumers.getRewards().getNumber()) //
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder() //
                                    .add("properties.basic-information") //
                                    .add("properties.primary-images") //
                                    .add("properties.contact-information") //
                                    .add("trips.basic-information") //
                                    .add("products.basic-information") //
                                    .add("trips.items.stay") //
                                    .build()) //
                    .setIsAsync(true) //
                    .setCacheResponse(true).build();

            NetworkUtils.isRequestValid(tripsReq);
            view.startNetworkService();
        }
    }

    /**
     * Loads the consumer profile. Type 1 keeps the request tag for saving preferences,
     * type 2 for saving the guest info, any other type only reloads the profile.
     */
    private void sendConsumersRequest(int consumersRequestType)
    {
        // Every load asks for payment methods, contact information and preferences, for the
        // customer id from trackingCodeProvider. Types 1 and 2 store the tag before the request
        // goes out and overwrite any earlier tag, so a response to an earlier load of the same
        // type no longer matches.
        CommaSeparatedList includes = new CommaSeparatedList.IncludeParamsBuilder().add("consumers.payment-methods").add("consumers.contact-information")
                .add("consumers.preferences").build();
        ConsumersRequest consumersNetworkRequest = new ConsumersRequest.Builder(requestContext).setIncludeParams(includes) //
                .setConsumerId(trackingCodeProvider.getCustomerId()).setCacheResponse(true).setIsAsync(true).build();
        if (consumersRequestType == 1)
        {
            preferencesRequestTag = consumersNetworkRequest.getRequestTag();
        }
        else if (consumersRequestType == 2)
        {
            guestInfoRequestTag = consumersNetworkRequest.getRequestTag();

        }
        NetworkUtils.isRequestValid(consumersNetworkRequest);
        view.startNetworkService();
    }

    @Override
    public void onHelp() {

        // Builds the confirmation-page analytics state; nothing is sent when booking is null.
        // Several counters are fixed at 1 and the login status is always "logged In".
        Hashtable<String, Object> contextData = new Hashtable<>();
        if (booking != null) {
            contextData.put("s.prodView", 1);
            contextData.put("mhr.bookingLengthOfStay", bookingLengthDays());
            contextData.put("mhr.loginStatus", "logged In");
            contextData.put("mhr.logins", 1);
            contextData.put("mhr.loginVisits", 1);
            contextData.put("mhr.bookingRoomCount", booking.getNumberOfRooms());
            contextData.put("mhr.bookingVisits", 1);
            contextData.put("mhr.rooms", booking.getNumberOfRooms());
            contextData.put("mhr.purchase", 1);
            contextData.put("mhr.purchaseID", buildPurchaseId().toString());

            // Tracking Program
            if(trackingCodeProvider != null)
            {
                String consumerId = trackingCodeProvider.getCustomerId();
                if (StringUtils.isNotEmpty(consumerId) && StringUtils.isNotEmpty(booking.getRateTypeTag(consumerId)))
                {
                    contextData.put("mhr.clusterCode", booking.getRateTypeTag(consumerId));
                }
            }
            // Redemption bookings report "Cash+Points" when a confirmation total string exists and
            // "Points" otherwise; all other bookings report "Cash".
            if(booking.getProductsBasicInformation()!=null && booking.getProductsBasicInformation().getIsRedemption() != null
                    && booking.getProductsBasicInformation().getIsRedemption())
            {
                // Is PointsRedemption
                if(StringUtils.isNotEmpty(booking.getResConfirmationTotal()))
                {
                    contextData.put("mhr.cashPointsMix", "Cash+Points");
                }
                else
                {
                    contextData.put("mhr.cashPointsMix", "Points");
                }
            }
            else
            {
                contextData.put("mhr.cashPointsMix", "Cash");
            }

            // revenueTotal is 0 unless onResume has summed cash rows first.
            contextData.put("aa.event.currencyamount", revenueTotal);

            String contextDataFormat = "%.2f";
            if(booking.getPropertyMarshaCode() != null) {
                // Products value ";code;nights;amount;mhr.rooms=N", e.g.
                // ";CODE;3;250.00;mhr.rooms=1"; the amount has two decimals in the default locale,
                // so its separator can be a comma.
                String contextDataAmout = String.format(contextDataFormat, revenueTotal);
                String contextDataProduct = ";" + booking.getPropertyMarshaCode() + ";" + nightsBetween() + ";" + contextDataAmout + ";mhr.rooms=" + booking.getNumberOfRooms();
                contextData.put("&&products", contextDataProduct);
            }
            String rateProgramCode = getRateProgramCode();
            if (rateProgramCode!=null) {
                contextData.put("mhr.rateProgramCode", rateProgramCode);
            }
            //Days in advance
            if(booking.getStartDate()!=null) {
                Calendar now = Calendar.getInstance();
                // format is called only for its effect on the formatter's calendar, which
                // getCalendar then returns set to now; daysBetween must run before the next format
                // call moves that calendar to the check-in date.
                dayOfWeekFormat.format(now.getTime());
                int daysInAdvance = DateTimePickerUtils.daysBetween(
                        dayOfWeekFormat.getCalendar(),
                        booking.getStartDate());
                String checkInDate = searchDateFormat.format(booking.getStartDate().getTime());
                contextData.put("mhr.advancePurchaseWindow", daysInAdvance);
                contextData.put("mhr..search.checkinDate", checkInDate);
                contextData.put("mhr.checkinDayOfWeek", dayOfWeekFormat.format(booking.getStartDate().getTime()));
            }

            if(booking.getEndDate()!=null) {
                String checkOutDate = searchDateFormat.format(booking.getEndDate().getTime());
                contextData.put("mhr..search.checkoutDate", checkOutDate);
            }
            String ccType = getCreditCardTypeDescription();
            if(ccType!= null) {
                contextData.put("mhr.creditCardType", ccType);
            }

            String brandStayIndicator = buildBrandStayIndicator(booking);
            if(brandStayIndicator != null) {
                contextData.put("mhr.brandStayIndicator", brandStayIndicator);
            }

            if(StringUtils.isNotEmpty(booking.getResConfirmationTaxesAndFeesAmount()))
            {
                contextData.put("mhr.taxesAndFees", booking.getResConfirmationTaxesAndFeesAmount());
            }

            if (consumers != null && consumers.getRewards() != null && consumers.getRewards().getCurrentPointBalance() != null)
            {
                contextData.put("mhr.rewardsPoints", consumers.getRewards().getCurrentPointBalance());
            }
            if(booking.getProductsRates() != null && booking.getProductsRates().getRateAmountList() != null && !booking.getProductsRates().getRateAmountList().isEmpty()){
                if(booking.getProductsRates().getRateAmountList().get(0) != null){
                    if(booking.getProductsRates().getRateAmountList().get(0).getAmount() != null){
                        if(booking.getProductsRates().getRateAmountList().get(0).getAmount().getOriginCurrency() != null){
                            contextData.put("mhr.currencycode", booking.getProductsRates().getRateAmountList().get(0).getAmount().getOriginCurrency());
                        }
                    }
                }
            }

            AnalyticsTracker.trackStateWithData("Booking Path|Confirmation", contextData);
        }

    }

    /**
     * Returns 0 when a date is missing or both fall on the same calendar day, otherwise
     * DateTimePickerUtils.daysBetween over the stay.
     */
    private int bookingLengthDays(){
        if(booking.getEndDate() != null && booking.getStartDate() != null
                && !DateUtil.isSameCalendarDay(booking.getStartDate(), booking.getEndDate())){
            return DateTimePickerUtils.daysBetween(booking.getStartDate(), booking.getEndDate());
        }else{
            return 0;
        }
    }

    /**
     * Returns the first rate detail's id, or null when the list, its first entry or that id is
     * missing.
     */
    private String getRateProgramCode(){
        if(booking!=null && booking.getRateDetails()!=null && !booking.getRateDetails().isEmpty() &&
                booking.getRateDetails().get(0) != null && booking.getRateDetails().get(0).getId() != null){
            return booking.getRateDetails().get(0).getId();
        }
        return null;
    }

    /**
     * Returns the brand id, a colon and DateUtil.describeStayDays for the stay, or null when
     * either date is missing.
     */
    private String buildBrandStayIndicator(BookingObject booking){
        String indicator = null;
        if(booking.getEndDate() != null && booking.getStartDate() != null){
            String advanceArticleStay = DateUtil.describeStayDays(booking.getStartDate(), booking.getEndDate());
            indicator = booking.getBrandId() + ":" + advanceArticleStay;
        }

        return indicator;
    }

    /**
     * Month and day zero-padded to two digits, then the year and the confirmation number; month 3
     * and day 5 give "0305" followed by the year. Numbers starting with "V", compared ignoring
     * case here, contribute only their first segment.
     */
    private StringBuilder buildPurchaseId(){
        StringBuilder buffer = new StringBuilder();

        Calendar when = Calendar.getInstance();
        int day = when.get(Calendar.DAY_OF_MONTH);
        int month = when.get(Calendar.MONTH) + 1;
        int year = when.get(Calendar.YEAR);

        if (month < 10)
        {
            buffer.append("0");
        }
        buffer.append(month);

        if (day < 10)
        {
            buffer.append("0");
        }
        buffer.append(day);
        buffer.append(year);

        if(StringUtils.startsWithIgnoreCase(booking.getResConfirmationNumber(), "V"))
        {
            buffer.append(PipeFormat.getSegment1(booking.getResConfirmationNumber()));
        }
        else
        {
            buffer.append(booking.getResConfirmationNumber());
        }
        return buffer;
    }

    private String getCreditCardTypeDescription() {
        if(booking !=null && booking.getCreditCard() != null && booking.getCreditCard().getType() != null) {
            return booking.getCreditCard().getType().getDescription();
        } else {
            return null;
        }
    }

    /**
     * Stores the reloaded profile and saves the selected preferences to it.
     */
    private void updateConsumersAndPreferences(ConsumersResponse profile)
    {
        // The profile is replaced before the save so the preferences request uses its new ETag.
        consumers = profile;
        savePreferencesFromAddOns();
    }

    /**
     * Stores the reloaded profile and saves the guest info to it.
     */
    private void updateConsumersAndSaveGuest(ConsumersResponse profile)
    {
        // The profile is replaced before the save so the guest-info request uses its new ETag.
        consumers = profile;
        saveGuestInfoToProfile();
    }

    /**
     * Returns the preferences profile-load tag, null until a type 1 load has been sent.
     */
    @Override
    public String getTitle()
    {
        return preferencesRequestTag;
    }

    /**
     * Returns the guest-info profile-load tag, null until a type 2 load has been sent.
     */
    @Override
    public String getSubtitle()
    {
        return guestInfoRequestTag;
    }

    @Override
    public void setLoading(boolean showUp)
    {
        // ReservationUtils.isEligibleForCheckIn, given showUp and the start date, decides between
        // the auto check-in dialog and the upcoming reservations screen.
        if(ReservationUtils.isEligibleForCheckIn(showUp, booking.getStartDate()))
        {
            view.goToAutoCheckInDialogFragment(booking);
        }
        else
        {
            view.goToUpcomingReservations();
        }
    }

    /**
     * Shows the promo message only when its target flag is on; a null targetFlags shows nothing.
     */
    @Override
    public void onGuaranteed() {
        if(targetFlags != null){
            if(targetFlags.isFlagEnabled("MRT_Android_Promo_Messaging_Reservation_Confirmation_Prod")) {
                view.displayPromoMessagingReservationConfirmation();
            }
        }
    }

    /**
     * Each callback from here on maps an award status reported by suiteNightAwards to one view
     * state; this one shows the approved view.
     */
    @Override
    public void onRequested() {
        view.displaySNAApprovedView();
    }

    @Override
    public void onCancelled() {
        view.displayModifySNARequestView();
    }

    @Override
    public void onDenied() {
        view.displaySNADeniedView();
    }

    @Override
    public void onNoAwards() {
        view.displayStartSNARequestView();
    }

    @Override
    public void onNotEnoughPoints() {
        view.hideSNA();
    }

    /**
     * The error code is not used; every code shows the same not-available view.
     */
    @Override
    public void onErrorCode(int errorCode) {
        view.displaySNANotAvailableView();
    }

    /**
     * Shows the cancellation message and then offers a new request.
     */
    @Override
    public void onRetry() {
        view.displaySNARequestCancelMessage();
        view.displayStartSNARequestView();
    }

    /**
     * No action is taken for a status change.
     */
    @Override
    public void onStatusChanged(String status) {

    }

    /**
     * Formats startDate with sameDayFormat when DateUtil.isSameMonth reports the same month,
     * otherwise with rangeFormat; endDate is only compared, never formatted.
     */
    private String view2Date(Date startDate, Date endDate)
    {
        boolean isSameYear = DateUtil.isSameMonth(startDate, endDate);
        return isSameYear ? sameDayFormat.format(startDate) : rangeFormat.format(startDate);
    }

    /**
     * Looks up the time zone for the booking's property code in propertyManager.
     */
    private TimeZone getPropertyTimeZone()
    {
        return propertyManager.getTimeZone(booking.getPropertyMarshaCode());
    }

    /**
     * Parses with the formatter's current pattern, moves one calendar day forward in the property
     * time zone, then switches the formatter to pattern. On a parse failure it returns null and
     * leaves the pattern unchanged.
     */
    private Date parseNextDayAndApplyPattern(String date, String pattern)
    {
        Date d = null;
        try
        {
            d = apiDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(d);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            apiDateFormat.applyLocalizedPattern(pattern);
            d = calendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
        }
        return d;
    }

    /**
     * Parses with the current pattern and moves one calendar day forward in the property time
     * zone; the pattern is not changed, and null is returned on failure.
     */
    private Date parseNextDay(String date)
    {
        Date d = null;
        try
        {
            d = apiDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(d);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            d = calendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
        }
        return d;
    }

    /**
     * The Calendar round trip leaves the instant unchanged, so the result equals the parsed date;
     * null on failure.
     */
    private Date parseDate(String date)
    {
        Date d = null;
        try
        {
            d = apiDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(d);
            d = calendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
        }
        return d;
    }

    /**
     * Parses with the current pattern, then switches to pattern without shifting the day; on
     * failure it returns null and the pattern stays as it was.
     */
    private Date parseDateAndApplyPattern(String date, String pattern)
    {
        Date d = null;
        try
        {
            d = apiDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(d);
            apiDateFormat.applyLocalizedPattern(pattern);
            d = calendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug("ContentValues", "Ignore Parsing and date formatting ");
        }
        return d;
    }

    /**
     * Delegates to the view; onPageLoaded decides by locale and brand when it runs.
     */
    private void showCreditCardMbox() {
        view.displayCreditCardMbox();
    }

    /**
     * Delegates to the view; onPageLoaded calls it for every brand when the default country is US.
     */
    private void showHertzMbox() {
        view.displayHertzMbox();
    }
}
