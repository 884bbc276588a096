/*
 * Award pricing summary holding average amount and points, totals, and a per-night list of
 * AwardPerNight entries. It travels either as a Parcelable, with fields written and read in one
 * fixed order, or through Java serialization, which AwardPerNight also supports.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AwardInfo implements Parcelable, Serializable {
	private static final long serialVersionUID = -599231360445752605L;

	private int avgAmount;
	private int avgPoints;
	/**
	 * The total amount is a double while the average amount is an int, so an average can hold only
	 * whole units.
	 */
	private double totalAmount;
	private int totalPoints;

	private List<AwardPerNight> perNight;

	public AwardInfo() {
	}

	/**
	 * The order must match writeToParcel: two int averages, the total amount as a double, total
	 * points, then the per-night typed list.
	 */
	private AwardInfo(Parcel in) {
		avgAmount = in.readInt();
		avgPoints = in.readInt();
		totalAmount = in.readDouble();
		totalPoints = in.readInt();
		perNight = in.createTypedArrayList(AwardPerNight.CREATOR);
	}

	public static final Creator<AwardInfo> CREATOR = new Creator<AwardInfo>() {
		@Override
		public AwardInfo createFromParcel(Parcel in) {
			return new AwardInfo(in);
		}

		@Override
		public AwardInfo[] newArray(int size) {
			return new AwardInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAvgAmount() {
		return avgAmount;
	}

	public int getAvgPoints() {
		return avgPoints;
	}

	/**
	 * Creates an empty list on first use so callers never receive null. The returned list is the
	 * live field.
	 */
	public List<AwardPerNight> getPerNight() {
		if (perNight == null) {
			perNight = new ArrayList<AwardPerNight>();
		}
		return perNight;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setAvgAmount(int avgAmount) {
		this.avgAmount = avgAmount;
	}

	public void setAvgPoints(int avgPoints) {
		this.avgPoints = avgPoints;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(avgAmount);
		dest.writeInt(avgPoints);
		dest.writeDouble(totalAmount);
		dest.writeInt(totalPoints);
		// A null list is written as the typed-list null marker, and createTypedArrayList reads it
		// back as null, which getPerNight then covers.
		dest.writeTypedList(perNight);
	}
}
