/*
 * Maps award point data for a rate and carries it across a Parcel. The constructor reads total
 * points, average points and the per-night list in the same order writeToParcel writes them, so
 * the two must change together.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SPG Rates Award Info Model
 */
public class AwardInfo extends BaseModel implements Parcelable {

  @SerializedName("totalPoints")
  private Integer totalPoints;

  @SerializedName("avgPoints")
  private Integer avgPoints;

  @SerializedName("perNight")
  private List<PerNight> perNight = new ArrayList<>();

  private AwardInfo(Parcel in) {
    // writeValue records null, so a null count comes back as null rather than 0.
    totalPoints = (Integer) in.readValue(Integer.class.getClassLoader());
    avgPoints = (Integer) in.readValue(Integer.class.getClassLoader());
    // Each element is rebuilt with PerNight.CREATOR; a list written as null comes back as null.
    perNight = in.createTypedArrayList(PerNight.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(totalPoints);
    dest.writeValue(avgPoints);
    dest.writeTypedList(perNight);
  }

  @Override
  public int describeContents() {
    return 0;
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

  public Integer getTotalPoints() {
    return totalPoints;
  }

  public Integer getAvgPoints() {
    return avgPoints;
  }

  /**
   * Returns the stored list itself, so changes made by the caller show up in this object.
   */
  public List<PerNight> getPerNight() {
    return perNight;
  }
}
