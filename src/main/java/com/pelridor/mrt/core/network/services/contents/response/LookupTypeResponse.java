/*
 * Holds the body of the content model types call, a label and a list of Data values, mapped by
 * Gson and parcelable on top of NetworkResponse. The base fields go into the parcel first, then
 * label and data.
 */
package com.pelridor.mrt.core.network.services.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Get network response after calling Contents Service
 */
public class LookupTypeResponse extends NetworkResponse implements Parcelable {

  /**
   * The label of this lookup type
   */
  @SerializedName("label")
  private String label;

  /**
   * A list of Data values
   */
  @SerializedName("data")
  private List<Data> data = new ArrayList<>();

  /**
   * ContentModelTypesRequest.onFailure builds its empty result with this constructor, leaving
   * label null and data empty.
   */
  public LookupTypeResponse() {
  }

  private LookupTypeResponse(Parcel in) {
    super(in);
    label = in.readString();
    // Reads after the base fields and the label, mirroring writeToParcel, and appends the elements
    // to the already created list.
    in.readList(data, Data.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(label);
    dest.writeList(data);
  }

  public static final Creator<LookupTypeResponse> CREATOR = new Creator<LookupTypeResponse>() {
    @Override
    public LookupTypeResponse createFromParcel(Parcel in) {
      return new LookupTypeResponse(in);
    }

    @Override
    public LookupTypeResponse[] newArray(int size) {
      return new LookupTypeResponse[size];
    }
  };
}
