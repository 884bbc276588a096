/*
 * Extends the stay item model with a digital-key status, a list of non-room access entries and an
 * in-stay mobile key flag. Gson reads these from JSON, and they travel through Parcels after the
 * superclass's own fields. getRoomInformation is overridden so that, whenever the non-room access
 * list is present, callers see it as the room information's common areas.
 */
package com.pelridor.mrt.core.network.services.trips.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.DigitalKeyStatus;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;

import java.util.List;

public class GetStayDetailsResponse extends ItemsStay implements Parcelable {
    @SerializedName("digitalKeyStatus")
    private DigitalKeyStatus digitalKeyStatus;

    @SerializedName("nonRoomAccessInformation")
    private List<String> nonRoomAccessInformation;

    @SerializedName("inStayMobileKeyEligible")
    private boolean inStayMobileKeyEligible;

    public GetStayDetailsResponse() {
    }

    protected GetStayDetailsResponse(Parcel in) {
        // The superclass reads its fields first, to match writeToParcel, which writes the
        // superclass's fields before these three.
        super(in);
        digitalKeyStatus = in.readParcelable(DigitalKeyStatus.class.getClassLoader());
        // Pairs with writeStringList; a null list written there comes back here as null, not as an
        // empty list.
        nonRoomAccessInformation = in.createStringArrayList();
        // The flag is stored as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        inStayMobileKeyEligible = in.readByte() != 0;
    }

    public static final Creator<GetStayDetailsResponse> CREATOR = new Creator<GetStayDetailsResponse>() {
        @Override
        public GetStayDetailsResponse createFromParcel(Parcel in) {
            return new GetStayDetailsResponse(in);
        }

        @Override
        public GetStayDetailsResponse[] newArray(int size) {
            return new GetStayDetailsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(digitalKeyStatus, flags);
        dest.writeStringList(nonRoomAccessInformation);
        dest.writeByte((byte) (inStayMobileKeyEligible ? 1 : 0));
    }

    public DigitalKeyStatus getDigitalKeyStatus() {
        return digitalKeyStatus;
    }

    public void setDigitalKeyStatus(DigitalKeyStatus digitalKeyStatus) {
        this.digitalKeyStatus = digitalKeyStatus;
    }

    public void setInStayMobileKeyEligible(boolean inStayMobileKeyEligible) {
        this.inStayMobileKeyEligible = inStayMobileKeyEligible;
    }

    public void setNonRoomAccessInformation(List<String> nonRoomAccessInformation) {
        this.nonRoomAccessInformation = nonRoomAccessInformation;
    }

    public boolean isInStayMobileKeyEligible() {
        return inStayMobileKeyEligible;
    }

    /**
     * Private, so outside code reaches the list only through getRoomInformation.
     */
    private List<String> getNonRoomAccessInformation(){
        return nonRoomAccessInformation;
    }

    /**
     * Takes the superclass's room information and, when the list is non-null, sets that list as
     * the common areas. With a null list the result is exactly what the superclass returned. For
     * example, a response holding ["Pool"] yields room information whose common areas are that
     * one-entry list.
     */
    @Override
    public RoomInformation getRoomInformation() {
        RoomInformation roomInformation = super.getRoomInformation();
        List<String> nonRoomAccessInformation = getNonRoomAccessInformation();
        if(nonRoomAccessInformation!=null){
            roomInformation.setCommonAreas(nonRoomAccessInformation);
        }
        return roomInformation;
    }
}
