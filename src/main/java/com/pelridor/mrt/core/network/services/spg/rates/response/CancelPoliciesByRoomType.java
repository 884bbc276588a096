/*
 * Gson model that pairs a room type code with its Policies object and a cancel policy description;
 * it is not Parcelable, so it cannot be put in a Bundle as is.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.spg.property.response.Policies;

public class CancelPoliciesByRoomType {

  @SerializedName("roomTypeCode")
  private String roomTypeCode;
  @SerializedName("policies")
  private Policies policies;

  @SerializedName("cancelPolicyDesc")
  private String cancelPolicyDesc;

  public String getRoomTypeCode() {
    return roomTypeCode;
  }

  public void setRoomTypeCode(String roomTypeCode) {
    this.roomTypeCode = roomTypeCode;
  }

  public Policies getPolicies() {
    // Returns null when the JSON has no policies object.
    return policies;
  }

  public void setPolicies(Policies policies) {
    this.policies = policies;
  }

  public String getCancelPolicyDesc() {
    return cancelPolicyDesc;
  }

  public void setCancelPolicyDesc(String cancelPolicyDesc) {
    this.cancelPolicyDesc = cancelPolicyDesc;
  }


}
