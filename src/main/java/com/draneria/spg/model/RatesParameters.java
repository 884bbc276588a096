/*
 * Holds the inputs of a rates search and turns them into a relative request path with a query
 * string through buildUrl. Instances come from SearchParameters, which supplies defaults for
 * rooms, adults and rate preference; they also come from a copy or from a Parcel, and
 * writeToParcel and the Parcel constructor share one field order. searchType drives buildUrl's
 * choice of path, parameters and API version through the private helpers. Each parameter helper
 * returns either an empty string or a piece ending in '&', so the pieces can be concatenated and
 * the final '&' cut. isSameAs compares every field but nameTerm.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceLookup;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.LocaleUtil;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Query parameters for a rates search.
 */

public class RatesParameters implements Parcelable {

    /**
     * Appended to the path right after "/rates/" without encoding.
     */
    private String propertyId;
    private String departureDate;
    private String arrivalDate;
    /**
     * The calendar range bounds; only search type 1 sends them. They are set as yyyy-MM-dd text by
     * setArrivalDateStart/End(long), or as raw text through the Text setters.
     */
    private String arrivalDateStart;
    private String arrivalDateEnd;
    /**
     * A value of 0 leaves the parameter out of the URL. The SearchParameters constructor raises 0
     * to 1 for both adults and rooms.
     */
    private int numAdults;
    private int numRooms;
    /**
     * When empty or null, localeQuery falls back to the device's current locale at build time.
     */
    private String locale;

    private RatePreference ratePreference;

    private String offerCode;
    private String accountNumber;
    private String partnerCode;
    private String campaignCode;
    private String hotelReservationId;
    /** The hotel's name, for display; not part of the query. */
    private String nameTerm;

    /**
     * Read by buildUrl and its helpers on every call, so changing it changes the path, the
     * parameters and the version of the next URL.
     */
    private int searchType;

    /**
     * Reads in writeToParcel's order. nameTerm is not in the parcel, so it comes back null.
     */
    public RatesParameters(Parcel in) {
        searchType = in.readInt();
        numAdults = in.readInt();
        numRooms = in.readInt();
        arrivalDate = in.readString();
        departureDate = in.readString();
        locale = in.readString();
        ratePreference = in.readParcelable(RatePreference.class.getClassLoader());
        propertyId = in.readString();
        offerCode = in.readString();
        accountNumber = in.readString();
        partnerCode = in.readString();
        campaignCode = in.readString();
        arrivalDateStart = in.readString();
        arrivalDateEnd = in.readString();
        hotelReservationId = in.readString();
    }

    /**
     * A null p leaves every field at its default, 0 or null. Only ratePreference gets a new
     * object; the rest are ints and strings, which cannot be changed in place.
     */
    public RatesParameters(RatesParameters p) {
        if (p != null) {
            searchType = p.getSearchType();
            numAdults = p.getNumAdults();
            numRooms = p.getNumRooms();
            arrivalDate = p.getArrivalDate();
            departureDate = p.getDepartureDate();
            locale = p.getLocale();
            ratePreference = new RatePreference(p.getRatePreference());
            propertyId = p.getPropertyId();
            offerCode = p.getOfferCode();
            accountNumber = p.getAccountNumber();
            partnerCode = p.getPartnerCode();
            campaignCode = p.getCampaignCode();
            arrivalDateStart = p.getArrivalDateStart();
            arrivalDateEnd = p.getArrivalDateEnd();
            hotelReservationId = p.getHotelReservationId();
            nameTerm = p.getNameTerm();
        }
    }


    /**
     * p must not be null. A null ratePreference falls back to the lowest standard rate. Locale, codes and reservation id are not taken from p.
     */
    public RatesParameters(SearchParameters p, RatePreference ratePreference) {
        setPropertyId(p.getCodeTerm());
        if (ratePreference == null) {
            // The fallback is looked up in the provider singleton by the first element of the
            // LOWEST_STANDARD list.
            ratePreference = RatePreferenceProvider.getInstance().getRatePreference(RatePreference.LOWEST_STANDARD.get(0));
        }
        setRatePreference(ratePreference);
        setNumAdults(p.getNumAdultsTerm());
        // Example: a search whose getNumAdultsTerm() is 0 gives numAdults 1, so numAdultsQuery
        // still emits numAdults=1.
        if (numAdults == 0) {
            numAdults = 1;
        }
        setNumRooms(p.getNumRoomsTerm());
        if (numRooms == 0) {
            numRooms = 1;
        }
        setDepartureDate(p.getDepartureTerm());
        setArrivalDate(p.getArrivalTerm());
        setSearchType(p.getSearchType());
    }

    /**
     * Two nulls count as the same and a single null as different. Otherwise every field but
     * nameTerm must match, and TextUtils.equals treats two null strings as equal.
     */
    public static boolean isSameAs(RatesParameters rp1, RatesParameters rp2) {
        boolean theyAreSame;
        if (rp1 == null || rp2 == null) {
            theyAreSame = rp1 == null && rp2 == null;
        } else {
            theyAreSame =
            rp1.searchType == rp2.searchType &&
                    rp1.numAdults == rp2.numAdults &&
                    rp1.numRooms == rp2.numRooms &&
                    TextUtils.equals(rp1.arrivalDate, rp2.arrivalDate) &&
                    TextUtils.equals(rp1.departureDate, rp2.departureDate) &&
                    TextUtils.equals(rp1.locale, rp2.locale) &&
                    RatePreference.equals(rp1.ratePreference, rp2.ratePreference) &&
                    TextUtils.equals(rp1.propertyId, rp2.propertyId) &&
                    TextUtils.equals(rp1.offerCode, rp2.offerCode) &&
                    TextUtils.equals(rp1.accountNumber, rp2.accountNumber) &&
                    TextUtils.equals(rp1.partnerCode, rp2.partnerCode) &&
                    TextUtils.equals(rp1.campaignCode, rp2.campaignCode) &&
                    TextUtils.equals(rp1.arrivalDateStart, rp2.arrivalDateStart) &&
                    TextUtils.equals(rp1.arrivalDateEnd, rp2.arrivalDateEnd) &&
                    TextUtils.equals(rp1.hotelReservationId, rp2.hotelReservationId);
        }
        return theyAreSame;
    }

    // search types 0 and 2 (modify) query rates for a stay; 1 queries the calendar
    public String buildUrl(Resources r) {
        // Example for type 0 with propertyId 123, 2 adults, 1 room, dates A and D, locale en_US
        // and rate string R:
        // /rates/123?numAdults=2&numRooms=1&departureDate=D&arrivalDate=A&v=2&locale=en_US&ratePref=R.
        // For type 1 the path becomes /rates/123/calendar?, the stay dates are replaced by
        // arrivalDateStart, arrivalDateEnd and maxLOS=10, and v is 1.
        StringBuilder sb = new StringBuilder();
        sb.append(basePath()).
                append(getPropertyId()).
                append(queryStart());

        sb.append(numAdultsQuery());
        sb.append(numRoomsQuery());

        if (getSearchType() == 0 || getSearchType() == 2) {
            sb.append(departureDateQuery());
            sb.append(arrivalDateQuery());
        }

        if (getSearchType() == 1) {
            sb.append(arrivalDateStartQuery());
            sb.append(arrivalDateEndQuery());
            sb.append(maxLosQuery());
        }

        if (getSearchType() == 2) {
            sb.append("isModify=true&");
            sb.append(hotelReservationQuery());
        }
        sb.append("v=" + apiVersion() + "&");
        sb.append(localeQuery());
        // ratePreference must be set before buildUrl, since ratePreferenceQuery calls it directly.
        sb.append(ratePreferenceQuery(r));

        String url = sb.toString();
        // Every piece ends in '&' and ratePreferenceQuery always returns one, so this cut removes
        // the last separator.
        if (url.endsWith("&")) {
            url = sb.substring(0, sb.length() - 1);
        }
        return url;
    }

    private String maxLosQuery() {
        // The stay length limit is fixed at 10 for every calendar request.
        return "maxLOS=10" + "&";
    }

    /**
     * Stay searches (types 0 and 2) use version 2; the calendar and any other type use 1.
     */
    private int apiVersion() {
        switch (getSearchType()) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 1;
    }

    /**
     * Calendar searches insert a /calendar segment between the property id and the query.
     */
    private String queryStart() {
        switch (getSearchType()) {
            case 0:
                return "?";
            case 1:
                return "/calendar?";
            case 2:
                return "?";
        }
        return null;
    }

    private String basePath() {
        switch (getSearchType()) {
            case 0:
                return "/rates/";
            case 1:
                return "/rates/";
            case 2:
                return "/rates/";
        }
        return null;
    }

    private String ratePreferenceQuery(Resources r) {
        String part1 = "ratePref=";
        return part1 + getRatePreference().getRatePrefString() +"&";
    }


    private String arrivalDateEndQuery() {

        // An empty end date omits the parameter. The value is trimmed but not Uri-encoded, which
        // suits the yyyy-MM-dd text written by setArrivalDateEnd(long).
        if (TextUtils.isEmpty(getArrivalDateEnd())) {
            return "";
        }
        String part1 = "arrivalDateEnd=";
        String part2 = getArrivalDateEnd().trim();

        return part1 + part2 + "&";
    }

    private String arrivalDateStartQuery() {
        if (TextUtils.isEmpty(getArrivalDateStart())) {
            return "";
        }
        String part1 = "arrivalDateStart=";
        String part2 = getArrivalDateStart().trim();

        return part1 + part2 + "&";
    }

    public String numAdultsQuery() {
        if (numAdults == 0) {
            return "";
        }
        String part1 = "numAdults=";
        String part3 = String.valueOf(numAdults);

        return part1 + part3 + "&";
    }

    public String numRoomsQuery() {
        if (numRooms == 0) {
            return "";
        }
        String part1 = "numRooms=";
        String part3 = String.valueOf(numRooms);

        return part1 + part3 + "&";
    }

    public String departureDateQuery() {
        if (TextUtils.isEmpty(departureDate)) {
            return "";
        }
        String part1 = "departureDate=";
        String part2 = departureDate.trim();
        // Free-text dates are trimmed and then encoded, so characters such as spaces or '/' cannot
        // break the query.
        String part3 = Uri.encode(part2);
        return part1 + part3 + "&";
    }


    public String arrivalDateQuery() {

        if (TextUtils.isEmpty(arrivalDate)) {
            return "";
        }

        String part1 = "arrivalDate=";
        String part2 = arrivalDate.trim();
        String part3 = Uri.encode(part2);
        return part1 + part3 + "&";

    }


    public String localeQuery() {

        String localeValue = locale;
        if (TextUtils.isEmpty(localeValue)) {
            // The fallback means a locale parameter is always sent; a Locale's toString gives
            // forms like en_US.
            localeValue = LocaleUtil.getCurrentLocale().toString();
        }
        String part1 = "locale=";
        String part2 = localeValue.trim();
        String part3 = Uri.encode(part2);
        return part1 + part3 + "&";

    }

    public String hotelReservationQuery() {
        if (TextUtils.isEmpty(hotelReservationId)) {
            // Omitted when empty; only type 2 calls this.
            return "";
        }
        String part1 = "hotelReservationID=";
        String part2 = Uri.encode(hotelReservationId);
        return part1 + part2 + "&";
    }

    public String getNameTerm() {
        return nameTerm;
    }

    public void setNameTerm(String nameTerm) {
        this.nameTerm = nameTerm;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public int getNumAdults() {
        return numAdults;
    }

    public int getNumRooms() {
        return numRooms;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setNumAdults(int numAdults) {
        this.numAdults = numAdults;
    }

    public void setNumRooms(int numRooms) {
        this.numRooms = numRooms;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public RatePreference getRatePreference() {
        return ratePreference;
    }

    public void setRatePreference(RatePreference ratePreference) {
        this.ratePreference = ratePreference;
    }

    public String getHotelReservationId() {
        return hotelReservationId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }


    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setArrivalDateStart(long timeMillis) {
        // Formats in the device's default time zone with US digits, so the same instant can give
        // different days on devices in other zones. For example, midnight UTC is the previous day
        // at UTC-5.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        DateTime aucStart = new DateTime(timeMillis);
        setArrivalDateStartText(aucStart.toString(formatter));
    }

    public void setArrivalDateStartText(String arrivalDateStart) {
        this.arrivalDateStart = arrivalDateStart;
    }

    public void setArrivalDateEnd(long timeMillis) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        DateTime aucEnd = new DateTime(timeMillis);
        setArrivalDateEndText(aucEnd.toString(formatter));
    }

    public void setArrivalDateEndText(String arrivalDateEnd) {
        this.arrivalDateEnd = arrivalDateEnd;
    }

    public String getArrivalDateStart() {
        return arrivalDateStart;
    }

    public String getArrivalDateEnd() {
        return arrivalDateEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field; nameTerm is not written.
        dest.writeInt(searchType);
        dest.writeInt(numAdults);
        dest.writeInt(numRooms);
        dest.writeString(arrivalDate);
        dest.writeString(departureDate);
        dest.writeString(locale);
        dest.writeParcelable(ratePreference, 0);
        dest.writeString(propertyId);
        dest.writeString(offerCode);
        dest.writeString(accountNumber);
        dest.writeString(partnerCode);
        dest.writeString(campaignCode);
        dest.writeString(arrivalDateStart);
        dest.writeString(arrivalDateEnd);
        dest.writeString(hotelReservationId);
    }


    public static final Parcelable.Creator<RatesParameters> CREATOR = new Parcelable.Creator<RatesParameters>() {

        @Override
        public RatesParameters createFromParcel(Parcel in) {
            return new RatesParameters(in);
        }

        @Override
        public RatesParameters[] newArray(int size) {
            return new RatesParameters[size];
        }
    };
}
