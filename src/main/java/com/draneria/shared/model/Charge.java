/*
 * Abstract base for a charge with a code, type, unit, amount, percent and per-person stay rate,
 * leaving getDescription to subclasses. Charge declares no CREATOR, and subclasses construct
 * through the package-private Parcel constructor. Because the base writeToParcel writes these six
 * fields in the order that constructor reads them, a subclass with extra fields must write them
 * after super.writeToParcel and read them after super(in). A nested Description parcels one text
 * string.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class Charge implements Parcelable, Serializable {
	private static final long serialVersionUID = 8065522431419417740L;

	/**
	 * Four distinct int codes covering per room or per person, combined with per stay or per
	 * night.
	 */
	public static final int PER_ROOM_PER_STAY = 18;
	public static final int PER_ROOM_PER_NIGHT = 19;
	public static final int PER_PERSON_PER_STAY = 20;
	public static final int PER_PERSON_PER_NIGHT = 21;

	private static final String TYPE_EXCLUSIVE = "Exclusive";

	private String code;
	private String type;

	private double perPersonStayRate;

	private String chargeUnit;
	private double amount;
	private double percent;


	/**
	 * Reads amount, percent, type, code, unit, then the per-person stay rate, matching
	 * writeToParcel.
	 */
	Charge(Parcel in) {
		amount = in.readDouble();
		percent = in.readDouble();
		type = in.readString();
		code = in.readString();
		chargeUnit = in.readString();
		perPersonStayRate = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getAmount() {
		return amount;
	}

	public String getChargeUnit() {
		return chargeUnit;
	}

	public String getCode() {
		return code;
	}

	public abstract String getDescription();

	public double getPerPersonStayRate() {
		return perPersonStayRate;
	}

	public double getPercent() {
		return percent;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only when the type equals "Exclusive" ignoring case, so "EXCLUSIVE" counts. A null type
	 * gives false because the constant is the receiver.
	 */
	public boolean isExcluded() {
		return TYPE_EXCLUSIVE.equalsIgnoreCase(getType());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeDouble(percent);
		dest.writeString(type);
		dest.writeString(code);
		dest.writeString(chargeUnit);
		dest.writeDouble(perPersonStayRate);
	}

	/**
	 * Parcelable holder of one text string. Its only constructor is private and used by CREATOR,
	 * so text is set only from a Parcel.
	 */
	public static class Description implements Parcelable {

		private Description(Parcel in) {
			text = in.readString();
		}

		public static final Parcelable.Creator<Description> CREATOR = new Parcelable.Creator<Description>() {
			@Override
			public Description createFromParcel(Parcel in) {
				return new Description(in);
			}

			@Override
			public Description[] newArray(int size) {
				return new Description[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}


		private String text;

		public String getText() {
			return text;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text);
		}
	}
}
