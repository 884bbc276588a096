/*
 * Carries the in-stay reservation status returned by the status endpoint: Gson maps JSON keys onto
 * the fields through SerializedName, and Parcelable support lets the object be passed between
 * Android components. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, each after the superclass state, so any new field has to go in at the same position
 * in both methods. A default-constructed instance has null strings, false flags and empty lists;
 * SPGStayRequest uses such an instance to report a failure.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ParkingOption;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;

import java.util.ArrayList;
import java.util.List;

public class MPGValhallaResStatusResponse extends NetworkResponse {

    public static final String MOBILE_KEY_READY = "mobileKeyReady";
    public static final String REQUESTED = "requested";
    public static final String DIG_KEY_READY_SKIP = "digKeyReadySkip";

    @SerializedName("estimatedTimeOfArrival")
    private String estimatedTimeOfArrival;
    @SerializedName("estimatedTimeOfDeparture")
    private String estimatedTimeOfDeparture;
    /**
     * The JSON key is statusCode; getStatus returns this value.
     */
    @SerializedName("statusCode")
    private String status;
    @SerializedName("cms")
    private String cms;
    @SerializedName("pms")
    private String pms;
    @SerializedName("email")
    private String email;
    @SerializedName("currencyOptionCode")
    private String currencyOptionCode;
    @SerializedName("altPropertyCurrencyOptionCode")
    private String altPropertyCurrencyOptionCode;
    /**
     * Because a no-argument constructor exists, Gson builds the object with it, so keys missing
     * from the JSON leave these flags false and the lists empty.
     */
    @SerializedName("hasUserSetCheckOutTime")
    private boolean hasUserSetCheckOutTime;
    @SerializedName("mobileDiningEnabled")
    private boolean mobileDiningEnabled;
    @SerializedName("isLateCheckoutConfirmed")
    private boolean isLateCheckoutConfirmed;
    @SerializedName("inStayMobileKeyEligible")
    private boolean inStayMobileKeyEligible;
    @SerializedName("mobileKeyEnabled")
    private boolean mobileKeyEnabled;
    @SerializedName("stayStatus")
    private String stayStatus;
    /**
     * Starting empty matters for the Parcel path, since readList adds elements into an existing
     * list and does not create one.
     */
    @SerializedName("parkingOptions")
    private List<ParkingOption> parkingOptions = new ArrayList<>();
    @SerializedName("digitalKeyEnabled")
    private boolean digitalKeyEnabled;
    @SerializedName("deviceLinked")
    private boolean deviceLinked;
    @SerializedName("digitalKeyStatus")
    private String digitalKeyStatus;
    @SerializedName("roomInformation")
    private List<KeyValue> roomInformation = new ArrayList<>();
    @SerializedName("nonRoomAccessInformation")
    private List<KeyValue> nonRoomAccessInformation = new ArrayList<>();
    @SerializedName("guestServices")
    private List<TripsGuestService> guestServices = new ArrayList<>();

    public MPGValhallaResStatusResponse() {

    }

    /**
     * Booleans are stored as one byte each, and any value other than zero reads back as true. The
     * order here differs from the field declarations (for example the alternate currency code
     * comes before the currency code, and pms before cms), but it matches writeToParcel exactly.
     */
    protected MPGValhallaResStatusResponse(Parcel in) {
        super(in);
        estimatedTimeOfArrival = in.readString();
        estimatedTimeOfDeparture = in.readString();
        status = in.readString();
        altPropertyCurrencyOptionCode = in.readString();
        currencyOptionCode = in.readString();
        email = in.readString();
        hasUserSetCheckOutTime = in.readByte() != 0;
        mobileDiningEnabled = in.readByte() != 0;
        isLateCheckoutConfirmed = in.readByte() != 0;
        inStayMobileKeyEligible = in.readByte() != 0;
        mobileKeyEnabled = in.readByte() != 0;
        pms = in.readString();
        cms = in.readString();
        stayStatus = in.readString();
        // Works because field initializers run after super(in) and before this line, so
        // parkingOptions is already an empty list to fill.
        in.readList(parkingOptions, ParkingOption.class.getClassLoader());
        digitalKeyEnabled = in.readByte() != 0;
        deviceLinked = in.readByte() != 0;
        digitalKeyStatus = in.readString();
        in.readList(roomInformation, KeyValue.class.getClassLoader());
        in.readList(nonRoomAccessInformation, KeyValue.class.getClassLoader());
        in.readList(guestServices, TripsGuestService.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first, matching the super(in) call that the Parcel
        // constructor makes first.
        super.writeToParcel(dest, flags);
        dest.writeString(estimatedTimeOfArrival);
        dest.writeString(estimatedTimeOfDeparture);
        dest.writeString(status);
        dest.writeString(altPropertyCurrencyOptionCode);
        dest.writeString(currencyOptionCode);
        dest.writeString(email);
        // Encodes true as 1 and false as 0, matching the nonzero check on read.
        dest.writeByte((byte) (hasUserSetCheckOutTime ? 1 : 0));
        dest.writeByte((byte) (mobileDiningEnabled ? 1 : 0));
        dest.writeByte((byte) (isLateCheckoutConfirmed ? 1 : 0));
        dest.writeByte((byte) (inStayMobileKeyEligible ? 1 : 0));
        dest.writeByte((byte) (mobileKeyEnabled ? 1 : 0));
        dest.writeString(pms);
        dest.writeString(cms);
        dest.writeString(stayStatus);
        // Each list's elements are read back with the class loader of their declared element type
        // in the Parcel constructor.
        dest.writeList(parkingOptions);
        dest.writeByte((byte) (digitalKeyEnabled ? 1 : 0));
        dest.writeByte((byte) (deviceLinked ? 1 : 0));
        dest.writeString(digitalKeyStatus);
        dest.writeList(roomInformation);
        dest.writeList(nonRoomAccessInformation);
        dest.writeList(guestServices);
    }

    @Override
    public int describeContents() {
        // Delegates to NetworkResponse, so any flags the superclass reports are kept.
        return super.describeContents();
    }

    /**
     * Android's Parcelable contract rebuilds instances through this static CREATOR, which calls
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<MPGValhallaResStatusResponse> CREATOR = new Parcelable.Creator<MPGValhallaResStatusResponse>() {
        @Override
        public MPGValhallaResStatusResponse createFromParcel(Parcel in) {
            return new MPGValhallaResStatusResponse(in);
        }

        @Override
        public MPGValhallaResStatusResponse[] newArray(int size) {
            return new MPGValhallaResStatusResponse[size];
        }
    };

    public String getStatus() {
        return status;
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

    public boolean isHasUserSetCheckOutTime() {
        return hasUserSetCheckOutTime;
    }

    public boolean isMobileDiningEnabled() {
        return mobileDiningEnabled;
    }

    public boolean isLateCheckoutConfirmed() {
        return isLateCheckoutConfirmed;
    }

    public boolean isInStayMobileKeyEligible() {
        return inStayMobileKeyEligible;
    }

    public boolean isMobileKeyEnabled() {
        return mobileKeyEnabled;
    }

    public String getStayStatus() {
        return stayStatus;
    }

    public String getAltPropertyCurrencyOptionCode() {
        return altPropertyCurrencyOptionCode;
    }

    public String getCurrencyOptionCode() {
        return currencyOptionCode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The list getters return the internal lists themselves, so a caller that changes a returned
     * list changes this response.
     */
    public List<ParkingOption> getParkingOptions() {
        return parkingOptions;
    }

    public List<TripsGuestService> getGuestServices() {
        return guestServices;
    }

    public boolean isDigitalKeyEnabled() {
        return digitalKeyEnabled;
    }

    public boolean isDeviceLinked() {
        return deviceLinked;
    }

    public String getDigitalKeyStatus() {
        return digitalKeyStatus;
    }

    public List<KeyValue> getRoomInformation() {
        return roomInformation;
    }

    public List<KeyValue> getNonRoomAccessInformation() {
        return nonRoomAccessInformation;
    }
}
