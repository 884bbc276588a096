/*
 * Holds one hotel reservation, filled by Gson from the JSON keys named in the SerializedName
 * annotations, and sends it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel are two halves of one format. writeToParcel emits every field in a fixed sequence,
 * and the constructor reads them back in that same sequence. CREATOR is the entry point the
 * platform uses to rebuild an instance. Nested objects such as the address, guest names, rates and
 * penalties are Parcelables written inside this one. The accessors expose the fields directly,
 * except three boolean getters that turn a missing flag into false.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.rates.response.CancelPenalties;
import com.pelridor.mrt.core.network.services.spg.rates.response.RoomRates;

import java.util.ArrayList;
import java.util.List;

public class AllReservationStay extends BaseModel implements Parcelable {

    /**
     * This list is null until Gson sets it or the Parcel constructor replaces it. Unlike the lists
     * in GuestNames and CancelledStays, it has no empty default.
     */
    @SerializedName("spgNumber")
    private List<String> spgNumber = null;
    @SerializedName("confirmationNumber")
    private String confirmationNumber;
    @SerializedName("cancellationNumber")
    private String cancellationNumber;
    @SerializedName("brandCode")
    private String brandCode;
    @SerializedName("hotelCode")
    private String hotelCode;
    @SerializedName("hotelName")
    private String hotelName;
    @SerializedName("hotelAddress")
    private HotelAddress hotelAddress;
    @SerializedName("hotelEmailAddress")
    private String hotelEmailAddress;
    @SerializedName("hotelPhoneNumber")
    private String hotelPhoneNumber;
    @SerializedName("keylessParticipationLevel")
    private String keylessParticipationLevel;
    @SerializedName("hotelFaxNumber")
    private String hotelFaxNumber;
    @SerializedName("arrivalDate")
    private String arrivalDate;
    @SerializedName("departureDate")
    private String departureDate;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("guestNames")
    private GuestNames guestNames;
    @SerializedName("guestContactInfo")
    private GuestContactInfo guestContactInfo;
    /**
     * This is a boxed Integer rather than int, so a key missing from the JSON stays null instead
     * of becoming 0. writeValue and readValue then carry that null across a Parcel.
     */
    @SerializedName("numberOfRooms")
    private Integer numberOfRooms;
    @SerializedName("numberOfAdults")
    private Integer numberOfAdults;
    @SerializedName("creditCardType")
    private String creditCardType;
    @SerializedName("creditCardNumber")
    private String creditCardNumber;
    @SerializedName("roomTypeCode")
    private String roomTypeCode;
    @SerializedName("roomId")
    private String roomId;
    /**
     * The status is kept as a raw Integer, and this class gives no meaning to its values.
     */
    @SerializedName("reservationStatus")
    private Integer reservationStatus;
    /**
     * The Boolean flags from here on are null when the JSON omits them. Only the getters for
     * viewRevervationDetailsInd, svoResInd and taResInd map that null to false; the others return
     * it as is.
     */
    @SerializedName("isSmoking")
    private Boolean isSmoking;
    @SerializedName("bedType")
    private BedType bedType;
    @SerializedName("roomFeatures")
    private RoomFeatures roomFeatures;
    @SerializedName("guestRequests")
    private GuestRequests guestRequests;
    @SerializedName("awardRateInd")
    private Boolean awardRateInd;
    @SerializedName("modifyInd")
    private Boolean modifyInd;
    @SerializedName("cancelInd")
    private Boolean cancelInd;
    /**
     * Gson matches the JSON key by the annotation string, not by the field name. The field can be
     * renamed, but the string must stay exactly as the server sends it.
     */
    @SerializedName("viewRevervationDetailsInd")
    private Boolean viewRevervationDetailsInd;
    @SerializedName("svoResInd")
    private Boolean svoResInd;
    @SerializedName("taResInd")
    private Boolean taResInd;
    @SerializedName("ratePlans")
    private RatePlans ratePlans;
    @SerializedName("roomRates")
    private RoomRates roomRates;
    @SerializedName("cancelPenalties")
    private CancelPenalties cancelPenalties;
    @SerializedName("confirmableUpgrade")
    private ConfirmableUpgrade confirmableUpgrade;
    @SerializedName("mci")
    private Mci mci;
    @SerializedName("channelMsg")
    private String channelMsg;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores
     * values without names and position is the only link. Moving a line here without moving its
     * partner there shifts every later field. For example, reading hotelName before hotelCode
     * silently swaps the two strings. Mixing a readString with a readValue slot misreads the type
     * tags.
     */
    protected AllReservationStay(Parcel in) {
        confirmationNumber = in.readString();
        cancellationNumber = in.readString();
        brandCode = in.readString();
        hotelCode = in.readString();
        hotelName = in.readString();
        // readParcelable uses the nested type's class loader to find its CREATOR. It yields null
        // when writeToParcel wrote a null address.
        hotelAddress = in.readParcelable(HotelAddress.class.getClassLoader());
        hotelEmailAddress = in.readString();
        hotelPhoneNumber = in.readString();
        keylessParticipationLevel = in.readString();
        hotelFaxNumber = in.readString();
        arrivalDate = in.readString();
        departureDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // readList fills the given list, so it must exist first
        spgNumber = new ArrayList<>();
        // Each element comes back through the type tag that writeList stored. A list written as
        // null comes back empty rather than null.
        in.readList(spgNumber, String.class.getClassLoader());
        guestNames = in.readParcelable(GuestNames.class.getClassLoader());
        guestContactInfo = in.readParcelable(GuestContactInfo.class.getClassLoader());
        // readValue, paired with writeValue, keeps a null count, which readInt could not do. The
        // cast relies on the writer having stored an Integer at this position.
        numberOfRooms = (Integer) in.readValue(Integer.class.getClassLoader());
        numberOfAdults = (Integer) in.readValue(Integer.class.getClassLoader());
        creditCardType = in.readString();
        creditCardNumber = in.readString();
        roomTypeCode = in.readString();
        roomId = in.readString();
        reservationStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        // The same pairing applies to every Boolean flag below. A null written by writeValue
        // returns as null, not false.
        isSmoking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        bedType = in.readParcelable(BedType.class.getClassLoader());
        roomFeatures = in.readParcelable(RoomFeatures.class.getClassLoader());
        guestRequests = in.readParcelable(GuestRequests.class.getClassLoader());
        awardRateInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        modifyInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cancelInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        viewRevervationDetailsInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        svoResInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        taResInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ratePlans = in.readParcelable(RatePlans.class.getClassLoader());
        roomRates = in.readParcelable(RoomRates.class.getClassLoader());
        cancelPenalties = in.readParcelable(CancelPenalties.class.getClassLoader());
        confirmableUpgrade = in.readParcelable(ConfirmableUpgrade.class.getClassLoader());
        mci = in.readParcelable(Mci.class.getClassLoader());
        // channelMsg is last in both methods. A new field belongs at the end of both, so earlier
        // positions keep lining up.
        channelMsg = in.readString();
    }

    /**
     * The platform finds this static field by name when a Parcel holds this type, for example
     * through another object's readParcelable. createFromParcel delegates to the protected
     * constructor, and newArray lets the platform allocate typed arrays.
     */
    public static final Creator<AllReservationStay> CREATOR = new Creator<AllReservationStay>() {
        @Override
        public AllReservationStay createFromParcel(Parcel in) {
            return new AllReservationStay(in);
        }

        @Override
        public AllReservationStay[] newArray(int size) {
            return new AllReservationStay[size];
        }
    };

    /**
     * Zero, because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confirmationNumber);
        dest.writeString(cancellationNumber);
        dest.writeString(brandCode);
        dest.writeString(hotelCode);
        dest.writeString(hotelName);
        dest.writeParcelable(hotelAddress, flags);
        dest.writeString(hotelEmailAddress);
        dest.writeString(hotelPhoneNumber);
        dest.writeString(keylessParticipationLevel);
        dest.writeString(hotelFaxNumber);
        dest.writeString(arrivalDate);
        dest.writeString(departureDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // writeList tags each String with its type, or writes a negative length for a null list.
        // The constructor's readList relies on that layout.
        dest.writeList(spgNumber);
        dest.writeParcelable(guestNames, flags);
        dest.writeParcelable(guestContactInfo, flags);
        // writeValue writes a type tag before the number, so a null Integer survives the round
        // trip.
        dest.writeValue(numberOfRooms);
        dest.writeValue(numberOfAdults);
        dest.writeString(creditCardType);
        dest.writeString(creditCardNumber);
        dest.writeString(roomTypeCode);
        dest.writeString(roomId);
        dest.writeValue(reservationStatus);
        dest.writeValue(isSmoking);
        dest.writeParcelable(bedType, flags);
        dest.writeParcelable(roomFeatures, flags);
        dest.writeParcelable(guestRequests, flags);
        dest.writeValue(awardRateInd);
        dest.writeValue(modifyInd);
        dest.writeValue(cancelInd);
        dest.writeValue(viewRevervationDetailsInd);
        dest.writeValue(svoResInd);
        dest.writeValue(taResInd);
        dest.writeParcelable(ratePlans, flags);
        dest.writeParcelable(roomRates, flags);
        dest.writeParcelable(cancelPenalties, flags);
        dest.writeParcelable(confirmableUpgrade, flags);
        dest.writeParcelable(mci, flags);
        dest.writeString(channelMsg);
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getCancellationNumber() {
        return cancellationNumber;
    }

    public void setCancellationNumber(String cancellationNumber) { this.cancellationNumber = cancellationNumber; }

    public String getBrandCode() { return brandCode; }

    public void setBrandCode(String brandCode) { this.brandCode = brandCode; }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public HotelAddress getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(HotelAddress hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getHotelEmailAddress() {
        return hotelEmailAddress;
    }

    public void setHotelEmailAddress(String hotelEmailAddress) {
        this.hotelEmailAddress = hotelEmailAddress;
    }

    public String getHotelPhoneNumber() {
        return hotelPhoneNumber;
    }

    public void setHotelPhoneNumber(String hotelPhoneNumber) {
        this.hotelPhoneNumber = hotelPhoneNumber;
    }

    public String getKeylessParticipationLevel() { return this.keylessParticipationLevel; }

    public void setKeylessParticipationLevel(String keylessParticipationLevel) {
        this.keylessParticipationLevel = keylessParticipationLevel;
    }

    public String getHotelFaxNumber() {
        return hotelFaxNumber;
    }

    public void setHotelFaxNumber(String hotelFaxNumber) {
        this.hotelFaxNumber = hotelFaxNumber;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the live list, not a copy. It is null when the JSON lacked the key and the object
     * was never parcelled. After a Parcel round trip it is never null.
     */
    public List<String> getSpgNumber() {
        return spgNumber;
    }

    public void setSpgNumber(List<String> spgNumber) {
        this.spgNumber = spgNumber;
    }

    public GuestNames getGuestNames() {
        return guestNames;
    }

    public void setGuestNames(GuestNames guestNames) {
        this.guestNames = guestNames;
    }

    public GuestContactInfo getGuestContactInfo() {
        return guestContactInfo;
    }

    public void setGuestContactInfo(GuestContactInfo guestContactInfo) {
        this.guestContactInfo = guestContactInfo;
    }

    public Integer getNumberOfRooms() {
        return numberOfRooms;
    }

    public void setNumberOfRooms(Integer numberOfRooms) {
        this.numberOfRooms = numberOfRooms;
    }

    public Integer getNumberOfAdults() {
        return numberOfAdults;
    }

    public void setNumberOfAdults(Integer numberOfAdults) {
        this.numberOfAdults = numberOfAdults;
    }

    public String getCreditCardType() {
        return creditCardType;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getRoomTypeCode() { return roomTypeCode; }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getReservationStatus() {
        return reservationStatus;
    }

    public void setReservationStatus(Integer reservationStatus) {
        this.reservationStatus = reservationStatus;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it must handle null first.
     */
    public Boolean getIsSmoking() {
        return isSmoking;
    }

    public void setIsSmoking(Boolean isSmoking) {
        this.isSmoking = isSmoking;
    }

    public BedType getBedType() {
        return bedType;
    }

    public void setBedType(BedType bedType) {
        this.bedType = bedType;
    }

    public RoomFeatures getRoomFeatures() {
        return roomFeatures;
    }

    public void setRoomFeatures(RoomFeatures roomFeatures) {
        this.roomFeatures = roomFeatures;
    }

    public GuestRequests getGuestRequests() {
        return guestRequests;
    }

    public void setGuestRequests(GuestRequests guestRequests) {
        this.guestRequests = guestRequests;
    }

    public Boolean getAwardRateInd() {
        return awardRateInd;
    }

    public void setAwardRateInd(Boolean awardRateInd) {
        this.awardRateInd = awardRateInd;
    }

    public Boolean getModifyInd() {
        return modifyInd;
    }

    public void setModifyInd(Boolean modifyInd) {
        this.modifyInd = modifyInd;
    }

    public Boolean getCancelInd() {
        return cancelInd;
    }

    public void setCancelInd(Boolean cancelInd) {
        this.cancelInd = cancelInd;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    /**
     * Unlike getModifyInd and getCancelInd, this returns a primitive. A missing key gives null,
     * which reads as false, and the result is true only when the stored value is Boolean.TRUE.
     */
    public boolean getViewRevervationDetailsInd() {
        return viewRevervationDetailsInd != null ? viewRevervationDetailsInd.booleanValue() : false;
    }

    public void setViewRevervationDetailsInd(Boolean viewRevervationDetailsInd) {
        this.viewRevervationDetailsInd = viewRevervationDetailsInd;
    }

    /**
     * Null maps to false here, as in getViewRevervationDetailsInd.
     */
    public boolean getSvoResInd() {
        return svoResInd != null ? svoResInd.booleanValue() : false;
    }

    public void setSvoResInd(Boolean svoResInd) {
        this.svoResInd = svoResInd;
    }

    /**
     * Null maps to false here too, so callers never see a missing value.
     */
    public boolean getTaResInd() {
        return taResInd != null ? taResInd.booleanValue() : false;
    }

    public void setTaResInd(Boolean taResInd) {
        this.taResInd = taResInd;
    }

    public RatePlans getRatePlans() {
        return ratePlans;
    }

    /**
     * Returns null when the JSON had no roomRates key.
     */
    public RoomRates getRoomRates() {
        return roomRates;
    }

    public void setRatePlans(RatePlans ratePlans) {
        this.ratePlans = ratePlans;
    }

    public ConfirmableUpgrade getConfirmableUpgrade() {
        return confirmableUpgrade;
    }

    public void setConfirmableUpgrade(ConfirmableUpgrade confirmableUpgrade) {
        this.confirmableUpgrade = confirmableUpgrade;
    }

    public Mci getMci() {
        return mci;
    }

    public void setMci(Mci mci) {
        this.mci = mci;
    }

    /**
     * Returns null when the JSON had no cancelPenalties key.
     */
    public CancelPenalties getCancelPenalties() {
        return cancelPenalties;
    }
}
