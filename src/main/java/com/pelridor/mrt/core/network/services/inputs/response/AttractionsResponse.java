/*
 * Holds a list of attractions and a total count that Gson fills from the "attractions" and "total"
 * JSON keys, and copies them through an Android Parcel. The parcel constructor and writeToParcel
 * must use the same order: superclass state first, then the list, then the total.
 */
package com.pelridor.mrt.core.network.services.inputs.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.common.models.Attraction;

import java.util.ArrayList;
import java.util.List;

/**
 * AttractionsResponse model
 *
 */
@SuppressWarnings("unused")
public class AttractionsResponse extends NetworkResponse implements Parcelable {

  @SerializedName("attractions")
  private List<Attraction> attractions = new ArrayList<>();
  @SerializedName("total")
  private Integer total;

  public static final Parcelable.Creator<AttractionsResponse> CREATOR = new Parcelable.Creator<AttractionsResponse>() {
    @Override
    public AttractionsResponse createFromParcel(Parcel source) {
      return new AttractionsResponse(source);
    }

    @Override
    public AttractionsResponse[] newArray(int size) {
      return new AttractionsResponse[size];
    }
  };

  public AttractionsResponse() {

  }

  @SuppressWarnings("unchecked")
  private AttractionsResponse(Parcel source) {
    super(source);
    source.readList(attractions, Attraction.class.getClassLoader());
    // readValue pairs with writeValue, so a null total comes back as null rather than failing an
    // unboxing.
    total = (Integer) source.readValue(Integer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(attractions);
    dest.writeValue(total);
  }

  public List<Attraction> getAttractions() {
    return attractions;
  }

  public Integer getTotal() {
    return total;
  }
}
