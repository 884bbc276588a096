package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One payment card offered in the mobile check-in form's payment section. The spinner shows its
 * label; the card marked selected is the default choice.
 */
public class MciPayment implements Parcelable {
    private boolean selected;
    private String cardType;
    private String lastFourDigits;

    protected MciPayment(Parcel in) {
        selected = in.readByte() != 0;
        cardType = in.readString();
        lastFourDigits = in.readString();
    }

    /**
     * A missing key gives false for selected and "" for the card fields.
     */
    public MciPayment(JSONObject jsonObject) {
        selected = jsonObject.optBoolean("selectedInd");
        cardType = jsonObject.optString("cardType");
        lastFourDigits = jsonObject.optString("lastFourDigits");
    }

    public static final Creator<MciPayment> CREATOR = new Creator<MciPayment>() {
        @Override
        public MciPayment createFromParcel(Parcel in) {
            return new MciPayment(in);
        }

        @Override
        public MciPayment[] newArray(int size) {
            return new MciPayment[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * The text the payment spinner shows, e.g. "VI ****1234".
     */
    public String getLabel() {
        return (cardType + " ****" + lastFourDigits).trim();
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(cardType);
        dest.writeString(lastFourDigits);
    }
}
