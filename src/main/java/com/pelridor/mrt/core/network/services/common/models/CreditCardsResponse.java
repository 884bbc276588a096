/*
 * Holds one stored card as sent by the server: the number, the last four digits, the expiry date,
 * a Type for the card type and the holder's name. Gson fills it, there are no setters, and it
 * moves between Android components as a Parcelable by writing those five values in declaration
 * order and reading them back in the same order.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class CreditCardsResponse extends BaseModel implements Parcelable
{
    @SerializedName("number")
    private String number;
    @SerializedName("lastFourDigits")
    private String lastFourDigits;
    @SerializedName("expiryDate")
    private String expiryDate;
    @SerializedName("type")
    private Type type;
    @SerializedName("cardHolderName")
    private String cardHolderName;

    /**
     * The only declared constructor, which rebuilds a card from a parcel; the reads must stay in
     * the order writeToParcel uses.
     */
    protected CreditCardsResponse(Parcel in) {
        number = in.readString();
        lastFourDigits = in.readString();
        expiryDate = in.readString();
        // readParcelable gives null when a null type was written, so getType can return null.
        type = in.readParcelable(Type.class.getClassLoader());
        cardHolderName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(lastFourDigits);
        dest.writeString(expiryDate);
        // The type is written fourth, between expiry date and holder name, matching the read in
        // the parcel constructor.
        dest.writeParcelable(type, flags);
        dest.writeString(cardHolderName);
    }

    public static final Parcelable.Creator<CreditCardsResponse> CREATOR = new Parcelable.Creator<CreditCardsResponse>()
    {
        @Override
        public CreditCardsResponse createFromParcel(Parcel in) {
            return new CreditCardsResponse(in);
        }

        @Override
        public CreditCardsResponse[] newArray(int size) {
            return new CreditCardsResponse[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public Type getType() {
        return type;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }
}
