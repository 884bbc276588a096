package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Info for an SPG hotel
 * 
 */
public class SpgInfo implements Parcelable {

	/**
	 * <tt>ParticipationLevel</tt> defines the different levels of participation
	 * for a given property
	 */
	public enum ParticipationLevel {
		/** The property does not participate in SPG */
		@SerializedName(value = "NOT")
		NONE,
		/** The property partially participates in SPG */
		@SerializedName(value = "PART")
		PARTIAL, 
		/** The property fully participates in SPG */
		@SerializedName(value = "FULL")
		FULL;
	}

	/**
	 * Zero and false until set; the points fields are long.
	 */
	private int category;
	private String categoryDescription;
	private long lowSeasonPoints;
	private long maxSeasonPoints;
	private boolean limitedParticipationInd;
	private ParticipationLevel spgParticipationLevel;

	/**
	 * Package-private: instances come from the parcel constructor or from code in this package.
	 */
	SpgInfo() {
	}

	/**
	 * @return the hotel's pointsIndex
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * @return the hotel's points Description
	 */
	public String getCategoryDescription() {
		return categoryDescription;
	}

	/**
	 * @return the lowest nightly points of the hotel
	 */
	public long getLowSeasonPoints() {
		return lowSeasonPoints;
	}

	/**
	 * @return the highest nightly points of the hotel
	 */
	public long getMaxSeasonPoints() {
		return maxSeasonPoints;
	}

	/**
	 * @return the participationLevel
	 */
	public ParticipationLevel getSpgParticipationLevel() {
		// Absent level reads as NONE, and the default is stored, so a parcel written afterwards
		// carries NONE rather than null.
		if (spgParticipationLevel == null) {
			spgParticipationLevel = ParticipationLevel.NONE;
		}
		return spgParticipationLevel;
	}

	/**
	 * @return a flag, whether the hotel has limited SPG Participation.
	 */
	public boolean isLimitedParticipationInd() {
		return limitedParticipationInd;
	}

	/**
	 * Sets the hotel's pointsIndex
	 * 
	 * @param pointsIndex
	 *            the pointsIndex to set
	 */
	public void setCategory(final int pointsIndex) {
		category = pointsIndex;
	}

	/**
	 * Sets the hotel's points Description
	 * 
	 * @param pointsDescription
	 *            the pointsDescription to set
	 */
	public void setCategoryDescription(final String pointsDescription) {
		categoryDescription = pointsDescription;
	}

	/**
	 * Sets whether the hotel has limited SPG participation.
	 * 
	 * @param limitedSpgParticipation
	 *            the limitedSpgParticipation to set
	 */
	public void setLimitedParticipationInd(final boolean limitedSpgParticipation) {
		limitedParticipationInd = limitedSpgParticipation;
	}

	/**
	 * Sets the lowest point level of the hotel
	 * 
	 * @param lowestPointLevel
	 *            the lowestPointLevel to set
	 */
	public void setLowSeasonPoints(final long lowestPointLevel) {
		lowSeasonPoints = lowestPointLevel;
	}

	/**
	 * Sets the highest point level of the hotel
	 * 
	 * @param highestPointLevel
	 *            the highestPointLevel to set
	 */
	public void setMaxSeasonPoints(final long highestPointLevel) {
		maxSeasonPoints = highestPointLevel;
	}

	/**
	 * Sets the SPG participation level.
	 * 
	 * @param spgParticipationLevel
	 *            the spgParticipationLevel to set
	 */
	public void setSpgParticipationLevel(final ParticipationLevel spgParticipationLevel) {
		this.spgParticipationLevel = spgParticipationLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match SpgInfo(Parcel) exactly. The level goes in as a
		// Serializable, so a null level comes back as null, and the flag takes one byte, 1 or 0.
		dest.writeSerializable(spgParticipationLevel);
		dest.writeByte((byte) (limitedParticipationInd ? 1 : 0));
		dest.writeInt(category);
		dest.writeString(categoryDescription);
		dest.writeLong(lowSeasonPoints);
		dest.writeLong(maxSeasonPoints);
	}

	private SpgInfo(Parcel in) {
		// Reads in the same order writeToParcel wrote.
		spgParticipationLevel = (ParticipationLevel) in.readSerializable();
		limitedParticipationInd = in.readByte() != 0;
		category = in.readInt();
		categoryDescription = in.readString();
		lowSeasonPoints = in.readLong();
		maxSeasonPoints = in.readLong();
	}

	public static final Parcelable.Creator<SpgInfo> CREATOR = new Parcelable.Creator<SpgInfo>() {
		public SpgInfo createFromParcel(Parcel in) {
			return new SpgInfo(in);
		}

		public SpgInfo[] newArray(int size) {
			return new SpgInfo[size];
		}
	};

}
