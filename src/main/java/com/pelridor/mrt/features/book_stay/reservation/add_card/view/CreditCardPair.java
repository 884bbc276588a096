package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is a little util class that just makes it easier to keep track of the actual value
 * to display with the textview (creditCardName) and the value to map it to in the json
 * (creditCardCode).
 */
public class CreditCardPair implements Parcelable, Comparable<CreditCardPair> {
    /**
     * creditCardCode is the value sent in JSON, and creditCardName is the text shown to the user.
     */
    public final String creditCardCode;
    public final String creditCardName;

    public CreditCardPair(final String cc, final String name) {
        this.creditCardCode = cc;
        this.creditCardName = name;
    }

    /**
     * Returns the name so that any adapter relying on toString shows the display text.
     */
    @Override
    public String toString() {
        return creditCardName;
    }

    /**
     * Must read the fields in the same order writeToParcel writes them.
     */
    protected CreditCardPair(Parcel in) {
        creditCardCode = in.readString();
        creditCardName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardCode);
        dest.writeString(creditCardName);
    }

    public static final Creator<CreditCardPair> CREATOR = new Creator<CreditCardPair>() {
        @Override
        public CreditCardPair createFromParcel(Parcel in) {
            return new CreditCardPair(in);
        }

        @Override
        public CreditCardPair[] newArray(int size) {
            return new CreditCardPair[size];
        }
    };

    /**
     * Sorts by display name using case-sensitive String.compareTo. A null name throws.
     */
    @Override
    public int compareTo(CreditCardPair another) {
        return this.creditCardName.compareTo(another.creditCardName);
    }

}
