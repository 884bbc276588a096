/*
 * Maps a list of cancel penalties plus a description and carries both across a Parcel. The
 * constructor reads the list and then the string, in the same order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CancelPenalties implements Parcelable {
  @SerializedName("cancelPenalty")
  private List<CancelPenalty> cancelPenalty = new ArrayList<>();

  @SerializedName("cancelPolicyDesc")
  private String cancelPolicyDesc;

  protected CancelPenalties(Parcel in) {
    // readList appends into the list already in the field, rebuilding each element with
    // CancelPenalty's class loader.
    in.readList(cancelPenalty, CancelPenalty.class.getClassLoader());
    cancelPolicyDesc = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeList writes each element with writeValue, which stores the element's class so readList
    // can find its CREATOR.
    dest.writeList(cancelPenalty);
    dest.writeString(cancelPolicyDesc);
  }

  public List<CancelPenalty> getCancelPenalty() {
    // Returns the stored list itself, not a copy.
    return cancelPenalty;
  }

  /**
   * Replaces the list reference; passing null makes later parceling write a null list.
   */
  public void setCancelPenalty(List<CancelPenalty> cancelPenalty) {
    this.cancelPenalty = cancelPenalty;
  }

  public String getCancelPolicyDesc() {
    return cancelPolicyDesc;
  }

  public static final Creator<CancelPenalties> CREATOR = new Creator<CancelPenalties>() {
    @Override
    public CancelPenalties createFromParcel(Parcel in) {
      return new CancelPenalties(in);
    }

    @Override
    public CancelPenalties[] newArray(int size) {
      return new CancelPenalties[size];
    }
  };
}
