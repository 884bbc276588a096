/*
 * Stores the number, expiry date and provider of a card read by the OCR scanner.
 * CreditCardProcessor fills these through the setters, setting number and provider together and
 * the expiry separately. The card can be parcelled: writeToParcel stores the three values as
 * strings, and the protected constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.ocrreader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is responsible for storing details about a card that's being detected by the
 * OCR reader. This information is passed to the {@link CreditCardDetectedListener} interface
 * via its onCreditCardDetected method.
 */
public class CreditCard implements Parcelable {

    private String mCreditCardNumber;
    private String mCreditCardExpiryDate;
    private CardProvider mCreditCardProvider;

    protected CreditCard(Parcel in) {
        mCreditCardNumber = in.readString();
        mCreditCardExpiryDate = in.readString();
        String provider = in.readString();
        // The provider travels by its enum name and is restored with valueOf, so null stays null
        // and an unknown name would throw IllegalArgumentException. Using name() instead of
        // getCode() keeps MAESTRO and MASTERCARD apart, because both have the code M.
        mCreditCardProvider = provider == null ? null : CardProvider.valueOf(provider);
    }

    /**
     * Leaves all three fields null until the setters run, so a card with no detected expiry keeps
     * a null date.
     */
    public CreditCard() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the card holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCreditCardNumber);
        dest.writeString(mCreditCardExpiryDate);
        dest.writeString(mCreditCardProvider == null ? null : mCreditCardProvider.name());
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    public String getCreditCardNumber() {
        return mCreditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.mCreditCardNumber = creditCardNumber;
    }

    public String getCreditCardExpiryDate() {
        return mCreditCardExpiryDate;
    }

    public void setCreditCardExpiryDate(String creditCardExpiryDate) {
        this.mCreditCardExpiryDate = creditCardExpiryDate;
    }

    public CardProvider getCreditCardProvider() {
        return mCreditCardProvider;
    }

    public void setCreditCardProvider(CardProvider creditCardProvider) {
        this.mCreditCardProvider = creditCardProvider;
    }
}
