/*
 * Carries a labels component as an id, an href and a list of KeyValue contents, mapped by Gson and
 * parcelable on top of NetworkResponse. writeToParcel puts the base fields first, then id, href
 * and the list, and the private parcel constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels component model
 */
public class LabelsComponentResponse extends NetworkResponse implements Parcelable {
  /**
   * Component id
   */
  @SerializedName("id")
  private String id;
  /**
   * Hypertext reference
   */
  @SerializedName("href")
  private String href;
  /**
   * List of key/value contents
   */
  @SerializedName("contents")
  private List<KeyValue> contents = new ArrayList<>();

  /**
   * Leaves id and href null and contents an empty list until they are set.
   */
  public LabelsComponentResponse() {
  }

  private LabelsComponentResponse(Parcel in) {
    super(in);
    id = in.readString();
    href = in.readString();
    // Appends into the list created by the field initializer, using the KeyValue class loader to
    // rebuild each element.
    in.readList(contents, KeyValue.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    // The base result is discarded, and zero is always returned.
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(id);
    dest.writeString(href);
    dest.writeList(contents);
  }

  public static final Creator<LabelsComponentResponse> CREATOR = new Creator<LabelsComponentResponse>() {
    @Override
    public LabelsComponentResponse createFromParcel(Parcel in) {
      return new LabelsComponentResponse(in);
    }

    @Override
    public LabelsComponentResponse[] newArray(int size) {
      return new LabelsComponentResponse[size];
    }
  };

  /**
   * Get id
   *
   * @return the component id
   */
  public String getId() {
    return id;
  }

  /**
   * Get href
   *
   * @return the hypertext reference
   */
  public String getHref() {
    return href;
  }

  /**
   * Get the Contents
   * @return List of contents
   */
  public List<KeyValue> getContents() {
    // Returns the same list instance this response holds, not a copy; after the no-argument
    // constructor it is empty rather than null.
    return contents;
  }
}
