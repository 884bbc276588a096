/*
 * Gson wrapper around the list of per-room-type cancel policies.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelPoliciesByRoomTypes {

  @SerializedName("cancelPoliciesByRoomType")
  private List<CancelPoliciesByRoomType> cancelPoliciesByRoomType = null;

  public List<CancelPoliciesByRoomType> getCancelPoliciesByRoomType() {
    return cancelPoliciesByRoomType;
  }

  public void setCancelPoliciesByRoomType(List<CancelPoliciesByRoomType> cancelPoliciesByRoomType) {
    this.cancelPoliciesByRoomType = cancelPoliciesByRoomType;
  }

}
