/*
 * Models a trip's basic information as parsed by Gson, and answers two date questions about it:
 * whether check-in is near, and whether the stay is under way today. Dates arrive as strings and
 * become Date values only on demand, using an API date format injected from the application's
 * component in both constructors. That formatter is not written to the Parcel, so each object must
 * be injected before isWithin72Hours or isActiveStay run. This holds whether the object is built
 * through the no-argument constructor or rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor share one field order, starting with the parent's data.
 */
package com.pelridor.mrt.core.network.services.trips.response.basic_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.time.DateUtils;

public class TripsBasicInformation extends IncludeResponse implements Parcelable {

    private static final String TAG = TripsBasicInformation.class.getSimpleName();

    /**
     * transient keeps Gson from reading or writing this field, so it is never filled from JSON;
     * only injection sets it.
     */
    @Inject
    @Named("Api")
    transient SimpleDateFormat mSimpleDateFormatApi;

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("status")
    private Type status;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("cancellationNumber")
    private String cancellationNumber;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("lengthOfStay")
    private Integer lengthOfStay;

    @SerializedName("rewardsNumber")
    private String rewardsNumber;

    @SerializedName("isRedemption")
    private boolean isRedemption;

    @SerializedName("isCancellable")
    private boolean isCancellable;

    @SerializedName("isModifiable")
    private boolean isModifiable;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("creationDate")
    private String creationDate;

    @SerializedName("cms")
    private String cms;

    @SerializedName("pms")
    private String pms;

    @SerializedName("SVOOwner")
    private boolean sVOOwner;

    /**
     * Status names that a caller can compare against the reservation status.
     */
    public static final String STATUS_RESERVATION_RESERVED = "Reserved";
    public static final String STATUS_RESERVATION_WAITLISTED = "Waitlisted";

    /**
     * Starts as an empty list, so the Parcel constructor has a list for readList to fill, and
     * getLinks returns an empty list when the JSON has no links key.
     */
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public TripsBasicInformation() {
        super();
        // Fills mSimpleDateFormatApi, which both date checks use to parse startDate and endDate.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    private TripsBasicInformation(Parcel in) {
        super(in);
        // The formatter is not in the Parcel, so it is injected again here; field initializers
        // such as the empty links list have already run once super(in) returns.
        MainApplication.getInstance().getMainComponent().inject(this);

        id = in.readString();
        href = in.readString();
        status = in.readParcelable(Type.class.getClassLoader());
        confirmationNumber = in.readString();
        cancellationNumber = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        lengthOfStay = (Integer) in.readValue(Integer.class.getClassLoader());
        rewardsNumber = in.readString();
        // These booleans travel as 0 or 1 ints, but sVOOwner travels as a byte at the end. Both
        // sides must keep these widths, since reading the wrong size misaligns every field after
        // it.
        isRedemption = in.readInt() == 1;
        isCancellable = in.readInt() == 1;
        isModifiable = in.readInt() == 1;
        emailAddress = in.readString();
        creationDate = in.readString();
        cms = in.readString();
        pms = in.readString();

        // readList appends into the existing links list, so this step relies on the initializer
        // having created that list.
        in.readList(links, InternalLink.class.getClassLoader());
        sVOOwner = in.readByte() != 0;
    }

    public static final Creator<TripsBasicInformation> CREATOR = new Creator<TripsBasicInformation>() {
        @Override
        public TripsBasicInformation createFromParcel(Parcel in) {
            return new TripsBasicInformation(in);
        }

        @Override
        public TripsBasicInformation[] newArray(int size) {
            return new TripsBasicInformation[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeParcelable(status, flags);
        dest.writeString(confirmationNumber);
        dest.writeString(cancellationNumber);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeValue(lengthOfStay);
        dest.writeString(rewardsNumber);
        dest.writeInt(isRedemption ? 1 : 0);
        dest.writeInt(isCancellable ? 1 : 0);
        dest.writeInt(isModifiable ? 1 : 0);
        dest.writeString(emailAddress);
        dest.writeString(creationDate);
        dest.writeString(cms);
        dest.writeString(pms);
        dest.writeList(links);
        dest.writeByte((byte) (sVOOwner ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getStatus() {
        return status;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCancellationNumber() {
        return cancellationNumber;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public String setCancellationNumber(String cancellationNumber) {
        this.cancellationNumber = cancellationNumber;
        return this.cancellationNumber;
    }


    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getLengthOfStay() {
        return lengthOfStay;
    }

    public boolean isRedemption() {
        return isRedemption;
    }

    public boolean isCancellable() {
        return isCancellable;
    }

    public boolean isModifiable() {
        return isModifiable;
    }

    public boolean isVistanaOwner() {
        return sVOOwner;
    }

    public String getCms() {
        return cms;
    }

    public String getPms() {
        return pms;
    }

    /**
     * Returns the held list itself, so changes made by a caller show in this object and in
     * whatever writeToParcel later writes.
     */
    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * True when the start date is today, or lies between now and three days ahead. With now at
     * 10:00 on day D, a start parsed as midnight of D+3 counts, midnight of D+4 does not, and
     * yesterday fails both tests. A null start, or one the injected format cannot parse, gives
     * false; a parse failure is also logged.
     */
    public boolean isWithin72Hours() {
        if (getStartDate() != null) {
            try {
                Date checkInDate = mSimpleDateFormatApi.parse(getStartDate());
                Date todaysDate = new Date();
                // The upper bound is exactly three days after the current instant, time of day
                // included.
                Date within15DaysDate = DateUtils.addDays(todaysDate, 3);
                if (DateUtils.isSameDay(checkInDate, todaysDate) ||
                        // today is before or equal to startDate
                        ((!checkInDate.before(todaysDate))
                                // startDate is NOT more than 3 days away
                                && !checkInDate.after(within15DaysDate))) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                Log2.error(TAG, "ParseException parsing start date. ", e);
            }
        }
        return false;
    }

    /**
     * True when today falls between the start and end dates, each end counted by calendar day.
     * With start D and end D+2, any time on D, D+1 or D+2 gives true and D+3 gives false. A
     * missing or unparsable date gives false.
     */
    public boolean isActiveStay() {
        if (getStartDate() != null && getEndDate() != null) {
            try {
                Date checkInDate = mSimpleDateFormatApi.parse(getStartDate());
                Date checkOutDate = mSimpleDateFormatApi.parse(getEndDate());
                Date todaysDate = new Date();
                // isSameDay accepts a start parsed as later in the day than now, which the after
                // test alone would reject.
                if(todaysDate.after(checkInDate) ||
                        // today is after OR eq startDate
                        (DateUtils.isSameDay(checkInDate, todaysDate))){

                    if(todaysDate.before(checkOutDate) ||
                            // today is before OR eq endDate
                            (DateUtils.isSameDay(checkOutDate, todaysDate))){
                        return true;
                    }
                }
            } catch (ParseException e) {
                Log2.error(TAG, "ParseException parsing start date and/or end date. ", e);
            }
        }
        return false;
    }

    public void setConfirmationNumber(final String confirmationNumber){
        this.confirmationNumber = confirmationNumber;
    }

    public void setStartDate(final String startDate){
        this.startDate = startDate;
    }

    public void setEndDate(final String endDate){
        this.endDate = endDate;
    }

    public void setCancellable(final boolean isCancellable){
        this.isCancellable= isCancellable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setsVOOwner(boolean sVOOwner) {
        this.sVOOwner = sVOOwner;
    }

    public void setLengthOfStay(Integer lengthOfStay) {
        this.lengthOfStay = lengthOfStay;
    }

    public void setRedemption(boolean redemption) {
        isRedemption = redemption;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setLinks(List<InternalLink> links) {
        this.links = links;
    }
}
