/*
 * Describes one rate plan returned for a property: its rate preferences, plan and room codes,
 * currency, redemption flag, pre-tax amount and an optional nested award-points record. Gson fills
 * the fields from the JSON keys named in the annotations. The Parcel constructor and writeToParcel
 * copy the fields one by one in a single fixed order, so the two lists must always be edited
 * together.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class LowestPrice extends BaseModel implements Parcelable {

    @SerializedName("requestedRatePref")
    private String requestedRatePref;

    @SerializedName("ratePref")
    private String ratePref;

    @SerializedName("ratePlanCode")
    private String ratePlanCode;

    @SerializedName("roomTypeCode")
    private String roomTypeCode;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("contactToRedeemInd")
    private Boolean contactToRedeemInd;

    @SerializedName("amountBeforeTax")
    private Double amountBeforeTax;

    @SerializedName("awardInfo")
    private AwardInfo awardInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only would shift every later read and corrupt the object.
     */
    private LowestPrice(Parcel in) {
        requestedRatePref = in.readString();
        ratePref = in.readString();
        ratePlanCode = in.readString();
        roomTypeCode = in.readString();
        currencyCode = in.readString();
        // Boxed Boolean and Double go through readValue so an absent value comes back as null
        // rather than false or 0.0; LowestPrices.getLowestPrice treats a null amount differently
        // from any number.
        contactToRedeemInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        amountBeforeTax = (Double) in.readValue(Double.class.getClassLoader());
        awardInfo = in.readParcelable(AwardInfo.class.getClassLoader());
    }

    public static final Creator<LowestPrice> CREATOR = new Creator<LowestPrice>() {
        @Override
        public LowestPrice createFromParcel(Parcel in) {
            return new LowestPrice(in);
        }

        @Override
        public LowestPrice[] newArray(int size) {
            return new LowestPrice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestedRatePref);
        dest.writeString(ratePref);
        dest.writeString(ratePlanCode);
        dest.writeString(roomTypeCode);
        dest.writeString(currencyCode);
        dest.writeValue(contactToRedeemInd);
        dest.writeValue(amountBeforeTax);
        // Writes the nested record with its class name, or a null marker when there is no award
        // info, which readParcelable above undoes.
        dest.writeParcelable(awardInfo, flags);
    }

    public String getRequestedRatePref() {
        return requestedRatePref;
    }

    public String getRatePref() {
        return ratePref;
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Boolean getContactToRedeemInd() {
        return contactToRedeemInd;
    }

    public Double getAmountBeforeTax() {
        return amountBeforeTax;
    }

    public AwardInfo getAwardInfo() {
        return awardInfo;
    }
}
