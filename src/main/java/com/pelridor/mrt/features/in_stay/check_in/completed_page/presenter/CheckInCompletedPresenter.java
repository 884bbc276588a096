/*
 * Turns a trip booking response, plus prebuilt formats, texts and flags, into what the check-in
 * completed screen shows and into its analytics. Everything arrives through the constructor; only
 * the two colors are derived there, both from one color code. onResume calls
 * displayPropertyDetails, which pushes the date range, name, map, address, phone and the rows from
 * buildStayDetails to the view, each only when the first entry of the related response list is
 * present. trackPageView builds an analytics extras table from the same state and uses countNights
 * to turn two response date strings into a night count.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.presenter;

import android.os.Bundle;

import java.util.ArrayList;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.CheckInCompletedContract;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.InStayItemImpl;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CheckInCompletedPresenter implements CheckInCompletedContract.Presenter {

    private static final String logTag = CheckInCompletedPresenter.class.getSimpleName();

    private final CheckInCompletedContract.View view;

    /**
     * Formats are supplied by the caller; inputDateFormat parses the response's start and end
     * strings, and creationDateFormat parses the booking creation date.
     */
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat longDateFormat;
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat weekdayFormat;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat dayNameFormat;
    private SimpleDateFormat trackingDateFormat;
    private SimpleDateFormat creationDateFormat;

    /**
     * May be null; every method that reads it checks first and then skips that part.
     */
    private GetTripBookDetailsResponse tripBookDetails;
    private Date startDate;
    private Date endDate;

    private boolean lateCheckOutRequested;
    private String lateCheckOutText;
    private boolean localCurrency;
    private String alternateCurrencyText;
    private boolean initialCheckIn;
    private String specialRequests;
    /**
     * Only values above 0 add check-in entries to analytics, and initialCheckIn picks which pair
     * of keys is used.
     */
    private int checkInDays;
    private boolean hasSecondaryNote;
    private boolean hasRoomType;
    private String roomType;

    private String secondaryNote;
    private boolean hasPromo;
    private boolean hasAddOn;
    /**
     * When true, buildStayDetails leaves out the late check-out, promo and add-on rows.
     */
    private boolean hideOptions;
    private String promoText;
    private String timeText;
    private String addOnText;
    private String dateSeparator;
    private String colorCode;
    private int propertyColor;
    private int buttonColor;
    private boolean useLongDate;

    public CheckInCompletedPresenter(CheckInCompletedContract.View view, SimpleDateFormat shortDateFormat, SimpleDateFormat monthDayFormat,
                                     SimpleDateFormat weekdayFormat, SimpleDateFormat inputDateFormat, SimpleDateFormat dayNameFormat,
                                     SimpleDateFormat trackingDateFormat, SimpleDateFormat creationDateFormat, GetTripBookDetailsResponse tripBookDetails,
                                     Date startDate, Date endDate, boolean lateCheckOutRequested,
                                     String lateCheckOutText, boolean localCurrency, String alternateCurrencyText,
                                     boolean initialCheckIn, String specialRequests, int checkInDays,
                                     boolean hasSecondaryNote, String secondaryNote, boolean hasRoomType, String roomType,
                                     boolean hasPromo, boolean hasAddOn, boolean hideOptions,
                                     String promoText, String addOnText, String timeText, String dateSeparator,
                                     String colorCode, boolean useLongDate, SimpleDateFormat longDateFormat) {
        this.view = view;
        this.shortDateFormat = shortDateFormat;
        this.monthDayFormat = monthDayFormat;
        this.weekdayFormat = weekdayFormat;
        this.inputDateFormat = inputDateFormat;
        this.dayNameFormat = dayNameFormat;
        this.trackingDateFormat = trackingDateFormat;
        this.creationDateFormat = creationDateFormat;
        this.tripBookDetails = tripBookDetails;
        this.startDate = startDate;
        this.endDate = endDate;
        this.lateCheckOutRequested = lateCheckOutRequested;
        this.lateCheckOutText = lateCheckOutText;
        this.localCurrency = localCurrency;
        this.alternateCurrencyText = alternateCurrencyText;
        this.initialCheckIn = initialCheckIn;
        this.specialRequests = specialRequests;
        this.checkInDays = checkInDays;
        this.hasSecondaryNote = hasSecondaryNote;
        this.secondaryNote = secondaryNote;
        this.roomType = roomType;
        this.hasRoomType = hasRoomType;
        this.roomType = roomType;
        this.hasPromo = hasPromo;
        this.hasAddOn = hasAddOn;
        this.hideOptions = hideOptions;
        this.promoText = promoText;
        this.addOnText = addOnText;
        this.timeText = timeText;
        this.dateSeparator = dateSeparator;
        this.colorCode = colorCode;
        this.useLongDate = useLongDate;
        this.longDateFormat = longDateFormat;
        // Both colors come from the same code string: propertyColor through the hash parser and
        // buttonColor through the alpha parser; the pressed button uses buttonColor, while the
        // released state reuses propertyColor.
        this.propertyColor = ColorUtils.parseColorWithHash(colorCode);
        this.buttonColor = ColorUtils.parseColorWithAlpha(colorCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Bundle savedInstanceState) {
        // The view receives the full set of display calls again on every resume, not just the
        // first.
        displayPropertyDetails();
    }

    @Override
    public void trackPageView() {
        Hashtable<String, Object> extras = new Hashtable<String, Object>();
        StringBuilder travelDates = new StringBuilder();
        // The two dates are joined by a semicolon even when one or both are null, so with no dates
        // the value is a single semicolon.
        if (startDate != null) {
            travelDates.append(trackingDateFormat.format(startDate));
        }
        travelDates.append(";");
        if (endDate != null) {
            travelDates.append(trackingDateFormat.format(endDate));
        }
        extras.put("mhr.textCatchAll", travelDates.toString());

        StringBuilder productStrings = new StringBuilder();
        if (tripBookDetails != null) {
            // Produces an empty category field, then the code, the night count, the price and the
            // room quantity, all separated by semicolons. A missing part leaves its field empty
            // but keeps the separators. Example: code abc, 2 nights, origin value 15000 and 1 room
            // give ;ABC;2;150.00;mhr.rooms=1.
            productStrings.append(";");// category
            if(tripBookDetails.getPropertyBasicInformationResponse() != null && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty() && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null && !StringUtils.isEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode())){
                productStrings.append(tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode().toUpperCase());
            }
            productStrings.append(";");// quantity
            if(tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty() && tripBookDetails.getTripsBasicInformationResponse().get(0) != null){
                productStrings.append(countNights(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(),tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate()));
            }
            productStrings.append(";");// price
            if(tripBookDetails.getRateAmounts() != null && !tripBookDetails.getRateAmounts().isEmpty() && tripBookDetails.getRateAmounts().get(0) != null && tripBookDetails.getRateAmounts().get(0).getAmount() != null){
                Double price = tripBookDetails.getRateAmounts().get(0).getAmount().getOriginValue();
                if(price != null){
                    // The origin value is divided by 100 and printed with two decimals in a US
                    // locale, so the separator is always a dot; 12345 becomes 123.45.
                    productStrings.append(String.format(Locale.US, "%.2f", price/100));
                }
            }

            productStrings.append(";");
            if(tripBookDetails.getTripsTotalPricingResponse() != null && !tripBookDetails.getTripsTotalPricingResponse().isEmpty() && tripBookDetails.getTripsTotalPricingResponse().get(0) != null){
                productStrings.append("mhr.rooms=");
                productStrings.append(tripBookDetails.getTripsTotalPricingResponse().get(0).getQuantity());
            }

            extras.put("&&products", productStrings.toString());

            // purchaseId = mmddyyyy(booking date) + trip id
            StringBuilder purchaseId = new StringBuilder();
            // The ID is a two-digit month, a two-digit day, the year as an unpadded number and
            // then the trip id; day 5 of month 3 gives 0305, followed by the year and the id.
            if(tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty() && tripBookDetails.getTripsBasicInformationResponse().get(0) != null && tripBookDetails.getTripsBasicInformationResponse().get(0).getCreationDate() != null){
                String batDateString = tripBookDetails.getTripsBasicInformationResponse().get(0).getCreationDate();
                Calendar bookDate = Calendar.getInstance();
                try {
                    // If parsing fails, the exception is only logged and no purchase ID is put at
                    // all, since the put sits inside the try.
                    bookDate.setTime(creationDateFormat.parse(batDateString));
                    // m holds the day and n the month (Calendar months start at 0, hence the +1);
                    // they are appended month first.
                    int m = bookDate.get(Calendar.DAY_OF_MONTH);
                    int n = (bookDate.get(Calendar.MONTH) + 1);
                    int u = bookDate.get(Calendar.YEAR);
                    if (n < 10){
                        purchaseId.append("0");
                    }
                    purchaseId.append(n);
                    if (m < 10){
                        purchaseId.append("0");
                    }
                    purchaseId.append(m);
                    purchaseId.append(u);
                    // adding trip id
                    purchaseId.append(tripBookDetails.getId());
                    extras.put("mhr.purchaseID", purchaseId.toString());
                } catch (ParseException e) {
                    Log2.debug(logTag, e.getMessage());
                }

            }

            if(tripBookDetails.getTripsTotalPricingResponse() != null && !tripBookDetails.getTripsTotalPricingResponse().isEmpty() && tripBookDetails.getTripsTotalPricingResponse().get(0) != null){
                extras.put("mhr.bookingRoomCount", tripBookDetails.getTripsTotalPricingResponse().get(0).getQuantity());
            }
            // Late check-out is reported only when booking details exist, since this check sits
            // inside that block.
            if (lateCheckOutRequested) {
                extras.put("mhr.lateCheckOutRequest", 1);
            }
        }
        // Check-in days are tracked even without booking details, because this block is outside
        // the null check.
        if (checkInDays > 0) {
            if (initialCheckIn) {
                // Check in (day)
                extras.put("mhr.magc.initialCheckInOptIn", 1);
                extras.put("mhr.magc.initialCheckInDays", checkInDays);
            } else {
                // Check in (day)
                extras.put("mhr.magc.modifyCheckInOptIn", 1);
                extras.put("mhr.magc.modifyCheckInDays", checkInDays);
            }
        }
        // The currency choice is not put into the extras; it is passed in the same argument
        // position that the map and done clicks use for their label.
        String currencyEvent = localCurrency ? "Local Currency" : "Alternate Currency";

        // Express check-in is set to 1 on every page view from this screen.
        extras.put("mhr.expressCheckIn", 1);
        AnalyticsTracker.trackLink("Active Stay|Check In|Confirmation", "body",
                currencyEvent, extras);
    }

    @Override
    public void trackMapClicked() {
        AnalyticsTracker.trackLink("Active Stay|Check In|Confirmation", "body",
                "Map");
    }

    @Override
    public void trackDoneClicked() {
        AnalyticsTracker.trackLink("Active Stay|Check In|Confirmation", "body",
                "Done");
    }

    @Override
    public void applyPropertyColor() {
        view.setPropertyColorCode(propertyColor);
    }

    @Override
    public void applyButtonPressedColor() {
        view.setButtonColorOnPressedState(buttonColor);
    }

    @Override
    public void applyButtonReleasedColor() {
        view.setButtonColorOnReleasedState(propertyColor);
    }

    /**
     * Each view call is guarded separately, so a missing part of the response only hides that
     * part; with no booking details nothing is shown, not even the stay details list.
     */
    private void displayPropertyDetails() {
        if(tripBookDetails != null){
            // set date range
            if (tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty() && tripBookDetails.getTripsBasicInformationResponse().get(0) != null && !StringUtils.isEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate()) && !StringUtils.isEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate())){
                // Gives two forms of the same stay: the first built from the weekday, day name and
                // month-day formats, the second as two ordinal dates joined by dateSeparator.
                String[] dateRange = {
                        DateUtil.formatDateRange(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(),
                                tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate(), inputDateFormat, weekdayFormat,
                                dayNameFormat, monthDayFormat, logTag),
                        DateUtil.formatOrdinalDate(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(), inputDateFormat) + dateSeparator +
                                DateUtil.formatOrdinalDate(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate(), inputDateFormat)
                };

                view.displayBookingDateRange(dateRange);
            }
            //set property name
            if(tripBookDetails.getPropertyBasicInformationResponse() != null && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty() && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null && !StringUtils.isEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getName())){
                view.displayPropertyName(tripBookDetails.getPropertyBasicInformationResponse().get(0).getName());
            }
           // loadMap repeats its own null checks, so the view can also call it on its own.
           loadMap();
            // Only the first contact entry is used; its address is shown even when it has no phone
            // number.
            if(tripBookDetails.getPropertyContactInformation() != null && !tripBookDetails.getPropertyContactInformation().isEmpty() && tripBookDetails.getPropertyContactInformation().get(0) != null){
                PropertyContactInformation contactInformation = tripBookDetails.getPropertyContactInformation().get(0);
                //set the address
                view.displayPropertyAddress(contactInformation.getAddressString());
                //set the phone
                if(contactInformation.getContactNumbers() != null){
                    // Shows only the first number whose type code equals phone, ignoring case; if
                    // none match, no phone is shown.
                    for(ContactNumber contactNumber : contactInformation.getContactNumbers()){
                        if(contactNumber.getType() != null && StringUtils.equalsIgnoreCase(contactNumber.getType().getCode(), "phone")){
                            view.displayPropertyAddressPhone(PhoneUtils.formatPhoneNumber(contactNumber.getNumber()));
                            break;
                        }
                    }
                }
            }

            //build stay details , send it to the view
            view.displayStayDetails(buildStayDetails());
        }
    }

    @Override
    public void loadMap() {
        List<PropertyBasicInformation> properties;
        if (tripBookDetails != null) {
            properties = tripBookDetails.getPropertyBasicInformationResponse();
            // The map is shown only when the first property has both a latitude and a longitude.
            if (properties != null && !properties.isEmpty() && properties.get(0) != null && properties.get(0).getLatitude() != null && properties.get(0).getLongitude() != null) {
                view.displayMap(properties.get(0).getLatitude(),
                        properties.get(0).getLongitude());
            }
        }
    }

    @Override
    public void callProperty() {
        if(tripBookDetails != null){
            if(tripBookDetails.getPropertyContactInformation() != null && !tripBookDetails.getPropertyContactInformation().isEmpty() && tripBookDetails.getPropertyContactInformation().get(0) != null){
                PropertyContactInformation contactInformation = tripBookDetails.getPropertyContactInformation().get(0);
                //set the phone
                if(contactInformation.getContactNumbers() != null){
                    // Uses the same selection as displayPropertyDetails, so the number dialed is
                    // the one shown.
                    for(ContactNumber contactNumber : contactInformation.getContactNumbers()){
                        if(contactNumber.getType() != null && StringUtils.equalsIgnoreCase(contactNumber.getType().getCode(), "phone")){
                            view.initiatePhoneCall(PhoneUtils.formatPhoneNumber(contactNumber.getNumber()));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rows are added in a fixed order with integer type codes: arrival 1, room type 3, late
     * check-out 7, promo 4, alternate currency 5, secondary note 6, add-on 2 and special requests
     * 8; the list order differs from the numeric order of the codes.
     */
    private ArrayList<InStayItemImpl> buildStayDetails() {
        ArrayList<InStayItemImpl> stayDetails = new ArrayList<InStayItemImpl>();

        // Arrival time and date
        if (startDate != null) {
            String arrival = null;
            if(useLongDate){
                // Arrival text is the start date in the long or short format, a space and then
                // timeText; with a null start date no arrival row is added.
                arrival = longDateFormat.format(startDate) + " " + timeText;
            } else{
                arrival = shortDateFormat.format(startDate) + " " + timeText;
            }
            stayDetails.add(new InStayItemImpl(1, arrival));
        }

        // Room type information
        if (hasRoomType) {
            stayDetails.add(new InStayItemImpl(3, roomType));
        }

        // hideOptions removes both the late check-out and promo rows here and the add-on row
        // below.
        if (!hideOptions) {
            // Late check out information
            if (lateCheckOutRequested) {
                stayDetails.add(new InStayItemImpl(7, lateCheckOutText));
            }

            // Promo information
            if (hasPromo) {
                stayDetails.add(new InStayItemImpl(4, promoText));
            }
        }

        // Alternate currency, only when it differs from the property currency
        if (alternateCurrencyText != null && tripBookDetails != null && tripBookDetails.getTripsItemsStayResponse() != null && !tripBookDetails.getTripsItemsStayResponse().isEmpty() && tripBookDetails.getTripsItemsStayResponse().get(0) != null && tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption() != null && !StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption().getCode(), "None") && tripBookDetails.getPropertyBasicInformationResponse() != null && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty() && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null && !StringUtils.equalsIgnoreCase(tripBookDetails.getPropertyBasicInformationResponse().get(0).getCurrency(), "None") && !StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption().getCode(), tripBookDetails.getPropertyBasicInformationResponse().get(0).getCurrency())) {
            // Added only when the text exists, the first stay item has an alternate currency code
            // other than None, the property currency is not None, and the two differ ignoring
            // case; EUR against USD adds the row, EUR against eur does not.
            stayDetails.add(new InStayItemImpl(5, alternateCurrencyText));
        }

        if (hasSecondaryNote) {
            stayDetails.add(new InStayItemImpl(6, secondaryNote));
        }

        if (!hideOptions) {
            // Add on information
            if (hasAddOn || hasPromo) {
                // The add-on row also appears when only a promo is present, so a promo can yield
                // both a promo row and this row.
                stayDetails.add(new InStayItemImpl(2, addOnText));
            }
        }
        // Special request
        if (specialRequests != null) {
            // An empty special-requests string still adds a row; only null leaves it out.
            stayDetails.add(new InStayItemImpl(8, specialRequests));
        }

        return stayDetails;
    }

    /**
     * If either string fails to parse, the error is only logged and that Calendar keeps the
     * current time, so the count is taken against now.
     */
    private int countNights(String startDateString,String endDateString) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            startDate.setTime(inputDateFormat.parse(startDateString));
            endDate.setTime(inputDateFormat.parse(endDateString));
        } catch (ParseException e) {
            Log2.debug(logTag, e.getMessage());
        }
        return DateTimePickerUtils.daysBetween(startDate, endDate);
    }


}
