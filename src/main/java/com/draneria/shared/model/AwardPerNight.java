/*
 * One night of an award stay, holding a date string plus the points and money amount for that
 * night; AwardInfo keeps these as its per-night entries. It is parcelled in date, points, amount
 * order and can also be Java-serialized.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AwardPerNight implements Parcelable, Serializable {
	private static final long serialVersionUID = -7906882409839958423L;

	private String date;
	private int points;
	private double amount;

	/**
	 * This is the only constructor and it is private, so instances come from CREATOR or from
	 * deserialization and can then be changed through the setters.
	 */
	private AwardPerNight(Parcel in) {
		date = in.readString();
		points = in.readInt();
		amount = in.readDouble();
	}

	public static final Creator<AwardPerNight> CREATOR = new Creator<AwardPerNight>() {
		@Override
		public AwardPerNight createFromParcel(Parcel in) {
			return new AwardPerNight(in);
		}

		@Override
		public AwardPerNight[] newArray(int size) {
			return new AwardPerNight[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public double getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public int getPoints() {
		return points;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeInt(points);
		dest.writeDouble(amount);
	}
}
