/*
 * Wraps the parsed list of transportations so it can be parceled and initialised together; init
 * passes the owner's hotel and currency codes to every entry in list order.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Transportations implements Parcelable {
  public static final Creator<Transportations> CREATOR = new Creator<Transportations>() {
    @Override
    public Transportations createFromParcel(Parcel in) {
      return new Transportations(in);
    }

    @Override
    public Transportations[] newArray(int size) {
      return new Transportations[size];
    }
  };
  /**
   * Null until set by parsing, by the Parcel constructor or by the first getTransportation call.
   */
  private List<Transportation> transportation;

  Transportations() {
  }

  private Transportations(Parcel in) {
    // Rebuilds each entry with Transportation.CREATOR, matching writeTypedList below.
    transportation = in.createTypedArrayList(Transportation.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Lazily creates an empty list, so callers and init never see null.
   */
  public List<Transportation> getTransportation()
  {
    if(transportation==null)
    {
      transportation = new ArrayList<Transportation>();
    }
    return transportation;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(transportation);
  }

  /**
   * Iterating through getTransportation makes this a no-op when no list was parsed.
   */
  void init(String hotelCode, String currencyCode) {
    for (Transportation t : getTransportation()) {
      t.init(hotelCode, currencyCode);
    }
  }
}
