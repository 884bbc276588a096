/*
 * Holds one card's number, type, expiration and stored-card id, and moves it between Android
 * components as a Parcel or through Java serialization. It is filled in one of three ways: field
 * by field through the setters, from a CreditCard (which adds a century to the year and resolves
 * the type), or from a Parcel written by writeToParcel in the same field order. Identity rests
 * only on number, month and year, so equals and hashCode ignore type, ccId and the stored-card
 * flag. isValidCardExpiration checks the held month and year against a caller's minimum and the
 * device clock.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.draneria.shared.model.adapter.StringCreditCardTypeAdapter;
import com.draneria.shared.tools.CreditCardTypeResolver;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This class holds the entered credit card info.
 */
public class PaymentInfo implements Parcelable, Serializable{

	private static final long serialVersionUID = -2977711977016458803L;
	/**
	 * Century added to CreditCard's two-digit year, so a value of 31 becomes 2031.
	 */
	private static final int CC_BASE_YEAR = 2000;

	@JsonAdapter(value = StringCreditCardTypeAdapter.class)
	private CreditCardType creditCardType;
	
	/**
	 * Stays 0 unless set from a CreditCard with a nonzero id or read from a Parcel.
	 */
	private int ccId;
	private String creditCardNumber;
	private int expirationMonth;
	private int expirationYear;
	private boolean usingStoredCC;

	public PaymentInfo() {
		
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one without the other
	 * shifts every later field. The flag travels as an int, with 1 meaning true.
	 */
	private PaymentInfo(Parcel in) {
		creditCardNumber = in.readString();
		expirationMonth = in.readInt();
		expirationYear = in.readInt();
		creditCardType = in.readParcelable(CreditCardType.class.getClassLoader());
		usingStoredCC = (in.readInt()==1 ? true : false);
		ccId = in.readInt();
	}

	/**
	 * Initialize the data from the given credit card.
	 * The card's two-digit expiration year is turned into a full year.
	 * @param creditCard
	 */
	public PaymentInfo(CreditCard creditCard) {
		creditCardNumber = creditCard.getNumber();
		creditCardType = CreditCardTypeResolver.resolve(creditCard.getType());
		expirationMonth = creditCard.getExpirationMonth();
		expirationYear = creditCard.getExpirationYear()+CC_BASE_YEAR;
		// A nonzero ccId marks a stored card; when it is zero, ccId keeps its default 0 as well.
		usingStoredCC = creditCard.getCcId()!=0;
		if (usingStoredCC) {
			ccId = creditCard.getCcId();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Also false for null, since instanceof fails. TextUtils.equals treats two null numbers as
		// equal.
		if (o instanceof PaymentInfo) {
			PaymentInfo firstPaymentInfo = this;
			PaymentInfo secondPaymentInfo = (PaymentInfo) o;
			return (TextUtils.equals(firstPaymentInfo.getNumber(),
					secondPaymentInfo.getNumber())
					&& firstPaymentInfo.getExpirationMonth() == secondPaymentInfo
							.getExpirationMonth() && firstPaymentInfo
					.getExpirationYear() == secondPaymentInfo.getExpirationYear());
		}
		return false;
	}

	@Override
	public int hashCode() {
		String number = getNumber();
		// Uses the same three fields as equals, so equal objects give equal hashes; a null number
		// contributes 0.
		int result = number != null ? number.hashCode() : 0;
		result = 31 * result + getExpirationMonth();
		result = 31 * result + getExpirationYear();
		return result;
	}

	public int getCCId() {
		return ccId;
	}

	public String getCardCode() {
		// Null when no type has been set or resolved.
		return getType() != null ? getType().getCode() : null;
	}

	public String getCardName() {
		return getType() != null ? getType().getName() : null;
	}
	
	public int getExpirationMonth() {
		return expirationMonth;
	}

	public int getExpirationYear() {
		return expirationYear;
	}

	public String getNumber() {
		return creditCardNumber;
	}

	public CreditCardType getType() {
		return creditCardType;
	}

	public boolean isUsingStoredCC() {
		return usingStoredCC;
	}

	/**
	 * Validate if the card expiration date is a real month, is not before the given
	 * minimum month and year, and lies less than 11 years after the current year.
	 * @param minExpirationMonth earliest allowed month in the minimum year
	 * @param minExpirationYear earliest allowed year
	 * @return true if expiration date is good
	 */
	public boolean isValidCardExpiration(int minExpirationMonth, int minExpirationYear) {
		// Each failed check clears the flag instead of returning, so every check runs and any one
		// failure gives false.
		boolean validCardExpiration=true;
		
		if(expirationMonth<1 || expirationMonth>12)
			validCardExpiration=false;
		
		if(expirationYear<minExpirationYear)
			validCardExpiration=false;
		
		Calendar calendar = Calendar.getInstance();
		
		// The upper bound comes from the device clock: if the current year is Y, a year of Y+10
		// passes and Y+11 fails.
		if (expirationYear>=calendar.get(Calendar.YEAR)+11)
				validCardExpiration=false;
		// Within the minimum year the month must also be reached. With minimum 6/Y, 5/Y fails and
		// 6/Y passes; any later year passes whatever its month.
		if (expirationYear==minExpirationYear && expirationMonth<minExpirationMonth) {
			validCardExpiration=false;
		}
		return validCardExpiration;
	}
	
	public void setExpirationMonth(int mExpirationMonth) {
		expirationMonth = mExpirationMonth;
	}

	public void setExpirationYear(int mExpirationYear) {
		expirationYear = mExpirationYear;
	}

	public void setNumber(String mNumber) {
		creditCardNumber = mNumber;
	}

	public void setType(CreditCardType mType) {
		creditCardType = mType;
	}

	public void setUsingStoredCC(boolean mUsingStoredCC) {
		usingStoredCC = mUsingStoredCC;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(creditCardNumber);
		out.writeInt(expirationMonth);
		out.writeInt(expirationYear);
		// The type is nested as a Parcelable; a null type writes a null marker that readParcelable
		// turns back into null.
		out.writeParcelable(creditCardType, flags);
		out.writeInt((usingStoredCC ? 1 : 0));
		out.writeInt(ccId);
	}

	public static final Parcelable.Creator<PaymentInfo > CREATOR
	= new Parcelable.Creator<PaymentInfo >() {
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};

}
