/*
 * Parcelable holder for a single Gson-mapped amount, written to and read from a Parcel as one
 * double.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AmountPercent implements Parcelable {
  @SerializedName("amount")
  private double amount;


  protected AmountPercent(Parcel in) {
    // Reads back the one double that writeToParcel writes; adding a field means changing both in
    // the same order.
    amount = in.readDouble();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(amount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<AmountPercent> CREATOR = new Creator<AmountPercent>() {
    @Override
    public AmountPercent createFromParcel(Parcel in) {
      return new AmountPercent(in);
    }

    @Override
    public AmountPercent[] newArray(int size) {
      return new AmountPercent[size];
    }
  };

  /**
   * Returns 0.0 when no amount was set.
   */
  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }
}
