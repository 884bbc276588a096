/*
 * Maps a cancellation deadline as an absolute string, an offset multiplier and an offset unit, and
 * carries them across a Parcel.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Deadline implements Parcelable {
  @SerializedName("offsetUnitMultiplier")
  private Integer offsetUnitMultiplier;
  @SerializedName("offsetTimeUnit")
  private String offsetTimeUnit;
  @SerializedName("absoluteDeadline")
  private String absoluteDeadline;

  protected Deadline(Parcel in) {
    // The parcel order starts with absoluteDeadline, not the field order; writeToParcel follows
    // the same order, and both must change together.
    absoluteDeadline = in.readString();
    // writeValue tags the type, so a null multiplier survives the round trip.
    offsetUnitMultiplier = (Integer) in.readValue(Integer.class.getClassLoader());
    offsetTimeUnit = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(absoluteDeadline);
    dest.writeValue(offsetUnitMultiplier);
    dest.writeString(offsetTimeUnit);
  }

  public String getAbsoluteDeadline() {
    return absoluteDeadline;
  }

  public void setAbsoluteDeadline(String absoluteDeadline) {
    this.absoluteDeadline = absoluteDeadline;
  }

  public Integer getOffsetUnitMultiplier() {
    // Can return null, so unboxing it straight to int would throw.
    return offsetUnitMultiplier;
  }

  public void setOffsetUnitMultiplier(Integer offsetUnitMultiplier) {
    this.offsetUnitMultiplier = offsetUnitMultiplier;
  }

  public String getOffsetTimeUnit() {
    return offsetTimeUnit;
  }

  public void setOffsetTimeUnit(String offsetTimeUnit) {
    this.offsetTimeUnit = offsetTimeUnit;
  }

  public static final Creator<Deadline> CREATOR = new Creator<Deadline>() {
    @Override
    public Deadline createFromParcel(Parcel in) {
      return new Deadline(in);
    }

    @Override
    public Deadline[] newArray(int size) {
      return new Deadline[size];
    }
  };
}
