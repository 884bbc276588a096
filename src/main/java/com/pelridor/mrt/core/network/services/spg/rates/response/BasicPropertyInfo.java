/*
 * Maps a property's hotel code from JSON and carries it across a Parcel as a single string.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class BasicPropertyInfo extends BaseModel implements Parcelable {
  @SerializedName("hotelCode")
  private String hotelCode;

  protected BasicPropertyInfo(Parcel in) {
    // readString returns null when a null string was written, so a missing code survives the round
    // trip.
    hotelCode = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(hotelCode);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<BasicPropertyInfo> CREATOR = new Creator<BasicPropertyInfo>() {
    @Override
    public BasicPropertyInfo createFromParcel(Parcel in) {
      return new BasicPropertyInfo(in);
    }

    @Override
    public BasicPropertyInfo[] newArray(int size) {
      return new BasicPropertyInfo[size];
    }
  };

  /**
   * Returns null when the JSON has no hotelCode.
   */
  public String getHotelCode() {
    return hotelCode;
  }
}
