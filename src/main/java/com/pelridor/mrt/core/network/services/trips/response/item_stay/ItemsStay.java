/*
 * Models one stay item of a trip: identifiers, two statuses, arrival and departure times, feature
 * flags, currency options, links, parking options and room-information blocks. Gson fills it from
 * JSON, and it passes between Android components as a Parcelable. The parent NetworkResponse
 * writes and reads its own data first; this class then writes its fields in a fixed order that the
 * Parcel constructor mirrors exactly. Room information is also offered as a RoomInformation
 * object, built lazily from the raw block list and cached on the instance, and setters let callers
 * assemble or adjust an instance after it is built.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class ItemsStay extends NetworkResponse implements Parcelable {

    /**
     * Marked transient, so Gson leaves this cached view out, and writeToParcel skips it too. After
     * unparceling it is null and gets rebuilt on the next getRoomInformation call.
     */
    private transient RoomInformation roomInformation;

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("status")
    private Status status;

    @SerializedName("stayStatus")
    private Status stayStatus;

    @SerializedName("cms")
    private String cms;

    @SerializedName("pms")
    private String pms;

    @SerializedName("estimatedTimeOfArrival")
    private String estimatedTimeOfArrival;

    @SerializedName("estimatedTimeOfDeparture")
    private String estimatedTimeOfDeparture;

    /**
     * Primitive booleans stay false when the JSON leaves out the key, unlike the Boolean wrappers
     * in GuestsResponse, which stay null.
     */
    @SerializedName("hasUserSetCheckOutTime")
    private boolean hasUserSetCheckOutTime;

    @SerializedName("mobileDiningEnabled")
    private boolean mobileDiningEnabled;

    @SerializedName("currencyOption")
    private CurrencyOption currencyOption;

    @SerializedName("altPropertyCurrencyOption")
    private CurrencyOption altPropertyCurrencyOption;

    @SerializedName("digitalKeyEnabled")
    private boolean digitalKeyEnabled;

    @SerializedName("deviceLinked")
    private boolean deviceLinked;

    @SerializedName("isLateCheckoutConfirmed")
    private boolean isLateCheckoutConfirmed;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    @SerializedName("parkingOptions")
    private List<ParkingOption> parkingOptions = new ArrayList<>();

    @SerializedName("roomInformation")
    private List<RoomInformationBlock> roomInformationList = new ArrayList<>();

    public ItemsStay() {
    }

    protected ItemsStay(Parcel in) {
        // The parent's data comes first in the parcel, so super(in) has to read it before id is
        // read.
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // status and stayStatus are both Status objects restored with Status's class loader, and
        // null values come back as null.
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.stayStatus = in.readParcelable(Status.class.getClassLoader());
        this.cms = in.readString();
        this.pms = in.readString();
        this.estimatedTimeOfArrival = in.readString();
        this.estimatedTimeOfDeparture = in.readString();
        // Each boolean travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads as true.
        this.hasUserSetCheckOutTime = in.readByte() != 0;
        this.mobileDiningEnabled = in.readByte() != 0;
        this.currencyOption = in.readParcelable(CurrencyOption.class.getClassLoader());
        this.altPropertyCurrencyOption = in.readParcelable(CurrencyOption.class.getClassLoader());
        this.digitalKeyEnabled = in.readByte() != 0;
        this.deviceLinked = in.readByte() != 0;
        // readList appends into the empty lists created by the field initializers, so a list set
        // to null before writing comes back as an empty list.
        in.readList(this.links, InternalLink.class.getClassLoader());
        in.readList(this.parkingOptions, ParkingOption.class.getClassLoader());
        in.readList(this.roomInformationList, RoomInformationBlock.class.getClassLoader());
        // isLateCheckoutConfirmed is declared before the lists but written after them, so it is
        // read last here, and its position must match writeToParcel step for step.
        this.isLateCheckoutConfirmed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must sit at the same position as its read in the Parcel constructor. For
        // example, swapping the status and stayStatus writes would swap the two values after
        // unparceling without any error.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.stayStatus, flags);
        dest.writeString(this.cms);
        dest.writeString(this.pms);
        dest.writeString(this.estimatedTimeOfArrival);
        dest.writeString(this.estimatedTimeOfDeparture);
        dest.writeByte((byte) (hasUserSetCheckOutTime ? 1 : 0));
        dest.writeByte((byte) (mobileDiningEnabled ? 1 : 0));
        // writeParcelable writes a null currency option as a null marker, and it is read back as
        // null.
        dest.writeParcelable(this.currencyOption, flags);
        dest.writeParcelable(this.altPropertyCurrencyOption, flags);
        dest.writeByte((byte) (digitalKeyEnabled ? 1 : 0));
        dest.writeByte((byte) (deviceLinked ? 1 : 0));
        dest.writeList(this.links);
        dest.writeList(this.parkingOptions);
        dest.writeList(this.roomInformationList);
        dest.writeByte((byte) (isLateCheckoutConfirmed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    /**
     * CREATOR is how Android rebuilds an ItemsStay, including its parent part, from a Parcel.
     */
    public static final Parcelable.Creator<ItemsStay> CREATOR = new Parcelable.Creator<ItemsStay>() {

        @Override
        public ItemsStay createFromParcel(Parcel source) {
            return new ItemsStay(source);
        }

        @Override
        public ItemsStay[] newArray(int size) {
            return new ItemsStay[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Status getStatus() {
        return status;
    }

    public Status getStayStatus() {
        return stayStatus;
    }

    public String getCms() {
        return cms;
    }

    public String getPms() {
        return pms;
    }

    public String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public String getEstimatedTimeOfDeparture() {
        return estimatedTimeOfDeparture;
    }

    public boolean hasUserSetCheckOutTime() {
        return hasUserSetCheckOutTime;
    }

    public boolean isMobileDiningEnabled() {
        return mobileDiningEnabled;
    }

    public CurrencyOption getCurrencyOption() {
        return currencyOption;
    }

    public CurrencyOption getAltPropertyCurrencyOption() {
        return altPropertyCurrencyOption;
    }

    public boolean isDigitalKeyEnabled() {
        return digitalKeyEnabled;
    }

    public boolean isDeviceLinked() {
        return deviceLinked;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public List<ParkingOption> getParkingOptions() {
        return parkingOptions;
    }

    public void setCms(final String cms) {
        this.cms = cms;
    }

    public boolean isLateCheckoutConfirmed() {
        return isLateCheckoutConfirmed;
    }

    public List<RoomInformationBlock> getRoomInformationList() {
        return roomInformationList;
    }

    /**
     * Builds the RoomInformation from roomInformationList on the first call and returns that same
     * object afterwards. The cache is only filled while it is null, so a later
     * setRoomInformationList does not rebuild it.
     */
    public RoomInformation getRoomInformation() {
        if (this.roomInformation == null) {
            this.roomInformation = new RoomInformation(this.roomInformationList);
        }

        return roomInformation;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setHref(final String href) {
        this.href = href;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public void setStayStatus(final Status stayStatus) {
        this.stayStatus = stayStatus;
    }

    public void setPms(final String pms) {
        this.pms = pms;
    }

    public void setEstimatedTimeOfArrival(final String estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public void setEstimatedTimeOfDeparture(final String estimatedTimeOfDeparture) {
        this.estimatedTimeOfDeparture = estimatedTimeOfDeparture;
    }

    public void setHasUserSetCheckOutTime(final boolean hasUserSetCheckOutTime) {
        this.hasUserSetCheckOutTime = hasUserSetCheckOutTime;
    }

    public void setMobileDiningEnabled(final boolean mobileDiningEnabled) {
        this.mobileDiningEnabled = mobileDiningEnabled;
    }

    public void setLateCheckoutConfirmed(final boolean lateCheckoutConfirmed) {
        isLateCheckoutConfirmed = lateCheckoutConfirmed;
    }

    public void setCurrencyOption(final CurrencyOption currencyOption) {
        this.currencyOption = currencyOption;
    }

    public void setAltPropertyCurrencyOption(final CurrencyOption altPropertyCurrencyOption) {
        this.altPropertyCurrencyOption = altPropertyCurrencyOption;
    }

    public void setDigitalKeyEnabled(final boolean digitalKeyEnabled) {
        this.digitalKeyEnabled = digitalKeyEnabled;
    }

    public void setDeviceLinked(final boolean deviceLinked) {
        this.deviceLinked = deviceLinked;
    }

    public void setLinks(final List<InternalLink> links) {
        this.links = links;
    }

    public void setParkingOptions(final List<ParkingOption> parkingOptions) {
        this.parkingOptions = parkingOptions;
    }

    /**
     * Replaces only the raw blocks; a RoomInformation that getRoomInformation has already cached
     * is kept and not rebuilt from the new list.
     */
    public void setRoomInformationList(final List<RoomInformationBlock> roomInformationList) {
        this.roomInformationList = roomInformationList;
    }
}
