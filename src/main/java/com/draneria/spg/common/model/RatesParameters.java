/*
 * Holds the inputs of a rate search and turns them into the relative URL for the rates service; it
 * also travels between components as a Parcelable. searchType, from 0 to 3, steers buildUrl by
 * choosing the base path, the query separator, the version number and which date parameters
 * appear. An instance is built either from a SearchParameters object plus a rate preference, or
 * from a Parcel whose field order must match writeToParcel exactly. RateCollection.fromJson reads
 * its rate preference, display dates and property name.
 */
package com.draneria.spg.common.model;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.LocaleUtils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RatesParameters implements Parcelable {
    public static final Parcelable.Creator<RatesParameters> CREATOR = new Parcelable.Creator<RatesParameters>() {
        @Override
        public RatesParameters createFromParcel(Parcel source) {
            return new RatesParameters(source);
        }

        @Override
        public RatesParameters[] newArray(int size) {
            return new RatesParameters[size];
        }
    };
    /**
     * The search type: 0 = rates, 1 = calendar rates, 2 = modify, 3 = member rates.
     */
    private int searchType;
    /**
     * The number of adults.
     */
    private int adults;
    /**
     * The number of children.
     */
    private int children;
    /**
     * The number of rooms.
     */
    private int rooms;
    /**
     * The arrival date for the search.
     */
    private String arrivalDate;
    /**
     * The arrival date for the search in 'yyyy-MM-dd' format.
     */
    private String arrivalDateIso;
    /**
     * The departure date for the search.
     */
    private String departureDate;
    /**
     * The departure date for the search in 'yyyy-MM-dd' format.
     */
    private String departureDateIso;
    /**
     * The current locale string.
     */
    private String locale;
    /**
     * The rate preference object.
     *
     * @see RatePreference
     */
    private RatePreference ratePreference;
    /**
     * The property code for the search.
     */
    private String propertyCode;
    /**
     * The property name.
     */
    private String propertyName;
    /**
     * The hotelReservationID for modify search.
     */
    private String reservationId;
    /**
     * The promo code. Only carried through parcels.
     */
    private String promoCode;
    /**
     * The member ID. Only carried through parcels.
     */
    private String memberId;
    /**
     * The corporate ID. Only carried through parcels.
     */
    private String corporateId;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * only one side corrupts every field after it.
     */
    public RatesParameters(Parcel src) {
        this.searchType = src.readInt();
        this.adults = src.readInt();
        this.children = src.readInt();
        this.rooms = src.readInt();
        this.arrivalDate = src.readString();
        this.departureDate = src.readString();
        this.locale = src.readString();
        this.ratePreference = src.readParcelable(RatePreference.class.getClassLoader());
        this.propertyCode = src.readString();
        this.propertyName = src.readString();
        this.promoCode = src.readString();
        this.corporateId = src.readString();
        this.memberId = src.readString();
        this.arrivalDateIso = src.readString();
        this.departureDateIso = src.readString();
        this.reservationId = src.readString();
    }

    /**
     * Property code, counts, dates and locale are copied from the search terms. propertyName,
     * reservationId and searchType keep their defaults (null, null and 0, rates) until set.
     */
    public RatesParameters(SearchParameters params, RatePreference ratePref) {
        setPropertyCode(params.getCodeTerm());
        // With no preference given, falls back to the provider's entry for the first code in
        // RatePreference.LOWEST_STANDARD.
        if (ratePref == null)
            ratePref = RatePreferenceProvider.getInstance().getRatePreference(RatePreference.LOWEST_STANDARD.get(0));
        setRatePreference(ratePref);
        // Default to one adult and one room when none are given.
        setAdults(params.getNumAdultsTerm());
        if (adults == 0)
            adults = 1;
        setChildren(params.getNumChildrenTerm());
        setRooms(params.getNumRoomsTerm());
        if (rooms == 0)
            rooms = 1;
        // The long overloads of these setters fill only the ISO date fields, and the String
        // overloads fill only the display fields.
        setDepartureDate(params.getDepartureTerm());
        setArrivalDate(params.getArrivalTerm());
        setLocale(params.getLocaleTerm());
    }

    /**
     * @return The base URL path for the appropriate search type
     */
    private String getBasePath() {
        // A search type outside 0 to 3 leaves the path null.
        String path = null;
        switch (getSearchType()) {
            case 0: {
                path = "/rates/";
                break;
            }
            case 1: {
                path = "/rates/";
                break;
            }
            case 2: {
                path = "/rates/";
                break;
            }
            case 3: {
                path = "/memberRates/";
                break;
            }
        }
        return path;
    }

    /**
     * @return The URL separator for the query portion of the URL. Normally '?' but if the search type
     * is specifically for the calendar view it has a path before that.
     */
    private String getQuerySeparator() {
        String path = null;
        switch (getSearchType()) {
            case 0: {
                path = "?";
                break;
            }
            case 1: {
                path = "/calendar?";
                break;
            }
            case 2: {
                path = "?";
                break;
            }
            case 3: {
                path = "?";
                break;
            }
        }
        return path;
    }

    /**
     * @return The API version for the appropriate search type
     */
    private int getVersion() {
        // Any other search type falls back to version 1.
        int v = 1;
        switch (getSearchType()) {
            case 0: {
                v = 4;
                break;
            }
            case 1: {
                v = 2;
                break;
            }
            case 2: {
                v = 4;
                break;
            }
            case 3: {
                v = 4;
                break;
            }
        }
        return v;
    }

    /**
     * @return the rate preference query parameter
     */
    private String ratePrefParam() {
        return "ratePref=" + ratePreference.getRatePrefString() + "&";
    }

    private String arrivalEndParam() {
        // Uses the trimmed ISO departure date; an empty or null departureDateIso drops the
        // parameter.
        return TextUtils.isEmpty(departureDateIso) ? "" : "arrivalDateEnd=" + getDepartureDateIso().trim() + "&";
    }

    private String arrivalStartParam() {
        // Also depends on departureDateIso, so the calendar start date appears only when an ISO
        // departure date is set.
        return TextUtils.isEmpty(departureDateIso) ? "" : "arrivalDateStart=" + getArrivalDateIso().trim() + "&";
    }

    private String maxLosParam() {
        return "maxLOS=10&";
    }

    public String adultsParam() {
        // A zero count omits the parameter. Each emitted parameter ends with '&', and buildUrl
        // trims the last one.
        return adults == 0 ? "" : "numAdults=" + String.valueOf(adults) + "&";
    }

    /**
     * Example: type 1, code P, 2 adults, 0 children, 1 room, both ISO dates set and locale en_US
     * give
     * /rates/P/calendar?numAdults=2&numRooms=1&arrivalDateStart=…&arrivalDateEnd=…&maxLOS=10&v=2&locale=en_US&ratePref=…,
     * with the final '&' removed.
     */
    public String buildUrl(Resources resources) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBasePath());
        urlBuilder.append(getPropertyCode()).append(getQuerySeparator());
        urlBuilder.append(adultsParam());
        urlBuilder.append(childrenParam());
        urlBuilder.append(roomsParam());
        // Types 0, 2 and 3 send the URL-encoded display dates; type 1 sends the ISO range instead.
        if ((getSearchType() == 0) || (getSearchType() == 2) || (getSearchType() == 3)) {
            urlBuilder.append(departureParam());
            urlBuilder.append(arrivalParam());
        }
        if (getSearchType() == 1) {
            urlBuilder.append(arrivalStartParam());
            urlBuilder.append(arrivalEndParam());
            urlBuilder.append(maxLosParam());
        }
        if (getSearchType() == 2) {
            urlBuilder.append("isModify=true&");
            urlBuilder.append(reservationParam());
        }
        urlBuilder.append("v=").append(getVersion()).append("&");
        urlBuilder.append(localeParam());
        // Member-rate searches (type 3) send no rate preference; every other type needs
        // ratePreference to be non-null here.
        if (getSearchType() != 3) {
            urlBuilder.append(ratePrefParam());
        }

        String returnValue = urlBuilder.toString();
        // Each parameter fragment ends with '&'; the last one is cut off so the URL ends on a
        // value.
        if (returnValue.endsWith("&")) {
            returnValue = urlBuilder.substring(0, urlBuilder.length() - 1);
        }
        return returnValue;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public void setArrivalDate(long arrivalDate) {
        // Joda's DateTime(long) reads the millis in the default time zone, so the day written
        // depends on the device's zone.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        // Fills only arrivalDateIso; the display arrivalDate is set by the String overload.
        setArrivalDateIso(new DateTime(arrivalDate).toString(fmt));
    }

    public void setRatePreference(RatePreference ratePreference) {
        this.ratePreference = ratePreference;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String childrenParam() {
        return children == 0 ? "" : "numChildren=" + String.valueOf(children) + "&";
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public void setDepartureDate(long departureDate) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        setDepartureDateIso(new DateTime(departureDate).toString(fmt));
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String roomsParam() {
        return rooms == 0 ? "" : "numRooms=" + String.valueOf(rooms) + "&";
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setPropertyCode(String propertyCode) {
        this.propertyCode = propertyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDateIso(String arrivalDateIso) {
        this.arrivalDateIso = arrivalDateIso;
    }

    public String arrivalParam() {
        // The date is trimmed and then percent-encoded with Uri.encode; an empty or null date
        // omits the parameter.
        return TextUtils.isEmpty(arrivalDate) ? "" : "arrivalDate=" + Uri.encode(arrivalDate.trim()) + "&";
    }

    public void setDepartureDateIso(String departureDateIso) {
        this.departureDateIso = departureDateIso;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String departureParam() {
        return TextUtils.isEmpty(departureDate) ? "" : "departureDate=" + Uri.encode(departureDate.trim()) + "&";
    }

    public String localeParam() {
        // An empty locale falls back to LocaleUtils.getLocale(), so this parameter is always
        // present.
        return "locale=" + Uri.encode((TextUtils.isEmpty(locale) ? LocaleUtils.getLocale().toString() : locale).trim()) + "&";
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public RatePreference getRatePreference() {
        return ratePreference;
    }

    public String reservationParam() {
        // Always emits the parameter when called; buildUrl calls it only for modify searches (type
        // 2).
        return "hotelReservationID=" + Uri.encode(reservationId) + "&";
    }

    public int getSearchType() {
        return searchType;
    }

    public String getArrivalDateIso() {
        return arrivalDateIso;
    }

    public String getDepartureDateIso() {
        return departureDateIso;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads.
        out.writeInt(searchType);
        out.writeInt(adults);
        out.writeInt(children);
        out.writeInt(rooms);
        out.writeString(arrivalDate);
        out.writeString(departureDate);
        out.writeString(locale);
        out.writeParcelable(ratePreference, 0);
        out.writeString(propertyCode);
        out.writeString(propertyName);
        out.writeString(promoCode);
        out.writeString(corporateId);
        out.writeString(memberId);
        out.writeString(arrivalDateIso);
        out.writeString(departureDateIso);
        out.writeString(reservationId);
    }
}
