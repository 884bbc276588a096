/*
 * Holds a list of restaurants and a total count that Gson fills from the "restaurants" and "total"
 * JSON keys, and copies them through an Android Parcel. The parcel constructor and writeToParcel
 * must use the same order: superclass state first, then the list, then the total.
 */
package com.pelridor.mrt.core.network.services.inputs.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.common.models.Restaurant;

import java.util.ArrayList;
import java.util.List;

/**
 * RestaurantsResponse model
 *
 */
@SuppressWarnings("unused")
public class RestaurantsResponse extends NetworkResponse implements Parcelable {

  @SerializedName("restaurants")
  private List<Restaurant> restaurants = new ArrayList<>();
  @SerializedName("total")
  private Integer total;

  public static final Parcelable.Creator<RestaurantsResponse> CREATOR = new Parcelable.Creator<RestaurantsResponse>() {
    @Override
    public RestaurantsResponse createFromParcel(Parcel source) {
      return new RestaurantsResponse(source);
    }

    @Override
    public RestaurantsResponse[] newArray(int size) {
      return new RestaurantsResponse[size];
    }
  };

  public RestaurantsResponse() {

  }

  @SuppressWarnings("unchecked")
  private RestaurantsResponse(Parcel source) {
    super(source);
    source.readList(restaurants, Restaurant.class.getClassLoader());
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
    dest.writeList(restaurants);
    dest.writeValue(total);
  }

  public List<Restaurant> getRestaurants() {
    return restaurants;
  }

  public Integer getTotal() {
    return total;
  }
}
