/*
 * Maps one cancellation rule, with its code, text, refund flag, deadline and amount, and carries
 * it across a Parcel. The parcel constructor reads the five fields in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both. Nested Deadline and
 * AmountPercent values are parceled through their own CREATORs, and the refund flag keeps null
 * apart from false.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelPenalty implements Parcelable {

  @SerializedName("policyCode")
  private String policyCode;
  @SerializedName("cancelPenaltyDescription")
  private String cancelPenaltyDescription;
  @SerializedName("nonRefundable")
  private Boolean nonRefundable;
  @SerializedName("deadline")
  private Deadline deadline;
  @SerializedName("amountPercent")
  private AmountPercent amountPercent;

  protected CancelPenalty(Parcel in) {
    policyCode = in.readString();
    cancelPenaltyDescription = in.readString();
    // writeValue marks the stored type, so null comes back as null instead of false.
    nonRefundable = (Boolean) in.readValue(Boolean.class.getClassLoader());
    // The class loader lets readParcelable find Deadline's CREATOR from the class name written
    // with it.
    deadline = in.readParcelable(Deadline.class.getClassLoader());
    amountPercent = in.readParcelable(AmountPercent.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(policyCode);
    dest.writeString(cancelPenaltyDescription);
    dest.writeValue(nonRefundable);
    // Writes the class name and then the object's own fields, or a null marker when deadline is
    // null.
    dest.writeParcelable(deadline, flags);
    dest.writeParcelable(amountPercent, flags);
  }

  public String getPolicyCode() {
    return policyCode;
  }

  public void setPolicyCode(String policyCode) {
    this.policyCode = policyCode;
  }

  public String getCancelPenaltyDescription() {
    return cancelPenaltyDescription;
  }

  public void setCancelPenaltyDescription(String cancelPenaltyDescription) {
    this.cancelPenaltyDescription = cancelPenaltyDescription;
  }

  /**
   * Can return null, so callers must not unbox it straight to a boolean.
   */
  public Boolean getNonRefundable() {
    return nonRefundable;
  }

  public void setNonRefundable(Boolean nonRefundable) {
    this.nonRefundable = nonRefundable;
  }

  /**
   * Returns null when the JSON had no deadline.
   */
  public Deadline getDeadline() {
    return deadline;
  }

  public void setDeadline(Deadline deadline) {
    this.deadline = deadline;
  }

  /**
   * Returns null when the JSON had no amountPercent; the amount inside defaults to 0.0.
   */
  public AmountPercent getAmountPercent() {
    return amountPercent;
  }

  public void setAmountPercent(AmountPercent amountPercent) {
    this.amountPercent = amountPercent;
  }

  public static final Creator<CancelPenalty> CREATOR = new Creator<CancelPenalty>() {
    @Override
    public CancelPenalty createFromParcel(Parcel in) {
      return new CancelPenalty(in);
    }

    @Override
    public CancelPenalty[] newArray(int size) {
      return new CancelPenalty[size];
    }
  };
}
